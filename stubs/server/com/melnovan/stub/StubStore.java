/*
 * Stand-in for the app's API server (not the real one): the in-memory data behind StubApiServer,
 * written from the app's callers. Seed users, devices, probes, readings, messages, device types and
 * one order are built in code; readings are generated deterministically from the start time.
 */
package com.melnovan.stub;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class StubStore {
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR, SLOT = 15 * MINUTE;
    /** Readings every 15 minutes over the last 7 days, both ends included. */
    static final int SLOTS = (int) (7 * DAY / SLOT) + 1;
    /** Offline devices stopped reporting two hours before the start time. */
    static final int OFFLINE_GAP = 8;

    static final class User {
        String id, account, password, username, project;
        final List<Device> devices = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final Map<String, String> pushIds = new LinkedHashMap<>(); // regid -> device text

        Device device(String id) {
            for (Device d : devices) if (d.id.equals(id)) return d;
            return null;
        }
    }

    static final class Param {
        final String id, name;
        Param(String id, String name) { this.id = id; this.name = name; }
    }

    static final class DeviceType {
        final String id, name;
        final List<Param> params;
        DeviceType(String id, String name, Param... params) { this.id = id; this.name = name; this.params = Arrays.asList(params); }
    }

    static final class Probe {
        String name, kind;        // kind is the parameter name the probe measures, e.g. 室内温度
        Param param;
        double base, amp, noise;
        long seed;
        double[] vals = new double[SLOTS];
    }

    static final class Device {
        String id, logId, name, address, creator;
        DeviceType type;
        boolean online;
        int count;                // readings 0..count-1 exist
        final List<Probe> probes = new ArrayList<>();

        int indexOf(String kind) {
            for (int i = 0; i < probes.size(); i++) if (probes.get(i).kind.equals(kind)) return i;
            return -1;
        }
    }

    static final class Message {
        String id, title, content, icon;
        Device device;
        Param param;
        boolean unread;
        long time;
    }

    static final class Product {
        String id, productId, name, unit;
        double price;
        int num;
        Product(String id, String productId, String name, double price, int num, String unit) {
            this.id = id; this.productId = productId; this.name = name; this.price = price; this.num = num; this.unit = unit;
        }
    }

    static final class Order {
        String id, code, statusStr, enterprise, createTime, adds;
        final List<Product> products = new ArrayList<>();
    }

    static final String SUPPLY = "供水温度", RETURN = "回水温度", FLOW = "瞬时流量", OUTDOOR = "室外温度", INDOOR = "室内温度";
    /** base, daily amplitude, noise amplitude of each measured quantity */
    private static final Map<String, double[]> PROFILE = new LinkedHashMap<>();
    static {
        PROFILE.put(SUPPLY, new double[]{62, 4, 0.3});
        PROFILE.put(RETURN, new double[]{44, 3, 0.3});
        PROFILE.put(FLOW, new double[]{28, 6, 1.0});
        PROFILE.put(OUTDOOR, new double[]{-4, 4, 0.3});
        PROFILE.put(INDOOR, new double[]{16.8, 0.6, 0.2}); // a little cold: 室内温度 shows as a warning
    }

    final List<DeviceType> types = Arrays.asList(
            new DeviceType("1", "换热站", new Param("101", SUPPLY), new Param("102", RETURN), new Param("103", FLOW),
                    new Param("104", OUTDOOR), new Param("105", INDOOR)),
            new DeviceType("2", "热用户", new Param("201", INDOOR), new Param("202", OUTDOOR), new Param("203", SUPPLY)),
            new DeviceType("3", "热源", new Param("301", SUPPLY), new Param("302", RETURN), new Param("303", FLOW)));
    final List<User> users = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** time of reading 0; the last reading is at the start time rounded down to 15 minutes */
    final long first;

    StubStore(long now) {
        first = now / SLOT * SLOT - 7 * DAY;
        User admin = user("1", "admin", "123456", "管理员", "示例供热项目");
        User test = user("2", "test", "888888", "测试用户", "测试供热项目");
        int id = 1;
        for (int i = 1; i <= 26; i++, id++) {
            if (i == 1) {
                String[] names = new String[24];
                names[0] = SUPPLY; names[1] = RETURN; names[2] = FLOW; names[3] = OUTDOOR;
                for (int b = 1; b <= 20; b++) names[3 + b] = b + "号楼" + INDOOR;
                device(admin, id, "1号换热站", types.get(0), true, names);
            } else if (i <= 20) {
                device(admin, id, i + "号换热站", types.get(0), i % 5 != 0,
                        i % 2 == 0 ? new String[]{SUPPLY, RETURN, FLOW, OUTDOOR, INDOOR} : new String[]{SUPPLY, RETURN, FLOW, OUTDOOR});
            } else if (i <= 24) {
                device(admin, id, (i - 20) + "号热用户", types.get(1), i != 22, INDOOR, OUTDOOR, SUPPLY);
            } else {
                device(admin, id, (i - 24) + "号锅炉房", types.get(2), i != 25, SUPPLY, RETURN, FLOW);
            }
        }
        device(test, id++, "东区换热站", types.get(0), true, SUPPLY, RETURN, FLOW, OUTDOOR);
        device(test, id++, "西区换热站", types.get(0), true, SUPPLY, RETURN, FLOW, OUTDOOR, INDOOR);
        device(test, id++, "北苑热用户", types.get(1), false, INDOOR, OUTDOOR, SUPPLY);

        messages(admin, 36, 1, 6.5 * HOUR, now);
        messages(test, 5, 37, 40 * HOUR, now);

        Order o = new Order();
        o.id = "1";
        o.code = "CG" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + "0001";
        o.statusStr = "待确认";
        o.enterprise = "示例热力有限公司";
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 2 * DAY));
        o.adds = "示例市示例区供热路1号";
        o.products.add(new Product("1", "1001", "球阀 DN50", 125.0, 4, "个"));
        o.products.add(new Product("2", "1002", "保温管 DN100", 86.5, 10, "米"));
        o.products.add(new Product("3", "1003", "温度传感器 PT100", 58.0, 6, "支"));
        orders.put(o.id, o);
    }

    private User user(String id, String account, String password, String username, String project) {
        User u = new User();
        u.id = id; u.account = account; u.password = password; u.username = username; u.project = project;
        users.add(u);
        return u;
    }

    private void device(User u, int id, String name, DeviceType type, boolean online, String... probeNames) {
        Device d = new Device();
        d.id = String.valueOf(id);
        d.logId = String.valueOf(10000 + id);
        d.name = name;
        d.type = type;
        d.online = online;
        d.address = "示例市示例区供热路" + id + "号";
        d.creator = u.username;
        d.count = online ? SLOTS : SLOTS - OFFLINE_GAP;
        for (String pn : probeNames) {
            Probe p = new Probe();
            p.name = pn;
            for (Param par : type.params) if (pn.endsWith(par.name)) { p.param = par; p.kind = par.name; }
            double[] prof = PROFILE.get(p.kind);
            p.seed = mix(id * 100L + d.probes.size());
            p.amp = prof[1];
            p.noise = prof[2];
            p.base = prof[0] + (toUnitInterval(p.seed) - 0.5) * prof[1] * 0.8;
            for (int i = 0; i < SLOTS; i++) p.vals[i] = value(p, time(i));
            d.probes.add(p);
        }
        u.devices.add(d);
    }

    /** Alarm messages spread back over the last days, tied to the user's devices in turn. */
    private void messages(User u, int n, int firstId, double step, long now) {
        for (int i = 0; i < n; i++) {
            Message m = new Message();
            m.id = String.valueOf(firstId + i);
            m.device = u.devices.get(i * 7 % u.devices.size());
            Probe p = m.device.probes.get(i % m.device.probes.size());
            m.param = p.param;
            m.time = (long) ((now - i * step - (i % 3) * 17 * MINUTE) / MINUTE) * MINUTE;
            boolean alarm = i % 4 == 0;
            m.title = p.kind + (alarm ? "超限报警" : "异常预警");
            double[] prof = PROFILE.get(p.kind);
            m.content = m.device.name + " " + p.name + " 当前值" + fmt1(value(p, m.time)) + unit(p.kind) + "，偏离正常值"
                    + fmt1(prof[0]) + unit(p.kind) + (alarm ? "，请立即处理" : "，请关注");
            m.icon = alarm ? "alarm" : "warning";
            m.unread = i % 3 == 0;
            u.messages.add(m);
        }
    }

    long time(int slot) { return first + slot * SLOT; }

    /** Deterministic reading: base + daily sine (peak at 15:00 local) + small noise per slot. */
    static double value(Probe p, long t) {
        double hour = (double) ((t + TimeZone.getDefault().getOffset(t)) % DAY) / HOUR;
        double noise = (toUnitInterval(mix(p.seed ^ (t / SLOT) * 0x9E3779B97F4A7C15L)) - 0.5) * 2 * p.noise;
        return round1(p.base + p.amp * Math.sin(2 * Math.PI * (hour - 9) / 24) + noise);
    }

    /** Heat in GJ from slots [from, to): flow (m³/h, 20 if not measured) × (supply − return) × 0.25 h × 4.1868 MJ/(m³·K). */
    static double heat(Device d, int from, int to) {
        int s = d.indexOf(SUPPLY), r = d.indexOf(RETURN), f = d.indexOf(FLOW);
        if (s < 0 || r < 0) return 0;
        double sum = 0;
        for (int i = from; i < to; i++) {
            double flow = f < 0 ? 20 : d.probes.get(f).vals[i];
            sum += flow * (d.probes.get(s).vals[i] - d.probes.get(r).vals[i]) * 0.25 * 4.1868 / 1000;
        }
        return sum;
    }

    /** First slot at or after local midnight (day) or the 1st of the month, clamped to the data. */
    int slotSince(long now, boolean month) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        if (month) c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        long t = c.getTimeInMillis();
        return t <= first ? 0 : (int) Math.min(SLOTS, (t - first + SLOT - 1) / SLOT);
    }

    static String unit(String kind) { return FLOW.equals(kind) ? "m³/h" : "℃"; }

    static String fmt1(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    static double round1(double v) { return Math.round(v * 10) / 10.0; }

    static String format(String pattern, long t) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    private static long mix(long z) { // splitmix64 finaliser
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static double toUnitInterval(long h) { return (h >>> 11) * 0x1.0p-53; }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
