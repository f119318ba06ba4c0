// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Staff circulars, homework and messages (teacher scripts under /teachers_app/teachers_script/, form POSTs):
//   circulars_api.php  NewClassList, NewCreateCirculars, GetAllCircularCount, CircularListParticularMonth
//   attendance_api.php NewClassList (class picker of homework and messages)
//   homework_api.php   SubjectList, NewCreateHomework, NewGetAllListHwkCount, ListHwkCount, HomeworkListParticularMonth
//   messages_api.php   NewCreateMessage, NewGetAllListMsgsCount, ListMsgsCount, MessageListParticularMonth
//   upload_api.php     upload_attachment (multipart, files "uploaded_file[]"), logfile_api.php circular
// Data: "circulars" (classIds), "homework" and "messages" (one record per class-division of classDivIds), see
// stubs/seed/staff_posts.json; the inbox's and parent screens' items of the same lists count too (StandIn.post()).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

final class StaffPostsCalls {
    private static final String DIR = "/teachers_app/teachers_script/";

    private final StandIn s;

    StaffPostsCalls(StandIn s) {
        this.s = s;
        s.action(DIR + "circulars_api.php", "NewClassList", this::classList);
        s.action(DIR + "upload_api.php", "upload_attachment", this::upload);
        s.action(DIR + "logfile_api.php", "circular", this::log);
        s.action(DIR + "circulars_api.php", "NewCreateCirculars", this::createCircular);
        s.action(DIR + "circulars_api.php", "GetAllCircularCount", r -> counts("circulars", null, false));
        s.action(DIR + "circulars_api.php", "CircularListParticularMonth", this::circularMonth);
        s.action(DIR + "homework_api.php", "SubjectList", this::subjects);
        s.action(DIR + "homework_api.php", "NewCreateHomework", r -> createPerClassDiv(r, "homework", r.p("homework_content")));
        s.action(DIR + "homework_api.php", "NewGetAllListHwkCount", r -> counts("homework", employee(r), false));
        s.action(DIR + "homework_api.php", "ListHwkCount", r -> counts("homework", employee(r), false));
        s.action(DIR + "homework_api.php", "HomeworkListParticularMonth", r -> perClassDivMonth(r, "homework"));
        s.action(DIR + "messages_api.php", "NewCreateMessage", r -> createPerClassDiv(r, "messages", r.p("message_content")));
        s.action(DIR + "messages_api.php", "NewGetAllListMsgsCount", r -> counts("messages", employee(r), true));
        s.action(DIR + "messages_api.php", "ListMsgsCount", r -> counts("messages", employee(r), true));
        s.action(DIR + "messages_api.php", "MessageListParticularMonth", r -> perClassDivMonth(r, "messages"));
    }

    // ---- who is asking ----------------------------------------------------------------------------

    /** The employee named by employee_id (its garnedorId such as EMP2001, or its number), or null. */
    private JsonObject employee(Req r) {
        String id = r.p("employee_id").trim();
        for (JsonElement e : s.list("employees")) {
            JsonObject o = e.getAsJsonObject();
            if (StandIn.str(o, "garnedorId").equalsIgnoreCase(id) || StandIn.str(o, "id").equals(id)) return o;
        }
        return null;
    }

    private boolean seesAll(JsonObject emp) {
        for (JsonElement h : emp.getAsJsonArray("roles")) {
            JsonObject role = s.byId("roles", StandIn.num(h.getAsJsonObject(), "roleId"));
            if (role != null && role.get("allClasses").getAsBoolean()) return true;
        }
        return false;
    }

    /** The class-division ids the employee may send to: all for a role that sees every class. */
    private Set<Long> classDivIds(JsonObject emp) {
        Set<Long> out = new TreeSet<>();
        if (emp == null) return out;
        if (seesAll(emp)) {
            for (JsonElement cd : s.list("classDivisions")) out.add(StandIn.num(cd.getAsJsonObject(), "id"));
        } else {
            for (JsonElement cs : emp.getAsJsonArray("classSettings")) out.add(StandIn.num(cs.getAsJsonObject(), "classDivId"));
        }
        return out;
    }

    // ---- class picker, upload ---------------------------------------------------------------------

    private Object classList(Req r) {
        JsonArray out = new JsonArray();
        for (long id : classDivIds(employee(r))) {
            JsonObject cd = s.byId("classDivisions", id);
            JsonObject o = new JsonObject();
            o.addProperty("class_name", StandIn.str(s.byId("classes", StandIn.num(cd, "classId")), "name"));
            o.addProperty("class_id", StandIn.str(cd, "classId"));
            o.addProperty("division_title", StandIn.str(s.byId("divisions", StandIn.num(cd, "divisionId")), "name"));
            o.addProperty("division_id", StandIn.num(cd, "divisionId"));
            o.addProperty("board_id", StandIn.num(s.school(), "boardId"));
            o.addProperty("stream_id", 0);
            out.add(o);
        }
        return out.size() == 0 ? Resp.text(200, "No Class Data") : out;
    }

    private Object upload(Req r) {
        JsonArray urls = new JsonArray();
        for (Req.Part f : r.files)
            if (f.name().equals("uploaded_file[]") && f.bytes().length > 0) urls.add(s.storeFile(f.filename(), f.contentType(), f.bytes()));
        if (employee(r) == null || urls.size() == 0) return Resp.text(200, "Cannot Upload Attachment");
        JsonObject o = new JsonObject();
        o.addProperty("attached", true);
        o.addProperty("path", urls.toString());
        return o;
    }

    private Object log(Req r) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "circular");
        entry.addProperty("circularId", r.n("circular_id", 0));
        entry.addProperty("employeeId", r.p("employee_id"));
        entry.addProperty("schoolCode", r.p("school_code"));
        s.list("staffLog").add(entry);
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        return o;
    }

    /** The uploaded files' URLs from a "path" the upload returned (a JSON array), or none. */
    private static JsonArray attachments(String path) {
        try {
            JsonElement e = JsonParser.parseString(path);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) { /* no attachment */ }
        return new JsonArray();
    }

    /** The attachment field of a list row: the URL-encoded JSON array of URLs, or NULL when none. */
    private static String attachmentField(JsonObject item) {
        JsonArray a = item.getAsJsonArray("attachments");
        return a == null || a.size() == 0 ? "NULL" : URLEncoder.encode(a.toString(), StandardCharsets.UTF_8);
    }

    // ---- create -----------------------------------------------------------------------------------

    private Object createCircular(Req r) {
        JsonObject emp = employee(r);
        if (emp == null) return Resp.text(200, "Access Denied");
        JsonObject reply = new JsonObject();
        JsonArray classIds = new JsonArray();
        try {
            Set<Long> ids = new TreeSet<>();
            for (JsonElement c : JsonParser.parseString(r.p("class_ids")).getAsJsonArray()) ids.add(Long.parseLong(c.getAsString()));
            ids.forEach(classIds::add);
        } catch (RuntimeException e) {
            classIds = new JsonArray();
        }
        JsonArray files = attachments(r.p("path"));
        boolean ok = classIds.size() > 0 && !r.p("circular_subject").isBlank() && (!r.p("circular_content").isBlank() || files.size() > 0);
        long id = 0;
        if (ok) {
            id = s.nextId("circulars");
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("date", LocalDate.now().toString());
            c.addProperty("subject", r.p("circular_subject"));
            c.addProperty("content", r.p("circular_content"));
            c.add("classIds", classIds);
            c.addProperty("boardId", r.n("board_id", 0));
            c.addProperty("employeeId", StandIn.num(emp, "id"));
            c.add("attachments", files);
            s.list("circulars").add(s.post(c));
        }
        reply.addProperty("circular_id", String.valueOf(id));
        reply.addProperty("save_status", ok);
        return reply;
    }

    /** Homework or a message: one record per chosen class-division (class_details [{class_id, division_id}]). */
    private Object createPerClassDiv(Req r, String key, String content) {
        JsonObject emp = employee(r);
        List<Long> targets = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("class_details")).getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                for (JsonElement cd : s.list("classDivisions"))
                    if (StandIn.num(cd.getAsJsonObject(), "classId") == StandIn.num(d, "class_id")
                            && StandIn.num(cd.getAsJsonObject(), "divisionId") == StandIn.num(d, "division_id"))
                        targets.add(StandIn.num(cd.getAsJsonObject(), "id"));
            }
        } catch (RuntimeException e) {
            targets.clear();
        }
        JsonArray files = attachments(r.p("path"));
        boolean homework = key.equals("homework");
        long subjectId = r.n("subject_id", 0);
        boolean ok = emp != null && !targets.isEmpty() && classDivIds(emp).containsAll(targets)
                && (!content.isBlank() || files.size() > 0) && (!homework || s.byId("subjects", subjectId) != null);
        long id = 0;
        if (ok) {
            for (long cd : targets) {
                id = s.nextId(key);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("date", LocalDate.now().toString());
                o.addProperty("classDivId", cd);
                if (homework) o.addProperty("subjectId", subjectId);
                o.addProperty("content", content);
                o.addProperty("employeeId", StandIn.num(emp, "id"));
                o.add("attachments", files);
                s.list(key).add(s.post(o));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty(homework ? "homework_id" : "message_id", String.valueOf(id));
        reply.addProperty("save_status", ok);
        return reply;
    }

    private Object subjects(Req r) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement id : JsonParser.parseString(r.p("subject_ids")).getAsJsonArray()) {
                JsonObject sub = s.byId("subjects", id.getAsLong());
                if (sub == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("subject_id", StandIn.num(sub, "id"));
                o.addProperty("subject_name", StandIn.str(sub, "name"));
                out.add(o);
            }
        } catch (RuntimeException ignored) { /* no subject */ }
        return out;
    }

    // ---- counts per month and class group ---------------------------------------------------------

    /**
     * The items of key as the staff screens count and list them: circulars whole; homework and
     * messages one record per class-division reached (every one when sent to the whole school),
     * with emp set only those of the class-divisions that employee may see.
     */
    private List<JsonObject> records(String key, JsonObject emp) {
        Set<Long> visible = emp == null ? null : classDivIds(emp);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals("circulars")) {
                out.add(o);
                continue;
            }
            List<Long> cds = new ArrayList<>();
            for (JsonElement cd : o.getAsJsonArray("classDivIds")) cds.add(cd.getAsLong());
            if (cds.isEmpty()) for (JsonElement cd : s.list("classDivisions")) cds.add(StandIn.num(cd.getAsJsonObject(), "id"));
            for (long cd : cds) {
                if (visible != null && !visible.contains(cd)) continue;
                JsonObject one = o.deepCopy();
                one.addProperty("classDivId", cd);
                out.add(one);
            }
        }
        return out;
    }

    /** The class ids a record was sent to: a circular's classIds (none = every class), or the class of its class-division. */
    private Set<Long> classesOf(String key, JsonObject item) {
        Set<Long> out = new LinkedHashSet<>();
        if (!key.equals("circulars")) {
            out.add(StandIn.num(s.byId("classDivisions", StandIn.num(item, "classDivId")), "classId"));
            return out;
        }
        for (JsonElement c : item.getAsJsonArray("classIds")) out.add(c.getAsLong());
        if (out.isEmpty()) for (JsonElement c : s.list("classes")) out.add(StandIn.num(c.getAsJsonObject(), "id"));
        return out;
    }

    /**
     * The month x class-group table of the items of key: the academic year's months up to now and
     * every month holding an item. With emp set, only the class-divisions that employee may see.
     */
    private Object counts(String key, JsonObject emp, boolean messageShape) {
        List<JsonObject> items = records(key, emp);
        if (items.isEmpty()) return Resp.text(200, "No data");

        TreeSet<YearMonth> months = new TreeSet<>();
        YearMonth start = YearMonth.from(LocalDate.parse(StandIn.str(s.school(), "academicStart")));
        YearMonth end = YearMonth.from(LocalDate.parse(StandIn.str(s.school(), "academicEnd")));
        YearMonth now = YearMonth.now();
        for (YearMonth m = start; !m.isAfter(end) && !m.isAfter(now); m = m.plusMonths(1)) months.add(m);
        for (JsonObject o : items) months.add(YearMonth.from(LocalDate.parse(StandIn.str(o, "date"))));

        JsonArray groups = new JsonArray();
        for (JsonElement g : s.list("classGroups")) {
            JsonObject o = new JsonObject();
            o.addProperty("groupname", StandIn.str(g.getAsJsonObject(), "name"));
            groups.add(o);
        }
        JsonArray rows = new JsonArray();
        for (YearMonth m : months) {
            JsonArray values = new JsonArray();
            for (JsonElement g : s.list("classGroups")) {
                Set<Long> groupClasses = new LinkedHashSet<>();
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("classIds")) groupClasses.add(c.getAsLong());
                int n = 0;
                for (JsonObject o : items) {
                    if (!YearMonth.from(LocalDate.parse(StandIn.str(o, "date"))).equals(m)) continue;
                    for (long c : classesOf(key, o)) if (groupClasses.contains(c)) { n++; break; }
                }
                if (messageShape) {
                    JsonObject count = new JsonObject();
                    count.addProperty("no_count", String.valueOf(n));
                    values.add(count);
                } else {
                    values.add(String.valueOf(n));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty(messageShape ? "particularmonth" : "month", m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            row.addProperty("month_no", String.valueOf(m.getMonthValue()));
            row.addProperty("year", String.valueOf(m.getYear()));
            row.add(messageShape ? "particular_message" : "finalvalue", values);
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("classgroup", groups);
        out.add(messageShape ? "message" : "finalgroup", rows);
        return out;
    }

    // ---- one month's list -------------------------------------------------------------------------

    private static boolean inMonth(JsonObject item, Req r) {
        LocalDate d = LocalDate.parse(StandIn.str(item, "date"));
        return d.getMonthValue() == r.n("month", -1) && d.getYear() == r.n("year", -1);
    }

    private Object circularMonth(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("circulars")) {
            JsonObject c = e.getAsJsonObject();
            if (!inMonth(c, r)) continue;
            List<String> names = new ArrayList<>();
            for (long id : classesOf("circulars", c)) names.add(StandIn.str(s.byId("classes", id), "name"));
            JsonObject o = new JsonObject();
            o.addProperty("circular_id", StandIn.str(c, "id"));
            o.addProperty("circular_date", StandIn.str(c, "date"));
            o.addProperty("circular_details", StandIn.str(c, "content"));
            o.addProperty("circular_subject", StandIn.str(c, "subject"));
            o.addProperty("class_name", String.join(",", names));
            o.addProperty("attachment", attachmentField(c));
            out.add(o);
        }
        return out.size() == 0 ? Resp.text(200, "No Circular List") : out;
    }

    /** Homework or messages of one month, newest first (by date, then id); an employee who doesn't see every class gets their classes'. */
    private Object perClassDivMonth(Req r, String key) {
        boolean homework = key.equals("homework");
        JsonObject emp = employee(r);
        List<JsonObject> items = new ArrayList<>();
        if (emp != null) for (JsonObject o : records(key, emp)) if (inMonth(o, r)) items.add(o);
        items.sort(Comparator.comparing((JsonObject o) -> StandIn.str(o, "date")).thenComparingLong(o -> StandIn.num(o, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject cd = s.byId("classDivisions", StandIn.num(item, "classDivId"));
            JsonObject o = new JsonObject();
            String prefix = homework ? "homework_" : "message_";
            o.addProperty(prefix + "id", StandIn.str(item, "id"));
            o.addProperty(prefix + "date", StandIn.str(item, "date"));
            o.addProperty("class_name", StandIn.str(s.byId("classes", StandIn.num(cd, "classId")), "name"));
            o.addProperty("division_name", StandIn.str(s.byId("divisions", StandIn.num(cd, "divisionId")), "name"));
            if (homework) o.addProperty("subject_name", StandIn.str(s.byId("subjects", StandIn.num(item, "subjectId")), "name"));
            else o.addProperty("employee_name", StandIn.fullName(s.byId("employees", StandIn.num(item, "employeeId"))));
            o.addProperty(prefix + "details", StandIn.str(item, "content"));
            o.addProperty("attachment", attachmentField(item));
            out.add(o);
        }
        return out;
    }
}
