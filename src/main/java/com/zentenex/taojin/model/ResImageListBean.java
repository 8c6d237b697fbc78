/*
 * Response envelope whose data holds an ArrayList of ADInfo entries; the getter returns the field
 * itself, so callers get the same list the bean holds and can modify it, and it is null when never
 * filled.
 */
package com.zentenex.taojin.model;

import java.util.ArrayList;

public class ResImageListBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int code;
        private String message;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private ArrayList<ADInfo> list;

            public ArrayList<ADInfo> getList() {
                return list;
            }
        }
    }
}
