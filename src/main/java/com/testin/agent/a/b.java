/*
 * Handles uncaught exceptions and crash reports by uploading them, or by storing them locally when
 * the connectivity check or the upload fails. A single instance comes from a(Context) and
 * remembers the previous default handler so it can chain to it. Reports run on helper threads: c
 * is synchronous and is polled through the volatile e_2 flag, while d is asynchronous. a(report)
 * does the upload and sets e_2 when it finishes. uncaughtException reports, then delegates to the
 * previous handler, and kills the process if a report has already finished.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TestinSDK的crash的处理模块
 * 1.对系统未捕获的异常进行处理
 * 2.上报异常信息到远程服务器之前，检查网络状态，如果可用直接上报，反之缓存到本地
 */
public class b implements Thread.UncaughtExceptionHandler {
    Context c;
    /**
     * Lazily created single instance returned by a(Context); once it exists, later calls ignore
     * their context.
     */
    private static b a_3;
    private a d_3;
    /**
     * Default handler present when the instance is built; uncaughtException hands the crash to it
     * after reporting.
     */
    private Thread.UncaughtExceptionHandler b_3;
    private b(Context mContext) {
        this.c = mContext;
        a();
    }
    public static b a(Context mContext) {
        if (a_3 == null) {
            a_3 = new b(mContext);
        }
        return a_3;
    }
    private void a() {
        if (d_3 == null) {
            d_3 = new a();
        }
        b_3 = Thread.getDefaultUncaughtExceptionHandler();
    }
    /**
     * Set to true once a synchronous report has been stored or sent. a(int, String, String) spins
     * on it, and uncaughtException treats it as "already reported".
     */
    volatile boolean e_2 = false;
    void a(com.testin.agent.b.a report) {
        com.testin.agent.c.e currBody = new com.testin.agent.c.e();
        com.testin.agent.b.c cacheHelper = new com.testin.agent.b.c(c);
        com.testin.agent.c.e cacheBody = cacheHelper.b();
        // When the check fails, the report is saved locally and the log line says the network is
        // disconnected.
        if (com.testin.agent.d.d.a(c)== false) {
            com.testin.agent.d.a.a(c, report);
            com.testin.agent.base.b.a("TesetinCrashHandler",
                    "Current network is disconnected or disabled");
            e_2 = true;
        } else {
            // Report code 10 builds a "submit" body and 11 an "exception" body; any other code
            // leaves currBody unfilled.
            switch (Integer.valueOf(report.c())) {
            case 10:
                currBody.a("submit");
                currBody.b(com.testin.agent.d.a.a(report));
                break;
            case 11:
                currBody.a("exception");
                currBody.b(com.testin.agent.d.a.b(report));
                break;

            default:
                break;
            }
            JSONArray curryArray = new JSONArray();
            curryArray.put(currBody.a());
            // A previously cached body, if there is one, is sent in the same array as the current
            // report.
            if (cacheBody != null) {
                curryArray.put(cacheBody.a());
            }
            try {
                com.testin.agent.d.f.a((Long) null);
                int timeout = com.testin.agent.d.e.f(c);
                String response = d_3.a(
                        com.testin.agent.d.d.a("/cpi/crash"),
                        curryArray.toString(), "submore",
                        timeout);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    int enCode = json.getInt("en");
                    // For en 0 the cache helper's a(-1) runs for the cached body. For any other
                    // code the current report is saved locally and b(-1) runs instead.
                    switch (enCode) {
                    case 0:
                        if (cacheBody != null) {
                            cacheHelper.a(-1);
                        }
                        break;
                    default:
                        com.testin.agent.d.a.a(c, report);
                        if (cacheBody != null) {
                            cacheHelper.b(-1);
                        }
                        break;
                    }
                } else {
                    com.testin.agent.d.a.a(c, report);
                }
            } catch (Exception e) {

                com.testin.agent.d.a.a(c, report);
                a(e);
            }finally{
                // Set in finally so the waiting caller is released whatever the outcome.
                e_2 = true;
            }

        }

    }
    /**
     * 上报SDK内部捕获的异常信息
     *
     * @param e
     */
    public static void a(Exception e) {
        // Failures are only logged, so no Exception from this SDK error report reaches the caller.
        try {
            JSONObject json = new JSONObject();
            json.put("et", com.testin.agent.d.f.a(e));
            String data = json.toString();
            a re = new a();
            re.a(com.testin.agent.d.d.a("/cpi/crash"), data,
                    "sdkcatch", 30000);
        } catch (Exception e1) {
            com.testin.agent.base.b.c("TesetinCrashHandler", "Exception: " + e1.toString());
        }
    }
    /**
     * 同步上报异常信息
     *
     * @param code
     * @param content
     * @param appkey
     */
    public void a(int code, String content, String appkey) {
        if (c == null) {
            a(new Exception("mContext is null"));
        } else {
            com.testin.agent.d.f.a((Long) null);
            c thread = new c(
                    this, code, content, appkey);
            thread.start();
            // Polls every 1 ms until thread c or a(report) sets e_2, so the caller blocks until
            // the report finishes.
            while (!e_2) {
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                    a(e);
                }
            }
        }
    }
    boolean f_2 = false;
    /**
     * 异步上报异常信息
     *
     * @param code
     * @param content
     * @param appkey
     */
    public void b(int code, String content, String appkey) {
        if (c == null) {
            return;
        }
        // While f_2 is set, an asynchronous report is skipped and only a log line is written.
        if(f_2){
            com.testin.agent.base.b.c("TesetinCrashHandler", "Exception info is reported");
        }else {
            com.testin.agent.d.f.a((Long) null);
            d thread = new d(
                    this, code, content, appkey);
            thread.start();
        }
    }
    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A crash that arrives after a finished report kills the process instead of reporting
        // again.
        if (e_2) {
            com.testin.agent.base.b.c("TesetinCrashHandler", "Crash info is reported");
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            a(0, com.testin.agent.d.f.a(ex),"");
            b_3.uncaughtException(thread, ex);
        }
    }
}
