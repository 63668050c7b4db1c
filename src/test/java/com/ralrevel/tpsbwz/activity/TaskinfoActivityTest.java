/*
 * Checks the recognition detail screen reached from the records page. details submits a picture as
 * a task, waits for its single row and opens the detail screen from it. The tests check the shown
 * fields and picture, and the Excel export written under the app's external files and shared
 * through a send intent once a matching app is installed. They also cover deletion through the 更多
 * popup, and a no-text picture whose failure view is shown and whose export is refused. more and
 * installSharer are also used by TpzwzTaskinfoActivityTest.
 */
package com.ralrevel.tpsbwz.activity;

import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.page;
import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.records;
import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class TaskinfoActivityTest extends AppTestBase {

    /** Submits a picture of the lines as a task of the type on strip position, from the records page, and opens its row. */
    private static TaskinfoActivity details(RecyclerView[] list, int position, int type, String... lines) {
        // list is a one-slot array so the caller gets the records list back alongside the returned
        // screen; the lambda below may read list[0] because the array reference itself never
        // changes.
        list[0] = page(records(loginAsAdmin()), position);
        submit(type, pictureOf("invoice.png", lines));
        // The row must be the only item, bound to a view holder, and no longer read 暂无记录 before it
        // can be tapped; checking the text keeps a lone 暂无记录 row from passing the count test.
        waitFor(() -> list[0].getAdapter().getItemCount() == 1 && list[0].findViewHolderForAdapterPosition(0) != null
                && !texts(list[0]).contains("暂无记录"));
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent the row tap started is opened as the detail screen and returned.
        return open(nextStarted());
    }

    /** Taps 更多 and then the entry of the popup (on a device that has a shared storage volume). */
    static void more(android.app.Activity screen, int entry) {
        ShadowEnvironment.addExternalDir("emulated");
        waitFor(() -> true);
        screen.findViewById(R.id.ib_right).performClick();
        // The popup is taken from the shadow application's latest popup window, and entry picks
        // which action runs, such as tv_daochu for export or tv_shanchu for delete.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        waitFor(() -> true);
    }

    /** Installs an app of the package that takes files of the type sent to it. */
    static void installSharer(String pkg, String type) throws IntentFilter.MalformedMimeTypeException {
        // The activity name is pkg plus .Share.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
        // CATEGORY_DEFAULT is needed because implicit intents started with startActivity only
        // resolve to activities whose filter declares it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void showsTheFieldsAndPictureExportsThemAndDeletesTheTask() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        // Strip position 2 is the 增值税发票识别 page, type 103, matching the submitted task; the two
        // picture lines become two fields.
        TaskinfoActivity info = details(list, 2, 103, "Invoice No: 12345678", "Date: 2024-01-05");
        assertEquals("识别详情", ((TextView) info.findViewById(R.id.tv_middle)).getText().toString());
        String fields = texts(info.findViewById(R.id.rv_info));
        // Each "Name: value" line shows as a name line followed by a value line, so the two lines
        // read back as four.
        assertTrue(fields, fields.contains("Invoice No\n12345678\nDate\n2024-01-05"));

        info.findViewById(R.id.iv_locationpicture).performClick();
        Intent show = nextStarted();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        // The picture opened is the file pictureOf wrote under the external files dir, passed by
        // path in the imageurl extra.
        assertEquals(new File(app().getExternalFilesDir(null), "invoice.png").getPath(), show.getStringExtra("imageurl"));

        more(info, R.id.tv_daochu);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat) != null);
        // Exactly one workbook must exist under tpzwz/excel. Row 0 holds the field names and row 1
        // the values, one column per field in shown order.
        File[] files = new File(app().getExternalFilesDir(null), "tpzwz/excel").listFiles();
        assertEquals(1, files.length);
        try (XSSFWorkbook book = new XSSFWorkbook(files[0])) {
            Row names = book.getSheetAt(0).getRow(0), values = book.getSheetAt(0).getRow(1);
            assertEquals("Invoice No", names.getCell(0).getStringCellValue());
            assertEquals("12345678", values.getCell(0).getStringCellValue());
            assertEquals("Date", names.getCell(1).getStringCellValue());
            assertEquals("2024-01-05", values.getCell(1).getStringCellValue());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        // With no WeChat package installed the share is refused with a toast; after installSharer
        // adds an app for the xlsx MIME type, the same tap starts a send intent of that type.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        installSharer("com.tencent.mm", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", nextStarted().getType());

        more(info, R.id.tv_shanchu);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only type 103 tasks are checked, so other tasks the account holds do not affect the
        // result.
        assertTrue(server.tasks(server.userId("admin")).stream().noneMatch(t -> t.type == 103));
        // The records list behind the closed screen reloads to the empty placeholder.
        waitFor(() -> texts(list[0]).contains("暂无记录"));
    }

    @Test
    public void aFailedRecognitionShowsWhyAndIsNotExported() {
        TaskinfoActivity info = details(new RecyclerView[1], 3, 111); // 卷票识别, a picture with no text
        // A failed task shows the 票据识别异常原因有： heading and fields that begin with ---- lines, and
        // exporting it only toasts 识别失败.
        assertEquals("票据识别异常原因有：", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(info.findViewById(R.id.rv_info)).startsWith("----\n----\n"));
        more(info, R.id.tv_daochu);
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
    }
}
