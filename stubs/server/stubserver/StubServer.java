// Stand-in for the app's backend, which can't be had: a small working server that answers every
// call the app makes (accounts, the user and its sync, pricing, guided lessons, feedback, groups,
// invitations, challenges, leaderboards, people search, and the Quran, translation and audio
// downloads) on port 1337 for every host name, http and TLS on the same port. State is kept in
// memory and every answer is computed from what was sent; content comes from the shipped database.
// It is the app's licence authority too: it never grants a subscription by itself.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MultiPart;
import org.eclipse.jetty.http.MultiPartConfig;
import org.eclipse.jetty.http.MultiPartFormData;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.DetectorConnectionFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.Attributes;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.sqlite.SQLiteConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.X509ExtendedKeyManager;

public class StubServer {

    public static final int PORT = 1337;
    /** The app's R.string.error_invalid_session must hold this same text. */
    public static final String INVALID_SESSION = "Your session has expired. Please log in again.";
    static final String NO_GROUP = "There is no group associated with this invite code!";
    static final String OK = "SUCGEN0000", BAD_SESSION = "ERRUSR0001", CONFLICT = "ERRUSR0002", ERROR = "ERRGEN0001";
    static final String PICTURES = "http://api.example:1337/pictures/";
    /** Plans on sale: key, title, months (0 = no end), price in dollars; one month's price sets the discounts. */
    static final Object[][] PLANS = {
            {"qa.subscription.monthly", "1 Month", 1, 4.99},
            {"qa.subscription.yearly", "1 Year", 12, 29.99},
            {"qa.subscription.lifetime", "Lifetime", 0, 59.99}};
    /**
     * Scripts the content server hands out: folder, script file, table, lines per page. The shipped
     * text's lines flow onto pages of that length.
     */
    static final String[][] SCRIPTS = {
            {"madina", "MadinaQuran", "text_madina", "15"},
            {"urdu_15", "Urdu15Quran", "text_urdu_15", "15"},
            {"urdu_16", "Urdu16Quran", "text_urdu_16", "16"}};

    /** The calls that need a session; a GET of any other path is looked up as an ayah's audio. */
    static final Set<String> SIGNED_IN = new HashSet<>(Arrays.asList("/users/me", "/users/me/update",
            "/users/me/settings", "/users/me/sync", "/users/me/purchase", "/account/logout", "/feedback", "/groups",
            "/groups/get", "/groups/create", "/groups/update", "/groups/promote_member", "/groups/demote_admin",
            "/groups/leave", "/groups/invitations", "/groups/invitations/accept", "/groups/invitations/reject",
            "/challenges", "/leaderboard/global", "/leaderboard/country", "/leaderboard/friends", "/users/search",
            "/users/search/emails", "/users/invite/sms", "/users/get"));

    private static final String RUNNING = "stubserver.running";

    static class Account {
        String id, name, email, password, country = "", picture = "", referral = "";
        long signedUpAt;
        int hasanat;
        long lastRecordId;
        JsonObject settings, currentState, subscription;
        final Map<Long, JsonObject> memorization = new LinkedHashMap<>(), lessons = new LinkedHashMap<>();
        final List<JsonObject> purchases = new ArrayList<>(), smsInvites = new ArrayList<>();
    }

    static class Group {
        String id, name, inviteCode;
        int surah;
        long createdAt, updatedAt;
        final Map<String, int[]> memberTypes = new LinkedHashMap<>();
        final Map<String, Long> joinedAt = new HashMap<>(), invitedAt = new LinkedHashMap<>();
    }

    static class Answer {
        final int status;
        final String type;
        final byte[] bytes;

        Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>(), downloads = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>(), passwordResets = new ArrayList<>();
    private final Map<Integer, Integer> ayahCounts = new LinkedHashMap<>();
    private final Map<Integer, String> surahNames = new HashMap<>();
    private Connection db;
    private int ids;

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Stub server listening on port " + PORT + " (http and https)");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM; later calls do nothing. The running server is kept in the
     * system properties, so test sandboxes with their own class loaders share it. Its certificate,
     * for every host name in stubs/hosts, was made with (SAN = dns:NAME,... for each name):
     * keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname CN=api.example
     *     -ext SAN=... -keystore stubs/server/keystore.p12 -storetype PKCS12 -storepass changeit
     * keytool -exportcert -alias stub -keystore stubs/server/keystore.p12 -storepass changeit -rfc -file stub.pem
     * keytool -importcert -noprompt -alias stub -file stub.pem -keystore stubs/server/truststore.p12
     *     -storetype PKCS12 -storepass changeit
     */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        QueuedThreadPool threads = new QueuedThreadPool();
        threads.setDaemon(true);
        final Server server = new Server(threads, new ScheduledExecutorScheduler("stub-scheduler", true), null);
        HttpConnectionFactory http = new HttpConnectionFactory();
        SslContextFactory.Server tls = new SslContextFactory.Server() {
            @Override
            protected X509ExtendedKeyManager newSniX509ExtendedKeyManager(X509ExtendedKeyManager keyManager) {
                // one certificate serves every name; the Conscrypt a test host may install can't
                // tell the names a client asked for
                return keyManager;
            }
        };
        tls.setKeyStorePath(new File(System.getProperty("stub.keystore", "stubs/server/keystore.p12")).getAbsolutePath());
        tls.setKeyStorePassword("changeit");
        // the first bytes of a connection tell a TLS handshake from plain http
        ServerConnector connector = new ServerConnector(server,
                new DetectorConnectionFactory(new SslConnectionFactory(tls, http.getProtocol())), http);
        connector.setPort(PORT);
        connector.setHost(System.getProperty("stub.host"));
        server.addConnector(connector);
        final StubServer stub = new StubServer();
        server.setHandler(new Handler.Abstract() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                return stub.handle(request, response, callback);
            }
        });
        server.start();
        System.getProperties().put(RUNNING, (AutoCloseable) () -> {
            server.stop();
            stub.closeDb();
        });
    }

    /** Stops the server; the next start begins with no accounts. */
    public static synchronized void stop() throws Exception {
        AutoCloseable running = (AutoCloseable) System.getProperties().remove(RUNNING);
        if (running != null) {
            running.close();
        }
    }

    boolean handle(Request request, Response response, Callback callback) throws Exception {
        String type = request.getHeaders().get(HttpHeader.CONTENT_TYPE);
        type = type == null ? "" : type;
        ByteBuffer buffer = Content.Source.asByteBuffer(request);
        byte[] body = new byte[buffer.remaining()];
        buffer.get(body);
        JsonObject p = new JsonObject();
        byte[] picture = null;
        addForm(p, request.getHttpURI().getQuery());
        if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addForm(p, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            MultiPart.Part part = MultiPartFormData.getParts(Content.Source.from(ByteBuffer.wrap(body)), new Attributes.Mapped(),
                    type, new MultiPartConfig.Builder().maxMemoryPartSize(body.length).build()).getFirst("picture");
            if (part != null) {
                ByteBuffer content = Content.Source.asByteBuffer(part.getContentSource());
                picture = new byte[content.remaining()];
                content.get(picture);
            }
        }
        String path = Request.getPathInContext(request);
        String query = request.getHttpURI().getQuery();
        Answer answer;
        try {
            synchronized (this) {
                answer = route(path, path + (query == null ? "" : "?" + query), p, picture);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        response.setStatus(answer.status);
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, answer.type);
        response.write(true, ByteBuffer.wrap(answer.bytes), callback);
        return true;
    }

    private Answer route(String path, String target, JsonObject p, byte[] picture) throws Exception {
        switch (path) {
            case "/account/signup": return signup(p);
            case "/account/login": return login(p);
            case "/account/login/facebook":
            case "/account/connect/facebook":
                return answer(false, "Facebook sign-in is not available. Please use your email and password.", ERROR, null);
            case "/account/forgot_password": return forgotPassword(p);
            case "/pricing": return pricing();
            case "/quran/get": return quran(str(p, "quran"));
            case "/translations/get": return translation(str(p, "translator"));
            case "/guided_lessons": return guidedLessons();
            default:
                break;
        }
        if (path.startsWith("/pictures/")) {
            byte[] file = pictures.get(path.substring("/pictures/".length()));
            return file == null ? notFound() : new Answer(200, "image/jpeg", file);
        }
        Account me = accounts.get(sessions.get(str(p, "session_token")));
        if (!SIGNED_IN.contains(path)) {
            return audio(target);
        }
        if (me == null) {
            return answer(false, INVALID_SESSION, BAD_SESSION, null);
        }
        switch (path) {
            case "/users/me": return userAnswer(me, str(p, "session_token"), "");
            case "/users/me/update": return update(me, p, picture);
            case "/users/me/settings": return settings(me, p);
            case "/users/me/sync": return sync(me, p);
            case "/users/me/purchase": return purchase(me, p);
            case "/account/logout":
                sessions.remove(str(p, "session_token"));
                return answer(true, "You have been logged out.", OK, null);
            case "/feedback": return feedback(me, p);
            case "/groups": return groupList(me);
            case "/groups/get": return groupGet(p);
            case "/groups/create": return groupCreate(me, p);
            case "/groups/update": return groupUpdate(me, p);
            case "/groups/promote_member": return groupRole(me, p, 0, 2);
            case "/groups/demote_admin": return groupRole(me, p, 2, 0);
            case "/groups/leave": return groupLeave(me, p);
            case "/groups/invitations": return invitations(me);
            case "/groups/invitations/accept": return accept(me, p);
            case "/groups/invitations/reject": return reject(me, p);
            case "/challenges": return challenges(me);
            case "/leaderboard/global": return leaderboard(me, "global");
            case "/leaderboard/country": return leaderboard(me, "country");
            case "/leaderboard/friends": return leaderboard(me, "friends");
            case "/users/search": return search(me, p);
            case "/users/search/emails": return searchEmails(me, p);
            case "/users/invite/sms": return inviteSms(me, p);
            default: return userGet(p);
        }
    }

    // ---------------------------------------------------------------- accounts and the user

    private Answer signup(JsonObject p) {
        String name = str(p, "name").trim(), email = str(p, "email").trim(), password = str(p, "password");
        if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty()) {
            return answer(false, "Please give your name, a valid email and a password.", ERROR, null);
        }
        if (byEmail(email) != null) {
            return answer(false, "This email is already registered. Please log in instead.", ERROR, null);
        }
        Account a = new Account();
        a.id = String.valueOf(++ids);
        a.name = name;
        a.email = email;
        a.password = password;
        a.signedUpAt = now();
        a.referral = str(p, "referral");
        a.settings = JsonParser.parseString("{quranDesign:'normal',privacyEnabled:false,notificationEnabled:true,"
                + "quranMode:'memorize',quranScript:'urdu-13-script',language:'en',translator:'Yusuf Ali',"
                + "reciter:'Saad Al-Ghamdi',reminder:'08:00 PM',goal:{reading:10}}").getAsJsonObject();
        a.currentState = JsonParser.parseString("{tutorials:0,page:1,juz:1,surah:1,aayah:1,onboarded:0,lastReadAt:0}").getAsJsonObject();
        // the trial the server grants ends as it starts: only a purchase opens the app's locked jobs
        a.subscription = subscription("trial", "Trial", a.signedUpAt, a.signedUpAt);
        accounts.put(a.id, a);
        return userAnswer(a, newSession(a), "Welcome, " + a.name + "!");
    }

    private Answer login(JsonObject p) {
        Account a = byEmail(str(p, "email").trim());
        if (a == null || !a.password.equals(str(p, "password"))) {
            return answer(false, "The email or password is incorrect.", ERROR, null);
        }
        return userAnswer(a, newSession(a), "Welcome, " + a.name + "!");
    }

    private Answer forgotPassword(JsonObject p) {
        Account a = byEmail(str(p, "email").trim());
        if (a == null) {
            return answer(false, "No account is registered with this email.", ERROR, null);
        }
        // The reset request is only kept in passwordResets; nothing here sends mail.
        JsonObject reset = new JsonObject();
        reset.addProperty("email", a.email);
        reset.addProperty("requestedAt", now());
        passwordResets.add(reset);
        return answer(true, "We have sent the instructions to reset your password to " + a.email + ".", OK, null);
    }

    private Answer update(Account me, JsonObject p, byte[] picture) {
        if (picture != null) {
            String file = me.id + "-" + (++ids) + ".jpg";
            pictures.put(file, picture);
            me.picture = PICTURES + file;
        }
        if (p.has("email")) {
            Account other = byEmail(str(p, "email").trim());
            if (other != null && other != me) {
                return answer(false, "This email is already registered with another account.", ERROR, null);
            }
            if (!str(p, "email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return answer(false, "Please give a valid email.", ERROR, null);
            }
            me.email = str(p, "email").trim();
        }
        if (p.has("password")) {
            if (str(p, "password").isEmpty()) {
                return answer(false, "Please give a password.", ERROR, null);
            }
            me.password = str(p, "password");
        }
        if (p.has("name") && !str(p, "name").trim().isEmpty()) {
            me.name = str(p, "name").trim();
        }
        if (p.has("country")) {
            me.country = str(p, "country");
        }
        return userAnswer(me, str(p, "session_token"), "Your details have been saved.");
    }

    private Answer settings(Account me, JsonObject p) {
        String[][] keys = {{"quran_script", "quranScript"}, {"quran_design", "quranDesign"}, {"reciter", "reciter"},
                {"translator", "translator"}, {"quran_mode", "quranMode"}, {"notification_enabled", "notificationEnabled"},
                {"reminder", "reminder"}, {"goal", "goal"}, {"privacy_enabled", "privacyEnabled"}};
        if (p.has("quran_script") && !str(p, "quran_script").matches("medina-script|urdu-1[357]-script")) {
            return answer(false, "Unknown Quran script.", ERROR, null);
        }
        if (p.has("quran_design") && !str(p, "quran_design").matches("normal|traditional|ayah-by-ayah")) {
            return answer(false, "Unknown Quran design.", ERROR, null);
        }
        for (String[] key : keys) {
            JsonElement value = p.get(key[0]);
            if (value != null && !value.isJsonNull()) {
                if (key[0].equals("goal") && value.isJsonPrimitive()) {
                    value = JsonParser.parseString(value.getAsString());
                }
                me.settings.add(key[1], key[0].endsWith("_enabled") ? new JsonPrimitive(value.getAsBoolean()) : value);
            }
        }
        return userAnswer(me, str(p, "session_token"), "Your settings have been saved.");
    }

    /** Merges what the app sends; an update of a record the server doesn't hold answers ERRUSR0002. */
    private Answer sync(Account me, JsonObject p) {
        JsonArray updatedMemorization = array(p, "updated_memorization"), updatedLessons = array(p, "updated_lessons");
        for (JsonElement e : updatedMemorization) {
            if (!me.memorization.containsKey(e.getAsJsonObject().get("id").getAsLong())) {
                return answer(false, "Your records changed on another device; they have been merged.", CONFLICT, userData(me, str(p, "session_token")));
            }
        }
        for (JsonElement e : updatedLessons) {
            if (!me.lessons.containsKey(e.getAsJsonObject().get("id").getAsLong())) {
                return answer(false, "Your lessons changed on another device; they have been merged.", CONFLICT, userData(me, str(p, "session_token")));
            }
        }
        merge(me, me.memorization, array(p, "added_memorization"), updatedMemorization, array(p, "removed_memorization"));
        merge(me, me.lessons, array(p, "added_lessons"), updatedLessons, array(p, "removed_lessons"));
        if (p.has("hasanat") && !p.get("hasanat").isJsonNull()) {
            me.hasanat = p.get("hasanat").getAsInt();
        }
        if (p.has("current_state") && p.get("current_state").isJsonObject()) {
            me.currentState = p.getAsJsonObject("current_state");
        }
        return userAnswer(me, str(p, "session_token"), "Your records are in sync.");
    }

    private static void merge(Account me, Map<Long, JsonObject> records, JsonArray added, JsonArray updated, JsonArray removed) {
        for (JsonElement e : removed) {
            records.remove(e.getAsJsonObject().get("id").getAsLong());
        }
        for (JsonElement e : updated) {
            records.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : added) {
            e.getAsJsonObject().addProperty("id", ++me.lastRecordId);
            records.put(me.lastRecordId, e.getAsJsonObject());
        }
    }

    private Answer pricing() {
        JsonArray plans = new JsonArray();
        double monthly = (Double) PLANS[0][3];
        for (Object[] plan : PLANS) {
            int months = (Integer) plan[2];
            double price = (Double) plan[3];
            JsonObject o = new JsonObject();
            o.addProperty("key", (String) plan[0]);
            o.addProperty("title", (String) plan[1]);
            o.addProperty("price", String.format(java.util.Locale.US, "$%.2f", price));
            o.addProperty("discount", months == 0 ? 0 : (int) Math.round(100 * (1 - price / (months * monthly))));
            plans.add(o);
        }
        return answer(true, "", OK, plans);
    }

    /** Records a purchase the app made; no store receipt can be checked here, so the plan sent is taken as bought. */
    private Answer purchase(Account me, JsonObject p) {
        Object[] plan = null;
        for (Object[] candidate : PLANS) {
            if (candidate[0].equals(str(p, "plan_key"))) {
                plan = candidate;
            }
        }
        if (plan == null) {
            return answer(false, "This plan is not on sale.", ERROR, null);
        }
        String productId;
        try {
            JsonObject data = JsonParser.parseString(str(p, "purchase_data")).getAsJsonObject();
            JsonElement order = data.get("data");
            productId = (order.isJsonPrimitive() ? JsonParser.parseString(order.getAsString()) : order).getAsJsonObject().get("productId").getAsString();
        } catch (RuntimeException e) {
            return answer(false, "The purchase data could not be read.", ERROR, null);
        }
        if (!productId.equals(plan[0])) {
            return answer(false, "The purchase does not match the plan.", ERROR, null);
        }
        JsonObject record = new JsonObject();
        record.addProperty("planKey", (String) plan[0]);
        record.addProperty("purchaseData", str(p, "purchase_data"));
        record.addProperty("purchasedAt", now());
        me.purchases.add(record);
        int months = (Integer) plan[2];
        me.subscription = subscription((String) plan[0], (String) plan[1], now(), months == 0 ? 0 : now() + months * 30L * 86400);
        return userAnswer(me, str(p, "session_token"), "Thank you for your purchase.");
    }

    private Answer feedback(Account me, JsonObject p) {
        if (str(p, "review").trim().isEmpty()) {
            return answer(false, "Please write your feedback first.", ERROR, null);
        }
        JsonObject review = new JsonObject();
        review.addProperty("userId", me.id);
        review.addProperty("review", str(p, "review"));
        review.addProperty("sentAt", now());
        feedback.add(review);
        return answer(true, "Thank you for your feedback!", OK, null);
    }

    /** A plan for each surah: one option a level, its days set by the ayahs a day that level takes. */
    private Answer guidedLessons() throws SQLException {
        String[] levels = {"Hard", "Medium", "Easy"};
        int[] perDay = {10, 5, 2};
        JsonArray lessons = new JsonArray();
        for (Map.Entry<Integer, Integer> surah : ayahCounts().entrySet()) {
            JsonArray options = new JsonArray();
            Set<Integer> seen = new HashSet<>();
            for (int i = 0; i < levels.length; i++) {
                int days = (surah.getValue() + perDay[i] - 1) / perDay[i];
                if (seen.add(days)) {
                    JsonObject option = new JsonObject();
                    option.addProperty("days", days);
                    option.addProperty("level", levels[i]);
                    options.add(option);
                }
            }
            JsonObject lesson = new JsonObject();
            lesson.addProperty("surah", surah.getKey());
            lesson.addProperty("title", surahNames.get(surah.getKey()));
            lesson.add("daysOption", options);
            lessons.add(lesson);
        }
        JsonObject o = envelope(true, "", OK, JsonNull.INSTANCE);
        o.add("lessons", lessons);
        return json(o);
    }

    // ---------------------------------------------------------------- groups and invitations

    private Answer groupList(Account me) throws SQLException {
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (g.memberTypes.containsKey(me.id)) {
                list.add(groupJson(g));
            }
        }
        return answer(true, "", OK, list);
    }

    private Answer groupGet(JsonObject p) throws SQLException {
        Group g = groups.get(str(p, "group_id"));
        return g == null ? answer(false, "This group does not exist.", ERROR, null) : answer(true, "", OK, groupJson(g));
    }

    private Answer groupCreate(Account me, JsonObject p) throws SQLException {
        int surah = num(p, "surah");
        if (str(p, "name").trim().isEmpty() || !ayahCounts().containsKey(surah)) {
            return answer(false, "Please give the group a name and a surah.", ERROR, null);
        }
        Group g = new Group();
        g.id = String.valueOf(++ids);
        g.name = str(p, "name").trim();
        g.surah = surah;
        do {
            g.inviteCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        } while (byCode(g.inviteCode) != null);
        g.createdAt = g.updatedAt = now();
        g.memberTypes.put(me.id, new int[]{1});
        g.joinedAt.put(me.id, g.createdAt);
        invite(g, array(p, "invitees"));
        groups.put(g.id, g);
        return answer(true, "The group has been created.", OK, groupJson(g));
    }

    private Answer groupUpdate(Account me, JsonObject p) throws SQLException {
        Group g = groups.get(str(p, "group_id"));
        if (g == null || !g.memberTypes.containsKey(me.id)) {
            return answer(false, "This group does not exist.", ERROR, null);
        }
        String name = p.has("name") ? str(p, "name").trim() : g.name;
        int surah = p.has("surah") ? num(p, "surah") : g.surah;
        JsonArray removals = array(p, "removals");
        if (g.memberTypes.get(me.id)[0] == 0 && (!name.equals(g.name) || surah != g.surah || removals.size() > 0)) {
            return answer(false, "Only the group's admins can change it.", ERROR, null);
        }
        if (name.isEmpty() || !ayahCounts().containsKey(surah)) {
            return answer(false, "Please give the group a name and a surah.", ERROR, null);
        }
        g.name = name;
        g.surah = surah;
        for (JsonElement e : removals) {
            int[] type = g.memberTypes.get(e.getAsString());
            if (type == null || type[0] != 1) {
                g.memberTypes.remove(e.getAsString());
                g.invitedAt.remove(e.getAsString());
            }
        }
        invite(g, array(p, "invitees"));
        g.updatedAt = now();
        return answer(true, "The group has been saved.", OK, groupJson(g));
    }

    private Answer groupRole(Account me, JsonObject p, int from, int to) throws SQLException {
        Group g = groups.get(str(p, "group_id"));
        if (g == null || !g.memberTypes.containsKey(me.id) || g.memberTypes.get(me.id)[0] == 0) {
            return answer(false, "Only the group's admins can change roles.", ERROR, null);
        }
        int[] type = g.memberTypes.get(str(p, "user_id"));
        if (type == null || type[0] != from) {
            return answer(false, to == 2 ? "Only a member can be made an admin." : "Only an admin can be made a member.", ERROR, null);
        }
        type[0] = to;
        g.updatedAt = now();
        return answer(true, "", OK, groupJson(g));
    }

    private Answer groupLeave(Account me, JsonObject p) {
        Group g = groups.get(str(p, "group_id"));
        if (g == null || !g.memberTypes.containsKey(me.id)) {
            return answer(false, "You are not a member of this group.", ERROR, null);
        }
        if (g.memberTypes.get(me.id)[0] == 1 && !p.has("new_owner_id")) {
            // an owner who names no new owner deletes the group, for its members and invitees too
            groups.remove(g.id);
            return answer(true, "The group has been deleted.", OK, null);
        }
        if (g.memberTypes.get(me.id)[0] == 1 && g.memberTypes.size() > 1) {
            int[] owner = g.memberTypes.get(str(p, "new_owner_id"));
            if (owner == null || str(p, "new_owner_id").equals(me.id)) {
                return answer(false, "Please choose a new owner for the group before you leave.", ERROR, null);
            }
            owner[0] = 1;
        }
        g.memberTypes.remove(me.id);
        if (g.memberTypes.isEmpty()) {
            groups.remove(g.id);
        }
        g.updatedAt = now();
        return answer(true, "You have left the group.", OK, null);
    }

    private Answer invitations(Account me) {
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (g.invitedAt.containsKey(me.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("inviteCode", g.inviteCode);
                o.addProperty("groupName", g.name);
                list.add(o);
            }
        }
        return answer(true, "", OK, list);
    }

    private Answer accept(Account me, JsonObject p) throws SQLException {
        Group g = byCode(str(p, "invite_code").trim());
        if (g == null) {
            return answer(false, NO_GROUP, ERROR, null);
        }
        g.invitedAt.remove(me.id);
        if (!g.memberTypes.containsKey(me.id)) {
            g.memberTypes.put(me.id, new int[]{0});
            g.joinedAt.put(me.id, now());
            g.updatedAt = now();
        }
        return answer(true, "You have joined the group.", OK, groupJson(g));
    }

    private Answer reject(Account me, JsonObject p) {
        Group g = byCode(str(p, "invite_code").trim());
        if (g == null) {
            return answer(false, NO_GROUP, ERROR, null);
        }
        g.invitedAt.remove(me.id);
        return answer(true, "The invitation has been declined.", OK, null);
    }

    private void invite(Group g, JsonArray ids) {
        for (JsonElement e : ids) {
            String id = e.getAsString();
            if (accounts.containsKey(id) && !g.memberTypes.containsKey(id) && !g.invitedAt.containsKey(id)) {
                g.invitedAt.put(id, now());
            }
        }
    }

    private JsonObject groupJson(Group g) throws SQLException {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("surah", g.surah);
        JsonArray members = new JsonArray(), invitees = new JsonArray();
        for (Map.Entry<String, int[]> m : g.memberTypes.entrySet()) {
            JsonObject member = baseUser(accounts.get(m.getKey()));
            member.add("progress", progress(accounts.get(m.getKey()), g.surah));
            member.addProperty("type", m.getValue()[0]);
            member.addProperty("joinedAt", g.joinedAt.get(m.getKey()));
            members.add(member);
        }
        // ranked by progress on the group's surah: ayahs memorized, then hasanah
        members.asList().sort(Comparator.comparingInt((JsonElement m) -> -num(m.getAsJsonObject().getAsJsonObject("progress"), "memorizedAayah"))
                .thenComparingInt(m -> -num(m.getAsJsonObject().getAsJsonObject("progress"), "hasnatPoints")));
        for (Map.Entry<String, Long> i : g.invitedAt.entrySet()) {
            JsonObject invitee = baseUser(accounts.get(i.getKey()));
            invitee.addProperty("invitedAt", i.getValue());
            invitees.add(invitee);
        }
        o.add("members", members);
        o.add("invitees", invitees);
        o.addProperty("inviteCode", g.inviteCode);
        o.addProperty("createdAt", g.createdAt);
        o.addProperty("updatedAt", g.updatedAt);
        o.addProperty("population", String.valueOf(g.memberTypes.size()));
        o.addProperty("groupType", "private");
        return o;
    }

    // ---------------------------------------------------------------- progress, challenges, people

    /** A user's memorization of one surah, from the completed memorizing sessions they synced. */
    private JsonObject progress(Account a, int surah) throws SQLException {
        Set<Integer> ayahs = new HashSet<>();
        int points = 0;
        long time = 0, last = 0;
        for (JsonObject m : a.memorization.values()) {
            if (num(m, "surah") == surah && num(m, "completed") == 1 && num(m, "readingMode") == 0) {
                for (int ayah = num(m, "startAayah"); ayah <= num(m, "endAayah"); ayah++) {
                    ayahs.add(ayah);
                }
                points += num(m, "hasnatPoints");
                time += Math.max(0, lng(m, "endTime") - lng(m, "startTime"));
                last = Math.max(last, lng(m, "endTime"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("surah", surah);
        o.addProperty("totalAayah", ayahCounts().get(surah));
        o.addProperty("memorizedAayah", ayahs.size());
        o.addProperty("hasnatPoints", points);
        o.addProperty("timeTaken", time);
        o.addProperty("lastMemorizedAt", last);
        return o;
    }

    /** Each group the user is in is a challenge: its surah, with the other members' progress. */
    private Answer challenges(Account me) throws SQLException {
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (g.memberTypes.containsKey(me.id)) {
                JsonArray friends = new JsonArray();
                for (String id : g.memberTypes.keySet()) {
                    if (!id.equals(me.id)) {
                        JsonObject friend = baseUser(accounts.get(id));
                        friend.add("progress", progress(accounts.get(id), g.surah));
                        friends.add(friend);
                    }
                }
                JsonObject challenge = new JsonObject();
                challenge.addProperty("title", g.name);
                challenge.addProperty("surah", String.valueOf(g.surah));
                challenge.add("friends", friends);
                list.add(challenge);
            }
        }
        return answer(true, "", OK, list);
    }

    private Answer leaderboard(Account me, String board) {
        List<Account> ranked = new ArrayList<>();
        Set<String> friends = new HashSet<>();
        friends.add(me.id);
        for (Group g : groups.values()) {
            if (g.memberTypes.containsKey(me.id)) {
                friends.addAll(g.memberTypes.keySet());
            }
        }
        for (Account a : accounts.values()) {
            if (board.equals("global") || (board.equals("country") && a.country.equals(me.country))
                    || (board.equals("friends") && friends.contains(a.id))) {
                ranked.add(a);
            }
        }
        ranked.sort((x, y) -> y.hasanat != x.hasanat ? Integer.compare(y.hasanat, x.hasanat) : x.name.compareToIgnoreCase(y.name));
        JsonArray list = new JsonArray();
        for (Account a : ranked) {
            JsonObject o = baseUser(a);
            o.addProperty("dailyHasanat", String.valueOf(a.hasanat));
            list.add(o);
        }
        return answer(true, "", OK, list);
    }

    private Answer search(Account me, JsonObject p) {
        String key = str(p, "search").trim().toLowerCase();
        JsonArray list = new JsonArray();
        for (Account a : accounts.values()) {
            if (a != me && !key.isEmpty() && a.name.toLowerCase().contains(key)) {
                list.add(baseUser(a));
            }
        }
        return answer(true, "", OK, list);
    }

    private Answer searchEmails(Account me, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(p, "emails")) {
            Account a = byEmail(e.getAsString().trim());
            if (a != null && a != me) {
                JsonObject o = baseUser(a);
                o.addProperty("email", a.email);
                list.add(o);
            }
        }
        return answer(true, "", OK, list);
    }

    /** Texts can only go to numbers saved with their country code. */
    private Answer inviteSms(Account me, JsonObject p) {
        JsonArray success = new JsonArray(), failure = new JsonArray();
        for (JsonElement e : array(p, "phone_numbers")) {
            String number = e.getAsString();
            // A number that passes this check is only recorded in smsInvites; nothing here sends a
            // text message.
            if (number.replaceAll("[\\s()-]", "").matches("\\+[0-9]{7,15}")) {
                success.add(number);
                JsonObject invite = new JsonObject();
                invite.addProperty("number", number);
                invite.addProperty("sentAt", now());
                me.smsInvites.add(invite);
            } else {
                failure.add(number);
            }
        }
        JsonObject data = new JsonObject();
        data.add("success", success);
        data.add("failure", failure);
        return answer(true, "", OK, data);
    }

    private Answer userGet(JsonObject p) throws SQLException {
        Account a = accounts.get(str(p, "user_id"));
        if (a == null) {
            return answer(false, "This user does not exist.", ERROR, null);
        }
        JsonObject o = baseUser(a);
        Set<Integer> surahs = new java.util.TreeSet<>();
        for (JsonObject m : a.memorization.values()) {
            surahs.add(num(m, "surah"));
        }
        JsonArray list = new JsonArray();
        for (int surah : surahs) {
            JsonObject progress = progress(a, surah);
            if (progress.get("memorizedAayah").getAsInt() > 0) {
                list.add(progress);
            }
        }
        o.add("progress", list);
        JsonObject points = new JsonObject();
        points.addProperty("hasanat", a.hasanat);
        o.add("points", points);
        int total = 0, completed = 0;
        for (Group g : groups.values()) {
            if (g.memberTypes.containsKey(a.id)) {
                total++;
                JsonObject progress = progress(a, g.surah);
                completed += progress.get("memorizedAayah").getAsInt() >= progress.get("totalAayah").getAsInt() ? 1 : 0;
            }
        }
        JsonObject challenges = new JsonObject();
        challenges.addProperty("completedChallenges", completed);
        challenges.addProperty("totalChallenges", total);
        o.add("challengeProgress", challenges);
        return answer(true, "", OK, o);
    }

    // ---------------------------------------------------------------- content from the shipped database

    /** The shipped text laid out with the script's lines per page, one SQL statement a line, in a ZIP. */
    private Answer quran(String quran) throws Exception {
        String[] script = null;
        for (String[] candidate : SCRIPTS) {
            if (candidate[0].equals(quran)) {
                script = candidate;
            }
        }
        if (script == null) {
            return notFound();
        }
        byte[] zip = downloads.get("quran:" + quran);
        if (zip == null) {
            int lines = Integer.parseInt(script[3]);
            StringBuilder sql = new StringBuilder("DROP TABLE IF EXISTS " + script[2] + ";\n");
            try (Statement st = db().createStatement();
                 ResultSet rs = st.executeQuery("SELECT * FROM urdu_13_latest ORDER BY PageNum, LineNum, rowid")) {
                ResultSetMetaData md = rs.getMetaData();
                int pageColumn = 0, lineColumn = 0, tagColumn = 0;
                sql.append("CREATE TABLE ").append(script[2]).append(" (");
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    sql.append(i > 1 ? ", " : "").append(md.getColumnName(i)).append(' ').append(md.getColumnTypeName(i));
                    pageColumn = md.getColumnName(i).equalsIgnoreCase("PageNum") ? i : pageColumn;
                    lineColumn = md.getColumnName(i).equalsIgnoreCase("LineNum") ? i : lineColumn;
                    tagColumn = md.getColumnName(i).equalsIgnoreCase("Tag") ? i : tagColumn;
                }
                sql.append(");\n");
                String lastLine = null;
                // the lines flow onto pages of the script's length; a surah starts on a new page
                // when its heading, bismillah and first line don't fit or the page holds the four
                // surah blocks the page view shows; pages 1 and 2, which it shows larger, keep the
                // shipped text's
                int page = 1, line = -1, blocks = 0;
                while (rs.next()) {
                    String oldLine = rs.getInt(pageColumn) + "/" + rs.getInt(lineColumn);
                    if (!oldLine.equals(lastLine)) {
                        lastLine = oldLine;
                        if (++line == lines || page < 3 && page < rs.getInt(pageColumn)) {
                            page++;
                            line = 0;
                            blocks = 0;
                        }
                        if (rs.getInt(tagColumn) == 1) {
                            if (line > 0 && (lines - line < 3 || blocks == 4)) {
                                page++;
                                line = 0;
                                blocks = 0;
                            }
                            blocks++;
                        } else if (line == 0) {
                            blocks = 1;
                        }
                    }
                    sql.append("INSERT INTO ").append(script[2]).append(" VALUES (");
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object value = i == pageColumn ? page : i == lineColumn ? line + 1 : rs.getObject(i);
                        sql.append(i > 1 ? ", " : "").append(value == null ? "NULL" : value instanceof Number ? value.toString()
                                : "'" + value.toString().replace("'", "''").replace('\n', ' ').replace('\r', ' ') + "'");
                    }
                    sql.append(");\n");
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zipOut = new ZipOutputStream(out)) {
                zipOut.putNextEntry(new ZipEntry(script[1] + "/"));
                zipOut.closeEntry();
                zipOut.putNextEntry(new ZipEntry(script[1] + "/" + quran + ".sql"));
                zipOut.write(sql.toString().trim().getBytes(StandardCharsets.UTF_8));
                zipOut.closeEntry();
            }
            zip = out.toByteArray();
            downloads.put("quran:" + quran, zip);
        }
        return new Answer(200, "application/zip", zip);
    }

    /** A translation's SQLite file, VERSES(sura, aya, text), for each translator the shipped database holds. */
    private Answer translation(String translator) throws Exception {
        byte[] file = downloads.get("translation:" + translator);
        if (file == null) {
            File tmp = File.createTempFile("translation", ".db");
            int rows = 0;
            try (PreparedStatement select = db().prepareStatement(
                    "SELECT Surah, Aayah, text FROM Translation_Urdu13 WHERE Translator = ? ORDER BY Surah, Aayah");
                 Connection out = DriverManager.getConnection("jdbc:sqlite:" + tmp.getAbsolutePath())) {
                out.setAutoCommit(false);
                try (Statement create = out.createStatement()) {
                    create.execute("CREATE TABLE VERSES (sura INTEGER, aya INTEGER, text TEXT)");
                }
                select.setString(1, translator);
                try (ResultSet rs = select.executeQuery();
                     PreparedStatement insert = out.prepareStatement("INSERT INTO VERSES VALUES (?, ?, ?)")) {
                    while (rs.next()) {
                        insert.setInt(1, rs.getInt(1));
                        insert.setInt(2, rs.getInt(2));
                        insert.setString(3, rs.getString(3));
                        insert.addBatch();
                        rows++;
                    }
                    insert.executeBatch();
                }
                out.commit();
            }
            file = Files.readAllBytes(tmp.toPath());
            tmp.delete();
            if (rows == 0) {
                return notFound();
            }
            downloads.put("translation:" + translator, file);
        }
        return new Answer(200, "application/octet-stream", file);
    }

    /** An ayah's audio as the Audio_Quran table names it: no recitation can be had, so a tone as long as the ayah. */
    private Answer audio(String target) throws SQLException {
        try (PreparedStatement st = db().prepareStatement("SELECT a.Surah, a.Aayah, (SELECT SUM(LENGTH(t.Text)) FROM urdu_13_latest t "
                + "WHERE t.Surah = a.Surah AND t.Aayah = a.Aayah AND t.Tag = 0) FROM Audio_Quran a WHERE substr(a.Url, -length(?1)) = ?1")) {
            st.setString(1, target);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    return notFound();
                }
                int rate = 8000, samples = Math.max(rate / 2, rate * rs.getInt(3) / 15), pitch = 330 + 10 * rs.getInt(2) % 220;
                ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
                wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                        .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
                for (int i = 0; i < samples; i++) {
                    wav.put((byte) (128 + 48 * Math.sin(2 * Math.PI * pitch * i / rate)));
                }
                return new Answer(200, "audio/wav", wav.array());
            }
        }
    }

    private Connection db() throws SQLException {
        if (db == null) {
            String path = System.getProperty("stub.db", "src/main/assets/font/Quran_Combine.otf");
            if (!new File(path).isFile()) {
                throw new SQLException("The shipped database is not at " + path);
            }
            SQLiteConfig config = new SQLiteConfig();
            config.setReadOnly(true);
            db = config.createConnection("jdbc:sqlite:" + new File(path).getAbsolutePath());
        }
        return db;
    }

    private void closeDb() throws SQLException {
        if (db != null) {
            db.close();
        }
    }

    private Map<Integer, Integer> ayahCounts() throws SQLException {
        if (ayahCounts.isEmpty()) {
            try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery(
                    "SELECT Surah, MAX(SurahName), COUNT(*) FROM PickerTable_Urdu13 GROUP BY Surah ORDER BY Surah")) {
                while (rs.next()) {
                    surahNames.put(rs.getInt(1), rs.getString(2));
                    ayahCounts.put(rs.getInt(1), rs.getInt(3));
                }
            }
        }
        return ayahCounts;
    }

    // ---------------------------------------------------------------- helpers

    private String newSession(Account a) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, a.id);
        return token;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private Group byCode(String code) {
        for (Group g : groups.values()) {
            if (g.inviteCode.equalsIgnoreCase(code)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject subscription(String key, String title, long start, long end) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("title", title);
        o.addProperty("start", start);
        o.addProperty("end", end);
        return o;
    }

    private static JsonObject baseUser(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("picture", a.picture);
        return o;
    }

    private JsonObject userData(Account a, String token) {
        JsonObject user = baseUser(a);
        user.addProperty("country", a.country);
        user.addProperty("signedUpAt", a.signedUpAt);
        user.addProperty("referral", a.referral);
        JsonObject qa = new JsonObject(), accountsJson = new JsonObject(), points = new JsonObject();
        qa.addProperty("email", a.email);
        accountsJson.add("qa", qa);
        user.add("accounts", accountsJson);
        user.add("subscription", a.subscription);
        user.add("settings", a.settings);
        points.addProperty("hasanat", a.hasanat);
        user.add("points", points);
        user.add("currentState", a.currentState);
        user.add("lessons", values(a.lessons.values()));
        user.add("memorization", values(a.memorization.values()));
        JsonObject data = new JsonObject();
        data.addProperty("sessionToken", token);
        data.add("user", user);
        return data;
    }

    private Answer userAnswer(Account a, String token, String message) {
        return answer(true, message, OK, userData(a, token));
    }

    private static JsonArray values(Iterable<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            list.add(record);
        }
        return list;
    }

    private static JsonObject envelope(boolean status, String message, String code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("code", code);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("timestamp", now());
        return o;
    }

    private static Answer answer(boolean status, String message, String code, JsonElement data) {
        return json(envelope(status, message, code, data));
    }

    private static Answer json(JsonObject o) {
        return new Answer(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Answer notFound() {
        return new Answer(404, "application/json; charset=utf-8",
                envelope(false, "Not found", ERROR, null).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject p, String key) {
        return (int) lng(p, key);
    }

    private static long lng(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() || str(p, key).isEmpty() ? 0 : e.getAsLong();
    }

    /** A list sent as a JSON array, as a JSON string in a form field, or as repeated key[] fields. */
    private static JsonArray array(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static void addForm(JsonObject p, String form) throws Exception {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (key.endsWith("[]")) {
                key = key.substring(0, key.length() - 2);
                if (!p.has(key) || !p.get(key).isJsonArray()) {
                    p.add(key, new JsonArray());
                }
                p.getAsJsonArray(key).add(value);
            } else {
                p.addProperty(key, value);
            }
        }
    }
}
