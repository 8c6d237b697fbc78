/*
 * Response envelope whose data combines two parts: a profit_broadcast list of OrderListItemBean
 * closed trades, and a LiveBean with title and text_live strings. Either part may be null on its
 * own, so callers check getProfit_broadcast() and getLive() separately before use.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class ResGuideLiveBean {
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
            private List<OrderListItemBean> profit_broadcast;
            private LiveBean live;

            public List<OrderListItemBean> getProfit_broadcast() {
                return profit_broadcast;
            }

            public LiveBean getLive() {
                return live;
            }

            /**
             * LiveBean is static, so it can be created without a DataBean instance; both of its
             * strings stay null until filled.
             */
            public static class LiveBean {
                private String title;
                private String text_live;

                public String getTitle() {
                    return title;
                }

                public String getText_live() {
                    return text_live;
                }
            }
        }
    }
}
