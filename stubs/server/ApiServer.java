// Stands in for the app's account, config and VIP-price server (form posts to api/* on 127.0.0.1:18080).
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.*;
import java.util.*;

/** Accounts live in memory; configs and prices come from stubs/server/api-data.json. */
public final class ApiServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, JsonObject> configs = new HashMap<>();
    private static final Map<String, JsonArray> prices = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();

    /** Replaces the config entry a key serves (same shape as in api-data.json); call after StubServers.start(). */
    public static synchronized void setConfig(String key, String entryJson) {
        configs.put(key, JsonParser.parseString(entryJson).getAsJsonObject());
    }

    static synchronized void load() throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(Path.of("stubs/server/api-data.json"))).getAsJsonObject();
        configs.clear();
        prices.clear();
        users.clear();
        d.getAsJsonObject("configs").entrySet().forEach(e -> configs.put(e.getKey(), e.getValue().getAsJsonObject()));
        d.getAsJsonObject("prices").entrySet().forEach(e -> prices.put(e.getKey(), e.getValue().getAsJsonArray()));
    }

    static void handle(HttpExchange x) throws IOException {
        Map<String, String> f = StubServers.form(x);
        String path = x.getRequestURI().getPath().substring("/api/".length());
        JsonObject r;
        try {
            r = answer(path, f);
        } catch (IllegalArgumentException e) {
            r = StubServers.reply(0, "msg", e.getMessage());
        }
        StubServers.send(x, r);
    }

    private static synchronized JsonObject answer(String path, Map<String, String> f) {
        String name = f.getOrDefault("username", "");
        switch (path) {
            case "queryConfigByKey": {
                JsonObject c = configs.get(f.get("key"));
                if (c == null) throw new IllegalArgumentException("未找到配置");
                JsonObject r = c.deepCopy();
                r.addProperty("code", 200);
                r.addProperty("msg", "ok");
                return r;
            }
            case "queryVipPriceByKey": {
                JsonArray list = prices.get(f.get("key"));
                if (list == null) throw new IllegalArgumentException("未找到会员价格");
                return ok(list.deepCopy());
            }
            case "doRegister": {
                String pwd = f.getOrDefault("pwd", "");
                if (name.isEmpty() || pwd.isEmpty()) throw new IllegalArgumentException("账号或密码不能为空");
                if (users.containsKey(name)) return StubServers.reply(1, "msg", "账号已存在");
                String now = LocalDateTime.now().format(TIME);
                JsonObject u = new JsonObject();
                String[][] fields = {{"appid", f.get("appid")}, {"username", name}, {"password", pwd},
                        {"nickName", f.getOrDefault("nickName", name)}, {"loginType", f.getOrDefault("loginType", "1")},
                        {"fromType", f.get("packageName")}, {"createDate", now}, {"updateDate", now}, {"state", "1"}, {"isOldUser", "0"}};
                for (String[] kv : fields) u.addProperty(kv[0], kv[1]);
                u.addProperty("isVip", 0);
                users.put(name, u);
                return ok(view(u));
            }
            case "dologin":
                return ok(view(user(name, f.get("pwd"))));
            case "updatePsw": {
                JsonObject u = user(name, f.get("oldPsw"));
                String pwd = f.getOrDefault("newPsw", "");
                if (pwd.isEmpty()) throw new IllegalArgumentException("新密码不能为空");
                u.addProperty("password", pwd);
                u.addProperty("updateDate", LocalDateTime.now().format(TIME));
                return ok(view(u));
            }
            case "delAccount":
                user(name, f.get("password"));
                users.remove(name);
                return StubServers.reply(200, "msg", "注销成功");
            case "updateVip": {
                JsonObject u = user(name, f.get("psw"));
                JsonObject plan = plan(f.getOrDefault("vipType", ""));
                int days = plan.get("days").getAsInt();
                u.addProperty("isVip", 1);
                u.addProperty("vipType", plan.get("vipType").getAsString());
                u.addProperty("orderNo", f.get("orderNo"));
                if (days == 0) {
                    u.remove("vipDeadline");
                } else {
                    LocalDateTime from = LocalDateTime.now();
                    if (u.has("vipDeadline")) {
                        LocalDateTime end = LocalDateTime.parse(u.get("vipDeadline").getAsString(), TIME);
                        if (end.isAfter(from)) from = end;
                    }
                    u.addProperty("vipDeadline", from.plusDays(days).format(TIME));
                }
                u.addProperty("updateDate", LocalDateTime.now().format(TIME));
                return ok(view(u));
            }
            default:
                return StubServers.reply(404, "msg", "未知接口 " + path);
        }
    }

    /** The account, once its password (as the app sends it, enciphered) matches. */
    private static JsonObject user(String name, String pwd) {
        JsonObject u = users.get(name);
        if (u == null) throw new IllegalArgumentException("账号不存在");
        if (!u.get("password").getAsString().equals(pwd)) throw new IllegalArgumentException("密码错误");
        return u;
    }

    /** The plan whose vipType code or productName the app sent. */
    private static JsonObject plan(String type) {
        for (JsonArray list : prices.values()) {
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                if (type.equals(p.get("vipType").getAsString()) || type.equals(p.get("productName").getAsString())) return p;
            }
        }
        throw new IllegalArgumentException("未知会员类型");
    }

    /** The user as sent to the app: no password, VIP state and days left as of now. */
    private static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        if (v.has("vipDeadline")) {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime end = LocalDateTime.parse(v.get("vipDeadline").getAsString(), TIME);
            v.addProperty("isVip", end.isAfter(now) ? 1 : 0);
            v.addProperty("vipDay", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(now.toLocalDate(), end.toLocalDate()))));
        }
        return v;
    }

    private static JsonObject ok(JsonElement obj) {
        JsonObject r = StubServers.reply(200, "msg", "ok");
        r.add("obj", obj);
        return r;
    }
}
