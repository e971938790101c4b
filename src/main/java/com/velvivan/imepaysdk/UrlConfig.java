/*
 * Picks the API base address from a static live flag that setPlatformLive sets.
 */
package com.velvivan.imepaysdk;

public final class UrlConfig {
    private static boolean isPlatformLive;

    static void setPlatformLive(boolean isPlatformLive) {
        UrlConfig.isPlatformLive = isPlatformLive;
    }

    public static String getBaseURL() {
        // Off live, a set imepay.test.url system property replaces the built-in default address.
        if(isPlatformLive)
            return "https://payment.imepay.com.np:7979/api/";
        else
            return System.getProperty("imepay.test.url", "http://203.0.113.10:7979/api/");
    }
}
