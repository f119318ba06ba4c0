// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Staff compose screen (Fragment_Compose and its dialogs), hmcs_angular_api/public/api/...:
//   lookups  homeworkAllInfo, classByClassgroup, divisionByClasses, studentListing, teacherList, nonteachingList
//            and TestApi/public/api/subjectDetails;
//   sends    saveHomeWork_Android, saveMessage_Android, saveCircular_Android (query parameters, files as
//            multipart parts is_attachment[i]) and sendSMS_android.
// Every value comes in the query string, as the labels the app shows: "id|name[,id|name]" for groups and
// classes, "classDivId|..|classId|className|groupId|groupName|alias[,..]" for divisions.
// What a send posts is kept in the data, one entry per class-division reached (a circular: one entry for
// all of them, as the Circulars tile keeps it), in the shape the inbox lists answer: "homework",
// "messages", "circulars" (HMCData fields) and "sms" (SMSData fields).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ComposeCalls {
    private static final String API = "/hmcs_angular_api/public/api/";
    private final StandIn s;

    ComposeCalls(StandIn s) {
        this.s = s;
        s.route(API + "homeworkAllInfo", this::allInfo);
        s.route(API + "classByClassgroup", this::classesByGroup);
        s.route(API + "divisionByClasses", this::divisionsByClass);
        s.route("/TestApi/public/api/subjectDetails", this::subjects);
        s.route(API + "studentListing", this::students);
        s.route(API + "teacherList", r -> staff(r, "employees"));
        s.route(API + "nonteachingList", r -> staff(r, "nonTeachingStaff"));
        s.route(API + "saveHomeWork_Android", r -> save(r, "homework", "Homework"));
        s.route(API + "saveMessage_Android", r -> save(r, "messages", "Message"));
        s.route(API + "saveCircular_Android", r -> save(r, "circulars", "Circular"));
        s.route(API + "sendSMS_android", this::sms);
    }

    /** The session of the request's token, or null when the token or school code is not valid. */
    private JsonObject who(Req r) {
        JsonObject who = s.session(r);
        return who != null && r.p("schoolCode").equalsIgnoreCase(StandIn.str(s.school(), "code")) ? who : null;
    }

    private static Resp refused() {
        return Resp.json(401, "{\"success\":false,\"message\":\"Invalid token or school code\"}");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        o.addProperty("message", "");
        return o;
    }

    /** The leading ids of a label "id|...[,id|...]". */
    private static List<Long> ids(String label) {
        List<Long> out = new ArrayList<>();
        for (String part : label.split(",")) {
            try { out.add(Long.parseLong(part.split("\\|")[0].trim())); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    // ---- lookups --------------------------------------------------------------------------------

    private Object allInfo(Req r) {
        if (who(r) == null) return refused();
        JsonObject data = new JsonObject();
        JsonArray groups = new JsonArray();
        for (JsonElement e : s.list("classGroups")) {
            JsonObject g = new JsonObject();
            g.addProperty("classGroupName", StandIn.str(e.getAsJsonObject(), "name"));
            g.addProperty("classGroupId", StandIn.num(e.getAsJsonObject(), "id"));
            groups.add(g);
        }
        JsonArray schoolGroups = new JsonArray();
        for (JsonElement e : s.list("schoolGroups")) {
            JsonObject g = new JsonObject();
            g.addProperty("id", StandIn.num(e.getAsJsonObject(), "id"));
            g.addProperty("groupName", StandIn.str(e.getAsJsonObject(), "groupName"));
            schoolGroups.add(g);
        }
        JsonArray classes = new JsonArray();
        for (JsonElement e : s.list("classes")) classes.add(classItem(e.getAsJsonObject()));
        JsonArray divisions = new JsonArray();
        for (JsonElement e : s.list("classDivisions")) divisions.add(divisionItem(e.getAsJsonObject()));
        data.add("classGroupList", groups);
        data.add("schoolGroupList", schoolGroups);
        data.add("classList", classes);
        data.add("divisionList", divisions);
        return ok(data);
    }

    private static JsonObject classItem(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("className", StandIn.str(c, "name"));
        o.addProperty("classId", StandIn.num(c, "id"));
        return o;
    }

    private JsonObject divisionItem(JsonObject cd) {
        JsonObject cls = s.byId("classes", StandIn.num(cd, "classId"));
        JsonObject group = s.byId("classGroups", StandIn.num(cls, "groupId"));
        JsonObject o = new JsonObject();
        o.addProperty("classAliase", StandIn.str(cd, "name"));
        o.addProperty("classDivisionId", StandIn.str(cd, "id"));
        o.addProperty("classGroupName", StandIn.str(group, "name"));
        o.addProperty("className", StandIn.str(cls, "name"));
        o.addProperty("classId", StandIn.num(cls, "id"));
        o.addProperty("classGroupId", StandIn.num(group, "id"));
        return o;
    }

    private Object classesByGroup(Req r) {
        if (who(r) == null) return refused();
        JsonArray data = new JsonArray();
        for (long gid : ids(r.p("groupValue"))) {
            JsonObject group = s.byId("classGroups", gid);
            if (group == null) continue;
            JsonArray classes = new JsonArray();
            for (JsonElement cid : group.getAsJsonArray("classIds")) classes.add(classItem(s.byId("classes", cid.getAsLong())));
            JsonObject o = new JsonObject();
            o.addProperty("classGroupId", String.valueOf(gid));
            o.add("classes", classes);
            data.add(o);
        }
        return ok(data);
    }

    private Object divisionsByClass(Req r) {
        if (who(r) == null) return refused();
        JsonArray data = new JsonArray();
        for (long cid : ids(r.p("classValue"))) {
            JsonArray divs = new JsonArray();
            for (JsonObject cd : s.where("classDivisions", "classId", cid)) divs.add(divisionItem(cd));
            if (divs.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("classId", String.valueOf(cid));
            o.add("divison", divs); // the app's key
            data.add(o);
        }
        return ok(data);
    }

    private Object subjects(Req r) {
        JsonArray out = new JsonArray();
        if (!r.p("schoolCode").equalsIgnoreCase(StandIn.str(s.school(), "code"))) return out;
        for (JsonElement e : s.list("subjects")) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("subjectid", StandIn.num(sub, "id"));
            o.addProperty("code", StandIn.str(sub, "code"));
            o.addProperty("subjectName", StandIn.str(sub, "name"));
            o.addProperty("displayName", StandIn.str(sub, "name"));
            o.addProperty("subjectGroup", "Core");
            o.addProperty("subjectGroupId", 1);
            o.addProperty("active", 1);
            out.add(o);
        }
        return out;
    }

    private Object students(Req r) {
        if (who(r) == null) return refused();
        JsonArray details = new JsonArray();
        for (long cdid : ids(r.p("classDivId"))) {
            JsonObject cd = s.byId("classDivisions", cdid);
            if (cd == null) continue;
            JsonObject div = divisionItem(cd);
            JsonArray list = new JsonArray();
            for (JsonObject st : s.where("students", "classDivId", cdid)) {
                JsonObject o = new JsonObject();
                o.addProperty("classDivisionId", String.valueOf(cdid));
                o.addProperty("studentFName", StandIn.str(st, "firstName"));
                o.addProperty("studentMName", "");
                o.addProperty("studentLName", StandIn.str(st, "lastName"));
                o.addProperty("intellinectid", StandIn.str(st, "garnedorId"));
                for (String k : new String[]{"className", "classGroupId", "classId", "classGroupName", "classAliase"}) o.add(k, div.get(k));
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("classDivId", String.valueOf(cdid));
            d.add("divison", list); // the app's key
            details.add(d);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", "true");
        out.add("studentDetials", details); // the app's key
        return out;
    }

    private Object staff(Req r, String key) {
        if (who(r) == null) return refused();
        JsonArray data = new JsonArray();
        for (JsonElement e : s.list(key)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("fullName", StandIn.fullName(p));
            o.addProperty("mobNo", StandIn.str(p, "mobile"));
            o.addProperty("intellinectId", StandIn.str(p, "garnedorId"));
            data.add(o);
        }
        return ok(data);
    }

    // ---- sends ------------------------------------------------------------------------------------

    /** The class-divisions a homework, message or circular send reaches. */
    private Set<Long> reached(Req r, boolean specific) {
        Set<Long> out = new LinkedHashSet<>();
        if (specific) {
            for (long gid : ids(r.p("group"))) {
                JsonObject g = s.byId("schoolGroups", gid);
                if (g != null) for (JsonElement cd : g.getAsJsonArray("classDivIds")) out.add(cd.getAsLong());
            }
        } else if (!r.p("division").isEmpty()) {
            for (long cd : ids(r.p("division"))) if (s.byId("classDivisions", cd) != null) out.add(cd);
        } else {
            for (long cid : ids(r.p("class"))) for (JsonObject cd : s.where("classDivisions", "classId", cid)) out.add(StandIn.num(cd, "id"));
        }
        return out;
    }

    private JsonArray attachments(Req r) {
        JsonArray out = new JsonArray();
        for (Req.Part f : r.files) {
            String url = s.storeFile(f.filename(), f.contentType(), f.bytes());
            int slash = url.lastIndexOf('/');
            JsonObject a = new JsonObject();
            a.addProperty("file_original_name", url.substring(slash + 1));
            a.addProperty("file_size", f.bytes().length);
            a.addProperty("filepath", url.substring(0, slash));
            out.add(a);
        }
        return out;
    }

    private Object save(Req r, String key, String what) {
        JsonObject who = who(r);
        if (who == null) return refused();
        JsonObject sender = s.byId("employees", StandIn.num(who, "employeeId"));
        boolean specific = r.p("grouptype").toLowerCase().startsWith("specific");
        Set<Long> divisions = reached(r, specific);
        String msg;
        int success = 0;
        if (sender == null || r.p("message").trim().isEmpty() || divisions.isEmpty()) {
            msg = what + " not sent: no class or text";
        } else {
            JsonArray files = attachments(r);
            String[] subject = r.p("subject").split("\\|", 2);
            long group = ids(r.p("group")).isEmpty() ? 0 : ids(r.p("group")).get(0);
            String groupName = r.p("group").contains("|") ? r.p("group").split("\\|", 2)[1] : "";
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject circular = null;
            for (long cdid : divisions) {
                JsonObject div = divisionItem(s.byId("classDivisions", cdid));
                if (circular != null) { // one circular reaches every class-division and class of the send
                    circular.getAsJsonArray("classDivIds").add(cdid);
                    if (!circular.getAsJsonArray("classIds").contains(div.get("classId"))) circular.getAsJsonArray("classIds").add(div.get("classId"));
                    continue;
                }
                JsonObject e = new JsonObject();
                e.addProperty("id", s.nextId(key));
                e.addProperty("entryBy", r.p("is_entry_by"));
                e.addProperty("msgContent", r.p("message"));
                e.addProperty("employeeIntellinectId", StandIn.str(sender, "garnedorId"));
                e.addProperty("title", r.p("title"));
                e.addProperty("subjectCode", subject.length > 1 ? subject[0] : "");
                e.addProperty("subjectName", subject.length > 1 ? subject[1] : "");
                e.addProperty("messageDate", LocalDate.now().toString());
                // the fields the inbox lists read (InboxCalls): date, employeeId, subjectId, content, classDivIds, attachment URLs
                e.addProperty("date", LocalDate.now().toString());
                e.addProperty("employeeId", StandIn.num(sender, "id"));
                List<JsonObject> subj = subject.length > 1 ? s.where("subjects", "code", subject[0]) : List.of();
                e.addProperty("subjectId", subj.isEmpty() ? 0 : StandIn.num(subj.get(0), "id"));
                e.addProperty("content", r.p("message"));
                JsonArray cds = new JsonArray();
                cds.add(cdid);
                e.add("classDivIds", cds);
                JsonArray urls = new JsonArray();
                for (JsonElement a : files)
                    urls.add(StandIn.str(a.getAsJsonObject(), "filepath") + "/" + StandIn.str(a.getAsJsonObject(), "file_original_name"));
                e.add("attachments", urls);
                e.addProperty("notificationStatus", 0);
                e.addProperty("classDivisionId", String.valueOf(cdid));
                e.addProperty("classId", div.get("classId").getAsLong());
                e.addProperty("className", div.get("className").getAsString());
                e.addProperty("classAlias", div.get("classAliase").getAsString());
                e.addProperty("groupId", specific ? group : div.get("classGroupId").getAsLong());
                e.addProperty("groupName", specific ? groupName : div.get("classGroupName").getAsString());
                e.addProperty("groupType", specific ? "specific" : "class");
                e.addProperty("notificationType", what);
                e.addProperty("academicYear", r.p("academicYear"));
                e.addProperty("schoolCode", StandIn.str(s.school(), "code"));
                e.addProperty("ipAddress", r.p("is_ip_addr"));
                e.addProperty("createdDate", now);
                e.addProperty("fname", StandIn.str(sender, "firstName"));
                e.addProperty("mname", "");
                e.addProperty("lname", StandIn.str(sender, "lastName"));
                s.list(key).add(s.post(e));
                if (key.equals("circulars")) circular = e;
            }
            success = 1;
            msg = what + " sent to " + divisions.size() + " class division(s)" + (files.isEmpty() ? "" : " with " + files.size() + " attachment(s)");
        }
        JsonObject m = new JsonObject();
        m.addProperty("msg", msg);
        m.addProperty("success", success);
        JsonArray ms = new JsonArray();
        ms.add(m);
        JsonObject data = new JsonObject();
        data.add("message", ms);
        JsonObject out = new JsonObject();
        out.addProperty("success", success == 1);
        out.add("data", data);
        out.addProperty("message", msg);
        return out;
    }

    /** One SMS entry (SMSData fields) per class-division reached, or one for staff and typed numbers. */
    private Object sms(Req r) {
        JsonObject who = who(r);
        if (who == null) return refused();
        JsonObject sender = s.byId("employees", StandIn.num(who, "employeeId"));
        String type = r.p("message_type");
        String receivers = r.p("receiver_group_type");
        List<JsonObject> entries = new ArrayList<>();
        int count = 0;
        if (sender != null && !r.p("message").trim().isEmpty()) {
            if (receivers.equals("students")) {
                Set<String> chosen = new LinkedHashSet<>(List.of(r.p("garnedorId").split(",")));
                for (long cdid : ids(r.p("division"))) {
                    List<String> ids = new ArrayList<>(), mobiles = new ArrayList<>();
                    for (JsonObject st : s.where("students", "classDivId", cdid)) {
                        if (type.equals("individual") && !chosen.contains(StandIn.str(st, "garnedorId"))) continue;
                        ids.add(StandIn.str(st, "garnedorId"));
                        mobiles.add(StandIn.str(st, "fatherMobile"));
                    }
                    if (ids.isEmpty()) continue;
                    entries.add(smsEntry(r, sender, divisionItem(s.byId("classDivisions", cdid)), ids, mobiles));
                    count += ids.size();
                }
            } else if (receivers.equals("teachers") || receivers.equals("nonteachingstaff")) {
                Set<String> chosen = new LinkedHashSet<>(List.of(r.p("garnedorId").split(",")));
                List<String> ids = new ArrayList<>(), mobiles = new ArrayList<>();
                for (JsonElement e : s.list(receivers.equals("teachers") ? "employees" : "nonTeachingStaff")) {
                    JsonObject p = e.getAsJsonObject();
                    if (type.equals("individual") && !chosen.contains(StandIn.str(p, "garnedorId"))) continue;
                    ids.add(StandIn.str(p, "garnedorId"));
                    mobiles.add(StandIn.str(p, "mobile"));
                }
                if (!ids.isEmpty()) entries.add(smsEntry(r, sender, null, ids, mobiles));
                count += ids.size();
            } else if (receivers.equals("mobilenumber")) {
                List<String> mobiles = new ArrayList<>();
                for (String n : r.p("mobileNos").split(",")) if (n.trim().matches("\\d{10}")) mobiles.add(n.trim());
                if (!mobiles.isEmpty()) entries.add(smsEntry(r, sender, null, List.of(), mobiles));
                count += mobiles.size();
            }
        }
        long balance = StandIn.num(s.school(), "smsBalance");
        String msg;
        boolean sent = count > 0 && count <= balance;
        if (sent) {
            for (JsonObject e : entries) {
                long id = s.nextId("sms");
                e.addProperty("id", id);
                e.addProperty("mainSmsId", id);
                s.list("sms").add(e);
            }
            balance -= count;
            s.school().addProperty("smsBalance", balance);
            msg = "SMS sent to " + count + " recipient(s)";
        } else {
            msg = count > balance ? "SMS not sent: balance too low" : "SMS not sent: no recipients or text";
        }
        JsonObject m = new JsonObject();
        m.addProperty("msg", msg);
        m.addProperty("success", sent ? 1 : 0);
        JsonObject out = new JsonObject();
        if (type.equals("individual")) {
            out.add("message", m);
        } else {
            JsonArray ms = new JsonArray();
            ms.add(m);
            out.add("message", ms);
        }
        out.addProperty("success", String.valueOf(sent));
        out.addProperty("smsBalanceLeftCnt", balance);
        return out;
    }

    private JsonObject smsEntry(Req r, JsonObject sender, JsonObject div, List<String> ids, List<String> mobiles) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject e = new JsonObject();
        e.addProperty("schoolCode", StandIn.str(s.school(), "code"));
        e.addProperty("academicYear", r.p("academicYear"));
        // the fields the inbox's SMS list reads (InboxCalls)
        e.addProperty("date", LocalDate.now().toString());
        e.addProperty("employeeId", StandIn.num(sender, "id"));
        JsonArray cds = new JsonArray();
        if (div != null) cds.add(Long.parseLong(div.get("classDivisionId").getAsString()));
        e.add("classDivIds", cds);
        JsonArray nos = new JsonArray();
        mobiles.forEach(nos::add);
        e.add("mobileNos", nos);
        e.addProperty("messageType", r.p("message_type"));
        e.addProperty("receiverGroupType", r.p("receiver_group_type"));
        e.addProperty("status", "sent");
        e.addProperty("sms_sender", r.p("sms_sender"));
        e.addProperty("is_division_id", div == null ? 0 : StandIn.num(s.byId("classDivisions", Long.parseLong(div.get("classDivisionId").getAsString())), "divisionId"));
        e.addProperty("is_classId", div == null ? 0 : div.get("classId").getAsLong());
        e.addProperty("is_classDivisionId", div == null ? "" : div.get("classDivisionId").getAsString());
        e.addProperty("is_classAlias", div == null ? "" : div.get("classAliase").getAsString());
        e.addProperty("is_groupId", div == null ? 0 : div.get("classGroupId").getAsLong());
        e.addProperty("is_group_name", div == null ? "" : div.get("classGroupName").getAsString());
        e.addProperty("message", r.p("message"));
        e.addProperty("message_mobile_no", String.join(",", mobiles));
        e.addProperty("sms_status", "sent");
        e.addProperty("smsURL", "");
        e.addProperty("response", "");
        e.addProperty("deliveryReport", "");
        e.addProperty("total_count", Math.max(ids.size(), mobiles.size()));
        e.addProperty("student_id", String.join(",", ids));
        e.addProperty("message_type", r.p("message_type"));
        e.addProperty("receiver_group_type", r.p("receiver_group_type"));
        e.addProperty("created_at", now);
        e.addProperty("updated_at", now);
        e.addProperty("ip_addr", r.p("ip_addr"));
        e.addProperty("senderName", StandIn.fullName(sender));
        return e;
    }
}
