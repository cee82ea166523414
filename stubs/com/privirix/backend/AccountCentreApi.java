// Stand-in for the backend's account centre: binding a guest to an account of its own, changing a password with an SMS code.
package com.privirix.backend;

import org.json.JSONObject;

/**
 * The account-centre requests on Backend.users.
 */
public final class AccountCentreApi {

    private AccountCentreApi() {
    }

    static void install() {
        // The signed-in guest takes the account name and password; it keeps being the same user.
        Backend.handle("/v3/account/bind", request -> {
            Backend.User user = Backend.userOf(request);
            if (user == null || user.expireAt < System.currentTimeMillis() / 1000) {
                return Backend.fail(401, "登录已失效，请重新登录");
            }
            JSONObject body = request.json();
            String account = body.getString("account");
            String password = body.getString("password");
            if (account.isEmpty() || password.isEmpty()) {
                return Backend.fail(400, "账号和密码不能为空");
            }
            if (user.password != null) {
                return Backend.fail(403, "该账号已绑定");
            }
            if (Backend.users.putIfAbsent(account, user) != null) {
                return Backend.fail(409, "账号已存在");
            }
            Backend.users.remove(user.account);
            user.account = account;
            user.password = password;
            Backend.issueToken(user);
            return Backend.ok(new JSONObject().put("access_token", user.token).put("expire_at", user.expireAt));
        });
        // PUT /v3/account: a new password for the account, with the code last texted to it.
        Backend.handle("/v3/account", request -> {
            JSONObject body = request.json();
            String account = body.getString("account");
            Backend.User user = Backend.users.get(account);
            if (!AccountApi.useSmsCode(account, body.getInt("code"))) {
                return Backend.fail(400, "验证码错误");
            }
            if (user == null) {
                return Backend.fail(404, "账号不存在");
            }
            user.password = body.getString("password");
            return Backend.ok(new JSONObject());
        });
    }
}
