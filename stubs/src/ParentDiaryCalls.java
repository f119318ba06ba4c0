// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// What a parent reads about one child, on GET /dashboard/WS/index_main.php (userId / student_id = the student's id):
//   GetCircular        -> the circulars of the child's class (classId 0: every class), newest first
//   GetHomework        -> the homework that reaches the child's class-division, newest first
//   GetMessage_Riley   -> the messages that reach the child's class-division, newest first
//   getTimeTable       -> the timetable of the child's class-division, one entry whose "division" is the
//                         class-division id (the app looks the stored timetable up by that id)
//   getExamTimeTable   -> the exams of the child's class ("exams"), each with its papers
//   getDailyAttendance -> every day from the academic year's start to today (or its end): Sunday "w",
//                         a holiday "h", else the child's mark of that day, else "p"; grouped by month
// Attachments travel as the text of a JSON array of URLs ("[]" when none). An unknown student gets [].

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ParentDiaryCalls {
    private static final String PATH = "/dashboard/WS/index_main.php";
    private static final String[] DAYS = {"mon", "tue", "wed", "thur", "fri", "sat"};

    private final StandIn s;

    ParentDiaryCalls(StandIn s) {
        this.s = s;
        s.action(PATH, "GetCircular", this::circulars);
        s.action(PATH, "GetHomework", this::homework);
        s.action(PATH, "GetMessage_Riley", this::messages);
        s.action(PATH, "getTimeTable", this::timetable);
        s.action(PATH, "getExamTimeTable", this::examTimetable);
        s.action(PATH, "getDailyAttendance", this::attendance);
    }

    private JsonObject student(Req r, String param) {
        return s.byId("students", r.n(param, 0));
    }

    /** Newest "date" first; of one day, the later id first. */
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> StandIn.str(o, "date"))
            .thenComparingLong(o -> StandIn.num(o, "id")).reversed();

    /** The posts of key that reach the class-division (its classDivIds, StandIn.post), newest first. */
    private List<JsonObject> newestFirst(String key, long classDivId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(key))
            if (e.getAsJsonObject().getAsJsonArray("classDivIds").contains(new JsonPrimitive(classDivId))) out.add(e.getAsJsonObject());
        out.sort(NEWEST);
        return out;
    }

    private static String attachments(JsonObject o) {
        JsonElement a = o.get("attachments");
        return a != null && a.isJsonArray() ? StandIn.GSON.toJson(a) : "[]";
    }

    private String className(JsonObject st) {
        return StandIn.str(s.byId("classes", StandIn.num(st, "classId")), "name");
    }

    private String divisionName(JsonObject st) {
        return StandIn.str(s.byId("divisions", StandIn.num(st, "divisionId")), "name");
    }

    private Object circulars(Req r) {
        JsonArray out = new JsonArray();
        JsonObject st = student(r, "userId");
        if (st == null) return out;
        // a circular reaches the classes of its classIds; none = every class (StandIn.post)
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("circulars")) {
            JsonArray classes = e.getAsJsonObject().getAsJsonArray("classIds");
            if (classes.isEmpty() || classes.contains(new JsonPrimitive(StandIn.num(st, "classId")))) list.add(e.getAsJsonObject());
        }
        list.sort(NEWEST);
        for (JsonObject c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", StandIn.str(c, "id"));
            o.addProperty("classId", StandIn.str(st, "classId"));
            o.addProperty("postDate", StandIn.str(c, "date"));
            o.addProperty("postTitle", StandIn.str(c, "title"));
            o.addProperty("postContent", StandIn.str(c, "content"));
            o.addProperty("postAttachment", attachments(c));
            out.add(o);
        }
        return out;
    }

    private Object homework(Req r) {
        JsonArray out = new JsonArray();
        JsonObject st = student(r, "userId");
        if (st == null) return out;
        for (JsonObject h : newestFirst("homework", StandIn.num(st, "classDivId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("trno", StandIn.num(h, "id"));
            o.addProperty("postDate", StandIn.str(h, "date"));
            o.addProperty("postTitle", StandIn.str(h, "title"));
            o.addProperty("postContent", StandIn.str(h, "content"));
            o.addProperty("standard", className(st));
            o.addProperty("division", divisionName(st));
            o.addProperty("subject", StandIn.str(s.byId("subjects", StandIn.num(h, "subjectId")), "name"));
            o.addProperty("image", attachments(h));
            out.add(o);
        }
        return out;
    }

    private Object messages(Req r) {
        JsonArray out = new JsonArray();
        JsonObject st = student(r, "userId");
        if (st == null) return out;
        for (JsonObject m : newestFirst("messages", StandIn.num(st, "classDivId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", StandIn.num(m, "id"));
            o.addProperty("standard", className(st));
            o.addProperty("division", divisionName(st));
            o.addProperty("teacher", StandIn.fullName(s.byId("employees", StandIn.num(m, "employeeId"))));
            o.addProperty("postAttachment", attachments(m));
            o.addProperty("postDateGmt", StandIn.str(m, "date"));
            o.addProperty("postContent", StandIn.str(m, "content"));
            o.addProperty("postTitle", StandIn.str(m, "title"));
            out.add(o);
        }
        return out;
    }

    private Object timetable(Req r) {
        JsonArray out = new JsonArray();
        JsonObject st = student(r, "userId");
        if (st == null) return out;
        List<JsonObject> periods = new ArrayList<>(s.where("timetable", "classDivId", StandIn.num(st, "classDivId")));
        if (periods.isEmpty()) return out;
        periods.sort(Comparator.comparingLong((JsonObject o) -> StandIn.num(o, "period")));
        JsonArray details = new JsonArray();
        for (JsonObject p : periods) {
            JsonObject d = new JsonObject();
            d.addProperty("period", StandIn.str(p, "period"));
            d.addProperty("time", StandIn.str(p, "time"));
            for (String day : DAYS) {
                String cell = p.has("break") ? StandIn.str(p, "break")
                        : StandIn.str(s.byId("subjects", StandIn.num(p, day)), "name");
                d.addProperty(day, cell.isEmpty() ? "--" : cell);
            }
            details.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("trno", StandIn.num(st, "classDivId"));
        o.addProperty("standard", className(st));
        o.addProperty("division", StandIn.str(st, "classDivId"));
        o.add("tt_details", details);
        out.add(o);
        return out;
    }

    /** The exams of the child's class: one entry per exam, its papers in exam_details. */
    private Object examTimetable(Req r) {
        JsonArray out = new JsonArray();
        JsonObject st = student(r, "userId");
        if (st == null) return out;
        for (JsonObject exam : s.where("exams", "classId", StandIn.num(st, "classId"))) {
            JsonArray papers = new JsonArray();
            for (JsonElement e : exam.getAsJsonArray("papers")) {
                JsonObject paper = e.getAsJsonObject(), d = new JsonObject();
                d.addProperty("exam_date", StandIn.str(paper, "date"));
                d.addProperty("exam_time", StandIn.str(paper, "time"));
                d.addProperty("subject", StandIn.str(s.byId("subjects", StandIn.num(paper, "subjectId")), "name"));
                d.addProperty("type_of_paper", StandIn.str(paper, "type"));
                d.addProperty("syllabus", StandIn.str(paper, "syllabus"));
                papers.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("trno", StandIn.num(exam, "id"));
            o.addProperty("exam_name", StandIn.str(exam, "name"));
            o.addProperty("standard", className(st));
            o.add("exam_details", papers);
            out.add(o);
        }
        return out;
    }

    private Object attendance(Req r) {
        JsonObject out = new JsonObject();
        JsonArray months = new JsonArray();
        out.add("daily_attendance", months);
        JsonObject st = student(r, "student_id");
        if (st == null) return out;
        LocalDate start = LocalDate.parse(StandIn.str(s.school(), "academicStart"));
        LocalDate end = LocalDate.parse(StandIn.str(s.school(), "academicEnd"));
        LocalDate last = LocalDate.now().isBefore(end) ? LocalDate.now() : end;
        Map<LocalDate, JsonObject> byMonth = new TreeMap<>();
        for (LocalDate d = start; !d.isAfter(last); d = d.plusDays(1)) {
            String status = "p";
            if (d.getDayOfWeek() == DayOfWeek.SUNDAY) status = "w";
            else if (!s.where("holidays", "date", d).isEmpty()) status = "h";
            else for (JsonObject mark : s.where("attendance", "date", d))
                if (StandIn.num(mark, "studentId") == StandIn.num(st, "id")) status = StandIn.str(mark, "status");
            JsonObject month = byMonth.computeIfAbsent(d.withDayOfMonth(1), k -> {
                JsonObject m = new JsonObject();
                m.addProperty("month", k.getMonthValue());
                m.addProperty("year", k.getYear());
                m.add("daily_details", new JsonObject());
                return m;
            });
            month.getAsJsonObject("daily_details").addProperty(String.valueOf(d.getDayOfMonth()), status);
        }
        byMonth.values().forEach(months::add);
        return out;
    }
}
