/*
 * Runs a countdown on the main looper. excuse posts a start callback and then a self-rescheduling
 * runnable that subtracts step from the shared remaining field on each tick. cancel clears
 * everything this instance's handler has queued.
 */
package com.gy.mbaselibrary.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：每隔step毫秒回调一次剩余毫秒数，到0时回调结束；回调都在主线程
 */
public class TimeUtil {
    /**
     * Bound to the main looper, so excuse can be called from any thread while all callbacks still
     * arrive on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;

    public TimeUtil() {
    }

    public void excuse(final long step, final long total, final TimeMesListener listener) {
        remaining = total;
        // Posted rather than called directly, so timeStartListener also runs on the main thread
        // before the first tick.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.timeStartListener(total);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remaining -= step;
                // Example with step 1000 and total 3000: the ticks report remaining 2000, then
                // 1000, and on the third tick remaining reaches 0, so timeFinishListener fires
                // instead. A total that is not a multiple of step finishes as soon as remaining
                // drops to or below 0.
                if (remaining <= 0) {
                    listener.timeFinishListener();
                } else {
                    listener.timeMesListener(step, remaining, total);
                    handler.postDelayed(this, step);
                }
            }
        }, step);
    }

    //取消倒计时，之后不再回调
    public void cancel() {
        // A null token removes every runnable and message on this handler, including a start
        // callback that has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    public interface TimeMesListener {
        //step 间隔毫秒，remaining 剩余毫秒，total 总毫秒
        void timeMesListener(long step, long remaining, long total);

        void timeStartListener(long total);

        void timeFinishListener();
    }
}
