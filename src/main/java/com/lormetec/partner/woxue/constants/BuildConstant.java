/*
 * Holds one compile-time boolean flag, fixed to true here.
 */
package com.lormetec.partner.woxue.constants;

/**
 * 编译时常量
 */
public class BuildConstant {

    public static final boolean IS_DEBUG = true;

}
