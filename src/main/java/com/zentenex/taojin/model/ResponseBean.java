/*
 * Serves replies where only the code and message are read, such as the reply of
 * TradeAction.manualLiqui.
 */
package com.zentenex.taojin.model;

/** Reply envelope {"response":{"code","message","data"}} when no data is read. */
public class ResponseBean {
    /**
     * Its type is named ResponseBeanX because Java does not let a nested class share the simple
     * name of the class around it.
     */
    private ResponseBeanX response;

    public ResponseBeanX getResponse() {
        return response;
    }

    public static class ResponseBeanX {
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
