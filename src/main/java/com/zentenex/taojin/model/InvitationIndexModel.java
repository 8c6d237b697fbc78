/*
 * Reply holding a list of posts, reached through getResponse().getData().getList(). ListBean and
 * its nested DataBean and ReplyBean implement Serializable, so a whole post can be placed in a
 * Bundle or Intent as one value. attention, is_like and in_like are the only fields with setters,
 * so a caller can change a post's state in place after an action. The post's own text and author
 * sit one level down, in getData().
 */
package com.zentenex.taojin.model;

import java.io.Serializable;
import java.util.List;

public class InvitationIndexModel {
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
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One post. img holds image addresses and reply holds a short reply list, separate
             * from the count string.
             */
            public static class ListBean implements Serializable {
                private DataBean data;
                private int attention;
                private String is_like;
                private int in_like;
                private List<String> img;
                private String count;
                private List<ReplyBean> reply;

                public DataBean getData() {
                    return data;
                }

                public int getAttention() {
                    return attention;
                }

                /**
                 * attention is an int, unlike is_like, so callers store whatever number they
                 * compare against.
                 */
                public void setAttention(int attention) {
                    this.attention = attention;
                }

                public String getIs_like() {
                    return is_like;
                }

                /**
                 * is_like is a string while in_like is an int; the two are set separately, and
                 * nothing here keeps them in step.
                 */
                public void setIs_like(String is_like) {
                    this.is_like = is_like;
                }

                public int getIn_like() {
                    return in_like;
                }

                /**
                 * Changes only this in-memory copy.
                 */
                public void setIn_like(int in_like) {
                    this.in_like = in_like;
                }

                public List<String> getImg() {
                    return img;
                }

                public String getCount() {
                    return count;
                }

                public List<ReplyBean> getReply() {
                    return reply;
                }

                /**
                 * Author and content of a post; every field is a string, including add_time.
                 */
                public static class DataBean implements Serializable {
                    private String id;
                    private String uid;
                    private String image;
                    private String nickname;
                    private String add_time;
                    private String content;

                    public String getId() {
                        return id;
                    }

                    public String getUid() {
                        return uid;
                    }

                    public String getImage() {
                        return image;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public String getAdd_time() {
                        return add_time;
                    }

                    public String getContent() {
                        return content;
                    }
                }

                /**
                 * Reply shown with a post, holding only a nickname and text, without the id that
                 * InvitationAllReplyModel replies carry.
                 */
                public static class ReplyBean implements Serializable {
                    private String nickname;
                    private String reply;

                    public String getNickname() {
                        return nickname;
                    }

                    public String getReply() {
                        return reply;
                    }
                }
            }
        }
    }
}
