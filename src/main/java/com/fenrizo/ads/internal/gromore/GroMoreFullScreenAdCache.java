/*
 * Keeps a map from normalized slot id to one loading or ready full-screen ad. preload inserts an
 * entry under the cache lock before the load starts. The load's listener marks that entry ready on
 * cached, or removes and destroys it on error. takeReady hands out and removes a ready entry, and
 * clear destroys everything. Each listener first checks that its entry is still the one in the
 * map, so entries removed by takeReady or clear are never revived.
 */
package com.fenrizo.ads.internal.gromore;

import android.content.Context;

import com.fenrizo.ads.gromore.GroMoreFullScreenListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds at most one preloaded full-screen ad per slot until a show takes it. A null slot stands
 * for the configured default.
 */
class GroMoreFullScreenAdCache {

    /**
     * Keyed by normalize's result; a null key is the default slot, which HashMap allows. Both the
     * map and each Entry's ready flag are guarded by this object's monitor.
     */
    private final Map<String, Entry> entries = new HashMap<>();

    GroMoreFullScreenAdCache() {
    }

    /**
     * Does nothing while the slot already has an ad loading or ready.
     */
    void preload(Context context, String slotId) {
        if (context == null) {
            return;
        }
        final String key = normalize(slotId);
        final Entry entry;
        synchronized (this) {
            // An entry in either state blocks a second load for the same slot, so preloading twice
            // loads once.
            if (entries.containsKey(key)) {
                return;
            }
            entry = new Entry(new GroMoreFullScreenAdController(new GroMoreSdk.FullScreenAd()));
            entries.put(key, entry);
        }
        // Loading runs outside the lock. It is passed the normalized key, so a null or blank slot
        // reaches the SDK as null.
        entry.controller.load(context, key, new GroMoreFullScreenListener() {
            @Override
            public void onCached() {
                synchronized (GroMoreFullScreenAdCache.this) {
                    if (entries.get(key) == entry) {
                        entry.ready = true;
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                synchronized (GroMoreFullScreenAdCache.this) {
                    if (entries.get(key) != entry) {
                        return;
                    }
                    entries.remove(key);
                }
                // Destroyed outside the lock and only after removal, so neither takeReady nor
                // clear can reach this controller again.
                entry.controller.destroy();
            }
        });
    }

    /**
     * Removes and returns the ready ad of the requested slot, or of the configured slot when the
     * request names none. Null when that slot has no ready ad.
     */
    synchronized FullScreenAdController takeReady(String requestedCodeId, String configuredCodeId) {
        String requested = normalize(requestedCodeId);
        // A blank request falls back to the configured id. For example, requested " " with
        // configured "slot-1 " gives the key "slot-1"; if both are blank, the key is null, the
        // default slot.
        String key = requested != null ? requested : normalize(configuredCodeId);
        Entry entry = entries.get(key);
        // An ad that is still loading stays in the map, so a later call may find it ready.
        if (entry == null || !entry.ready) {
            return null;
        }
        entries.remove(key);
        return entry.controller;
    }

    void clear() {
        List<Entry> removed;
        synchronized (this) {
            // Entries are copied and the map emptied under the lock, then destroyed outside it. A
            // late onCached or onError for one of them finds another entry or none, and does
            // nothing.
            removed = new ArrayList<>(entries.values());
            entries.clear();
        }
        for (Entry entry : removed) {
            entry.controller.destroy();
        }
    }

    private static String normalize(String slotId) {
        return slotId == null || slotId.trim().isEmpty() ? null : slotId.trim();
    }

    private static final class Entry {
        private final FullScreenAdController controller;
        private boolean ready;

        private Entry(FullScreenAdController controller) {
            this.controller = controller;
        }
    }
}
