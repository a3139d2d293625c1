// Stand-in for the app's backend services (merchant-mobile, restaurant-manager and the UI-toolkit
// page host), which cannot be reached from here. It answers every call the app makes from state a
// tester controls: a JSON data file and the admin endpoints (or the same operations called
// in-process by tests). Run alone: standin.server.StandInServer [--port N] [--data FILE].
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final String DEFAULT_DATA_FILE = "stubs/data/server.json";
    private static final String MERCHANT_MOBILE = "/businesses/merchant-mobile/";
    private static final String REST_MANAGER = "/businesses/rest-manager/";
    /** The date format the app parses autoCancellationTime and remindLaterTime with. */
    private static final DateTimeFormatter APP_DATE_FORMAT =
            DateTimeFormatter.ofPattern("M/d/yyyy H:mm:ssxx").withZone(ZoneOffset.UTC);
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File dataFile;
    private final File dataDir;
    private final Map<String, ObjectNode> devices = new LinkedHashMap<>();
    private final Map<String, ObjectNode> tokens = new LinkedHashMap<>();
    private final List<ObjectNode> orders = new ArrayList<>();
    private final List<ObjectNode> messages = new ArrayList<>();
    private final List<ObjectNode> requests = Collections.synchronizedList(new ArrayList<ObjectNode>());
    private ObjectNode data;
    private ArrayNode heartbeats;
    private ObjectNode pushRegistrations;
    private Instant startTime;
    private Instant fixedNow;
    private byte[] bundle;
    private HttpServer httpServer;

    public StandInServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        reset();
    }

    /**
     * Forgets all state and the request log, and loads the data file again.
     */
    public synchronized void reset() throws IOException {
        data = (ObjectNode) JSON.readTree(dataFile);
        devices.clear();
        tokens.clear();
        orders.clear();
        messages.clear();
        requests.clear();
        heartbeats = JSON.createArrayNode();
        pushRegistrations = JSON.createObjectNode();
        startTime = Instant.now();
        fixedNow = null;
        bundle = null;
        for (JsonNode device : data.withArray("devices")) {
            devices.put(device.get("serial").asText(), (ObjectNode) device.deepCopy());
        }
        for (JsonNode order : data.withArray("orders")) {
            addOrder((ObjectNode) order.deepCopy());
        }
        for (JsonNode message : data.withArray("messages")) {
            messages.add((ObjectNode) message.deepCopy());
        }
        if (data.hasNonNull("bundle")) {
            bundle = Files.readAllBytes(new File(dataDir, data.get("bundle").asText()).toPath());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String dataFile = DEFAULT_DATA_FILE;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                dataFile = args[i + 1];
            }
        }
        StandInServer server = new StandInServer(new File(dataFile));
        server.start(port);
        System.out.println("Stand-in server on " + server.getBaseUrl());
    }

    /**
     * Starts on 127.0.0.1; port 0 picks a free port.
     */
    public synchronized StandInServer start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        httpServer.start();
        return this;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    // ---- state operations (admin endpoints and in-process tests) ----

    public synchronized Instant now() {
        return fixedNow != null ? fixedNow : Instant.now();
    }

    /** Fixes the clock; null returns to the system clock. */
    public synchronized void setClock(Instant now) {
        fixedNow = now;
    }

    /** Pairs (Pending with a restaurant), deactivates (Inactive) or resets (Unpaired) a device. */
    public synchronized void setDevice(String serial, String status, String restaurantId) {
        ObjectNode device = device(serial);
        device.put("status", status);
        if (restaurantId != null) {
            device.put("restaurantId", restaurantId);
        }
    }

    public synchronized String getDeviceStatus(String serial) {
        return devices.containsKey(serial) ? devices.get(serial).get("status").asText() : null;
    }

    /** Adds an order; createdAt defaults to now, state to incoming. */
    public synchronized ObjectNode addOrder(ObjectNode order) {
        if (!order.hasNonNull("createdAt")) {
            order.put("createdAt", (fixedNow != null ? fixedNow : startTime).toString());
        }
        if (!order.hasNonNull("state")) {
            order.put("state", "incoming");
        }
        orders.add(order);
        return order;
    }

    /** Changes the given fields (state, timeSlot, ...) of a stored order. */
    public synchronized void updateOrder(String id, ObjectNode changes) {
        findOrder(id).setAll(changes);
    }

    /** Adds a message, or replaces the one with the same id. */
    public synchronized void addMessage(ObjectNode message) {
        messages.removeIf(m -> m.path("id").asText().equals(message.path("id").asText()));
        messages.add(message);
    }

    public synchronized void expireTokens() {
        for (ObjectNode token : tokens.values()) {
            token.put("expiresAt", 0L);
        }
    }

    public synchronized void setLatestVersionCode(int versionCode) {
        data.put("latestVersionCode", versionCode);
    }

    public synchronized void setTokenTTLSeconds(int ttlSeconds) {
        data.put("tokenTTLSeconds", ttlSeconds);
    }

    public synchronized void setBundle(byte[] bundle) {
        this.bundle = bundle;
    }

    public synchronized void setOpeningHours(String restaurantId, ArrayNode openingHours) {
        restaurant(restaurantId).set("openingHours", openingHours);
    }

    public synchronized ObjectNode getState() {
        ObjectNode state = JSON.createObjectNode();
        state.set("devices", JSON.valueToTree(devices.values()));
        state.set("tokens", JSON.valueToTree(tokens));
        state.set("heartbeats", heartbeats.deepCopy());
        state.set("pushRegistrations", pushRegistrations.deepCopy());
        state.set("orders", JSON.valueToTree(orders));
        state.set("messages", JSON.valueToTree(messages));
        return state;
    }

    /** Every request so far: method, path, query, headers and body. */
    public List<ObjectNode> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        ObjectNode record = JSON.createObjectNode()
                .put("method", exchange.getRequestMethod()).put("path", path).put("query", query)
                .put("body", new String(body, StandardCharsets.UTF_8));
        ObjectNode headers = record.putObject("headers");
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), String.join(", ", header.getValue()));
        }
        requests.add(record);
        Response response;
        try {
            synchronized (this) {
                response = route(exchange.getRequestMethod(), path, query, record, body);
            }
        } catch (RuntimeException e) {
            response = error(500, e.toString());
        }
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + path
                + (query != null ? "?" + query : "") + " -> " + response.status);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        byte[] responseBody = response.body != null ? response.body : new byte[0];
        exchange.sendResponseHeaders(response.status, responseBody.length == 0 ? -1 : responseBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(responseBody);
        }
    }

    private Response route(String method, String path, String query, ObjectNode request, byte[] body)
            throws IOException {
        if (path.startsWith("/admin/")) {
            return admin(method, path.substring("/admin/".length()), body);
        } else if (path.startsWith(MERCHANT_MOBILE)) {
            String serial = header(request, "x-device-serial");
            if (serial == null) {
                return error(400, "x-device-serial is missing");
            }
            return merchantMobile(method, path.substring(MERCHANT_MOBILE.length()), query, serial, request, body);
        } else if (path.startsWith(REST_MANAGER)) {
            return restaurantManager(path.substring(REST_MANAGER.length()), request, body);
        }
        return page(path, query);
    }

    private Response merchantMobile(String method, String call, String query, String serial, ObjectNode request,
                                    byte[] body) throws IOException {
        ObjectNode device = device(serial);
        String status = device.get("status").asText();
        switch (call) {
            case "getOnboardingStatus": {
                JsonNode texts = data.path("onboardingTexts").path(status);
                ObjectNode restaurant = device.hasNonNull("restaurantId") ? restaurant(device.get("restaurantId").asText()) : null;
                ObjectNode out = JSON.createObjectNode().put("deviceStatus", status);
                for (String field : new String[]{"title", "subtitle", "bottomTitle", "bottomSubtitle"}) {
                    out.put(field, texts.path(field).asText(""));
                }
                out.set("addressLines", "Pending".equals(status) && restaurant != null
                        ? restaurant.withArray("addressLines").deepCopy() : JSON.createArrayNode());
                out.set("contactInfo", restaurant != null ? restaurant.withArray("contactInfo").deepCopy()
                        : data.withArray("contactInfo").deepCopy());
                out.putNull("url");
                out.put("shouldUseNewExperience", false);
                return json(out);
            }
            case "activateDevice":
                if (!"Pending".equals(status)) {
                    return error(409, "Device " + serial + " is " + status);
                }
                device.put("status", "Active");
                return new Response(200, null, null);
            case "initiateRestaurantHeartbeat": {
                if (!"Active".equals(status)) {
                    return error(403, "Device " + serial + " is " + status);
                }
                Map<String, String> params = parseQuery(query, "&");
                ObjectNode heartbeat = heartbeats.addObject().put("serial", serial).put("time", now().toString());
                for (String key : new String[]{"marketplaceId", "inForeground", "powerPercentage", "volumePercentage",
                        "brightnessPercentage"}) {
                    heartbeat.put(key, params.get(key));
                }
                return json(JSON.createObjectNode()
                        .put("status", restaurantStatus(restaurant(device.get("restaurantId").asText())))
                        .put("timeToLive", data.path("heartbeatTimeToLive").asLong(60)));
            }
            case "checkUpdate": {
                String platform = cookie(request, "device-platform");
                boolean updateAvailable = platform != null && platform.split("\\|").length > 2
                        && data.path("latestVersionCode").asInt() > Integer.parseInt(platform.split("\\|")[2]);
                return json(JSON.createObjectNode().put("updateAvailable", updateAvailable));
            }
            case "registerDevice": {
                JsonNode input = JSON.readTree(body);
                pushRegistrations.putObject(serial)
                        .put("token", input.path("token").asText(null))
                        .put("registrationType", input.path("registrationType").asText(null))
                        .put("domain", input.path("domain").asText(null))
                        .put("time", now().toString());
                return new Response(200, null, null);
            }
            case "printFormattedOrder":
                return printFormattedOrder(parseQuery(query, ";"), request);
            case "jsBundle":
                return jsBundle(request);
            default:
                return error(404, "Unknown call " + call);
        }
    }

    private Response restaurantManager(String call, ObjectNode request, byte[] body) throws IOException {
        if (call.equals("token/generate")) {
            String serial = JSON.readTree(body).path("dsn").asText();
            ObjectNode device = devices.get(serial);
            if (device == null || !"Active".equals(device.get("status").asText())) {
                return error(403, "Device " + serial + " is not active");
            }
            int ttl = data.path("tokenTTLSeconds").asInt(3600);
            byte[] random = new byte[16];
            RANDOM.nextBytes(random);
            String token = hex(random);
            tokens.put(token, JSON.createObjectNode().put("serial", serial)
                    .put("restaurantId", device.path("restaurantId").asText())
                    .put("expiresAt", now().plusSeconds(ttl).toEpochMilli()));
            return json(JSON.createObjectNode().put("accessToken", token).put("tokenTTLSeconds", ttl));
        }
        ObjectNode token = tokens.get(cookie(request, "access-token"));
        if (token == null || token.get("expiresAt").asLong() <= now().toEpochMilli()) {
            return error(401, "Missing, unknown or expired access token");
        }
        String restaurantId = token.get("restaurantId").asText();
        if (call.equals("dashboardOrders")) {
            return json(dashboardOrders(restaurantId));
        } else if (call.equals("messages/list")) {
            ArrayNode list = JSON.createArrayNode();
            for (ObjectNode message : messages) {
                if (restaurantId.equals(message.path("restaurantId").asText())) {
                    list.addObject().put("id", message.path("id").asText())
                            .put("title", message.path("title").asText(""))
                            .put("body", message.path("body").asText(""))
                            .put("remindLaterTime", message.path("remindLaterTime").asText(""));
                }
            }
            ObjectNode out = JSON.createObjectNode();
            out.set("messageList", list);
            return json(out);
        }
        return error(404, "Unknown call " + call);
    }

    /**
     * Incoming orders carry their auto-cancellation time and count as cancelled once it passed;
     * accepted orders are grouped by time slot.
     */
    private ObjectNode dashboardOrders(String restaurantId) {
        ArrayNode incoming = JSON.createArrayNode();
        ArrayNode cancelled = JSON.createArrayNode();
        Map<String, ArrayNode> accepted = new LinkedHashMap<>();
        for (ObjectNode order : orders) {
            if (!restaurantId.equals(order.path("restaurantId").asText())) {
                continue;
            }
            ObjectNode out = order.deepCopy();
            out.remove(java.util.Arrays.asList("restaurantId", "state", "autoCancelMinutes"));
            String state = order.get("state").asText();
            if (state.equals("incoming")) {
                Instant cancelAt = autoCancellationTime(order);
                out.put("autoCancellationTime", APP_DATE_FORMAT.format(cancelAt));
                (cancelAt.isAfter(now()) ? incoming : cancelled).add(out);
            } else if (state.equals("accepted")) {
                out.remove("timeSlot");
                accepted.computeIfAbsent(order.path("timeSlot").asText(""), k -> JSON.createArrayNode()).add(out);
            } else {
                cancelled.add(out);
            }
        }
        ObjectNode result = JSON.createObjectNode();
        result.set("incoming", incoming);
        ArrayNode groups = result.putArray("accepted");
        for (Map.Entry<String, ArrayNode> group : accepted.entrySet()) {
            groups.addObject().put("timeSlot", group.getKey()).set("orders", group.getValue());
        }
        result.set("cancelled", cancelled);
        return result;
    }

    private Instant autoCancellationTime(ObjectNode order) {
        if (order.hasNonNull("autoCancellationTime")) {
            return Instant.parse(order.get("autoCancellationTime").asText());
        }
        return Instant.parse(order.get("createdAt").asText()).plusSeconds(60L * order.path("autoCancelMinutes").asLong(30));
    }

    /**
     * The stored order as print commands: a centered, emphasized header, the order id and time,
     * one line per item, then a partial cut with feed.
     */
    private Response printFormattedOrder(Map<String, String> params, ObjectNode request) {
        ObjectNode order;
        try {
            order = findOrder(params.get("orderId"));
        } catch (IllegalArgumentException e) {
            return error(404, e.getMessage());
        }
        request.put("printerType", params.get("printerType")).put("model", params.get("model"))
                .put("firmwareVersion", params.get("firmwareVersion"));
        ArrayNode commands = JSON.createArrayNode();
        command(commands, "COMMAND", "ALIGN_CENTER");
        command(commands, "COMMAND", "EMPHASIZED_ON");
        command(commands, "COMMAND", "CHAR_SIZE_2X");
        command(commands, "TEXT", restaurant(order.path("restaurantId").asText()).path("name").asText() + "\n");
        command(commands, "COMMAND", "CHAR_SIZE_1X");
        command(commands, "COMMAND", "EMPHASIZED_OFF");
        command(commands, "TEXT", "Order " + order.path("id").asText() + "\n" + order.path("createdAt").asText() + "\n");
        command(commands, "COMMAND", "ALIGN_LEFT");
        for (JsonNode group : order.path("lineItemGroups")) {
            for (JsonNode item : group.path("lineItems")) {
                command(commands, "TEXT", item.path("amount").asText() + " x " + item.path("itemName").asText()
                        + "  " + item.path("pricePerAmount").asText() + "\n");
                if (!item.path("customizationTexts").asText("").isEmpty()) {
                    command(commands, "TEXT", item.path("customizationTexts").asText() + "\n");
                }
            }
        }
        command(commands, "TEXT", "\n\n");
        command(commands, "COMMAND", "PAPER_CUT_PARTIAL_FEED");
        ObjectNode out = JSON.createObjectNode();
        out.set("commands", commands);
        return json(out);
    }

    private static void command(ArrayNode commands, String type, String data) {
        commands.addObject().put("type", type).put("data", data);
    }

    private Response jsBundle(ObjectNode request) {
        if (bundle == null) {
            return error(404, "No bundle published");
        }
        String md5 = md5(bundle);
        String ifNoneMatch = header(request, "if-none-match");
        if (ifNoneMatch != null && ifNoneMatch.replace("\"", "").equals(md5)) {
            return new Response(304, null, Collections.singletonMap("ETag", "\"" + md5 + "\""));
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("ETag", "\"" + md5 + "\"");
        headers.put("Content-Type", "application/javascript");
        return new Response(200, bundle, headers);
    }

    /** Toolkit pages and assets from the data file's "pages" and "assets", and click pixels. */
    private Response page(String path, String query) throws IOException {
        if (query != null) {
            query = query.replaceAll("(^|&)uitIntrospectionLevel=off", "").replaceFirst("^&", "");
        }
        String full = query == null || query.isEmpty() ? path : path + "?" + query;
        for (String section : new String[]{"pages", "assets"}) {
            JsonNode entry = data.path(section).has(full) ? data.path(section).get(full) : data.path(section).get(path);
            if (entry != null) {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("Content-Type", entry.path("contentType").asText("application/json; charset=utf-8"));
                for (Iterator<Map.Entry<String, JsonNode>> it = entry.path("headers").fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> header = it.next();
                    headers.put(header.getKey(), header.getValue().asText());
                }
                return new Response(entry.path("status").asInt(200),
                        Files.readAllBytes(new File(dataDir, entry.get("file").asText()).toPath()), headers);
            }
        }
        for (JsonNode pixel : data.withArray("pixels")) {
            if (pixel.asText().equals(path)) {
                return new Response(200, null, null);
            }
        }
        return error(404, "No page for " + full);
    }

    private Response admin(String method, String call, byte[] body) throws IOException {
        JsonNode input = body.length > 0 && !call.equals("bundle") ? JSON.readTree(body) : JSON.createObjectNode();
        String[] parts = call.split("/", 2);
        switch (method + " " + parts[0]) {
            case "GET state":
                return json(getState());
            case "GET requests":
                return json(JSON.valueToTree(getRequests()));
            case "PUT devices":
                setDevice(parts[1], input.path("status").asText(), input.path("restaurantId").asText(null));
                return json(device(parts[1]));
            case "PUT clock":
                setClock(input.hasNonNull("now") ? Instant.parse(input.get("now").asText()) : null);
                return json(JSON.createObjectNode().put("now", now().toString()));
            case "POST orders":
                return json(addOrder((ObjectNode) input));
            case "PUT orders":
                updateOrder(parts[1], (ObjectNode) input);
                return json(findOrder(parts[1]));
            case "POST messages":
                addMessage((ObjectNode) input);
                return json(input);
            case "POST tokens":
                expireTokens();
                return new Response(200, null, null);
            case "PUT latestVersionCode":
                setLatestVersionCode(input.path("versionCode").asInt());
                return new Response(200, null, null);
            case "PUT bundle":
                setBundle(body);
                return new Response(200, null, null);
            case "PUT restaurants":
                setOpeningHours(parts[1], (ArrayNode) input.get("openingHours"));
                return json(restaurant(parts[1]));
            default:
                return error(404, "Unknown admin call " + method + " " + call);
        }
    }

    // ---- rules and helpers ----

    /**
     * Before the first opening: NotOpenYet; inside an opening interval: Open; between intervals:
     * Closed; after the last closing (or with no hours): ClosedForTheDay.
     */
    private String restaurantStatus(ObjectNode restaurant) {
        LocalTime time = now().atZone(ZoneId.of(restaurant.path("timeZone").asText("UTC"))).toLocalTime();
        List<LocalTime[]> intervals = new ArrayList<>();
        for (JsonNode hours : restaurant.withArray("openingHours")) {
            intervals.add(new LocalTime[]{LocalTime.parse(hours.get("opens").asText()), LocalTime.parse(hours.get("closes").asText())});
        }
        intervals.sort((a, b) -> a[0].compareTo(b[0]));
        if (intervals.isEmpty() || !time.isBefore(intervals.get(intervals.size() - 1)[1])) {
            return "ClosedForTheDay";
        }
        if (time.isBefore(intervals.get(0)[0])) {
            return "NotOpenYet";
        }
        for (LocalTime[] interval : intervals) {
            if (!time.isBefore(interval[0]) && time.isBefore(interval[1])) {
                return "Open";
            }
        }
        return "Closed";
    }

    /** A device seen for the first time is recorded as Unpaired. */
    private ObjectNode device(String serial) {
        return devices.computeIfAbsent(serial, s -> JSON.createObjectNode().put("serial", s).put("status", "Unpaired"));
    }

    private ObjectNode restaurant(String id) {
        for (JsonNode restaurant : data.withArray("restaurants")) {
            if (id.equals(restaurant.path("id").asText())) {
                return (ObjectNode) restaurant;
            }
        }
        throw new IllegalArgumentException("No restaurant " + id);
    }

    private ObjectNode findOrder(String id) {
        for (ObjectNode order : orders) {
            if (order.path("id").asText().equals(id)) {
                return order;
            }
        }
        throw new IllegalArgumentException("No order " + id);
    }

    /** Splits the raw query on the separator, then each pair on its first '='; nothing is decoded. */
    private static Map<String, String> parseQuery(String query, String separator) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split(separator)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    private static String header(ObjectNode request, String name) {
        return request.path("headers").path(name).asText(null);
    }

    private static String cookie(ObjectNode request, String name) {
        String cookies = header(request, "cookie");
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return nameValue[1];
                }
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Response json(JsonNode node) {
        try {
            return new Response(200, JSON.writeValueAsBytes(node),
                    Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response error(int status, String message) {
        Response response = json(JSON.createObjectNode().put("message", message));
        return new Response(status, response.body, response.headers);
    }

    private static final class Response {
        final int status;
        final byte[] body;
        final Map<String, String> headers;

        Response(int status, byte[] body, Map<String, String> headers) {
            this.status = status;
            this.body = body;
            this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        }
    }
}
