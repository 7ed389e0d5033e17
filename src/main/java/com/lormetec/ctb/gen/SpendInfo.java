package com.lormetec.ctb.gen;

/**
 * 搜题耗时
 */
public final class SpendInfo {
	final long mTotal;//总耗时（毫秒）

	public SpendInfo(long Total) {
		mTotal = Total;
	}

	public long getTotal() {
		return mTotal;
	}

	@Override
	public String toString() {
		return "SpendInfo{" +
				"mTotal=" + mTotal +
				"}";
	}
}
