package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the service's cipher key and cache endpoints (under vault/, no access token):
 * key_create gives a new key index; cach_set keeps a value (a record's bridge bean) under its uuid
 * for Expire seconds, cach_get gives it back until then.
 */
public class Vault {
    static final long KEY_LIFE = 365L * 24 * 3600 * 1000;

    static class Cached {
        final JsonElement value;
        final long until;

        Cached(JsonElement value, long until) {
            this.value = value;
            this.until = until;
        }
    }

    final Map<String, Cached> cache = new ConcurrentHashMap<>();

    Vault(StandInServer server) {
        endpoint(server, "key_create", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) {
                long now = System.currentTimeMillis();
                JsonObject key = new JsonObject();
                key.addProperty("Uuid", UUID.randomUUID().toString());
                key.addProperty("Remark", StandInServer.str(body, "Remark"));
                key.addProperty("Expired", now + KEY_LIFE);
                key.addProperty("CDate", now);
                return key;
            }
        });
        endpoint(server, "cach_set", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                String uuid = StandInServer.str(body, "Uuid");
                if (uuid.isEmpty() || !body.has("Value")) {
                    throw new StandInServer.Refusal(4001, "缺少Uuid或Value");
                }
                long expire = body.has("Expire") ? body.get("Expire").getAsLong() : 0;
                cache.put(uuid, new Cached(body.get("Value"), System.currentTimeMillis() + expire * 1000));
                return JsonNull.INSTANCE;
            }
        });
        endpoint(server, "cach_get", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                String uuid = StandInServer.str(body, "Uuid");
                Cached c = cache.get(uuid);
                if (c == null || c.until < System.currentTimeMillis()) {
                    cache.remove(uuid);
                    throw new StandInServer.Refusal(4004, "缓存不存在或已过期");
                }
                return c.value;
            }
        });
    }

    /** A JSON endpoint under vault/ that needs no token. */
    private static void endpoint(StandInServer server, String path, final StandInServer.Api api) {
        server.handle("/vault/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject body = JsonParser.parseString(
                        new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                try {
                    StandInServer.reply(ex, 0, "", api.call(null, body));
                } catch (StandInServer.Refusal r) {
                    StandInServer.reply(ex, r.code, r.getMessage(), JsonNull.INSTANCE);
                }
            }
        });
    }
}
