/*
 * Exercises the question detail screen and the screens it leads to: notes, related videos, the
 * course player and the pay screen. Each test runs with a StandInServer, audio and storage
 * permissions granted, and user 20001 current. open stores a question in the engine and starts the
 * detail through actionStart from a plain activity. It builds the detail from the recorded intent,
 * waits for the date to show, and keeps the controller in opened. The other helpers find a direct
 * child view by class, answer the latest alert dialog, and press a view for a set time. courses
 * carries a detail on to the course screen for the video and payment tests.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.easefun.polyvsdk.demo.IjkVideoViewController;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.NOTETYPE;
import com.lormetec.ctb.gen.NoteInfo;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoDetail;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.common.ActivityCommonImg;
import com.lormetec.partner.woxue.view.CommonEmptyView;
import com.lormetec.partner.woxue.view.NoteItemAudio;
import com.lormetec.partner.woxue.view.NoteItemImg;
import com.lormetec.partner.woxue.view.NoteItemText;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import billing.PayClient;
import standin.StandInServer;

/** The question detail with its notes, related videos, the course screen and the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class QuesDetailTest {
    /** Questions of the stand-in's course catalogue: A has a free and a paid video. */
    static final String QUES_A = "bank-math-0001";
    /**
     * A question the catalogue has no related videos for, as noRelatedVideosHideTheBlock shows;
     * the tests open it with identified 0.
     */
    static final String QUES_NONE = "0d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f40";

    private StandInServer server;
    private Application app;
    /**
     * Set anew by every call to open, so after two opens it controls the second detail.
     */
    private ActivityController<ActivityQuesDetail> opened;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().pointEngine();
        app = RuntimeEnvironment.getApplication();
        // With these granted up front, recording a voice note and reading a picked picture do not
        // stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        Engine.resetCurrentUserId("20001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * identified goes both into the stored question and into the start intent. The picture is a
     * one-byte file saved on the server, and 1500000000 is a time in seconds; the first test
     * expects it shown as the date of 1500000000000 ms.
     */
    private ActivityQuesDetail open(String uuid, int identified) throws Exception {
        Engine.getInstance().addQuesInfo(new QuesInfoDetail(uuid, "", "", "解方程 x^2-3x+2=0", "x=1 或 x=2",
                new ArrayList<String>(), "一元二次方程", 0, 0, new ArrayList<String>(), 3, QUESTIONSUBJECT.MATH,
                server.saveFile("q.png", new byte[]{1}), 1500000000, "", "", 0, 0, identified));
        // actionStart needs an Activity to start from, and Robolectric only records the intent, so
        // the detail is built from that intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityQuesDetail.actionStart(from, uuid, identified);
        opened = Robolectric.buildActivity(ActivityQuesDetail.class, shadowOf(from).getNextStartedActivity()).setup();
        final ActivityQuesDetail a = opened.get();
        // A non-empty date is the sign that the question has been loaded into the screen.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_date)).length() > 0);
        return a;
    }

    private List<NoteInfo> notes(String uuid) {
        return Engine.getInstance().getNoteRecords(uuid);
    }

    /**
     * Looks only at the group's direct children and returns the first of the given type, or null
     * when none matches.
     */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button posted before the caller asserts on its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both events share the down time t, and the up event is timed t + ms, so a view that measures
     * the press sees ms; for example, 3000 gives a voice note of length 3000.
     */
    private static void hold(View button, long ms) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void detailShowsTheQuestionItsAnswerAndPicture() throws Exception {
        ActivityQuesDetail a = open(QUES_A, 1);
        assertEquals("解方程 x^2-3x+2=0", ((TextView) a.findViewById(R.id.ltx_question_desc)).getText().toString());
        assertEquals("数学", ((TextView) a.findViewById(R.id.tv_subject)).getText().toString());
        // The expected text is formatted in the default time zone, just as the screen's value is,
        // so the check holds wherever the test runs.
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date(1500000000000L)), ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(3, ((RatingBar) a.findViewById(R.id.rb_difficult)).getNumStars());
        assertEquals(View.GONE, a.findViewById(R.id.iv_origin_pic).getVisibility());
        // With no notes stored yet, the notes list shows a CommonEmptyView.
        waitFor(() -> child((ViewGroup) a.findViewById(R.id.ll_notes_content), CommonEmptyView.class) != null);

        // The original picture stays hidden until this button is pressed, and showing it hides the
        // head content.
        a.findViewById(R.id.bt_check_origin).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_origin_pic).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_head_content).getVisibility());
        a.findViewById(R.id.iv_origin_pic).performClick();
        assertEquals(ActivityCommonImg.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TabLayout tabs = (TabLayout) a.findViewById(R.id.tl_answer);
        // The tab at index 1 shows the answer block and hides the note input bar.
        tabs.getTabAt(1).select();
        ViewGroup answer = (ViewGroup) a.findViewById(R.id.ll_answer_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.input_bar).getVisibility());
        assertEquals("x=1 或 x=2", ((TextView) answer.getChildAt(0)).getText().toString());
    }

    @Test
    public void notesOfEachKindAreAddedPlayedAndDeleted() throws Exception {
        ActivityQuesDetail a = open(QUES_NONE, 0);
        ViewGroup list = (ViewGroup) a.findViewById(R.id.ll_notes_content);

        ((EditText) a.findViewById(R.id.et_content)).setText("先因式分解");
        a.findViewById(R.id.bt_send).performClick();
        waitFor(() -> child(list, NoteItemText.class) != null);
        // Notes are stored in the order they were added: the text note at 0, the voice note at 1
        // and the picture at 2.
        assertEquals(NOTETYPE.TEXT, notes(QUES_NONE).get(0).getContentType());

        // Tapping iv_audio switches the input bar to the record button that hold then presses for
        // 3 seconds.
        a.findViewById(R.id.iv_audio).performClick();
        hold(a.findViewById(R.id.bt_audio), 3000);
        waitFor(() -> child(list, NoteItemAudio.class) != null);
        NoteInfo voice = notes(QUES_NONE).get(1);
        assertEquals(NOTETYPE.AUDIO, voice.getContentType());
        // The parameter holds the recording length in milliseconds, shown as 3秒.
        assertEquals(3000, voice.getParameter());
        // A served file for the note's URL shows that the recording was uploaded before the note
        // was stored.
        assertNotNull(server.servedFile(voice.getContentURL()));
        NoteItemAudio audioItem = child(list, NoteItemAudio.class);
        assertEquals("3秒", ((TextView) audioItem.findViewById(R.id.tv_voice_length)).getText().toString());
        // ShadowMediaPlayer needs media info registered for the data source; here it has a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getContentURL()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        audioItem.findViewById(R.id.iv_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AnimationDrawable) audioItem.findViewById(R.id.iv_voice_anim).getBackground()).isRunning());
        // Two seconds outlast the one-second clip, so playback has ended and the playing animation
        // has been taken off the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!(audioItem.findViewById(R.id.iv_voice_anim).getBackground() instanceof AnimationDrawable));

        // A real 40 by 30 PNG in the cache dir is what the gallery pick returns.
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.iv_pic).performClick();
        // The positive choice starts a picker; the test answers it with the file's uri, which
        // leads the detail to start the cropper.
        confirm(DialogInterface.BUTTON_POSITIVE);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(a).getNextStartedActivity();
        // Creating the crop activity from the detail's intent produces its result code and intent,
        // which are handed back as the crop result.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).create().get();
        shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> child(list, NoteItemImg.class) != null);
        NoteInfo image = notes(QUES_NONE).get(2);
        assertEquals(NOTETYPE.IMAGE, image.getContentType());
        assertNotNull(server.servedFile(image.getContentURL()));
        child(list, NoteItemImg.class).findViewById(R.id.iv_content).performClick();
        // Tapping a picture note opens a viewer whose PARA_URL is the note's uploaded URL.
        assertEquals(image.getContentURL(), shadowOf(a).getNextStartedActivity().getStringExtra("PARA_URL"));

        // A long press on each kind of note brings up a dialog, and its negative button deletes
        // that note; after all three are gone the empty view returns.
        child(list, NoteItemText.class).findViewById(R.id.tv_content).performLongClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        child(list, NoteItemAudio.class).findViewById(R.id.iv_voice).performLongClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        child(list, NoteItemImg.class).findViewById(R.id.iv_content).performLongClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, notes(QUES_NONE).size());
        assertNotNull(child(list, CommonEmptyView.class));
    }

    @Test
    public void aFailedUploadAddsNoNote() throws Exception {
        ActivityQuesDetail a = open(QUES_NONE, 0);
        // The server is stopped after the detail has loaded, so the recording's upload fails: a
        // toast starting with "network" appears and no note is stored.
        server.stop();
        a.findViewById(R.id.iv_audio).performClick();
        hold(a.findViewById(R.id.bt_audio), 2000);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("network"));
        assertEquals(0, notes(QUES_NONE).size());
    }

    @Test
    public void aClosedDetailNoLongerReloadsItsNotesOnSync() throws Exception {
        AccountsTest.register(server, "13600000002", "secret2");
        ViewGroup closed = (ViewGroup) open(QUES_NONE, 0).findViewById(R.id.ll_notes_content);
        // The first detail is destroyed before the second opens. A note added straight into the
        // engine then reaches only the live screen, and the destroyed one's list stays without it.
        opened.destroy();
        ViewGroup shown = (ViewGroup) open(QUES_NONE, 0).findViewById(R.id.ll_notes_content);
        Engine.getInstance().addNoteInfo(new NoteInfo("", QUES_NONE, NOTETYPE.TEXT, "从另一处加的", 0, 1500000000, "", "", 0, 0));
        waitFor(() -> child(shown, NoteItemText.class) != null);
        assertNull(child(closed, NoteItemText.class));
    }

    @Test
    public void deletingTheQuestionBroadcastsAndCloses() throws Exception {
        ActivityQuesDetail a = open(QUES_NONE, 0);
        a.findViewById(R.id.iv_action).performClick();
        // The negative button of the dialog from iv_action deletes the question. The detail
        // finishes, the engine no longer has it, and delete_question_ok is the first broadcast
        // sent.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(Engine.getInstance().getQuesDetail(QUES_NONE));
        assertEquals("delete_question_ok", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void noRelatedVideosHideTheBlock() throws Exception {
        final ActivityQuesDetail a = open(QUES_NONE, 0);
        // the block's tap hands on the reply it got: once there is one, the reply has come
        waitFor(() -> {
            a.findViewById(R.id.ll_video_teach).performClick();
            return shadowOf(a).getNextStartedActivity().getStringExtra(ActivityQuesDetail.VIDEO_DATA) != null;
        });
        assertEquals(View.GONE, a.findViewById(R.id.ll_video_teach).getVisibility());
    }

    /**
     * Opens QUES_A as identified, waits for its video block with two videos, and taps it. It
     * returns the set-up course controller so a test can also send configuration changes.
     */
    private ActivityController<ActivityCoursePlay> courses() throws Exception {
        final ActivityQuesDetail a = open(QUES_A, 1);
        waitFor(() -> a.findViewById(R.id.ll_video_teach).getVisibility() == View.VISIBLE);
        assertEquals("本题精讲视频(2)", ((TextView) a.findViewById(R.id.tv_video_count)).getText().toString());
        assertEquals("128人观看", ((TextView) a.findViewById(R.id.tv_video_watch_times)).getText().toString());
        a.findViewById(R.id.ll_video_teach).performClick();
        return Robolectric.buildActivity(ActivityCoursePlay.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    private ActivityCoursePlay openCourses() throws Exception {
        return courses().get();
    }

    /**
     * The player's VideoView is the first child of the videoview container.
     */
    private static VideoView player(Activity a) {
        return (VideoView) ((ViewGroup) a.findViewById(R.id.videoview)).getChildAt(0);
    }

    @Test
    public void relatedVideosOpenTheCourseScreenWhichPlaysAFreeOne() throws Exception {
        ActivityCoursePlay c = openCourses();
        // The course list has both related videos, the free one first; playing it shows the video
        // head and plays the lesson1 address.
        assertEquals(2, ((ListView) c.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals(View.GONE, c.findViewById(R.id.ll_not_buy).getVisibility());
        c.findViewById(R.id.bt_video_play).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.head_video).getVisibility());
        assertEquals(server.url("courses/lesson1.mp4"), shadowOf(player(c)).getVideoPath());
        assertTrue(player(c).isPlaying());

        Configuration land = new Configuration(c.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calling onConfigurationChanged directly turns the screen without recreating it. After
        // landscape and back, the list and the video path are unchanged.
        c.onConfigurationChanged(land);
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        c.onConfigurationChanged(port);
        assertEquals(2, ((ListView) c.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals(server.url("courses/lesson1.mp4"), shadowOf(player(c)).getVideoPath());
    }

    @Test
    public void backInLandscapeBeforeAnyVideoPlaysTurnsTheCourseScreenUpright() throws Exception {
        ActivityController<ActivityCoursePlay> cc = courses();
        Configuration land = new Configuration(cc.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Through the controller the change goes to the activity as the system would send it. Back
        // before any video has played then asks for portrait instead of finishing.
        cc.configurationChange(land);
        cc.get().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, cc.get().getRequestedOrientation());
        assertTrue(!cc.get().isFinishing());
    }

    @Test
    public void thePlayerSwitchesToAnHttpsAddressAsAnAddress() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(a);
        a.setContentView(box);
        IjkVideoViewController controller = new IjkVideoViewController();
        controller.init(a, box, IjkVideoViewController.PlayType.auto, true, server.url("courses/lesson1.mp4"));
        // A second init on the same box with an https address replaces the first address in the
        // player.
        controller.init(a, box, IjkVideoViewController.PlayType.auto, true, "https://videos.example/lesson2.mp4");
        assertEquals("https://videos.example/lesson2.mp4", shadowOf(player(a)).getVideoPath());
        controller.fini();
    }

    @Test
    public void aReloadListingNoVideosEmptiesTheCourseList() {
        // VIDEO_DATA carries one bought video for QUES_NONE, so the list starts with one row.
        ActivityCoursePlay c = Robolectric.buildActivity(ActivityCoursePlay.class, new Intent()
                .putExtra(ActivityQuesDetail.QUES_ID, QUES_NONE)
                .putExtra(ActivityQuesDetail.VIDEO_DATA, "{\"VideoList\":[{\"Title\":\"一\",\"IsBuy\":1}]}")).setup().get();
        ListView lv = (ListView) c.findViewById(R.id.lv_list);
        assertEquals(1, lv.getAdapter().getCount());
        // video_buy_ok makes the screen reload the list for QUES_NONE, which has no videos, so the
        // list becomes empty.
        app.sendBroadcast(new Intent("video_buy_ok"));
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    @Test
    public void aVideoNotBoughtShowsTheBuyPanelAndPaysOnlyWhenTheBillingSaysPaid() throws Exception {
        ActivityCoursePlay c = openCourses();
        ListView lv = (ListView) c.findViewById(R.id.lv_list);
        // getView builds the row at position 1, the paid video, and clicking it shows the buy
        // panel and cover without setting a video path.
        lv.getAdapter().getView(1, null, lv).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_not_buy).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.head_cover).getVisibility());
        assertNull(shadowOf(player(c)).getVideoPath());

        c.findViewById(R.id.tv_goto_buy).performClick();
        Intent pay = shadowOf(c).getNextStartedActivity();
        // The price travels as the string 9.90, and the pay screen shows it after a ¥ sign.
        assertEquals("9.90", pay.getStringExtra(ActivityCoursePlay.SHOULD_PAY_MONEY));
        ActivityPayWays p = Robolectric.buildActivity(ActivityPayWays.class, pay).setup().get();
        assertEquals("¥9.90", ((TextView) p.findViewById(R.id.tv_money)).getText().toString());
        // Without PayClient.setNextPaid the payment is not completed: a toast appears, the screen
        // stays, and nothing is broadcast.
        p.findViewById(R.id.bt_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(!p.isFinishing() && shadowOf(app).getBroadcastIntents().isEmpty());

        PayClient.setNextPaid();
        // After setNextPaid the next payment counts as paid, so the screen finishes and broadcasts
        // video_buy_ok.
        p.findViewById(R.id.bt_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isFinishing());
        assertEquals("video_buy_ok", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void evaluateListsUnderItsHeaderAndAnswersTaps() {
        ActivityEvaluate e = Robolectric.buildActivity(ActivityEvaluate.class).setup().get();
        // Idling lets the rows be created before the test reads the RecyclerView's first child;
        // its tap and long-press toasts both end with position 0.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) e.findViewById(R.id.rv_content);
        rv.getChildAt(0).performClick();
        assertEquals("单击0", ShadowToast.getTextOfLatestToast());
        rv.getChildAt(0).performLongClick();
        assertEquals("长按0", ShadowToast.getTextOfLatestToast());
    }
}
