/*
 * Status-only reply with a code and a message; an unset code reads 0.
 */
package com.zentenex.taojin.model;

public class HangProModel {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
