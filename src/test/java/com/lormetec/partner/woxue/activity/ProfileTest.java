/*
 * Drives the profile and about screens end to end under Robolectric, with a StandInServer running
 * for each test. setUp sends a QQ sign-in request, turns the reply into a UserInfo, and makes that
 * account the engine's current, saved user, so the vault screen opened by startVault shows its
 * name. The test then edits the name and gender through dialogs. It checks that the open screens
 * and the engine's stored copy both change, and finally reads the about screen's version label.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static com.lormetec.partner.woxue.activity.VaultTest.start;
import static com.lormetec.partner.woxue.activity.VaultTest.startVault;
import static com.lormetec.partner.woxue.activity.VaultTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqLogin3Qq;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The profile and about screens, opened from the vault's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, and tearDown stops it, so requests from one test are not
        // answered by the previous test's server.
        server = new StandInServer().pointEngine();
        // a QQ sign-in as the login screen makes it: the account is the current user
        final RspResult[] res = new RspResult[1];
        RequestWrapper rw = RequestWrapper.createRequestLogin3Qq(new ReqLogin3Qq("", "openid-7", "", 0, "小明", "", "", "1",
                "", "", "", 0, 0, 0, 0, 0, 0, "", ""));
        rw.setJsonCallback(new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                res[0] = result;
                return true;
            }
        });
        rw.doRequest();
        // doRequest does not return the reply, so res[0] is read only after the callback has
        // filled it.
        waitFor(() -> res[0] != null);
        UserInfo user = JsonToBean.createUserInfo(res[0].getData());
        // Both the current id and the saved info are needed for the vault header to show the
        // login's name, which is the test's first assertion.
        Engine.resetCurrentUserId(user.getWSID());
        Engine.getInstance().saveUserInfo(user.getWSID(), user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileEditsAreSentStoredAndShownOnTheHomeScreen() {
        ActivityMainCipher main = startVault();
        assertEquals("小明", text(main.findViewById(R.id.tv_name)));
        // Robolectric records the intent instead of launching the screen, so the profile is built
        // from getNextStartedActivity.
        main.findViewById(R.id.ll_nav_header).performClick();
        ActivityProfile profile = start(ActivityProfile.class, shadowOf(main).getNextStartedActivity());
        assertEquals("男", text(profile.findViewById(R.id.tv_gender)));

        profile.findViewById(R.id.ll_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("小明同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // The wait is on the already open vault screen, not the profile, so it passes only once
        // the new name has reached a screen other than the one that edited it.
        waitFor(() -> text(main.findViewById(R.id.tv_name)).equals("小明同学"));
        assertEquals("小明同学", text(profile.findViewById(R.id.tv_name)));

        profile.findViewById(R.id.ll_gender).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).setItemChecked(1, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        waitFor(() -> text(profile.findViewById(R.id.tv_gender)).equals("女"));
        // The values are read back from the engine so the test proves the edits were stored, not
        // only shown.
        UserInfo stored = Engine.getInstance().getUserInfo(Engine.getCurrentUserId());
        assertEquals("小明同学", stored.getRealName());
        assertEquals(2, stored.getGender());

        main.findViewById(R.id.ll_about).performClick();
        ActivityAbout about = start(ActivityAbout.class, shadowOf(main).getNextStartedActivity());
        assertEquals("版本 1.0 (1)", text(about.findViewById(R.id.tv_version)));
    }
}
