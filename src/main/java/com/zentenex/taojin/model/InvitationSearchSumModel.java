/*
 * Reply holding a list of entries, reached through getResponse().getData().getList(). Each entry
 * pairs a pro_name string with a search_sum count.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class InvitationSearchSumModel {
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
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * search_sum is an int, so it reads 0 when unset and can be compared without parsing.
             */
            public static class ListBean {
                private String pro_name;
                private int search_sum;

                public String getPro_name() {
                    return pro_name;
                }

                public int getSearch_sum() {
                    return search_sum;
                }
            }
        }
    }
}
