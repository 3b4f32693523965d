/*
 * Stand-in backend, part 1: a plain stand-in of the live classroom's servers for the tests and the
 * example (test scope; the SDK never uses it). It answers, on 127.0.0.1 and a free port, every
 * endpoint the SDK calls: the live API (ZGLLiveApi), the HTTPDNS address, the lottery API
 * (DrawStudentRetrofitManager) and the sales URLs (ZGLSaleUrl), each with JSON computed from the
 * request and the room's state (Room); it is the object store get_config hands out (signed PUTs
 * of logs and snapshots, kept); it starts an embedded MQTT broker (Broker) whose host and
 * port get_config hands out, and tells the SDK's setting (system property pelvavex.live.host) to
 * point its hosts here.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static server.Room.obj;

public final class LiveBackend implements AutoCloseable {

    /** The SDK's setting (ZGLAPIConstants.HOST_PROPERTY). */
    public static final String HOST_PROPERTY = "pelvavex.live.host";

    /** Envelope code of an unknown or expired token (ZGLResponseCode.ACCESS_TOKEN_INVALID). */
    static final int TOKEN_INVALID = 400001045;

    private final Gson gson = new GsonBuilder().create();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Broker broker;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final KeyPair keyPair;

    private LiveBackend() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        broker = new Broker();
        http.start();
    }

    /** Starts the stand-in and points the SDK's setting at it. */
    public static LiveBackend start() throws IOException {
        LiveBackend backend = new LiveBackend();
        System.setProperty(HOST_PROPERTY, backend.host() + ":" + backend.port());
        return backend;
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port() + "/";
    }

    public int mqttPort() {
        return broker.port;
    }

    public Room addRoom(String num, String code, String name, int roomType) {
        Room room = new Room(this, num, code, name, roomType);
        rooms.put(num, room);
        return room;
    }

    public Room room(String num) {
        return rooms.get(num);
    }

    /** Serves data at baseUrl() + path (playback files, gift list, pages, fonts ...). */
    public String putFile(String path, byte[] data) {
        files.put(path.startsWith("/") ? path.substring(1) : path, data);
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    @Override
    public void close() {
        if (String.valueOf(host() + ":" + port()).equals(System.getProperty(HOST_PROPERTY))) {
            System.clearProperty(HOST_PROPERTY);
        }
        http.stop(0);
        executor.shutdownNow();
        broker.stop();
    }

    // ---------------------------------------------------------------- MQTT

    void publishChat(Room room, String path, Object data) {
        broker.publish(room.chatTopic(), gson.toJson(obj("path", path, "data", data)));
    }

    void publishEvent(Room room, String path, Object data) {
        broker.publish(room.sysTopic(), gson.toJson(obj("path", path, "data", data)));
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: method, path without the leading '/', query, form or JSON body, caller. */
    private final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonElement json;
        final byte[] body;
        final com.sun.net.httpserver.Headers headers;
        final Room.User user;
        final Room room;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            path = decode(p.startsWith("/") ? p.substring(1) : p);
            query = params(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            headers = ex.getRequestHeaders();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            form = type.contains("form-urlencoded") ? params(text) : Collections.<String, String>emptyMap();
            json = type.contains("json") && !text.isEmpty() ? JsonParser.parseString(text) : null;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Room.User u = null;
            Room r = null;
            if (auth != null && auth.startsWith("Bearer ")) {
                String token = auth.substring(7);
                for (Room each : rooms.values()) {
                    u = each.userByToken(token);
                    if (u != null) {
                        r = each;
                        break;
                    }
                }
            }
            user = u;
            room = r;
        }

        String q(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static final class Reply {
        final int http;
        final byte[] body;
        final String type;

        Reply(int http, byte[] body, String type) {
            this.http = http;
            this.body = body;
            this.type = type;
        }
    }

    /** A gift (ID, BeanNum, GiftName, ImgUrl) from the room's gift list file. */
    private JsonObject gift(Room room, String giftId) {
        JsonArray gifts = JsonParser.parseString(new String(files.get("gifts/" + room.num + ".json"),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement gift : gifts) {
            if (gift.getAsJsonObject().get("ID").getAsString().equals(giftId)) {
                return gift.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no gift " + giftId);
    }

    private Reply ok(Object data) {
        return envelope(0, "ok", data);
    }

    private Reply envelope(int code, String msg, Object data) {
        Map<String, Object> m = obj("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return new Reply(200, gson.toJson(m).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Reply raw(Object json) {
        return new Reply(200, gson.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(new Call(ex));
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.http, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Reply route(Call c) {
        String p = c.path;
        // ---- no login needed
        if (p.endsWith("/d") && c.query.containsKey("host")) {   // HTTPDNS: every name is this machine
            return raw(obj("host", c.query.get("host"), "ips", Collections.singletonList(host()), "ttl", 60));
        }
        if (c.method.equals("PUT") && String.valueOf(c.headers.getFirst("Authorization")).startsWith("OSS ")) {
            return ossPut(c);
        }
        if (files.containsKey(p)) {
            return new Reply(200, files.get(p), p.endsWith(".json") ? "application/json" : "application/octet-stream");
        }
        if (p.equals("api/v1/users") && c.method.equals("POST")) {
            return login(c);
        }
        if (p.startsWith("api/draw/")) {
            return lottery(c);
        }
        if (p.startsWith("api/live_goods/") || p.startsWith("api/coupon/")) {
            return sales(c);
        }
        if (p.startsWith("api/v1/record_check/")) {
            Room room = roomOf(p.substring("api/v1/record_check/".length()));
            return ok(obj("active", room != null && room.playback != null));
        }
        if (p.equals("api/v1/room_turn")) {   // the playback asks before its watch_demand gave it a token
            Room room = roomOf(c.q("account"));
            return room == null ? envelope(1000, "wrong room code", null) : ok(turn(room));
        }
        if (p.equals("api/v1/public_key")) {
            return ok(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        }
        if (p.equals("api/user/watch_demand") && c.method.equals("POST")) {
            return watchDemand(c);
        }
        if (p.startsWith("api/v1/watch_record") && c.method.equals("POST")) {   // a playback posts with no login
            return watchRecord(c);
        }
        // ---- the rest needs the token of a login
        if (c.user == null) {
            return envelope(TOKEN_INVALID, "token invalid", null);
        }
        Room room = c.room;
        Room.User me = c.user;
        switch (c.method + " " + p) {
            case "GET api/v1/room_status":
                return ok(obj("status", room.status));
            case "GET api/v1/room_info":
                return ok(roomInfo(room));
            case "GET api/v1/get_config":
                return ok(obj("mqtt", obj("host", broker.host, "port", broker.port),
                        "call_server_topic", room.callServerTopic, "alioss", obj("accessId", me.uuid,
                                "accessSecret", me.token, "bucketName", bucket(room), "endPoint", host() + ":" + port())));
            case "GET api/user/getTime":
                return ok(obj("time", System.currentTimeMillis() / 1000L));
            case "POST api/v1/room_stream":
                return ok(obj("id", room.num, "alive", room.streaming ? "1" : "0", "vhost", host(),
                        "ip", host(), "stream", c.q("room_num"), "url", streamUrl(room, "flv"),
                        "type", "live", "publish", obj("active", room.streaming)));
            case "GET api/v1/pull":
                return ok(obj("rtmp", "rtmp://" + host() + "/live/" + room.num, "hls", streamUrl(room, "m3u8"),
                        "hdl", streamUrl(room, "flv"), "cloud", c.q("cloud"), "vhost_rtmp", host(),
                        "rtmp_format", "rtmp://%s/live/" + room.num));
            case "GET api/v1/get_teacher_info":
                Room asked = c.q("room_num") != null && rooms.containsKey(c.q("room_num")) ? rooms.get(c.q("room_num")) : room;
                return ok(asked.teacher);
            case "GET api/v1/get_teacher":
                return ok(obj("list", Collections.singletonList(room.teacher)));
            case "POST api/v1/praised":
                synchronized (room) {
                    room.praised += c.qi("praised", 1);
                }
                publishEvent(room, "live/praised", obj("praised", room.praised));
                return ok(obj("praised", room.praised));
            case "GET api/v1/praised":
                return ok(obj("praised", room.praised));
            case "GET api/v1/room_files":
                return ok(visibleFiles(room));
            case "GET api/v1/last_time":
                return ok(obj("last_time", room.lastWatch));
            case "GET api/v1/banned_time":
                return ok(obj("banned_time", room.bannedTime));
            case "GET api/v2/operation_info":
                return ok(room.operations);
            case "GET api/v1/allow_mic":
                return ok(obj("allow_mic", room.handsEnabled ? 1 : 0));
            case "GET api/v1/board": {
                Map<Object, List<Object>> pages = new LinkedHashMap<>();   // a shelf per board_id, with its pages
                for (Map<String, Object> page : room.boards) {
                    pages.computeIfAbsent(page.get("board_id"), k -> new ArrayList<>()).add(page);
                }
                List<Object> shelves = new ArrayList<>();
                for (Map.Entry<Object, List<Object>> shelf : pages.entrySet()) {
                    shelves.add(obj("id", shelf.getKey(), "page_count", shelf.getValue().size(),
                            "page_list", shelf.getValue()));
                }
                Map<String, Object> current = room.currentBoard >= 0 ? room.boards.get(room.currentBoard) : null;
                return ok(obj("board_list", shelves, "current_page", current == null ? null : current.get("page_id"),
                        "sequence", current == null ? "0" : ((Map<?, ?>) current.get("live")).get("sequence")));
            }
            case "GET api/v1/board_room/current_page":
                return room.currentBoard >= 0 ? ok(room.boards.get(room.currentBoard)) : envelope(404, "no board", null);
            case "GET api/v1/questions":
                return ok(page(visibleQuestions(room, me), c.qi("page", 1), 10, "desc"));
            case "POST api/v1/questions":
                return ask(room, me, c.json);
            case "GET api/v1/announce":
                return ok(page(room.announcements, c.qi("page", 1), c.qi("page_size", 10), c.q("order")));
            case "GET api/v1/topic":
                return ok(obj("answer", room.topicId != null && !room.topicAnswered.contains(me.uuid) ? 1 : 0,
                        "topic", room.topicId == null ? null : obj("topic_id", Integer.parseInt(room.topicId))));
            case "GET api/v1/sign_in":
                return ok(obj("active", room.signRound > 0));
            case "GET api/v1/sign_check":
                return ok(obj("active", room.signedIn.contains(me.uuid)));
            case "GET api/v1/sign":
                if (room.signRound == 0) {
                    return envelope(1001, "no sign-in", null);
                }
                room.signedIn.add(me.uuid);
                return ok(null);
            case "GET api/v1/appraise_giveup":
                room.appraiseGivenUp.add(me.uuid);
                return ok(obj("giveup", 1));
            case "GET api/v1/appraise_check":
                return ok(obj("is_done", room.appraisal(me.uuid) != null ? 1 : 0,
                        "is_pop", room.appraisePopped.contains(me.uuid) ? 1 : 0));
            case "POST api/v1/appraise_click":
                room.appraisePopped.add(me.uuid);
                return ok(null);
            case "POST api/v1/appraise_add":
                return appraise(room, me, c);
            case "GET api/user/getChats":
                return chats(room, c);
            case "GET api/v1/get_message_list":
                return ok(conversations(room, me));
            case "GET api/v1/get_message_history":
                return ok(pmHistory(room, me, c.q("msg_to"), c.q("last_id")));
            case "POST api/v1/post_message":
                return postPm(room, me, c.json);
            case "PUT api/v1/set_message_status":
                return readPm(room, me, c.q("msg_from"), c.q("last_id"));
            case "GET api/user/getVersion":
                return ok(obj("version", room.sensitiveVersion));
            case "GET api/user/getKeyword": {
                List<Object> words = new ArrayList<>();
                for (String w : room.sensitiveWords) {
                    words.add(obj("illegalWord", w));
                }
                return ok(words);
            }
            case "GET api/v2/gifts":
                return files.containsKey("gifts/" + room.num + ".json")
                        ? ok(obj("file_url", baseUrl() + "gifts/" + room.num + ".json")) : envelope(404, "no gifts", null);
            case "POST api/v2/brush_gift": {
                JsonObject gift = gift(room, c.q("gift_id"));
                if (me.coins != null) {
                    long cost = gift.get("BeanNum").getAsLong() * c.qi("gift_num", 1);
                    if (cost > me.coins) {
                        return envelope(1001, "余额不足", null);
                    }
                    me.coins -= cost;
                }
                Map<String, Object> send = obj("uuid", me.uuid, "nickname", me.nickname, "gift_id", c.q("gift_id"),
                        "gift_num", c.qi("gift_num", 1), "product", c.qi("product", 0), "sn", c.q("sn"), "time", Room.now());
                room.giftSends.add(send);
                publishEvent(room, "live/give_gifts_room", obj("u_nick", me.nickname, "u_head", me.headLink,
                        "g_id", gift.get("ID").getAsInt(), "g_name", gift.get("GiftName").getAsString(),
                        "g_img", gift.get("ImgUrl").getAsString(), "g_num", send.get("gift_num")));
                return ok(null);
            }
            case "GET api/v1/pays":
                return ok(room.pays);
            case "POST api/v1/check_stu":
                return ok(obj("stu_role", me.stuRole));
            case "GET api/v1/get_room_mode":
                return ok(obj("room_mode", room.roomMode, "allow_mic", room.handsEnabled ? 1 : 0,
                        "pic_live", room.picLive ? 1 : 0, "mic", room.micEnabled ? 1 : 0,
                        "camera", room.cameraEnabled ? 1 : 0, "max_push", room.maxPush));
            case "GET api/v1/small_timer":
                return ok(room.timer());
            case "GET api/v1/get_equipment":
                synchronized (room.equipment) {
                    return ok(new ArrayList<>(room.equipment.values()));
                }
            case "POST api/v1/add_equipment": {
                JsonObject eq = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject().getAsJsonObject("equipment") : null;
                synchronized (room.equipment) {
                    room.equipment.put(me.uuid, obj("room_num", room.num, "role", me.role, "id", String.valueOf(me.id),
                            "clientid", me.uuid, "equipment", eq));
                }
                return ok(null);
            }
            case "GET api/v1/small_users":
                return ok(page(members(room), c.qi("page", 1), c.qi("page_size", 20), "asc"));
            case "GET api/v1/mic_list":   // on stage (stu_role 3), with their seat
                return ok(members(room, 3));
            case "GET api/v1/get_waiting_examiner":   // waiting (stu_role 2)
                return ok(members(room, 2));
            case "GET api/v1/check_handsup":
                return ok(obj("active", room.handsEnabled));
            case "GET api/v1/set_call":   // the caller's call failed: back to listening
                me.stuRole = 1;
                return ok(null);
            case "GET api/v1/check_calling":
            case "GET api/v1/users":
                return ok(obj("users", members(room)));
            case "GET api/v1/invite_mic":
                return ok(obj("turn_server", host() + ":3478", "turn_user", me.uuid, "turn_pwd", me.token));
            case "GET api/v1/suggest_type":
                synchronized (room.suggestTypes) {
                    List<Map<String, Object>> types = room.suggestTypes.get(c.qi("platform", 1));
                    return ok(types != null ? new ArrayList<>(types) : new ArrayList<>());
                }
            case "POST api/v1/suggest":
                if (c.q("content") == null || c.q("content").trim().isEmpty()) {
                    return envelope(1001, "content required", null);
                }
                room.suggestions.add(obj("uuid", me.uuid, "content", c.q("content"), "suggest_type", c.q("suggest_type"),
                        "time", Room.now()));
                return ok(null);
            case "POST api/v2/send_chat":
            case "POST api/v2/send_lobby":
                return sendChat(room, me, c.json);
            default:
                break;
        }
        if (p.startsWith("api/v1/users/")) {
            Room.User u = room.user(p.substring("api/v1/users/".length()));
            if (c.method.equals("DELETE")) {
                room.leave(me.uuid);
                return ok(null);
            }
            return u == null ? envelope(404, "no such user", null)
                    : ok(obj("id", u.id, "uuid", u.uuid, "nickname", u.nickname, "role", u.role, "enabled", u.enabled,
                    "speaking_status", u.speakingStatus, "created_at", u.createdAt, "updated_at", u.createdAt,
                    "room_num", room.num, "forbidden_words", u.forbiddenWords));
        }
        if (p.startsWith("api/v1/board_page/")) {
            String id = p.substring("api/v1/board_page/".length());
            for (Map<String, Object> b : room.boards) {
                if (id.equals(b.get("page_id"))) {
                    return ok(b);
                }
            }
            return envelope(404, "no such page", null);
        }
        if (p.startsWith("api/v1/current_ops/")) {   // sequence: the file of the board's current page
            return room.currentBoard >= 0
                    ? ok(obj("room_no", room.num, "sequence", room.boards.get(room.currentBoard).get("file_url")))
                    : envelope(404, "no board", null);
        }
        if (p.startsWith("api/v1/answer/")) {
            String qNo = p.substring("api/v1/answer/".length());
            boolean open = qNo.equals(room.topicId) && !room.topicAnswered.contains(me.uuid);
            return ok(obj("answer", open ? 1 : 0, "topic", obj("topic_id", parseInt(qNo))));
        }
        return new Reply(404, ("no endpoint " + c.method + " " + p).getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    // ---------------------------------------------------------------- endpoints

    /** POST api/v1/users: the room code (password) names the room. */
    private Reply login(Call c) {
        String uuid = c.q("uuid");
        if (uuid == null || uuid.isEmpty() || uuid.length() > 255) {
            return envelope(1001, "uuid invalid", null);
        }
        Room room = null;
        for (Room each : rooms.values()) {
            if (each.code.equals(c.q("password"))) {
                room = each;
            }
        }
        if (room == null) {
            return envelope(1000, "wrong room code", null);
        }
        if (room.kicked.contains(uuid)) {   // the small class reads its own codes (ZGLLiveActivity.showLoginError)
            return envelope(room.type == 1 ? 1005 : 1030, "put out of the room", null);
        }
        if (room.status == 4) {
            return envelope(room.type == 1 ? 1007 : 1004, "room not published", null);
        }
        Room.User user = room.login(uuid, c.q("nickname"), c.q("head_link"), new LinkedHashMap<>(c.form));
        publishEvent(room, "chat/login_update", member(room, user));
        return ok(obj("access_token", user.token, "uuid", user.uuid, "room_type", room.type,
                "nickname", user.nickname, "room_num", room.num));
    }

    /** The room's bucket of the object store (get_config's alioss). */
    private static String bucket(Room room) {
        return "room-" + room.num;
    }

    /**
     * PUT of the object store as ZGLUtils.putOssObject signs it: Authorization "OSS id:" +
     * Base64(HMAC-SHA1(secret, "PUT\n\n" + Content-Type + "\n" + Date + "\n/" + bucket + "/" + key)),
     * id and secret being a login's uuid and token (get_config's alioss). A signed object is kept
     * and served again at its key.
     */
    private Reply ossPut(Call c) {
        // This stub takes the Date header only as text to sign and never compares it with the
        // clock, unlike Alibaba Cloud OSS, which refuses a request whose Date is more than 15
        // minutes off with RequestTimeTooSkewed.
        String auth = c.headers.getFirst("Authorization").substring(4);
        int colon = auth.lastIndexOf(':');
        // The string to sign goes straight from the Date line to the resource, unlike OSS, which
        // also signs any x-oss- headers between them. A request signed with such headers therefore
        // gets 403 here, where OSS would accept it.
        String toSign = "PUT\n\n" + c.headers.getFirst("Content-Type") + "\n" + c.headers.getFirst("Date") + "\n/";
        for (Room room : rooms.values()) {
            Room.User u = colon < 0 ? null : room.user(auth.substring(0, colon));
            String signature = u == null ? null : hmacSha1(u.token, toSign + bucket(room) + "/" + c.path);
            if (signature != null && signature.equals(auth.substring(colon + 1))) {
                files.put(c.path, c.body);
                // A stored object gets 200 with an empty body and no ETag header in this stub,
                // unlike OSS PutObject, which returns the object's ETag.
                return new Reply(200, new byte[0], "text/plain");
            }
        }
        // This stub refuses with a plain-text body, unlike OSS, which sends its errors as an XML
        // document with the error code in it.
        return new Reply(403, "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static String hmacSha1(String key, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POST api/v1/watch_record (form: account, max_watch, recently_watch, watch_type) and
     * api/v1/watch_record_off_line (JSON {"data": [records with account, uuid, nickname, max_watch,
     * recently_watch, create_time, watch_type]}): each record is kept by the room its account names,
     * whose last_time is then the record's recently_watch (the seconds watched).
     */
    private Reply watchRecord(Call c) {
        List<Map<String, Object>> records = new ArrayList<>();
        if (c.path.endsWith("off_line")) {
            for (JsonElement each : c.json.getAsJsonObject().getAsJsonArray("data")) {
                records.add(gson.fromJson(each, LinkedHashMap.class));
            }
        } else {
            records.add(new LinkedHashMap<String, Object>(c.form));
        }
        for (Map<String, Object> record : records) {
            if (roomOf((String) record.get("account")) == null || record.get("recently_watch") == null) {
                return envelope(1001, "no such account or no recently_watch", null);
            }
        }
        for (Map<String, Object> record : records) {
            Room room = roomOf((String) record.get("account"));
            room.watchRecords.add(record);
            room.lastWatch = (String) record.get("recently_watch");
        }
        return ok(null);
    }

    /** A room by its code (the playback account) or its number. */
    private Room roomOf(String account) {
        for (Room each : rooms.values()) {
            if (each.code.equals(account)) {
                return each;
            }
        }
        return account == null ? null : rooms.get(account);
    }

    /**
     * POST api/user/watch_demand: encry_key = RSA(public key, prefix + "|||" + K); the answer is
     * Base64(AES/CBC(K, IV = K) of the playback's JSON), which the SDK decrypts with the K it sent.
     */
    private Reply watchDemand(Call c) {
        Room room = roomOf(c.q("account"));
        if (room == null || room.playback == null) {
            return envelope(1004, "no playback", null);
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            String sent = c.q("encry_key").replace(' ', '+');
            String plain = new String(rsa.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
            String[] parts = plain.split("\\|\\|\\|");
            if (parts.length < 2) {
                return envelope(1001, "bad encry_key", null);
            }
            // the playback's calls run under a token of their own, as a login gives
            Map<String, Object> playback = new LinkedHashMap<>(room.playback);
            String uuid = c.q("uuid") != null && !c.q("uuid").isEmpty() ? c.q("uuid") : "playback-" + room.nextId();
            playback.put("token", room.login(uuid, c.q("nickname"), null, new LinkedHashMap<>(c.form)).token);
            return ok(aes(parts[1], gson.toJson(playback)));
        } catch (Exception e) {
            return envelope(1001, "bad encry_key: " + e.getMessage(), null);
        }
    }

    /**
     * Serves a recorded lesson as the SDK fetches one without vod_key: the segment at dir/seg0.ts
     * and dir/index.m3u8 encrypted with the day's key (the one the SDK builds from today's date).
     * Returns the index URL.
     */
    public String putRecording(String dir, byte[] segment, int seconds) throws Exception {
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXTINF:" + seconds + ",\n"
                + putFile(dir + "/seg0.ts", segment) + "\n#EXT-X-ENDLIST\n";
        java.time.LocalDate day = java.time.LocalDate.now();
        String key = String.format("%d.~%02d,.%02d,().", day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        return putFile(dir + "/index.m3u8", aes(key, playlist).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Records the room's lesson: the video (putRecording) and, as the SDK's playback reads them,
     * its chat (chat_sync.db, table xyu_room_chat, time = the second of the recording it was sent
     * at, counted from the room's start_time; the lobby's lines in lobby_chat_sync.db, the same
     * table, served as lobby_timeChat) and announcements (announce_sync.db, table
     * xyu_announce, content = Base64 of the content list's JSON, time = the second of the recording
     * it shows at: the n-th at n s). SQLite files are written through
     * android.database.sqlite, so this runs where the SDK runs (Robolectric).
     */
    public Room record(Room room, byte[] segment, int seconds) throws Exception {
        String dir = "vod/" + room.code;
        long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(room.startTime).getTime() / 1000L;
        List<Map<String, Object>> chats = new ArrayList<>();
        List<Map<String, Object>> lobby = new ArrayList<>();
        for (Map<String, Object> chat : room.chats) {
            Map<String, Object> row = new LinkedHashMap<>(chat);
            row.put("time", ((Number) chat.get("time")).longValue() - start);
            (Integer.valueOf(2).equals(chat.get("type")) ? lobby : chats).add(row);
        }
        List<Map<String, Object>> announcements = new ArrayList<>();
        for (Map<String, Object> a : room.announcements) {
            Map<String, Object> row = new LinkedHashMap<>(a);
            row.put("content", Base64.getEncoder().encodeToString(gson.toJson(a.get("content")).getBytes(StandardCharsets.UTF_8)));
            row.put("time", announcements.size() + 1L);   // shown at this second of the recording
            announcements.add(row);
        }
        String[] chatColumns = {"id INTEGER", "room_num TEXT", "username TEXT", "content TEXT", "send_time TEXT",
                "create_time TEXT", "type INTEGER", "time INTEGER"};
        room.playback(putRecording(dir, segment, seconds),
                putFile(dir + "/chat_sync.db", sqlite("xyu_room_chat", chats, chatColumns)),
                putFile(dir + "/announce_sync.db", sqlite("xyu_announce", announcements,
                        "id INTEGER", "nickname TEXT", "uuid TEXT", "content TEXT", "create_time TEXT", "time INTEGER")));
        room.playback.put("lobby_timeChat", putFile(dir + "/lobby_chat_sync.db", sqlite("xyu_room_chat", lobby, chatColumns)));
        return room;
    }

    /** A SQLite file of one table; columns are "name TYPE". */
    private byte[] sqlite(String table, List<Map<String, Object>> rows, String... columns) throws IOException {
        java.io.File file = java.io.File.createTempFile("standin-", ".db");
        file.delete();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE " + table + " (" + String.join(", ", columns) + ")");
        for (Map<String, Object> row : rows) {
            android.content.ContentValues values = new android.content.ContentValues();
            for (String declared : columns) {
                String column = declared.split(" ")[0];
                Object v = row.get(column);
                if (v instanceof Number) {
                    values.put(column, ((Number) v).longValue());
                } else {
                    values.put(column, v == null || v instanceof String ? (String) v : gson.toJson(v));
                }
            }
            db.insert(table, null, values);
        }
        db.close();
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        file.delete();
        return data;
    }

    /** Base64(AES/CBC/PKCS5Padding, key and IV = the key's UTF-8 bytes). */
    static String aes(String key, String text) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private Map<String, Object> roomInfo(Room room) {
        return obj("room_num", room.num, "room_name", room.name, "start_time", room.startTime,
                "end_time", room.endTime, "teaching_model", room.teachingModel, "is_ask", room.isAsk,
                "is_banned", room.isBanned, "banned_time", room.bannedTime, "online_num", room.users().size(),
                "teaching_maximum_pusher_count", obj("room_id", room.num, "room_mode", room.roomMode, "max_push", 6),
                "turn", turn(room));
    }

    /** The room's relay (ZGLTurnBean): a main room lists the rooms it relays to, a relaying room its own entry. */
    private Map<String, Object> turn(Room room) {
        Room main = room.relayOf != null ? room.relayOf : room;
        List<Map<String, Object>> rel = new ArrayList<>();
        for (Map<String, Object> each : main.relays) {
            if (room == main || room.num.equals(each.get("room_num"))) {
                rel.add(each);
            }
        }
        return obj("is_main", room == main ? 1 : 0, "turn_push_rel", rel,
                "turn_push_data", obj("room_num", main.num, "turn_push", main.relays.isEmpty() ? 0 : 1));
    }

    private String streamUrl(Room room, String ext) {
        return baseUrl() + "live/" + room.num + "." + ext;
    }

    private List<Map<String, Object>> visibleFiles(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : room.files) {
            if (Integer.valueOf(1).equals(f.get("is_open"))) {
                list.add(f);
            }
        }
        return list;
    }

    /** One page of a list: current_page, last_page, data; order "desc" shows the newest first. */
    private Map<String, Object> page(List<Map<String, Object>> all, int page, int size, String order) {
        List<Map<String, Object>> list = new ArrayList<>(all);
        if (!"asc".equals(order)) {
            Collections.reverse(list);
        }
        size = Math.max(1, size);
        int last = Math.max(1, (list.size() + size - 1) / size);
        int from = Math.min(list.size(), (Math.max(1, page) - 1) * size);
        return obj("current_page", page, "last_page", last, "per_page", size, "total", list.size(),
                "data", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
    }

    /** A student sees their own questions and the others' that have a public answer. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> visibleQuestions(Room room, Room.User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : room.questions) {
            boolean visible = me.uuid.equals(q.get("questioner_uuid"));
            for (Map<String, Object> a : (List<Map<String, Object>>) q.get("answer")) {
                visible |= Integer.valueOf(0).equals(a.get("private"));
            }
            if (visible) {
                list.add(q);
            }
        }
        return list;
    }

    /** POST api/v1/questions: {"name": [content parts]}. */
    private Reply ask(Room room, Room.User me, JsonElement body) {
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("name")) {
            return envelope(1001, "question required", null);
        }
        if (room.isAsk == 0) {
            return envelope(1002, "asking is closed", null);
        }
        Object content = gson.fromJson(body.getAsJsonObject().get("name"), Object.class);
        Map<String, Object> q = obj("id", String.valueOf(room.nextId()), "questioner", me.nickname,
                "questioner_uuid", me.uuid, "question", content, "question_time", Room.now(),
                "answer", new ArrayList<Map<String, Object>>());
        room.questions.add(q);
        publishChat(room, "chat/question_create", obj("question_id", q.get("id"), "questioner_uuid", me.uuid,
                "nickname", me.nickname, "time", q.get("question_time"), "content", content, "status", 0));
        return ok(null);
    }

    /** POST api/v1/appraise_add: once per user; a second one gets 10006. */
    private Reply appraise(Room room, Room.User me, Call c) {
        int satisfaction = c.qi("satisfaction", 0);
        if (satisfaction < 1 || satisfaction > 3) {
            return envelope(1001, "satisfaction must be 1..3", null);
        }
        synchronized (room.appraisals) {
            if (room.appraisals.containsKey(me.uuid)) {
                return envelope(10006, "already evaluated", null);
            }
            room.appraisals.put(me.uuid, obj("satisfaction", satisfaction, "appraise", c.q("appraise"),
                    "is_active", c.qi("is_active", 0), "satisfied_words", c.q("satisfied_words"), "time", Room.now()));
        }
        return ok(null);
    }

    /** POST api/v2/send_chat: {"path": ..., "data": chat}; stored, then sent to the room. */
    private Reply sendChat(Room room, Room.User me, JsonElement body) {
        if (body == null || !body.isJsonObject()) {
            return envelope(1001, "message required", null);
        }
        if (room.isBanned == 1 || me.speakingStatus == 1) {
            return envelope(1005, "chat is banned", null);
        }
        JsonObject msg = body.getAsJsonObject();
        String path = msg.has("path") ? msg.get("path").getAsString() : "chat/student_message_create";
        boolean lobby = path.endsWith("_lobby");
        JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
        int id = room.nextId();
        long time = System.currentTimeMillis() / 1000L;
        data.addProperty("id", String.valueOf(id));
        data.addProperty("uuid", me.uuid);
        data.addProperty("roomId", lobby ? room.num : "");
        if (!data.has("nickname")) {
            data.addProperty("nickname", me.nickname);
        }
        if (!data.has("time")) {
            data.addProperty("time", Room.now());
        }
        Object content = obj("path", path, "data", gson.fromJson(data, Object.class));
        room.chats.add(obj("id", id, "room_num", data.get("roomId").getAsString(), "username", me.nickname, "content", content,
                "send_time", data.get("time").getAsString(), "create_time", Room.now(),
                "type", lobby ? 2 : 1, "time", time));
        if (lobby) {
            broker.publish(room.lobbyTopic(), gson.toJson(obj("path", path, "data", gson.fromJson(data, Object.class))));
        } else {
            publishChat(room, path, gson.fromJson(data, Object.class));
        }
        return ok(null);
    }

    /** GET api/user/getChats?last_id&size&sort&type&code: chat sent to the room, paged by id. */
    private Reply chats(Room room, Call c) {
        if (c.q("code") != null && !c.q("code").isEmpty() && !room.code.equals(c.q("code")) && !room.num.equals(c.q("code"))) {
            return envelope(1000, "wrong room code", null);
        }
        int lastId = c.qi("last_id", 0);
        int size = c.qi("size", 20);
        int type = c.qi("type", 1);
        boolean asc = "asc".equals(c.q("sort"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> chat : room.chats) {
            int id = (Integer) chat.get("id");
            if (!Integer.valueOf(type).equals(chat.get("type"))) {
                continue;
            }
            if (lastId > 0 && (asc ? id <= lastId : id >= lastId)) {
                continue;
            }
            list.add(chat);
        }
        if (!asc) {
            Collections.reverse(list);
        }
        return ok(new ArrayList<>(list.subList(0, Math.min(size, list.size()))));
    }

    private List<Map<String, Object>> members(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room.User u : room.users()) {
            list.add(member(room, u));
        }
        return list;
    }

    /** A user in the room (logged in, not left) as the member beans read it, so online. */
    private Map<String, Object> member(Room room, Room.User u) {
        return obj("id", String.valueOf(u.id), "uuid", u.uuid, "nickname", u.nickname, "room_num", room.num,
                "role", u.role, "platform", "ZgLiveStudent", "created_at", u.createdAt, "enabled", u.enabled,
                "online", 1);
    }

    /** The members at one small-class stage (stu_role), w_id their seat among them (1, 2, ...). */
    private List<Map<String, Object>> members(Room room, int stuRole) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room.User u : room.users()) {
            if (u.stuRole == stuRole) {
                Map<String, Object> m = member(room, u);
                m.put("w_id", list.size() + 1);
                list.add(m);
            }
        }
        return list;
    }

    // ---- private messages

    private Reply postPm(Room room, Room.User me, JsonElement body) {
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("msg_to")) {
            return envelope(1001, "msg_to required", null);
        }
        JsonObject b = body.getAsJsonObject();
        String to = b.get("msg_to").getAsString();
        Room.User peer = room.user(to);
        String toName = peer != null ? peer.nickname : String.valueOf(room.teacher.get("nickname"));
        String toRole = peer != null ? peer.role : "teacher";
        Map<String, Object> pm = obj("id", String.valueOf(room.nextId()), "msg_from", me.uuid, "msg_from_name", me.nickname,
                "msg_from_role", me.role, "msg_to", to, "msg_to_name", toName, "msg_to_role", toRole,
                "room_num", room.num, "send_time", Room.now(), "content", gson.fromJson(b.get("content"), Object.class),
                "read", 0);
        room.pms.add(pm);
        publishChat(room, "session/student_message_create", pm);
        return ok(obj("msg_id", pm.get("id")));
    }

    private List<Map<String, Object>> pmHistory(Room room, Room.User me, String peer, String lastId) {
        int last = parseInt(lastId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pm : room.pms) {
            boolean between = me.uuid.equals(pm.get("msg_from")) && String.valueOf(peer).equals(pm.get("msg_to"))
                    || me.uuid.equals(pm.get("msg_to")) && String.valueOf(peer).equals(pm.get("msg_from"));
            if (between && (last <= 0 || parseInt((String) pm.get("id")) < last)) {
                list.add(pm);
            }
        }
        Collections.reverse(list);
        return new ArrayList<>(list.subList(0, Math.min(20, list.size())));
    }

    private List<Map<String, Object>> conversations(Room room, Room.User me) {
        Map<String, Map<String, Object>> byPeer = new LinkedHashMap<>();
        for (Map<String, Object> pm : room.pms) {
            boolean out = me.uuid.equals(pm.get("msg_from"));
            boolean in = me.uuid.equals(pm.get("msg_to"));
            if (!out && !in) {
                continue;
            }
            String peer = (String) (out ? pm.get("msg_to") : pm.get("msg_from"));
            Map<String, Object> conv = byPeer.get(peer);
            int unread = conv == null ? 0 : (Integer) conv.get("num");
            if (in && Integer.valueOf(0).equals(pm.get("read"))) {
                unread++;
            }
            byPeer.put(peer, obj("id", parseInt((String) pm.get("id")), "msg_to", peer,
                    "msg_to_name", out ? pm.get("msg_to_name") : pm.get("msg_from_name"),
                    "msg_to_role", out ? pm.get("msg_to_role") : pm.get("msg_from_role"),
                    "room_num", room.num, "send_time", pm.get("send_time"), "create_time", pm.get("send_time"),
                    "online", room.user(peer) != null ? 1 : 0, "num", unread));
        }
        return new ArrayList<>(byPeer.values());
    }

    private Reply readPm(Room room, Room.User me, String from, String lastId) {
        int last = parseInt(lastId);
        int n = 0;
        for (Map<String, Object> pm : room.pms) {
            if (me.uuid.equals(pm.get("msg_to")) && String.valueOf(from).equals(pm.get("msg_from"))
                    && parseInt((String) pm.get("id")) <= last) {
                pm.put("read", 1);
                n++;
            }
        }
        return ok(obj("read", n));
    }

    // ---- lottery API (DrawStudentRetrofitManager)

    private Reply lottery(Call c) {
        JsonObject b = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
        Room room = b.has("roomId") ? rooms.get(b.get("roomId").getAsString()) : null;
        if (room == null) {
            return envelope(404, "no such room", null);
        }
        String sso = b.has("ssoId") ? b.get("ssoId").getAsString() : "";
        Set<Integer> joined;
        Set<Integer> won;
        synchronized (room.lotteryJoins) {
            joined = new HashSet<>(room.lotteryJoins.containsKey(sso) ? room.lotteryJoins.get(sso) : Collections.<Integer>emptySet());
            won = new HashSet<>(room.lotteryWins.containsKey(sso) ? room.lotteryWins.get(sso) : Collections.<Integer>emptySet());
        }
        if (c.path.equals("api/draw/simple_list")) {
            int status = b.has("drawStatus") ? b.get("drawStatus").getAsInt() : 0;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> l : room.lotteries) {
                if (status == 0 || Integer.valueOf(status).equals(l.get("drawStatus"))) {
                    Map<String, Object> row = new LinkedHashMap<>(l);
                    row.put("joined", joined.contains((Integer) l.get("id")) ? 1 : 0);
                    list.add(row);
                }
            }
            return ok(obj("list", list));
        }
        if (c.path.equals("api/draw/history")) {
            return ok(obj("joinCnt", joined.size(), "needWriteAddressCnt", won.size()));
        }
        return envelope(404, "no endpoint", null);
    }

    // ---- sales (ZGLSaleUrl)

    private Reply sales(Call c) {
        String p = c.path;
        if (p.equals("api/live_goods/newList")) {
            JsonObject b = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
            Room room = b.has("roomId") ? rooms.get(b.get("roomId").getAsString()) : null;
            if (room == null) {
                return envelope(404, "no such room", null);
            }
            return ok(obj("liveGoodsList", goodsFor(room, b.has("ssoId") ? b.get("ssoId").getAsString() : ""),
                    "room", obj("roomId", room.num, "name", room.name)));
        }
        Room room = rooms.get(c.q(p.startsWith("api/coupon/") ? "roomId" : "room_id"));
        if (room == null) {
            return envelope(404, "no such room", null);
        }
        if (p.equals("api/live_goods/studentCouponList")) {
            List<Object> index = new ArrayList<>();
            Map<String, Integer> stock;
            synchronized (room.couponStock) {
                stock = new LinkedHashMap<>(room.couponStock);
            }
            for (Map<String, Object> coupon : room.coupons) {
                index.add(obj("coupon_id", coupon.get("id"), "room_id", room.num, "remind_status", 0));
            }
            return ok(obj("liveList", index, "couponList", room.coupons, "stock", stock));
        }
        if (p.equals("api/live_goods/studentReceiveCouponList")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> r : room.couponReceived) {
                if (String.valueOf(c.q("sso_id")).equals(r.get("ssoId"))) {
                    mine.add(r);
                }
            }
            return ok(obj("receiveList", mine));
        }
        if (p.equals("api/coupon/receive")) {
            String token = c.q("token");
            for (Map<String, Object> coupon : room.coupons) {
                if (coupon.get("token").equals(token)) {
                    synchronized (room.couponStock) {
                        int left = room.couponStock.get(coupon.get("id"));
                        if (left <= 0) {
                            return ok(obj("isSuccess", false));
                        }
                        room.couponStock.put((String) coupon.get("id"), left - 1);
                    }
                    room.couponReceived.add(obj("couponId", coupon.get("id"), "status", 2, "ssoId", c.q("ssoId"),
                            "userPhone", c.q("phone"), "couponMoney", coupon.get("couponMoney"), "createTime", Room.now()));
                    return ok(obj("isSuccess", true));
                }
            }
            return envelope(404, "no such coupon", null);
        }
        return envelope(404, "no endpoint", null);
    }

    /** The room's shelf as one student sees it: a coupon they claimed reads claimed (2), owned, taken. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> goodsFor(Room room, String ssoId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : room.goods) {
            Map<String, Object> entry = new LinkedHashMap<>(g);
            if (g.get("coupon") instanceof Map) {
                Map<String, Object> coupon = new LinkedHashMap<>((Map<String, Object>) g.get("coupon"));
                int taken = 0;
                for (Map<String, Object> r : room.couponReceived) {
                    if (ssoId.equals(r.get("ssoId"))
                            && String.valueOf(coupon.get("couponId")).equals(r.get("couponId"))) {
                        taken++;
                        coupon.put("receivedStatus", r.get("status"));
                    }
                }
                if (taken > 0) {
                    coupon.put("owned", 1);
                    coupon.put("takeCount", taken);
                }
                entry.put("coupon", coupon);
            }
            list.add(entry);
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
