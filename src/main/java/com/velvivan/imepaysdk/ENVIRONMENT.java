package com.velvivan.imepaysdk;

/**
 * The IME Pay platform a payment runs on.
 */
public enum ENVIRONMENT {
    /**
     * Only LIVE switches UrlConfig to the live platform; TEST keeps the test one.
     */
    TEST,
    LIVE
}
