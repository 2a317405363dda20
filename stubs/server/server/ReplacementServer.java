// Replacement for the app's dispatch server (not in the app; on the test class path): a plain
// stand-in keeping in memory what the app sends and answering from it; no dispatch logic, but
// driver(bookId, step) plays the driver of a booking.
// Run: java -cp <test class path> server.ReplacementServer [port]  (0 or none: a free port); it prints
// "ReplacementServer listening on http://127.0.0.1:<port>". In a test: start(0) returns the port; url(), stop().
// One port serves socket.io and HTTP (HttpApi); the app's server, map server and image URL all point at url().
//
// Socket wire format (netty-socketio, Engine.IO v3 as io.socket:socket.io-client 1.0.2 speaks): the app
// emits an event named after the action with one argument, the JSON payload, and an ack; the server
// answers through the ack with one argument, a JSON object, array or boolean in the shape QUpImplement
// (or the request's own listener) reads for that action; return codes travel as "code". Before
// "register"/"verifyCode" binds a passenger to the socket, actions that need one get {"code":401}.
// - register {phone, userId, deviceId, appVersion, ...}: {code:1, currentRev, info: User, fleetInfo: AppConfig,
//   setting: ConfigSnapshot, token, tokenMap}; {code:2} when no passenger has that phone or the device isn't the one
//   signed in as that passenger; {code:6} under maintenance, {code:7} for an appVersion older than oldestVersion,
//   {code:12} when the fleet is inactive, {code:10, msg} while notice is set. A register after "verifyCode" on the
//   same socket signs that device in; an earlier device of the passenger gets "duplicatedAccount"; "logout" ends it.
// - sendVerifyCode {fleetId, phone (E.164), countryCode, countryISO}: {code:1}; the 4-digit code is
//   printed and kept (signInCode(phone)). verifyCode {..., code}: {code:1, info: User, token}.
// - Pushes (one JSON object, to the passenger's last socket): accept / confirmed {bookId, status, drvInfo,
//   currencyISO, currencySymbol, token[, paxAppAlert]}, arrive and startedTrip {bookId}, complete
//   {bookId, paymentBy, ticket: Receipt}, newInboxPsg (an Inbox); push(phone, event, data) sends any
//   other (duplicatedAccount, doAnything / serverMsg {msg}, chat {id, bookId, message, time}).
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.places.LocalPlaces;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.netty.channel.ChannelPipeline;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static server.Seed.*;

public class ReplacementServer {
    /** The app version the server names as current ("currentRev"); a newer one offers the update. */
    public volatile String rev = "4.6.2201";
    /** Actions answered without a signed-in passenger. */
    private static final String OPEN = " register sendVerifyCode verifyCode logout location getTokenMapProvider getVehicleInfo eta re"
            + " getPackageRate search3rdLocation searchAirlines airlineFlightSchedules getBannerAds getSOSPhoneNumber isShowZipCode"
            + " getFleetInfo getListForceRating ";

    interface Act {
        JsonElement run(Pax p, JsonObject d, SocketIOClient c);
    }

    interface TripAct {
        JsonElement run(Pax p, Trip t, JsonObject d);
    }

    /** A passenger, kept by phone. */
    static final class Pax {
        JsonObject user, traveler;
        String token = "tok-" + UUID.randomUUID(), mapToken = "map-" + UUID.randomUUID();
        SocketIOClient client;
        /** The deviceId of the device signed in as this passenger, null when signed out. */
        String device;
        final JsonArray cards = new JsonArray(), promos = new JsonArray(), inbox = new JsonArray(), receipts = new JsonArray(),
                mails = new JsonArray();
        final JsonObject places = new JsonObject();

        String phone() {
            return str(obj(user, "phoneFormat"), "full");
        }
    }

    /** A booking: the "rq" payload plus what the server adds, as the app reads it. */
    static final class Trip {
        final String phone;
        final JsonObject json;
        JsonObject driver;
        double[] driverPosition; // [lng, lat]

        Trip(String phone, JsonObject json) {
            this.phone = phone;
            this.json = json;
        }

        JsonObject request() {
            return obj(json, "request");
        }
    }

    final JsonObject seed = load();
    final Map<String, Pax> users = new LinkedHashMap<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, JsonArray> chats = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final JsonArray logs = new JsonArray(), sos = new JsonArray(), ratings = new JsonArray();
    /** Actions whose replies the server leaves unsent (a network that loses them). */
    public final java.util.Set<String> silent = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** HTTP paths the server answers with 500 (a server error). */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Passengers (E.164 phones) the fleet's operator has barred: their bookings are refused as blacklisted. */
    public final java.util.Set<String> blacklist = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** While set, bookings are refused with this text (the operator has paused them with a notice). */
    public volatile String bookingNotice;
    /** The oldest app version still allowed to register (null: any); an older one is told to update. */
    public volatile String oldestVersion;
    /** While true, the server is under maintenance: every register is turned away. */
    public volatile boolean maintenance;
    /** While set, every register is answered with this text instead (the operator's notice). */
    public volatile String notice;
    /** The payload of the last action of each name. */
    private final Map<String, JsonElement> received = new HashMap<>();
    private final Map<String, Act> acts = new LinkedHashMap<>();
    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private SocketIOServer io;
    private int port, seq, bookSeq = 100000;

    public ReplacementServer() {
        session();
        bookings();
        account();
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = new ReplacementServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ReplacementServer listening on " + server.url());
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port (0: a free port) and returns the port. */
    public synchronized int start(int port) throws Exception {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setHttpCompression(false);
        config.setWebsocketCompression(false);
        config.setMaxHttpContentLength(8 << 20);
        config.setMaxFramePayloadLength(8 << 20);
        config.getSocketConfig().setReuseAddress(true); // a restart on the same port (a test's outage)
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(PACKET_HANDLER, "standInHttp", new HttpApi(ReplacementServer.this));
            }
        });
        for (Map.Entry<String, Act> e : acts.entrySet()) {
            io.addEventListener(e.getKey(), Object.class, (client, data, ack) -> {
                JsonElement reply = answer(e.getKey(), e.getValue(), client, data);
                if (ack.isAckRequested() && !silent.contains(e.getKey())) ack.sendAckData(mapper.readTree(reply.toString()));
            });
        }
        io.start();
        this.port = port;
        return port;
    }

    /** Not under the lock: netty waits for its threads, which may be waiting for the lock to answer. */
    public void stop() {
        SocketIOServer running;
        synchronized (this) {
            running = io;
            io = null;
        }
        if (running != null) running.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    private synchronized JsonElement answer(String action, Act act, SocketIOClient client, Object data) {
        try {
            JsonElement d = JsonParser.parseString(mapper.writeValueAsString(data));
            received.put(action, d);
            Object phone = client.get("phone");
            Pax p = phone == null ? null : users.get(phone);
            if (p == null && !OPEN.contains(" " + action + " ")) return o("code", 401, "msg", "Not signed in");
            return act.run(p, d.isJsonObject() ? d.getAsJsonObject() : new JsonObject(), client);
        } catch (Exception e) {
            e.printStackTrace();
            return o("code", 500, "msg", String.valueOf(e));
        }
    }

    private void on(String action, Act act) {
        acts.put(action, act);
    }

    /** An action on one of the passenger's bookings ("bookId"); {code:404} for another. */
    private void onTrip(String action, TripAct act) {
        on(action, (p, d, c) -> {
            Trip t = trips.get(str(d, "bookId"));
            return t != null && t.phone.equals(p.phone()) ? act.run(p, t, d) : o("code", 404, "msg", "No such booking");
        });
    }

    /* ------------------------------------------------------------------ state */

    JsonObject fleet(String fleetId) {
        return obj(seed, "fleets").has(fleetId) ? obj(seed, "fleets").getAsJsonObject(fleetId) : null;
    }

    /** The fleet named in d, else the passenger's, else "demo". */
    JsonObject fleetOf(Pax p, JsonObject d) {
        JsonObject f = fleet(str(d, "fleetId"));
        if (f == null && p != null) f = fleet(str(p.user, "fleetId"));
        return f != null ? f : fleet("demo");
    }

    JsonObject settings(JsonObject fleet) {
        return obj(fleet, "fleetInfo");
    }

    JsonObject currency(JsonObject fleet) {
        return obj(settings(fleet), "currency");
    }

    JsonObject vehicle(JsonObject fleet, String type) {
        for (JsonElement v : arr(fleet, "vehicles")) {
            if (str(v.getAsJsonObject(), "ty").equals(type)) return v.getAsJsonObject();
        }
        return arr(fleet, "vehicles").get(0).getAsJsonObject();
    }

    /** The passenger with this phone (full E.164 or national number) or user id. */
    Pax findPax(String phone, String userId) {
        for (Pax p : users.values()) {
            JsonObject pf = obj(p.user, "phoneFormat");
            if (!phone.isEmpty() && (phone.equals(str(pf, "full")) || phone.equals(str(pf, "number")))
                    || !userId.isEmpty() && userId.equals(str(p.user, "userId"))) return p;
        }
        return null;
    }

    Pax byToken(String token) {
        for (Pax p : users.values()) {
            if (p.token.equals(token)) return p;
        }
        return null;
    }

    JsonObject promo(JsonObject fleet, String code) {
        for (JsonElement e : arr(fleet, "promos")) {
            if (str(e.getAsJsonObject(), "promotionCode").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private Pax newPax(String phone, String countryCode, String fleetId) {
        Pax p = new Pax();
        String cc = countryCode.replace("+", "");
        p.user = o("userId", "psg" + (++seq), "fleetId", fleetId, "firstName", "", "lastName", "", "email", "", "avatar", "",
                "deviceToken", "", "tips", 0, "editedProfile", false, "credits", p.cards,
                "profile", o("gender", -1, "dob", "", "address", o("street", "", "city", "", "state", "", "zipcode", "", "country", "")),
                "phoneFormat", o("country", "+" + cc, "number", phone.startsWith("+" + cc) ? phone.substring(cc.length() + 1) : phone, "full", phone));
        for (JsonElement e : arr(fleet(fleetId), "promos")) {
            if (bool(e.getAsJsonObject(), "given")) p.promos.add(e.deepCopy());
        }
        for (JsonElement e : arr(fleet(fleetId), "inbox")) {
            addInbox(p, str(e.getAsJsonObject(), "title"), str(e.getAsJsonObject(), "content"));
        }
        users.put(phone, p);
        return p;
    }

    private JsonObject addInbox(Pax p, String title, String content) {
        JsonObject in = o("_id", "inbox" + (++seq), "title", title, "content", content, "read", false, "createdDate", now());
        p.inbox.add(in);
        return in;
    }

    /** Sets one of a fleet's settings (fleetInfo; a plain value or a JsonElement), as its operator would; the app reads them at "register". */
    public synchronized void fleetSetting(String fleetId, String name, Object value) {
        settings(fleet(fleetId)).add(name, GSON.toJsonTree(value));
    }

    /** Sets one of a vehicle type's rates (its fare; null leaves it out), as the fleet's operator would; the price info answers them. */
    public synchronized void vehicleRate(String fleetId, String type, String name, Object value) {
        obj(vehicle(fleet(fleetId), type), "fare").add(name, GSON.toJsonTree(value));
    }

    /** The fleet's operator switches it on or off; an inactive fleet's passengers can't register. */
    public synchronized void fleetActive(String fleetId, boolean active) {
        fleet(fleetId).addProperty("inactive", !active);
    }

    /** Sends an event with one JSON argument to the passenger's socket, if connected. */
    public synchronized void push(String phone, String event, JsonObject data) {
        Pax p = users.get(phone);
        try {
            if (p != null && p.client != null && p.client.isChannelOpen()) p.client.sendEvent(event, mapper.readTree(data.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The sign-in code last sent to this phone (E.164), or null. */
    public synchronized String signInCode(String phone) {
        return codes.get(phone);
    }

    /** What the server holds for the passenger (inbox, promos, receipts, mails sent) and every rating, as JSON text. */
    public synchronized String held(String phone) {
        Pax p = users.get(phone);
        return p == null ? null : o("inbox", p.inbox, "promos", p.promos, "receipts", p.receipts, "mails", p.mails, "ratings", ratings).toString();
    }

    /** What the app sent with its last action of this name, as JSON text, or null. */
    public synchronized String received(String action) {
        return received.containsKey(action) ? received.get(action).toString() : null;
    }

    /** The company makes the passenger its active traveler (status 2), as its administrator would on the web. */
    public synchronized void traveler(String phone, String companyId) {
        enrol(users.get(phone), companyId, new JsonObject(), 2);
    }

    /** Makes the passenger the company's traveler with this status (1 in review, 2 active), info as the passenger gave it. */
    synchronized JsonObject enrol(Pax p, String companyId, JsonObject info, int status) {
        info.addProperty("status", status);
        info.addProperty("name", str(obj(obj(obj(seed, "companies"), companyId), "companyInfo"), "name"));
        return p.traveler = o("corporateInfo", info, "passengerInfo", o("corporateId", companyId));
    }

    /** The id of the newest open booking, or null. */
    public synchronized String lastBookId() {
        String id = null;
        for (String k : trips.keySet()) id = k;
        return id;
    }

    /** A booking the passenger made elsewhere (the web, another phone), as "rq" takes it; returns its id. */
    public synchronized String book(String phone, String pickUpTime) {
        JsonObject pickup = o("address", "Ben Thanh Market, Le Loi, Ben Thanh, District 1", "geo", a(106.6980, 10.7725));
        JsonObject request = o("pickup", pickup, "pickUpTime", pickUpTime, "vehicleTypeRequest", "Sedan", "paymentType", 1);
        return str(acts.get("rq").run(users.get(phone), o("request", request), null).getAsJsonObject(), "bookId");
    }

    /** A card the passenger added elsewhere (the web), as "createCreditToken" takes it. */
    public synchronized void addCard(String phone, String number) {
        card(users.get(phone), o("cardNumber", number, "cardHolder", "Ada Lovelace", "expiredDate", "12/2030", "cardType", "Visa"), false);
    }

    /**
     * n rides the passenger took elsewhere, booked "Now" with these of the fleet's services (names) and
     * finished with their receipts, as drop off makes them; nothing is pushed.
     */
    public synchronized void rides(String phone, int n, String... services) {
        for (int i = 0; i < n; i++) {
            Trip t = trips.remove(book(phone, "Now"));
            JsonArray chosen = new JsonArray();
            for (JsonElement e : arr(fleetOf(null, t.json), "services")) {
                JsonObject s = e.getAsJsonObject(), fee = arr(s, "serviceFeeByCurrencies").get(0).getAsJsonObject();
                if (java.util.Arrays.asList(services).contains(str(s, "serviceName"))) chosen.add(o("serviceId", s.get("_id"),
                        "name", s.get("serviceName"), "type", s.get("serviceType"), "active", true, "fee", fee.get("value")));
            }
            t.request().add("services", chosen);
            receipt(t, "Cash", quote(fleetOf(null, t.json), "Sedan", 0, 0, false), true);
        }
    }

    /** Adds an inbox message for the passenger and pushes it as "newInboxPsg". */
    public synchronized void inbox(String phone, String title, String content) {
        if (users.containsKey(phone)) push(phone, "newInboxPsg", addInbox(users.get(phone), title, content));
    }

    /**
     * Plays the driver of a booking: step "accept", "arrive", "pickup" or "dropoff" (which completes
     * it with a receipt), pushing the matching event to the passenger. False for an unknown booking
     * or step.
     */
    public synchronized boolean driver(String bookId, String step) {
        Trip t = trips.get(bookId);
        if (t == null) return false;
        JsonObject b = t.json, r = t.request();
        double[] pick = geo(r.get("pickup")), dest = geo(r.get("destination"));
        switch (step) {
            case "accept":
                for (JsonElement e : arr(fleetOf(null, b), "drivers")) {
                    if (t.driver == null || str(e.getAsJsonObject(), "vehicleType").equals(str(r, "vehicleTypeRequest"))) t.driver = e.getAsJsonObject();
                }
                t.driverPosition = pick == null ? null : new double[]{pick[0] + 0.008, pick[1] + 0.006};
                boolean later = "pre".equals(str(b, "status"));
                JsonObject info = t.driver.deepCopy();
                info.addProperty("fleetId", str(b, "fleetId"));
                b.add("drvInfo", info);
                b.addProperty("status", later ? "confirmed" : "booked");
                JsonObject event = o("bookId", bookId, "status", str(b, "status"), "drvInfo", info, "currencyISO", str(b, "currencyISO"),
                        "currencySymbol", str(b, "currencySymbol"), "token", str(b, "token"));
                if (later) event.addProperty("paxAppAlert", 0.5);
                push(t.phone, later ? "confirmed" : "accept", event);
                return true;
            case "arrive":
            case "pickup":
                t.driverPosition = pick;
                b.addProperty("status", step.equals("arrive") ? "arrived" : "engaged");
                push(t.phone, step.equals("arrive") ? "arrive" : "startedTrip", o("bookId", bookId));
                return true;
            case "dropoff":
                t.driverPosition = dest != null ? dest : pick;
                boolean card = num(r, "paymentType") != 1;
                double meters = pick != null && dest != null ? HttpApi.distance(pick[1], pick[0], dest[1], dest[0]) : 0;
                JsonObject ticket = receipt(t, card ? "Personal card" : "Cash", quote(fleetOf(null, b), str(r, "vehicleTypeRequest"),
                        meters, meters / HttpApi.SPEED, !"Now".equals(str(obj(b, "time"), "pickUpTime"))), true);
                trips.remove(bookId);
                push(t.phone, "complete", o("bookId", bookId, "paymentBy", card ? 0 : 1, "ticket", ticket));
                return true;
            default:
                return false;
        }
    }

    /** The fare from the vehicle type's rates. */
    double quote(JsonObject fleet, String type, double meters, double seconds, boolean later) {
        JsonObject f = obj(vehicle(fleet, type), "fare");
        double fare = num(f, later ? "startingReservation" : "startingNow") + meters / 1000 * num(f, "feeFirstDistance")
                + seconds / 60 * num(f, "feePerMinute");
        return round2(Math.max(fare, num(f, later ? "minReservation" : "minNow")));
    }

    double discount(JsonObject fleet, String code, double fare) {
        JsonObject p = code.isEmpty() ? null : promo(fleet, code);
        double v = num(p, "value");
        return p == null ? 0 : round2(Math.min(fare, "Percent".equalsIgnoreCase(str(p, "type")) ? fare * v / 100 : v));
    }

    /** Keeps and returns the receipt of a finished (ride) or cancelled booking. */
    private JsonObject receipt(Trip t, String paidBy, double fare, boolean ride) {
        JsonObject b = t.json, r = t.request(), fleet = fleetOf(null, b), user = users.get(t.phone).user;
        double tip = ride ? round2(fare * num(r, "tip") / 100) : 0, promo = ride ? discount(fleet, str(r, "promo"), fare) : 0, services = 0;
        JsonArray chosen = ride ? arr(r, "services") : new JsonArray(); // as "rq" names them: {serviceId, name, type, active, fee}
        for (JsonElement e : chosen) services += num(e.getAsJsonObject(), "fee");
        double total = round2(fare + services + tip - promo);
        String iso = str(b, "currencyISO");
        JsonObject rc = o("bookId", str(b, "bookId"), "bookFrom", "Android", "completedTime", now(), "paidBy", paidBy,
                "pickup", str(obj(r, "pickup"), "address"), "destination", str(obj(r, "destination"), "address"),
                "customerName", (str(user, "firstName") + " " + str(user, "lastName")).trim(), "fare", fare, "subTotal", round2(fare + services),
                "tip", tip, "promoAmount", promo, "total", total, "totalCharged", total, "currencyISO", iso, "currencyISOCharged", iso,
                "timeZoneDestination", "Asia/Ho_Chi_Minh", "tipActive", true, "rating", false, "status", 1,
                "serviceActive", chosen.size() > 0, "serviceFee", round2(services), "additionalServices", chosen,
                "driverName", t.driver == null ? "" : str(t.driver, "firstName") + " " + str(t.driver, "lastName"),
                "plateNumber", t.driver == null ? "" : str(t.driver, "plateNumber"));
        users.get(t.phone).receipts.add(rc);
        return rc;
    }

    /** size items from `from`, newest first. */
    private static JsonArray page(JsonArray all, JsonObject d, String from, String size) {
        JsonArray r = new JsonArray();
        for (int i = Math.max((int) num(d, from), 0); i < all.size() && r.size() < (d.has(size) ? num(d, size) : 20); i++) {
            r.add(all.get(all.size() - 1 - i));
        }
        return r;
    }

    private static JsonObject code(int code) {
        return o("code", code);
    }

    /* ------------------------------------------------------------------ socket actions */

    private void session() {
        on("register", (p, d, c) -> {
            if (maintenance) return code(6);
            if (unnamed.CurrencyUtils.isOlderVersion(oldestVersion, str(d, "appVersion"))) return code(7);
            Pax q = findPax(str(d, "phone"), str(d, "userId"));
            if (bool(fleetOf(q, d), "inactive")) return code(12);
            if (notice != null) return o("code", 10, "msg", notice);
            if (q == null) return code(2);
            String device = str(d, "deviceId");
            if (q.phone().equals(c.get("verified"))) { // this device verified a code: an earlier device's session ends
                c.del("verified");
                if (q.device != null && !q.device.equals(device) && q.client != null && q.client != c) {
                    q.client.del("phone");
                    push(q.phone(), "duplicatedAccount", new JsonObject());
                }
                q.device = device;
            } else if (!device.equals(q.device)) {
                return code(2);
            }
            c.set("phone", q.phone());
            q.client = c;
            int unread = 0;
            for (JsonElement e : q.inbox) unread += bool(e.getAsJsonObject(), "read") ? 0 : 1;
            JsonObject setting = o("version", rev, "inbox", unread, "fleetInfo", a(o("fleetId", str(q.user, "fleetId"))));
            JsonObject user = q.user.deepCopy(); // with the passenger's company, if any
            if (q.traveler != null) {
                user.add("corporateInfo", obj(q.traveler, "corporateInfo"));
                user.add("corporateUserInfo", o("_id", str(obj(q.traveler, "passengerInfo"), "corporateId")));
            }
            return o("code", 1, "currentRev", rev, "info", user, "fleetInfo", settings(fleetOf(q, d)), "setting", setting,
                    "token", q.token, "tokenMap", q.mapToken);
        });
        on("sendVerifyCode", (p, d, c) -> {
            String phone = str(d, "phone");
            if (!phone.startsWith("+") || fleet(str(d, "fleetId")) == null) return o("code", 0, "msg", "Unknown fleet or phone");
            codes.put(phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
            System.out.println("ReplacementServer: sign-in code for " + phone + ": " + codes.get(phone));
            return code(1);
        });
        on("verifyCode", (p, d, c) -> {
            String phone = str(d, "phone");
            if (!str(d, "code").equals(codes.get(phone))) return o("code", 2, "msg", "Wrong code");
            codes.remove(phone);
            Pax q = users.containsKey(phone) ? users.get(phone) : newPax(phone, str(d, "countryCode"), str(d, "fleetId"));
            c.set("phone", phone);
            c.set("verified", phone); // the register that follows signs this device in
            return o("code", 1, "info", q.user, "token", q.token);
        });
        on("logout", (p, d, c) -> {
            if (p != null) p.device = null;
            c.del("phone");
            return code(1);
        });
        on("location", (p, d, c) -> code(1));
        on("getTokenMapProvider", (p, d, c) -> o("code", 1, "token", p != null ? p.mapToken : "map-guest"));
        on("updateDeviceToken", (p, d, c) -> {
            p.user.addProperty("deviceToken", str(d, "deviceToken"));
            return code(1);
        });
        onTrip("chat", (p, t, d) -> {
            JsonObject m = o("id", str(d, "id"), "bookId", str(d, "bookId"), "message", str(d, "message"), "time", now(), "fromPassenger", true);
            chats.computeIfAbsent(str(d, "bookId"), k -> new JsonArray()).add(m);
            return code(1);
        });
        on("getBannerAds", (p, d, c) -> o("code", 1, "applyTo", str(settings(fleetOf(p, d)), "bannersApplyTo"), "banners", arr(fleetOf(p, d), "banners")));
        on("getSOSPhoneNumber", (p, d, c) -> o("code", 1, "sosPhoneNumber", str(obj(settings(fleetOf(p, d)), "SOS"), "phoneDefault")));
        on("sos", (p, d, c) -> {
            sos.add(d);
            return code(1);
        });
        on("searchAirlines", (p, d, c) -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : arr(seed, "airports")) {
                if (e.toString().toLowerCase(Locale.US).contains(str(d, "str").toLowerCase(Locale.US))) r.add(e);
            }
            return r;
        });
        on("airlineFlightSchedules", (p, d, c) -> {
            JsonArray info = new JsonArray();
            long departure = System.currentTimeMillis() / 1000 + 3600;
            for (JsonElement e : arr(seed, "flights")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                String number = str(d, "flightNumber").replace(" ", ""); // as shown (the airline's IATA code) or the ident
                if (number.equalsIgnoreCase(str(f, "ident")) || number.equalsIgnoreCase(str(f, "iata") + str(f, "ident").replaceAll("\\D", ""))) {
                    f.addProperty("departuretime", departure);
                    f.addProperty("arrivaltime", departure + (long) num(f, "hours") * 3600);
                    info.add(f);
                }
            }
            return o("code", 1, "check", a(true, true), "info", info);
        });
        on("search3rdLocation", (p, d, c) -> {
            JsonArray r = new JsonArray();
            for (LocalPlaces.Place pl : HttpApi.find(str(d, "str"))) {
                r.add(o("addressSearch", pl.getFullText(), "location", o("geo", a(pl.longitude, pl.latitude), "address",
                        pl.name + ", " + pl.street + ", " + pl.city, "zipCode", pl.postalCode, "city", pl.city)));
            }
            return r;
        });
    }

    private void bookings() {
        on("rq", (p, d, c) -> {
            JsonObject b = d.deepCopy(), r = obj(b, "request"), fleet = fleetOf(p, r);
            b.remove("x-request-id");
            if (geo(r.get("pickup")) == null) return o("code", false, "info", o("error_message", "Pick-up address required").toString());
            if (blacklist.contains(p.phone())) return o("code", false, "info", o("notBlackList", false).toString());
            if (bookingNotice != null) return o("code", false, "info", o("error_message", bookingNotice).toString());
            // Refused: a card the stand-in's gateway declines (a number ending 0002); more cars waited for now than the fleet allows.
            if (str(obj(obj(b, "psgInfo"), "creditInfo"), "cardMask").endsWith("0002")) return o("code", false, "info", o("credit", false).toString());
            int waiting = 0;
            for (Trip t : trips.values()) waiting += t.phone.equals(p.phone()) && str(t.json, "status").equals("pending") ? 1 : 0;
            if (num(settings(fleet), "maxBookNow") > 0 && waiting >= num(settings(fleet), "maxBookNow")
                    && (str(r, "pickUpTime").isEmpty() || "Now".equals(str(r, "pickUpTime")))) return o("code", false, "info", o("limit", false).toString());
            String time = str(r, "pickUpTime").isEmpty() ? "Now" : str(r, "pickUpTime"), id = String.valueOf(++bookSeq);
            boolean later = !"Now".equals(time);
            b.addProperty("bookId", id);
            b.addProperty("fleetId", str(r, "fleetId").isEmpty() ? str(p.user, "fleetId") : str(r, "fleetId"));
            b.addProperty("status", later ? "pre" : "pending");
            b.addProperty("reservation", later);
            b.add("time", o("pickUpTime", time));
            b.addProperty("currencyISO", str(currency(fleet), "iso"));
            b.addProperty("currencySymbol", str(currency(fleet), "symbol"));
            b.addProperty("token", "trk" + id);
            trips.put(id, new Trip(p.phone(), b));
            JsonObject reply = b.deepCopy();
            reply.addProperty("code", true);
            reply.add("pickup", r.get("pickup"));
            reply.addProperty("pickUpTime", time);
            return reply;
        });
        on("gListBooking", (p, d, c) -> {
            JsonArray list = new JsonArray();
            for (Trip t : trips.values()) {
                String s = str(t.json, "status");
                if (t.phone.equals(p.phone()) && bool(d, "completed") == (s.equals("pre") || s.equals("confirmed"))) list.add(t.json);
            }
            return page(list, d, "offset", "size");
        });
        for (String[] edit : new String[][]{{"editNoteBooking", "note"}, {"updateDestinationPsg", "destination"},
                {"updateExtraDestinationPsg", "extraDestination"}}) {
            onTrip(edit[0], (p, t, d) -> {
                t.request().add(edit[1], d.get(edit[1]));
                return o("code", 1, "bookId", t.json.get("bookId"));
            });
        }
        onTrip("drvInfo", (p, t, d) -> t.driver == null ? code(404) : o("code", 1, "bookId", t.json.get("bookId"), "firstName",
                t.driver.get("firstName"), "lastName", t.driver.get("lastName"), "phone", t.driver.get("phone"), "avatar",
                t.driver.get("avatar"), "plateNumber", t.driver.get("plateNumber")));
        on("getFleetInfo", (p, d, c) -> {
            JsonObject v = vehicle(fleetOf(p, d), str(d, "vehicleTypeRequest"));
            return o("code", 1, "ft", v.get("ft"), "editDestination", true, "iconOnMap", v.get("icmap"));
        });
        // Cancelling costs the fleet's cancel fee once the driver has arrived.
        onTrip("getCancelAmount", (p, t, d) -> {
            boolean charge = str(t.json, "status").equals("arrived");
            return o("code", 1, "charge", charge, "currencyISO", t.json.get("currencyISO"), "value",
                    charge ? str(fleetOf(null, t.json), "cancelFee") : "0");
        });
        onTrip("cancelBooking", (p, t, d) -> {
            if (str(t.json, "status").equals("arrived")) receipt(t, "Canceled by passenger", num(fleetOf(null, t.json), "cancelFee"), false);
            trips.remove(str(d, "bookId"));
            return code(1);
        });
        onTrip("notMe", (p, t, d) -> {
            String id = String.valueOf(++bookSeq);
            trips.remove(str(d, "bookId"));
            t.json.addProperty("bookId", id);
            t.json.addProperty("status", "pending");
            t.json.remove("drvInfo");
            t.driver = null;
            t.driverPosition = null;
            trips.put(id, t);
            return o("code", 1, "bookId", str(d, "bookId"), "bookInfo", t.json.toString());
        });
        onTrip("getTrackingDrv", (p, t, d) -> t.driverPosition == null ? code(0) : o("code", 1, "cur", a(t.driverPosition[1], t.driverPosition[0])));
        // The types of the fleet and its drivers around the pick-up (seed drivers, placed near it).
        on("getVehicleInfo", (p, d, c) -> {
            JsonObject fleet = fleetOf(p, d);
            JsonArray g = arr(d, "geo"), drivers = new JsonArray(), all = arr(fleet, "drivers");
            boolean inZone = g.size() == 2 && HttpApi.inZone(g.get(1).getAsDouble(), g.get(0).getAsDouble());
            for (int i = 0; inZone && i < all.size(); i++) {
                JsonObject drv = all.get(i).getAsJsonObject();
                drivers.add(o("userId", drv.get("userId"), "vehicleType", drv.get("vehicleType"),
                        "geo", a(g.get(0).getAsDouble() + 0.004 * (i % 3 - 1) + 0.002, g.get(1).getAsDouble() + 0.003 * (1 - i % 2 * 2))));
            }
            return o("vehicleType", inZone ? arr(fleet, "vehicles") : new JsonArray(), "drivers", drivers, "currency", currency(fleet),
                    "crossZone", false, "zoneIds", a("zone-" + str(d, "fleetId")));
        });
        on("eta", (p, d, c) -> {
            JsonObject fleet = fleetOf(p, d);
            double[] a = geo(d.get("pickup")), b = geo(d.get("destination"));
            double meters = num(d, "distance") > 0 ? num(d, "distance") : a != null && b != null ? HttpApi.distance(a[1], a[0], b[1], b[0]) : 0;
            boolean later = !str(d, "pickupTime").isEmpty() && !"Now".equals(str(d, "pickupTime"));
            double fare = quote(fleet, str(d, "vehicleTypeRequest"), meters, num(d, "duration") > 0 ? num(d, "duration") : meters / HttpApi.SPEED, later);
            JsonObject q = o("currencyISO", str(currency(fleet), "iso"), "normalFare", true);
            if (num(d, "typeRate") == 1) { // hourly: the chosen package's base fee
                JsonArray packages = arr(fleet, "packages");
                JsonObject chosen = packages.get(0).getAsJsonObject();
                for (JsonElement e : packages) {
                    if (str(e.getAsJsonObject(), "_id").equals(str(d, "packageRateId"))) chosen = e.getAsJsonObject();
                }
                fare = num(arr(chosen, "feesByCurrencies").get(0).getAsJsonObject(), "basedFee");
                q.add("packages", packages);
            }
            double promo = discount(fleet, str(d, "promo"), fare);
            q.addProperty("basicFare", fare);
            q.addProperty("min", fare <= num(obj(vehicle(fleet, str(d, "vehicleTypeRequest")), "fare"), later ? "minReservation" : "minNow"));
            q.addProperty("promoAmount", promo);
            q.addProperty("etaFare", round2(fare - promo));
            return o("code", 1, "response", q);
        });
        on("getPackageRate", (p, d, c) -> arr(fleetOf(p, d), "packages"));
        on("re", (p, d, c) -> o("code", 1, "result", o("additionalService", settings(fleetOf(p, d)).get("additionalService"))));
        on("getListForceRating", (p, d, c) -> o("code", 1, "data", new JsonArray(), "setting", o("tipActive", true, "taxActive", false,
                "techFeeActive", false)));
    }

    private void account() {
        on("getListCard", (p, d, c) -> {
            JsonObject fleetSettings = settings(fleetOf(p, d));
            JsonObject reply = o("code", 1, "data", p.cards, "paymentClearanceHouses", arr(fleetSettings, "paymentClearanceHouses"),
                    "isCrossZone", "true".equals(str(fleetSettings, "affiliateZone")), // the second tab
                    "zoneId", "zone-" + str(p.user, "fleetId"), "stripe", o("publicKey", "pk_test_stand_in"));
            if (bool(fleetSettings, "gatewaysNull")) { // the card gateways' keys named null
                reply.add("stripe", null);
                reply.add("adyen", null);
            }
            return reply;
        });
        on("createCreditToken", (p, d, c) -> card(p, d, false));
        on("updateCreditToken", (p, d, c) -> card(p, d, true));
        on("setCardDefault", (p, d, c) -> {
            for (JsonElement e : p.cards) {
                JsonObject card = e.getAsJsonObject();
                card.addProperty("isDefault", str(d, "cardId").equals(str(card, "id")) || str(d, "cardId").equals(str(card, "localToken")));
            }
            return code(1);
        });
        on("deleteListCreditToken", (p, d, c) -> { // the app then names the new default card
            for (JsonElement e : arr(d, "credits")) {
                for (int i = p.cards.size() - 1; i >= 0; i--) {
                    JsonObject card = p.cards.get(i).getAsJsonObject(), del = e.getAsJsonObject(); // one token is set, the other ""
                    if ((str(card, "localToken") + str(card, "crossToken")).equals(str(del, "localToken") + str(del, "crossToken"))) p.cards.remove(i);
                }
            }
            return code(200);
        });
        on("isShowZipCode", (p, d, c) -> {
            for (JsonElement e : arr(settings(fleetOf(p, d)), "paymentClearanceHouses")) {
                if (str(e.getAsJsonObject(), "type").equals("credit")) return new JsonPrimitive(bool(obj(e.getAsJsonObject(), "zipCode"), "enable"));
            }
            return new JsonPrimitive(false);
        });
        on("editProfile", (p, d, c) -> {
            for (String k : new String[]{"email", "firstName", "lastName", "tips", "profile"}) {
                if (d.has(k)) p.user.add(k, d.get(k));
            }
            if (!str(d, "avatar").isEmpty()) { // a new picture, as Base64
                String path = "images/avatar/" + str(p.user, "userId") + "-" + (++seq) + ".png";
                images.put("/" + path, Base64.getMimeDecoder().decode(str(d, "avatar")));
                p.user.addProperty("avatar", path);
            }
            p.user.addProperty("editedProfile", true);
            return o("code", 200, "response", p.user);
        });
        on("editProfileAddressPax", (p, d, c) -> {
            String key = num(d, "type") == 0 ? "home" : "frequent";
            if (bool(d, "remove")) p.places.remove(key);
            else p.places.add(key, d);
            return code(1);
        });
        on("checkPromotion", (p, d, c) -> {
            JsonObject promo = promo(fleetOf(p, d), str(d, "promoCode"));
            if (promo == null) return o("code", 2, "messageCode", "Invalid promo code");
            if (p.promos.contains(promo)) return o("code", 3, "messageCode", "This promo code is already added");
            p.promos.add(promo.deepCopy());
            return o("code", 1, "response", promo);
        });
        on("checkPromotionCode", (p, d, c) -> {
            JsonObject promo = promo(fleetOf(p, d), str(d, "promoCode"));
            return promo == null ? o("code", 2, "messageCode", "Invalid promo code") : o("code", 1, "response", promo);
        });
        on("listPromos", (p, d, c) -> o("list", p.promos));
        on("getListInbox", (p, d, c) -> o("code", 200, "response", page(p.inbox, d, "start", "size")));
        on("readInbox", (p, d, c) -> {
            for (JsonElement e : p.inbox) {
                if (str(e.getAsJsonObject(), "_id").equals(str(d, "id"))) e.getAsJsonObject().addProperty("read", true);
            }
            return code(1);
        });
        on("deleteListInbox", (p, d, c) -> {
            JsonArray ids = arr(d, "ids");
            for (int i = p.inbox.size() - 1; i >= 0; i--) {
                if (ids.contains(p.inbox.get(i).getAsJsonObject().get("_id"))) p.inbox.remove(i);
            }
            return code(200);
        });
        on("listTicketsByUserAndStatus", (p, d, c) -> o("code", 200, "response", page(p.receipts, d, "offset", "length")));
        on("sendMailApp", (p, d, c) -> {
            for (JsonElement e : p.receipts) {
                if (str(e.getAsJsonObject(), "bookId").equals(str(d, "bookId"))) {
                    p.mails.add(o("email", d.get("email"), "bookId", d.get("bookId")));
                    return code(200);
                }
            }
            return code(404);
        });
    }

    private JsonElement card(Pax p, JsonObject d, boolean cross) {
        String number = str(d, "cardNumber").replaceAll("\\D", ""), token = "tok_card" + (++seq);
        if (number.length() < 12) return o("code", 400, "msg", "Invalid card number");
        JsonObject card = o("id", "card" + seq, "localToken", cross ? "" : token, "crossToken", cross ? token : "", "cardMask",
                "XXXXXXXXXXXX" + number.substring(number.length() - 4), "cardHolder", str(d, "cardHolder"), "expiredDate",
                str(d, "expiredDate"), "postalCode", str(d, "postalCode"), "cardType", str(d, "cardType"), "gateway", "Stripe",
                "type", (int) num(d, "type"), "isDefault", p.cards.size() == 0, "crossZone", cross);
        p.cards.add(card);
        return o("code", 200, "response", card);
    }
}
