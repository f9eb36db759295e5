package com.netease.ps.unisharer;

/**
 * The share_with labels, from the package's R.
 */
public final class UnisharerStringIds {
    public static final int ntes_ps_unisharer__share_with__qq_friend = R.string.ntes_ps_unisharer__share_with__qq_friend;
    public static final int ntes_ps_unisharer__share_with__qq_qzone = R.string.ntes_ps_unisharer__share_with__qq_qzone;
    public static final int ntes_ps_unisharer__share_with__godlike_friend = R.string.ntes_ps_unisharer__share_with__godlike_friend;
    public static final int ntes_ps_unisharer__share_with__godlike_timeline = R.string.ntes_ps_unisharer__share_with__godlike_timeline;
    public static final int ntes_ps_unisharer__share_with__weixin_friend = R.string.ntes_ps_unisharer__share_with__weixin_friend;
    public static final int ntes_ps_unisharer__share_with__weixin_timeline = R.string.ntes_ps_unisharer__share_with__weixin_timeline;
    public static final int ntes_ps_unisharer__share_with__weibo = R.string.ntes_ps_unisharer__share_with__weibo;
    public static final int ntes_ps_unisharer__share_with__yixin_friend = R.string.ntes_ps_unisharer__share_with__yixin_friend;
    public static final int ntes_ps_unisharer__share_with__yixin_timeline = R.string.ntes_ps_unisharer__share_with__yixin_timeline;
}
