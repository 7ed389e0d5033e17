package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the service's question print: makes a PDF (Apache PDFBox) of the sent questions'
 * original pictures, one a page, and serves it at print?doc=..., which also needs a token
 * parameter that this server issued.
 */
public class Print {
    private final Map<String, byte[]> mDocs = new ConcurrentHashMap<>();

    Print(final StandInServer server) {
        server.api("Product/WrongBookN/QPrint", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                JsonArray list = body.getAsJsonArray("QuesList");
                if (list == null || list.size() == 0) {
                    throw new StandInServer.Refusal(4001, "没有要打印的题目");
                }
                try (PDDocument doc = new PDDocument()) {
                    for (JsonElement e : list) {
                        byte[] picture = server.servedFile(StandInServer.str(e.getAsJsonObject(), "OriginPic"));
                        if (picture == null) {
                            throw new StandInServer.Refusal(4002, "题目的图片不存在");
                        }
                        PDImageXObject img = PDImageXObject.createFromByteArray(doc, picture, "pic");
                        PDPage page = new PDPage(new PDRectangle(img.getWidth(), img.getHeight()));
                        doc.addPage(page);
                        try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                            content.drawImage(img, 0, 0);
                        }
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    doc.save(out);
                    String id = UUID.randomUUID().toString();
                    mDocs.put(id, out.toByteArray());
                    JsonObject data = new JsonObject();
                    data.addProperty("DocUrl", server.url("print?doc=" + id));
                    return data;
                } catch (IOException e) {
                    throw new StandInServer.Refusal(4003, "生成文档失败：" + e.getMessage());
                }
            }
        });
        server.handle("/print", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                byte[] doc = mDocs.get(String.valueOf(query.get("doc")));
                if (!server.sessions.containsKey(String.valueOf(query.get("token")))) {
                    StandInServer.send(ex, 403, new byte[0]);
                } else if (doc == null) {
                    StandInServer.send(ex, 404, new byte[0]);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/pdf");
                    StandInServer.send(ex, 200, doc);
                }
            }
        });
    }
}
