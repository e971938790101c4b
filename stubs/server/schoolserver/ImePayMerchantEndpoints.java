package schoolserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.obj;

/**
 * The school's merchant endpoint for IME Pay, "imepay/destination": the SDK posts the payment
 * token it got from IME Pay here (JSON {TokenId, MerchantCode, Amount, RefId}) before it asks for
 * the wallet. The app hands this URL to the SDK from the setting kvc.merchant.url (set it to
 * baseUrl() + "imepay/destination"). The tokens received are kept in the state "imepay-tokens".
 */
final class ImePayMerchantEndpoints {

    private ImePayMerchantEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("imepay/destination", ImePayMerchantEndpoints::destination);
    }

    static List<JsonObject> tokens(SchoolServer s) {
        return s.state("imepay-tokens", ArrayList::new);
    }

    /** ResponseCode 0 when the token is taken for the reference, else 1 with the reason. */
    static Reply destination(SchoolServer s, Request req) {
        String tokenId = req.param("TokenId");
        String refId = req.param("RefId");
        if (tokenId == null || tokenId.isEmpty() || refId == null || refId.isEmpty()) {
            return Reply.json(obj("ResponseCode", 1, "ResponseDescription", "TokenId and RefId are required"));
        }
        List<JsonObject> tokens = tokens(s);
        for (JsonObject token : tokens) {
            if (token.get("TokenId").getAsString().equals(tokenId)) {
                return Reply.json(obj("ResponseCode", 1, "ResponseDescription", "Token " + tokenId + " was already received"));
            }
        }
        tokens.add(obj("TokenId", tokenId, "RefId", refId, "MerchantCode", req.param("MerchantCode"), "Amount", req.param("Amount")));
        return Reply.json(obj("ResponseCode", 0, "ResponseDescription", "Token received for reference " + refId));
    }
}
