// Portal replacement: priests, provinces, parishes and institutions, departed priests, family directory,
// congregations, associates, present and former parish priests, seminarians (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

class PriestsActions {

    static void register(Portal portal) {
        portal.on("PriestList", request -> {
            JsonArray priests = new JsonArray();
            for (JsonObject priest : portal.where("priests", "diocese_id", diocese(portal, request))) {
                priests.add(pick(portal, priest, "name", "priest_photo", "profile", "phone", "email", "diocese_name"));
            }
            JsonObject answer = new JsonObject();
            answer.add("priests", priests);
            return answer;
        });
        portal.on("Departed", request -> {
            JsonArray departed = new JsonArray();
            for (JsonObject priest : portal.where("departed", "diocese_id", diocese(portal, request))) {
                departed.add(pick(portal, priest, "name", "priest_photo", "diocese_name", "obituary"));
            }
            JsonObject answer = new JsonObject();
            answer.add("departed", departed);
            return answer;
        });
        portal.on("ProvinceList", request -> provinces(portal));
        portal.on("ParishList", request -> places(portal, diocese(portal, request), "parish"));
        portal.on("DiocesanInstitutions", request -> places(portal, diocese(portal, request), "institution"));
        portal.on("FamilyDirectory", request -> {
            JsonArray families = new JsonArray();
            for (JsonObject family : portal.where("families", "parish_id", request.get("parish_id"))) {
                families.add(pick(portal, family, "name", "first_name", "native_parish", "pres_email", "pres_phone", "family_photo"));
            }
            return families.size() == 0 ? "null" : families;
        });
        portal.on("Congregations", request -> {
            Map<String, JsonArray> homes = new LinkedHashMap<>();
            for (JsonObject religious : portal.where("religious", "diocese_id", diocese(portal, request))) {
                homes.computeIfAbsent(religious.get("c_home").getAsString(), k -> new JsonArray())
                        .add(pick(portal, religious, "m_name", "m_desig", "m_email", "m_phone", "c_code", "c_home", "c_photo"));
            }
            JsonObject answer = new JsonObject();
            homes.forEach(answer::add);
            return answer;
        });
        portal.on("Associates", request -> {
            JsonArray associates = new JsonArray();
            for (JsonObject associate : portal.where("associates", "diocese_id", diocese(portal, request))) {
                associates.add(pick(portal, associate, "name", "designation", "email", "phone", "c_code", "photo"));
            }
            JsonObject answer = new JsonObject();
            answer.add("associates", associates);
            return associates.size() == 0 ? "null" : answer;
        });
        portal.on("PresentFormerParishPriests", request -> presentFormer(portal, request));
        portal.on("SeminariansList", request -> {
            Map<String, JsonArray> seminaries = new LinkedHashMap<>();
            for (JsonObject seminarian : portal.where("seminarians", "diocese_id", diocese(portal, request))) {
                JsonObject row = new JsonObject();
                row.add("title", seminarian.get("name"));
                row.add("desig_title", seminarian.get("year"));
                row.add("m_phone", seminarian.get("phone"));
                row.add("m_email", seminarian.get("email"));
                seminaries.computeIfAbsent(seminarian.get("seminary").getAsString(), k -> new JsonArray()).add(row);
            }
            JsonObject answer = new JsonObject();
            seminaries.forEach(answer::add);
            return seminaries.isEmpty() ? "null" : answer;
        });
    }

    /** The diocese asked, else the diocese of the user asking. */
    private static String diocese(Portal portal, Portal.Request request) {
        String id = request.get("diocese_id");
        JsonObject user = portal.first("users", "username", request.get("username"));
        return id != null ? id : user == null ? null : user.get("diocese_id").getAsString();
    }

    /** A copy of the record's fields that are named, with portal paths as full URLs. */
    private static JsonObject pick(Portal portal, JsonObject record, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            JsonElement value = record.has(key) ? record.get(key) : JsonNull.INSTANCE;
            copy.add(key, key.endsWith("photo") && !value.isJsonNull() ? new JsonPrimitive(portal.absolute(value.getAsString())) : value);
        }
        return copy;
    }

    /** Priests placed somewhere, as member rows of a province, a parish or an institution. */
    private static JsonObject members(Portal portal, String field, String value, String role) {
        JsonArray present = new JsonArray();
        for (JsonObject priest : portal.where("priests", field, value)) {
            if (priest.has(role)) {
                JsonObject member = pick(portal, priest, "priest_photo", "phone", "c_code", "email");
                member.add("priest_name", priest.get("name"));
                member.add("designation", priest.get(role));
                present.add(member);
            }
        }
        JsonObject lists = new JsonObject();
        lists.add("present", present);
        return lists;
    }

    private static JsonObject provinces(Portal portal) {
        JsonObject answer = new JsonObject();
        for (JsonElement element : portal.table("provinces")) {
            JsonObject province = element.getAsJsonObject();
            JsonArray offices = new JsonArray();
            if (province.has("diocese_id")) {
                JsonObject office = pick(portal, province, "diocese_id", "address", "off_email", "off_phone", "g_map", "p_website");
                office.add("lists", members(portal, "diocese_id", province.get("diocese_id").getAsString(), "province_role"));
                offices.add(office);
            }
            answer.add(province.get("title").getAsString(), offices);
        }
        return answer;
    }

    private static JsonObject places(Portal portal, String diocese, String kind) {
        JsonObject answer = new JsonObject();
        for (JsonObject place : portal.where("parishes", "diocese_id", diocese)) {
            if (!kind.equals(place.get("kind").getAsString())) {
                continue;
            }
            JsonObject office = pick(portal, place, "parish_id", "diocese_id", "parish_name", "diocese_name", "location",
                    "address", "off_email", "off_phone", "g_map", "p_website");
            office.add("lists", members(portal, "place_id", place.get("place_id").getAsString(), "designation"));
            JsonArray offices = new JsonArray();
            offices.add(office);
            answer.add(place.get("parish_name").getAsString(), offices);
        }
        return answer;
    }

    /** The parish priests of the user's parish: those still there first, then the former ones. */
    private static JsonObject presentFormer(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        String parishId = request.get("parish_id", user == null ? null : user.get("parish_id").getAsString());
        JsonObject parish = portal.first("parishes", "parish_id", parishId);
        JsonArray present = new JsonArray();
        JsonArray former = new JsonArray();
        for (JsonObject priest : portal.where("parishPriests", "parish_id", parishId)) {
            JsonObject row = pick(portal, priest, "priest_name", "designation", "priest_photo", "from_date", "to_date",
                    "phone", "priest_profile", "email", "status");
            (priest.get("to_date").getAsString().isEmpty() ? present : former).add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title1", parish == null ? "" : parish.get("parish_name").getAsString());
        if (present.size() + former.size() > 0) {
            answer.add("Present Parish Priest", present);
            answer.add("Former Parish Priests", former);
        }
        return answer;
    }
}
