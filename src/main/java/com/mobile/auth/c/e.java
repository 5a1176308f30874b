/*
 * Keeps one b object per string key and sends finished ones in batches. a(String) gets or creates
 * the object for a key, and a(String, String, String) fills it from a JSON reply. a(Context,
 * String) then moves the object, as its toString text, into a pending list and schedules one
 * delayed flush. The flush, b(Context), copies and clears the pending list under the class lock
 * and hands the copy to d.a. The int field b stops a second timer from being scheduled while one
 * is pending. Throwables are caught at every level and printed or passed to gatewayauth.a.a.
 */
package com.mobile.auth.c;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class e {

    private static final String a_4 = "e";
    /**
     * Open entries by key; an entry leaves this map when a(Context, String) queues it.
     */
    private static Map<String, b> c;
    /**
     * toString texts of queued entries waiting for the next flush; accessed only under the e.class
     * lock.
     */
    private static List<String> d_3;
    /**
     * 1 while a flush timer is pending, else 0; read and written only under the e.class lock.
     */
    private static int b;

    static {
        c = new HashMap<>();
        d_3 = new ArrayList<>();
        b = 0;
    }


    /**
     * The same key returns the same object until a(Context, String) queues it. If the map access
     * throws, a new object is returned that is not stored. null is returned only if that
     * constructor also throws.
     */
    public static synchronized b a(String str) {
        b reportRecord = null;
        try {
            if (c.containsKey(str)) {
                reportRecord = c.get(str);
            }
            if (reportRecord == null) {
                reportRecord = new b(str);
                c.put(str, reportRecord);
            }
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                reportRecord = new b(str);
            } catch (Throwable th2) {
                reportRecord = null;
                try {
                    com.mobile.auth.gatewayauth.a.a(th2);
                } catch (Throwable th3) {
                    com.mobile.auth.gatewayauth.a.a(th3);
                }
            }

        }
        return reportRecord;
    }

    /**
     * Entry point for the timer thread; it wraps the flush so no throwable escapes the TimerTask.
     */
    static void a(final Context context) {
        try {
            b(context);
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.a.a(th);
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.a.a(th2);
            }

        }
    }

    /**
     * Queues the entry for str if one is open, then schedules a flush only when none is pending
     * and the list is non-empty. For example, three keys closed within the delay add three texts
     * but start one timer.
     */
    public static void a(final Context context, String str) {
        try {
            synchronized (e.class) {
                if (c.containsKey(str)) {
                    d_3.add(c.get(str).toString());
                    c.remove(str);
                }
                // The check and the setting of b happen under the same lock, so two callers cannot
                // both schedule a timer.
                if (b == 1 || d_3.isEmpty()) {
                    return;
                }
                b = 1;
            }
            // Pending entries are sent together after a delay of 8 seconds
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        e.a(context);
                    } catch (Throwable th) {
                        try {
                            com.mobile.auth.gatewayauth.a.a(th);
                        } catch (Throwable th2) {
                            com.mobile.auth.gatewayauth.a.a(th2);
                        }
                    }
                }
            }, 8000);
        } catch (Throwable th) {
            try {
                th.printStackTrace();
            } catch (Throwable th2) {
                try {
                    com.mobile.auth.gatewayauth.a.a(th2);
                } catch (Throwable th3) {
                    com.mobile.auth.gatewayauth.a.a(th3);
                }
            }
        }

    }

    /**
     * Reads an int "result" and a string "msg" from str2. An empty or unparsable str2, or a
     * missing result, leaves i at -1 and the message empty. For example {"result":0,"msg":"ok"}
     * leads to a(0).f("ok"), while an empty reply leads to a(-1).f("").e(str3).
     */
    public static void a(String str, String str2, String str3) {
        try {
            String str4 = "";
            int i = -1;
            try {
                if (!TextUtils.isEmpty(str2)) {
                    JSONObject jSONObject = new JSONObject(str2);
                    i = jSONObject.getInt("result");
                    str4 = jSONObject.optString("msg");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (i == 0) {
                a(str).a(i).f(str4);
            } else {
                a(str).a(i).f(str4).e(str3);
            }
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.a.a(th);
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.a.a(th2);
            }

        }
    }

    /**
     * With a null context, the pending list is kept and only b is reset, so a later a(Context,
     * String) can schedule again. Otherwise the list is copied and cleared under the lock. d.a is
     * then called outside the lock, and only when the copy is non-empty.
     */
    private static void b(Context context) {
        if (context != null) {
            try {
                List<String> list = new ArrayList<>();
                synchronized (e.class) {
                    list.addAll(d_3);
                    b = 0;
                    d_3.clear();
                }
                if (!list.isEmpty()) {
                    d.a(context, list);
                }
            } catch (Throwable th) {
                try {
                    th.printStackTrace();
                } catch (Throwable th2) {
                    try {
                        com.mobile.auth.gatewayauth.a.a(th2);
                    } catch (Throwable th3) {
                        com.mobile.auth.gatewayauth.a.a(th3);
                    }
                }

            }
        } else {
            synchronized (e.class) {
                b = 0;
            }
        }
    }

    /**
     * Passes str directly to d.a(Context, String), bypassing the pending list and the timer.
     */
    public static void b(Context context, String str) {
        try {
            d.a(context, str);
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.a.a(th);
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.a.a(th2);
            }

        }
    }

}
