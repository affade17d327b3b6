/*
 * Stand-in for the programme's REST API (the five paths of ae.gov.norlavex.network.ApiService):
 * a small local HTTP server on the loopback address, using the JDK's own com.sun.net.httpserver.
 * Answers are computed from each request and the data files in stubs/apistub/data (read from the
 * working directory): menu.json (categories per user type), users.json (users, roles,
 * communities) and gallery.json (360 gallery items). Maintenance requests and device tokens are
 * kept in memory. Run: java apistub.ApiStubServer [port]  (prints the base URL, runs until killed).
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiStubServer {

    private static final Path DATA = Paths.get("stubs", "apistub", "data");

    private final HttpServer server;
    private final JsonObject menuData;
    private final JsonObject userData;
    private final JsonArray galleryData;
    private final Map<Integer, String> tokens = new HashMap<>();
    private final List<JsonObject> maintenance = new ArrayList<>();

    private ApiStubServer(int port) throws IOException {
        menuData = read("menu.json").getAsJsonObject();
        userData = read("users.json").getAsJsonObject();
        galleryData = read("gallery.json").getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("GET", "/szhpappmenu/api/app/app_menu", new Route() {
            JsonElement answer(HttpExchange ex, JsonObject body) {
                return menu(query(ex));
            }
        });
        route("POST", "/szhprst/api/app/CommunityProjects", new Route() {
            JsonElement answer(HttpExchange ex, JsonObject body) {
                return community(body);
            }
        });
        route("POST", "/szhprst/api/app/Get360Gallery", new Route() {
            JsonElement answer(HttpExchange ex, JsonObject body) {
                return gallery(body);
            }
        });
        route("POST", "/szhprst/api/app/MaintenanceReqSave", new Route() {
            JsonElement answer(HttpExchange ex, JsonObject body) {
                return saveMaintenance(body);
            }
        });
        route("POST", "/szhppush/api/app/device_id", new Route() {
            JsonElement answer(HttpExchange ex, JsonObject body) {
                return saveToken(body);
            }
        });
        server.start();
    }

    public static ApiStubServer start(int port) {
        try {
            return new ApiStubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stub server failed to start", e);
        }
    }

    public String getBaseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last device token stored for the user, or null. */
    public synchronized String tokenOf(int userId) {
        return tokens.get(userId);
    }

    /** The maintenance requests stored so far, each with its "RequestNo" added. */
    public synchronized List<JsonObject> maintenanceRequests() {
        return new ArrayList<>(maintenance);
    }

    public static void main(String[] args) {
        ApiStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getBaseUrl());
    }

    /** An error answered as HTTP status plus a JSON body {"Message": ...}. */
    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private abstract static class Route {
        abstract JsonElement answer(HttpExchange ex, JsonObject body);
    }

    private void route(final String method, String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                int status = 200;
                JsonElement out;
                try {
                    if (!ex.getRequestMethod().equals(method)) {
                        throw new ApiError(405, "Use " + method);
                    }
                    JsonObject body = null;
                    if (method.equals("POST")) {
                        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                            JsonElement e = JsonParser.parseReader(r);
                            if (!e.isJsonObject()) throw new ApiError(400, "A JSON object body is required");
                            body = e.getAsJsonObject();
                        }
                    }
                    synchronized (ApiStubServer.this) {
                        out = route.answer(ex, body);
                    }
                } catch (ApiError e) {
                    status = e.status;
                    out = message(e.getMessage());
                } catch (RuntimeException e) {
                    status = 400;
                    out = message("Bad request: " + e.getMessage());
                }
                byte[] bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        });
    }

    /**
     * Guests (user type "0") get the categories listed for "0"; signed-in users get their type's
     * categories and a header with their names and role. "{lang}" and "{userid}" in the data's
     * texts are filled from the request.
     */
    private JsonElement menu(Map<String, String> q) {
        String type = value(q.get("qs_usertype"));
        String userId = value(q.get("qs_userid"));
        String lang = value(q.get("lang"));
        if (!lang.equals("en-us") && !lang.equals("ar-ae")) {
            throw new ApiError(400, "Unknown language: " + lang);
        }
        JsonArray header = new JsonArray();
        if (!type.equals("0")) {
            JsonObject user = user(userId);
            JsonObject role = userData.getAsJsonObject("roles").getAsJsonObject(type);
            if (role == null) throw new ApiError(404, "Unknown user type: " + type);
            JsonObject h = new JsonObject();
            h.add("username_ara", user.get("username_ara"));
            h.add("username_eng", user.get("username_eng"));
            h.add("rolename_ara", role.get("rolename_ara"));
            h.add("rolename_eng", role.get("rolename_eng"));
            header.add(h);
        }
        JsonArray menu = new JsonArray();
        for (JsonElement e : menuData.getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject().deepCopy();
            if (cat.remove("user_types").getAsJsonArray().contains(new JsonPrimitive(type))) {
                menu.add(fill(cat, lang.substring(0, 2), userId));
            }
        }
        JsonObject out = new JsonObject();
        out.add("header", header);
        out.add("menu", menu);
        return out;
    }

    private JsonElement community(JsonObject body) {
        JsonObject user = user(value(body.get("UserId")));
        JsonElement communityId = user.get("community_id");
        for (JsonElement c : userData.getAsJsonArray("communities")) {
            if (c.getAsJsonObject().get("Id").equals(communityId)) return c;
        }
        throw new ApiError(404, "The user has no community");
    }

    private JsonElement gallery(JsonObject body) {
        String project = value(body.get("ProjectId"));
        JsonArray out = new JsonArray();
        for (JsonElement item : galleryData) {
            if (project.equals("0") || project.equals(value(item.getAsJsonObject().get("ProjectId")))) {
                out.add(item);
            }
        }
        return out;
    }

    private JsonElement saveMaintenance(JsonObject body) {
        user(value(body.get("UserId")));
        if (value(body.get("RequestText")).trim().isEmpty()) {
            throw new ApiError(400, "The request text is empty");
        }
        String requestNo = "MR-" + (1001 + maintenance.size());
        JsonObject stored = body.deepCopy();
        stored.addProperty("RequestNo", requestNo);
        maintenance.add(stored);
        JsonObject out = new JsonObject();
        out.addProperty("RequestNo", requestNo);
        out.addProperty("Message", "Maintenance request " + requestNo + " received");
        return out;
    }

    private JsonElement saveToken(JsonObject body) {
        String userId = value(body.get("user_id"));
        user(userId);
        String token = value(body.get("device_id"));
        if (token.isEmpty()) throw new ApiError(400, "The device token is empty");
        tokens.put(Integer.valueOf(userId), token);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("Message", "Token saved for user " + userId);
        return out;
    }

    private JsonObject user(String userId) {
        JsonObject user = userData.getAsJsonObject("users").getAsJsonObject(userId);
        if (user == null) throw new ApiError(404, "Unknown user: " + userId);
        return user;
    }

    private static JsonElement fill(JsonElement e, String lang, String userId) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(fill(en.getValue(), lang, userId));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fill(a.get(i), lang, userId));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{lang}", lang).replace("{userid}", userId));
        }
        return e;
    }

    private static String value(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        try {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new ApiError(400, e.getMessage());
        }
        return q;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
