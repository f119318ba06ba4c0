// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Staff attendance and SMS to students, from the app's calls:
//  legacy scripts under /teachers_app/teachers_script/ (form POST, "action" parameter):
//   authentication_api.php ServiceActiveCheck (the paid-service check: answered not paid), benefits_api.php Benefits,
//   attendance_api.php NewClassList, StudentList, EditAttendance, SaveAttendance, AttendanceList,
//   logfile_api.php attendance, student_info_api.php SendSMSForMultipleStudent, sms_view_api.php SMSCount, SMSDetails;
//  Retrofit: hmcs_angular_api/public/api/classGroupList, schoolAdminApi/public/api/attendance/classgroupWiseTerm,
//   .../attendance/listing and .../attendance/add (query: token, schoolcode, academicYear, classgroupId, termId,
//   classDivisionId, date yyyy-MM-dd; add also attendance = [{"intellinectid","attendance"}]).
// Registers ("registers": classDivId, date, codes by intellinectid) and sent SMS ("smsSent") are kept in the data.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AttendanceCalls {
    private static final String LEGACY = "/teachers_app/teachers_script/";
    private static final String API = "/schoolAdminApi/public/api/attendance/";
    private static final int BOARD_ID = 1;

    private final StandIn s;

    AttendanceCalls(StandIn s) {
        this.s = s;
        s.action(LEGACY + "authentication_api.php", "ServiceActiveCheck", r -> "{\"active\":\"0\",\"classDetails\":[]}");
        s.action(LEGACY + "benefits_api.php", "Benefits", this::benefits);
        s.action(LEGACY + "attendance_api.php", "NewClassList", this::classList);
        s.action(LEGACY + "attendance_api.php", "StudentList", this::studentList);
        s.action(LEGACY + "attendance_api.php", "EditAttendance", this::editAttendance);
        s.action(LEGACY + "attendance_api.php", "SaveAttendance", this::saveAttendance);
        s.action(LEGACY + "logfile_api.php", "attendance", r -> "{\"status\":\"logged\"}");
        s.action(LEGACY + "student_info_api.php", "SendSMSForMultipleStudent", this::sendSms);
        s.action(LEGACY + "sms_view_api.php", "SMSCount", this::smsCount);
        s.action(LEGACY + "sms_view_api.php", "SMSDetails", this::smsDetails);
        s.route("/hmcs_angular_api/public/api/classGroupList", this::classGroups);
        s.route(API + "classgroupWiseTerm", this::terms);
        s.route(API + "listing", this::listing);
        s.route(API + "add", this::add);
    }

    // ---- data helpers ---------------------------------------------------------------------------

    /** The employee named by an employee_id parameter: the garnedorId the dashboard stores, or the numeric id. */
    private JsonObject employee(String id) {
        for (JsonObject e : s.where("employees", "garnedorId", id)) return e;
        for (JsonObject e : s.where("employees", "id", id.trim())) return e;
        return null;
    }

    private static JsonObject jsonOf(String text) { return JsonParser.parseString(text).getAsJsonObject(); }

    private boolean seesAll(JsonObject emp) {
        if (emp == null) return false;
        for (JsonElement h : emp.getAsJsonArray("roles"))
            if (s.byId("roles", StandIn.num(h.getAsJsonObject(), "roleId")).get("allClasses").getAsBoolean()) return true;
        return false;
    }

    /** The class-divisions the employee teaches (every one for a role that sees all classes), in id order. */
    private List<JsonObject> classDivs(JsonObject emp) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("classDivisions")) {
            JsonObject cd = e.getAsJsonObject();
            boolean mine = seesAll(emp);
            if (!mine && emp != null)
                for (JsonElement c : emp.getAsJsonArray("classSettings"))
                    mine |= StandIn.num(c.getAsJsonObject(), "classDivId") == StandIn.num(cd, "id");
            if (mine) out.add(cd);
        }
        return out;
    }

    private JsonObject classDiv(String classId, String divId) {
        for (JsonObject cd : s.where("classDivisions", "classId", classId.trim()))
            if (StandIn.str(cd, "divisionId").equals(divId.trim())) return cd;
        return null;
    }

    /** The students of a class-division in roll-number order. */
    private List<JsonObject> students(long classDivId) {
        List<JsonObject> out = new ArrayList<>(s.where("students", "classDivId", classDivId));
        out.sort(Comparator.comparingLong(st -> StandIn.num(st, "rollNo")));
        return out;
    }

    /** "2026-12-7" or "2026-12-07" as a date; null when it is not one. */
    private static LocalDate date(String text) {
        try {
            String[] p = text.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject register(long classDivId, LocalDate day) {
        for (JsonObject reg : s.where("registers", "classDivId", classDivId))
            if (StandIn.str(reg, "date").equals(day.toString())) return reg;
        return null;
    }

    /** Keeps the day's register: every student of the class-division, present unless a code is given. */
    private void saveRegister(long classDivId, LocalDate day, JsonObject codes, String by) {
        JsonObject reg = register(classDivId, day);
        if (reg == null) {
            reg = new JsonObject();
            reg.addProperty("classDivId", classDivId);
            reg.addProperty("date", day.toString());
            s.list("registers").add(reg);
        }
        JsonObject all = new JsonObject();
        for (JsonObject st : students(classDivId)) {
            String id = StandIn.str(st, "garnedorId");
            String code = StandIn.str(codes, id);
            all.addProperty(id, code.isEmpty() ? "P" : code);
        }
        reg.add("codes", all);
        reg.addProperty("by", by);
    }

    private String code(long classDivId, LocalDate day, String intellinectId) {
        JsonObject reg = register(classDivId, day);
        return reg == null ? "" : StandIn.str(reg.getAsJsonObject("codes"), intellinectId);
    }

    private LocalDate academicStart() { return LocalDate.parse(StandIn.str(s.school(), "academicStart")); }

    // ---- legacy attendance ------------------------------------------------------------------------

    private Object benefits(Req r) {
        String text = StandIn.str(s.db.getAsJsonObject("featureBenefits"), r.p("column_name"));
        if (text.isEmpty()) return "{\"status\":\"false\"}";
        JsonObject o = new JsonObject();
        o.addProperty("status", "true");
        o.addProperty("description", text);
        return o;
    }

    private Object classList(Req r) {
        List<JsonObject> cds = classDivs(employee(r.p("employee_id")));
        if (cds.isEmpty()) return "No Class Data";
        JsonArray out = new JsonArray();
        for (JsonObject cd : cds) {
            JsonObject o = new JsonObject();
            o.addProperty("class_name", StandIn.str(s.byId("classes", StandIn.num(cd, "classId")), "name"));
            o.addProperty("class_id", StandIn.num(cd, "classId"));
            o.addProperty("division_title", StandIn.str(s.byId("divisions", StandIn.num(cd, "divisionId")), "name"));
            o.addProperty("division_id", StandIn.num(cd, "divisionId"));
            o.addProperty("board_id", BOARD_ID);
            out.add(o);
        }
        return out;
    }

    private Object studentList(Req r) {
        JsonObject cd = classDiv(r.p("class_id"), r.p("division_id"));
        List<JsonObject> sts = cd == null ? List.of() : students(StandIn.num(cd, "id"));
        if (sts.isEmpty()) return "No Student Data";
        JsonArray list = new JsonArray();
        for (JsonObject st : sts) {
            JsonObject o = new JsonObject();
            o.addProperty("student_id", StandIn.num(st, "id"));
            o.addProperty("student_name", StandIn.fullName(st));
            o.addProperty("student_rollno", StandIn.num(st, "rollNo"));
            o.addProperty("intellinectid", StandIn.str(st, "garnedorId"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("student_list_array", list);
        return out;
    }

    /** The day's register; "No data" before the academic year, "No data available" for a class without students. */
    private Object editAttendance(Req r) {
        LocalDate day = date(r.p("attenddate"));
        if (day == null || day.isBefore(academicStart())) return "No data";
        JsonObject cd = classDiv(r.p("classid"), r.p("divid"));
        List<JsonObject> sts = cd == null ? List.of() : students(StandIn.num(cd, "id"));
        if (sts.isEmpty()) return "No data available";
        JsonArray out = new JsonArray();
        for (JsonObject st : sts) {
            JsonObject o = new JsonObject();
            o.addProperty("StudentId", StandIn.num(st, "id"));
            o.addProperty("StudentName", StandIn.fullName(st));
            o.addProperty("StudentRollno", StandIn.num(st, "rollNo"));
            o.addProperty("intellinectid", StandIn.str(st, "garnedorId"));
            o.addProperty("attendance", code(StandIn.num(cd, "id"), day, StandIn.str(st, "garnedorId")));
            out.add(o);
        }
        return out;
    }

    /** Saves the register; with sms_status "true" the parents of the students not present get an SMS. */
    private Object saveAttendance(Req r) {
        JsonObject data = jsonOf(r.p("attendance_data", "{}"));
        JsonObject cd = classDiv(StandIn.str(data, "class_id"), StandIn.str(data, "division_id"));
        LocalDate day = date(StandIn.str(data, "year") + "-" + StandIn.str(data, "month") + "-" + StandIn.str(data, "date"));
        if (cd == null || day == null) return "access denied";
        JsonObject codes = new JsonObject();
        JsonArray absent = new JsonArray();
        if (data.has("attendance_array"))
            for (JsonElement e : data.getAsJsonArray("attendance_array")) {
                JsonObject a = e.getAsJsonObject();
                codes.addProperty(StandIn.str(a, "intellinectid"), StandIn.str(a, "attendance_code"));
            }
        long cdId = StandIn.num(cd, "id");
        saveRegister(cdId, day, codes, "");
        if (r.p("sms_status").equals("true")) {
            for (JsonObject st : students(cdId)) if (codes.has(StandIn.str(st, "garnedorId"))) absent.add(StandIn.fullName(st));
            if (!absent.isEmpty())
                recordSms("", cdId, day, "Your ward was not present in school on " + day + ".", absent);
        }
        return "{\"save_status\":true}";
    }

    // ---- SMS ------------------------------------------------------------------------------------------

    private void recordSms(String by, long classDivId, LocalDate day, String text, JsonArray names) {
        JsonObject sms = new JsonObject();
        sms.addProperty("id", s.nextId("smsSent"));
        sms.addProperty("employeeId", by);
        sms.addProperty("classDivId", classDivId);
        sms.addProperty("date", day.toString());
        sms.addProperty("content", text);
        sms.add("students", names);
        s.list("smsSent").add(sms);
    }

    private Object sendSms(Req r) {
        JsonObject cd = classDiv(r.p("class_id"), r.p("division_id"));
        JsonObject emp = employee(r.p("employee_id"));
        JsonArray names = new JsonArray();
        for (JsonElement id : JsonParser.parseString(r.p("intellinectid", "[]")).getAsJsonArray())
            for (JsonObject st : s.where("students", "garnedorId", id.getAsString())) names.add(StandIn.fullName(st));
        boolean ok = cd != null && emp != null && !names.isEmpty() && !r.p("sms_message").isBlank();
        if (ok) recordSms(StandIn.str(emp, "garnedorId"), StandIn.num(cd, "id"), LocalDate.now(), r.p("sms_message"), names);
        return "{\"send_sms\":" + ok + "}";
    }

    /** The SMS the employee may see: their own, or every one for a role that sees all classes. */
    private List<JsonObject> smsOf(JsonObject emp) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("smsSent")) {
            JsonObject sms = e.getAsJsonObject();
            if (seesAll(emp) || (emp != null && StandIn.str(sms, "employeeId").equals(StandIn.str(emp, "garnedorId")))) out.add(sms);
        }
        return out;
    }

    private long groupOf(JsonObject sms) {
        return StandIn.num(s.byId("classes", StandIn.num(s.byId("classDivisions", StandIn.num(sms, "classDivId")), "classId")), "groupId");
    }

    /** One row per month of the academic year up to this month, one count per class group. */
    private Object smsCount(Req r) {
        List<JsonObject> sent = smsOf(employee(r.p("employee_id")));
        if (sent.isEmpty()) return "No data";
        JsonArray groups = new JsonArray(), months = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject o = new JsonObject();
            o.addProperty("group_name", StandIn.str(g.getAsJsonObject(), "name"));
            groups.add(o);
        }
        YearMonth last = YearMonth.now(), end = YearMonth.from(LocalDate.parse(StandIn.str(s.school(), "academicEnd")));
        if (last.isAfter(end)) last = end;
        for (YearMonth m = YearMonth.from(academicStart()); !m.isAfter(last); m = m.plusMonths(1)) {
            JsonArray counts = new JsonArray();
            for (JsonElement g : s.list("classGroups")) {
                long n = 0;
                for (JsonObject sms : sent)
                    if (StandIn.str(sms, "date").startsWith(m.toString()) && groupOf(sms) == StandIn.num(g.getAsJsonObject(), "id")) n++;
                JsonObject c = new JsonObject();
                c.addProperty("no_count", String.valueOf(n));
                counts.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("month", m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            o.addProperty("month_no", String.valueOf(m.getMonthValue()));
            o.addProperty("year", String.valueOf(m.getYear()));
            o.add("particular_message", counts);
            months.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("class_group", groups);
        out.add("message", months);
        return out;
    }

    private Object smsDetails(Req r) {
        String month = String.format("%s-%02d", r.p("year"), r.n("month", 0));
        JsonArray out = new JsonArray();
        for (JsonObject sms : smsOf(employee(r.p("employee_id")))) {
            if (!StandIn.str(sms, "date").startsWith(month)) continue;
            JsonObject cd = s.byId("classDivisions", StandIn.num(sms, "classDivId"));
            List<JsonObject> by = s.where("employees", "garnedorId", StandIn.str(sms, "employeeId"));
            JsonObject o = new JsonObject();
            o.addProperty("class_name", StandIn.str(s.byId("classes", StandIn.num(cd, "classId")), "name"));
            o.addProperty("division_name", StandIn.str(s.byId("divisions", StandIn.num(cd, "divisionId")), "name"));
            o.addProperty("teacher_name", by.isEmpty() ? "School office" : StandIn.fullName(by.get(0)));
            o.addProperty("sms_content", StandIn.str(sms, "content"));
            o.addProperty("student_name", sms.getAsJsonArray("students").toString());
            o.addProperty("date", StandIn.str(sms, "date"));
            out.add(o);
        }
        return out.isEmpty() ? "No data available" : out;
    }

    // ---- class group, term and register (Retrofit) -----------------------------------------------------

    private static JsonObject answer(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("message", message);
        return o;
    }

    private Object classGroups(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject o = new JsonObject();
            o.addProperty("classGroupName", StandIn.str(g.getAsJsonObject(), "name"));
            o.addProperty("classGroupId", StandIn.num(g.getAsJsonObject(), "id"));
            o.addProperty("isSelected", false);
            data.add(o);
        }
        JsonObject out = answer(true, "Class groups");
        out.add("data", data);
        return out;
    }

    private Object terms(Req r) {
        JsonObject group = s.byId("classGroups", r.n("classgroupId", 0));
        if (group == null) return answer(false, "No such class group");
        JsonArray terms = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonObject t : s.where("terms", "groupId", StandIn.num(group, "id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", StandIn.num(t, "id"));
            o.addProperty("termName", StandIn.str(t, "name"));
            o.addProperty("startDate", StandIn.str(t, "start"));
            o.addProperty("endDate", StandIn.str(t, "end"));
            boolean active = !today.isBefore(LocalDate.parse(StandIn.str(t, "start"))) && !today.isAfter(LocalDate.parse(StandIn.str(t, "end")));
            o.addProperty("active", active ? 1 : 0);
            terms.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("schoolCode", StandIn.str(s.school(), "code"));
        data.addProperty("academic_year", StandIn.str(s.school(), "academicYear"));
        data.addProperty("classGroupId", StandIn.num(group, "id"));
        data.addProperty("classGroupName", StandIn.str(group, "name"));
        data.add("termDetails", terms);
        JsonObject out = answer(true, "Terms");
        out.add("data", data);
        return out;
    }

    /** The day of a listing/add request of a known term, else null. */
    private LocalDate termDay(Req r) {
        return s.byId("terms", r.n("termId", 0)) == null ? null : date(r.p("date"));
    }

    private Object listing(Req r) {
        LocalDate day = termDay(r);
        if (day == null) return answer(false, "No such term or date");
        long cdId = r.n("classDivisionId", 0);
        JsonArray data = new JsonArray();
        for (JsonObject st : students(cdId)) {
            JsonObject o = new JsonObject();
            o.addProperty("rollNo", StandIn.num(st, "rollNo"));
            o.addProperty("student_photo", StandIn.str(st, "profile"));
            o.addProperty("attendance", code(cdId, day, StandIn.str(st, "garnedorId")));
            o.addProperty("intellinectid", StandIn.str(st, "garnedorId"));
            o.addProperty("name", StandIn.fullName(st));
            data.add(o);
        }
        JsonObject out = answer(true, data.isEmpty() ? "No students" : "Students");
        out.add("data", data);
        return out;
    }

    private Object add(Req r) {
        LocalDate day = termDay(r);
        if (day == null) return answer(false, "No such term or date");
        long cdId = r.n("classDivisionId", 0);
        if (students(cdId).isEmpty()) return answer(false, "No students in this class");
        JsonObject codes = new JsonObject();
        for (JsonElement e : JsonParser.parseString(r.p("attendance", "[]")).getAsJsonArray())
            codes.addProperty(StandIn.str(e.getAsJsonObject(), "intellinectid"), StandIn.str(e.getAsJsonObject(), "attendance"));
        JsonObject who = s.session(r);
        saveRegister(cdId, day, codes, who == null ? "" : StandIn.str(who, "employeeId"));
        return answer(true, "Attendance saved");
    }
}
