/*
 * Reply holding a list of calendar entries, reached through getResponse().getData().getList().
 * Each entry keeps title, star, previous, consensus, actual and publish_time as strings exactly as
 * given, so nothing here parses numbers or times. Only policy_state is an int.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class CalendarModel {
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
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One calendar entry. previous, consensus and actual are separate strings, so a
             * missing figure stays null or empty rather than becoming zero.
             */
            public static class ListBean {
                private String title;
                private String star;
                private String previous;
                private String consensus;
                private String actual;
                /**
                 * The entry's only numeric field; it reads 0 when it was never set, the same as a
                 * real 0.
                 */
                private int policy_state;
                private String publish_time;

                public String getTitle() {
                    return title;
                }

                /**
                 * star is a string, not a number, so a caller that ranks entries by it has to
                 * parse it first.
                 */
                public String getStar() {
                    return star;
                }

                public String getPrevious() {
                    return previous;
                }

                public String getConsensus() {
                    return consensus;
                }

                public String getActual() {
                    return actual;
                }

                public int getPolicy_state() {
                    return policy_state;
                }

                public String getPublish_time() {
                    return publish_time;
                }
            }
        }
    }
}
