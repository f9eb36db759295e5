/*
 * Exposes three array resource ids from R as constants. They are assigned in a static block, so
 * they are not compile-time constants; they are read when the class initializes and are not
 * inlined into callers.
 */
package com.netease.ps.unisharer;

public final class UnisharerResIds {
    public static final int ntes_ps_unisharer__disabled_package;
    public static final int ntes_ps_unisharer__extra_stream_disabled_package;
    public static final int ntes_ps_unisharer__topped_sharers;

    static {
        ntes_ps_unisharer__disabled_package = R.array.ntes_ps_unisharer__disabled_package;
        ntes_ps_unisharer__extra_stream_disabled_package = R.array.ntes_ps_unisharer__extra_stream_disabled_package;
        ntes_ps_unisharer__topped_sharers = R.array.ntes_ps_unisharer__topped_sharers;
    }
}
