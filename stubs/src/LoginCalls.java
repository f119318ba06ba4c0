// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Sign-in: POST /schoolAdminApi/public/api/login (form: password, mobile, schoolcode, device_id, fcm_device_id).
// The parent side matches a "parents" account (details = its children), the employee side an "employees"
// account (details = one entry per role it holds); each side answers on its own.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LoginCalls {
    static final String REFUSED = "Invalid mobile number or password";

    private final StandIn s;

    LoginCalls(StandIn s) {
        this.s = s;
        s.route("/schoolAdminApi/public/api/login", this::login);
    }

    private Object login(Req r) {
        JsonObject school = s.school();
        String code = r.p("schoolcode").trim();
        boolean schoolOk = code.isEmpty() || code.equalsIgnoreCase(StandIn.str(school, "code"));
        String refusal = schoolOk ? REFUSED : "Invalid school code";
        JsonObject parent = schoolOk ? account("parents", r.p("mobile").trim(), r.p("password")) : null;
        JsonObject emp = schoolOk ? account("employees", r.p("mobile").trim(), r.p("password")) : null;

        JsonObject out = new JsonObject();
        JsonArray children = new JsonArray();
        if (parent != null)
            for (JsonElement id : parent.getAsJsonArray("children")) children.add(child(parent, s.byId("students", id.getAsLong())));
        out.addProperty("ParentSuccess", parent != null);
        out.addProperty("ParentMessage", parent != null ? "Login successful" : refusal);
        out.add("ParentDetails", children);

        JsonArray roles = new JsonArray();
        if (emp != null) for (JsonElement role : emp.getAsJsonArray("roles")) roles.add(empRole(emp, role.getAsJsonObject()));
        out.addProperty("EmpSuccess", emp != null);
        out.addProperty("EmpMessage", emp != null ? "Login successful" : refusal);
        out.add("EmpDetails", roles);

        JsonObject inst = new JsonObject();
        inst.addProperty("accademicYear", StandIn.str(school, "academicYear"));
        inst.addProperty("fullLogo", StandIn.str(school, "fullLogo"));
        inst.addProperty("schoolId", StandIn.num(school, "schoolId"));
        inst.addProperty("code", StandIn.str(school, "code"));
        inst.addProperty("schoolName", StandIn.str(school, "name"));
        inst.addProperty("isirsId", StandIn.num(school, "isirsId"));
        JsonArray insts = new JsonArray();
        insts.add(inst);
        out.add("InstDetails", insts);

        if (emp != null) out.add("school_db_settings_array", school.getAsJsonObject("dbSettings").deepCopy());
        out.add("school_employee_class_setting_array", emp != null ? classSettings(emp) : new JsonArray());

        String token = "";
        if (parent != null || emp != null) {
            JsonObject who = new JsonObject();
            who.addProperty("mobile", r.p("mobile").trim());
            if (parent != null) who.addProperty("parentId", StandIn.num(parent, "id"));
            if (emp != null) who.addProperty("employeeId", StandIn.num(emp, "id"));
            who.addProperty("deviceId", r.p("device_id"));
            who.addProperty("fcmDeviceId", r.p("fcm_device_id"));
            token = s.newSession(who);
        }
        out.addProperty("sessionToken", token);
        return out;
    }

    private JsonObject account(String key, String mobile, String password) {
        if (mobile.isEmpty() || password.isEmpty()) return null;
        for (JsonObject a : s.where(key, "mobile", mobile)) if (StandIn.str(a, "password").equals(password)) return a;
        return null;
    }

    /** The password of the parent account with this mobile, or "" when that parent has no account. */
    private String parentPassword(String mobile) {
        for (JsonObject a : s.where("parents", "mobile", mobile)) return StandIn.str(a, "password");
        return "";
    }

    private JsonObject child(JsonObject parent, JsonObject st) {
        JsonObject cls = s.byId("classes", StandIn.num(st, "classId"));
        String div = StandIn.str(s.byId("divisions", StandIn.num(st, "divisionId")), "name");
        JsonObject o = new JsonObject();
        o.addProperty("id", StandIn.num(st, "id"));
        o.addProperty("name", StandIn.fullName(st));
        o.addProperty("Parent", StandIn.str(parent, "relation"));
        o.addProperty("gender", StandIn.num(st, "gender"));
        o.addProperty("garnedorId", StandIn.str(st, "garnedorId"));
        o.addProperty("profile", StandIn.str(st, "profile"));
        o.addProperty("classdivId", StandIn.str(st, "classDivId"));
        o.addProperty("className", StandIn.str(cls, "name"));
        o.addProperty("divisionName", div);
        o.addProperty("classId", StandIn.num(st, "classId"));
        o.addProperty("isirsdivisionId", StandIn.num(st, "classDivId"));
        o.addProperty("isirsdivisionName", div);
        o.addProperty("isirsClassId", StandIn.num(st, "classId"));
        o.addProperty("isirsClassName", StandIn.str(cls, "name"));
        o.addProperty("studentPassword", StandIn.str(st, "password"));
        o.addProperty("fatherUsername", StandIn.str(st, "fatherMobile"));
        o.addProperty("fatherPassword", parentPassword(StandIn.str(st, "fatherMobile")));
        o.addProperty("motherUsername", StandIn.str(st, "motherMobile"));
        o.addProperty("motherPassword", parentPassword(StandIn.str(st, "motherMobile")));
        return o;
    }

    private JsonObject empRole(JsonObject emp, JsonObject held) {
        String roleName = StandIn.str(s.byId("roles", StandIn.num(held, "roleId")), "name");
        JsonObject o = new JsonObject();
        o.addProperty("id", StandIn.num(emp, "id"));
        o.addProperty("name", StandIn.fullName(emp));
        o.addProperty("role", StandIn.num(held, "roleId"));
        o.addProperty("spec_role", roleName);
        o.addProperty("profile", StandIn.str(emp, "profile"));
        o.addProperty("garnedorId", StandIn.str(emp, "garnedorId"));
        o.addProperty("employee_role ", roleName); // the app's key has this trailing space
        o.addProperty("employee_id", StandIn.num(emp, "id"));
        o.addProperty("employee_role_id", StandIn.num(held, "employeeRoleId")); // the role number the app compares with its permission lists
        return o;
    }

    /**
     * The class-division and subject ids the employee teaches, as text (the homework picker matches
     * class/division with the class list's ids and reads subject as a number); a role that sees
     * every class gets every subject of every class-division.
     */
    private JsonArray classSettings(JsonObject emp) {
        String board = StandIn.str(s.school(), "board");
        JsonArray out = new JsonArray();
        boolean all = false;
        for (JsonElement h : emp.getAsJsonArray("roles"))
            all |= s.byId("roles", StandIn.num(h.getAsJsonObject(), "roleId")).get("allClasses").getAsBoolean();
        if (all) {
            for (JsonElement cd : s.list("classDivisions"))
                for (JsonElement sub : s.list("subjects"))
                    out.add(setting(cd.getAsJsonObject(), board, StandIn.num(sub.getAsJsonObject(), "id")));
        } else {
            for (JsonElement e : emp.getAsJsonArray("classSettings")) {
                JsonObject cs = e.getAsJsonObject();
                out.add(setting(s.byId("classDivisions", StandIn.num(cs, "classDivId")), board, StandIn.num(cs, "subjectId")));
            }
        }
        return out;
    }

    private JsonObject setting(JsonObject classDiv, String board, long subjectId) {
        JsonObject o = new JsonObject();
        o.addProperty("class", String.valueOf(StandIn.num(classDiv, "classId")));
        o.addProperty("board", board);
        o.addProperty("division", String.valueOf(StandIn.num(classDiv, "divisionId")));
        o.addProperty("stream", "");
        o.addProperty("subject", String.valueOf(subjectId));
        return o;
    }
}
