// Stand-in for the app's backend, which can't be had: devices, users, notifications and alerts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Notice;
import stubserver.Store.User;

/** token/get, users/*, notifications/* and the alerts. */
class UserRoutes {
    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
    private static final String PHONE = "^\\+[1-9][0-9]{7,14}$";

    static void register(StubServer server, Store s) {
        server.route("token/get", req -> {
            if (req.str("udid") == null || req.str("udid").isEmpty()) {
                return Reply.fail(400, "udid is missing");
            }
            return Reply.ok(new JsonPrimitive(s.tokenFor(req.str("udid"))));
        });

        server.route("users/Login", req -> {
            Long fbid = req.lng("fbID");
            if (fbid == null) {
                return Reply.fail(400, "fbID is missing");
            }
            User u = s.users.get(fbid);
            if (u == null) {
                u = s.newUser(fbid);
            }
            fillNames(u, req.str("name"), req.str("lastName"), req.str("email"), req.integer("promotion"));
            return signedIn(s, u);
        });

        server.route("users/LoginWithGoogle", req -> {
            String googleId = req.str("googleId");
            if (googleId == null || googleId.isEmpty()) {
                return Reply.fail(400, "googleId is missing");
            }
            User u = s.find("google", googleId);
            if (u == null) {
                u = s.find("email", req.str("email"));
            }
            if (u == null) {
                u = s.newUser(null);
            }
            u.googleId = googleId;
            fillNames(u, req.str("name"), req.str("lastName"), req.str("email"), req.integer("promotion"));
            u.emailVerified |= u.email != null;
            return signedIn(s, u);
        });

        server.route("users/LoginWithEmail", req -> {
            String email = email(req.str("email"));
            if (s.find("email", email) == null && !s.registrations.containsKey(email.toLowerCase())) {
                return Reply.fail(404, "There is no account with this e-mail address. Please register.");
            }
            s.sendCode(email, true);
            return Reply.ok("We sent a login link to " + email, null);
        });

        server.route("users/RegisterWithEmail", req -> {
            String email = email(req.str("email"));
            if (isBlank(req.str("name")) || isBlank(req.str("surname"))) {
                return Reply.fail(400, "Please enter your name and surname.");
            }
            if (s.find("email", email) == null) {
                s.registrations.put(email.toLowerCase(), new String[]{req.str("name"), req.str("surname"), req.str("promotion")});
            }
            s.sendCode(email, true);
            return Reply.ok("We sent a login link to " + email, null);
        });

        server.route("users/ResendLoginCode", req -> {
            String email = email(req.str("email"));
            if (s.find("email", email) == null && !s.registrations.containsKey(email.toLowerCase())) {
                return Reply.fail(404, "There is no account with this e-mail address. Please register.");
            }
            s.sendCode(email, true);
            return Reply.ok("We sent a new login link to " + email, null);
        });

        server.route("users/AuthenticateWithCode", req -> {
            String email = req.str("email");
            if (!s.takeCode(email, req.str("code"))) {
                return Reply.fail(401, "The code is wrong or has expired.");
            }
            User u = s.find("email", email);
            if (u == null) {
                u = s.newUser(null);
                u.email = email;
                String[] reg = s.registrations.remove(email.toLowerCase());
                if (reg != null) {
                    fillNames(u, reg[0], reg[1], null, reg[2] == null ? null : Integer.valueOf(reg[2]));
                }
            }
            u.emailVerified = true;
            return signedIn(s, u);
        });

        server.route("users/LoginWithPhone", req -> {
            String phone = phone(req.str("phone"));
            s.sendCode(phone, false);
            return Reply.ok("We sent a code to " + phone, null);
        });

        server.route("users/ResendPhoneLoginCode", req -> {
            String phone = phone(req.str("phone"));
            s.sendCode(phone, false);
            return Reply.ok("We sent a new code to " + phone, null);
        });

        server.route("users/AuthenticatePhoneWithCode", req -> {
            String phone = req.str("phone");
            if (!s.takeCode(phone, req.str("code"))) {
                return Reply.fail(401, "The code is wrong or has expired.");
            }
            Long editor = s.phoneEdits.remove(phone);
            User u = editor != null ? s.user(editor) : s.find("phone", phone);
            if (u == null) {
                u = s.newUser(null);
            }
            u.phone = phone;
            u.phoneVerified = true;
            return signedIn(s, u);
        });

        server.route("users/Get", req -> Reply.ok(s.userJson(s.user(req.lng("id")))));

        server.route("users/Edit", req -> {
            User u = s.user(req.lng("fbID"));
            if (req.str("name") != null) {
                u.name = req.str("name");
            }
            if (req.str("lastname") != null) {
                u.lastName = req.str("lastname");
            }
            if (req.str("email") != null) {
                u.email = req.str("email");
            }
            if (req.str("phone") != null) {
                u.phone = req.str("phone");
            }
            if (req.str("birthday") != null) {
                u.birthday = req.str("birthday");
            }
            return Reply.ok("Your information has been saved.", s.userJson(u));
        });

        server.route("users/EditEmail", req -> {
            User u = s.user(req.lng("fbID"));
            String email = email(req.str("email"));
            User other = s.find("email", email);
            if (other != null && other != u) {
                return Reply.fail(409, "This e-mail address belongs to another account.");
            }
            u.email = email;
            return Reply.ok("Your e-mail address has been changed.", null);
        });

        server.route("users/EditPhone", req -> {
            User u = s.user(req.lng("fbID"));
            String phone = phone(req.str("phone"));
            User other = s.find("phone", phone);
            if (other != null && other != u) {
                return Reply.fail(409, "This phone number belongs to another account.");
            }
            s.phoneEdits.put(phone, u.fbid);
            s.sendCode(phone, false);
            return Reply.ok("We sent a code to " + phone, null);
        });

        server.route("users/UploadProfilePhoto", req -> {
            User u = s.user(req.lng("fbId"));
            Req.FilePart file = req.files.get("file");
            if (file == null) {
                return Reply.fail(400, "No photo was sent.");
            }
            u.photo = s.storeFile("profile_", file.fileName, file.bytes);
            return Reply.ok(new JsonPrimitive(s.url(u.photo)));
        });

        server.route("users/Logout", req -> {
            s.user(req.lng("fbID")).pushIds.remove(req.str("udid"));
            return Reply.ok("Logged out", null);
        });

        server.route("users/RegisterPushNotification", req -> {
            s.user(req.lng("fbID")).pushIds.put(req.str("udid"), req.str("pushNotificationID"));
            return Reply.ok(null);
        });

        server.route("users/Delete", req -> {
            User u = s.user(req.lng("fbID"));
            return Reply.page("<html><body><h2>Delete your account</h2><p>" + EventRoutes.esc(Store.fullName(u))
                    + "</p><p>Deleting the account of " + EventRoutes.esc(u.email != null ? u.email : u.phone)
                    + " removes your events, uploads and purchased photos for good.</p>"
                    + "<p>To go ahead, write to support@example.com from this address.</p></body></html>");
        });

        server.route("notifications/GetAll", req -> {
            User u = s.user(req.lng("fbID"));
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            List<Notice> list = new ArrayList<>(s.notices);
            list.sort((a, b) -> b.id - a.id);
            for (Notice n : list) {
                if (n.userId == u.fbid) {
                    byDay.computeIfAbsent(n.created.substring(0, 10), k -> new JsonArray()).add(noticeJson(n));
                }
            }
            JsonArray days = new JsonArray();
            for (Map.Entry<String, JsonArray> day : byDay.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("CreatedDate", day.getKey() + "T00:00:00");
                o.add("Notifications", day.getValue());
                days.add(o);
            }
            return Reply.ok(days);
        });

        server.route("notifications/EditSeenStatus", req -> {
            Integer id = req.integer("id");
            for (Notice n : s.notices) {
                if (id != null && n.id == id) {
                    seen(n);
                    return Reply.ok(null);
                }
            }
            return Reply.fail(404, "Notification not found");
        });

        server.route("Notifications/MarkAllAsSeen", req -> {
            User u = s.user(req.lng("fbID"));
            for (Notice n : s.notices) {
                if (n.userId == u.fbid) {
                    seen(n);
                }
            }
            return Reply.ok(null);
        });

        server.route("Notifications/CheckNewAlerts", req -> {
            User u = s.user(req.lng("fbID"));
            JsonArray list = new JsonArray();
            for (JsonObject alert : s.alerts) {
                if (!s.alertsSeen.getOrDefault(u.fbid, new HashSet<>()).contains(alert.get("Guid").getAsString())) {
                    list.add(alert);
                }
            }
            return Reply.ok(list);
        });

        server.route("Notifications/ConfirmMessageSeen", req -> {
            User u = s.user(req.lng("fbID"));
            String guid = req.str("guid");
            for (JsonObject alert : s.alerts) {
                if (alert.get("Guid").getAsString().equals(guid)) {
                    s.alertsSeen.computeIfAbsent(u.fbid, k -> new HashSet<>()).add(guid);
                    return Reply.ok(null);
                }
            }
            return Reply.fail(404, "Alert not found");
        });
    }

    private static Reply signedIn(Store s, User u) {
        u.lastLogin = Store.now();
        return Reply.ok(s.userJson(u));
    }

    private static void fillNames(User u, String name, String lastName, String email, Integer promotion) {
        if (u.name == null) {
            u.name = name;
        }
        if (u.lastName == null) {
            u.lastName = lastName;
        }
        if (u.email == null) {
            u.email = email;
        }
        if (promotion != null) {
            u.promotion = promotion;
        }
    }

    private static void seen(Notice n) {
        if (!n.seen) {
            n.seen = true;
            n.seenDate = Store.now();
        }
    }

    private static JsonObject noticeJson(Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", n.id);
        o.addProperty("UserID", n.userId);
        o.addProperty("Content", n.content);
        o.addProperty("CreatedDate", n.created);
        o.addProperty("EventID", n.eventId);
        o.addProperty("isSeen", n.seen);
        o.addProperty("NotificationType", n.type);
        o.addProperty("SeenDate", n.seenDate);
        o.addProperty("Url", n.url);
        return o;
    }

    private static String email(String email) {
        if (email == null || !email.trim().matches(EMAIL)) {
            throw new ApiError(400, "Please enter a valid e-mail address.");
        }
        return email.trim();
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches(PHONE)) {
            throw new ApiError(400, "Please enter a valid phone number.");
        }
        return phone;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
