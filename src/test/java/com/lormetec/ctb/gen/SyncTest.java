package com.lormetec.ctb.gen;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lormetec.partner.woxue.activity.ActivityConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Two devices of one account, each with its own store, synced through the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private StandInServer server;
    private EngineImpl deviceA;
    private EngineImpl deviceB;
    private String wsid;
    /**
     * Every sync completion A reports, in arrival order.
     */
    private final ArrayList<EventSyncComplete> eventsA = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().pointEngine();
        deviceA = EngineImpl.sInstance;
        deviceB = new EngineImpl(RuntimeEnvironment.getApplication(), "device_b.db", deviceA.mEventLoop,
                deviceA.mLauncher, deviceA.mPlatformUtil);
        // Copies A's URLs for types 1 to 6 into B's preferences, so B talks to the same service.
        for (int type = 1; type <= 6; type++) {
            deviceB.prefSet(EngineImpl.PREF_URL + type, Engine.debugGetUrl(type));
        }
        deviceA.eventRegisterSyncComplete(new EcbSyncComplete() {
            @Override
            public boolean onSyncComplete(EventSyncComplete syncResult) {
                eventsA.add(syncResult);
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void logInBoth() {
        RequestTest.call(RequestWrapper.createRequestVerifyCode(new ReqVerifyCode("13900000001", 0, 0)));
        RspResult reg = RequestTest.call(RequestWrapper.createRequestRegister(new ReqRegister("13900000001", "pw123456",
                server.accounts.codeFor("13900000001"), "", "", "", "", "", "", "")));
        wsid = JsonToBean.createUserInfo(reg.getData()).getWSID();
        // Makes the new account A's current user. B gets it through its preference after logging
        // in.
        Engine.resetCurrentUserId(wsid);
        // HttpRequest.call() runs the login for B directly and returns its result.
        assertEquals(0, new HttpRequest(deviceB, ActivityConfig.TYPE_API_URL, "POST", ReqLogin.F_URL, new ReqLogin("13900000001", "pw123456", ""), null)
                .call().getCode());
        deviceB.prefSet(EngineImpl.PREF_CURRENT_USER, wsid);
    }

    private void waitForCount(final Engine engine, final int questions) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return engine.getQuesRecords(QUESTIONSUBJECT.TOTAL, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND).size() == questions;
            }
        });
    }

    /**
     * Polls until the service holds the given number of rows for this account in the given table.
     */
    private void waitForService(final String uri, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.sync.count(wsid, uri) == rows;
            }
        });
    }

    @Test
    public void changesOnOneDeviceReachTheOtherAndDeletionsStayDeleted() {
        logInBoth();
        long now = System.currentTimeMillis() / 1000;
        // No sync is called on A; the test waits until the service holds the two questions and the
        // note.
        deviceA.addQuesInfo(EngineStoreTest.question("q1", QUESTIONSUBJECT.MATH, now, 2, "one"));
        deviceA.addQuesInfo(EngineStoreTest.question("q2", QUESTIONSUBJECT.PHYSICS, now, 4, "two"));
        deviceA.addNoteInfo(new NoteInfo("n1", "q1", NOTETYPE.TEXT, "my note", 0, now, "phone", "a", 0, 0));
        waitForService(CONSTDB.URI_T_QUES_INFO, 2);
        waitForService(CONSTDB.URI_T_NOTE, 1);

        // B only receives them once it syncs.
        deviceB.doSync(1);
        waitForCount(deviceB, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deviceB.getNoteRecords("q1").size() == 1;
            }
        });
        assertEquals("my note", deviceB.getNoteRecords("q1").get(0).getContentURL());
        assertEquals(QUESTIONSUBJECT.PHYSICS, deviceB.getQuesDetail("q2").getSubject());

        // The deletion on B reaches the service, which then has one question left. A's next sync
        // removes q2 locally.
        deviceB.delQuesInfo("q2");
        waitForService(CONSTDB.URI_T_QUES_INFO, 1);
        deviceA.doSync(1);
        waitForCount(deviceA, 1);
        // A second sync from A, after an OK event, must leave the service at one row, so the
        // deleted q2 is not uploaded again.
        deviceA.doSync(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !eventsA.isEmpty() && eventsA.get(eventsA.size() - 1).getResultIsOk();
            }
        });
        assertEquals(1, server.sync.count(wsid, CONSTDB.URI_T_QUES_INFO));
        assertEquals("q1", deviceA.getQuesRecords(QUESTIONSUBJECT.TOTAL, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND)
                .get(0).getUUID());
    }

    @Test
    public void aQuestionDeletedWhileItsUploadIsUnderWayIsDeletedOnTheServiceToo() {
        logInBoth();
        // Adding, waiting for the upload and deleting all happen while the deviceA monitor is
        // held. The service must still end with zero rows.
        synchronized (deviceA) {
            deviceA.addQuesInfo(EngineStoreTest.question("q1", QUESTIONSUBJECT.MATH, 0, 2, "gone"));
            waitForService(CONSTDB.URI_T_QUES_INFO, 1);
            deviceA.delQuesInfo("q1");
        }
        waitForService(CONSTDB.URI_T_QUES_INFO, 0);
    }

    @Test
    public void anUnreachableServiceGivesFailedEventsAndKeepsLocalData() {
        // No login is done, and the service is stopped before the add. A sync event for the
        // question table must arrive, every event must be failed, and the question must stay in
        // the local store.
        Engine.resetCurrentUserId("u1");
        server.stop();
        deviceA.addQuesInfo(EngineStoreTest.question("q1", QUESTIONSUBJECT.MATH, 0, 2, "kept"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (EventSyncComplete e : eventsA) {
                    if (e.getTableUri().equals(CONSTDB.URI_T_QUES_INFO)) {
                        return true;
                    }
                }
                return false;
            }
        });
        for (EventSyncComplete e : eventsA) {
            assertFalse(e.getResultIsOk());
        }
        waitForCount(deviceA, 1);
    }
}
