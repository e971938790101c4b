/*
 * Holds the payment SDK's static values: response and transaction status codes, relative endpoint
 * paths, error-code suffixes, user-facing error texts and fragment ids. All are constants, so no
 * instance is needed.
 */
package com.velvivan.imepaysdk.utils;

public class Constants {

    // Request status /response results
    public static final int RESPONSE_STATUS_NEGATIVE = -1;
    /**
     * The two transaction codes, 100 and 101, are distinct from each other and from the response
     * status codes, -1 and 1.
     */
    public static final int RESPONSE_STATUS_POSITIVE = 1;
    public static final int PAYMENT_TRANSACTION_COMPLETE = 100;
    public static final int PAYMENT_TRANSACTION_COMPLETE_CONFIRMATION_PENDING = 101;

    // Urls
    public static final String APP_VALIDATION_URL = "Web/GetToken";
    /**
     * Paths are relative with no leading slash, so each one goes after a base URL that ends in a
     * slash.
     */
    public static final String OTP_REQUEST = "Web/ValidateUser";
    public static final String PAY_URL = "Web/Payment";
    public static final String CONFIRM_URL = "Web/Confirm";

    // Error codes
    public static final String GET_TOKEN_ERROR_CODE = " (ErrorCode: x101).";
    /**
     * Each suffix begins with a space and ends with a period, so it is appended right after a
     * message; for example, RESPONSE_403_ERROR plus GET_TOKEN_ERROR_CODE gives "Connection
     * Forbidden (ErrorCode: x101)."
     */
    public static final String POST_TO_MERCHANT_ERROR_CODE = " (ErrorCode: x102).";
    public static final String OTP_REQUEST_ERROR_CODE = " (ErrorCode: x103).";
    public static final String PAYMENT_ERROR_CODE = " (ErrorCode: x104).";
    public static final String CONFIRM_ERROR_CODE = " (ErrorCode: x105).";


    // REST error responses
    public static final String RESPONSE_EMPTY_TOKEN_ERROR = "Token is not generated";
    /**
     * These texts have no trailing period, which lets an error-code suffix close the sentence.
     */
    public static final String RESPONSE_403_ERROR = "Connection Forbidden";
    public static final String RESPONSE_DEFAULT_ERROR = "Your request could not be processed. Please contact IME pay support if you are getting this message frequently.";
    public static final String RESPONSE_OTP_ERROR = "Your OTP Pin is not correct";
    public static final String RESPONSE_FORMAT_ERROR = "Response could not be parsed";
    public static final String RESPONSE_401_ERROR = "Unauthorized";
    public static final String RESPONSE_500_ERROR = "Internal Server Error";
    public static final String RESPONSE_IO_ERROR = "Connection could not be established";



    //Fragment ID
    public static final int FRAGMENT_SPLASH_ID = 700;
    /**
     * The fragment ids are consecutive numbers starting at 700.
     */
    public static final int FRAGMENT_CONFIRMATION_ID = 701;
    public static final int FRAGMENT_OTPVALIDATION_ID = 702;


}
