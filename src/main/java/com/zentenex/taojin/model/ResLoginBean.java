/*
 * Maps a login reply: inside the code-and-message envelope, data carries the session token, the
 * account fields and the account's ticket info.
 */
package com.zentenex.taojin.model;

public class ResLoginBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * Declared here, this nested ResponseBean hides the top-level model.ResponseBean inside
     * ResLoginBean, so code in this class must name that one in full.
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
            private String token;
            private String uid;
            private String mobile;
            private String nickname;
            private String img;
            /**
             * A single TicketInfoBean, not a list; the snake_case name is kept so its getter
             * matches it.
             */
            private TicketInfoBean ticket_info;

            public String getToken() {
                return token;
            }

            public String getUid() {
                return uid;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public String getImg() {
                return img;
            }

            public TicketInfoBean getTicket_info() {
                return ticket_info;
            }
        }
    }
}
