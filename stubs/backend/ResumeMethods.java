// Stand-in for the app's backend: résumés, real-name and health checks, profile, phone and password.
package backend;

import com.galnelor.base.util.IdCardUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ResumeMethods extends Methods {
    static final int AUTH_PASSED = -321101;

    private static final String[] INFO_KEYS = {"username", "sex", "brith", "edu", "marital", "seniority",
            "d_pid", "d_pid_cn", "d_id", "d_id_cn", "live_d_pid", "live_d_pid_cn"};
    private static final String[] INTENSION_KEYS = {"excepted_salary", "d_pid", "d_pid_cn", "d_id", "d_id_cn",
            "available_time", "work_category", "evaluation"};

    ResumeMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Resume.View", this::view);
        methods.put("Resume.SaveInfo", this::saveInfo);
        methods.put("Resume.SaveIntension", this::saveIntension);
        methods.put("Resume.SaveExperience", this::saveExperience);
        methods.put("Resume.DelExperience", (data, user) -> delete(user, "experience", "e_id", str(data, "e_id")));
        methods.put("Resume.SaveCertificate", this::saveCertificate);
        methods.put("Resume.DelCertificate", (data, user) -> delete(user, "certificate", "cert_id", str(data, "cert_id")));
        methods.put("User.getAuth", (data, user) -> user == null ? needLogin() : ok("", store.find("auths", "uid", user.uid)));
        methods.put("User.SaveAuth", this::saveAuth);
        methods.put("User.getHealthAuth", (data, user) -> user == null ? needLogin() : ok("", store.find("healths", "uid", user.uid)));
        methods.put("User.SaveHealthAuth", this::saveHealthAuth);
        methods.put("User.SaveBrief", this::saveBrief);
        methods.put("User.ResetPwd", this::resetPassword);
        methods.put("Verify.ModifyMobile", this::verifyModifyMobile);
        methods.put("User.modifyMobile", this::modifyMobile);
    }

    /** A worker's own résumé, or (with worker_id) the résumé of the worker a company looks at. */
    private JsonObject view(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String workerId = isEmpty(str(data, "worker_id")) ? user.uid : str(data, "worker_id");
        if (store.userById(workerId) == null) {
            return error(BAD_DATA, "用户不存在");
        }
        return ok("", details(store, workerId, user));
    }

    /** The worker's name as a company sees it: the verified real name, else the résumé's, else the account's. */
    static String name(Store store, Store.User worker) {
        return str(details(store, worker.uid, null).getAsJsonObject("brief"), "username");
    }

    /** The whole résumé as the app's WorkerDetails reads it; viewer decides brief.is_col (null: "0"). */
    static JsonObject details(Store store, String workerUid, Store.User viewer) {
        Store.User worker = store.userById(workerUid);
        JsonObject resume = store.find("resumes", "uid", workerUid);
        JsonObject info = resume == null ? new JsonObject() : resume.getAsJsonObject("info").deepCopy();
        JsonObject intension = resume == null ? new JsonObject() : resume.getAsJsonObject("intension").deepCopy();
        JsonObject auth = store.find("auths", "uid", workerUid);
        if (worker.is_auth == 2 && auth != null) {
            info.add("username", auth.get("username"));
        }
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        if (worker.categorys != null) {
            for (String id : worker.categorys) {
                for (JsonElement category : store.categories()) {
                    if (id.equals(str(category.getAsJsonObject(), "cate_id"))) {
                        ids.add(id);
                        names.add(category.getAsJsonObject().get("name"));
                    }
                }
            }
        }
        info.add("categorys", ids);
        info.add("cate_names", names);
        intension.addProperty("uid", workerUid);
        intension.add("categorys", ids.deepCopy());
        intension.add("cate_names", names.deepCopy());

        JsonObject brief = object("username", isEmpty(str(info, "username")) ? worker.username : str(info, "username"));
        brief.addProperty("avatar", worker.avatar);
        brief.addProperty("mobile", worker.mobile);
        brief.addProperty("age", age(str(info, "brith")));
        boolean collected = viewer != null && store.table("collections").stream().anyMatch(record ->
                viewer.uid.equals(str(record, "uid")) && "worker".equals(str(record, "type"))
                        && workerUid.equals(str(record, "target")));
        brief.addProperty("is_col", collected ? "1" : "0");

        JsonObject details = new JsonObject();
        details.add("brief", brief);
        details.add("info", info);
        details.add("intension", intension);
        details.add("experience", resume == null ? new JsonArray() : resume.getAsJsonArray("experience").deepCopy());
        details.add("certificate", resume == null ? new JsonArray() : resume.getAsJsonArray("certificate").deepCopy());
        brief.addProperty("degree", degree(details));
        return details;
    }

    /** Full years since the birthday "yyyy-MM-dd"; "" when it is unknown. */
    private static String age(String birthday) {
        if (isEmpty(birthday)) {
            return "";
        }
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** How complete the résumé is, in percent: the filled share of its fields, categories, experience and certificates. */
    private static int degree(JsonObject details) {
        List<String> fields = Arrays.asList("info.username", "info.sex", "info.brith", "info.edu", "info.marital",
                "info.seniority", "info.d_pid", "info.live_d_pid", "intension.excepted_salary", "intension.d_pid",
                "intension.available_time", "intension.work_category", "intension.evaluation");
        int filled = 0;
        for (String field : fields) {
            String[] path = field.split("\\.");
            if (!isEmpty(str(details.getAsJsonObject(path[0]), path[1]))) {
                filled++;
            }
        }
        for (String list : new String[]{"experience", "certificate"}) {
            if (details.getAsJsonArray(list).size() > 0) {
                filled++;
            }
        }
        if (details.getAsJsonObject("info").getAsJsonArray("categorys").size() > 0) {
            filled++;
        }
        return filled * 100 / (fields.size() + 3);
    }

    /** The user's résumé record, made empty when there is none yet. */
    private JsonObject resume(Store.User user) {
        JsonObject resume = store.find("resumes", "uid", user.uid);
        if (resume == null) {
            resume = object("uid", user.uid);
            resume.add("info", new JsonObject());
            resume.add("intension", new JsonObject());
            resume.add("experience", new JsonArray());
            resume.add("certificate", new JsonArray());
            store.table("resumes").add(resume);
        }
        resume.addProperty("update_at", String.valueOf(System.currentTimeMillis() / 1000));
        return resume;
    }

    /** Each key of the form is stored as sent; one the form leaves out is cleared. */
    private static void copy(JsonObject data, JsonObject into, String[] keys) {
        for (String key : keys) {
            into.addProperty(key, str(data, key));
        }
    }

    private JsonObject saveInfo(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (isEmpty(str(data, "username"))) {
            return error(BAD_DATA, "请输入姓名");
        }
        JsonObject info = resume(user).getAsJsonObject("info");
        copy(data, info, INFO_KEYS);
        // The form sends live_d_id(_cn); the résumé reads live_did(_cn).
        info.addProperty("live_did", str(data, "live_d_id"));
        info.addProperty("live_did_cn", str(data, "live_d_id_cn"));
        if (!isEmpty(str(data, "categorys"))) {
            user.categorys = Arrays.asList(str(data, "categorys").split("\\|\\|\\|"));
        }
        return ok("保存成功", object("uid", user.uid));
    }

    private JsonObject saveIntension(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        copy(data, resume(user).getAsJsonObject("intension"), INTENSION_KEYS);
        return ok("保存成功", object("uid", user.uid));
    }

    private JsonObject saveExperience(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (isEmpty(str(data, "cname")) || isEmpty(str(data, "start_at")) || isEmpty(str(data, "end_at"))) {
            return error(BAD_DATA, "请填写单位名称和起止时间");
        }
        if (Long.parseLong(str(data, "start_at")) > Long.parseLong(str(data, "end_at"))) {
            return error(BAD_DATA, "开始时间不能晚于结束时间");
        }
        JsonObject experience = item(resume(user).getAsJsonArray("experience"), "e_id", str(data, "e_id"));
        if (experience == null) {
            return error(BAD_DATA, "工作经历不存在");
        }
        copy(data, experience, new String[]{"cname", "position", "position_info", "start_at", "end_at"});
        return ok("保存成功", object("e_id", str(experience, "e_id")));
    }

    private JsonObject saveCertificate(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String pic = str(data, "pic");
        if (isEmpty(str(data, "name")) || isEmpty(pic)) {
            return error(BAD_DATA, "请填写证书名称并上传照片");
        }
        JsonObject certificate = item(resume(user).getAsJsonArray("certificate"), "cert_id", str(data, "cert_id"));
        if (certificate == null) {
            return error(BAD_DATA, "证书不存在");
        }
        certificate.addProperty("name", str(data, "name"));
        certificate.addProperty("pic", pic);
        certificate.addProperty("pic_url", fileUrl(pic));
        return ok("保存成功", object("cert_id", str(certificate, "cert_id")));
    }

    /** The list item with the id; without an id a new item (with a new id) is added; null when the id is unknown. */
    private JsonObject item(JsonArray items, String idKey, String id) {
        if (isEmpty(id)) {
            JsonObject item = object(idKey, store.nextId(idKey));
            items.add(item);
            return item;
        }
        for (JsonElement item : items) {
            if (id.equals(str(item.getAsJsonObject(), idKey))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject delete(Store.User user, String list, String idKey, String id) {
        if (user == null) {
            return needLogin();
        }
        JsonObject resume = store.find("resumes", "uid", user.uid);
        if (resume != null && !isEmpty(id)) {
            for (Iterator<JsonElement> items = resume.getAsJsonArray(list).iterator(); items.hasNext(); ) {
                if (id.equals(str(items.next().getAsJsonObject(), idKey))) {
                    items.remove();
                    return ok("删除成功", object(idKey, id));
                }
            }
        }
        return error(BAD_DATA, "记录不存在");
    }

    private String fileUrl(String name) {
        return store.baseUrl + FileMethods.FILES + name;
    }

    /** A valid ID number with the three photos is accepted at once: check_status "2", is_auth 2. */
    private JsonObject saveAuth(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (user.is_auth == 2) {
            return error(AUTH_PASSED, "实名认证已通过不可更改");
        }
        String name = str(data, "username");
        if (isEmpty(name) || name.length() > 15) {
            return error(BAD_DATA, "请输入真实姓名");
        }
        if (IdCardUtil.isInvalid(str(data, "idcode"))) {
            return error(BAD_DATA, "身份证号码不正确");
        }
        JsonObject auth = object("uid", user.uid);
        auth.addProperty("username", name);
        auth.addProperty("idcode", str(data, "idcode"));
        for (String picture : new String[]{"id_picture_a", "id_picture_b", "auth_picture"}) {
            if (isEmpty(str(data, picture))) {
                return error(BAD_DATA, "请上传证件照片");
            }
            auth.addProperty(picture, str(data, picture));
            auth.addProperty(picture + "_url", fileUrl(str(data, picture)));
        }
        auth.addProperty("check_status", "2");
        store.table("auths").remove(store.find("auths", "uid", user.uid));
        store.table("auths").add(auth);
        user.is_auth = 2;
        return ok("认证成功", object("uid", user.uid));
    }

    /** A health certificate waits for review ("1"); the stand-in has no reviewer. */
    private JsonObject saveHealthAuth(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String pic = str(data, "pic");
        if (isEmpty(pic)) {
            return error(BAD_DATA, "请上传健康证照片");
        }
        JsonObject health = object("uid", user.uid);
        health.addProperty("pic", pic);
        health.addProperty("pic_url", fileUrl(pic));
        health.addProperty("check_status", "1");
        store.table("healths").remove(store.find("healths", "uid", user.uid));
        store.table("healths").add(health);
        return ok("上传成功", object("uid", user.uid));
    }

    /** Data is the whole UserInfo; only the name (while not verified) and the avatar are the user's to change. */
    private JsonObject saveBrief(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String name = str(data, "username");
        if (isEmpty(name)) {
            return error(BAD_DATA, "内容不能为空");
        }
        if (user.is_auth != 2) {
            user.username = name;
        }
        if (!isEmpty(str(data, "avatar_id"))) {
            user.avatar_id = str(data, "avatar_id");
            user.avatar = fileUrl(user.avatar_id);
        }
        return ok("修改成功", AccountMethods.userInfo(user, null));
    }

    private JsonObject resetPassword(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String newPassword = str(data, "new_password");
        if (isEmpty(newPassword)) {
            return error(BAD_DATA, "请设置新密码");
        }
        if (user.password == null || !user.password.equals(str(data, "old_password"))) {
            return error(AccountMethods.WRONG_PASSWORD, "当前密码错误");
        }
        user.password = newPassword;
        return ok("修改成功", object("uid", user.uid));
    }

    private JsonObject verifyModifyMobile(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String mobile = str(data, "mobile");
        if (isEmpty(mobile)) {
            return error(BAD_DATA, "请输入正确的手机号");
        }
        if (store.userByMobile(mobile) != null) {
            return error(AccountMethods.ALREADY_REGISTERED, "用户手机号码已经注册");
        }
        sendVerifyCode(mobile);
        return ok("验证码已发送", object("mobile", mobile));
    }

    private JsonObject modifyMobile(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String mobile = str(data, "mobile");
        if (isEmpty(mobile)) {
            return error(BAD_DATA, "请输入正确的手机号");
        }
        if (!user.mobile.equals(str(data, "old_mobile"))) {
            return error(BAD_DATA, "原手机号不正确");
        }
        if (store.userByMobile(mobile) != null) {
            return error(AccountMethods.ALREADY_REGISTERED, "用户手机号码已经注册");
        }
        if (!store.useVerifyCode(mobile, str(data, "verify"))) {
            return error(AccountMethods.WRONG_CODE, "验证码错误");
        }
        user.mobile = mobile;
        return ok("修改成功", AccountMethods.userInfo(user, null));
    }
}
