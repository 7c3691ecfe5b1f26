// Portal replacement: the user's profile and members (view, edit, photo upload and removal) and the
// family groups with their member families and circulars (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class ProfileActions {

    static void register(Portal portal) {
        portal.on("UserProfileSubmit", request -> {
            JsonObject member = member(portal, request);
            if (member == null) {
                return refusal(portal, request);
            }
            JsonObject body = request.body.getAsJsonObject();
            member.add("email", body.get("email"));
            member.add("phone", body.get("phone"));
            if (body.has("photo")) {
                JsonObject photo = new JsonObject();
                photo.addProperty("data", body.get("photo").getAsString());
                photo = portal.insert("photos", photo);
                member.addProperty("photo", "/mapps/json.php?action=UserPhoto&id=" + photo.get("id").getAsString());
            }
            return Portal.status("Profile updated successfully");
        });
        portal.on("UserPhotoDelete", request -> {
            JsonObject member = member(portal, request);
            if (member == null) {
                return refusal(portal, request);
            }
            member.addProperty("photo", "");
            return Portal.status("Photo removed successfully");
        });
        portal.on("UserPhoto", request -> {
            JsonObject photo = portal.first("photos", "id", request.get("id"));
            return photo == null ? "null" : Base64.getMimeDecoder().decode(photo.get("data").getAsString());
        });
        portal.on("FFamilyGroups", request -> groups(portal, request));
        portal.on("FFamilyGroupsMember", request -> ofGroup(portal, request, "groupFamilies",
                "name", "pres_phone", "pres_email", "family_photo"));
        portal.on("FFamilyGroupsCircular", request -> ofGroup(portal, request, "groupCirculars",
                "title", "date", "document"));
    }

    /** The login's members, each as MemberModel reads it: the "members" of its profile (UserProfileView). */
    static JsonArray members(Portal portal, String username) {
        JsonArray answer = new JsonArray();
        for (JsonObject member : portal.where("members", "username", username)) {
            JsonObject item = member.deepCopy();
            item.addProperty("photo", portal.absolute(member.get("photo").getAsString()));
            answer.add(item);
        }
        return answer;
    }

    /** The member a submission names (its username and whichever ids it sends), for a login that holds. */
    private static JsonObject member(Portal portal, Portal.Request request) {
        if (portal.user(request.get("username"), request.get("password")) == null || request.body == null) {
            return null;
        }
        JsonObject body = request.body.getAsJsonObject();
        String username = body.has("username") ? body.get("username").getAsString() : null;
        for (JsonObject member : portal.where("members", "username", username)) {
            boolean same = username.equals(request.get("username"));
            for (String key : new String[]{"member_id", "congre_mem_id", "id"}) {
                if (body.has(key) && !(member.has(key) && body.get(key).getAsString().equals(member.get(key).getAsString()))) {
                    same = false;
                }
            }
            if (same) {
                return member;
            }
        }
        return null;
    }

    private static JsonArray refusal(Portal portal, Portal.Request request) {
        if (portal.user(request.get("username"), request.get("password")) == null) {
            return Portal.status("Invalid username or password");
        }
        return Portal.status("No such member");
    }

    /** The family groups of the user's parish, keyed by name, each with its representatives. */
    private static Object groups(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        if (user == null) {
            return "null";
        }
        JsonObject answer = new JsonObject();
        for (JsonObject group : portal.where("familyGroups", "parish_id", user.get("parish_id").getAsString())) {
            JsonObject item = new JsonObject();
            item.addProperty("sub_cat_id", group.get("sub_cat_id").getAsString());
            item.addProperty("patron_photo", portal.absolute(group.get("patron_photo").getAsString()));
            item.addProperty("login", group.get("login").getAsString());
            item.addProperty("username", request.get("username"));
            JsonArray reps = new JsonArray();
            for (JsonElement rep : group.getAsJsonArray("rep")) {
                JsonObject copy = rep.getAsJsonObject().deepCopy();
                copy.addProperty("photo", portal.absolute(copy.get("photo").getAsString()));
                reps.add(copy);
            }
            item.add("rep", reps);
            JsonArray entry = new JsonArray();
            entry.add(item);
            answer.add(group.get("name").getAsString(), entry);
        }
        return answer.size() == 0 ? "null" : answer;
    }

    /** A group's records of a collection as {sub_cat_id: [...]}, for the user's username and password. */
    private static Object ofGroup(Portal portal, Portal.Request request, String table, String... keys) {
        if (portal.user(request.get("username"), request.get("pwd")) == null) {
            return Portal.status("Invalid username or password");
        }
        String id = request.get("sub_cat_id");
        JsonArray list = new JsonArray();
        for (JsonObject record : portal.where(table, "sub_cat_id", id)) {
            JsonObject item = new JsonObject();
            for (String key : keys) {
                item.addProperty(key, portal.absolute(record.get(key).getAsString()));
            }
            list.add(item);
        }
        if (list.size() == 0) {
            return "null";
        }
        JsonObject answer = new JsonObject();
        answer.add(id, list);
        return answer;
    }
}
