package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in service's sync tables: per account and table URI, rows (uuid, version, value) and a
 * table version that grows on each change.
 */
public class Sync {
    static class Table {
        long version;
        final Map<String, JsonObject> rows = new LinkedHashMap<>();

        JsonObject put(String uuid, JsonElement value) {
            JsonObject row = new JsonObject();
            row.addProperty("Uuid", uuid);
            row.addProperty("Version", ++version);
            row.add("Value", value);
            rows.put(uuid, row);
            return row;
        }
    }

    private final Map<String, Table> tables = new HashMap<>();

    Sync(StandInServer server) {
        server.api("Product/WrongBookN/GetVersion", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                synchronized (tables) {
                    JsonObject res = new JsonObject();
                    res.addProperty("Version", table(s, body).version);
                    return res;
                }
            }
        });
        server.api("Product/WrongBookN/GetSummary", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                synchronized (tables) {
                    JsonArray res = new JsonArray();
                    for (JsonObject row : table(s, body).rows.values()) {
                        res.add(summary(row));
                    }
                    return res;
                }
            }
        });
        server.api("Product/WrongBookN/SyncAdd", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                synchronized (tables) {
                    Table t = table(s, body);
                    JsonArray res = new JsonArray();
                    for (JsonElement e : JsonParser.parseString(StandInServer.str(body, "SummaryJsonStr")).getAsJsonArray()) {
                        res.add(summary(t.put(e.getAsJsonObject().get("Uuid").getAsString(), e.getAsJsonObject().get("Value"))));
                    }
                    return res;
                }
            }
        });
        server.api("Product/WrongBookN/SyncUpdate", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                synchronized (tables) {
                    JsonObject item = JsonParser.parseString(StandInServer.str(body, "ItemJsonStr")).getAsJsonObject();
                    JsonObject row = table(s, body).put(item.get("Uuid").getAsString(), item.get("Value"));
                    JsonObject res = new JsonObject();
                    res.add("Version", row.get("Version"));
                    return res;
                }
            }
        });
        server.api("Product/WrongBookN/SyncDelete", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                synchronized (tables) {
                    Table t = table(s, body);
                    for (JsonElement e : JsonParser.parseString(StandInServer.str(body, "SummaryJsonStr")).getAsJsonArray()) {
                        if (t.rows.remove(e.getAsString()) != null) {
                            t.version++;
                        }
                    }
                    JsonObject res = new JsonObject();
                    res.addProperty("Version", t.version);
                    return res;
                }
            }
        });
        server.api("Product/WrongBookN/GetCollection", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                synchronized (tables) {
                    Table t = table(s, body);
                    JsonArray res = new JsonArray();
                    for (JsonElement e : JsonParser.parseString(StandInServer.str(body, "SummaryJsonStr")).getAsJsonArray()) {
                        JsonObject row = t.rows.get(e.getAsString());
                        if (row != null) {
                            res.add(row);
                        }
                    }
                    return res;
                }
            }
        });
    }

    private static JsonObject summary(JsonObject row) {
        JsonObject item = new JsonObject();
        item.add("Uuid", row.get("Uuid"));
        item.add("Version", row.get("Version"));
        return item;
    }

    /** How many rows the account holds in a table (what a device would get on its next sync). */
    public int count(String wsid, String tableUri) {
        synchronized (tables) {
            Table t = tables.get(wsid + " " + tableUri);
            return t == null ? 0 : t.rows.size();
        }
    }

    /** A change made on another device of the account: the row as that device's SyncAdd would put it. */
    public void putRow(String wsid, String tableUri, String uuid, JsonObject value) {
        synchronized (tables) {
            table(wsid + " " + tableUri).put(uuid, value);
        }
    }

    private Table table(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
        return table(s.user() + " " + StandInServer.str(body, "TableUri"));
    }

    private Table table(String key) {
        Table t = tables.get(key);
        if (t == null) {
            t = new Table();
            tables.put(key, t);
        }
        return t;
    }
}
