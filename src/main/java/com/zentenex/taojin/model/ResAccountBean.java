/*
 * Response envelope for account figures: available balance, integral and exp as strings, plus a
 * list of TicketBean entries. Every level implements Serializable, so the whole response can go
 * through Java serialization, which also needs each TicketBean in the list to be serializable.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;
import java.util.List;

public class ResAccountBean implements Serializable {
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
            /**
             * Balance and points are strings, so they can be displayed directly but must be parsed
             * before any arithmetic.
             */
            private String available_balance;
            private String integral;
            private String exp;
            private List<TicketBean> ticket;

            public String getAvailable_balance() {
                return available_balance;
            }

            public String getIntegral() {
                return integral;
            }

            public String getExp() {
                return exp;
            }

            public List<TicketBean> getTicket() {
                return ticket;
            }
        }
    }
}
