// Stand-in for the app's backend: employing units (with their review) and the managers a company gives them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class UnitMethods extends Methods {
    static final String UNDER_REVIEW = "1";
    static final String APPROVED = "2";

    UnitMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Unit.Lists", this::lists);
        methods.put("Unit.GetUnitById", this::unitById);
        methods.put("Unit.ModifyUnit", this::createUnit);
        methods.put("unit.modifyUnit", this::modifyUnit);
        methods.put("Unit.checkedLists", this::checkedLists);
        methods.put("Unit.listsCreateByMyself", this::listsCreateByMyself);
        methods.put("Manager.SelectLists", this::selectManagers);
        methods.put("Manager.Lists", this::managers);
        methods.put("User.searchByMobile", this::searchByMobile);
        methods.put("Manager.Modify", this::modifyManager);
    }

    /** Applies the review rule of data.json ("unitReview"): a unit under review is approved once its review time is over. */
    static void review(Store store) {
        long reviewSeconds = store.data("unitReview").getAsJsonObject().get("reviewSeconds").getAsLong();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject unit : store.table("units")) {
            if (UNDER_REVIEW.equals(str(unit, "check_status")) && now >= Long.parseLong(str(unit, "submit_at")) + reviewSeconds) {
                unit.addProperty("check_status", APPROVED);
            }
        }
    }

    private JsonObject lists(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        return ok("暂无用工单位", usableUnits(user.uid, false));
    }

    private JsonObject checkedLists(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        return ok("暂无审核通过的用工单位", usableUnits(user.uid, true));
    }

    private JsonObject listsCreateByMyself(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        review(store);
        JsonArray units = new JsonArray();
        for (JsonObject unit : store.table("units")) {
            if (user.uid.equals(str(unit, "uid"))) {
                units.add(unit.deepCopy());
            }
        }
        return ok("暂无您创建的用工单位", units);
    }

    private JsonObject unitById(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        review(store);
        JsonObject unit = store.find("units", "unit_id", str(data, "unit_id"));
        if (unit == null || !mayUse(user.uid, unit)) {
            return error(BAD_DATA, "用工单位不存在");
        }
        return ok("", unit.deepCopy());
    }

    private JsonObject createUnit(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject unit = new JsonObject();
        String problem = fill(unit, data, user);
        if (problem != null) {
            return error(BAD_DATA, problem);
        }
        unit.addProperty("unit_id", store.nextId("units"));
        unit.addProperty("uid", user.uid);
        store.table("units").add(unit);
        return ok("资料已提交，请等待审核", object("unit_id", str(unit, "unit_id")));
    }

    private JsonObject modifyUnit(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject unit = store.find("units", "unit_id", str(data, "unit_id"));
        if (unit == null || !user.uid.equals(str(unit, "uid"))) {
            return error(BAD_DATA, "用工单位不存在");
        }
        JsonObject changed = unit.deepCopy();
        String problem = fill(changed, data, user);
        if (problem != null) {
            return error(BAD_DATA, problem);
        }
        for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
            unit.add(field.getKey(), field.getValue());
        }
        return ok("资料已提交，请等待审核", object("unit_id", str(unit, "unit_id")));
    }

    /** Copies a create or edit form into the unit and puts it under review; answers what is wrong, or null. */
    private String fill(JsonObject unit, JsonObject data, Store.User user) {
        String type = str(data, "type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return "请选择注册类型";
        }
        if ("1".equals(type) && isEmpty(str(data, "unit_name"))) {
            return "请输入单位名称";
        }
        if (isEmpty(str(data, "corporation")) || isEmpty(str(data, "corporation_idcode")) || isEmpty(str(data, "tel"))) {
            return "请完善信息";
        }
        if ("2".equals(type) && isEmpty(str(data, "addr"))) {
            return "请输入地址";
        }
        Store.User manager = store.userById(str(data, "manager"));
        if (manager == null || !selectableManagers(user).contains(manager)) {
            return "请选择负责人";
        }
        if (!isStoredFile(str(data, "corporation_idpic"))) {
            return "请上传法人身份证扫描件";
        }
        unit.addProperty("type", type);
        unit.addProperty("unit_name", "1".equals(type) ? str(data, "unit_name") : "");
        unit.addProperty("corporation", str(data, "corporation"));
        unit.addProperty("corporation_idcode", str(data, "corporation_idcode"));
        unit.addProperty("tel", str(data, "tel"));
        unit.addProperty("addr", "2".equals(type) ? str(data, "addr") : "");
        unit.addProperty("manager", manager.uid);
        unit.addProperty("manager_name", manager.username);
        unit.addProperty("manager_username", manager.username);
        unit.addProperty("manager_avatar", manager.avatar);
        for (String pic : Arrays.asList("corporation_idpic", "licence_pic", "bank_licence_pic")) {
            String name = isStoredFile(str(data, pic)) ? str(data, pic) : "";
            unit.addProperty(pic, name);
            unit.addProperty(pic + "_uri", name.isEmpty() ? "" : store.baseUrl + FileMethods.FILES + name);
        }
        unit.addProperty("check_status", UNDER_REVIEW);
        unit.addProperty("submit_at", String.valueOf(System.currentTimeMillis() / 1000));
        return null;
    }

    private boolean isStoredFile(String name) {
        try {
            return !isEmpty(name) && store.file(name) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The units the user created or was made manager of; only approved ones when asked. */
    private JsonArray usableUnits(String uid, boolean approvedOnly) {
        review(store);
        JsonArray units = new JsonArray();
        for (JsonObject unit : store.table("units")) {
            if (mayUse(uid, unit) && (!approvedOnly || APPROVED.equals(str(unit, "check_status")))) {
                units.add(unit.deepCopy());
            }
        }
        return units;
    }

    private boolean mayUse(String uid, JsonObject unit) {
        if (uid.equals(str(unit, "uid"))) {
            return true;
        }
        for (JsonObject manager : store.table("managers")) {
            if (uid.equals(str(manager, "uid")) && manager.getAsJsonArray("units_id").contains(unit.get("unit_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Who may be a unit's 负责人: the company itself and the managers it has added. */
    private List<Store.User> selectableManagers(Store.User company) {
        List<Store.User> users = new ArrayList<>();
        users.add(company);
        for (JsonObject manager : store.table("managers")) {
            if (company.uid.equals(str(manager, "company"))) {
                users.add(store.userById(str(manager, "uid")));
            }
        }
        return users;
    }

    private JsonObject selectManagers(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray managers = new JsonArray();
        for (Store.User manager : selectableManagers(user)) {
            managers.add(manager(manager, null));
        }
        return ok("", managers);
    }

    private JsonObject managers(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray managers = new JsonArray();
        for (JsonObject record : store.table("managers")) {
            if (user.uid.equals(str(record, "company"))) {
                managers.add(manager(store.userById(str(record, "uid")), record));
            }
        }
        return ok("暂无管理员", managers);
    }

    /** A company account found by phone, with the units this company has given it; nothing for anyone else. */
    private JsonObject searchByMobile(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        Store.User found = store.userByMobile(str(data, "mobile"));
        if (found == null || found.user_type != 2 || found == user) {
            return ok("此用户不是管理员或未注册", null);
        }
        return ok("", manager(found, managerRecord(user.uid, found.uid)));
    }

    private JsonObject modifyManager(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        Store.User found = store.userById(str(data, "manager_id"));
        if (found == null || found.user_type != 2 || found == user) {
            return error(BAD_DATA, "此用户不是管理员或未注册");
        }
        JsonArray unitIds = new JsonArray();
        String text = str(data, "units_id");
        for (String unitId : isEmpty(text) ? new String[0] : text.split(",")) {
            JsonObject unit = store.find("units", "unit_id", unitId);
            if (unit == null || !user.uid.equals(str(unit, "uid"))) {
                return error(BAD_DATA, "用工单位不存在");
            }
            unitIds.add(unitId);
        }
        JsonObject record = managerRecord(user.uid, found.uid);
        if (record == null) {
            record = object("id", store.nextId("managers"));
            record.addProperty("company", user.uid);
            record.addProperty("uid", found.uid);
            store.table("managers").add(record);
        }
        record.add("units_id", unitIds);
        if (unitIds.size() == 0) {
            store.table("managers").remove(record);
        }
        return ok("保存成功", manager(found, record));
    }

    private JsonObject managerRecord(String company, String uid) {
        for (JsonObject record : store.table("managers")) {
            if (company.equals(str(record, "company")) && uid.equals(str(record, "uid"))) {
                return record;
            }
        }
        return null;
    }

    /** The app's Manager: the account's fields and the units of the record (none without one). */
    private JsonObject manager(Store.User user, JsonObject record) {
        JsonObject manager = object("uid", user.uid);
        manager.addProperty("username", user.username);
        manager.addProperty("avatar", user.avatar);
        manager.addProperty("mobile", user.mobile);
        JsonObject resume = store.find("resumes", "uid", user.uid);
        JsonObject info = resume == null ? null : resume.getAsJsonObject("info");
        manager.addProperty("sex", info == null || isEmpty(str(info, "sex")) ? "0" : str(info, "sex"));
        JsonArray units = new JsonArray();
        if (record != null) {
            review(store);
            for (JsonElement unitId : record.getAsJsonArray("units_id")) {
                units.add(store.find("units", "unit_id", unitId.getAsString()).deepCopy());
            }
        }
        manager.add("units", units);
        return manager;
    }
}
