/*
 * Every operation loads the whole JSON list, changes it and saves it back under the instance lock,
 * so calls on one instance never interleave. add schedules the background job, and a remove that
 * empties the list cancels it.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Durable FIFO of realtime-revenue records, kept as Gson JSON in private SharedPreferences. A
 * non-empty queue keeps the background flush scheduled; a drained one cancels it.
 */
class RevenueReportQueue {
    interface BackgroundScheduler {
        void schedule();

        void cancel();
    }

    private static final String PREFS_NAME = "gromore_revenue_queue";
    private static final String KEY_RECORDS = "records";
    /** The oldest records are dropped past this, so a long offline spell cannot grow without bound. */
    private static final int MAX_RECORDS = 500;
    private static final Type RECORDS_TYPE = new TypeToken<List<Map<String, String>>>() {
    }.getType();
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;
    private final BackgroundScheduler scheduler;

    RevenueReportQueue(Context context, BackgroundScheduler scheduler) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.scheduler = scheduler;
    }

    synchronized void add(Map<String, String> record) {
        List<Map<String, String>> records = load();
        // A copy is stored, so later changes to the caller's map do not alter the queued record.
        records.add(new LinkedHashMap<>(record));
        // With 500 records queued, adding one gives 501, and the oldest is removed, leaving 500.
        while (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
        save(records);
        scheduler.schedule();
    }

    /** The oldest records, at most maxCount, still left in the queue. */
    synchronized List<Map<String, String>> peek(int maxCount) {
        List<Map<String, String>> records = load();
        // Returns a copy, so the batch is unaffected by later adds or removes.
        return new ArrayList<>(records.subList(0, Math.min(maxCount, records.size())));
    }

    /** Drops the oldest count records once they are uploaded. */
    synchronized void remove(int count) {
        List<Map<String, String>> records = load();
        // A count above the size clears the whole queue. remove(0) still saves, and on an empty
        // queue it cancels the job.
        records.subList(0, Math.min(count, records.size())).clear();
        save(records);
        if (records.isEmpty()) {
            scheduler.cancel();
        }
    }

    /** Unreadable JSON counts as an empty queue. */
    private List<Map<String, String>> load() {
        try {
            List<Map<String, String>> records = GSON.fromJson(preferences.getString(KEY_RECORDS, null), RECORDS_TYPE);
            // Gson returns null when nothing is stored, which also gives an empty list. The copy
            // ensures a mutable ArrayList for subList and remove.
            return records != null ? new ArrayList<>(records) : new ArrayList<>();
        } catch (Throwable ignored) {
            return new ArrayList<>();
        }
    }

    private void save(List<Map<String, String>> records) {
        preferences.edit().putString(KEY_RECORDS, GSON.toJson(records)).apply();
    }
}
