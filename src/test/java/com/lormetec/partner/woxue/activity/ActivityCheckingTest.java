/*
 * Drives ActivityChecking under Robolectric against a local HTTP server that StandInServer starts
 * before each test and stops after it. Each test gets a picture (copied from the bank resources,
 * drawn in memory, or served through a content Uri) and opens the activity with that Uri as intent
 * data through check. check waits until the action bar shows, so the test can read the save label
 * at once. Tests then click confirm and check what Engine stored, what was broadcast and which
 * bytes the server holds. bankPicture is package-visible and is also used by ActivityPrintTest to
 * fetch bank pictures.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONFILTER;
import com.lormetec.ctb.gen.QUESTIONSORT;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoDetail;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.partner.woxue.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** Checking a captured picture against the stand-in service's question bank, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCheckingTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is built for every test, and tearDown stops it, so a route added with
        // server.handle lives only for its own test.
        server = new StandInServer().pointEngine();
        Engine.resetCurrentUserId("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A picture of the bank's, as the user's own photo file. */
    static File bankPicture(String name) throws Exception {
        // The copy goes into the app's cache dir under the resource's own name and replaces any
        // earlier copy, so calling this twice in one test yields the same path and identical
        // bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The bytes come from the /standin/bank/ classpath resources, which the server's bank is
        // expected to recognise by content.
        Files.copy(ActivityCheckingTest.class.getResourceAsStream("/standin/bank/" + name), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static ActivityChecking check(File picture) {
        // A file: Uri goes through the Uri overload, which is also used directly for the content:
        // case.
        return check(Uri.fromFile(picture));
    }

    private static ActivityChecking check(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChecking.class).setData(picture);
        // setup() carries the activity through create, start and resume, so checking of the
        // intent's data has already begun when get() returns.
        ActivityChecking a = Robolectric.buildActivity(ActivityChecking.class, intent).setup().get();
        // Checking finishes on another thread, and ll_action turning visible is the sign that it
        // has; without this wait the save label would still be unset.
        waitFor(() -> a.findViewById(R.id.ll_action).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String saveText(ActivityChecking a) {
        // This label shows which save path confirm will take: one text after a recognised problem,
        // another after nothing was recognised.
        return ((TextView) a.findViewById(R.id.tv_save)).getText().toString();
    }

    @Test
    public void aRecognisedProblemIsSavedOnceWithTheServicesCopyOfThePicture() throws Exception {
        File picture = bankPicture("english.png");
        ActivityChecking a = check(picture);
        assertEquals("保存到错题本", saveText(a));
        a.findViewById(R.id.ll_confirm).performClick();
        // Saving ends asynchronously by finishing the activity, so waiting on isFinishing is the
        // cue that the record and upload are done.
        waitFor(a::isFinishing);

        // Index 0 is taken as the save notice, so the save must be the first broadcast this test
        // sends.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("save_question_ok", sent.get(0).getAction());
        // The subject rides under ActivityMain's key; MainScreenTest sends the same action to make
        // the main screen switch to that subject.
        assertEquals(QUESTIONSUBJECT.ENGLISH, sent.get(0).getIntExtra(ActivityMain.PARA_SUBJECT_CHECKING, 0));
        // The id given to english.png by the server's bank; the saved record keeps it as its UUID.
        QuesInfoDetail q = Engine.getInstance().getQuesDetail("bank-eng-0001");
        assertEquals(1, q.getIdentified());
        assertEquals("goes", q.getQAnswer());
        // The saved origin picture is the server's copy, and its bytes must equal the local file,
        // so the upload is exact.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.servedFile(q.getOriginPic()));

        // Same picture again: confirm must refuse the duplicate with a toast and leave the
        // activity open, and the count across all subjects stays at 1.
        ActivityChecking again = check(picture);
        again.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "此题已经存过了哦".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, Engine.getInstance().getQuesRecords(QUESTIONSUBJECT.TOTAL, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND).size());
    }

    @Test
    public void aGalleryPictureGivenAsContentIsChecked() {
        Uri shared = Uri.parse("content://media/external/images/media/7");
        // The content Uri has no file behind it; the shadow resolver serves english.png's bytes
        // for it, so the activity has to read the picture through the content resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(shared,
                ActivityCheckingTest.class.getResourceAsStream("/standin/bank/english.png"));
        assertEquals("保存到错题本", saveText(check(shared)));
    }

    @Test
    public void aReplyWithoutSpendInfoStillShowsItsResult() throws Exception {
        // Replaces the QueryProblem route with a reply that has Code 0, an empty image URL and an
        // empty problem list, and nothing else under Data.
        server.handle("/other/Product/WrongBookN/QueryProblem", ex -> {
            // The request body is drained before the response headers are sent.
            ex.getRequestBody().readAllBytes();
            byte[] reply = "{\"Code\":0,\"Msg\":\"\",\"Data\":{\"ImgUrl\":\"\",\"ProblemList\":[]}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        // The engine's API base URL is pointed at the "other/" prefix so the query reaches the
        // route set up above.
        Engine.debugSetUrl(ActivityConfig.TYPE_API_URL, server.url("other/"));
        // An empty problem list still yields a shown result, with the same label an unrecognised
        // picture gets.
        assertEquals("保存图片", saveText(check(bankPicture("english.png"))));
    }

    @Test
    public void theSelectedPageDecidesWhichProblemIsSaved() throws Exception {
        ActivityChecking a = check(bankPicture("incline.png"));
        RadioGroup rg = a.findViewById(R.id.rg_result);
        ViewPager vp = a.findViewById(R.id.vp_content);
        // incline.png yields two problems, one radio button and one pager page each.
        assertEquals(2, rg.getChildCount());
        rg.getChildAt(1).performClick();
        assertEquals(1, vp.getCurrentItem());
        vp.setCurrentItem(0);
        // The checked id expected is 0 for page 0, so each button's id matches its position and
        // the pager and radio group follow each other both ways.
        assertEquals(0, rg.getCheckedRadioButtonId());
        // Page 1 is showing at confirm, so bank-phys-0002 is saved and bank-phys-0001 is not.
        vp.setCurrentItem(1);
        a.findViewById(R.id.ll_confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals("bank-phys-0002", Engine.getInstance().getQuesRecords(QUESTIONSUBJECT.TOTAL, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND).get(0).getUUID());
        assertNull(Engine.getInstance().getQuesDetail("bank-phys-0001"));
    }

    @Test
    public void anUnrecognisedPictureIsSavedUnderTheChosenSubject() throws Exception {
        // A 400 by 300 picture with one filled oval, made here so that no bank problem matches it.
        BufferedImage own = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        own.getGraphics().fillOval(100, 50, 200, 200);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.png");
        ImageIO.write(own, "png", picture);
        ActivityChecking a = check(picture);
        assertEquals("保存图片", saveText(a));
        // With no problems found, tv_empty is shown in place of results.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());

        // For an unrecognised picture, confirm does not save; it asks for a subject through a
        // REQ_SUBJECT request instead.
        a.findViewById(R.id.ll_confirm).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityChecking.REQ_SUBJECT, pick.requestCode);
        // Robolectric only records the request, so the selector is built from the recorded intent
        // and its result is handed back to the checking activity by hand.
        ActivitySavePicSubjectSelector selector = Robolectric.buildActivity(ActivitySavePicSubjectSelector.class,
                pick.intent).setup().get();
        selector.findViewById(R.id.item_math).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        waitFor(a::isFinishing);

        QuesInfoSimple q = Engine.getInstance().getQuesRecords(QUESTIONSUBJECT.TOTAL, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND).get(0);
        // The record is saved unidentified under the picked subject (MATH from item_math), with a
        // fixed chapter text and the exact picture bytes on the server.
        assertEquals(0, q.getIdentified());
        assertEquals(QUESTIONSUBJECT.MATH, q.getSubject());
        assertEquals("未知", q.getChapterName());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.servedFile(q.getOriginPic()));
    }
}
