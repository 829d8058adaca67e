// 替身：代替应用的服务器（/mobile/... 接口、图片和上传文件），数据在内存里，由 stubs/backend/data.json 初始化
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final File DIR = new File(System.getProperty("user.dir"), "stubs/backend");
    private static final String UPLOAD_URL = "http://img.identify.example/upload/";
    private static final int PAGE_SIZE = 10;
    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static JSONObject db;
    private static int nextId;
    private static final Map<String, String> tokens = new HashMap<>();     // token -> 账号
    private static final Map<String, String> codes = new HashMap<>();      // 账号 -> 验证码
    private static final Set<String> proved = new HashSet<>();             // 已验证手机号的账号
    private static final Map<String, String> challenges = new HashMap<>(); // 标签 uid -> 挑战码
    private static final Map<String, byte[]> uploads = new HashMap<>();    // 文件名 -> 内容

    /** 在 127.0.0.1 的空闲端口启动（每个 JVM 一次），重新载入初始数据，返回端口 */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackendServer::handle);
            Thread t = new Thread(server::start); // 从守护线程启动，服务线程也是守护线程，不会拖住 JVM 退出
            t.setDaemon(true);
            t.start();
        }
        reset();
        return server.getAddress().getPort();
    }

    /** 从数据文件重新载入初始状态 */
    public static synchronized void reset() {
        try {
            db = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        nextId = 1000;
        tokens.clear();
        codes.clear();
        proved.clear();
        challenges.clear();
        uploads.clear();
    }

    /** 该账号最后一次生成的验证码 */
    public static synchronized String lastCode(String username) {
        return codes.get(username);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                File f = new File(DIR, "img/" + name);
                if (!f.isFile()) f = new File(DIR, "img/" + name.replaceAll("\\d", ""));
                if (!f.isFile()) f = new File(DIR, "img/default.png");
                send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            } else if (path.startsWith("/upload/")) {
                String name = path.substring(8);
                byte[] b = uploads.get(name);
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), b);
            } else if (path.startsWith("/mobile/article/detail/content/")) {
                JSONObject a = find("articles", "id", idOf(path));
                String t = a == null ? "文章不存在" : a.optString("title");
                String html = "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                        + "</h3><p>" + (a == null ? "" : a.optString("content")) + "</p></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Object r = api(ex, path, params(ex));
                send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", "{\"code\":0,\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject api(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        String token = ex.getRequestHeaders().getFirst("token");
        JSONObject me = user(tokens.get(token != null ? token : p.get("token")));
        if ((path.startsWith("/mobile/member/") || path.startsWith("/mobile/topic/submit") || path.startsWith("/mobile/topic/report")
                || path.startsWith("/mobile/tag/log")) && me == null) {
            return fail("请先登录");
        }
        String now = String.valueOf(System.currentTimeMillis());
        if (path.startsWith("/mobile/ad/list/")) {
            JSONArray a = db.getJSONObject("ads").optJSONArray(idOf(path));
            return ok(a == null ? new JSONArray() : a);
        }
        if (path.startsWith("/mobile/article/detail/")) {
            JSONObject a = find("articles", "id", idOf(path));
            return a == null ? fail("文章不存在") : ok(pick(a, "title", "time"));
        }
        switch (path) {
            case "/mobile/product/list.jhtml": {
                JSONArray a = new JSONArray();
                for (JSONObject pr : rows("products", null, null, false)) a.put(product(pr));
                return ok(a);
            }
            case "/mobile/product/detail.jhtml": {
                JSONObject pr = find("products", "id", p.get("id"));
                return pr == null ? fail("商品不存在") : ok(product(pr).put("productImages", pr.get("productImages")));
            }
            case "/mobile/member/favorite/add.jhtml": {
                if (find("products", "id", p.get("id")) == null) return fail("商品不存在");
                for (JSONObject f : rows("favorites", "member", me.getString("username"), false)) {
                    if (f.getString("productId").equals(p.get("id"))) return fail("已收藏");
                }
                db.getJSONArray("favorites").put(new JSONObject().put("member", me.getString("username")).put("productId", p.get("id")));
                return ok(null);
            }
            case "/mobile/member/favorite/list.jhtml": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject f : rows("favorites", "member", me.getString("username"), true)) {
                    l.add(product(find("products", "id", f.getString("productId"))));
                }
                return ok(page(p, l, "productList"));
            }
            case "/mobile/member/favorite/delete.jhtml": {
                JSONArray a = db.getJSONArray("favorites");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject f = a.getJSONObject(i);
                    if (f.getString("member").equals(me.getString("username")) && f.getString("productId").equals(p.get("id"))) {
                        db.put("favorites", remove(a, i));
                        return ok(null);
                    }
                }
                return fail("未收藏该商品");
            }
            case "/mobile/tag/check.jhtml": {
                JSONObject t = find("tags", "code", p.get("code"));
                if (t == null) return fail("标签不存在");
                // 只有扫描走的鉴定主机计一次扫描，结果页的查询不改数据
                boolean scan = String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("app.tagcheck.example");
                if (scan) t.put("count", t.getInt("count") + 1);
                if (scan && me != null) {
                    db.getJSONArray("logs").put(new JSONObject().put("id", String.valueOf(nextId++))
                            .put("member", me.getString("username")).put("time", now).put("code", t.getString("code")));
                }
                JSONObject pr = find("products", "id", t.getString("productId"));
                return ok(pick(t, "time", "batchno", "count").put("product", pick(pr, "id", "fullName", "unit", "sn", "image")));
            }
            case "/mobile/tag/log.jhtml": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject g : rows("logs", "member", me.getString("username"), true)) {
                    JSONObject pr = find("products", "id", find("tags", "code", g.getString("code")).getString("productId"));
                    l.add(pick(g, "id", "time").put("tag", pick(g, "code").put("product", pick(pr, "fullName", "image"))));
                }
                return ok(page(p, l, "logList"));
            }
            case "/mobile/tag/auth1.jhtml": {
                if (find("tags", "code", p.get("uid")) == null) return fail("标签不存在");
                byte[] b = new byte[8];
                random.nextBytes(b);
                challenges.put(p.get("uid"), hex(b, 8));
                return ok(new JSONObject().put("challenge", challenges.get(p.get("uid"))));
            }
            case "/mobile/tag/auth2.jhtml": {
                String ch = challenges.remove(p.get("uid"));
                if (ch == null || p.get("response") == null) return fail("标签验证失败");
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(unhex(p.get("uid")));
                String expected = hex(md.digest(unhex(ch)), 8);
                return expected.equalsIgnoreCase(p.get("response")) ? ok(null) : fail("标签验证失败");
            }
            case "/mobile/login/submit.jhtml": {
                JSONObject u = user(p.get("username"));
                if (u == null || !u.getString("password").equals(p.get("password"))) return fail("账号或密码错误");
                return login(u);
            }
            case "/mobile/register/submit.jhtml": {
                String name = p.get("username");
                if (name == null || !name.matches("\\d{11}")) return fail("请输入11位手机号");
                if (user(name) != null) return fail("该账号已注册");
                if (empty(p.get("password"))) return fail("密码不能为空");
                JSONObject u = new JSONObject().put("username", name).put("password", p.get("password")).put("nickname", "").put("icon", "");
                db.getJSONArray("users").put(u);
                return login(u);
            }
            case "/mobile/login/code.jhtml": {
                if (user(p.get("username")) == null) return fail("账号不存在");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("username"), code);
                System.out.println("验证码 " + p.get("username") + ": " + code);
                return ok(null);
            }
            case "/mobile/login/verify.jhtml": {
                String code = codes.get(p.get("username"));
                if (code == null || !code.equals(p.get("code"))) return fail("验证码错误");
                proved.add(p.get("username"));
                return ok(null);
            }
            case "/mobile/login/find.jhtml": {
                JSONObject u = user(p.get("username"));
                if (u == null) return fail("账号不存在");
                if ("1".equals(p.get("reset"))) {
                    if (!u.getString("password").equals(p.get("password"))) return fail("原密码错误");
                } else if (!proved.remove(u.getString("username"))) {
                    return fail("请先验证手机号");
                }
                if (empty(p.get("newPassword"))) return fail("新密码不能为空");
                u.put("password", p.get("newPassword"));
                return ok(null);
            }
            case "/mobile/member/profile/update.jhtml": {
                if (p.get("nickname") != null) me.put("nickname", p.get("nickname"));
                if (p.get("icon") != null) me.put("icon", p.get("icon"));
                return ok(null);
            }
            case "/mobile/file/upload.jhtml": {
                JSONArray a = new JSONArray();
                for (String[] f : parts(ex, (byte[]) ex.getAttribute("body"))) {
                    if (f[1] == null) continue;
                    String name = (nextId++) + (f[1].contains(".") ? f[1].substring(f[1].lastIndexOf('.')).toLowerCase() : ".png");
                    uploads.put(name, f[2].getBytes(StandardCharsets.ISO_8859_1));
                    a.put(new JSONObject().put("url", UPLOAD_URL + name));
                }
                return a.length() == 0 ? fail("没有上传文件") : ok(a);
            }
            case "/mobile/member/report/list.jhtml": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject r : rows("reports", "member", me.getString("username"), true)) {
                    l.add(pick(r, "productName", "time", "phone", "content", "username", "status", "img1", "img2", "img3"));
                }
                return ok(page(p, l, "reportList"));
            }
            case "/mobile/member/report/submit.jhtml": {
                if (empty(p.get("productName"))) return fail("请填写商品名称");
                JSONObject r = new JSONObject().put("member", me.getString("username")).put("time", now).put("status", "false");
                for (String k : new String[]{"productName", "content", "username", "phone", "img1", "img2", "img3"}) r.put(k, p.get(k));
                db.getJSONArray("reports").put(r);
                return ok(null);
            }
            case "/mobile/topiccategory/list.jhtml":
                return ok(db.getJSONArray("categories"));
            case "/mobile/topic/list.jhtml": {
                boolean comments = !empty(p.get("parentId"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : rows("topics", comments ? "parentId" : "topicCategoryId", comments ? p.get("parentId") : p.get("topicCategoryId"), !comments)) {
                    if (comments || t.optString("parentId").isEmpty()) {
                        l.add(pick(t, "id", "title", "content", "time", "author", "icon", "img1", "img2", "img3")
                                .put("count", String.valueOf(rows("topics", "parentId", t.getString("id"), false).size())));
                    }
                }
                return ok(page(p, l, "topicList"));
            }
            case "/mobile/topic/submit.jhtml": {
                if (empty(p.get("content"))) return fail("内容不能为空");
                JSONObject t = new JSONObject().put("id", String.valueOf(nextId++)).put("time", now).put("content", p.get("content"))
                        .put("author", empty(me.getString("nickname")) ? me.getString("username") : me.getString("nickname"))
                        .put("icon", me.getString("icon"));
                if (!empty(p.get("parentId"))) {
                    if (find("topics", "id", p.get("parentId")) == null) return fail("话题不存在");
                    t.put("parentId", p.get("parentId"));
                } else {
                    if (empty(p.get("title")) || empty(p.get("topicCategoryId"))) return fail("请填写标题");
                    for (String k : new String[]{"title", "topicCategoryId", "img1", "img2", "img3"}) t.put(k, p.get(k));
                }
                db.getJSONArray("topics").put(t);
                return ok(null);
            }
            case "/mobile/topic/report.jhtml": {
                JSONObject t = find("topics", "id", p.get("id"));
                if (t == null) return fail("内容不存在");
                t.put("reports", t.optInt("reports") + 1);
                return ok(null);
            }
            case "/mobile/article/list/1.jhtml":
                return ok(page(p, rows("articles", null, null, false), "articleList"));
            case "/mobile/store/list.jhtml":
                return ok(db.getJSONArray("stores"));
            case "/mobile/feedback/submit.jhtml": {
                if (empty(p.get("content"))) return fail("反馈内容不能为空");
                db.getJSONArray("feedbacks").put(new JSONObject().put("content", p.get("content")).put("time", now));
                return ok(null);
            }
            default:
                return fail("接口不存在");
        }
    }

    // ---------- 数据 ----------

    private static JSONObject login(JSONObject u) throws Exception {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b, 16);
        tokens.put(token, u.getString("username"));
        return ok(pick(u, "username", "nickname", "icon").put("token", token));
    }

    private static JSONObject product(JSONObject pr) throws Exception {
        return pick(pr, "id", "fullName", "subTitle", "unit", "price", "image", "parameterList");
    }

    private static JSONObject user(String username) throws Exception {
        return username == null ? null : find("users", "username", username);
    }

    private static JSONObject find(String table, String key, String value) throws Exception {
        List<JSONObject> l = rows(table, key, value, false);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 表中 key 等于 value 的行（key 为 null 时全部），newestFirst 时倒序 */
    private static List<JSONObject> rows(String table, String key, String value, boolean newestFirst) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = db.getJSONArray(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (key == null || o.optString(key).equals(value)) l.add(o);
        }
        if (newestFirst) Collections.reverse(l);
        return l;
    }

    private static JSONArray remove(JSONArray a, int index) throws Exception {
        JSONArray r = new JSONArray();
        for (int i = 0; i < a.length(); i++) if (i != index) r.put(a.get(i));
        return r;
    }

    /** 只取指定字段，缺少的给 JSON null */
    private static JSONObject pick(JSONObject src, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.opt(k) == null ? JSONObject.NULL : src.opt(k));
        return o;
    }

    private static JSONObject page(Map<String, String> p, List<JSONObject> l, String key) throws Exception {
        int n = empty(p.get("pageNumber")) ? 1 : Math.max(1, Integer.parseInt(p.get("pageNumber")));
        JSONArray a = new JSONArray();
        for (int i = (n - 1) * PAGE_SIZE; i < Math.min(l.size(), n * PAGE_SIZE); i++) a.put(l.get(i));
        return new JSONObject().put("pageNumber", String.valueOf(n)).put("hasNext", l.size() > n * PAGE_SIZE ? "1" : "0").put(key, a);
    }

    private static JSONObject ok(Object json) throws Exception {
        return new JSONObject().put("code", 1).put("msg", "").put("json", json == null ? JSONObject.NULL : json);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    // ---------- 请求与应答 ----------

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            for (String[] part : parts(ex, body)) if (part[1] == null) p.put(part[0], part[2]);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        ex.setAttribute("body", body);
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart 的各部分：{name, filename 或 null, 内容}；文件内容按 ISO-8859-1 保存字节 */
    private static List<String[]> parts(HttpExchange ex, byte[] body) {
        List<String[]> l = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return l;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : all.split(Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.endsWith("\r\n")) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String data = part.substring(h + 4, part.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            l.add(new String[]{name, file, file == null ? new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : data});
        }
        return l;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static String idOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replace(".jhtml", "");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
