/*
 * Read-only record of one recommended video: title, description, cover and video URLs, play count
 * and purchase flag. The play count is a long. The purchase flag is an int where 1 means bought,
 * so compare it with 1 rather than treat it as true or false.
 */
package com.lormetec.ctb.gen;

/**
 * 推荐视频
 */
public final class VideoRecommend {
	final String mTitle;//标题
	final String mVideoDesc;//简介
	final String mCoverUrl;//封面url
	final String mVideoUrl;//视频url
	final long mHitCount;//播放次数
	final int mIsBuy;//是否已购买（1：已购买）

	public VideoRecommend(String Title, String VideoDesc, String CoverUrl, String VideoUrl, long HitCount, int IsBuy) {
		mTitle = Title;
		mVideoDesc = VideoDesc;
		mCoverUrl = CoverUrl;
		mVideoUrl = VideoUrl;
		mHitCount = HitCount;
		mIsBuy = IsBuy;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getVideoDesc() {
		return mVideoDesc;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public long getHitCount() {
		return mHitCount;
	}

	public int getIsBuy() {
		return mIsBuy;
	}

	@Override
	public String toString() {
		return "VideoRecommend{" +
				"mTitle=" + mTitle +
				",mVideoDesc=" + mVideoDesc +
				",mCoverUrl=" + mCoverUrl +
				",mVideoUrl=" + mVideoUrl +
				",mHitCount=" + mHitCount +
				",mIsBuy=" + mIsBuy +
				"}";
	}
}
