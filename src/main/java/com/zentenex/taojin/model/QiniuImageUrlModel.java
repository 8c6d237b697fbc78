/*
 * Response envelope whose data holds a single img string, read as
 * getResponse().getData().getImg(); response and data are null when never filled, and no setter
 * lets code change them.
 */
package com.zentenex.taojin.model;

public class QiniuImageUrlModel {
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
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
