// Stand-in for the app's backend: jobs as workers see them: browse, details, save, apply, favourites.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class WorkerJobMethods extends Methods {
    static final int ALREADY_APPLIED = -305801;
    static final int ALREADY_COLLECTED = -308101;
    /** Jobs a list answers at a time; the app asks for the next ones with endPos = the last one's update_at. */
    static final int PAGE_SIZE = 10;
    /** scale_status of a job that is recruiting (see the jobs table). */
    static final String RECRUITING = "2";

    WorkerJobMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Job.listsForWorker", this::listsForWorker);
        methods.put("Job.listsForWorkerNew", this::listsForWorkerNew);
        methods.put("Job.detail", this::detail);
        methods.put("Job.apply", this::apply);
        methods.put("Job.ApplyListForWorker", this::applyListForWorker);
        methods.put("Collection.Job", this::collectJob);
        methods.put("Collection.delJob", this::deleteJobCollection);
        methods.put("Collection.jobList", this::jobList);
        methods.put("Collection.classesList", (data, user) -> catalogueList(user, "class", "courses", "qc_id"));
        methods.put("Collection.goodsList", (data, user) -> catalogueList(user, "good", "goods", "sg_id"));
        // The IP-location service (GET /ws/location/v1/ip?key=..., see IpLocationCache) sends no method.
        methods.put("/ws/location/v1/ip", this::ipLocation);
    }

    /** Recruiting jobs, newest first, narrowed by cate_id, d_pid, salary and kw (in the job, project or unit name). */
    private JsonObject listsForWorker(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String kw = str(data, "kw");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : recruitingJobs()) {
            if (matches(job, "cate_id", str(data, "cate_id")) && matches(job, "d_pid", str(data, "d_pid"))
                    && matches(job, "salary", str(data, "salary"))
                    && (isEmpty(kw) || contains(job, "name", kw) || contains(job, "project_name", kw)
                    || contains(job, "unit_name", kw))) {
                found.add(job);
            }
        }
        return ok("", page(found, str(data, "endPos")));
    }

    /** All recruiting jobs, newest first. */
    private JsonObject listsForWorkerNew(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        return ok("", page(recruitingJobs(), str(data, "endPos")));
    }

    private JsonObject detail(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String jobId = str(data, "j_id");
        JsonObject job = store.find("jobs", "j_id", jobId);
        if (job == null) {
            return error(BAD_DATA, "职位不存在");
        }
        if (findRecord("job_views", user.uid, "j_id", jobId) == null) {
            JsonObject view = object("uid", user.uid);
            view.addProperty("j_id", jobId);
            store.table("job_views").add(view);
        }
        int views = 0;
        for (JsonObject view : store.table("job_views")) {
            if (jobId.equals(str(view, "j_id"))) {
                views++;
            }
        }
        JsonObject project = store.find("projects", "p_id", str(job, "p_id"));
        String salary = str(job, "salary");

        JsonObject details = object("j_id", jobId);
        details.addProperty("name", str(job, "name"));
        details.addProperty("create_at", str(job, "create_at"));
        details.addProperty("views", String.valueOf(views));
        details.addProperty("cate_cn", str(job, "cate_name"));
        details.addProperty("type", str(job, "type"));
        details.addProperty("salary_cn", salary != null && store.salaries().has(salary)
                ? store.salaries().get(salary).getAsString() : salary);
        details.addProperty("unit", str(job, "unit"));
        details.addProperty("info", str(job, "info"));
        details.addProperty("d_pid_cn", str(job, "d_pid_cn"));
        details.addProperty("d_id_cn", str(job, "d_id_cn"));
        details.addProperty("unit_name", str(job, "unit_name"));
        details.addProperty("unit_manager", project == null ? null : str(project, "manager_name"));
        details.addProperty("project_info", project == null ? null : str(project, "info"));
        details.addProperty("is_col", collection(user.uid, "job", jobId) == null ? "0" : "1");
        details.addProperty("is_apply", findRecord("applications", user.uid, "j_id", jobId) == null ? "0" : "1");
        return ok("", details);
    }

    private JsonObject apply(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String jobId = str(data, "j_id");
        JsonObject job = store.find("jobs", "j_id", jobId);
        if (job == null || !RECRUITING.equals(str(job, "scale_status"))) {
            return error(BAD_DATA, "该职位已停止招聘");
        }
        if (findRecord("applications", user.uid, "j_id", jobId) != null) {
            return error(ALREADY_APPLIED, "已经申请过该职位");
        }
        JsonObject application = object("id", store.nextId("applications"));
        application.addProperty("uid", user.uid);
        application.addProperty("j_id", jobId);
        application.addProperty("status", "1");
        application.addProperty("create_at", now());
        store.table("applications").add(application);
        return ok("申请成功", object("id", str(application, "id")));
    }

    /** The jobs the worker applied to, newest application first, each with its application's status. */
    private JsonObject applyListForWorker(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject application : newestFirst(mine("applications", user.uid))) {
            JsonObject job = store.find("jobs", "j_id", str(application, "j_id"));
            if (job != null) {
                JsonObject row = row(job);
                row.addProperty("apply_status", str(application, "status"));
                rows.add(row);
            }
        }
        return ok("", rows);
    }

    private JsonObject collectJob(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String jobId = str(data, "j_id");
        if (store.find("jobs", "j_id", jobId) == null) {
            return error(BAD_DATA, "职位不存在");
        }
        if (collection(user.uid, "job", jobId) != null) {
            return error(ALREADY_COLLECTED, "已收藏");
        }
        JsonObject record = object("col_id", store.nextId("collections"));
        record.addProperty("uid", user.uid);
        record.addProperty("type", "job");
        record.addProperty("target", jobId);
        record.addProperty("create_at", now());
        store.table("collections").add(record);
        return ok("收藏成功", object("col_id", str(record, "col_id")));
    }

    private JsonObject deleteJobCollection(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        store.table("collections").remove(collection(user.uid, "job", str(data, "j_id")));
        return ok("取消收藏成功", object("j_id", str(data, "j_id")));
    }

    private JsonObject jobList(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject record : newestFirst(collections(user.uid, "job"))) {
            JsonObject job = store.find("jobs", "j_id", str(record, "target"));
            if (job != null) {
                rows.add(row(job));
            }
        }
        return ok("", rows);
    }

    /** The bookmarked items of one kind, newest first, as the data.json catalogue under key has them. */
    private JsonObject catalogueList(Store.User user, String type, String key, String idKey) {
        if (user == null) {
            return needLogin();
        }
        JsonElement catalogue = store.data(key);
        JsonArray items = new JsonArray();
        if (catalogue == null) {
            return ok("", items);
        }
        for (JsonObject record : newestFirst(collections(user.uid, type))) {
            for (JsonElement item : catalogue.getAsJsonArray()) {
                if (str(record, "target").equals(str(item.getAsJsonObject(), idKey))) {
                    items.add("class".equals(type) ? CourseMethods.row(store, item.getAsJsonObject(), user.uid)
                            : ShopMethods.row(item.getAsJsonObject()));
                }
            }
        }
        return ok("", items);
    }

    /** As the IP-location service answers: the city is data.json "ip_city"; without it, status 1 (not located). */
    private JsonObject ipLocation(JsonObject data, Store.User user) {
        // Unlike the real IP-location service, which checks the key and locates the caller's IP
        // (or an ip passed to it), this ignores the request entirely and always answers with the
        // one city set in data.json. Its result also holds only ad_info.city, without the ip,
        // location and other ad_info fields that the service returns.
        JsonElement city = store.data("ip_city");
        JsonObject answer = new JsonObject();
        if (city == null) {
            answer.addProperty("status", 1);
            answer.addProperty("message", "无法定位");
            return answer;
        }
        JsonObject result = new JsonObject();
        result.add("ad_info", object("city", city.getAsString()));
        answer.addProperty("status", 0);
        answer.add("result", result);
        return answer;
    }

    /** A job as the app's JobForWorker reads it; its tags are its category and city. */
    private static JsonObject row(JsonObject job) {
        JsonObject row = object("j_id", str(job, "j_id"));
        for (String key : new String[]{"name", "scale", "project_name", "unit_name", "type", "salary", "update_at"}) {
            row.addProperty(key, str(job, key));
        }
        JsonArray tags = new JsonArray();
        for (String key : new String[]{"cate_name", "d_id_cn"}) {
            if (!isEmpty(str(job, key))) {
                tags.add(str(job, key));
            }
        }
        row.add("tags", tags);
        return row;
    }

    /** Up to PAGE_SIZE rows of the jobs, newest update first, after endPos (an update_at) when given. */
    private static JsonArray page(List<JsonObject> jobs, String endPos) {
        jobs.sort((a, b) -> {
            int byTime = Long.compare(number(b, "update_at"), number(a, "update_at"));
            return byTime != 0 ? byTime : Long.compare(number(b, "j_id"), number(a, "j_id"));
        });
        JsonArray rows = new JsonArray();
        for (JsonObject job : jobs) {
            if (rows.size() < PAGE_SIZE && (isEmpty(endPos) || number(job, "update_at") < Long.parseLong(endPos))) {
                rows.add(row(job));
            }
        }
        return rows;
    }

    private List<JsonObject> recruitingJobs() {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : store.table("jobs")) {
            if (RECRUITING.equals(str(job, "scale_status"))) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    private JsonObject collection(String uid, String type, String target) {
        for (JsonObject record : collections(uid, type)) {
            if (str(record, "target").equals(target)) {
                return record;
            }
        }
        return null;
    }

    private List<JsonObject> collections(String uid, String type) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : mine("collections", uid)) {
            if (type.equals(str(record, "type"))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The user's record of the table whose field has the value, or null. */
    private JsonObject findRecord(String table, String uid, String field, String value) {
        for (JsonObject record : mine(table, uid)) {
            if (value != null && value.equals(str(record, field))) {
                return record;
            }
        }
        return null;
    }

    private List<JsonObject> mine(String table, String uid) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            if (uid.equals(str(record, "uid"))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The records in reverse order of creation (they are appended as they come). */
    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> reversed = new ArrayList<>(records);
        Collections.reverse(reversed);
        return reversed;
    }

    private static boolean matches(JsonObject job, String key, String wanted) {
        return isEmpty(wanted) || wanted.equals(str(job, key));
    }

    private static boolean contains(JsonObject job, String key, String text) {
        return str(job, key) != null && str(job, key).contains(text);
    }

    private static long number(JsonObject record, String key) {
        String value = str(record, key);
        return isEmpty(value) ? 0 : Long.parseLong(value);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
