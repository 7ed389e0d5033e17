/*
 * Drives the app-update flow end to end against a local server whose published release each test
 * sets. restartApp clears the update singletons and reruns Application.onCreate, which starts
 * ServiceUpdate. startAppAndCheck then runs that service by hand and either waits for the screen
 * it opens or waits past the start delay to show that none came. The last-check time kept in
 * UpStorage limits the automatic check to once per UPDATE_DURATION, so aDayPasses backdates it to
 * make the check due again.
 */
package com.yj.homework.update;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lormetec.partner.woxue.activity.ActivitySetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The app-update check (automatic and from the settings screen), download and first run. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, and tearDown stops it so the next test starts from the
        // server's defaults.
        server = new StandInServer().pointEngine();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app again; the update package's singletons outlive Robolectric's application. */
    private void restartApp() throws Exception {
        // Any static field whose type is its own class is taken as that class's held instance and
        // nulled, so the next getInstance builds a fresh one bound to the current application
        // instead of one left over from an earlier test.
        for (Class<?> c : new Class<?>[]{UpdateManager.class, UpdateManagerImp.class, UpStorage.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Clearing the recorded services makes the next getNextStartedService return the one this
        // onCreate starts, not one from an earlier restart.
        shadowOf(app).clearStartedServices();
        app.onCreate();
    }

    /** Starts the app, runs the check it starts; the screen it opens, or null once it is over. */
    private Intent startAppAndCheck(boolean expectScreen) throws Exception {
        restartApp();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(ServiceUpdate.class.getName(), check.getComponent().getClassName());
        // The service only runs when the test drives it; startCommand is what sets off the update
        // check.
        Robolectric.buildService(ServiceUpdate.class, check).create().startCommand(0, 1);
        if (!expectScreen) {
            // Sleeping past START_DELAY plus 1.5 s gives a delayed screen time to be started, so
            // the single poll in nextScreen can show that none was.
            Thread.sleep(UpdateManagerImp.START_DELAY + 1500);
        }
        return nextScreen(expectScreen);
    }

    /**
     * With wait true this polls until an activity has been started. With wait false the first poll
     * already ends the wait, so the result is whatever was started, or null.
     */
    private Intent nextScreen(boolean wait) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null || !wait;
            }
        });
        return started[0];
    }

    private void aDayPasses() {
        // Backdating by exactly UPDATE_DURATION makes the automatic check count as due on the next
        // restart.
        UpStorage.getInstance(app).cacheLastCheckTime(System.currentTimeMillis() - UpdateManagerImp.UPDATE_DURATION);
    }

    @Test
    public void automaticCheckOpensTheDownloadScreenForANewerReleaseOnly() throws Exception {
        // Release 1 matches the installed version code (the first-run test shows it is 1), so the
        // check opens nothing.
        server.update.publish(1, false);
        assertNull(startAppAndCheck(false));
        server.update.publish(2, false);
        aDayPasses();
        Intent screen = startAppAndCheck(true);
        assertEquals(DownloadActivity.class.getName(), screen.getComponent().getClassName());
        // The second argument of publish is the forced flag; here it is false, and the screen's
        // extra must say the same.
        assertFalse(screen.getBooleanExtra(UpdateManagerImp.PAR_IS_FORCE, true));
    }

    @Test
    public void manualCheckFromSettingsReportsNoneOrOpensTheDownloadScreen() throws Exception {
        server.update.publish(1, false);
        // The automatic check finds nothing before the settings screen is opened, so no download
        // screen is waiting in the queue.
        assertNull(startAppAndCheck(false));
        final ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(com.lormetec.partner.woxue.R.id.tv_check_update).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast text means "already the latest version", and it is the manual check's
                // answer when no newer release exists.
                return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No aDayPasses is needed here, because the manual check runs on every click. The release
        // is published as forced, yet the screen from this check must still carry a false
        // PAR_IS_FORCE.
        server.update.publish(2, true);
        setting.findViewById(com.lormetec.partner.woxue.R.id.tv_check_update).performClick();
        Intent screen = nextScreen(true);
        assertEquals(DownloadActivity.class.getName(), screen.getComponent().getClassName());
        assertFalse(screen.getBooleanExtra(UpdateManagerImp.PAR_IS_FORCE, true));
    }

    @Test
    public void downloadEndsInTheInstallOffer() throws Exception {
        // With no publish call, the test relies on the server's default release, whose message
        // must start with version 2.0.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, startAppAndCheck(true)).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_msg)).getText().toString().startsWith("新版本 2.0"));
        // The install button is looked up before the download starts so that the wait below can
        // watch its visibility.
        final View install = screen.findViewById(R.id.btn_install);
        screen.findViewById(R.id.btn_update).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("start", download.getAction());
        // The download service is started by the screen but only runs once the test builds it and
        // delivers the "start" command.
        Robolectric.buildService(ServiceDownload.class, download).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return install.getVisibility() == View.VISIBLE;
            }
        });
        install.performClick();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("application/vnd.android.package-archive", offer.getType());
        // The file offered for install must match the bytes the server gave for the requested
        // remote_path.
        assertArrayEquals(server.servedFile(download.getStringExtra("remote_path")),
                Files.readAllBytes(new File(offer.getData().getPath()).toPath()));
    }

    @Test
    public void firstRunAfterAnUpgradeTellsBothVersionsOnce() throws Exception {
        restartApp();
        final List<int[]> runs = new ArrayList<>();
        UpdateManager.VersionEvent record = new UpdateManager.VersionEvent() {
            @Override
            public void onNewVersionFirstRun(int lastVersionCode, int currVersionCode) {
                runs.add(new int[]{lastVersionCode, currVersionCode});
            }
        };
        // First call: no earlier version is recorded, so the callback gets 0 and the installed
        // version 1.
        UpdateManager.getInstance(app).checkFirsRun(record);
        // Raising the installed version code to 3 simulates an upgrade. The next call reports 1 to
        // 3, and the third call reports nothing because 3 is now recorded, which makes two runs in
        // all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        UpdateManager.getInstance(app).checkFirsRun(record);
        UpdateManager.getInstance(app).checkFirsRun(record);
        assertEquals(2, runs.size());
        assertArrayEquals(new int[]{0, 1}, runs.get(0));
        assertArrayEquals(new int[]{1, 3}, runs.get(1));
    }

    @Test
    public void theAutomaticCheckRunsOnceADay() throws Exception {
        // The first check of a fresh test is due and finds the default newer release. The restart
        // right after falls within the same period, so it opens nothing.
        assertEquals(DownloadActivity.class.getName(), startAppAndCheck(true).getComponent().getClassName());
        assertNull(startAppAndCheck(false));
    }

    @Test
    public void aSkippedVersionStaysQuiet() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, startAppAndCheck(true)).setup().get();
        screen.findViewById(R.id.btn_skip).performClick();
        assertTrue(screen.isFinishing());
        aDayPasses();
        // Even once the check is due again, the version skipped on the screen must not open it a
        // second time.
        assertNull(startAppAndCheck(false));
    }

    @Test
    public void aForcedUpdateCannotBeCancelledOrSkipped() throws Exception {
        server.update.publish(2, true);
        Intent forced = startAppAndCheck(true);
        assertTrue(forced.getBooleanExtra(UpdateManagerImp.PAR_IS_FORCE, false));
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, forced).setup().get();
        // A forced update hides both ways out, and onBackPressed must not finish the screen
        // either.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_skip).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aManualCheckWithoutANewerReleaseOnlyReportsNone() throws Exception {
        server.update.publish(1, false);
        restartApp();
        final List<String> told = new ArrayList<>();
        // Calls the manual check directly with a callback, then waits until either method has been
        // called.
        UpdateManager.getInstance(app).checkUpdateMain(new UpdateManager.UpdateEvent() {
            @Override
            public boolean onNewUpdate(RTUpdateInfo updateInfo, PackageInfo pinfo) {
                told.add("new");
                return false;
            }

            @Override
            public void onNoUpgrade() {
                told.add("none");
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !told.isEmpty();
            }
        });
        // Only onNoUpgrade may be called, and only once, since release 1 is not newer than the
        // installed version.
        assertEquals("[none]", told.toString());
    }
}
