package standin;

import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.activity.ActivityConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's service, which can't be had: a small HTTP server (JDK httpserver) on a
 * free loopback port that does the service's work in memory and in a temp folder. Paths:
 * token (access tokens), api/ (JSON endpoints, token required, replies {"Code","Msg","Data"}),
 * upload (multipart files), files/ (serves uploaded and made files), vault/ (cipher keys and
 * cache, no token). Each module (Accounts, ...)
 * registers its endpoints.
 */
public class StandInServer {
    /** A JSON endpoint: body in, Data out; a Refusal gives a non-zero Code and its Msg. */
    public interface Api {
        JsonElement call(Session session, JsonObject body) throws Refusal;
    }

    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One access token; the account that logged in with it, if any. */
    public static class Session {
        public final String token;
        public volatile String wsid;
        volatile boolean expired;

        Session(String token) {
            this.token = token;
        }

        public String user() throws Refusal {
            if (wsid == null) {
                throw new Refusal(CONSTNETWORK.HTTP_ERROR_AUTH_FAILED, "请先登录");
            }
            return wsid;
        }
    }

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final Gson GSON = new Gson();

    final HttpServer http;
    final File dir;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Accounts accounts;
    public final Sync sync;
    public final Update update;

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        dir = Files.createTempDirectory("standin").toFile();
        http.createContext("/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!CLIENT_ID.equals(str(body, "ClientId")) || !CLIENT_SECRET.equals(str(body, "ClientSecret"))) {
                    reply(ex, 1000, "客户端认证失败", JsonNull.INSTANCE);
                    return;
                }
                Session session = new Session(UUID.randomUUID().toString());
                Session renewed = sessions.remove(str(body, "AccessToken"));
                if (renewed != null) {
                    session.wsid = renewed.wsid;
                }
                sessions.put(session.token, session);
                JsonObject data = new JsonObject();
                data.addProperty("AccessToken", session.token);
                data.addProperty("ExpiresIn", 7200);
                reply(ex, 0, "", data);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                File file = new File(dir, new File(ex.getRequestURI().getPath()).getName());
                send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            }
        });
        accounts = new Accounts(this);
        sync = new Sync(this);
        update = new Update(this);
        new Courses(this);
        new PicSearch(this);
        new Print(this);
        new Vault(this);
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** Points the app's engine at this server, through the engine's own URL settings. */
    public StandInServer pointEngine() {
        Engine.debugSetUrl(ActivityConfig.TYPE_API_URL, url("api/"));
        Engine.debugSetUrl(ActivityConfig.TYPE_TOKEN_URL, url("token"));
        Engine.debugSetUrl(ActivityConfig.TYPE_SYNC_URL, url("api/"));
        Engine.debugSetUrl(ActivityConfig.TYPE_FILE_UPLOAD_URL, url("api/upload"));
        Engine.debugSetUrl(5, url("vault/"));
        Engine.debugSetUrl(6, url("vault/"));
        return this;
    }

    /** Expires every access token; a renewal that names its old token keeps its account. */
    public void dropSessions() {
        for (Session session : sessions.values()) {
            session.expired = true;
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a JSON endpoint under api/ that needs a valid access token. */
    public void api(String path, final Api api) {
        http.createContext("/api/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Session session = auth == null ? null : sessions.get(auth.replace("Bearer ", ""));
                if (session == null || session.expired) {
                    reply(ex, CONSTNETWORK.HTTP_ERROR_TOKEN_INVALIDE, "ACCESS_TOKEN失效", JsonNull.INSTANCE);
                    return;
                }
                JsonObject body;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    body = saveMultipart(ex, type);
                } else {
                    body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                try {
                    reply(ex, 0, "", api.call(session, body));
                } catch (Refusal r) {
                    reply(ex, r.code, r.getMessage(), JsonNull.INSTANCE);
                }
            }
        });
    }

    public void handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Saves a file and gives the URL where it is served. */
    public String saveFile(String name, byte[] data) throws IOException {
        int dot = name.lastIndexOf('.');
        String stored = UUID.randomUUID() + (dot >= 0 ? name.substring(dot) : "");
        Files.write(new File(dir, stored).toPath(), data);
        return url("files/" + stored);
    }

    /** The bytes of a file served at one of this server's files/ URLs, or null. */
    public byte[] servedFile(String url) throws IOException {
        File file = new File(dir, new File(url).getName());
        return url.startsWith(url("files/")) && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * Parses a multipart body: form fields become string members, each file is saved and becomes a
     * member holding its served URL.
     */
    JsonObject saveMultipart(HttpExchange ex, String type) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        JsonObject res = new JsonObject();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = between(head, "name=\"", "\"");
            String fileName = between(head, "filename=\"", "\"");
            if (fileName == null) {
                res.addProperty(name, new String(content, StandardCharsets.UTF_8));
            } else {
                res.addProperty(name, saveFile(fileName, content));
            }
            pos = next;
        }
        return res;
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf(end, i + start.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        reply.put("Code", code);
        reply.put("Msg", msg);
        reply.put("Data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
