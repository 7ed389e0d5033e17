package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in service's related course videos: a small catalogue kept as data in
 * stubs/server/courses (catalogue.json: each video with its cover, whether it is free, and the
 * questions it explains by UUID). The videos and covers are served under courses/; each fetch of
 * a video counts as one view.
 */
public class Courses {
    static final File DIR = new File("stubs/server/courses");

    final JsonArray catalogue;
    final Map<String, Long> hits = new ConcurrentHashMap<>();

    Courses(final StandInServer server) throws IOException {
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : catalogue) {
            JsonObject c = e.getAsJsonObject();
            hits.put(StandInServer.str(c, "Video"), c.get("HitCount").getAsLong());
        }
        server.api("Product/WrongBookN/GetRelatedVideo", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) {
                JsonPrimitive qid = new JsonPrimitive(StandInServer.str(body, "QID"));
                JsonArray list = new JsonArray();
                for (JsonElement e : catalogue) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.getAsJsonArray("Questions").contains(qid)) {
                        JsonObject v = new JsonObject();
                        v.addProperty("Title", StandInServer.str(c, "Title"));
                        v.addProperty("VideoDesc", StandInServer.str(c, "VideoDesc"));
                        v.addProperty("CoverUrl", server.url("courses/" + StandInServer.str(c, "Cover")));
                        v.addProperty("VideoUrl", server.url("courses/" + StandInServer.str(c, "Video")));
                        v.addProperty("HitCount", hits.get(StandInServer.str(c, "Video")));
                        v.addProperty("IsBuy", c.get("Free").getAsBoolean() ? 1 : 0);
                        list.add(v);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("VideoList", list);
                return data;
            }
        });
        server.handle("/courses/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = new File(ex.getRequestURI().getPath()).getName();
                File file = new File(DIR, name);
                if (name.equals("catalogue.json") || !file.isFile()) {
                    StandInServer.send(ex, 404, new byte[0]);
                    return;
                }
                hits.computeIfPresent(name, (video, n) -> n + 1);
                StandInServer.send(ex, 200, Files.readAllBytes(file.toPath()));
            }
        });
    }
}
