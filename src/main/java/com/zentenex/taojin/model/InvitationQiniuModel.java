/*
 * Reply whose data carries a token string and a list of names in imgname. The token is one value
 * for the whole list. Nothing here pairs names with files; the caller keeps that order.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class InvitationQiniuModel {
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

        /**
         * Both fields stay null when the data level was set without them.
         */
        public static class DataBean {
            private String token;
            private List<String> imgname;

            public String getToken() {
                return token;
            }

            public List<String> getImgname() {
                return imgname;
            }
        }
    }
}
