/*
 * Keeps a process-wide static registry of INotify listeners keyed by integer, so any code can push
 * data to whichever listener is registered under a key. Each key holds at most one listener, and
 * adding under an existing key replaces the earlier one.
 */
package com.evmemex.health.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotifyManager {

    private static Map<Integer, INotify> notifyListeners = new HashMap<Integer, INotify>();

    public static <T> void addListener(int key, INotify<T> listener) {
        if (notifyListeners == null) notifyListeners = new HashMap<Integer, INotify>();
        notifyListeners.put(key, listener);
    }

    public static <T> void removeListener(Integer key) {
        if (notifyListeners == null) notifyListeners = new HashMap<Integer, INotify>();
        else notifyListeners.remove(key);
    }

    public static <T> void notify(int key, T data) {
        // An unknown key is not an error: the data is dropped and only a debug log line is
        // written.
        INotify iNotify = notifyListeners.get(key);
        if(iNotify != null) iNotify.notifyData(data);
        else Log.d(NotifyManager.class.getSimpleName(), key + " key doesn't exists in the map");
    }
}
