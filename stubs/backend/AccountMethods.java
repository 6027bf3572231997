// Stand-in for the app's backend: accounts (register, log in, passwords, identity, categories) and reference data.
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AccountMethods extends Methods {
    static final int WRONG_PASSWORD = -302101;
    static final int WRONG_CODE = -302201;
    static final int ALREADY_REGISTERED = -302301;
    static final int REGISTERED_WITHOUT_CATEGORY = -302302;
    static final int NOT_REGISTERED = -302401;

    AccountMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Poster.Lists", (data, user) -> ok("", store.banners(str(data, "spaceid"))));
        methods.put("Verify.CreateUser", this::verifyCreateUser);
        methods.put("User.Create", this::createUser);
        methods.put("Login.In", this::login);
        methods.put("User.Brief", this::userBrief);
        methods.put("Verify.ForgotAndResetPwd", this::verifyForgotPassword);
        methods.put("User.ForgotAndResetPwd", this::resetForgottenPassword);
        methods.put("User.setUserType", this::setUserType);
        methods.put("Common.category", (data, user) -> ok("", store.categories()));
        methods.put("User.setCategory", this::setCategory);
        methods.put("Common.district", (data, user) -> ok("", store.districts()));
        methods.put("common.salary", (data, user) -> ok("", store.salaries()));
    }

    private JsonObject verifyCreateUser(JsonObject data, Store.User me) {
        String mobile = str(data, "mobile");
        if (isEmpty(mobile)) {
            return error(BAD_DATA, "请输入手机号");
        }
        sendVerifyCode(mobile);
        return ok("验证码已发送", object("mobile", mobile));
    }

    private JsonObject createUser(JsonObject data, Store.User me) {
        String mobile = str(data, "mobile");
        String password = str(data, "password");
        String verify = str(data, "verify");
        if (isEmpty(mobile) || isEmpty(password) || isEmpty(verify)) {
            return error(BAD_DATA, "请完善信息");
        }
        Store.User existing = store.userByMobile(mobile);
        if (existing != null) {
            if (existing.user_type != 2 && !"1".equals(existing.isset_cate)) {
                return error(REGISTERED_WITHOUT_CATEGORY, "用户已注册但未选择工种");
            }
            return error(ALREADY_REGISTERED, "用户手机号码已经注册");
        }
        if (!store.useVerifyCode(mobile, verify)) {
            return error(WRONG_CODE, "验证码错误");
        }
        Store.User user = store.createUser(mobile, password);
        return ok("注册成功", userInfo(user, store.newToken(user)));
    }

    private JsonObject login(JsonObject data, Store.User me) {
        Store.User user = store.userByMobile(str(data, "mobile"));
        if (user == null) {
            return ok("该手机号还未注册", null);
        }
        if (user.password == null || !user.password.equals(str(data, "password"))) {
            return error(WRONG_PASSWORD, "密码错误");
        }
        return ok("登录成功", userInfo(user, store.newToken(user)));
    }

    private JsonObject userBrief(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        return ok("", userInfo(user, null));
    }

    private JsonObject verifyForgotPassword(JsonObject data, Store.User me) {
        String mobile = str(data, "mobile");
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            return error(NOT_REGISTERED, "该手机号还未注册");
        }
        sendVerifyCode(mobile);
        return ok("验证码已发送", object("uid", user.uid));
    }

    private JsonObject resetForgottenPassword(JsonObject data, Store.User me) {
        String mobile = str(data, "mobile");
        String verify = str(data, "verify");
        String newPassword = str(data, "new_password");
        if (isEmpty(mobile) || isEmpty(verify) || isEmpty(newPassword)) {
            return error(BAD_DATA, "请完善信息");
        }
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            return error(NOT_REGISTERED, "该手机号还未注册");
        }
        if (!store.useVerifyCode(mobile, verify)) {
            return error(WRONG_CODE, "验证码错误");
        }
        user.password = newPassword;
        return ok("密码已重置", object("uid", user.uid));
    }

    private JsonObject setUserType(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String userType = str(data, "user_type");
        if (!"1".equals(userType) && !"2".equals(userType)) {
            return error(BAD_DATA, "身份不正确");
        }
        user.user_type = Integer.parseInt(userType);
        JsonObject answer = object("uid", user.uid);
        answer.addProperty("user_type", user.user_type);
        return ok("切换成功", answer);
    }

    /** Categories arrive as cate_ids joined by "|||" (at most five); choosing them makes the user a worker. */
    private JsonObject setCategory(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String categorys = str(data, "categorys");
        if (isEmpty(categorys)) {
            return error(BAD_DATA, "请至少选择一个工种");
        }
        List<String> chosen = Arrays.asList(categorys.split("\\|\\|\\|"));
        if (chosen.size() > 5) {
            return error(BAD_DATA, "最多可选五个工种");
        }
        user.categorys = chosen;
        user.isset_cate = "1";
        user.user_type = 1;
        JsonObject answer = object("uid", user.uid);
        answer.addProperty("categorys", categorys);
        return ok("保存成功", answer);
    }

    /** The user as the app's UserInfo reads it; the token only where one is issued. */
    public static JsonObject userInfo(Store.User user, String token) {
        JsonObject info = object("uid", user.uid);
        if (token != null) {
            info.addProperty("token", token);
        }
        info.addProperty("username", user.username);
        info.addProperty("avatar", user.avatar);
        info.addProperty("avatar_id", user.avatar_id);
        info.addProperty("mobile", user.mobile);
        info.addProperty("user_type", user.user_type);
        info.addProperty("is_auth", user.is_auth);
        info.addProperty("isset_cate", user.isset_cate);
        return info;
    }
}
