/*
 * Stand-in backend, part 2: the state of one live room as the stand-in keeps it. The tests play
 * the teacher's side through the methods here (open the room, announce, share a file, answer a
 * question, ...); the SDK's requests read and change the same state, so every answer of the
 * stand-in is computed from what was set or sent.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Room {

    /** A user logged in to the room (POST api/v1/users). */
    public static final class User {
        public final int id;
        public final String uuid;
        public final String nickname;
        public final String token;
        public final String headLink;
        public final String createdAt;
        public final Map<String, String> form;
        public String role = "student";
        public int enabled = 1;
        public int speakingStatus;
        public int forbiddenWords;
        /** 1 listening, 2 waiting, 3 on stage (check_stu). */
        public int stuRole = 1;
        /** The user's gift coins; null: not limited. */
        public volatile Long coins;

        User(int id, String uuid, String nickname, String token, String headLink, Map<String, String> form) {
            this.id = id;
            this.uuid = uuid;
            this.nickname = nickname;
            this.token = token;
            this.headLink = headLink;
            this.form = form;
            this.createdAt = now();
        }
    }

    private final LiveBackend backend;
    private final AtomicInteger ids = new AtomicInteger();

    public final String num;
    public final String code;
    public final String name;
    /** 0: big class, 1: small class (room_type of the login answer). */
    public final int type;

    /** 0 not open, 1 open, 2 live, 3 over, 4 invalid (room_status). */
    public volatile int status;
    public volatile int teachingModel;
    public volatile String startTime = now();
    public volatile String endTime = at(System.currentTimeMillis() + 3_600_000L);
    public volatile int bannedTime;
    public volatile int isAsk = 1;
    public volatile int isBanned;
    public volatile int praised;
    public volatile String sensitiveVersion = "0";
    public volatile String callServerTopic = "rtc_server";
    public volatile boolean streaming;
    public volatile boolean handsEnabled;
    public volatile int roomMode = 1;
    /** Relay (lobby): the room whose lesson this room shows, or null; the rooms this room's lesson goes to. */
    public volatile Room relayOf;
    final List<Map<String, Object>> relays = new CopyOnWriteArrayList<>();
    /** Small class: snapshots on (live/pic_live), students' mic and camera allowed, pushers at most. */
    public volatile boolean picLive;
    public volatile boolean micEnabled = true;
    public volatile boolean cameraEnabled = true;
    public volatile int maxPush = 6;
    /** Small-class timer: type 1 counts up; status 1 on, 2 off, 3 none; started (epoch s); seconds. */
    volatile int timerType;
    volatile int timerStatus = 3;
    volatile long timerStart;
    volatile long timerSeconds;
    /** The recorded lesson (a ZGLPlaybackBean's fields), or null when there is none. */
    public volatile Map<String, Object> playback;
    public final Map<String, Object> teacher = new LinkedHashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();
    final Set<String> kicked = Collections.synchronizedSet(new HashSet<String>());
    final List<Map<String, Object>> chats = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> questions = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> announcements = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> files = new CopyOnWriteArrayList<>();
    final Map<Integer, List<Map<String, Object>>> suggestTypes = new HashMap<>();
    final List<Map<String, Object>> suggestions = new CopyOnWriteArrayList<>();
    final Map<String, Map<String, Object>> appraisals = new HashMap<>();
    final Set<String> appraisePopped = Collections.synchronizedSet(new HashSet<String>());
    final Set<String> appraiseGivenUp = Collections.synchronizedSet(new HashSet<String>());
    final List<Map<String, Object>> pms = new CopyOnWriteArrayList<>();
    final List<String> sensitiveWords = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> operations = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> gifts = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> giftSends = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> pays = new CopyOnWriteArrayList<>();
    /** The watch records posted for this room's playback (POST api/v1/watch_record, watch_record_off_line). */
    public final List<Map<String, Object>> watchRecords = new CopyOnWriteArrayList<>();
    /** The seconds watched that the last watch record reported (GET api/v1/last_time). */
    volatile String lastWatch;
    final List<Map<String, Object>> goods = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> coupons = new CopyOnWriteArrayList<>();
    final Map<String, Integer> couponStock = new HashMap<>();
    final List<Map<String, Object>> couponReceived = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> lotteries = new CopyOnWriteArrayList<>();
    final Map<String, Set<Integer>> lotteryJoins = new HashMap<>();
    final Map<String, Set<Integer>> lotteryWins = new HashMap<>();
    final Map<String, Map<String, Object>> equipment = new HashMap<>();
    final List<Map<String, Object>> boards = new CopyOnWriteArrayList<>();
    volatile int currentBoard = -1;
    volatile int signRound;
    final Set<String> signedIn = Collections.synchronizedSet(new HashSet<String>());
    volatile String topicId;
    final Set<String> topicAnswered = Collections.synchronizedSet(new HashSet<String>());

    Room(LiveBackend backend, String num, String code, String name, int type) {
        this.backend = backend;
        this.num = num;
        this.code = code;
        this.name = name;
        this.type = type;
    }

    static String now() {
        return at(System.currentTimeMillis());
    }

    /** A time as the backend writes times (yyyy-MM-dd HH:mm:ss). */
    public static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    static List<Map<String, Object>> text(String text) {
        List<Map<String, Object>> content = new ArrayList<>();
        content.add(obj("type", "text", "data", text));
        return content;
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    String chatTopic() {
        return "chat_" + num;
    }

    String sysTopic() {
        return "sys_" + num;
    }

    /** The lobby every room of a relay chats in: named after the room whose lesson is relayed. */
    String lobbyTopic() {
        return "chat_" + (relayOf != null ? relayOf.num : num) + "_lobby";
    }

    synchronized User login(String uuid, String nickname, String headLink, Map<String, String> form) {
        User old = users.get(uuid);
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        User user = new User(old != null ? old.id : nextId(), uuid, nickname, token, headLink, form);
        users.put(uuid, user);
        return user;
    }

    synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(String uuid) {
        return users.get(uuid);
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    synchronized void leave(String uuid) {
        users.remove(uuid);
    }

    // ---- the teacher's side (called by tests and the example) ----

    public Room status(int status) {
        this.status = status;
        backend.publishEvent(this, "live/room_status_update", obj("status", status));
        return this;
    }

    public Room teacher(String uuid, String nickname, String desc) {
        teacher.put("uuid", uuid);
        teacher.put("nickname", nickname);
        teacher.put("desc", desc);
        return this;
    }

    /** Relays this room's lesson to another room; both rooms then share this room's lobby. */
    public Room relayTo(Room sub) {
        sub.relayOf = this;
        relays.add(obj("id", nextId(), "main_room_num", num, "room_num", sub.num, "is_turn_push", 1,
                "is_lose", 0, "create_time", now(), "chat_status", 1));
        return this;
    }

    public Room bannedTime(int seconds) {
        this.bannedTime = seconds;
        backend.publishEvent(this, "chat/speak_interval_update", obj("banned_time", seconds));
        return this;
    }

    /** Puts a user out: their next login is refused and the room is told. */
    public Room kick(String uuid) {
        kicked.add(uuid);
        leave(uuid);
        backend.publishEvent(this, "chat/oust_update", obj("uuid", uuid));
        return this;
    }

    public Map<String, Object> announce(String nickname, String uuid, String text) {
        Map<String, Object> a = obj("id", String.valueOf(nextId()), "content", text(text),
                "create_time", now(), "uuid", uuid, "nickname", nickname);
        announcements.add(a);
        backend.publishChat(this, "chat/announcement_create", a);
        return a;
    }

    /** A chat line a user sends to the room, stored and sent as POST api/v2/send_chat does. */
    public Map<String, Object> chat(String nickname, String uuid, String text) {
        int id = nextId();
        Map<String, Object> data = obj("id", String.valueOf(id), "uuid", uuid, "roomId", "", "nickname", nickname,
                "time", now(), "user_type", "student", "content", text(text));
        Map<String, Object> row = obj("id", id, "room_num", "", "username", nickname,
                "content", obj("path", "chat/student_message_create", "data", data), "send_time", now(),
                "create_time", now(), "type", 1, "time", System.currentTimeMillis() / 1000L);
        chats.add(row);
        backend.publishChat(this, "chat/student_message_create", data);
        return row;
    }

    public Map<String, Object> shareFile(String name, String link, List<String> pages, boolean open) {
        Map<String, Object> f = obj("id", String.valueOf(nextId()), "name", name, "room_id", num,
                "link", link, "type", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "",
                "img", pages, "is_open", open ? 1 : 0, "time", now(), "private", 0,
                "files_size", String.valueOf(pages.size()), "nickname", teacher.get("nickname"));
        files.add(f);
        backend.publishEvent(this, "live/file_create", f);
        return f;
    }

    /** A feedback type; a write-in type (type 1) asks the user for text. */
    public Room suggestType(int platform, int id, String name, boolean writeIn) {
        synchronized (suggestTypes) {
            List<Map<String, Object>> list = suggestTypes.get(platform);
            if (list == null) {
                list = new ArrayList<>();
                suggestTypes.put(platform, list);
            }
            list.add(obj("id", id, "type", writeIn ? 1 : 0, "name", name));
        }
        return this;
    }

    /** Answers a question; a private answer is shown to its asker only. */
    public Map<String, Object> answer(String questionId, String teacherName, String text, boolean isPrivate) {
        for (Map<String, Object> q : questions) {
            if (questionId.equals(q.get("id"))) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> answers = (List<Map<String, Object>>) q.get("answer");
                Map<String, Object> a = obj("private", isPrivate ? 1 : 0, "answer_created", now(),
                        "teacher", teacherName, "answer", text(text));
                answers.add(a);
                backend.publishChat(this, "chat/answer_create", obj("question_id", questionId,
                        "questioner_uuid", q.get("questioner_uuid"), "status", isPrivate ? 1 : 0,
                        "nickname", teacherName, "time", now(), "content", text(text)));
                return a;
            }
        }
        return null;
    }

    /** Moves a small-class student: 1 listening, 2 waiting, 3 on stage. */
    public Room stage(String uuid, int stuRole) {
        User u = user(uuid);
        if (u != null) {
            u.stuRole = stuRole;
        }
        return this;
    }

    /** Starts (status 1), stops (2) or clears (3) the small-class timer: type 1 counts up, else down. */
    public Room timer(int type, int status, long seconds) {
        timerType = type;
        timerStatus = status;
        timerStart = System.currentTimeMillis() / 1000L;
        timerSeconds = seconds;
        backend.publishEvent(this, "live/small_timer", timer());
        return this;
    }

    Map<String, Object> timer() {
        return obj("type", timerType, "status", timerStatus, "start_time", timerStart, "time", timerSeconds);
    }

    /** Turns the small class's classroom snapshots on or off. */
    public Room picLive(boolean on) {
        picLive = on;
        backend.publishEvent(this, "live/pic_live", obj("pic_live", on ? 1 : 0));
        return this;
    }

    /** Records the lesson: its video and chat files are served by the backend (putFile). */
    public Room playback(String vodUrl, String chatDbUrl, String announceDbUrl) {
        playback = obj("room_name", name, "room_num", num, "room_type", type, "vod", vodUrl,
                "timeChat", chatDbUrl, "timeAnnounce", announceDbUrl, "teaching_model", teachingModel);
        return this;
    }

    /** Starts a sign-in round. */
    public Room startSignIn() {
        signRound++;
        signedIn.clear();
        backend.publishEvent(this, "live/sign_start", obj("round", signRound));
        return this;
    }

    public Room startTopic(String topicId) {
        this.topicId = topicId;
        topicAnswered.clear();
        backend.publishEvent(this, "live/topic_add", obj("topic", obj("topic_id", topicId)));
        return this;
    }

    public Room startAppraise() {
        backend.publishEvent(this, "live/appraise_start", obj("room_num", num));
        return this;
    }

    public Room sensitiveWords(String version, String... words) {
        sensitiveVersion = version;
        sensitiveWords.clear();
        Collections.addAll(sensitiveWords, words);
        return this;
    }

    public Map<String, Object> addGoods(Map<String, Object> goodsEntry) {
        Map<String, Object> g = new LinkedHashMap<>(goodsEntry);
        g.put("id", nextId());
        g.put("roomId", num);
        goods.add(g);
        backend.publishEvent(this, "on_product", g);
        return g;
    }

    public Map<String, Object> addCoupon(String name, int money, int stock) {
        String id = String.valueOf(nextId());
        Map<String, Object> c = obj("id", id, "name", name, "couponMoney", money, "status", 1,
                "token", Integer.toHexString((num + id).hashCode()));
        coupons.add(c);
        synchronized (couponStock) {
            couponStock.put(id, stock);
        }
        return c;
    }

    /** The student used the coupon they claimed: studentReceiveCouponList reads it used (status 3). */
    public Room useCoupon(String ssoId, String couponId) {
        for (Map<String, Object> r : couponReceived) {
            if (ssoId.equals(r.get("ssoId")) && couponId.equals(r.get("couponId"))) {
                r.put("status", 3);
            }
        }
        return this;
    }

    public Map<String, Object> addLottery(String rule, int joinMethod) {
        Map<String, Object> l = obj("id", nextId(), "rule", rule, "drawStatus", 300, "joinMethod", joinMethod,
                "drawStartTime", now(), "drawEndTime", now(), "drawType", 1, "runMethod", 1);
        lotteries.add(l);
        backend.publishEvent(this, "start_lottery", obj("dataInfo", l));
        return l;
    }

    public Room joinLottery(String ssoId, int lotteryId, boolean won) {
        synchronized (lotteryJoins) {
            add(lotteryJoins, ssoId, lotteryId);
            if (won) {
                add(lotteryWins, ssoId, lotteryId);
            }
        }
        return this;
    }

    private static void add(Map<String, Set<Integer>> map, String key, int value) {
        Set<Integer> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        set.add(value);
    }

    public Map<String, Object> addOperation(int type, String title, String content) {
        Map<String, Object> o = obj("roomNum", num, "id", nextId(), "type", type, "title", title,
                "content", content, "updateTime", now());
        operations.add(o);
        publishOperation("live/add/operation_info", o);
        return o;
    }

    public Map<String, Object> updateOperation(int id, int type, String title, String content) {
        for (Map<String, Object> o : operations) {
            if (Integer.valueOf(id).equals(o.get("id"))) {
                o.putAll(obj("type", type, "title", title, "content", content, "updateTime", now()));
                publishOperation("live/update/operation_info", o);
                return o;
            }
        }
        return null;
    }

    public Room deleteOperation(int id) {
        for (Map<String, Object> o : operations) {
            if (Integer.valueOf(id).equals(o.get("id"))) {
                operations.remove(o);
                publishOperation("live/delete/operation_info", o);
            }
        }
        return this;
    }

    /** Sent as the SDK's MQTT operation bean reads it (time, not updateTime). */
    private void publishOperation(String path, Map<String, Object> o) {
        backend.publishEvent(this, path, obj("id", o.get("id"), "roomNum", num, "type", o.get("type"),
                "title", o.get("title"), "content", o.get("content"), "time", o.get("updateTime")));
    }

    public Map<String, Object> addBoardPage(String fileUrl, String background) {
        Map<String, Object> page = obj("board_id", String.valueOf(nextId()), "file_url", fileUrl,
                "page_id", String.valueOf(nextId()), "page_pos", String.valueOf(boards.size()),
                "url_background", background, "live", obj("create_time", now(), "sequence", "0", "version", "1"));
        boards.add(page);
        currentBoard = boards.size() - 1;
        return page;
    }

    /** What the room's users sent or were told, for a test to look at. */
    public List<Map<String, Object>> questions() {
        return questions;
    }

    public List<Map<String, Object>> suggestions() {
        return suggestions;
    }

    public Map<String, Object> appraisal(String uuid) {
        synchronized (appraisals) {
            return appraisals.get(uuid);
        }
    }

    public List<Map<String, Object>> chats() {
        return chats;
    }
}
