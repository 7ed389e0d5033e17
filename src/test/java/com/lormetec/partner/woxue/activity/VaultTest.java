/*
 * Drives the password vault's screens against a StandInServer, with user u1 current unless a test
 * switches. Its static helpers turn the engine's asynchronous encrypt, list, detail and decrypt
 * calls into direct returns by waiting for each callback. Other helpers start activities from
 * recorded intents, lay the list out so its rows exist, and read rows as title/key. ProfileTest
 * reuses start, startVault and text. The tests cover listing and refreshing on broadcasts,
 * creating, editing and deleting records, the pattern lock, export and import, a QR scan of a
 * cached record, and failures of the service.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lormetec.ctb.gen.CbCipherDecrypt;
import com.lormetec.ctb.gen.CbCipherEncrypt;
import com.lormetec.ctb.gen.CbCipherFetchDetails;
import com.lormetec.ctb.gen.CbCipherFetchSimples;
import com.lormetec.ctb.gen.CipherRecordDetail;
import com.lormetec.ctb.gen.CipherRecordSimple;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONFILTER;
import com.lormetec.ctb.gen.QUESTIONSORT;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The vault's screens as a user drives them, with the stand-in service behind the engine. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().pointEngine();
        Engine.resetCurrentUserId("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Saves a record through the engine as the edit screen does; gives its uuid. */
    static String save(String title, String key, String pwd, byte[] icon) throws InterruptedException {
        // Keeps consecutive saves at least 2 ms apart, so records saved one after another do not
        // share a time and the newest-first order the tests assert is fixed.
        Thread.sleep(2);
        final String[] uuid = new String[1];
        Engine.getInstance().doEncryptAsync("123", "", key, pwd.getBytes(), title, icon, "k1", "http://" + key, "r",
                new CbCipherEncrypt() {
                    @Override
                    public boolean onCipherEncrypt(int result, String errorMessage, String vvUuid) {
                        uuid[0] = vvUuid;
                        return true;
                    }
                });
        // Waits only for a uuid; the result code and message are not checked.
        waitFor(() -> uuid[0] != null);
        return uuid[0];
    }

    static List<CipherRecordSimple> records() {
        final List<CipherRecordSimple> res = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // Lists all records sorted by collect date, newest first, which is the order rows() is
        // expected to show.
        Engine.getInstance().getCipherRecordsAsync("STR", QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND, new CbCipherFetchSimples() {
            @Override
            public boolean onCipherFetchSimples(ArrayList<CipherRecordSimple> result) {
                res.addAll(result);
                done[0] = true;
                return true;
            }
        });
        waitFor(() -> done[0]);
        return res;
    }

    static CipherRecordDetail detail(String uuid) {
        final List<CipherRecordDetail> res = new ArrayList<>();
        final boolean[] done = new boolean[1];
        Engine.getInstance().getCipherDetailAsync("123", uuid, new CbCipherFetchDetails() {
            @Override
            public boolean onCipherFetchDetails(ArrayList<CipherRecordDetail> result) {
                res.addAll(result);
                done[0] = true;
                return true;
            }
        });
        waitFor(() -> done[0]);
        // Returns the first detail the engine reports; an empty result makes get(0) throw.
        return res.get(0);
    }

    static byte[] decrypt(String uuid) {
        final byte[][] res = new byte[1][];
        Engine.getInstance().doDecryptAsync("123", uuid, new CbCipherDecrypt() {
            @Override
            public boolean onCipherDecrypt(int result, String errorMessage, byte[] vvValue) {
                res[0] = vvValue;
                return true;
            }
        });
        // An unknown record gives an empty, non-null array, so the wait also ends for it.
        waitFor(() -> res[0] != null);
        return res[0];
    }

    static ActivityMainCipher startVault() {
        ActivityMainCipher main = Robolectric.buildActivity(ActivityMainCipher.class).setup().get();
        // Idling runs the work posted during setup, such as loading the list and the header.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Measuring with 0 specs and laying out in a 480 by 2000 box makes the RecyclerView create its
     * rows. Only rows that fit within that height become children that rows() can read.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /** The list's rows as "title/key". */
    static List<String> rows(ActivityMainCipher main) {
        // The list is laid out again on every call, so rows added since the last call appear.
        RecyclerView rv = laidOut((RecyclerView) main.findViewById(R.id.rv_content));
        List<String> res = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            res.add(text(rv.getChildAt(i).findViewById(R.id.i_title)) + "/" + text(rv.getChildAt(i).findViewById(R.id.i_key)));
        }
        return res;
    }

    /**
     * Takes Object so any findViewById result can be passed without a cast at the call site.
     */
    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Answers the latest material dialog (save? / delete?) with OK. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void listShowsRecordsNewestFirstAndReloadsOnChange() throws Exception {
        // The header's name and motto come from the current user's stored info.
        Engine.getInstance().saveUserInfo("u1", new UserInfo("u1", "小明", "", 1, "天天向上"));
        save("邮箱", "ming@mail", "p1", new byte[0]);
        save("银行", "6222", "p2", new byte[0]);
        ActivityMainCipher main = startVault();
        assertEquals("[银行/6222, 邮箱/ming@mail]", rows(main).toString());
        assertEquals("小明", text(main.findViewById(R.id.tv_name)));
        assertEquals("天天向上", text(main.findViewById(R.id.tv_motto)));

        save("论坛", "ming", "p3", new byte[0]);
        // The broadcast makes the open vault reload, and the newest record is then at the top.
        main.sendBroadcast(new Intent("CIPHER_ITEM_UPDATED"));
        waitFor(() -> rows(main).size() == 3);
        assertEquals("论坛/ming", rows(main).get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowThatShowedAnIconShowsTheNextRecordsLetter() throws Exception {
        // NATIVE graphics mode makes the PNG encoding real, so the row can decode it into a
        // BitmapDrawable.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        save("银行", "6222", "p1", png.toByteArray());
        ActivityMainCipher main = startVault();
        RecyclerView rv = laidOut((RecyclerView) main.findViewById(R.id.rv_content));
        assertTrue(((ImageView) rv.getChildAt(0).findViewById(R.id.i_icon)).getDrawable() instanceof BitmapDrawable);
        save("邮箱", "ming", "p2", new byte[0]);
        main.sendBroadcast(new Intent("CIPHER_ITEM_ADDED"));
        waitFor(() -> rows(main).size() == 2);
        assertEquals("邮箱/ming", rows(main).get(0));
        // The reused top row now holds a record with no icon, and its ImageView is cleared instead
        // of keeping the earlier bitmap.
        assertEquals(null, ((ImageView) rv.getChildAt(0).findViewById(R.id.i_icon)).getDrawable());
    }

    @Test
    public void newRecordIsSavedUnderACreatedKeyAndListed() {
        ActivityMainCipher main = startVault();
        main.findViewById(R.id.fab_psw).performClick();
        ActivityEdit edit = start(ActivityEdit.class, shadowOf(main).getNextStartedActivity());
        type(edit, R.id.et_sync_title, "邮箱");
        type(edit, R.id.et_sync_url, "https://mail.example");
        type(edit, R.id.et_user_name, "ming");
        type(edit, R.id.et_pwd, "s3cret");
        type(edit, R.id.et_remark, "工作");
        // Leaving the edit screen with changes asks whether to save; confirming saves, reloads the
        // vault and finishes the editor.
        edit.onBackPressed();
        confirm();
        waitFor(() -> rows(main).size() == 1);
        assertTrue(edit.isFinishing());
        assertEquals("邮箱/ming", rows(main).get(0));
        String uuid = records().get(0).getVvUuid();
        CipherRecordDetail d = detail(uuid);
        assertEquals("https://mail.example", d.getVvResUri());
        assertEquals("工作", d.getVvRemark());
        // A record made on the edit screen gets a 36-character key index, unlike the fixed k1 used
        // by save.
        assertEquals(36, d.getVvSecretKeyIndex().length());
        assertEquals("s3cret", new String(decrypt(uuid)));
    }

    @Test
    public void recordOpensBehindTheLockWithItsPassword() throws Exception {
        // With a gesture code set, tapping a row first opens the pattern lock for a result.
        // Drawing the same code gives RESULT_OK, which the test hands back to the vault so it
        // starts the detail.
        Engine.getInstance().resetGestureCode("1478");
        save("邮箱", "ming", "p1", new byte[0]);
        ActivityMainCipher main = startVault();
        laidOut((RecyclerView) main.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        Intent lockIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityPatternLock lock = start(ActivityPatternLock.class, lockIntent);
        PatternLockTest.draw(lock, "1478");
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(main).receiveResult(lockIntent, Activity.RESULT_OK, null);
        ActivityDetail detail = start(ActivityDetail.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> text(detail.findViewById(R.id.et_pwd)).equals("p1"));
        assertEquals("邮箱", text(detail.findViewById(R.id.et_sync_title)));
        assertEquals("ming", text(detail.findViewById(R.id.et_user_name)));
        assertEquals("http://ming", text(detail.findViewById(R.id.et_sync_url)));
    }

    @Test
    public void editFromTheDetailKeepsKeyAndIcon() throws Exception {
        byte[] icon = {1, 2, 3};
        String uuid = save("邮箱", "ming", "p1", icon);
        ActivityMainCipher main = startVault();
        // Editing an existing record keeps its key index k1 and its icon bytes; only the title and
        // the encrypted value change.
        ActivityDetail detail = start(ActivityDetail.class, new Intent().putExtra("PARA_RECORD_ID", uuid));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        ActivityEdit edit = start(ActivityEdit.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> text(edit.findViewById(R.id.et_pwd)).equals("p1"));
        assertEquals("邮箱", text(edit.findViewById(R.id.et_sync_title)));
        type(edit, R.id.et_sync_title, "新邮箱");
        type(edit, R.id.et_pwd, "p2");
        edit.onBackPressed();
        confirm();
        waitFor(() -> rows(main).get(0).equals("新邮箱/ming"));
        assertEquals(1, rows(main).size());
        CipherRecordDetail d = detail(uuid);
        assertEquals("k1", d.getVvSecretKeyIndex());
        assertArrayEquals(icon, d.getVvIcon());
        assertEquals("p2", new String(decrypt(uuid)));
    }

    @Test
    public void deleteFromDetailOrEditDropsTheRow() throws Exception {
        String a = save("甲", "a", "p1", new byte[0]);
        String b = save("乙", "b", "p2", new byte[0]);
        ActivityMainCipher main = startVault();
        ActivityDetail detail = start(ActivityDetail.class, new Intent().putExtra("PARA_RECORD_ID", a));
        // Deleting from the detail or the editor needs the dialog's confirmation, and each screen
        // finishes afterwards.
        detail.findViewById(R.id.bt_del).performClick();
        confirm();
        waitFor(() -> rows(main).size() == 1);
        assertTrue(detail.isFinishing());
        ActivityEdit edit = start(ActivityEdit.class, new Intent().putExtra(ActivityEdit.PARA_RECORD_ID, b));
        waitFor(() -> text(edit.findViewById(R.id.et_pwd)).equals("p2"));
        edit.findViewById(R.id.bt_del).performClick();
        confirm();
        waitFor(() -> rows(main).isEmpty());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void exportOnAFreshInstallAsksForStorageThenImportsIntoAnEmptyVault() throws Exception {
        String a = save("甲", "a", "p1", new byte[]{7});
        save("乙", "b", "p2", new byte[0]);
        ActivityMainCipher main = startVault();
        main.findViewById(R.id.ll_export).performClick();
        // The first export click asks for read and then write storage. The test grants both and
        // delivers the result itself, after which the export's confirmation dialog appears.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE
                + "]", java.util.Arrays.toString(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        File dir = Environment.getExternalStorageDirectory();
        // Exactly one EXP_*.rcd file in external storage shows the export was written once.
        waitFor(() -> dir.list((d, name) -> name.startsWith("EXP_") && name.endsWith(".rcd")).length == 1);

        // Under user u2 the vault starts empty. Picking the first .rcd entry from the import
        // chooser brings in both records under their old uuids, with their values and icons
        // intact.
        Engine.resetCurrentUserId("u2");
        ActivityMainCipher other = startVault();
        assertTrue(rows(other).isEmpty());
        other.findViewById(R.id.ll_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        int index = 0;
        while (!chooser.getItems().get(index).toString().endsWith(".rcd")) {
            index++;
        }
        laidOut(chooser.getRecyclerView()).getChildAt(index).performClick();
        waitFor(() -> rows(other).size() == 2);
        assertEquals("[乙/b, 甲/a]", rows(other).toString());
        assertEquals("p1", new String(decrypt(a)));
        assertArrayEquals(new byte[]{7}, detail(a).getVvIcon());
    }

    /**
     * Sends the JSON body as UTF-8 and fails the test unless the server answers 200.
     */
    private static void post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    /** Scans a photo of a QR code holding the text; gives the screen it opened (no camera), if any. */
    private static Intent scan(String text) throws Exception {
        // The scanner asks a camera for a photo written to EXTRA_OUTPUT. The test draws the 300 by
        // 300 QR matrix pixel by pixel, writes it as a PNG to that uri, and reports RESULT_OK.
        ActivityScanner scanner = start(ActivityScanner.class, null);
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = scanner.getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());
        Intent next;
        // Started intents without a component are skipped, so the first explicit screen is
        // returned, or null when there is none.
        do {
            next = shadowOf(scanner).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedQrCodeBringsACachedRecordIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        iconBitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String iconUrl = server.saveFile("icon.png", png.toByteArray());
        // Caches record c1 on the server for 600 with an icon URL. The scanned code names c1 and
        // k=scr1, which reach the editor as PARA_CACHE_ID and PARA_SCRAMBLER.
        post(server.url("vault/cach_set"), "{\"Uuid\":\"c1\",\"Expire\":600,\"Value\":{\"VvTitle\":\"论坛\","
                + "\"VvKey\":\"ming\",\"VvResUri\":\"https://bbs.example\",\"VvValue\":\"pw9\",\"VvIcon\":\"" + iconUrl + "\"}}");
        ActivityMainCipher main = startVault();

        Intent next = scan("ctbcipher://1/c1?k=scr1");
        assertEquals("c1", next.getStringExtra(ActivityEdit.PARA_CACHE_ID));
        assertEquals("scr1", next.getStringExtra(ActivityEdit.PARA_SCRAMBLER));
        ActivityEdit edit = start(ActivityEdit.class, next);
        waitFor(() -> text(edit.findViewById(R.id.et_pwd)).equals("pw9"));
        assertEquals("论坛", text(edit.findViewById(R.id.et_sync_title)));
        assertEquals("https://bbs.example", text(edit.findViewById(R.id.et_sync_url)));
        waitFor(() -> ((ImageView) edit.findViewById(R.id.iv_icon)).getDrawable()
                instanceof BitmapDrawable);
        edit.onBackPressed();
        confirm();
        waitFor(() -> rows(main).size() == 1);
        assertEquals("论坛/ming", rows(main).get(0));
        String uuid = records().get(0).getVvUuid();
        assertEquals("pw9", new String(decrypt(uuid)));
        // The icon is fetched from its URL and stored byte for byte.
        assertArrayEquals(png.toByteArray(), detail(uuid).getVvIcon());

        // A code that is not a cipher link opens nothing and shows str_scan_not_cipher.
        assertEquals(null, scan("https://example.com/not-a-cipher"));
        assertEquals(main.getString(R.string.str_scan_not_cipher), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedServiceLeavesNothingSavedAndTheScreenUsable() {
        // An unknown record id or cache id still lets the loading dialog close, and back then
        // finishes the screen.
        ActivityEdit missing = start(ActivityEdit.class, new Intent().putExtra(ActivityEdit.PARA_RECORD_ID, "nope"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        missing.onBackPressed();
        assertTrue(missing.isFinishing());

        ActivityEdit cached = start(ActivityEdit.class, new Intent().putExtra(ActivityEdit.PARA_CACHE_ID, "nope"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        cached.finish();

        // With the server stopped, saving fails. The editor stays open, nothing is stored, and a
        // second back press asks again.
        server.stop();
        ActivityEdit edit = start(ActivityEdit.class, null);
        type(edit, R.id.et_sync_title, "邮箱");
        edit.onBackPressed();
        confirm();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        assertTrue(records().isEmpty());
        edit.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void decryptOfAnUnknownRecordGivesEmptyBytes() {
        // Decrypting a uuid the engine does not know returns an empty byte array, not null.
        assertArrayEquals(new byte[0], decrypt("no-such-record"));
    }
}
