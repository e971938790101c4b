package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolServer.obj;

/**
 * Folder, file and remark endpoints of the school server stand-in: folder-add (FolderHttpService),
 * file-add (UploadFileHttpService) and remark-addforparent (UploadRemarkFileHttpService). Failures
 * carry their reason under "resaon", the key those classes read.
 */
public final class FileEndpoints {

    private FileEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("folder-add", FileEndpoints::addFolder);
        s.on("file-add", FileEndpoints::addFile);
        s.on("remark-addforparent", FileEndpoints::addRemark);
    }

    /** The folders of a user: {folder_id, title, files: [{file_name, size}]}. */
    public static List<JsonObject> folders(SchoolServer s, JsonObject user) {
        Map<Integer, List<JsonObject>> all = s.state("folders", HashMap::new);
        Integer userId = user.get("user_id").getAsInt();
        if (!all.containsKey(userId)) {
            all.put(userId, new ArrayList<JsonObject>());
        }
        return all.get(userId);
    }

    /** Every remark received: {remark_id, user_id, title, remarks, file_name, size}. */
    public static List<JsonObject> remarks(SchoolServer s) {
        return s.state("remarks", ArrayList::new);
    }

    private static JsonObject folder(SchoolServer s, JsonObject user, String title) {
        for (JsonObject folder : folders(s, user)) {
            if (folder.get("title").getAsString().equalsIgnoreCase(title)) {
                return folder;
            }
        }
        return null;
    }

    private static Reply failure(String reason) {
        return Reply.json(obj("status", "failure", "resaon", reason));
    }

    /** JSON {title, token}; creates the folder and lists the user's folders. */
    static Reply addFolder(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        String title = req.param("title") == null ? "" : req.param("title").trim();
        if (title.isEmpty()) {
            return failure("The title field is required.");
        }
        if (folder(s, user, title) != null) {
            return failure("A folder named " + title + " already exists.");
        }
        List<JsonObject> folders = folders(s, user);
        int id = s.state("next-folder-id", () -> new int[]{1})[0]++;
        folders.add(obj("folder_id", id, "title", title, "files", new JsonArray()));
        JsonArray titles = new JsonArray();
        for (JsonObject folder : folders) {
            titles.add(folder.get("title").getAsString());
        }
        return Reply.json(obj("status", "success", "folder_id", id, "title", title, "folders", titles));
    }

    /** Multipart title (the folder), token, file, file_name; stores the file in that folder. */
    static Reply addFile(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        String title = req.param("title");
        JsonObject folder = title == null ? null : folder(s, user, title.trim());
        if (folder == null) {
            return failure("There is no folder named " + title + ".");
        }
        Request.Part file = req.file("file");
        if (file == null) {
            return failure("No file was sent.");
        }
        String name = req.param("file_name") != null ? req.param("file_name") : file.fileName;
        folder.getAsJsonArray("files").add(obj("file_name", name, "size", file.bytes.length));
        return Reply.json(obj("status", "success", "file_name", name, "size", file.bytes.length,
                "folder", folder.get("title").getAsString()));
    }

    /** Multipart title, remarks, token, file; keeps the remark with its file. */
    static Reply addRemark(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject user = s.requireUser(req);
        String title = req.param("title") == null ? "" : req.param("title").trim();
        if (title.isEmpty()) {
            return failure("The title field is required.");
        }
        Request.Part file = req.file("file");
        List<JsonObject> remarks = remarks(s);
        JsonObject remark = obj("remark_id", remarks.size() + 1, "user_id", user.get("user_id").getAsInt(),
                "title", title, "remarks", req.param("remarks"),
                "file_name", file == null ? null : file.fileName, "size", file == null ? 0 : file.bytes.length);
        remarks.add(remark);
        return Reply.json(obj("status", "success", "remark_id", remarks.size()));
    }
}
