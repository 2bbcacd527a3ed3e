// Stand-in for the app's backend, which can't be had: its in-memory state and JSON views.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.ApiError;

/**
 * The stand-in backend's state: devices, users, codes, events, photos, orders, promotion codes,
 * notifications, alerts and stored files. Callers hold its lock (StubServer does).
 */
class Store {
    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";

    final String baseUrl;
    final Random random = new Random();
    final JsonObject data;
    final List<JsonObject> packages = new ArrayList<>();
    final Map<Integer, JsonObject> priceCategories = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    final Map<String, Long> phoneEdits = new HashMap<>();
    final Map<String, String[]> registrations = new HashMap<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    final List<Promo> promos = new ArrayList<>();
    final Map<Long, Map<Integer, Integer>> promoQuotas = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<JsonObject> alerts = new ArrayList<>();
    final Map<Long, Set<String>> alertsSeen = new HashMap<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private int nextUserId = 1;
    private long nextFbid = 1000000101L;
    int nextEventId = 100;
    int nextPhotoId = 1000;
    int nextOrderId = 1;
    private int nextNoticeId = 1;
    private int nextFileId = 1;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement p : data.getAsJsonArray("EventPackages")) {
            packages.add(p.getAsJsonObject());
        }
        for (JsonElement c : data.getAsJsonArray("PriceCategories")) {
            priceCategories.put(c.getAsJsonObject().get("ID").getAsInt(), c.getAsJsonObject());
        }
        for (JsonElement el : data.getAsJsonArray("Users")) {
            JsonObject o = el.getAsJsonObject();
            User u = new User(o.get("FBID").getAsLong(), nextUserId++);
            u.name = o.get("Name").getAsString();
            u.lastName = o.get("LastName").getAsString();
            u.email = o.get("Email").getAsString();
            u.phone = o.get("Phone").getAsString();
            users.put(u.fbid, u);
        }
        for (JsonElement el : data.getAsJsonArray("Events")) {
            loadEvent(el.getAsJsonObject());
        }
        for (JsonElement el : data.getAsJsonArray("PromotionCodes")) {
            JsonObject o = el.getAsJsonObject();
            promos.add(new Promo(o.get("ID").getAsInt(), o.get("Code").getAsString(), o.get("EventID").getAsInt(),
                    o.get("Quota").getAsInt(), o.get("AutoPurchaseSelf").getAsBoolean()));
        }
        for (JsonElement el : data.getAsJsonArray("Alerts")) {
            alerts.add(el.getAsJsonObject());
        }
    }

    private void loadEvent(JsonObject o) {
        Event e = new Event(o.get("EventID").getAsInt());
        e.title = o.get("Title").getAsString();
        e.date = o.get("EventDate").getAsString();
        e.code = o.get("Code").getAsString();
        e.creatorId = o.has("EventCreatorID") ? o.get("EventCreatorID").getAsLong() : null;
        e.packageId = o.get("EventPackageID").getAsInt();
        e.priceCategoryId = o.get("PriceCategoryID").getAsInt();
        e.cover = "cover_e" + e.id + ".png";
        files.put(e.cover, new StoredFile(resource("photos/" + o.get("Cover").getAsString())));
        for (JsonElement f : o.getAsJsonArray("Features")) {
            e.features.add(f.getAsString());
        }
        if (o.has("Banner")) {
            JsonObject b = o.getAsJsonObject("Banner");
            String name = "banner_e" + e.id + ".png";
            files.put(name, new StoredFile(resource("photos/" + b.get("File").getAsString())));
            e.banner = new JsonObject();
            e.banner.addProperty("ImageUrl", url(name));
            e.banner.addProperty("ClickUrl", b.get("ClickUrl").getAsString());
        }
        if (o.has("JoinFormSchema")) {
            e.schema = o.getAsJsonObject("JoinFormSchema");
        }
        for (JsonElement el : o.getAsJsonArray("Photos")) {
            JsonObject p = el.getAsJsonObject();
            Photo photo = new Photo(p.get("ID").getAsInt(), e.id);
            photo.fileName = p.get("FileName").getAsString();
            photo.created = p.get("CreatedDate").getAsString();
            photo.file = "e" + e.id + "_" + photo.id + ".png";
            files.put(photo.file, new StoredFile(resource("photos/" + p.get("File").getAsString())));
            for (JsonElement who : p.getAsJsonArray("People")) {
                photo.people.add(who.getAsString().toLowerCase(Locale.ROOT));
            }
            e.photos.add(photo);
        }
        if (e.creatorId != null) {
            e.members.add(e.creatorId);
        }
        events.put(e.id, e);
    }

    private static byte[] resource(String path) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    String url(String fileName) {
        return baseUrl + "files/" + fileName;
    }

    // Devices and codes

    String tokenFor(String udid) {
        String token = tokens.get(udid);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(udid, token);
        }
        return token;
    }

    boolean tokenValid(String udid, String token) {
        return udid != null && token != null && token.equals(tokens.get(udid));
    }

    /** Makes a 4-digit code for a phone number or e-mail address and "sends" it (prints it). */
    String sendCode(String to, boolean mail) {
        String key = to.toLowerCase(Locale.ROOT);
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingCodes.put(key, code);
        lastCodes.put(key, code);
        if (mail) {
            String link = "photier://login?email=" + encode(to) + "&code=" + code;
            System.out.println("[stubserver] MAIL to " + to + ": your login code is " + code + " - " + link);
        } else {
            System.out.println("[stubserver] SMS to " + to + ": your login code is " + code);
        }
        return code;
    }

    /** True (and the code used up) when code is the one last sent to that phone or address. */
    boolean takeCode(String to, String code) {
        String key = to == null ? "" : to.toLowerCase(Locale.ROOT);
        if (code == null || !code.equals(pendingCodes.get(key))) {
            return false;
        }
        pendingCodes.remove(key);
        return true;
    }

    String lastCodeFor(String phoneOrEmail) {
        return lastCodes.get(phoneOrEmail.toLowerCase(Locale.ROOT));
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // Files

    String storeFile(String prefix, String originalName, byte[] bytes) {
        String name = prefix + (nextFileId++) + "_" + originalName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, new StoredFile(bytes));
        return name;
    }

    StoredFile file(String name) {
        return files.get(name);
    }

    // Users

    User user(Long fbid) {
        User u = fbid == null ? null : users.get(fbid);
        if (u == null) {
            throw new ApiError(404, "User not found");
        }
        return u;
    }

    User find(String field, String value) {
        if (value == null) {
            return null;
        }
        for (User u : users.values()) {
            String v = field.equals("phone") ? u.phone : field.equals("email") ? u.email : u.googleId;
            if (value.equalsIgnoreCase(v)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with the given FBID, or with a new one when fbid is null. */
    User newUser(Long fbid) {
        User u = new User(fbid == null ? nextFbid++ : fbid, nextUserId++);
        u.createEvent = data.getAsJsonObject("DefaultPermissions").get("CreateEvent").getAsBoolean();
        users.put(u.fbid, u);
        JsonObject welcome = data.getAsJsonObject("WelcomeNotification");
        notify(u.fbid, welcome.get("Content").getAsString(), null, welcome.get("Url").getAsString(), 1);
        return u;
    }

    static String fullName(User u) {
        if (u.name == null && u.lastName == null) {
            return null;
        }
        return ((u.name == null ? "" : u.name) + " " + (u.lastName == null ? "" : u.lastName)).trim();
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("FBID", u.fbid);
        o.addProperty("ID", u.id);
        o.addProperty("Name", u.name);
        o.addProperty("LastName", u.lastName);
        o.addProperty("FullName", fullName(u));
        o.addProperty("Email", u.email);
        o.addProperty("Phone", u.phone);
        o.addProperty("Birthday", u.birthday);
        o.addProperty("UserPhoto", u.photo == null ? null : url(u.photo));
        o.addProperty("UserPhotoUrl", u.photo == null ? null : url(u.photo));
        o.addProperty("EmailVerified", u.emailVerified);
        o.addProperty("PhoneVerified", u.phoneVerified);
        o.addProperty("CreatedDate", u.created);
        o.addProperty("LastLoginDate", u.lastLogin);
        JsonObject permissions = new JsonObject();
        permissions.addProperty("CreateEvent", u.createEvent);
        o.add("UserPermissions", permissions);
        return o;
    }

    // Events

    Event event(Integer id) {
        Event e = id == null ? null : events.get(id);
        if (e == null) {
            throw new ApiError(404, "Event not found");
        }
        return e;
    }

    Event eventByCode(String code) {
        for (Event e : events.values()) {
            if (e.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return e;
            }
        }
        throw new ApiError(404, "No event has the code " + code);
    }

    Event memberEvent(Integer id, User u) {
        Event e = event(id);
        if (!e.members.contains(u.fbid)) {
            throw new ApiError(403, "You are not a member of this event");
        }
        return e;
    }

    String newJoinCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean used = false;
            for (Event e : events.values()) {
                used |= e.code.equals(sb.toString());
            }
            if (!used) {
                return sb.toString();
            }
        }
    }

    JsonObject pkg(int id) {
        for (JsonObject p : packages) {
            if (p.get("ID").getAsInt() == id) {
                return p;
            }
        }
        throw new ApiError(404, "No event package " + id);
    }

    JsonObject nextPkg(int id) {
        int index = packages.indexOf(pkg(id));
        return index + 1 < packages.size() ? packages.get(index + 1) : null;
    }

    boolean uploadActive(Event e) {
        return e.features.contains("UserUpload") && pkg(e.packageId).get("UserUploadActive").getAsBoolean();
    }

    Photo photo(Integer id) {
        for (Event e : events.values()) {
            List<Photo> photos = new ArrayList<>(e.photos);
            photos.addAll(e.uploads);
            for (Photo p : photos) {
                if (id != null && p.id == id) {
                    return p;
                }
            }
        }
        throw new ApiError(404, "Photo not found");
    }

    Set<Integer> bought(long fbid) {
        Set<Integer> ids = new HashSet<>();
        for (Order o : orders) {
            if (o.userId == fbid) {
                ids.addAll(o.photoIds);
            }
        }
        return ids;
    }

    JsonObject eventJson(Event e, User u, boolean full) {
        JsonObject pkg = pkg(e.packageId);
        JsonObject o = new JsonObject();
        o.addProperty("EventID", e.id);
        o.addProperty("Title", e.title);
        o.addProperty("EventDate", e.date);
        o.addProperty("EventImage", e.cover == null ? "" : url(e.cover));
        o.addProperty("EventCreatorID", e.creatorId);
        o.add("CurrentEventPackage", pkg);
        if (e.createdBy(u)) {
            o.add("NextEventPackage", nextPkg(e.packageId));
        }
        o.add("PriceCategory", priceCategories.get(e.priceCategoryId));
        o.addProperty("IsUserUploadActive", uploadActive(e));
        o.addProperty("PerUserUploadLimit", pkg.get("PerUserPhotoUploadLimit").getAsInt());
        o.addProperty("TotalUserUploadLimit", pkg.get("UserPhotoUploadLimit").getAsInt());
        o.addProperty("UserCount", e.members.size());
        o.addProperty("AccessoryUploaded", e.accessory.containsKey(u.fbid));
        JsonArray features = new JsonArray();
        for (String f : e.features) {
            features.add(f);
        }
        o.add("Features", features);
        o.add("BannerImage", e.banner);
        Set<Integer> bought = bought(u.fbid);
        List<Photo> mine = new ArrayList<>();
        List<Photo> ordered = new ArrayList<>();
        for (Photo p : e.photos) {
            if ((u.phone != null && p.people.contains(u.phone.toLowerCase(Locale.ROOT)))
                    || (u.email != null && p.people.contains(u.email.toLowerCase(Locale.ROOT)))) {
                mine.add(p);
            }
            if (bought.contains(p.id)) {
                ordered.add(p);
            }
        }
        addPhotos(o, "AllPhotos", e.photos, full, e.photos.size(), false);
        addPhotos(o, "UsersPhotos", mine, full, mine.size(), false);
        addPhotos(o, "UsersOrderedPhotos", ordered, full, ordered.size(), false);
        List<Photo> uploads = newestFirst(e.uploads);
        addPhotos(o, "UserUploadedPhotos", uploads.subList(0, Math.min(20, uploads.size())), full, uploads.size(), true);
        return o;
    }

    private void addPhotos(JsonObject o, String key, List<Photo> photos, boolean full, int count, boolean uploaded) {
        JsonArray list = new JsonArray();
        if (full) {
            for (Photo p : newestFirst(photos)) {
                list.add(uploaded ? uploadedJson(p) : photoJson(p));
            }
        }
        o.add(key, list);
        o.addProperty(key + "Count", count);
    }

    static List<Photo> newestFirst(List<Photo> photos) {
        List<Photo> list = new ArrayList<>(photos);
        list.sort(Comparator.comparingInt((Photo p) -> p.id).reversed());
        return list;
    }

    JsonObject photoJson(Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", p.id);
        o.addProperty("EventID", p.eventId);
        o.addProperty("FileName", p.fileName);
        o.addProperty("CreatedDate", p.created);
        o.addProperty("PhotoUrl", url(p.file));
        o.addProperty("ThumbnailUrl", url(p.file));
        o.addProperty("OrginalPhotoUrl", url(p.file));
        o.addProperty("isDeleted", false);
        return o;
    }

    JsonObject uploadedJson(Photo p) {
        JsonObject o = photoJson(p);
        User uploader = users.get(p.uploaderId);
        o.addProperty("ThumbnailPhotoUrl", url(p.file));
        o.addProperty("UploaderID", p.uploaderId);
        o.addProperty("UploaderName", uploader == null ? null : fullName(uploader));
        o.addProperty("Message", p.message);
        return o;
    }

    // Notifications

    void notify(long fbid, String content, Integer eventId, String url, int type) {
        Notice n = new Notice(nextNoticeId++, fbid);
        n.content = content;
        n.eventId = eventId;
        n.url = url;
        n.type = type;
        n.created = now();
        notices.add(n);
    }

    /** A registered user's stored data. */
    static class User {
        final long fbid;
        final int id;
        String name;
        String lastName;
        String email;
        String phone;
        String birthday;
        String photo;
        String googleId;
        boolean emailVerified;
        boolean phoneVerified;
        boolean createEvent;
        final String created = now();
        String lastLogin;
        Integer promotion;
        final Map<String, String> pushIds = new HashMap<>();

        User(long fbid, int id) {
            this.fbid = fbid;
            this.id = id;
        }
    }

    /** An event with its photos, uploads, members, join answers and accessory photos. */
    static class Event {
        final int id;
        String title;
        String date;
        String code;
        String cover;
        Long creatorId;
        int packageId;
        int priceCategoryId;
        final List<String> features = new ArrayList<>();
        JsonObject banner;
        JsonObject schema;
        final List<Photo> photos = new ArrayList<>();
        final List<Photo> uploads = new ArrayList<>();
        final Set<Long> members = new LinkedHashSet<>();
        final Map<Long, JsonObject> answers = new HashMap<>();
        final Map<Long, String> accessory = new HashMap<>();

        Event(int id) {
            this.id = id;
        }

        /** The operators' events have no creator. */
        boolean createdBy(User u) {
            return creatorId != null && creatorId == u.fbid;
        }
    }

    /** An event photo, or a photo a user uploaded (uploaderId set). */
    static class Photo {
        final int id;
        final int eventId;
        String fileName;
        String created;
        String file;
        final Set<String> people = new HashSet<>();
        Long uploaderId;
        String message;
        int reports;

        Photo(int id, int eventId) {
            this.id = id;
            this.eventId = eventId;
        }
    }

    /** A digital or promotion order of event photos. */
    static class Order {
        final int id;
        final long userId;
        final int eventId;
        final String date = now();
        int type;
        double total;
        String countryCode;
        String countrySymbol;
        String storeOrderId;
        final List<Integer> photoIds = new ArrayList<>();

        Order(int id, long userId, int eventId) {
            this.id = id;
            this.userId = userId;
            this.eventId = eventId;
        }
    }

    /** A promotion code from the data file. */
    static class Promo {
        final int id;
        final String code;
        final int eventId;
        final int quota;
        final boolean autoPurchaseSelf;

        Promo(int id, String code, int eventId, int quota, boolean autoPurchaseSelf) {
            this.id = id;
            this.code = code;
            this.eventId = eventId;
            this.quota = quota;
            this.autoPurchaseSelf = autoPurchaseSelf;
        }
    }

    /** A user's notification. */
    static class Notice {
        final int id;
        final long userId;
        String content;
        String created;
        Integer eventId;
        String url;
        int type;
        boolean seen;
        String seenDate;

        Notice(int id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** A file served back under files/NAME. */
    static class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes) {
            this.bytes = bytes;
            this.contentType = contentType(bytes);
        }

        private static String contentType(byte[] b) {
            if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
                return "image/png";
            }
            if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
                return "image/jpeg";
            }
            return "application/octet-stream";
        }
    }
}
