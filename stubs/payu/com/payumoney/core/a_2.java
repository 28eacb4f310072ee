/*
 * A stand-in for the PayU SDK's checkout settings (shortened name as its caller uses it), written
 * from its caller PaymentActivity. It keeps the values it is given; nothing reads them.
 */
package com.payumoney.core;

public class a_2 {

    private static a_2 instance;

    private String a, e, c;

    public static a_2 c() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(String value) {
        a = value;
    }

    public void e(String value) {
        e = value;
    }

    public void c(String value) {
        c = value;
    }
}
