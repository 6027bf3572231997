// Stand-in for the app's backend: a unit's finances, bills and wages by project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Store's tables unitbalances and unitledger. Amounts are in fen. */
class FinanceMethods extends Methods {
    static final String WAGES = "1";
    static final int PAGE_SIZE = 10;

    FinanceMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Financial.unit", this::unit);
        methods.put("Financial.getWagesByPidAndMonth", this::wagesByProjectAndMonth);
        methods.put("Financial.WorkerWagesTally", this::workerWagesTally);
    }

    /** The company's balance and all its bills. */
    private JsonObject unit(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject account = store.find("unitbalances", "uid", user.uid);
        JsonObject answer = object("balance", account == null ? "0" : str(account, "balance"));
        JsonArray tally = new JsonArray();
        for (JsonObject record : bills(user.uid, null, null)) {
            tally.add(record);
        }
        answer.add("tally", tally);
        return ok("", answer);
    }

    /** Per worker, the wages the company paid for one project and month. */
    private JsonObject wagesByProjectAndMonth(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String projectId = str(data, "p_id");
        String month = str(data, "month");
        Map<String, Integer> wages = new LinkedHashMap<>();
        for (JsonObject record : bills(user.uid, WAGES, null)) {
            if (str(record, "p_id").equals(projectId) && str(record, "month").equals(month)) {
                wages.merge(str(record, "worker_id"), record.get("amount").getAsInt(), Integer::sum);
            }
        }
        JsonArray salaries = new JsonArray();
        for (Map.Entry<String, Integer> entry : wages.entrySet()) {
            JsonObject details = ResumeMethods.details(store, entry.getKey(), null);
            JsonObject brief = details.getAsJsonObject("brief");
            JsonObject info = details.getAsJsonObject("info");
            JsonObject salary = object("worker_id", entry.getKey());
            salary.addProperty("username", str(brief, "username"));
            salary.addProperty("avatar", str(brief, "avatar"));
            salary.addProperty("sex", str(info, "sex"));
            salary.add("cate_name", info.get("cate_names"));
            salary.addProperty("wages", entry.getValue());
            salaries.add(salary);
        }
        return ok(salaries.size() == 0 ? "暂无工资记录" : "", salaries);
    }

    /** The wages the company paid to one worker, newest first, one page. */
    private JsonObject workerWagesTally(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        List<JsonObject> records = bills(user.uid, WAGES, str(data, "worker_id"));
        int page = isEmpty(str(data, "page")) ? 1 : Integer.parseInt(str(data, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < records.size() && i < page * PAGE_SIZE; i++) {
            list.add(records.get(i));
        }
        return ok(list.size() == 0 ? "暂无工资记录" : "", list);
    }

    /** The company's bills, newest first; type and worker only when given. */
    private List<JsonObject> bills(String uid, String type, String workerId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.table("unitledger")) {
            if (uid.equals(str(record, "uid")) && (type == null || type.equals(str(record, "type")))
                    && (workerId == null || workerId.equals(str(record, "worker_id")))) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparing((JsonObject record) -> Long.parseLong(str(record, "finish_at"))).reversed());
        return found;
    }
}
