// Stand-in for the app's backend, which can't be had: events, joining, uploads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Event;
import stubserver.Store.Photo;
import stubserver.Store.User;

/** events/* and Events/*: packages, create/update/upgrade/delete, list, check, join, leave, uploads. */
class EventRoutes {

    static void register(StubServer server, Store s) {
        server.route("Events/AvailableEventPackages", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : s.packages) {
                list.add(p);
            }
            return Reply.ok(list);
        });

        server.route("events/ValidateEvent", req -> {
            checkEvent(s, s.user(req.lng("fbID")), req, null);
            return Reply.ok(null);
        });

        server.route("events/CreateEvent", req -> {
            User u = s.user(req.lng("fbID"));
            String date = checkEvent(s, u, req, null);
            JsonObject pkg = s.pkg(req.integer("eventPackageID"));
            if (!pkg.get("IsFree").getAsBoolean()) {
                paid(req);
            }
            Event e = new Event(s.nextEventId++);
            e.title = req.str("title").trim();
            e.date = date;
            e.code = s.newJoinCode();
            e.creatorId = u.fbid;
            e.packageId = pkg.get("ID").getAsInt();
            for (Map.Entry<Integer, JsonObject> c : s.priceCategories.entrySet()) {
                if (c.getValue().get("PackageID").getAsString().equals("free")) {
                    e.priceCategoryId = c.getKey();
                }
            }
            e.features.add("UserUpload");
            Req.FilePart cover = req.files.get("coverPhoto");
            if (cover != null) {
                e.cover = s.storeFile("cover_", cover.fileName, cover.bytes);
            }
            e.members.add(u.fbid);
            s.events.put(e.id, e);
            return Reply.ok("Your event has been created.", s.eventJson(e, u, true));
        });

        server.route("events/UpdateEvent", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = own(s, u, req.integer("eventID"));
            e.date = checkEvent(s, u, req, e);
            e.title = req.str("title").trim();
            if (req.bool("removeCoverPhoto")) {
                e.cover = null;
            }
            Req.FilePart cover = req.files.get("coverPhoto");
            if (cover != null) {
                e.cover = s.storeFile("cover_", cover.fileName, cover.bytes);
            }
            return Reply.ok("Your event has been updated.", s.eventJson(e, u, true));
        });

        server.route("events/UpgradeEvent", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = own(s, u, req.integer("eventID"));
            JsonObject pkg = s.pkg(req.integer("eventPackageID"));
            if (s.packages.indexOf(pkg) <= s.packages.indexOf(s.pkg(e.packageId))) {
                return Reply.fail(400, "The event already has this package or a larger one.");
            }
            if (!pkg.get("IsFree").getAsBoolean()) {
                paid(req);
            }
            e.packageId = pkg.get("ID").getAsInt();
            return Reply.ok("Your event now has the " + pkg.get("Name").getAsString() + " package.", null);
        });

        server.route("events/DeleteEvent", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = own(s, u, req.integer("eventID"));
            s.events.remove(e.id);
            return Reply.ok("The event has been deleted.", null);
        });

        server.route("events/Get", req -> {
            User u = s.user(req.lng("fbID"));
            List<Event> mine = new ArrayList<>();
            for (Event e : s.events.values()) {
                if (e.members.contains(u.fbid)) {
                    mine.add(e);
                }
            }
            mine.sort((a, b) -> b.date.compareTo(a.date));
            JsonArray list = new JsonArray();
            for (Event e : mine) {
                list.add(s.eventJson(e, u, req.bool("getFull")));
            }
            return Reply.ok(list);
        });

        server.route("events/GetEvent", req -> {
            User u = s.user(req.lng("fbID"));
            JsonArray list = new JsonArray();
            list.add(s.eventJson(s.memberEvent(req.integer("eventID"), u), u, true));
            return Reply.ok(list);
        });

        server.route("events/Check", req -> {
            Event e = s.eventByCode(req.str("code"));
            JsonObject o = new JsonObject();
            o.addProperty("Code", e.code);
            o.addProperty("Title", e.title);
            o.addProperty("EventImage", e.cover == null ? "" : s.url(e.cover));
            o.addProperty("EventDate", e.date);
            o.addProperty("JoinFormSchema", e.schema == null ? null : e.schema.toString());
            return Reply.ok(o);
        });

        server.route("events/Join", req -> {
            User u = s.user(req.lng("fbId"));
            Event e = s.eventByCode(req.str("code"));
            if (!e.members.contains(u.fbid)) {
                JsonObject answers = new JsonObject();
                if (e.schema != null) {
                    answers = checkForm(e.schema, req.str("jsonForm"));
                }
                if (e.members.size() >= s.pkg(e.packageId).get("UserCountLimit").getAsInt()) {
                    return Reply.fail(403, "This event has reached its member limit.");
                }
                e.members.add(u.fbid);
                e.answers.put(u.fbid, answers);
                s.notify(u.fbid, "You joined " + e.title + ".", e.id, null, 2);
            }
            JsonArray list = new JsonArray();
            list.add(s.eventJson(e, u, true));
            return Reply.ok("You joined " + e.title + ".", list);
        });

        server.route("events/Leave", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            e.members.remove(u.fbid);
            return Reply.ok("You left the event.", null);
        });

        server.route("events/EventInfo", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            JsonObject pkg = s.pkg(e.packageId);
            User creator = s.users.get(e.creatorId);
            return Reply.page("<html><body><h2>" + esc(e.title) + "</h2>"
                    + "<p>Date: " + esc(e.date.replace('T', ' ')) + "</p>"
                    + "<p>Organizer: " + esc(creator == null ? "" : Store.fullName(creator)) + "</p>"
                    + "<p>Package: " + esc(pkg.get("Name").getAsString()) + " (" + pkg.get("PhotoCountLimit").getAsInt()
                    + " photos, " + pkg.get("UserCountLimit").getAsInt() + " members, "
                    + pkg.get("EventDuration").getAsInt() + " days)</p>"
                    + "<p>Members: " + e.members.size() + "</p>"
                    + "<p>Photos: " + e.photos.size() + ", uploaded by members: " + e.uploads.size() + "</p>"
                    + "<p>Join code: <b>" + esc(e.code) + "</b><br>" + esc(s.baseUrl + "Events/Join/" + e.code) + "</p>"
                    + "</body></html>");
        });

        server.route("events/Validate", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            Set<String> sent = new HashSet<>();
            for (Photo p : e.uploads) {
                if (p.uploaderId == u.fbid) {
                    sent.add(p.fileName);
                }
            }
            JsonObject result = new JsonObject();
            if (req.json != null && req.json.has("fileName")) {
                for (JsonElement name : req.json.getAsJsonArray("fileName")) {
                    result.addProperty(name.getAsString(), !sent.contains(name.getAsString()));
                }
            }
            return Reply.ok(result);
        });

        server.route("events/UploadEventPhoto", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            JsonObject pkg = s.pkg(e.packageId);
            if (!s.uploadActive(e)) {
                return Reply.fail(403, "Uploads are closed for this event.");
            }
            int perUser = pkg.get("PerUserPhotoUploadLimit").getAsInt();
            int own = 0;
            for (Photo p : e.uploads) {
                own += p.uploaderId == u.fbid ? 1 : 0;
            }
            if (own >= perUser) {
                return Reply.fail(403, "You can upload at most " + perUser + " photos to this event.");
            }
            if (e.uploads.size() >= pkg.get("UserPhotoUploadLimit").getAsInt()) {
                return Reply.fail(403, "This event has reached its upload limit.");
            }
            Req.FilePart file = req.files.get("file");
            if (file == null) {
                return Reply.fail(400, "No photo was sent.");
            }
            Photo p = new Photo(s.nextPhotoId++, e.id);
            p.fileName = file.fileName;
            p.file = s.storeFile("upload_", file.fileName, file.bytes);
            p.created = Store.now();
            p.uploaderId = u.fbid;
            p.message = req.str("message");
            e.uploads.add(p);
            return Reply.ok("Your photo has been uploaded.", s.uploadedJson(p));
        });

        server.route("Events/GetUserUploadedPhotos", req -> {
            User u = s.user(req.lng("fbID"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            int page = req.integer("page") == null ? 1 : req.integer("page");
            int perPage = req.integer("perPage") == null ? 20 : req.integer("perPage");
            List<Photo> all = Store.newestFirst(e.uploads);
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(all.size(), page * perPage); i++) {
                list.add(s.uploadedJson(all.get(i)));
            }
            return Reply.ok(list);
        });

        server.route("events/DeleteUserPhoto", req -> {
            User u = s.user(req.lng("fbId"));
            Photo p = s.photo(req.integer("photoID"));
            if (p.uploaderId == null || p.uploaderId != u.fbid) {
                return Reply.fail(403, "Only the uploader can delete this photo.");
            }
            s.events.get(p.eventId).uploads.remove(p);
            return Reply.ok("The photo has been deleted.", null);
        });

        server.route("events/ReportPhoto", req -> {
            s.photo(req.integer("photoID")).reports++;
            return Reply.ok("Thank you. We will review this photo.", null);
        });

        server.route("Events/UploadAccessoryRecognitionPhoto", req -> {
            User u = s.user(req.lng("fbId"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            if (!e.features.contains("AccessoryRecognition")) {
                return Reply.fail(400, "This event has no accessory recognition.");
            }
            Req.FilePart file = req.files.get("file");
            if (file == null) {
                return Reply.fail(400, "No photo was sent.");
            }
            e.accessory.put(u.fbid, s.storeFile("accessory_", file.fileName, file.bytes));
            return Reply.ok("Your accessory photo has been saved.", null);
        });
    }

    /** Checks title, date ("dd/MM/yyyy", not past unless unchanged) and package; answers the EventDate. */
    private static String checkEvent(Store s, User u, Req req, Event existing) {
        if (!u.createEvent) {
            throw new ApiError(403, "You are not allowed to create events.");
        }
        if (req.str("title") == null || req.str("title").trim().isEmpty()) {
            throw new ApiError(400, "Please enter the event's title.");
        }
        Date date;
        try {
            SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            in.setLenient(false);
            date = in.parse(req.str("date") == null ? "" : req.str("date"));
        } catch (ParseException e) {
            throw new ApiError(400, "Please enter the event's date.");
        }
        String eventDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + "T00:00:00";
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        boolean unchanged = existing != null && existing.date.startsWith(eventDate.substring(0, 10));
        if (date.before(today.getTime()) && !unchanged) {
            throw new ApiError(400, "The event's date cannot be in the past.");
        }
        if (unchanged) {
            eventDate = existing.date;
        }
        s.pkg(req.integer("eventPackageID"));
        return eventDate;
    }

    private static void paid(Req req) {
        if (req.str("androidReceipt") == null || req.str("androidReceipt").isEmpty()
                || req.str("androidTransactionID") == null || req.str("androidTransactionID").isEmpty()) {
            throw new ApiError(402, "The package has not been paid for.");
        }
    }

    private static Event own(Store s, User u, Integer eventId) {
        Event e = s.event(eventId);
        if (!e.createdBy(u)) {
            throw new ApiError(403, "Only the event's creator can do this.");
        }
        return e;
    }

    /** Checks join-form answers against the schema; answers them, or throws Code 301 with field errors. */
    private static JsonObject checkForm(JsonObject schema, String jsonForm) {
        JsonObject answers;
        try {
            answers = jsonForm == null || jsonForm.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(jsonForm).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "The form could not be read.");
        }
        Set<String> required = new HashSet<>();
        if (schema.has("required")) {
            for (JsonElement r : schema.getAsJsonArray("required")) {
                required.add(r.getAsString());
            }
        }
        JsonObject errors = new JsonObject();
        for (Map.Entry<String, JsonElement> prop : schema.getAsJsonObject("properties").entrySet()) {
            String name = prop.getKey();
            JsonObject def = prop.getValue().getAsJsonObject();
            JsonElement v = answers.get(name);
            boolean empty = v == null || v.isJsonNull() || (isString(v) && v.getAsString().trim().isEmpty());
            if (empty) {
                if (required.contains(name)) {
                    errors.addProperty(name, "This field is required.");
                }
                continue;
            }
            String error = null;
            switch (def.get("type").getAsString()) {
                case "string":
                    if (!isString(v)) {
                        error = "Must be text.";
                    } else if (def.has("enum") && !def.getAsJsonArray("enum").contains(v)) {
                        error = "Choose one of: " + join(def.getAsJsonArray("enum")) + ".";
                    }
                    break;
                case "integer":
                    if (!isNumber(v) || v.getAsDouble() != Math.rint(v.getAsDouble())) {
                        error = "Must be a whole number.";
                    }
                    break;
                case "number":
                    if (!isNumber(v)) {
                        error = "Must be a number.";
                    }
                    break;
                case "boolean":
                    if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isBoolean()) {
                        error = "Must be true or false.";
                    } else if (required.contains(name) && !v.getAsBoolean()) {
                        error = "This field is required.";
                    }
                    break;
                default:
                    break;
            }
            if (error != null) {
                errors.addProperty(name, error);
            }
        }
        if (errors.size() > 0) {
            throw new ApiError(301, "Please check the marked fields.", errors);
        }
        return answers;
    }

    private static boolean isString(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
    }

    private static boolean isNumber(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber();
    }

    private static String join(JsonArray values) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement v : values) {
            sb.append(sb.length() == 0 ? "" : ", ").append(v.getAsString());
        }
        return sb.toString();
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
