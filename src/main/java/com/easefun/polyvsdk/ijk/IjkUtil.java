/*
 * Checks whether a downloaded video is complete in the download directory, builds playback Uris
 * for local files and for the loopback HLS server, and sends playback statistics and error
 * diagnostics as HTTP GET requests. The HLS check reads the saved playlist and maps each segment
 * path in it to an expected local file through getTSFileList. It then returns a numeric status.
 * The two error-statistics methods each start a new thread. Both ping the media host, and the HLS
 * one also fetches the playlist and its first absolute segment; most results are folded into one
 * message sent through sendHttpRequest. The stat methods sign their parameters with an MD5 digest
 * and send on the caller's thread.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.Video;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers. Several of them read shared settings from the PolyvSDKClient
 * singleton: download directory, port, service state, signing and user id. That client must be set
 * up before they are called.
 */
public class IjkUtil {
    /**
     * Log tag built from the class name and used by every Log call in this class.
     */
    private static final String TAG = IjkUtil.class.getSimpleName();

    /**
     * Base address for on-demand view statistics and for the test_event diagnostic reports sent by
     * both error-statistics methods.
     */
    private static final String PRTAS_HOST = "http://stats-report.example";
    /**
     * Base address used only by statLive.
     */
    private static final String RTAS_HOST = "http://stats-live.example";

    /**
     * Checks the normal-speed copy and returns the same status codes as the three-argument form.
     */
    public static int validateM3U8Video(String vid, int bitrate) {
        return validateM3U8Video(vid, bitrate, Video.HlsSpeedType.SPEED_1X);
    }

    /**
     * Returns 1 when the playlist, every segment it lists and, for an encrypted playlist, the key
     * file all exist. Returns 2 when there is no download directory or no playlist file, 3 for
     * empty playlist content, 4 when no segment paths are found, 5 at the first missing segment,
     * and 6 when the key file is missing. The checks run in that order and stop at the first
     * failure.
     */
    public static int validateM3U8Video(String vid, int bitrate, Video.HlsSpeedType hlsSpeedType) {
        // vid must contain an underscore, and the part before the last one becomes the file
        // prefix; "abc_7" gives pvid "abc". With no underscore, lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        int underscorePosition = vid.lastIndexOf("_");
        String pvid = vid.substring(0, underscorePosition);
        if (PolyvSDKClient.getInstance().getDownloadDir() != null) {
            StringBuilder m3u8Name = new StringBuilder();
            m3u8Name.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath())
                    .append(File.separator);
            // Only the 1.5x copy gets a speed prefix. Pvid "abc" with bitrate 2 gives
            // "<dir>/abc_2.m3u8" at 1x and "<dir>/<speed name>_abc_2.m3u8" at 1.5x. The key file
            // below is named the same way, with ".key".
            if (hlsSpeedType == Video.HlsSpeedType.SPEED_1_5X) {
                m3u8Name.append(hlsSpeedType.getName()).append("_");
            }
            m3u8Name.append(pvid)
                    .append("_")
                    .append(bitrate)
                    .append(".m3u8");
            File m3u8file = new File(m3u8Name.toString());
            if (m3u8file.exists()) {
                String m3u8Data = SDKUtil.getFile2String(m3u8file);
                // TextUtils.isEmpty is also true for null, so null or empty playlist content both
                // give 3.
                if (TextUtils.isEmpty(m3u8Data)) {
                    return 3;
                }
                // The speed type is passed on so the segment paths get the same prefix as the
                // playlist.
                List<String> tsPathList = getTSFileList(m3u8Data, hlsSpeedType);
                if (tsPathList.size() == 0) {
                    return 4;
                }
                // Returns on the first segment file that is absent, so 5 does not say how many are
                // missing.
                for (String tsPathString : tsPathList) {
                    File fts = new File(tsPathString);
                    if (!fts.exists()) {
                        return 5;
                    }
                }
                // A playlist that contains "EXT-X-KEY" anywhere is treated as encrypted and needs
                // the matching key file. Any other playlist skips this check.
                if (m3u8Data.indexOf("EXT-X-KEY") > -1) {
                    StringBuilder mKeyName = new StringBuilder();
                    mKeyName.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath())
                            .append(File.separator);
                    if (hlsSpeedType == Video.HlsSpeedType.SPEED_1_5X) {
                        mKeyName.append(hlsSpeedType.getName()).append("_");
                    }
                    mKeyName.append(pvid)
                            .append("_")
                            .append(bitrate)
                            .append(".key");
                    File mKey = new File(mKeyName.toString());
                    if (!mKey.exists()) {
                        return 6;
                    }
                }
                return 1;
            }
            // A missing playlist file and a missing download directory (below) both give 2, so
            // callers can't tell them apart.
            return 2;
        }
        return 2;
    }

    /**
     * Turns playlist text into the absolute local paths where its segments should be stored. It is
     * called only after validateM3U8Video has confirmed a download directory, because it calls
     * getDownloadDir() with no null check.
     */
    private static List<String> getTSFileList(String m3u8data, Video.HlsSpeedType hlsSpeedType) {
        // The pattern is greedy and '.' does not cross line ends. Each match therefore runs from
        // the first '/' on a line to the last "ts" on that same line; a line "/v/seg_0.ts" matches
        // whole.
        Pattern m3u8TsPathPattern = Pattern.compile("/.*ts");
        Matcher m3u8TsPathMatcher = m3u8TsPathPattern.matcher(m3u8data);
        List<String> multimedias = new ArrayList<String>();
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        String tsPath;
        String vid;
        StringBuilder fileNameBuilder = new StringBuilder();
        while (m3u8TsPathMatcher.find()) {
            tsPath = m3u8TsPathMatcher.group();
            // Each match goes to SDKUtil.getVpidFromTsUrl, and its result becomes the path part
            // placed right before the match.
            vid = SDKUtil.getVpidFromTsUrl(tsPath);
            // A single builder is reused for every match, and clearing it here keeps each path
            // from carrying text from the previous one.
            fileNameBuilder.delete(0, fileNameBuilder.length());
            fileNameBuilder.append(client.getDownloadDir().getAbsolutePath()).append(File.separator);
            if (hlsSpeedType == Video.HlsSpeedType.SPEED_1_5X) {
                fileNameBuilder.append(hlsSpeedType.getName()).append("_");
            }
            // The match already starts with '/', which supplies the separator. Download dir "/d",
            // value "abc" and match "/seg_0.ts" give "/d/abc/seg_0.ts" at 1x.
            fileNameBuilder.append(vid).append(tsPath);
            multimedias.add(fileNameBuilder.toString());
        }
        // No matches give an empty list, which the caller turns into status 4.
        return multimedias;
    }

    /**
     * Returns the downloaded MP4 for vid and bitrate, or null when there is no download directory
     * or no such file. The underscore rule for vid is the same as in validateM3U8Video, and there
     * is no speed prefix: "abc_7" with bitrate 1 looks for "<dir>/abc_1.mp4".
     */
    static File validateMP4Video(String vid, int bitrate) {
        int underscorePosition = vid.lastIndexOf("_");
        String pvid = vid.substring(0, underscorePosition);
        if (PolyvSDKClient.getInstance().getDownloadDir() != null) {
            StringBuilder mp4Name = new StringBuilder();
            mp4Name.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
                    .append(pvid).append("_").append(bitrate).append(".mp4");
            File mp4File = new File(mp4Name.toString());
            if (mp4File.exists()) {
                return mp4File;
            }
            return null;
        }
        return null;
    }

    static Uri getLocalM3U8Uri(String userId, String vid, int bitrate, Video.HlsSpeedType hlsSpeedType) {
        int underscorePosition = vid.lastIndexOf("_");
        String pvid = vid.substring(0, underscorePosition);
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = PolyvSDKClient.getInstance().getSignToString(ts, pvid);
        StringBuilder uriSBuilder = new StringBuilder();
        // File.separator is "/" on Android, so it works as the URL path separator here.
        uriSBuilder.append("http://127.0.0.1:").append(PolyvSDKClient.getInstance().getPort()).append(File.separator);
        // Only the two listed speeds add a path segment. Switching on a null hlsSpeedType throws
        // NullPointerException.
        switch (hlsSpeedType) {
            case SPEED_1X:
                uriSBuilder.append("hls");
                break;
            case SPEED_1_5X:
                uriSBuilder.append("hls_15x");
                break;
        }
        uriSBuilder.append(File.separator).append(pvid).append("_")
                .append(bitrate).append(".m3u8?ts=").append(ts)
                .append("&sign=").append(sign).append("&pid=").append(userId);
        return Uri.parse(uriSBuilder.toString());
    }

    /**
     * Wraps the file's absolute path as a Uri with no scheme, for example "/d/abc_1.mp4".
     */
    static Uri getLocalMP4Uri(File mp4File) {
        return Uri.parse(mp4File.getAbsolutePath());
    }

    /**
     * Returns at once after starting a thread that diagnoses an HLS playback error. path is the
     * playlist URL and mContext gives the files directory where the probe segment is stored.
     * Unless something throws, the thread ends by reporting a QOS error.
     */
    static void playerErrorM3U8Statistics(final String userId, final String vid, final String path,
                                          final Context mContext, final int framework_err, final int impl_err,
                                          final String dataSource) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URI wholePath;
                try {
                    // If path is not a valid URI, the diagnosis ends with one QOS error. That
                    // error carries the codes as "<dataSource> implErr[<impl>]
                    // frameworkErr[<framework>]" together with the bad path.
                    wholePath = new URI(path);
                } catch (URISyntaxException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    PolyvQOSAnalytics.error(userId, vid, "video_type_on_error_listener", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(), String.format("%s implErr[%d] frameworkErr[%d]", dataSource, impl_err, framework_err), String.format("statistics m3u8 path error:%s", path));
                    return;
                }
                // When the local service is not running, no probing is done and one QOS error is
                // sent with "service not start".
                if (!PolyvSDKClient.getInstance().isServiceStart()) {
                    PolyvQOSAnalytics.error(userId, vid, "video_type_on_error_listener", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(), String.format("%s implErr[%d] frameworkErr[%d]", dataSource, impl_err, framework_err), "service not start");
                    return;
                }
                String host = wholePath.getHost();
                Process p = null;
                try {
                    // Runs a single ping to the playlist host. If the process can't be started, p
                    // stays null and the message gets "[ping error]" instead of ping output.
                    p = Runtime.getRuntime().exec("ping -c 1 " + host);
                } catch (IOException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                }
                // Collects probe results in order, for example "[ping error msg=][PING
                // ...][req=/abc_2.m3u8...,res=200,time=120ms][req=/seg_0.ts,res=200,time=800ms]".
                StringBuilder sendServerMsg = new StringBuilder();
                if (p != null) {
                    InputStream errorInputStream = null;
                    ReadableByteChannel errorReadableByteChannel = null;
                    ByteArrayOutputStream errorByteArrayOutputStream = null;
                    WritableByteChannel errorWritableByteChannel = null;
                    try {
                        // Standard error is read to end of stream before standard output is read.
                        errorInputStream = p.getErrorStream();
                        errorReadableByteChannel = Channels.newChannel(errorInputStream);
                        errorByteArrayOutputStream = new ByteArrayOutputStream();
                        errorWritableByteChannel = Channels.newChannel(errorByteArrayOutputStream);
                        ByteBuffer buf = ByteBuffer.allocate(4096);
                        int len;
                        // Copies through a 4 KB buffer until read returns -1 at end of stream; len
                        // itself is not used.
                        while ((len = errorReadableByteChannel.read(buf)) != -1) {
                            buf.flip(); // make buffer ready for read
                            errorWritableByteChannel.write(buf);
                            buf.clear(); // make buffer ready for writing
                        }
                        buf.clear();
                        String msg = new String(errorByteArrayOutputStream.toByteArray(), "UTF-8");
                        // Caps the captured text at 130 characters, so a 200-character output
                        // keeps its first 130.
                        if (msg.length() > 130) {
                            msg = msg.substring(0, 130);
                        }
                        // This prefix is added even when standard error was empty, which gives
                        // "[ping error msg=]".
                        sendServerMsg.append("[ping error msg=").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        // Each channel and stream is closed separately and close errors are
                        // ignored, so one failed close does not skip the others.
                        if (errorWritableByteChannel != null) {
                            try {
                                errorWritableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (errorByteArrayOutputStream != null) {
                            try {
                                errorByteArrayOutputStream.close();
                            } catch (IOException e) {

                            }
                        }
                        if (errorReadableByteChannel != null) {
                            try {
                                errorReadableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (errorInputStream != null) {
                            try {
                                errorInputStream.close();
                            } catch (IOException e) {

                            }
                        }
                    }

                    InputStream outputInputStream = null;
                    ReadableByteChannel outputReadableByteChannel = null;
                    ByteArrayOutputStream outputByteArrayOutputStream = null;
                    WritableByteChannel outputWritableByteChannel = null;
                    try {
                        // Captures the ping's standard output with the same copy loop and
                        // 130-character cap, and adds it in plain brackets.
                        outputInputStream = p.getInputStream();
                        outputReadableByteChannel = Channels.newChannel(outputInputStream);
                        outputByteArrayOutputStream = new ByteArrayOutputStream();
                        outputWritableByteChannel = Channels.newChannel(outputByteArrayOutputStream);
                        ByteBuffer buf = ByteBuffer.allocate(4096);
                        int len;
                        while ((len = outputReadableByteChannel.read(buf)) != -1) {
                            buf.flip(); // make buffer ready for read
                            outputWritableByteChannel.write(buf);
                            buf.clear(); // make buffer ready for writing
                        }
                        buf.clear();
                        String msg = new String(outputByteArrayOutputStream.toByteArray(), "UTF-8");
                        if (msg.length() > 130) {
                            msg = msg.substring(0, 130);
                        }
                        sendServerMsg.append("[").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        if (outputWritableByteChannel != null) {
                            try {
                                outputWritableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (outputByteArrayOutputStream != null) {
                            try {
                                outputByteArrayOutputStream.close();
                            } catch (IOException e) {

                            }
                        }
                        if (outputReadableByteChannel != null) {
                            try {
                                outputReadableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (outputInputStream != null) {
                            try {
                                outputInputStream.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                } else {
                    sendServerMsg.append("[ping error]");
                }

                // test connect m3u8 web server
                sendServerMsg.append("[req=").append(path.substring(path.lastIndexOf("/"))).append(",");
                // Just before this, "[req=" plus the last '/' segment of path, query included, is
                // added to the message. The playlist is then fetched straight from path to test
                // the server that serves it.
                InputStream webServerInputStream = null;
                ReadableByteChannel webServerReadableByteChannel = null;
                ByteArrayOutputStream webServerByteArrayOutputStream = null;
                WritableByteChannel webServerWritableByteChannel = null;
                String m3u8Data = "";
                try {
                    // Timing starts before connecting, so the value covers connect, response and
                    // the full body read.
                    long startTime = System.currentTimeMillis();
                    URL url = new URL(path);
                    HttpURLConnection webServerConnection = (HttpURLConnection) url.openConnection();
                    // Connect timeout is 30 s and read timeout is 45 s.
                    webServerConnection.setConnectTimeout(30000);
                    webServerConnection.setReadTimeout(45000);
                    webServerConnection.setRequestMethod("GET");
                    webServerConnection.connect();
                    // The status code is recorded before the body is read. For 4xx and 5xx codes,
                    // HttpURLConnection.getInputStream throws, so the catch below runs and "time="
                    // is never added.
                    int responseCode = webServerConnection.getResponseCode();
                    sendServerMsg.append("res=").append(responseCode).append(",");
                    webServerInputStream = webServerConnection.getInputStream();
                    webServerReadableByteChannel = Channels.newChannel(webServerInputStream);
                    webServerByteArrayOutputStream = new ByteArrayOutputStream();
                    webServerWritableByteChannel = Channels.newChannel(webServerByteArrayOutputStream);
                    ByteBuffer buf = ByteBuffer.allocate(4096);
                    int len;
                    while ((len = webServerReadableByteChannel.read(buf)) != -1) {
                        buf.flip(); // make buffer ready for read
                        webServerWritableByteChannel.write(buf);
                        buf.clear(); // make buffer ready for writing
                    }
                    buf.clear();
                    long endTime = System.currentTimeMillis();
                    sendServerMsg.append("time=").append((endTime - startTime)).append("ms]");
                    m3u8Data = new String(webServerByteArrayOutputStream.toByteArray(), "UTF-8");
                } catch (final Exception e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    StringBuilder url = new StringBuilder();
                    url.append(PRTAS_HOST).append("/test_event")
                            .append("?pid=").append(userId)
                            .append("&desc=").append(Uri.encode(SDKUtil.getExceptionFullMessage(e)));
                    sendHttpRequest(url.toString());
                } finally {
                    if (webServerWritableByteChannel != null) {
                        try {
                            webServerWritableByteChannel.close();
                        } catch (IOException e) {

                        }
                    }
                    if (webServerByteArrayOutputStream != null) {
                        try {
                            webServerByteArrayOutputStream.close();
                        } catch (IOException e) {

                        }
                    }
                    if (webServerReadableByteChannel != null) {
                        try {
                            webServerReadableByteChannel.close();
                        } catch (IOException e) {

                        }
                    }
                    if (webServerInputStream != null) {
                        try {
                            webServerInputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }

                if (!TextUtils.isEmpty(m3u8Data)) {
                    Pattern reg = Pattern.compile("http://.*ts");
                    Matcher matcher = reg.matcher(m3u8Data);
                    String tsUrl = "";
                    if (matcher.find()) {
                        tsUrl = matcher.group();
                    }
                    if (TextUtils.isEmpty(tsUrl)) {
                        sendServerMsg.append("[not ts url]");
                    } else {
                        // name keeps its leading '/', and File(parent, child) still resolves it
                        // under filesDir, so "/seg_0.ts" becomes "<filesDir>/seg_0.ts".
                        String name = tsUrl.substring(tsUrl.lastIndexOf("/"), tsUrl.length());
                        File filesDir = mContext.getFilesDir();
                        File tsFile = new File(filesDir, name);
                        // Deletes a probe file left by an earlier run before downloading again.
                        if (tsFile.exists()) {
                            tsFile.delete();
                        }
                        sendServerMsg.append("[req=").append(tsUrl.substring(tsUrl.lastIndexOf("/"))).append(",");
                        InputStream tsInputStream = null;
                        ReadableByteChannel tsReadableByteChannel = null;
                        FileOutputStream tsFileOutputStream = null;
                        FileChannel tsFileChannel = null;
                        try {
                            long startTime = System.currentTimeMillis();
                            URL url = new URL(tsUrl);
                            HttpURLConnection webServerConnection = (HttpURLConnection) url.openConnection();
                            webServerConnection.setConnectTimeout(30000);
                            // The segment read timeout is 120 s, longer than the 45 s used for the
                            // playlist.
                            webServerConnection.setReadTimeout(120000);
                            webServerConnection.setRequestMethod("GET");
                            webServerConnection.connect();
                            int responseCode = webServerConnection.getResponseCode();
                            sendServerMsg.append("res=").append(responseCode).append(",");
                            tsInputStream = webServerConnection.getInputStream();
                            tsReadableByteChannel = Channels.newChannel(tsInputStream);
                            // The segment is written to disk rather than kept in memory, and the
                            // file stays in filesDir after the probe.
                            tsFileOutputStream = new FileOutputStream(tsFile);
                            tsFileChannel = tsFileOutputStream.getChannel();
                            ByteBuffer buf = ByteBuffer.allocate(4096);
                            int len;
                            while ((len = tsReadableByteChannel.read(buf)) != -1) {
                                buf.flip(); // make buffer ready for read
                                tsFileChannel.write(buf);
                                buf.clear(); // make buffer ready for writing
                            }
                            buf.clear();
                            long endTime = System.currentTimeMillis();
                            sendServerMsg.append("time=").append((endTime - startTime)).append("ms]");
                        } catch (final Exception e) {
                            Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                            StringBuilder url = new StringBuilder();
                            url.append(PRTAS_HOST).append("/test_event")
                                    .append("?pid=").append(userId)
                                    .append("&desc=").append(Uri.encode(SDKUtil.getExceptionFullMessage(e)));
                            sendHttpRequest(url.toString());
                        } finally {
                            if (tsFileChannel != null) {
                                try {
                                    tsFileChannel.close();
                                } catch (IOException e) {

                                }
                            }
                            if (tsFileOutputStream != null) {
                                try {
                                    tsFileOutputStream.close();
                                } catch (IOException e) {

                                }
                            }
                            if (tsReadableByteChannel != null) {
                                try {
                                    tsReadableByteChannel.close();
                                } catch (IOException e) {

                                }
                            }
                            if (tsInputStream != null) {
                                try {
                                    tsInputStream.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                    }
                } else {
                    sendServerMsg.append("[m3u8 is empty]");
                }
                // Fallback text used only if UTF-8 encoding throws. Java platforms are required to
                // support UTF-8.
                String desc = "url encoder error";
                try {
                    desc = URLEncoder.encode(sendServerMsg.toString(), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }
                StringBuilder url = new StringBuilder();
                url.append(PRTAS_HOST).append("/test_event")
                        .append("?pid=").append(userId)
                        .append("&desc=").append(desc);
                // The summary is sent on this same background thread, then logged, then reported
                // as a QOS error. Here impl_err, framework_err and dataSource are passed as three
                // separate strings, unlike the single combined string used by the early exits.
                sendHttpRequest(url.toString());
                Log.i(TAG, sendServerMsg.toString());
                PolyvQOSAnalytics.error(userId, vid, "video_type_on_error_listener", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(), String.valueOf(impl_err), String.valueOf(framework_err), dataSource);
            }
        });
        thread.start();
    }

    /**
     * Same diagnosis as the HLS method, but it has no service check and probes only with ping. Its
     * message therefore looks like "MP4[ping error msg=][PING ...]" or "MP4[ping error]".
     */
    static void playerErrorMP4Statistics(final String userId, final String vid, final String path,
                                         final Context mContext, final int framework_err, final int impl_err,
                                         final String dataSource) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URI wholePath;
                try {
                    // An invalid path ends the thread after one QOS error, as in the HLS method
                    // but with "statistics mp4 path error".
                    wholePath = new URI(path);
                } catch (URISyntaxException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    PolyvQOSAnalytics.error(userId, vid, "video_type_on_error_listener", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(), String.format("%s implErr[%d] frameworkErr[%d]", dataSource, impl_err, framework_err), String.format("statistics mp4 path error:%s", path));
                    return;
                }
                String host = wholePath.getHost();
                Process p = null;
                try {
                    // A single ping to the file's host; if it can't start, p stays null.
                    p = Runtime.getRuntime().exec("ping -c 1 " + host);
                } catch (IOException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                }
                StringBuilder sendServerMsg = new StringBuilder();
                // The leading "MP4" is what sets this report apart from the HLS one, which has no
                // prefix.
                sendServerMsg.append("MP4");
                if (p != null) {
                    InputStream errorInputStream = null;
                    ReadableByteChannel errorReadableByteChannel = null;
                    ByteArrayOutputStream errorByteArrayOutputStream = null;
                    WritableByteChannel errorWritableByteChannel = null;
                    try {
                        // Standard error is read to the end before standard output, with the same
                        // 4 KB copy loop and 130-character cap.
                        errorInputStream = p.getErrorStream();
                        errorReadableByteChannel = Channels.newChannel(errorInputStream);
                        errorByteArrayOutputStream = new ByteArrayOutputStream();
                        errorWritableByteChannel = Channels.newChannel(errorByteArrayOutputStream);
                        ByteBuffer buf = ByteBuffer.allocate(4096);
                        int len;
                        while ((len = errorReadableByteChannel.read(buf)) != -1) {
                            buf.flip(); // make buffer ready for read
                            errorWritableByteChannel.write(buf);
                            buf.clear(); // make buffer ready for writing
                        }
                        buf.clear();
                        String msg = new String(errorByteArrayOutputStream.toByteArray(), "UTF-8");
                        if (msg.length() > 130) {
                            msg = msg.substring(0, 130);
                        }
                        sendServerMsg.append("[ping error msg=").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        // Closes each resource separately and ignores close errors.
                        if (errorWritableByteChannel != null) {
                            try {
                                errorWritableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (errorByteArrayOutputStream != null) {
                            try {
                                errorByteArrayOutputStream.close();
                            } catch (IOException e) {

                            }
                        }
                        if (errorReadableByteChannel != null) {
                            try {
                                errorReadableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (errorInputStream != null) {
                            try {
                                errorInputStream.close();
                            } catch (IOException e) {

                            }
                        }
                    }

                    InputStream outputInputStream = null;
                    ReadableByteChannel outputReadableByteChannel = null;
                    ByteArrayOutputStream outputByteArrayOutputStream = null;
                    WritableByteChannel outputWritableByteChannel = null;
                    try {
                        // Ping standard output, captured the same way and added in plain brackets.
                        outputInputStream = p.getInputStream();
                        outputReadableByteChannel = Channels.newChannel(outputInputStream);
                        outputByteArrayOutputStream = new ByteArrayOutputStream();
                        outputWritableByteChannel = Channels.newChannel(outputByteArrayOutputStream);
                        ByteBuffer buf = ByteBuffer.allocate(4096);
                        int len;
                        while ((len = outputReadableByteChannel.read(buf)) != -1) {
                            buf.flip(); // make buffer ready for read
                            outputWritableByteChannel.write(buf);
                            buf.clear(); // make buffer ready for writing
                        }
                        buf.clear();
                        String msg = new String(outputByteArrayOutputStream.toByteArray(), "UTF-8");
                        if (msg.length() > 130) {
                            msg = msg.substring(0, 130);
                        }
                        sendServerMsg.append("[").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        if (outputWritableByteChannel != null) {
                            try {
                                outputWritableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (outputByteArrayOutputStream != null) {
                            try {
                                outputByteArrayOutputStream.close();
                            } catch (IOException e) {

                            }
                        }
                        if (outputReadableByteChannel != null) {
                            try {
                                outputReadableByteChannel.close();
                            } catch (IOException e) {

                            }
                        }
                        if (outputInputStream != null) {
                            try {
                                outputInputStream.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                } else {
                    sendServerMsg.append("[ping error]");
                }

                String desc = "url encoder error";
                try {
                    // URL-encodes the summary so it fits in the desc query parameter, and keeps
                    // the fallback text if encoding throws.
                    desc = URLEncoder.encode(sendServerMsg.toString(), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }
                StringBuilder url = new StringBuilder();
                url.append(PRTAS_HOST).append("/test_event")
                        .append("?pid=").append(userId)
                        .append("&desc=").append(desc);
                // Sends the summary on this background thread, then logs it and reports the QOS
                // error with the three values passed separately.
                sendHttpRequest(url.toString());
                Log.i(TAG, sendServerMsg.toString());
                PolyvQOSAnalytics.error(userId, vid, "video_type_on_error_listener", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(), String.valueOf(impl_err), String.valueOf(framework_err), dataSource);
            }
        });
        thread.start();
    }

    /**
     * Reports on-demand viewing to the /v1/view path of PRTAS_HOST. It sends on the calling thread
     * and blocks for up to the sendHttpRequest timeouts, so it belongs off the Android main
     * thread. pid comes from userId and uid from the client's own user id.
     */
    static void statDemand(String userId, String vid, long flow, int pd, int sd, int cts, int duration, String user_id) {
        StringBuilder sb = new StringBuilder();
        String ts = String.valueOf(System.currentTimeMillis());
        String param1 = "";
        String param2 = "";
        String param3 = "";
        String param4 = "";
        String param5 = "polyv-android-sdk1.0.32";
        // The signature is the MD5 of a fixed prefix followed by userId, vid, flow, pd and cts,
        // joined with no separators. "u1", "v1", 1024, 30, 60 append "u1v110243060". sd, ts and
        // duration are not part of the signature.
        sb.append("SIGN_SALT_PLACEHOLDER")
                .append(userId)
                .append(vid)
                .append(flow)
                .append(pd)
                .append(cts);
        String sign = SDKUtil.MD5(sb.toString());
        sb = new StringBuilder();
        // Values are appended as they are, with no URL encoding.
        sb.append(PRTAS_HOST).append("/v1/view")
                .append("?pid=").append(userId)
                .append("&uid=").append(PolyvSDKClient.getInstance().getUserId())
                .append("&vid=").append(vid)
                .append("&flow=").append(flow)
                .append("&pd=").append(pd)
                .append("&sd=").append(sd)
                .append("&ts=").append(ts)
                .append("&sign=").append(sign)
                .append("&session_id=");
        // session_id is user_id's bytes in the platform default charset, Base64-encoded with no
        // line breaks, so "ab" becomes "YWI=". A null or empty user_id leaves the parameter empty.
        if (!TextUtils.isEmpty(user_id)) {
            String session_id = Base64.encodeToString(user_id.getBytes(), Base64.NO_WRAP);
            sb.append(session_id);
        }
        // param1 to param4 are always empty and param5 is a fixed SDK label. cts and duration come
        // last and are not signed.
        sb.append("&param1=").append(param1)
                .append("&param2=").append(param2)
                .append("&param3=").append(param3)
                .append("&param4=").append(param4)
                .append("&param5=").append(param5)
                .append("&cts=").append(cts)
                .append("&duration=").append(duration);
        sendHttpRequest(sb.toString());
    }

    /**
     * Live counterpart of statDemand. It sends to RTAS_HOST, takes uid from the uniqueId argument,
     * sends channelId as cid and has no cts or duration. It also blocks the calling thread.
     */
    static void statLive(String userId, String uniqueId, String channelId, long flow, int pd, int sd, String user_id) {
        StringBuilder sb = new StringBuilder();
        String ts = String.valueOf(System.currentTimeMillis());
        String param1 = "";
        String param2 = "";
        String param3 = "";
        String param4 = "";
        String param5 = "polyv-android-sdk1.0.32";
        // Signs the fixed prefix followed by userId, channelId, flow and pd with no separators.
        // "u1", "c9", 512, 10 append "u1c951210".
        sb.append("SIGN_SALT_PLACEHOLDER")
                .append(userId)
                .append(channelId)
                .append(flow)
                .append(pd);
        String sign = SDKUtil.MD5(sb.toString());
        sb = new StringBuilder();
        sb.append(RTAS_HOST).append("/v1/view")
                .append("?pid=").append(userId)
                .append("&uid=").append(uniqueId)
                .append("&cid=").append(channelId)
                .append("&flow=").append(flow)
                .append("&pd=").append(pd)
                .append("&sd=").append(sd)
                .append("&ts=").append(ts)
                .append("&sign=").append(sign)
                .append("&session_id=");
        // Same session_id rule as statDemand: Base64 of user_id, or empty when user_id is null or
        // empty.
        if (!TextUtils.isEmpty(user_id)) {
            String session_id = Base64.encodeToString(user_id.getBytes(), Base64.NO_WRAP);
            sb.append(session_id);
        }
        sb.append("&param1=").append(param1)
                .append("&param2=").append(param2)
                .append("&param3=").append(param3)
                .append("&param4=").append(param4)
                .append("&param5=").append(param5);
        sendHttpRequest(sb.toString());
    }

    /**
     * Sends a GET request and reads only the status code; the body is never read. Every failure,
     * including a malformed URL, is only logged, so callers get no result back. Blocks for up to
     * 10 s to connect and 15 s to read.
     */
    private static void sendHttpRequest(String urlStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestMethod("GET");
            // Every statistics and diagnostic request carries this fixed User-Agent.
            conn.addRequestProperty("User-Agent", "polyv-android-sdk");
            conn.connect();
            // getResponseCode waits for the server's status line, and that code is used only in
            // the debug log.
            int code = conn.getResponseCode();
            Log.d(TAG, urlStr + " responseCode = " + code);
        } catch (MalformedURLException e) {
            Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
        } catch (IOException e) {
            Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
        } finally {
            // Releases the connection in every case, including after a caught exception.
            if (conn != null)
                conn.disconnect();
        }
    }
}
