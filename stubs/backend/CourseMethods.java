// Stand-in for the app's backend: certification courses, their orders and payment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Courses are data.json "courses"; orders (course and goods) are the Store's table `orders`.
 * Payment: Pay.chargeCreate only answers a Ping++ charge (the backend never hears whether Ping++ was paid,
 * so the order stays unpaid); Pay.yuePay pays from the wallet and is the only thing that marks an order paid.
 */
class CourseMethods extends Methods {
    static final int NOT_FOUND = -330101;
    static final int NOT_BOUGHT = -330102;
    static final int ALREADY_BOUGHT = -330103;
    static final int ALREADY_PAID = -330104;
    static final String UNPAID = "1";
    static final String PAID = "2";
    /** Course type of the online courses (Certification.TYPE[0]); offline ones are only a phone number. */
    static final String ONLINE = "1";

    CourseMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Qualification.lists", this::lists);
        methods.put("Qualification.detail", this::detail);
        methods.put("Collection.classes", this::collect);
        methods.put("Collection.delclass", this::uncollect);
        methods.put("Qualification.createorder", this::createOrder);
        methods.put("Qualification.videos", this::videos);
        methods.put("Qualification.record", this::record);
        methods.put("Qualification.questions", this::questions);
        methods.put("Qualification.orderList", this::orderList);
        methods.put("Pay.chargeCreate", this::chargeCreate);
        methods.put("Pay.yuePay", this::yuePay);
    }

    /** True while the user has a paid order of the course. */
    static boolean isBought(Store store, String uid, String qcId) {
        return paidCourseOrder(store, uid, qcId) != null;
    }

    private static JsonObject paidCourseOrder(Store store, String uid, String qcId) {
        for (JsonObject order : store.table("orders")) {
            if ("1".equals(str(order, "type")) && uid.equals(str(order, "uid")) && String.valueOf(qcId).equals(str(order, "qc_id"))
                    && PAID.equals(str(order, "status"))) {
                return order;
            }
        }
        return null;
    }

    private JsonObject course(String qcId) {
        for (JsonElement course : store.data("courses").getAsJsonArray()) {
            if (course.getAsJsonObject().get("qc_id").getAsString().equals(qcId)) {
                return course.getAsJsonObject();
            }
        }
        return null;
    }

    /** A course as the app's Certification row reads it (without its videos and answers), with is_buy for the user. */
    static JsonObject row(Store store, JsonObject course, String uid) {
        JsonObject row = object("qc_id", str(course, "qc_id"));
        row.addProperty("title", str(course, "title"));
        row.addProperty("content", str(course, "content"));
        row.addProperty("is_buy", isBought(store, uid, str(course, "qc_id")) ? "1" : "0");
        return row;
    }

    private JsonObject lists(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonElement course : store.data("courses").getAsJsonArray()) {
            if (course.getAsJsonObject().get("type").getAsString().equals(str(data, "type"))) {
                rows.add(row(store, course.getAsJsonObject(), user.uid));
            }
        }
        return ok("", rows);
    }

    private JsonObject detail(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject course = course(str(data, "qc_id"));
        if (course == null) {
            return error(NOT_FOUND, "课程不存在");
        }
        JsonObject details = row(store, course, user.uid);
        details.addProperty("type", str(course, "type"));
        details.addProperty("platform_contact", str(course, "platform_contact"));
        details.addProperty("is_col", collection(user.uid, "class", str(course, "qc_id")) == null ? "0" : "1");
        return ok("", details);
    }

    private JsonObject collect(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String qcId = str(data, "qc_id");
        if (course(qcId) == null) {
            return error(NOT_FOUND, "课程不存在");
        }
        return addCollection(store, user.uid, "class", qcId);
    }

    private JsonObject uncollect(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        store.table("collections").remove(collection(user.uid, "class", str(data, "qc_id")));
        return ok("取消收藏成功", object("qc_id", str(data, "qc_id")));
    }

    /** A bookmark of the collections table (a Store table): -308101 when it is there already. */
    static JsonObject addCollection(Store store, String uid, String type, String target) {
        if (collection(store, uid, type, target) != null) {
            return error(-308101, "已收藏");
        }
        JsonObject record = object("col_id", store.nextId("collections"));
        record.addProperty("uid", uid);
        record.addProperty("type", type);
        record.addProperty("target", target);
        record.addProperty("create_at", now());
        store.table("collections").add(record);
        return ok("收藏成功", object("col_id", str(record, "col_id")));
    }

    static JsonObject collection(Store store, String uid, String type, String target) {
        for (JsonObject record : store.table("collections")) {
            if (uid.equals(str(record, "uid")) && type.equals(str(record, "type")) && String.valueOf(target).equals(str(record, "target"))) {
                return record;
            }
        }
        return null;
    }

    private JsonObject collection(String uid, String type, String target) {
        return collection(store, uid, type, target);
    }

    private JsonObject createOrder(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject course = course(str(data, "qc_id"));
        if (course == null) {
            return error(NOT_FOUND, "课程不存在");
        }
        if (!ONLINE.equals(str(course, "type"))) {
            return error(BAD_DATA, "线下认证请联系平台报名");
        }
        if (isBought(store, user.uid, str(course, "qc_id"))) {
            return error(ALREADY_BOUGHT, "您已购买该课程");
        }
        JsonObject order = null;
        for (JsonObject record : store.table("orders")) {
            if ("1".equals(str(record, "type")) && user.uid.equals(str(record, "uid"))
                    && str(course, "qc_id").equals(str(record, "qc_id")) && UNPAID.equals(str(record, "status"))) {
                order = record;
            }
        }
        if (order == null) {
            order = newOrder(store, user.uid, "1", course.get("price").getAsInt(), 1);
            order.addProperty("qc_id", str(course, "qc_id"));
        }
        JsonObject answer = object("so_id", str(order, "so_id"));
        answer.addProperty("code", str(order, "code"));
        answer.addProperty("amont", order.get("amont").getAsInt());
        return ok("", answer);
    }

    /** A new unpaid order of the type ("1" course, "2" goods) in the orders table. */
    static JsonObject newOrder(Store store, String uid, String type, int amont, int num) {
        String soId = store.nextId("orders");
        JsonObject order = object("so_id", soId);
        order.addProperty("code", String.format("%s%s%06d", "1".equals(type) ? "QC" : "SG",
                new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), Integer.parseInt(soId)));
        order.addProperty("uid", uid);
        order.addProperty("type", type);
        order.addProperty("status", UNPAID);
        order.addProperty("amont", amont);
        order.addProperty("num", num);
        order.addProperty("create_at", now());
        order.addProperty("pay_at", "0");
        store.table("orders").add(order);
        return order;
    }

    /** The bought course, or null when the user has not paid for it. */
    private JsonObject boughtCourse(JsonObject data, Store.User user) {
        JsonObject course = course(str(data, "qc_id"));
        return course != null && isBought(store, user.uid, str(course, "qc_id")) ? course : null;
    }

    private JsonObject videos(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject course = boughtCourse(data, user);
        if (course == null) {
            return error(NOT_BOUGHT, "请先购买该课程");
        }
        JsonObject order = paidCourseOrder(store, user.uid, str(course, "qc_id"));
        JsonObject videoClass = object("content", str(course, "content"));
        videoClass.addProperty("info", str(course, "info"));
        videoClass.addProperty("training_url", str(course, "training_url"));
        videoClass.add("record", order.has("record") ? order.get("record") : null);
        videoClass.add("videos", course.get("videos"));
        return ok("", videoClass);
    }

    private JsonObject record(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject course = boughtCourse(data, user);
        if (course == null) {
            return error(NOT_BOUGHT, "请先购买该课程");
        }
        String qvId = str(data, "qv_id");
        boolean known = false;
        for (JsonElement video : course.getAsJsonArray("videos")) {
            known |= video.getAsJsonObject().get("qv_id").getAsString().equals(qvId);
        }
        if (!known) {
            return error(NOT_FOUND, "视频不存在");
        }
        JsonObject order = paidCourseOrder(store, user.uid, str(course, "qc_id"));
        if (!order.has("watched")) {
            order.add("watched", new JsonArray());
        }
        JsonArray watched = order.getAsJsonArray("watched");
        if (!watched.contains(new com.google.gson.JsonPrimitive(qvId))) {
            watched.add(qvId);
        }
        order.add("record", object("qv_id", qvId));
        return ok("", object("qv_id", qvId));
    }

    private JsonObject questions(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject course = boughtCourse(data, user);
        if (course == null) {
            return error(NOT_BOUGHT, "请先购买该课程");
        }
        JsonObject exercises = new JsonObject();
        exercises.add("questions", course.get("questions"));
        return ok("", exercises);
    }

    /** The user's bought courses, newest purchase first, with progress = share of the videos played (0-100). */
    private JsonObject orderList(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        for (int i = store.table("orders").size() - 1; i >= 0; i--) {
            JsonObject order = store.table("orders").get(i);
            JsonObject course = course(str(order, "qc_id"));
            if ("1".equals(str(order, "type")) && user.uid.equals(str(order, "uid")) && PAID.equals(str(order, "status"))
                    && course != null) {
                JsonObject row = row(store, course, user.uid);
                int videos = course.getAsJsonArray("videos").size();
                int watched = order.has("watched") ? order.getAsJsonArray("watched").size() : 0;
                row.addProperty("progress", videos == 0 ? 0 : watched * 100 / videos);
                rows.add(row);
            }
        }
        return ok("", rows);
    }

    /** The user's unpaid order of the type with the code; null, with the error answer in error[0], when there is none. */
    private JsonObject payableOrder(JsonObject data, Store.User user, JsonObject[] error) {
        for (JsonObject order : store.table("orders")) {
            if (String.valueOf(str(data, "id")).equals(str(order, "code")) && user.uid.equals(str(order, "uid"))
                    && String.valueOf(str(order, "type")).equals(str(data, "type"))) {
                if (!UNPAID.equals(str(order, "status"))) {
                    error[0] = error(ALREADY_PAID, "订单已支付或已取消");
                    return null;
                }
                return order;
            }
        }
        error[0] = error(NOT_FOUND, "订单不存在");
        return null;
    }

    /** The Ping++ charge for an unpaid order. Nothing is marked paid: only Pay.yuePay does that. */
    private JsonObject chargeCreate(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject[] error = new JsonObject[1];
        JsonObject order = payableOrder(data, user, error);
        if (order == null) {
            return error[0];
        }
        String channel = str(data, "channel");
        if (!"alipay".equals(channel) && !"wx".equals(channel)) {
            return error(BAD_DATA, "不支持的支付方式");
        }
        // The charge id is built from the order code here and livemode is always false, unlike a
        // live Ping++ charge, whose id is generated by Ping++ when the charge is created.
        JsonObject charge = object("id", "ch_" + str(order, "code"));
        charge.addProperty("object", "charge");
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", str(order, "code"));
        charge.addProperty("amount", order.get("amont").getAsInt() * order.get("num").getAsInt());
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", "1".equals(str(order, "type")) ? "认证课程" : "商城订单");
        // The credential is an empty object in this stub, unlike a real Ping++ charge, where it
        // carries the channel's payment parameters that the client SDK needs to open Alipay or
        // WeChat Pay, so no payment can start from this answer.
        charge.add("credential", new JsonObject());
        return ok("", charge);
    }

    /** Pays an unpaid order from the purse: the pay password is the wallet's (else the login password), as stored. */
    private JsonObject yuePay(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject[] error = new JsonObject[1];
        JsonObject order = payableOrder(data, user, error);
        if (order == null) {
            return error[0];
        }
        String stored = str(WalletMethods.wallet(store, user.uid), "pay_password");
        if (stored == null) {
            stored = user.password;
        }
        if (stored == null || !stored.equals(str(data, "password"))) {
            return error(WalletMethods.WRONG_PAY_PASSWORD, "支付密码错误");
        }
        int amount = order.get("amont").getAsInt() * order.get("num").getAsInt();
        if (!WalletMethods.move(store, user.uid, amount, WalletMethods.OUT, "pay")) {
            return error(WalletMethods.BALANCE_TOO_LOW, "余额不足");
        }
        order.addProperty("status", PAID);
        order.addProperty("pay_at", now());
        return ok("支付成功", object("so_id", str(order, "so_id")));
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
