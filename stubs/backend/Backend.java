// Stand-in for the app's backend (Reception.ip): a small in-memory HTTP server answering every endpoint
// of utils/retrofit/Reception.kt that a model of the app calls, in the BaseBean shape {"code","msg","data"}.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Backend {

    /** The message FragmentMine compares when a request needs a login and carries no valid token. */
    public static final String NOT_LOGGED_IN = "检测用户未登录,请先进行登录操作";
    public static final int OK = 200, FAIL = 500, NO_LOGIN = 401;

    public static class User {
        public int id, isRecommend;
        public String phone, password, userType, terminalId = "", terminalType = "";
        public String name = "", idcard = "", nickname = "", avatar = "", province = "", city = "", county = "", address = "", companyName = "";
        public long createTime;
    }

    public static class Site {
        public int id, userId;
        public String linkman, name, phone, province, city, county, address;
        public long createTime;
    }

    public static class Line {
        public int id, userId, startSiteId, endSiteId, lineType;
        public double weightPrice, lightPrice;
        public String description;
        public long createTime;
    }

    public static class Pack {
        public int id, userId, sendType, sumCount, status;
        public double perWeight, predictWeight, predictVolume;
        public String description, outName, outPhone, outProvince, outCity, outCounty, outAddress;
        public String inName, inPhone, inProvince, inCity, inCounty, inAddress;
        public long createTime;
        /** Users (other than the shipper) who opened the details. */
        public final Set<Integer> viewers = new LinkedHashSet<>();
    }

    /** One inquiry: userId asked the owner about a line or a package (targetId). */
    public static class Ask {
        public int id, userId, targetId, ownerId;
        public boolean line;
        public long time;
    }

    public static class Feedback {
        public int id;
        public Integer userId;
        public String content, phone;
        public long time;
    }

    // ---- state, read by tests ----
    public final Map<String, User> users = new LinkedHashMap<>();             // by phone
    public final Map<String, Integer> sessions = new LinkedHashMap<>();       // token -> user id
    public final Map<String, String> smsCodes = new LinkedHashMap<>();        // phone|smsType -> pending code
    public final Map<String, String> lastSms = new LinkedHashMap<>();         // phone -> last code sent
    public final List<Site> sites = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();
    public final List<Pack> packages = new ArrayList<>();
    public final Map<Integer, Set<Integer>> collections = new LinkedHashMap<>(); // user id -> collected ids
    public final List<Ask> asks = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();         // stored name -> bytes
    public final List<String> routeAskers = new ArrayList<>();                // shipper phones asking about new routes
    public final JSONArray regions;
    public final JSONObject versions;

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Random random = new Random();
    private int nextId = 1;

    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Backend listening on " + start().url());
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized User userById(int id) {
        for (User u : users.values()) if (u.id == id) return u;
        return null;
    }

    public synchronized String lastCode(String phone) {
        return lastSms.get(phone);
    }

    // ---- setup ----

    private Backend() throws IOException {
        regions = JSON.parseObject(resource("regions.json")).getJSONArray("provinces");
        JSONObject seed = JSON.parseObject(resource("seed.json"));
        versions = seed.getJSONObject("versions");
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("shippers")) {
            JSONObject s = (JSONObject) o;
            User u = newUser(s.getString("phone"), "1", now);
            fillProfile(u, s);
        }
        for (Object o : seed.getJSONArray("packages")) {
            JSONObject s = (JSONObject) o;
            Pack p = new Pack();
            p.id = nextId++;
            p.userId = users.get(s.getString("shipper")).id;
            p.sendType = s.getIntValue("sendType");
            p.sumCount = s.getIntValue("sumCount");
            p.perWeight = s.getDoubleValue("perWeight");
            p.predictWeight = s.getDoubleValue("predictWeight");
            p.predictVolume = s.getDoubleValue("predictVolume");
            p.description = s.getString("description");
            JSONArray out = s.getJSONArray("out"), in = s.getJSONArray("in");
            p.outName = out.getString(0); p.outPhone = out.getString(1); p.outProvince = out.getString(2);
            p.outCity = out.getString(3); p.outCounty = out.getString(4); p.outAddress = out.getString(5);
            p.inName = in.getString(0); p.inPhone = in.getString(1); p.inProvince = in.getString(2);
            p.inCity = in.getString(3); p.inCounty = in.getString(4); p.inAddress = in.getString(5);
            p.createTime = now - s.getLongValue("hoursAgo") * 3600_000L;
            packages.add(p);
        }
        for (Object o : seed.getJSONArray("merchants")) {
            JSONObject s = (JSONObject) o;
            User u = newUser(s.getString("phone"), "2", now);
            fillProfile(u, s);
            u.companyName = s.getString("companyName");
            u.isRecommend = s.getIntValue("isRecommend");
            List<Site> own = new ArrayList<>();
            for (Object so : s.getJSONArray("sites")) {
                JSONArray a = (JSONArray) so;
                own.add(newSite(u.id, a.getString(0), a.getString(1), a.getString(2), a.getString(3), a.getString(4), a.getString(5), a.getString(6)));
            }
            for (Object lo : s.getJSONArray("lines")) {
                JSONObject l = (JSONObject) lo;
                Line line = new Line();
                line.id = nextId++;
                line.userId = u.id;
                line.startSiteId = own.get(l.getIntValue("from")).id;
                line.endSiteId = own.get(l.getIntValue("to")).id;
                line.lineType = l.getIntValue("lineType");
                line.weightPrice = l.getDoubleValue("weightPrice");
                line.lightPrice = l.getDoubleValue("lightPrice");
                line.description = l.getString("description");
                line.createTime = now;
                lines.add(line);
            }
        }
        for (Object o : seed.getJSONArray("routeAskers")) routeAskers.add((String) o);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        routes();
    }

    private static String resource(String name) throws IOException {
        return new String(resourceBytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] resourceBytes(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) throw new IOException("missing resource /backend/" + name);
            return readAll(in);
        }
    }

    private User newUser(String phone, String userType, long now) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.userType = userType;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.createTime = now;
        users.put(phone, u);
        return u;
    }

    private static void fillProfile(User u, JSONObject s) {
        u.name = s.getString("name");
        if (s.containsKey("nickname")) u.nickname = s.getString("nickname");
        u.province = s.getString("province");
        u.city = s.getString("city");
        u.county = s.getString("county");
        u.address = s.getString("address");
    }

    private Site newSite(int userId, String linkman, String name, String phone, String province, String city, String county, String address) {
        Site s = new Site();
        s.id = nextId++;
        s.userId = userId;
        setSite(s, linkman, name, phone, province, city, county, address);
        s.createTime = System.currentTimeMillis();
        sites.add(s);
        return s;
    }

    private static void setSite(Site s, String linkman, String name, String phone, String province, String city, String county, String address) {
        s.linkman = linkman; s.name = name; s.phone = phone;
        s.province = province; s.city = city; s.county = county; s.address = address;
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        Object handle(Req r);
    }

    private static class Req {
        Map<String, String> p = new HashMap<>();
        User user;
        String token, contentType;
        byte[] body;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            if (s(k).isEmpty()) throw new Fail(msg);
            return s(k);
        }

        int i(String k, int def) {
            try {
                return s(k).isEmpty() ? def : Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                throw new Fail("参数格式错误：" + k);
            }
        }
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(String msg) { this(FAIL, msg); }

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Registers a POST endpoint; open ones answer without a login. */
    private void post(String path, boolean isOpen, Handler h) {
        routes.put(path, h);
        if (isOpen) open.add(path);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            Req r = new Req();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            r.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            if (r.contentType.startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
            r.token = String.valueOf(ex.getRequestHeaders().getFirst("hddtoken"));
            Integer uid = sessions.get(r.token);
            r.user = uid == null ? null : userById(uid);
            Object data;
            if (method.equals("GET") && path.startsWith("/file/")) {
                send(ex, 200, uploads.get(path.substring(6)), "application/octet-stream");
                return;
            } else if (method.equals("GET") && path.startsWith("/download/")) {
                download(ex, path.substring(10));
                return;
            } else if (method.equals("GET") && path.matches("/package/\\d+")) {
                data = packageDetails(r, Integer.parseInt(path.substring(9)));
            } else if (method.equals("POST") && path.equals("/upload/file")) {
                data = upload(r);
            } else if (method.equals("POST") && routes.containsKey(path)) {
                if (r.user == null && !open.contains(path)) throw new Fail(NO_LOGIN, NOT_LOGGED_IN);
                data = routes.get(path).handle(r);
            } else {
                System.out.println("[backend] " + method + " " + path + " -> 404");
                send(ex, 404, null, null);
                return;
            }
            answer(ex, path, OK, "操作成功", data);
        } catch (Fail f) {
            answer(ex, path, f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(ex, path, FAIL, "服务器错误", null);
        }
    }

    private void answer(HttpExchange ex, String path, int code, String msg, Object data) throws IOException {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + code + " " + msg);
        send(ex, 200, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status == 200 ? 404 : status, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static String display(User u) {
        return !u.companyName.isEmpty() ? u.companyName : !u.name.isEmpty() ? u.name : u.nickname;
    }

    private static String personName(User u) {
        return u.name.isEmpty() ? u.nickname : u.name;
    }

    /** A PageHelper-like page: pageNum, pageSize, size, total, pages and list. */
    private static JSONObject page(Req r, List<JSONObject> all) {
        int pageNum = Math.max(1, r.i("pageNum", 1)), pageSize = r.i("pageSize", 10);
        if (pageSize <= 0) pageSize = 10;
        int from = Math.min(all.size(), (pageNum - 1) * pageSize), to = Math.min(all.size(), from + pageSize);
        JSONObject o = new JSONObject(true);
        o.put("pageNum", pageNum);
        o.put("pageSize", pageSize);
        o.put("size", to - from);
        o.put("total", all.size());
        o.put("pages", (all.size() + pageSize - 1) / pageSize);
        o.put("list", new ArrayList<>(all.subList(from, to)));
        return o;
    }

    private static boolean match(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    private String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return phone;
    }

    /** Takes a pending code: it must be the one last sent to that phone for that purpose, and it is used up. */
    private void useCode(String phone, String smsType, String code) {
        String key = phone + "|" + smsType;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) throw new Fail("验证码错误");
        smsCodes.remove(key);
    }

    private double price(Req r, String k) {
        try {
            double d = Double.parseDouble(r.s(k));
            if (d <= 0) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new Fail("价格格式错误");
        }
    }

    private Site site(int id) {
        for (Site s : sites) if (s.id == id) return s;
        return null;
    }

    private Line line(int id) {
        for (Line l : lines) if (l.id == id) return l;
        return null;
    }

    private Pack pack(int id) {
        for (Pack p : packages) if (p.id == id) return p;
        return null;
    }

    private static int id(Req r, String k) {
        try {
            return Integer.parseInt(r.s(k));
        } catch (NumberFormatException e) {
            throw new Fail("参数格式错误：" + k);
        }
    }

    private Site mySite(Req r, String k) {
        Site s = site(id(r, k));
        if (s == null || s.userId != r.user.id) throw new Fail("网点不存在");
        return s;
    }

    private Line myLine(Req r) {
        Line l = line(id(r, "id"));
        if (l == null || l.userId != r.user.id) throw new Fail("路线不存在");
        return l;
    }

    private Set<Integer> collected(User u) {
        return collections.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    private static Set<Integer> ids(String csv) {
        Set<Integer> out = new HashSet<>();
        for (String s : csv.split(",")) {
            try {
                if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new Fail("参数格式错误");
            }
        }
        return out;
    }

    private JSONObject userJson(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("phone", u.phone);
        o.put("name", u.name);
        o.put("idcard", u.idcard);
        o.put("nickname", u.nickname);
        o.put("avatar", u.avatar);
        o.put("province", u.province);
        o.put("city", u.city);
        o.put("county", u.county);
        o.put("address", u.address);
        o.put("companyName", u.companyName);
        o.put("terminalId", u.terminalId);
        o.put("isRecommend", u.isRecommend);
        o.put("createTime", time(u.createTime));
        return o;
    }

    private static void putSite(JSONObject o, String side, Site s) {
        o.put(side + "SiteId", s.id);
        o.put(side + "SiteName", s.name);
        o.put(side + "Linkman", s.linkman);
        o.put(side + "Phone", s.phone);
        o.put(side + "Province", s.province);
        o.put(side + "City", s.city);
        o.put(side + "County", s.county);
        o.put(side + "Address", s.address);
    }

    /** A route with its two sites and its company, the shape of RouteBean/WayBean/RouteDetailsBean/LatelyAsk. */
    private JSONObject lineJson(Line l, User viewer) {
        User c = userById(l.userId);
        JSONObject o = new JSONObject(true);
        o.put("id", l.id);
        o.put("userId", l.userId);
        o.put("companyUserId", l.userId);
        o.put("companyName", display(c));
        o.put("companyPhone", c.phone);
        o.put("companyAddress", c.province + c.city + c.county + c.address);
        putSite(o, "start", site(l.startSiteId));
        putSite(o, "end", site(l.endSiteId));
        o.put("lineType", l.lineType);
        o.put("weightPrice", l.weightPrice);
        o.put("lightPrice", l.lightPrice);
        o.put("description", l.description);
        o.put("createTime", time(l.createTime));
        o.put("isCollect", viewer != null && collected(viewer).contains(l.id) ? 1 : 0);
        long asked = asks.stream().filter(a -> a.targetId == l.id).count();
        o.put("askTimes", asked);
        o.put("state", asked > 0 ? "被咨询" + asked + "次" : "暂无咨询");
        return o;
    }

    /** A published package with its shipper, the shape of PackagesBean/GoodsDetailsBean/MySendListBean/MyAdvisory rows. */
    private JSONObject packJson(Pack p, User viewer) {
        User s = userById(p.userId);
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("userId", p.userId);
        o.put("userName", personName(s));
        o.put("name", s.name);
        o.put("nickname", s.nickname);
        o.put("avatar", s.avatar);
        o.put("phone", s.phone);
        o.put("sendType", p.sendType);
        o.put("sumCount", p.sumCount);
        o.put("perWeight", p.perWeight);
        o.put("predictWeight", p.predictWeight);
        o.put("predictVolume", p.predictVolume);
        o.put("description", p.description);
        o.put("outName", p.outName); o.put("outPhone", p.outPhone); o.put("outProvince", p.outProvince);
        o.put("outCity", p.outCity); o.put("outCounty", p.outCounty); o.put("outAddress", p.outAddress);
        o.put("inName", p.inName); o.put("inPhone", p.inPhone); o.put("inProvince", p.inProvince);
        o.put("inCity", p.inCity); o.put("inCounty", p.inCounty); o.put("inAddress", p.inAddress);
        o.put("status", p.status);
        o.put("createTime", time(p.createTime));
        o.put("askTimes", asks.stream().filter(a -> a.targetId == p.id).map(a -> a.userId).distinct().count());
        o.put("checkTimes", p.viewers.size());
        o.put("isCollect", viewer != null && collected(viewer).contains(p.id) ? 1 : 0);
        return o;
    }

    private JSONObject region(String code, String name, String provinceCode, String cityCode) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("name", name);
        o.put("provinceCode", provinceCode);
        if (cityCode != null) o.put("cityCode", cityCode);
        return o;
    }

    private Ask ask(User asker, int targetId, boolean isLine, int ownerId, long time) {
        Ask a = new Ask();
        a.id = nextId++;
        a.userId = asker.id;
        a.targetId = targetId;
        a.line = isLine;
        a.ownerId = ownerId;
        a.time = time;
        asks.add(a);
        return a;
    }

    /** Newest first, one entry per key (the latest ask for it). */
    private List<Ask> latestBy(Predicate<Ask> filter, java.util.function.Function<Ask, Integer> key) {
        Map<Integer, Ask> m = new LinkedHashMap<>();
        asks.stream().filter(filter).sorted((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id)
                .forEach(a -> m.putIfAbsent(key.apply(a), a));
        return new ArrayList<>(m.values());
    }

    private void removeTarget(int id) {
        asks.removeIf(a -> a.targetId == id);
        for (Set<Integer> s : collections.values()) s.remove(id);
    }

    // ---- endpoints ----

    private void routes() {
        // accounts
        post("/sms/send", true, r -> {
            String phone = checkPhone(r.s("phone")), type = r.s("smsType");
            boolean known = users.containsKey(phone);
            switch (type) {
                case "register": if (known) throw new Fail("该手机号已注册"); break;
                case "changePassword":
                case "changePhone": if (!known) throw new Fail("该手机号未注册"); break;
                default: throw new Fail("短信类型错误");
            }
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone + "|" + type, code);
            lastSms.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return null;
        });
        post("/user/register", true, r -> {
            String phone = checkPhone(r.s("phone"));
            if (users.containsKey(phone)) throw new Fail("该手机号已注册");
            String password = r.need("password", "请输入密码");
            useCode(phone, "register", r.s("code"));
            User u = newUser(phone, r.s("userType"), System.currentTimeMillis());
            u.password = password;
            return session(u, r);
        });
        post("/user/login", true, r -> {
            User u = users.get(r.s("phone"));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) throw new Fail("账号或密码错误");
            return session(u, r);
        });
        post("/user/login/exit", false, r -> {
            sessions.remove(r.token);
            return null;
        });
        post("/user/info", false, r -> userJson(r.user));
        post("/user/update", false, r -> {
            User u = r.user;
            if (!r.s("userType").isEmpty()) u.userType = r.s("userType");
            if (!r.s("name").isEmpty()) u.name = r.s("name");
            if (!r.s("idcard").isEmpty()) {
                if (!r.s("idcard").matches("\\d{17}[\\dXx]")) throw new Fail("身份证号码格式错误");
                u.idcard = r.s("idcard");
            }
            if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
            if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar");
            if (!r.s("province").isEmpty()) u.province = r.s("province");
            if (!r.s("city").isEmpty()) u.city = r.s("city");
            if (!r.s("county").isEmpty()) u.county = r.s("county");
            if (!r.s("address").isEmpty()) u.address = r.s("address");
            if (!r.s("companyName").isEmpty()) u.companyName = r.s("companyName");
            JSONObject o = userJson(u);
            o.put("token", r.token);
            return o;
        });
        post("/user/update/password", false, r -> {
            if (!r.user.password.equals(r.s("oldPassword"))) throw new Fail("原密码错误");
            r.user.password = r.need("newPassword", "请输入新密码");
            sessions.values().removeIf(id -> id == r.user.id);
            return null;
        });
        post("/user/update/phone", false, r -> {
            if (!r.user.phone.equals(r.s("originPhone"))) throw new Fail("原手机号不正确");
            String phone = checkPhone(r.s("newPhone"));
            if (users.containsKey(phone)) throw new Fail("该手机号已被使用");
            // the code went to the account's current number (ActivityUpdatePhone asks for it there)
            useCode(r.user.phone, "changePhone", r.s("code"));
            users.remove(r.user.phone);
            r.user.phone = phone;
            users.put(phone, r.user);
            return null;
        });
        post("/user/forget/password", true, r -> {
            User u = users.get(checkPhone(r.s("phone")));
            if (u == null) throw new Fail("该手机号未注册");
            String password = r.need("password", "请输入新密码");
            useCode(u.phone, "changePassword", r.s("code"));
            u.password = password;
            sessions.values().removeIf(id -> id == u.id);
            return null;
        });

        // regions
        post("/province/list", true, r -> regions.stream().map(o -> (JSONObject) o)
                .map(p -> region(p.getString("code"), p.getString("name"), p.getString("code"), null)).collect(Collectors.toList()));
        post("/city/list", true, r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object po : regions) {
                JSONObject p = (JSONObject) po;
                if (p.getString("code").equals(r.s("provinceCode")))
                    for (Object co : p.getJSONArray("cities")) {
                        JSONObject c = (JSONObject) co;
                        out.add(region(c.getString("code"), c.getString("name"), p.getString("code"), c.getString("code")));
                    }
            }
            return out;
        });
        post("/county/list", true, r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object po : regions)
                for (Object co : ((JSONObject) po).getJSONArray("cities")) {
                    JSONObject c = (JSONObject) co;
                    if (c.getString("code").equals(r.s("cityCode")))
                        for (Object xo : c.getJSONArray("counties")) {
                            JSONObject x = (JSONObject) xo;
                            out.add(region(x.getString("code"), x.getString("name"), ((JSONObject) po).getString("code"), c.getString("code")));
                        }
                }
            return out;
        });

        // sites
        post("/site/add", false, r -> {
            Site s = newSite(r.user.id, r.need("linkman", "请输入联系人"), r.need("name", "请输入网点名称"), r.need("phone", "请输入联系电话"),
                    r.need("province", "请选择所在区域"), r.need("city", "请选择所在区域"), r.need("county", "请选择所在区域"), r.need("address", "请输入详细地址"));
            JSONObject o = new JSONObject(true);
            o.put("id", s.id);
            return o;
        });
        post("/site/update", false, r -> {
            Site s = mySite(r, "id");
            setSite(s, r.need("linkman", "请输入联系人"), r.need("name", "请输入网点名称"), r.need("phone", "请输入联系电话"),
                    r.need("province", "请选择所在区域"), r.need("city", "请选择所在区域"), r.need("county", "请选择所在区域"), r.need("address", "请输入详细地址"));
            return null;
        });
        post("/site/del", false, r -> {
            Site s = mySite(r, "id");
            if (lines.stream().anyMatch(l -> l.startSiteId == s.id || l.endSiteId == s.id)) throw new Fail("该网点已被路线使用，无法删除");
            sites.remove(s);
            return null;
        });
        post("/site/my/list", false, r -> {
            List<JSONObject> all = new ArrayList<>();
            for (int i = sites.size() - 1; i >= 0; i--) {
                Site s = sites.get(i);
                if (s.userId != r.user.id) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", s.id);
                o.put("userId", s.userId);
                o.put("linkman", s.linkman);
                o.put("name", s.name);
                o.put("phone", s.phone);
                o.put("province", s.province);
                o.put("city", s.city);
                o.put("county", s.county);
                o.put("address", s.address);
                o.put("createTime", time(s.createTime));
                all.add(o);
            }
            return page(r, all);
        });

        // routes (logistics lines)
        post("/logistics/line/add", false, r -> {
            Line l = new Line();
            setLine(l, r);
            l.id = nextId++;
            l.userId = r.user.id;
            l.createTime = System.currentTimeMillis();
            lines.add(l);
            int n = 0;
            for (String phone : routeAskers) {
                User shipper = users.get(phone);
                if (shipper != null && shipper.id != l.userId) ask(shipper, l.id, true, l.userId, l.createTime + (++n));
            }
            return null;
        });
        post("/logistics/line/update", false, r -> {
            setLine(myLine(r), r);
            return null;
        });
        post("/logistics/line/del", false, r -> {
            Line l = myLine(r);
            lines.remove(l);
            removeTarget(l.id);
            return null;
        });
        post("/logistics/line/info", true, r -> {
            Line l = line(id(r, "id"));
            if (l == null) throw new Fail("路线不存在");
            return lineJson(l, r.user);
        });
        post("/logistics/line/my/list", false, r -> {
            String type = r.s("lineType");
            return page(r, newest(lines).stream().filter(l -> l.userId == r.user.id && match(type, String.valueOf(l.lineType)))
                    .map(l -> lineJson(l, r.user)).collect(Collectors.toList()));
        });
        post("/logistics/line/list", true, r -> page(r, newest(lines).stream().filter(l -> lineMatches(r, l))
                .filter(l -> match(r.s("companyUserId"), String.valueOf(l.userId)))
                .map(l -> lineJson(l, r.user)).collect(Collectors.toList())));

        // companies
        post("/company/list", true, r -> {
            boolean recommendedOnly = r.i("isRecommend", 0) == 1;
            Map<Integer, JSONObject> byCompany = new LinkedHashMap<>();
            for (Line l : newest(lines)) {
                User c = userById(l.userId);
                if (byCompany.containsKey(c.id) || !lineMatches(r, l) || (recommendedOnly && c.isRecommend != 1)) continue;
                JSONObject o = userJson(c);
                o.put("id", l.id);
                o.put("companyName", display(c));
                o.put("lineType", l.lineType);
                o.put("weightPrice", l.weightPrice);
                o.put("lightPrice", l.lightPrice);
                byCompany.put(c.id, o);
            }
            return page(r, new ArrayList<>(byCompany.values()));
        });
        post("/company/info", true, r -> {
            User c = userById(id(r, "companyUserId"));
            if (c == null) throw new Fail("公司不存在");
            JSONObject o = userJson(c);
            o.put("companyName", display(c));
            return o;
        });

        // goods sources
        post("/package/list", true, r -> page(r, newestPacks().stream()
                .filter(p -> match(r.s("userId"), String.valueOf(p.userId)))
                .filter(p -> match(r.s("outProvince"), p.outProvince) && match(r.s("outCity"), p.outCity) && match(r.s("outCounty"), p.outCounty))
                .filter(p -> match(r.s("inProvince"), p.inProvince) && match(r.s("inCity"), p.inCity) && match(r.s("inCounty"), p.inCounty))
                .map(p -> packJson(p, r.user)).collect(Collectors.toList())));
        post("/package/my/list", false, r -> page(r, newestPacks().stream().filter(p -> p.userId == r.user.id)
                .map(p -> packJson(p, r.user)).collect(Collectors.toList())));
        post("/package/del", false, r -> {
            Set<Integer> ids = ids(r.s("packageIds"));
            for (Pack p : new ArrayList<>(packages))
                if (ids.contains(p.id) && p.userId == r.user.id) {
                    packages.remove(p);
                    removeTarget(p.id);
                }
            return null;
        });
        post("/package/collect", false, r -> {
            int id = id(r, "sendPackageId");
            if (pack(id) == null && line(id) == null) throw new Fail("货源不存在");
            collected(r.user).add(id);
            return null;
        });
        post("/package/uncollect", false, r -> {
            collected(r.user).remove(id(r, "sendPackageId"));
            return null;
        });
        post("/package/collect/list", false, r -> {
            List<Integer> ids = new ArrayList<>(collected(r.user));
            Collections.reverse(ids);
            return page(r, ids.stream().map(this::pack).filter(Objects::nonNull).map(p -> packJson(p, r.user)).collect(Collectors.toList()));
        });

        // inquiries
        post("/package/ask", false, r -> {
            int id = id(r, "sendPackageId"), owner = id(r, "userId");
            Pack p = pack(id);
            Line l = line(id);
            int realOwner = p != null ? p.userId : l != null ? l.userId : -1;
            if (realOwner != owner) throw new Fail("货源不存在");
            if (owner != r.user.id) ask(r.user, id, p == null, owner, System.currentTimeMillis());
            return null;
        });
        post("/logistics/line/ask", false, r -> {
            Line l = line(id(r, "logisticsLineId"));
            if (l == null || l.userId != id(r, "companyUserId")) throw new Fail("路线不存在");
            if (l.userId != r.user.id) ask(r.user, l.id, true, l.userId, System.currentTimeMillis());
            return null;
        });
        post("/package/ask/list", false, r -> page(r, latestBy(a -> a.userId == r.user.id && !a.line, a -> a.targetId).stream()
                .filter(a -> pack(a.targetId) != null).map(a -> {
                    JSONObject o = packJson(pack(a.targetId), r.user);
                    o.put("askTime", time(a.time));
                    return o;
                }).collect(Collectors.toList())));
        post("/package/ask/del", false, r -> {
            Set<Integer> ids = ids(r.s("packageIds"));
            asks.removeIf(a -> a.userId == r.user.id && !a.line && ids.contains(a.targetId));
            return null;
        });
        post("/logistics/line/by/ask/list", false, r -> {
            String target = r.s("id");
            return page(r, latestBy(a -> a.ownerId == r.user.id && match(target, String.valueOf(a.targetId)), a -> a.userId).stream().map(a -> {
                User u = userById(a.userId);
                JSONObject o = userJson(u);
                o.put("id", a.id);
                o.put("nameStr", personName(u));
                o.put("targetId", a.targetId);
                o.put("askTime", time(a.time));
                return o;
            }).collect(Collectors.toList()));
        });
        post("/logistics/line/by/ask/del", false, r -> {
            Set<Integer> ids = ids(r.s("userIds"));
            asks.removeIf(a -> a.ownerId == r.user.id && ids.contains(a.userId));
            return null;
        });
        post("/logistics/line/ask/lately", false, r -> {
            JSONObject o = new JSONObject(true);
            // the line this user asked its company about most recently (a /logistics/line/ask, or a call
            // from the line's details, which the app records through /package/ask with the line's id)
            List<Ask> latest = latestBy(a -> a.userId == r.user.id && a.line && line(a.targetId) != null, a -> 0);
            if (!latest.isEmpty()) {
                JSONObject l = lineJson(line(latest.get(0).targetId), r.user);
                l.put("askTime", time(latest.get(0).time));
                o.put("latelyAsk", l);
            }
            return o;
        });

        // the rest
        post("/feedback/add", true, r -> {
            String content = r.need("content", "请输入反馈内容");
            if (content.length() > 200) throw new Fail("反馈内容不能超过200字");
            Feedback f = new Feedback();
            f.id = nextId++;
            f.userId = r.user == null ? null : r.user.id;
            f.content = content;
            f.phone = r.s("phone");
            f.time = System.currentTimeMillis();
            feedback.add(f);
            return null;
        });
        post("/common/version", true, r -> {
            JSONObject v = versions.getJSONObject(r.s("appType"));
            if (v == null) throw new Fail("未知的应用类型");
            JSONObject o = new JSONObject(true);
            o.put("code", v.getIntValue("code"));
            o.put("version", v.getString("version"));
            o.put("content", v.getString("content"));
            o.put("androidUrl", url() + "/download/" + v.getString("file"));
            return o;
        });
    }

    private JSONObject session(User u, Req r) {
        if (!r.s("terminalId").isEmpty()) u.terminalId = r.s("terminalId");
        if (!r.s("terminalType").isEmpty()) u.terminalType = r.s("terminalType");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        JSONObject o = userJson(u);
        o.put("token", token);
        return o;
    }

    private void setLine(Line l, Req r) {
        Site start = mySite(r, "startSiteId"), end = mySite(r, "endSiteId");
        int type = r.i("lineType", 0);
        if (type != 1 && type != 2) throw new Fail("线路类型错误");
        if (r.user.name.isEmpty() || r.user.idcard.isEmpty()) throw new Fail("需要实名认证才能发布信息");
        if (r.s("description").length() > 300) throw new Fail("备注不能超过300字");
        l.weightPrice = price(r, "weightPrice");
        l.lightPrice = price(r, "lightPrice");
        l.startSiteId = start.id;
        l.endSiteId = end.id;
        l.lineType = type;
        l.description = r.s("description");
    }

    private boolean lineMatches(Req r, Line l) {
        Site s = site(l.startSiteId), e = site(l.endSiteId);
        int type = r.i("lineType", 0);
        return (type == 0 || type == l.lineType)
                && match(r.s("startProvince"), s.province) && match(r.s("startCity"), s.city) && match(r.s("startCounty"), s.county)
                && match(r.s("endProvince"), e.province) && match(r.s("endCity"), e.city) && match(r.s("endCounty"), e.county);
    }

    private static <T> List<T> newest(List<T> all) {
        List<T> out = new ArrayList<>(all);
        Collections.reverse(out);
        return out;
    }

    /** Packages by publishing time, newest first. */
    private List<Pack> newestPacks() {
        List<Pack> out = newest(packages);
        out.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return out;
    }

    private Object packageDetails(Req r, int id) {
        Pack p = pack(id);
        if (p == null) throw new Fail("货源不存在");
        if (r.user != null && r.user.id != p.userId) p.viewers.add(r.user.id);
        return packJson(p, r.user);
    }

    /** Multipart upload: stores the first file part and answers its URL on this server. */
    private Object upload(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || b < 0) throw new Fail("请选择上传文件");
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String original = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int dot = original.lastIndexOf('.');
            String name = nextId++ + "_" + UUID.randomUUID().toString().substring(0, 8) + (dot >= 0 ? original.substring(dot).replaceAll("[^.\\w]", "") : "");
            uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            JSONObject o = new JSONObject(true);
            o.put("url", url() + "/file/" + name);
            return o;
        }
        throw new Fail("请选择上传文件");
    }

    private void download(HttpExchange ex, String name) throws IOException {
        for (String k : versions.keySet())
            // a release whose file is not here answers 404, as a file server does
            if (versions.getJSONObject(k).getString("file").equals(name) && Backend.class.getResource("/backend/" + name) != null) {
                send(ex, 200, resourceBytes(name), "application/vnd.android.package-archive");
                return;
            }
        send(ex, 404, null, null);
    }
}
