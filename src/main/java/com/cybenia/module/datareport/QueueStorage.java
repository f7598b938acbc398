/*
 * Persists the two pending event queues in one SharedPreferences file, each as a single delimited
 * string. saveQueue flattens each EventWrapper into seven "|"-separated fields ending with ";",
 * and loadQueue splits them back by position, so the field order must stay the same in both
 * methods. The isQuest flag picks the storage key and decides which payload fields are kept on
 * reload.
 */
package com.cybenia.module.datareport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.Queue;

public class QueueStorage {
    private static final String SP_NAME = "datareport_queue";
    private static final String KEY_QUEUE = "queue";
    private static final String KEY_QUEST_QUEUE = "quest_queue";

    public static void saveQueue(Context context, Queue<EventWrapper> queue, boolean isQuest) {
        StringBuilder sb = new StringBuilder();
        for (EventWrapper e : queue) {
            sb.append(escape(e.id)).append("|")
                    .append(escape(e.json)).append("|")
                    .append(escape(e.encrypted)).append("|")
                    .append(escape(e.signed)).append("|")
                    .append(escape(e.xMask)).append("|")
                    .append(e.firstSendTime).append("|")
                    .append(e.lastRetryTime).append(";");
        }
        SharedPreferences prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The whole key is replaced on every save, and apply writes asynchronously; an empty queue
        // stores "" and loads back as an empty queue.
        prefs.edit().putString(isQuest?KEY_QUEST_QUEUE:KEY_QUEUE, sb.toString()).apply();
    }


    // 字段分隔符 "|" 与记录分隔符 ";" 都替换为全角字符
    private static String escape(String s) {
        // Full-width lookalikes keep user data from breaking the split in loadQueue; null becomes
        // "", so a null field reloads as an empty string.
        return (s == null) ? "" : s.replace("|", "\uff5c").replace(";", "\uff1b");
    }

    public static Queue<EventWrapper> loadQueue(Context context, boolean isQuest) {
        Queue<EventWrapper> queue = new LinkedList<>();
        SharedPreferences prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String data = prefs.getString(isQuest?KEY_QUEST_QUEUE:KEY_QUEUE, "");
        if (data.isEmpty()) return queue;

        // The trailing ";" produces no extra block, because String.split drops trailing empty
        // strings.
        String[] blocks = data.split(";");
        for (String block : blocks) {
            if (block.isEmpty()) continue;
            // The -1 limit keeps trailing empty fields, so a record with empty strings still has
            // all seven entries; blocks with fewer fields are skipped silently.
            String[] fields = block.split("\\|", -1);
            if (fields.length < 7) continue;

            String id = unescape(fields[0]);
            String json = unescape(fields[1]);
            String encrypted = unescape(fields[2]);
            String signed = unescape(fields[3]);
            String xMask = unescape(fields[4]);
            // A non-numeric timestamp throws NumberFormatException, which aborts the entire load
            // rather than skipping that one record.
            long first = Long.parseLong(fields[5]);
            long last = Long.parseLong(fields[6]);
            // Quest entries keep encrypted, signed and xMask and drop json; normal entries keep
            // only json.
            EventWrapper w = new EventWrapper(id, isQuest?null:json, isQuest?encrypted:null, isQuest?signed:null, isQuest?xMask:null, first, last);
            queue.add(w);
        }
        return queue;
    }

    private static String unescape(String s) {
        return s.replace("\uff5c", "|").replace("\uff1b", ";");
    }
}
