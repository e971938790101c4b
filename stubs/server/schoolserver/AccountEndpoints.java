package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static schoolserver.SchoolServer.obj;

/**
 * Sign-in endpoints of the school server stand-in: login (LoginHttpService.doLogin), user-getmenu
 * (LoginHttpService.getMenuForLoginedUser) with the user-page web pages its urls name, logout
 * (LogOutHttpService) and user-device-id (FCMUtil). Users and menus come from seed.json.
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("login", AccountEndpoints::login);
        s.on("user-getmenu", AccountEndpoints::menu);
        s.on("logout", AccountEndpoints::logout);
        s.on("user-device-id", AccountEndpoints::deviceId);
        s.on("user-page", AccountEndpoints::page);
    }

    /**
     * JSON {email, password}; the user's fields (with {base} in photo_url and logo made this
     * server's base URL, whose cmsUploads serves them) and a new token, or status and reason.
     */
    static Reply login(SchoolServer s, Request req) {
        String email = req.param("email");
        String password = req.param("password");
        JsonObject errors = new JsonObject();
        if (email == null || email.trim().isEmpty()) {
            errors.addProperty("email", "The email field is required.");
        }
        if (password == null || password.isEmpty()) {
            errors.addProperty("password", "The password field is required.");
        }
        if (errors.size() > 0) {
            return Reply.json(422, obj("status", "failure", "errors", errors));
        }
        JsonObject user = s.userByEmail(email.trim());
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return Reply.json(obj("status", "failure", "reason", "These credentials do not match our records."));
        }
        JsonObject reply = user.deepCopy();
        reply.remove("password");
        reply.remove("device_ids");
        for (String image : new String[]{"photo_url", "logo"}) {
            if (!reply.get(image).isJsonNull()) {
                reply.addProperty(image, reply.get(image).getAsString().replace("{base}", s.baseUrl()));
            }
        }
        reply.addProperty("status", "success");
        reply.addProperty("token", s.issueToken(user));
        return Reply.json(reply);
    }

    /** ?token=; the menu of the user's type, with {base} in urls made this server's base URL. */
    static Reply menu(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        JsonObject menus = s.seed("seed.json").getAsJsonObject("menus");
        String type = user.get("user_type_id").getAsString();
        JsonArray menu = menus.has(type) ? menus.getAsJsonArray(type).deepCopy() : new JsonArray();
        setBase(menu, s.baseUrl());
        return Reply.json(obj("status", "success", "menu", menu));
    }

    private static void setBase(JsonArray items, String base) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("url")) {
                item.addProperty("url", item.get("url").getAsString().replace("{base}", base));
            }
            if (item.has("children")) {
                setBase(item.getAsJsonArray("children"), base);
            }
        }
    }

    /** user-page/SLUG?token=; the web page a menu url of the user's menu names. */
    static Reply page(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        JsonObject menus = s.seed("seed.json").getAsJsonObject("menus");
        String type = user.get("user_type_id").getAsString();
        JsonObject item = menus.has(type) ? find(menus.getAsJsonArray(type), "{base}" + req.path()) : null;
        if (item == null) {
            return Reply.json(404, obj("status", "failure", "reason", "No such page"));
        }
        return Reply.html("<html><body><h1>" + item.get("name").getAsString() + "</h1><p>"
                + user.get("name").getAsString() + "</p></body></html>");
    }

    private static JsonObject find(JsonArray items, String url) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("url") && item.get("url").getAsString().equals(url)) {
                return item;
            }
            JsonObject child = item.has("children") ? find(item.getAsJsonArray("children"), url) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** ?token=; ends that session. */
    static Reply logout(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        s.revokeToken(req.param("token"));
        return Reply.json(obj("status", "success", "email", user.get("email").getAsString()));
    }

    /** JSON {device_id, token}; keeps the device id with the user for push messages. */
    static Reply deviceId(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        String deviceId = req.param("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return Reply.json(422, obj("status", "failure", "reason", "The device id field is required."));
        }
        if (!user.has("device_ids")) {
            user.add("device_ids", new JsonArray());
        }
        JsonArray ids = user.getAsJsonArray("device_ids");
        if (!ids.contains(new JsonPrimitive(deviceId))) {
            ids.add(deviceId);
        }
        return Reply.json(obj("status", "success", "devices", ids.size()));
    }
}
