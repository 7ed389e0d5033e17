/*
 * Exercises ActivityMain and ActivitySearching under an h720dp qualifier against a local
 * StandInServer. Before each test the CTStorage singleton is cleared and user 20001 is chosen;
 * some tests switch to user 20002 to show that state is kept per user. Questions go straight into
 * Engine through add; rows reads the texts of the rows currently laid out, waitForRows polls until
 * they equal the expected list, and tap clicks a view and then waits. The tests cover per-tab sort
 * direction, drawer counts and the remembered subject, row and capture clicks, drawer links and
 * Back, refreshes driven by broadcasts and sync that stop once the screen is destroyed, and search
 * with per-user history.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static com.lormetec.partner.woxue.activity.AccountsTest.next;
import static com.lormetec.partner.woxue.activity.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lormetec.ctb.gen.CONSTDB;
import com.lormetec.ctb.gen.EcbSyncComplete;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.EventSyncComplete;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoDetail;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.imagecrop.TransparentActivity;
import com.lormetec.partner.woxue.storage.CTStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;
import standin.StandInServer;

/** The notebook's main screen (list, tabs, drawer, chart, refreshes) and its search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class MainScreenTest {
    /**
     * Seconds in one day, matching now, which is also in seconds.
     */
    private static final long DAY = 24 * 3600;

    private StandInServer server;
    private Application app;
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().pointEngine();
        app = RuntimeEnvironment.getApplication();
        // the storage singleton would keep the last test's application (and its preferences)
        CTStorage.sInstance = null;
        Engine.resetCurrentUserId("20001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void add(String uuid, int subject, long date, int hardLevel, String content) {
        // Only uuid, subject, date, hard level and content vary between rows; everything else is
        // fixed.
        Engine.getInstance().addQuesInfo(new QuesInfoDetail(uuid, "", "", content, "", new ArrayList<String>(), "", 0, 0,
                new ArrayList<String>(), hardLevel, subject, "", date, "", "", 0, 0, 1));
    }

    /** The question texts of the list's rows, top first. */
    private static List<String> rows(Activity a, int listId) {
        ViewGroup list = (ViewGroup) a.findViewById(listId);
        List<String> res = new ArrayList<>();
        // Children are read only while the list is shown, so a hidden list yields an empty list;
        // only rows that are laid out are counted.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            res.add(((TextView) list.getChildAt(i).findViewById(R.id.ltx_question_desc)).getText().toString());
        }
        return res;
    }

    private static void waitForRows(final Activity a, final String... expected) {
        // The main screen lists into rv_content and the search screen into rv_result.
        waitFor(() -> rows(a, a instanceof ActivityMain ? R.id.rv_content : R.id.rv_result).equals(Arrays.asList(expected)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * With no expected texts, this waits until no rows are shown, which also holds when the list
     * itself is hidden.
     */
    private static void tap(Activity a, int id, String... expected) {
        a.findViewById(id).performClick();
        waitForRows(a, expected);
    }

    private static int arrow(Activity a, int tab) {
        // Index 2 of the relative compound drawables is the end drawable; its source resource id
        // tells which sort arrow the tab shows.
        return shadowOf(((TextView) a.findViewById(tab)).getCompoundDrawablesRelative()[2]).getCreatedFromResId();
    }

    @Test
    public void theRememberedSubjectIsListedNewestFirstAndEachTabFlipsItsOwnDirection() {
        add("q1", QUESTIONSUBJECT.MATH, now - 3 * DAY, 1, "数学一");
        add("q2", QUESTIONSUBJECT.MATH, now - DAY, 3, "数学二");
        add("q3", QUESTIONSUBJECT.PHYSICS, now, 5, "物理一");
        // Subject "2" is stored for user 20001, and the opening rows show only the two math
        // questions, so this value selects MATH.
        CTStorage.getInstance(app).cacheCurrentSubj("20001", "2");
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Newest first: q2 is one day old and q1 three days old, and the date tab shows the down
        // arrow.
        waitForRows(a, "数学二", "数学一");
        assertEquals(R.drawable.icon_sort_down, arrow(a, R.id.tv_filter_date));

        // Tapping the active tab flips its direction: date becomes ascending and the arrow turns
        // up.
        tap(a, R.id.tv_filter_date, "数学一", "数学二");
        assertEquals(R.drawable.icon_sort_up, arrow(a, R.id.tv_filter_date));
        // A first tap on difficulty sorts descending (hard level 3 before 1) with the down arrow.
        tap(a, R.id.tv_filter_difficulty, "数学二", "数学一");
        assertEquals(R.drawable.icon_sort_down, arrow(a, R.id.tv_filter_difficulty));
        tap(a, R.id.tv_filter_difficulty, "数学一", "数学二");
        // Coming back to date restores ascending, the direction it was left in, and difficulty
        // keeps the up arrow from its own last flip; moving to another tab reuses that tab's last
        // direction instead of flipping it.
        tap(a, R.id.tv_filter_frequency, "数学二", "数学一");
        tap(a, R.id.tv_filter_date, "数学一", "数学二");
        assertEquals(R.drawable.icon_sort_up, arrow(a, R.id.tv_filter_difficulty));
    }

    private static boolean marked(Activity a, int row) {
        // A row counts as marked when its first child, the selection mark, is visible.
        return ((ViewGroup) a.findViewById(row)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theDrawerCountsSubjectsHidesEmptyOnesAndTheChoiceIsKeptPerUser() {
        add("q1", QUESTIONSUBJECT.MATH, now - DAY, 1, "数学一");
        add("q2", QUESTIONSUBJECT.MATH, now, 1, "数学二");
        add("q3", QUESTIONSUBJECT.PHYSICS, now - 2 * DAY, 1, "物理一");
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With no stored choice, all subjects are listed, newest first across subjects.
        waitForRows(a, "数学二", "数学一", "物理一");
        assertEquals("3道", text(a, R.id.tv_question_count_total));
        assertEquals("2道", text(a, R.id.tv_question_count_math));
        // Chinese has no questions, so its drawer row is gone.
        assertEquals(View.GONE, a.findViewById(R.id.ll_subject_chinese).getVisibility());
        assertTrue(marked(a, R.id.ll_subject_all));

        tap(a, R.id.ll_subject_physics, "物理一");
        assertTrue(marked(a, R.id.ll_subject_physics));
        assertFalse(marked(a, R.id.ll_subject_all));
        // A newly built activity opens on physics again, so the drawer choice outlives the
        // activity.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitForRows(again, "物理一");
        assertTrue(marked(again, R.id.ll_subject_physics));

        // After the switch only q4 is listed and "all" is marked, so both the records and the
        // remembered subject are kept per user.
        Engine.resetCurrentUserId("20002");
        add("q4", QUESTIONSUBJECT.CHINESE, now, 1, "语文一");
        ActivityMain other = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitForRows(other, "语文一");
        assertTrue(marked(other, R.id.ll_subject_all));
    }

    @Test
    public void aRowOpensItsDetailCountingTheViewAndTheFloatingButtonsPickIntoTheCheckScreen() {
        add("q1", QUESTIONSUBJECT.MATH, now, 1, "数学一");
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitForRows(a, "数学一");
        ((RecyclerView) a.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityQuesDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("q1", detail.getStringExtra(ActivityQuesDetail.QUES_ID));
        waitFor(() -> "浏览1次".equals(((TextView) a.findViewById(R.id.tv_browse_times)).getText().toString()));

        // Capture and gallery both start TransparentActivity for a result; an OK result carrying
        // RESULTURI must lead on to ActivityChecking.
        for (int button : new int[]{R.id.fb_capture, R.id.fb_gallery}) {
            a.findViewById(button).performClick();
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(TransparentActivity.class.getName(), pick.getComponent().getClassName());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra(TransparentActivity.RESULTURI, "file:///sdcard/cap.jpg"));
            assertEquals(ActivityChecking.class.getName(), next(a));
        }
    }

    @Test
    public void drawerLinksOpenTheirScreensAndBackClosesTheDrawerFirst() {
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        int[] links = {R.id.ll_print, R.id.ll_setting, R.id.ll_about, R.id.ll_nav_header};
        Class<?>[] screens = {ActivityPrintSubject.class, ActivitySetting.class, ActivityAbout.class, ActivityProfile.class};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            // next, from AccountsTest, gives the class name of the next started screen.
            assertEquals(screens[i].getName(), next(a));
        }
        // Makes Robolectric throw for intents that no activity resolves, so the praise link lands
        // in its market-not-found toast.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.ll_praise).performClick();
        assertEquals(app.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());

        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but Back closes it with one, so the loop steps the
        // main looper 50 ms at a time, up to 30 times, until it is shut.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        for (int i = 0; i < 30 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the drawer; the second one finishes the activity.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static float todaysPoint(Activity a) {
        // Index 6 of the first line is read as today's value; it follows adding and deleting a
        // question dated now.
        return ((LineChartView) a.findViewById(R.id.line_chart)).getLineChartData().getLines().get(0).getValues().get(6).getY();
    }

    @Test
    public void theScreenRefreshesOnSavesDeletesProfileChangesAndSyncUntilItIsClosed() {
        final String wsid = AccountsTest.register(server, "13600000001", "secret1");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        final ActivityMain a = controller.get();
        // With no questions yet the empty view shows, and the name field shows its fixed default
        // text.
        waitFor(() -> a.findViewById(R.id.common_empty_view).isShown());
        assertEquals("未知", text(a, R.id.tv_name));

        add("q1", QUESTIONSUBJECT.PHYSICS, now, 2, "物理一");
        // The save broadcast carries the subject, so the list switches to physics and the count
        // and chart update.
        app.sendBroadcast(new Intent("save_question_ok").putExtra(ActivityMain.PARA_SUBJECT_CHECKING, QUESTIONSUBJECT.PHYSICS));
        waitForRows(a, "物理一");
        assertTrue(marked(a, R.id.ll_subject_physics));
        assertEquals("1道", text(a, R.id.tv_question_count_physics));
        assertEquals(1f, todaysPoint(a), 0);

        Engine.getInstance().delQuesInfo("q1");
        // After the delete broadcast the list is empty again and today's point drops back to 0.
        app.sendBroadcast(new Intent("delete_question_ok"));
        waitFor(() -> a.findViewById(R.id.common_empty_view).isShown());
        assertEquals(0f, todaysPoint(a), 0);

        Engine.getInstance().saveUserInfo(wsid, new UserInfo(wsid, "小明", "", 1, "天天向上"));
        // The profile broadcast makes the header reload the saved name and motto.
        app.sendBroadcast(new Intent("update_user_info"));
        waitFor(() -> "小明".equals(text(a, R.id.tv_name)));
        assertEquals("天天向上", text(a, R.id.tv_motto));

        // A question synced from the server appears without any broadcast, and the total becomes 1
        // because q1 was deleted.
        syncIn(wsid, "q2", "从另一台手机同步来的物理题");
        waitForRows(a, "从另一台手机同步来的物理题");
        assertEquals("1道", text(a, R.id.tv_question_count_total));

        // Once destroyed, the screen stops reacting: q3 syncs in but the total label stays at 1.
        controller.destroy();
        syncIn(wsid, "q3", "关掉主页后同步来的");
        assertEquals("1道", text(a, R.id.tv_question_count_total));
    }

    /** A question another device of the account sent to the service, then a sync of this one. */
    private void syncIn(String wsid, String uuid, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("uuid", uuid);
        row.addProperty("q_content", content);
        row.addProperty("subject", QUESTIONSUBJECT.PHYSICS);
        row.addProperty("c_date", now);
        row.addProperty("identified", 1);
        // The row is stored on the server's sync store for this account, under the question
        // table's URI, keyed by uuid.
        server.sync.putRow(wsid, CONSTDB.URI_T_QUES_INFO, uuid, row);
        final List<String> synced = new ArrayList<>();
        Engine.getInstance().eventRegisterSyncComplete(new EcbSyncComplete() {
            @Override
            public boolean onSyncComplete(EventSyncComplete e) {
                // Only a successful completion for the question table is recorded, so completions
                // for other tables do not end the wait.
                if (e.getTableUri().equals(CONSTDB.URI_T_QUES_INFO) && e.getResultIsOk()) {
                    synced.add(e.getTableUri());
                }
                return false;
            }
        });
        Engine.getInstance().doSync(1);
        // Waits for both the local record and the completion callback, so the sync has fully ended
        // before the test goes on.
        waitFor(() -> Engine.getInstance().getQuesDetail(uuid) != null && !synced.isEmpty());
    }

    @Test
    public void searchFindsWordsWithinTheSubjectOpensTheDetailAndKeepsPastSearchesPerUser() {
        add("q1", QUESTIONSUBJECT.MATH, now, 1, "解二次方程");
        add("q2", QUESTIONSUBJECT.PHYSICS, now, 1, "列方程求受力");
        CTStorage.getInstance(app).cacheCurrentSubj("20001", "2");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_searching);
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        // The search intent carries the current subject, MATH from the stored "2".
        assertEquals(QUESTIONSUBJECT.MATH, toSearch.getIntExtra(ActivityMain.SUB_ID, 0));

        ActivitySearching a = Robolectric.buildActivity(ActivitySearching.class, toSearch).setup().get();
        type(a, R.id.et_search, "受力");
        tap(a, R.id.bt_search);
        // Only the physics question contains this word, so the math-scoped search finds nothing
        // and shows the empty view.
        assertTrue(a.findViewById(R.id.common_empty_view).isShown());
        type(a, R.id.et_search, "方程");
        // Both questions contain this word, but only the math one is listed.
        tap(a, R.id.bt_search, "解二次方程");
        View row = ((RecyclerView) a.findViewById(R.id.rv_result)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP are 1000 ms apart with the looper moved forward in between, a long press,
        // which must not open the detail; a plain click afterwards does.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        row.performClick();
        assertEquals("q1", shadowOf(a).getNextStartedActivity().getStringExtra(ActivityQuesDetail.QUES_ID));

        ActivitySearching again = Robolectric.buildActivity(ActivitySearching.class, toSearch).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv_history);
        // The new search screen lists past searches newest first; clicking one puts it back in the
        // field and runs it again, which shows the empty view.
        shadowOf(history).populateItems();
        assertEquals(Arrays.asList("方程", "受力"), Arrays.asList(new String[]{(String) history.getItemAtPosition(0),
                (String) history.getItemAtPosition(1)}));
        shadowOf(history).performItemClick(1);
        assertEquals("受力", text(again, R.id.et_search));
        assertTrue(again.findViewById(R.id.common_empty_view).isShown());

        Engine.resetCurrentUserId("20002");
        ActivitySearching other = Robolectric.buildActivity(ActivitySearching.class, toSearch).setup().get();
        // User 20002 starts with an empty history.
        assertEquals(0, ((ListView) other.findViewById(R.id.lv_history)).getCount());
    }
}
