// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Staff look-ups of students and teachers, and journals, from the app's calls:
//  legacy scripts under /teachers_app/teachers_script/ (form POST, "action" parameter):
//   student_info_api.php StudentInfo, MonthWiseAttendanceCount, Daily;
//   journal_view_api.php JournalListCount, JournalListParticularCategory, TeacherJournalListCount,
//    TeacherJournalListParticularCategory;
//   teacher_profile_api.php TeacherSection, TeacherName, TeacherProfile, DigitalEngagement;
//  Retrofit under /schoolAdminApi/public/api/: teacherClassDiv, student/studentByClassDiv, student/studprofileDetails,
//   journal/journalCountByIntId, journal/journalDetailsByCatId, employeeProfile.
// Answers come from the seed's students, employees, classes, registers (AttendanceCalls), journals and
// journalCategories (seed/staffinfo.json).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

final class StaffInfoCalls {
    private static final String LEGACY = "/teachers_app/teachers_script/";
    private static final String API = "/schoolAdminApi/public/api/";

    private final StandIn s;

    StaffInfoCalls(StandIn s) {
        this.s = s;
        s.action(LEGACY + "student_info_api.php", "StudentInfo", this::studentInfo);
        s.action(LEGACY + "student_info_api.php", "MonthWiseAttendanceCount", this::monthWise);
        s.action(LEGACY + "student_info_api.php", "Daily", this::daily);
        s.action(LEGACY + "journal_view_api.php", "JournalListCount", r -> journalCounts(where("intellinectid", r.p("intellinectid")), "student_id", "intellinectid"));
        s.action(LEGACY + "journal_view_api.php", "JournalListParticularCategory", r -> journalList(where("intellinectid", r.p("intellinectid")), r.p("category_id")));
        s.action(LEGACY + "journal_view_api.php", "TeacherJournalListCount", r -> journalCounts(where("employeeId", empId(r.p("employee_id"))), "employee_id", "employeeId"));
        s.action(LEGACY + "journal_view_api.php", "TeacherJournalListParticularCategory", r -> journalList(where("employeeId", empId(r.p("employee_id"))), r.p("category_id")));
        s.action(LEGACY + "teacher_profile_api.php", "TeacherSection", this::sections);
        s.action(LEGACY + "teacher_profile_api.php", "TeacherName", this::teacherNames);
        s.action(LEGACY + "teacher_profile_api.php", "TeacherProfile", this::teacherProfile);
        s.action(LEGACY + "teacher_profile_api.php", "DigitalEngagement", this::engagement);
        s.route(API + "teacherClassDiv", this::teacherClassDiv);
        s.route(API + "student/studentByClassDiv", this::studentsByClassDiv);
        s.route(API + "student/studprofileDetails", this::studentProfile);
        s.route(API + "journal/journalCountByIntId", this::journalCountByIntId);
        s.route(API + "journal/journalDetailsByCatId", this::journalDetailsByCatId);
        s.route(API + "employeeProfile", this::employeeProfile);
    }

    // ---- data helpers ---------------------------------------------------------------------------

    private JsonObject student(String garnedorId) {
        for (JsonObject st : s.where("students", "garnedorId", garnedorId.trim())) return st;
        return null;
    }

    /** The employee named by a garnedorId or a numeric id. */
    private JsonObject employee(String id) {
        for (JsonObject e : s.where("employees", "garnedorId", id.trim())) return e;
        for (JsonObject e : s.where("employees", "id", id.trim())) return e;
        return null;
    }

    private String empId(String id) {
        JsonObject e = employee(id);
        return e == null ? id : StandIn.str(e, "garnedorId");
    }

    private JsonObject extras(String key, String id) {
        JsonObject all = s.db.has(key) ? s.db.getAsJsonObject(key) : new JsonObject();
        return all.has(id) ? all.getAsJsonObject(id) : new JsonObject();
    }

    private JsonObject classDiv(long id) { return s.byId("classDivisions", id); }

    private String className(long classId) { return StandIn.str(s.byId("classes", classId), "name"); }

    private String divName(long divisionId) { return StandIn.str(s.byId("divisions", divisionId), "name"); }

    private List<JsonObject> where(String field, String value) {
        List<JsonObject> out = new ArrayList<>(s.where("journals", field, value.trim()));
        out.sort(Comparator.comparing((JsonObject j) -> StandIn.str(j, "date")).reversed());
        return out;
    }

    private boolean seesAll(JsonObject emp) {
        if (emp == null) return false;
        for (JsonElement h : emp.getAsJsonArray("roles"))
            if (s.byId("roles", StandIn.num(h.getAsJsonObject(), "roleId")).get("allClasses").getAsBoolean()) return true;
        return false;
    }

    /** The class-division ids the employee teaches (every one for a role that sees all classes). */
    private List<Long> classDivIds(JsonObject emp) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : s.list("classDivisions")) {
            long id = StandIn.num(e.getAsJsonObject(), "id");
            boolean mine = seesAll(emp);
            if (!mine && emp != null)
                for (JsonElement c : emp.getAsJsonArray("classSettings"))
                    mine |= StandIn.num(c.getAsJsonObject(), "classDivId") == id;
            if (mine) out.add(id);
        }
        return out;
    }

    private static String attachmentJson(JsonObject j) {
        String url = StandIn.str(j, "attachment");
        if (url.isEmpty()) return "NULL";
        JsonArray a = new JsonArray();
        a.add(url);
        return URLEncoder.encode(a.toString(), StandardCharsets.UTF_8);
    }

    // ---- student_info_api.php -------------------------------------------------------------------

    private Object studentInfo(Req r) {
        JsonObject st = student(r.p("intellinectid"));
        if (st == null) return "No data";
        JsonObject x = extras("studentExtras", StandIn.str(st, "garnedorId"));
        JsonObject o = new JsonObject();
        o.addProperty("intellinectId", StandIn.str(st, "garnedorId"));
        o.addProperty("gr_no", StandIn.str(st, "grNo"));
        o.addProperty("roll_no", StandIn.str(st, "rollNo"));
        o.addProperty("classId", StandIn.str(st, "classId"));
        o.addProperty("bloodGroup", StandIn.str(st, "bloodGroup"));
        o.addProperty("birthDate", StandIn.str(st, "dob"));
        o.addProperty("allergy", x.has("allergy") ? StandIn.str(x, "allergy") : "None");
        o.addProperty("address", StandIn.str(st, "address"));
        o.addProperty("father_name", StandIn.str(st, "fatherName"));
        o.addProperty("mother_name", StandIn.str(st, "motherName"));
        o.addProperty("father_mobile", StandIn.str(st, "fatherMobile"));
        o.addProperty("mother_mobile", StandIn.str(st, "motherMobile"));
        o.addProperty("aadharCard", StandIn.str(x, "aadharCard"));
        o.addProperty("udiseNo", StandIn.str(s.school(), "udiseNo"));
        o.addProperty("board", x.has("board") ? StandIn.str(x, "board") : "1");
        o.addProperty("photo_url", StandIn.str(st, "profile"));
        return o;
    }

    /** Day -> code of the student's registers, by "year-month". */
    private TreeMap<String, TreeMap<Integer, String>> days(JsonObject st) {
        TreeMap<String, TreeMap<Integer, String>> out = new TreeMap<>();
        String id = StandIn.str(st, "garnedorId");
        for (JsonObject reg : s.where("registers", "classDivId", StandIn.num(st, "classDivId"))) {
            LocalDate d = LocalDate.parse(StandIn.str(reg, "date"));
            String code = StandIn.str(reg.getAsJsonObject("codes"), id);
            out.computeIfAbsent(String.format("%04d-%02d", d.getYear(), d.getMonthValue()), k -> new TreeMap<>())
                    .put(d.getDayOfMonth(), code.isEmpty() ? "P" : code);
        }
        return out;
    }

    private Object monthWise(Req r) {
        JsonObject st = student(r.p("intellinectid"));
        if (st == null || days(st).isEmpty()) return "No data";
        JsonArray a = new JsonArray();
        days(st).forEach((ym, m) -> {
            int month = Integer.parseInt(ym.substring(5));
            long present = m.values().stream().filter(c -> c.equalsIgnoreCase("P") || c.equalsIgnoreCase("HD")).count();
            JsonObject o = new JsonObject();
            o.addProperty("month", java.time.Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + ym.substring(0, 4));
            o.addProperty("presentDays", String.valueOf(present));
            o.addProperty("workingDays", String.valueOf(m.size()));
            o.addProperty("monthPOS", month);
            a.add(o);
        });
        return a;
    }

    private Object daily(Req r) {
        JsonObject st = student(r.p("intellinectid"));
        JsonArray a = new JsonArray();
        if (st != null) days(st).forEach((ym, m) -> {
            JsonObject o = new JsonObject();
            o.addProperty("month", Integer.parseInt(ym.substring(5)));
            o.addProperty("year", Integer.parseInt(ym.substring(0, 4)));
            JsonObject d = new JsonObject();
            m.forEach((day, code) -> d.addProperty(String.valueOf(day), code.toLowerCase(Locale.ROOT)));
            o.add("daily_details", d);
            a.add(o);
        });
        JsonObject out = new JsonObject();
        out.add("daily_attendance", a);
        return out;
    }

    // ---- journal_view_api.php -------------------------------------------------------------------

    private Object journalCounts(List<JsonObject> journals, String idKey, String idField) {
        if (journals.isEmpty()) return "No data to display";
        JsonArray a = new JsonArray();
        for (JsonElement c : s.list("journalCategories")) {
            JsonObject cat = c.getAsJsonObject();
            List<JsonObject> of = journals.stream().filter(j -> StandIn.num(j, "categoryId") == StandIn.num(cat, "id")).toList();
            if (of.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(of.size()));
            o.addProperty(idKey, StandIn.str(of.get(0), idField));
            o.addProperty("category_name", StandIn.str(cat, "name"));
            o.addProperty("category_id", StandIn.str(cat, "id"));
            a.add(o);
        }
        return a;
    }

    private Object journalList(List<JsonObject> journals, String categoryId) {
        JsonArray a = new JsonArray();
        for (JsonObject j : journals) {
            if (!StandIn.str(j, "categoryId").equals(categoryId.trim())) continue;
            JsonObject emp = employee(StandIn.str(j, "employeeId"));
            JsonObject o = new JsonObject();
            o.addProperty("journal_id", StandIn.str(j, "id"));
            o.addProperty("journal_date", StandIn.str(j, "date"));
            o.addProperty("journal_details", StandIn.str(j, "details"));
            o.addProperty("category_name", StandIn.str(s.byId("journalCategories", StandIn.num(j, "categoryId")), "name"));
            o.addProperty("category_id", StandIn.str(j, "categoryId"));
            o.addProperty("attachment_url", attachmentJson(j));
            o.addProperty("employee_id", StandIn.str(j, "employeeId"));
            o.addProperty("employee_name", StandIn.fullName(emp));
            o.addProperty("principal_name", StandIn.fullName(emp));
            a.add(o);
        }
        return a;
    }

    // ---- teacher_profile_api.php ----------------------------------------------------------------

    private Object sections(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject o = new JsonObject();
            o.addProperty("GroupName", StandIn.str(g.getAsJsonObject(), "name"));
            o.addProperty("id", StandIn.str(g.getAsJsonObject(), "id"));
            a.add(o);
        }
        return a;
    }

    /** The teachers of a class group: those who teach a class of the group, with the class they are class teacher of. */
    private Object teacherNames(Req r) {
        JsonObject group = s.byId("classGroups", r.n("ClassGroup_id", 0));
        if (group == null) return "No teacher found: null";
        List<Long> classIds = new ArrayList<>();
        for (JsonElement c : group.getAsJsonArray("classIds")) classIds.add(c.getAsLong());
        JsonArray a = new JsonArray();
        for (JsonElement e : s.list("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (seesAll(emp)) continue;
            boolean teaches = false;
            for (long cd : classDivIds(emp)) teaches |= classIds.contains(StandIn.num(classDiv(cd), "classId"));
            if (!teaches) continue;
            JsonObject ct = classDiv(StandIn.num(emp, "classTeacherOf"));
            JsonObject o = new JsonObject();
            o.addProperty("employee_id", StandIn.str(emp, "garnedorId"));
            o.addProperty("fname", StandIn.str(emp, "firstName"));
            o.addProperty("lname", StandIn.str(emp, "lastName"));
            o.addProperty("division_title", ct == null ? "" : divName(StandIn.num(ct, "divisionId")));
            o.addProperty("class_name", ct == null ? "" : className(StandIn.num(ct, "classId")));
            a.add(o);
        }
        return a.isEmpty() ? "No teacher found: null" : a;
    }

    private Object teacherProfile(Req r) {
        JsonObject emp = employee(r.p("employee_id"));
        if (emp == null) return "No data";
        JsonObject x = extras("employeeExtras", StandIn.str(emp, "garnedorId"));
        JsonObject ct = classDiv(StandIn.num(emp, "classTeacherOf"));
        JsonObject o = new JsonObject();
        o.addProperty("mobile", StandIn.str(emp, "mobile"));
        o.addProperty("dob", StandIn.str(x, "dob"));
        o.addProperty("noofYearExp", StandIn.str(x, "experience"));
        o.addProperty("address", StandIn.str(x, "address"));
        o.addProperty("teacher_qualification", StandIn.str(emp, "qualification"));
        o.addProperty("dateofJoining", StandIn.str(emp, "joiningDate"));
        o.addProperty("lastDateofService", "");
        o.addProperty("email_id", StandIn.str(emp, "email"));
        o.addProperty("class_name", ct == null ? "" : className(StandIn.num(ct, "classId")));
        o.addProperty("division_title", ct == null ? "" : divName(StandIn.num(ct, "divisionId")));
        TreeMap<Long, List<String>> bySubject = new TreeMap<>();
        for (JsonElement c : emp.getAsJsonArray("classSettings")) {
            JsonObject cs = c.getAsJsonObject();
            bySubject.computeIfAbsent(StandIn.num(cs, "subjectId"), k -> new ArrayList<>())
                    .add(StandIn.str(classDiv(StandIn.num(cs, "classDivId")), "name"));
        }
        JsonArray summary = new JsonArray();
        bySubject.forEach((subject, classes) -> {
            JsonObject so = new JsonObject();
            so.addProperty("subject", StandIn.str(s.byId("subjects", subject), "name"));
            JsonArray ca = new JsonArray();
            classes.forEach(ca::add);
            so.add("class", ca);
            summary.add(so);
        });
        o.add("Summary", summary);
        return o;
    }

    /** Per month: messages, homework, journal entries, SMS and circulars sent by the employee. */
    private TreeMap<String, int[]> usage(String garnedorId) {
        TreeMap<String, int[]> out = new TreeMap<>();
        List<JsonObject> emp = s.where("employees", "garnedorId", garnedorId);
        long id = emp.isEmpty() ? -1 : StandIn.num(emp.get(0), "id"); // posts name their sender by number
        count(out, 0, s.where("messages", "employeeId", id));
        count(out, 1, s.where("homework", "employeeId", id));
        count(out, 2, s.where("journals", "employeeId", garnedorId));
        count(out, 3, s.where("smsSent", "employeeId", garnedorId));
        count(out, 4, s.where("circulars", "employeeId", id));
        return out;
    }

    private static void count(TreeMap<String, int[]> months, int kind, List<JsonObject> items) {
        for (JsonObject it : items) months.computeIfAbsent(StandIn.str(it, "date").substring(0, 7), k -> new int[5])[kind]++;
    }

    private Object engagement(Req r) {
        TreeMap<String, int[]> u = usage(empId(r.p("employee_id")));
        if (u.isEmpty()) return "No data";
        JsonArray a = new JsonArray();
        u.forEach((ym, n) -> {
            JsonObject o = new JsonObject();
            o.addProperty("month", java.time.Month.of(Integer.parseInt(ym.substring(5))).getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + ym.substring(0, 4));
            o.addProperty("no_Msg", String.valueOf(n[0]));
            o.addProperty("no_Hw", String.valueOf(n[1]));
            o.addProperty("no_Journ", String.valueOf(n[2]));
            o.addProperty("no_Sms", String.valueOf(n[3]));
            a.add(o);
        });
        return a;
    }

    // ---- Retrofit -------------------------------------------------------------------------------

    private Object teacherClassDiv(Req r) {
        JsonObject emp = employee(r.p("garnedorId"));
        JsonArray a = new JsonArray();
        for (long id : classDivIds(emp)) {
            JsonObject cd = classDiv(id);
            JsonObject o = new JsonObject();
            o.addProperty("className", className(StandIn.num(cd, "classId")));
            o.addProperty("classDiv", divName(StandIn.num(cd, "divisionId")));
            o.addProperty("classId", StandIn.str(cd, "classId"));
            o.addProperty("classDivisionId", StandIn.str(cd, "id"));
            o.addProperty("classAliase", StandIn.str(s.byId("classes", StandIn.num(cd, "classId")), "alias"));
            a.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("TeachersSubjects", a);
        out.addProperty("sucess", a.isEmpty() ? "false" : "true");
        return out;
    }

    private Object studentsByClassDiv(Req r) {
        JsonArray a = new JsonArray();
        List<JsonObject> sts = new ArrayList<>(s.where("students", "classDivId", r.p("classDivisionId").trim()));
        sts.sort(Comparator.comparingLong(st -> StandIn.num(st, "rollNo")));
        for (JsonObject st : sts) {
            JsonObject o = new JsonObject();
            o.addProperty("StudentName", StandIn.fullName(st));
            o.addProperty("className", className(StandIn.num(st, "classId")));
            o.addProperty("divisionName", divName(StandIn.num(st, "divisionId")));
            o.addProperty("profile_photo", StandIn.str(st, "profile"));
            o.addProperty("intellinectid", StandIn.str(st, "garnedorId"));
            a.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", !a.isEmpty());
        out.add("studentDetails", a);
        return out;
    }

    private Object studentProfile(Req r) {
        JsonObject st = student(r.p("GarnedorId"));
        JsonArray a = new JsonArray();
        if (st != null) {
            JsonObject o = new JsonObject();
            o.addProperty("StudentName", StandIn.fullName(st));
            o.addProperty("rollNo", StandIn.num(st, "rollNo"));
            o.addProperty("className", className(StandIn.num(st, "classId")));
            o.addProperty("divisionName", divName(StandIn.num(st, "divisionId")));
            o.addProperty("gender", StandIn.num(st, "gender"));
            o.addProperty("student_photo", StandIn.str(st, "profile"));
            o.addProperty("profile_image", StandIn.str(st, "profile"));
            o.addProperty("grNumber", StandIn.str(st, "grNo"));
            o.addProperty("MotherName", StandIn.str(st, "motherName"));
            o.addProperty("motherMobileNo", StandIn.str(st, "motherMobile"));
            o.addProperty("FatherName", StandIn.str(st, "fatherName"));
            o.addProperty("fatherMobileNo", StandIn.str(st, "fatherMobile"));
            o.addProperty("Address", StandIn.str(st, "address"));
            a.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", st != null);
        out.add("studentDetails", a);
        return out;
    }

    private Object journalCountByIntId(Req r) {
        List<JsonObject> journals = where("intellinectid", r.p("GarnedorId"));
        JsonArray a = new JsonArray();
        for (JsonElement c : s.list("journalCategories")) {
            JsonObject cat = c.getAsJsonObject();
            long n = journals.stream().filter(j -> StandIn.num(j, "categoryId") == StandIn.num(cat, "id")).count();
            if (n == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(n));
            o.addProperty("category", StandIn.str(cat, "name"));
            o.addProperty("catId", StandIn.str(cat, "id"));
            a.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", !a.isEmpty());
        out.add("journalCount", a);
        return out;
    }

    private Object journalDetailsByCatId(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject j : where("intellinectid", r.p("GarnedorId"))) {
            if (!StandIn.str(j, "categoryId").equals(r.p("catId").trim())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("back_color", 0xFF1E88E5);
            o.addProperty("journal", StandIn.str(j, "details"));
            o.addProperty("date", StandIn.str(j, "date"));
            o.addProperty("TeacherName", StandIn.fullName(employee(StandIn.str(j, "employeeId"))));
            if (!StandIn.str(j, "attachment").isEmpty()) o.addProperty("is_attachment", StandIn.str(j, "attachment"));
            a.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", !a.isEmpty());
        out.add("studentJournalDetails", a);
        return out;
    }

    private Object employeeProfile(Req r) {
        JsonObject emp = employee(r.p("GarnedorId"));
        JsonArray a = new JsonArray();
        if (emp != null) {
            JsonObject x = extras("employeeExtras", StandIn.str(emp, "garnedorId"));
            JsonObject o = new JsonObject();
            o.addProperty("intellinectid", StandIn.str(emp, "garnedorId"));
            o.addProperty("EmployeeName", StandIn.fullName(emp));
            o.addProperty("email_id", StandIn.str(emp, "email"));
            o.addProperty("mob_no", StandIn.str(emp, "mobile"));
            o.addProperty("dateOfBirth", StandIn.str(x, "dob"));
            o.addProperty("Address", StandIn.str(x, "address"));
            o.addProperty("qualification", StandIn.str(emp, "qualification"));
            o.addProperty("ProfileImage", StandIn.str(emp, "profile"));
            o.addProperty("Experience", StandIn.str(x, "experience"));
            o.addProperty("last_login", "");
            JsonArray months = new JsonArray();
            usage(StandIn.str(emp, "garnedorId")).forEach((ym, n) -> {
                JsonObject m = new JsonObject();
                m.addProperty("monthname", ym);
                m.addProperty("Homework", n[1]);
                m.addProperty("Message", n[0]);
                m.addProperty("Circular", n[4]);
                m.addProperty("Notes", n[2]);
                m.addProperty("SMS", n[3]);
                months.add(m);
            });
            o.add("MonthDetails", months);
            a.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", emp != null);
        out.add("empDetails", a);
        return out;
    }
}
