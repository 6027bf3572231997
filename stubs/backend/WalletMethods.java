// Stand-in for the app's backend: messages, wallet and ledger, withdrawals, staging fund, bank cards.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The Store's tables wallets, ledger, bankcards and messages. Amounts are in fen. */
class WalletMethods extends Methods {
    static final int NOT_VERIFIED = -315301;
    static final int FUND_TOO_LOW = -319601;
    static final int BALANCE_TOO_LOW = -319801;
    static final int WRONG_PAY_PASSWORD = -319802;
    static final String OUT = "1";
    static final String IN = "2";
    static final int PAGE_SIZE = 10;

    WalletMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Message.wages", (data, user) -> messages(user, "wages"));
        methods.put("Message.System", (data, user) -> messages(user, "system"));
        methods.put("Financial.Purse", this::purse);
        methods.put("Financial.PurseTally", this::purseTally);
        methods.put("Financial.withdraw", this::withdraw);
        methods.put("Financial.Earnings", this::earnings);
        methods.put("Financial.EarningsIn", this::earningsIn);
        methods.put("Financial.EarningsOut", this::earningsOut);
        methods.put("Financial.EarningsTally", this::earningsTally);
        methods.put("Bankcard.lists", this::bankCards);
        methods.put("Bankcard.banklist", (data, user) -> user == null ? needLogin() : ok("", store.data("banks")));
        methods.put("Verify.BindBankCard", this::verifyBindBankCard);
        methods.put("Bankcard.modify", this::modifyBankCard);
    }

    /** The user's wallet, made empty on first need. */
    static JsonObject wallet(Store store, String uid) {
        JsonObject wallet = store.find("wallets", "uid", uid);
        if (wallet == null) {
            String id = store.nextId("wallets");
            wallet = object("uid", uid);
            wallet.addProperty("fp_id", id);
            wallet.addProperty("fpe_id", id);
            wallet.addProperty("balance", 0);
            wallet.addProperty("earnings_balance", 0);
            wallet.add("pay_password", null);
            store.table("wallets").add(wallet);
        }
        return wallet;
    }

    /** Moves money in or out of the purse (flow "1" out, "2" in) with its ledger record; false, with no change, when too little. */
    static boolean move(Store store, String uid, int amount, String flow, String type) {
        return book(store, wallet(store, uid), "purse", "balance", amount, flow, type);
    }

    /** Leaves a message for the user: kind "wages" or "system". */
    static void addMessage(Store store, String uid, String kind, String title, String content) {
        JsonObject message = object("mid", store.nextId("messages"));
        message.addProperty("uid", uid);
        message.addProperty("kind", kind);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("create_at", now());
        store.table("messages").add(message);
    }

    private static boolean book(Store store, JsonObject wallet, String book, String field, int amount, String flow, String type) {
        int balance = wallet.get(field).getAsInt() + (OUT.equals(flow) ? -amount : amount);
        if (balance < 0) {
            return false;
        }
        wallet.addProperty(field, balance);
        JsonObject record = object("lid", store.nextId("ledger"));
        record.addProperty("uid", wallet.get("uid").getAsString());
        record.addProperty("book", book);
        record.addProperty("amount", amount);
        record.addProperty("flow", flow);
        record.addProperty("type", type);
        record.addProperty("balance", balance);
        record.addProperty("create_at", now());
        store.table("ledger").add(record);
        return true;
    }

    private JsonObject messages(Store.User user, String kind) {
        if (user == null) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : newestFirst("messages")) {
            if (user.uid.equals(str(message, "uid")) && kind.equals(str(message, "kind"))) {
                list.add(message);
            }
        }
        return ok("", list);
    }

    private JsonObject purse(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (user.is_auth != 2) {
            return error(NOT_VERIFIED, "请先进行实名认证");
        }
        JsonObject account = wallet(store, user.uid).deepCopy();
        account.remove("pay_password");
        boolean allowed = account.get("balance").getAsInt() > 0;
        account.addProperty("is_allow_withdraw", allowed ? "1" : "0");
        account.addProperty("withdraw_text", allowed ? "可提现" : "暂无可提现余额");
        return ok("", account);
    }

    private JsonObject purseTally(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String flow = str(data, "flow");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : newestFirst("ledger")) {
            if (user.uid.equals(str(record, "uid")) && "purse".equals(str(record, "book"))
                    && (isEmpty(flow) || "0".equals(flow) || flow.equals(str(record, "flow")))) {
                found.add(record);
            }
        }
        return ok("", page(found, str(data, "page")));
    }

    private JsonObject withdraw(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject card = store.find("bankcards", "bc_id", str(data, "bc_id"));
        if (card == null || !user.uid.equals(str(card, "uid"))) {
            return error(BAD_DATA, "请选择到账银行卡");
        }
        int amount = fen(str(data, "amount"));
        if (amount <= 0) {
            return error(BAD_DATA, "请输入正确的金额");
        }
        if (!payPasswordMatches(user, str(data, "password"))) {
            return error(WRONG_PAY_PASSWORD, "支付密码错误");
        }
        if (!move(store, user.uid, amount, OUT, "withdraw")) {
            return error(BALANCE_TOO_LOW, "余额不足");
        }
        return ok("提现申请已提交", object("bc_id", str(card, "bc_id")));
    }

    private JsonObject earnings(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject wallet = wallet(store, user.uid);
        String yesterday = String.valueOf(System.currentTimeMillis() / 1000 / 86400 - 1);
        int yesterdayIncome = 0;
        int income = 0;
        JsonArray tally = new JsonArray();
        for (JsonObject record : newestFirst("ledger")) {
            if (user.uid.equals(str(record, "uid")) && "fund".equals(str(record, "book"))) {
                if (tally.size() < PAGE_SIZE) {
                    tally.add(record);
                }
                if ("1".equals(str(record, "type"))) {
                    income += record.get("amount").getAsInt();
                    if (yesterday.equals(String.valueOf(Long.parseLong(str(record, "create_at")) / 86400))) {
                        yesterdayIncome += record.get("amount").getAsInt();
                    }
                }
            }
        }
        JsonObject answer = object("fpe_id", str(wallet, "fpe_id"));
        answer.addProperty("balance", wallet.get("earnings_balance").getAsInt());
        answer.addProperty("yd_income", yesterdayIncome);
        answer.addProperty("accumulated_income", income);
        answer.addProperty("yield", "0.00");
        answer.add("tally", tally);
        return ok("", answer);
    }

    /** Purse to staging fund. */
    private JsonObject earningsIn(JsonObject data, Store.User user) {
        return transfer(data, user, "balance", "earnings_balance", "2", "转入成功");
    }

    /** Staging fund to purse. */
    private JsonObject earningsOut(JsonObject data, Store.User user) {
        return transfer(data, user, "earnings_balance", "balance", "3", "转出成功");
    }

    private JsonObject transfer(JsonObject data, Store.User user, String from, String to, String fundType, String done) {
        if (user == null) {
            return needLogin();
        }
        int amount = fen(str(data, "amount"));
        if (amount <= 0) {
            return error(BAD_DATA, "请输入正确的金额");
        }
        if (!payPasswordMatches(user, str(data, "password"))) {
            return error(WRONG_PAY_PASSWORD, "支付密码错误");
        }
        JsonObject wallet = wallet(store, user.uid);
        if (wallet.get(from).getAsInt() < amount) {
            return error(FUND_TOO_LOW, "余额不足");
        }
        boolean toFund = "earnings_balance".equals(to);
        book(store, wallet, "purse", "balance", amount, toFund ? OUT : IN, "fund");
        book(store, wallet, "fund", "earnings_balance", amount, toFund ? IN : OUT, fundType);
        return ok(done, object("fpe_id", str(wallet, "fpe_id")));
    }

    private JsonObject earningsTally(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String type = str(data, "type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : newestFirst("ledger")) {
            if (user.uid.equals(str(record, "uid")) && "fund".equals(str(record, "book"))
                    && (isEmpty(type) || "0".equals(type) || type.equals(str(record, "type")))) {
                found.add(record);
            }
        }
        return ok("", page(found, str(data, "page")));
    }

    private JsonObject bankCards(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (user.is_auth != 2) {
            return error(NOT_VERIFIED, "请先进行实名认证");
        }
        JsonArray cards = new JsonArray();
        for (JsonObject card : store.table("bankcards")) {
            if (user.uid.equals(str(card, "uid"))) {
                cards.add(card);
            }
        }
        return ok("", cards);
    }

    /** Sends a code to the phone the card is bound to. */
    private JsonObject verifyBindBankCard(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String mobile = str(data, "mobile");
        if (isEmpty(mobile)) {
            return error(BAD_DATA, "请输入手机号");
        }
        sendVerifyCode(mobile);
        return ok("验证码已发送", object("mobile", mobile));
    }

    /** Adds a card, or changes the user's card bc_id. */
    private JsonObject modifyBankCard(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (user.is_auth != 2) {
            return error(NOT_VERIFIED, "请先进行实名认证");
        }
        JsonObject bank = null;
        for (JsonElement element : store.data("banks").getAsJsonArray()) {
            if (element.getAsJsonObject().get("code").getAsString().equals(str(data, "bankcode"))) {
                bank = element.getAsJsonObject();
            }
        }
        if (bank == null) {
            return error(BAD_DATA, "请选择银行");
        }
        String cardno = str(data, "cardno");
        if (cardno == null || !cardno.matches("\\d{16,19}")) {
            return error(BAD_DATA, "银行卡号有误");
        }
        String mobile = str(data, "mobile");
        if (isEmpty(mobile)) {
            return error(BAD_DATA, "请输入预留手机号");
        }
        JsonObject card = null;
        if (!isEmpty(str(data, "bc_id"))) {
            card = store.find("bankcards", "bc_id", str(data, "bc_id"));
            if (card == null || !user.uid.equals(str(card, "uid"))) {
                return error(BAD_DATA, "银行卡不存在");
            }
        }
        if (!store.useVerifyCode(mobile, str(data, "verify"))) {
            return error(AccountMethods.WRONG_CODE, "验证码错误");
        }
        if (card == null) {
            card = object("bc_id", store.nextId("bankcards"));
            card.addProperty("uid", user.uid);
            store.table("bankcards").add(card);
        }
        card.addProperty("bankcode", bank.get("code").getAsString());
        card.addProperty("bank_name", bank.get("text").getAsString());
        card.add("bank_logo", bank.get("logo"));
        card.addProperty("bank_bgstyle", bank.get("bgstyle").getAsString());
        card.addProperty("cardno", cardno.substring(cardno.length() - 4));
        card.addProperty("mobile", mobile);
        return ok("保存成功", object("bc_id", str(card, "bc_id")));
    }

    /** The pay password is the login password unless the wallet has its own; both kept as they arrive (encoded). */
    private boolean payPasswordMatches(Store.User user, String password) {
        String stored = str(wallet(store, user.uid), "pay_password");
        if (stored == null) {
            stored = user.password;
        }
        return stored != null && stored.equals(password);
    }

    /** Yuan text ("100", "12.5") in fen; 0 when it is not an amount in whole fen. */
    private static int fen(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private List<JsonObject> newestFirst(String table) {
        List<JsonObject> records = new ArrayList<>(store.table(table));
        Collections.reverse(records);
        return records;
    }

    /** One page (from 1) of the records. */
    private static JsonArray page(List<JsonObject> records, String page) {
        int number = isEmpty(page) ? 1 : Integer.parseInt(page);
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * PAGE_SIZE; i < records.size() && i < number * PAGE_SIZE; i++) {
            list.add(records.get(i));
        }
        return list;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
