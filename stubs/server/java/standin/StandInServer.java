// Stand-in for the app's server: answers every path of INF_Retrofit_API_Interface over an in-memory store seeded from stubs/server/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 standing in for the app's server. Every path of the app's API
 * interface is answered by logic over an in-memory store that starts from the seed file
 * (stubs/server/seed.json, found relative to the working directory, or the system property
 * "standin.seed", or "seed.json" on the class path) and changes with what is posted.
 * <p>
 * Every reply is HTTP 200 JSON carrying {@code _isSuccess} and {@code _ErrorMsg} ("" on success);
 * lists are never null. Requests may be form-urlencoded or a JSON object.
 */
public final class StandInServer {

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final Set<String> NOT_ACTIONABLE = Set.of("Clock", "Note", "Multimedia-photo", "Multimedia-video");
    static final String CHECKLIST = "Patient Checklist", MOOD = "Mood Evaluation", MEDICATION = "Medication";
    static boolean verbose = false;

    /** A reply that fails: _isSuccess false and this _ErrorMsg (an error code or readable text). */
    static final class Bad extends RuntimeException {
        Bad(String msg) { super(msg); }
    }

    interface Handler { JsonObject handle(Req r); }

    /** A path's handler plus the keys every reply of it carries (lists as [], nested objects). */
    record Route(Handler handler, JsonObject shape) { }

    /** One row of a daily schedule (a daily log). */
    static final class Row {
        long id, patientId, masterId;
        String type, task, info = "", time = "", status = "", warningMsg = "";
        LocalDate date;
        LocalDateTime created, actioned;
        boolean actionable, checklistDone, moodDone;
        JsonObject medication, appointment, media;        // per type, else null
        final List<JsonObject> comments = new ArrayList<>();
        final List<JsonObject> moods = new ArrayList<>();
        final Map<Long, JsonObject> answers = new LinkedHashMap<>();
    }

    /** An ailment, open from its start date until it is removed. */
    static final class Ailment {
        long id, patientId, ailmentId;
        String name, info;
        LocalDate start, end;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();

    // ---- the store ----
    private final JsonObject seed;
    private final Map<Long, JsonObject> supporters = new LinkedHashMap<>();
    private final Map<Long, JsonObject> patients = new LinkedHashMap<>();
    private final Map<Long, JsonObject> links = new LinkedHashMap<>();
    private final Map<Long, Row> rows = new LinkedHashMap<>();
    private final Set<String> materialised = new HashSet<>();
    private final Map<Long, Ailment> ailments = new LinkedHashMap<>();
    private long nextId = 1000;

    /** Tests only: per path (lower-case), a change to the reply computed for it, and an HTTP status to send instead of 200. */
    public final Map<String, java.util.function.UnaryOperator<JsonObject>> alter = new ConcurrentHashMap<>();
    public final Map<String, Integer> httpStatus = new ConcurrentHashMap<>();

    // =============================================================================================
    // Public API
    // =============================================================================================

    /** Starts a server on 127.0.0.1 at this port (0 = any free port) with a fresh store from the seed. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port, loadSeed());
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server failed to start: " + e.getMessage(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        verbose = true;
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + s.port() + "/");
    }

    private StandInServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        loadStore();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    private static JsonObject loadSeed() throws IOException {
        String prop = System.getProperty("standin.seed");
        Path p = Paths.get(prop != null ? prop : "stubs/server/seed.json");
        if (Files.isRegularFile(p)) {
            try (Reader rd = Files.newBufferedReader(p, StandardCharsets.UTF_8)) { return parseLenient(rd); }
        }
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed not found at " + p.toAbsolutePath() + " nor on the class path");
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) { return parseLenient(rd); }
    }

    @SuppressWarnings("deprecation")
    private static JsonObject parseLenient(Reader rd) {
        return new JsonParser().parse(rd).getAsJsonObject();   // lenient: allows // comments
    }

    private void loadStore() {
        for (JsonElement e : seed.getAsJsonArray("supporters")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            ensureIds(s, "languages", "_SupporterLanguageID");
            ensureIds(s, "qualifications", "_SupporterQualificationID");
            ensureIds(s, "careTypes", "_SupporterCareTypeID");
            ensureIds(s, "services", "_SupporterServicesID");
            supporters.put(lng(s, "_SupporterID"), s);
        }
        for (JsonElement e : seed.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String[][] lists = {{"likes", "_LikeDislikeID"}, {"dislikes", "_LikeDislikeID"}, {"medical", "_PatientMedicalConditionID"},
                    {"medications", "_PatientMedicationID"}, {"problems", "_PatientProblemSolutionID"}, {"careTypes", "_PatientCareTypeID"},
                    {"services", "_PatientServiceID"}, {"contacts", "_ContactID"}, {"checklist", "_PatientChecklistID"},
                    {"schedule", "_MasterScheduleID"}};
            for (String[] l : lists) ensureIds(p, l[0], l[1]);
            patients.put(lng(p, "_PatientID"), p);
        }
        for (JsonElement e : seed.getAsJsonArray("supporterPatients")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            links.put(lng(l, "_SupporterPatientID"), l);
        }
    }

    private void ensureIds(JsonObject owner, String list, String idKey) {
        if (!owner.has(list)) owner.add(list, new JsonArray());
        for (JsonElement e : owner.getAsJsonArray(list)) {
            if (!e.getAsJsonObject().has(idKey)) e.getAsJsonObject().addProperty(idKey, nextId++);
        }
    }

    // =============================================================================================
    // HTTP
    // =============================================================================================

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/api/");
        String key = at < 0 ? path : path.substring(at + 5);
        while (key.endsWith("/")) key = key.substring(0, key.length() - 1);
        Route route = routes.get(key.toLowerCase());
        JsonObject reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = fail("Unknown path " + path);
        } else {
            Req req;
            try {
                req = new Req(readParams(ex));
            } catch (RuntimeException e) {
                req = null;
            }
            synchronized (this) {
                try {
                    if (req == null) throw new Bad("The request body could not be read");
                    reply = route.handler().handle(req);
                } catch (Bad b) {
                    reply = fail(b.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail("Server error: " + e);
                }
            }
            for (Map.Entry<String, JsonElement> e : route.shape().entrySet()) {
                if (!reply.has(e.getKey())) reply.add(e.getKey(), e.getValue().deepCopy());
            }
            if (alter.containsKey(key.toLowerCase())) reply = alter.get(key.toLowerCase()).apply(reply);
            status = httpStatus.getOrDefault(key.toLowerCase(), status);
            if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " " + req + " -> " + gson.toJson(reply));
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    @SuppressWarnings("deprecation")
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, m);
        String body;
        try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim(); }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ((type != null && type.toLowerCase().contains("json")) || body.startsWith("{")) {
            if (body.isEmpty()) return m;
            JsonObject o = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) continue;                        // Gson sends a null argument as null
                m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(body, m);
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The request's fields, with typed readers that answer a failure on bad input. */
    static final class Req {
        final Map<String, String> p;
        Req(Map<String, String> p) { this.p = p; }
        boolean has(String k) { return p.containsKey(k); }
        String str(String k) { String v = p.get(k); return v == null ? "" : v; }
        String text(String k, String what) {
            String v = str(k).trim();
            if (v.isEmpty()) throw new Bad(what + " is required");
            return v;
        }
        long id(String k) { return num(str(k), k); }
        LocalDate date(String k) { return parseDate(str(k), k); }
        /** "" when absent or empty, else HH:mm. */
        String time(String k) { return str(k).trim().isEmpty() ? "" : parseTime(str(k), k); }
        boolean bool(String k) { return truth(str(k), k); }
        @Override public String toString() { return p.toString(); }
    }

    static long num(String v, String what) {
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { throw new Bad(what + " must be a number, not '" + v + "'"); }
    }

    static boolean truth(String v, String what) {
        if (v.trim().equalsIgnoreCase("true")) return true;
        if (v.trim().equalsIgnoreCase("false")) return false;
        throw new Bad(what + " must be true or false");
    }

    static LocalDate parseDate(String v, String k) {
        String s = v == null ? "" : v.trim();
        if (s.length() > 10 && s.charAt(10) == 'T') s = s.substring(0, 10);
        try { return LocalDate.parse(s); } catch (RuntimeException e) { throw new Bad(k + " must be a date yyyy-MM-dd, not '" + v + "'"); }
    }

    static String parseTime(String v, String k) {
        String s = v.trim();
        try {
            String[] hm = s.split(":");
            return LocalTime.of(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])).format(HM);
        } catch (RuntimeException e) { throw new Bad(k + " must be a time HH:mm, not '" + v + "'"); }
    }

    // =============================================================================================
    // Routes
    // =============================================================================================

    private void route(String path, Handler h, String... shape) {
        JsonObject s = new JsonObject();
        for (int i = 0; i < shape.length; i += 2) s.add(shape[i], lenient(shape[i + 1]));
        routes.put(path.toLowerCase(), new Route(h, s));
    }

    @SuppressWarnings("deprecation")
    private static JsonElement lenient(String json) { return new JsonParser().parse(json); }

    private void registerRoutes() {
        // entry and user
        route("SupporterEntry/Login", this::login);
        route("SupporterEntry/Forgotpass", this::forgotPassword);
        route("UserSup/ResetPassword", this::resetPassword);
        route("UserSup/GetAllGenders", r -> list("_List_GENDER", all("genders")), "_List_GENDER", "[]");
        route("UserSup/GetAllLanguages", r -> list("_List_LANGUAGES", all("languages")), "_List_LANGUAGES", "[]");
        route("UserSup/GetCountryCode", r -> list("_List_COUNTRYPHONECODE", allPhoneCodes()), "_List_COUNTRYPHONECODE", "[]");
        route("UserSup/GetAllQualifications", r -> list("_List_QUALIFICATIONS", all("qualifications")), "_List_QUALIFICATIONS", "[]");
        route("UserSup/GetAllCareTypes", r -> list("_List_ALLCARETYPES", all("careTypes")), "_List_ALLCARETYPES", "[]");
        route("UserSup/GetAllServices", r -> list("_List_ALLSERVICES", all("services")), "_List_ALLSERVICES", "[]");
        route("UserSup/GetSupporterBio", r -> with(ok(), "_Supporter", supporterRecord(supporter(r.id("_SupporterID")))));
        route("UserSup/UpdateSupporterBio", this::updateBio);
        route("UserSup/UpdateSupporterImage", this::updateImage);
        route("UserSup/GetSupporterQualifications", this::qualifications, "_List_SUPPORTERQUALIFICATIONS", "[]");
        route("UserSup/UpdateQualifications", this::updateQualifications);
        route("UserSup/GetCareTypeAndServices", this::careTypesAndServices, "_List_CARETYPES", "[]", "_List_SERVICES", "[]");
        route("UserSup/UpdateCareTypeAndServices", this::updateCareTypesAndServices);
        // supported person
        route("PatientSup/GetPatientsBySupporterID", this::patientsBySupporter, "_List_SUPPORTERPATIENTS", "[]");
        route("PatientSup/GetPatientAllExpandables", this::expandables, "_List_CARETYPES", "[]", "_List_SERVICES", "[]",
                "_List_PATIENTMEDICATION", "[]", "_List_PROBLEMSSOLUTIONS", "[]", "_List_LIKES", "[]", "_List_DISLIKES", "[]");
        route("PatientSup/AddPatientProblemsSolutions", this::addProblemSolution);
        route("PatientSup/GetPatientChecklist", r -> list("_List_PATIENTCHECKLIST", checklistOf(patient(r.id("_PatientID")))),
                "_List_PATIENTCHECKLIST", "[]");
        route("ContactsSup/GetContactsByPatientID", this::contacts, "_List_EMERGENCYCONTACTS", "[]", "_List_OTHERCONTACTS", "[]");
        route("Geo/GeoFence", this::geoFence, "_Latitute", "''", "_Longitute", "''", "_Radius", "''");
        // daily schedule: lookups
        route("DailyScheduleSup/GetAllActivities", r -> list("_List_ACTIVITIES", all("activities")), "_List_ACTIVITIES", "[]");
        route("DailyScheduleSup/GetAllMeals", r -> list("_List_MEALS", all("meals")), "_List_MEALS", "[]");
        route("DailyScheduleSup/GetAllPersonalCares", r -> list("_List_PERSONALCARE", all("personalCares")), "_List_PERSONALCARE", "[]");
        route("DailyScheduleSup/GetAllMoods", r -> list("_List_MOODS", all("moods")), "_List_MOODS", "[]");
        route("DailyScheduleSup/GetAllAilments", r -> list("_List_AilmentS", all("ailments")), "_List_AilmentS", "[]");
        // for adding medication tasks: only the current medications the supporter may schedule
        route("DailyScheduleSup/GetCurrentMedication", r -> list("_List_PATIENTMEDICATION", supporterScheduled(currentMedications(patient(r.id("_PatientID"))))),
                "_List_PATIENTMEDICATION", "[]");
        // daily schedule: the day and its rows
        route("DailyScheduleSup/GetDailySchedule", this::dailySchedule, "_List_SCHEDULEDTASKS", "[]", "_List_UNSCHEDULEDTASKS", "[]",
                "_List_AILMENTS", "[]", "_Radius", "''", "_Latitude", "''", "_Longitude", "''");
        route("DailyScheduleSup/AddActivity", r -> addTask(r, "Activity"));
        route("DailyScheduleSup/AddMeal", r -> addTask(r, "Meal"));
        route("DailyScheduleSup/AddPersonalCare", r -> addTask(r, "Personal Care"));
        route("DailyScheduleSup/AddAppointment", r -> addTask(r, "Appointment"));
        route("DailyScheduleSup/AddIncident", r -> addTask(r, "Incident"));
        route("DailyScheduleSup/AddMoodEvaluation", r -> addTask(r, MOOD));
        route("DailyScheduleSup/AddMedication", this::addMedication);
        route("DailyScheduleSup/AddNote", this::addNote);
        route("DailyScheduleSup/AddMedia", this::addMedia);
        route("DailyScheduleSup/GetMediaByDailyLogID", this::media, "_Media", "{_Title:'',_DownloadURL:''}");
        route("DailyScheduleSup/AddAilment", this::addAilment);
        route("DailyScheduleSup/RemoveAilment", this::removeAilment);
        route("DailyScheduleSup/MarkComplete", r -> mark(r, "C"));
        route("DailyScheduleSup/MarkInComplete", r -> mark(r, "I"));
        route("DailyScheduleSup/AddComment", this::addComment);
        route("DailyScheduleSup/ClockInOut", this::clockInOut, "_isStopClockOut", "false", "_UnactionedTaskList", "[]");
        route("DailyScheduleSup/CreateChecklistLog", this::createChecklistLog);
        route("DailyScheduleSup/GetCheckListLog", this::checklistLog, "_List_CHECKLISTLOG", "[]");
        route("DailyScheduleSup/CreateMoodLog", this::createMoodLog);
        route("DailyScheduleSup/GetMoodLog", this::moodLog, "_List_MOODS", "[]");
    }

    // =============================================================================================
    // Small helpers
    // =============================================================================================

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("_isSuccess", true);
        o.addProperty("_ErrorMsg", "");
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("_isSuccess", false);
        o.addProperty("_ErrorMsg", msg == null || msg.isEmpty() ? "Unknown error" : msg);
        return o;
    }

    static JsonObject with(JsonObject o, String k, JsonElement v) { o.add(k, v); return o; }

    static JsonObject list(String key, JsonArray a) { return with(ok(), key, a); }

    static long lng(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    static boolean bool(JsonObject o, String k, boolean dflt) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBoolean() : dflt; }

    static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    static String iso(LocalDate d) { return d.atStartOfDay().format(DT); }

    /** How far this server's clock runs ahead of the machine's: a test lets days pass with it. */
    public Duration ahead = Duration.ZERO;

    LocalDateTime now() { return LocalDateTime.now().plus(ahead).withNano(0); }

    /** Splits a '#'-joined list, keeping empty segments; "" is the empty list. */
    static String[] split(String s, String sep) { return s == null || s.isEmpty() ? new String[0] : s.split(sep, -1); }

    /** The public copy of a stored object: only "_" keys (never the hash), plain dates as date-times. */
    static JsonObject pub(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("_") || k.equals("_HashPassword")) continue;
            JsonElement v = e.getValue().deepCopy();
            if (k.contains("Date") && v.isJsonPrimitive() && v.getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                v = new JsonPrimitive(v.getAsString() + "T00:00:00");
            }
            r.add(k, v);
        }
        return r;
    }

    private long newId() { return nextId++; }

    /** A public copy of every entry of a seed lookup list. */
    private JsonArray all(String lookup) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(lookup)) a.add(pub(e.getAsJsonObject()));
        return a;
    }

    /** A public copy of a lookup entry, or null. */
    private JsonObject find(String lookup, String idKey, long id) {
        for (JsonElement e : seed.getAsJsonArray(lookup)) {
            if (lng(e.getAsJsonObject(), idKey) == id) return pub(e.getAsJsonObject());
        }
        return null;
    }

    private JsonObject need(String lookup, String idKey, long id, String what) {
        JsonObject o = find(lookup, idKey, id);
        if (o == null) throw new Bad("Unknown " + what + " " + id);
        return o;
    }

    private JsonObject phoneCode(long id) {
        JsonObject pc = find("phoneCodes", "_CountryPhoneCodeID", id);
        if (pc != null) pc.add("_Country", find("countries", "_CountryID", lng(pc, "_CountryID")));
        return pc;
    }

    private JsonArray allPhoneCodes() {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("phoneCodes")) a.add(phoneCode(lng(e.getAsJsonObject(), "_CountryPhoneCodeID")));
        return a;
    }

    private JsonObject supporter(long id) {
        JsonObject s = supporters.get(id);
        if (s == null) throw new Bad("Unknown supporter " + id);
        return s;
    }

    private JsonObject patient(long id) {
        JsonObject p = patients.get(id);
        if (p == null) throw new Bad("Unknown supported person " + id);
        return p;
    }

    private JsonObject supporterByEmail(String email) {
        for (JsonObject s : supporters.values()) {
            if (str(s, "_Email").equalsIgnoreCase(email.trim())) return s;
        }
        return null;
    }

    // =============================================================================================
    // Entry and user
    // =============================================================================================

    private JsonObject login(Req r) {
        JsonObject s = supporterByEmail(r.str("_Email"));
        if (s == null) throw new Bad("_ER_1");
        if (!bool(s, "_isActive", true) || bool(s, "_isDeleted", false)) throw new Bad("_ER_3");
        if (!str(s, "_HashPassword").equalsIgnoreCase(r.str("_Password").trim())) throw new Bad("_ER_2");
        s.addProperty("_AccessToken", UUID.randomUUID().toString());
        JsonObject o = ok();
        o.add("_SupporterRecord", supporterRecord(s));
        o.addProperty("_FirstInvitedLogin", bool(s, "firstInvited", false));
        o.addProperty("_LoginVal", "");
        return o;
    }

    private JsonObject forgotPassword(Req r) {
        JsonObject s = supporterByEmail(r.str("_Email"));
        if (s == null) throw new Bad("_ER_8");
        s.addProperty("resetRequested", now().format(DT));          // a real server would mail a reset link
        return ok();
    }

    private JsonObject resetPassword(Req r) {
        JsonObject s = supporter(r.id("_UserID"));
        String pw = r.str("_NewPassword").trim(), again = r.str("_ReTypedPassword").trim();
        if (pw.isEmpty()) throw new Bad("A new password is required");
        if (!pw.equalsIgnoreCase(again)) throw new Bad("The passwords do not match");
        if (!pw.matches("[0-9A-Fa-f]{64}")) throw new Bad("The password must be sent as its SHA-256 hash");
        s.addProperty("_HashPassword", pw.toUpperCase());
        s.addProperty("firstInvited", false);
        return ok();
    }

    /** The supporter as the app reads it, nested gender, country, phone code and languages filled. */
    private JsonObject supporterRecord(JsonObject s) {
        JsonObject o = pub(s);
        o.addProperty("_Fullname", (str(s, "_FirstName") + " " + str(s, "_Surname")).trim());
        if (str(s, "_ProfileImage").isEmpty()) o.remove("_ProfileImage");   // null = no image in the app
        JsonObject gender = find("genders", "_GenderID", lng(s, "_GenderID"));
        if (gender != null) o.add("_Gender", gender);
        JsonObject country = find("countries", "_CountryID", lng(s, "_CountryID"));
        o.add("_Country", country != null ? country : with(new JsonObject(), "_CountryName", new JsonPrimitive("")));
        JsonObject pc = phoneCode(lng(s, "_PhoneCodeID"));
        if (pc != null) o.add("_CountryPhoneCode", pc);
        JsonArray langs = new JsonArray();
        for (JsonElement e : arr(s, "languages")) {
            JsonObject l = pub(e.getAsJsonObject());
            l.addProperty("_SupporterID", lng(s, "_SupporterID"));
            l.add("_Language", need("languages", "_LanguageID", lng(l, "_LanguageID"), "language"));
            langs.add(l);
        }
        o.add("_SupporterLanguages", langs);
        return o;
    }

    private JsonObject updateBio(Req r) {
        JsonObject s = supporter(r.id("_SupporterID"));
        JsonObject n = s.deepCopy();                      // validated first, then swapped in whole
        for (String k : new String[]{"_FirstName", "_Surname", "_Email"}) {
            if (r.has(k)) n.addProperty(k, r.text(k, k.substring(1)));
        }
        for (String k : new String[]{"_PreferredName", "_MobileNumber", "_IDNumber", "_Address", "_About"}) {
            if (r.has(k)) n.addProperty(k, r.str(k).trim());
        }
        if (r.has("_Email")) {
            String email = str(n, "_Email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("Invalid email address");
            JsonObject other = supporterByEmail(email);
            if (other != null && other != s) throw new Bad("That email address is already in use");
        }
        if (r.has("_PhoneCodeID") && !r.str("_PhoneCodeID").isEmpty()) {
            n.addProperty("_PhoneCodeID", need("phoneCodes", "_CountryPhoneCodeID", r.id("_PhoneCodeID"), "country phone code").get("_CountryPhoneCodeID").getAsLong());
        }
        if (r.has("_GenderID")) {
            n.addProperty("_GenderID", r.str("_GenderID").isEmpty() ? 0 : lng(need("genders", "_GenderID", r.id("_GenderID"), "gender"), "_GenderID"));
        }
        if (r.has("_CountryID") && !r.str("_CountryID").isEmpty()) {
            n.addProperty("_CountryID", lng(need("countries", "_CountryID", r.id("_CountryID"), "country"), "_CountryID"));
        }
        if (r.has("_DateOfBirth")) {
            if (r.str("_DateOfBirth").trim().isEmpty()) n.remove("_DateOfBirth");
            else n.addProperty("_DateOfBirth", r.date("_DateOfBirth").toString());
        }
        if (r.has("_hasDriversLicense")) n.addProperty("_hasDriversLicense", r.bool("_hasDriversLicense"));
        if (r.has("_hasOwnTransport")) n.addProperty("_hasOwnTransport", r.bool("_hasOwnTransport"));
        if (r.has("_LanguageIDList") || r.has("_LanguageProficiencyList")) {
            String[] ids = split(r.str("_LanguageIDList"), "#"), prof = split(r.str("_LanguageProficiencyList"), "#");
            if (ids.length != prof.length) throw new Bad("The language and proficiency lists differ in length");
            JsonArray langs = new JsonArray();
            Set<Long> seen = new HashSet<>();
            for (int i = 0; i < ids.length; i++) {
                long id = lng(need("languages", "_LanguageID", num(ids[i], "An id"), "language"), "_LanguageID");
                if (!seen.add(id)) throw new Bad("A language is listed twice");
                if (prof[i].trim().isEmpty()) throw new Bad("Each language needs a proficiency");
                JsonObject l = new JsonObject();
                l.addProperty("_SupporterLanguageID", newId());
                l.addProperty("_LanguageID", id);
                l.addProperty("_Proficiency", prof[i].trim());
                langs.add(l);
            }
            n.add("languages", langs);
        }
        for (String k : new ArrayList<>(s.keySet())) s.remove(k);
        for (Map.Entry<String, JsonElement> e : n.entrySet()) s.add(e.getKey(), e.getValue());
        return ok();
    }

    private JsonObject updateImage(Req r) {
        JsonObject s = supporter(r.id("_SupporterID"));
        s.addProperty("_ProfileImage", r.str("_ProfileImage").trim());
        return ok();
    }

    private JsonObject qualifications(Req r) {
        JsonObject s = supporter(r.id("_SupporterID"));
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(s, "qualifications")) {
            JsonObject q = pub(e.getAsJsonObject());
            q.addProperty("_SupporterID", lng(s, "_SupporterID"));
            q.add("_Qualification", need("qualifications", "_QualificationID", lng(q, "_QualificationID"), "qualification"));
            if (!q.has("_isVerified")) q.addProperty("_isVerified", false);
            a.add(q);
        }
        return list("_List_SUPPORTERQUALIFICATIONS", a);
    }

    private JsonObject updateQualifications(Req r) {
        JsonObject s = supporter(r.id("_SupporterID"));
        if (!r.has("_QualificationIDList")) return ok();            // Retrofit drops a null field: keep the set
        String[] ids = split(r.str("_QualificationIDList"), "#"), orgs = split(r.str("_InstitutionList"), "#"),
                dates = split(r.str("_DateCompletedList"), "#");
        if (orgs.length > ids.length || dates.length > ids.length) throw new Bad("The qualification lists differ in length");
        JsonArray a = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("_SupporterQualificationID", newId());
            q.addProperty("_QualificationID", lng(need("qualifications", "_QualificationID", num(ids[i], "An id"), "qualification"), "_QualificationID"));
            q.addProperty("_Organisation", i < orgs.length ? orgs[i].trim() : "");
            String d = i < dates.length ? dates[i].trim() : "";
            q.addProperty("_DateCompleted", d.isEmpty() ? "" : parseDate(d, "_DateCompletedList").toString());
            q.addProperty("_isVerified", false);
            a.add(q);
        }
        s.add("qualifications", a);
        return ok();
    }

    private JsonObject careTypesAndServices(Req r) {
        JsonObject s = supporter(r.id("_SupporterID"));
        long sid = lng(s, "_SupporterID");
        JsonArray cts = new JsonArray(), svs = new JsonArray();
        for (JsonElement e : arr(s, "careTypes")) {
            JsonObject c = pub(e.getAsJsonObject());
            c.addProperty("_SupporterID", sid);
            c.add("_CareType", need("careTypes", "_CareTypeID", lng(c, "_CareTypeID"), "care type"));
            cts.add(c);
        }
        for (JsonElement e : arr(s, "services")) {
            JsonObject c = pub(e.getAsJsonObject());
            c.addProperty("_SupporterID", sid);
            c.add("_Service", need("services", "_ServiceID", lng(c, "_ServiceID"), "service"));
            svs.add(c);
        }
        return with(list("_List_CARETYPES", cts), "_List_SERVICES", svs);
    }

    private JsonObject updateCareTypesAndServices(Req r) {
        JsonObject s = supporter(r.id("_SupporterID"));
        JsonArray cts = idList(r.str("_CareTypeList"), "careTypes", "_CareTypeID", "_SupporterCareTypeID", "care type");
        JsonArray svs = idList(r.str("_ServicesList"), "services", "_ServiceID", "_SupporterServicesID", "service");
        if (r.has("_CareTypeList")) s.add("careTypes", cts);          // an absent list keeps the stored set
        if (r.has("_ServicesList")) s.add("services", svs);
        return ok();
    }

    /** A '#'-joined list of lookup ids as stored link entries (duplicates dropped). */
    private JsonArray idList(String joined, String lookup, String idKey, String linkKey, String what) {
        JsonArray a = new JsonArray();
        Set<Long> seen = new HashSet<>();
        for (String part : split(joined, "#")) {
            if (part.trim().isEmpty()) continue;
            long id = lng(need(lookup, idKey, num(part, "An id"), what), idKey);
            if (!seen.add(id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty(linkKey, newId());
            o.addProperty(idKey, id);
            a.add(o);
        }
        return a;
    }

    // =============================================================================================
    // Supported person and contacts
    // =============================================================================================

    private JsonObject patientsBySupporter(Req r) {
        long sid = lng(supporter(r.id("_SupporterID")), "_SupporterID");
        JsonArray a = new JsonArray();
        for (JsonObject l : links.values()) {
            if (lng(l, "_SupporterID") != sid || !bool(l, "_isActive", true)) continue;
            JsonObject o = pub(l);
            o.addProperty("_isAccepted", bool(l, "_isAccepted", true));
            o.addProperty("_isActive", true);
            o.addProperty("_CanUpdateSchedule", bool(l, "_CanUpdateSchedule", true));
            if (str(l, "_Last_Clock_Value").isEmpty()) o.addProperty("_Last_Clock_Value", "Out");
            o.add("_Patient", patientRecord(patient(lng(l, "_PatientID")), false));
            a.add(o);
        }
        return list("_List_SUPPORTERPATIENTS", a);
    }

    private JsonObject patientRecord(JsonObject p, boolean full) {
        JsonObject o = pub(p);
        o.addProperty("_Fullname", (str(p, "_FirstName") + " " + str(p, "_Surname")).trim());
        JsonObject g = find("genders", "_GenderID", lng(p, "_GenderID"));
        if (g != null) o.add("_Gender", g);
        JsonObject l = find("languages", "_LanguageID", lng(p, "_LanguageID"));
        if (l != null) o.add("_Language", l);
        JsonObject m = find("mobilities", "_MobilityID", lng(p, "_MobilityID"));
        if (m != null) o.add("_Mobility", m);
        JsonObject pc = phoneCode(lng(p, "_PhoneCodeID"));
        if (pc != null) o.add("_CountryPhoneCode", pc);
        if (full) {
            JsonArray med = new JsonArray();
            for (JsonElement e : arr(p, "medical")) {
                JsonObject c = pub(e.getAsJsonObject());
                c.addProperty("_PatientID", lng(p, "_PatientID"));
                c.add("_MedicalCondition", need("medicalConditions", "_MedicalConditionID", lng(c, "_MedicalConditionID"), "medical condition"));
                med.add(c);
            }
            o.add("_PatientMedical", med);
        }
        return o;
    }

    private JsonObject expandables(Req r) {
        long pid = r.id("_PatientID");
        JsonObject p = patients.get(pid);
        JsonObject o = ok();
        if (p == null) return o;                                   // no _Patient: the app shows "no person"
        o.add("_Patient", patientRecord(p, true));
        JsonArray likes = new JsonArray(), dislikes = new JsonArray(), problems = new JsonArray(), cts = new JsonArray(), svs = new JsonArray();
        for (JsonElement e : arr(p, "likes")) likes.add(withPatient(e, pid, "_isLike", true));
        for (JsonElement e : arr(p, "dislikes")) dislikes.add(withPatient(e, pid, "_isLike", false));
        for (JsonElement e : arr(p, "problems")) problems.add(withPatient(e, pid, null, false));
        for (JsonElement e : arr(p, "careTypes")) {
            JsonObject c = withPatient(e, pid, null, false);
            c.add("_CareType", need("careTypes", "_CareTypeID", lng(c, "_CareTypeID"), "care type"));
            cts.add(c);
        }
        for (JsonElement e : arr(p, "services")) {
            JsonObject c = withPatient(e, pid, null, false);
            c.add("_Services", need("services", "_ServiceID", lng(c, "_ServiceID"), "service"));
            svs.add(c);
        }
        o.add("_List_LIKES", likes);
        o.add("_List_DISLIKES", dislikes);
        o.add("_List_PROBLEMSSOLUTIONS", problems);
        o.add("_List_PATIENTMEDICATION", currentMedications(p));
        o.add("_List_CARETYPES", cts);
        o.add("_List_SERVICES", svs);
        return o;
    }

    private static JsonObject withPatient(JsonElement e, long pid, String flag, boolean value) {
        JsonObject o = pub(e.getAsJsonObject());
        o.addProperty("_PatientID", pid);
        if (flag != null) o.addProperty(flag, value);
        return o;
    }

    /** Medications started on or before today and not ended before today. */
    private JsonArray currentMedications(JsonObject p) {
        LocalDate today = LocalDate.now();
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(p, "medications")) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "_StartDate").isEmpty() && LocalDate.parse(str(m, "_StartDate")).isAfter(today)) continue;
            if (!str(m, "_EndDate").isEmpty() && LocalDate.parse(str(m, "_EndDate")).isBefore(today)) continue;
            JsonObject o = withPatient(m, lng(p, "_PatientID"), null, false);
            o.add("_Medication", need("medications", "_MedicationID", lng(m, "_MedicationID"), "medication"));
            if (!o.has("_isSupporterScheduled")) o.addProperty("_isSupporterScheduled", false);
            a.add(o);
        }
        return a;
    }

    private static JsonArray supporterScheduled(JsonArray meds) {
        JsonArray a = new JsonArray();
        for (JsonElement e : meds) if (bool(e.getAsJsonObject(), "_isSupporterScheduled", false)) a.add(e);
        return a;
    }

    private JsonObject addProblemSolution(Req r) {
        JsonObject p = patient(r.id("_PatientID"));
        JsonObject o = new JsonObject();
        o.addProperty("_PatientProblemSolutionID", newId());
        o.addProperty("_ProblemDescription", r.text("_Problem", "A problem"));
        o.addProperty("_SolutionDescription", r.text("_Solution", "A solution"));
        arr(p, "problems").add(o);
        return with(ok(), "_PatientProblemSolutionID", o.get("_PatientProblemSolutionID"));
    }

    private JsonObject contacts(Req r) {
        JsonObject p = patient(r.id("_PatientID"));
        JsonArray em = new JsonArray(), other = new JsonArray();
        for (JsonElement e : arr(p, "contacts")) {
            JsonObject c = withPatient(e, lng(p, "_PatientID"), null, false);
            JsonObject pc = phoneCode(lng(c, "_PhoneCodeID"));
            c.add("_CountryPhoneCode", pc != null ? pc : with(new JsonObject(), "_PhoneCode", new JsonPrimitive(0)));
            if (pc != null) c.add("_Country", pc.get("_Country"));
            (bool(c, "_isEmergency", false) ? em : other).add(c);
        }
        JsonObject help = pub(seed.getAsJsonObject("helpline"));
        help.add("_CountryPhoneCode", phoneCode(lng(help, "_CallCentrePhoneCodeID")));
        JsonObject o = list("_List_EMERGENCYCONTACTS", em);
        o.add("_List_OTHERCONTACTS", other);
        o.add("_Helpline", help);
        return o;
    }

    private JsonObject geoFence(Req r) {
        JsonObject p = null;
        if (!r.str("_PatientID").isEmpty()) p = patient(r.id("_PatientID"));
        else for (JsonObject q : patients.values()) if (q.has("fence")) { p = q; break; }
        JsonObject f = p != null && p.has("fence") ? p.getAsJsonObject("fence") : new JsonObject();
        JsonObject o = ok();
        o.addProperty("_Latitute", str(f, "_Latitude"));
        o.addProperty("_Longitute", str(f, "_Longitude"));
        o.addProperty("_Radius", str(f, "_Radius"));
        return o;
    }

    // ---- checklist questions ----

    private JsonObject question(long qid) {
        for (JsonElement e : seed.getAsJsonArray("checklistQuestions")) {
            if (lng(e.getAsJsonObject(), "_QuestionID") == qid) return e.getAsJsonObject();
        }
        throw new Bad("Unknown checklist question " + qid);
    }

    private static JsonObject questionJson(JsonObject q) {
        JsonObject o = pub(q);                 // its "_Options" is a single object in the app: left out
        o.addProperty("_isDeleted", false);
        return o;
    }

    private static JsonObject optionJson(JsonObject q, JsonObject opt, int order) {
        JsonObject o = pub(opt);
        o.addProperty("_QuestionID", lng(q, "_QuestionID"));
        o.addProperty("_DisplayOrder", order);
        o.addProperty("_isDeleted", false);
        return o;
    }

    private static boolean isChoice(JsonObject q) { return str(q, "_AnswerType").contains("choice"); }

    private JsonArray checklistOf(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(p, "checklist")) {
            JsonObject c = withPatient(e, lng(p, "_PatientID"), null, false);
            JsonObject q = question(lng(c, "_QuestionID"));
            c.add("_ChecklistQuestion", questionJson(q));
            JsonArray opts = new JsonArray();
            int i = 0;
            for (JsonElement op : arr(q, "options")) opts.add(optionJson(q, op.getAsJsonObject(), ++i));
            c.add("_Options", opts);
            a.add(c);
        }
        return a;
    }

    // =============================================================================================
    // The daily schedule
    // =============================================================================================

    private Row newRow(long pid, String type, String task, String info, LocalDate date, String time) {
        Row w = new Row();
        w.id = newId();
        w.patientId = pid;
        w.type = type;
        w.task = task;
        w.info = info == null ? "" : info;
        w.date = date;
        w.time = time;
        w.created = now();
        w.actionable = !NOT_ACTIONABLE.contains(type);
        rows.put(w.id, w);
        return w;
    }

    /** Makes the master schedule's rows for that person and day, once, so their ids stay stable. */
    private void materialise(JsonObject p, LocalDate d) {
        long pid = lng(p, "_PatientID");
        if (!materialised.add(pid + "|" + d)) return;
        if (d.isBefore(LocalDate.parse(str(p, "_DateCreated")))) return;    // no schedule before the person was registered
        for (JsonElement e : arr(p, "schedule")) {
            JsonObject m = e.getAsJsonObject();
            String type = str(m, "_TaskType");
            String task = str(m, "_Task");
            JsonObject med = null;
            if (type.equals(MEDICATION)) {
                med = new JsonObject();
                med.addProperty("_MedicationID", lng(m, "_MedicationID"));
                med.addProperty("_Dosage", str(m, "_Dosage"));
                med.addProperty("_AdditionalInfo", str(m, "_AdditionalInfo"));
                task = str(need("medications", "_MedicationID", lng(m, "_MedicationID"), "medication"), "_Description");
            }
            Row w = newRow(pid, type, task, str(m, "_AdditionalInfo"), d, str(m, "_TaskTime"));
            w.masterId = lng(m, "_MasterScheduleID");
            w.created = d.atStartOfDay();
            w.medication = med;
        }
    }

    private List<Row> rowsOf(long pid, LocalDate d) {
        materialise(patient(pid), d);
        List<Row> l = new ArrayList<>();
        for (Row w : rows.values()) if (w.patientId == pid && w.date.equals(d)) l.add(w);
        l.sort(Comparator.comparing((Row w) -> w.time).thenComparingLong(w -> w.id));
        return l;
    }

    private Row row(Req r) {
        Row w = rows.get(r.id("_DailyLogID"));
        if (w == null) throw new Bad("Unknown daily log " + r.str("_DailyLogID"));
        return w;
    }

    /** As the app's own rule: 24 hours after the task's date and time, or two days on with no time. */
    boolean has24hrsPassed(Row w) {
        if (w.time.isEmpty()) return w.date.plusDays(1).isBefore(now().toLocalDate());
        return LocalDateTime.of(w.date, LocalTime.parse(w.time)).plusHours(24).isBefore(now());
    }

    private JsonObject rowJson(Row w) {
        JsonObject o = new JsonObject();
        o.addProperty("_DailyLogID", w.id);
        o.addProperty("_PatientID", w.patientId);
        o.addProperty("_MasterScheduleID", w.masterId);
        o.addProperty("_TaskType", w.type);
        o.addProperty("_Task", w.task);
        o.addProperty("_AdditionalInfo", w.info);
        o.addProperty("_Status", w.status);
        o.addProperty("_TaskDate", iso(w.date));
        o.addProperty("_TaskTime", w.time);
        o.addProperty("_DateCreated", w.created.format(DT));
        o.addProperty("_DateActioned", w.actioned == null ? "" : w.actioned.format(DT));
        o.addProperty("_isActionable", w.actionable);
        o.addProperty("_isDeleted", false);
        o.addProperty("_isDeletable", false);
        o.addProperty("_isEmergency", w.type.equals("Incident"));
        o.addProperty("_isApproved", true);
        o.addProperty("_has24hrsPassed", has24hrsPassed(w));
        o.addProperty("_ChecklistLogExist", w.checklistDone);
        o.addProperty("_MoodLogExist", w.moodDone);
        JsonArray cs = new JsonArray();
        for (JsonObject c : w.comments) cs.add(c.deepCopy());
        o.add("_CommentLogList", cs);
        String warning = w.warningMsg;
        if (w.type.equals(MEDICATION) && w.actioned != null && warning.isEmpty()) {
            String at = w.actioned.format(HM);
            if (w.status.equals("I")) warning = "Marked as not given at " + at;
            else if (!w.time.isEmpty() && Math.abs(Duration.between(LocalDateTime.of(w.date, LocalTime.parse(w.time)), w.actioned).toMinutes()) > 60)
                warning = "Given at " + at + ", more than an hour from " + w.time;
        }
        o.addProperty("_isWarning", !warning.isEmpty());
        o.addProperty("_WarningMsg", warning);
        if (w.medication != null) {
            JsonObject m = w.medication.deepCopy();
            m.addProperty("_DailyMedicationID", w.id);
            m.addProperty("_DailyLogID", w.id);
            m.add("_Medication", need("medications", "_MedicationID", lng(m, "_MedicationID"), "medication"));
            o.add("_DailyMedication", m);
        }
        if (w.appointment != null) {
            JsonObject a = w.appointment.deepCopy();
            a.addProperty("_AppointmentLogID", w.id);
            a.addProperty("_DailyLogID", w.id);
            o.add("_AppointmentLog", a);
        }
        return o;
    }

    private JsonObject dailySchedule(Req r) {
        JsonObject p = patient(r.id("_PatientID"));
        long pid = lng(p, "_PatientID");
        LocalDate d = r.date("_LogDate");
        JsonArray scheduled = new JsonArray(), unscheduled = new JsonArray(), ails = new JsonArray();
        for (Row w : rowsOf(pid, d)) (w.masterId != 0 ? scheduled : unscheduled).add(rowJson(w));
        for (Ailment a : ailments.values()) {
            if (a.patientId != pid || a.start.isAfter(d) || (a.end != null && !d.isBefore(a.end))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("_DailyLogID", Long.toString(a.id));
            o.addProperty("_Status", a.end == null ? "" : "C");
            o.addProperty("_TaskType", "Ailment");
            o.addProperty("_Task", a.name);
            o.addProperty("_AdditionalInfo", a.info);
            o.addProperty("_isStopAilment", a.end == null);
            ails.add(o);
        }
        JsonObject fence = p.has("fence") ? p.getAsJsonObject("fence") : new JsonObject();
        JsonObject o = list("_List_SCHEDULEDTASKS", scheduled);
        o.add("_List_UNSCHEDULEDTASKS", unscheduled);
        o.add("_List_AILMENTS", ails);
        o.addProperty("_Radius", str(fence, "_Radius"));
        o.addProperty("_Latitude", str(fence, "_Latitude"));
        o.addProperty("_Longitude", str(fence, "_Longitude"));
        return o;
    }

    private static JsonObject added(Row w) { return with(ok(), "_DailyLogID", new JsonPrimitive(w.id)); }

    /** AddActivity, AddMeal, AddPersonalCare, AddAppointment, AddIncident, AddMoodEvaluation. */
    private JsonObject addTask(Req r, String type) {
        long pid = lng(patient(r.id("_PatientID")), "_PatientID");
        LocalDate d = r.date("_TaskDate");
        String time = r.time("_TaskTime");
        String info = r.str("_AdditionalInfo").trim();
        String task;
        JsonObject appointment = null;
        switch (type) {
            case "Activity" -> task = str(need("activities", "_ActivityID", r.id("_ActivityID"), "activity"), "_Activity1");
            case "Meal" -> task = str(need("meals", "_MealID", r.id("_MealID"), "meal"), "_Meal1");
            case "Personal Care" -> task = str(need("personalCares", "_PersonalCareID", r.id("_PersonalCareID"), "personal care"), "_PersonalCare1");
            case "Appointment" -> {
                task = r.text("_AppointmentWith", "Who the appointment is with");
                appointment = new JsonObject();
                appointment.addProperty("_AppointmentWith", task);
                appointment.addProperty("_AppointmentAddress", r.str("_AppointmentAddress").trim());
                appointment.addProperty("_AppointmentReason", r.str("_AppointmentReason").trim());
                appointment.addProperty("_AdditionalInfo", info);
            }
            case "Incident" -> {
                if (info.isEmpty()) throw new Bad("A description of the incident is required");
                task = "Incident";
            }
            default -> task = type;
        }
        if (task.equals("Other") && info.isEmpty()) throw new Bad("Additional information is required for Other");
        Row w = newRow(pid, type, task, info, d, time);
        w.appointment = appointment;
        return added(w);
    }

    private JsonObject addMedication(Req r) {
        JsonObject p = patient(r.id("_PatientID"));
        long medId = r.id("_MedicationID");
        JsonObject current = null;
        for (JsonElement e : supporterScheduled(currentMedications(p))) if (lng(e.getAsJsonObject(), "_MedicationID") == medId) current = e.getAsJsonObject();
        if (current == null) throw new Bad("That medication is not current for this person, or not one the supporter may schedule");
        LocalDate d = r.date("_TaskDate");
        String dosage = r.str("_Dosage").trim().isEmpty() ? str(current, "_Dosage") : r.str("_Dosage").trim();
        List<String> times = new ArrayList<>();
        for (String t : split(r.str("_TimesList"), "#")) if (!t.trim().isEmpty()) times.add(parseTime(t, "_TimesList"));
        if (times.isEmpty()) times.add("");
        JsonArray ids = new JsonArray();
        for (String t : times) {
            Row w = newRow(lng(p, "_PatientID"), MEDICATION, str(current.getAsJsonObject("_Medication"), "_Description"), r.str("_AdditionalInfo").trim(), d, t);
            w.medication = new JsonObject();
            w.medication.addProperty("_MedicationID", medId);
            w.medication.addProperty("_Dosage", dosage);
            w.medication.addProperty("_AdditionalInfo", w.info);
            ids.add(w.id);
        }
        return with(ok(), "_DailyLogIDs", ids);
    }

    private JsonObject addNote(Req r) {
        long pid = lng(patient(r.id("_PatientID")), "_PatientID");
        String note = r.text("_Note", "A note");
        String by = r.str("_FirstName").trim();
        LocalDateTime now = now();
        return added(newRow(pid, "Note", by.isEmpty() ? "Note" : "Note by " + by, note, now.toLocalDate(), now.format(HM)));
    }

    private JsonObject addMedia(Req r) {
        long pid = lng(patient(r.id("_PatientID")), "_PatientID");
        String kind = r.str("_MediaType").toLowerCase().contains("video") ? "video" : "photo";
        String url = r.text("_DownloadURL", "A download URL");
        String title = r.str("_Title").trim().isEmpty() ? (kind.equals("video") ? "Video" : "Photo") : r.str("_Title").trim();
        String by = r.str("_SupporterFirstName").trim();
        LocalDateTime now = now();
        Row w = newRow(pid, "Multimedia-" + kind, title, by.isEmpty() ? "" : "Added by " + by, now.toLocalDate(), now.format(HM));
        w.media = new JsonObject();
        w.media.addProperty("_Title", title);
        w.media.addProperty("_DownloadURL", url);
        for (String k : new String[]{"_MediaType", "_FileGUID", "_FileSize", "_Thumbnail", "_SupporterFirstName"}) w.media.addProperty(k, r.str(k));
        return added(w);
    }

    private JsonObject media(Req r) {
        Row w = row(r);
        if (w.media == null) throw new Bad("There is no photo or video on this entry");
        JsonObject m = new JsonObject();
        m.add("_Title", w.media.get("_Title"));
        m.add("_DownloadURL", w.media.get("_DownloadURL"));
        return with(ok(), "_Media", m);
    }

    private JsonObject addAilment(Req r) {
        long pid = lng(patient(r.id("_PatientID")), "_PatientID");
        JsonObject kind = need("ailments", "_AilmentID", r.id("_AilmentID"), "ailment");
        Ailment a = new Ailment();
        a.id = newId();
        a.patientId = pid;
        a.ailmentId = lng(kind, "_AilmentID");
        a.name = str(kind, "_Ailment1");
        a.info = r.str("_AdditionalInfo").trim();
        a.start = r.date("_DateStarted");
        ailments.put(a.id, a);
        return with(ok(), "_DailyLogID", new JsonPrimitive(a.id));
    }

    private JsonObject removeAilment(Req r) {
        Ailment a = ailments.get(r.id("_DailyLogID"));
        if (a == null) throw new Bad("Unknown ailment " + r.str("_DailyLogID"));
        if (a.end != null) throw new Bad("That ailment has already been resolved");
        a.end = LocalDate.now();
        return ok();
    }

    private void checkActionable(Row w) {
        if (!w.actionable) throw new Bad("This entry can't be actioned");
        if (has24hrsPassed(w)) throw new Bad("The task can't be actioned after 24 hour period.");
    }

    private long addCommentTo(Row w, String text, String by) {
        JsonObject c = new JsonObject();
        long id = newId();
        c.addProperty("_CommentLogID", id);
        c.addProperty("_DailyLogID", w.id);
        c.addProperty("_Comment", text);
        c.addProperty("_CommentDateTime", now().format(DT));
        c.addProperty("_SupporterFirstName", by);
        w.comments.add(c);
        return id;
    }

    /** MarkComplete ("C") and MarkInComplete ("I", the reason kept as a comment). */
    private JsonObject mark(Req r, String status) {
        Row w = row(r);
        checkActionable(w);
        String reason = status.equals("I") ? r.text("_Comment", "A reason") : "";
        w.status = status;
        w.actioned = now();
        if (!reason.isEmpty()) addCommentTo(w, reason, r.str("_SupporterFirstName").trim());
        return ok();
    }

    private JsonObject addComment(Req r) {
        Row w = row(r);
        if (has24hrsPassed(w)) throw new Bad("Comments can't be added after the 24 hour period.");
        long id = addCommentTo(w, r.text("_Comment", "A comment"), r.str("_SupporterFirstName").trim());
        return with(ok(), "_CommentLogID", new JsonPrimitive(id));
    }

    private JsonObject clockInOut(Req r) {
        JsonObject link = links.get(r.id("_SupporterPatientID"));
        if (link == null) throw new Bad("Unknown supporter and supported person link " + r.str("_SupporterPatientID"));
        long pid = lng(link, "_PatientID");
        if (!r.str("_PatientID").isEmpty() && r.id("_PatientID") != pid) throw new Bad("The supported person does not match the link");
        boolean in = r.bool("_isClockIn");
        LocalDateTime now = now();
        JsonObject o = ok();
        if (!in) {
            JsonArray pending = new JsonArray();
            for (Row w : rowsOf(pid, now.toLocalDate())) {
                if (!w.actionable || !w.status.isEmpty()) continue;
                JsonObject t = new JsonObject();
                t.addProperty("_Task", w.task.equals("Other") ? w.type : w.task);
                t.addProperty("_TaskDate", iso(w.date));
                t.addProperty("_TaskTime", w.time);
                pending.add(t);
            }
            if (pending.size() > 0) {
                o.addProperty("_isStopClockOut", true);
                o.add("_UnactionedTaskList", pending);
                return o;                                                   // still clocked in
            }
        }
        link.addProperty("_Last_Clock_Value", in ? "In" : "Out");
        String who = r.str("_SupporterFirstName").trim();
        String text = (who.isEmpty() ? "Supporter" : who) + " clocked " + (in ? "in" : "out") + " at " + now.format(HM);
        Row w = newRow(pid, "Clock", text, "", now.toLocalDate(), now.format(HM));
        String out = r.str("_OutZoneInM").trim();
        if (!out.isEmpty()) w.warningMsg = "Clocked " + (in ? "in" : "out") + " " + out + " m outside the geofence";
        o.addProperty("_isStopClockOut", false);
        o.add("_UnactionedTaskList", new JsonArray());
        o.addProperty("_DailyLogID", w.id);
        return o;
    }

    // ---- checklist log ----

    private JsonObject createChecklistLog(Req r) {
        Row w = row(r);
        if (!w.type.equals(CHECKLIST)) throw new Bad("This entry is not a checklist");
        checkActionable(w);
        JsonObject p = patient(w.patientId);
        Map<Long, Boolean> mandatory = new LinkedHashMap<>();
        for (JsonElement e : arr(p, "checklist")) mandatory.put(lng(e.getAsJsonObject(), "_QuestionID"), bool(e.getAsJsonObject(), "_isMandatory", false));
        String[] answers = split(r.str("_AnswerList"), "#"), types = split(r.str("_AnswerTypeList"), "#");
        if (answers.length != types.length) throw new Bad("The answer and answer type lists differ in length");
        Map<Long, JsonObject> got = new LinkedHashMap<>();
        LocalDateTime now = now();
        for (int i = 0; i < answers.length; i++) {
            int at = answers[i].indexOf('@');
            if (at < 0) throw new Bad("Answer " + (i + 1) + " has no question id");
            long qid = num(answers[i].substring(0, at), "A question id");
            String value = answers[i].substring(at + 1);
            if (!mandatory.containsKey(qid)) throw new Bad("Question " + qid + " is not on this person's checklist");
            if (!types[i].trim().matches("[SPNTOB]")) throw new Bad("Unknown answer type '" + types[i] + "'");
            JsonObject q = question(qid);
            JsonObject a = new JsonObject();
            a.addProperty("_ChecklistLogID", newId());
            a.addProperty("_DateCreated", now.format(DT));
            JsonArray selected = new JsonArray();
            switch (str(q, "_AnswerType")) {
                case "Single line of text" -> a.addProperty("_SingleLineInput", value);
                case "Paragraph of text" -> a.addProperty("_MultiLineInput", value);
                case "Number" -> {
                    try { Double.parseDouble(value.trim()); } catch (NumberFormatException e) { throw new Bad("Question " + qid + " needs a number"); }
                    a.addProperty("_NumberInput", value.trim());
                }
                case "Time" -> a.addProperty("_TimeInput", parseTime(value, "Question " + qid) + ":00");
                case "Yes or No" -> a.addProperty("_isTrueInput", truth(value, "Question " + qid));
                default -> {                                                          // the two choice types
                    String[] ids = split(value.trim(), ",");
                    if (ids.length == 0) throw new Bad("Question " + qid + " needs an option");
                    if (str(q, "_AnswerType").startsWith("Single") && ids.length > 1) throw new Bad("Question " + qid + " takes one option");
                    for (String id : ids) {
                        long oid = num(id, "An id");
                        boolean known = false;
                        for (JsonElement op : arr(q, "options")) known |= lng(op.getAsJsonObject(), "_OptionID") == oid;
                        if (!known) throw new Bad("Option " + oid + " is not an option of question " + qid);
                        JsonObject s = new JsonObject();
                        s.addProperty("_ChecklistSelectedID", newId());
                        s.addProperty("_OptionID", oid);
                        selected.add(s);
                    }
                }
            }
            a.add("selected", selected);
            got.put(qid, a);
        }
        int n = 0;
        for (Map.Entry<Long, Boolean> m : mandatory.entrySet()) {
            n++;
            if (m.getValue() && !got.containsKey(m.getKey())) throw new Bad("Question " + n + " is mandatory");
        }
        w.answers.clear();
        w.answers.putAll(got);
        w.checklistDone = true;
        w.status = "C";
        w.actioned = now;
        return ok();
    }

    private JsonObject checklistLog(Req r) {
        Row w = row(r);
        if (!w.type.equals(CHECKLIST)) throw new Bad("This entry is not a checklist");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(patient(w.patientId), "checklist")) {
            long qid = lng(e.getAsJsonObject(), "_QuestionID");
            JsonObject q = question(qid), a = w.answers.get(qid);
            JsonObject o = new JsonObject();
            long logId = a == null ? 0 : lng(a, "_ChecklistLogID");
            o.addProperty("_ChecklistLogID", logId);
            o.addProperty("_DailyLogID", w.id);
            o.addProperty("_QuestionID", qid);
            o.add("_ChecklistQuestion", questionJson(q));
            o.addProperty("_isAnswered", a != null);
            o.addProperty("_isOptions", isChoice(q));
            for (String k : new String[]{"_SingleLineInput", "_MultiLineInput", "_NumberInput", "_TimeInput", "_DateCreated"}) {
                o.addProperty(k, a == null ? "" : str(a, k));
            }
            o.addProperty("_isTrueInput", a != null && bool(a, "_isTrueInput", false));
            JsonArray sel = new JsonArray();
            if (a != null) {
                for (JsonElement s : arr(a, "selected")) {
                    JsonObject so = s.getAsJsonObject().deepCopy();
                    so.addProperty("_ChecklistLogID", logId);
                    int order = 0;
                    for (JsonElement op : arr(q, "options")) {
                        order++;
                        if (lng(op.getAsJsonObject(), "_OptionID") == lng(so, "_OptionID")) so.add("_ChecklistOption", optionJson(q, op.getAsJsonObject(), order));
                    }
                    sel.add(so);
                }
            }
            o.add("_ChecklistOptionsSelected", sel);
            out.add(o);
        }
        return list("_List_CHECKLISTLOG", out);
    }

    // ---- mood log ----

    private JsonObject createMoodLog(Req r) {
        Row w = row(r);
        if (!w.type.equals(MOOD)) throw new Bad("This entry is not a mood evaluation");
        checkActionable(w);
        String[] ids = split(r.str("_MoodIDList"), "#"), times = split(r.str("_DateTimeList"), "#"), infos = split(r.str("_AdditionalInfoList"), "#");
        if (ids.length == 0) throw new Bad("At least one mood is required");
        if (times.length != ids.length) throw new Bad("The mood and time lists differ in length");
        List<JsonObject> moods = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            long mid = lng(need("moods", "_MoodID", num(ids[i], "An id"), "mood"), "_MoodID");
            String t = times[i].trim();
            LocalDateTime when;
            try {
                when = LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, DT);
            } catch (RuntimeException e) { throw new Bad("Mood time must be yyyy-MM-ddTHH:mm, not '" + t + "'"); }
            JsonObject m = new JsonObject();
            m.addProperty("_MoodLogID", newId());
            m.addProperty("_DailyLogID", w.id);
            m.addProperty("_MoodID", mid);
            m.addProperty("_TimeOfMood", when.format(DT));
            m.addProperty("_AdditionalInfo", i < infos.length ? infos[i].trim() : "");
            moods.add(m);
        }
        moods.sort(Comparator.comparing(m -> str(m, "_TimeOfMood")));
        w.moods.clear();
        w.moods.addAll(moods);
        w.moodDone = true;
        w.status = "C";
        w.actioned = now();
        return ok();
    }

    private JsonObject moodLog(Req r) {
        Row w = row(r);
        if (!w.type.equals(MOOD)) throw new Bad("This entry is not a mood evaluation");
        JsonArray a = new JsonArray();
        for (JsonObject m : w.moods) {
            JsonObject o = m.deepCopy();
            o.add("_Mood", need("moods", "_MoodID", lng(m, "_MoodID"), "mood"));
            a.add(o);
        }
        return list("_List_MOODS", a);
    }
}
