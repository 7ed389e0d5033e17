package com.lormetec.partner.woxue.beans;

/**
 * 视频讲解列表（AdapterVideoTeach）的条目
 */
public class VideoInfo {
}
