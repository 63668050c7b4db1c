/*
 * Checks the invoice duplicate-check tab. With storage granted and a balance of 4, an album
 * picture is uploaded to the object store, checked with ocrtask/checkRepeatTask and listed as one
 * type 103 task, bringing the balance to 2. Uploading the same picture again is refused with
 * 此发票有重复, with no new task and no further charge.
 */
package com.ralrevel.tpsbwz.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Task;

public class ChachongFragmentTest extends AppTestBase {

    @Test
    public void anInvoiceIsUploadedCheckedListedAndTheSameOneAgainIsADuplicate() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = loginAsAdmin();
        String admin = server.userId("admin");
        server.credit(admin, 4);
        clickTab(home, 3);
        waitFor(() -> !server.calls("ocrtask/getTasks").isEmpty());
        // Opening the tab lists existing tasks and asks for type 103.
        assertEquals("103", server.calls("ocrtask/getTasks").get(0).get("type"));
        File invoice = pictureOf("invoice.png", "Invoice No: 87654321");

        home.findViewById(R.id.rl_xiangce).performClick();
        answerPicker(home, invoice);
        waitFor(() -> showsText(home.getWindow().getDecorView(), "87654321"));
        Map<String, String> check = server.calls("ocrtask/checkRepeatTask").get(0);
        // The regex keeps only the object key from the url inside the imagestr JSON, for example a
        // url ending in /abc.png gives abc.png; that object must then exist in the bucket.
        String key = check.get("imagestr").replaceAll(".*\"url\":\"https://sample-bucket.oss.example/([^\"]+)\".*", "$1");
        assertNotNull(key, server.object("sample-bucket", key));
        List<Task> tasks = server.tasks(admin);
        assertEquals(1, tasks.size());
        assertEquals(103, tasks.get(0).type);
        // The balance went from 4 to 2, the price of one check.
        assertEquals(2, server.balance(admin));
        // The check request carries the token, so its path must not appear in the server's
        // clear-text traffic.
        assertFalse("the token goes over TLS", server.clearText().contains("ocrtask/checkRepeatTask"));

        home.findViewById(R.id.rl_xiangce).performClick();
        answerPicker(home, invoice);
        // Waits for the second check call and the duplicate toast together, since the toast can
        // come after the call is recorded.
        waitFor(() -> server.calls("ocrtask/checkRepeatTask").size() == 2 && ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals("此发票有重复"));
        assertEquals(1, server.tasks(admin).size());
        assertEquals(2, server.balance(admin));
    }
}
