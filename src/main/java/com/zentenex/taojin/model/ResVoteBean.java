/*
 * Maps a vote reply whose data holds only up_percent, inside the code-and-message envelope.
 */
package com.zentenex.taojin.model;

public class ResVoteBean {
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
            /**
             * An int, so the percentage arrives as a whole number; it is left at 0 when the reply
             * omits it, which reads the same as a real zero.
             */
            private int up_percent;

            public int getUp_percent() {
                return up_percent;
            }
        }
    }
}
