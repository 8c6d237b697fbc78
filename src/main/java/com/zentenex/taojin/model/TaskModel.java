/*
 * Maps a task list reply: data wraps TasksBean entries, each a task with a status, title,
 * description, image, explanation, type id and a flag. Only the flag can be changed after parsing.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class TaskModel {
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
            private List<TasksBean> tasks;

            public List<TasksBean> getTasks() {
                return tasks;
            }

            public static class TasksBean {
                /**
                 * An int left at 0 when the reply omits it, so a missing status looks the same as
                 * status 0.
                 */
                private int status;
                private String title;
                private String desc;
                private String img_url;
                private String explain;
                /**
                 * Kept as a String even though it is an id, so compare it with equals, not ==.
                 */
                private String type_id;
                /**
                 * The only field with a setter, so code can change it on parsed entries; it starts
                 * false unless the reply sets it.
                 */
                private boolean flag;

                public int getStatus() {
                    return status;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }

                public String getImg_url() {
                    return img_url;
                }

                public String getExplain() {
                    return explain;
                }

                public String getType_id() {
                    return type_id;
                }

                /**
                 * Named getFlag rather than the isFlag form usual for a boolean getter.
                 */
                public boolean getFlag() {
                    return flag;
                }

                public void setFlag(boolean flag) {
                    this.flag = flag;
                }
            }
        }
    }
}
