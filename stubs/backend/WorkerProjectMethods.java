// Stand-in for the app's backend: a worker's projects, check-in, attendance, missions and wages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Table `attendance` (check-ins, a Store table) and the worker's side of `hires`, `dismissals` and `missions`. */
class WorkerProjectMethods extends Methods {
    static final int NOT_FOUND = -317404;
    static final int OUT_OF_RANGE = -317001;
    static final int ALREADY_ASKED = -304401;
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    WorkerProjectMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("Project.ForWorkerLists", this::myProjects);
        methods.put("Project.ForWorkerDetail", this::myProject);
        methods.put("Project.ModifyHireStatus", this::modifyHireStatus);
        methods.put("Project.applyFire", this::applyFire);
        methods.put("Project.ForAttence", this::attenceProjects);
        methods.put("Attence.GetLines", this::attenceLine);
        methods.put("Attence.checkIn", this::checkIn);
        methods.put("Attence.history", this::history);
        methods.put("Mission.listsByUid", this::missions);
        methods.put("Mission.Finished", this::finishItem);
        methods.put("Financial.Wages", this::wages);
    }

    /** The worker's hires, newest first, as MyProject rows. */
    private JsonObject myProjects(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject hire : store.table("hires")) {
            if (user.uid.equals(str(hire, "worker_id"))) {
                JsonObject row = object("hire_id", str(hire, "hire_id"));
                row.addProperty("p_id", str(hire, "p_id"));
                row.addProperty("project_name", str(project(hire), "name"));
                row.addProperty("job_name", str(job(hire), "name"));
                row.addProperty("start_at", str(hire, "start_at"));
                row.addProperty("end_at", str(hire, "end_at"));
                row.addProperty("confirm_status", str(hire, "confirm_status"));
                rows.add(row);
            }
        }
        return ok(rows.size() == 0 ? "暂无项目" : "", newestFirst(rows));
    }

    /** One hire as MyProjectDetails reads it; opening it marks it read. */
    private JsonObject myProject(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject hire = store.find("hires", "hire_id", str(data, "hire_id"));
        if (hire == null || !user.uid.equals(str(hire, "worker_id"))) {
            return error(NOT_FOUND, "项目不存在");
        }
        hire.addProperty("is_read", "1");
        JsonObject project = project(hire);
        JsonObject job = job(hire);
        JsonObject unit = store.find("units", "unit_id", str(project, "unit_id"));
        Store.User manager = unit == null ? null : store.userById(str(unit, "manager"));
        JsonObject details = hire.deepCopy();
        details.remove("uid");
        details.addProperty("project_name", str(project, "name"));
        details.addProperty("project_info", str(project, "info"));
        details.addProperty("unit_name", str(project, "unit_name"));
        details.addProperty("unit_manager_usrename", str(project, "manager_name"));
        details.addProperty("unit_manager_mobile", manager == null ? null : manager.mobile);
        details.addProperty("job_name", str(job, "name"));
        details.addProperty("job_position", str(job, "cate_name"));
        details.addProperty("job_info", str(job, "info"));
        JsonObject line = line(hire);
        details.add("line", line == null ? null : line.deepCopy());
        details.addProperty("is_show_btn", "1".equals(str(hire, "confirm_status")) ? "1" : "0");
        return ok("", details);
    }

    /** The worker accepts ("2") or refuses ("3") a waiting hire; the company dismisses ("4") a confirmed one. */
    private JsonObject modifyHireStatus(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject hire = store.find("hires", "hire_id", str(data, "hire_id"));
        String status = str(data, "confirm_status");
        String current = hire == null ? null : str(hire, "confirm_status");
        if ("2".equals(status) || "3".equals(status)) {
            if (hire == null || !user.uid.equals(str(hire, "worker_id"))) {
                return error(NOT_FOUND, "入职邀请不存在");
            }
            if (!"1".equals(current)) {
                return error(BAD_DATA, "该入职邀请已处理");
            }
        } else if ("4".equals(status)) {
            if (hire == null || !user.uid.equals(str(hire, "uid"))) {
                return error(NOT_FOUND, "该员工不存在");
            }
            if ("4".equals(current)) {
                return error(ALREADY_ASKED, "已解聘");
            }
            if (!"2".equals(current)) {
                return error(BAD_DATA, "该员工未入职");
            }
        } else {
            return error(BAD_DATA, "状态不正确");
        }
        hire.addProperty("confirm_status", status);
        JsonObject answer = object("hire_id", str(hire, "hire_id"));
        answer.addProperty("confirm_status", status);
        return ok("操作成功", answer);
    }

    /** The worker asks to leave a confirmed hire: a `dismissals` request; a second one while it waits is -304401. */
    private JsonObject applyFire(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject hire = store.find("hires", "hire_id", str(data, "hire_id"));
        if (hire == null || !user.uid.equals(str(hire, "worker_id"))) {
            return error(NOT_FOUND, "项目不存在");
        }
        if (!"2".equals(str(hire, "confirm_status"))) {
            return error(BAD_DATA, "您不在该项目中");
        }
        for (JsonObject request : store.table("dismissals")) {
            if (str(hire, "hire_id").equals(str(request, "hire_id")) && "1".equals(str(request, "confirm_status"))) {
                return error(ALREADY_ASKED, "已提交解除申请，等待企业确认");
            }
        }
        JsonObject request = object("id", store.nextId("dismissals"));
        for (String key : new String[]{"hire_id", "worker_id", "uid", "p_id", "j_id"}) {
            request.add(key, hire.get(key));
        }
        request.addProperty("confirm_status", "1");
        request.addProperty("status", "1");
        request.addProperty("create_at", String.valueOf(now()));
        store.table("dismissals").add(request);
        return ok("申请已提交", object("id", str(request, "id")));
    }

    /** The projects the worker may check in to: a confirmed hire, attendance by phone (1) and a shift. */
    private JsonObject attenceProjects(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonArray rows = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject hire : store.table("hires")) {
            JsonObject project = project(hire);
            if (user.uid.equals(str(hire, "worker_id")) && "2".equals(str(hire, "confirm_status"))
                    && "1".equals(str(project, "attence_type")) && line(hire) != null && seen.add(str(hire, "p_id"))) {
                JsonObject row = object("hire_id", str(hire, "hire_id"));
                row.addProperty("p_id", str(hire, "p_id"));
                row.addProperty("project_name", str(project, "name"));
                rows.add(row);
            }
        }
        return ok(rows.size() == 0 ? "暂无需要打卡的项目" : "", rows);
    }

    /** The shift of the worker's project, with today's hours as Unix seconds, and today's check-ins. */
    private JsonObject attenceLine(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject hire = activeHire(user.uid, str(data, "p_id"));
        JsonObject line = hire == null ? null : line(hire);
        if (line == null) {
            return error(NOT_FOUND, "该项目没有考勤班次");
        }
        JsonObject answer = new JsonObject();
        answer.add("line", todayLine(line));
        answer.add("attence", today(user.uid, str(hire, "p_id")));
        return ok("", answer);
    }

    /** A check-in at lat/lng: within the line's range, judged late or early by the line's hours and this clock. */
    private JsonObject checkIn(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        JsonObject hire = activeHire(user.uid, str(data, "p_id"));
        JsonObject line = hire == null ? null : line(hire);
        if (line == null) {
            return error(NOT_FOUND, "该项目没有考勤班次");
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(str(data, "lat"));
            lng = Double.parseDouble(str(data, "lng"));
        } catch (RuntimeException e) {
            return error(BAD_DATA, "无法获取您的位置");
        }
        double range = Double.parseDouble(str(line, "check_range"));
        if (distance(lat, lng, Double.parseDouble(str(line, "attence_lat")), Double.parseDouble(str(line, "attence_lng"))) > range) {
            return error(OUT_OF_RANGE, "不在考勤范围内");
        }
        long now = now();
        JsonObject on = null;
        JsonObject off = null;
        for (JsonObject record : checkIns(store, user.uid, str(hire, "p_id"), date(now))) {
            if ("1".equals(str(record, "turn"))) {
                on = record;
            } else {
                off = record;
            }
        }
        JsonObject record = off;
        if (on == null || off == null) {
            record = object("a_id", store.nextId("attendance"));
            record.addProperty("kind", "checkin");
            record.addProperty("uid", user.uid);
            record.addProperty("hire_id", str(hire, "hire_id"));
            record.addProperty("p_id", str(hire, "p_id"));
            record.addProperty("date", date(now));
            record.addProperty("turn", on == null ? "1" : "2");
            store.table("attendance").add(record);
        }
        boolean onDuty = on == null;
        long bound = todayAt(str(line, onDuty ? "working_hours" : "off_working_hours"));
        record.addProperty("l_id", str(line, "l_id"));
        record.addProperty("check_at", String.valueOf(now));
        record.addProperty("status", onDuty ? (now > bound ? "2" : "1") : (now < bound ? "3" : "1"));
        record.addProperty("lat", str(data, "lat"));
        record.addProperty("lng", str(data, "lng"));
        return ok("打卡成功", today(user.uid, str(hire, "p_id")));
    }

    /** A month's check-ins by date with the month's counts; the company asks for its worker with worker_id. */
    private JsonObject history(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String workerId = str(data, "worker_id");
        String month = isEmpty(str(data, "month")) ? LocalDate.now().format(MONTH) : str(data, "month");
        Set<String> hireIds = new HashSet<>();
        for (JsonObject hire : store.table("hires")) {
            if (isEmpty(workerId) ? user.uid.equals(str(hire, "worker_id"))
                    : workerId.equals(str(hire, "worker_id")) && user.uid.equals(str(hire, "uid"))) {
                hireIds.add(str(hire, "hire_id"));
            }
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.table("attendance")) {
            if ("checkin".equals(str(record, "kind")) && hireIds.contains(str(record, "hire_id"))
                    && str(record, "date").replace("-", "").startsWith(month)) {
                records.add(record);
            }
        }
        if (records.isEmpty()) {
            return ok("没有该月份的打卡记录", null);
        }
        Map<String, JsonArray> byDate = new TreeMap<>();
        for (JsonObject record : records) {
            byDate.computeIfAbsent(str(record, "date"), key -> new JsonArray()).add(record.deepCopy());
        }
        JsonObject attences = new JsonObject();
        for (Map.Entry<String, JsonArray> day : byDate.entrySet()) {
            attences.add(day.getKey(), day.getValue());
        }
        JsonObject total = counts(records);
        total.add("attences", attences);
        return ok("", total);
    }

    /** The worker's missions; with worker_id, the company's missions for that worker (editable: with project). */
    private JsonObject missions(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String workerId = str(data, "worker_id");
        JsonArray rows = new JsonArray();
        for (JsonObject mission : store.table("missions")) {
            if (isEmpty(workerId) ? user.uid.equals(str(mission, "to_uid"))
                    : workerId.equals(str(mission, "to_uid")) && user.uid.equals(str(mission, "uid"))) {
                rows.add(isEmpty(workerId) ? mission.deepCopy() : StaffMethods.forCompany(mission));
            }
        }
        return ok(rows.size() == 0 ? "暂无任务" : "", newestFirst(rows));
    }

    /** The worker ticks one sub-task (m_id) of a mission given to them. */
    private JsonObject finishItem(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String itemId = str(data, "m_id");
        for (JsonObject mission : store.table("missions")) {
            for (int i = 0; i < mission.getAsJsonArray("checkItems").size(); i++) {
                JsonObject item = mission.getAsJsonArray("checkItems").get(i).getAsJsonObject();
                if (itemId != null && itemId.equals(str(item, "m_id")) && user.uid.equals(str(mission, "to_uid"))) {
                    if ("1".equals(str(item, "finish_status"))) {
                        item.addProperty("finish_status", now() > mission.get("end_time").getAsLong() ? "3" : "2");
                        StaffMethods.refreshStatus(mission);
                    }
                    return ok("操作成功", object("m_id", itemId));
                }
            }
        }
        return error(NOT_FOUND, "任务不存在");
    }

    /**
     * Wages by month (yyyyMM -> rows, one per hire): check-in days, the company's confirmed days (metering), the
     * hire's price and metering x price. The worker must have a verified real name; the company asks with worker_id.
     */
    private JsonObject wages(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String workerId = str(data, "worker_id");
        if (isEmpty(workerId) && user.is_auth != 2) {
            return error(WalletMethods.NOT_VERIFIED, "请先进行实名认证");
        }
        JsonObject months = new JsonObject();
        for (JsonObject hire : store.table("hires")) {
            if (isEmpty(workerId) ? !user.uid.equals(str(hire, "worker_id"))
                    : !workerId.equals(str(hire, "worker_id")) || !user.uid.equals(str(hire, "uid"))) {
                continue;
            }
            Set<String> hireMonths = new TreeSet<>();
            for (JsonObject record : store.table("attendance")) {
                if (str(hire, "hire_id").equals(str(record, "hire_id"))) {
                    hireMonths.add("confirm".equals(str(record, "kind")) ? str(record, "month")
                            : str(record, "date").replace("-", "").substring(0, 6));
                }
            }
            for (String month : hireMonths) {
                JsonObject confirmation = confirmation(store, str(hire, "hire_id"), month);
                String metering = confirmation == null ? "0" : str(confirmation, "metering");
                int salary = hire.has("salary") ? hire.get("salary").getAsInt() : 0;
                JsonObject row = object("actual_times", metering);
                row.addProperty("check_times", str(counts(hireCheckIns(store, str(hire, "hire_id"), month)), "attenceNum"));
                row.addProperty("salary", salary);
                row.addProperty("unit", str(hire, "unit"));
                row.addProperty("wages", new BigDecimal(metering).multiply(BigDecimal.valueOf(salary))
                        .setScale(0, RoundingMode.HALF_UP).intValue());
                if (!months.has(month)) {
                    months.add(month, new JsonArray());
                }
                months.getAsJsonArray(month).add(row);
            }
        }
        return months.size() == 0 ? ok("暂无工资记录", null) : ok("", months);
    }

    /** The worker's confirmed hire in the project, or null. */
    private JsonObject activeHire(String workerId, String projectId) {
        for (JsonObject hire : store.table("hires")) {
            if (workerId.equals(str(hire, "worker_id")) && projectId != null && projectId.equals(str(hire, "p_id"))
                    && "2".equals(str(hire, "confirm_status"))) {
                return hire;
            }
        }
        return null;
    }

    /** The hire's shift: its l_id when that line still exists, else the project's first line; null when none. */
    private JsonObject line(JsonObject hire) {
        JsonObject line = isEmpty(str(hire, "l_id")) ? null : store.find("lines", "l_id", str(hire, "l_id"));
        return line != null ? line : store.find("lines", "p_id", str(hire, "p_id"));
    }

    private JsonObject project(JsonObject hire) {
        JsonObject project = store.find("projects", "p_id", str(hire, "p_id"));
        return project == null ? new JsonObject() : project;
    }

    private JsonObject job(JsonObject hire) {
        JsonObject job = store.find("jobs", "j_id", str(hire, "j_id"));
        return job == null ? new JsonObject() : job;
    }

    /** Today's check-ins of the worker in the project, on-duty first (AttenceToday rows). */
    private JsonArray today(String workerId, String projectId) {
        JsonArray rows = new JsonArray();
        for (String turn : new String[]{"1", "2"}) {
            for (JsonObject record : checkIns(store, workerId, projectId, date(now()))) {
                if (turn.equals(str(record, "turn"))) {
                    rows.add(record.deepCopy());
                }
            }
        }
        return rows;
    }

    /** The line with its "HH:mm" hours as today's Unix seconds. */
    private static JsonObject todayLine(JsonObject line) {
        JsonObject answer = line.deepCopy();
        answer.addProperty("working_hours", String.valueOf(todayAt(str(line, "working_hours"))));
        answer.addProperty("off_working_hours", String.valueOf(todayAt(str(line, "off_working_hours"))));
        return answer;
    }

    static List<JsonObject> checkIns(Store store, String workerId, String projectId, String date) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.table("attendance")) {
            if ("checkin".equals(str(record, "kind")) && workerId.equals(str(record, "uid"))
                    && projectId.equals(str(record, "p_id")) && date.equals(str(record, "date"))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The check-ins of one hire in a month (yyyyMM). */
    static List<JsonObject> hireCheckIns(Store store, String hireId, String month) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.table("attendance")) {
            if ("checkin".equals(str(record, "kind")) && hireId.equals(str(record, "hire_id"))
                    && str(record, "date").replace("-", "").startsWith(month)) {
                records.add(record);
            }
        }
        return records;
    }

    /** The company's confirmation of a hire's month, or null. */
    static JsonObject confirmation(Store store, String hireId, String month) {
        for (JsonObject record : store.table("attendance")) {
            if ("confirm".equals(str(record, "kind")) && hireId.equals(str(record, "hire_id")) && month.equals(str(record, "month"))) {
                return record;
            }
        }
        return null;
    }

    /** attenceNum, lateNum, leaveEarlyNum: days with a check-in, with a late one, with an early one. */
    static JsonObject counts(List<JsonObject> checkIns) {
        Set<String> days = new HashSet<>();
        Set<String> late = new HashSet<>();
        Set<String> early = new HashSet<>();
        for (JsonObject record : checkIns) {
            days.add(str(record, "date"));
            if ("2".equals(str(record, "status"))) {
                late.add(str(record, "date"));
            } else if ("3".equals(str(record, "status"))) {
                early.add(str(record, "date"));
            }
        }
        JsonObject counts = object("attenceNum", String.valueOf(days.size()));
        counts.addProperty("lateNum", String.valueOf(late.size()));
        counts.addProperty("leaveEarlyNum", String.valueOf(early.size()));
        return counts;
    }

    static JsonArray newestFirst(JsonArray rows) {
        JsonArray reversed = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            reversed.add(rows.get(i));
        }
        return reversed;
    }

    /** Unix seconds of today at "HH:mm". */
    private static long todayAt(String hours) {
        return LocalDate.now().atTime(LocalTime.parse(hours, DateTimeFormatter.ofPattern("H:mm")))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
