// Stand-in for the app's backend, which can't be had: promotion codes and orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.Store.Event;
import stubserver.Store.Order;
import stubserver.Store.Photo;
import stubserver.Store.Promo;
import stubserver.Store.User;

/** orders/*: promotion codes with their quotas, promotion and digital orders, bought photos. */
class OrderRoutes {
    private static final int PROMOTION_ORDER = 3;

    static void register(StubServer server, Store s) {
        server.route("orders/RegisterPromotionCode", req -> {
            User u = s.user(req.lng("fbID"));
            String code = req.str("code") == null ? "" : req.str("code").trim();
            for (Promo p : s.promos) {
                if (p.code.equalsIgnoreCase(code)) {
                    Map<Integer, Integer> mine = s.promoQuotas.computeIfAbsent(u.fbid, k -> new LinkedHashMap<>());
                    if (mine.containsKey(p.id)) {
                        return Reply.fail(409, "You have already registered this code.");
                    }
                    mine.put(p.id, p.quota);
                    Event e = s.events.get(p.eventId);
                    return Reply.ok("The code gives you " + p.quota + " free photos of " + (e == null ? "the event" : e.title) + ".",
                            promoJson(s, p, p.quota));
                }
            }
            return Reply.fail(404, "This promotion code is not valid.");
        });

        server.route("orders/GetPromotionCodes", req -> {
            User u = s.user(req.lng("fbID"));
            Integer eventId = req.integer("eventID");
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> mine : s.promoQuotas.getOrDefault(u.fbid, new LinkedHashMap<>()).entrySet()) {
                Promo p = promo(s, mine.getKey());
                if (eventId == null || p.eventId == eventId) {
                    list.add(promoJson(s, p, mine.getValue()));
                }
            }
            return Reply.ok(list);
        });

        server.route("orders/AddPromotionOrder", req -> {
            User u = s.user(req.lng("fbId"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            Map<Integer, Integer> mine = s.promoQuotas.getOrDefault(u.fbid, new LinkedHashMap<>());
            Set<Integer> bought = s.bought(u.fbid);
            Order order = new Order(s.nextOrderId, u.fbid, e.id);
            order.type = PROMOTION_ORDER;
            JsonArray accepted = new JsonArray();
            JsonArray rejected = new JsonArray();
            for (Integer id : ids(req.str("photoIDs"))) {
                Integer code = null;
                for (Map.Entry<Integer, Integer> q : mine.entrySet()) {
                    if (code == null && q.getValue() > 0 && promo(s, q.getKey()).eventId == e.id) {
                        code = q.getKey();
                    }
                }
                if (code != null && inEvent(e, id) && !bought.contains(id) && !order.photoIds.contains(id)) {
                    mine.put(code, mine.get(code) - 1);
                    order.photoIds.add(id);
                    accepted.add(id);
                } else {
                    rejected.add(id);
                }
            }
            if (!order.photoIds.isEmpty()) {
                addOrder(s, order);
            }
            JsonObject result = new JsonObject();
            result.add("Accepted", accepted);
            result.add("Rejected", rejected);
            return Reply.ok(accepted.size() + " photos are yours.", result);
        });

        server.route("orders/AddDigitalOrder", req -> {
            User u = s.user(req.lng("fbId"));
            Event e = s.memberEvent(req.integer("eventID"), u);
            String storeOrderId = req.str("storeOrderID");
            if (storeOrderId == null || storeOrderId.isEmpty()) {
                return Reply.fail(402, "The payment could not be verified.");
            }
            for (Order o : s.orders) {
                if (storeOrderId.equals(o.storeOrderId)) {
                    return Reply.fail(409, "This purchase has already been used.");
                }
            }
            Order order = new Order(s.nextOrderId, u.fbid, e.id);
            for (Integer id : ids(req.str("photoIDs"))) {
                if (!inEvent(e, id)) {
                    return Reply.fail(400, "Photo " + id + " is not in this event.");
                }
                order.photoIds.add(id);
            }
            order.type = req.integer("orderType") == null ? 2 : req.integer("orderType");
            order.total = req.str("totalPrice") == null ? 0 : Double.parseDouble(req.str("totalPrice"));
            order.countryCode = req.str("countryCode");
            order.countrySymbol = req.str("countrySymbol");
            order.storeOrderId = storeOrderId;
            addOrder(s, order);
            return Reply.ok("Your order has been received.", null);
        });

        server.route("orders/GetOrderedPhotoList", req -> {
            User u = s.user(req.lng("fbID"));
            JsonArray list = new JsonArray();
            for (Order o : newestFirst(s, u)) {
                for (Integer id : o.photoIds) {
                    Event e = s.events.get(o.eventId);
                    for (Photo p : e == null ? new ArrayList<Photo>() : e.photos) {
                        if (p.id == id) {
                            JsonObject item = new JsonObject();
                            item.addProperty("PhotoID", id);
                            item.addProperty("OrderID", o.id);
                            item.addProperty("PhotoUrl", s.url(p.file));
                            list.add(item);
                        }
                    }
                }
            }
            return Reply.ok(list);
        });

        server.route("orders/GetUsersOrders", req -> {
            User u = s.user(req.lng("fbID"));
            JsonArray list = new JsonArray();
            for (Order o : newestFirst(s, u)) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", o.id);
                item.addProperty("UserID", o.userId);
                item.addProperty("EventID", o.eventId);
                item.addProperty("OrderDate", o.date);
                item.addProperty("OrderType", o.type);
                item.addProperty("PayStatus", 1);
                item.addProperty("TotalPrice", o.total);
                item.addProperty("CountryCode", o.countryCode);
                item.addProperty("CountrySymbol", o.countrySymbol);
                item.addProperty("isDelete", false);
                list.add(item);
            }
            return Reply.ok(list);
        });
    }

    private static void addOrder(Store s, Order order) {
        s.nextOrderId++;
        s.orders.add(order);
        s.notify(order.userId, "Your order #" + order.id + " is ready: " + order.photoIds.size() + " photos.", null, null, 3);
    }

    private static List<Order> newestFirst(Store s, User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders) {
            if (o.userId == u.fbid) {
                list.add(0, o);
            }
        }
        return list;
    }

    private static boolean inEvent(Event e, int id) {
        for (Photo p : e.photos) {
            if (p.id == id) {
                return true;
            }
        }
        return false;
    }

    private static List<Integer> ids(String photoIds) {
        List<Integer> ids = new ArrayList<>();
        for (String id : (photoIds == null ? "" : photoIds).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.valueOf(id.trim()));
            }
        }
        return ids;
    }

    private static Promo promo(Store s, int id) {
        for (Promo p : s.promos) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject promoJson(Store s, Promo p, int quota) {
        Event e = s.events.get(p.eventId);
        JsonObject o = new JsonObject();
        o.addProperty("ID", p.id);
        o.addProperty("Code", p.code);
        o.addProperty("EventID", p.eventId);
        o.addProperty("EventTitle", e == null ? null : e.title);
        o.addProperty("Quota", quota);
        o.addProperty("AutoPurchaseSelf", p.autoPurchaseSelf);
        return o;
    }
}
