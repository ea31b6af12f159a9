// The stand-in backend's account routes: verify codes, register, sign-in by password or code,
// and the two ways to change a password.
package server;

import okio.ByteString;
import server.StubServer.Refusal;

final class Accounts {

    static void register(final StubServer server) {
        final Store store = server.store;
        final Sms sms = server.sms;

        server.route("/api/verify/getRegVerifyCode", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (store.userByPhone(phone) != null) {
                throw new Refusal("400", "该手机号已注册");
            }
            sms.send("reg", phone);
            return null;
        });
        server.route("/api/verify/getLoginVerifyCode", r -> {
            sms.send("login", existing(store, r.need("phone", "请输入手机号")).phonenumber);
            return null;
        });
        server.route("/api/verify/getPwdChangeVerifyCode", r -> {
            sms.send("pwd", existing(store, r.need("phone", "请输入手机号")).phonenumber);
            return null;
        });
        server.route("/api/account/register", r -> {
            String phone = r.need("phone", "请输入手机号");
            String pwd = r.need("pwd", "请输入密码");
            if (!sms.check("reg", phone, r.get("code"))) {
                throw new Refusal("400", "验证码错误");
            }
            if (store.userByPhone(phone) != null) {
                throw new Refusal("400", "该手机号已注册");
            }
            return store.signIn(store.addUser(phone, pwd));
        });
        server.route("/api/account/login", r -> {
            Store.User user = existing(store, r.need("phone", "请输入账号"));
            if (!r.get("code").isEmpty()) {
                if (!sms.check("login", user.phonenumber, r.get("code"))) {
                    throw new Refusal("400", "验证码错误");
                }
            } else if (!r.get("pwd").equals(user.pwd)) {
                throw new Refusal("400", "账号或密码错误");
            }
            return store.signIn(user);
        });
        server.route("/api/account/changePwdByVerifyCode", r -> {
            Store.User user = existing(store, r.need("phone", "请输入手机号"));
            String pwd = r.need("pwd", "请输入密码");
            if (!sms.check("pwd", user.phonenumber, r.get("code"))) {
                throw new Refusal("400", "验证码错误");
            }
            user.pwd = pwd;
            return null;
        });
        server.route("/api/account265/changePwdByPwd", r -> {
            Store.User user = r.user();
            // the old password comes as MD5 of its hash written twice
            if (!r.get("pwd").equals(ByteString.encodeUtf8(user.pwd + user.pwd).md5().hex())) {
                throw new Refusal("400", "原密码错误");
            }
            String newPwd = r.need("newPwd", "请输入新密码");
            if (!newPwd.equals(r.get("newPwd2"))) {
                throw new Refusal("400", "两次输入的密码不一致");
            }
            user.pwd = newPwd;
            return null;
        });
    }

    private static Store.User existing(Store store, String phone) throws Refusal {
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            throw new Refusal("400", "该手机号未注册");
        }
        return user;
    }
}
