package com.veldefen.smart.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the vendor's device cloud (accounts, houses, the heat pumps it commands, messages,
 * plugins, app versions). That cloud is not rebuilt here: this is a small in-memory server on
 * MockWebServer answering the HttpPathConstant paths the app calls (POST JSON, answer
 * {code,msg,data}) and the push web socket /webSocket/{userId}. Everything it answers comes from
 * what the app (or a test, through the helpers below) gave it; codes it "sends" are printed.
 */
public class CloudStandIn {
    public static final int PORT = 8880;
    private static final byte[] LOGO_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** A failure answer: {code, msg}. */
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static final class Account {
        long userId;
        String account, password, nickname, phone, email, avatar = "";
        boolean deleted;
        int collectDeviceLog;

        JSONObject profile() {
            return obj("userId", userId, "account", account, "phone", phone, "email", email,
                    "nickname", nickname, "avatar", avatar);
        }
    }

    private static final class House {
        long id, ownerId;
        String name;
        final List<Long> members = new ArrayList<>();
        final JSONArray rooms = new JSONArray(); // [{id, name}]
    }

    /** One request: body, token and the host the client used. */
    private final class Call {
        final JSONObject body;
        final String token, host;

        Call(JSONObject body, String token, String host) { this.body = body; this.token = token; this.host = host; }

        Account user() {
            Long userId = token == null ? null : tokens.get(token);
            Account user = userId == null ? null : byId(userId);
            if (user == null || user.deleted) throw new Fail(401, "not signed in");
            return user;
        }

        String str(String key) {
            String value = body.getString(key);
            if (value == null || value.trim().isEmpty()) throw new Fail(400, key + " is missing");
            return value.trim();
        }

        long id(String key) {
            if (!body.containsKey(key)) throw new Fail(400, key + " is missing");
            return body.getLongValue(key);
        }

        /** Absolute URL on this server as the client reached it. */
        String url(String path) {
            if (!path.startsWith("/")) return path;
            return "https://" + (host != null ? host : "127.0.0.1:" + server.getPort()) + path;
        }
    }

    private interface Handler { Object handle(Call c); }

    private final MockWebServer server = new MockWebServer();
    private final Random random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private long nextId = 1000;

    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by key(account)
    private final Map<String, String> codes = new HashMap<>();           // key(account)#type -> code
    private final Map<String, String> lastCodes = new HashMap<>();       // key(account) -> last code sent
    private final Map<String, Long> tokens = new HashMap<>();            // token -> userId
    private final Map<Long, House> houses = new LinkedHashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>(); // deviceId -> device (roomId 0: unbound)
    private final Map<String, List<JSONObject>> messages = new HashMap<>(); // key(account) -> newest first
    private final Map<String, JSONObject> brands = new HashMap<>();
    private final List<JSONObject> languages = new ArrayList<>();
    private final Map<Integer, JSONObject> plugins = new LinkedHashMap<>();
    private final Map<Integer, byte[]> pluginZips = new HashMap<>();
    private final List<String> suggestions = new ArrayList<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private final Map<Long, List<WebSocket>> sockets = new HashMap<>();
    private JSONObject latestApp;
    private byte[] latestApk;

    public CloudStandIn() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) { return answer(request); }
        });
        routes();
        // Seed: one brand and the English text (the rest comes from the app or the tests).
        addBrand("VELD-001", "/brand/VELD-001.png", "Veldefen");
        addLanguage("en", "English", "1.0.0",
                obj("about", "About", "feedback", "Feedback", "setting", "Settings", "message", "Messages"));
    }

    // ---------- life cycle ----------

    /** Listens on 127.0.0.1:8880, the address the app's hosts file points its cloud name at. */
    public void start() throws IOException { start(PORT); }

    public void start(int port) throws IOException {
        server.useHttps(tls(), false);
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void shutdown() throws IOException {
        dropSockets();
        server.shutdown();
    }

    /**
     * TLS with the key in the JVM's trust store (runs and tests give it stubs/cloud/cloud.p12), so
     * the app's clients trust this server as they would the cloud.
     */
    private static SSLSocketFactory tls() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** e.g. https://127.0.0.1:8880/ */
    public String url() { return server.url("/").toString(); }

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("[cloud] listening on " + cloud.url());
        Thread.currentThread().join();
    }

    // ---------- helpers for tests and seed data ----------

    /** The last code sent to account (any kind), or null. */
    public synchronized String lastCode(String account) { return lastCodes.get(key(account)); }

    /** Registers an account directly; password is the plain text, stored hashed as the app sends it. */
    public synchronized long addAccount(String account, String plainPassword, String nickname,
                                        String homeName, String... roomNames) {
        JSONArray rooms = new JSONArray();
        for (String r : roomNames) rooms.add(r);
        return createAccount(account, appHash(account, plainPassword), nickname, homeName, rooms).userId;
    }

    /** {userId, account, password, nickname, phone, email, avatar, deleted, collectDeviceLog}, or null. */
    public synchronized JSONObject accountInfo(String account) {
        Account a = accounts.get(key(account));
        if (a == null) return null;
        JSONObject info = a.profile();
        info.putAll(obj("password", a.password, "deleted", a.deleted, "collectDeviceLog", a.collectDeviceLog));
        return info;
    }

    /** The account's houses as the app gets them. */
    public synchronized JSONArray houses(String account) {
        Account a = accounts.get(key(account));
        return a == null ? new JSONArray() : houseList(a);
    }

    /** Id of the account's room with that name, -1 if none. */
    public synchronized long roomId(String account, String roomName) {
        for (Object h : houses(account)) {
            for (Object r : ((JSONObject) h).getJSONArray("rooms")) {
                if (roomName.equals(((JSONObject) r).getString("name"))) return ((JSONObject) r).getLongValue("id");
            }
        }
        return -1;
    }

    /** Adds a device to a room (roomId 0: the unbound pool findDeviceByDeviceKey searches); returns its id. */
    public synchronized String addDevice(long roomId, String name, String productName, String productKey,
                                         boolean online, int appPluginId) {
        String deviceId = "dev" + (++nextId);
        JSONArray services = new JSONArray();
        services.add(obj("code", "onoff", "value", "0"));
        devices.put(deviceId, obj("deviceId", deviceId, "name", name, "productName", productName, "roomId", roomId,
                "productKey", productKey,
                "detail", obj("online", online ? 1 : 0, "appPluginId", appPluginId, "services", services)));
        return deviceId;
    }

    /** A copy of the device, or null. */
    public synchronized JSONObject getDevice(String deviceId) {
        return devices.containsKey(deviceId) ? copy(devices.get(deviceId)) : null;
    }

    public synchronized void addBrand(String code, String logo, String brand) {
        brands.put(code, obj("logo", logo, "brand", brand));
    }

    public synchronized void addLanguage(String key, String val, String version, JSONObject text) {
        languages.add(obj("key", key, "val", val, "andriodVersion", version, "text", text));
    }

    /** {versionIdentify, versionNo, versionContent, downUrl, isForce}; a missing downUrl points at the served apk. */
    public synchronized void setLatestApp(JSONObject app) { latestApp = app; }

    /** Served at GET /app/latest.apk. */
    public synchronized void setLatestApk(byte[] apk) { latestApk = apk; }

    /** The zip is served at GET /plugins/{psId}.zip. */
    public synchronized void addPlugin(int psId, String pkgName, int version, byte[] zip) {
        plugins.put(psId, obj("psId", psId, "pkgName", pkgName, "version", version));
        pluginZips.put(psId, zip);
    }

    /** A notice message for account; returns its id. */
    public synchronized long addMessage(String account, String title, String content) {
        return addMessage(account, "notice", title, content, 0, null).getLongValue("id");
    }

    public synchronized List<String> suggestions() { return new ArrayList<>(suggestions); }

    /** How many POSTs reached path. */
    public synchronized int requestCount(String path) {
        return requestCounts.getOrDefault(path.startsWith("/") ? path : "/" + path, 0);
    }

    /** Sends text to the user's open sockets; returns how many got it. */
    public synchronized int push(long userId, String text) {
        int sent = 0;
        for (WebSocket ws : sockets.getOrDefault(userId, new ArrayList<>())) sent += ws.send(text) ? 1 : 0;
        return sent;
    }

    public synchronized int socketCount(long userId) { return sockets.getOrDefault(userId, new ArrayList<>()).size(); }

    /** Closes every open socket (the app should reconnect). */
    public synchronized void dropSockets() {
        for (List<WebSocket> list : sockets.values()) list.forEach(ws -> ws.close(1001, "dropped by the cloud"));
        sockets.clear();
    }

    // ---------- HTTP ----------

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath().split("\\?")[0];
        if ("GET".equals(request.getMethod())) return get(path);
        synchronized (this) {
            requestCounts.merge(path, 1, Integer::sum);
            Handler handler = routes.get(path);
            JSONObject env;
            try {
                if (handler == null) throw new Fail(404, "unknown path " + path);
                String text = request.getBody().readUtf8();
                JSONObject body = text.isEmpty() ? null : JSON.parseObject(text);
                Object data = handler.handle(new Call(body == null ? new JSONObject() : body,
                        request.getHeader("Authorization"), request.getHeader("Host")));
                env = obj("code", 200, "msg", "ok", "data", data);
            } catch (Fail f) {
                env = obj("code", f.code, "msg", f.getMessage(), "data", null);
            } catch (RuntimeException e) {
                env = obj("code", 400, "msg", "bad request: " + e.getMessage(), "data", null);
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(JSON.toJSONString(env, SerializerFeature.WriteMapNullValue));
        }
    }

    /** Files and the push socket. */
    private MockResponse get(String path) {
        if (path.matches("/webSocket/\\d+")) {
            long userId = Long.parseLong(path.substring("/webSocket/".length()));
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    synchronized (CloudStandIn.this) {
                        sockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(ws);
                    }
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    forget(ws);
                    ws.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    forget(ws);
                }

                private void forget(WebSocket ws) {
                    synchronized (CloudStandIn.this) {
                        List<WebSocket> list = sockets.get(userId);
                        if (list != null) list.remove(ws);
                    }
                }
            });
        }
        byte[] file = null;
        String type = "application/octet-stream";
        synchronized (this) {
            if (path.matches("/plugins/\\d+\\.zip")) {
                file = pluginZips.get(Integer.parseInt(path.replaceAll("\\D", "")));
                type = "application/zip";
            } else if (path.equals("/app/latest.apk")) {
                file = latestApk;
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/brand/") && path.endsWith(".png")) {
                file = LOGO_PNG;
                type = "image/png";
            }
        }
        if (file == null) return new MockResponse().setResponseCode(404).setBody("not found");
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(file));
    }

    private void route(String path, Handler handler) { routes.put(path.startsWith("/") ? path : "/" + path, handler); }

    /** A route whose answer has no data. */
    private void act(String path, Consumer<Call> action) { route(path, c -> { action.accept(c); return null; }); }

    private void routes() {
        // Codes and sign-in.
        route(HttpPathConstant.getSmsCodeUrl, c -> {
            String account = c.str("account");
            int type = c.body.getIntValue("type");
            Account a = live(account);
            if ((type == 2 || type == 3) && a == null) throw new Fail(404, "account does not exist");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(key(account) + "#" + type, code);
            lastCodes.put(key(account), code);
            System.out.println("[cloud] code for " + account + " type " + type + ": " + code);
            return obj("registered", a != null);
        });
        act(HttpPathConstant.verifySMSCodeUrl,
                c -> checkCode(c.str("account"), c.body.getIntValue("type"), c.str("code"), false));
        act(HttpPathConstant.verifyRegisterCodeUrl, c -> {
            checkCode(c.str("account"), 0, c.str("code"), false);
            if (live(c.str("account")) != null) throw new Fail(400, "account already registered");
        });
        route(HttpPathConstant.loginBySmsOrPwdUrl, c -> {
            String account = c.str("account");
            Account a = live(account);
            if (c.body.getString("code") != null) {
                if (a == null) throw new Fail(404, "account not registered");
                checkCode(account, 0, c.str("code"), true);
            } else if (a == null || !a.password.equals(c.str("password"))) {
                throw new Fail(400, "wrong account or password");
            }
            JSONObject data = obj("accessToken", issueToken(a), "refreshToken", UUID.randomUUID().toString());
            data.put("profile", a.profile());
            return data;
        });
        route(HttpPathConstant.registerBySmsUrl, c -> {
            String account = c.str("account");
            if (live(account) != null) throw new Fail(400, "account already registered");
            String password = c.str("password"), nickname = c.str("nickname"), home = c.str("homeName");
            JSONArray rooms = c.body.getJSONArray("rooms");
            checkCode(account, 0, c.str("code"), true);
            return obj("userId", createAccount(account, password, nickname, home, rooms).userId);
        });
        // Profile: with a code it is the password reset (no session), else the signed-in user's edit.
        route(HttpPathConstant.updateUserProfileUrl, c -> {
            if (c.body.containsKey("code")) {
                Account a = live(c.str("account"));
                if (a == null) throw new Fail(404, "account does not exist");
                String password = c.str("password");
                checkCode(a.account, 2, c.str("code"), true);
                a.password = password;
                return null;
            }
            Account u = c.user();
            if (c.body.containsKey("nickname")) u.nickname = c.str("nickname");
            return u.profile();
        });
        route(HttpPathConstant.getUserProfileUrl, c -> c.user().profile());
        act(HttpPathConstant.logoutUrl, c -> tokens.remove(c.user() != null ? c.token : null));
        act(HttpPathConstant.deleteAccountBySmsUrl, c -> {
            Account u = c.user();
            if (!key(u.account).equals(key(c.str("account")))) throw new Fail(403, "not your account");
            checkCode(u.account, 3, c.str("code"), true);
            u.deleted = true;
            tokens.values().removeIf(id -> id == u.userId);
        });
        act(HttpPathConstant.verifyUserPwd, c -> {
            if (!c.user().password.equals(c.str("password"))) throw new Fail(400, "wrong password");
        });
        route(HttpPathConstant.changePhoneOrEmail, c -> {
            Account u = c.user();
            int type = c.body.getIntValue("type");
            String value = c.str("value");
            if (type != 1 && type != 2) throw new Fail(400, "type must be 1 or 2");
            Account other = live(value);
            if (other != null && other != u) throw new Fail(400, value + " is already in use");
            checkCode(value, 4, c.str("code"), true);
            String old = type == 1 ? u.phone : u.email;
            if (type == 1) u.phone = value; else u.email = value;
            if (old != null && key(old).equals(key(u.account))) { // the address was the account: move it
                accounts.remove(key(u.account));
                List<JSONObject> inbox = messages.remove(key(u.account));
                if (inbox != null) messages.put(key(value), inbox);
                u.account = value;
                accounts.put(key(value), u);
            }
            return u.profile();
        });
        route(HttpPathConstant.getUserSetting, c -> obj("collectDeviceLog", c.user().collectDeviceLog));
        act(HttpPathConstant.updateUserSetting,
                c -> c.user().collectDeviceLog = c.body.getIntValue("collectDeviceLog"));
        act(HttpPathConstant.submitSuggestionUrl, c -> suggestions.add(c.user() != null ? c.str("content") : null));
        route(HttpPathConstant.engLogin, c -> {
            String account = c.str("account"), password = c.str("password");
            Account a = live(account);
            // The engineering screen sends the plain password: accept it hashed the app's way too.
            if (a == null || !(a.password.equals(password) || a.password.equals(appHash(a.account, password)))) {
                throw new Fail(400, "wrong account or password");
            }
            return obj("token", issueToken(a), "account", a.account);
        });

        // Languages, brands, versions, plugins.
        route(HttpPathConstant.getSupportLang, c -> {
            JSONArray list = new JSONArray();
            for (JSONObject l : languages) list.add(obj("key", l.get("key"), "val", l.get("val"),
                    "andriodVersion", l.get("andriodVersion")));
            return list;
        });
        route(HttpPathConstant.getLangText, c -> {
            String k = c.str("key"), version = c.body.getString("version");
            for (JSONObject l : languages) {
                if (k.equals(l.getString("key")) && (version == null || version.isEmpty()
                        || version.equals(l.getString("andriodVersion")))) return l.get("text");
            }
            throw new Fail(404, "language does not exist");
        });
        route(HttpPathConstant.getBrandDetail, c -> {
            JSONObject b = brands.get(c.str("code"));
            if (b == null) throw new Fail(404, "brand does not exist");
            return obj("logo", c.url(b.getString("logo")), "brand", b.getString("brand"));
        });
        route(HttpPathConstant.getAppLatestVersionUrl, c -> {
            if (latestApp == null) return null;
            JSONObject app = copy(latestApp);
            if (app.getString("downUrl") == null && latestApk != null) app.put("downUrl", c.url("/app/latest.apk"));
            return app;
        });
        route(HttpPathConstant.getPluginLatestVersionUrl, c -> {
            JSONArray list = new JSONArray();
            for (JSONObject p : plugins.values()) {
                JSONObject item = copy(p);
                item.put("downUrl", c.url("/plugins/" + p.getIntValue("psId") + ".zip"));
                list.add(item);
            }
            return list;
        });

        // Houses.
        route(HttpPathConstant.getHouseListUrl, c -> houseList(c.user()));
        act(HttpPathConstant.updateHouseUrl, c -> house(c.user(), c.id("houseId")).name = c.str("name"));
        route(HttpPathConstant.houseMembersUrl, c -> {
            House h = house(c.user(), c.id("houseId"));
            JSONArray list = new JSONArray();
            for (long id : h.members) {
                Account m = byId(id);
                if (m == null || m.deleted) continue;
                list.add(obj("userId", m.userId, "nickname", m.nickname, "account", m.account,
                        "role", id == h.ownerId ? "owner" : "member"));
            }
            return list;
        });
        act(HttpPathConstant.shareHouseUrl, c -> {
            Account u = c.user();
            House h = house(u, c.id("houseId"));
            String email = c.str("email");
            if (key(email).equals(key(u.account))) throw new Fail(400, "you are already a member");
            String houseName = c.body.getString("houseName") != null ? c.body.getString("houseName") : h.name;
            JSONObject msg = addMessage(email, "share", "House invitation",
                    u.nickname + " invites you to join " + houseName, h.id, houseName);
            Account invitee = live(email);
            if (invitee != null) push(invitee.userId, msg.toJSONString());
        });

        // Devices.
        route(HttpPathConstant.deviceListUrl, c -> {
            long roomId = c.id("roomId");
            houseOfRoom(c.user(), roomId);
            JSONArray list = new JSONArray();
            for (JSONObject d : devices.values()) if (d.getLongValue("roomId") == roomId) list.add(copy(d));
            return list;
        });
        route(HttpPathConstant.controlDeviceUrl, c -> {
            JSONObject d = device(c.user(), c.str("deviceId"));
            int onOff = c.body.getIntValue("onOff");
            JSONObject detail = d.getJSONObject("detail");
            if (detail.getIntValue("online") != 1) throw new Fail(400, "device offline");
            for (Object s : detail.getJSONArray("services")) {
                JSONObject service = (JSONObject) s;
                if ("onoff".equals(service.getString("code"))) service.put("value", String.valueOf(onOff));
            }
            return obj("deviceId", d.getString("deviceId"), "onOff", onOff);
        });
        // A removed device goes back to the unbound pool.
        act(HttpPathConstant.deleteDeviceUrl, c -> device(c.user(), c.str("deviceId")).put("roomId", 0L));
        route(HttpPathConstant.findDeviceByDeviceKey, c -> {
            c.user();
            String productKey = c.str("productKey");
            for (JSONObject d : devices.values()) {
                if (d.getLongValue("roomId") == 0 && productKey.equals(d.getString("productKey"))) return copy(d);
            }
            throw new Fail(404, "device does not exist");
        });
        act(HttpPathConstant.updateDeviceRoomUrl, c -> {
            Account u = c.user();
            long roomId = c.id("roomId");
            houseOfRoom(u, roomId);
            JSONObject d = devices.get(c.str("deviceId"));
            if (d == null) throw new Fail(404, "device does not exist");
            if (d.getLongValue("roomId") != 0) device(u, d.getString("deviceId")); // bound: must be the user's
            d.put("roomId", roomId);
        });
        act(HttpPathConstant.updateDeviceSpaceUrl, c -> device(c.user(), c.str("deviceId")).put("space",
                obj("latitude", c.body.getDoubleValue("latitude"), "longitude", c.body.getDoubleValue("longitude"))));

        // Messages.
        route(HttpPathConstant.pushMessageListUrl, c -> {
            List<JSONObject> all = messagesOf(c.user());
            int page = Math.max(1, c.body.getIntValue("page"));
            int size = c.body.getIntValue("size") > 0 ? c.body.getIntValue("size") : 10;
            JSONArray records = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) records.add(copy(all.get(i)));
            return obj("records", records, "total", all.size());
        });
        route(HttpPathConstant.handleMessageUrl, c -> {
            Account u = c.user();
            JSONObject msg = message(u, c.id("id"));
            int status = c.body.getIntValue("status");
            JSONObject ext = JSON.parseObject(msg.getString("extAttr"));
            if ("share".equals(ext.getString("type"))) {
                if (ext.getIntValue("status") != 0) throw new Fail(400, "invitation already answered");
                if (status != 1 && status != 2) throw new Fail(400, "status must be 1 or 2");
                House h = houses.get(ext.getLongValue("houseId"));
                if (h == null) throw new Fail(404, "house does not exist");
                if (status == 1 && !h.members.contains(u.userId)) h.members.add(u.userId);
            }
            ext.put("status", status);
            msg.put("extAttr", ext.toJSONString());
            msg.put("status", status);
            return obj("id", msg.getLongValue("id"), "status", status);
        });
        act(HttpPathConstant.clearMessageUrl, c -> messagesOf(c.user()).clear());
        route(HttpPathConstant.getPublishMessageDetailUrl, c -> {
            JSONObject msg = message(c.user(), c.id("id"));
            JSONObject ext = JSON.parseObject(msg.getString("extAttr"));
            if (!"share".equals(ext.getString("type")) && msg.getIntValue("status") == 0) { // a notice is read
                msg.put("status", 1);
                ext.put("status", 1);
                msg.put("extAttr", ext.toJSONString());
            }
            return copy(msg);
        });
    }

    // ---------- state helpers ----------

    private static String key(String account) { return account == null ? "" : account.trim().toLowerCase(Locale.ROOT); }

    /** The registered (not deleted) account, or null. */
    private Account live(String account) {
        Account a = accounts.get(key(account));
        return a == null || a.deleted ? null : a;
    }

    private Account byId(long userId) {
        for (Account a : accounts.values()) if (a.userId == userId) return a;
        return null;
    }

    /** Only a code this cloud sent for (account, type) passes; consume: it cannot be used again. */
    private void checkCode(String account, int type, String code, boolean consume) {
        String k = key(account) + "#" + type;
        String sent = codes.get(k);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) {
            throw new Fail(400, "wrong verification code");
        }
        if (consume) codes.remove(k);
    }

    private String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.userId);
        return token;
    }

    private Account createAccount(String account, String password, String nickname, String homeName, JSONArray rooms) {
        Account a = new Account();
        a.userId = ++nextId;
        a.account = account.trim();
        a.password = password;
        a.nickname = nickname;
        if (a.account.contains("@")) a.email = a.account; else a.phone = a.account;
        accounts.put(key(account), a); // replaces a deleted account of the same address
        House h = new House();
        h.id = ++nextId;
        h.name = homeName;
        h.ownerId = a.userId;
        h.members.add(a.userId);
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            Object r = rooms.get(i);
            String name = r instanceof JSONObject ? ((JSONObject) r).getString("name") : String.valueOf(r);
            if (name != null && !name.trim().isEmpty()) h.rooms.add(obj("id", ++nextId, "name", name.trim()));
        }
        houses.put(h.id, h);
        return a;
    }

    private JSONArray houseList(Account u) {
        JSONArray list = new JSONArray();
        for (House h : houses.values()) {
            if (!h.members.contains(u.userId)) continue;
            list.add(obj("id", h.id, "name", h.name, "rooms", copy(h.rooms),
                    "role", h.ownerId == u.userId ? "owner" : "member"));
        }
        return list;
    }

    private House house(Account u, long houseId) {
        House h = houses.get(houseId);
        if (h == null || !h.members.contains(u.userId)) throw new Fail(404, "house does not exist");
        return h;
    }

    private House houseOfRoom(Account u, long roomId) {
        for (House h : houses.values()) {
            for (Object r : h.rooms) {
                if (((JSONObject) r).getLongValue("id") == roomId && h.members.contains(u.userId)) return h;
            }
        }
        throw new Fail(404, "room does not exist");
    }

    /** A device bound in one of the user's rooms. */
    private JSONObject device(Account u, String deviceId) {
        JSONObject d = devices.get(deviceId);
        if (d == null || d.getLongValue("roomId") == 0) throw new Fail(404, "device does not exist");
        try {
            houseOfRoom(u, d.getLongValue("roomId"));
        } catch (Fail f) {
            throw new Fail(404, "device does not exist");
        }
        return d;
    }

    private List<JSONObject> messagesOf(Account u) { return inbox(u.account); }

    private List<JSONObject> inbox(String account) {
        return messages.computeIfAbsent(key(account), k -> new ArrayList<>());
    }

    private JSONObject message(Account u, long id) {
        for (JSONObject m : messagesOf(u)) if (m.getLongValue("id") == id) return m;
        throw new Fail(404, "message does not exist");
    }

    /** Newest first; extAttr {type, id, houseId, houseName, status} as JSON text. */
    private JSONObject addMessage(String account, String type, String title, String content,
                                  long houseId, String houseName) {
        long id = ++nextId;
        JSONObject ext = obj("type", type, "id", id, "status", 0);
        if ("share".equals(type)) {
            ext.put("houseId", houseId);
            ext.put("houseName", houseName);
        }
        JSONObject msg = obj("id", id, "title", title, "content", content,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()),
                "status", 0, "extAttr", ext.toJSONString());
        inbox(account).add(0, msg);
        return msg;
    }

    /** The app's password hash (LoginEncryptUtils): lower-case hex SHA-256 of account + password. */
    private static String appHash(String account, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((account + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
        return json;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T json) {
        return (T) JSON.parse(JSON.toJSONString(json));
    }
}
