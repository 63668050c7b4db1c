/*
 * Tests the home screen: its four tabs and their pages, the app events it reports on each start,
 * and leaving by pressing back twice. The stub server's call lists grow over the whole run, so
 * each test compares against counts taken before it acts.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.fragment.ChachongFragment;
import com.ralrevel.tpsbwz.fragment.FirstpageFragment;
import com.ralrevel.tpsbwz.fragment.HistoryFragment;
import com.ralrevel.tpsbwz.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void eachTabShowsItsPageAndHidesTheOthers() {
        HomeActivity home = loginAsAdmin();
        CommonTabLayout tabs = home.findViewById(R.id.ctl_home);
        String[] titles = {"首页", "记录", "我的", "查重"};
        List<Class<?>> pages = List.of(FirstpageFragment.class, HistoryFragment.class, MineFragment.class, ChachongFragment.class);
        assertEquals(4, tabs.getTabCount());
        // Goes from the last tab down, so the final click returns to the first tab after the
        // others were shown.
        for (int i = 3; i >= 0; i--) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            clickTab(home, i);
            int found = 0;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (pages.contains(f.getClass())) {
                    found++;
                    // Each page must be visible exactly when it belongs to the clicked tab.
                    assertEquals(f.getClass().getSimpleName() + " on tab " + i, f.getClass() == pages.get(i), !f.isHidden());
                }
            }
            // All four pages stay in the fragment manager; switching tabs hides them and never
            // removes them.
            assertEquals(4, found);
        }
    }

    @Test
    public void newUserIsSentOnceLiveUserOnceADayUpAppEachStart() throws InterruptedException {
        int newUser = server.calls("app/newUser").size(), liveUser = server.calls("app/liveUser").size();
        int upApp = server.calls("app/upApp").size(), version = server.calls("version/getversion").size();
        TimeZone zone = TimeZone.getDefault();
        try {
            // UTC-12 and UTC+14 are 26 hours apart: their dates always differ
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            loginAsAdmin();
            open(HomeActivity.class);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // Three starts in all: the one behind loginAsAdmin and two opens; the first two share
            // a date, the last falls on a later one.
            open(HomeActivity.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        // Each start sends upApp and getversion once, so both grow by 3.
        waitFor(() -> server.calls("app/upApp").size() == upApp + 3 && server.calls("version/getversion").size() == version + 3);
        Thread.sleep(500); // lets any extra event arrive
        assertEquals(newUser + 1, server.calls("app/newUser").size());
        // Two distinct dates give two liveUser events, while newUser is sent only once.
        assertEquals(liveUser + 2, server.calls("app/liveUser").size());
        assertEquals(upApp + 3, server.calls("app/upApp").size());
    }

    @Test
    public void secondBackPressWithinFiveSecondsExits() {
        HomeActivity home = loginAsAdmin();
        home.onBackPressed();
        assertEquals("再按一次返回键退出发票查询APP", ShadowToast.getTextOfLatestToast());
        // After exactly 5,000 ms the first press no longer counts, so this press starts the wait
        // again.
        runFor(5_000);
        home.onBackPressed();
        assertFalse("the first press has lapsed", home.isFinishing());
        runFor(4_900);
        // 4,900 ms after the second press is inside the window, so this press exits.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
