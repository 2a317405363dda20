// Part of the replacement for the dispatch server (not in the app): its HTTP side, a netty handler put
// before netty-socketio's own, so one port serves both. It answers every request outside /socket.io:
// /api/... (ApiService; /api/logs is the log upload), /oauth/app/token, /api/mapProvider/... and the
// Google web-API paths /maps/api/... (from the places stand-in's list, LocalPlaces, with straight-line
// distances), images (uploaded avatars, else one placeholder PNG) and /stand-in/driver?bookId=&step=.
package server;

import com.google.android.gms.location.places.LocalPlaces;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Seed.*;

/**
 * Sits in the netty pipeline and answers each HTTP request itself, never passing it on, except
 * socket.io traffic. route returns one of three kinds of value (JSON, an Integer status or PNG
 * bytes), and channelRead turns that value into the response.
 */
final class HttpApi extends ChannelInboundHandlerAdapter {
    /** Straight-line travel speed for durations, m/s (25 km/h). */
    static final double SPEED = 25 / 3.6;
    /** The placeholder image: a 16x16 blue PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOwD9xKEmIY1TCqYfhqAABSL0UQ9YHN1AAAAABJRU5ErkJggg==");
    /**
     * All state lives in the server object; channelRead holds its monitor while routing, the same
     * lock the server's synchronized socket handling takes, so HTTP and socket actions never
     * change the maps at the same time.
     */
    private final ReplacementServer server;

    HttpApi(ReplacementServer server) {
        this.server = server;
    }

    /**
     * Anything that isn't a whole HTTP request, or whose URI starts with /socket.io, goes on
     * unchanged to netty-socketio's handlers behind this one.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) {
            ctx.fireChannelRead(msg);
            return;
        }
        FullHttpRequest req = (FullHttpRequest) msg;
        // Read before the finally block releases the request.
        boolean keepAlive = HttpUtil.isKeepAlive(req);
        Object out;
        try {
            QueryStringDecoder q = new QueryStringDecoder(req.uri());
            String text = req.content().toString(StandardCharsets.UTF_8);
            // A blank body becomes an empty object; a body that isn't JSON throws, and the catch
            // below answers it.
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            // "Bearer abc" gives the token "abc" (substring(7) drops the prefix); an unknown token
            // or another scheme leaves the passenger null.
            String auth = req.headers().get(HttpHeaderNames.AUTHORIZATION, "");
            synchronized (server) {
                out = route(req.method().name(), q.path(), q.parameters(), body,
                        auth.startsWith("Bearer ") ? server.byToken(auth.substring(7)) : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure still leaves with HTTP 200, since out is a JsonObject here, and the error
            // sits in the body as {"code":500,...}.
            out = o("code", 500, "msg", String.valueOf(e));
        } finally {
            // Releases the reference-counted request even when routing throws; nothing reads req
            // after this.
            req.release();
        }
        // An Integer answer becomes both the status and the body, e.g. 404 gives status 404 with
        // {"code":404}; any other answer gets 200.
        int status = out instanceof Integer ? (Integer) out : 200;
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : (out instanceof Integer ? o("code", status) : out).toString().getBytes(StandardCharsets.UTF_8);
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status),
                Unpooled.wrappedBuffer(bytes));
        // Every byte[] answer, uploaded avatars included, is labelled image/png.
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        res.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
        HttpUtil.setKeepAlive(res, keepAlive);
        ChannelFuture sent = ctx.writeAndFlush(res);
        // Without keep-alive, the connection closes once the write completes.
        if (!keepAlive) sent.addListener(ChannelFutureListener.CLOSE);
    }

    private static String param(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        // A missing or empty parameter gives "" rather than null, so callers test isEmpty.
        return v == null || v.isEmpty() ? "" : v.get(0).trim();
    }

    /** A JSON element to answer with 200, an Integer status, or PNG bytes. */
    private Object route(String method, String path, Map<String, List<String>> q, JsonElement body, ReplacementServer.Pax p) {
        // Non-object bodies, such as a JSON array, route with an empty object; /api/logs still
        // keeps the original body.
        JsonObject d = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        // Checked before the switch, so a listed path gives 500 even if it is unknown.
        if (server.failing.contains(path)) return 500;
        // The fleetId comes from the body when the body has one, otherwise from the query; fleetOf
        // then falls back to the passenger's fleet and then "demo".
        JsonObject fleet = server.fleetOf(p, d.has("fleetId") ? d : o("fleetId", param(q, "fleetId")));
        switch (path) {
            case "/api/fleet/info":
                return server.fleet(str(d, "fleetId")) != null ? o("code", 200, "response", o("isActive", !bool(server.fleet(str(d, "fleetId")), "inactive")))
                        : o("code", 404, "msg", "Fleet not found");
            case "/oauth/app/token":
                // With an empty userId, findPax matches by phone alone, full E.164 or national
                // number; an unknown phone gets a bare 401.
                ReplacementServer.Pax u = server.findPax(str(d, "phone"), "");
                return u == null ? 401 : o("code", 200, "access_token", u.token, "token_type", "Bearer");
            case "/api/v3/car_type/price_info":
                // An unknown vehicleType falls back to the fleet's first vehicle.
                JsonObject v = server.vehicle(fleet, str(d, "vehicleType"));
                return o("code", 200, "maxPassengers", v.get("maxPassengers"), "maxLuggages", v.get("maxLuggages"),
                        "fare", o("feesByCurrencies", a(obj(v, "fare"))));
            case "/api/v2/distance/geolocations":
                // geo gives [lng, lat], hence the swapped indices passed to inZone; a missing
                // destination leaves to null.
                double[] from = geo(o("geo", d.get("geo"))), to = geo(o("geo", d.get("destination")));
                if (from == null || !inZone(from[1], from[0])) return o("code", 404, "msg", "Out of the service area");
                boolean fromAirport = nearAirport(from), toAirport = to != null && nearAirport(to);
                return o("code", 1, "response", o("regular", true, "flatRate", false, "currency", server.currency(fleet),
                        "airport", a(fromAirport, toAirport), "flightInfo", o("fromAirport", fromAirport, "toAirport", toAirport),
                        "additionalServices", arr(fleet, "services"), "additionalService", obj(fleet, "fleetInfo").get("additionalService"),
                        "rates", o("packages", arr(fleet, "packages"))));
            case "/api/v3/rating":
                server.ratings.add(d);
                // The rating is kept even without a passenger; only the signed-in passenger's
                // receipts with the same bookId are marked.
                for (JsonElement e : p == null ? new JsonArray() : p.receipts) {
                    if (str(e.getAsJsonObject(), "bookId").equals(str(d, "bookId"))) e.getAsJsonObject().addProperty("rating", true);
                }
                return o("code", 200);
            case "/api/v3/corporate/check_company_available":
                JsonElement company = obj(server.seed, "companies").get(str(d, "companyId"));
                return company != null ? company : 404;
            case "/api/v3/corporate/traveler":
                return p == null ? 401 : p.traveler == null ? 404 : p.traveler;
            case "/api/v3/corporate/register_traveler":
                // Status 1 (in review); the reply is the new traveler object itself.
                return p == null ? 401 : server.enrol(p, str(d, "corporateId"), d.deepCopy(), 1); // in review
            case "/api/v3/corporate/remove_traveler":
                if (p == null || p.traveler == null) return 404;
                p.traveler = null;
                return o("code", 200);
            case "/api/v2/trackURL":
                return o("code", 200, "url", server.url() + "/track/");
            case "/api/setting/socialmedia":
                return o("code", 200, "content", "Ride with " + str(obj(fleet, "fleetInfo"), "name") + ": " + server.url());
            case "/api/checkUnionpayCard":
                // A number starting "62", e.g. "6212…", is reported as UnionPay.
                return o("code", 200, "unionPay", str(d, "cardNumber").startsWith("62"));
            case "/api/logs":
                server.logs.add(body);
                return o("code", 200);
            case "/api/mapProvider/place/autocomplete":
                JsonArray predictions = new JsonArray();
                for (LocalPlaces.Place place : find(param(q, "input"))) {
                    predictions.add(o("description", place.getFullText(), "place_id", place.placeId, "result", result(place, null, true)));
                }
                return o("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions);
            case "/api/mapProvider/geoCoding":
            case "/maps/api/geocode/json":
            case "/maps/api/place/details/json":
                // Only the place details path contains "details".
                return geocode(q, path.contains("details"));
            case "/api/mapProvider/directions":
            case "/maps/api/directions/json":
                return directions(q);
            case "/api/mapProvider/distancematrix":
            case "/maps/api/distancematrix/json":
                return matrix(q);
            case "/stand-in/driver":
                return server.driver(param(q, "bookId"), param(q, "step")) ? o("code", 200) : 404;
            default:
                // Uploaded avatars are keyed by their path with its leading slash; any other image
                // path (/images/..., or ending .png, .jpg or .jpeg in any case) gets the
                // placeholder.
                if ("GET".equals(method) && (path.startsWith("/images/") || path.matches("(?i).*\\.(png|jpe?g)$"))) {
                    return server.images.containsKey(path) ? server.images.get(path) : PNG;
                }
                return 404;
        }
    }

    private Object geocode(Map<String, List<String>> q, boolean details) {
        // placeid wins over place_id. For an id that isn't found, latlng is tried instead; with
        // neither resolving, both place and at stay null.
        String id = param(q, "placeid").isEmpty() ? param(q, "place_id") : param(q, "placeid");
        LocalPlaces.Place place = id.isEmpty() ? null : LocalPlaces.find(id);
        double[] at = place == null ? point(param(q, "latlng")) : null;
        double away = 0;
        if (at != null) {
            place = nearest(at);
            // The reverse lookup snaps to the nearest known place and keeps the distance to decide
            // below how much to answer.
            away = distance(at[0], at[1], place.latitude, place.longitude);
        }
        // Details name a place only when it has a house number; the others come back as their street (equal to the
        // vicinity, a coarse answer), which the geocode of the same place id then names.
        JsonObject g = place == null || away > 30000 ? null : result(place, at, away < 150 && (!details || Character.isDigit(place.street.charAt(0))));
        // Beyond 30 km nothing is found; within 150 m the place is named; otherwise the answer is
        // the queried point described by the place's street.
        if (details) return g == null ? o("status", "NOT_FOUND") : o("status", "OK", "result", g);
        return o("status", g == null ? "ZERO_RESULTS" : "OK", "results", g == null ? new JsonArray() : a(g));
    }

    /** A place in Google's geocode shape, or the point at (lat, lng) near it, named by its street unless named. */
    private static JsonObject result(LocalPlaces.Place p, double[] at, boolean named) {
        // Named: "name, street, city, country"; unnamed drops the name. The geometry echoes the
        // queried point when there is one, so a reverse geocode returns the coordinates asked for.
        return o("place_id", p.placeId, "formatted_address", (named ? p.name + ", " : "") + p.street + ", " + p.city + ", " + p.country,
                "vicinity", p.street + ", " + p.city,
                "geometry", o("location", o("lat", at == null ? p.latitude : at[0], "lng", at == null ? p.longitude : at[1])),
                "address_components", a(component(p.street, "route"), component(p.city, "locality"),
                        component(p.state, "administrative_area_level_1"), component(p.country, "country"),
                        component(p.postalCode, "postal_code")));
    }

    private static JsonObject component(String name, String type) {
        return o("long_name", name, "types", a(type));
    }

    private Object directions(Map<String, List<String>> q) {
        List<double[]> points = new ArrayList<>();
        points.add(point(param(q, "origin")));
        // Waypoints split on "|"; empty entries and an "optimize:" entry are skipped. Any origin,
        // waypoint or destination that doesn't resolve turns the whole answer into NOT_FOUND.
        for (String w : param(q, "waypoints").split("\\|")) {
            if (!w.trim().isEmpty() && !w.startsWith("optimize:")) points.add(point(w));
        }
        points.add(point(param(q, "destination")));
        if (points.contains(null)) return o("status", "NOT_FOUND", "routes", new JsonArray());
        JsonArray legs = new JsonArray();
        // The bounds start inverted, so the first point sets both corners.
        double[] ne = {-90, -180}, sw = {90, 180};
        for (int i = 0; i < points.size(); i++) {
            double[] b = points.get(i);
            ne = new double[]{Math.max(ne[0], b[0]), Math.max(ne[1], b[1])};
            sw = new double[]{Math.min(sw[0], b[0]), Math.min(sw[1], b[1])};
            if (i > 0) {
                double[] a = points.get(i - 1);
                // One straight leg per consecutive pair: origin, waypoints, destination gives
                // points.size() - 1 legs.
                legs.add(leg(distance(a[0], a[1], b[0], b[1])));
            }
        }
        return o("status", "OK", "routes", a(o("summary", "straight line", "legs", legs, "overview_polyline", o("points", encode(points)),
                "bounds", o("northeast", o("lat", ne[0], "lng", ne[1]), "southwest", o("lat", sw[0], "lng", sw[1])))));
    }

    private Object matrix(Map<String, List<String>> q) {
        JsonArray rows = new JsonArray();
        // One row per origin and one element per destination. A missing parameter splits to [""],
        // which resolves to nothing and so gives NOT_FOUND elements, while the overall status
        // stays OK.
        for (String origin : param(q, "origins").split("\\|")) {
            JsonArray elements = new JsonArray();
            for (String destination : param(q, "destinations").split("\\|")) {
                double[] a = point(origin), b = point(destination);
                elements.add(a == null || b == null ? o("status", "NOT_FOUND") : leg(distance(a[0], a[1], b[0], b[1])));
            }
            rows.add(o("elements", elements));
        }
        return o("status", "OK", "rows", rows);
    }

    private static JsonObject leg(double meters) {
        // Example: 5000 m gives 720 s at 25 km/h, "5.0 km" and "12 mins". Minutes round down but
        // never go below 1, so 30 s reads "1 mins".
        long m = Math.round(meters), sec = Math.round(meters / SPEED);
        return o("status", "OK", "distance", o("value", m, "text", String.format(Locale.US, "%.1f km", m / 1000.0)),
                "duration", o("value", sec, "text", Math.max(1, sec / 60) + " mins"));
    }

    /** "lat,lng", "place_id:ID" or a place name, as (lat, lng); null when unknown. */
    private static double[] point(String text) {
        text = text.trim();
        String[] parts = text.split(",");
        try {
            // Exactly two numeric parts make coordinates. A name with one comma, e.g. "District 1,
            // Saigon", fails to parse and falls through to the name search.
            if (parts.length == 2) return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        // "place_id:" is 9 characters; for a plain name, the first match in list order wins.
        LocalPlaces.Place p = text.startsWith("place_id:") ? LocalPlaces.find(text.substring(9)) : find(text).isEmpty() ? null : find(text).get(0);
        return p == null ? null : new double[]{p.latitude, p.longitude};
    }

    /** The places whose full text holds this text. */
    static List<LocalPlaces.Place> find(String text) {
        List<LocalPlaces.Place> r = new ArrayList<>();
        for (LocalPlaces.Place p : LocalPlaces.PLACES) {
            // Blank text matches nothing; otherwise matching is a case-insensitive substring test
            // on the full text.
            if (!text.trim().isEmpty() && p.getFullText().toLowerCase(Locale.US).contains(text.trim().toLowerCase(Locale.US))) r.add(p);
        }
        return r;
    }

    private static LocalPlaces.Place nearest(double[] at) {
        LocalPlaces.Place best = null;
        for (LocalPlaces.Place p : LocalPlaces.PLACES) {
            // Linear scan; on a tie the earlier place stays; an empty list gives null.
            if (best == null || distance(at[0], at[1], p.latitude, p.longitude) < distance(at[0], at[1], best.latitude, best.longitude)) best = p;
        }
        return best;
    }

    /** The fleet serves 60 km around its places. */
    static boolean inZone(double lat, double lng) {
        LocalPlaces.Place p = nearest(new double[]{lat, lng});
        return distance(lat, lng, p.latitude, p.longitude) < 60000;
    }

    private static boolean nearAirport(double[] lngLat) {
        LocalPlaces.Place p = nearest(new double[]{lngLat[1], lngLat[0]});
        // Takes [lng, lat]. It is true only when the single nearest place is an airport within 2
        // km, so a closer non-airport place hides the airport.
        return p.name.contains("Airport") && distance(lngLat[1], lngLat[0], p.latitude, p.longitude) < 2000;
    }

    /** Straight-line (great-circle) distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine on a sphere of radius 6,371 km; e.g. 0.01° of latitude comes to about 1,112 m.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline of (lat, lng) points. */
    private static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            // Coordinates become integers of 1e-5 degrees, and each one is encoded as the
            // difference from the previous point's, starting from 0.
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                // Zigzag sign: a left shift, inverted when negative, so +0.00001 (1) becomes 2 and
                // -0.00001 (-1) becomes 1.
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    // Emits 5 bits at a time, low bits first; 0x20 marks that more chunks follow,
                    // and adding 63 keeps the characters printable.
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                // The last chunk has no continuation bit: a delta of 0 gives '?', 1 gives 'A' and
                // -1 gives '@'.
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
