/*
 * Factory whose createItemProvider ends every call with a thrown NullPointerException, whatever
 * view type it is given.
 */
package com.netease.cbgbase.widget.rv;

public class ItemProviderFactory <T> {

    public ItemProvider createItemProvider(int viewType) {
        throw null;
    }

}
