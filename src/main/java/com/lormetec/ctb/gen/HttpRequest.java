/*
 * Sends requests to the service and hands the outcome back through a callback set before the call.
 * doRequest and doBinaryRequest pass the network work to mEngine.runAsync and deliver the result
 * through mEngine.post. call decides whether a token is needed. token reads or refreshes the token
 * under one static lock shared by every instance. send writes either a JSON body or, when a file
 * map is given, a multipart body built by multipart. Network and JSON failures inside send become
 * RspResult codes and failed downloads become an empty array, so callers check a code or a length
 * rather than catch exceptions.
 */
package com.lormetec.ctb.gen;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * A request to the service over HTTP: the request value's fields go as JSON (keys without the m
 * prefix), or as multipart form fields beside the files of its file map. Work runs on a launcher
 * thread; the callback comes on the main thread. API, sync and upload requests carry the access
 * token, fetched from the token URL when there is none.
 */
final class HttpRequest extends RequestWrapper {
    /**
     * With this type the path is the whole URL; any other type is appended to
     * engine.getUrl(urlType). Types 1, 3 and 4 carry a token, and token builds a type 2 request
     * for the fetch itself.
     */
    static final int URL_ABSOLUTE = 0;
    /**
     * Preference key for the token's expiry, stored as epoch milliseconds in decimal text; an
     * empty value forces a fetch.
     */
    private static final String PREF_TOKEN_EXPIRE = "access_token_expire";
    /**
     * Static, so concurrent requests from any instance check and refresh the token one at a time
     * instead of each fetching its own.
     */
    private static final Object TOKEN_LOCK = new Object();

    private final EngineImpl mEngine;
    private final int mUrlType;
    private final String mMethod;
    private final String mUrl;
    private final Object mReq;
    private final Map<String, String> mFiles;
    /**
     * Read only inside the runnable given to mEngine.post, so the value set by that moment is
     * used; null drops the result.
     */
    private ReqJsonCallback mJsonCallback;
    private ReqBinaryCallback mBinaryCallback;

    HttpRequest(EngineImpl engine, int urlType, String method, String path, Object req, Map<String, String> files) {
        mEngine = engine;
        mUrlType = urlType;
        mMethod = method;
        mUrl = urlType == URL_ABSOLUTE ? path : engine.getUrl(urlType) + path;
        mReq = req;
        mFiles = files;
    }

    /**
     * Builds an API request of type 1, so it carries a token, on the engine's shared instance;
     * with no file map the body is JSON.
     */
    static RequestWrapper api(Object req, String method, String path) {
        return new HttpRequest(EngineImpl.sInstance, 1, method, path, req, null);
    }

    @Override
    public String getRequestUrl() {
        return mUrl;
    }

    @Override
    public void setJsonCallback(ReqJsonCallback cb) {
        mJsonCallback = cb;
    }

    @Override
    public void setBinaryCallback(ReqBinaryCallback cb) {
        mBinaryCallback = cb;
    }

    @Override
    public boolean doRequest() {
        // The blocking call runs through runAsync and the result comes back through mEngine.post;
        // doRequest itself returns true at once.
        mEngine.runAsync("request", new Runnable() {
            @Override
            public void run() {
                final RspResult result = call();
                mEngine.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJsonCallback != null) {
                            mJsonCallback.onJsonResponse(result, HttpRequest.this);
                        }
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean doBinaryRequest(final String localFileName) {
        // The download goes straight to mUrl with no token and no request body, and the result is
        // the raw bytes.
        mEngine.runAsync("download", new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    HttpURLConnection conn = open(mUrl, mMethod, null);
                    // A non-200 status and an I/O error below both yield an empty array, so the
                    // callback sees length zero in either case.
                    data = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? readAll(conn.getInputStream()) : new byte[0];
                    // Writes to disk only when bytes came back and a non-empty file name was
                    // given; an existing file is overwritten, and finally closes the stream even
                    // if the write fails.
                    if (data.length > 0 && localFileName != null && !localFileName.isEmpty()) {
                        FileOutputStream out = new FileOutputStream(localFileName);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    data = new byte[0];
                }
                final byte[] result = data;
                mEngine.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBinaryCallback != null) {
                            mBinaryCallback.onBinaryResponse(result, HttpRequest.this);
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Sends the request, fetching the token first where one is needed, and once more when the
     * service says that the token is no longer valid.
     */
    RspResult call() {
        // Only URL types 1, 3 and 4 send a bearer token; the token URL itself (type 2) and
        // absolute URLs go without one.
        boolean withToken = mUrlType == 1 || mUrlType == 3 || mUrlType == 4;
        RspResult result = send(withToken ? token(false) : null);
        // Retries once with a forced refresh when the code says the token is invalid; a second
        // invalid reply is returned as it is.
        if (withToken && result.getCode() == CONSTNETWORK.HTTP_ERROR_TOKEN_INVALIDE) {
            result = send(token(true));
        }
        return result;
    }

    /**
     * Keeps the stored token unless renewal is forced, the token or expiry is missing, or the
     * expiry has passed. Otherwise it posts the client id and secret (debug or release set, per
     * Engine.isDebug) with the old token to the type 2 URL.
     */
    private String token(boolean renew) {
        synchronized (TOKEN_LOCK) {
            String token = mEngine.prefGet(EngineImpl.PREF_ACCESS_TOKEN);
            String expire = mEngine.prefGet(PREF_TOKEN_EXPIRE);
            // E.g. stored expiry 1000 and current time 1500 gives 1000 < 1500, so a new token is
            // fetched.
            if (renew || token.isEmpty() || expire.isEmpty() || Long.parseLong(expire) < System.currentTimeMillis()) {
                boolean debug = Engine.isDebug();
                // JSONObject.quote escapes each value and adds the quotes, so the hand-built body
                // stays valid JSON.
                RspResult rsp = new HttpRequest(mEngine, 2, "POST", "", null, null).send(null,
                        "{\"ClientId\":" + JSONObject.quote(debug ? CONSTCONFIGDEBUG.CLIENT_ID : CONSTCONFIGRELEASE.CLIENT_ID)
                        + ",\"ClientSecret\":" + JSONObject.quote(debug ? CONSTCONFIGDEBUG.CLIENT_SECRET : CONSTCONFIGRELEASE.CLIENT_SECRET)
                        + ",\"AccessToken\":" + JSONObject.quote(token) + "}");
                YqjToken yqjToken = JsonToBean.createYqjToken(rsp.getData());
                token = yqjToken.getAccessToken();
                // Only a success code stores the token and expiry; otherwise the value read from
                // the reply is returned without being saved.
                if (rsp.getCode() == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    mEngine.prefSet(EngineImpl.PREF_ACCESS_TOKEN, token);
                    // ExpiresIn is in seconds; e.g. 7200 at time T stores T + 7,200,000 ms.
                    mEngine.prefSet(PREF_TOKEN_EXPIRE, String.valueOf(System.currentTimeMillis() + yqjToken.getExpiresIn() * 1000));
                }
            }
            return token;
        }
    }

    private RspResult send(String token) {
        // A null request value sends an empty JSON object.
        return send(token, mReq == null ? "{}" : JsonToBean.toJson(mReq));
    }

    private RspResult send(String token, String json) {
        try {
            HttpURLConnection conn;
            // Without a file map the JSON goes as UTF-8 text; with one, the same JSON is parsed
            // back into fields for the multipart body.
            if (mFiles == null) {
                conn = open(mUrl, mMethod, token);
                conn.setRequestProperty("Content-Type", CONSTNETWORK.HTTP_MIME_JSON);
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            } else {
                conn = multipart(token, new JSONObject(json));
            }
            // A non-200 status becomes SERVER_FAIL, with the status in the message and empty data.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new RspResult("HTTP " + conn.getResponseCode(), CONSTNETWORK.HTTP_ERROR_SERVER_FAIL, "");
            }
            String body = new String(readAll(conn.getInputStream()), "UTF-8");
            try {
                // Expects Code (required int), Msg and Data. Missing or JSON null Data becomes an
                // empty string and any other Data its JSON text. A missing Code or unparseable
                // body gives WRONG_FORMATION with the raw body as data.
                JSONObject reply = new JSONObject(body);
                Object data = reply.opt("Data");
                return new RspResult(reply.optString("Msg"), reply.getInt("Code"),
                        data == null || data == JSONObject.NULL ? "" : data.toString());
            } catch (JSONException e) {
                return new RspResult("bad reply: " + e.getMessage(), CONSTNETWORK.HTTP_ERROR_WRONG_FORMATION, body);
            }
        } catch (IOException | JSONException e) {
            return new RspResult("network: " + e.getMessage(), CONSTNETWORK.HTTP_ERROR_SERVER_UNREACHABLE, "");
        }
    }

    private HttpURLConnection multipart(String token, JSONObject fields) throws IOException, JSONException {
        String boundary = "----" + mEngine.mPlatformUtil.createUuid();
        HttpURLConnection conn = open(mUrl, mMethod, token);
        conn.setRequestProperty("Content-Type", CONSTNETWORK.HTTP_MIME_FORM + "; boundary=" + boundary);
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = fields.get(key);
            // Nested objects are skipped; other values, arrays included, are written through
            // toString as plain form fields.
            if (!(value instanceof JSONObject)) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                        + value + "\r\n").getBytes("UTF-8"));
            }
        }
        // Each file map entry becomes a part named by its key, with the file's base name as
        // filename and its whole content read into memory.
        for (Map.Entry<String, String> file : mFiles.entrySet()) {
            File f = new File(file.getValue());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: " + CONSTNETWORK.HTTP_MIME_BINARY
                    + "\r\n\r\n").getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(f)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter, two dashes after the boundary, ends the body; send then reads the
        // response from the returned connection.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return conn;
    }

    /**
     * Allows 15 s to connect and 60 s per read; a null token sends no Authorization header.
     */
    private static HttpURLConnection open(String url, String method, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        return conn;
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes the input in finally, even when a read
     * fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
