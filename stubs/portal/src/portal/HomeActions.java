// Portal replacement: the home screen's profile settings, contact details and password change (see Portal.java).
package portal;

import com.google.gson.JsonObject;

class HomeActions {

    static void register(Portal portal) {
        portal.on("UserProfileView", request -> {
            JsonObject user = portal.user(request.get("username"), request.get("password"));
            if (user == null) {
                return "null";
            }
            JsonObject diocese = portal.first("dioceses", "diocese_id", user.get("diocese_id").getAsString());
            JsonObject profile = user.deepCopy();
            profile.remove("password");
            profile.addProperty("diocese_name", diocese.get("diocese_name").getAsString());
            profile.addProperty("gcp_key", diocese.get("gcp_key").getAsString());
            profile.addProperty("app_image", portal.absolute(diocese.get("app_image").getAsString()));
            if (user.has("photo")) {
                profile.addProperty("photo", portal.absolute(user.get("photo").getAsString()));
            }
            return profile;
        });
        portal.on("Contact", request -> {
            JsonObject user = portal.user(request.get("username"), request.get("password"));
            if (user == null) {
                return "null";
            }
            JsonObject diocese = portal.first("dioceses", "diocese_id", user.get("diocese_id").getAsString());
            JsonObject office = portal.first("parishOffices", "parish_id", user.get("parish_id").getAsString());
            JsonObject contact = new JsonObject();
            contact.add("parish_phone", office == null ? null : office.get("phone"));
            contact.add("parish_email", office == null ? null : office.get("email"));
            contact.add("diocese_phone", diocese.get("phone"));
            contact.add("diocese_email", diocese.get("email"));
            return contact;
        });
        // the app names priests by their priest id here
        portal.on("ChangePassword", request -> {
            String id = request.get("username");
            JsonObject user = portal.first("users", "username", id);
            if (user == null) {
                user = portal.first("users", "priest_id", id);
            }
            if (user == null) {
                return Portal.status("Unknown user");
            }
            if (!user.get("password").getAsString().equals(request.field("old_password"))) {
                return Portal.status("Old password is incorrect");
            }
            user.addProperty("password", request.field("password"));
            return Portal.status("Password changed successfully");
        });
    }
}
