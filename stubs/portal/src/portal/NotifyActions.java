// Portal replacement: notifications (alerts) with their documents, and event registration (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers handlers for alerts and event registration on the portal's stored tables. A user sees
 * the alerts of their diocese whose kinds include the username's first letter and whose parish_id
 * is absent, empty or the user's own; the notification list and the HTML management page both use
 * that filter. Events are listed per diocese, with free seats computed as the seats field minus
 * the registrations for that event. Submitting removes the given parish's registrations for the
 * event and inserts one per listed user id, after checking that the other parishes' registrations
 * plus the list fit within the seats. Several handlers answer with the string "null" instead of an
 * empty result.
 */
class NotifyActions {

    static void register(Portal portal) {
        portal.on("Notifications", request -> notifications(portal, request));
        portal.on("ManageNotifications", request -> manage(portal, request));
        portal.on("AlertDocument", request -> documents(portal, request.get("alert_id")));
        portal.on("EventRegistrationPriest", request -> events(portal, request.get("username")));
        portal.on("GroupsMemberListPriest", request -> members(portal, request));
        portal.on("EventRegistrationSubmitPriest", request -> submit(portal, request));
    }

    /** The alerts a user sees: those of the user's kind, for the user's diocese and, when set, parish. */
    private static List<JsonObject> alerts(Portal portal, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        String kind = user.get("username").getAsString().substring(0, 1);
        for (JsonObject alert : portal.where("alerts", "diocese_id", user.get("diocese_id").getAsString())) {
            String parish = alert.has("parish_id") ? alert.get("parish_id").getAsString() : "";
            if (alert.get("kinds").getAsString().contains(kind)
                    && (parish.isEmpty() || parish.equals(user.get("parish_id").getAsString()))) {
                found.add(alert);
            }
        }
        return found;
    }

    private static Object notifications(Portal portal, Portal.Request request) {
        JsonObject user = portal.user(request.get("username"), request.get("pwd"));
        if (user == null || alerts(portal, user).isEmpty()) {
            return "null";
        }
        JsonArray data = new JsonArray();
        for (JsonObject alert : alerts(portal, user)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "title", "msg", "date", "alert_cat"}) {
                item.add(key, alert.get(key));
            }
            item.addProperty("doc_count", portal.where("alertDocuments", "alert_id", alert.get("id").getAsString()).size());
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        if (user.get("username").getAsString().startsWith("P")) {
            answer.addProperty("noti_url", portal.absolute("/mapps/json.php?action=ManageNotifications&username="
                    + user.get("username").getAsString()));
        }
        answer.add("data", data);
        return answer;
    }

    /** The portal's page where a priest manages the notifications. */
    private static String manage(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        StringBuilder page = new StringBuilder("<html><body><h1>Manage notifications</h1><ul>");
        for (JsonObject alert : user == null ? new ArrayList<JsonObject>() : alerts(portal, user)) {
            page.append("<li>").append(alert.get("date").getAsString()).append(": ")
                    .append(alert.get("title").getAsString()).append("</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    /** {"<alert id>": [{title, date, document}]}, or null when the alert has none. */
    private static Object documents(Portal portal, String alertId) {
        JsonArray list = new JsonArray();
        for (JsonObject document : portal.where("alertDocuments", "alert_id", alertId)) {
            JsonObject item = new JsonObject();
            item.add("title", document.get("title"));
            item.add("date", document.get("date"));
            item.addProperty("document", portal.absolute(document.get("document").getAsString()));
            list.add(item);
        }
        if (list.size() == 0) {
            return "null";
        }
        JsonObject answer = new JsonObject();
        answer.add(alertId, list);
        return answer;
    }

    private static List<JsonObject> registrations(Portal portal, String subCatId) {
        return portal.where("eventRegistrations", "sub_cat_id", subCatId);
    }

    /** The open events of the user's diocese, keyed by event id, each a one-element array. */
    private static Object events(Portal portal, String username) {
        JsonObject user = portal.first("users", "username", username);
        if (user == null) {
            return "null";
        }
        JsonObject answer = new JsonObject();
        for (JsonObject event : portal.where("events", "diocese_id", user.get("diocese_id").getAsString())) {
            String id = event.get("sub_cat_id").getAsString();
            List<String> registered = new ArrayList<>();
            for (JsonObject registration : registrations(portal, id)) {
                registered.add(registration.get("user_id").getAsString());
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"sub_cat_id", "group_id", "description", "sub_cat_name", "last_reg_date", "remarks"}) {
                item.add(key, event.get(key));
            }
            item.addProperty("avl_seat", event.has("seats") ? String.valueOf(event.get("seats").getAsInt() - registered.size()) : "");
            item.addProperty("user_id", String.join(",", registered));
            JsonArray docs = new JsonArray();
            for (JsonObject document : portal.where("eventDocuments", "sub_cat_id", id)) {
                JsonObject doc = new JsonObject();
                doc.add("title", document.get("title"));
                doc.addProperty("attach", portal.absolute(document.get("attach").getAsString()));
                docs.add(doc);
            }
            if (docs.size() == 0) {
                item.addProperty("docs", "null");
            } else {
                item.add("docs", docs);
            }
            JsonArray one = new JsonArray();
            one.add(item);
            answer.add(id, one);
        }
        return answer.size() == 0 ? "null" : answer;
    }

    /** The members of the event's group in the user's parish, each with its registration id if registered; "null" when there are none. */
    private static Object members(Portal portal, Portal.Request request) {
        JsonObject user = portal.user(request.get("username"), request.get("pwd"));
        JsonObject event = portal.first("events", "sub_cat_id", request.get("sub_cat_id"));
        if (user == null || event == null) {
            return "null";
        }
        JsonArray answer = new JsonArray();
        for (JsonObject member : portal.where("eventMembers", "group_id", event.get("group_id").getAsString())) {
            if (!member.get("parish_id").getAsString().equals(user.get("parish_id").getAsString())) {
                continue;
            }
            JsonObject item = member.deepCopy();
            item.remove("group_id");
            item.addProperty("registered_id", "");
            for (JsonObject registration : registrations(portal, event.get("sub_cat_id").getAsString())) {
                if (registration.get("user_id").equals(member.get("user_id"))) {
                    item.add("registered_id", registration.get("id"));
                }
            }
            answer.add(item);
        }
        return answer.size() == 0 ? "null" : answer;
    }

    /** Makes the listed members of the parish the event's registered ones from that parish, within the seats. */
    private static JsonArray submit(Portal portal, Portal.Request request) {
        JsonObject event = portal.first("events", "sub_cat_id", request.field("sub_cat_id"));
        String parish = request.field("parish_id");
        if (event == null || parish == null) {
            return Portal.status("Sorry! Registration failed.");
        }
        String listed = request.field("registeration");
        List<String> chosen = listed == null || listed.isEmpty() ? new ArrayList<>() : Arrays.asList(listed.split(","));
        String id = event.get("sub_cat_id").getAsString();
        List<JsonObject> others = new ArrayList<>();
        List<JsonObject> ours = new ArrayList<>();
        for (JsonObject registration : registrations(portal, id)) {
            (parish.equals(registration.get("parish_id").getAsString()) ? ours : others).add(registration);
        }
        if (event.has("seats") && others.size() + chosen.size() > event.get("seats").getAsInt()) {
            return Portal.status("Sorry! Only " + (event.get("seats").getAsInt() - others.size()) + " seats available");
        }
        for (JsonObject registration : ours) {
            portal.remove("eventRegistrations", registration);
        }
        for (String userId : chosen) {
            JsonObject registration = new JsonObject();
            registration.addProperty("sub_cat_id", id);
            registration.addProperty("user_id", userId);
            registration.addProperty("parish_id", parish);
            portal.insert("eventRegistrations", registration);
        }
        return Portal.status("Registration updated successfully");
    }
}
