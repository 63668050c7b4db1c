package com.ralrevel.tpsbwz.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Process;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.activity.HomeActivity;
import com.ralrevel.tpsbwz.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.Map;

public class CrashHandlerTest extends AppTestBase {

    /** Lets the exception escape a thread of its own, as a crash would. */
    private static void crash(RuntimeException e) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw e;
        });
        t.start();
        t.join();
        runFor(0);
    }

    @Test
    public void aCrashIsReportedOnceAndRestartsTheApp() throws Exception {
        open(LoginActivity.class);
        RuntimeException boom = new IllegalStateException("boom");
        crash(boom);
        waitFor(() -> server.calls("error/addError").size() == 1);
        assertTrue(server.calls("error/addError").get(0).get("errorstr").contains("IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, restart.type);
        Intent home = shadowOf(restart.operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("errormess").contains("boom"));

        crash(boom);
        assertTrue("restart scheduled again", shadowOf(alarms).getNextScheduledAlarm() != null);
        crash(new IllegalArgumentException("other"));
        waitFor(() -> server.calls("error/addError").size() >= 2);
        Thread.sleep(300);
        List<Map<String, String>> reports = server.calls("error/addError");
        assertEquals("the repeated crash is not sent again", 2, reports.size());
        assertTrue(reports.get(1).get("errorstr").contains("IllegalArgumentException: other"));

        // on the main thread, whose looper runs nothing more after its own crash: nothing is idled
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("main"));
        assertEquals("sent before the process is killed", 3, server.calls("error/addError").size());
    }
}
