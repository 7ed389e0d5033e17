// Stands in for the Polyv SDK's PolyvSDKClient. No account, download folder or local playback
// service is set up, so the client answers with none of them.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.database.video.VideoDatabaseService;

import java.io.File;

public class PolyvSDKClient {
    private static final PolyvSDKClient instance = new PolyvSDKClient();
    private final VideoDatabaseService videoDBService = new VideoDatabaseService();

    public static PolyvSDKClient getInstance() {
        return instance;
    }

    public File getDownloadDir() {
        return null;
    }

    public VideoDatabaseService getVideoDBService() {
        return videoDBService;
    }

    public String getUserId() {
        return "";
    }

    public boolean isServiceStart() {
        return false;
    }

    public int getPort() {
        return 0;
    }

    public String getSignToString(String ts, String pvid) {
        return "";
    }
}
