/*
 * Drives the account screens as Robolectric activities against a StandInServer started for each
 * test. The helpers fill fields by id, read the next started activity and run the register flow,
 * and the tests chain them. They cover splash routing, login checks and errors, phone, QQ and
 * WeChat login, register with its code countdown, forgotten password, the debug config screen, log
 * out, and opened push notifications. Waits go through waitFor so main-looper work and service
 * replies get done before the assertions.
 */
package com.lormetec.partner.woxue.activity;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.storage.CTStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** Start, phone / QQ / WeChat login, register, forgotten password, debug config, log out, push. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own service, which the engine is pointed at.
        server = new StandInServer().pointEngine();
        app = RuntimeEnvironment.getApplication();
        // the storage singleton would keep the last test's application (and its preferences)
        CTStorage.sInstance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The id must name an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * An activity must have been started, otherwise getComponent is called on null.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Fills the register (or forgotten password) screen with the code the service texted and submits. */
    static void fillWithTextedCode(final StandInServer server, final ActivityRegister a, final String phone, String pwd) {
        type(a, R.id.et_phone, phone);
        // The code button is disabled once the code request goes through, and only then does the
        // service have a code to read back.
        a.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> !a.findViewById(R.id.tv_get_code).isEnabled());
        type(a, R.id.et_code, server.accounts.codeFor(phone));
        type(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.bt_submit).performClick();
        // The screen finishes when the submit succeeds, so waiting for that ensures the account
        // exists.
        waitFor(a::isFinishing);
    }

    /** A new account through the register screen; it is then the logged-in user. */
    static String register(StandInServer server, String phone, String pwd) {
        fillWithTextedCode(server, Robolectric.buildActivity(ActivityRegister.class).setup().get(), phone, pwd);
        // After registering, the new account is the current user.
        return Engine.getCurrentUserId();
    }

    private ActivityLogin login(String phone, String pwd) {
        // Only clicks login and does not wait; each caller waits for what it expects.
        ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.bt_login).performClick();
        return a;
    }

    @Test
    public void splashOpensTheLoginWithoutAUserAndTheMainScreenWithOne() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // With no current user the splash starts login and finishes itself. With user "20001" it
        // starts the main screen.
        assertEquals(ActivityLogin.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        Engine.resetCurrentUserId("20001");
        assertEquals(ActivityMain.class.getName(), next(Robolectric.buildActivity(ActivitySplash.class).setup().get()));
    }

    @Test
    public void loginChecksRunInOrderAndAWrongPasswordShowsTheServicesMessage() {
        register(server, "13700000001", "secret1");
        // Each case has a phone, a password and the expected toast. The checks are empty fields, a
        // phone starting with 2, a password of 5 characters and one of 17, and a wrong password
        // whose message comes from the service.
        String[][] cases = {{"", "secret1", "手机号或密码不能为空"}, {"2370000000", "1", "手机号格式不正确"},
                {"13700000001", "12345", "密码长度不正确"}, {"13700000001", "12345678901234567", "密码长度不正确"},
                {"13700000001", "wrong12", "密码错误"}};
        for (String[] c : cases) {
            final ActivityLogin a = login(c[0], c[1]);
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            // A refused login starts no activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void phoneLoginStoresTheUserRemembersThePhoneAndOpensTheMainScreen() {
        String first = register(server, "13700000002", "secret2");
        // The second registration makes the other account current, so the login must switch back
        // to the first.
        register(server, "13700000003", "secret3");
        final ActivityLogin a = login("13700000002", "secret2");
        waitFor(a::isFinishing);
        assertEquals(ActivityMain.class.getName(), next(a));
        assertEquals(first, Engine.getCurrentUserId());
        assertEquals(first, Engine.getInstance().getUserInfo(first).getWSID());
        // A fresh login screen shows the phone that last logged in.
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals("13700000002", ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
    }

    /**
     * Clicks a third-party login button and waits for the main screen, then returns the account it
     * left as current.
     */
    private String loginBy(int button) {
        final ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        a.findViewById(button).performClick();
        waitFor(a::isFinishing);
        assertEquals(ActivityMain.class.getName(), next(a));
        return Engine.getCurrentUserId();
    }

    @Test
    public void qqAndWeChatLoginsFindOrCreateTheAccountByOpenid() {
        String qq = loginBy(R.id.ll_login_qq);
        assertEquals("测试用户", Engine.getInstance().getUserInfo(qq).getRealName());
        // The same provider twice gives the same account, while QQ and WeChat give different
        // accounts.
        assertEquals(qq, loginBy(R.id.ll_login_qq));
        String weChat = loginBy(R.id.ll_login_wechat);
        assertNotEquals(qq, weChat);
        assertEquals(weChat, loginBy(R.id.ll_login_wechat));
    }

    @Test
    public void registerCountsDownForTheCodeAndLogsTheNewUserIn() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // Register is opened for a result, so login can act on it once registering finishes.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        final ActivityRegister a = Robolectric.buildActivity(ActivityRegister.class, toRegister).setup().get();
        type(a, R.id.et_phone, "13700000004");
        a.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> !a.findViewById(R.id.tv_get_code).isEnabled());
        // After 2.5 seconds the code button shows the countdown text instead of its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(((TextView) a.findViewById(R.id.tv_get_code)).getText().toString().endsWith("秒后重新获取"));
        type(a, R.id.et_code, server.accounts.codeFor("13700000004"));
        type(a, R.id.et_pwd, "secret4");
        a.findViewById(R.id.bt_submit).performClick();
        waitFor(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(Engine.getCurrentUserId().isEmpty());
        // Handing the OK result back to login makes it open the main screen and finish.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertEquals(ActivityMain.class.getName(), next(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheNewOneLogsIn() {
        register(server, "13700000005", "oldpass1");
        // Clears the current user so the later login must set it again.
        Engine.resetCurrentUserId("");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        // ActivityForget is cast to ActivityRegister, so the same fill helper works on it; only
        // its title differs.
        ActivityRegister forget = (ActivityRegister) Robolectric.buildActivity(ActivityForget.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("找回密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
        fillWithTextedCode(server, forget, "13700000005", "newpass1");
        assertEquals(app.getString(R.string.find_pwd_ok), ShadowToast.getTextOfLatestToast());

        final ActivityLogin a = login("13700000005", "newpass1");
        waitFor(a::isFinishing);
        assertFalse(Engine.getCurrentUserId().isEmpty());
    }

    @Test
    public void debugConfigOpensOnThreeQuickTapsAndSavesTheUrls() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // the emulated clock starts near 0, where a device has been up for longer than a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two taps, then a 1.5 s pause, then a third tap: no config screen opens. Two more quick
        // taps make taps three to five land close together, and the screen opens.
        for (int i = 0; i < 2; i++) {
            login.findViewById(R.id.iv_head).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        login.findViewById(R.id.iv_head).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.iv_head).performClick();
        login.findViewById(R.id.iv_head).performClick();
        ActivityConfig config = Robolectric.buildActivity(ActivityConfig.class, shadowOf(login).getNextStartedActivity())
                .setup().get();

        assertEquals(server.url("token"), ((TextView) config.findViewById(R.id.et_token_url)).getText().toString());
        assertEquals(server.url("api/upload"), ((TextView) config.findViewById(R.id.et_file_upload_url)).getText().toString());
        // Each button pairs by index with the screen it must open.
        int[] buttons = {R.id.bt_do_scan, R.id.btn_pattern_lock, R.id.btn_et_text_input, R.id.btn_tv_text_show};
        Class<?>[] screens = {ActivityScanner.class, ActivityPatternReset.class, ActivityEdit.class, ActivityDetail.class};
        for (int i = 0; i < buttons.length; i++) {
            config.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(config));
        }
        // The API URL is stored trimmed. The empty sync URL leaves the earlier value in place.
        type(config, R.id.et_api_url, " http://10.0.2.2:8080/api/ ");
        type(config, R.id.et_sync_url, "");
        config.findViewById(R.id.bt_change_url_ok).performClick();
        assertEquals("http://10.0.2.2:8080/api/", Engine.debugGetUrl(ActivityConfig.TYPE_API_URL));
        assertEquals(server.url("api/"), Engine.debugGetUrl(ActivityConfig.TYPE_SYNC_URL));
        assertTrue(config.isFinishing());
    }

    @Test
    public void logOutAfterConfirmingClearsTheUserAndLeavesOnlyTheLoginScreen() {
        register(server, "13700000006", "secret6");
        final ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        // Log out only happens after OK in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        waitFor(setting::isFinishing);

        assertEquals("", Engine.getCurrentUserId());
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), intent.getComponent().getClassName());
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, and a later splash also routes to login
        // because no user is left.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(ActivityLogin.class.getName(), next(Robolectric.buildActivity(ActivitySplash.class).setup().get()));
    }

    private Intent openNotification(String extra) {
        // Simulates JPush's notification-opened broadcast carrying the given JSON extra.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationOpensItsWebPageOrTheSplash() {
        // An https url opens an ACTION_VIEW intent for that address. A market url, or no url at
        // all, opens the splash.
        Intent web = openNotification("{\"url\":\"https://example.com/news/1\"}");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/news/1"), web.getData());
        assertEquals(ActivitySplash.class.getName(), openNotification("{\"url\":\"market://x\"}").getComponent().getClassName());
        assertEquals(ActivitySplash.class.getName(), openNotification("{\"id\":7}").getComponent().getClassName());
    }
}
