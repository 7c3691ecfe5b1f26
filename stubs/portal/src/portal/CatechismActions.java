// Portal replacement: catechism (parents and teachers), useful downloads, recurring payments, quiz and
// opinion poll (see Portal.java). Seed records are in seed/catechism.json.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portal.Portal.text;

/**
 * Registers the Portal actions for catechism, downloads, recurring payments, quiz and opinion
 * poll; each reads, adds or updates records in the Portal's tables and answers with JSON built
 * from them. Roll marks are keyed by class, section, lang, parish_id and a weekday, which is the
 * week number of a Sunday within the parish's catechism year. RollLists reports that weekday with
 * each student, and RollListsSubmit takes it back as a field and refuses 0. SubmitQuiz stores an
 * unfinished attempt, and UpdateQuiz finishes it, creating it first if it is missing. Winners are
 * ranked by score and then time, and each user votes once in the poll whose dates include today.
 */
class CatechismActions {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] PRIZES = {"First Prize", "Second Prize", "Third Prize"};

    static void register(Portal portal) {
        portal.on("Catechism", request -> students(portal, request.get("username")));
        portal.on("TeacherCatechism", request -> classes(portal, request.get("username")));
        portal.on("RollLists", request -> roll(portal, request));
        portal.on("RollListsSubmit", request -> submitRoll(portal, request));
        portal.on("Lessons", request -> classRecords(portal, request, "catechismLessons", "lang"));
        portal.on("CatDownloads", request -> classRecords(portal, request, "catechismDownloads", "medium"));
        portal.on("Downloads", request -> downloads(portal, request.get("username")));
        portal.on("RecurringPayments", request -> payments(portal, request));
        portal.on("QuizInstruction", request -> instruction(portal, request.get("username")));
        portal.on("Quiz", request -> questions(portal, request));
        portal.on("SubmitQuiz", request -> startQuiz(portal, request));
        portal.on("UpdateQuiz", request -> finishQuiz(portal, request));
        portal.on("QuizWinner", request -> winners(portal, request.get("username"), false));
        portal.on("QuizWinnerForane", request -> winners(portal, request.get("username"), true));
        portal.on("OpinionPoll", request -> poll(portal, request.get("username")));
        portal.on("SubmitOpinionPoll", request -> vote(portal, request));
    }

    private static LocalDate date(String text) {
        return LocalDate.parse(text, DATE);
    }

    private static JsonObject copy(JsonObject record, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, text(record, key));
        }
        return out;
    }

    private static boolean sameClass(JsonObject a, JsonObject b) {
        return text(a, "class").equals(text(b, "class")) && text(a, "section").equals(text(b, "section"))
                && text(a, "lang").equals(text(b, "lang")) && text(a, "parish_id").equals(text(b, "parish_id"));
    }

    private static List<JsonObject> records(Portal portal, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : portal.table(table)) {
            out.add(element.getAsJsonObject());
        }
        return out;
    }

    private static int count(Portal portal, String table, String teacherClass, String lang) {
        int n = 0;
        for (JsonObject record : portal.where(table, "class", teacherClass)) {
            if (lang.equals(text(record, "lang")) || lang.equals(text(record, "medium"))) {
                n++;
            }
        }
        return n;
    }

    // ---- catechism: a parent's children

    private static JsonArray students(Portal portal, String username) {
        JsonArray answer = new JsonArray();
        for (JsonObject student : portal.where("catechismStudents", "parent", username)) {
            JsonObject teacher = null;
            for (JsonObject taught : records(portal, "catechismClasses")) {
                if (sameClass(taught, student)) {
                    teacher = portal.first("users", "username", text(taught, "teacher"));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", text(student, "name"));
            row.addProperty("student_photo", portal.absolute(text(student, "photo")));
            row.addProperty("teachername", text(teacher, "name"));
            row.addProperty("teacherphone", text(teacher, "phone"));
            row.addProperty("teacheremail", text(teacher, "email"));
            row.addProperty("term1absent", text(student, "term1absent"));
            row.addProperty("term2absent", text(student, "term2absent"));
            row.addProperty("division", text(student, "section"));
            row.addProperty("class", text(student, "class"));
            row.addProperty("medium", text(student, "lang"));
            row.addProperty("totalmarks", text(student, "totalmarks"));
            row.addProperty("term1marks", text(student, "term1marks"));
            row.addProperty("teacher_photo", portal.absolute(text(teacher, "photo")));
            row.addProperty("count_lesson", count(portal, "catechismLessons", text(student, "class"), text(student, "lang")));
            row.addProperty("count_dwl", count(portal, "catechismDownloads", text(student, "class"), text(student, "lang")));
            answer.add(row);
        }
        return answer;
    }

    // ---- catechism: a teacher's classes, roll call, lessons and downloads

    private static JsonArray classes(Portal portal, String username) {
        JsonArray answer = new JsonArray();
        for (JsonObject taught : portal.where("catechismClasses", "teacher", username)) {
            answer.add(copy(taught, "class", "section", "lang"));
        }
        return answer;
    }

    /** The class the teacher teaches, from the request's class, section and lang (or the JSON body's). */
    private static JsonObject taughtClass(Portal portal, Portal.Request request, JsonObject teacher) {
        for (JsonObject taught : portal.where("catechismClasses", "teacher", text(teacher, "username"))) {
            if (text(taught, "class").equals(request.field("class")) && text(taught, "section").equals(request.field("section"))
                    && text(taught, "lang").equals(request.field("lang"))) {
                return taught;
            }
        }
        return null;
    }

    /** The number of the catechism Sunday of the class's parish on that date, or "0" when there is no class. */
    private static String sundayNo(Portal portal, JsonObject taught, LocalDate day) {
        JsonObject year = portal.first("catechismYears", "parish_id", text(taught, "parish_id"));
        if (year == null || day.getDayOfWeek() != DayOfWeek.SUNDAY
                || day.isBefore(date(text(year, "start"))) || day.isAfter(date(text(year, "end")))) {
            return "0";
        }
        return String.valueOf(ChronoUnit.WEEKS.between(date(text(year, "start")), day) + 1);
    }

    private static JsonObject mark(Portal portal, JsonObject taught, String weekday, String studentId) {
        for (JsonObject mark : portal.where("catechismRolls", "student_id", studentId)) {
            if (sameClass(mark, taught) && weekday.equals(text(mark, "weekday"))) {
                return mark;
            }
        }
        return null;
    }

    private static Object roll(Portal portal, Portal.Request request) {
        JsonObject teacher = portal.user(request.get("username"), request.get("password"));
        JsonObject taught = teacher == null ? null : taughtClass(portal, request, teacher);
        if (taught == null) {
            return "null";
        }
        String weekday = sundayNo(portal, taught, date(request.get("date")));
        JsonArray answer = new JsonArray();
        for (JsonObject student : records(portal, "catechismStudents")) {
            if (!sameClass(student, taught)) {
                continue;
            }
            JsonObject mark = mark(portal, taught, weekday, text(student, "student_id"));
            JsonObject row = copy(student, "parish_id", "diocese_id", "class", "section", "lang", "student_id",
                    "name", "email", "phone", "c_code");
            row.addProperty("weekday", weekday);
            row.addProperty("value", mark == null ? "0" : text(mark, "value"));
            row.addProperty("photo", portal.absolute(text(student, "photo")));
            answer.add(row);
        }
        return answer;
    }

    private static JsonArray submitRoll(Portal portal, Portal.Request request) {
        JsonObject teacher = portal.user(request.get("username"), request.get("password"));
        if (teacher == null) {
            return Portal.status("Invalid username or password");
        }
        JsonObject taught = taughtClass(portal, request, teacher);
        if (taught == null) {
            return Portal.status("You do not teach this class.");
        }
        String weekday = request.field("weekday");
        if (weekday == null || "0".equals(weekday)) {
            return Portal.status("There is no class on this day.");
        }
        JsonObject body = request.body.getAsJsonObject();
        JsonArray ids = body.getAsJsonArray("student_id");
        JsonArray values = body.getAsJsonArray("value");
        if (ids == null || values == null || ids.size() != values.size()) {
            return Portal.status("Please mark every student.");
        }
        int absent = 0;
        for (int i = 0; i < ids.size(); i++) {
            JsonObject student = portal.first("catechismStudents", "student_id", ids.get(i).getAsString());
            if (student == null || !sameClass(student, taught)) {
                return Portal.status("The student is not in this class.");
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            JsonObject mark = mark(portal, taught, weekday, ids.get(i).getAsString());
            if (mark == null) {
                mark = copy(taught, "class", "section", "lang", "parish_id");
                mark.addProperty("student_id", ids.get(i).getAsString());
                mark.addProperty("weekday", weekday);
                portal.insert("catechismRolls", mark);
            }
            mark.addProperty("value", values.get(i).getAsString());
            absent += "1".equals(values.get(i).getAsString()) ? 1 : 0;
        }
        return Portal.status("Attendance saved: " + absent + " of " + ids.size() + " absent.");
    }

    /** Lessons or downloads of a class and language, for a user who logged in. */
    private static Object classRecords(Portal portal, Portal.Request request, String table, String langKey) {
        if (portal.user(request.get("username"), request.get("password")) == null) {
            return "null";
        }
        JsonArray answer = new JsonArray();
        for (JsonObject record : portal.where(table, "class", request.get("class"))) {
            if (text(record, langKey).equals(request.get("lang"))) {
                JsonObject row = record.deepCopy();
                for (String key : new String[]{"h_photo", "doc"}) {
                    if (row.has(key)) {
                        row.addProperty(key, portal.absolute(text(row, key)));
                    }
                }
                answer.add(row);
            }
        }
        return answer;
    }

    // ---- useful downloads and recurring payments

    private static JsonArray downloads(Portal portal, String username) {
        JsonArray answer = new JsonArray();
        JsonObject user = portal.first("users", "username", username);
        for (JsonObject record : portal.where("usefulDownloads", "diocese_id", text(user, "diocese_id"))) {
            JsonObject row = copy(record, "title", "details", "category");
            row.addProperty("doc", portal.absolute(text(record, "doc")));
            answer.add(row);
        }
        return answer;
    }

    private static JsonObject payments(Portal portal, Portal.Request request) {
        JsonObject answer = new JsonObject();
        String username = request.get("username");
        if (portal.user(username, request.get("pwd")) == null) {
            answer.addProperty("status", "Invalid username or password");
            return answer;
        }
        LocalDate day = date(request.get("date"));
        JsonArray data = new JsonArray();
        for (JsonObject payment : portal.where("recurringPayments", "username", username)) {
            if (day.isBefore(date(text(payment, "start")))) {
                continue;
            }
            LocalDate due = day.withDayOfMonth(Math.min(Integer.parseInt(text(payment, "day")), day.lengthOfMonth()));
            JsonObject paid = null;
            for (JsonObject record : portal.where("recurringPaid", "payment", text(payment, "id"))) {
                if (text(record, "month").equals(due.format(DateTimeFormatter.ofPattern("MM-yyyy")))) {
                    paid = record;
                }
            }
            JsonObject row = copy(payment, "title", "amount", "login_id", "pass_word", "reg_name", "reg_mobile", "reg_email");
            row.addProperty("due_date", due.format(DATE));
            row.addProperty("paid_dt", paid == null ? "Unpaid" : "Paid");
            row.addProperty("paid_amt", text(paid, "paid_amt"));
            row.addProperty("paid_on", text(paid, "paid_on"));
            row.addProperty("receipt", portal.absolute(text(paid, "receipt")));
            row.addProperty("login_url", portal.absolute(text(payment, "login_url")));
            data.add(row);
        }
        answer.addProperty("cal_url", portal.absolute("/files/catechism/payments.html"));
        answer.add("data", data);
        return answer;
    }

    // ---- quiz

    /** The open quiz of a diocese; or else, unless only an open one will do, its last one. */
    private static JsonObject quiz(Portal portal, String dioceseId, boolean openOnly) {
        JsonObject found = null;
        for (JsonObject quiz : portal.where("quizzes", "diocese_id", dioceseId)) {
            if ("open".equals(text(quiz, "status"))) {
                return quiz;
            }
            found = openOnly ? null : quiz;
        }
        return found;
    }

    private static JsonArray instruction(Portal portal, String username) {
        JsonObject quiz = quiz(portal, text(portal.first("users", "username", username), "diocese_id"), true);
        JsonObject row = new JsonObject();
        if (quiz == null) {
            row.addProperty("title", "There is no quiz now.");
        } else {
            row = copy(quiz, "title", "title3", "remarks");
            row.addProperty("banner", portal.absolute(text(quiz, "banner")));
        }
        JsonArray answer = new JsonArray();
        answer.add(row);
        return answer;
    }

    private static JsonArray questions(Portal portal, Portal.Request request) {
        JsonArray answer = new JsonArray();
        JsonObject user = portal.user(request.get("username"), request.get("password"));
        if (user == null) {
            return answer;
        }
        String dioceseId = request.get("diocese_id", "").isEmpty() ? text(user, "diocese_id") : request.get("diocese_id");
        JsonObject quiz = quiz(portal, dioceseId, true);
        JsonObject family = portal.first("quizFamilies", "username", text(user, "username"));
        for (JsonObject question : portal.where("quizQuestions", "quiz_id", quiz == null ? null : text(quiz, "quiz_id"))) {
            JsonObject row = copy(question, "quiz_id", "q_title", "option1", "option2", "option3", "option4", "ans_key", "marks");
            row.addProperty("family_id", text(family, "family_id"));
            row.addProperty("parish_id", text(user, "parish_id"));
            row.addProperty("diocese_id", dioceseId);
            answer.add(row);
        }
        return answer;
    }

    private static JsonObject attempt(Portal portal, String username, String quizId) {
        for (JsonObject attempt : portal.where("quizAttempts", "username", username)) {
            if (text(attempt, "quiz_id").equals(quizId)) {
                return attempt;
            }
        }
        return null;
    }

    private static JsonArray startQuiz(Portal portal, Portal.Request request) {
        if (portal.first("quizzes", "quiz_id", request.field("quiz_id")) == null) {
            return Portal.status("Quiz not found");
        }
        if (attempt(portal, request.field("username"), request.field("quiz_id")) != null) {
            return Portal.status("Quiz already started");
        }
        JsonObject attempt = new JsonObject();
        for (String key : new String[]{"username", "quiz_id", "family_id", "parish_id", "diocese_id", "score", "q_time"}) {
            attempt.addProperty(key, request.field(key));
        }
        attempt.addProperty("finished", "0");
        portal.insert("quizAttempts", attempt);
        return Portal.status("Quiz started");
    }

    private static JsonArray finishQuiz(Portal portal, Portal.Request request) {
        JsonObject quiz = portal.first("quizzes", "quiz_id", request.field("quiz_id"));
        if (quiz == null || !"open".equals(text(quiz, "status"))) {
            return Portal.status("This quiz is closed.");
        }
        JsonObject attempt = attempt(portal, request.field("username"), request.field("quiz_id"));
        if (attempt != null && "1".equals(text(attempt, "finished"))) {
            return Portal.status("You have already taken this quiz.");
        }
        if (attempt == null) {
            startQuiz(portal, request);
            attempt = attempt(portal, request.field("username"), request.field("quiz_id"));
        }
        attempt.addProperty("score", request.field("score"));
        attempt.addProperty("q_time", request.field("q_time"));
        attempt.addProperty("finished", "1");
        return Portal.status("Thank you for taking the quiz. Your score is " + request.field("score")
                + " in " + request.field("q_time") + " seconds.");
    }

    private static int number(JsonObject record, String key) {
        return Integer.parseInt(text(record, key));
    }

    /** The finished attempts of a quiz, best score first and, on equal scores, the quicker first. */
    private static List<JsonObject> ranked(Portal portal, String quizId) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject attempt : portal.where("quizAttempts", "quiz_id", quizId)) {
            if ("1".equals(text(attempt, "finished"))) {
                ranked.add(attempt);
            }
        }
        ranked.sort(Comparator.comparingInt((JsonObject a) -> -number(a, "score")).thenComparingInt(a -> number(a, "q_time")));
        return ranked;
    }

    private static JsonArray winners(Portal portal, String username, boolean byForane) {
        JsonObject quiz = quiz(portal, text(portal.first("users", "username", username), "diocese_id"), false);
        JsonObject page = new JsonObject();
        page.addProperty("status", quiz != null && "open".equals(text(quiz, "status")) ? "0" : "1");
        page.addProperty("title1", "Leading so far: " + text(quiz, "title"));
        page.addProperty("title2", "Winners: " + text(quiz, "title"));
        page.addProperty("banner", portal.absolute(text(quiz, "banner")));
        List<JsonObject> ranked = quiz == null ? new ArrayList<>() : ranked(portal, text(quiz, "quiz_id"));
        if (byForane) {
            page.add("forane_lists", foraneWinners(portal, ranked));
        } else {
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size() && i < PRIZES.length; i++) {
                JsonObject attempt = ranked.get(i);
                JsonObject family = portal.first("quizFamilies", "family_id", text(attempt, "family_id"));
                JsonObject winner = copy(family, "family_name", "first_name", "email", "phone", "c_code");
                winner.addProperty("winner", "<b>" + PRIZES[i] + "</b>");
                winner.addProperty("title1", text(quiz, "title"));
                winner.addProperty("family_photo", portal.absolute(text(family, "photo")));
                winner.addProperty("congrats", "Congratulations! Score <b>" + text(attempt, "score") + "</b> in "
                        + text(attempt, "q_time") + " seconds.");
                JsonArray members = new JsonArray();
                for (JsonObject member : portal.where("quizFamilyMembers", "family_id", text(attempt, "family_id"))) {
                    JsonObject row = copy(member, "first_name", "email", "phone", "c_code");
                    row.addProperty("member_photo", portal.absolute(text(member, "photo")));
                    members.add(row);
                }
                winner.add("members", members);
                list.add(winner);
            }
            page.add("winner_lists", list);
        }
        JsonArray answer = new JsonArray();
        answer.add(page);
        return answer;
    }

    /** For each forane, its parish whose families scored the most in all. */
    private static JsonArray foraneWinners(Portal portal, List<JsonObject> ranked) {
        JsonArray list = new JsonArray();
        for (JsonObject forane : records(portal, "quizForanes")) {
            JsonObject best = null;
            int bestScore = 0;
            int bestFamilies = 0;
            for (String parishId : text(forane, "parishes").split(",")) {
                int score = 0;
                int families = 0;
                for (JsonObject attempt : ranked) {
                    if (parishId.equals(text(attempt, "parish_id"))) {
                        score += number(attempt, "score");
                        families++;
                    }
                }
                if (families > 0 && (best == null || score > bestScore)) {
                    best = portal.first("quizParishes", "parish_id", parishId);
                    bestScore = score;
                    bestFamilies = families;
                }
            }
            if (best == null) {
                continue;
            }
            JsonObject group = copy(best, "parish_name", "parish_location");
            group.addProperty("winner", "<b>" + text(forane, "forane_name") + " Forane</b>");
            group.addProperty("priest_image", portal.absolute(text(best, "priest_image")));
            JsonObject contact = copy(best, "parish_phone", "parish_email", "c_code");
            contact.addProperty("title1", "Congratulations! " + bestFamilies + (bestFamilies == 1 ? " family" : " families")
                    + " scored " + bestScore + " in all.");
            JsonArray winners = new JsonArray();
            winners.add(contact);
            group.add("winners", winners);
            list.add(group);
        }
        return list;
    }

    // ---- opinion poll

    private static JsonObject currentPoll(Portal portal, JsonObject user) {
        LocalDate today = LocalDate.now();
        for (JsonObject poll : portal.where("polls", "diocese_id", text(user, "diocese_id"))) {
            if (!today.isBefore(date(text(poll, "from_date"))) && !today.isAfter(date(text(poll, "to_date")))) {
                return poll;
            }
        }
        return null;
    }

    private static JsonObject vote(Portal portal, String pollId, String username) {
        for (JsonObject vote : portal.where("pollVotes", "poll_id", pollId)) {
            if (text(vote, "username").equals(username)) {
                return vote;
            }
        }
        return null;
    }

    private static JsonArray poll(Portal portal, String username) {
        JsonObject user = portal.first("users", "username", username);
        JsonObject poll = user == null ? null : currentPoll(portal, user);
        JsonObject row;
        if (poll == null) {
            row = new JsonObject();
            row.addProperty("status", "There is no opinion poll now.");
        } else {
            String pollId = text(poll, "poll_id");
            row = copy(poll, "poll_id", "poll_type", "details", "from_date", "to_date", "op_label", "title");
            row.addProperty("poll_doc", portal.absolute(text(poll, "poll_doc")));
            JsonObject mine = vote(portal, pollId, username);
            JsonArray options = new JsonArray();
            StringBuilder counts = new StringBuilder();
            for (JsonObject option : portal.where("pollOptions", "poll_id", pollId)) {
                options.add(copy(option, "op_id", "option"));
                counts.append(counts.length() == 0 ? "" : ", ").append(text(option, "option")).append(": ");
                int votes = 0;
                for (JsonObject vote : portal.where("pollVotes", "poll_id", pollId)) {
                    votes += text(vote, "op_id").equals(text(option, "op_id")) ? 1 : 0;
                }
                counts.append(votes);
                if (mine != null && text(mine, "op_id").equals(text(option, "op_id"))) {
                    row.addProperty("status", "You have voted for " + text(option, "option") + ".");
                }
            }
            if (mine == null) {
                row.add("option", options);
            } else {
                row.addProperty("status", text(row, "status") + " Votes so far: " + counts + ".");
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(row);
        return answer;
    }

    private static JsonArray vote(Portal portal, Portal.Request request) {
        JsonObject user = portal.first("users", "username", request.field("username"));
        JsonObject poll = user == null ? null : currentPoll(portal, user);
        if (poll == null || !text(poll, "poll_id").equals(request.field("poll_id"))) {
            return Portal.status("This poll is closed.");
        }
        JsonObject option = portal.first("pollOptions", "op_id", request.field("op_id"));
        if (option == null || !text(option, "poll_id").equals(text(poll, "poll_id"))) {
            return Portal.status("Please choose an option");
        }
        if (vote(portal, text(poll, "poll_id"), text(user, "username")) != null) {
            return Portal.status("You have already voted in this poll.");
        }
        JsonObject vote = copy(option, "poll_id", "op_id");
        vote.addProperty("username", text(user, "username"));
        portal.insert("pollVotes", vote);
        return Portal.status("Thank you for your opinion.");
    }
}
