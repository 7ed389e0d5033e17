/*
 * Static helpers for a video SDK: hex hashing, reversible XOR scrambling of video files, HTTP and
 * file reads into strings, video-metadata lookup with a local database cache, time formatting and
 * stack-trace capture. Every getUrl2String overload fills in defaults and delegates to the
 * six-argument version. getVideoJSONString retries that call against two endpoints, and
 * loadVideoJSON2Video checks the database before fetching. encodeVideo writes the encode_head
 * marker in front of the file and XORs the 1024 bytes after it. decodeVideo checks for that
 * marker, reverses the XOR and strips the marker. getVideoDisplayTime relies on the shared static
 * mFormatBuilder and mFormatter.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.database.video.VideoDatabaseService;
import com.easefun.polyvsdk.vo.PolyvVideoJSONVO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
	/**
	 * Log tag used by the network, file and exception helpers below.
	 */
	private static final String TAG = SDKUtil.class.getSimpleName();
	
	public static final String UTF8 = "UTF-8";
	
	/**
	 * Marker bytes that encodeVideo writes at offset 0 and that decodeVideo and encodeVideo
	 * compare against to tell scrambled files from plain ones.
	 */
	public static final String encode_head = "polyv";
	
	/**
	 * Default read timeout in milliseconds (45 s), used when getUrl2String is called without an
	 * explicit read timeout.
	 */
	public static final int READ_TIMEOUT = 45 * 1000;
	
	/**
	 * Default connect timeout in milliseconds (30 s) for the shorter getUrl2String overloads.
	 */
	public static final int CONNECT_TIMEOUT = 30 * 1000;

	public static String MD5(String text) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			// getBytes() with no argument uses the platform default charset, unlike sha1, which
			// encodes as UTF-8.
			byte[] array = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; i++) {
				// OR-ing 0x100 forces a three-digit hex string, and substring(1,3) keeps the last
				// two digits, so each byte becomes zero-padded lowercase hex: 0x0A becomes 0x10A,
				// then "10a", then "0a".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
		}
		// Reached only when the MD5 algorithm is unavailable; callers get an empty string rather
		// than an exception.
		return "";
	}

	public static JSONObject loadUserJson(String userid) {
		// getUrl2String returns "" on any network failure. Parsing "" throws, so a failed fetch
		// and a malformed body both end with a null return.
		String applog = getUrl2String("http://v.polyv.net/userjson/"
				+ userid + ".js");
		JSONObject appjson = null;
		try {
			appjson = new JSONObject(applog);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appjson;
	}

	
	/**
	 * Returns the text after the last '/' up to and including the first character after the next
	 * '_'. For "x/abc_1.ts", lastidx=1 and idx=5, so the result is substring(2,7) = "abc_1". The
	 * URL needs an underscore after its last slash.
	 */
	public static String getVpidFromTsUrl(String tsurl) {
		int lastidx = tsurl.lastIndexOf("/");
		int idx = tsurl.indexOf("_", lastidx );
		String vpid = tsurl.substring(lastidx + 1, idx + 2);
		return vpid;
	}

	public static File getDownloadFileByVid(String vid) {
		// Download location for a video id: <download dir>/<vid>.mp4.
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), vid + ".mp4");
		return file;
	}
	
	/**
	 * XORs the first 1024 bytes of the file in place with the low 8 bits of key, without adding a
	 * header. Running it twice with the same key restores the original bytes.
	 */
	public static void saveVideo(String filePath,char key){
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(filePath, "rw");

			// Files shorter than one block are left untouched.
			if ((raf.length()) < 1024)
			{
				return;
			}

			byte buffer[] = new byte[1024];
			raf.read(buffer, 0, buffer.length);
			//解密
			for (int i = 0; i < buffer.length; i++)
			{
				// The compound assignment narrows to byte, so only the low 8 bits of the char key
				// take part.
				buffer[i] ^= key;
			}

			// Rewinds so the transformed block overwrites exactly the bytes it was read from.
			raf.seek(0);
			raf.write(buffer, 0, buffer.length);
			return;
		}catch (Exception e1){
			e1.printStackTrace();
		} finally {
			if (raf != null) {
				try
				{
					raf.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return;
	}
	
	/**
	 * 去掉头标志并还原视频文件
	 * 
	 * @param filePath 视频路径
	 * @param key 加密秘钥
	 */
	public static void decodeVideo(String filePath, char key) {
		// Reverses encodeVideo: it un-XORs the block after the marker, copies everything after the
		// marker into a temp file in the download directory, then copies that back over the
		// original path.
		RandomAccessFile raf = null;
		FileOutputStream fos = null;
		try {
			File tmpf = new 	File(PolyvSDKClient.getInstance().getDownloadDir(), "temp.mp4");
			File dstFile = new 	File(filePath);
			if (tmpf.exists()) {
				tmpf.createNewFile();
			}
			
			 raf = new	RandomAccessFile(filePath, "rw");

			// Reads as many bytes as the marker has and compares them as a string. A file without
			// the marker is treated as not encoded and left unchanged.
			byte[] polyv = encode_head.getBytes();
			byte[] identy = new byte[polyv.length];
			raf.read(identy, 0, polyv.length);
			
			String head = new String(identy);
			
			if(!encode_head.equals(head)){
				raf.close(); 
				return;
			}
			
			// This length includes the marker bytes.
			if(raf.length()<1024){
				return;
			}
			
			// The scrambled block starts right after the marker, not at offset 0.
			raf.seek(polyv.length);
			byte[] buffer = new byte[1024];
			raf.read(buffer, 0, buffer.length);

			for (int i = 0; i < buffer.length; i++) {
				buffer[i] ^= key;
			}

			// The restored block is written back in place first, so the copy below reads plain
			// bytes.
			raf.seek(polyv.length);
			raf.write(buffer, 0, buffer.length);
			
			// Copying from the marker's length onward drops the marker from the output.
			raf.seek(polyv.length);
			fos = new FileOutputStream(tmpf);
			byte[] buff = new byte[1024];
			
			int len;
			while((len = raf.read(buff)) > 0){
					fos.write(buff, 0, len);
			} 

			// fileCopy truncates dstFile and writes the temp contents into it. On failure it
			// throws into the catch below, and the temp file is not deleted.
			SDKUtil.fileCopy(tmpf, dstFile);
			
			tmpf.delete();
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return;
	}

	/**
	 * Turns a plain file into marker + XOR(first 1024 bytes) + the rest of the original, all in
	 * place. A file that already starts with the marker, or is shorter than 1024 bytes, is
	 * returned unchanged.
	 */
	public static void encodeVideo(String filePath, char key) {
		RandomAccessFile rafWork = null;
	
		FileInputStream fis = null;
		File tmp = null;
		FileOutputStream tmpfos = null;
		try {
			rafWork = new RandomAccessFile(filePath, "rw");

			byte[] polyv = encode_head.getBytes();
			byte[] identy = new byte[polyv.length];
			rafWork.read(identy, 0, polyv.length);

			String head = new String(identy);

			// Already-encoded files are skipped, so calling this twice does not scramble twice.
			if (encode_head.equals(head)) {
				rafWork.close();
				return;
			}
			
			// The length check and block read must start from offset 0, not after the marker-sized
			// probe read.
			rafWork.seek(0);

			if (rafWork.length() < 1024) {
				return;
			}
			byte[] buffer = new byte[1024];
			// buffer keeps the XORed copy of the first block until it is written at the very end.
			rafWork.read(buffer, 0,buffer.length);
			Log.i("SDKUtil b4 encode", new StringBuilder(String.valueOf(buffer[0]))
			.append(" ").append(buffer[1]).toString());
			for (int i = 0; i < buffer.length; i++) {
				Log.i("SDKUtil into encode", "异或");
				buffer[i] ^= key;
			}
			Log.i("SDKUtil after encode", new StringBuilder(String.valueOf(buffer[0]))
			.append(" ").append(buffer[1]).toString());
			
			//写入头标志保留文件内容
			tmp = File.createTempFile("tmp", null); //创建临时文件
			tmp.deleteOnExit(); //程序退出时将文件删除
			// fis is opened while the temp file is still empty. Its reads happen only after the
			// copy loop, so they see the bytes written through tmpfos.
			fis = new FileInputStream(tmp);
			tmpfos = new FileOutputStream(tmp);
			
			// Saves a full copy of the unmodified file into the temp file before anything is
			// overwritten.
			rafWork.seek(0);
			byte[] buff = new byte[1024];
			//向临时文件里写数据
			int len;
			while((len = rafWork.read(buff))>0){
				tmpfos.write(buff, 0, len);
			}
			
			//写头标记
			rafWork.seek(0);
			// Writing the marker at 0 shifts the content: the loop below writes the saved copy
			// starting right after it, so the file grows by the marker's length.
			rafWork.write(polyv);
			
			
			//将临时文件里的数据写回原文件
			int hasRead = 0;
			while((hasRead = fis.read(buff)) > 0){
				rafWork.write(buff,0,hasRead);
			}
			
			// Overwrites the plain first block, now at offset polyv.length, with its XORed
			// version.
			rafWork.seek(polyv.length);
			rafWork.write(buffer, 0, buffer.length);
			//写回完成，删除临时文件（失败时保留，其中是原文件的完整副本）
			tmp.delete();
			return;
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (rafWork != null) {
				try {
					rafWork.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(tmpfos != null){
				try {
					tmpfos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return;
	}

	/**
	 * 文件快速复制，失败时抛出异常
	 * @param sourceFile 源文件
	 * @param targetFile 目标文件
	 */
	public static void fileCopy(File sourceFile, File targetFile) throws IOException {
		// The streams and channels are closed in finally whether the copy succeeds or fails. The
		// IOException is logged and then rethrown to the caller.
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(sourceFile);
			fo = new FileOutputStream(targetFile);
			in = fi.getChannel();
			out = fo.getChannel();
			//transferTo可能只复制一部分（如存储已满时），余下的继续复制，复制不动时报错
			long size = in.size(), done = 0, n;
			// Stops when all bytes are copied or when transferTo makes no progress. The check
			// below turns the second case into an exception.
			while (done < size && (n = in.transferTo(done, size - done, out)) > 0)
				done += n;
			if (done < size)
				throw new IOException("copied " + done + " of " + size + " bytes");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fi != null) fi.close();
				if (in != null) in.close();
				if (fo != null) fo.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static JSONArray loadVideoInfo(String vid){
		// Returns null when the fetch fails or the body is not a JSON array.
		String applog = getUrl2String("http://v.polyv.net/uc/video/info?vids="+ vid);
		JSONArray appjson = null;
		try {
			appjson = new JSONArray(applog);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appjson;
	}
	
	public static String getPid(){
		Random r = new Random();
		long time = System.currentTimeMillis();
		// nextInt(1000000)+1000000 lies in [1000000, 1999999], so the random part is always seven
		// digits, for example "<millis>X1234567".
		long rand = r.nextInt(1000000) + 1000000;
		String pid = time + "X" + rand;
		return pid;
	}

	public static Video loadVideoJSON2Video(String vid) throws JSONException,IllegalArgumentException {
		// Passing a null list means REST errors are only logged, not collected.
		return loadVideoJSON2Video(vid, null);
	}

	public static Video loadVideoJSON2Video(String vid, List<String> restExceptionOutputList) throws IllegalArgumentException {
		// Throws IllegalArgumentException for a null or empty vid. Otherwise returns the cached
		// Video, a freshly fetched one, or null if both endpoints fail.
		if(TextUtils.isEmpty(vid)) {
			throw new IllegalArgumentException("vid不能为空");
		}
		Video video = null;
		VideoDatabaseService dbService = PolyvSDKClient.getInstance().getVideoDBService();
		// Old cache entries are cleared before the lookup, so an expired entry is never returned.
		dbService.deleteOverdueVideo(1);
		video = dbService.getVideo(vid);

		if (video == null){
			PolyvVideoJSONVO videoRestVO = getVideoJSONString(vid, restExceptionOutputList);
			if (videoRestVO == null) {
				video = null;
			} else {
				video = Video.fromJSONObject(vid, videoRestVO.getJson());
				// Only videos passing these status and flow checks are cached. Others are returned
				// but fetched again on the next call.
				if(null != video && video.getStatus() >= 60
						&& !video.isOutflow() && !video.isTimeoutFlow()){
					dbService.insertVideo(video);
				}
			}
		}
		return video;
	}
	
	/**
	 * Makes up to three attempts at the primary endpoint with 10 s connect and read timeouts, then
	 * up to three at the fallback. It stops at the first body that parses as a JSON object.
	 */
	public static PolyvVideoJSONVO getVideoJSONString(String vid, List<String> restExceptionOutputList) {
		String jsonStr = "";
		JSONObject json = null;
		String url = String.format("https://player.polyv.net/videojson/%s.js", vid);
		for(int i = 0; i < 3; i++) {
			jsonStr = getUrl2String(url, true, UTF8, 10 * 1000, 10 * 1000, restExceptionOutputList);
			if(!TextUtils.isEmpty(jsonStr)) {
				try {
					json = new JSONObject(jsonStr);
					break;
				} catch (JSONException e) {
					if(null != restExceptionOutputList) {
						// Parse errors are recorded truncated to 500 characters. Network errors
						// are added inside getUrl2String itself.
						restExceptionOutputList.add(getExceptionFullMessage(e));
					}
				}
			}
		}
		if(TextUtils.isEmpty(jsonStr) || json == null) {
			url = String.format("https://v3.polyv.net/videojson/%s.js", vid);
			for(int i = 0; i < 3; i++) {
				jsonStr = getUrl2String(url, true, UTF8, 10 * 1000, 10 * 1000, restExceptionOutputList);
				if(!TextUtils.isEmpty(jsonStr)) {
					try {
						json = new JSONObject(jsonStr);
						break;
					} catch (JSONException e) {
						if(null != restExceptionOutputList) {
							restExceptionOutputList.add(getExceptionFullMessage(e));
						}
					}
				}
			}
		}
		// A non-null json always comes with a non-empty jsonStr, because a successful parse breaks
		// out immediately. Null means all six attempts failed.
		return (TextUtils.isEmpty(jsonStr) || null == json) ? null : new PolyvVideoJSONVO(json, jsonStr);
	}

	public static List<RestVO> convertJsonToRestVOList(String jsonStr) throws JSONException {
		List<RestVO> videolist = new ArrayList<RestVO>();
		// An empty input yields an empty list. A non-empty one must hold a "data" array, or a
		// JSONException propagates.
		if(!TextUtils.isEmpty(jsonStr)) {
			JSONObject json2 = new JSONObject(jsonStr);
			JSONArray datalist = json2.getJSONArray("data");
			int length = datalist.length();
			JSONObject data = null;
			for (int i = 0; i < length; i++) {
				data = datalist.getJSONObject(i);
				videolist.add(RestVO.formatJSONObject(data));
			}
		}
		return videolist;
	}
	
	/**
	 * Hashes the UTF-8 bytes of text and returns lowercase hex, or "" if the algorithm or charset
	 * is unavailable.
	 */
	public static String sha1(String text) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(text.getBytes(UTF8));
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	private static String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			// For a byte argument, %02x prints the unsigned value, so -1 becomes "ff" and 10
			// becomes "0a".
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}
	
	/**
	 * 从polyv接口返回的json中获取错误代码，json为空时返回-9999
	 */
	public static int getErrorCodeFromJson(String jsonbody) throws JSONException {
		// A non-empty body without an integer "error" field throws JSONException.
		if(TextUtils.isEmpty(jsonbody)) {
			return -9999;
		}
		JSONObject json2 = new JSONObject(jsonbody);
		return json2.getInt("error");
	}
	
	/**
	 * 将时分秒转换成秒
	 */
	public static int formatToSecond(int h,int i,int s)
	{
		// Example: h=1, i=2, s=3 gives 3600 + 120 + 3 = 3723. Large hour values overflow int.
		return h*3600 +  i*60 + s;
	}
	
	/**
	 * Shared buffer behind mFormatter. getVideoDisplayTime empties it before each use.
	 */
	private static StringBuilder mFormatBuilder;
	private static Formatter mFormatter;
	static {
		// --- 格式化显示
		mFormatBuilder = new StringBuilder();
		// Uses the device's default locale, so the digits follow that locale's formatting.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	/***
	 * 将视频播放时间格式化为00:00:00格式
	 */
	public static String getVideoDisplayTime(long timeMs) {
		// Example: 3,725,000 ms is 3725 s, giving 01:02:05. Hours do not wrap at 24, so 90,000 s
		// gives 25:00:00.
		int totalSeconds = (int) timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Without this reset, each call's output would be appended to the previous one, because
		// the formatter writes into the shared builder.
		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}

	/**
	 * 判断是否打开网络
	 */
	public static boolean isOpenNetwork(Context context) {
		// Returns false when no ConnectivityManager exists or no network is active. Otherwise it
		// requires both isConnected() and the CONNECTED state.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo netinfo = connManager.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected()) {
				return netinfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}
	
	/**
	 * 判断videoId是否合法
	 */
	public static boolean validateVideoId(String videoId) {
		// Empty or null ids are rejected before the regex runs. A match needs exactly 32
		// characters from the bracketed class, an underscore, then one more such character.
		if(TextUtils.isEmpty(videoId)) {
			return false;
		}
		Pattern pattern = Pattern.compile("^[[a-z]|[0-9]]{32}_[[a-z]|[0-9]]$");
		Matcher matcher = pattern.matcher(videoId);
		return matcher.matches();
	}
	
	public static String getUrl2String(String urlstr) {
		// Defaults applied through the chain: User-Agent on, UTF-8, 30 s connect, 45 s read, no
		// error list.
		return getUrl2String(urlstr, true);
	}
	
	public static String getUrl2String(String urlstr, boolean needUserAgent) {
		return getUrl2String(urlstr, needUserAgent, UTF8);
	}
	
	public static String getUrl2String(String urlstr, boolean needUserAgent, String charset) {
		return getUrl2String(urlstr, needUserAgent, charset, CONNECT_TIMEOUT);
	}
	
	public static String getUrl2String(String urlstr, boolean needUserAgent, String charset, int connectTimeout) {
		return getUrl2String(urlstr, needUserAgent, charset, connectTimeout, READ_TIMEOUT);
	}
	
	public static String getUrl2String(String urlstr, boolean needUserAgent, String charset, int connectTimeoutMillis, int readTimeoutMillis) {
		return getUrl2String(urlstr,needUserAgent,charset,connectTimeoutMillis,readTimeoutMillis,null);
	}
	
	public static String getUrl2String(String urlstr, boolean needUserAgent, String charset, int connectTimeoutMillis, int readTimeoutMillis, List<String> exceptionOutputList) {
		String result = "";
		
		InputStream inputStream = null;
		ReadableByteChannel rbc = null; 
		ByteArrayOutputStream bout = null;
		WritableByteChannel wbc = null;
		try {
			URL url = new URL(urlstr);
			String protocol = url.getProtocol();
			HttpURLConnection conn = null;
			// HTTPS connections get a fresh TLS context built with the default key and trust
			// managers.
			if ("https".equals(protocol)) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				httpsConn.setSSLSocketFactory(sc.getSocketFactory());
				conn = httpsConn;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(connectTimeoutMillis);
			conn.setReadTimeout(readTimeoutMillis);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (needUserAgent){
				// 设置用户代理
				conn.addRequestProperty("User-Agent", "polyv-android-sdk");
			}
			conn.connect();
			int resCode = conn.getResponseCode();
			// Any status other than 200 returns "" without reading the body. The message "<url>
			// response code <n>" is logged and also added to the list.
			if (resCode != HttpURLConnection.HTTP_OK){
				String errformat = "%s response code %d";
				String errmsg = String.format(errformat,urlstr,resCode);
				Log.e(TAG, errmsg);
				if(null != exceptionOutputList) {
					exceptionOutputList.add(errmsg);
				}
				return "";
			}
			inputStream = conn.getInputStream();
			rbc = Channels.newChannel(inputStream);
			bout = new ByteArrayOutputStream();
			wbc = Channels.newChannel(bout);
			ByteBuffer bb = ByteBuffer.allocate(1024);
			int ret = 0;
			// Each pass flips the buffer to drain what was read into the byte stream, then clears
			// it for the next read. The loop ends only at end of stream (-1).
			while (true) {
				ret = rbc.read(bb);
				if (ret == -1) {
					bb.clear();
					break;
				}
				bb.flip();
				wbc.write(bb);
				bb.clear();
			}
			// Only after the whole body is collected are the bytes decoded with the caller's
			// charset.
			result = new String(bout.toByteArray(), charset);
		} catch (Exception e) {
			// The log gets the untruncated trace, while the list gets the 500-character form.
			Log.e(TAG,getExceptionFullMessage(e, -1));
			if(null != exceptionOutputList) {
				exceptionOutputList.add(getExceptionFullMessage(e));
			}
			return "";
		} finally {
			if (wbc != null) {
				try {
					wbc.close();
				} catch (IOException e) {
					Log.e(TAG,getExceptionFullMessage(e, -1));
					if(null != exceptionOutputList) {
						// Close failures are also added to the list, so it can gain entries even
						// when a result is returned.
						exceptionOutputList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					Log.e(TAG,getExceptionFullMessage(e, -1));
					if(null != exceptionOutputList) {
						exceptionOutputList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (rbc != null) {
				try {
					rbc.close();
				} catch (IOException e) {
					Log.e(TAG,getExceptionFullMessage(e, -1));
					if(null != exceptionOutputList) {
						exceptionOutputList.add(getExceptionFullMessage(e));
					}
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(TAG,getExceptionFullMessage(e, -1));
					if(null != exceptionOutputList) {
						exceptionOutputList.add(getExceptionFullMessage(e));
					}
				}
			}
		}
		return result;
	}
	
	public static String getFile2String(String filepath) {
		return getFile2String(filepath, UTF8);
	}
	
	public static String getFile2String(String filepath, String charset) {
		return getFile2String(new File(filepath), charset);
	}
	
	public static String getFile2String(File file) {
		return getFile2String(file, UTF8);
	}
	
	public static String getFile2String(File file, String charset) {
		// A missing file yields "". Read or decode failures also yield "" and are logged.
		if(!file.exists()) {
			return "";
		}
		String result = "";
		
		FileInputStream fis = null;
		FileChannel rbc = null; 
		ByteArrayOutputStream bout = null;
		WritableByteChannel wbc = null;
		try {
			fis = new FileInputStream(file);
			rbc = fis.getChannel();
			bout = new ByteArrayOutputStream();
			wbc = Channels.newChannel(bout);
			ByteBuffer bb = ByteBuffer.allocate(1024);
			int ret = 0;
			while (true) {
				// Same read, flip, write and clear loop as getUrl2String, here reading from the
				// file channel.
				ret = rbc.read(bb);
				if (ret == -1) {
					bb.clear();
					break;
				}
				bb.flip();
				wbc.write(bb);
				bb.clear();
			}
			result = new String(bout.toByteArray(), charset);
		} catch (Exception e) {
			Log.e(TAG,getExceptionFullMessage(e, -1));
			return "";
		} finally {
			if (wbc != null) {
				try {
					wbc.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
				}
			}
			if (rbc != null) {
				try {
					rbc.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
				}
			}
		}
		return result;
	}
	
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();

		for(int i = 0;; i++) {
			// Header indexes are walked until getHeaderField returns null. Entries with an empty
			// key are skipped, such as the status line, which HttpURLConnection reports with a
			// null key.
			String value = http.getHeaderField(i);
			if(value == null) {
				break;
			}
			String key = http.getHeaderFieldKey(i);
			if(!TextUtils.isEmpty(key)) {
				// For a repeated header name, the later value replaces the earlier one, and the
				// LinkedHashMap keeps the position of its first appearance.
				header.put(key, value);
			}
		}

		return header;
	}
	
	public static String getExceptionFullMessage(Throwable throwable) {
		// Truncates to 500 characters, the length used when messages are collected into error
		// lists.
		return getExceptionFullMessage(throwable, 500);
	}
	
	/**
	 * 获取异常的完整信息
	 * @param throwable 异常
	 * @param effectiveLength 有效数据长度(即截取长度)，-1表示不截取
	 */
	public static String getExceptionFullMessage(Throwable throwable, int effectiveLength) {
		// A null throwable yields "". Otherwise the stack trace is printed into a StringWriter.
		if(null == throwable) {
			return "";
		}
		StringWriter errors = null;
		PrintWriter printWriter = null;
		String result = "";
		try {
			errors = new StringWriter();
			printWriter = new PrintWriter(errors);
			throwable.printStackTrace(printWriter);
			String stacktrace = errors.toString();
			if(TextUtils.isEmpty(stacktrace)) {
				return "";
			}
			// Removing the '\n' characters puts the trace on one line for logs and lists.
			stacktrace = stacktrace.replaceAll("\n", "");
			int end = 0;
			if(effectiveLength == -1) {
				end = stacktrace.length();
			} else {
				// 0 yields "". Any negative value other than -1 makes substring throw, which the
				// catch turns into "".
				end = stacktrace.length() < effectiveLength ? stacktrace.length() : effectiveLength;
			}
			result = stacktrace.substring(0, end);
		} catch (Exception e) {
			return "";
		} finally {
			if(null != printWriter) {
				printWriter.close();
			}
			if(null != errors) {
				try {
					errors.close();
				} catch (IOException e) {
					Log.e(TAG,getExceptionFullMessage(e, -1));
				}
			}
		}
		return result;
	}

}
