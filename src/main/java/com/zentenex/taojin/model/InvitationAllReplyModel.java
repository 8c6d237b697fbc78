/*
 * Reply tree for the replies under one item. data holds a count string and a list of first-level
 * replies. Each first-level reply holds its own list of second-level replies in two_reply.
 * TwoReplyBean has no list of its own, so the tree is at most two levels deep.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class InvitationAllReplyModel {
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
             * count is a separate string, not derived from the size of reply, so the two can
             * differ.
             */
            private String count;
            private List<ReplyBean> reply;

            public String getCount() {
                return count;
            }

            public List<ReplyBean> getReply() {
                return reply;
            }

            /**
             * First-level reply with author image, nickname, time and text; two_reply stays null
             * when it was never set.
             */
            public static class ReplyBean {
                private String id;
                private String img;
                private String nickname;
                private String reply_time;
                private String reply;
                private List<TwoReplyBean> two_reply;

                public String getId() {
                    return id;
                }

                public String getImg() {
                    return img;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getReply_time() {
                    return reply_time;
                }

                public String getReply() {
                    return reply;
                }

                public List<TwoReplyBean> getTwo_reply() {
                    return two_reply;
                }

                /**
                 * Second-level reply. pid is kept as given, and nothing here links it to a
                 * ReplyBean id.
                 */
                public static class TwoReplyBean {
                    private String id;
                    private String nickname;
                    private String pid;
                    private String reply;

                    public String getId() {
                        return id;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public String getPid() {
                        return pid;
                    }

                    public String getReply() {
                        return reply;
                    }
                }
            }
        }
    }
}
