/*
 * Maps the user's ticket list reply: data wraps TicketInfoBean entries, the same type ResLoginBean
 * carries singly as ticket_info.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class ResUserTicketListBean {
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
             * Null when the reply has no list key, so check it before iterating or taking its
             * size.
             */
            private List<TicketInfoBean> list;

            public List<TicketInfoBean> getList() {
                return list;
            }
        }
    }
}
