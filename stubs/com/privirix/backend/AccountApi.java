// Stand-in for the backend's sign-in service and its SMS gateway: SMS codes, logins (one-tap too), register, guests, tokens, user info.
package com.privirix.backend;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts of Backend.users signing in. A code texted to a phone stays here, where a test reads
 * it with smsCode(phone), as it would read the phone's messages.
 */
public final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last code texted to each phone number. */
    private static final Map<String, String> SMS_CODES = Backend.state(new ConcurrentHashMap<>());
    /** The guest account of each device id. */
    private static final Map<String, Backend.User> GUESTS = Backend.state(new ConcurrentHashMap<>());

    private AccountApi() {
    }

    static void install() {
        Backend.handle("/v3/sms/send", request -> {
            String phone = request.json().optString("account");
            if (!phone.matches("1\\d{10}")) {
                return Backend.fail(400, "手机号格式不正确");
            }
            SMS_CODES.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return Backend.ok(new JSONObject());
        });
        Backend.handle("/v3/login/sms", request -> {
            JSONObject body = request.json();
            String phone = body.getString("account");
            if (!useSmsCode(phone, body.getInt("code"))) {
                return Backend.fail(400, "验证码错误");
            }
            return signIn(Backend.users.computeIfAbsent(phone, AccountApi::newUser));
        });
        // One-tap login: the carrier turns its token back into the device's number.
        Backend.handle("/v3/login/quick", request -> {
            String phone = JVerificationInterface.numberOf(request.json().optString("token"));
            if (phone == null) {
                return Backend.fail(400, "本机号码认证已失效，请重试");
            }
            JSONObject answer = signIn(Backend.users.computeIfAbsent(phone, AccountApi::newUser));
            answer.getJSONObject("data").put("account", phone);
            return answer;
        });
        Backend.handle("/v3/login/password", request -> {
            JSONObject body = request.json();
            Backend.User user = Backend.users.get(body.getString("account"));
            if (user == null || user.password == null || !user.password.equals(body.getString("password"))) {
                return Backend.fail(403, "账号或密码错误");
            }
            return signIn(user);
        });
        Backend.handle("/v3/account/register", request -> {
            JSONObject body = request.json();
            String account = body.getString("account");
            String password = body.getString("password");
            if (account.isEmpty() || password.isEmpty()) {
                return Backend.fail(400, "账号和密码不能为空");
            }
            Backend.User user = newUser(account);
            if (Backend.users.putIfAbsent(account, user) != null) {
                return Backend.fail(409, "账号已存在");
            }
            user.password = password;
            return signIn(user);
        });
        Backend.handle("/v3/login/guest", request -> {
            String device = request.header("X-Device-Id");
            if (device == null || device.isEmpty()) {
                return Backend.fail(400, "缺少设备标识");
            }
            Backend.User guest = GUESTS.computeIfAbsent(device, d -> {
                Backend.User user = newUser("guest" + (100000 + RANDOM.nextInt(900000)));
                Backend.users.put(user.account, user);
                return user;
            });
            JSONObject answer = signIn(guest);
            answer.getJSONObject("data").put("account", guest.account);
            return answer;
        });
        Backend.handle("/v3/login/refresh", request -> {
            Backend.User user = signedIn(request);
            return user == null ? unauthorized() : signIn(user);
        });
        Backend.handle("/v3/user/info", request -> {
            Backend.User user = signedIn(request);
            if (user == null) {
                return unauthorized();
            }
            return Backend.ok(new JSONObject().put("user_id", user.id).put("user_name", user.account)
                    .put("age", user.age).put("is_verified", user.verified).put("is_new", user.isNew.getAndSet(false))
                    .put("is_member", 0).put("single_pay", 0).put("month_pay", 0).put("remainder_pay", 0)
                    .put("play_duration", 0));
        });
    }

    /** The code last texted to the phone and not yet used, or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** True when the code is the one last texted to the phone, which is then used up. */
    static boolean useSmsCode(String phone, int code) {
        return SMS_CODES.remove(phone, String.valueOf(code));
    }

    private static Backend.User newUser(String account) {
        Backend.User user = new Backend.User();
        user.account = account;
        user.isNew.set(true);
        return user;
    }

    /** The user of the request's token while it hasn't expired, or null. */
    private static Backend.User signedIn(Backend.Request request) {
        Backend.User user = Backend.userOf(request);
        return user == null || user.expireAt < System.currentTimeMillis() / 1000 ? null : user;
    }

    private static JSONObject signIn(Backend.User user) throws JSONException {
        String token = Backend.issueToken(user);
        return Backend.ok(new JSONObject().put("access_token", token).put("expire_at", user.expireAt));
    }

    private static JSONObject unauthorized() {
        return Backend.fail(401, "登录已失效，请重新登录");
    }
}
