/*
 * Reply whose data holds a switcher with two string values, facade and trade, reached through
 * getResponse().getData().getSwitcher(). Both values stay strings, so any check against them is a
 * string comparison. A missing data or switcher level leaves that getter returning null.
 */
package com.zentenex.taojin.model;

public class AppInitModel {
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
            private SwitcherBean switcher;

            public SwitcherBean getSwitcher() {
                return switcher;
            }

            /**
             * Holds only the two strings facade and trade, with no defaults; an unset one is null.
             */
            public static class SwitcherBean {
                private String facade;
                private String trade;

                public String getFacade() {
                    return facade;
                }

                public String getTrade() {
                    return trade;
                }
            }
        }
    }
}
