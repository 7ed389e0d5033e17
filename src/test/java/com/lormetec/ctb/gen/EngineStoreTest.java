/*
 * Tests the local store through Engine.getInstance(), calling it the way the screens do. Before
 * each test, user "u1" gets three questions with their own subject, date and difficulty: a (math,
 * two days old, level 3), b (English, today, level 1) and c (math, nine days old, level 5). The
 * tests then check sorting and subject filtering, refused duplicates, separation between users,
 * per-subject counts, the seven-day chart and search. They also check that notes are deleted with
 * their question, that user data and settings survive a fresh engine, and the gesture code check.
 */
package com.lormetec.ctb.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormetec.partner.woxue.activity.ActivityConfig;
import com.lormetec.partner.woxue.application.YJApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The store as the screens call it, on the engine that YJApplication starts. */
@RunWith(RobolectricTestRunner.class)
public class EngineStoreTest {
    /**
     * One day in seconds, because question dates are in seconds (see now).
     */
    private static final long DAY = 24 * 3600;
    private Engine engine;
    private final long now = System.currentTimeMillis() / 1000;

    /**
     * Builds a question whose book, chapter, title and picture fields come from the uuid. SyncTest
     * uses it as well.
     */
    static QuesInfoDetail question(String uuid, int subject, long date, int hardLevel, String content) {
        return new QuesInfoDetail(uuid, "book " + uuid, "title " + uuid, content, "answer", new ArrayList<String>(),
                "chapter " + uuid, 0, 0, new ArrayList<String>(), hardLevel, subject, "http://pic/" + uuid,
                date, "phone", "dev1", 0, 0, 1);
    }

    /**
     * Keeps the list's order, so the assertions also check how the engine sorted.
     */
    private static ArrayList<String> ids(ArrayList<QuesInfoSimple> list) {
        ArrayList<String> res = new ArrayList<>();
        for (QuesInfoSimple q : list) {
            res.add(q.getUUID());
        }
        return res;
    }

    @Before
    public void setUp() {
        engine = Engine.getInstance();
        // Records belong to the current user, so the user is set before adding. The duplicate test
        // switches to u2 and sees a separate set.
        Engine.resetCurrentUserId("u1");
        engine.addQuesInfo(question("a", QUESTIONSUBJECT.MATH, now - 2 * DAY, 3, "x squared plus y"));
        engine.addQuesInfo(question("b", QUESTIONSUBJECT.ENGLISH, now, 1, "present perfect tense"));
        engine.addQuesInfo(question("c", QUESTIONSUBJECT.MATH, now - 9 * DAY, 5, "triangle area"));
    }

    @Test
    public void sortsByEachKeyBothWaysAndFiltersBySubject() {
        // Opening a detail counts as a view: c gets two views, a gets one and b none. FREQUENCE
        // descending therefore gives c, a, b, and the last assertion reads 2 for c.
        engine.getQuesDetail("c");
        engine.getQuesDetail("c");
        engine.getQuesDetail("a");
        int all = QUESTIONSUBJECT.TOTAL;
        // Dates are b = now, a = now − 2 days and c = now − 9 days, so newest first gives b, a, c.
        assertEquals(Arrays.asList("b", "a", "c"), ids(engine.getQuesRecords(all, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND)));
        assertEquals(Arrays.asList("c", "a", "b"), ids(engine.getQuesRecords(all, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.ASCEND)));
        assertEquals(Arrays.asList("c", "a", "b"), ids(engine.getQuesRecords(all, QUESTIONFILTER.FREQUENCE, QUESTIONSORT.DESCEND)));
        // Difficulty levels are b = 1, a = 3 and c = 5.
        assertEquals(Arrays.asList("b", "a", "c"), ids(engine.getQuesRecords(all, QUESTIONFILTER.DIFFICULTY, QUESTIONSORT.ASCEND)));
        // The MATH filter drops b, which is English.
        assertEquals(Arrays.asList("c", "a"), ids(engine.getQuesRecords(QUESTIONSUBJECT.MATH, QUESTIONFILTER.DIFFICULTY, QUESTIONSORT.DESCEND)));
        assertEquals(2, engine.getQuesRecords(all, QUESTIONFILTER.FREQUENCE, QUESTIONSORT.DESCEND).get(0).getViewCount());
    }

    @Test
    public void duplicateAddIsRefusedAndDetailOfUnknownIsNull() {
        // On success addQuesInfo returns the uuid. For a uuid the current user already has, it
        // returns an empty string.
        assertEquals("", engine.addQuesInfo(question("a", QUESTIONSUBJECT.MATH, now, 1, "again")));
        assertNull(engine.getQuesDetail("nope"));
        Engine.resetCurrentUserId("u2");
        // The same uuid is accepted for another user, and u2 then sees only that one question.
        assertEquals("a", engine.addQuesInfo(question("a", QUESTIONSUBJECT.MATH, now, 1, "another user")));
        assertEquals(1, engine.getQuesRecords(QUESTIONSUBJECT.TOTAL, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND).size());
    }

    @Test
    public void countsPerSubjectAndSevenDayChart() {
        // Only two subjects have questions, so there are two entries, with MATH first holding a
        // and c.
        ArrayList<QuesTypeCount> counts = engine.getQuesCount();
        assertEquals(2, counts.size());
        assertEquals(QUESTIONSUBJECT.MATH, counts.get(0).getQuesType());
        assertEquals(2, counts.get(0).getQuesCount());
        // The seven counts run from six days ago to today. b (today) fills index 6, a (two days
        // ago) fills index 4, and c at nine days falls outside the window.
        assertEquals(Arrays.asList(0L, 0L, 0L, 0L, 1L, 0L, 1L), engine.getMainChartFrequence());
    }

    @Test
    public void searchMatchesAllWordsWithinTheSubject() {
        // Both words must occur in the content, and both do in "x squared plus y".
        assertEquals(Arrays.asList("a"), ids(engine.searchQuesRecords(QUESTIONSUBJECT.TOTAL, "squared plus")));
        assertEquals(Arrays.asList("c"), ids(engine.searchQuesRecords(QUESTIONSUBJECT.MATH, "area")));
        // "triangle" matches c, but the ENGLISH filter excludes it.
        assertEquals(0, engine.searchQuesRecords(QUESTIONSUBJECT.ENGLISH, "triangle").size());
    }

    @Test
    public void notesBelongToTheirQuestionAndGoWithIt() {
        // The empty uuid makes the engine generate one, and addNoteInfo returns it.
        engine.addNoteInfo(new NoteInfo("", "a", NOTETYPE.TEXT, "second", 0, now, "phone", "dev1", 0, 0));
        String first = engine.addNoteInfo(new NoteInfo("", "a", NOTETYPE.AUDIO, "http://a.amr", 7, now - 60, "phone", "dev1", 0, 0));
        engine.addNoteInfo(new NoteInfo("", "b", NOTETYPE.TEXT, "other", 0, now, "phone", "dev1", 0, 0));
        ArrayList<NoteInfo> notes = engine.getNoteRecords("a");
        assertEquals(2, notes.size());
        // The audio note, dated 60 seconds earlier, comes first, so notes are listed oldest first.
        assertEquals(first, notes.get(0).getUUID());
        assertEquals(7, notes.get(0).getParameter());
        assertEquals(1, engine.delNoteInfo(first));
        // Deleting question a also removes its remaining text note, while b's note stays.
        assertEquals(1, engine.delQuesInfo("a"));
        assertEquals(0, engine.getNoteRecords("a").size());
        assertEquals(1, engine.getNoteRecords("b").size());
    }

    @Test
    public void userAndSettingsAreKeptAcrossARestart() {
        // A user with no saved info still yields an object, with an empty real name.
        assertEquals("", engine.getUserInfo("u1").getRealName());
        engine.saveUserInfo("u1", new UserInfo("u1", "小明", "http://head", 1, "加油"));
        Engine.debugSetUrl(ActivityConfig.TYPE_API_URL, "http://127.0.0.1:1/api/");
        // Re-initialising through Bridge with the same event loop, launcher and platform utility
        // builds a new engine instance. It reads back the saved user, user info and API URL. The
        // unset sync URL keeps the default.
        Bridge.primaryInit("woxue", EngineImpl.sInstance.mEventLoop, EngineImpl.sInstance.mLauncher,
                EngineImpl.sInstance.mPlatformUtil);
        assertFalse(engine == Engine.getInstance());
        assertEquals("u1", Engine.getCurrentUserId());
        assertEquals("小明", Engine.getInstance().getUserInfo("u1").getRealName());
        assertEquals("http://127.0.0.1:1/api/", Engine.debugGetUrl(ActivityConfig.TYPE_API_URL));
        assertEquals(CONSTCONFIGDEBUG.ROOT_URL_SYNC, Engine.debugGetUrl(ActivityConfig.TYPE_SYNC_URL));
    }

    @Test
    public void gestureIsCheckedAgainstTheStoredOne() {
        // Before any gesture has been stored, every code fails the check.
        assertFalse(engine.checkGestureCode("123"));
        assertTrue(engine.resetGestureCode("14789"));
        assertTrue(engine.checkGestureCode("14789"));
        assertFalse(engine.checkGestureCode("123"));
    }
}
