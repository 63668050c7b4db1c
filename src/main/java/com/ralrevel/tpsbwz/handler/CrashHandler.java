/*
 * Handles any uncaught exception in the process. init must run first, because the handler needs
 * mContext. On a crash it turns the stack trace into text and uploads it unless it matches the
 * last stored report. It then schedules HomeActivity to reopen with the error text and kills the
 * process.
 */
package com.ralrevel.tpsbwz.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.activity.HomeActivity;
import com.ralrevel.tpsbwz.net.request.AppTaskRequest;
import com.ralrevel.tpsbwz.util.UserUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Dispatcher;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    /**
     * Created eagerly, so getInstance always returns this one object.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The previous default handler is not saved, so it is never called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Runs on the crashing thread: after a crash on the main thread its looper runs no more.
        String error = getErrorMessage(ex);
        // The trace is stored before the upload, so a crash that repeats with the same trace is
        // reported once.
        if (!StringUtil.isEmpty(error) && !error.equals(UserUtil.getPererror(ProjectApp.getInstance()))) {
            UserUtil.setPererror(error, ProjectApp.getInstance());
            // Given a null listener, so no response is handled.
            AppTaskRequest request = new AppTaskRequest(ProjectApp.getInstance(), null);
            request.errorAdd(error);
            // The upload runs on OkHttp's threads: let it finish (up to 3 s) before the
            // process is killed below.
            Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
            try {
                for (int i = 0; i < 60 && calls.runningCallsCount() > 0; i++) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException ignored) {
            }
        }
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("errormess", StringUtil.getUIStr(error));
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier
        // crash.
        PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Uses a wall-clock alarm 500 ms ahead. The kill that follows ends the process before the
        // alarm fires.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * printStackTrace writes the full trace with its causes into the StringWriter, which is read
     * back after the writer is closed.
     */
    private String getErrorMessage(Throwable throwable) {
        PrintWriter printWriter = null;
        StringWriter stringWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return stringWriter.toString();
    }
}
