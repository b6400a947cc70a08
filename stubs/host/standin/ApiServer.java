// Stand-in for the app's API server (com.branezo), used by the tests and the start command.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * In-memory API server for the app's endpoints: here E01–E04, E12, E15, E17–E21
 * (host api.example) and E62–E64 (host app.example); the area classes (HomeApi, MallApi, CrowdApi,
 * PlantApi, ShibieApi, ShellApi) add the rest through route(). Seeded pictures are /static/ URLs that
 * answer a plain coloured square. The app calls its API over https, through WeixinApi's CONNECT
 * tunnel (the JVM's https.proxyHost / https.proxyPort, httpsPort()), which passes the plain requests
 * on here; plain http (pictures, the tests' own calls) reaches it through http.proxyHost /
 * http.proxyPort, with absolute URIs. Routes are keyed on host + path. Every answer is the envelope
 * {"code","message","data"} with HTTP status 200; an unknown route gets HTTP 404. WeixinApi, a plain
 * stand-in for WeChat's sign-in service, adds E72 and E73 (host api.weixin.qq.com, WeChat's own JSON,
 * no envelope).
 */
public class ApiServer {

    static final List<String> HOSTS = Arrays.asList("api.example", "api.farm-app.example",
            "app.example", "app.agri-platform.example", "app.village.example", "www.village.example");
    static final String SEED = "stubs/host/seed.json";
    static final String[] TABLES = {"users", "addresses", "certifications", "feedback",
            "sms_codes", "tokens", "uploads"};
    static final String[] USER_FIELDS = {"id", "name", "head_img", "is_really", "group_id",
            "mobile", "address", "qq", "weixin", "email"};
    static final String[] ADDRESS_FIELDS = {"consignee", "mobile", "province", "city",
            "district", "address"};
    static final String[] CERT_FIELDS = {"name", "id_number", "address", "id_obverse_pic",
            "id_reverse_pic", "registration_code", "corporate_representative", "business_licence_pic"};
    static final List<String> CERT_UPLOAD_FIELDS = Arrays.asList("id_obverse_pic",
            "id_reverse_pic", "business_licence_pic", "plant_pic");
    static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    static final int PAGE_SIZE = 10;
    static final int OK = 200;
    static final int BIND_PHONE = 203;
    static final int BAD_REQUEST = 400;
    static final int NOT_LOGGED_IN = 401;

    interface Route {
        JSONObject handle(Request r);
    }

    static class Request {
        String host;
        Map<String, String> params = new HashMap<>();
        Map<String, FilePart> files = new HashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static class FilePart {
        String contentType;
        byte[] data;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final JSONObject store;
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final WeixinApi weixin;

    private ApiServer(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        store = JSON.parseObject(seed);
        for (String table : TABLES) {
            if (store.getJSONArray(table) == null) {
                store.put(table, new JSONArray());
            }
        }

        String api = "api.example";
        routes.put(api + "/api/order/get_addresslist", this::addressList);
        routes.put(api + "/api/order/edit_address", this::editAddress);
        routes.put(api + "/api/order/delete_address", this::deleteAddress);
        routes.put(api + "/api/order/get_address_default", this::defaultAddress);
        routes.put(api + "/api/index/get_addsuggest", this::feedback);
        routes.put(api + "/api/user/sendmsg", this::sendMsg);
        routes.put(api + "/api/user/login", this::login);
        routes.put(api + "/api/user/getuserinfo", this::userInfo);
        routes.put(api + "/api/user/upload", this::uploadAvatar);
        routes.put(api + "/api/user/editcontent", this::editContent);
        routes.put(api + "/api/user/editphone", this::editPhone);
        String app = "app.example";
        routes.put(app + "/api/user/get_certification", this::getCertification);
        routes.put(app + "/api/user/tijiao_certification", this::submitCertification);
        routes.put(app + "/api/user/certification_upload", this::uploadCertification);
        // One class an area of endpoints; each adds its routes.
        new HomeApi(this);
        new MallApi(this);
        new CrowdApi(this);
        new PlantApi(this);
        new ShibieApi(this);
        new ShellApi(this);
        weixin = new WeixinApi(this);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /** Adds a route for "host/path", as the area classes do. */
    void route(String hostAndPath, Route route) {
        routes.put(hostAndPath, route);
    }

    /** Page `page` (1-based, 10 rows) of a list. */
    static JSONArray page(JSONArray rows, Request r) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException ignored) {
            // no page: the first
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    // ---- public API ----

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of WeixinApi's tunnel for https (CONNECT), for the JVM's https.proxyPort: the app's API calls take it. */
    public int httpsPort() {
        return weixin.tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            weixin.tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The last code made for this mobile and purpose ("1" login, "3" change phone), or null. */
    public synchronized String smsCode(String mobile, String type) {
        JSONObject row = lastCode(mobile, type);
        return row == null ? null : row.getString("code");
    }

    /** The live store: table name → JSONArray of rows. */
    public JSONObject store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ApiServer s = start(port);
        System.out.println("ApiServer listening on 127.0.0.1:" + s.port() + ", https tunnel on " + s.httpsPort());
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath() == null ? "" : uri.getPath();

            if (HOSTS.contains(host) && path.startsWith("/uploads/") && ex.getRequestMethod().equals("GET")) {
                serveUpload(ex, "http://" + host + path);
                return;
            }
            if (HOSTS.contains(host) && path.startsWith("/static/") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "image/png", placeholderImage(path));
                return;
            }
            Route route = routes.get(host + path);
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = parseRequest(ex, host);
            JSONObject answer;
            synchronized (this) {
                answer = route.handle(r);
            }
            if (answer.get(HTML) instanceof String && answer.size() == 1) {
                send(ex, 200, "text/html; charset=utf-8", answer.getString(HTML).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveUpload(HttpExchange ex, String url) throws IOException {
        byte[] data;
        String contentType = "image/jpeg";
        synchronized (this) {
            data = fileBytes.get(url);
            JSONObject row = find("uploads", "url", url);
            if (row != null && !row.getString("content_type").isEmpty()) {
                contentType = row.getString("content_type");
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType, data);
        }
    }

    /** A plain square in a colour taken from the path, for the seeded picture URLs under /static/. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Each /static/ picture is drawn anew on every request, with its hue taken from the low 8
        // bits of the path's hash. The same path therefore always gives the same colour. Any path
        // under /static/ on a listed host gets a picture, whether or not the seed names it.
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Request parseRequest(HttpExchange ex, String host) throws IOException {
        Request r = new Request();
        r.host = host;
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), r);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            String value = kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            params.put(URLDecoder.decode(kv[0], "UTF-8"), value);
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        return m.find() ? m.group(2) : "";
    }

    /** Splits a multipart/form-data body on its boundary: file parts go to files, the rest to params. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            String name = headerParam(headers, "name");
            if (name != null) {
                if (headerParam(headers, "filename") != null) {
                    FilePart f = new FilePart();
                    Matcher m = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)").matcher(headers);
                    f.contentType = m.find() ? m.group(1) : "";
                    f.data = data;
                    r.files.put(name, f);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- envelope and store helpers ----

    static JSONObject answer(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    static JSONObject ok(String message, Object data) {
        return answer(OK, message, data);
    }

    static JSONObject fail(int code, String message) {
        return answer(code, message, null);
    }

    static JSONObject notLoggedIn() {
        return fail(NOT_LOGGED_IN, "请先登录");
    }

    static JSONObject badParams() {
        return fail(BAD_REQUEST, "参数错误");
    }

    /** A table of the store; a table that the seed lacks starts empty. */
    JSONArray table(String name) {
        JSONArray rows = store.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            store.put(name, rows);
        }
        return rows;
    }

    JSONObject find(String table, String key, String value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    String nextId(String table, String key) {
        int max = 0;
        for (int i = 0; i < table(table).size(); i++) {
            max = Math.max(max, Integer.parseInt(table(table).getJSONObject(i).getString(key)));
        }
        return String.valueOf(max + 1);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JSONObject copy(JSONObject row, String... without) {
        JSONObject c = new JSONObject(true);
        c.putAll(row);
        for (String key : without) {
            c.remove(key);
        }
        return c;
    }

    /** The user of the request's token, or null when the token is missing or unknown. */
    JSONObject user(Request r) {
        String token = r.param("token");
        JSONObject row = token.isEmpty() ? null : find("tokens", "token", token);
        return row == null ? null : find("users", "id", row.getString("user_id"));
    }

    static JSONObject publicUser(JSONObject user) {
        JSONObject o = new JSONObject(true);
        for (String key : USER_FIELDS) {
            o.put(key, user.get(key));
        }
        return o;
    }

    JSONObject userByMobile(String mobile) {
        JSONObject user = find("users", "mobile", mobile);
        if (user == null) {
            user = new JSONObject(true);
            user.put("id", nextId("users", "id"));
            user.put("mobile", mobile);
            user.put("name", "用户" + mobile.substring(mobile.length() - 4));
            user.put("head_img", "");
            user.put("is_really", 0);
            user.put("group_id", "1");
            user.put("address", "");
            user.put("qq", "");
            user.put("weixin", "");
            user.put("email", "");
            user.put("wx_openid", "");
            user.put("qq_openid", "");
            table("users").add(user);
        }
        return user;
    }

    private JSONObject lastCode(String mobile, String type) {
        JSONArray codes = table("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JSONObject row = codes.getJSONObject(i);
            if (mobile.equals(row.getString("mobile")) && type.equals(row.getString("type"))) {
                return row;
            }
        }
        return null;
    }

    /** True when code is the last unused one sent to mobile for type; it is then used up. */
    private boolean useCode(String mobile, String type, String code) {
        JSONObject row = lastCode(mobile, type);
        if (row == null || row.getBooleanValue("used") || code.isEmpty() || !code.equals(row.getString("code"))) {
            return false;
        }
        row.put("used", true);
        return true;
    }

    /** Stores the request's "file" part and returns its URL on the same host, or null if absent. */
    String saveUpload(Request r, JSONObject user, String field) {
        FilePart f = r.files.get("file");
        if (f == null || f.data.length == 0) {
            return null;
        }
        String id = nextId("uploads", "id");
        String url = "http://" + r.host + "/uploads/" + id + ".jpg";
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("user_id", user.getString("id"));
        row.put("field", field);
        row.put("url", url);
        row.put("content_type", f.contentType);
        row.put("size", f.data.length);
        row.put("create_time", now());
        table("uploads").add(row);
        fileBytes.put(url, f.data);
        return url;
    }

    // ---- E15–E21 user ----

    private JSONObject sendMsg(Request r) {
        String mobile = r.param("mobile");
        String type = r.param("type");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(BAD_REQUEST, "手机号格式不正确");
        }
        if (!type.equals("1") && !type.equals("3")) {
            return badParams();
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject row = new JSONObject(true);
        row.put("mobile", mobile);
        row.put("type", type);
        row.put("code", code);
        row.put("used", false);
        row.put("create_time", now());
        table("sms_codes").add(row);
        // This stub never delivers the code to the mobile number: it only prints it to the
        // server's console and keeps it in sms_codes, where smsCode() reads it back so the tests
        // can log in or change the phone.
        System.out.println("[ApiServer] SMS code for " + mobile + " (type " + type + "): " + code);
        return ok("验证码已发送", null);
    }

    private JSONObject login(Request r) {
        String loginType = r.param("login_type");
        String mobile = r.param("account");
        String openid = r.param("login_code");
        String code = r.param("code");
        JSONObject user;
        if (loginType.equals("1")) {
            if (!MOBILE.matcher(mobile).matches()) {
                return fail(BAD_REQUEST, "手机号格式不正确");
            }
            if (!useCode(mobile, "1", code)) {
                return fail(BAD_REQUEST, "验证码错误");
            }
            user = userByMobile(mobile);
        } else if (loginType.equals("2") || loginType.equals("3")) {
            String openidKey = loginType.equals("2") ? "wx_openid" : "qq_openid";
            if (openid.isEmpty()) {
                return badParams();
            }
            JSONObject holder = find("users", openidKey, openid);
            if (mobile.isEmpty()) {
                if (holder == null) {
                    return answer(BIND_PHONE, "请绑定手机号", null);
                }
                user = holder;
            } else {
                if (!MOBILE.matcher(mobile).matches()) {
                    return fail(BAD_REQUEST, "手机号格式不正确");
                }
                if (holder != null && !mobile.equals(holder.getString("mobile"))) {
                    return fail(BAD_REQUEST, "该账号已绑定其他手机号");
                }
                if (!useCode(mobile, "1", code)) {
                    return fail(BAD_REQUEST, "验证码错误");
                }
                user = userByMobile(mobile);
                user.put(openidKey, openid);
            }
        } else {
            return badParams();
        }

        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        JSONObject row = new JSONObject(true);
        row.put("token", token.toString());
        row.put("user_id", user.getString("id"));
        row.put("create_time", now());
        table("tokens").add(row);

        JSONObject account = new JSONObject(true);
        account.put("token", token.toString());
        account.put("user", publicUser(user));
        return ok("登录成功", account);
    }

    private JSONObject userInfo(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        return ok("获取成功", publicUser(user));
    }

    private JSONObject uploadAvatar(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        if (!r.param("field").equals("head_img")) {
            return badParams();
        }
        String url = saveUpload(r, user, "head_img");
        if (url == null) {
            return fail(BAD_REQUEST, "请选择图片");
        }
        user.put("head_img", url);
        return ok("上传成功", url);
    }

    private JSONObject editContent(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        if (r.params.containsKey("name") && r.param("name").isEmpty()) {
            return badParams();
        }
        for (String key : new String[]{"name", "address", "qq", "weixin", "email"}) {
            if (r.params.containsKey(key)) {
                user.put(key, r.param(key));
            }
        }
        return ok("修改成功", null);
    }

    private JSONObject editPhone(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        String mobile = r.param("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(BAD_REQUEST, "手机号格式不正确");
        }
        JSONObject other = find("users", "mobile", mobile);
        if (other != null && other != user) {
            return fail(BAD_REQUEST, "该手机号已被注册");
        }
        if (!useCode(mobile, "3", r.param("code"))) {
            return fail(BAD_REQUEST, "验证码错误");
        }
        user.put("mobile", mobile);
        return ok("修改成功", null);
    }

    // ---- E12 feedback ----

    private JSONObject feedback(Request r) {
        String content = r.param("content");
        if (content.isEmpty()) {
            return badParams();
        }
        if (content.length() > 400) {
            return fail(BAD_REQUEST, "反馈内容不能超过400字");
        }
        JSONObject user = user(r);
        JSONObject row = new JSONObject(true);
        row.put("id", nextId("feedback", "id"));
        row.put("user_id", user == null ? "" : user.getString("id"));
        row.put("content", content);
        row.put("create_time", now());
        table("feedback").add(row);
        return ok("提交成功，感谢您的反馈", null);
    }

    // ---- E01–E04 addresses ----

    private JSONArray addressesOf(JSONObject user, boolean onlyDefault) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < table("addresses").size(); i++) {
            JSONObject row = table("addresses").getJSONObject(i);
            if (row.getString("user_id").equals(user.getString("id"))
                    && (!onlyDefault || "1".equals(row.getString("is_default")))) {
                list.add(copy(row, "user_id"));
            }
        }
        return list;
    }

    private JSONObject ownAddress(JSONObject user, String addressId) {
        JSONObject row = find("addresses", "address_id", addressId);
        return row != null && row.getString("user_id").equals(user.getString("id")) ? row : null;
    }

    private JSONObject addressList(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        return ok("获取成功", addressesOf(user, false));
    }

    private JSONObject defaultAddress(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        return ok("获取成功", addressesOf(user, true));
    }

    private JSONObject editAddress(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        for (String key : ADDRESS_FIELDS) {
            if (r.param(key).isEmpty()) {
                return badParams();
            }
        }
        String addressId = r.param("address_id");
        JSONObject row;
        if (addressId.isEmpty() || addressId.equals("0")) {
            row = new JSONObject(true);
            row.put("address_id", nextId("addresses", "address_id"));
            row.put("user_id", user.getString("id"));
            table("addresses").add(row);
        } else {
            row = ownAddress(user, addressId);
            if (row == null) {
                return fail(BAD_REQUEST, "地址不存在");
            }
        }
        for (String key : ADDRESS_FIELDS) {
            row.put(key, r.param(key));
        }
        row.put("twon", r.param("twon"));
        String isDefault = r.param("is_default").equals("1") ? "1" : "0";
        if (isDefault.equals("1")) {
            for (int i = 0; i < table("addresses").size(); i++) {
                JSONObject other = table("addresses").getJSONObject(i);
                if (other.getString("user_id").equals(user.getString("id"))) {
                    other.put("is_default", "0");
                }
            }
        }
        row.put("is_default", isDefault);
        return ok("保存成功", row.getString("address_id"));
    }

    private JSONObject deleteAddress(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject row = ownAddress(user, r.param("address_id"));
        if (row == null) {
            return fail(BAD_REQUEST, "地址不存在");
        }
        table("addresses").remove(row);
        return ok("删除成功", null);
    }

    // ---- E62–E64 certification ----

    private JSONObject getCertification(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject row = find("certifications", "user_id", user.getString("id"));
        JSONObject data = new JSONObject(true);
        data.put("certification", row == null ? null : copy(row, "user_id"));
        return ok("获取成功", data);
    }

    private JSONObject submitCertification(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        String groupId = r.param("group_id");
        String[] required;
        if (groupId.equals("1")) {
            required = new String[]{"name", "id_number", "address", "id_obverse_pic", "id_reverse_pic"};
        } else if (groupId.equals("2")) {
            required = new String[]{"name", "registration_code", "address", "id_number",
                    "corporate_representative", "business_licence_pic"};
        } else {
            return badParams();
        }
        for (String key : required) {
            if (r.param(key).isEmpty()) {
                return badParams();
            }
        }
        JSONObject old = find("certifications", "user_id", user.getString("id"));
        if (old != null && !"2".equals(old.getString("is_status"))) {
            return fail(BAD_REQUEST, "认证信息已提交，请勿重复提交");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", old == null ? nextId("certifications", "id") : old.getString("id"));
        row.put("user_id", user.getString("id"));
        row.put("group_id", groupId);
        for (String key : CERT_FIELDS) {
            row.put(key, "");
        }
        for (String key : required) {
            row.put(key, r.param(key));
        }
        row.put("is_status", "0");
        row.put("is_status_name", "待审核");
        row.put("create_time", now());
        if (old != null) {
            table("certifications").remove(old);
        }
        table("certifications").add(row);
        return ok("提交成功，请等待审核", null);
    }

    private JSONObject uploadCertification(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            return notLoggedIn();
        }
        String field = r.param("field");
        if (!CERT_UPLOAD_FIELDS.contains(field)) {
            return badParams();
        }
        String url = saveUpload(r, user, field);
        if (url == null) {
            return fail(BAD_REQUEST, "请选择图片");
        }
        return ok("上传成功", url);
    }

    // ---- web pages (added for PlantApi's statistics page) ----

    private static final String HTML = "__html";

    /** An answer that serve() sends as the HTML page itself, not as the JSON envelope. */
    static JSONObject html(String page) {
        JSONObject o = new JSONObject();
        o.put(HTML, page);
        return o;
    }

    /** The rows of a table whose key is value, in the table's order (a new array). */
    JSONArray rows(String table, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : table(table)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                out.add(o);
            }
        }
        return out;
    }

    /** True when the user (may be null) has a favourite (E09) of this type and id. */
    boolean favourited(JSONObject user, String type, String id) {
        for (int i = 0; user != null && i < table("favourites").size(); i++) {
            JSONObject row = table("favourites").getJSONObject(i);
            if (user.getString("id").equals(row.getString("user_id")) && type.equals(row.getString("type"))
                    && id.equals(row.getString("info_id"))) {
                return true;
            }
        }
        return false;
    }
}
