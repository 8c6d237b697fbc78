/*
 * Maps the reply of AccessToken.checkUpdateVersion: data holds the download URL, the version text,
 * the release notes and an is_update value.
 */
package com.zentenex.taojin.model;

public class ResVersionBean {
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
            private String url;
            /**
             * A String, so comparing it with the installed version is up to the caller; plain
             * string order puts "1.10" before "1.9".
             */
            private String version;
            private String content;
            /**
             * An int, left at 0 when the reply omits it.
             */
            private int is_update;

            public String getUrl() {
                return url;
            }

            public String getVersion() {
                return version;
            }

            public String getContent() {
                return content;
            }

            public int getIs_update() {
                return is_update;
            }
        }
    }
}
