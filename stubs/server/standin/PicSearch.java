package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the service's picture search: recognising a photo is beyond any served package, so
 * a small question bank (bank/problems.json, a picture each) stands for the service's. An upload
 * matches a problem when the 8x8 average hashes of the two pictures differ in at most MAX_BITS of
 * their 64 bits (the bank's pictures differ from each other in 24 or more); no match gives an
 * empty ProblemList.
 */
public class PicSearch {
    static final int MAX_BITS = 10;

    private final List<JsonObject> mProblems = new ArrayList<>();
    private final List<Long> mHashes = new ArrayList<>();

    PicSearch(final StandInServer server) throws IOException {
        JsonArray bank = JsonParser.parseReader(new InputStreamReader(bank("problems.json"), StandardCharsets.UTF_8))
                .getAsJsonArray();
        for (JsonElement e : bank) {
            JsonObject problem = e.getAsJsonObject();
            mHashes.add(averageHash(StandInServer.readAll(bank(problem.remove("Picture").getAsString()))));
            mProblems.add(problem);
        }
        server.api("Product/WrongBookN/QueryProblem", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                long start = System.currentTimeMillis();
                String url = StandInServer.str(body, "file1");
                Long hash;
                try {
                    byte[] picture = server.servedFile(url);
                    hash = picture == null ? null : averageHash(picture);
                } catch (IOException e) {
                    hash = null;
                }
                if (hash == null) {
                    throw new StandInServer.Refusal(3002, "没有收到图片");
                }
                JsonArray found = new JsonArray();
                for (int i = 0; i < mProblems.size(); i++) {
                    if (Long.bitCount(hash ^ mHashes.get(i)) <= MAX_BITS) {
                        found.add(mProblems.get(i).deepCopy());
                    }
                }
                JsonObject spend = new JsonObject();
                spend.addProperty("Total", System.currentTimeMillis() - start);
                JsonObject data = new JsonObject();
                data.addProperty("ImgUrl", url);
                data.add("ProblemList", found);
                data.add("SpendInfo", spend);
                return data;
            }
        });
    }

    private static InputStream bank(String name) {
        return PicSearch.class.getResourceAsStream("bank/" + name);
    }

    /**
     * The picture's mean grey level in each cell of an 8x8 grid; a bit is set where the cell is
     * lighter than the mean of the 64 cells. Null when the bytes are not a picture.
     */
    static Long averageHash(byte[] picture) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
        if (img == null) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        double[] cells = new double[64];
        int[] counts = new int[64];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int cell = y * 8 / h * 8 + x * 8 / w;
                cells[cell] += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                counts[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < 64; i++) {
            cells[i] /= Math.max(1, counts[i]);
            mean += cells[i] / 64;
        }
        long bits = 0;
        for (int i = 0; i < 64; i++) {
            if (cells[i] > mean) {
                bits |= 1L << i;
            }
        }
        return bits;
    }
}
