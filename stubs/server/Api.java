// Stand-in for the app's backend (a server we cannot have): every endpoint of the client's API, doing the real work on in-memory state seeded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static server.BackendServer.Reply;
import static server.BackendServer.Req;
import static server.BackendServer.Upload;
import static server.BackendServer.bytes;
import static server.BackendServer.enc;
import static server.BackendServer.html;
import static server.BackendServer.plain;

class Api {

    private interface Route {
        Reply handle(Req q) throws Exception;
    }

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final String[] USER_FIELDS = {"id", "username", "password", "attestState", "realname", "idcard", "sex",
            "birthday", "loginMethod", "imgZfb", "imgWx"};

    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject db;
    private final String base;
    private final Map<String, String> codes = new HashMap<>();          // codeTime -> phone the code was sent to
    private final Map<String, Set<String>> likes = new HashMap<>();     // picture id -> userIds / anonymous uuids
    private final Map<String, Upload> files = new HashMap<>();
    private final Random random = new Random();

    Api(JsonObject seed, String base) {
        this.db = seed;
        this.base = base;
        db.add("feedback", new JsonArray());
        routes.put("/", this::logout);
        routes.put("/user/userApi/getCode", this::getCode);
        routes.put("/user/userApi/register", this::register);
        routes.put("/user/userApi/login", this::login);
        routes.put("/user/userApi/userUpdate", this::userUpdate);
        routes.put("/user/userApi/telBinding", q -> changePhone(q, "绑定成功"));
        routes.put("/user/userApi/telUpdate", q -> changePhone(q, "修改成功"));
        routes.put("/user/userApi/realnameAuth", this::realnameAuth);
        routes.put("/user/aAppVersionApi/getVersion", this::version);
        routes.put("/user/msgLogApi/msgLogList", q -> page(q, sorted(where("messages", "userId", q.s("userId"), true), "sendTime"),
                "msgContent", "sendTime"));
        routes.put("/cityFind/carouselApi/carouselList", this::carousel);
        routes.put("/cityFind/carouselApi/carouselDetail", q -> detailPage(q, "carousel", "title", null, "content", "picurl"));
        routes.put("/cityFind/weatherApi/getWeather", q -> enc(data(ok("查询成功"), db.get("weather"))));
        routes.put("/cityFind/newsFlashApi/newsFlashList", q -> list(rows("newsFlash"), "id", "title"));
        routes.put("/cityFind/newsFlashApi/newsFlashDetail", q -> detailPage(q, "newsFlash", "title", null, "content", null));
        routes.put("/cityFind/newsApi/newsType", q -> list(rows("newsTypes"), "id", "type"));
        routes.put("/cityFind/newsApi/newsList", q -> page(q, where("news", "typeId", q.s("typeId"), false),
                "id", "title", "url", "credate", "picArry", "picNum"));
        routes.put("/cityFind/newsApi/newsDetail", q -> detailPage(q, "news", "title", "url", "content", "picArry"));
        routes.put("/cityFind/hotline/hotlineList", q -> page(q, filter(rows("hotlines"),
                o -> s(o, "name").contains(q.s("query")) || s(o, "hotlinePhone").contains(q.s("query"))), "name", "hotlinePhone", "image"));
        routes.put("/cityFind/mayorOnline/mayorOnlineList", q -> page(q, where("mayorLetters", "userId", q.s("userId"), true), "id", "title"));
        routes.put("/cityFind/mayorOnline/getMayorOnline", q -> detail(find("mayorLetters", "id", q.s("id")), "信件不存在",
                "title", "type", "name", "phone", "address", "email", "content", "replyContent"));
        routes.put("/cityFind/solicitOpinion/solicitOpinionList", q -> page(q, rows("opinions"), "id", "title", "content"));
        routes.put("/cityFind/solicitOpinion/solicitOpinionDetail", q -> detailPage(q, "opinions", "title", null, "content", null));
        routes.put("/cityFind/opinionFeedback/add", this::feedback);
        routes.put("/cityFind/beautySpot/beautySpotList", q -> page(q, rows("scenicSpots"), "id", "name", "address", "image"));
        routes.put("/cityFind/beautySpot/beautySpotDetail", q -> detailPage(q, "scenicSpots", "name", "address", "content", "image"));
        routes.put("/cityFind/beautifulPictures/beautifulPicturesList", q -> page(q, pictures(q,
                o -> "1".equals(s(o, "status")) || (!q.s("userId").isEmpty() && q.s("userId").equals(s(o, "userId"))))));
        routes.put("/cityFind/beautifulPictures/beautifulPicturesWoList", q -> page(q, pictures(q,
                o -> !q.s("userId").isEmpty() && q.s("userId").equals(s(o, "userId")))));
        routes.put("/cityFind/beautifulPictures/getBeautifulPictures", this::picture);
        routes.put("/cityFind/beautifulPictures/add", this::addPicture);
        routes.put("/cityFind/beautifulPictures/imgAttest", q -> attach(q, "pictures"));
        routes.put("/cityFind/praise/add", q -> praise(q, true));
        routes.put("/cityFind/praise/remove", q -> praise(q, false));
        routes.put("/cityFind/cityManage/cityManageList", q -> page(q, sorted(filter(rows("cityReports"), o -> "0".equals(s(o, "isPublic"))),
                "createDate"), "title", "realname", "createDate", "picNum", "status", "images"));
        routes.put("/cityFind/cityManage/cityManageWoList", q -> page(q, sorted(where("cityReports", "userId", q.s("userId"), true),
                "createDate"), "title", "realname", "createDate", "picNum", "status", "isPublic", "images"));
        routes.put("/cityFind/cityManage/add", this::addReport);
        routes.put("/cityFind/cityManage/imgAttest", q -> attach(q, "cityReports"));
        routes.put("/cityFind/gisGeocodeController/mobileGeocode", this::geocode);
        routes.put("/government/popServ/popServList", this::popServ);
        routes.put("/government/popServ/popServDetail", q -> detailPage(q, "popServ", "name", null, "content", null));
        routes.put("/government/externalInterface/queryData", this::socialSecurity);
        routes.put("/government/serviceSiteApi/serviceSiteList", this::serviceSites);
        routes.put("/government/housFund/queryJcqkData", q -> fund(q, "account", "未查询到公积金缴存信息"));
        routes.put("/government/housFund/queryDkqkData", q -> fund(q, "loan", "未查询到公积金贷款信息"));
        routes.put("/government/thirdLinkApi/thirdLinkList", q -> list(where("thirdLinks", "pMenu", q.s("pMenu"), false),
                "linkName", "linkUrl", "picurl"));
        routes.put("/government/thirdLinkApi/thirdLinkDetail", q -> detailPage(q, "thirdLinks", "linkName", null, "content", "picurl"));
        routes.put("/government/guide/qhList", q -> list(rows("areas"), "areaname", "areaid"));
        routes.put("/government/guide/departList", q -> list(where("departs", "areaid", q.s("areaid"), false), "name", "deptid"));
        routes.put("/government/guide/sxList", this::matters);
        routes.put("/government/guide/getSxInfo", this::matterPage);
        routes.put("/government/budongchan/zscy", q -> estatePage(q, "不动产权证书查验", "certificates"));
        routes.put("/government/budongchan/zmcy", q -> estatePage(q, "不动产登记证明查验", "proofs"));
        routes.put("/government/budongchan/jdcx", q -> estatePage(q, "不动产登记进度查询", "applications"));
        routes.put("/government/budongchan/bswd", this::estateOffices);
    }

    Reply handle(Req q) throws Exception {
        if (q.path.startsWith("/files/")) return file(q.path.substring("/files/".length()));
        Route route = routes.get(q.path);
        return route == null ? html(404, htmlPage("404", "没有这个页面", q.path, new JsonArray())) : route.handle(q);
    }

    // ---- account ----

    private Reply getCode(Req q) throws Exception {
        String phone = q.s("username"), type = q.s("type");
        if (!PHONE.matcher(phone).matches()) return enc(msg("400", "请输入正确的手机号码"));
        JsonObject user = find("users", "username", phone);
        if ("4".equals(type) && user != null) return enc(msg("401", "该手机号已注册"));
        if ("2".equals(type) && user == null) return enc(msg("402", "该手机号未注册"));
        long time = System.currentTimeMillis();
        while (codes.containsKey(String.valueOf(time))) time++;
        codes.put(String.valueOf(time), phone);
        JsonObject data = new JsonObject();
        data.addProperty("codeNum", String.format("%06d", random.nextInt(1000000)));
        data.addProperty("codeTime", String.valueOf(time));
        return enc(data(ok("验证码已发送至" + phone), data));
    }

    // The client checks the typed code itself; the server can only check that codeTime is a fresh code sent to this phone.
    private boolean takeCode(Req q, String phone) {
        String codeTime = q.s("codeTime");
        if (!phone.equals(codes.get(codeTime)) || System.currentTimeMillis() - Long.parseLong(codeTime) > CODE_LIFETIME_MS) return false;
        codes.remove(codeTime);
        return true;
    }

    private Reply register(Req q) throws Exception {
        String phone = q.s("username"), password = q.s("password");
        if (!PHONE.matcher(phone).matches()) return enc(msg("400", "请输入正确的手机号码"));
        if (password.isEmpty()) return enc(msg("400", "请输入密码"));
        if (find("users", "username", phone) != null) return enc(msg("401", "该手机号已注册"));
        if (!takeCode(q, phone)) return enc(msg("403", "验证码已失效，请重新获取"));
        JsonObject user = new JsonObject();
        for (String k : USER_FIELDS) user.addProperty(k, "");
        user.addProperty("id", nextId("users", "id"));
        user.addProperty("username", phone);
        user.addProperty("password", password);
        user.addProperty("attestState", "0");
        db.getAsJsonArray("users").add(user);
        return enc(ok("注册成功"));
    }

    private Reply login(Req q) {
        JsonObject user = find("users", "username", q.s("username"));
        if (user == null || !s(user, "password").equals(q.s("password"))) return plain(msg("401", "用户名或密码错误"));
        return plain(data(ok("登录成功"), view(user, USER_FIELDS)));
    }

    private Reply logout(Req q) {
        return plain(find("users", "username", q.s("username")) == null ? msg("401", "用户不存在") : ok("退出成功"));
    }

    private Reply userUpdate(Req q) throws Exception {
        String phone = q.s("username"), password = q.s("password");
        JsonObject user = find("users", "username", phone);
        if (user == null) return enc(msg("402", "该手机号未注册"));
        if (password.isEmpty()) return enc(msg("400", "请输入新密码"));
        if (!takeCode(q, phone)) return enc(msg("403", "验证码已失效，请重新获取"));
        user.addProperty("password", password);
        return enc(ok("密码重置成功"));
    }

    private Reply changePhone(Req q, String done) throws Exception {
        String phone = q.s("username");
        JsonObject user = find("users", "id", q.first("id", "userId"));
        if (user == null) return enc(msg("404", "用户不存在，请重新登录"));
        if (!PHONE.matcher(phone).matches()) return enc(msg("400", "请输入正确的手机号码"));
        JsonObject owner = find("users", "username", phone);
        if (owner != null && owner != user) return enc(msg("401", "该手机号已被其他账号使用"));
        if (!takeCode(q, phone)) return enc(msg("403", "验证码已失效，请重新获取"));
        user.addProperty("username", phone);
        return enc(ok(done));
    }

    private Reply realnameAuth(Req q) throws Exception {
        JsonObject user = find("users", "id", q.first("userId", "id"));
        String name = q.s("realname"), idcard = q.s("idcard").toUpperCase();
        if (user == null) return enc(msg("404", "用户不存在，请重新登录"));
        if (name.isEmpty()) return enc(msg("400", "请输入真实姓名"));
        if (!validIdCard(idcard)) return enc(msg("400", "身份证号码格式不正确"));
        JsonObject owner = find("users", "idcard", idcard);
        if (owner != null && owner != user) return enc(msg("401", "该身份证号已被其他账号认证"));
        user.addProperty("realname", name);
        user.addProperty("idcard", idcard);
        user.addProperty("sex", (idcard.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        user.addProperty("birthday", idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14));
        user.addProperty("attestState", "2");
        JsonObject note = new JsonObject();
        note.addProperty("userId", s(user, "id"));
        note.addProperty("msgContent", "您的实名认证已通过审核。");
        note.addProperty("sendTime", now());
        db.getAsJsonArray("messages").add(note);
        return enc(data(ok("认证成功"), view(user, USER_FIELDS)));
    }

    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) return false;
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private Reply version(Req q) {
        JsonObject r = ok("查询成功");
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("appVersion").entrySet()) r.add(e.getKey(), e.getValue());
        return plain(r);
    }

    // ---- home, news, people ----

    private Reply carousel(Req q) throws Exception {
        JsonArray limit = db.getAsJsonObject("plateLimits").getAsJsonArray(String.valueOf(LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue()));
        JsonObject r = ok("查询成功");
        r.addProperty("limitNumOne", limit.get(0).getAsString());
        r.addProperty("limitNumTwo", limit.get(1).getAsString());
        return enc(data(r, array(views(rows("carousel"), "id", "title", "picurl"))));
    }

    private Reply popServ(Req q) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows("popServ")) {
            JsonObject v = view(o, "name", "image", "isThird");
            v.addProperty("url", "0".equals(s(o, "isThird")) ? base + "/government/popServ/popServDetail?id=" + s(o, "id") : "");
            out.add(v);
        }
        return enc(data(ok("查询成功"), array(out)));
    }

    private Reply feedback(Req q) throws Exception {
        if (q.s("content").isEmpty()) return enc(msg("400", "请输入反馈内容"));
        JsonObject row = new JsonObject();
        row.addProperty("userId", q.s("userId"));
        row.addProperty("content", q.s("content"));
        row.addProperty("createDate", now());
        db.getAsJsonArray("feedback").add(row);
        return enc(ok("提交成功"));
    }

    // ---- city finder: photo posts, likes, city reports, address picker ----

    private List<JsonObject> pictures(Req q, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted(rows("pictures"), "createDate")) {
            if (keep.test(o)) {
                out.add(withPraise(view(o, "id", "title", "realname", "createDate", "status", "images"), s(o, "id"), q.s("userId"), o));
            }
        }
        return out;
    }

    private JsonObject withPraise(JsonObject v, String id, String asker, JsonObject row) {
        Set<String> who = likes.computeIfAbsent(id, k -> new HashSet<>());
        v.addProperty("praise", String.valueOf(row.get("praise").getAsInt() + who.size()));
        v.addProperty("isPraise", !asker.isEmpty() && who.contains(asker) ? "yes" : "no");
        return v;
    }

    private Reply picture(Req q) throws Exception {
        JsonObject o = find("pictures", "id", q.s("id"));
        if (o == null) return enc(msg("204", "内容不存在或已删除"));
        return enc(data(ok("查询成功"), withPraise(view(o, "id", "title", "content", "realname", "createDate", "images", "picNum"),
                s(o, "id"), q.s("userId"), o)));
    }

    private Reply praise(Req q, boolean add) throws Exception {
        String who = q.s("userId");
        if (who.isEmpty()) return enc(msg("400", "缺少用户标识"));
        if (find("pictures", "id", q.s("beautifulPicturesId")) == null) return enc(msg("404", "内容不存在或已删除"));
        Set<String> set = likes.computeIfAbsent(q.s("beautifulPicturesId"), k -> new HashSet<>());
        if (add && !set.add(who)) return enc(msg("401", "您已经赞过了"));
        if (!add && !set.remove(who)) return enc(msg("401", "您还没有点赞"));
        return enc(ok(add ? "点赞成功" : "已取消点赞"));
    }

    private JsonObject author(Req q) {
        JsonObject user = find("users", "id", q.s("userId"));
        return user != null && "2".equals(s(user, "attestState")) ? user : null;
    }

    private Reply addPicture(Req q) throws Exception {
        JsonObject user = author(q);
        if (user == null) return enc(msg("403", "请先登录并完成实名认证"));
        if (q.s("title").isEmpty()) return enc(msg("400", "请输入标题"));
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("pictures", "id"));
        row.addProperty("userId", s(user, "id"));
        row.addProperty("realname", s(user, "realname"));
        row.addProperty("title", q.s("title"));
        row.addProperty("content", q.s("content"));
        row.addProperty("createDate", now());
        row.addProperty("status", "0");
        row.addProperty("praise", 0);
        row.add("images", new JsonArray());
        db.getAsJsonArray("pictures").add(row);
        JsonObject r = ok("添加成功");
        r.addProperty("id", s(row, "id"));
        return enc(r);
    }

    private Reply addReport(Req q) throws Exception {
        JsonObject user = author(q);
        if (user == null) return enc(msg("403", "请先登录并完成实名认证"));
        if (q.s("title").isEmpty()) return enc(msg("400", "请输入标题"));
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("cityReports", "id"));
        row.addProperty("fileUuid", UUID.randomUUID().toString());
        row.addProperty("userId", s(user, "id"));
        row.addProperty("realname", q.s("reportPerson").isEmpty() ? s(user, "realname") : q.s("reportPerson"));
        for (String k : new String[]{"title", "content", "address", "reportPersonPhone", "coordLat", "coordLong", "downDeptId", "downDeptName"}) {
            row.addProperty(k, q.s(k));
        }
        row.addProperty("isPublic", "1".equals(q.s("isPublic")) ? "1" : "0");
        row.addProperty("createDate", now());
        row.addProperty("status", "已上报");
        row.add("images", new JsonArray());
        db.getAsJsonArray("cityReports").add(row);
        JsonObject r = ok("添加成功");
        r.addProperty("id", s(row, "id"));
        r.addProperty("fileUuid", s(row, "fileUuid"));
        return enc(r);
    }

    // Multipart upload: the post is named by its event_id part, or by fileUuid; the file is served at /files/<name>.
    private Reply attach(Req q, String list) throws Exception {
        JsonObject row = find(list, "id", q.s("event_id"));
        if (row == null) row = find(list, "fileUuid", q.first("fileUuid", "fileuuid"));
        if (row == null || q.files.isEmpty()) return new Reply(400, "text/plain; charset=utf-8", enc(msg("400", "上传失败：找不到对应的内容或文件")).body);
        for (Upload u : q.files) {
            String ext = u.filename.matches("(?s).*\\.[A-Za-z0-9]{1,5}") ? u.filename.substring(u.filename.lastIndexOf('.')).toLowerCase() : "";
            String name = list + "-" + s(row, "id") + "-" + (files.size() + 1) + ext;
            files.put(name, u);
            row.getAsJsonArray("images").add("/files/" + name);
        }
        return enc(ok("上传成功"));
    }

    private Reply file(String name) throws Exception {
        Upload u = files.get(name);
        if (u != null) return bytes(u.type, u.bytes);
        if (name.matches("seed-[\\w-]+\\.png")) return bytes("image/png", BackendServer.png(name.hashCode() | 0x404040));
        return html(404, htmlPage("404", "没有这个文件", name, new JsonArray()));
    }

    private Reply geocode(Req q) {
        double lat = q.d("lat"), lng = q.d("lon");
        String script;
        String body;
        if (lat == 0 || lng == 0) {
            body = "无法获取您的位置";
            script = "window.Android.showToast('','','','','');";
        } else {
            JsonObject dept = nearest(rows("geoDepts"), lat, lng);
            body = esc(s(dept, "area")) + "（" + lat + ", " + lng + "）<br>处理部门：" + esc(s(dept, "deptName"));
            script = "window.Android.showToast(" + js(String.valueOf(lng)) + "," + js(String.valueOf(lat)) + "," + js(s(dept, "area"))
                    + "," + js(s(dept, "deptName")) + "," + js(s(dept, "deptId")) + ");";
        }
        return html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>选择位置</title></head><body><p>" + body + "</p><script>function saveMap(){" + script + "}</script></body></html>");
    }

    // ---- government services ----

    private Reply socialSecurity(Req q) throws Exception {
        String cmd = q.s("cmd");
        String part = Map.of("4001", "status", "1001", "balance", "3001", "unemployment", "2001", "pension",
                "3002", "unemploymentPay", "2002", "pensionPay", "1002", "medical").get(cmd);
        if (part == null) return enc(msg("400", "不支持的查询类型"));
        JsonObject people = db.getAsJsonObject("social");
        JsonObject rec = people.has(q.s("percard").toUpperCase()) ? people.getAsJsonObject(q.s("percard").toUpperCase()) : null;
        if (rec == null || !rec.has(part)) return enc(msg("204", "未查询到相关信息"));
        if (rec.get(part).isJsonObject()) return enc(data(ok("查询成功"), rec.get(part).deepCopy()));
        String dateKey = "1002".equals(cmd) ? "XFDATE" : "Zjyf", from = digits(q.s("starttime")), to = digits(q.s("endtime"));
        JsonArray hits = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray(part)) {
            String date = digits(s(e.getAsJsonObject(), dateKey));
            if (within(date, from, to)) hits.add(e.deepCopy());
        }
        JsonObject d = new JsonObject();
        d.addProperty("1002".equals(cmd) ? "xfcount" : "jfcount", hits.size());
        d.add("1002".equals(cmd) ? "xflist" : "jflist", hits);
        return enc(data(ok("查询成功"), d));
    }

    private static boolean within(String date, String from, String to) {
        int n = date.length();
        return (from.isEmpty() || date.compareTo(from.substring(0, Math.min(n, from.length()))) >= 0)
                && (to.isEmpty() || date.compareTo(to.substring(0, Math.min(n, to.length()))) <= 0);
    }

    private Reply fund(Req q, String part, String none) throws Exception {
        JsonObject people = db.getAsJsonObject("fund");
        String id = q.s("sfzh").toUpperCase();
        JsonObject rec = people.has(id) ? people.getAsJsonObject(id) : null;
        if (rec == null || !rec.has(part) || rec.getAsJsonArray(part).size() == 0) return enc(msg("204", none));
        return enc(data(ok("查询成功"), rec.get(part).deepCopy()));
    }

    private Reply serviceSites(Req q) throws Exception {
        List<JsonObject> sites = where("serviceSites", "siteType", q.s("siteType"), false);
        double lat = q.d("lat"), lng = q.d("lng");
        if (lat != 0 && lng != 0) {
            sites.sort(Comparator.comparingDouble(o -> distance(lat, lng, num(o, "lat"), num(o, "lng"))));
        }
        return list(sites, "name", "description", "lat", "lng");
    }

    private Reply matters(Req q) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows("matters")) {
            if ((q.s("deptid").isEmpty() || q.s("deptid").equals(s(o, "deptid")))
                    && (q.s("typeId").isEmpty() || q.s("typeId").equals(s(o, "typeId")))
                    && s(o, "sxzxname").contains(q.s("sxname"))) {
                JsonObject v = view(o, "sxId", "sxzxname");
                v.addProperty("deptname", s(find("departs", "deptid", s(o, "deptid")), "name"));
                out.add(v);
            }
        }
        return enc(data(ok(out.isEmpty() ? "没有找到相关事项" : "查询成功"), array(out)));
    }

    private Reply matterPage(Req q) {
        JsonObject o = find("matters", "sxId", q.s("id"));
        if (o == null) return html(404, htmlPage("事项不存在", "", "没有找到该办事事项", new JsonArray()));
        return html(200, htmlPage(s(o, "sxzxname"), "实施部门：" + s(find("departs", "deptid", s(o, "deptid")), "name"), s(o, "content"), new JsonArray()));
    }

    // The holder's records of one kind, when the name sent is the name of the ID card's holder.
    private Reply estatePage(Req q, String title, String kind) {
        JsonObject holder = db.getAsJsonObject("estate").getAsJsonObject(q.s("idCard"));
        List<JsonObject> records = new ArrayList<>();
        if (holder != null && s(holder, "name").equals(q.s("name")) && holder.has(kind)) {
            for (JsonElement e : holder.getAsJsonArray(kind)) records.add(e.getAsJsonObject());
        }
        return recordsPage(title, "权利人：" + q.s("name") + "　身份证号：" + q.s("idCard"), records);
    }

    private Reply estateOffices(Req q) {
        List<JsonObject> offices = new ArrayList<>();
        for (JsonObject o : where("serviceSites", "siteType", "不动产", false)) {
            JsonObject v = new JsonObject();
            v.addProperty("网点", s(o, "name"));
            v.addProperty("地址", s(o, "description"));
            offices.add(v);
        }
        return recordsPage("不动产登记办事网点", "", offices);
    }

    private Reply recordsPage(String title, String meta, List<JsonObject> records) {
        StringBuilder b = new StringBuilder();
        for (JsonObject o : records) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) b.append(e.getKey()).append("：").append(e.getValue().getAsString()).append('\n');
            b.append('\n');
        }
        String text = records.isEmpty() ? "没有查询到相关记录" : b.toString().trim();
        return html(200, htmlPage(title, meta, text, new JsonArray()).replace("\n", "<br>"));
    }

    // ---- helpers ----

    private Reply detailPage(Req q, String list, String title, String meta, String text, String images) {
        JsonObject o = find(list, "id", q.s("id"));
        if (o == null) return html(404, htmlPage("内容不存在", "", "没有找到该内容", new JsonArray()));
        JsonArray pics = new JsonArray();
        if (images != null && o.get(images) != null) {
            if (o.get(images).isJsonArray()) pics = o.getAsJsonArray(images);
            else pics.add(o.get(images));
        }
        String sub = meta == null ? "" : s(o, meta) + ("news".equals(list) ? "　" + s(o, "credate") : "");
        return html(200, htmlPage(s(o, title), sub, s(o, text), pics));
    }

    private String htmlPage(String title, String meta, String text, JsonArray images) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title)).append("</title></head><body><h2>")
                .append(esc(title)).append("</h2>");
        if (!meta.isEmpty()) b.append("<p style=\"color:#888\">").append(esc(meta)).append("</p>");
        b.append("<p>").append(esc(text)).append("</p>");
        for (JsonElement img : images) b.append("<p><img style=\"max-width:100%\" src=\"").append(esc(url(img.getAsString()))).append("\"></p>");
        return b.append("</body></html>").toString();
    }

    private Reply page(Req q, List<JsonObject> viewed, String... keys) throws Exception {
        int size = Math.max(1, q.i("pageSize", 10)), num = Math.max(1, q.i("pageNum", 1));
        JsonArray data = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(viewed.size(), num * size); i++) {
            data.add(keys.length == 0 ? viewed.get(i) : view(viewed.get(i), keys));
        }
        JsonObject r = ok(data.size() == 0 ? "暂无数据" : "查询成功");
        r.addProperty("total", viewed.size());
        return enc(data(r, data));
    }

    private Reply list(List<JsonObject> rows, String... keys) throws Exception {
        return enc(data(ok(rows.isEmpty() ? "暂无数据" : "查询成功"), array(views(rows, keys))));
    }

    private Reply detail(JsonObject o, String none, String... keys) throws Exception {
        return enc(o == null ? msg("204", none) : data(ok("查询成功"), view(o, keys)));
    }

    // The reply shape of a stored row: only the given keys, missing ones as "", paths of this server made absolute.
    private JsonObject view(JsonObject o, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e == null && k.equals("picNum")) e = new JsonPrimitive(String.valueOf(o.getAsJsonArray(o.has("images") ? "images" : "picArry").size()));
            if (e == null || e.isJsonNull()) {
                v.addProperty(k, "");
            } else if (e.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : e.getAsJsonArray()) a.add(x.isJsonPrimitive() && x.getAsJsonPrimitive().isString() ? new JsonPrimitive(url(x.getAsString())) : x.deepCopy());
                v.add(k, a);
            } else {
                v.add(k, e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(url(e.getAsString())) : e.deepCopy());
            }
        }
        return v;
    }

    private List<JsonObject> views(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(view(o, keys));
        return out;
    }

    private String url(String s) {
        return s.startsWith("/") ? base + s : s;
    }

    private List<JsonObject> rows(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (keep.test(o)) out.add(o);
        return out;
    }

    // Rows whose key equals value; an empty value selects none when required, else all.
    private List<JsonObject> where(String list, String key, String value, boolean required) {
        if (value.isEmpty()) return required ? new ArrayList<>() : rows(list);
        return filter(rows(list), o -> value.equals(s(o, key)));
    }

    private JsonObject find(String list, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonObject o : rows(list)) if (value.equals(s(o, key))) return o;
        return null;
    }

    // Newest first by a "yyyy-MM-dd HH:mm" key, then by numeric id.
    private static List<JsonObject> sorted(List<JsonObject> rows, String dateKey) {
        Function<JsonObject, Long> id = o -> s(o, "id").matches("\\d+") ? Long.parseLong(s(o, "id")) : 0L;
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).thenComparing(id).reversed());
        return rows;
    }

    private String nextId(String list, String key) {
        long max = 0;
        for (JsonObject o : rows(list)) if (s(o, key).matches("\\d+")) max = Math.max(max, Long.parseLong(s(o, key)));
        return String.valueOf(max + 1);
    }

    private static JsonObject nearest(List<JsonObject> rows, double lat, double lng) {
        rows.sort(Comparator.comparingDouble(o -> distance(lat, lng, num(o, "lat"), num(o, "lng"))));
        return rows.get(0);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static JsonObject msg(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", text);
        return o;
    }

    private static JsonObject ok(String text) {
        return msg("200", text);
    }

    private static JsonObject data(JsonObject reply, JsonElement data) {
        reply.add("data", data);
        return reply;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
    }
}
