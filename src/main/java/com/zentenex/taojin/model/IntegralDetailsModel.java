/*
 * Reply holding a list of entries, reached through getResponse().getData().getList(). Each entry
 * has a remark, an add time and an integral amount, all strings. Nothing here parses or totals the
 * amounts.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class IntegralDetailsModel {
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
             * One entry; integral is a string, so summing entries or reading a sign from them
             * means parsing first.
             */
            public static class ListBean {
                private String remark;
                private String add_time;
                private String integral;

                public String getRemark() {
                    return remark;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getIntegral() {
                    return integral;
                }
            }
        }
    }
}
