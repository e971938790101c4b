/*
 * Checks how SplashFragmentPresenterImpl.validateApplication reports failures. The view records
 * each onApplicationValidated call as the response code plus the message, and validate() waits for
 * it and checks the loading dialog was hidden. Each test gets a fresh ImePayServer and a local
 * HTTP server whose reply merchantPage sets, and the presenter is pointed at that server's /imepay
 * path. Failures are steered by the credentials, by stopping the ImePayServer, or by
 * answerUnknownCode.
 */
package com.velvivan.imepaysdk.presentation.presenter;

import static com.velvivan.imepaysdk.IMEPaymentTest.await;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.velvivan.imepaysdk.presentation.abs.SplashFragmentContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import imepayserver.ImePayServer;

/**
 * The failures HTTPClient reports and the presenter turns into messages: a non-2xx status, no
 * connection, a reply that is not the expected JSON, and a ResponseCode the presenter does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFragmentPresenterImplTest {

    private ImePayServer imePay;
    private HttpServer merchant;
    private String result;
    private boolean loading;
    /**
     * Volatile because the HttpServer handler reads it on its own thread while a test changes it.
     */
    private volatile String merchantPage = "<html>Payment page</html>";

    private final SplashFragmentContract.SplashFragmentViewContract view = new SplashFragmentContract.SplashFragmentViewContract() {
        @Override
        public void onApplicationValidated(String message, int responseCode) {
            result = responseCode + " " + message;
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void showLoadingDialog(boolean isLoading, String message) {
            loading = isLoading;
        }
    };

    @Before
    public void startServers() throws Exception {
        imePay = new ImePayServer().start();
        // A merchant URL whose server answers 200 with merchantPage, a page that is not JSON.
        merchant = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        merchant.createContext("/", exchange -> {
            byte[] page = merchantPage.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the string length.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        merchant.start();
    }

    @After
    public void stopServers() {
        imePay.stop();
        merchant.stop(0);
    }

    private String validate(String user, String password) {
        // Cleared first so await cannot pass on the previous call's result.
        result = null;
        new SplashFragmentPresenterImpl(view).validateApplication(user, password, "MERCHANT_CODE",
                "http://127.0.0.1:" + merchant.getAddress().getPort() + "/imepay", "MODULE", "10", "REF-7");
        await(() -> result != null);
        // Every reported failure must also hide the loading dialog.
        assertEquals(false, loading);
        return result;
    }

    @Test
    public void unauthorizedStatusIsReported() {
        // An empty password is refused and reported as Unauthorized with x101 and response code
        // -1.
        assertEquals("-1 Unauthorized (ErrorCode: x101).", validate("USERNAME", ""));
    }

    @Test
    public void missingServerIsReportedAsNoConnection() {
        // Stopping the server before the call leaves nothing listening, which gives the connection
        // failure.
        imePay.stop();
        assertEquals("-1 Connection could not be established (ErrorCode: x101).", validate("USERNAME", "PASSWORD"));
    }

    @Test
    public void replyThatIsNotJsonIsReportedAsUnparsed() {
        // Valid credentials lead to the merchant URL, whose HTML page cannot be parsed and yields
        // x102.
        assertEquals("-1 Response could not be parsed (ErrorCode: x102).", validate("USERNAME", "PASSWORD"));
    }

    @Test
    public void unknownResponseCodesEndTheValidation() {
        // JSON with a ResponseCode the presenter does not handle ends validation with that
        // description and x102.
        merchantPage = "{\"ResponseCode\":2,\"ResponseDescription\":\"Held for review\"}";
        assertEquals("-1 Held for review (ErrorCode: x102).", validate("USERNAME", "PASSWORD"));
        // An unknown code at the token step fails earlier, with a fixed message and x101 instead.
        imePay.answerUnknownCode("GetToken");
        assertEquals("-1 Token is not generated (ErrorCode: x101).", validate("USERNAME", "PASSWORD"));
    }
}
