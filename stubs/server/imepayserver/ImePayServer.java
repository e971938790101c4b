package imepayserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for IME Pay's billing server (the SDK's TEST platform, UrlConfig.getBaseURL()), which
 * cannot be reached from here. It runs on this machine's loopback with the JDK's own HTTP server
 * and answers the SDK's four calls under /api/Web/ in the shapes its presenters parse:
 * GetToken (a token for merchant, amount and reference), ValidateUser (an OTP for a mobile number
 * and wallet PIN), Payment and Confirm.
 * <p>
 * As a billing stand-in it answers unpaid: Payment refuses every payment unless a test's own call
 * {@link #setPaying(boolean)} has set it to pay. {@link #answerUnknownCode(String)} makes one call
 * answer a ResponseCode the SDK does not know.
 *
 * <pre>
 * Use (tests):
 *   ImePayServer imePay = new ImePayServer().start();   // 127.0.0.1, free port; sets imepay.test.url
 *   imePay.setPaying(true);                              // only where a test wants the payment to go through
 *   imePay.stop();                                       // in @After
 * By hand: main() below.
 * </pre>
 */
public class ImePayServer {

    /** The setting the SDK's UrlConfig reads its TEST base URL from. */
    public static final String PROPERTY = "imepay.test.url";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private HttpServer http;
    private boolean paying;
    private int transactionCount;
    private String unknownCodeCall = "";

    /** TokenId to {MerchantCode, Amount, RefId} of GetToken. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** "MerchantCode/Msisdn" to the OTP of ValidateUser. */
    private final Map<String, String> otps = new HashMap<>();
    /** TransactionId to {MerchantCode, Amount, RefId, Msisdn, Confirmed} of a payment taken. */
    private final Map<String, JsonObject> transactions = new HashMap<>();

    public ImePayServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/Web/", this::dispatch);
        http.start();
        System.setProperty(PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** "http://127.0.0.1:PORT/api/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** Whether Payment takes payments; false (unpaid) until a test sets it. */
    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Replies to this call ("GetToken", "ValidateUser", "Payment" or "Confirm") carry ResponseCode 2. */
    public synchronized void answerUnknownCode(String call) {
        this.unknownCodeCall = call;
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        String merchant = merchantUser(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject body = parse(readAll(exchange.getRequestBody()));
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = answer(1, "POST only");
        } else if (merchant == null) {
            status = 401;
            reply = answer(1, "Unauthorized");
        } else if (body == null) {
            status = 400;
            reply = answer(1, "Body is not a JSON object");
        } else {
            String call = exchange.getRequestURI().getPath().substring("/api/Web/".length());
            switch (call) {
                case "GetToken":
                    reply = getToken(body);
                    break;
                case "ValidateUser":
                    reply = validateUser(body);
                    break;
                case "Payment":
                    reply = payment(body);
                    break;
                case "Confirm":
                    reply = confirm(body);
                    if (reply == null) {
                        status = 404;
                        reply = answer(1, "No such transaction");
                    }
                    break;
                default:
                    status = 404;
                    reply = answer(1, "No such call");
            }
            if (status == 200 && call.equals(unknownCodeCall)) {
                reply.addProperty("ResponseCode", 2);
                reply.addProperty("ResponseDescription", "Held for review");
            }
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** {MerchantCode, Amount, RefId}: ResponseCode 0 and a new TokenId, or 1. */
    private JsonObject getToken(JsonObject body) {
        String merchantCode = text(body, "MerchantCode");
        String refId = text(body, "RefId");
        if (merchantCode.isEmpty() || refId.isEmpty() || amount(text(body, "Amount")) <= 0) {
            return with(answer(1, "MerchantCode, RefId and a positive Amount are required"), "TokenId");
        }
        String tokenId = randomDigits(12);
        JsonObject token = new JsonObject();
        token.addProperty("MerchantCode", merchantCode);
        token.addProperty("Amount", text(body, "Amount"));
        token.addProperty("RefId", refId);
        tokens.put(tokenId, token);
        JsonObject reply = answer(0, "Token generated");
        reply.addProperty("TokenId", tokenId);
        return reply;
    }

    /** {Msisdn, Pin, MerchantCode}: ResponseCode 100 and the OTP sent, or 101, 102, 115. */
    private JsonObject validateUser(JsonObject body) {
        String msisdn = text(body, "Msisdn");
        if (!msisdn.matches("\\d{10}")) {
            return with(answer(101, "Mobile number " + msisdn + " is not registered with IME Pay"), "Otp");
        }
        if (!text(body, "Pin").matches("\\d{4}")) {
            return with(answer(102, "Wallet PIN must be four digits"), "Otp");
        }
        String merchantCode = text(body, "MerchantCode");
        if (!hasTokenFor(merchantCode)) {
            return with(answer(115, "No payment is open for merchant " + merchantCode), "Otp");
        }
        String otp = randomDigits(4);
        otps.put(merchantCode + "/" + msisdn, otp);
        JsonObject reply = answer(100, "OTP sent to " + msisdn);
        reply.addProperty("Otp", otp);
        return reply;
    }

    /**
     * {MerchantCode, Amount, RefId, Msisdn, Pin, TokenId}: 0 and a TransactionId when paying,
     * else 1 with the reason.
     */
    private JsonObject payment(JsonObject body) {
        String tokenId = text(body, "TokenId");
        JsonObject token = tokens.get(tokenId);
        if (token == null || !text(token, "MerchantCode").equals(text(body, "MerchantCode"))
                || !text(token, "RefId").equals(text(body, "RefId"))
                || amount(text(token, "Amount")) != amount(text(body, "Amount"))) {
            return refused("Token is not valid for this payment");
        }
        String msisdn = text(body, "Msisdn");
        if (!otps.containsKey(text(body, "MerchantCode") + "/" + msisdn)) {
            return refused("Wallet " + msisdn + " is not validated");
        }
        if (!paying) {
            return refused("Payment declined by IME Pay");
        }
        tokens.remove(tokenId);
        otps.remove(text(body, "MerchantCode") + "/" + msisdn);
        String transactionId = "IME" + (++transactionCount) + randomDigits(6);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("MerchantCode", text(token, "MerchantCode"));
        transaction.addProperty("Amount", text(token, "Amount"));
        transaction.addProperty("RefId", text(token, "RefId"));
        transaction.addProperty("Msisdn", msisdn);
        transaction.addProperty("Confirmed", false);
        transactions.put(transactionId, transaction);
        JsonObject reply = answer(0, "Payment of " + text(token, "Amount") + " taken from " + msisdn);
        reply.addProperty("TransactionId", transactionId);
        return reply;
    }

    /** A Payment reply carries a TransactionId, empty when the payment is refused. */
    private static JsonObject refused(String description) {
        return with(answer(1, description), "TransactionId");
    }

    /** The SDK reads every field of a reply, so a refusal carries the field empty. */
    private static JsonObject with(JsonObject reply, String emptyField) {
        reply.addProperty(emptyField, "");
        return reply;
    }

    /** {MerchantCode, TransactionId, RefId, Msisdn}: 0 once confirmed; null if no such transaction. */
    private JsonObject confirm(JsonObject body) {
        JsonObject transaction = transactions.get(text(body, "TransactionId"));
        if (transaction == null || !text(transaction, "MerchantCode").equals(text(body, "MerchantCode"))
                || !text(transaction, "RefId").equals(text(body, "RefId"))
                || !text(transaction, "Msisdn").equals(text(body, "Msisdn"))) {
            return null;
        }
        transaction.addProperty("Confirmed", true);
        return answer(0, "Transaction " + text(body, "TransactionId") + " confirmed");
    }

    private boolean hasTokenFor(String merchantCode) {
        for (JsonObject token : tokens.values()) {
            if (text(token, "MerchantCode").equals(merchantCode)) {
                return true;
            }
        }
        return false;
    }

    /** The user of "Basic base64(user:password)" when both are given, else null. */
    private static String merchantUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = plain.indexOf(':');
        return colon > 0 && colon < plain.length() - 1 ? plain.substring(0, colon) : null;
    }

    private static JsonObject answer(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", code);
        reply.addProperty("ResponseDescription", description);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    private static JsonObject parse(byte[] bytes) {
        try {
            JsonElement element = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in by hand and keeps it running until the process ends. */
    public static void main(String[] args) throws IOException {
        ImePayServer server = new ImePayServer().start();
        System.out.println("IME Pay stand-in at " + server.baseUrl());
        System.out.println("Run the app's JVM with -D" + PROPERTY + "=" + server.baseUrl());
    }
}
