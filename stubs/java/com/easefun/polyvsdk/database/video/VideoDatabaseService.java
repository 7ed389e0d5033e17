// Stands in for the Polyv SDK's VideoDatabaseService, its cache of video descriptions. The cache
// is not rebuilt: nothing is kept, so every description is loaded afresh.
package com.easefun.polyvsdk.database.video;

import com.easefun.polyvsdk.Video;

public class VideoDatabaseService {

    public void deleteOverdueVideo(int overdue) {
    }

    public Video getVideo(String vid) {
        return null;
    }

    public void insertVideo(Video video) {
    }
}
