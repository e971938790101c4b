package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static schoolserver.SchoolServer.obj;

/**
 * The public CMS endpoints of the school server stand-in, as the public screens request them
 * through ApiInterface: NAME/{college id} for the dashboard (cmsDashboard), contact (cmsInfo),
 * about (cmsAbout), executives (cmsExecutive), academic programs (cmsProgram), news (cmsNews),
 * services (cmsService) and albums (cmsGallery); cmsGalleryImages/{album id} for an album's
 * photos, and cmsUploads/{name} for the images themselves (a plain PNG of the stored size and
 * colour). Content comes from cms.json; every reply is {"status":"success","data":...}, built
 * from the college's stored content. A section the college does not have is left out.
 */
final class CmsEndpoints {

    private CmsEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("cmsDashboard", CmsEndpoints::dashboard);
        s.on("cmsInfo", (server, req) -> section(server, req, "contact"));
        s.on("cmsAbout", (server, req) -> section(server, req, "about"));
        s.on("cmsExecutive", (server, req) -> section(server, req, "executives"));
        s.on("cmsProgram", (server, req) -> section(server, req, "programs"));
        s.on("cmsNews", (server, req) -> section(server, req, "news"));
        s.on("cmsService", (server, req) -> section(server, req, "services"));
        s.on("cmsGallery", (server, req) -> section(server, req, "albums"));
        s.on("cmsGalleryImages", CmsEndpoints::albumPhotos);
        s.on("cmsUploads", CmsEndpoints::upload);
    }

    private static JsonObject colleges(SchoolServer s) {
        return s.seed("cms.json").getAsJsonObject("colleges");
    }

    private static Reply notFound(String what) {
        return Reply.json(404, obj("status", "failure", "reason", "No such " + what));
    }

    private static Reply data(JsonElement data) {
        JsonObject reply = obj("status", "success");
        reply.add("data", data);
        return Reply.json(reply);
    }

    /** One section of the college named by the path, shaped for its screen. */
    static Reply section(SchoolServer s, Request req, String section) {
        JsonObject college = colleges(s).getAsJsonObject(req.rest());
        if (college == null) {
            return notFound("college " + req.rest());
        }
        if (!college.has(section)) {
            return notFound("page " + section);
        }
        return data(shape(s, section, college.get(section)));
    }

    /** The dashboard: banners, services, the newest three news and the newest album's photos. */
    static Reply dashboard(SchoolServer s, Request req) {
        JsonObject college = colleges(s).getAsJsonObject(req.rest());
        if (college == null) {
            return notFound("college " + req.rest());
        }
        JsonObject dashboard = new JsonObject();
        if (college.has("news")) {
            JsonArray news = shape(s, "news", college.get("news")).getAsJsonArray();
            JsonArray newest = new JsonArray();
            for (int i = 0; i < Math.min(3, news.size()); i++) {
                newest.add(news.get(i));
            }
            dashboard.add("news", newest);
        }
        if (college.has("services")) {
            dashboard.add("services", shape(s, "services", college.get("services")));
        }
        if (college.has("banners")) {
            dashboard.add("banners", shape(s, "banners", college.get("banners")));
        }
        if (college.has("albums")) {
            JsonArray gallery = new JsonArray();
            JsonObject newestAlbum = null;
            for (JsonElement album : college.getAsJsonArray("albums")) {
                String created = album.getAsJsonObject().get("created_at").getAsString();
                if (newestAlbum == null || created.compareTo(newestAlbum.get("created_at").getAsString()) > 0) {
                    newestAlbum = album.getAsJsonObject();
                }
            }
            if (newestAlbum != null) {
                gallery = photos(s, newestAlbum);
            }
            dashboard.add("gallery", gallery);
        }
        return data(dashboard);
    }

    /** cmsGalleryImages/{album id}: the album's photos, whichever college holds it. */
    static Reply albumPhotos(SchoolServer s, Request req) {
        for (Map.Entry<String, JsonElement> college : colleges(s).entrySet()) {
            JsonObject content = college.getValue().getAsJsonObject();
            if (!content.has("albums")) {
                continue;
            }
            for (JsonElement album : content.getAsJsonArray("albums")) {
                if (album.getAsJsonObject().get("id").getAsString().equals(req.rest())) {
                    return data(photos(s, album.getAsJsonObject()));
                }
            }
        }
        return notFound("album " + req.rest());
    }

    /** cmsUploads/{name}: a PNG of one plain colour, at the size the content says it has. */
    static Reply upload(SchoolServer s, Request req) throws IOException {
        JsonObject image = images(s).getAsJsonObject(req.rest());
        if (image == null) {
            return Reply.text(404, "No such image " + req.rest());
        }
        // Drawn at a tenth of the stored size: the same shape, a small file.
        BufferedImage picture = new BufferedImage(Math.max(1, image.get("width").getAsInt() / 10),
                Math.max(1, image.get("height").getAsInt() / 10), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = picture.getGraphics();
        graphics.setColor(Color.decode(image.get("color").getAsString()));
        graphics.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static JsonObject images(SchoolServer s) {
        return s.seed("cms.json").getAsJsonObject("images");
    }

    /**
     * A copy of a stored section as its screen reads it: each image gets its image_path (and the
     * size of the picture), news come newest first, albums get their cover and photo count.
     */
    private static JsonElement shape(SchoolServer s, String section, JsonElement stored) {
        JsonElement copy = stored.deepCopy();
        if (copy.isJsonObject()) {
            addImage(s, copy.getAsJsonObject(), copy.getAsJsonObject().get("image"));
            return copy;
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : copy.getAsJsonArray()) {
            items.add(item.getAsJsonObject());
        }
        if (section.equals("news")) {
            items.sort((a, b) -> b.get("published_date").getAsString().compareTo(a.get("published_date").getAsString()));
        }
        JsonArray shaped = new JsonArray();
        for (JsonObject item : items) {
            if (section.equals("albums")) {
                JsonArray photos = item.getAsJsonArray("photos");
                item.remove("photos");
                item.addProperty("img_count", String.valueOf(photos.size()));
                addImage(s, item, photos.size() > 0 ? photos.get(0) : JsonNull.INSTANCE);
            } else {
                addImage(s, item, item.get("image"));
            }
            shaped.add(item);
        }
        return shaped;
    }

    private static JsonArray photos(SchoolServer s, JsonObject album) {
        JsonArray photos = new JsonArray();
        for (JsonElement name : album.getAsJsonArray("photos")) {
            JsonObject photo = obj("image", name.getAsString());
            addImage(s, photo, name);
            photos.add(photo);
        }
        return photos;
    }

    /**
     * An item without an image gets no path; an image that is null or "null" keeps that as its
     * path; a named one gets its URL on this server and the stored size.
     */
    private static void addImage(SchoolServer s, JsonObject item, JsonElement image) {
        if (image == null) {
            return;
        }
        if (image.isJsonNull() || image.getAsString().equals("null")) {
            item.add("image_path", image);
            return;
        }
        String name = image.getAsString();
        item.addProperty("image_path", s.baseUrl() + "cmsUploads/" + name);
        JsonObject stored = images(s).getAsJsonObject(name);
        if (stored != null) {
            item.addProperty("width", stored.get("width").getAsInt());
            item.addProperty("height", stored.get("height").getAsInt());
        }
    }
}
