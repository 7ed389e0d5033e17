package standin;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the service's app-update check: BasicServices/APP/App_UpgradeAPP under the API base
 * (a form post without access token: APPPlant, APPVersion, Mobile, AppType, PKG) answers with the
 * release held as data in stubs/server/update/release.json (version code, force flag, message)
 * when PKG is its package; the release's package file is served at the download URL it gives.
 */
public class Update {
    private final JsonObject release;

    Update(StandInServer server) throws IOException {
        File dir = new File("stubs/server/update");
        release = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "release.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String file = StandInServer.str(release, "file");
        release.addProperty("downloadurl", server.saveFile(file, Files.readAllBytes(new File(dir, file).toPath())));
        server.handle("/api/BasicServices/APP/App_UpgradeAPP", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                JsonObject data;
                synchronized (Update.this) {
                    if (!StandInServer.str(release, "pkg").equals(form.get("PKG"))) {
                        StandInServer.reply(ex, 1, "未知应用", JsonNull.INSTANCE);
                        return;
                    }
                    data = new JsonObject();
                    for (String key : new String[]{"versioncode", "isforce", "msg", "downloadurl"}) {
                        data.add(key, release.get(key));
                    }
                }
                StandInServer.reply(ex, 0, "", data);
            }
        });
    }

    /** Publishes the held release again under another version code and force flag. */
    public synchronized void publish(int versionCode, boolean force) {
        release.addProperty("versioncode", versionCode);
        release.addProperty("isforce", force ? 1 : 0);
    }
}
