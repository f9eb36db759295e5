/*
 * Process-wide singleton, created on first use through the holder class. It keeps the one sharer
 * awaiting a reply and passes share results to registered listeners.
 */
package com.netease.ps.unisharer;

import java.util.ArrayList;
import java.util.List;

public class SharerManager {

    public static interface ShareListener {
        void onShareResult(Sharer sharer, int result);
    }

    private List<ShareListener> listeners = new ArrayList<ShareListener>();

    /**
     * A single slot with no locking, so a new share replaces any sharer still waiting.
     */
    private Sharer currentSharer;

    public static SharerManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setCurrentSharer(Sharer sharer) {
        currentSharer = sharer;
    }

    public Sharer getCurrentSharer() {
        return currentSharer;
    }

    private SharerManager() {

    }

    public void addListener(ShareListener listener) {
        synchronized (listeners) {
            // A listener already in the list, by equals, is not added again.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void notifyResult(Sharer sharer, int result) {
        synchronized (listeners) {
            // Listeners run on the calling thread while the list lock is held. With no listeners,
            // the result is dropped.
            for(ShareListener listener : listeners) {
                listener.onShareResult(sharer, result);
            }
        }
    }

    private static class SingletonHolder {
        private static SharerManager instance = new SharerManager();
    }
}
