package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in service's accounts: SMS verify codes (logged, not texted), register, login by phone
 * and password or by a QQ / WeChat openid, find password, profile, logout; and file upload.
 */
public class Accounts {
    static class Account {
        String wsid, phone, pwd, openid, realName = "", headPic = "", motto = "";
        int gender;

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("WSID", wsid);
            o.addProperty("RealName", realName);
            o.addProperty("HeadPic", headPic);
            o.addProperty("Gender", gender);
            o.addProperty("Motto", motto);
            return o;
        }
    }

    final Map<String, Account> byWsid = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger nextWsid = new AtomicInteger(10001);
    private final Random random = new Random();

    Accounts(final StandInServer server) {
        server.api("BasicServices/ValCode/VerifyCode", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                String phone = StandInServer.str(body, "Mobile");
                if (!phone.matches("1\\d{10}")) {
                    throw new StandInServer.Refusal(2001, "手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[stand-in SMS] to " + phone + ": " + code);
                return JsonNull.INSTANCE;
            }
        });
        server.api("Account/User/WStudent/Reg", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                String phone = StandInServer.str(body, "Phone");
                checkCode(phone, StandInServer.str(body, "VerificationCode"));
                if (findByPhone(phone) != null) {
                    throw new StandInServer.Refusal(2003, "该手机号已注册");
                }
                Account a = create();
                a.phone = phone;
                a.pwd = StandInServer.str(body, "Pwd");
                a.realName = StandInServer.str(body, "RealName");
                a.headPic = StandInServer.str(body, "HeadUrl");
                a.gender = parseGender(StandInServer.str(body, "Gender"));
                s.wsid = a.wsid;
                return a.toJson();
            }
        });
        server.api("Account/User/WStudent/Login", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                Account a = findByPhone(StandInServer.str(body, "Phone"));
                if (a == null) {
                    throw new StandInServer.Refusal(2004, "该手机号未注册");
                }
                if (!a.pwd.equals(StandInServer.str(body, "Pwd"))) {
                    throw new StandInServer.Refusal(2005, "密码错误");
                }
                s.wsid = a.wsid;
                return a.toJson();
            }
        });
        server.api("Account/User/WStudent/Login3_QQ", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                return login3(s, "qq:" + StandInServer.str(body, "OpenID"), StandInServer.str(body, "Name"),
                        StandInServer.str(body, "IconUrl"), StandInServer.str(body, "Gender"));
            }
        });
        server.api("Account/User/WStudent/Login3_Wechat", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                return login3(s, "wechat:" + StandInServer.str(body, "OpenID"), StandInServer.str(body, "Name"),
                        StandInServer.str(body, "IconUrl"), StandInServer.str(body, "Gender"));
            }
        });
        server.api("Account/User/WStudent/FindPwd", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                String phone = StandInServer.str(body, "Phone");
                checkCode(phone, StandInServer.str(body, "VerificationCode"));
                Account a = findByPhone(phone);
                if (a == null) {
                    throw new StandInServer.Refusal(2004, "该手机号未注册");
                }
                a.pwd = StandInServer.str(body, "Pwd");
                return JsonNull.INSTANCE;
            }
        });
        server.api("Account/User/WStudent/SetInfo", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                Account a = byWsid.get(s.user());
                a.headPic = StandInServer.str(body, "HeadPic");
                a.realName = StandInServer.str(body, "RealName");
                a.gender = parseGender(StandInServer.str(body, "Gender"));
                a.motto = StandInServer.str(body, "Motto");
                return a.toJson();
            }
        });
        server.api("Account/User/WStudent/Logout", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) {
                s.wsid = null;
                return JsonNull.INSTANCE;
            }
        });
        server.api("upload", new StandInServer.Api() {
            @Override
            public JsonElement call(StandInServer.Session s, JsonObject body) throws StandInServer.Refusal {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getKey().equals("Useof")) {
                        return new JsonPrimitive(e.getValue().getAsString());
                    }
                }
                throw new StandInServer.Refusal(3001, "没有文件");
            }
        });
    }

    /** The last code that was sent to this phone (what the user would read from the SMS). */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    private void checkCode(String phone, String code) throws StandInServer.Refusal {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new StandInServer.Refusal(2002, "验证码错误");
        }
        codes.remove(phone);
    }

    private Account create() {
        Account a = new Account();
        a.wsid = String.valueOf(nextWsid.getAndIncrement());
        byWsid.put(a.wsid, a);
        return a;
    }

    private Account findByPhone(String phone) {
        for (Account a : byWsid.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private JsonElement login3(StandInServer.Session s, String openid, String name, String icon, String gender) {
        Account found = null;
        for (Account a : byWsid.values()) {
            if (openid.equals(a.openid)) {
                found = a;
            }
        }
        if (found == null) {
            found = create();
            found.openid = openid;
            found.realName = name;
            found.headPic = icon;
            found.gender = parseGender(gender);
        }
        s.wsid = found.wsid;
        return found.toJson();
    }

    private static int parseGender(String gender) {
        return gender.equals("1") || gender.equals("男") ? 1 : gender.equals("2") || gender.equals("女") ? 2 : 0;
    }
}
