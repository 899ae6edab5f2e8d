// Stand-in for the app's HTTP backend and chat websocket server, which cannot be had here.
package com.bridenix.dragonapp.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory backend on a MockWebServer: the JSON API, uploaded and seeded images, and the chat websocket. */
public final class Backend {
    private static final List<String> NEED_TOKEN = Arrays.asList("myself.Myself/myInfo", "service.Apply/apply",
            "myself.Myself/myApply", "myself.Myself/cancelApply", "message.Message/companyList", "message.Message/companyMsgList");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(jpe?g|png|gif|webp|bmp)$");
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName()); // kept: JUL holds loggers weakly
    private static Backend shared;

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final MockWebServer server = new MockWebServer();
    private final Path imgDir, logFile = Paths.get(System.getProperty("backend.log", "target/backend.log"));
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), services = new LinkedHashMap<>(), texts = new HashMap<>();
    private final List<JsonObject> banners = new ArrayList<>(), articles = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Reset> resets = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final List<Apply> applies = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();

    private static final class Apply { int id, type, status; String mobile, createAt; }
    private static final class Msg { String from, to, content, filename; int type; long time; boolean read; }
    private static final class Reset { String code, time; boolean checked; }

    private Backend(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")).toAbsolutePath();
        imgDir = seed.getParent().resolve("img");
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(seed), UTF_8)).getAsJsonObject();
        s.getAsJsonArray("users").forEach(e -> users.put(str(e.getAsJsonObject(), "mobile"), e.getAsJsonObject()));
        s.getAsJsonArray("services").forEach(e -> services.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject()));
        s.getAsJsonArray("texts").forEach(e -> texts.put(str(e.getAsJsonObject(), "type"), e.getAsJsonObject()));
        s.getAsJsonArray("banners").forEach(e -> banners.add(e.getAsJsonObject()));
        s.getAsJsonArray("articles").forEach(e -> articles.add(e.getAsJsonObject()));
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) { return handle(r); }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        log("backend " + url() + " seed " + seed);
    }

    /** The one instance of this JVM, started on a free port on first call. */
    public static synchronized Backend shared() {
        if (shared == null) {
            try {
                shared = new Backend(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        synchronized (Backend.class) {
            shared = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        }
        Thread.sleep(Long.MAX_VALUE);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Closes every open websocket from the server side, as a restarting server would. */
    public synchronized void closeSockets() {
        sockets.values().forEach(ws -> ws.close(1000, "server closed"));
        sockets.clear();
        log("ws closed all");
    }

    /** Cuts every open connection with no closing handshake, as a failing server or network would. */
    @SuppressWarnings("unchecked")
    public void dropSockets() throws ReflectiveOperationException, IOException {
        // MockWebServer has no call to cut a websocket: the client sockets it keeps are closed
        Field open = MockWebServer.class.getDeclaredField("openClientSockets");
        open.setAccessible(true);
        for (Socket s : new ArrayList<>((Set<Socket>) open.get(server))) s.close();
    }

    private synchronized void log(String line) {
        System.out.println("[backend] " + line);
        try {
            if (logFile.getParent() != null) Files.createDirectories(logFile.getParent());
            Files.write(logFile, (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // the console copy is enough
        }
    }

    private MockResponse handle(RecordedRequest r) {
        HttpUrl u = r.getRequestUrl();
        if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Sock(String.valueOf(u.queryParameter("mobile"))));
        }
        String path = u.encodedPath();
        try {
            byte[] file = null;
            if (path.startsWith("/img/")) {
                Path f = imgDir.resolve(path.substring(5)).normalize();
                if (f.startsWith(imgDir) && Files.isRegularFile(f)) file = Files.readAllBytes(f);
            } else if (path.startsWith("/files/")) {
                synchronized (this) { file = files.get(path.substring(7)); }
            }
            if (file != null && r.getMethod().equals("GET")) {
                String type = URLConnection.guessContentTypeFromName(path);
                return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                        .setBody(new Buffer().write(file));
            }
            JsonObject res = path.startsWith("/api/") ? api(path.substring(5), params(r), r.getHeader("TOKEN")) : null;
            log(r.getMethod() + " " + r.getPath() + " -> " + (res == null ? "HTTP 404" : res.get("code") + " " + res.get("msg")));
            if (res == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(res));
        } catch (IOException | RuntimeException e) {
            log(r.getMethod() + " " + r.getPath() + " -> HTTP 500 " + e);
            return new MockResponse().setResponseCode(500);
        }
    }

    /** Query and form fields; a multipart file part gives its file name, and its bytes under the part name + "\0". */
    private static Map<String, String> params(RecordedRequest r) {
        Map<String, String> p = new HashMap<>();
        HttpUrl u = r.getRequestUrl();
        u.queryParameterNames().forEach(n -> p.put(n, u.queryParameter(n)));
        String ct = String.valueOf(r.getHeader("Content-Type"));
        String body = r.getBody().clone().readString(ISO_8859_1);
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        } else if (ct.startsWith("multipart/")) {
            String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.endsWith("\r\n")) continue;
                String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), data = part.substring(h + 4, part.length() - 2);
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                boolean isFile = file.find();
                if (isFile) p.put(name.group(1) + "\0", data);
                p.put(name.group(1), isFile ? file.group(1) : new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return p;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    private synchronized JsonObject api(String name, Map<String, String> p, String token) {
        String me = token == null ? null : tokens.get(token);
        if (NEED_TOKEN.contains(name) && me == null) return res(404, "请重新登录", null);
        String mobile = p.getOrDefault("mobile", "");
        JsonObject user = users.get(mobile);
        switch (name) {
            case "banner.Banner/bannerList": {
                List<JsonObject> out = new ArrayList<>();
                banners.forEach(b -> out.add(pick(b, "id", "title", "img", "create_at", "jump", "type", "article_id", "url")));
                return ok("成功", out);
            }
            case "article.Article/articleList": {
                String type = p.getOrDefault("type", ""), title = p.getOrDefault("title", "");
                int limit = num(p.get("limit"), 20), skip = (Math.max(1, num(p.get("page"), 1)) - 1) * limit;
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : articles) {
                    if ((type.isEmpty() || type.equals(str(a, "type"))) && str(a, "title").contains(title) && skip-- <= 0 && out.size() < limit) {
                        out.add(pick(a, "id", "title", "img", "create_at", "type"));
                    }
                }
                return ok("成功", out);
            }
            case "article.Article/detail": {
                JsonObject a = articles.stream().filter(x -> str(x, "id").equals(p.get("id"))).findFirst().orElse(null);
                if (a == null) return res(400, "文章不存在", null);
                List<JsonObject> same = new ArrayList<>();
                articles.stream().filter(x -> str(x, "type").equals(str(a, "type"))).forEach(same::add);
                int i = same.indexOf(a);
                return ok("成功", obj("detail", pick(a, "id", "title", "content", "source", "create_at", "type"),
                        "articlePrev", i > 0 ? pick(same.get(i - 1), "id", "title") : null,
                        "articleNext", i + 1 < same.size() ? pick(same.get(i + 1), "id", "title") : null));
            }
            case "service.Servicewords/ServiceWords": {
                JsonObject t = texts.get(p.get("type"));
                return t == null ? res(400, "服务不存在", null) : ok("成功", pick(t, "title", "content"));
            }
            case "login.Login/login": {
                if (user == null || !str(user, "password").equals(p.get("password"))) return res(400, "账号或密码错误", null);
                String t = UUID.randomUUID().toString();
                tokens.put(t, mobile);
                return ok("登录成功", obj("token", t, "tokenTime", System.currentTimeMillis() / 1000 + 7 * 86400));
            }
            case "myself.Pssword/sendCode": {
                if (user == null) return res(400, "该手机号未注册", null);
                Reset reset = new Reset();
                reset.code = String.format("%06d", random.nextInt(1000000));
                reset.time = p.getOrDefault("time", "");
                resets.put(mobile, reset);
                log("sendCode " + mobile + " " + reset.code);
                return res(200, "验证码已发送", null);
            }
            case "myself.Pssword/checkCode": {
                Reset reset = resets.get(mobile);
                if (reset == null || !reset.code.equals(p.get("code"))) return res(400, "验证码错误", null);
                reset.checked = true;
                return res(200, "验证成功", null);
            }
            case "myself.Pssword/editPassword": {
                Reset reset = resets.get(mobile);
                String pw = p.getOrDefault("password", "");
                if (reset == null || !reset.checked || !reset.time.equals(p.get("time"))) return res(400, "请先验证手机号", null);
                if (pw.isEmpty()) return res(400, "请输入密码", null);
                if (!pw.equals(p.get("password1"))) return res(400, "两次密码不一致", null);
                user.addProperty("password", pw);
                resets.remove(mobile);
                return res(200, "修改成功", null);
            }
            case "upload.Upload/upload": {
                String data = p.get("file\0"), file = p.get("file");
                if (data == null) return res(400, "请选择文件", null);
                String stored = (files.size() + 1) + file.replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1").toLowerCase();
                files.put(stored, data.getBytes(ISO_8859_1));
                return ok("上传成功", obj("name", file, "type", IMAGE.matcher(file).matches() ? 1 : 2, "url", url() + "/files/" + stored, "time", 0));
            }
            case "myself.Myself/myInfo":
                return ok("成功", pick(users.get(me), "avatar", "title"));
            case "service.Apply/apply": {
                if (!texts.containsKey(p.get("type"))) return res(400, "服务不存在", null);
                Apply a = new Apply();
                a.id = applies.size() + 1;
                a.type = num(p.get("type"), 0);
                a.mobile = me;
                a.createAt = fmt.format(new Date());
                applies.add(a);
                return res(200, "申请成功", null);
            }
            case "myself.Myself/myApply": {
                List<JsonObject> out = new ArrayList<>();
                for (int i = applies.size() - 1; i >= 0; i--) {
                    Apply a = applies.get(i);
                    if (a.mobile.equals(me) && a.type == num(p.get("type"), -1)) {
                        out.add(obj("id", a.id, "type", a.type, "status", a.status, "create_at", a.createAt));
                    }
                }
                return ok("成功", out);
            }
            case "myself.Myself/cancelApply": {
                Apply a = applies.stream().filter(x -> x.id == num(p.get("id"), -1) && x.mobile.equals(me)).findFirst().orElse(null);
                if (a == null) return res(400, "申请不存在", null);
                if (a.status != 0) return res(400, "该申请不能取消", null);
                a.status = 3;
                return res(200, "取消成功", null);
            }
            case "message.Message/companyList": {
                Map<String, List<Msg>> talks = new LinkedHashMap<>();
                msgs.forEach(m -> { if (me.equals(user(m))) talks.computeIfAbsent(service(m), k -> new ArrayList<>()).add(m); });
                List<JsonObject> out = new ArrayList<>();
                talks.forEach((code, list) -> {
                    Msg last = list.get(list.size() - 1);
                    JsonObject svc = services.get(code);
                    out.add(obj("to", code, "serviceName", str(svc, "name"), "serviceAvatar", abs(str(svc, "avatar")),
                            "lastMsg", last.type == 3 ? last.content : last.filename, "addtime", last.time,
                            "create_at", fmt.format(new Date(last.time * 1000)),
                            "msgCount", list.stream().filter(m -> m.from.equals(code) && !m.read).count()));
                });
                out.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
                return ok("成功", out);
            }
            case "message.Message/companyMsgList": {
                List<JsonObject> out = new ArrayList<>();
                for (Msg m : msgs) {
                    if (me.equals(user(m)) && service(m).equals(p.get("service"))) {
                        out.add(view(m));
                        if (m.from.equals(service(m))) m.read = true;
                    }
                }
                return ok("成功", out);
            }
            default:
                return null;
        }
    }

    /** The user side of a user-service message, or null for any other message. */
    private String user(Msg m) {
        return services.containsKey(m.to) ? (services.containsKey(m.from) ? null : m.from) : services.containsKey(m.from) ? m.to : null;
    }

    private String service(Msg m) {
        return services.containsKey(m.to) ? m.to : m.from;
    }

    /** A message as the history and the socket deliver it. */
    private JsonObject view(Msg m) {
        JsonObject svc = services.get(service(m)), u = users.get(user(m));
        return obj("flag", "msg", "from", m.from, "to", m.to, "content", m.content, "filename", m.filename, "type", m.type,
                "time", m.time, "service", m.from.equals(user(m)) ? 1 : 2, "serviceAvatar", abs(str(svc, "avatar")),
                "serviceTitle", str(svc, "name"), "companyAvatar", abs(str(u, "avatar")), "companyTitle", str(u, "title"));
    }

    private synchronized void onFrame(WebSocket ws, String mobile, String text) {
        JsonObject j;
        Msg m = new Msg();
        try {
            j = JsonParser.parseString(text).getAsJsonObject();
            if (!"msg".equals(str(j, "flag"))) return;
            m.from = str(j, "from");
            m.to = str(j, "to");
            m.content = str(j, "content");
            m.filename = str(j, "filename");
            m.type = num(str(j, "type"), 3);
            m.time = j.has("time") ? j.get("time").getAsLong() : System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            log("ws " + mobile + " bad frame " + text);
            return;
        }
        msgs.add(m);
        WebSocket peer = sockets.get(m.to);
        log("ws msg " + m.from + " -> " + m.to + (peer == null ? " (offline)" : "") + ": " + m.content);
        if (peer != null) peer.send(gson.toJson(user(m) == null ? j : view(m)));
        ws.send(gson.toJson(obj("flag", "receipt", "time", String.valueOf(m.time))));
    }

    private final class Sock extends WebSocketListener {
        private final String mobile;

        Sock(String mobile) { this.mobile = mobile; }

        @Override public void onOpen(WebSocket ws, Response response) {
            synchronized (Backend.this) { sockets.put(mobile, ws); }
            log("ws open " + mobile);
        }

        @Override public void onMessage(WebSocket ws, String text) { onFrame(ws, mobile, text); }

        @Override public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            gone(ws);
        }

        @Override public void onClosed(WebSocket ws, int code, String reason) { gone(ws); }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { gone(ws); }

        private void gone(WebSocket ws) {
            synchronized (Backend.this) {
                if (sockets.values().remove(ws)) log("ws gone " + mobile);
            }
        }
    }

    private JsonObject ok(String msg, Object data) {
        return res(200, msg, data);
    }

    private JsonObject res(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** The named fields of a seed object, its image paths made absolute. */
    private JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement v = from.get(k);
            o.add(k, (k.equals("img") || k.equals("avatar")) && v != null ? gson.toJsonTree(abs(v.getAsString())) : v);
        }
        return o;
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    private static String str(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
