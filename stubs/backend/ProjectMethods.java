// Stand-in for the app's backend: projects, shifts and clock-in points, job openings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ProjectMethods extends Methods {
    static final int NOT_FOUND = -310404;

    private static final String[] PROJECT_KEYS = {"unit_id", "name", "d_pid", "d_pid_cn", "d_id", "d_id_cn",
            "starting_status", "attence_type", "info"};
    private static final String[] LINE_KEYS = {"p_id", "title", "working_hours", "off_working_hours", "address",
            "attence_lat", "attence_lng", "check_range"};
    private static final String[] JOB_KEYS = {"p_id", "name", "cate_id", "cate_name", "d_pid", "d_pid_cn", "d_id",
            "d_id_cn", "salary", "type", "unit", "sex", "scale", "age", "native", "info", "is_health_certificate",
            "is_aiyingde_cerificate", "aiyingde_level", "scale_status"};

    ProjectMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Project.ModifyProject", this::modifyProject);
        methods.put("Project.Lists", (data, user) -> user == null ? needLogin()
                : list(mine("projects", user), "暂无项目"));
        methods.put("Project.getProjectById", this::projectById);
        methods.put("Job.StopRecruitment", this::stopRecruitment);
        methods.put("Personal.staff", this::staff);
        methods.put("Project.GetLines", this::lines);
        methods.put("Project.ModifyLines", this::modifyLines);
        methods.put("Project.DelLines", this::deleteLines);
        methods.put("Common.check_range", (data, user) -> ok("", store.data("check_ranges")));
        methods.put("Job.ModifyJob", this::modifyJob);
        methods.put("Job.Lists", this::jobs);
        methods.put("Job.GetJobById", this::jobById);
        methods.put("job.setScaleStatus", this::setScaleStatus);
    }

    private JsonObject modifyProject(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        if (isEmpty(str(data, "name")) || isEmpty(str(data, "unit_id")) || isEmpty(str(data, "attence_type"))) {
            return error(BAD_DATA, "请填写项目名称、用工单位和考勤方式");
        }
        UnitMethods.review(store);
        JsonObject unit = store.find("units", "unit_id", str(data, "unit_id"));
        if (unit == null || !"2".equals(str(unit, "check_status"))) {
            return error(BAD_DATA, "用工单位未通过审核");
        }
        List<String> lineIds = isEmpty(str(data, "lines_id")) ? Collections.emptyList()
                : Arrays.asList(str(data, "lines_id").split(","));
        if ("1".equals(str(data, "attence_type")) && lineIds.isEmpty()) {
            return error(BAD_DATA, "请设置考勤班次");
        }
        JsonObject project;
        if (isEmpty(str(data, "p_id"))) {
            project = new JsonObject();
            project.addProperty("p_id", store.nextId("projects"));
            project.addProperty("uid", user.uid);
            project.addProperty("create_at", now());
            store.table("projects").add(project);
        } else {
            project = own("projects", "p_id", str(data, "p_id"), user);
            if (project == null) {
                return error(NOT_FOUND, "项目不存在");
            }
        }
        copy(data, project, PROJECT_KEYS);
        if (isEmpty(str(project, "starting_status"))) {
            project.addProperty("starting_status", "1");
        }
        project.addProperty("unit_name", isEmpty(str(unit, "unit_name")) ? str(unit, "corporation") : str(unit, "unit_name"));
        project.addProperty("manager_name", str(unit, "manager_username"));
        project.addProperty("update_at", now());
        for (String lineId : lineIds) {
            JsonObject line = own("lines", "l_id", lineId, user);
            if (line != null) {
                line.addProperty("p_id", str(project, "p_id"));
            }
        }
        for (JsonObject job : store.table("jobs")) {
            if (str(project, "p_id").equals(str(job, "p_id"))) {
                fromProject(job, project);
            }
        }
        return ok("保存成功", object("p_id", str(project, "p_id")));
    }

    private JsonObject projectById(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject project = own("projects", "p_id", str(data, "p_id"), user);
        if (project == null) {
            return error(NOT_FOUND, "项目不存在");
        }
        String projectId = str(project, "p_id");
        JsonObject details = project.deepCopy();
        details.add("lines", records("lines", "p_id", projectId));
        details.add("jobs", records("jobs", "p_id", projectId));
        details.add("missions", records("missions", "p_id", projectId));
        JsonArray workers = new JsonArray();
        for (JsonObject hire : store.table("hires")) {
            if (projectId.equals(str(hire, "p_id"))) {
                JsonObject personal = personal(hire);
                JsonObject worker = object("worker_id", str(hire, "worker_id"));
                worker.add("worker_name", personal.get("worker_name"));
                worker.add("cate_name", personal.get("cate_name"));
                worker.add("confirm_status", personal.get("confirm_status"));
                workers.add(worker);
            }
        }
        details.add("workers", workers);
        return ok("", details);
    }

    /** status "1" ends the project and stops its recruiting jobs; "2" starts it again. */
    private JsonObject stopRecruitment(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject project = own("projects", "p_id", str(data, "p_id"), user);
        if (project == null) {
            return error(NOT_FOUND, "项目不存在");
        }
        String status = str(data, "status");
        if ("1".equals(status)) {
            project.addProperty("starting_status", "3");
            for (JsonObject job : store.table("jobs")) {
                if (str(project, "p_id").equals(str(job, "p_id")) && "2".equals(str(job, "scale_status"))) {
                    job.addProperty("scale_status", "3");
                    job.addProperty("update_at", now());
                }
            }
        } else if ("2".equals(status)) {
            project.addProperty("starting_status", "2");
        } else {
            return error(BAD_DATA, "状态不正确");
        }
        project.addProperty("update_at", now());
        return ok("操作成功", object("p_id", str(project, "p_id")));
    }

    /** The workers the user hired, of one project and one hire status when asked ("0": any status). */
    private JsonObject staff(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String projectId = str(data, "p_id");
        String status = str(data, "confirm_status");
        JsonArray staff = new JsonArray();
        for (JsonObject hire : store.table("hires")) {
            if (user.uid.equals(str(hire, "uid")) && (isEmpty(projectId) || projectId.equals(str(hire, "p_id")))
                    && (isEmpty(status) || "0".equals(status) || status.equals(str(hire, "confirm_status")))) {
                staff.add(personal(hire));
            }
        }
        return ok(staff.size() == 0 ? "暂无员工" : "", staff);
    }

    /** A hire as the app's Personal reads it. */
    private JsonObject personal(JsonObject hire) {
        JsonObject details = ResumeMethods.details(store, str(hire, "worker_id"), null);
        JsonObject brief = details.getAsJsonObject("brief");
        JsonObject info = details.getAsJsonObject("info");
        JsonObject personal = object("hire_id", str(hire, "hire_id"));
        personal.addProperty("worker_id", str(hire, "worker_id"));
        personal.addProperty("worker_name", isEmpty(str(info, "username")) ? str(brief, "username") : str(info, "username"));
        personal.addProperty("worker_mobile", str(brief, "mobile"));
        personal.addProperty("avatar", str(brief, "avatar"));
        personal.addProperty("sex", str(info, "sex"));
        personal.add("cate_name", info.get("cate_names"));
        personal.addProperty("confirm_status", str(hire, "confirm_status"));
        JsonObject project = store.find("projects", "p_id", str(hire, "p_id"));
        personal.addProperty("project_name", project == null ? null : str(project, "name"));
        for (String key : new String[]{"salary", "unit", "start_at", "end_at"}) {
            personal.add(key, hire.get(key));
        }
        return personal;
    }

    /** The shifts of a project, or (without p_id) the user's shifts not yet given to a project. */
    private JsonObject lines(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String projectId = str(data, "p_id");
        JsonArray lines = new JsonArray();
        for (JsonObject line : store.table("lines")) {
            if (isEmpty(projectId) ? user.uid.equals(str(line, "uid")) && isEmpty(str(line, "p_id"))
                    : projectId.equals(str(line, "p_id"))) {
                lines.add(line.deepCopy());
            }
        }
        return ok(lines.size() == 0 ? "暂无班次" : "", lines);
    }

    private JsonObject modifyLines(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        for (String key : new String[]{"title", "working_hours", "off_working_hours", "attence_lat", "attence_lng", "check_range"}) {
            if (isEmpty(str(data, key))) {
                return error(BAD_DATA, "请填写班次名称、上下班时间和考勤地点");
            }
        }
        if (!isEmpty(str(data, "p_id")) && own("projects", "p_id", str(data, "p_id"), user) == null) {
            return error(NOT_FOUND, "项目不存在");
        }
        JsonObject line;
        if (isEmpty(str(data, "l_id"))) {
            line = object("l_id", store.nextId("lines"));
            line.addProperty("uid", user.uid);
            store.table("lines").add(line);
        } else {
            line = own("lines", "l_id", str(data, "l_id"), user);
            if (line == null) {
                return error(NOT_FOUND, "班次不存在");
            }
        }
        copy(data, line, LINE_KEYS);
        return ok("保存成功", object("l_id", str(line, "l_id")));
    }

    private JsonObject deleteLines(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject line = own("lines", "l_id", str(data, "l_id"), user);
        if (line == null) {
            return error(NOT_FOUND, "班次不存在");
        }
        store.table("lines").remove(line);
        return ok("删除成功", object("l_id", str(line, "l_id")));
    }

    /** Saves a job: scale_status "1" keeps it as a draft, "2" publishes it. */
    private JsonObject modifyJob(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        for (String key : new String[]{"p_id", "name", "cate_id", "d_id", "salary", "type", "scale"}) {
            if (isEmpty(str(data, key))) {
                return error(BAD_DATA, "请完善职位信息");
            }
        }
        if (!"1".equals(str(data, "scale_status")) && !"2".equals(str(data, "scale_status"))) {
            return error(BAD_DATA, "状态不正确");
        }
        JsonObject project = own("projects", "p_id", str(data, "p_id"), user);
        if (project == null) {
            return error(NOT_FOUND, "项目不存在");
        }
        JsonObject job;
        if (isEmpty(str(data, "j_id"))) {
            job = object("j_id", store.nextId("jobs"));
            job.addProperty("uid", user.uid);
            job.addProperty("create_at", now());
            store.table("jobs").add(job);
        } else {
            job = own("jobs", "j_id", str(data, "j_id"), user);
            if (job == null) {
                return error(NOT_FOUND, "职位不存在");
            }
        }
        copy(data, job, JOB_KEYS);
        fromProject(job, project);
        job.addProperty("update_at", now());
        return ok("1".equals(str(job, "scale_status")) ? "保存成功" : "发布成功", object("j_id", str(job, "j_id")));
    }

    /** The user's jobs, of one project and one scale_status when asked ("0": any status). */
    private JsonObject jobs(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String projectId = str(data, "p_id");
        String status = str(data, "scale_status");
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : mine("jobs", user)) {
            if ((isEmpty(projectId) || projectId.equals(str(job, "p_id")))
                    && (isEmpty(status) || "0".equals(status) || status.equals(str(job, "scale_status")))) {
                jobs.add(job);
            }
        }
        return list(jobs, "暂无职位");
    }

    private JsonObject jobById(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject job = own("jobs", "j_id", str(data, "j_id"), user);
        return job == null ? error(NOT_FOUND, "职位不存在") : ok("", job.deepCopy());
    }

    private JsonObject setScaleStatus(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject job = own("jobs", "j_id", str(data, "j_id"), user);
        if (job == null) {
            return error(NOT_FOUND, "职位不存在");
        }
        String status = str(data, "scale_status");
        if (!Arrays.asList("1", "2", "3").contains(status)) {
            return error(BAD_DATA, "状态不正确");
        }
        job.addProperty("scale_status", status);
        job.addProperty("update_at", now());
        return ok("操作成功", object("j_id", str(job, "j_id")));
    }

    private static void fromProject(JsonObject job, JsonObject project) {
        job.addProperty("project_name", str(project, "name"));
        job.addProperty("unit_id", str(project, "unit_id"));
        job.addProperty("unit_name", str(project, "unit_name"));
    }

    /** The record of the table with the id, when the user made it; else null. */
    private JsonObject own(String table, String idKey, String id, Store.User user) {
        JsonObject record = isEmpty(id) ? null : store.find(table, idKey, id);
        return record != null && user.uid.equals(str(record, "uid")) ? record : null;
    }

    /** The user's records of the table, newest first. */
    private List<JsonObject> mine(String table, Store.User user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            if (user.uid.equals(str(record, "uid"))) {
                records.add(0, record);
            }
        }
        return records;
    }

    private JsonArray records(String table, String key, String value) {
        JsonArray records = new JsonArray();
        for (JsonObject record : store.table(table)) {
            if (value.equals(str(record, key))) {
                records.add(record.deepCopy());
            }
        }
        return records;
    }

    /** The records as a list answer; an empty one carries the message the app shows. */
    private static JsonObject list(List<JsonObject> records, String emptyMessage) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            list.add(record.deepCopy());
        }
        return ok(list.size() == 0 ? emptyMessage : "", list);
    }

    /** Sets the keys the data has and drops the ones it lacks (an edit sends the whole form). */
    private static void copy(JsonObject data, JsonObject into, String[] keys) {
        for (String key : keys) {
            if (isEmpty(str(data, key))) {
                into.remove(key);
            } else {
                into.addProperty(key, str(data, key));
            }
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
