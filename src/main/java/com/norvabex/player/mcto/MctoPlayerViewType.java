package com.norvabex.player.mcto;

/**
 * view type
 */
public final class MctoPlayerViewType {
    /** 什么都不做 */
    public static final int NULL = 1;

    /** 类型holder */
    public static final int SURFACE_HOLDER = 2;

    /** 类型surface */
    public static final int SURFACE = 3;
}
