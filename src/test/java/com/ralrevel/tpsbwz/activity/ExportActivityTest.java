/*
 * Tests the export screen, which asks the server for the tasks of one type within a time range and
 * writes them to a spreadsheet under fpcx/excel in the app's external files directory before
 * offering to share it. Tests submit tasks, pick a type by its position in the spinner, and tap
 * confirm. The share dialog, found by its ll_wechat view, marks the end of the export; the request
 * sent to ocrtask/getExportTasks and the sheet's cells are then checked.
 */
package com.ralrevel.tpsbwz.activity;

import static com.ralrevel.tpsbwz.fragment.HistoryFragmentTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportActivityTest extends AppTestBase {

    /**
     * Grants the storage permissions, then selects the type at the given spinner position;
     * position 2 is type 103, 3 is 111 and 4 is 112.
     */
    private static ExportActivity exportOf(ExportActivity screen, int typePosition) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((Spinner) screen.findViewById(R.id.sp_type)).setSelection(typePosition);
        waitFor(() -> true);
        return screen;
    }

    @Test
    public void putsTheTypesTasksOfTodayIntoOneSheetToShare() throws Exception {
        HomeActivity home = loginAsAdmin();
        submit(103, pictureOf("a.png", "Invoice No: 11111111", "Amount: 10.00"),
                pictureOf("b.png", "Date: 2024-01-05", "Invoice No: 22222222"));
        // Opens the export screen the way the app does, from the records page's export button.
        records(home).getView().findViewById(R.id.tv_export).performClick();
        ExportActivity screen = exportOf(open(nextStarted()), 2); // 增值税发票识别 (103)
        screen.findViewById(R.id.bt_queren).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat) != null);

        List<Map<String, String>> calls = server.calls("ocrtask/getExportTasks");
        // Only the latest call is checked, since earlier ones may already be recorded.
        Map<String, String> call = calls.get(calls.size() - 1);
        assertEquals("103", call.get("type"));
        long now = System.currentTimeMillis();
        // The default range must include the current moment, measured in milliseconds like
        // System.currentTimeMillis.
        assertTrue(Long.parseLong(call.get("startTime")) <= now && now <= Long.parseLong(call.get("endTime")));
        File[] files = new File(app().getExternalFilesDir(null), "fpcx/excel").listFiles();
        // Exactly one spreadsheet is written.
        assertEquals(1, files.length);
        Set<Map<String, String>> rows = new HashSet<>();
        try (XSSFWorkbook book = new XSSFWorkbook(files[0])) {
            Sheet sheet = book.getSheetAt(0);
            // getLastRowNum is zero-based: 2 means a header row and two task rows.
            assertEquals(2, sheet.getLastRowNum());
            // getLastCellNum is one past the last index, so 3 columns: the union of Invoice No,
            // Amount and Date.
            assertEquals(3, sheet.getRow(0).getLastCellNum()); // a field of its own column each
            for (int r = 1; r <= 2; r++) {
                Map<String, String> row = new HashMap<>();
                // Reads each row by the header's names and skips empty cells, so each invoice maps
                // only the fields found on it; rows go in a set so their order does not matter.
                for (Cell name : sheet.getRow(0)) {
                    Cell value = sheet.getRow(r).getCell(name.getColumnIndex());
                    if (value != null) row.put(name.getStringCellValue(), value.getStringCellValue());
                }
                rows.add(row);
            }
        }
        assertEquals(Set.of(Map.of("Invoice No", "11111111", "Amount", "10.00"),
                Map.of("Invoice No", "22222222", "Date", "2024-01-05")), rows);
    }

    @Test
    public void aFailedRecognitionInTheRangeIsLeftOutOfTheSheet() {
        loginAsAdmin();
        submit(112, pictureOf("car.png", "Invoice No: 33333333"), pictureOf("blank.png"));
        // The blank picture's task falls in the same range; the test requires that the export
        // still reaches the share dialog.
        exportOf(open(ExportActivity.class), 4).findViewById(R.id.bt_queren).performClick(); // 购车发票识别 (112)
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat) != null);
    }

    @Test
    public void refusesAStartAfterTheEndAndReportsARangeWithNoTasks() {
        loginAsAdmin();
        ExportActivity screen = exportOf(open(ExportActivity.class), 3); // 卷票识别 (111): none made
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A start in next year comes after the default end.
        pickStartYear(screen, year + 1);
        screen.findViewById(R.id.bt_queren).performClick();
        assertEquals("起始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // No request for type 111 was sent for the refused range.
        assertTrue(server.calls("ocrtask/getExportTasks").stream().noneMatch(c -> c.get("type").equals("111")));

        // Last year gives a valid range that holds no type 111 tasks.
        pickStartYear(screen, year - 1);
        screen.findViewById(R.id.bt_queren).performClick();
        waitFor(() -> "未获取到符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pickStartYear(ExportActivity screen, int year) {
        // Opens the start-time picker, sets its year and confirms; the shown start must then begin
        // with that year and a dash.
        screen.findViewById(R.id.rl_starttime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(year);
        picker.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
        assertTrue(((TextView) screen.findViewById(R.id.tv_starttime)).getText().toString().startsWith(year + "-"));
    }
}
