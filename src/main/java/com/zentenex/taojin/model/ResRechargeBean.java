/*
 * Maps a recharge reply: inside the code-and-message envelope, data gives the balance, a pay page
 * URL, the amount choices and the payment methods.
 */
package com.zentenex.taojin.model;

import java.util.List;

public class ResRechargeBean {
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

        /** Recharge choices; url is the pay page when the server gives one. */
        public static class DataBean {
            /**
             * Kept as text, as the reply gives it; turning it into a number is left to the caller.
             */
            private String available_balance;
            private String url;
            /**
             * ReAmountsModel entries; like payments, this stays null when the reply omits the key.
             */
            private List<ReAmountsModel> amounts;
            private List<RePaymentModel> payments;

            public String getAvailable_balance() {
                return available_balance;
            }

            public String getUrl() {
                return url;
            }

            public List<ReAmountsModel> getAmounts() {
                return amounts;
            }

            public List<RePaymentModel> getPayments() {
                return payments;
            }
        }
    }
}
