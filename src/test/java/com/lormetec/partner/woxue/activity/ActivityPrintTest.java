/*
 * Tests the print flow: questions are written straight into Engine with pictures uploaded to the
 * local StandInServer, then ActivityPrintSubject and ActivityPrint are driven by clicks. The path
 * runs from subject counts, through checking items and submitting (the first submit shows a guide
 * dialog, the second asks for storage permission), to a granted permission that ends in a share
 * intent for a PDF file. saved builds records in which only id, subject, date and picture differ,
 * served uploads a bank picture and returns what the server gives back, open waits out the loading
 * view, and grant answers the permission request.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoDetail;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.beans.PrintQuesInfo;
import com.lormetec.partner.woxue.dialog.DialogPrintGuide;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.StandInServer;

/** Printing chosen questions through the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrintTest {
    /**
     * One grant for each requested permission; its length has to match the array passed back with
     * it in grant.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private StandInServer server;
    /**
     * Seconds since the epoch, the unit of the date argument to saved.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().pointEngine();
        Engine.resetCurrentUserId("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void saved(String uuid, int subject, long date, String originPic) {
        // Apart from uuid, subject, originPic and date, every field is the same fixed blank or
        // number for all records here.
        Engine.getInstance().addQuesInfo(new QuesInfoDetail(uuid, "", "", "", "", new ArrayList<String>(), "", 0, 0,
                new ArrayList<String>(), 1, subject, originPic, date, "", "", 0, 0, 0));
    }

    private String served(String bankPicture) throws Exception {
        // The bytes are read from ActivityCheckingTest.bankPicture's copy, and the returned string
        // becomes the record's originPic.
        return server.saveFile(bankPicture, Files.readAllBytes(ActivityCheckingTest.bankPicture(bankPicture).toPath()));
    }

    private static ActivityPrint open(Intent intent) {
        ActivityPrint a = Robolectric.buildActivity(ActivityPrint.class, intent).setup().get();
        // Items load asynchronously; the list is read only once the loading view has gone.
        waitFor(() -> a.findViewById(R.id.common_loading_view).getVisibility() != android.view.View.VISIBLE);
        return a;
    }

    /** Answers the storage permission request (PermissionGen, code 100) with a grant. */
    private static void grant(ActivityPrint a) {
        // The request code is checked first, so the answer below is passed back under the code
        // that was actually asked for.
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        // The permissions asked for are passed back unchanged with GRANTED, as the system would
        // after the user agrees.
        a.onRequestPermissionsResult(100, shadowOf(a).getLastRequestedPermission().requestedPermissions, GRANTED);
        // Activities started before the grant are dropped, so the next started activity read is
        // the one produced by printing.
        shadowOf(a).clearNextStartedActivities();
    }

    @Test
    public void theCheckedQuestionsOfASubjectArePrintedToASharedPdf() throws Exception {
        // Two math questions 100 seconds apart and one English one, so the math count is 2 and the
        // newer math item is listed first.
        saved("old", QUESTIONSUBJECT.MATH, now - 100, served("quadratic.png"));
        saved("new", QUESTIONSUBJECT.MATH, now, served("water.png"));
        saved("english", QUESTIONSUBJECT.ENGLISH, now, served("english.png"));
        ActivityPrintSubject subjects = Robolectric.buildActivity(ActivityPrintSubject.class).setup().get();
        assertEquals("2", ((TextView) subjects.findViewById(R.id.item_math).findViewById(R.id.tv_count)).getText());
        subjects.findViewById(R.id.item_math).performClick();
        ActivityPrint a = open(shadowOf(subjects).getNextStartedActivity());
        ListView list = a.findViewById(R.id.lv_content);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("new", ((PrintQuesInfo) list.getAdapter().getItem(0)).getInfoSimple().getUUID());

        // Checking all makes the submit label show the count of checked items, 2 here.
        a.findViewById(R.id.cb_check_all).performClick();
        Button submit = a.findViewById(R.id.bt_submit);
        assertEquals("提交(2)", submit.getText().toString());
        // The first submit only shows DialogPrintGuide; the second one goes on to the permission
        // request.
        submit.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPrintGuide);
        submit.performClick();
        grant(a);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        // The started activity is a chooser that wraps the actual share under EXTRA_INTENT, whose
        // EXTRA_STREAM is a file Uri for the PDF.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        File pdf = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            // Each checked question gives one page, so two checked items make a two-page PDF.
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    @Test
    public void nothingCheckedSendsNothing() {
        saved("q", QUESTIONSUBJECT.MATH, now, "");
        ActivityPrint a = open(new Intent().putExtra(ActivityPrint.PARA_SUBJECT, QUESTIONSUBJECT.MATH));
        // With nothing checked, two submits show no dialog and ask for no permission.
        a.findViewById(R.id.bt_submit).performClick();
        a.findViewById(R.id.bt_submit).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void aRefusedPrintClosesTheProgress() {
        // The picture URL points at an address where nothing is served, so fetching it during
        // printing fails.
        saved("q", QUESTIONSUBJECT.MATH, now, "http://127.0.0.1:9/gone.png");
        ActivityPrint a = open(new Intent().putExtra(ActivityPrint.PARA_SUBJECT, QUESTIONSUBJECT.MATH));
        a.findViewById(R.id.cb_check_all).performClick();
        a.findViewById(R.id.bt_submit).performClick();
        a.findViewById(R.id.bt_submit).performClick();
        grant(a);
        // The failed fetch ends in the missing-picture toast, and the progress dialog must then no
        // longer be showing.
        waitFor(() -> "题目的图片不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
