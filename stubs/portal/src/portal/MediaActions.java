// Portal replacement: Holy Mass, homilies, readings, live videos, news, guidelines, services and
// schedules (see Portal.java). Lists answer from the store for the diocese, parish and date asked.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Registers handlers that read the portal's stored collections and build new answer objects or
 * deep copies rather than editing stored records. Most lists filter by the requested diocese_id,
 * drop diocese_id, parish_id and cat, and turn chosen path fields into full URLs through
 * portal.absolute. Mass details match a type and a reading date, answering the string "null" for
 * an unknown type or another diocese. The three calendars share one readings collection split by
 * cat, and services come from the parish of the user named in the request.
 */
class MediaActions {

    static void register(Portal portal) {
        portal.on("HolyMass", request -> massTypes(portal, request));
        portal.on("HolyMassDetails", request -> massDetails(portal, request));
        portal.on("Homilies", request -> list(portal, "homilies", request, "hurl"));
        for (String calendar : new String[]{"LiturgicalCalendar", "DailyPrayers", "LiturgyServices"}) {
            portal.on(calendar, request -> readings(portal, calendar, request));
        }
        portal.on("LiveVideos", request -> list(portal, "liveVideos", request, "url"));
        portal.on("News", request -> list(portal, "news", request, "banner", "url", "thumimg", "detail_url"));
        portal.on("Guidelines", request -> list(portal, "guidelines", request, "attach"));
        portal.on("ServicesSchedules", request -> services(portal, request));
    }

    /** The records of a collection for the diocese asked, without it, with the given paths as full URLs. */
    private static JsonArray list(Portal portal, String table, Portal.Request request, String... paths) {
        JsonArray answer = new JsonArray();
        for (JsonObject record : portal.where(table, "diocese_id", request.get("diocese_id"))) {
            answer.add(copy(portal, record, paths));
        }
        return answer;
    }

    private static JsonObject copy(Portal portal, JsonObject record, String... paths) {
        JsonObject item = record.deepCopy();
        for (String key : new String[]{"diocese_id", "parish_id", "cat"}) {
            item.remove(key);
        }
        for (String path : paths) {
            if (item.has(path) && !item.get(path).isJsonNull()) {
                item.addProperty(path, portal.absolute(item.get(path).getAsString()));
            }
        }
        return item;
    }

    private static JsonObject massTypes(Portal portal, Portal.Request request) {
        JsonArray titles = new JsonArray();
        for (JsonObject type : portal.where("massTypes", "diocese_id", request.get("diocese_id"))) {
            JsonObject title = new JsonObject();
            title.add("id", type.get("id"));
            title.add("title", type.get("title"));
            titles.add(title);
        }
        JsonObject answer = new JsonObject();
        answer.add("title", titles.size() == 0 ? null : titles);
        return answer;
    }

    /** The order of the Mass of a type, and its readings of a date (yyyy-MM-dd); "null" for an unknown type. */
    private static Object massDetails(Portal portal, Portal.Request request) {
        JsonObject type = portal.first("massTypes", "id", request.get("htype_id"));
        String diocese = request.get("diocese_id", "");
        if (type == null || !diocese.isEmpty() && !diocese.equals(type.get("diocese_id").getAsString())) {
            return "null";
        }
        JsonObject answer = new JsonObject();
        answer.add("hmatter", type.get("matter"));
        answer.addProperty("hreading", "");
        for (JsonObject reading : portal.where("massReadings", "htype_id", request.get("htype_id"))) {
            if (reading.get("date").getAsString().equals(request.get("date"))) {
                answer.add("hreading", reading.get("reading"));
            }
        }
        return answer;
    }

    /** The readings or prayers of a calendar; those that carry a date only on that date (dd-MM-yyyy). */
    private static JsonArray readings(Portal portal, String calendar, Portal.Request request) {
        JsonArray answer = new JsonArray();
        for (JsonObject record : portal.where("readings", "cat", calendar)) {
            if (record.has("date") && !record.get("date").getAsString().equals(request.get("date"))) {
                continue;
            }
            if (record.get("diocese_id").getAsString().equals(request.get("diocese_id"))) {
                JsonObject item = copy(portal, record);
                item.remove("date");
                answer.add(item);
            }
        }
        return answer;
    }

    /** The services of the user's parish on a date (dd-MM-yyyy). */
    private static JsonArray services(Portal portal, Portal.Request request) {
        JsonArray answer = new JsonArray();
        JsonObject user = portal.first("users", "username", request.get("username"));
        if (user == null) {
            return answer;
        }
        List<JsonObject> services = portal.where("services", "parish_id", user.get("parish_id").getAsString());
        for (JsonObject service : services) {
            if (service.get("date").getAsString().equals(request.get("date"))) {
                JsonObject item = copy(portal, service, "cal_url");
                item.remove("date");
                for (JsonElement member : item.getAsJsonArray("members_details")) {
                    JsonObject details = member.getAsJsonObject();
                    details.addProperty("membersphoto", portal.absolute(details.get("membersphoto").getAsString()));
                }
                answer.add(item);
            }
        }
        return answer;
    }
}
