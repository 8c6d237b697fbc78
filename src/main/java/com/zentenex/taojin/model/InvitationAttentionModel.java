/*
 * Reply holding a list of entries, each only an image address and a nickname, reached through
 * getResponse().getData().getList().
 */
package com.zentenex.taojin.model;

import java.util.List;

public class InvitationAttentionModel {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * Any level that was never set stays null, so callers check each step.
     */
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

            public static class ListBean {
                private String img;
                private String nickname;

                public String getImg() {
                    return img;
                }

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
