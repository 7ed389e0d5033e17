/*
 * Wraps the recommended videos returned by the server; the getter returns the same list object, so
 * changes made through it alter this container.
 */
package com.lormetec.ctb.gen;

import java.util.ArrayList;

/**
 * 服务器返回的视频列表
 */
public final class ServerVideoContainer {
	final ArrayList<VideoRecommend> mVideoList;//视频列表

	public ServerVideoContainer(ArrayList<VideoRecommend> VideoList) {
		mVideoList = VideoList;
	}

	public ArrayList<VideoRecommend> getVideoList() {
		return mVideoList;
	}

	@Override
	public String toString() {
		return "ServerVideoContainer{" +
				"mVideoList=" + mVideoList +
				"}";
	}
}
