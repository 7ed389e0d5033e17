/*
 * Pairs a question category code with a count of occurrences, both fixed at construction.
 */
package com.lormetec.ctb.gen;

/**
 * 得到调用问题列别
 */
public final class QuesTypeCount {
	final int mQuesType;//问题类别
	final long mQuesCount;//问题次数

	/**
	 * The count is a long, so counts beyond the int range are kept exactly.
	 */
	public QuesTypeCount(int quesType, long quesCount) {
		mQuesType = quesType;
		mQuesCount = quesCount;
	}

	/**
	 * 问题类别
	 */
	public int getQuesType() {
		return mQuesType;
	}

	/**
	 * 问题次数
	 */
	public long getQuesCount() {
		return mQuesCount;
	}

	@Override
	public String toString() {
		return "QuesTypeCount{" +
				"mQuesType=" + mQuesType +
				",mQuesCount=" + mQuesCount +
				"}";
	}
}
