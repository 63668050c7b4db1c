/*
 * Keeps one global Application instance plus app-wide state: a debug flag, version data read from
 * the package manager, the screen size in pixels, and a list of running activities. BaseActivity
 * adds each activity to that list in onCreate and removes it in onDestroy. isActivityRun,
 * destoryOther and exit all walk the same list.
 */
package com.gy.mbaselibrary;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基础Application：保存实例、调试开关、版本信息、屏幕尺寸，以及运行中的Activity列表
 */
public class App extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the Application has
     * been created.
     */
    private static App instance;
    private boolean debug;
    //运行中的Activity，由BaseActivity在onCreate加入、onDestroy移除；网络线程也会读取
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * A NameNotFoundException becomes null here, which getVersionCode turns into 0 and
     * getVersionName turns into "" instead of throwing.
     */
    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    //屏幕宽度 px
    public int getsWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度 px
    public int getsHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //该类名的Activity是否还在运行
    public boolean isActivityRun(String className) {
        for (Activity activity : activities) {
            // getName gives the fully qualified class name, so className must include the package
            // and not just the simple name.
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    //关闭除keep以外的所有Activity
    public void destoryOther(Class<?> keep) {
        for (Activity activity : activities) {
            // The comparison is on the exact class, so every instance of keep stays open and
            // instances of a subclass of keep are finished.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    //关闭所有Activity
    public void exit() {
        // Iteration runs over a snapshot of the copy-on-write list, so a removal made during the
        // loop neither throws nor skips entries.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
