/*
 * Checks the picture-to-text detail screen for a 印刷体识别 task of type 300. It covers the shown text,
 * the txt export under tpzwz/text and its share through a text/plain send intent, and deletion. It
 * borrows the page, records and texts helpers of HistoryFragmentTest and the more and
 * installSharer helpers of TaskinfoActivityTest.
 */
package com.ralrevel.tpsbwz.activity;

import static com.ralrevel.tpsbwz.activity.TaskinfoActivityTest.installSharer;
import static com.ralrevel.tpsbwz.activity.TaskinfoActivityTest.more;
import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.page;
import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.records;
import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TpzwzTaskinfoActivityTest extends AppTestBase {

    @Test
    public void showsTheTextExportsItAsTxtAndDeletesTheTask() throws Exception {
        RecyclerView list = page(records(loginAsAdmin()), 0); // 印刷体识别 (300)
        submit(300, pictureOf("text.png", "Hello World", "Second line 42"));
        // The row is awaited by its text, so the tap below hits the submitted task and not the
        // empty placeholder.
        waitFor(() -> texts(list).contains("Hello World"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TpzwzTaskinfoActivity info = open(nextStarted());
        // The two picture lines come back joined by one newline, and the exported file must hold
        // exactly the same text read as UTF-8.
        assertEquals("Hello World\nSecond line 42", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());

        more(info, R.id.tv_daochu);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq) != null);
        File[] files = new File(app().getExternalFilesDir(null), "tpzwz/text").listFiles();
        assertEquals(1, files.length);
        // The name must start with the type's name 印刷体识别 and end in .txt; the part between is not
        // checked.
        assertTrue(files[0].getName(), files[0].getName().startsWith("印刷体识别") && files[0].getName().endsWith(".txt"));
        assertEquals("Hello World\nSecond line 42", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq).performClick();
        // The share first fails with the QQ未安装 toast; once a text/plain receiver is installed
        // under com.tencent.mobileqq, the same tap starts a send intent of that type.
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
        installSharer("com.tencent.mobileqq", "text/plain");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq).performClick();
        assertEquals("text/plain", nextStarted().getType());

        more(info, R.id.tv_shanchu);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting leaves the admin account with no tasks at all and makes exactly one
        // tpsbwztask/deleteTask call.
        assertTrue(server.tasks(server.userId("admin")).isEmpty());
        assertEquals(1, server.calls("tpsbwztask/deleteTask").size());
        waitFor(() -> texts(list).contains("暂无记录"));
    }
}
