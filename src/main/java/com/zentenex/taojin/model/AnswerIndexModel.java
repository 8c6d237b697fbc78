/*
 * Holds a reply made of a code, a message and a list of question entries. Each entry has its
 * question text, two choices, an answer and a list of explanation strings. The holder DataBeanX
 * wraps the list in a second data field, so callers reach the entries through
 * getResponse().getData().getData(). Any level that was never set stays null, so each step needs a
 * check.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class AnswerIndexModel {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int code;
        private String message;
        private DataBeanX data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public DataBeanX getData() {
            return data;
        }

        public static class DataBeanX {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            /**
             * One question entry; the answer is a separate string, and nothing here ties it to
             * answer1 or answer2.
             */
            public static class DataBean {
                private String question;
                private String answer1;
                private String answer2;
                /**
                 * Unlike the other fields, explain holds several strings, so a caller joins or
                 * lists them itself.
                 */
                private List<String> explain;
                private String answer;

                public String getQuestion() {
                    return question;
                }

                public String getAnswer1() {
                    return answer1;
                }

                public String getAnswer2() {
                    return answer2;
                }

                public List<String> getExplain() {
                    return explain;
                }

                public String getAnswer() {
                    return answer;
                }
            }
        }
    }
}
