/*
 * Tests the screen where an invoice is typed in by hand and submitted as a check task of type 203.
 * It waits until price and balance load, fills the code, number, date and a fourth field whose
 * meaning follows the type spinner, and submits. A valid entry with enough balance becomes one
 * task on the server, whose JSON content holds the entered values, and the price is deducted. An
 * empty field or too little balance stops the submit with a toast or a buy prompt.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Nothing in the app opens this screen with a check type, so it is started as another screen would. */
public class FpcyshouxieActivityTest extends AppTestBase {

    private static FpcyshouxieActivity open203() {
        FpcyshouxieActivity screen = open(new Intent(app(), FpcyshouxieActivity.class).putExtra("type", 203));
        // Both views show "--" until the server's answer arrives.
        waitFor(() -> !text(screen, R.id.tv_pricesingle).equals("--") && !text(screen, R.id.tv_minetotle).equals("--"));
        return screen;
    }

    private static String text(FpcyshouxieActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(FpcyshouxieActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Taps submit and returns the newest toast, which is where each refusal is reported.
     */
    private static String submit(FpcyshouxieActivity screen) {
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void enteredInvoiceIsSubmittedAsACheckTaskAndCharged() {
        loginAsAdmin();
        String admin = server.userId("admin");
        server.credit(admin, 2);
        FpcyshouxieActivity screen = open203();
        assertEquals("增值税发票查验", text(screen, R.id.tv_middle));
        // Credited 2 at a price of 2 per check: the balance is just enough.
        assertEquals("2票币", text(screen, R.id.tv_pricesingle));
        assertEquals("2", text(screen, R.id.tv_minetotle));

        ((Spinner) screen.findViewById(R.id.sp_type)).setSelection(1); // 增值税普通发票
        // The fourth field's label changes with the selection; waiting ensures et_leixing is read
        // as the check code.
        waitFor(() -> text(screen, R.id.tv_leixing).equals("校验码后六位"));
        type(screen, R.id.et_fapiaodaima, "044031900111");
        type(screen, R.id.et_fapiaohaoma, "12345678");
        type(screen, R.id.et_kaipiaoriqi, "20240105");
        type(screen, R.id.et_leixing, "654321");
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("新增查验成功", ShadowToast.getTextOfLatestToast());

        List<StubServer.Task> tasks = server.tasks(admin);
        assertEquals(1, tasks.size());
        assertEquals(203, tasks.get(0).type);
        // The task content carries each entered value under its own JSON key.
        assertTrue(tasks.get(0).content, tasks.get(0).content.contains("\"code\":\"044031900111\"")
                && tasks.get(0).content.contains("\"number\":\"12345678\"")
                && tasks.get(0).content.contains("\"date\":\"20240105\"")
                && tasks.get(0).content.contains("\"checkCode\":\"654321\""));
        // 2 − 2 = 0 after the charge.
        assertEquals(0, server.balance(admin));
        assertFalse("the token and the invoice go over TLS", server.clearText().contains("ocrtask/addCheckTask"));
    }

    @Test
    public void eachEmptyFieldAndTooLittleBalanceStopTheSubmit() {
        loginAsAdmin();
        FpcyshouxieActivity screen = open203();
        // Counted first so that the end can show no check was sent.
        int sent = server.calls("ocrtask/addCheckTask").size();
        // The fields are checked in screen order, and each toast names the first one still empty.
        assertEquals("请输入发票代码", submit(screen));
        type(screen, R.id.et_fapiaodaima, "044031900111");
        assertEquals("请输入发票号码", submit(screen));
        type(screen, R.id.et_fapiaohaoma, "12345678");
        assertEquals("请输入开票日期", submit(screen));
        type(screen, R.id.et_kaipiaoriqi, "20240105");
        // With the spinner left at its first type, the fourth field is asked for as an amount.
        assertEquals("请输入开具金额", submit(screen));
        type(screen, R.id.et_leixing, "100.00");

        submit(screen); // balance 0, price 2
        Dialog buy = ShadowDialog.getLatestDialog();
        // All fields are filled, so only the balance stops the submit now.
        assertTrue(buy.isShowing());
        assertEquals("票币不足，是否购买", ((TextView) buy.findViewById(R.id.tv_title)).getText().toString());
        buy.findViewById(R.id.tv_confirm).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(sent, server.calls("ocrtask/addCheckTask").size());
    }
}
