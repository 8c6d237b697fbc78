/*
 * Response envelope whose data is a whole OrderInfoBean, so a reply yields a ready order object
 * through getResponse().getData(), which is null when no order was filled.
 */
package com.zentenex.taojin.model;

public class ResCreateProBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int code;
        private String message;
        private OrderInfoBean data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public OrderInfoBean getData() {
            return data;
        }
    }
}
