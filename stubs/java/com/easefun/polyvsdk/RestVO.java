// Stands in for the Polyv SDK's RestVO: one entry of a video list reply, kept as its JSON.
package com.easefun.polyvsdk;

import org.json.JSONObject;

public class RestVO {
    private final JSONObject json;

    private RestVO(JSONObject json) {
        this.json = json;
    }

    public static RestVO formatJSONObject(JSONObject json) {
        return new RestVO(json);
    }
}
