/*
 * Stand-in for the app's backend (http(s)://server.example/apps/..., http(s)://api.example/apps/...),
 * which can't be had: the endpoints the app's requests call, with users, balances, orders and
 * tasks kept in memory. Pictures are recognised with Debian's tesseract, run as a process.
 * Settings come from stubs/server/stubserver/data (read relative to the project folder).
 * Answers are JSON {statue, message, data}: 0 ok, 1 login expired, -1 refused, -3 duplicate.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Response;
import stubserver.StubServer.Task;

class AppBackend {

    static final Path DATA = Path.of("stubs", "server", "stubserver", "data");
    private static final String BASE = "http://server.example/apps/";
    /** "name：value" or "name:value" */
    private static final Pattern PAIR = Pattern.compile("^(.+?)\\s*[:：]\\s*(.+)$");
    /** tesseract puts spaces between Chinese characters */
    private static final Pattern CJK_SPACE = Pattern.compile("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])");

    private static final class User {
        String userid, token, nickname;
        int balance;
    }

    /** A stored picture named in imagestr. */
    private record Picture(String localpath, String name, byte[] data) {
    }

    private final StubServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Properties accounts = load("accounts.properties");
    private final Properties settings = load("server.properties");
    private final ExecutorService ocrPool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stubserver-ocr");
        t.setDaemon(true);
        return t;
    });

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> userByLogin = new ConcurrentHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<Map<String, String>>> calls = new ConcurrentHashMap<>();
    private final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private long taskSeq;
    private volatile int vcode;
    private volatile boolean forced;
    private volatile byte[] apk;

    AppBackend(StubServer server) {
        this.server = server;
        vcode = Integer.parseInt(settings.getProperty("version.vcode", "1").trim());
        forced = Boolean.parseBoolean(settings.getProperty("version.forced", "false").trim());
    }

    private static Properties load(String name) {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("stub server data missing (run from the project folder): " + name, e);
        }
        return p;
    }

    // ---------------------------------------------------------------- for StubServer's API

    synchronized void credit(String userid, int amount) {
        User u = users.get(userid);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + userid);
        }
        u.balance += amount;
    }

    int balance(String userid) {
        User u = users.get(userid);
        return u == null ? 0 : u.balance;
    }

    String userId(String loginName) {
        for (String kind : new String[]{"account:", "wx:", "qq:"}) {
            if (userByLogin.containsKey(kind + loginName)) {
                return userByLogin.get(kind + loginName);
            }
        }
        return null;
    }

    void publishVersion(int vcode, boolean forced, byte[] apk) {
        this.apk = apk;
        this.forced = forced;
        this.vcode = vcode;
    }

    List<Map<String, String>> calls(String path) {
        List<Map<String, String>> list = calls.getOrDefault(path, List.of());
        synchronized (list) {
            return List.copyOf(list);
        }
    }

    List<Task> tasksOf(String userid) {
        return select(t -> t.userid.equals(userid));
    }

    List<Map<String, String>> orders() {
        synchronized (orders) {
            return List.copyOf(orders);
        }
    }

    boolean isIssuedKey(String accessKeyId) {
        return issuedKeys.contains(accessKeyId);
    }

    // ---------------------------------------------------------------- dispatch

    Response handle(String path, Map<String, String> p) {
        calls.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(Collections.unmodifiableMap(p));
        if (path.startsWith("head/") && path.endsWith(".png")) {
            return new Response(200, "image/png", StubServer.png(64, 64, 0x3366cc ^ (path.hashCode() & 0x3f3f3f)));
        }
        if (path.equals("download/" + vcode + ".apk") && apk != null) {
            return new Response(200, StubServer.contentType(path), apk);
        }
        return switch (path) {
            case "image/qqqun.png" -> new Response(200, "image/png", StubServer.png(120, 120, 0x22aa66));
            case "user/login" -> login(p);
            case "user/restToken", "callback/addCallback" -> withUser(p, u -> ok(null));
            case "user/getShop" -> withUser(p, u -> ok(Map.of("shopnumber", u.balance)));
            case "user/getSts" -> withUser(p, u -> getSts(intParam(p, "objnum", 1)));
            case "order/createorder" -> withUser(p, u -> createOrder(u, p));
            case "code/usecode" -> withUser(p, u -> answer(-1, "激活码无效", null)); // purchase keys: none is made
            case "price/taskprice" -> ok(Map.of("shopnumber", price(intParam(p, "type", 0))));
            case "price/pricelist" -> ok(priceList(p.get("type")));
            case "version/getversion" -> ok(Map.of("vcode", vcode, "downloadurl", BASE + "download/" + vcode + ".apk", "isfocuse", forced));
            case "app/getQQqun" -> ok(Map.of("qqqunimage", BASE + "image/qqqun.png",
                    "qqkefu", settings.getProperty("qq.kefu", ""), "qqqunkey", settings.getProperty("qq.qunkey", "")));
            case "error/addError", "app/newUser", "app/upApp", "app/liveUser" -> ok(null);
            case "ocrtask/addOcrTask", "ocrtask/addImageCheckTask", "ocrtask/addDutyPaidProofTask",
                    "tpsbwztask/addImageWordTask" -> withUser(p, u -> addPictureTasks(u, path, p));
            case "ocrtask/checkRepeatTask" -> withUser(p, u -> checkRepeat(u, p));
            case "ocrtask/addCheckTask" -> withUser(p, u -> addCheckTask(u, p));
            case "ocrtask/getTasks" -> withUser(p, u -> listTasks(u, p, false));
            case "tpsbwztask/getTasks" -> withUser(p, u -> listTasks(u, p, true));
            case "ocrtask/deleteTask", "tpsbwztask/deleteTask" -> withUser(p, u -> deleteTask(u, p.get("taskid")));
            case "ocrtask/deleteTasks" -> withUser(p, u -> deleteTasks(ofType(u, intParam(p, "type", -1), false)));
            case "tpsbwztask/deleteTasks" -> withUser(p, u -> deleteTasks(ofType(u, intParam(p, "type", -1), true)));
            case "ocrtask/getExportTasks" -> withUser(p, u -> exportTasks(u, p));
            default -> Response.notFound();
        };
    }

    private Response answer(int statue, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statue", statue);
        m.put("message", message);
        if (data != null) {
            m.put("data", data);
        }
        return Response.json(gson.toJson(m));
    }

    private Response ok(Object data) {
        return answer(0, "成功", data);
    }

    private Response withUser(Map<String, String> p, Function<User, Response> f) {
        User u = users.get(String.valueOf(p.get("userid")));
        if (u == null || u.token == null || !u.token.equals(p.get("token"))) {
            return answer(1, "登录已过期，请重新登录", null);
        }
        return f.apply(u);
    }

    private static int intParam(Map<String, String> p, String name, int dflt) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // ---------------------------------------------------------------- users

    private synchronized Response login(Map<String, String> p) {
        String key, nickname;
        switch (intParam(p, "logintype", -99)) {
            case 2 -> { // account: user name and password from accounts.properties
                if (p.get("username") == null || p.get("password") == null
                        || !p.get("password").equals(accounts.getProperty(p.get("username")))) {
                    return answer(-1, "用户名或密码错误", null);
                }
                key = "account:" + p.get("username");
                nickname = p.get("username");
            }
            case 0 -> { // WeChat: the code WeChat handed the app names the user
                if (p.get("code") == null) {
                    return answer(-1, "微信授权失败", null);
                }
                // Keyed by the code itself in this stub, while a WeChat sign-in code is good for
                // one exchange only. The same WeChat user arrives with a fresh code at each
                // sign-in and gets another user here, where exchanging the code with WeChat would
                // give the same openid.
                key = "wx:" + p.get("code");
                nickname = "微信用户";
            }
            case 1 -> { // QQ: the openid of the QQ sign-in names the user
                if (p.get("openid") == null || p.get("accesstoken") == null) {
                    return answer(-1, "QQ授权失败", null);
                }
                key = "qq:" + p.get("openid");
                nickname = "QQ用户";
            }
            default -> {
                return answer(-1, "不支持的登录方式", null);
            }
        }
        User u = users.get(userByLogin.getOrDefault(key, ""));
        if (u == null) {
            u = new User();
            u.userid = "u" + randomHex(6);
            u.nickname = key.startsWith("account:") ? nickname : nickname + u.userid.substring(1, 5);
            users.put(u.userid, u);
            userByLogin.put(key, u.userid);
        }
        u.token = randomHex(16);
        return ok(Map.of("userid", u.userid, "token", u.token, "headimage", BASE + "head/" + u.userid + ".png", "nickname", u.nickname));
    }

    private Response getSts(int objnum) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < Math.max(1, Math.min(20, objnum)); i++) {
            keys.add(UUID.randomUUID().toString().replace("-", ""));
        }
        String id = "STS." + randomHex(12);
        issuedKeys.add(id);
        return ok(Map.of("accessKeyId", id, "accessKeySecret", randomHex(20), "stsToken", randomHex(48), "objectKeys", keys));
    }

    // ---------------------------------------------------------------- money

    private int price(int type) {
        return Integer.parseInt(settings.getProperty("price." + type, settings.getProperty("price.default", "1")).trim());
    }

    /** [{priceid, price (fen)}] from "pricelist.<type>=id:fen,id:fen" */
    private List<Map<String, Object>> priceList(String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String item : settings.getProperty("pricelist." + type, "").split(",")) {
            String[] f = item.trim().split(":");
            if (f.length == 2) {
                list.add(Map.of("priceid", f[0].trim(), "price", Integer.parseInt(f[1].trim())));
            }
        }
        return list;
    }

    private Response createOrder(User u, Map<String, String> p) {
        Map<String, Object> item = priceList(p.get("type")).stream()
                .filter(m -> m.get("priceid").equals(p.get("priceid"))).findFirst().orElse(null);
        if (item == null) {
            return answer(-1, "没有这个价格", null);
        }
        // the WeChat pay fields, signed as WeChat's app pay asks: MD5 of the sorted fields and the key
        Map<String, String> f = new TreeMap<>();
        f.put("appid", String.valueOf(p.get("appid")));
        f.put("partnerid", settings.getProperty("pay.partnerid", ""));
        // Random hex in this stub, while WeChat only pays against a prepay id returned by its own
        // unified order, so these signed fields cannot start a real WeChat payment.
        f.put("prepayid", "wx" + randomHex(14));
        f.put("noncestr", randomHex(16));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        f.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        String sign = HexFormat.of().withUpperCase().formatHex(StubServer.md5(
                s.append("key=").append(settings.getProperty("pay.key", "")).toString().getBytes(StandardCharsets.UTF_8)));
        orders.add(Map.of("orderid", randomHex(10), "userid", u.userid, "priceid", String.valueOf(item.get("priceid")),
                "price", String.valueOf(item.get("price")), "prepayId", f.get("prepayid"), "paid", "false"));
        return ok(Map.of("appId", f.get("appid"), "partnerId", f.get("partnerid"), "prepayId", f.get("prepayid"),
                "nonceStr", f.get("noncestr"), "timeStamp", f.get("timestamp"), "sign", sign));
    }

    /** Takes price x count from the balance: false when it is too little. */
    private synchronized boolean charge(User u, int type, int count) {
        int total = price(type) * count;
        if (u.balance < total) {
            return false;
        }
        u.balance -= total;
        return true;
    }

    private Response tooLittle() {
        return answer(-1, "余额不足，请充值", null);
    }

    // ---------------------------------------------------------------- tasks

    private Task newTask(User u, int type, String localfile) {
        Task t = new Task();
        t.taskid = randomHex(12);
        t.type = type;
        t.userid = u.userid;
        t.created = System.currentTimeMillis();
        t.createtimestr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t.created));
        t.localfile = localfile;
        return t;
    }

    private void store(List<Task> added) {
        synchronized (tasks) {
            for (Task t : added) {
                t.seq = ++taskSeq;
                tasks.add(t);
            }
        }
    }

    /** The stored pictures imagestr names (by url, else by objectkey), or null when one is missing. */
    private List<Picture> pictures(String imagestr) {
        JsonElement e;
        try {
            e = JsonParser.parseString(String.valueOf(imagestr));
        } catch (RuntimeException ex) {
            return null;
        }
        JsonArray array = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e.isJsonObject()) {
            array.add(e);
        }
        List<Picture> list = new ArrayList<>();
        for (JsonElement item : array) {
            JsonObject o = item.getAsJsonObject();
            String url = string(o, "url"), key = string(o, "objectkey");
            byte[] data = server.objectByUrl(url);
            Object[] byKey = data == null && key != null ? server.objectByKey(key) : null;
            if (data == null && byKey == null) {
                return null;
            }
            list.add(data != null ? new Picture(string(o, "localpath"), url, data)
                    : new Picture(string(o, "localpath"), (String) byKey[0], (byte[]) byKey[1]));
        }
        return list.isEmpty() ? null : list;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /** Recognises the pictures side by side: the non-empty text lines of each. */
    private List<List<String>> recognise(List<Picture> pictures) {
        List<Future<List<String>>> jobs = new ArrayList<>();
        for (Picture pic : pictures) {
            jobs.add(ocrPool.submit(() -> ocr(pic)));
        }
        List<List<String>> texts = new ArrayList<>();
        for (Future<List<String>> job : jobs) {
            try {
                texts.add(job.get());
            } catch (Exception e) {
                e.printStackTrace();
                texts.add(List.of());
            }
        }
        return texts;
    }

    private static List<String> ocr(Picture pic) throws IOException, InterruptedException {
        String name = pic.name();
        Path file = Files.createTempFile("stubocr", name.lastIndexOf('.') > name.lastIndexOf('/') ? name.substring(name.lastIndexOf('.')) : ".jpg");
        try {
            Files.write(file, pic.data());
            ProcessBuilder pb = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = pb.start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroy();
                System.err.println("stubserver: tesseract failed on " + name);
                return List.of();
            }
            List<String> lines = new ArrayList<>();
            for (String line : out.split("\\R")) {
                line = CJK_SPACE.matcher(line.trim()).replaceAll("");
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static List<Map<String, String>> pairs(List<String> lines) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String line : lines) {
            Matcher m = PAIR.matcher(line);
            if (m.matches()) {
                list.add(Map.of("name", m.group(1).trim(), "value", m.group(2).trim()));
            }
        }
        return list;
    }

    /** The content JSON of a recognised picture, by the endpoint that added it. */
    private String content(String path, List<String> lines) {
        Object content = switch (path) {
            case "tpsbwztask/addImageWordTask" -> Map.of("response", Map.of("textDetections",
                    lines.stream().map(line -> Map.of("detectedText", line)).toList()));
            case "ocrtask/addDutyPaidProofTask" -> Map.of("response", Map.of("dutyPaidProofInfos", pairs(lines)));
            case "ocrtask/addImageCheckTask" -> {
                // the invoice as far as the picture's "name：value" lines tell (the tax office can't be had)
                Map<String, String> invoice = new LinkedHashMap<>();
                for (Map<String, String> pair : pairs(lines)) {
                    String n = pair.get("name");
                    String field = n.contains("代码") ? "code" : n.contains("号码") ? "number" : n.contains("日期") ? "date"
                            : n.contains("价税合计") || n.contains("含税") && !n.contains("不含税") ? "amountWithTax"
                            : n.contains("金额") || n.contains("不含税") ? "amountWithoutTax" : null;
                    if (field != null) {
                        invoice.putIfAbsent(field, pair.get("value"));
                    }
                }
                yield Map.of("response", Map.of("invoice", invoice));
            }
            default -> Map.of("singleInvoiceInfos", pairs(lines));
        };
        return gson.toJson(content);
    }

    /** A picture with text is done (1) with its content; one without fails (-1). */
    private void finish(Task t, List<String> lines, String path) {
        t.text = String.join("", lines).replaceAll("\\s+", "");
        t.statue = t.text.isEmpty() ? -1 : 1;
        t.content = t.text.isEmpty() ? "" : content(path, lines);
    }

    /** One task per picture, charged price x pictures; the answer's data are the new tasks. */
    private Response addPictureTasks(User u, String path, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        List<Picture> pictures = pictures(p.get("imagestr"));
        if (pictures == null) {
            return answer(-1, "图片不存在，请重新上传", null);
        }
        if (u.balance < price(type) * pictures.size()) {
            return tooLittle();
        }
        List<List<String>> texts = recognise(pictures);
        if (!charge(u, type, pictures.size())) {
            return tooLittle();
        }
        List<Task> added = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            Task t = newTask(u, type, pictures.get(i).localpath());
            finish(t, texts.get(i), path);
            added.add(t);
        }
        store(added);
        return ok(added);
    }

    /** Type 103 for one picture; -3 when the user's earlier invoice tasks already had its text. */
    private Response checkRepeat(User u, Map<String, String> p) {
        List<Picture> pictures = pictures(p.get("imagestr"));
        if (pictures == null || pictures.size() != 1) {
            return answer(-1, "图片不存在，请重新上传", null);
        }
        if (u.balance < price(103)) {
            return tooLittle();
        }
        Task t = newTask(u, 103, pictures.get(0).localpath());
        finish(t, recognise(pictures).get(0), "ocrtask/checkRepeatTask");
        synchronized (tasks) {
            if (!t.text.isEmpty() && !select(e -> e.userid.equals(u.userid) && e.type / 100 != 3 && t.text.equals(e.text)).isEmpty()) {
                return answer(-3, "此发票已查验过，发票重复", null);
            }
            if (!charge(u, 103, 1)) {
                return tooLittle();
            }
            store(List.of(t));
        }
        return ok(List.of(t));
    }

    /** A typed-in invoice check (203/211/212): the invoice is what was entered, as the tax office can't be had. */
    private Response addCheckTask(User u, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        String code = p.get("invoiceCode"), number = p.get("invoiceNo"), date = p.get("invoiceDate"), extra = p.get("additional");
        if (isEmpty(code) || isEmpty(number) || isEmpty(date) || isEmpty(extra)) {
            return answer(-1, "请填写完整的发票信息", null);
        }
        if (!charge(u, type, 1)) {
            return tooLittle();
        }
        Map<String, String> invoice = new LinkedHashMap<>();
        invoice.put("code", code);
        invoice.put("number", number);
        invoice.put("date", date);
        // the fourth field is the last six digits of the check code (211, or six digits for 203), else an amount
        invoice.put(type == 211 || type == 203 && extra.matches("\\d{6}") ? "checkCode" : "amountWithoutTax", extra);
        Task t = newTask(u, type, null);
        t.statue = 1;
        t.content = gson.toJson(Map.of("response", Map.of("invoice", invoice)));
        store(List.of(t));
        return ok(List.of(t));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The tasks that match, newest first. */
    private List<Task> select(Predicate<Task> which) {
        synchronized (tasks) {
            return tasks.stream().filter(which).sorted(Comparator.comparingLong((Task t) -> t.seq).reversed()).toList();
        }
    }

    /** A user's tasks of one type, or for none / -1 of the whole family (3xx picture to text, or the rest). */
    private static Predicate<Task> ofType(User u, int type, boolean imageWord) {
        return t -> t.userid.equals(u.userid) && (type != -1 ? t.type == type : (t.type / 100 == 3) == imageWord);
    }

    /** Page 1 is the first. */
    private Response listTasks(User u, Map<String, String> p, boolean imageWord) {
        List<Task> all = select(ofType(u, intParam(p, "type", -1), imageWord));
        int size = Math.max(1, Math.min(1000, intParam(p, "size", 10)));
        int from = (int) Math.min(all.size(), (long) (Math.max(1, intParam(p, "page", 1)) - 1) * size);
        return ok(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Response deleteTask(User u, String taskid) {
        synchronized (tasks) {
            return tasks.removeIf(t -> t.userid.equals(u.userid) && t.taskid.equals(taskid)) ? ok(null) : answer(-1, "记录不存在", null);
        }
    }

    private Response deleteTasks(Predicate<Task> which) {
        synchronized (tasks) {
            tasks.removeIf(which);
        }
        return ok(null);
    }

    /** The tasks of a type (-1: all but picture to text) made between startTime and endTime (ms, inclusive). */
    private Response exportTasks(User u, Map<String, String> p) {
        long start, end;
        try {
            start = Long.parseLong(p.get("startTime").trim());
            end = Long.parseLong(p.get("endTime").trim());
        } catch (RuntimeException e) {
            return answer(-1, "请选择时间", null);
        }
        Predicate<Task> ofType = ofType(u, intParam(p, "type", -1), false);
        return ok(select(t -> ofType.test(t) && t.created >= start && t.created <= end));
    }
}
