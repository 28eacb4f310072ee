/*
 * Selects payment settings for a sandbox or a production run. Each constant supplies a debug flag,
 * a merchant key and ID read from native code by index, and failure and success paths that are the
 * same in both.
 */
package com.app.bookingables.app;

public enum AppEnvironment {
    SANDBOX 
    {
      @Override
      public boolean debug() { return true; }

      @Override
      public String merchant_Key() { return S(SAND_MERCHANT_KEY); }

      @Override
      public String merchant_ID() { return S(SAND_MERCHANT_ID); }

       @Override
       public String furl() { return "--/pay/failure"; }

       @Override
       public String surl() {  return "--/pay/success"; }

      
    },
    PRODUCTION 
    {
      @Override
      public boolean debug() { return false; }

      @Override
      public String merchant_Key() { return S(PROD_MERCHANT_KEY); }

      @Override
      public String merchant_ID() { return S(PROD_MERCHANT_ID); }

      @Override
      public String furl() { return "--/pay/failure"; }

      @Override
      public String surl() {  return "--/pay/success"; }



    };
    public abstract boolean debug();
    public abstract String merchant_Key();
    public abstract String merchant_ID();
    public abstract String furl();
    public abstract String surl();

  /**
   * Indices passed to S; each constant reads its own pair.
   */
  int SAND_MERCHANT_KEY = 100;
  int SAND_MERCHANT_ID = 101;
  int PROD_MERCHANT_KEY = 102;
  int PROD_MERCHANT_ID = 103;

  /**
   * Resolved from the native library that the static block loads when the enum class is
   * initialized, which happens before any constant's methods can run.
   */
  private static native String S(int index);
  static {
    System.loadLibrary("app");
  }
}
