/*
 * Supplies the update library with the launcher icon and with the latest upgrade data from the
 * server. The constructor builds the endpoint once. getUpdateInfo then POSTs a form body to it,
 * reads the whole reply, parses it as JSON and returns the "Data" object only when "Code" is 0.
 * Any network, read or parse failure ends in null. The call blocks for up to the connect and read
 * timeouts, so it belongs off the UI thread.
 */
package com.lormetec.partner.woxue.network;

import android.content.Context;

import com.yj.homework.update.IUpdateConfig;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.activity.ActivityConfig;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;
import com.lormetec.partner.woxue.utils.MyDebug;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUpdateConfig implements IUpdateConfig {

    public final static String RELEASE_URL = "https://release.service.example/api/"
            + "BasicServices/APP/App_UpgradeAPP";

    public final static String TEST_URL = "https://test.service.example/api/"
            + "BasicServices/APP/App_UpgradeAPP";

    public final static String MOCK_URL = "http://mock.service.example/MockAPI/BasicServices/APP/App_UpgradeAPP";

    /**
     * Fixed for the object's lifetime once the constructor has set it.
     */
    private String targetUrl;

    /**
     * The endpoint comes from Engine.debugGetUrl(TYPE_API_URL); the URL constants above are not
     * used here.
     */
    public DefaultUpdateConfig(){
        // The path is appended directly, so the base URL from Engine must end with a slash, as the
        // constants' "/api/" does.
        targetUrl = Engine.debugGetUrl(ActivityConfig.TYPE_API_URL)
                + "BasicServices/APP/App_UpgradeAPP";
    }


    @Override
    public int launcherIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public JSONObject getUpdateInfo(Context ctx) {
        URL url;
        HttpURLConnection connection = null;
        String content;
        // Response lines are appended with their line breaks dropped, which is harmless for JSON.
        String result ="";
        try {
            MyDebug.e("TARGET_URL_UPDATE : " + targetUrl);
            url = new URL(targetUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // 设置数据格式
            connection.setRequestProperty("Charset", "UTF-8");
            // 30 s each for connect and read, so a dead server can hold the caller for about a
            // minute.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
            // The body is an unencoded form, for example
            // "APPPlant=1&APPVersion=12&Mobile=&AppType=4&PKG=<package>" for version code 12, with
            // Mobile always left empty.
            content = "APPPlant="+String.valueOf(1)+"&APPVersion="+String.valueOf(DeviceInfoUtil.getVersionCode(ctx))
                    +"&Mobile="+""+"&AppType="
                    +String.valueOf(4)+"&PKG="+ YJApplication.getInstance().getPackageName();
            MyDebug.e("request info : " + content);
            outStream.writeBytes(content);
            outStream.flush();
            // The request body has to be fully written and closed before the input stream is read.
            outStream.close();
            // 读取响应
            InputStreamReader reader = new InputStreamReader(connection.getInputStream());
            BufferedReader bufReader = new BufferedReader(reader);
            String line ;
            while((line = bufReader.readLine()) != null)
                result += line;
            reader.close();
        } catch (Exception e){
            // The replacement text is not JSON, so a failed request always ends in a JSONException
            // below and a null return.
            result = "连接超时";
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        MyDebug.e("update info ："+result);
        try {
            JSONObject jObj = new JSONObject(result);
            // optInt gives 0 when "Code" is absent, so a reply without a code is treated like
            // success.
            int resCode = jObj.optInt("Code");
            if (resCode == 0){
                // optJSONObject yields null if "Data" is missing or is not an object.
                return jObj.optJSONObject("Data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Reached when Code is non-zero.
        return null;
    }
}
