// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// Parent screens:
//   POST /schoolAdminApi/public/api/event/eventListApi (form: token, schoolcode, academicYear) - the school's events
//   POST /TestApi/public/api/wpNews (form: SCHOOL_ID) - the school's news posts, oldest first, drafts included
//   POST /superadmin/evaluationPHPAPIForRB/reportCardDownloadApi.php (form: school_id, third_party_student_id)
//   POST /bus_tracking_ws/login_drivool.php (form: action=login_drivool, intellinectsid) - one line of JSON
//   POST /parent/<school code> (form fields: username, password) - the fee-payment page; nothing is ever paid here
//   GET  /vees/ (query: id, type, gapn) - the tracking library's report of the day: a vehicle's past runs of
//        one route (p or d) as {"stops":[{"si": stop id, "ti": epoch ms, "tt": 1 reached or 2 left}]}
//   GET  /dashboard/faq.html, /dashboard/terms.html, / (the LMS tile), /discover - web pages of the school's data
//   GET  /track/vtschool.html (query: g, showonly=<bus>.<stop>,...) - the bus-tracking page: the buses and stops it names

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class ParentCalls {
    private final StandIn s;

    ParentCalls(StandIn s) {
        this.s = s;
        s.route("/schoolAdminApi/public/api/event/eventListApi", this::events);
        s.route("/TestApi/public/api/wpNews", this::news);
        s.route("/superadmin/evaluationPHPAPIForRB/reportCardDownloadApi.php", this::reportCards);
        s.action("/bus_tracking_ws/login_drivool.php", "login_drivool", this::busLogin);
        s.route("/parent/" + StandIn.str(s.school(), "code"), this::feePage);
        s.route("/vees/", this::vehicleReport);
        s.route("/dashboard/faq.html", r -> page("FAQs", s.list("faqs").asList().stream().map(e -> "<h3>" + StandIn.str(e.getAsJsonObject(), "question")
                + "</h3><p>" + StandIn.str(e.getAsJsonObject(), "answer") + "</p>").collect(Collectors.joining())));
        s.route("/dashboard/terms.html", r -> page("terms of use", "<ol>" + s.list("termsOfUse").asList().stream().map(e -> "<li>" + e.getAsString() + "</li>").collect(Collectors.joining()) + "</ol>"));
        s.route("/", r -> page("learning", "<ul>" + s.list("classes").asList().stream().map(e -> "<li>" + StandIn.str(e.getAsJsonObject(), "alias") + "</li>").collect(Collectors.joining()) + "</ul>"));
        s.route("/discover", r -> page("discover", "<p>" + StandIn.str(s.school(), "address") + ", " + StandIn.str(s.school(), "city") + " " + StandIn.str(s.school(), "pincode")
                + "</p><p>" + StandIn.str(s.school(), "board") + ", " + StandIn.str(s.school(), "phone") + ", " + StandIn.str(s.school(), "email") + "</p>"));
        s.route("/track/vtschool.html", this::busPage);
    }

    private Object events(Req r) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        if (s.session(r) == null) {
            out.addProperty("sucess", "false");
            out.addProperty("message", "Invalid token");
            out.add("eventList", list);
            return Resp.json(401, out);
        }
        boolean schoolOk = r.p("schoolcode").equalsIgnoreCase(StandIn.str(s.school(), "code"));
        String year = r.p("academicYear", StandIn.str(s.school(), "academicYear"));
        List<JsonObject> events = new ArrayList<>(s.where("events", "academicYear", year));
        events.sort(Comparator.comparing(e -> StandIn.str(e, "date")));
        for (JsonObject e : schoolOk ? events : List.<JsonObject>of()) {
            JsonObject o = new JsonObject();
            o.addProperty("eventName", StandIn.str(e, "name"));
            o.addProperty("startDate", StandIn.str(e, "date"));
            o.addProperty("startTime", StandIn.str(e, "startTime"));
            o.addProperty("endTime", StandIn.str(e, "endTime"));
            list.add(o);
        }
        out.addProperty("sucess", list.size() > 0 ? "true" : "false");
        out.add("eventList", list);
        return out;
    }

    private Object news(Req r) {
        List<JsonObject> posts = new ArrayList<>(s.where("news", "schoolId", r.p("SCHOOL_ID")));
        posts.sort(Comparator.comparing(p -> StandIn.str(p, "modified")));
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) {
            JsonObject o = new JsonObject();
            long ms = LocalDateTime.parse(StandIn.str(p, "modified")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            o.addProperty("id", StandIn.str(p, "id"));
            o.addProperty("lastModifiedDate", String.valueOf(ms));
            o.addProperty("postTitle", StandIn.str(p, "title"));
            o.addProperty("postContent", StandIn.str(p, "content"));
            o.addProperty("featuredImage", StandIn.str(p, "image"));
            o.addProperty("postStatus", StandIn.str(p, "status"));
            out.add(o);
        }
        return out;
    }

    private Object reportCards(Req r) {
        JsonObject out = new JsonObject();
        JsonArray urls = new JsonArray();
        if (r.n("school_id", -1) == StandIn.num(s.school(), "isirsId")) {
            for (JsonObject c : s.where("reportCards", "garnedorId", r.p("third_party_student_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("report_id", StandIn.num(c, "id"));
                o.addProperty("name", StandIn.str(c, "name"));
                o.addProperty("rc_pdf_url", StandIn.str(c, "file"));
                urls.add(o);
            }
        }
        out.addProperty("status", urls.size() > 0);
        out.addProperty("message", urls.size() > 0 ? "Report cards found" : "No report card found");
        if (urls.size() > 0) out.add("all_rc_urls", urls);
        return out;
    }

    private Object busLogin(Req r) {
        JsonObject out = new JsonObject();
        String id = r.p("intellinectsid");
        List<JsonObject> student = s.where("students", "garnedorId", id);
        List<JsonObject> seat = s.where("busAssignments", "garnedorId", id);
        if (student.isEmpty() || seat.isEmpty()) {
            out.addProperty("status", false);
            out.addProperty("response", student.isEmpty() ? "Invalid student" : "Bus tracking is not enabled for this student");
            return out;
        }
        JsonObject a = seat.get(0);
        String bus = StandIn.str(a, "bus");
        JsonArray showOnly = new JsonArray();
        showOnly.add(bus);
        JsonObject stops = new JsonObject();
        stops.addProperty("p", StandIn.str(a, "pickup"));
        stops.addProperty("d", StandIn.str(a, "drop"));
        JsonObject points = new JsonObject();
        points.add(bus, stops);
        out.addProperty("status", true);
        out.addProperty("gapn", gapn());
        out.addProperty("SHOWONLY", showOnly.toString());
        out.addProperty("PICKUPDROPPOINTS", points.toString());
        out.addProperty("ZOOMTO", bus);
        return Resp.text(200, StandIn.GSON.toJson(out)); // the app reads the first line only
    }

    private Object vehicleReport(Req r) {
        JsonArray stops = new JsonArray();
        boolean org = r.p("gapn").equals(gapn());
        for (JsonObject run : org ? s.where("busRuns", "bus", r.p("id")) : List.<JsonObject>of()) {
            if (!StandIn.str(run, "route").equals(r.p("type"))) continue;
            LocalDate day = LocalDate.now().minusDays(StandIn.num(run, "daysAgo"));
            for (JsonElement e : run.getAsJsonArray("stops"))
                for (String when : new String[] {"reached", "left"}) {
                    if (!e.getAsJsonObject().has(when)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("si", StandIn.str(e.getAsJsonObject(), "stop"));
                    o.addProperty("ti", LocalTime.parse(StandIn.str(e.getAsJsonObject(), when)).atDate(day).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                    o.addProperty("tt", when.equals("reached") ? 1 : 2);
                    stops.add(o);
                }
        }
        JsonObject out = new JsonObject();
        out.add("stops", stops);
        return out;
    }

    private Object feePage(Req r) {
        StringBuilder rows = new StringBuilder();
        for (JsonElement p : s.where("parents", "mobile", r.p("username")).stream().flatMap(x -> x.getAsJsonArray("children").asList().stream()).toList()) {
            JsonObject st = s.byId("students", p.getAsLong());
            for (JsonObject d : s.where("feeDues", "garnedorId", StandIn.str(st, "garnedorId")))
                rows.append("<tr><td>").append(StandIn.fullName(st)).append("</td><td>").append(StandIn.str(d, "term"))
                        .append("</td><td>").append(StandIn.num(d, "amount")).append("</td><td>Unpaid</td></tr>");
        }
        return page("fee payment", "<p>Status: unpaid</p>"
                + (rows.length() > 0 ? "<table>" + rows + "</table>" : "<p>No account for " + r.p("username").replaceAll("[^0-9A-Za-z]", "") + "</p>"));
    }

    private Object busPage(Req r) {
        StringBuilder rows = new StringBuilder();
        boolean org = r.p("g").equals(gapn());
        for (String shown : org ? r.p("showonly").split(",") : new String[0]) {
            String[] busStop = (shown + ".").split("\\.", -1);
            List<JsonObject> bus = s.where("buses", "id", busStop[0]);
            for (JsonObject stop : s.where("busStops", "id", busStop[1]))
                if (!bus.isEmpty() && StandIn.str(stop, "bus").equals(busStop[0]))
                    rows.append("<li>").append(StandIn.str(bus.get(0), "name")).append(StandIn.str(stop, "route").equals("p") ? ": pickup at " : ": drop at ")
                            .append(StandIn.str(stop, "name")).append("</li>");
        }
        return page("bus tracking", rows.length() > 0 ? "<ul>" + rows + "</ul>" : "<p>No bus to show</p>");
    }

    /** The organisation id of the school in the tracking service. */
    private String gapn() {
        return StandIn.str(s.db.getAsJsonObject("busTracking"), "gapn");
    }

    /** A plain HTML page headed by the school's name. */
    private Resp page(String title, String body) {
        String html = "<html><body><h1>" + StandIn.str(s.school(), "name") + ": " + title + "</h1>" + body + "</body></html>";
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
