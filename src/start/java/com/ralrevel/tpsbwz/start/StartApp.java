/*
 * Runs as a single JUnit test. It starts StubServer and routes the app's traffic to it, opens the
 * launcher activity, and then advances the main looper in 250 ms slices. After each slice it opens
 * any screen the app started, so every screen is reached through the same loop. The list of
 * screens acts as a stack: finished activities drop off it, and current always tracks its top,
 * which is what step, find and show act on. Once each run ends, show prints the visible text and
 * saves a PNG, unless nothing changed since the last screen it showed.
 */
package com.ralrevel.tpsbwz.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's start under Robolectric, its host (see README): starts the stand-in server, launches
 * the activity that the manifest's MAIN/LAUNCHER intent resolves to and lets the app run. Every
 * screen it reaches is printed (its visible text) and saved as a PNG under target/start/.
 * Optional steps, one after another, in -Dstart.steps (comma separated): an id name or a shown
 * text to click (in the open dialog first), "id=text" to type into a field, "back", "wait=<ms>", or "allow" (the
 * user grants the permissions the manifest asks for).
 * -Dstart.seconds is how long the app runs after the last step (default 5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Relative to the working directory; created lazily by show just before the first PNG is
     * written.
     */
    private final File out = new File("target/start");
    /**
     * Counts the PNGs saved so far; it numbers both the file names and the printed screen
     * headings.
     */
    private int shots;
    /**
     * The topmost live screen; it is null until the first open, so steps and show need open to
     * have run first.
     */
    private Activity current;
    /**
     * Every activity opened, oldest first; run removes the ones that are finishing.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Key of the last printed screen; show skips output when the new key matches it.
     */
    private String lastShown = "";
    /**
     * Text of the last toast printed, so the same toast is not printed again for every later
     * screen.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        // Started before the app, so the launcher screen's first requests already have a server to
        // reach.
        StubServer server = StubServer.start();
        // Routes the app's network traffic to StubServer, so the app needs no real network.
        server.installProxy();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            // get(0) throws IndexOutOfBoundsException if no activity answers MAIN/LAUNCHER;
            // otherwise the first match is opened, which also runs the app for 500 ms.
            open(main.setClassName(app, found.get(0).activityInfo.name));
            // Gives the launcher screen a second for its startup requests and any redirect before
            // the first step.
            run(1000);
            // With no property set, split gives one empty string, which the check below skips, so
            // the app simply runs.
            for (String step : System.getProperty("start.steps", "").split(",")) {
                if (!step.trim().isEmpty()) {
                    // Trimming lets the list hold spaces after commas, as in "a, b".
                    step(step.trim());
                    run(1000);
                }
            }
            // The -Dstart.seconds value is multiplied by 1000, so 5 gives 5000 ms of running time
            // after the last step.
            run(Long.getLong("start.seconds", 5) * 1000);
        } finally {
            // Runs even when a step throws, so the server is always stopped.
            server.stop();
        }
    }

    private void step(String step) {
        System.out.println("== step: " + step);
        // Grants the three permissions at the application level; screens that already asked see
        // the change only when they check again.
        if (step.equals("allow")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else if (step.equals("back")) {
            // Acts on the top screen; if that screen finishes, the next run removes it and current
            // falls back to the one below.
            current.onBackPressed();
        } else if (step.startsWith("wait=")) {
            // Checked before the generic "=" case, so "wait=500" is never read as typing into a
            // field named wait.
            run(Long.parseLong(step.substring(5)));
        } else if (step.contains("=")) {
            ((EditText) find(step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
        } else {
            // Falls through to a click for any other step, whether it names an id or a shown text.
            find(step).performClick();
        }
    }

    /** The view of that id name, or else the clickable view that shows that text. */
    private View find(String name) {
        // getIdentifier returns 0 for an unknown name, and byName then matches on text alone.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is searched first, so a button in it wins over a view
        // with the same id or text behind it.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        View v = root != null ? byName(root, id, name) : null;
        if (v == null) v = byName(current.getWindow().getDecorView(), id, name);
        // Failing loudly stops the run at the broken step instead of clicking nothing.
        if (v == null) throw new IllegalArgumentException("no view " + name + " on " + current);
        return v;
    }

    private static View byName(View v, int id, String text) {
        // A hidden view is skipped together with everything under it, so invisible screens and
        // tabs never match.
        if (!v.isShown()) return null;
        if (id != 0 && v.getId() == id) return v;
        // contentEquals compares the text exactly, including case and spaces.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byName(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app's clock run, following each screen that is started, and shows what changed. */
    private void run(long ms) {
        // The loop advances whole slices, so the time is rounded up: ms 1000 gives 4 slices, and
        // ms 100 still gives one 250 ms slice.
        long step = 250;
        for (long t = 0; t < ms; t += step) {
            // Advances the looper's clock, so delayed posts and timers due within the slice run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // Also sleeps for real, so work done on other threads, such as network calls, has time
            // to post back.
            sleepForNetwork();
            // Removing finishing screens first means current is never a screen that has closed.
            screens.removeIf(Activity::isFinishing);
            if (!screens.isEmpty()) current = screens.get(screens.size() - 1);
            // Each call takes one started intent off the queue; a screen started by open's own run
            // has already been taken there.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as implicit ones for other apps, are left
            // unopened.
            if (next != null && next.getComponent() != null) {
                open(next);
            }
        }
        // Prints only at the end of a run, so a nested run from open shows the new screen before
        // the outer run goes on.
        show();
    }

    private void sleepForNetwork() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs whatever the background work posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            // The intent must name a component; run and start both check this before calling.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, as a system
            // launch would.
            current = Robolectric.buildActivity(cls, intent).setup().get();
            screens.add(current);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found here belongs to another app; it is reported and the run
            // carries on without it.
            System.out.println("== not an activity of this app: " + intent);
            return;
        }
        // Each new screen gets half a second, and that nested run may itself open further screens.
        run(500);
    }

    private void show() {
        View root = current.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean withDialog = dialog != null && dialog.isShowing();
        List<String> lines = new ArrayList<>();
        texts(root, lines);
        if (withDialog) texts(dialog.getWindow().getDecorView(), lines);
        // Only the latest toast is read, so of two toasts shown within one run only the second is
        // printed.
        String toast = ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : null;
        // The key holds the activity, whether a dialog is up, every visible text and the toast
        // count; for example, a new toast with unchanged text still counts as a change.
        String shown = current + " " + withDialog + " " + lines + ShadowToast.shownToastCount();
        if (shown.equals(lastShown)) return;
        lastShown = shown;
        System.out.println("== screen " + (shots + 1) + ": " + current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finishing)" : "") + (withDialog ? " with a dialog" : ""));
        for (String line : lines) System.out.println("   " + line);
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + toast);
        lastToast = toast;
        // A root not yet laid out has zero size, and Bitmap.createBitmap would reject it, so only
        // the text is printed.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (withDialog) {
            View d = dialog.getWindow().getDecorView();
            // Dims the screen with black at alpha 100 of 255 before the dialog is drawn on top, as
            // a shown dialog would.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            // Only the vertical gravity bits are compared, so BOTTOM combined with any horizontal
            // gravity still counts as a bottom sheet.
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            // Centres the dialog horizontally, and vertically unless it sits at the bottom; a
            // 600x400 dialog on a 720x1280 root is drawn at (60, 440), or at (60, 880) for bottom
            // gravity.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f,
                    bottom ? root.getHeight() - d.getHeight() : (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        out.mkdirs();
        // Counts up before the name is built, so the third shot of HomeActivity becomes
        // 03-HomeActivity.png.
        File png = new File(out, String.format("%02d-%s.png", ++shots, current.getClass().getSimpleName()));
        try (FileOutputStream o = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            // A write failure ends the run rather than going on with a missing shot.
            throw new RuntimeException(e);
        }
        System.out.println("   saved " + png);
    }

    private static void texts(View v, List<String> lines) {
        // Hidden views and everything under them are left out, so only what a user would see is
        // printed.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are dropped, and line breaks become spaces so each view prints on one
            // line.
            if (t != null && t.length() > 0) lines.add(t.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), lines);
        }
    }
}
