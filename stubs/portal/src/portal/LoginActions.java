// Portal replacement: login, login banner and password recovery (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers handlers that answer from the portal's stored tables: a login banner with its values
 * made full URLs, a login returning the user's fields plus the tiles whose kinds include the
 * username's first letter, home banners and news, and a password recovery that only looks the
 * e-mail up in users and answers with a status, sending nothing.
 */
class LoginActions {

    static void register(Portal portal) {
        portal.on("LoginBanner", request -> banner(portal));
        portal.on("login", request -> login(portal, request));
        portal.on("RecoverPassword", request -> {
            String email = request.field("email");
            if (email == null || portal.first("users", "email", email) == null) {
                return Portal.status("This e-mail id is not registered.");
            }
            return Portal.status("Your password has been sent to " + email);
        });
    }

    private static JsonArray banner(Portal portal) {
        JsonObject banner = portal.table("loginBanner").get(0).getAsJsonObject().deepCopy();
        for (String key : banner.keySet()) {
            banner.addProperty(key, portal.absolute(banner.get(key).getAsString()));
        }
        JsonArray answer = new JsonArray();
        answer.add(banner);
        return answer;
    }

    private static JsonObject login(Portal portal, Portal.Request request) {
        JsonObject user = portal.user(request.get("username"), request.get("password"));
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.add("username", null);
            answer.addProperty("status", "Invalid username or password");
            return answer;
        }
        for (String key : new String[]{"username", "name", "email", "priest_desig", "priest_name",
                "family_group_name", "family_name", "location", "priest_id", "incharge"}) {
            answer.add(key, user.get(key));
        }
        String kind = user.get("username").getAsString().substring(0, 1);
        JsonArray navigation = new JsonArray();
        for (JsonElement element : portal.table("tiles")) {
            JsonObject tile = element.getAsJsonObject();
            if (!tile.get("kinds").getAsString().contains(kind)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", tile.get("title").getAsString());
            item.addProperty("image", portal.absolute(tile.get("image").getAsString()));
            item.addProperty("url", portal.absolute(tile.get("url").getAsString()));
            for (String key : new String[]{"display_menu", "addbtn", "count"}) {
                if (tile.has(key)) {
                    item.add(key, tile.get(key));
                }
            }
            navigation.add(item);
        }
        answer.add("navigation", navigation);
        JsonArray banners = new JsonArray();
        for (JsonElement element : portal.table("homeBanners")) {
            JsonObject banner = new JsonObject();
            banner.addProperty("banner", portal.absolute(element.getAsJsonObject().get("banner").getAsString()));
            banners.add(banner);
        }
        answer.add("banner", banners.size() == 0 ? null : banners);
        JsonArray news = new JsonArray();
        for (JsonElement element : portal.table("homeNews")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("thumimg", portal.absolute(item.get("thumimg").getAsString()));
            item.addProperty("detail_url", portal.absolute(item.get("detail_url").getAsString()));
            news.add(item);
        }
        answer.add("news", news.size() == 0 ? null : news);
        return answer;
    }
}
