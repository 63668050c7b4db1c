/*
 * Tests the screen that takes chosen pictures of one task type, shows the price per picture and
 * the user's balance, and submits them as recognition tasks to the stub server. Each test signs in
 * as admin, sets the balance with server credits, opens the screen through chosen and waits for
 * both figures to load. It then taps the picture grid or the submit button. Results are read back
 * from the server: recorded calls, stored objects, tasks with their statue and content, and the
 * balance after charging.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.StubServer.Task;

public class ChoseResultActivityTest extends AppTestBase {
    private HomeActivity home;
    private String admin;

    /**
     * Runs before each test; admin holds the signed-in user's server id, which the balance, credit
     * and task lookups take.
     */
    @Before
    public void signIn() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home = loginAsAdmin();
        admin = server.userId("admin");
    }

    /** The screen as the first page opens it, once its price and balance are shown. */
    private ChoseResultActivity chosen(int type, File... files) {
        // Hands the files to the screen as a list of paths under "images", with the task type
        // under "type".
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        ChoseResultActivity screen = open(new Intent(app(), ChoseResultActivity.class)
                .putExtra("type", type).putStringArrayListExtra("images", paths));
        // Both views show "--" until their values arrive, so a test that reads them or submits
        // before this wait could see the placeholder.
        waitFor(() -> !text(screen, R.id.tv_minetotle).equals("--") && !text(screen, R.id.tv_pricesingle).equals("--"));
        return screen;
    }

    private static String text(ChoseResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder cell(ChoseResultActivity screen, int position) {
        // Idles the main looper first so the grid has laid out; before layout,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(R.id.rv_images)).findViewHolderForAdapterPosition(position);
    }

    /** Taps the add cell and 从相册选择: the picker gets the pictures the screen holds. */
    private static List<String> shownPictures(ChoseResultActivity screen) {
        cell(screen, 0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        return nextStarted().getStringArrayListExtra("selected");
    }

    @Test
    public void aBigPictureToTextIsShrunkUploadedAndListedInTheRecords() throws IOException {
        clickTab(home, 1); // the records open on 印刷体识别 (300)
        int before = server.balance(admin);
        server.credit(admin, 1);
        File big = new File(app().getExternalFilesDir(null), "big.png");
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1600, 1200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 120));
        g.drawString("The quick brown fox", 60, 600);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                // Since & binds tighter than ^, each pixel has the low four bits of every channel
                // flipped at random; seed 1 gives the same noise on every run.
                image.setRGB(x, y, image.getRGB(x, y) ^ random.nextInt() & 0x0f0f0f); // noise: no small PNG
            }
        }
        ImageIO.write(image, "png", big);
        // 1.3 × 1024 × 1024 is about 1,363,149 bytes, well above the 1,048,576 the uploaded object
        // must come under.
        assertTrue(big.length() > 1.3 * 1024 * 1024);

        ChoseResultActivity screen = chosen(300, big);
        assertEquals("1图币", text(screen, R.id.tv_pricesingle));
        // The balance shown is the earlier one plus the single credit.
        assertEquals(String.valueOf(before + 1), text(screen, R.id.tv_minetotle));
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // One picture at 1 per picture spends exactly the credit, so the balance returns to its
        // value before the test.
        assertEquals(before, server.balance(admin));
        Map<String, String> added = server.calls("tpsbwztask/addImageWordTask").get(0);
        // Takes the object key out of the url in the task's JSON; if the pattern does not match,
        // replaceAll leaves the whole string and the next check fails with it as its message.
        String url = added.get("imagestr").replaceAll(".*\"url\":\"https://example-bucket.oss.example/([^\"]+)\".*", "$1");
        // The stored object must be a JPEG of at most 1,048,576 bytes.
        assertTrue(url, url.endsWith(".jpg") && server.object("example-bucket", url).length <= 1024 * 1024);
        assertEquals(1, server.tasks(admin).get(0).statue);
        assertFalse("the token and the keys go over TLS", server.clearText().contains("user/getSts"));
        // The home screen is still on the records tab opened at the start, so the recognised text
        // must appear there.
        waitFor(() -> showsText(home.getWindow().getDecorView(), "The quick brown fox"));
    }

    @Test
    public void aPhotoAddedWithTheCameraIsShrunkAndEachPictureBecomesARecognitionTask() {
        int before = server.balance(admin);
        // Two pictures at 2 each: the 4 credited are all spent by the end.
        server.credit(admin, 4);
        ChoseResultActivity screen = chosen(103, pictureOf("blank.png"));
        cell(screen, 0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_paizhao).performClick();
        answerPicker(screen, pictureOf("invoice.png", "Invoice No: 12345678"));
        // Three cells: the add cell first, then the blank picture and the photo.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_images)).getAdapter().getItemCount() == 3);
        assertNotNull("the grid shows the photo", cell(screen, 2));
        assertEquals("2图币", text(screen, R.id.tv_pricesingle));

        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        // Both pictures go in a single request, yet each becomes its own task.
        assertEquals(1, server.calls("ocrtask/addOcrTask").size());
        List<Task> tasks = server.tasks(admin).stream().filter(t -> t.type == 103).toList();
        assertEquals(2, tasks.size());
        // The order of the two tasks is not fixed, so they are told apart by their local file.
        Task blank = tasks.get(0).localfile.endsWith("blank.png") ? tasks.get(0) : tasks.get(1);
        Task invoice = tasks.get(0) == blank ? tasks.get(1) : tasks.get(0);
        // The blank picture ends with statue -1 while the invoice is recognised with statue 1.
        assertEquals(-1, blank.statue);
        assertEquals(1, invoice.statue);
        assertTrue(invoice.content, invoice.content.contains("\"value\":\"12345678\""));
        assertTrue(invoice.localfile, invoice.localfile.contains("IdeaImageCache"));
        // Back at the earlier balance: the failed picture was charged too, 2 + 2 = 4.
        assertEquals(before, server.balance(admin));
    }

    @Test
    public void theAddCellComesFirstUntilNinePicturesAndDeleteRemovesThePictureOfItsCell() {
        File[] nine = new File[9];
        for (int i = 0; i < 9; i++) nine[i] = pictureOf("p" + i + ".png", "Page " + i);

        ChoseResultActivity three = chosen(103, nine[0], nine[1], nine[2]);
        // Below nine pictures cell 0 is the add cell, which has no delete button.
        assertNull(cell(three, 0).itemView.findViewById(R.id.rl_delete));
        // Cell 1 holds nine[0], so its delete leaves nine[1] and nine[2].
        cell(three, 1).itemView.findViewById(R.id.rl_delete).performClick();
        assertEquals(List.of(nine[1].getPath(), nine[2].getPath()), shownPictures(three));

        ChoseResultActivity full = chosen(103, nine);
        // With nine pictures there is no add cell: nine cells, each a picture.
        assertEquals(9, ((RecyclerView) full.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        // Cell 0 now holds nine[0]; deleting it leaves eight, and the add cell comes back first
        // for shownPictures to tap.
        cell(full, 0).itemView.findViewById(R.id.rl_delete).performClick();
        List<String> left = shownPictures(full);
        assertEquals(8, left.size());
        assertEquals(nine[1].getPath(), left.get(0));
    }

    @Test
    public void tooLittleBalanceOpensTheBuyPromptInsteadOfUploading() {
        // Sets the balance to exactly 3, whatever it was before.
        server.credit(admin, 3 - server.balance(admin)); // 3: short of 2 pictures at 2
        int stsCalls = server.calls("user/getSts").size();
        ChoseResultActivity screen = chosen(103, pictureOf("a.png", "A"), pictureOf("b.png", "B"));
        // The total is 2 pictures × 2 = 4, one more than the balance.
        assertEquals("4图币", text(screen, R.id.tv_pricetotle));
        screen.findViewById(R.id.tv_right).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("图币不足，是否购买", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No new getSts call was made, so the upload never started.
        assertEquals(stsCalls, server.calls("user/getSts").size());
        assertEquals(3, server.balance(admin));
    }
}
