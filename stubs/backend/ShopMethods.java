// Stand-in for the app's backend: shop goods, orders and addresses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Goods, their categories and the regions are data.json reference data; goods orders (type "2") are in the table
 * `orders` (created here, paid by CourseMethods' Pay.yuePay) and addresses in `addresses`, both Store tables.
 */
class ShopMethods extends Methods {

    ShopMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Goods.category", (data, user) -> user == null ? needLogin() : ok("", store.data("goodsCategories")));
        methods.put("Goods.recommend", this::recommend);
        methods.put("Goods.detail", this::detail);
        methods.put("Collection.goods", this::collect);
        methods.put("Collection.delGood", this::uncollect);
        methods.put("Order.create", this::createOrder);
        methods.put("Order.Lists", this::orders);
        methods.put("Order.Detail", this::orderDetail);
        methods.put("Address.Lists", this::addresses);
        methods.put("Address.getDefault", this::defaultAddress);
        methods.put("Address.Modify", this::modifyAddress);
        methods.put("Address.del", this::deleteAddress);
        methods.put("Common.region", (data, user) -> ok("", store.data("regions")));
    }

    private JsonObject good(String sgId) {
        for (JsonElement good : store.data("goods").getAsJsonArray()) {
            if (good.getAsJsonObject().get("sg_id").getAsString().equals(sgId)) {
                return good.getAsJsonObject();
            }
        }
        return null;
    }

    /** A good as the app's Good row reads it. */
    static JsonObject row(JsonObject good) {
        JsonObject row = object("sg_id", str(good, "sg_id"));
        row.addProperty("title", str(good, "title"));
        row.addProperty("banner", str(good, "banner"));
        row.addProperty("price", good.get("price").getAsInt());
        row.addProperty("stack", str(good, "stack"));
        return row;
    }

    /** All goods, or those of one category (sc_id). */
    private JsonObject recommend(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String category = str(data, "sc_id");
        JsonArray rows = new JsonArray();
        for (JsonElement good : store.data("goods").getAsJsonArray()) {
            if (isEmpty(category) || category.equals(good.getAsJsonObject().get("sc_id").getAsString())) {
                rows.add(row(good.getAsJsonObject()));
            }
        }
        return ok("", rows);
    }

    private JsonObject detail(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject good = good(str(data, "sg_id"));
        if (good == null) {
            return error(CourseMethods.NOT_FOUND, "商品不存在");
        }
        JsonObject details = row(good);
        details.add("banner", good.get("pictures"));
        details.addProperty("is_online", str(good, "is_online"));
        details.addProperty("seller_phone", str(good, "seller_phone"));
        details.add("specs", good.get("specs"));
        details.addProperty("is_col", CourseMethods.collection(store, user.uid, "good", str(good, "sg_id")) == null ? "0" : "1");
        return ok("", details);
    }

    private JsonObject collect(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (good(str(data, "sg_id")) == null) {
            return error(CourseMethods.NOT_FOUND, "商品不存在");
        }
        return CourseMethods.addCollection(store, user.uid, "good", str(data, "sg_id"));
    }

    private JsonObject uncollect(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        store.table("collections").remove(CourseMethods.collection(store, user.uid, "good", str(data, "sg_id")));
        return ok("取消收藏成功", object("sg_id", str(data, "sg_id")));
    }

    /** An unpaid goods order: sc_id is the chosen value (child ss_id) of the good's first spec. */
    private JsonObject createOrder(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject good = good(str(data, "sg_id"));
        if (good == null || "0".equals(str(good, "is_online"))) {
            return error(CourseMethods.NOT_FOUND, "商品不存在或不可在线购买");
        }
        JsonObject address = mine("addresses", "addr_id", str(data, "addr_id"), user);
        if (address == null) {
            return error(BAD_DATA, "请选择收货地址");
        }
        int num = isEmpty(str(data, "num")) ? 0 : Integer.parseInt(str(data, "num"));
        if (num < 1) {
            return error(BAD_DATA, "请选择购买数量");
        }
        JsonObject spec = new JsonObject();
        JsonArray specs = good.getAsJsonArray("specs");
        if (specs.size() > 0) {
            JsonObject first = specs.get(0).getAsJsonObject();
            for (JsonElement child : first.getAsJsonArray("child")) {
                if (child.getAsJsonObject().get("ss_id").getAsString().equals(str(data, "sc_id"))) {
                    spec.addProperty(str(first, "spec_name"), str(child.getAsJsonObject(), "spec_name"));
                }
            }
            if (spec.size() == 0) {
                return error(BAD_DATA, "请先选择规格");
            }
        }
        JsonObject order = CourseMethods.newOrder(store, user.uid, "2", good.get("price").getAsInt(), num);
        order.addProperty("sg_id", str(good, "sg_id"));
        order.add("good", row(good));
        order.add("spec", spec);
        order.addProperty("addr_id", str(address, "addr_id"));
        order.addProperty("contact", str(address, "receiver"));
        order.addProperty("mobile", str(address, "receiver_phone"));
        order.addProperty("address", str(address, "province") + str(address, "city") + str(address, "area") + str(address, "addr"));
        JsonObject answer = object("so_id", str(order, "so_id"));
        answer.addProperty("code", str(order, "code"));
        answer.addProperty("amont", order.get("amont").getAsInt());
        answer.addProperty("num", num);
        return ok("", answer);
    }

    /** The user's goods orders, newest first; status "0" (or none) for all, else "1" unpaid / "2" paid / "3" cancelled. */
    private JsonObject orders(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String status = str(data, "status");
        JsonArray rows = new JsonArray();
        for (int i = store.table("orders").size() - 1; i >= 0; i--) {
            JsonObject order = store.table("orders").get(i);
            if ("2".equals(str(order, "type")) && user.uid.equals(str(order, "uid"))
                    && (isEmpty(status) || "0".equals(status) || status.equals(str(order, "status")))) {
                rows.add(order);
            }
        }
        return ok("", rows);
    }

    private JsonObject orderDetail(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject order = mine("orders", "so_id", str(data, "so_id"), user);
        if (order == null || !"2".equals(str(order, "type"))) {
            return error(CourseMethods.NOT_FOUND, "订单不存在");
        }
        return ok("", order);
    }

    /** The record of the table whose key has the value, when it is the user's; else null. */
    private JsonObject mine(String table, String key, String value, Store.User user) {
        JsonObject record = value == null ? null : store.find(table, key, value);
        return record != null && user.uid.equals(str(record, "uid")) ? record : null;
    }

    private JsonObject addresses(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject address : store.table("addresses")) {
            if (user.uid.equals(str(address, "uid"))) {
                rows.add(address);
            }
        }
        return ok("", rows);
    }

    private JsonObject defaultAddress(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        return ok("暂无默认地址", defaultOf(user));
    }

    /** New (no addr_id) or edited address; is_default "1" makes it the user's only default. */
    private JsonObject modifyAddress(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject address;
        if (isEmpty(str(data, "addr_id"))) {
            address = object("addr_id", store.nextId("addresses"));
            address.addProperty("uid", user.uid);
            address.addProperty("is_default", "0");
        } else {
            address = mine("addresses", "addr_id", str(data, "addr_id"), user);
            if (address == null) {
                return error(CourseMethods.NOT_FOUND, "收货地址不存在");
            }
        }
        for (String key : new String[]{"receiver", "receiver_phone", "province", "city", "area", "addr"}) {
            if (isEmpty(str(data, key))) {
                return error(BAD_DATA, "请填写完整的收货地址");
            }
        }
        for (String key : new String[]{"receiver", "receiver_phone", "province", "city", "area", "addr"}) {
            address.addProperty(key, str(data, key));
        }
        if (!store.table("addresses").contains(address)) {
            store.table("addresses").add(address);
        }
        if ("1".equals(str(data, "is_default")) || defaultOf(user) == null) {
            for (JsonObject other : store.table("addresses")) {
                if (user.uid.equals(str(other, "uid"))) {
                    other.addProperty("is_default", other == address ? "1" : "0");
                }
            }
        }
        return ok("保存成功", object("addr_id", str(address, "addr_id")));
    }

    private JsonObject defaultOf(Store.User user) {
        for (JsonObject address : store.table("addresses")) {
            if (user.uid.equals(str(address, "uid")) && "1".equals(str(address, "is_default"))) {
                return address;
            }
        }
        return null;
    }

    private JsonObject deleteAddress(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject address = mine("addresses", "addr_id", str(data, "addr_id"), user);
        if (address == null) {
            return error(CourseMethods.NOT_FOUND, "收货地址不存在");
        }
        store.table("addresses").remove(address);
        if (defaultOf(user) == null) {
            for (JsonObject other : store.table("addresses")) {
                if (user.uid.equals(str(other, "uid"))) {
                    other.addProperty("is_default", "1");
                    break;
                }
            }
        }
        return ok("删除成功", object("addr_id", str(address, "addr_id")));
    }
}
