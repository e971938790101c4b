package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static schoolserver.SchoolServer.obj;

/**
 * Event endpoints of the school server stand-in, for the add event form: get-eventactivities-dropdown
 * (faculties with their levels, courses, classes and sections), eventactivities-class-section (the
 * students matching a filter), eventactivity-new-add (AddEventsAndActivitiesFragment's multipart
 * post) and eventactivity-add (AddEventActivity's form post). The tree and the students are in
 * events.json; the events added are kept in the state "events".
 */
final class EventEndpoints {

    private static final String[] FILTER = {"faculty_id", "level_id", "course_id", "class_id", "section_id"};
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private EventEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("get-eventactivities-dropdown", EventEndpoints::dropDown);
        s.on("eventactivities-class-section", EventEndpoints::students);
        s.on("eventactivity-new-add", EventEndpoints::addEvent);
        s.on("eventactivity-add", EventEndpoints::addEventForm);
    }

    /**
     * Every event added: {event_id, user_id, date, title, description, class_filter, students (ids),
     * images: [{file_name, size}]}.
     */
    static List<JsonObject> events(SchoolServer s) {
        return s.state("events", ArrayList::new);
    }

    /** ?token=; the faculties with their levels, courses, classes and sections. */
    static Reply dropDown(SchoolServer s, Request req) throws SchoolServer.BadToken {
        s.requireUser(req);
        return Reply.json(s.seed("events.json").get("faculties"));
    }

    /**
     * Form faculty_id, level_id, course_id, class_id, section_id (empty or absent: any) and token;
     * the matching students as {id, name, rollNo, selected}.
     */
    static Reply students(SchoolServer s, Request req) throws SchoolServer.BadToken {
        s.requireUser(req);
        JsonArray list = new JsonArray();
        for (JsonElement element : s.seed("events.json").getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (matches(student, req::param)) {
                list.add(obj("id", text(student, "id"), "name", text(student, "name"),
                        "rollNo", text(student, "rollNo"), "selected", false));
            }
        }
        return Reply.json(list);
    }

    /**
     * Multipart class_filter, other_details ({date, title, description, token}), student_list (the
     * chosen students) and any number of "images[]" files; stores the event and answers
     * [{status, message}].
     */
    static Reply addEvent(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject details = parse(req.param("other_details")).getAsJsonObject();
        JsonObject user = userOf(s, details);
        JsonObject result = store(s, user, details, parse(req.param("class_filter")),
                parse(req.param("student_list")), images(req));
        return Reply.json(Collections.singletonList(result));
    }

    /**
     * Form class_filter (a faculty id with the chosen level, class and section), other_details,
     * images ({imagesList: [{img: Base64}]}) and student_list; stores the event and answers
     * {status, message}.
     */
    static Reply addEventForm(SchoolServer s, Request req) throws SchoolServer.BadToken {
        JsonObject details = parse(req.param("other_details")).getAsJsonObject();
        JsonObject user = userOf(s, details);
        JsonArray images = new JsonArray();
        JsonElement sent = parse(req.param("images"));
        if (sent.isJsonObject() && sent.getAsJsonObject().has("imagesList")) {
            int n = 0;
            for (JsonElement image : sent.getAsJsonObject().getAsJsonArray("imagesList")) {
                byte[] bytes = Base64.getMimeDecoder().decode(text(image.getAsJsonObject(), "img"));
                images.add(obj("file_name", "image" + (++n) + ".png", "size", bytes.length));
            }
        }
        return Reply.json(store(s, user, details, parse(req.param("class_filter")),
                parse(req.param("student_list")), images));
    }

    private static JsonObject store(SchoolServer s, JsonObject user, JsonObject details, JsonElement filter,
                                    JsonElement chosen, JsonArray images) {
        String date = text(details, "date");
        String title = text(details, "title");
        if (date.isEmpty()) {
            return failure("The date field is required.");
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            return failure("The date " + date + " is not a valid date (YYYY-MM-DD).");
        }
        if (title.isEmpty()) {
            return failure("The title field is required.");
        }
        JsonArray students = new JsonArray();
        if (chosen.isJsonArray()) {
            for (JsonElement element : chosen.getAsJsonArray()) {
                String id = text(element.getAsJsonObject(), "id");
                if (student(s, id) == null) {
                    return failure("No student with id " + id + ".");
                }
                students.add(id);
            }
        }
        for (JsonElement image : images) {
            if (image.getAsJsonObject().get("size").getAsInt() == 0) {
                return failure("The picture " + text(image.getAsJsonObject(), "file_name") + " is empty.");
            }
        }
        List<JsonObject> events = events(s);
        int id = s.state("next-event-id", () -> new int[]{1})[0]++;
        events.add(obj("event_id", id, "user_id", user.get("user_id"), "date", date, "title", title,
                "description", text(details, "description"), "class_filter", filter,
                "students", students, "images", images));
        return obj("status", "success", "message", "Event \"" + title + "\" added for " + students.size()
                + " student(s) with " + images.size() + " picture(s).");
    }

    private static JsonObject userOf(SchoolServer s, JsonObject details) throws SchoolServer.BadToken {
        JsonObject user = s.userFor(text(details, "token"));
        if (user == null) {
            throw new SchoolServer.BadToken();
        }
        return user;
    }

    private static boolean matches(JsonObject student, Function<String, String> filter) {
        for (String key : FILTER) {
            String wanted = filter.apply(key);
            if (wanted != null && !wanted.isEmpty() && !wanted.equals(text(student, key))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject student(SchoolServer s, String id) {
        for (JsonElement element : s.seed("events.json").getAsJsonArray("students")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The "images[]" file parts of the multipart body as {file_name, size}, read from the body
     * itself because Request keeps one part per name.
     */
    private static JsonArray images(Request req) {
        JsonArray images = new JsonArray();
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        int end = body.indexOf("\r\n");
        if (!body.startsWith("--") || end < 0) {
            return images;
        }
        for (String part : body.split(Pattern.quote("\r\n" + body.substring(0, end)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (headers.contains("name=\"images[]\"") && fileName.find()) {
                images.add(obj("file_name", fileName.group(1), "size", part.length() - headersEnd - 4));
            }
        }
        return images;
    }

    private static JsonElement parse(String json) {
        return json == null || json.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(json);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static JsonObject failure(String message) {
        return obj("status", "failure", "message", message);
    }
}
