// Portal replacement: parish timings, announcements, functionaries, the calendars and their entries,
// and the appointments (see Portal.java).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

class ListsActions {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] WEEK = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final String[] ENTRY_FIELDS = {"title", "text", "d", "m", "y", "today", "tomonth", "toyear",
            "start_time", "end_time", "occurence"};
    private static final String[] APPOINTMENT_FIELDS = {"title", "cat", "location", "locationtype", "c_person", "c_phone",
            "c_email", "text", "remarks", "e_date", "f_date", "t_date", "seap", "eeap"};

    static void register(Portal portal) {
        portal.on("ParishTimings", request -> timings(portal, request));
        portal.on("ParishAnnouncements", request -> {
            JsonObject user = portal.first("users", "username", request.get("username"));
            JsonArray answer = new JsonArray();
            for (JsonObject record : portal.where("announcements", "parish_id", user == null ? null : user.get("parish_id").getAsString())) {
                answer.add(record);
            }
            return answer;
        });
        portal.on("Functionaries", request -> contacts(portal, request, request.get("list")));
        portal.on("HelpAndAdvice", request -> contacts(portal, request, "help"));
        portal.on("/apps/find-login.php", request -> {
            JsonObject user = portal.user(request.get("user_name"), request.get("password1"));
            return user == null ? "<html><body><p>Please log in to the web portal.</p></body></html>"
                    : "<html><body><p>" + user.get("name").getAsString() + ": " + request.get("openfrom") + "</p></body></html>";
        });
        for (String kind : new String[]{"Personal", "Parish", "Pastoral"}) {
            portal.on(kind + "Calendar", request -> calendar(portal, request, kind.toLowerCase()));
            portal.on("View" + kind + "Calendar", request -> {
                JsonObject entry = entry(portal, request.get("cal_id"), kind.toLowerCase());
                return entry == null ? "null" : entry;
            });
            portal.on("Add" + kind + "Calendar", request -> addEntry(portal, request, kind.toLowerCase()));
            portal.on("Edit" + kind + "Calendar", request -> {
                JsonObject entry = entry(portal, request.field("cal_id"), kind.toLowerCase());
                if (entry == null) {
                    return Portal.status("No such calendar entry");
                }
                String refusal = fill(entry, request);
                return Portal.status(refusal != null ? refusal : "Calendar entry updated");
            });
            portal.on("Delete" + kind + "Calendar", request -> {
                JsonObject entry = entry(portal, request.get("cal_id"), kind.toLowerCase());
                return Portal.status(entry != null && portal.remove("calendarEntries", entry)
                        ? "Calendar entry deleted" : "No such calendar entry");
            });
        }
        portal.on("AppointmentCategory", request -> {
            JsonObject answer = new JsonObject();
            answer.add("parish_info", new JsonArray());
            answer.add("institutions", new JsonArray());
            String diocese = request.get("diocese_id", "");
            for (JsonElement element : portal.table("appointmentVenues")) {
                JsonObject venue = element.getAsJsonObject();
                if (diocese.isEmpty() || diocese.equals(venue.get("diocese_id").getAsString())) {
                    JsonObject val = new JsonObject();
                    val.add("val", venue.get("val"));
                    answer.getAsJsonArray(venue.get("kind").getAsString()).add(val);
                }
            }
            return answer;
        });
        portal.on("Appointments", request -> appointments(portal, request.get("username")));
        portal.on("AppointmentStatus", request -> {
            JsonObject appointment = portal.first("appointments", "id", request.get("id"));
            if (appointment == null) {
                return Portal.status("No such appointment");
            }
            appointment.addProperty("status", request.get("status"));
            return Portal.status("Appointment " + request.get("status").toLowerCase());
        });
        portal.on("AppointmentArchive", request -> {
            JsonObject appointment = portal.first("appointments", "id", request.get("id"));
            if (appointment == null) {
                return Portal.status("No such appointment");
            }
            appointment.addProperty("archived", "1");
            return Portal.status("Appointment archived");
        });
        portal.on("AppointmentDelete", request -> Portal.status(
                portal.remove("appointments", portal.first("appointments", "id", request.get("id")))
                        ? "Appointment deleted" : "No such appointment"));
        portal.on("AppointmentView", request -> {
            JsonObject appointment = portal.first("appointments", "id", request.get("id"));
            JsonArray answer = new JsonArray();
            if (appointment != null) {
                JsonObject shown = new JsonObject();
                for (String field : APPOINTMENT_FIELDS) {
                    shown.add(field, appointment.get(field));
                }
                // an empty time is answered as the text "null", which the edit form reads as none
                for (String time : new String[]{"start_time", "end_time"}) {
                    shown.addProperty(time, appointment.get(time).isJsonNull() ? "null" : appointment.get(time).getAsString());
                }
                answer.add(shown);
            }
            return answer;
        });
        portal.on("AppointmentAdd", request -> {
            JsonObject appointment = new JsonObject();
            String refusal = fillAppointment(appointment, request);
            if (refusal != null) {
                return Portal.status(refusal);
            }
            appointment.addProperty("owner", request.get("username"));
            appointment.addProperty("status", "Pending");
            appointment.addProperty("archived", "0");
            portal.insert("appointments", appointment);
            return Portal.status("Appointment saved");
        });
        portal.on("AppointmentEdit", request -> {
            JsonObject appointment = portal.first("appointments", "id", request.get("id"));
            if (appointment == null) {
                return Portal.status("No such appointment");
            }
            JsonObject changed = appointment.deepCopy();
            String refusal = fillAppointment(changed, request);
            if (refusal != null) {
                return Portal.status(refusal);
            }
            for (String key : changed.keySet()) {
                appointment.add(key, changed.get(key));
            }
            return Portal.status("Appointment updated");
        });
    }

    // { "<parish>": { "Sunday": [..], .., "Saturday": [..] }, .. }: the user's own parish first
    private static JsonObject timings(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        String own = user == null ? "" : user.get("parish_id").getAsString();
        JsonObject answer = new JsonObject();
        JsonObject ownParish = portal.first("timingParishes", "parish_id", own);
        if (ownParish != null) {
            answer.add(ownParish.get("name").getAsString(), week(portal, ownParish));
        }
        for (JsonElement element : portal.table("timingParishes")) {
            JsonObject parish = element.getAsJsonObject();
            if (parish != ownParish) {
                answer.add(parish.get("name").getAsString(), week(portal, parish));
            }
        }
        return answer;
    }

    private static JsonObject week(Portal portal, JsonObject parish) {
        JsonObject week = new JsonObject();
        for (String day : WEEK) {
            week.add(day, new JsonArray());
        }
        for (JsonObject timing : portal.where("parishTimings", "parish_id", parish.get("parish_id").getAsString())) {
            JsonObject item = new JsonObject();
            item.add("title", timing.get("title"));
            item.add("time", timing.get("time"));
            item.add("map", parish.get("map"));
            week.getAsJsonArray(timing.get("day").getAsString()).add(item);
        }
        return week;
    }

    // { "<group>": [ rows ], .. } in the order the groups first appear; nothing at all when there are none
    private static Object contacts(Portal portal, Portal.Request request, String list) {
        JsonObject user = portal.first("users", "username", request.get("username"));
        if (user == null) {
            return "";
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject contact : portal.where("contacts", "list", list)) {
            String scope = contact.has("parish_id") ? "parish_id" : "diocese_id";
            if (contact.get(scope).getAsString().equals(user.get(scope).getAsString())) {
                JsonObject row = contact.deepCopy();
                for (String photo : new String[]{"pfun_photo", "dfun_photo", "help_photo"}) {
                    if (row.has(photo)) {
                        row.addProperty(photo, portal.absolute(row.get(photo).getAsString()));
                    }
                }
                groups.computeIfAbsent(row.remove("group").getAsString(), k -> new JsonArray()).add(row);
            }
        }
        if (groups.isEmpty()) {
            return "";
        }
        JsonObject answer = new JsonObject();
        groups.forEach(answer::add);
        return answer;
    }

    private static String owner(Portal portal, String username, String kind) {
        JsonObject user = portal.first("users", "username", username);
        if (user == null) {
            return null;
        }
        return kind.equals("personal") ? username : user.get(kind.equals("parish") ? "parish_id" : "diocese_id").getAsString();
    }

    // the entries of a calendar that fall on the asked day
    private static JsonArray calendar(Portal portal, Portal.Request request, String kind) {
        String username = request.get("username");
        LocalDate day = LocalDate.parse(request.get("date"), DAY);
        JsonArray answer = new JsonArray();
        for (JsonObject entry : portal.where("calendarEntries", "owner", owner(portal, username, kind))) {
            if (!entry.get("kind").getAsString().equals(kind) || !fallsOn(entry, day)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("cal_id", entry.get("cal_id"));
            row.add("title", entry.get("title"));
            row.add("desc", entry.get("text"));
            row.addProperty("date", day.format(SHOWN));
            if (!entry.get("start_time").getAsString().equals("00:00:00")) {
                row.addProperty("start_time", shownTime(entry.get("start_time").getAsString()));
                row.addProperty("end_time", shownTime(entry.get("end_time").getAsString()));
            }
            row.add("parent_id", entry.get("parent_id"));
            row.addProperty("cal_url", portal.absolute("/apps/find-login.php?user_name=" + username + "&openfrom=Cal"));
            answer.add(row);
        }
        JsonObject user = portal.first("users", "username", username);
        if (kind.equals("personal") && username.startsWith("P") && user != null) {
            JsonObject link = new JsonObject();
            link.addProperty("url", portal.absolute("/mapps/json.php?action=Appointments&username=" + username));
            link.addProperty("title", "Appointments");
            JsonObject row = new JsonObject();
            row.add("bishop", user.get("priest_name"));
            row.add("appointment", link);
            answer.add(row);
        }
        return answer;
    }

    static boolean fallsOn(JsonObject entry, LocalDate day) {
        LocalDate from = date(entry, "d", "m", "y");
        if (day.isBefore(from)) {
            return false;
        }
        switch (entry.get("occurence").getAsString()) {
            case "10":
                return !day.isAfter(date(entry, "today", "tomonth", "toyear"));
            case "2":
                return ChronoUnit.DAYS.between(from, day) % 7 == 0;
            case "3":
                return day.getDayOfMonth() == from.getDayOfMonth();
            case "4":
                return day.getDayOfMonth() == from.getDayOfMonth() && day.getMonth() == from.getMonth();
            default:
                return day.equals(from);
        }
    }

    private static LocalDate date(JsonObject entry, String d, String m, String y) {
        return LocalDate.of(Integer.parseInt(entry.get(y).getAsString()), Integer.parseInt(entry.get(m).getAsString()),
                Integer.parseInt(entry.get(d).getAsString()));
    }

    static String shownTime(String time) {
        return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.ENGLISH));
    }

    private static JsonObject entry(Portal portal, String calId, String kind) {
        JsonObject entry = portal.first("calendarEntries", "cal_id", calId);
        return entry != null && entry.get("kind").getAsString().equals(kind) ? entry : null;
    }

    private static JsonArray addEntry(Portal portal, Portal.Request request, String kind) {
        String username = request.field("user_name");
        String owner = owner(portal, username, kind);
        if (owner == null) {
            return Portal.status("Invalid user");
        }
        if (kind.equals("parish") && !username.startsWith("P")) {
            return Portal.status("Only the parish priest can add to the parish calendar");
        }
        if (kind.equals("pastoral")) {
            return Portal.status("The pastoral calendar is kept by the diocese");
        }
        JsonObject entry = new JsonObject();
        String refusal = fill(entry, request);
        if (refusal != null) {
            return Portal.status(refusal);
        }
        entry.addProperty("kind", kind);
        entry.addProperty("owner", owner);
        portal.insert("calendarEntries", entry);
        String calId = entry.get("id").getAsString();
        entry.addProperty("cal_id", calId);
        // the days of a From-To entry hang on the first one
        entry.addProperty("parent_id", entry.get("occurence").getAsString().equals("10") ? calId : "0");
        return Portal.status("Calendar entry added");
    }

    // copies the posted fields onto an entry; a refusal text, or null
    private static String fill(JsonObject entry, Portal.Request request) {
        JsonObject changed = entry.deepCopy();
        for (String field : ENTRY_FIELDS) {
            String value = request.field(field);
            if (value != null) {
                changed.addProperty(field, value);
            }
        }
        if (!changed.has("title") || changed.get("title").getAsString().trim().isEmpty()) {
            return "Please enter Title";
        }
        try {
            LocalDate from = date(changed, "d", "m", "y");
            if (changed.get("occurence").getAsString().equals("10") && date(changed, "today", "tomonth", "toyear").isBefore(from)) {
                return "To date must not be before the date";
            }
            for (String time : new String[]{"start_time", "end_time"}) {
                String[] parts = changed.get(time).getAsString().split(":");
                changed.addProperty(time, String.format("%02d:%02d:00", Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
            }
        } catch (RuntimeException e) {
            return "Please enter a valid date and time";
        }
        for (String key : changed.keySet()) {
            entry.add(key, changed.get(key));
        }
        return null;
    }

    // copies a posted appointment; a refusal text, or null
    private static String fillAppointment(JsonObject appointment, Portal.Request request) {
        for (String field : APPOINTMENT_FIELDS) {
            appointment.addProperty(field, request.field(field));
        }
        for (String time : new String[]{"start_time", "end_time"}) {
            // the form posts "9:05 AM" (its AM/PM goes apart, in seap/eeap) or its placeholder
            String value = request.field(time);
            appointment.addProperty(time, value != null && value.matches("\\d{1,2}:\\d{2}.*") ? value.split(" ")[0] : null);
        }
        if (appointment.get("title").isJsonNull() || appointment.get("title").getAsString().trim().isEmpty()) {
            return "Please enter Title";
        }
        try {
            if (LocalDate.parse(request.field("t_date"), DAY).isBefore(LocalDate.parse(request.field("f_date"), DAY))) {
                return "The end date is before the start date";
            }
        } catch (RuntimeException e) {
            return "Please enter valid dates";
        }
        return null;
    }

    // the list of a user's appointments, as the appointments screen reads it: a row without a title carries the add URL
    private static JsonArray appointments(Portal portal, String username) {
        String api = portal.base() + "/mapps/json.php?action=";
        JsonObject user = portal.first("users", "username", username);
        JsonArray answer = new JsonArray();
        for (JsonObject appointment : portal.where("appointments", "owner", username)) {
            if (appointment.get("archived").getAsString().equals("1")) {
                continue;
            }
            String id = appointment.get("id").getAsString();
            String status = appointment.get("status").getAsString();
            String next = status.equals("Pending") ? "Confirmed" : "Pending";
            JsonObject row = control(api, username);
            row.addProperty("statustext", status);
            row.addProperty("statusurl", api + "AppointmentStatus&id=" + id + "&status=" + next);
            row.addProperty("poptext", "Change the status to " + next + "?");
            row.addProperty("declinetext", "Decline");
            row.addProperty("declineurl", api + "AppointmentStatus&id=" + id + "&status=Declined");
            row.addProperty("popdeclinetext", "Decline this appointment?");
            row.addProperty("edittext", "Edit");
            row.addProperty("editurl", api + "AppointmentView&id=" + id);
            row.addProperty("editactionurl", api + "AppointmentEdit&id=" + id);
            row.addProperty("calltext", "Call");
            row.addProperty("archivetext", "Archive");
            row.addProperty("poparchivetext", "Move this appointment to the archive?");
            row.addProperty("archiveurl", api + "AppointmentArchive&id=" + id);
            row.addProperty("deletetext", "Delete");
            row.addProperty("popdeletetext", "Delete this appointment?");
            row.addProperty("deleteurl", api + "AppointmentDelete&id=" + id);
            String from = appointment.get("f_date").getAsString() + time(appointment, "start_time", "seap");
            row.addProperty("full_date", from);
            row.addProperty("date", appointment.get("f_date").getAsString());
            row.addProperty("from", from);
            row.addProperty("to", appointment.get("t_date").getAsString() + time(appointment, "end_time", "eeap"));
            row.addProperty("type", "2".equals(appointment.get("cat").getAsString()) ? "Private" : "Public");
            row.add("title", appointment.get("title"));
            row.add("location", appointment.get("location"));
            row.add("bishop", user == null ? null : user.get("priest_name"));
            row.addProperty("status", status);
            row.add("notes", appointment.get("text"));
            row.add("remarks", appointment.get("remarks"));
            row.add("contact_person", appointment.get("c_person"));
            row.add("contact_person_email", appointment.get("c_email"));
            row.add("contact_person_phone", appointment.get("c_phone"));
            answer.add(row);
        }
        answer.add(control(api, username));
        return answer;
    }

    private static JsonObject control(String api, String username) {
        JsonObject row = new JsonObject();
        row.addProperty("addappointment", api + "AppointmentAdd&username=" + username);
        for (String key : new String[]{"statustext", "statusurl", "poptext", "declinetext", "declineurl", "poparchivetext",
                "archivetext", "archiveurl", "popdeletetext", "deletetext", "deleteurl", "title"}) {
            row.addProperty(key, "");
        }
        return row;
    }

    private static String time(JsonObject appointment, String time, String ampm) {
        return appointment.get(time).isJsonNull() ? "" : " " + appointment.get(time).getAsString() + " " + appointment.get(ampm).getAsString();
    }
}
