/*
 * Reply for a goods list. Its data carries the user's integral balance in user_info and a list of
 * goods, each with an id, an integral cost, an icon, a title and an exchange count. The balance
 * and the costs are both strings, so telling whether a user can afford an item means parsing both.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class IntegralMallModel {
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
            private UserInfoBean user_info;
            private List<GoodsBean> goods;

            public UserInfoBean getUser_info() {
                return user_info;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * Holds only the balance string; a missing user_info makes getUser_info return null.
             */
            public static class UserInfoBean {
                private String integral;

                public String getIntegral() {
                    return integral;
                }
            }

            /**
             * One item; exchange_count is a string, not a number.
             */
            public static class GoodsBean {
                private String id;
                private String integral;
                private String icon;
                private String title;
                private String exchange_count;

                public String getId() {
                    return id;
                }

                public String getIntegral() {
                    return integral;
                }

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public String getExchange_count() {
                    return exchange_count;
                }
            }
        }
    }
}
