/*
 * Gives Robolectric app tests a StubServer per test class, started once before any test and
 * stopped after the last one. The main looper is paused, so nothing the app posts runs until a
 * test calls waitFor, runFor or idle, and the helpers do that for the tests. On top of that sit
 * flows that act as a user would: opening screens, switching Home's tabs, signing in, making
 * pictures, submitting tasks and answering the image selector. Each helper pops started intents
 * with nextStarted, so the order of calls must follow the order in which the app starts screens.
 */
package com.ralrevel.tpsbwz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrevel.tpsbwz.activity.AdminLoginActivity;
import com.ralrevel.tpsbwz.activity.ChoseResultActivity;
import com.ralrevel.tpsbwz.activity.HomeActivity;
import com.ralrevel.tpsbwz.util.UserUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in server, which each test class starts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    /**
     * Static, and shared by every test of a class, so recorded calls pile up across tests; tests
     * count from a baseline rather than from zero.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // installProxy returns the server, so it can be chained and assigned at once.
        server = StubServer.start().installProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs what a test left queued (Butter Knife re-enables taps that way, else the next test's taps
     * are ignored) and forgets FileProvider's roots, which name this test's own folders.
     */
    @After
    public void runLeftovers() throws ReflectiveOperationException {
        // Runs everything still queued, so work left by this test never fires during the next one.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads FileProvider's private static cache by reflection and empties it, so the next test
        // builds fresh roots for its own folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the app's clock) until the condition holds, or fails after 20 s. */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, not the looper's clock, so the loop ends after 20 real
        // seconds however far the app's clock has moved.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Idles before checking, so work already queued can satisfy the condition with no time
            // passing.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the app's clock on 10 ms, so delayed posts fire, then sleeps 10 ms of real
            // time for background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run for ms (timers, delayed posts). */
    protected static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen the app started, or fails. */
    protected static Intent nextStarted() {
        // Each call removes one started intent, so two screens started in a row need two calls, in
        // that order.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // Needs an explicit component; the unchecked cast fails only where the activity is
            // used as the wrong type.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and visible, so the returned screen is ready to
            // click.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(app(), cls));
    }

    /** Clicks Home's tab at index (0 首页, 1 记录, 2 我的, 3 查重) as the user does. */
    protected static void clickTab(HomeActivity home, int index) {
        // Takes the first child of ctl_home, which holds the tab views, so index picks the tab in
        // order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ctl_home)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // Idles so the tab switch and anything it posts have run before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks Home's 我的 tab, then the row rowId on it, and opens the screen the row started. */
    protected static <T extends Activity> T fromMine(HomeActivity home, int rowId) {
        clickTab(home, 2);
        // rowId must be a view on the 我的 tab; findViewById returns null otherwise and the click
        // throws.
        home.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent the row started and opens it, so the row must start exactly one screen.
        return open(nextStarted());
    }

    /** Signs in through the app's account login screen and returns Home (agreement accepted). */
    protected static HomeActivity loginAsAdmin() {
        // Set before the screen opens, so the login flow goes ahead as if the agreement were
        // already accepted.
        UserUtil.setHasXieyi(true, app());
        AdminLoginActivity login = open(AdminLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("admin123");
        login.findViewById(R.id.bt_login).performClick();
        // Waits on the app's own login flag, which the server's answer sets.
        waitFor(() -> ProjectApp.getInstance().isLogin());
        HomeActivity home = open(nextStarted());
        // Returns only once StubServer has recorded Home's call to version/getversion.
        waitFor(() -> !server.calls("version/getversion").isEmpty());
        return home;
    }

    /** A black-on-white picture of the text lines (large font), written under the app's files folder. */
    protected static File pictureOf(String name, String... lines) {
        // The height grows with the number of lines: two lines give 900x280, with baselines at y
        // 100 and 180.
        BufferedImage image = new BufferedImage(900, 120 + 80 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 100 + 80 * i);
        }
        g.dispose();
        // Writes into the app's external files folder, which the app and its selector can both
        // read.
        File file = new File(app().getExternalFilesDir(null), name);
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Credits the signed-in user and submits the pictures as tasks of the type through ChoseResultActivity. */
    protected static void submit(int type, File... pictures) {
        // Credits 2 for each picture before submitting, so three pictures give a credit of 6.
        server.credit(ProjectApp.getInstance().getUserBean().getUserid(), 2 * pictures.length);
        ArrayList<String> paths = new ArrayList<>();
        for (File f : pictures) paths.add(f.getAbsolutePath());
        ChoseResultActivity screen = open(new Intent(app(), ChoseResultActivity.class)
                .putExtra("type", type).putStringArrayListExtra("images", paths));
        TextView price = screen.findViewById(R.id.tv_pricesingle), balance = screen.findViewById(R.id.tv_minetotle);
        // Waits until both the unit price and the balance have left "--", so both answers have
        // arrived before the submit click.
        waitFor(() -> !price.getText().toString().equals("--") && !balance.getText().toString().equals("--"));
        screen.findViewById(R.id.tv_right).performClick();
        // Returns only once the screen is finishing.
        waitFor(screen::isFinishing);
    }

    /**
     * Answers the image selector that host started: with the camera (the photo is the first file)
     * or by ticking the files among the device's pictures and confirming. Host gets the answer.
     */
    protected static void answerPicker(Activity host, File... files) {
        // Must be called right after host started the selector, as it pops the next started
        // intent.
        Intent pickerIntent = nextStarted();
        // Set before the provider is registered and before the selector opens, so its first query
        // already lists these files.
        Pictures.files = files;
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity picker = open(pickerIntent);
        Intent camera = null;
        // Drains every intent the selector started for a result; if several were camera captures,
        // the last one is answered.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(picker).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) camera = i.intent;
        }
        if (camera != null) {
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try {
                // Copies the first file into the selector's external files folder under the output
                // Uri's last path segment, as the camera app would, and fails if that file already
                // exists.
                Files.copy(files[0].toPath(), new File(picker.getExternalFilesDir(null), out.getLastPathSegment()).toPath());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Returns RESULT_OK with no data, leaving the selector to read the file it named
            // itself.
            shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        } else {
            List<View> views = new ArrayList<>();
            collect(picker.getWindow().getDecorView(), views);
            for (View v : views) {
                for (int i = 0; v instanceof GridView && i < ((GridView) v).getCount(); i++) {
                    // Compares File objects by path, so only a file given with the same path
                    // string as the one listed is ticked.
                    if (List.of(files).contains(new File((String) ((GridView) v).getItemAtPosition(i)))) {
                        ((GridView) v).performItemClick(null, i, i);
                    }
                }
            }
            for (View v : views) {
                // Clicks every view whose text starts with "确定(", after all wanted items are
                // ticked.
                if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("确定(")) v.performClick();
            }
        }
        // Hands the selector's result back to host as the answer to pickerIntent.
        shadowOf(host).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown view under root has exactly this text. */
    protected static boolean showsText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            // Needs an exact match on a visible TextView; partial or hidden texts do not count.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
        }
        return false;
    }

    private static void collect(View v, List<View> into) {
        // Collects in pre-order, hidden views included, so callers must check visibility
        // themselves.
        into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    /** The device's pictures (MediaStore, authority "media") as the image selector lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so answerPicker can hand files to the instance Robolectric creates; it keeps its
         * value until the next call.
         */
        static File[] files = {};

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has just the DATA column, one row per file path in order, whatever the
            // query asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File f : files) cursor.addRow(new Object[]{f.getAbsolutePath()});
            return cursor;
        }

        /**
         * The remaining calls do nothing: no type, no insert, and zero rows deleted or changed.
         */
        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
