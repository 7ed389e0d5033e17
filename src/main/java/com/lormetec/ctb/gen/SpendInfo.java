package com.lormetec.ctb.gen;

/**
 * 搜题耗时（JsonToBean.createSpendInfo 的返回类型；应用直接读取回复中的 SpendInfo）
 */
public final class SpendInfo {
}
