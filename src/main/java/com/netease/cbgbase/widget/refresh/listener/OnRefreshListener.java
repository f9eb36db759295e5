/*
 * Callback type with no methods, taken by the layout's listener setter.
 */
package com.netease.cbgbase.widget.refresh.listener;

public interface OnRefreshListener {
}
