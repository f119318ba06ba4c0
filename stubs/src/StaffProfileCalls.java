// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Staff look-ups: the school profile (teachers_script/school_profile.php, four actions, and
// the attendance of a date, attendance_api.php AttendanceList; Retrofit schoolProfile), the digital
// summary of a date (activity.php), a class's week (ExamTimetable/index.php getTimeTable) and the
// teacher's classes and a class-division's timetable (Retrofit teacherClassDiv, timetableClassdiv).
// Everything is computed from the seed (stubs/seed/staff.json adds classTimetables, absences); the summary and the
// monthly counts read the lists that the app sends into and the parents read (circulars, messages, homework,
// StandIn.post), the journals and the SMS sent ("sms", "smsSent").

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

final class StaffProfileCalls {
    private static final String SCRIPT = "/teachers_app/teachers_script/";
    private static final String API = "/schoolAdminApi/public/api/";
    private static final String[] DAYS = {"mon", "tue", "wed", "thur", "fri", "sat"};
    private static final String[] DAY_NAMES = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final StandIn s;

    StaffProfileCalls(StandIn s) {
        this.s = s;
        String profile = SCRIPT + "school_profile.php";
        s.action(profile, "school_profile", this::schoolProfile);
        s.action(profile, "downloaded_usage", this::downloadedUsage);
        s.action(profile, "teachers_qualification", this::teachersQualification);
        s.action(profile, "hmc_usage", this::hmcUsage);
        s.action(SCRIPT + "attendance_api.php", "AttendanceList", this::attendanceList);
        s.route(SCRIPT + "activity.php", this::digitalSummary);
        s.action(SCRIPT + "ExamTimetable/index.php", "getTimeTable", this::classTimetable);
        s.route(API + "schoolProfile", this::schoolProfileApi);
        s.route(API + "timetableClassdiv", this::timetableClassdiv);
    }

    // ---- school_profile.php: {status, response} -------------------------------------------------

    private static JsonObject success(JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("response", response);
        return o;
    }

    private boolean settingsOk(Req r) {
        return r.p("school_db_settings_array").contains(StandIn.str(s.school().getAsJsonObject("dbSettings"), "enc_settings"));
    }

    private static JsonObject failed() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failed");
        o.addProperty("response", "Invalid school settings");
        return o;
    }

    private Object schoolProfile(Req r) {
        JsonObject school = s.school();
        if (!settingsOk(r) || !r.p("school_code").equalsIgnoreCase(StandIn.str(school, "code"))) return failed();
        JsonObject o = new JsonObject();
        o.addProperty("profile_image", URLEncoder.encode(StandIn.str(school, "halfLogo"), StandardCharsets.UTF_8));
        o.addProperty("school_name", StandIn.str(school, "name"));
        o.addProperty("phone_number", StandIn.str(school, "phone"));
        o.addProperty("school_address", StandIn.str(school, "address") + ", " + StandIn.str(school, "city"));
        return success(o);
    }

    /** Parents per class group (accounts with a child there) and staff per role. */
    private Object downloadedUsage(Req r) {
        if (!settingsOk(r)) return failed();
        JsonArray parents = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject group = g.getAsJsonObject();
            int students = 0, accounts = 0;
            for (JsonElement st : s.list("students"))
                if (inGroup(group, StandIn.num(st.getAsJsonObject(), "classId"))) students++;
            for (JsonElement p : s.list("parents")) {
                boolean has = false;
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children"))
                    has |= inGroup(group, StandIn.num(s.byId("students", c.getAsLong()), "classId"));
                if (has) accounts++;
            }
            parents.add(usage(StandIn.str(group, "name"), students + " students", accounts));
        }
        JsonArray teachers = new JsonArray();
        for (JsonElement ro : s.list("roles")) {
            JsonObject role = ro.getAsJsonObject();
            int n = 0;
            for (JsonElement e : s.list("employees"))
                for (JsonElement h : e.getAsJsonObject().getAsJsonArray("roles"))
                    if (StandIn.num(h.getAsJsonObject(), "roleId") == StandIn.num(role, "id")) n++;
            teachers.add(usage(StandIn.str(role, "name"), n + " staff", n));
        }
        JsonObject o = new JsonObject();
        o.add("parent", parents);
        o.add("teacher", teachers);
        return success(o);
    }

    private static JsonObject usage(String type, String area, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("open_area", area);
        o.addProperty("count", String.valueOf(count));
        return o;
    }

    /** Staff counted per qualification. */
    private Object teachersQualification(Req r) {
        if (!settingsOk(r)) return failed();
        TreeMap<String, Integer> counts = new TreeMap<>();
        for (JsonElement e : s.list("employees")) counts.merge(StandIn.str(e.getAsJsonObject(), "qualification"), 1, Integer::sum);
        JsonArray out = new JsonArray();
        int id = 1;
        for (var en : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(id++));
            o.addProperty("name", en.getKey());
            o.addProperty("count", String.valueOf(en.getValue()));
            out.add(o);
        }
        return success(out);
    }

    /** Items sent per month (months that have any), oldest first. */
    private Object hmcUsage(Req r) {
        if (!settingsOk(r)) return failed();
        JsonArray out = new JsonArray();
        for (var en : monthlyCounts().entrySet()) {
            LocalDate m = LocalDate.parse(en.getKey() + "-01");
            int[] c = en.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("month", String.valueOf(m.getMonthValue()));
            o.addProperty("month_name", m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + m.getYear());
            o.addProperty("count_circular", String.valueOf(c[0]));
            o.addProperty("count_message", String.valueOf(c[1]));
            o.addProperty("count_homework", String.valueOf(c[2]));
            o.addProperty("count_student_journ", String.valueOf(c[3]));
            o.addProperty("count_sms", String.valueOf(c[4]));
            out.add(o);
        }
        return success(out);
    }

    /** "yyyy-MM" -> counts of circulars, messages, homework, journal notes and SMS sent. */
    private TreeMap<String, int[]> monthlyCounts() {
        String[][] lists = {{"circulars"}, {"messages"}, {"homework"}, {"journals"}, {"sms", "smsSent"}};
        TreeMap<String, int[]> months = new TreeMap<>();
        for (int t = 0; t < lists.length; t++)
            for (String key : lists[t])
                for (JsonElement e : s.list(key)) months.computeIfAbsent(StandIn.str(e.getAsJsonObject(), "date").substring(0, 7), k -> new int[5])[t]++;
        return months;
    }

    // ---- attendance of a date ---------------------------------------------------------------------

    private boolean inGroup(JsonObject group, long classId) {
        for (JsonElement c : group.getAsJsonArray("classIds")) if (c.getAsLong() == classId) return true;
        return false;
    }

    private boolean absent(long studentId, String date) {
        for (JsonElement a : s.list("absences")) {
            JsonObject o = a.getAsJsonObject();
            if (StandIn.num(o, "studentId") == studentId && StandIn.str(o, "date").equals(date)) return true;
        }
        return false;
    }

    private boolean inYear(LocalDate d) {
        JsonObject school = s.school();
        return !d.isBefore(LocalDate.parse(StandIn.str(school, "academicStart"))) && !d.isAfter(LocalDate.parse(StandIn.str(school, "academicEnd")));
    }

    /** {total, present, absent} of a class-division on a date. */
    private int[] counts(long classDivId, String date) {
        int[] c = new int[3];
        // a register the class teacher saved that day (AttendanceCalls) gives the day's codes
        for (JsonObject reg : s.where("registers", "classDivId", classDivId))
            if (StandIn.str(reg, "date").equals(date)) {
                for (var code : reg.getAsJsonObject("codes").entrySet()) {
                    c[0]++;
                    c[code.getValue().getAsString().equals("P") ? 1 : 2]++;
                }
                return c;
            }
        for (JsonObject st : s.where("students", "classDivId", classDivId)) {
            c[0]++;
            c[absent(StandIn.num(st, "id"), date) ? 2 : 1]++;
        }
        return c;
    }

    /** The class-divisions an employee sees: every one for a role that sees every class, else the ones taught. */
    private List<JsonObject> visibleClassDivs(JsonObject emp) {
        List<JsonObject> out = new ArrayList<>();
        boolean all = false;
        if (emp != null)
            for (JsonElement h : emp.getAsJsonArray("roles")) {
                JsonObject role = s.byId("roles", StandIn.num(h.getAsJsonObject(), "roleId"));
                all |= role != null && role.get("allClasses").getAsBoolean();
            }
        for (JsonElement e : s.list("classDivisions")) {
            JsonObject cd = e.getAsJsonObject();
            long id = StandIn.num(cd, "id");
            boolean mine = all;
            if (emp != null && !all) {
                mine = StandIn.num(emp, "classTeacherOf") == id;
                for (JsonElement cs : emp.getAsJsonArray("classSettings")) mine |= StandIn.num(cs.getAsJsonObject(), "classDivId") == id;
            }
            if (mine) out.add(cd);
        }
        return out;
    }

    /** The employee by id or by garnedorId (the app stores the latter as its employee_id). */
    private JsonObject employee(String idOrGarnedorId) {
        for (JsonElement e : s.list("employees")) {
            JsonObject o = e.getAsJsonObject();
            if (StandIn.str(o, "id").equals(idOrGarnedorId) || StandIn.str(o, "garnedorId").equals(idOrGarnedorId)) return o;
        }
        return null;
    }

    private Object attendanceList(Req r) {
        LocalDate date;
        try { date = LocalDate.parse(r.p("attenddate")); } catch (Exception e) { return Resp.text(200, "No data available"); }
        List<JsonObject> divs = visibleClassDivs(employee(r.p("employee_id")));
        if (!settingsOk(r) || !inYear(date) || divs.isEmpty()) return Resp.text(200, "No data available");
        String d = date.toString();
        JsonArray groups = new JsonArray(), classes = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject group = g.getAsJsonObject();
            int[] sum = new int[3];
            boolean any = false;
            for (JsonObject cd : divs) {
                if (!inGroup(group, StandIn.num(cd, "classId"))) continue;
                any = true;
                int[] c = counts(StandIn.num(cd, "id"), d);
                for (int i = 0; i < 3; i++) sum[i] += c[i];
                JsonObject o = new JsonObject();
                o.addProperty("classid", StandIn.str(cd, "classId"));
                o.addProperty("class_name", StandIn.str(s.byId("classes", StandIn.num(cd, "classId")), "name"));
                o.addProperty("division_name", StandIn.str(s.byId("divisions", StandIn.num(cd, "divisionId")), "name"));
                o.addProperty("totalStudent", String.valueOf(c[0]));
                o.addProperty("presentStudent", String.valueOf(c[1]));
                o.addProperty("absentStudent", String.valueOf(c[2]));
                classes.add(o);
            }
            if (!any) continue;
            JsonObject o = new JsonObject();
            o.addProperty("classGroupId", StandIn.str(group, "id"));
            o.addProperty("classGroupName", StandIn.str(group, "name"));
            o.addProperty("groupTotalStudent", String.valueOf(sum[0]));
            o.addProperty("groupPresentStudent", String.valueOf(sum[1]));
            o.addProperty("groupAbsentStudent", String.valueOf(sum[2]));
            groups.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("classGroupList", groups);
        out.add("classList", classes);
        return out;
    }

    // ---- digital summary of a date ----------------------------------------------------------------

    private static String attachment(JsonObject item) {
        JsonArray urls = new JsonArray();
        for (JsonElement u : item.getAsJsonArray("attachments")) urls.add(URLEncoder.encode(u.getAsString(), StandardCharsets.UTF_8));
        return urls.toString();
    }

    private String employeeName(long id) {
        return StandIn.fullName(s.byId("employees", id));
    }

    /** The items of key sent on the date to the class-division. */
    private List<JsonObject> sent(String key, String date, long classDivId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(key)) {
            JsonObject it = e.getAsJsonObject();
            if (StandIn.str(it, "date").equals(date) && it.getAsJsonArray("classDivIds").contains(new JsonPrimitive(classDivId))) out.add(it);
        }
        return out;
    }

    private Object digitalSummary(Req r) {
        LocalDate date;
        try { date = LocalDate.parse(r.p("date"), DateTimeFormatter.ofPattern("dd-MM-yyyy")); } catch (Exception e) { return Resp.text(200, "No data available"); }
        List<JsonObject> divs = visibleClassDivs(employee(r.p("employee_id")));
        if (!settingsOk(r) || !inYear(date) || divs.isEmpty()) return Resp.text(200, "No data available");
        String d = date.toString();
        JsonArray out = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray classes = new JsonArray();
            for (JsonElement c : group.getAsJsonArray("classIds")) {
                JsonObject cls = s.byId("classes", c.getAsLong());
                JsonArray divisions = new JsonArray();
                for (JsonObject cd : divs) {
                    if (StandIn.num(cd, "classId") != c.getAsLong()) continue;
                    JsonArray messages = new JsonArray(), homeworks = new JsonArray();
                    for (JsonObject it : sent("messages", d, StandIn.num(cd, "id"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", StandIn.str(it, "id"));
                        o.addProperty("attachment", attachment(it));
                        o.addProperty("date", d);
                        o.addProperty("employee_name", employeeName(StandIn.num(it, "employeeId")));
                        o.addProperty("msgContent", StandIn.str(it, "content"));
                        messages.add(o);
                    }
                    for (JsonObject it : sent("homework", d, StandIn.num(cd, "id"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", StandIn.str(it, "id"));
                        o.addProperty("attachment", attachment(it));
                        o.addProperty("hDate", d);
                        o.addProperty("subjectDisplayName", StandIn.str(s.byId("subjects", StandIn.num(it, "subjectId")), "name"));
                        o.addProperty("hDetails", StandIn.str(it, "content"));
                        homeworks.add(o);
                    }
                    JsonObject div = new JsonObject();
                    div.addProperty("id", StandIn.str(cd, "divisionId"));
                    div.addProperty("name", StandIn.str(s.byId("divisions", StandIn.num(cd, "divisionId")), "name"));
                    div.add("messages", messages);
                    div.add("homeworks", homeworks);
                    divisions.add(div);
                }
                if (divisions.isEmpty()) continue;
                JsonArray circulars = new JsonArray();
                for (JsonElement e : s.list("circulars")) {
                    JsonObject it = e.getAsJsonObject();
                    JsonArray to = it.getAsJsonArray("classIds"); // none = every class
                    if (!StandIn.str(it, "date").equals(d) || !to.isEmpty() && !to.contains(new JsonPrimitive(c.getAsLong()))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", StandIn.str(it, "id"));
                    o.addProperty("cDate", d);
                    o.addProperty("title", StandIn.str(it, "title"));
                    o.addProperty("attachment", attachment(it));
                    o.addProperty("cDetails", StandIn.str(it, "content"));
                    circulars.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", StandIn.str(cls, "id"));
                o.addProperty("class_displayname", StandIn.str(cls, "alias"));
                o.addProperty("class_name", StandIn.str(cls, "name"));
                o.add("circulars", circulars);
                o.add("divisions", divisions);
                classes.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", StandIn.str(group, "id"));
            o.addProperty("group_name", StandIn.str(group, "name"));
            o.add("classes", classes);
            out.add(o);
        }
        return out;
    }

    // ---- timetables -------------------------------------------------------------------------------

    private JsonObject timetableOf(long classDivId) {
        for (JsonObject t : s.where("classTimetables", "classDivId", classDivId)) return t;
        return null;
    }

    private String subjectName(String code) {
        for (JsonObject sub : s.where("subjects", "code", code)) return StandIn.str(sub, "name");
        return code;
    }

    /** The employee teaching the subject of this code in the class-division, or "" (e.g. a break). */
    private String teacherOf(long classDivId, String code) {
        for (JsonObject sub : s.where("subjects", "code", code))
            for (JsonElement e : s.list("employees"))
                for (JsonElement cs : e.getAsJsonObject().getAsJsonArray("classSettings"))
                    if (StandIn.num(cs.getAsJsonObject(), "classDivId") == classDivId && StandIn.num(cs.getAsJsonObject(), "subjectId") == StandIn.num(sub, "id"))
                        return StandIn.fullName(e.getAsJsonObject());
        return "";
    }

    /** GET: [{trno, class_id, division_id, tt_details:[{period, time, mon..sat}]}] of the class-division. */
    private Object classTimetable(Req r) {
        JsonArray out = new JsonArray();
        if (r.n("SCHOOL_ID", -1) != StandIn.num(s.school(), "isirsId")) return out;
        for (JsonObject cd : s.where("classDivisions", "classId", r.p("classId"))) {
            if (!StandIn.str(cd, "divisionId").equals(r.p("divId")) && !StandIn.str(cd, "id").equals(r.p("divId"))) continue;
            JsonObject t = timetableOf(StandIn.num(cd, "id"));
            if (t == null) continue;
            JsonArray rows = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("period", StandIn.str(row, "period"));
                o.addProperty("time", StandIn.str(row, "time"));
                for (String day : DAYS) {
                    String code = StandIn.str(row, day);
                    o.addProperty(day, code.equals("BREAK") ? code : subjectName(code));
                }
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("trno", StandIn.num(t, "trno"));
            o.addProperty("class_id", r.p("classId"));
            o.addProperty("division_id", r.p("divId"));
            o.add("tt_details", rows);
            out.add(o);
        }
        return out;
    }

    private static Resp refused() {
        return Resp.json(401, "{\"sucess\":\"false\",\"success\":false,\"message\":\"Invalid token\"}");
    }

    private boolean schoolOk(Req r) {
        String code = r.p("schoolcode").trim();
        return code.isEmpty() || code.equalsIgnoreCase(StandIn.str(s.school(), "code"));
    }

    /** Retrofit schoolProfile: today's attendance per class group and class-division, and items sent per month. */
    private Object schoolProfileApi(Req r) {
        if (s.session(r) == null) return refused();
        JsonObject out = new JsonObject();
        if (!schoolOk(r) || !r.p("academicYear").equals(StandIn.str(s.school(), "academicYear"))) {
            out.addProperty("success", false);
            return out;
        }
        String today = LocalDate.now().toString();
        JsonArray groups = new JsonArray(), divisions = new JsonArray(), months = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject group = g.getAsJsonObject();
            int[] sum = new int[3];
            for (JsonElement e : s.list("classDivisions")) {
                JsonObject cd = e.getAsJsonObject();
                if (!inGroup(group, StandIn.num(cd, "classId"))) continue;
                int[] c = counts(StandIn.num(cd, "id"), today);
                for (int i = 0; i < 3; i++) sum[i] += c[i];
                JsonObject o = new JsonObject();
                o.addProperty("class_division", StandIn.str(cd, "name"));
                o.addProperty("classDivisionId", StandIn.str(cd, "id"));
                o.addProperty("classGroupName", StandIn.str(group, "name"));
                o.addProperty("totalStudent", c[0]);
                o.addProperty("totalPresent", c[1]);
                o.addProperty("totalAbsent", String.valueOf(c[2]));
                divisions.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("classGroupName", StandIn.str(group, "name"));
            o.addProperty("totalStudent", sum[0]);
            o.addProperty("totalAbsent", sum[2]);
            o.addProperty("totalPresent", sum[1]);
            groups.add(o);
        }
        for (var en : monthlyCounts().entrySet()) {
            int[] c = en.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("monthname", LocalDate.parse(en.getKey() + "-01").getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            o.addProperty("SMS", c[4]);
            o.addProperty("Notes", c[3]);
            o.addProperty("Circular", c[0]);
            o.addProperty("Message", c[1]);
            o.addProperty("Homework", c[2]);
            months.add(o);
        }
        JsonObject details = new JsonObject();
        details.add("attendanceClassgroupDetails", groups);
        details.add("attendanceClassDivisionDetails", divisions);
        details.add("MonthDetails", months);
        JsonArray schoolDetails = new JsonArray();
        schoolDetails.add(details);
        out.addProperty("success", true);
        out.add("schoolDetails", schoolDetails);
        return out;
    }

    /** Retrofit timetableClassdiv: one entry per day (Monday..Saturday) with that day's periods. */
    private Object timetableClassdiv(Req r) {
        if (s.session(r) == null) return refused();
        JsonObject out = new JsonObject();
        long classDivId = r.n("divisionId", 0);
        JsonObject cd = s.byId("classDivisions", classDivId);
        JsonObject t = cd != null && StandIn.str(cd, "classId").equals(r.p("classId")) && schoolOk(r) ? timetableOf(classDivId) : null;
        JsonArray days = new JsonArray();
        if (t != null)
            for (int i = 0; i < DAYS.length; i++) {
                JsonArray periods = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("rows")) {
                    JsonObject row = e.getAsJsonObject(), p = new JsonObject();
                    String code = StandIn.str(row, DAYS[i]);
                    p.addProperty("startTime", StandIn.str(row, "time").split("-")[0]);
                    p.addProperty("subjectName", code.equals("BREAK") ? "Break" : subjectName(code));
                    p.addProperty("teacherName", teacherOf(classDivId, code));
                    periods.add(p);
                }
                JsonObject day = new JsonObject();
                day.addProperty("dayname", DAY_NAMES[i]);
                day.add(DAY_NAMES[i].toLowerCase(Locale.ROOT), periods);
                days.add(day);
            }
        out.add("timtabArray", days);
        out.addProperty("sucess", days.isEmpty() ? "false" : "true");
        return out;
    }
}
