/*
 * Maps a reply whose data is a single ProGroupBean inside the usual code-and-message envelope.
 */
package com.zentenex.taojin.model;

public class ResProGroupBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int code;
        private String message;
        /**
         * Unlike the list replies, data is the ProGroupBean itself, with no wrapper object.
         */
        private ProGroupBean data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public ProGroupBean getData() {
            return data;
        }
    }
}
