// Stand-in for the app's HTTP backend (test scope, not app code): see the class comment below.
package backend;

import cn.com.lorderex.yibijishi.http.model.VersionData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the app's HTTP backend (not part of the app): an in-process JDK {@code HttpServer} on
 * 127.0.0.1 that answers every {@code /api/v1/...} endpoint the app calls with the app's reply
 * envelope {@code {"code","msg","data"}} (always HTTP 200), plus the captive-portal probe and the
 * agreement pages. State lives in memory: users by phone, 6-digit SMS codes, HMAC-SHA256 signed
 * tokens carrying uid, phone and role, pens per user, OCR quota per user, feedback and the
 * version info. OCR runs Debian's {@code tesseract} (chi_sim+eng) on the uploaded JPEG.
 * Point the app at it with {@code ApiClient.baseUrl = server.baseUrl()} (or {@code -Dapp.api.base}).
 */
public final class BackendServer {
    private static final String EXPIRED = "登录已过期，请重新登录";
    private static final long CODE_TTL_MS = 5 * 60_000L;
    private static final long TOKEN_TTL_S = 7 * 24 * 3600L;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    private HttpServer http;
    private ExecutorService pool;

    /** One user account. */
    private static final class User {
        final long uid; final String phone; final int role = 2;
        User(long uid, String phone) { this.uid = uid; this.phone = phone; }
    }

    /** A pending code with its expiry time. */
    private static final class Code {
        final String code; final long expires;
        Code(String code, long expires) { this.code = code; this.expires = expires; }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Code> unbindCodes = new HashMap<>();      // "MAC|uid" -> code
    private final Map<String, String> lastUnbind = new HashMap<>();     // MAC -> last code
    private final Map<String, Long> pens = new TreeMap<>();              // MAC -> owner uid
    private final Map<Long, Integer> quota = new HashMap<>();
    private final Map<Long, List<String>> issued = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private long nextUid = 1;
    private int initialQuota = 20;
    private VersionData version;

    public BackendServer() { random.nextBytes(secret); reset(); }

    // ---------------------------------------------------------------- lifecycle and accessors

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public synchronized BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool = Executors.newFixedThreadPool(4));
        http.start();
        version = defaultVersion();
        return this;
    }

    public synchronized void stop() { if (http != null) { http.stop(0); pool.shutdown(); http = null; } }

    /** {@code http://127.0.0.1:<port>}, to use as {@code ApiClient.baseUrl}. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** Clears every user, code, pen, quota, token revocation and feedback; restores the default version. */
    public synchronized void reset() {
        users.clear(); smsCodes.clear(); unbindCodes.clear(); lastUnbind.clear(); pens.clear();
        quota.clear(); issued.clear(); revoked.clear(); feedback.clear(); nextUid = 1; initialQuota = 20;
        version = defaultVersion();
    }

    /** Version 1.1.5 (10105), the installed one, so the app shows no update dialog. */
    private VersionData defaultVersion() {
        String url = http == null ? null : baseUrl() + "/download/app.apk";
        return new VersionData(1, "1.1.5", 10105, 10105, "当前已是最新版本", "", url, "Android");
    }

    public synchronized String lastSmsCode(String phone) { Code c = smsCodes.get(phone); return c == null ? null : c.code; }
    public synchronized String lastUnbindCode(String mac) { return lastUnbind.get(mac.toUpperCase()); }
    public synchronized void setVersion(VersionData v) { version = v; }
    public synchronized void setQuota(long uid, int n) { quota.put(uid, n); }
    public synchronized int quota(long uid) { return quota.getOrDefault(uid, 0); }
    /** Quota that new users start with (default 20). */
    public synchronized void setInitialQuota(int n) { initialQuota = n; }
    /** uid of the account with this phone, or -1. */
    public synchronized long uidOf(String phone) { User u = users.get(phone); return u == null ? -1 : u.uid; }
    /** Revokes every token issued so far to this user; the next call with one gets code 401. */
    public synchronized void expireTokens(long uid) { revoked.addAll(issued.getOrDefault(uid, List.of())); }
    public synchronized void bindPen(String mac, long uid) { pens.put(mac.toUpperCase(), uid); }
    /** MAC (upper case) -> owner uid. */
    public synchronized Map<String, Long> pens() { return new TreeMap<>(pens); }
    /** Stored feedback: {@code uid} (or null), {@code content}, {@code contact} (or null). */
    public synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(feedback); }

    /** Runs the stand-in alone on loopback until killed; prints its base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(new BackendServer().start().baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    /** A reply: envelope code, message and data. */
    private static final class Reply {
        final int code; final String msg; final Object data;
        Reply(int code, String msg, Object data) { this.code = code; this.msg = msg; this.data = data; }
    }

    private static Reply ok(Object data) { return new Reply(200, "success", data); }
    private static Reply err(int code, String msg) { return new Reply(code, msg, null); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/v1/")) {
                servePage(ex, method, path);
                return;
            }
            JsonObject body = new JsonObject();
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (raw.length > 0) {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            }
            String auth = ex.getRequestHeaders().getFirst("X-Token");
            Reply r = route(method + " " + path.substring("/api/v1".length()), body, auth);
            if (r == null) { send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8)); return; }
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", r.code); env.put("msg", r.msg); env.put("data", r.data);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply route(String key, JsonObject b, String auth) {
        switch (key) {
            case "POST /account/sms/send": return smsSend(b);
            case "POST /account/sms/login": return smsLogin(b);
            case "GET /version": synchronized (this) { return ok(version); }
            case "POST /feedback": return feedback(b, userOf(auth));
            default: break;
        }
        if (!key.matches("(GET|POST|DELETE) /(account/(refresh-token|deactivate)|pen/.*|quota|ocr/image)")) return null;
        User u = userOf(auth);
        if (u == null) return err(401, EXPIRED);
        switch (key) {
            case "GET /account/refresh-token": return refresh(u);
            case "DELETE /account/deactivate": return deactivate(u);
            case "POST /pen/bind": return bind(u, str(b, "mac"));
            case "POST /pen/force-unbind/send-code": return unbindSend(u, b);
            case "POST /pen/force-unbind/verify": return unbindVerify(u, str(b, "mac"), str(b, "code"));
            case "POST /pen/unbind": return unbind(u, str(b, "mac"));
            case "GET /pen/list": return penList(u);
            case "GET /quota": return quotaOf(u);
            case "POST /ocr/image": return ocr(u, str(b, "fileBase64"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    private synchronized Reply smsSend(JsonObject b) {
        String phone = str(b, "phone");
        if (!phone.matches("\\d{11}")) return err(400, "手机号格式不正确");
        if (!captchaOk(b)) return err(400, "人机验证参数缺失");
        String code = sixDigits();
        smsCodes.put(phone, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        return ok(null);
    }

    private synchronized Reply smsLogin(JsonObject b) {
        String phone = str(b, "phone");
        Code c = smsCodes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(str(b, "code"))) {
            return err(400, "验证码错误");
        }
        smsCodes.remove(phone);
        User u = users.get(phone);
        boolean newUser = u == null;
        if (newUser) {
            u = new User(nextUid++, phone);
            users.put(phone, u);
            quota.put(u.uid, initialQuota);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", issue(u)); d.put("uid", u.uid); d.put("newUser", newUser);
        return ok(d);
    }

    private synchronized Reply refresh(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", issue(u)); d.put("uid", u.uid); d.put("phone", u.phone); d.put("role", u.role);
        return ok(d);
    }

    private synchronized Reply deactivate(User u) {
        users.remove(u.phone);
        pens.values().removeIf(owner -> owner == u.uid);
        quota.remove(u.uid);
        expireTokens(u.uid);
        return ok(null);
    }

    // ---------------------------------------------------------------- pens

    private synchronized Reply bind(User u, String mac) {
        if (mac.isEmpty()) return err(400, "缺少笔的 MAC 地址");
        mac = mac.toUpperCase();
        Long owner = pens.get(mac);
        if (owner != null && owner != u.uid) return err(409, "该笔已被其他账号绑定");
        pens.put(mac, u.uid);
        return ok(null);
    }

    private synchronized Reply unbindSend(User u, JsonObject b) {
        String mac = str(b, "mac").toUpperCase();
        if (mac.isEmpty() || !captchaOk(b)) return err(400, "参数错误");
        Long owner = pens.get(mac);
        if (owner == null || owner == u.uid) return err(400, "该笔未被其他账号绑定");
        String code = sixDigits();
        unbindCodes.put(mac + "|" + u.uid, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        lastUnbind.put(mac, code);
        return ok(null);
    }

    private synchronized Reply unbindVerify(User u, String mac, String code) {
        mac = mac.toUpperCase();
        Code c = unbindCodes.get(mac + "|" + u.uid);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) return err(400, "验证码错误");
        unbindCodes.remove(mac + "|" + u.uid);
        pens.put(mac, u.uid);
        return ok(null);
    }

    private synchronized Reply unbind(User u, String mac) {
        mac = mac.toUpperCase();
        Long owner = pens.get(mac);
        if (owner == null || owner != u.uid) return err(404, "未绑定该笔");
        pens.remove(mac);
        return ok(null);
    }

    private synchronized Reply penList(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : pens.entrySet()) {
            if (e.getValue() != u.uid) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("mac", e.getKey()); p.put("uid", e.getValue());
            list.add(p);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- quota, OCR, feedback

    private synchronized Reply quotaOf(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", u.uid); d.put("ocr", quota(u.uid));
        return ok(d);
    }

    private Reply ocr(User u, String base64) {
        byte[] jpeg;
        try { jpeg = Base64.getDecoder().decode(base64); } catch (IllegalArgumentException e) { jpeg = new byte[0]; }
        if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) return err(400, "图片格式不正确");
        if (quota(u.uid) <= 0) return err(403, "OCR 次数已用完");
        String text;
        try {
            text = tesseract(jpeg);
        } catch (IOException | InterruptedException e) {
            return err(500, "识别失败: " + e.getMessage());
        }
        synchronized (this) { quota.put(u.uid, quota(u.uid) - 1); }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("markdown", text);
        return ok(d);
    }

    /** Runs {@code tesseract <jpeg> stdout -l chi_sim+eng} and returns its trimmed text. */
    private static String tesseract(byte[] jpeg) throws IOException, InterruptedException {
        File f = File.createTempFile("ocr", ".jpg");
        try {
            Files.write(f.toPath(), jpeg);
            Process p = new ProcessBuilder("tesseract", f.getPath(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IOException("tesseract failed");
            return new String(out, StandardCharsets.UTF_8).trim();
        } finally {
            f.delete();
        }
    }

    private synchronized Reply feedback(JsonObject b, User u) {
        String content = str(b, "content").trim();
        String contact = str(b, "contact").trim();
        if (content.isEmpty() || content.length() > 1000) return err(400, "反馈内容不能为空且不超过1000字");
        if (contact.length() > 100) return err(400, "联系方式不超过100字");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("uid", u == null ? null : u.uid);
        f.put("content", content);
        f.put("contact", contact.isEmpty() ? null : contact);
        feedback.add(f);
        return ok(null);
    }

    // ---------------------------------------------------------------- pages

    private void servePage(HttpExchange ex, String method, String path) throws IOException {
        String html;
        switch (path) {
            case "/": html = "<HTML><HEAD><TITLE>Success</TITLE></HEAD><BODY>Success</BODY></HTML>"; break;
            case "/static/html/privacy_policy.html": html = page("隐私政策", "本应用仅在提供服务所需的范围内收集和使用您的信息。"); break;
            case "/static/html/user_agreement.html": html = page("用户协议", "使用本应用即表示您同意遵守本协议。"); break;
            case "/download/app.apk":
                send(ex, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4});
                return;
            default:
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, "GET".equals(method) ? 200 : 405, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---------------------------------------------------------------- tokens and helpers

    private synchronized String issue(User u) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("uid", u.uid); claims.put("phone", u.phone); claims.put("role", u.role);
        claims.put("iat", now); claims.put("exp", now + TOKEN_TTL_S);
        claims.put("jti", Long.toHexString(random.nextLong()));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        String token = head + "." + body + "." + b64.encodeToString(hmac(head + "." + body));
        issued.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(token);
        return token;
    }

    /** The user of a valid {@code Bearer} token (signature, expiry, not revoked, user exists), else null. */
    private synchronized User userOf(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring("Bearer ".length()).trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3 || revoked.contains(token)) return null;
        try {
            byte[] sig = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(sig, hmac(parts[0] + "." + parts[1]))) return null;
            JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (c.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
            User u = users.get(c.get("phone").getAsString());
            return u != null && u.uid == c.get("uid").getAsLong() ? u : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String sixDigits() { return String.format("%06d", random.nextInt(1_000_000)); }

    private static boolean captchaOk(JsonObject b) {
        for (String k : new String[]{"lotNumber", "captchaOutput", "passToken", "genTime"}) {
            if (str(b, k).isEmpty()) return false;
        }
        return true;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
