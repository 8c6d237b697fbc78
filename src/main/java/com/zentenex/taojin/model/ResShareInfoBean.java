/*
 * Maps a share-info reply: the code-and-message envelope whose data holds a page URL, a head
 * image, a share URL and the share text.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;

/**
 * Every level implements Serializable because serializing this object also writes response and
 * data; a nested class without it would make the write fail with NotSerializableException.
 */
public class ResShareInfoBean implements Serializable {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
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

        public static class DataBean implements Serializable {
            private String url;
            private String head_img;
            private String share_url;
            private String content;

            public String getUrl() {
                return url;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getShare_url() {
                return share_url;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
