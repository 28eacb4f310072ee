/*
 * A stand-in for the PayU SDK's payment parameters and their builder (shortened names as their
 * caller uses them), written from its caller PaymentActivity.
 */
package com.payumoney.core;

import java.util.HashMap;

public class d_2 {

    /** The payment parameters, by name; a(hash) adds the hash. */
    public static class a_2 {

        private final HashMap<String, String> params;

        a_2(HashMap<String, String> params) {
            this.params = params;
        }

        public HashMap<String, String> a() {
            return params;
        }

        public void a(String hash) {
            params.put("hash", hash);
        }

        /** Keeps each value under its parameter's name; a() builds the parameters. */
        public static class a_3 {

            private final HashMap<String, String> params = new HashMap<>();

            private a_3 put(String name, String value) {
                params.put(name, value);
                return this;
            }

            public a_3 a(String amount) {
                return put("amount", amount);
            }

            public a_3 d(String txnid) {
                return put("txnid", txnid);
            }

            public a_3 j(String phone) {
                return put("phone", phone);
            }

            public a_3 g(String productInfo) {
                return put("productInfo", productInfo);
            }

            public a_3 h(String firstName) {
                return put("firstName", firstName);
            }

            public a_3 i(String email) {
                return put("email", email);
            }

            public a_3 e(String surl) {
                return put("surl", surl);
            }

            public a_3 f(String furl) {
                return put("furl", furl);
            }

            public a_3 k(String udf1) {
                return put("udf1", udf1);
            }

            public a_3 l(String udf2) {
                return put("udf2", udf2);
            }

            public a_3 m(String udf3) {
                return put("udf3", udf3);
            }

            public a_3 n(String udf4) {
                return put("udf4", udf4);
            }

            public a_3 o(String udf5) {
                return put("udf5", udf5);
            }

            public a_3 p(String udf6) {
                return put("udf6", udf6);
            }

            public a_3 q(String udf7) {
                return put("udf7", udf7);
            }

            public a_3 r(String udf8) {
                return put("udf8", udf8);
            }

            public a_3 s(String udf9) {
                return put("udf9", udf9);
            }

            public a_3 t(String udf10) {
                return put("udf10", udf10);
            }

            public a_3 a(boolean debug) {
                return put("debug", String.valueOf(debug));
            }

            public a_3 b(String merchantKey) {
                return put("key", merchantKey);
            }

            public a_3 c(String merchantId) {
                return put("merchantId", merchantId);
            }

            public a_2 a() {
                return new a_2(new HashMap<>(params));
            }
        }
    }
}
