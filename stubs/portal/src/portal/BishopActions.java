// Portal replacement: the bishop's programme for a day and the daily calendar (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class BishopActions {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH);

    static void register(Portal portal) {
        portal.on("BishopProgramme", request -> programme(portal, request));
        portal.on("DailyCalendar", request -> daily(portal, request));
    }

    /** A date as the app sends it (dd-MM-yyyy) or as the records keep it (d-M-yyyy); null if none. */
    static LocalDate day(String text) {
        try {
            return text == null || text.isEmpty() ? null : LocalDate.parse(text.trim(), DAY);
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject user(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        if (user == null) {
            throw new IllegalArgumentException("unknown username " + request.get("username"));
        }
        return user;
    }

    /** The bishop's appointments of the user's diocese on the day asked, as the programme shows them. */
    private static JsonArray rows(Portal portal, JsonObject user, LocalDate date) {
        JsonArray rows = new JsonArray();
        for (JsonObject record : portal.where("appointments", "diocese_id", text(user, "diocese_id"))) {
            LocalDate from = day(text(record, "f_date"));
            LocalDate to = day(text(record, "t_date"));
            if (from == null || date.isBefore(from) || date.isAfter(to == null ? from : to)
                    || !text(record, "status").equalsIgnoreCase("Confirmed")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("bishop", text(record, "bishop"));
            row.addProperty("date", text(record, "f_date"));
            row.addProperty("full_date", FULL.format(from));
            row.addProperty("from", text(record, "f_date") + " " + text(record, "start_time"));
            row.addProperty("to", text(record, "t_date") + " " + text(record, "end_time"));
            boolean open = text(record, "cat").equals("1");
            // a private appointment is shown as the bishop being engaged, with no details
            row.addProperty("type", open ? "Public" : "Engaged");
            row.addProperty("title", open ? text(record, "title") : "Engaged");
            row.addProperty("status", open ? text(record, "status") : "");
            for (String[] key : new String[][]{{"location", "location"}, {"contact_person", "c_person"},
                    {"contact_person_email", "c_email"}, {"contact_person_phone", "c_phone"},
                    {"notes", "text"}, {"remarks", "remarks"}}) {
                row.addProperty(key[0], open ? text(record, key[1]) : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray programme(Portal portal, Portal.Request request) {
        JsonObject user = user(portal, request);
        JsonArray answer = new JsonArray();
        // priests manage the appointment requests
        if (text(user, "username").startsWith("P")) {
            JsonObject appointment = new JsonObject();
            appointment.addProperty("url", portal.absolute("/mapps/json.php?action=Appointments&username="
                    + text(user, "username")));
            appointment.addProperty("title", "Manage Appointments");
            JsonObject control = new JsonObject();
            control.add("appointment", appointment);
            answer.add(control);
        }
        answer.addAll(rows(portal, user, day(request.get("date"))));
        return answer;
    }

    /** Each of the user's calendars for the day: {"title": [[entry, ...]]}; a day with none is [[]]. */
    private static JsonObject daily(Portal portal, Portal.Request request) {
        JsonObject user = user(portal, request);
        LocalDate date = day(request.get("date"));
        JsonObject answer = new JsonObject();
        answer.add("House Calendar", wrap(entries(portal, "parishCalendar", "parish_id", text(user, "parish_id"), date)));
        answer.add("Personal Calendar", wrap(entries(portal, "personalCalendar", "user_name", text(user, "username"), date)));
        answer.add("Provincial Programmes", wrap(rows(portal, user, date)));
        answer.add("Province Calendar", wrap(entries(portal, "pastoralCalendar", "diocese_id", text(user, "diocese_id"), date)));
        JsonArray meetings = new JsonArray();
        for (JsonObject record : portal.where("councilMeetings", "diocese_id", text(user, "diocese_id"))) {
            if (date.equals(day(text(record, "f_date")))) {
                meetings.add(record);
            }
        }
        answer.add("Council Meeting", wrap(meetings));
        return answer;
    }

    private static JsonArray entries(Portal portal, String table, String field, String value, LocalDate date) {
        JsonArray found = new JsonArray();
        for (JsonObject record : portal.where(table, field, value)) {
            LocalDate from = LocalDate.of(Integer.parseInt(text(record, "y")), Integer.parseInt(text(record, "m")),
                    Integer.parseInt(text(record, "d")));
            LocalDate to = text(record, "toyear").isEmpty() ? from : LocalDate.of(Integer.parseInt(text(record, "toyear")),
                    Integer.parseInt(text(record, "tomonth")), Integer.parseInt(text(record, "today")));
            if (date.isBefore(from) || date.isAfter(to)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("title", text(record, "title"));
            entry.addProperty("desc", text(record, "text"));
            entry.addProperty("f_date", DAY.format(from));
            entry.addProperty("start_time", text(record, "start_time"));
            entry.addProperty("date", DAY.format(to));
            entry.addProperty("end_time", text(record, "end_time"));
            found.add(entry);
        }
        return found;
    }

    private static JsonArray wrap(JsonArray entries) {
        JsonArray wrapped = new JsonArray();
        wrapped.add(entries);
        return wrapped;
    }
}
