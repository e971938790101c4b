package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static schoolserver.SchoolServer.obj;

/**
 * Member pages of the school server stand-in: the menu entries' pages (user-page/NAME, with the
 * user's remarks on user-page/remarks), the fee table (mobile-payment, FeeFragment) and history
 * page (mobile-transaction-history), the head of institute's messages, header image, about page
 * and posting (hoi-message-list, hoi-image, about-hoi, hoi-message-post, PostDialogActivity) and
 * the public page a scanned QR code names (user-publicview/USER_ID). Fees come from fees.json.
 */
final class MemberEndpoints {

    private MemberEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("user-page", MemberEndpoints::page);
        s.on("mobile-payment", MemberEndpoints::payment);
        s.on("mobile-transaction-history", MemberEndpoints::history);
        s.on("hoi-message-list", MemberEndpoints::messages);
        s.on("hoi-message-post", MemberEndpoints::post);
        s.on("hoi-image", MemberEndpoints::headerImage);
        s.on("about-hoi", MemberEndpoints::about);
        s.on("user-publicview", MemberEndpoints::publicView);
    }

    /** Posted messages, newest last: {title, user, images: [base64 png]}. */
    static List<JsonObject> posts(SchoolServer s) {
        return s.state("hoi-messages", ArrayList::new);
    }

    private static Reply page(String title, String body) {
        return Reply.html("<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title)
                + "</h1>" + body + "</body></html>");
    }

    /** ?token=; the page of a menu entry for this user, e.g. user-page/notice. */
    static Reply page(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        String name = req.rest().isEmpty() ? "home" : req.rest();
        StringBuilder body = new StringBuilder("<p>" + escape(name) + " for " + escape(user.get("name").getAsString()) + "</p>");
        if (name.equals("remarks")) {
            body.append("<ul>");
            for (JsonObject remark : FileEndpoints.remarks(s)) {
                if (remark.get("user_id").getAsInt() == user.get("user_id").getAsInt()) {
                    body.append("<li>").append(escape(remark.get("title").getAsString())).append(": ")
                            .append(escape(String.valueOf(remark.get("remarks").isJsonNull() ? "" : remark.get("remarks").getAsString())))
                            .append(" (").append(escape(remark.get("file_name").isJsonNull() ? "" : remark.get("file_name").getAsString()))
                            .append(")</li>");
                }
            }
            body.append("</ul>");
        }
        return page(Character.toUpperCase(name.charAt(0)) + name.substring(1), body.toString());
    }

    private static JsonObject fees(SchoolServer s, JsonObject user) {
        JsonObject all = s.seed("fees.json");
        String id = user.get("user_id").getAsString();
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    /** Form user_id, token; the fee table of that user, totals computed from its fee lines. */
    static Reply payment(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        if (!user.get("user_id").getAsString().equals(req.param("user_id"))) {
            return Reply.json(obj("status", "failure", "reason", "The token does not belong to this user."));
        }
        JsonObject fees = fees(s, user);
        if (fees == null) {
            return Reply.json(obj("status", "failure", "reason", "No fee is due for this user."));
        }
        long total = 0;
        JsonArray txs = new JsonArray();
        for (JsonElement element : fees.getAsJsonArray("txs")) {
            JsonObject line = element.getAsJsonObject();
            total += line.get("amount").getAsLong();
            txs.add(obj("fee_type", line.get("fee_type").getAsString(), "amount", line.get("amount").getAsString()));
        }
        long tax = total * fees.get("tax_percent").getAsLong() / 100;
        long previous = fees.get("previous_dues").getAsLong();
        long grandTotal = total + tax + previous;
        String month = fees.get("month").getAsString();
        return Reply.json(obj("status", "unpaid", "name", fees.get("student").getAsString(), "month", month,
                "total", String.valueOf(total), "tax", String.valueOf(tax), "previous_dues", String.valueOf(previous),
                "grand_total", String.valueOf(grandTotal), "due_amount", String.valueOf(grandTotal),
                "reference_id", "FEE-" + user.get("user_id").getAsString() + "-" + month.toUpperCase(), "txs", txs));
    }

    /** ?token=; the user's past payments as a table. */
    static Reply history(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject fees = fees(s, s.requireUser(req));
        StringBuilder body = new StringBuilder("<table>");
        if (fees != null) {
            for (JsonElement element : fees.getAsJsonArray("history")) {
                JsonObject payment = element.getAsJsonObject();
                body.append("<tr><td>").append(escape(payment.get("date").getAsString())).append("</td><td>")
                        .append(escape(payment.get("remark").getAsString())).append("</td><td>")
                        .append(payment.get("amount").getAsString()).append("</td></tr>");
            }
        }
        return page("Transaction history", body.append("</table>").toString());
    }

    /** ?token=; the posted messages, newest first, with their pictures. */
    static Reply messages(SchoolServer s, Request req) throws SchoolServer.BadToken {
        s.requireUser(req);
        List<JsonObject> posts = posts(s);
        StringBuilder body = new StringBuilder();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject post = posts.get(i);
            body.append("<div><h2>").append(escape(post.get("title").getAsString())).append("</h2><p>")
                    .append(escape(post.get("user").getAsString())).append("</p>");
            for (JsonElement image : post.getAsJsonArray("images")) {
                body.append("<img src=\"data:image/png;base64,").append(image.getAsString().replaceAll("\\s", "")).append("\"/>");
            }
            body.append("</div>");
        }
        if (posts.isEmpty()) {
            body.append("<p>No messages yet.</p>");
        }
        return page("Messages", body.toString());
    }

    /** Form title, token, imagesList ({"imagesList":[{"img":BASE64}]}); a list of one status. */
    static Reply post(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        if (!user.get("hoi").getAsBoolean()) {
            return Reply.json(403, new Object[]{obj("status", "failure", "message", "Only the head of institute can post.")});
        }
        String title = req.param("title") == null ? "" : req.param("title").trim();
        if (title.isEmpty()) {
            return Reply.json(new Object[]{obj("status", "failure", "message", "The title field is required.")});
        }
        JsonArray images = new JsonArray();
        String imagesList = req.param("imagesList");
        if (imagesList != null && !imagesList.isEmpty()) {
            JsonObject helper = new JsonParser().parse(imagesList).getAsJsonObject();
            if (helper.has("imagesList") && helper.get("imagesList").isJsonArray()) {
                for (JsonElement image : helper.getAsJsonArray("imagesList")) {
                    images.add(image.getAsJsonObject().get("img").getAsString());
                }
            }
        }
        posts(s).add(obj("title", title, "user", user.get("name").getAsString(), "images", images));
        return Reply.json(new Object[]{obj("status", "success",
                "message", "Your message has been posted with " + images.size() + " picture(s).")});
    }

    /** ?token=; a PNG header, in the colour of the head of institute's name. */
    static Reply headerImage(SchoolServer s, Request req) throws SchoolServer.BadToken, IOException {
        s.requireUser(req);
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(hoi(s).get("name").getAsString().hashCode()).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** ?token=; who the head of institute is. */
    static Reply about(SchoolServer s, Request req) throws SchoolServer.BadToken {
        s.requireUser(req);
        JsonObject hoi = hoi(s);
        return page("About the Head of Institute", "<p>" + escape(hoi.get("name").getAsString()) + "</p><p>"
                + escape(hoi.get("email").getAsString()) + "</p>");
    }

    private static JsonObject hoi(SchoolServer s) {
        for (JsonObject user : s.users()) {
            if (user.get("hoi").getAsBoolean()) {
                return user;
            }
        }
        return obj("name", "", "email", "");
    }

    /** user-publicview/USER_ID, no token: the public profile a QR code names. */
    static Reply publicView(SchoolServer s, Request req) {
        for (JsonObject user : s.users()) {
            if (user.get("user_id").getAsString().equals(req.rest())) {
                return page(user.get("name").getAsString(), "<p>" + escape(user.get("email").getAsString()) + "</p>");
            }
        }
        return new Reply(404, "text/html; charset=utf-8",
                ("<html><body><h1>No profile " + escape(req.rest()) + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
