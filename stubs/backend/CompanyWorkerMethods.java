// Stand-in for the app's backend: the worker pool, bookmarks, hiring, applications, dismissal requests, notices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** The company's side of workers: tables `hires` and `dismissals` of the Store; reads résumés, applications, bookmarks. */
class CompanyWorkerMethods extends Methods {
    static final int ALREADY_COLLECTED = -308101;
    static final int NOT_FOUND = -316001;
    static final int ALREADY_HIRED = -316002;
    static final int PAGE_SIZE = 10;
    /** User.WorkersNew: workers whose résumé changed within this many seconds. */
    static final long NEW_SECONDS = 30L * 24 * 3600;

    CompanyWorkerMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("User.Workers", (data, user) -> workers(data, user, worker -> true));
        methods.put("User.WorkersAyd", (data, user) -> workers(data, user, worker -> worker.is_auth == 2));
        methods.put("User.WorkersRecommend", this::recommended);
        methods.put("User.WorkersNew", (data, user) -> workers(data, user, worker ->
                Long.parseLong(updateAt(worker.uid)) > now() - NEW_SECONDS));
        methods.put("Collection.Worker", this::collect);
        methods.put("Collection.delWorker", this::uncollect);
        methods.put("Collection.WorkersList", this::collectedWorkers);
        methods.put("Project.Hire", this::hire);
        methods.put("Job.ApplyList", this::applyList);
        methods.put("Job.ApplyDetail", this::applyDetail);
        methods.put("Project.applyFireList", this::dismissalList);
        methods.put("project.setfirestatus", this::setDismissalStatus);
    }

    /**
     * The pool: users registered as workers, newest résumé first, 10 at a time before endPos (update_at). Filters: cid
     * (a chosen category), d_pid (the province where the worker wants to work), sex, kw (in the name or a category).
     */
    private JsonObject workers(JsonObject data, Store.User user, Predicate<Store.User> kind) {
        if (user == null) {
            return needLogin();
        }
        String cid = str(data, "cid");
        String province = str(data, "d_pid");
        String sex = str(data, "sex");
        String kw = str(data, "kw");
        String endPos = str(data, "endPos");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.User worker : pool()) {
            JsonObject row = workerRow(worker);
            if (!kind.test(worker)
                    || !isEmpty(cid) && (worker.categorys == null || !worker.categorys.contains(cid))
                    || !isEmpty(province) && !province.equals(str(intension(worker.uid), "d_pid"))
                    || !isEmpty(sex) && !sex.equals(str(row, "sex"))
                    || !isEmpty(kw) && !str(row, "username").contains(kw) && !row.get("cate_name").toString().contains(kw)
                    || !isEmpty(endPos) && Long.parseLong(str(row, "update_at")) >= Long.parseLong(endPos)) {
                continue;
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(str(row, "update_at"))).reversed());
        return ok("", page(rows, 1));
    }

    /** Workers in the categories of the company's jobs; the whole pool while the company has no jobs. */
    private JsonObject recommended(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        Set<String> categories = new HashSet<>();
        for (JsonObject job : store.table("jobs")) {
            if (user.uid.equals(str(job, "uid")) && !isEmpty(str(job, "cate_id"))) {
                categories.add(str(job, "cate_id"));
            }
        }
        return workers(data, user, worker -> categories.isEmpty()
                || worker.categorys != null && worker.categorys.stream().anyMatch(categories::contains));
    }

    private JsonObject collect(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String workerId = str(data, "col_uid");
        if (!isWorker(store.userById(workerId))) {
            return error(NOT_FOUND, "该工人不存在");
        }
        if (collection(user.uid, workerId) != null) {
            return error(ALREADY_COLLECTED, "已收藏");
        }
        JsonObject record = object("col_id", store.nextId("collections"));
        record.addProperty("uid", user.uid);
        record.addProperty("type", "worker");
        record.addProperty("target", workerId);
        record.addProperty("create_at", String.valueOf(now()));
        store.table("collections").add(record);
        return ok("收藏成功", object("col_id", str(record, "col_id")));
    }

    private JsonObject uncollect(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String workerId = str(data, "col_uid");
        store.table("collections").remove(collection(user.uid, workerId));
        return ok("取消收藏成功", object("col_uid", workerId));
    }

    /** The bookmarked workers, newest bookmark first. */
    private JsonObject collectedWorkers(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        List<JsonObject> bookmarks = new ArrayList<>();
        for (JsonObject record : store.table("collections")) {
            if (user.uid.equals(str(record, "uid")) && "worker".equals(str(record, "type"))) {
                bookmarks.add(record);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            Store.User worker = store.userById(str(bookmarks.get(i), "target"));
            if (worker != null) {
                rows.add(workerRow(worker));
            }
        }
        return ok("", rows);
    }

    /** Invites a worker into a job of one of the company's projects; salary arrives in yuan, kept in fen. */
    private JsonObject hire(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject project = store.find("projects", "p_id", str(data, "p_id"));
        JsonObject job = store.find("jobs", "j_id", str(data, "j_id"));
        Store.User worker = store.userById(str(data, "worker_id"));
        if (project == null || !user.uid.equals(str(project, "uid"))) {
            return error(NOT_FOUND, "请选择项目");
        }
        if (job == null || !str(project, "p_id").equals(str(job, "p_id"))) {
            return error(NOT_FOUND, "请选择职位");
        }
        if (!isWorker(worker)) {
            return error(NOT_FOUND, "该工人不存在");
        }
        int salary;
        try {
            salary = new BigDecimal(str(data, "salary").trim()).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            return error(BAD_DATA, "请输入正确的薪资");
        }
        if (salary <= 0) {
            return error(BAD_DATA, "请输入正确的薪资");
        }
        String type = "2".equals(str(data, "type")) || "3".equals(str(data, "type")) ? str(data, "type") : "1";
        String unit = "1".equals(type) ? "天" : "2".equals(type) ? "件" : str(data, "unit");
        if (isEmpty(unit)) {
            return error(BAD_DATA, "请输入薪资单位");
        }
        for (JsonObject other : store.table("hires")) {
            if (worker.uid.equals(str(other, "worker_id")) && str(job, "j_id").equals(str(other, "j_id"))
                    && ("1".equals(str(other, "confirm_status")) || "2".equals(str(other, "confirm_status")))) {
                return error(ALREADY_HIRED, "已向该工人发送过此职位的入职邀请");
            }
        }
        JsonObject hire = object("hire_id", store.nextId("hires"));
        hire.addProperty("uid", user.uid);
        hire.addProperty("worker_id", worker.uid);
        hire.addProperty("p_id", str(project, "p_id"));
        hire.addProperty("j_id", str(job, "j_id"));
        if (!isEmpty(str(data, "l_id"))) {
            hire.addProperty("l_id", str(data, "l_id"));
        }
        hire.addProperty("salary", salary);
        hire.addProperty("type", type);
        hire.addProperty("unit", unit);
        for (String key : new String[]{"start_at", "end_at"}) {
            if (!isEmpty(str(data, key))) {
                hire.addProperty(key, str(data, key));
            }
        }
        hire.addProperty("confirm_status", "1");
        hire.addProperty("is_read", "0");
        hire.addProperty("create_at", String.valueOf(now()));
        store.table("hires").add(hire);
        WalletMethods.addMessage(store, worker.uid, "system", "入职邀请",
                str(project, "name") + "邀请您加入，职位：" + str(job, "name") + "，请到我的项目中确认");
        return ok("信息发送成功", object("hire_id", str(hire, "hire_id")));
    }

    /** Applications to the company's jobs, newest first, 10 a page (page 1, 2, ...). */
    private JsonObject applyList(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject application : store.table("applications")) {
            JsonObject job = store.find("jobs", "j_id", str(application, "j_id"));
            Store.User worker = store.userById(str(application, "uid"));
            if (job == null || worker == null || !user.uid.equals(str(job, "uid"))) {
                continue;
            }
            JsonObject row = messageRow(str(application, "id"), worker, str(job, "project_name"), application);
            row.addProperty("j_id", str(job, "j_id"));
            row.addProperty("job_name", str(job, "name"));
            rows.add(0, row);
        }
        return ok("", page(rows, pageNumber(data)));
    }

    /** One application: the applicant's résumé (as Resume.View answers it) and the job; opening it marks it read. */
    private JsonObject applyDetail(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject application = store.find("applications", "id", str(data, "id"));
        JsonObject job = application == null ? null : store.find("jobs", "j_id", str(application, "j_id"));
        if (job == null || !user.uid.equals(str(job, "uid")) || store.userById(str(application, "uid")) == null) {
            return error(NOT_FOUND, "该申请不存在");
        }
        application.addProperty("status", "0");
        JsonObject detail = ResumeMethods.details(store, str(application, "uid"), user);
        JsonObject jobRow = object("job_name", str(job, "name"));
        jobRow.addProperty("project_name", str(job, "project_name"));
        jobRow.addProperty("unit_name", str(job, "unit_name"));
        jobRow.addProperty("create_at", str(application, "create_at"));
        detail.add("job", jobRow);
        return ok("", detail);
    }

    /** The workers' dismissal requests still waiting for the company, newest first, 10 a page; listing marks them read. */
    private JsonObject dismissalList(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject request : store.table("dismissals")) {
            Store.User worker = store.userById(str(request, "worker_id"));
            if (!user.uid.equals(str(request, "uid")) || !"1".equals(str(request, "confirm_status")) || worker == null) {
                continue;
            }
            JsonObject project = store.find("projects", "p_id", str(request, "p_id"));
            rows.add(0, messageRow(str(request, "id"), worker, project == null ? "" : str(project, "name"), request));
            shown.add(0, request);
        }
        JsonArray page = page(rows, pageNumber(data));
        for (int i = 0; i < page.size(); i++) {
            shown.get((pageNumber(data) - 1) * PAGE_SIZE + i).addProperty("status", "0");
        }
        return ok("", page);
    }

    /** Approves ("2": the hire becomes "4" 已解聘) or refuses ("3") a waiting dismissal request; the worker is told. */
    private JsonObject setDismissalStatus(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String status = str(data, "confirm_status");
        JsonObject request = store.find("dismissals", "id", str(data, "id"));
        if (request == null || !user.uid.equals(str(request, "uid"))) {
            return error(NOT_FOUND, "该申请不存在");
        }
        if (!"2".equals(status) && !"3".equals(status)) {
            return error(BAD_DATA, "状态不正确");
        }
        if (!"1".equals(str(request, "confirm_status"))) {
            return error(BAD_DATA, "该申请已处理");
        }
        request.addProperty("confirm_status", status);
        JsonObject hire = store.find("hires", "hire_id", str(request, "hire_id"));
        if ("2".equals(status) && hire != null) {
            hire.addProperty("confirm_status", "4");
        }
        JsonObject project = store.find("projects", "p_id", str(request, "p_id"));
        String name = project == null ? "" : str(project, "name");
        WalletMethods.addMessage(store, str(request, "worker_id"), "system", "解除申请",
                "您在" + name + "的解除申请" + ("2".equals(status) ? "已通过" : "被拒绝"));
        JsonObject answer = object("id", str(request, "id"));
        answer.addProperty("confirm_status", status);
        return ok("2".equals(status) ? "已同意" : "已拒绝", answer);
    }

    /** Every user registered as a worker. */
    private List<Store.User> pool() {
        List<Store.User> workers = new ArrayList<>();
        for (Store.User user : store.users()) {
            if (isWorker(user)) {
                workers.add(user);
            }
        }
        return workers;
    }

    private static boolean isWorker(Store.User user) {
        return user != null && user.user_type == 1;
    }

    /** A worker as WorkerList / CollectionWorker read it. */
    private JsonObject workerRow(Store.User worker) {
        JsonObject info = info(worker.uid);
        JsonObject row = object("uid", worker.uid);
        row.addProperty("username", ResumeMethods.name(store, worker));
        row.addProperty("avatar", worker.avatar);
        row.addProperty("sex", str(info, "sex"));
        row.add("cate_name", categoryNames(worker));
        String place = str(intension(worker.uid), "d_pid_cn");
        row.addProperty("d_pid_cn", place == null ? "" : place);
        row.addProperty("update_at", updateAt(worker.uid));
        return row;
    }

    /** A row of the company's message lists (MessageList): the worker, the project, the record's status and time. */
    private JsonObject messageRow(String id, Store.User worker, String projectName, JsonObject record) {
        JsonObject row = object("id", id);
        row.addProperty("uid", worker.uid);
        row.addProperty("username", ResumeMethods.name(store, worker));
        row.addProperty("avatar", worker.avatar);
        row.addProperty("sex", str(info(worker.uid), "sex"));
        row.addProperty("project_name", projectName);
        row.addProperty("status", str(record, "status"));
        row.addProperty("create_at", str(record, "create_at"));
        return row;
    }

    private JsonArray categoryNames(Store.User worker) {
        JsonArray names = new JsonArray();
        if (worker.categorys != null) {
            for (String id : worker.categorys) {
                for (JsonElement category : store.categories()) {
                    if (id.equals(str(category.getAsJsonObject(), "cate_id"))) {
                        names.add(category.getAsJsonObject().get("name"));
                    }
                }
            }
        }
        return names;
    }

    private JsonObject info(String uid) {
        JsonObject resume = store.find("resumes", "uid", uid);
        return resume == null || !resume.has("info") ? new JsonObject() : resume.getAsJsonObject("info");
    }

    private JsonObject intension(String uid) {
        JsonObject resume = store.find("resumes", "uid", uid);
        return resume == null || !resume.has("intension") ? new JsonObject() : resume.getAsJsonObject("intension");
    }

    /** When the worker's résumé last changed; "0" for a worker who never saved one. */
    private String updateAt(String uid) {
        JsonObject resume = store.find("resumes", "uid", uid);
        return resume == null || isEmpty(str(resume, "update_at")) ? "0" : str(resume, "update_at");
    }

    private JsonObject collection(String uid, String workerId) {
        for (JsonObject record : store.table("collections")) {
            if (uid.equals(str(record, "uid")) && "worker".equals(str(record, "type"))
                    && workerId != null && workerId.equals(str(record, "target"))) {
                return record;
            }
        }
        return null;
    }

    private static int pageNumber(JsonObject data) {
        try {
            return Math.max(1, Integer.parseInt(str(data, "page")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            answer.add(rows.get(i));
        }
        return answer;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
