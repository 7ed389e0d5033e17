/*
 * Four ordered HLS procedure stages, each carrying a number from 1 to 4 that getValue returns as a
 * float.
 */
package com.easefun.polyvsdk.ijk;

/**
 * 直播HLS进度类型
 */
public enum PolyvLiveHLSProcedureType {
    HLS_1_M3U8(1), HLS_1_M3U8_2(2), HLS_2_M3U8(3), HLS_2_M3U8_2(4);
    private final int value;

    private PolyvLiveHLSProcedureType(int value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
