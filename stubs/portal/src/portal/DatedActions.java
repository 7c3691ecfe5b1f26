// Portal replacement: the dated lists of people (birthdays and feasts, anniversaries, obituary
// announcements, member birthdays) for the date asked, and the jobs, scholarships and schemes (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static portal.Portal.day;

class DatedActions {

    private static final DateTimeFormatter DAY_OF_YEAR = DateTimeFormatter.ofPattern("d-M");

    static void register(Portal portal) {
        portal.on("ReligiousDays", request -> religiousDays(portal, request));
        portal.on("Anniversaries", request -> anniversaries(portal, request));
        portal.on("Obituary", request -> obituary(portal, request));
        portal.on("MemberBirthday", request -> memberBirthday(portal, request));
        portal.on("JobsSchemes", request -> jobs(portal, request));
    }

    /** Religious or seminarians of the user's diocese whose birthday or feast falls on the day: a bare array. */
    private static JsonArray religiousDays(Portal portal, Portal.Request request) {
        JsonArray answer = new JsonArray();
        JsonObject user = portal.first("users", "username", request.get("username"));
        LocalDate day = day(request.get("date"));
        String kind = request.get("day", "birthday");
        if (user == null || day == null) {
            return answer;
        }
        for (JsonObject record : portal.where("religiousDays", "group", request.get("group"))) {
            if (!sameValue(record, user, "diocese_id")) {
                continue;
            }
            String text;
            if (kind.equalsIgnoreCase("feast")) {
                if (!MonthDay.parse(record.get("feast").getAsString(), DAY_OF_YEAR).equals(MonthDay.from(day))) {
                    continue;
                }
                text = "Feast of " + record.get("feast_of").getAsString();
            } else {
                LocalDate born = day(record.get("dob").getAsString());
                if (!MonthDay.from(born).equals(MonthDay.from(day))) {
                    continue;
                }
                text = "Happy " + ordinal(day.getYear() - born.getYear()) + " Birthday";
            }
            JsonObject item = copy(record, "group", "diocese_id", "dob", "feast", "feast_of");
            item.addProperty("c_photo", portal.absolute(record.get("c_photo").getAsString()));
            item.addProperty("text", text);
            item.addProperty("banner", banner(portal, kind));
            answer.add(item);
        }
        return answer;
    }

    /** Weddings, deaths or ordinations of the user's diocese that fell on this day in an earlier year. */
    private static JsonObject anniversaries(Portal portal, Portal.Request request) {
        JsonArray list = new JsonArray();
        JsonObject user = portal.first("users", "username", request.get("username"));
        LocalDate day = day(request.get("date"));
        String kind = request.get("kind", "");
        if (user != null && day != null) {
            for (JsonObject record : portal.where("anniversaries", "kind", kind)) {
                LocalDate then = day(record.get("date").getAsString());
                if (!sameValue(record, user, "diocese_id") || !MonthDay.from(then).equals(MonthDay.from(day))
                        || !then.isBefore(day)) {
                    continue;
                }
                String years = ordinal(day.getYear() - then.getYear());
                JsonObject item = copy(record, "kind", "diocese_id", "date");
                for (String key : new String[]{"photo", "member_photo2"}) {
                    if (record.has(key)) {
                        item.addProperty(key, portal.absolute(record.get(key).getAsString()));
                    }
                }
                if (kind.equals("wedding")) {
                    item.addProperty("text", "Happy " + years + " Wedding Anniversary");
                } else if (kind.equals("ordination")) {
                    item.addProperty("text", years + " Ordination Anniversary");
                    item.addProperty("doo", record.get("date").getAsString());
                } else {
                    item.addProperty("text", years + " Death Anniversary");
                }
                item.addProperty("banner", banner(portal, kind));
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("anniversaries", list);
        return answer;
    }

    /** Deaths in the user's diocese on the day asked. */
    private static JsonObject obituary(Portal portal, Portal.Request request) {
        JsonArray list = new JsonArray();
        JsonObject user = portal.first("users", "username", request.get("username"));
        LocalDate day = day(request.get("date"));
        if (user != null && day != null) {
            for (JsonObject record : portal.where("obituaries", "diocese_id", user.get("diocese_id").getAsString())) {
                if (day.equals(day(record.get("exp_date").getAsString()))) {
                    JsonObject item = copy(record, "diocese_id");
                    item.addProperty("member_photo", portal.absolute(record.get("member_photo").getAsString()));
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("obituary", list);
        return answer;
    }

    /** Members of the user's parish born on this day of the year. */
    private static JsonObject memberBirthday(Portal portal, Portal.Request request) {
        JsonArray list = new JsonArray();
        JsonObject user = portal.first("users", "username", request.get("username"));
        LocalDate day = day(request.get("date"));
        if (user != null && day != null) {
            for (JsonObject record : portal.where("memberBirthdays", "parish_id", user.get("parish_id").getAsString())) {
                if (MonthDay.from(day(record.get("dob").getAsString())).equals(MonthDay.from(day))) {
                    JsonObject item = copy(record, "parish_id");
                    item.addProperty("member_photo", portal.absolute(record.get("member_photo").getAsString()));
                    item.addProperty("banner", banner(portal, "member_birthday"));
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Member Birthday", list);
        return answer;
    }

    /** Jobs, scholarships and schemes of the user's diocese, newest first: a bare array. */
    private static JsonArray jobs(Portal portal, Portal.Request request) {
        JsonArray answer = new JsonArray();
        JsonObject user = portal.first("users", "username", request.get("username"));
        if (user == null) {
            return answer;
        }
        List<JsonObject> found = new ArrayList<>(portal.where("jobsSchemes", "diocese_id", user.get("diocese_id").getAsString()));
        found.sort((a, b) -> day(b.get("news_date").getAsString()).compareTo(day(a.get("news_date").getAsString())));
        for (JsonObject record : found) {
            answer.add(copy(record, "diocese_id"));
        }
        return answer;
    }

    private static boolean sameValue(JsonObject record, JsonObject user, String field) {
        return record.get(field).getAsString().equals(user.get(field).getAsString());
    }

    private static JsonObject copy(JsonObject record, String... drop) {
        JsonObject item = record.deepCopy();
        for (String key : drop) {
            item.remove(key);
        }
        return item;
    }

    private static String banner(Portal portal, String day) {
        JsonObject banner = portal.first("dayBanners", "day", day);
        return banner == null ? "" : portal.absolute(banner.get("banner").getAsString());
    }

    private static String ordinal(int n) {
        String[] ends = {"th", "st", "nd", "rd"};
        int last = n % 10;
        return n + (n % 100 / 10 == 1 || last > 3 ? "th" : ends[last]);
    }
}
