/*
 * Response envelope listing banks, each a nested BankBean that carries only a name string, read
 * through getResponse().getData().getList().
 */
package com.zentenex.taojin.model;

import java.util.List;

public class ResBankListBean {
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
            private List<BankBean> list;

            public List<BankBean> getList() {
                return list;
            }

            /**
             * BankBean is static though nested three deep, so it can be built without any outer
             * instance; its name is null when never filled.
             */
            public static class BankBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
