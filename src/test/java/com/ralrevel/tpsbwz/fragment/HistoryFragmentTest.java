/*
 * Checks the records tab and provides helpers that other tests use. records taps Home's 记录 tab and
 * finds the HistoryFragment, while page scrolls the type strip to a position, taps it and returns
 * the list of the pager's current page. texts flattens every TextView under a view into lines for
 * contains checks, and pull sends a down, move and up sequence to the refresh layout around a
 * list. The tests cover adding and clearing one type's records, paging by ten with load-more and
 * refresh, and a page that loads once and only when shown.
 */
package com.ralrevel.tpsbwz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HistoryFragmentTest extends AppTestBase {

    /** Taps Home's 记录 tab and returns the records page once its shown list has loaded. */
    public static HistoryFragment records(HomeActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ctl_home)).getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> true);
        // The fragment manager is scanned for the HistoryFragment because it is reached by tab,
        // not by id; finding none fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) return (HistoryFragment) f;
        }
        throw new AssertionError("no records page");
    }

    /** Taps the strip's entry at position and returns the list the pager then shows. */
    public static RecyclerView page(HistoryFragment records, int position) {
        RecyclerView strip = records.getView().findViewById(R.id.rv_leixing);
        // The strip is scrolled first because findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        strip.scrollToPosition(position);
        waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
        return shown(records);
    }

    /** The list of the page the pager shows. */
    public static RecyclerView shown(HistoryFragment records) {
        ViewPager pager = records.getView().findViewById(R.id.vp_history);
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.rv_history);
    }

    /** Every text shown under a view, one per line. */
    public static String texts(View v) {
        // A TextView ends the recursion with its text and a newline, a ViewGroup joins its
        // children depth-first, and any other view adds nothing; a name and value pair gives
        // "Date\n2024-01-05\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** A finger drag of dy pixels over the pull-to-refresh layout around a list. */
    private static void pull(RecyclerView list, int dy) {
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // All three events share the same time and x of 100; y starts at 300 and the move and up
        // land at 300 + dy, so -400 drags up by 400 px and 400 drags down.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}};
        for (int[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 100, 300 + m[1], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static int loads() {
        // The 301 page loads through this endpoint, so its call count measures that page's loads.
        return server.calls("tpsbwztask/getTasks").size();
    }

    @Test
    public void addedRecordsShowOnTheirTypesPageAndClearingEmptiesIt() {
        HomeActivity home = loginAsAdmin();
        HistoryFragment records = records(home);
        RecyclerView list = page(records, 2); // 增值税发票识别 (103)
        waitFor(() -> texts(list).contains("暂无记录"));
        RecyclerView strip = records.getView().findViewById(R.id.rv_leixing);
        TextView chosen = strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_name);
        assertEquals("增值税发票识别", chosen.getText().toString());
        // The chosen strip entry's name turns white.
        assertEquals(Color.WHITE, chosen.getCurrentTextColor()); // the shown type is highlighted

        submit(103, pictureOf("invoice.png", "Invoice No: 12345678"));
        waitFor(() -> texts(list).contains("12345678"));

        records.getView().findViewById(R.id.tv_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the type being cleared.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("增值税发票识别"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> texts(list).contains("暂无记录"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> call = server.calls("ocrtask/deleteTasks").get(0);
        // The clear call carries type 103, and afterwards the account holds no 103 tasks.
        assertEquals("103", call.get("type"));
        assertTrue(server.tasks(server.userId("admin")).stream().noneMatch(t -> t.type == 103));
    }

    @Test
    public void loadsMoreByTensUntilTheServerHasNoMore() {
        HomeActivity home = loginAsAdmin();
        // Eleven pictures make one full page of ten plus one left over for page 2.
        File[] pictures = new File[11];
        for (int i = 0; i < pictures.length; i++) pictures[i] = pictureOf("p" + i + ".png", "Note " + i);
        submit(301, pictures);
        RecyclerView list = page(records(home), 1); // 手写体识别 (301)
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        pull(list, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        List<Map<String, String>> calls = server.calls("tpsbwztask/getTasks");
        // The load-more asked for page 2.
        assertEquals("2", calls.get(calls.size() - 1).get("page"));

        // before counts calls after page 2 arrived; the short page of one item means the next pull
        // adds no call, while the refresh adds exactly one, for page 1.
        int before = loads();
        list.scrollToPosition(10);
        waitFor(() -> !list.canScrollVertically(1));
        pull(list, -400); // the last page was short: nothing more is asked for

        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pull(list, 400); // a refresh starts again at page 1
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        calls = server.calls("tpsbwztask/getTasks");
        assertEquals(before + 1, calls.size());
        assertEquals("1", calls.get(before).get("page"));
    }

    @Test
    public void aPageLoadsItsRecordsOnceAndNotBeforeItIsShown() throws InterruptedException {
        HomeActivity home = loginAsAdmin();
        // Both task endpoints are summed because a page may load through either one.
        int before = server.calls("ocrtask/getTasks").size() + server.calls("tpsbwztask/getTasks").size();
        records(home);
        waitFor(() -> server.calls("ocrtask/getTasks").size() + server.calls("tpsbwztask/getTasks").size() > before);
        // The sleep gives a second, unwanted load time to reach the server before counting.
        Thread.sleep(500);
        int loaded = server.calls("ocrtask/getTasks").size() + server.calls("tpsbwztask/getTasks").size();
        // Opening the tab caused exactly one load.
        assertEquals(before + 1, loaded);
        // Switching to another tab and back must not load the page again.
        clickTab(home, 0);
        clickTab(home, 1);
        Thread.sleep(500); // time for a request to reach the server
        waitFor(() -> true);
        assertEquals(loaded, server.calls("ocrtask/getTasks").size() + server.calls("tpsbwztask/getTasks").size());
    }
}
