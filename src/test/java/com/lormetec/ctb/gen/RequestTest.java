/*
 * Sends requests through RequestWrapper to a StandInServer that setUp starts for each test and
 * points the engine at; tearDown stops it. call() turns the callback into a return value: it keeps
 * the result in a one-element array and runs the main looper through waitFor until the result
 * arrives. The tests cover register and login, the service's refusal messages, the
 * unreachable-service code, an upload/download round trip and access token reuse and renewal.
 */
package com.lormetec.ctb.gen;

import static com.lormetec.partner.woxue.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Requests through RequestWrapper against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // pointEngine returns the server itself, so it can be kept in one step.
        server = new StandInServer().pointEngine();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * SyncTest reuses this. The array lets the anonymous callback hand the result back.
     */
    static RspResult call(RequestWrapper rw) {
        final RspResult[] res = new RspResult[1];
        rw.setJsonCallback(new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper requestWrapper) {
                res[0] = result;
                return true;
            }
        });
        rw.doRequest();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return res[0] != null;
            }
        });
        return res[0];
    }

    private void register(String phone, String pwd) {
        // Asking for a verify code first gives the service a code for the phone, which codeFor
        // then reads back for the register request.
        assertEquals(0, call(RequestWrapper.createRequestVerifyCode(new ReqVerifyCode(phone, 0, 0))).getCode());
        RspResult reg = call(RequestWrapper.createRequestRegister(new ReqRegister(phone, pwd, server.accounts.codeFor(phone),
                "小红", "2", "杭州", "浙江", "中国", "", "")));
        assertEquals(reg.getMsg(), 0, reg.getCode());
    }

    @Test
    public void registerWithTheTextedCodeThenLogIn() {
        register("13800000001", "secret1");
        RspResult login = call(RequestWrapper.createRequestLogin(new ReqLogin("13800000001", "secret1", "")));
        assertEquals(0, login.getCode());
        UserInfo user = JsonToBean.createUserInfo(login.getData());
        assertFalse(user.getWSID().isEmpty());
        assertEquals("小红", user.getRealName());
        // The "2" sent as a string at registration comes back as gender 2.
        assertEquals(2, user.getGender());
        assertEquals("", user.getMotto());
    }

    @Test
    public void refusalsAndAnUnreachableServiceGiveTheirCodes() {
        register("13800000002", "secret2");
        RspResult wrongPwd = call(RequestWrapper.createRequestLogin(new ReqLogin("13800000002", "nope", "")));
        assertNotEquals(0, wrongPwd.getCode());
        assertEquals("密码错误", wrongPwd.getMsg());
        RspResult wrongCode = call(RequestWrapper.createRequestFindPwd(new ReqFindPwd("13800000002", "new", "000000x")));
        assertEquals("验证码错误", wrongCode.getMsg());
        // With the service stopped, the next request fails with HTTP_ERROR_SERVER_UNREACHABLE.
        server.stop();
        RspResult down = call(RequestWrapper.createRequestLogin(new ReqLogin("13800000002", "secret2", "")));
        assertEquals(CONSTNETWORK.HTTP_ERROR_SERVER_UNREACHABLE, down.getCode());
    }

    @Test
    public void uploadedFileIsServedAsSent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.amr");
        // 3000 bytes following i*7, wrapped to a byte, so the content varies along its length and
        // a truncated or reordered copy would not compare equal.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        HashMap<String, String> files = new HashMap<>();
        // Maps the form field name to the local file path to upload.
        files.put("file1", file.getPath());
        final RspResult up = call(RequestWrapper.createRequestFile(new ReqFile("AUDIO_HW_COMMENT", files)));
        assertEquals(0, up.getCode());
        // The upload's data is the name under which the service keeps the file. Both the service's
        // copy and a download by that name must equal the sent bytes.
        assertArrayEquals(bytes, server.servedFile(up.getData()));

        final byte[][] down = new byte[1][];
        RequestWrapper rw = RequestWrapper.createFileDownload(new ReqFileDownload(up.getData()));
        rw.setBinaryCallback(new ReqBinaryCallback() {
            @Override
            public boolean onBinaryResponse(byte[] rspB, RequestWrapper requestWrapper) {
                down[0] = rspB;
                return true;
            }
        });
        rw.doBinaryRequest("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return down[0] != null;
            }
        });
        assertArrayEquals(bytes, down[0]);
    }

    @Test
    public void tokenIsFetchedOnceAndRenewedWithItsAccountWhenTheServiceExpiresIt() {
        // No token exists before the first request.
        assertEquals("", Engine.getAccessToken());
        register("13800000003", "secret3");
        String first = Engine.getAccessToken();
        assertFalse(first.isEmpty());
        assertEquals(0, call(RequestWrapper.createRequestLogin(new ReqLogin("13800000003", "secret3", ""))).getCode());
        // A later request reuses the token it already holds.
        assertEquals(first, Engine.getAccessToken());
        // Dropping the service's sessions expires the token. The next request must still succeed
        // by fetching a new token for the same account, so the token changes.
        server.dropSessions();
        assertEquals(0, call(RequestWrapper.createRequestSetInfo(new ReqSetInfo("", "小红", "2", "加油"))).getCode());
        assertNotEquals(first, Engine.getAccessToken());
    }
}
