// Stands in for the Polyv SDK's PolyvSRTItemVO: one subtitle line. The stand-in player loads no
// subtitles, so none is ever built.
package com.easefun.polyvsdk.srt;

public class PolyvSRTItemVO {
    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }
}
