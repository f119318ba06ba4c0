// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// The dashboard's calls: the school's feature list (TestApi featuresBySchoolCode), the DB settings
// (getdbsetting.php), a parent's children (my-childrens.php), and the parent preload: the student's
// profile and month-wise attendance (Student_api.php StudentInfo / MonthWiseAttendanceCount); the daily
// attendance and the class timetable of the preload are ParentDiaryCalls'.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

final class DashboardCalls {
    static final String INDEX = "/dashboard/WS/index_main.php";
    static final String STUDENT_API = "/dashboard/WS/Student_api.php";

    private final StandIn s;

    DashboardCalls(StandIn s) {
        this.s = s;
        s.route("/TestApi/public/api/featuresBySchoolCode", this::features);
        s.route("/api/v1.5/getdbsetting.php", this::dbSetting);
        s.route("/api/v1.0/my-childrens.php", this::children);
        s.action(STUDENT_API, "StudentInfo", this::studentInfo);
        s.action(STUDENT_API, "MonthWiseAttendanceCount", this::monthWise);
    }

    private Object features(Req r) {
        JsonObject school = s.school();
        if (r.p("product").isEmpty() || !r.p("schoolCode").trim().equalsIgnoreCase(StandIn.str(school, "code")))
            return Resp.json(404, "{\"status\":false,\"message\":\"No school with this code\"}");
        JsonObject o = new JsonObject();
        o.addProperty("schoolCode", StandIn.str(school, "code"));
        o.addProperty("halfLogo", StandIn.str(school, "halfLogo"));
        o.addProperty("fullLogo", StandIn.str(school, "fullLogo"));
        o.addProperty("schoolName", StandIn.str(school, "name"));
        o.addProperty("boardName", StandIn.str(school, "board"));
        o.addProperty("pincode", StandIn.num(school, "pincode"));
        o.addProperty("cityName", StandIn.str(school, "city"));
        o.addProperty("mainschoolId", StandIn.str(school, "schoolId"));
        o.add("features", s.list("schoolFeatures").deepCopy());
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }

    /** The parent or employee account with this mobile and password, or null. */
    private JsonObject account(Req r) {
        String mobile = r.p("mobile_no").trim(), password = r.p("password");
        for (String key : List.of("parents", "employees"))
            for (JsonObject a : s.where(key, "mobile", mobile))
                if (!password.isEmpty() && StandIn.str(a, "password").equals(password)) return a;
        return null;
    }

    private boolean ourSchool(Req r, String param) {
        return r.p(param).equals(StandIn.str(s.school(), "isirsId"));
    }

    private Object dbSetting(Req r) {
        JsonObject o = new JsonObject();
        boolean ok = ourSchool(r, "school_id") && account(r) != null;
        o.addProperty("status", ok);
        if (ok) {
            JsonObject data = new JsonObject();
            data.add("school_db_settings_array", s.school().getAsJsonObject("dbSettings").deepCopy());
            o.add("data", data);
        } else {
            o.addProperty("message", "Invalid mobile number or password");
        }
        return o;
    }

    private Object children(Req r) {
        // the app sends this call before it has stored the school's id (school_id=null): the account alone decides
        JsonObject a = account(r);
        JsonArray out = new JsonArray();
        if (a != null && a.has("children")) {
            for (JsonElement id : a.getAsJsonArray("children")) {
                JsonObject st = s.byId("students", id.getAsLong());
                JsonObject c = new JsonObject();
                c.addProperty("id", StandIn.str(st, "id"));
                c.addProperty("name", StandIn.fullName(st));
                c.addProperty("garnedorId", StandIn.str(st, "garnedorId"));
                c.addProperty("className", StandIn.str(s.byId("classes", StandIn.num(st, "classId")), "name"));
                c.addProperty("divisionName", StandIn.str(s.byId("divisions", StandIn.num(st, "divisionId")), "name"));
                c.addProperty("photo", StandIn.str(st, "profile"));
                out.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", a != null);
        o.add("childrens", out);
        return o;
    }

    private JsonObject student(String garnedorId) {
        List<JsonObject> l = s.where("students", "garnedorId", garnedorId);
        return l.isEmpty() ? null : l.get(0);
    }

    private Object studentInfo(Req r) {
        if (!r.p("school_id").equals(StandIn.str(s.school(), "schoolId")))
            return Resp.text(200, "No School_id found in institute table");
        JsonObject st = student(r.p("intellinectid"));
        if (st == null) return "{\"status\":false,\"message\":\"No student found\"}";
        JsonObject o = new JsonObject();
        o.addProperty("gr_no", StandIn.str(st, "grNo"));
        o.addProperty("roll_no", StandIn.str(st, "rollNo"));
        o.addProperty("bloodGroup", StandIn.str(st, "bloodGroup"));
        o.addProperty("classId", StandIn.str(st, "classId"));
        o.addProperty("allergy", StandIn.str(st, "allergy"));
        o.addProperty("mother_name", StandIn.str(st, "motherName"));
        o.addProperty("father_name", StandIn.str(st, "fatherName"));
        o.addProperty("board", StandIn.str(s.school(), "board"));
        o.addProperty("udiseNo", StandIn.str(s.school(), "udiseNo"));
        o.addProperty("intellinectId", StandIn.str(st, "garnedorId"));
        o.addProperty("aadharCard", StandIn.str(st, "aadharCard"));
        o.addProperty("address", StandIn.str(st, "address"));
        o.addProperty("photo_url", StandIn.str(st, "profile"));
        o.addProperty("birthDate", StandIn.str(st, "dob"));
        o.addProperty("father_mobile", StandIn.str(st, "fatherMobile"));
        o.addProperty("mother_mobile", StandIn.str(st, "motherMobile"));
        return o;
    }

    private List<JsonObject> attendance(long studentId) {
        return s.where("studentAttendance", "studentId", studentId);
    }

    private Object monthWise(Req r) {
        JsonArray out = new JsonArray();
        JsonObject st = ourSchool(r, "school_id") ? student(r.p("intellinectid")) : null;
        if (st != null) {
            for (JsonObject m : attendance(StandIn.num(st, "id"))) {
                int present = 0, working = 0;
                for (String code : StandIn.str(m, "days").split(" ")) {
                    if (!code.equals("h") && !code.equals("w") && !code.equals("1")) working++;
                    if (code.equals("p") || code.equals("hd") || code.equals("e")) present++;
                }
                int month = (int) StandIn.num(m, "month");
                JsonObject o = new JsonObject();
                o.addProperty("month", Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                o.addProperty("presentDays", String.valueOf(present));
                o.addProperty("workingDays", String.valueOf(working));
                o.addProperty("monthPOS", month);
                out.add(o);
            }
        }
        return out;
    }
}
