// Stands in for the Polyv SDK's PolyvVideoJSONVO: a parsed video description and its text.
package com.easefun.polyvsdk.vo;

import org.json.JSONObject;

public class PolyvVideoJSONVO {
    private final JSONObject json;

    public PolyvVideoJSONVO(JSONObject json, String jsonStr) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
