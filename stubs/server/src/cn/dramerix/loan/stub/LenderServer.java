/*
 * 放贷方服务器的替身（stand-in for the lender's server, which cannot be had here）: answers the
 * app's requests from stubs/server/lender.json, on 127.0.0.1 with a free port. The requests carry
 * the form field "data" = Base64(secretKey1 + Base64(json)), the answers are JSON objects with
 * status and msg, their lists encrypted the same way. The reset of request 4 takes plain form
 * fields. SMS codes are printed to stdout instead of being sent; codeFor reads them.
 */
package cn.dramerix.loan.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state here (the last code per number, daily SMS counts, accounts, browse records and
 * activations) lives only in memory for the life of the object. Every request runs under the
 * object's lock, one at a time. Products, banners, loans and applications are read from the JSON
 * file and never changed.
 */
public class LenderServer {

    private static final String SECRET_KEY_1 = "SECRET_KEY_1_PLACEHOLDER";
    public static final String RESET_PATH = "/LoansWeb";
    private static final int SMS_PER_DAY = 5;

    private final JSONObject data;
    private HttpServer server;
    private String baseUrl;
    private final Random random = new Random();

    private final Map<String, String> codes = new HashMap<>();          // 号码 -> 最近的验证码
    private final Map<String, Integer> codesToday = new HashMap<>();    // 号码+日期 -> 当天发送次数
    private final Map<String, String> accounts = new HashMap<>();       // 号码 -> 密码（未设为 null）
    private final Map<String, List<JSONObject>> browses = new HashMap<>();
    private final List<JSONObject> devices = new ArrayList<>();

    public LenderServer() throws IOException {
        this(Paths.get("stubs/server/lender.json"));
    }

    public LenderServer(Path dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    /** Starts on 127.0.0.1 with a free port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to the number, or null. */
    public synchronized String codeFor(String mobileNo) {
        return codes.get(mobileNo);
    }

    public synchronized boolean hasAccount(String mobileNo) {
        return accounts.containsKey(mobileNo);
    }

    /** The device fields of every activation (AAC), oldest first. */
    public synchronized List<JSONObject> devices() {
        return new ArrayList<>(devices);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject out;
        try {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject in = form.containsKey("data") ? JSON.parseObject(decrypt(form.get("data"))) : new JSONObject();
            switch (path) {
                case "/DS/HB": out = home(); break;
                case "/DS/SL": out = search(in.getIntValue("limitedDays"), in.getIntValue("amount")); break;
                case "/DS/PL": out = byType(in.getIntValue("loanType")); break;
                case "/DS/BL": out = detail(in.getIntValue("appId"), in.getString("mobileNo")); break;
                case "/DS/GBH": out = browseHistory(in.getString("mobileNo")); break;
                case "/DS/GAH": out = applyHistory(in.getString("mobileNo")); break;
                case "/DS/SRS": out = sendSms(in.getString("mobileNo")); break;
                case "/DS/LG": out = login(in.getString("mobileNo"), in.getString("vCode")); break;
                // AAC stores the decrypted request object exactly as sent and answers success
                // without checking any of its fields.
                case "/DS/AAC": devices.add(in); out = answer(0, "激活成功"); break;
                case RESET_PATH: out = resetPassword(form.get("mobileNo"), form.get("resetPwd"), form.get("yzm")); break;
                default: out = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] body = out.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private JSONObject home() {
        JSONArray banners = new JSONArray();
        for (Object o : data.getJSONArray("banners")) {
            JSONObject banner = ((JSONObject) o).clone();
            banner.put("image", baseUrl + banner.getString("image"));
            banners.add(banner);
        }
        JSONObject out = answer(0, "成功");
        out.put("appData", encrypt(data.getJSONArray("products").toJSONString()));
        out.put("bannerData", encrypt(banners.toJSONString()));
        out.put("loanHistoryData", encrypt(data.getJSONArray("loans").toJSONString()));
        return out;
    }

    // 金额和期限都在产品范围内的
    private JSONObject search(int days, int amount) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : products()) {
            if (p.getIntValue("minAmounts") <= amount && amount <= p.getIntValue("maxAmounts")
                    && p.getIntValue("limitedMinDays") <= days && days <= p.getIntValue("limitedMaxDays")) {
                found.add(p);
            }
        }
        return withList("appData", found);
    }

    // 1 门槛低, 2 放款快, 3 利率低, 4 额度高
    private JSONObject byType(int loanType) {
        List<JSONObject> list = products();
        switch (loanType) {
            case 1: list.sort(by("minAmounts")); break;
            case 2: list.sort(by("lendingMinHours")); break;
            case 3: list.sort(by("minInterestRate")); break;
            case 4: list.sort(by("maxAmounts").reversed()); break;
            default: return answer(-1, "贷款类型错误");
        }
        return withList("appData", list);
    }

    private JSONObject detail(int appId, String mobileNo) {
        for (JSONObject p : products()) {
            if (p.getIntValue("id") == appId) {
                if (mobileNo != null && !mobileNo.isEmpty()) {
                    JSONObject record = p.clone();
                    record.put("appId", appId);
                    record.put("browseDate", LocalDate.now().toString());
                    List<JSONObject> list = browses.computeIfAbsent(mobileNo, k -> new ArrayList<>());
                    list.removeIf(r -> r.getIntValue("appId") == appId);
                    list.add(0, record);
                }
                JSONObject out = answer(0, "成功");
                out.put("appData", encrypt(p.toJSONString()));
                return out;
            }
        }
        return answer(-1, "产品不存在");
    }

    private JSONObject browseHistory(String mobileNo) {
        return withList("appBrowseHistoryData", browses.getOrDefault(mobileNo, new ArrayList<>()));
    }

    private JSONObject applyHistory(String mobileNo) {
        JSONArray list = mobileNo == null ? null : data.getJSONObject("applications").getJSONArray(mobileNo);
        return withList("applyHistoryData", list == null ? new JSONArray() : list);
    }

    private JSONObject sendSms(String mobileNo) {
        String key = mobileNo + "@" + LocalDate.now();
        int sent = codesToday.getOrDefault(key, 0);
        if (sent >= SMS_PER_DAY) {
            return answer(-11, "当天发送验证码次数超限");
        }
        // Codes are six digits from java.util.Random, zero-padded, so 42 becomes 000042. The daily
        // count is keyed by the number plus the local date, so it restarts at midnight.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobileNo, code);
        codesToday.put(key, sent + 1);
        System.out.println("[短信] " + mobileNo + " 验证码 " + code);
        return answer(0, "验证码已发送");
    }

    // 验证码对即登录，没有账户的开户；验证码只用一次
    private JSONObject login(String mobileNo, String vCode) {
        if (vCode == null || !vCode.equals(codes.get(mobileNo))) {
            return answer(-12, "验证码错误");
        }
        codes.remove(mobileNo);
        // Any correct code opens an account with no password for a number the stub has not seen.
        // Removing the code first means a second login needs a new SMS.
        accounts.putIfAbsent(mobileNo, null);
        JSONObject user = new JSONObject();
        user.put("mobileNo", mobileNo);
        JSONObject out = answer(0, "登录成功");
        out.put("userInfos", encrypt(user.toJSONString()));
        return out;
    }

    private JSONObject resetPassword(String mobileNo, String resetPwd, String yzm) {
        String code = codes.get(mobileNo);
        // A wrong or missing code returns early and keeps the stored code, so the same code can
        // still be retried after a failed reset.
        if (code == null) {
            return answer(-9, "未获取动态密码");
        }
        if (!code.equals(yzm)) {
            return answer(-8, "验证码错误");
        }
        if (!accounts.containsKey(mobileNo)) {
            return answer(-1, "账户未注册");
        }
        codes.remove(mobileNo);
        accounts.put(mobileNo, resetPwd);
        return answer(1, "修改密码成功");
    }

    private List<JSONObject> products() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("products")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private static Comparator<JSONObject> by(String key) {
        return Comparator.comparingDouble(p -> p.getDoubleValue(key));
    }

    private static JSONObject answer(int status, String msg) {
        JSONObject out = new JSONObject();
        out.put("status", status);
        out.put("msg", msg);
        return out;
    }

    private static JSONObject withList(String field, List<?> list) {
        JSONObject out = answer(0, "成功");
        out.put(field, encrypt(JSON.toJSONString(list)));
        return out;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // Base64(secretKey1 + Base64(json))，与应用的 CryptoUtils 相同
    public static String encrypt(String json) {
        return b64(SECRET_KEY_1 + b64(json));
    }

    public static String decrypt(String data) {
        return unb64(unb64(data).replace(SECRET_KEY_1, ""));
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
