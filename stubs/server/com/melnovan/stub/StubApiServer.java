/*
 * Stand-in for the app's API server (the real one is not available), written from the app's
 * callers (UrlBuilder, the presenters, the beans). Every reply is computed from the in-memory
 * StubStore and the request. Listens on 127.0.0.1:8090; the app reaches it as api.example and
 * rest.api.example through a hosts file.
 */
package com.melnovan.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melnovan.stub.StubStore.Device;
import com.melnovan.stub.StubStore.DeviceType;
import com.melnovan.stub.StubStore.Message;
import com.melnovan.stub.StubStore.Order;
import com.melnovan.stub.StubStore.Param;
import com.melnovan.stub.StubStore.Probe;
import com.melnovan.stub.StubStore.Product;
import com.melnovan.stub.StubStore.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubApiServer implements HttpHandler {
    static final int PORT = 8090;
    static final String PROBLEM_URL = "http://api.example:" + PORT + "/Problem";
    private static boolean started;

    private final long now = System.currentTimeMillis();
    private final StubStore store = new StubStore(now);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub API server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            server.createContext("/", new StubApiServer());
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread so that the dispatcher thread it creates is a daemon too
            Thread starter = new Thread(server::start, "stub-api-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // an earlier copy (e.g. loaded by another class loader) already serves the port
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A failed call: answered with Success 0 and this numeric ErrorCode. */
    private static final class ApiError extends RuntimeException {
        final String code;
        ApiError(String code, String msg) { super(msg); this.code = code; }
    }

    /** One request: path name and id, query plus form fields, and the decoded payload. */
    private static final class Req {
        String method, name, id = "", payloadRaw = "";
        final Map<String, String> q = new LinkedHashMap<>(), p = new LinkedHashMap<>();

        String q(String k) { String v = q.get(k); return v == null ? "" : v.trim(); }

        int num(String k, int def) {
            try { return Integer.parseInt(q(k)); } catch (NumberFormatException e) { return def; }
        }

        /** l items from offset o; a missing or non-positive l means all */
        <T> List<T> page(List<T> all) {
            int o = Math.max(0, num("o", 0)), l = num("l", 0);
            if (o >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(o, l <= 0 ? all.size() : Math.min(all.size(), o + l)));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            Req r = parse(ex);
            if ("Problem".equals(r.name)) {
                type = "text/html; charset=utf-8";
                body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>"
                        + "<h3>常见问题</h3><p>1. 设备离线：请检查设备的网络与供电。</p><p>2. 忘记密码：请联系管理员重置。</p></body></html>";
            } else {
                Object info;
                synchronized (store) {
                    info = route(r);
                }
                if (info == null) {
                    status = 404;
                    body = envelope(0, "404", "接口不存在: " + ex.getRequestURI().getPath(), Collections.emptyMap());
                } else {
                    body = envelope(1, "0", "", info);
                }
            }
        } catch (ApiError e) {
            body = envelope(0, e.code, e.getMessage(), Collections.emptyMap());
        } catch (RuntimeException e) {
            status = 500;
            body = envelope(0, "500", "服务器错误: " + e, Collections.emptyMap());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String envelope(int success, String code, String msg, Object info) {
        return gson.toJson(obj("Success", success, "ErrorCode", code, "ErrorMsg", msg, "CallInfo", info));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String[] seg = ex.getRequestURI().getRawPath().replaceAll("^/+", "").split("/");
        r.name = decode(seg[0]);
        if (seg.length > 1) r.id = decode(seg[1]);
        fields(ex.getRequestURI().getRawQuery(), r.q);
        if ("POST".equals(r.method)) {
            byte[] raw = ex.getRequestBody().readAllBytes();
            fields(new String(raw, StandardCharsets.UTF_8), r.q);
            String payload = r.q.remove("payload");
            if (payload != null) {
                r.payloadRaw = payload;
                String text;
                try {
                    text = new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    throw new ApiError("1003", "payload 解码失败");
                }
                // "k=v&k=v", values not URL-encoded
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (!pair.isEmpty()) r.p.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }
        return r;
    }

    private static void fields(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The CallInfo of a successful call, or null for an unknown path. */
    private Object route(Req r) {
        switch (r.name) {
            case "Login": return login(r);
            case "EquipmentList": return equipmentList(r, user(r));
            case "Equipment": return equipment(r, user(r));
            case "Message": return "POST".equals(r.method) ? readMessage(r, user(r)) : messages(r, user(r));
            case "DeviceType": return deviceTypes(user(r));
            case "AlterPwd": return alterPwd(r, user(r));
            case "UserPushId": return pushId(r, user(r));
            case "G_Procurement": return order(r, user(r));
            case "Home": return home(r, user(r));
            default: return null;
        }
    }

    /** The user named by uid (query, else payload); k is checked when t and k are sent. */
    private User user(Req r) {
        String uid = r.q.containsKey("uid") ? r.q("uid") : r.p.getOrDefault("uid", "");
        User u = null;
        for (User x : store.users) if (x.id.equals(uid)) u = x;
        if (u == null) throw new ApiError("1002", "用户不存在");
        if (!r.q("t").isEmpty() && !r.q("k").isEmpty()) {
            String expect = StubStore.md5(StubStore.md5(u.password) + r.id + r.q("t") + r.payloadRaw);
            if (!expect.equalsIgnoreCase(r.q("k"))) throw new ApiError("1001", "签名错误");
        }
        return u;
    }

    private Object login(Req r) {
        User u = null;
        for (User x : store.users) if (x.account.equals(r.q("account"))) u = x;
        if (u == null) throw new ApiError("3001", "账号不存在");
        if (!StubStore.md5(StubStore.md5(u.password) + u.account + r.q("t")).equalsIgnoreCase(r.q("k")))
            throw new ApiError("3002", "密码错误");
        return obj("id", u.id, "problem_url", PROBLEM_URL, "username", u.username);
    }

    private Object equipmentList(Req r, User u) {
        List<Object> lists = new ArrayList<>();
        for (Device d : u.devices) {
            if (d.name.contains(r.q("device_name")))
                lists.add(obj("id", d.id, "log_device_id", d.logId, "name", d.name, "status", d.online ? "在线" : "离线"));
        }
        return obj("lists", r.page(lists));
    }

    private Device device(Req r, User u, String id) {
        Device d = u.device(id);
        if (d == null && id.isEmpty()) {
            for (Device x : u.devices) if (x.logId.equals(r.q("log_device_id"))) d = x;
        }
        if (d == null) throw new ApiError("4004", "设备不存在");
        return d;
    }

    private Object equipment(Req r, User u) {
        Device d = device(r, u, r.id);
        String type = r.q("type");
        if ("detail".equals(type)) {
            List<Object> probes = new ArrayList<>();
            for (Probe p : d.probes) probes.add(obj("probe_name", p.name, "probe_temperature", StubStore.fmt1(p.vals[d.count - 1])));
            return obj("equipment_adds", d.address, "equipment_name", d.name, "equipment_type", d.type.name,
                    "probe_num", String.valueOf(d.probes.size()), "creator", d.creator,
                    "data_time", StubStore.format("yyyy-MM-dd HH:mm", store.time(d.count - 1)),
                    "status", d.online ? "1" : "0", "status_str", d.online ? "在线" : "离线", "probe_detail", r.page(probes));
        }
        if (!Arrays.asList("data", "statistics", "chart").contains(type)) throw new ApiError("1003", "参数错误: type");
        // readings in [start_time, end_time] (Unix seconds; empty = no bound)
        long start = seconds(r.q("start_time"), Long.MIN_VALUE), end = seconds(r.q("end_time"), Long.MAX_VALUE);
        int from = 0, to = d.count;
        while (from < to && store.time(from) < start) from++;
        while (to > from && store.time(to - 1) > end) to--;
        List<Object> rows = new ArrayList<>();
        if ("statistics".equals(type)) {
            // hourly averages: slots grouped by their whole hour
            Map<String, double[]> sums = new LinkedHashMap<>();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (int i = from; i < to; i++) {
                String hour = StubStore.format("yyyy-MM-dd HH:00", store.time(i));
                double[] s = sums.computeIfAbsent(hour, h -> new double[d.probes.size()]);
                for (int j = 0; j < s.length; j++) s[j] += d.probes.get(j).vals[i];
                counts.merge(hour, 1, Integer::sum);
            }
            for (Map.Entry<String, double[]> e : sums.entrySet()) {
                double[] avg = e.getValue().clone();
                for (int j = 0; j < avg.length; j++) avg[j] = StubStore.round1(avg[j] / counts.get(e.getKey()));
                rows.add(row(d, e.getKey(), avg));
            }
        } else {
            for (int i = from; i < to; i++) {
                double[] v = new double[d.probes.size()];
                for (int j = 0; j < v.length; j++) v[j] = d.probes.get(j).vals[i];
                rows.add(row(d, StubStore.format("yyyy-MM-dd HH:mm", store.time(i)), v));
            }
        }
        List<Object> heat = Collections.singletonList(obj("heat", StubStore.fmt1(StubStore.heat(d, from, to))));
        return obj("lists", "chart".equals(type) ? rows : r.page(rows), "total_heat", heat);
    }

    private static Object row(Device d, String time, double[] vals) {
        List<Object> data = new ArrayList<>();
        for (int j = 0; j < vals.length; j++) data.add(obj("probe_name", d.probes.get(j).name, "probe_temperature", vals[j]));
        return obj("time", time, "data", data);
    }

    private static long seconds(String s, long def) {
        try { return Long.parseLong(s) * 1000; } catch (NumberFormatException e) { return def; }
    }

    private Object messages(Req r, User u) {
        String startDay = r.q("start_time"), endDay = r.q("end_time");
        List<Message> match = new ArrayList<>();
        for (Message m : u.messages) {
            String day = StubStore.format("yyyy-MM-dd", m.time);
            if (m.device.name.contains(r.q("device_name"))
                    && (r.q("device_type_id").isEmpty() || r.q("device_type_id").equals(m.device.type.id))
                    && (r.q("probe_param_id").isEmpty() || r.q("probe_param_id").equals(m.param.id))
                    && (startDay.isEmpty() || day.compareTo(startDay) >= 0)
                    && (endDay.isEmpty() || day.compareTo(endDay) <= 0)) match.add(m);
        }
        match.sort((a, b) -> Long.compare(b.time, a.time));
        List<Message> span = match.isEmpty() ? u.messages : match;
        long min = span.isEmpty() ? now : Long.MAX_VALUE, max = span.isEmpty() ? now : Long.MIN_VALUE;
        for (Message m : span) { min = Math.min(min, m.time); max = Math.max(max, m.time); }
        List<Object> list = new ArrayList<>();
        for (Message m : r.page(match)) {
            list.add(obj("id", m.id, "msg_title", m.title, "msg_content", m.content, "msg_icon", m.icon,
                    "status", m.unread ? "1" : "0", "time", StubStore.format("yyyy-MM-dd HH:mm", m.time)));
        }
        return obj("message_list", list, "time", obj(
                "start_time", startDay.isEmpty() ? StubStore.format("yyyy-MM-dd", min) : startDay,
                "end_time", endDay.isEmpty() ? StubStore.format("yyyy-MM-dd", max) : endDay));
    }

    private Object readMessage(Req r, User u) {
        for (Message m : u.messages) {
            if (m.id.equals(r.p.get("id"))) {
                m.unread = false;
                return obj("id", m.id, "status", "0");
            }
        }
        throw new ApiError("4004", "消息不存在");
    }

    private Object deviceTypes(User u) {
        List<Object> tabs = new ArrayList<>();
        for (DeviceType t : store.types) {
            boolean used = false;
            for (Device d : u.devices) used |= d.type == t;
            if (!used) continue;
            List<Object> lists = new ArrayList<>();
            for (Param p : t.params)
                lists.add(obj("device_type_name", t.name, "probe_name", p.name, "probe_param_id", p.id, "device_type_id", t.id));
            tabs.add(obj("title", t.name, "device_type_id", t.id, "lists", lists));
        }
        return obj("tablist", tabs);
    }

    private Object alterPwd(Req r, User u) {
        String pwd = r.p.getOrDefault("newpwd", "");
        if (!r.q("account").isEmpty() && !r.q("account").equals(u.account)) throw new ApiError("3001", "账号不存在");
        if (pwd.isEmpty()) throw new ApiError("1003", "新密码不能为空");
        u.password = pwd;
        return Collections.emptyMap();
    }

    private Object pushId(Req r, User u) {
        String regid = r.p.getOrDefault("regid", "");
        if (regid.isEmpty()) throw new ApiError("1003", "regid 不能为空");
        u.pushIds.put(regid, r.p.getOrDefault("device", ""));
        return Collections.emptyMap();
    }

    private Object order(Req r, User u) {
        Order o = store.orders.get(r.id);
        if (o == null) throw new ApiError("4004", "订单不存在");
        if ("POST".equals(r.method)) {
            Map<String, String> prices = jsonMap(r.p.get("prices")), nums = jsonMap(r.p.get("nums"));
            try {
                for (Product p : o.products) {
                    if (prices.containsKey(p.id)) p.price = Double.parseDouble(prices.get(p.id));
                    if (nums.containsKey(p.id)) p.num = (int) Double.parseDouble(nums.get(p.id));
                }
            } catch (NumberFormatException e) {
                throw new ApiError("1003", "价格或数量格式错误");
            }
            return Collections.emptyMap();
        }
        List<Object> products = new ArrayList<>();
        for (Product p : o.products) {
            products.add(obj("id", p.id, "product_id", p.productId, "product_name", p.name,
                    "real_price", p.price, "real_num", p.num, "sell_unit_name", p.unit));
        }
        List<Object> actions = Arrays.asList(obj("action", "update", "title", "更新订单"),
                obj("action", "affirm", "title", "确认采购"), obj("action", "cancellation", "title", "取消采购"));
        return obj("id", o.id, "purchase_code", o.code, "status_str", o.statusStr, "enterprise_name", o.enterprise,
                "create_time", o.createTime, "adds", o.adds, "product_info", products, "actionList", actions);
    }

    private Map<String, String> jsonMap(String json) {
        try {
            Map<String, String> m = gson.fromJson(json == null ? "{}" : json, new TypeToken<Map<String, String>>() {}.getType());
            return m == null ? new LinkedHashMap<>() : m;
        } catch (RuntimeException e) {
            throw new ApiError("1003", "参数格式错误");
        }
    }

    private Object home(Req r, User u) {
        List<Device> devs = !r.q("id").isEmpty() ? Collections.singletonList(device(r, u, r.q("id"))) : u.devices;
        List<Object> deviceList = new ArrayList<>();
        for (Device d : u.devices) deviceList.add(obj("id", d.id, "name", d.name, "log_device_id", d.logId));

        double today = 0, month = 0;
        int todayFrom = store.slotSince(now, false), monthFrom = store.slotSince(now, true);
        for (Device d : devs) {
            today += StubStore.heat(d, Math.min(todayFrom, d.count), d.count);
            month += StubStore.heat(d, Math.min(monthFrom, d.count), d.count);
        }
        List<Object> stats = new ArrayList<>();
        stats.add(obj("statistic_name", "当日能量", "statistic_val", StubStore.fmt1(today) + " GJ", "status", 0));
        // flow: total of the latest readings, judged per device; temperatures: average of the latest readings
        String[] kinds = {StubStore.FLOW, StubStore.SUPPLY, StubStore.RETURN, StubStore.INDOOR, StubStore.OUTDOOR};
        double[][] limits = {{5, 10, 50, 60}, {40, 50, 75, 85}, {30, 35, 55, 65}, {15, 18, 24, 28}, {-25, -15, 15, 25}};
        for (int k = 0; k < kinds.length; k++) {
            double sum = 0;
            int n = 0, devCount = 0;
            for (Device d : devs) {
                boolean has = false;
                for (Probe p : d.probes) {
                    if (p.kind.equals(kinds[k])) { sum += p.vals[d.count - 1]; n++; has = true; }
                }
                if (has) devCount++;
            }
            boolean flow = k == 0;
            double shown = flow ? sum : sum / Math.max(n, 1), judged = flow ? sum / Math.max(devCount, 1) : shown;
            double[] lim = limits[k];
            int level = n == 0 ? 0 : judged < lim[0] || judged > lim[3] ? 2 : judged < lim[1] || judged > lim[2] ? 1 : 0;
            stats.add(obj("statistic_name", kinds[k], "statistic_val", n == 0 ? "--" : StubStore.fmt1(shown) + StubStore.unit(kinds[k]),
                    "status", level));
        }

        Device weekDev = devs.isEmpty() ? null : devs.get(0);
        List<Object> week = new ArrayList<>();
        if (weekDev != null) {
            for (Probe p : weekDev.probes) {
                double s = 0;
                for (int i = 0; i < weekDev.count; i++) s += p.vals[i];
                week.add(obj("probe_name", p.name, "probe_temperature", StubStore.round1(s / weekDev.count)));
            }
        }
        return obj("project_name", u.project, "device_list", deviceList, "device_statistic", stats,
                "unit", "GJ", "month_consumption", StubStore.fmt1(month), "week_statistics", week);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
