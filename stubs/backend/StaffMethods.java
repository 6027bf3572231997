// Stand-in for the app's backend: missions, hired workers and dismissal, attendance confirmation.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

/** Table `missions` and the company's confirmations in `attendance`, Store tables. */
class StaffMethods extends Methods {
    static final int NOT_FOUND = WorkerProjectMethods.NOT_FOUND;

    StaffMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Mission.ModifyMission", this::modifyMission);
        methods.put("Mission.listsByPid", this::projectMissions);
        methods.put("Personal.ConfirmAttenceUsers", (data, user) -> attenceWorkers(data, user, false));
        methods.put("Personal.ConfirmedAttenceUsers", (data, user) -> attenceWorkers(data, user, true));
        methods.put("Attence.confirm", this::confirm);
    }

    /** Creates a mission, or (with mission_id) changes it; sub-task titles arrive joined by "|||". */
    private JsonObject modifyMission(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject project = store.find("projects", "p_id", str(data, "p_id"));
        if (project == null || !user.uid.equals(str(project, "uid"))) {
            return error(NOT_FOUND, "项目不存在");
        }
        Store.User worker = store.userById(str(data, "to_uid"));
        boolean hired = false;
        for (JsonObject hire : store.table("hires")) {
            hired |= worker != null && worker.uid.equals(str(hire, "worker_id")) && str(project, "p_id").equals(str(hire, "p_id"));
        }
        if (!hired) {
            return error(NOT_FOUND, "请选择该项目的员工");
        }
        long endTime;
        try {
            endTime = Long.parseLong(str(data, "end_time"));
        } catch (RuntimeException e) {
            return error(BAD_DATA, "请选择截止时间");
        }
        if (isEmpty(str(data, "title")) || endTime <= 0) {
            return error(BAD_DATA, "请填写任务标题和截止时间");
        }
        JsonObject mission;
        if (isEmpty(str(data, "mission_id"))) {
            mission = object("mission_id", store.nextId("missions"));
            mission.addProperty("uid", user.uid);
            mission.addProperty("create_at", String.valueOf(WorkerProjectMethods.now()));
            mission.add("checkItems", new JsonArray());
            store.table("missions").add(mission);
        } else {
            mission = store.find("missions", "mission_id", str(data, "mission_id"));
            if (mission == null || !user.uid.equals(str(mission, "uid"))) {
                return error(NOT_FOUND, "任务不存在");
            }
        }
        mission.addProperty("p_id", str(project, "p_id"));
        mission.addProperty("project_name", str(project, "name"));
        mission.addProperty("title", str(data, "title"));
        mission.addProperty("end_time", endTime);
        mission.addProperty("to_uid", worker.uid);
        mission.addProperty("to_username", ResumeMethods.name(store, worker));
        mission.addProperty("to_avatar", worker.avatar);
        JsonArray items = new JsonArray();
        String titles = str(data, "checkItems");
        for (String title : isEmpty(titles) ? new String[0] : titles.split("\\|\\|\\|")) {
            JsonObject item = null;
            for (JsonElement old : mission.getAsJsonArray("checkItems")) {
                if (item == null && title.equals(str(old.getAsJsonObject(), "title"))) {
                    item = old.getAsJsonObject();
                }
            }
            if (item == null) {
                item = object("m_id", store.nextId("checkitems"));
                item.addProperty("title", title);
                item.addProperty("finish_status", "1");
            }
            mission.getAsJsonArray("checkItems").remove(item);
            items.add(item);
        }
        mission.add("checkItems", items);
        mission.addProperty("update_at", String.valueOf(WorkerProjectMethods.now()));
        refreshStatus(mission);
        return ok("保存成功", object("mission_id", str(mission, "mission_id")));
    }

    /** The missions of one of the user's projects, newest first. */
    private JsonObject projectMissions(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String projectId = str(data, "p_id");
        JsonArray rows = new JsonArray();
        for (JsonObject mission : store.table("missions")) {
            if (user.uid.equals(str(mission, "uid")) && projectId != null && projectId.equals(str(mission, "p_id"))) {
                rows.add(forCompany(mission));
            }
        }
        return ok(rows.size() == 0 ? "暂无任务" : "", WorkerProjectMethods.newestFirst(rows));
    }

    /**
     * The user's confirmed workers (of a project when asked) with a month's attendance (the current month when none):
     * those not yet confirmed for the month, or (confirmed) those confirmed, with their metering.
     */
    private JsonObject attenceWorkers(JsonObject data, Store.User user, boolean confirmed) {
        if (user == null) {
            return needLogin();
        }
        String projectId = str(data, "p_id");
        String month = month(data);
        JsonArray rows = new JsonArray();
        for (JsonObject hire : store.table("hires")) {
            if (!user.uid.equals(str(hire, "uid")) || !isEmpty(projectId) && !projectId.equals(str(hire, "p_id"))) {
                continue;
            }
            String hireId = str(hire, "hire_id");
            JsonObject confirmation = WorkerProjectMethods.confirmation(store, hireId, month);
            if (confirmed ? confirmation == null : confirmation != null || !"2".equals(str(hire, "confirm_status"))) {
                continue;
            }
            JsonObject details = ResumeMethods.details(store, str(hire, "worker_id"), null);
            JsonObject job = store.find("jobs", "j_id", str(hire, "j_id"));
            JsonObject row = WorkerProjectMethods.counts(WorkerProjectMethods.hireCheckIns(store, hireId, month));
            row.addProperty("hire_id", hireId);
            row.addProperty("username", str(details.getAsJsonObject("brief"), "username"));
            row.addProperty("user_avatar", str(details.getAsJsonObject("brief"), "avatar"));
            row.addProperty("sex", str(details.getAsJsonObject("info"), "sex"));
            row.addProperty("job_name", job == null ? null : str(job, "name"));
            row.addProperty("metering", confirmation == null ? null : str(confirmation, "metering"));
            rows.add(row);
        }
        return ok(rows.size() == 0 ? (confirmed ? "暂无已考勤人员" : "暂无待考勤人员") : "", rows);
    }

    /** Sets the worked days (metering) of a month for each of the user's hires named in hire_ids. */
    private JsonObject confirm(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String metering = str(data, "metering");
        try {
            if (new BigDecimal(metering).signum() < 0) {
                return error(BAD_DATA, "请输入正确的出勤天数");
            }
        } catch (RuntimeException e) {
            return error(BAD_DATA, "请输入正确的出勤天数");
        }
        String month = month(data);
        String[] hireIds = isEmpty(str(data, "hire_ids")) ? new String[0] : str(data, "hire_ids").split(",");
        for (String hireId : hireIds) {
            JsonObject hire = store.find("hires", "hire_id", hireId);
            if (hire == null || !user.uid.equals(str(hire, "uid"))) {
                return error(NOT_FOUND, "请选择考勤人员");
            }
        }
        if (hireIds.length == 0) {
            return error(BAD_DATA, "请选择考勤人员");
        }
        for (String hireId : hireIds) {
            JsonObject hire = store.find("hires", "hire_id", hireId);
            JsonObject record = WorkerProjectMethods.confirmation(store, hireId, month);
            if (record == null) {
                record = object("a_id", store.nextId("attendance"));
                record.addProperty("kind", "confirm");
                record.addProperty("uid", user.uid);
                record.addProperty("hire_id", hireId);
                record.addProperty("worker_id", str(hire, "worker_id"));
                record.addProperty("p_id", str(hire, "p_id"));
                record.addProperty("month", month);
                store.table("attendance").add(record);
            }
            record.addProperty("metering", metering);
            record.addProperty("confirm_at", String.valueOf(WorkerProjectMethods.now()));
        }
        return ok("设置成功", object("month", month));
    }

    /** A mission as the company's screens read it: with project {p_id, name}. */
    static JsonObject forCompany(JsonObject mission) {
        JsonObject row = mission.deepCopy();
        JsonObject project = object("p_id", str(mission, "p_id"));
        project.addProperty("name", str(mission, "project_name"));
        row.add("project", project);
        return row;
    }

    /** "1" while a sub-task is open (or there is none), else "3" when one was done late, else "2". */
    static void refreshStatus(JsonObject mission) {
        JsonArray items = mission.getAsJsonArray("checkItems");
        String status = items.size() == 0 ? "1" : "2";
        for (JsonElement item : items) {
            String itemStatus = str(item.getAsJsonObject(), "finish_status");
            if ("1".equals(itemStatus)) {
                status = "1";
                break;
            }
            if ("3".equals(itemStatus)) {
                status = "3";
            }
        }
        mission.addProperty("finish_status", status);
    }

    private static String month(JsonObject data) {
        return isEmpty(str(data, "month")) ? LocalDate.now().format(WorkerProjectMethods.MONTH) : str(data, "month");
    }
}
