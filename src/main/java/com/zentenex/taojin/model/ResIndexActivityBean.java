/*
 * Holds the parsed reply of TradeAction.getIndexActivity: a code-and-message envelope with an
 * IndexActivityBean as its data.
 */
package com.zentenex.taojin.model;

public class ResIndexActivityBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int code;
        private String message;
        /**
         * Stays null when the reply carries no data, so check it before use.
         */
        private IndexActivityBean data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public IndexActivityBean getData() {
            return data;
        }
    }
}
