// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Inbox lists (POST /hmcs_angular_api/public/api/circularList, messageList, homeWorkList, smsMainListing, query
// token, schoolCode, academicYear [, className | classDivId]) from the seed's "circulars", "messages",
// "homework" and "sms" (stubs/seed/inbox.json: what a later send adds to), and the push token
// registration (index_main.php?action=registrationservice_save, Student_api.php action=updateToken),
// kept in "deviceTokens".

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class InboxCalls {
    private static final String API = "/hmcs_angular_api/public/api/";

    private final StandIn s;

    InboxCalls(StandIn s) {
        this.s = s;
        s.route(API + "circularList", r -> hmcList(r, "circulars", classDivsOfClass(r.p("className"))));
        s.route(API + "messageList", r -> hmcList(r, "messages", classDivs(r.p("classDivId"))));
        s.route(API + "homeWorkList", r -> hmcList(r, "homework", classDivs(r.p("classDivId"))));
        s.route(API + "smsMainListing", this::smsList);
        s.action("/dashboard/WS/index_main.php", "registrationservice_save",
                r -> saveToken(r, r.p("registrationId"), "registrationservice_save"));
        s.action("/dashboard/WS/Student_api.php", "updateToken", r -> saveToken(r, r.p("token"), "updateToken"));
    }

    /** The class-divisions a filter names; null when the request has no filter (the whole school). */
    private Set<Long> classDivs(String classDivId) {
        if (classDivId.isEmpty()) return null;
        Set<Long> out = new HashSet<>();
        try { out.add(Long.parseLong(classDivId.trim())); } catch (NumberFormatException ignored) { /* matches nothing */ }
        return out;
    }

    private Set<Long> classDivsOfClass(String className) {
        if (className.isEmpty()) return null;
        Set<Long> out = new HashSet<>();
        for (JsonObject cls : s.where("classes", "name", className.trim()))
            for (JsonObject cd : s.where("classDivisions", "classId", StandIn.num(cls, "id"))) out.add(StandIn.num(cd, "id"));
        return out;
    }

    /** Items of the school's year for the filter, newest first. */
    private List<JsonObject> items(Req r, String key, Set<Long> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(key)) {
            JsonObject it = e.getAsJsonObject();
            String year = StandIn.str(it, "academicYear");
            if (!year.isEmpty() && !year.equals(r.p("academicYear"))) continue;
            if (filter != null && !targets(it, filter)) continue;
            out.add(it);
        }
        out.sort((a, b) -> {
            int c = StandIn.str(b, "date").compareTo(StandIn.str(a, "date"));
            return c != 0 ? c : Long.compare(StandIn.num(b, "id"), StandIn.num(a, "id"));
        });
        return out;
    }

    /** An item with no classDivIds goes to the whole school. */
    private static boolean targets(JsonObject it, Set<Long> classDivs) {
        JsonArray ids = it.has("classDivIds") ? it.getAsJsonArray("classDivIds") : new JsonArray();
        if (ids.isEmpty()) return true;
        for (JsonElement id : ids) if (classDivs.contains(id.getAsLong())) return true;
        return false;
    }

    private boolean schoolOk(Req r) {
        return s.session(r) != null && r.p("schoolCode").equalsIgnoreCase(StandIn.str(s.school(), "code"));
    }

    private JsonObject answer(boolean ok, JsonArray data) {
        JsonObject out = new JsonObject();
        out.addProperty("success", ok);
        out.add("data", data);
        return out;
    }

    private Object hmcList(Req r, String key, Set<Long> filter) {
        JsonArray data = new JsonArray();
        if (!schoolOk(r)) return answer(false, data);
        for (JsonObject it : items(r, key, filter)) {
            JsonObject emp = s.byId("employees", StandIn.num(it, "employeeId"));
            JsonObject subject = s.byId("subjects", StandIn.num(it, "subjectId"));
            JsonObject cd = classDivOf(it, filter);
            JsonObject cls = cd == null ? null : s.byId("classes", StandIn.num(cd, "classId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", StandIn.num(it, "id"));
            o.addProperty("entryBy", StandIn.str(emp, "garnedorId"));
            o.addProperty("msgContent", StandIn.str(it, "content"));
            o.addProperty("employeeIntellinectId", StandIn.str(emp, "garnedorId"));
            o.addProperty("title", StandIn.str(it, "title"));
            if (subject != null) {
                o.addProperty("subjectCode", StandIn.str(subject, "code"));
                o.addProperty("subjectName", StandIn.str(subject, "name"));
            }
            o.addProperty("messageDate", StandIn.str(it, "date"));
            JsonArray files = new JsonArray();
            if (it.has("attachments")) for (JsonElement a : it.getAsJsonArray("attachments")) {
                String url = a.isJsonObject() ? StandIn.str(a.getAsJsonObject(), "url") : a.getAsString();
                JsonObject f = new JsonObject();
                f.addProperty("file_original_name", url.substring(url.lastIndexOf('/') + 1));
                f.addProperty("file_size", a.isJsonObject() ? StandIn.num(a.getAsJsonObject(), "size") : 0);
                f.addProperty("filepath", url.substring(0, Math.max(url.lastIndexOf('/'), 0)));
                files.add(f);
            }
            o.add("attachments", files);
            o.addProperty("notificationStatus", 1);
            o.addProperty("classDivisionId", cd == null ? "" : StandIn.str(cd, "id"));
            o.addProperty("classId", StandIn.num(cls, "id"));
            o.addProperty("className", StandIn.str(cls, "name"));
            o.addProperty("classAlias", cd == null ? "All classes" : StandIn.str(cd, "name"));
            o.addProperty("groupId", StandIn.num(cls, "groupId"));
            o.addProperty("groupName", StandIn.str(s.byId("classGroups", StandIn.num(cls, "groupId")), "name"));
            o.addProperty("groupType", cd == null ? "School" : "Class");
            o.addProperty("notificationType", key);
            o.addProperty("academicYear", r.p("academicYear"));
            o.addProperty("schoolCode", StandIn.str(s.school(), "code"));
            o.addProperty("ipAddress", "");
            o.addProperty("createdDate", StandIn.str(it, "date"));
            o.addProperty("fname", StandIn.str(emp, "firstName"));
            o.addProperty("mname", "");
            o.addProperty("lname", StandIn.str(emp, "lastName"));
            data.add(o);
        }
        return answer(true, data);
    }

    /** The class-division an item is listed under: the one asked for, else its first, else none. */
    private JsonObject classDivOf(JsonObject it, Set<Long> filter) {
        JsonArray ids = it.has("classDivIds") ? it.getAsJsonArray("classDivIds") : new JsonArray();
        for (JsonElement id : ids) if (filter == null || filter.contains(id.getAsLong())) return s.byId("classDivisions", id.getAsLong());
        return null;
    }

    /** SMS: an employee sees the school's; a parent those sent to the children's classes or to the parent's number. */
    private Object smsList(Req r) {
        JsonArray data = new JsonArray();
        if (!schoolOk(r)) return answer(false, data);
        JsonObject who = s.session(r);
        JsonObject parent = who.has("parentId") && !who.has("employeeId") ? s.byId("parents", StandIn.num(who, "parentId")) : null;
        Set<Long> children = new HashSet<>();
        if (parent != null)
            for (JsonElement id : parent.getAsJsonArray("children")) children.add(StandIn.num(s.byId("students", id.getAsLong()), "classDivId"));
        for (JsonObject it : items(r, "sms", null)) {
            List<String> mobiles = new ArrayList<>();
            if (it.has("mobileNos")) for (JsonElement m : it.getAsJsonArray("mobileNos")) mobiles.add(m.getAsString());
            JsonArray ids = it.has("classDivIds") ? it.getAsJsonArray("classDivIds") : new JsonArray();
            boolean toChildren = false;
            for (JsonElement id : ids) {
                toChildren |= children.contains(id.getAsLong());
                for (JsonObject st : s.where("students", "classDivId", id.getAsLong()))
                    if (!mobiles.contains(StandIn.str(st, "fatherMobile"))) mobiles.add(StandIn.str(st, "fatherMobile"));
            }
            if (parent != null && !toChildren && !mobiles.contains(StandIn.str(parent, "mobile"))) continue;
            JsonObject emp = s.byId("employees", StandIn.num(it, "employeeId"));
            JsonObject cd = ids.isEmpty() ? null : s.byId("classDivisions", ids.get(0).getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("id", StandIn.num(it, "id"));
            o.addProperty("schoolCode", StandIn.str(s.school(), "code"));
            o.addProperty("academicYear", r.p("academicYear"));
            o.addProperty("mainSmsId", StandIn.num(it, "id"));
            o.addProperty("sms_sender", StandIn.str(emp, "garnedorId"));
            o.addProperty("is_division_id", StandIn.num(cd, "divisionId"));
            o.addProperty("is_classId", StandIn.num(cd, "classId"));
            o.addProperty("is_classDivisionId", cd == null ? "" : StandIn.str(cd, "id"));
            o.addProperty("is_classAlias", cd == null ? "" : StandIn.str(cd, "name"));
            o.addProperty("is_groupId", 0);
            o.addProperty("is_group_name", "");
            o.addProperty("message", StandIn.str(it, "message"));
            o.addProperty("message_mobile_no", String.join(",", mobiles));
            o.addProperty("sms_status", StandIn.str(it, "status"));
            o.addProperty("smsURL", "");
            o.addProperty("response", StandIn.str(it, "status"));
            o.addProperty("deliveryReport", StandIn.str(it, "status"));
            o.addProperty("total_count", mobiles.size());
            o.addProperty("student_id", "");
            o.addProperty("message_type", StandIn.str(it, "messageType"));
            o.addProperty("receiver_group_type", StandIn.str(it, "receiverGroupType"));
            o.addProperty("created_at", StandIn.str(it, "date"));
            o.addProperty("updated_at", StandIn.str(it, "date"));
            o.addProperty("ip_addr", "");
            o.addProperty("senderName", emp == null ? StandIn.str(s.school(), "name") : StandIn.fullName(emp));
            data.add(o);
        }
        return answer(true, data);
    }

    /** Keeps the device's push token (one entry per token, updated by either call). */
    private Object saveToken(Req r, String token, String via) {
        JsonObject out = new JsonObject();
        if (token.isEmpty()) {
            out.addProperty("status", false);
            out.addProperty("message", "token missing");
            return out;
        }
        List<JsonObject> known = s.where("deviceTokens", "token", token);
        JsonObject t = known.isEmpty() ? new JsonObject() : known.get(0);
        if (known.isEmpty()) {
            t.addProperty("id", s.nextId("deviceTokens"));
            t.addProperty("token", token);
            s.list("deviceTokens").add(t);
        }
        t.addProperty("via", via);
        for (String k : new String[] {"SCHOOL_ID", "school_id", "mobilePlatformId", "mobile", "role", "username", "device_id"})
            if (r.has(k)) t.addProperty(k, r.p(k));
        out.addProperty("status", true);
        out.addProperty("message", "Token saved");
        return out;
    }
}
