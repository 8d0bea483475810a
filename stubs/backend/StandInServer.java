// Plain in-memory stand-in for the app's API server (host stand-in, not the real backend): seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** Feedback texts received, oldest first. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    private static final Map<Integer, String> ERRORS = Map.of(1001, "device not found", 1002, "SN mismatch",
            1003, "share code invalid", 1004, "task not found", 1005, "feedback empty", 1006, "already bound");

    private final JsonObject db;
    private final HttpServer server;
    private int seq = 1000;

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(ERRORS.get(code));
            this.code = code;
        }
    }

    private StandInServer(JsonObject db) throws IOException {
        this.db = db;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(File seed) throws IOException {
        return new StandInServer(JsonParser.parseString(Files.readString(seed.toPath())).getAsJsonObject());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        int status = 200;
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(1);
            out.add("data", answer(route, params(ex)));
            out.addProperty("code", 200);
            out.addProperty("message", "ok");
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("message", f.getMessage());
        } catch (UnsupportedOperationException e) {
            status = 404;
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject params(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) {
            try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement e = JsonParser.parseReader(r);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
        }
        JsonObject p = new JsonObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            String[] a = kv.split("=", 2);
            p.addProperty(URLDecoder.decode(a[0], StandardCharsets.UTF_8),
                    a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    private JsonElement answer(String route, JsonObject p) {
        String id = str(p, "deviceId");
        switch (route) {
            case "GET group/list": {
                JsonArray groups = new JsonArray();
                for (JsonElement g : arr(db, "groups")) {
                    JsonObject o = g.deepCopy().getAsJsonObject();
                    o.add("listDeviceDTO", devicesOf(o.get("id").getAsString()));
                    groups.add(o);
                }
                return groups;
            }
            case "GET device/list":
                return devicesOf(str(p, "groupId"));
            case "POST device/sort":
                for (JsonElement e : arr(p, "deviceIds")) {
                    JsonObject d = device(e.getAsString());
                    arr(db, "devices").remove(d);
                    arr(db, "devices").add(d);
                }
                return null;
            case "GET device/resource":
                return perDevice("regs", id);
            case "GET device/refresh":
                device(id);
                return null;
            case "POST device/ctrlAll":
                for (JsonElement r : perDevice("regs", id)) {
                    JsonObject reg = r.getAsJsonObject();
                    if (reg.get("type").getAsString().equals("Bool") && reg.get("rw").getAsBoolean())
                        write(id, reg, String.valueOf(p.get("deviceStatus").getAsBoolean()));
                }
                return null;
            case "POST device/writeReg":
                for (JsonElement w : arr(p, "resource")) {
                    JsonObject reg = find(perDevice("regs", id), "addr", str(w.getAsJsonObject(), "addr"));
                    if (reg != null) write(id, reg, str(w.getAsJsonObject(), "value"));
                }
                return null;
            case "GET device/history":
                return perDevice("history", id);
            case "POST device/bind": {
                JsonObject d = find(arr(db, "unbound"), "ID", str(p, "ID"));
                if (d == null) throw new Fail(1001);
                if (!d.get("SN").getAsString().equals(str(p, "SN"))) throw new Fail(1002);
                if (d.has("bound")) throw new Fail(1006);
                d.addProperty("bound", true);
                return null;
            }
            case "POST device/bindShare": {
                JsonObject s = find(arr(db, "shares"), "shareCode", str(p, "token"));
                if (s == null || !s.get("deviceId").getAsString().equals(id)) throw new Fail(1003);
                return null;
            }
            case "GET device/timeTask":
                return perDevice("tasks", id);
            case "POST device/timeTask":
                addTask(perDevice("tasks", id), p);
                return null;
            case "PATCH device/timeTask":
                return replaceTask(perDevice("tasks", id), p);
            case "DELETE device/timeTask":
                return removeTask(perDevice("tasks", id), p);
            case "GET device/ownerAuthority":
                device(id);
                return authority(id);
            case "POST device/ownerAuthority": {
                device(id);
                JsonObject a = authority(id);
                for (String k : List.of("run", "conf", "dev", "sms", "tel", "warn")) a.add(k, p.get(k));
                return a;
            }
            case "GET group/template":
                return templates(str(p, "groupId"));
            case "POST group/timeTask": {
                JsonObject t = template(p);
                batch(p, t, addTask(t.getAsJsonArray("tasks"), p));
                return null;
            }
            case "PATCH group/timeTask":
                return replaceTask(template(p).getAsJsonArray("tasks"), p);
            case "DELETE group/timeTask":
                return removeTask(template(p).getAsJsonArray("tasks"), p);
            case "GET batch/query": {
                JsonArray list = new JsonArray();
                JsonObject b = find(arr(db, "batches"), "batchId", str(p, "batchId"));
                if (b != null) list.add(b);
                return list;
            }
            case "GET message/list": {
                String type = str(p, "messageType");
                List<JsonElement> all = new ArrayList<>();
                for (JsonElement m : arr(db, "messages"))
                    if (type == null || type.equals(str(m.getAsJsonObject(), "messageType"))) all.add(m);
                int size = p.get("size").getAsInt(), from = Math.max(0, (p.get("index").getAsInt() - 1) * size);
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
                return page;
            }
            case "POST user/feedback": {
                String text = str(p, "content");
                if (text == null || text.isBlank()) throw new Fail(1005);
                feedback.add(text);
                return null;
            }
            default:
                throw new UnsupportedOperationException(route);
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a)
            if (v != null && v.equals(str(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonArray devicesOf(String groupId) {
        JsonArray list = new JsonArray();
        for (JsonElement d : arr(db, "devices"))
            if (d.getAsJsonObject().get("groupId").getAsString().equals(groupId)) list.add(d);
        return list;
    }

    private JsonObject device(String id) {
        JsonObject d = find(arr(db, "devices"), "id", id);
        if (d == null) throw new Fail(1001);
        return d;
    }

    /** The device's list under db[key][deviceId] (regs, tasks, history). */
    private JsonArray perDevice(String key, String id) {
        device(id);
        JsonObject byDevice = db.has(key) ? db.getAsJsonObject(key) : new JsonObject();
        db.add(key, byDevice);
        return arr(byDevice, id);
    }

    private JsonObject authority(String id) {
        if (!db.has("auth")) db.add("auth", new JsonObject());
        JsonObject all = db.getAsJsonObject("auth");
        if (!all.has(id)) all.add(id, new JsonObject());
        return all.getAsJsonObject(id);
    }

    private void write(String id, JsonObject reg, String value) {
        reg.addProperty("value", value);
        JsonObject h = new JsonObject();
        h.addProperty("regName", reg.get("name").getAsString());
        h.addProperty("value", value);
        h.addProperty("time", now());
        perDevice("history", id).asList().add(0, h);
    }

    private JsonArray templates(String groupId) {
        JsonObject byGroup = db.getAsJsonObject("templates");
        return groupId != null && byGroup.has(groupId) ? byGroup.getAsJsonArray(groupId) : new JsonArray();
    }

    private JsonObject template(JsonObject p) {
        JsonObject t = find(templates(str(p, "groupId")), "templateId", str(p, "templateId"));
        if (t == null) throw new Fail(1004);
        arr(t, "tasks");
        return t;
    }

    private static JsonObject taskOf(JsonObject p) {
        JsonObject t = p.getAsJsonObject("timeTask").deepCopy();
        if (p.has("addr")) t.add("addr", p.get("addr"));
        return t;
    }

    private JsonObject addTask(JsonArray tasks, JsonObject p) {
        JsonObject t = taskOf(p);
        t.addProperty("taskId", ++seq);
        tasks.add(t);
        return t;
    }

    private static JsonElement replaceTask(JsonArray tasks, JsonObject p) {
        JsonObject t = taskOf(p);
        JsonObject old = find(tasks, "taskId", str(t, "taskId"));
        if (old == null) throw new Fail(1004);
        tasks.set(tasks.asList().indexOf(old), t);
        return null;
    }

    private static JsonElement removeTask(JsonArray tasks, JsonObject p) {
        if (!tasks.remove(find(tasks, "taskId", str(p, "taskId")))) throw new Fail(1004);
        return null;
    }

    /** A group task sent to every device of the group: a batch record and a BATCH message. */
    private void batch(JsonObject p, JsonObject template, JsonObject task) {
        String groupId = str(p, "groupId"), batchId = String.valueOf(++seq);
        JsonObject group = find(arr(db, "groups"), "id", groupId);
        JsonArray taskList = new JsonArray();
        for (JsonElement e : devicesOf(groupId)) {
            JsonObject d = e.getAsJsonObject(), row = new JsonObject();
            row.addProperty("deviceId", d.get("id").getAsString());
            row.add("deviceName", d.get("name"));
            row.addProperty("status", d.get("online").getAsBoolean() ? "成功" : "设备离线");
            taskList.add(row);
        }
        JsonObject b = new JsonObject();
        b.addProperty("batchId", batchId);
        b.add("templateName", template.get("templateName"));
        b.add("groupName", group == null ? null : group.get("name"));
        b.addProperty("addTime", now());
        b.add("task", task);
        b.add("taskList", taskList);
        arr(db, "batches").add(b);
        JsonObject m = new JsonObject();
        m.addProperty("id", ++seq);
        m.addProperty("messageType", "BATCH");
        m.addProperty("message", "批量定时任务已下发：" + str(template, "templateName"));
        m.addProperty("time", now());
        m.addProperty("groupId", groupId);
        m.addProperty("templateId", str(p, "templateId"));
        m.addProperty("batchId", batchId);
        arr(db, "messages").asList().add(0, m);
    }
}
