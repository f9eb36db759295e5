/*
 * Generic interface with no members; ItemProviderFactory returns it as a raw type.
 */
package com.netease.cbgbase.widget.rv;

public interface ItemProvider<T> {
}
