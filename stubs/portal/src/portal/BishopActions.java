// Portal replacement: the bishop's programme for a day and the daily calendar (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static portal.Portal.day;
import static portal.Portal.text;

/**
 * Registers two Portal actions that answer in JSON for the requesting user and the requested day,
 * and throws IllegalArgumentException for an unknown username. BishopProgramme lists the
 * confirmed, unarchived appointments covering that day whose owner is a Bishop of the user's
 * diocese. Appointments whose cat is not 1 keep only the bishop, dates and times and show as
 * Engaged. A bishop also gets a Manage Appointments link first. DailyCalendar adds house, personal
 * and province entries that ListsActions.fallsOn places on the day, plus that day's council
 * meetings, and wraps each list in a one-element array.
 */
class BishopActions {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH);

    static void register(Portal portal) {
        portal.on("BishopProgramme", request -> programme(portal, request));
        portal.on("DailyCalendar", request -> daily(portal, request));
    }

    /** A date as the app sends it (dd-MM-yyyy) or as the records keep it (d-M-yyyy); null if none. */
    private static JsonObject user(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        if (user == null) {
            throw new IllegalArgumentException("unknown username " + request.get("username"));
        }
        return user;
    }

    /** The confirmed appointments of the bishop of the user's diocese on the day asked, as the programme shows them. */
    private static JsonArray rows(Portal portal, JsonObject user, LocalDate date) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : portal.table("appointments")) {
            JsonObject record = element.getAsJsonObject();
            JsonObject bishop = portal.first("users", "username", text(record, "owner"));
            LocalDate from = day(text(record, "f_date"));
            LocalDate to = day(text(record, "t_date"));
            if (bishop == null || !text(bishop, "priest_desig").equals("Bishop")
                    || !text(bishop, "diocese_id").equals(text(user, "diocese_id"))
                    || from == null || date.isBefore(from) || date.isAfter(to == null ? from : to)
                    || !text(record, "status").equals("Confirmed") || text(record, "archived").equals("1")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("bishop", text(bishop, "priest_name"));
            row.addProperty("date", text(record, "f_date"));
            row.addProperty("full_date", FULL.format(from));
            row.addProperty("from", (text(record, "f_date") + " " + text(record, "start_time") + " " + text(record, "seap")).trim());
            row.addProperty("to", (text(record, "t_date") + " " + text(record, "end_time") + " " + text(record, "eeap")).trim());
            boolean open = text(record, "cat").equals("1");
            // a private appointment shows only that the bishop is engaged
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
        // the bishop manages his appointments from his programme
        if (text(user, "priest_desig").equals("Bishop")) {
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
        answer.add("House Calendar", wrap(entries(portal, "parish", text(user, "parish_id"), date)));
        answer.add("Personal Calendar", wrap(entries(portal, "personal", text(user, "username"), date)));
        answer.add("Provincial Programmes", wrap(rows(portal, user, date)));
        answer.add("Province Calendar", wrap(entries(portal, "pastoral", text(user, "diocese_id"), date)));
        JsonArray meetings = new JsonArray();
        for (JsonObject record : portal.where("councilMeetings", "diocese_id", text(user, "diocese_id"))) {
            if (date.equals(day(text(record, "f_date")))) {
                meetings.add(record);
            }
        }
        answer.add("Council Meeting", wrap(meetings));
        return answer;
    }

    /** The entries of one calendar (ListsActions keeps them) that fall on the day. */
    private static JsonArray entries(Portal portal, String kind, String owner, LocalDate date) {
        JsonArray found = new JsonArray();
        for (JsonObject record : portal.where("calendarEntries", "owner", owner)) {
            if (!text(record, "kind").equals(kind) || !ListsActions.fallsOn(record, date)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("title", text(record, "title"));
            entry.addProperty("desc", text(record, "text"));
            entry.addProperty("f_date", SHOWN.format(date));
            entry.addProperty("date", SHOWN.format(date));
            boolean allDay = text(record, "start_time").equals("00:00:00");
            entry.addProperty("start_time", allDay ? "" : ListsActions.shownTime(text(record, "start_time")));
            entry.addProperty("end_time", allDay ? "" : ListsActions.shownTime(text(record, "end_time")));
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
