// Stand-in for the payment backend that can't be had here: the HTTP trade codes, file uploads, the
// M999 ISO 8583 host and the QR socket host, on loopback, keeping its own state from its seed file.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melberix.payclient.http.iso8583.Iso8583Composer;
import com.melberix.payclient.http.iso8583.Iso8583Parser;
import com.melberix.payclient.http.iso8583.utils.J8583Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import standin.PosCrypto;

public class BackendServer {

    static final String OK = "MCA00000", NO_ROWS = "MCA20184", BAD_PASS = "MCA10001",
            NO_USER = "MCA10002", BAD_TOKEN = "MCA10003", BAD_CODE = "MCA10004",
            USER_EXISTS = "MCA10005", BAD_REQUEST = "MCA10006", NO_SUCH_CODE = "MCA10009";
    /** Every field of the "pos" format: a reply lists them all and carries those it has values for. */
    static final String ALL_FIELDS = "2|3|4|11|12|13|14|15|22|23|25|26|27|30|35|36|37|38|39|41|42|44|46|49"
            + "|52|53|55|56|57|60|61|62|63|64";
    static final String ACQUIRER = "48020000";

    private final HttpServer http;
    private final ServerSocket socket;
    private final int httpPort;
    private final SecureRandom random = new SecureRandom();
    private int seq = 1;

    private final List<JsonObject> merchants = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> cards = new HashMap<String, JsonObject>();
    private final List<JsonObject> trades = new ArrayList<JsonObject>();
    private final List<JsonObject> withdrawals = new ArrayList<JsonObject>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> terminals = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> qrOrders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private JsonArray branches, feeTypes;
    /** Region codes the app sends (its province list and city.json) to their names. */
    private JsonObject provinces, cities;
    private JsonObject version;
    /** Card sales of at least this many fen are frozen by risk control (RISK_STATUS 1) until signed for. */
    private long riskFen = Long.MAX_VALUE;

    /** A refusal: RETURNCODE and RETURNCON of the reply, or field 39 and 56 of an ISO reply. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** Starts both listeners on 127.0.0.1 with the seed file of system property standin.seed. */
    public static BackendServer start(int httpPort, int socketPort) throws IOException {
        return new BackendServer(httpPort, socketPort,
                System.getProperty("standin.seed", "stubs/standin/backend/seed.json"));
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18180;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 16667;
        start(httpPort, socketPort);
        log("listening on 127.0.0.1:" + httpPort + " (HTTP) and 127.0.0.1:" + socketPort + " (QR socket)");
    }

    private BackendServer(int httpPort, int socketPort, String seedFile) throws IOException {
        seed(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))
                .getAsJsonObject());
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        this.httpPort = http.getAddress().getPort();
        socket = new ServerSocket(socketPort, 50, lo);
        Thread t = new Thread(this::acceptLoop, "qr-host");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        http.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The last SMS code "sent" to a phone (also written to the log). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void seed(JsonObject s) {
        version = s.getAsJsonObject("version");
        if (s.has("riskAmount")) {
            riskFen = fen(s.get("riskAmount").getAsString());
        }
        feeTypes = s.getAsJsonArray("feeTypes");
        branches = s.getAsJsonArray("branches");
        provinces = s.getAsJsonObject("provinces");
        cities = s.getAsJsonObject("cities");
        for (JsonElement e : s.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("PASS", md5(str(m, "PASSWORD")));
            m.remove("PASSWORD");
            merchants.add(m);
        }
        for (JsonElement e : s.getAsJsonArray("cards")) {
            cards.put(str(e.getAsJsonObject(), "PAN"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : s.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject().deepCopy();
            msg.addProperty("MSGID", nextId());
            msg.addProperty("TM_SMP", now("yyyyMMddHHmmss"));
            msg.addProperty("READ_FLAG", "0");
            messages.add(msg);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = readAll(ex.getRequestBody());
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/qr/")) {
                    String state = payQr(path.substring(4));
                    send(ex, state == null ? 404 : 200, "text/plain; charset=UTF-8",
                            (state == null ? "no such order" : state).getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] file;
                    synchronized (this) {
                        file = files.get(path.substring(1));
                    }
                    send(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                            file == null ? new byte[0] : file);
                }
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> parts = new HashMap<String, byte[]>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", ""), p, parts);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                form(ex.getRequestURI().getRawQuery(), p);
            }
            String code = path.substring(path.lastIndexOf('/') + 1).replace(".dom", "");
            JsonElement reply;
            synchronized (this) {
                reply = dispatch(code, p, parts);
            }
            send(ex, 200, "application/json; charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement dispatch(String code, Map<String, String> p, Map<String, byte[]> parts) {
        log(code + " " + p.keySet());
        if ("searchInvoices".equals(code)) {
            return qrTradeList(JsonParser.parseString(p.get("httpparams")).getAsJsonObject());
        }
        JsonObject r = obj("RETURNCODE", OK, "RETURNCON", "成功");
        try {
            JsonObject m = auth(code, p);
            if ("upload_file.jsp".equals(code) || !parts.isEmpty()) {
                upload(p, parts, r);
            } else {
                handle(code, p, m, r);
            }
        } catch (Fail f) {
            r = obj("RETURNCODE", f.code, "RETURNCON", f.getMessage());
        }
        return r;
    }

    /** Calls after login (USER_NAM with a non-empty REQTIME) carry md5Hex(password) and the token. */
    private JsonObject auth(String code, Map<String, String> p) {
        String user = p.get("USER_NAM"), reqTime = p.get("REQTIME");
        if ("M102".equals(code) || isEmpty(user) || isEmpty(reqTime)) {
            return null;
        }
        JsonObject m = merchantByName(user);
        if (m == null) {
            throw new Fail(NO_USER, "用户不存在");
        }
        if (!reqTime.equals(str(m, "PASS")) || !str(m, "TOKEN_ID").equals(p.get("TOKEN_ID"))) {
            throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
        }
        return m;
    }

    private void handle(String code, Map<String, String> p, JsonObject m, JsonObject r) {
        switch (code) {
            case "M102": login(p, r); break;
            case "M104": {
                m = need(m, p);
                if (!str(m, "PASS").equals(p.get("OLDPASS"))) {
                    throw new Fail(BAD_PASS, "原密码错误");
                }
                if (isEmpty(p.get("NEWPASS")) || !p.get("NEWPASS").equals(p.get("RENEWPASS"))) {
                    throw new Fail(BAD_REQUEST, "两次输入的新密码不一致");
                }
                m.addProperty("PASS", p.get("NEWPASS"));
                break;
            }
            case "M107": copy(version, r, "VER_NO", "APP_URL", "RMK"); break;
            case "M108": m = need(m, p); copy(m, r, "LAST_AUDIT_STATUS", "MERC_ID"); break;
            case "M109":
                m = need(m, p);
                copy(obj(p), m, "PUSH_BD_USER_ID", "PUSH_BD_CHANNEL_ID", "PUSH_DEVICE_TYPE");
                break;
            case "M111": bankCards(need(m, p), r); break;
            case "M112": accountInfo(need(m, p), r); break;
            case "M113": merchantInfo(need(m, p), r); break;
            case "M120": tradeList(need(m, p), p, r); break;
            case "M121": settlementList(need(m, p), p, r); break;
            case "M124":
                m = need(m, p);
                uploaded(p, "CRP_TRIPLE_IMG", "CRP_CARD_IMG");
                digits(p.get("STL_OAC"), 12, 19, "结算卡号");
                copy(obj(p), m, "STL_OAC", "BNK_ACNM");
                m.addProperty("LBNK_NO", val(p, "WC_LBNK_NO"));
                m.addProperty("LBNK_NM", val(p, "OPN_BNK_DESC"));
                break;
            case "M129": {
                checkSms(p.get("MBL_NO"), p.get("MSG_COD"));
                JsonObject u = merchantByName(p.get("MBL_NO"));
                if (u == null) {
                    throw new Fail(NO_USER, "用户不存在");
                }
                u.addProperty("PASS", val(p, "PSWD"));
                u.addProperty("TOKEN_ID", "");
                break;
            }
            case "M140": register(p); break;
            case "M141": {
                String phone = val(p, "MBL_NO");
                digits(phone, 11, 11, "手机号");
                if ("01".equals(p.get("OPR_TYP")) && merchantByName(phone) != null) {
                    throw new Fail(USER_EXISTS, "该手机号已注册");
                }
                if ("02".equals(p.get("OPR_TYP")) && merchantByName(phone) == null) {
                    throw new Fail(NO_USER, "用户不存在");
                }
                sendSms(phone);
                break;
            }
            case "M142": qualification(need(m, p), p); break;
            case "M143": {
                JsonArray rec = new JsonArray();
                for (JsonElement e : branches) {
                    JsonObject b = e.getAsJsonObject();
                    if (match(b, "BANK_CD", p.get("BANK_CD")) && match(b, "CITY_CD", p.get("CITY_CD"))
                            && (isEmpty(p.get("KEY_WORD")) || str(b, "LBNK_NM").contains(p.get("KEY_WORD")))) {
                        rec.add(copy(b, new JsonObject(), "LBNK_NO", "LBNK_NM"));
                    }
                }
                r.add("REC", rec);
                break;
            }
            case "M146": bindReader(need(m, p), val(p, "TRM_SN"), r); break;
            case "M149":
                r.addProperty("PAY_STS", validAccount(p) ? "S" : "F");
                break;
            case "M150": withdrawableList(need(m, p), p, r); break;
            case "M151": withdraw(need(m, p), p, r); break;
            case "M152": quote(need(m, p), split(p.get("LOG_NOS")), r); break;
            case "M153":
            case "M154": {
                JsonObject t = trade(need(m, p), p.get("LOG_NO"));
                uploaded(p, "TXN_PROOF_IMG");
                t.addProperty("TXN_PROOF_IMG", p.get("TXN_PROOF_IMG"));
                if ("M153".equals(code) && "1".equals(str(t, "RISK_STATUS"))) {
                    t.addProperty("RISK_STATUS", "2");
                }
                break;
            }
            case "M160": messageList(need(m, p), p, r); break;
            case "M161":
                for (JsonObject msg : messages) {
                    if (str(msg, "MSGID").equals(p.get("PUSH_MSGID"))) {
                        msg.addProperty("READ_FLAG", "1");
                    }
                }
                break;
            case "M162": {
                List<String> ids = split(p.get("PUSH_MSGIDS"));
                String merc = str(need(m, p), "MERC_ID");
                messages.removeIf(msg -> ids.contains(str(msg, "MSGID")) && str(msg, "MERC_ID").equals(merc));
                break;
            }
            case "M249": creditCard(need(m, p), p, r); break;
            case "M702": sendSms(str(creditCardOf(need(m, p), p.get("CARD_ID")), "MOBILE_PHONE")); break;
            case "M701": {
                JsonObject card = creditCardOf(need(m, p), p.get("CARD_ID"));
                checkSms(str(card, "MOBILE_PHONE"), p.get("MSG_COD"));
                if (fen(val(p, "TXN_AMT")) <= 0) {
                    throw new Fail(BAD_REQUEST, "金额无效");
                }
                r.addProperty("PAY_STS", "S");
                break;
            }
            case "M999": {
                byte[] msg = Base64.getMimeDecoder().decode(val(p, "BASE64STRING"));
                byte[] reply = iso(msg);
                if (reply == null) {
                    throw new Fail(BAD_REQUEST, "报文格式错误");
                }
                r.addProperty("BASE64STRING", Base64.getMimeEncoder().encodeToString(reply));
                break;
            }
            default:
                throw new Fail(NO_SUCH_CODE, "不支持的交易: " + code);
        }
    }

    private void login(Map<String, String> p, JsonObject r) {
        JsonObject m = merchantByName(val(p, "USER_NAM"));
        if (m == null) {
            throw new Fail(NO_USER, "用户不存在");
        }
        if (!md5(val(p, "REQTIME") + str(m, "PASS")).equalsIgnoreCase(val(p, "ENC_PASSWD"))) {
            throw new Fail(BAD_PASS, "用户名或密码错误");
        }
        String token = PosCrypto.newKey();
        m.addProperty("TOKEN_ID", token);
        r.addProperty("TOKEN_ID", token);
        r.addProperty("TAG", "1");
        r.addProperty("ISFIRST", m.has("LOGGED_IN") ? "0" : "1");
        m.addProperty("LOGGED_IN", "1");
        copy(m, r, "MERC_ID", "MERC_CNM", "URM_FEE_MODE", "LAST_AUDIT_STATUS");
        r.add("FEE_TYPS", feeTypes.deepCopy());
        String open = isEmpty(str(m, "MERC_ID")) ? "1" : "0";
        JsonArray funcs = new JsonArray();
        for (String f : new String[] {"2010020", "M119", "M116"}) {
            funcs.add(obj("FUNC_NO", f, "FUNC_STS", open));
        }
        r.add("REC", funcs);
        r.add("DEVICES", devices(m));
    }

    private void register(Map<String, String> p) {
        String phone = val(p, "MBL_NO");
        checkSms(phone, p.get("MSG_COD"));
        if (merchantByName(phone) != null) {
            throw new Fail(USER_EXISTS, "该手机号已注册");
        }
        if (isEmpty(p.get("PLAINPASS"))) {
            throw new Fail(BAD_REQUEST, "请输入密码");
        }
        JsonObject m = obj("USER_NAM", phone, "PASS", p.get("PLAINPASS"), "MERC_ID", "", "MERC_CNM", "",
                "LAST_AUDIT_STATUS", "", "URM_FEE_MODE", "1", "FEE_RATE", "0.0060", "T0_FEE", "2.00",
                "MERC_T0_DESC", "T+0提现每笔2元", "VER_LVL_NM", "普通商户", "TOKEN_ID", "");
        merchants.add(m);
    }

    /** Approves a complete application at once (a merchant number is given), rejects one with missing images. */
    private void qualification(JsonObject m, Map<String, String> p) {
        for (String k : new String[] {"CRP_NM", "CRP_ID_NO", "MERC_CNM", "STL_OAC", "BNK_ACNM"}) {
            if (isEmpty(p.get(k))) {
                throw new Fail(BAD_REQUEST, "资料不完整: " + k);
            }
        }
        copy(obj(p), m, "CRP_NM", "CRP_ID_NO", "MERC_CNM", "STL_OAC", "BNK_ACNM", "BNK_TYP", "LBNK_NO",
                "LBNK_NM", "CRP_ABOVE_IMG", "CRP_BELOW_IMG", "CRP_TRIPLE_IMG", "CRP_CARD_IMG", "BUS_ADDR");
        m.addProperty("MERC_ABBR", p.get("MERC_CNM"));
        m.addProperty("CRP_ID_TYP", "01");
        m.addProperty("PROV_NM", str(provinces, val(p, "MERC_PROV")));
        m.addProperty("CITY_NM", str(cities, val(p, "MERC_CITY")));
        for (String k : new String[] {"CRP_ABOVE_IMG", "CRP_BELOW_IMG", "CRP_TRIPLE_IMG", "CRP_CARD_IMG"}) {
            if (!files.containsKey(val(p, k))) {
                m.addProperty("LAST_AUDIT_STATUS", "R");
                return;
            }
        }
        m.addProperty("LAST_AUDIT_STATUS", "");
        if (isEmpty(str(m, "MERC_ID"))) {
            m.addProperty("MERC_ID", "8981000" + String.format("%08d", nextSeq()));
        }
    }

    private void bindReader(JsonObject m, String sn, JsonObject r) {
        if (isEmpty(sn)) {
            throw new Fail(BAD_REQUEST, "终端序列号为空");
        }
        for (JsonObject other : merchants) {
            if (other != m && devices(other).contains(obj("TRM_SN", sn, "EP_TYP", "", "MOD_NM", "", "MOD_NO", ""))) {
                throw new Fail(BAD_REQUEST, "该终端已绑定其他商户");
            }
        }
        JsonArray list = m.has("DEVICES") ? m.getAsJsonArray("DEVICES") : new JsonArray();
        JsonObject d = obj("TRM_SN", sn, "EP_TYP", "", "MOD_NM", "", "MOD_NO", "");
        if (!list.contains(d)) {
            list.add(d);
        }
        m.add("DEVICES", list);
        r.add("DEVICES", list.deepCopy());
    }

    private void bankCards(JsonObject m, JsonObject r) {
        JsonArray rec = new JsonArray();
        if (!isEmpty(str(m, "STL_OAC"))) {
            rec.add(obj("PURPOSE", "1", "ACCOUNTNAME", str(m, "BNK_ACNM"), "BANKCORD", str(m, "STL_OAC"),
                    "BANKNAME", str(m, "LBNK_NM"), "BANKPHOTO", str(m, "CRP_CARD_IMG")));
        }
        for (JsonElement e : creditCards(m)) {
            JsonObject c = e.getAsJsonObject();
            rec.add(obj("PURPOSE", "2", "ACCOUNTNAME", str(c, "BNK_ACNM"), "BANKCORD", str(c, "STL_OAC"),
                    "BANKNAME", str(c, "LBNK_NM"), "BANKPHOTO", str(c, "CRD_PATH")));
        }
        r.add("REC", rec);
    }

    private void accountInfo(JsonObject m, JsonObject r) {
        copy(m, r, "MERC_CNM", "MERC_T0_DESC", "VER_LVL_NM", "URM_FEE_MODE");
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject t : tradesOf(m)) {
            if ("0".equals(settleState(t))) {
                balance = balance.add(net(t));
            }
        }
        r.addProperty("ACCOUNTBALANCE", balance.toPlainString());
        JsonArray cardsOf = creditCards(m);
        int count = cardsOf.size() + (isEmpty(str(m, "STL_OAC")) ? 0 : 1);
        r.addProperty("BNKCRDCOUNT", String.valueOf(count));
        r.addProperty("CREDITCRD_VERIFY", cardsOf.size() > 0 ? "1" : "0");
        JsonArray bnk = new JsonArray();
        if (!isEmpty(str(m, "STL_OAC"))) {
            bnk.add(obj("BNK_ACNM", str(m, "BNK_ACNM")));
        }
        r.add("BNKCRDS", bnk);
        r.add("VERIFY_CARDS", cardsOf.deepCopy());
        r.add("FEE_TYPS", feeTypes.deepCopy());
        int unread = 0;
        for (JsonObject msg : messages) {
            if (str(msg, "MERC_ID").equals(str(m, "MERC_ID")) && "0".equals(str(msg, "READ_FLAG"))) {
                unread++;
            }
        }
        r.addProperty("UNREAD_NUM", String.valueOf(unread));
    }

    private void merchantInfo(JsonObject m, JsonObject r) {
        r.add("USER_DATA", copy(m, new JsonObject(), "CITY_NM", "CRP_ID_NO", "CRP_ID_TYP", "CRP_NM", "MERC_ABBR",
                "MERC_CNM", "MERC_ENM", "PROV_NM"));
        JsonArray cardsOf = new JsonArray();
        if (!isEmpty(str(m, "STL_OAC"))) {
            cardsOf.add(obj("ACCOUNTNAME", str(m, "BNK_ACNM"), "BANKCORD", str(m, "STL_OAC"), "BANKNAME",
                    str(m, "LBNK_NM")));
        }
        r.add("CARDS", cardsOf);
    }

    // ---------------------------------------------------------------- lists

    private void tradeList(JsonObject m, Map<String, String> p, JsonObject r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        BigDecimal amount = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        for (JsonObject t : tradesOf(m)) {
            if (inDates(str(t, "AC_DT"), p) && match(t, "RISK_STATUS", p.get("RISK_STATUS"))) {
                all.add(t);
                if ("S".equals(str(t, "TXN_STS"))) {
                    amount = amount.add(new BigDecimal(str(t, "TXN_AMT")));
                    fee = fee.add(new BigDecimal(str(t, "MERC_FEE_AMT")));
                }
            }
        }
        JsonObject rec = obj("COUNT", String.valueOf(all.size()), "AMOUNT", amount.toPlainString(), "FEE",
                fee.toPlainString(), "BELANCECOUNT", amount.subtract(fee).toPlainString());
        rec.add("TRDELIST", rows(all, p, "PAG_SIZE", 10, "CRDNO", "TXN_AMT", "LOG_NO", "TXN_TM", "MERC_FEE_AMT",
                "D0_FEE_AMT", "TXN_STS", "TXN_MCC_CD", "AC_DT", "RISK_STATUS", "MERC_ID", "MERC_NM", "BNK_TYP",
                "TRM_NO", "TXN_PROOF_IMG"));
        listReply(r, all.isEmpty(), rec);
    }

    private void withdrawableList(JsonObject m, Map<String, String> p, JsonObject r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject t : tradesOf(m)) {
            if ("S".equals(str(t, "TXN_STS")) && inDates(str(t, "AC_DT"), p)) {
                t.addProperty("ADT_STL_STS", settleState(t));
                all.add(t);
            }
        }
        JsonObject rec = obj("COUNT", String.valueOf(all.size()));
        rec.add("TRDELIST", rows(all, p, "PAG_SIZE", 6, "CRDNO", "TXN_AMT", "LOG_NO", "TXN_TM", "MERC_FEE_AMT",
                "ADT_STL_STS", "TXN_MCC_CD", "TXN_PROOF_IMG"));
        listReply(r, all.isEmpty(), rec);
    }

    /** T+1 settlements of past days' trades not withdrawn, and the T+0 withdrawals. */
    private void settlementList(JsonObject m, Map<String, String> p, JsonObject r) {
        Map<String, BigDecimal> days = new HashMap<String, BigDecimal>();
        for (JsonObject t : tradesOf(m)) {
            if ("S".equals(str(t, "TXN_STS")) && !t.has("WITHDRAWN") && "1".equals(settleState(t))) {
                String day = nextDay(str(t, "AC_DT"));
                days.put(day, (days.containsKey(day) ? days.get(day) : BigDecimal.ZERO).add(net(t)));
            }
        }
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Map.Entry<String, BigDecimal> d : days.entrySet()) {
            all.add(obj("MERC_ID", str(m, "MERC_ID"), "STLID", "T1" + d.getKey(), "STLDATE", d.getKey(),
                    "STL_TYP", "21", "STLBALENCE", d.getValue().toPlainString()));
        }
        for (JsonObject w : withdrawals) {
            if (str(w, "MERC_ID").equals(str(m, "MERC_ID"))) {
                all.add(w);
            }
        }
        all.removeIf(s -> !inDates(str(s, "STLDATE"), p));
        all.sort((a, b) -> str(b, "STLDATE").compareTo(str(a, "STLDATE")));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject s : all) {
            sum = sum.add(new BigDecimal(str(s, "STLBALENCE")));
        }
        JsonObject rec = obj("COUNT", String.valueOf(all.size()), "BELANCECOUNT", sum.toPlainString());
        rec.add("STLLIST", rows(all, p, "PAG_SIZ", 10, "MERC_ID", "STLBALENCE", "STLDATE", "STLID", "STL_TYP"));
        listReply(r, all.isEmpty(), rec);
    }

    private void messageList(JsonObject m, Map<String, String> p, JsonObject r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (str(messages.get(i), "MERC_ID").equals(str(m, "MERC_ID"))) {
                all.add(messages.get(i));
            }
        }
        JsonObject rec = new JsonObject();
        rec.add("TRDELIST", rows(all, p, "PAG_SIZE", 6, "MSGID", "MSG_TITLE", "MSG_CONTENT", "TM_SMP",
                "READ_FLAG", "MERC_ID"));
        listReply(r, all.isEmpty(), rec);
    }

    private void listReply(JsonObject r, boolean empty, JsonObject rec) {
        if (empty) {
            r.addProperty("RETURNCODE", NO_ROWS);
            r.addProperty("RETURNCON", "没有符合条件的记录");
        }
        JsonArray a = new JsonArray();
        a.add(rec);
        r.add("REC", a);
    }

    private JsonArray rows(List<JsonObject> all, Map<String, String> p, String sizeKey, int size, String... keys) {
        int num = Math.max(1, toInt(p.get("PAG_NUM"), 1));
        size = Math.max(1, toInt(p.get(sizeKey), size));
        JsonArray a = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            JsonObject row = copy(all.get(i), new JsonObject(), keys);
            row.addProperty("RN", String.valueOf(i + 1));
            a.add(row);
        }
        return a;
    }

    private JsonObject qrTradeList(JsonObject req) {
        JsonObject payload = req.getAsJsonObject("payload");
        String merc = payload.has("mchNo") ? payload.get("mchNo").getAsString() : "";
        String success = payload.has("isSuccess") ? payload.get("isSuccess").getAsString() : null;
        int index = payload.has("pageIndex") ? payload.get("pageIndex").getAsInt() : 0;
        int size = payload.has("pageSize") ? payload.get("pageSize").getAsInt() : 10;
        List<JsonObject> all = new ArrayList<JsonObject>();
        synchronized (this) {
            for (JsonObject o : qrOrders.values()) {
                boolean paid = "00".equals(str(o, "STATUS"));
                if (str(o, "MERC_ID").equals(merc) && "501".equals(str(o, "TYPE"))
                        && (success == null || success.equals(String.valueOf(paid)))) {
                    JsonObject item = obj("id", str(o, "ORDER_NO"), "price", yuan(Long.parseLong(str(o, "AMOUNT"))),
                            "createDateStr", str(o, "CREATED"));
                    item.addProperty("isSuccess", paid);
                    all.add(0, item);
                }
            }
        }
        JsonArray items = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            items.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        JsonObject r = obj("state", "Successful");
        r.add("payload", body);
        return r;
    }

    // ---------------------------------------------------------------- withdrawals, cards, files

    /** Trades still on the account today can be withdrawn ("0"); withdrawn or past days' trades are settled ("1"). */
    private String settleState(JsonObject t) {
        return t.has("WITHDRAWN") || str(t, "AC_DT").compareTo(now("yyyyMMdd")) < 0 ? "1" : "0";
    }

    private List<JsonObject> withdrawable(JsonObject m, List<String> logNos) {
        if (logNos.isEmpty()) {
            throw new Fail(BAD_REQUEST, "请选择交易");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String no : logNos) {
            JsonObject t = trade(m, no);
            if (!"S".equals(str(t, "TXN_STS")) || !"0".equals(settleState(t))) {
                throw new Fail(BAD_REQUEST, "交易不可提现: " + no);
            }
            list.add(t);
        }
        return list;
    }

    private BigDecimal[] quote(JsonObject m, List<String> logNos, JsonObject r) {
        BigDecimal amount = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        boolean receipt = false;
        for (JsonObject t : withdrawable(m, logNos)) {
            amount = amount.add(new BigDecimal(str(t, "TXN_AMT")));
            fee = fee.add(new BigDecimal(str(t, "MERC_FEE_AMT")));
            receipt |= isEmpty(str(t, "TXN_PROOF_IMG"));
        }
        BigDecimal t0 = new BigDecimal(str(m, "T0_FEE"));
        BigDecimal left = amount.subtract(fee).subtract(t0);
        if (left.signum() <= 0) {
            throw new Fail(BAD_REQUEST, "提现金额不足以支付手续费");
        }
        r.addProperty("T0_APPLY_STS", receipt ? "0" : "1");
        r.add("CAL_DATA", obj("T1_AMT", amount.toPlainString(), "T1_FEE", fee.toPlainString(), "T0_FEE",
                t0.toPlainString(), "T0_LEFT", left.toPlainString()));
        r.add("NEED_DATA", obj("ID_CARD", "0", "BNK_CARD", "0", "RECEIPT", receipt ? "1" : "0"));
        return new BigDecimal[] {left};
    }

    private void withdraw(JsonObject m, Map<String, String> p, JsonObject r) {
        List<String> logNos = split(p.get("LOG_NOS"));
        List<String> proofs = split(p.get("TXN_PROOF_IMGS"));
        List<JsonObject> list = withdrawable(m, logNos);
        for (int i = 0; i < list.size() && i < proofs.size(); i++) {
            if (!isEmpty(proofs.get(i)) && !"null".equals(proofs.get(i))) {
                if (!files.containsKey(proofs.get(i))) {
                    throw new Fail(BAD_REQUEST, "凭证未上传: " + proofs.get(i));
                }
                list.get(i).addProperty("TXN_PROOF_IMG", proofs.get(i));
            }
        }
        BigDecimal left = quote(m, logNos, new JsonObject())[0];
        for (JsonObject t : list) {
            if (isEmpty(str(t, "TXN_PROOF_IMG"))) {
                throw new Fail(BAD_REQUEST, "请上传交易凭证: " + str(t, "LOG_NO"));
            }
        }
        for (JsonObject t : list) {
            t.addProperty("WITHDRAWN", "1");
        }
        withdrawals.add(obj("MERC_ID", str(m, "MERC_ID"), "STLID", "T0" + nextId(), "STLDATE", now("yyyyMMdd"),
                "STL_TYP", "22", "STLBALENCE", left.toPlainString()));
    }

    private void creditCard(JsonObject m, Map<String, String> p, JsonObject r) {
        checkSms(p.get("MOBILE_PHONE"), p.get("MSG_COD"));
        if (!validAccount(p)) {
            r.addProperty("PAY_STS", "F");
            return;
        }
        for (String k : new String[] {"CRD_PATH", "CRP_TRIPLE_IMG"}) {
            if (!isEmpty(p.get(k))) { // the ID photo is asked for only when the cardholder is someone else
                uploaded(p, k);
            }
        }
        JsonArray list = creditCards(m);
        JsonObject card = null;
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "CARD_ID").equals(p.get("CARD_ID"))) {
                card = e.getAsJsonObject();
            }
        }
        if (card == null) {
            card = obj("CARD_ID", nextId(), "OWN_FLG", "1", "TRUST_CRD_FLG", "0", "BIND_TYPE", "02");
            list.add(card);
            m.add("CREDIT_CARDS", list);
        }
        copy(obj(p), card, "BNK_ACNM", "LBNK_NM", "LBNK_NO", "STL_OAC", "CRD_PATH", "CERTIFICATE_NO",
                "CRP_TRIPLE_IMG", "MOBILE_PHONE");
        card.addProperty("BNK_TYP", val(p, "LBNK_NO").length() >= 3 ? p.get("LBNK_NO").substring(0, 3) : "");
        card.addProperty("VER_STS", "1");
        if ("Y".equals(p.get("FORCEFLG"))) {
            card.addProperty("BIND_TYPE", "01"); // bound for quick pay (card-not-present)
        }
        r.addProperty("PAY_STS", "S");
    }

    private JsonObject creditCardOf(JsonObject m, String cardId) {
        for (JsonElement e : creditCards(m)) {
            if (str(e.getAsJsonObject(), "CARD_ID").equals(cardId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(BAD_REQUEST, "卡片不存在");
    }

    private void upload(Map<String, String> p, Map<String, byte[]> parts, JsonObject r) {
        if (parts.isEmpty()) {
            throw new Fail(BAD_REQUEST, "没有文件");
        }
        byte[] data = parts.containsKey("file") ? parts.get("file") : parts.values().iterator().next();
        String ext = "JPG".equalsIgnoreCase(p.get("FILE_TYPE")) ? ".jpg" : ".png";
        String path = "upload/" + now("yyyyMMdd") + "/" + now("HHmmss") + nextSeq() + ext;
        files.put(path, data);
        r.add("REC", obj("FILE_PATH", path));
    }

    private void uploaded(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!files.containsKey(val(p, k))) {
                throw new Fail(BAD_REQUEST, "图片未上传: " + k);
            }
        }
    }

    private boolean validAccount(Map<String, String> p) {
        return val(p, "STL_OAC").matches("\\d{12,19}") && !isEmpty(p.get("BNK_ACNM"));
    }

    private void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
    }

    private void checkSms(String phone, String code) {
        if (isEmpty(code) || !code.equals(smsCodes.get(phone))) {
            throw new Fail(BAD_CODE, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    // ---------------------------------------------------------------- ISO 8583 host

    /** Answers one ISO 8583 message (TPDU to MAC, no length), or null when it cannot be read. */
    byte[] iso(byte[] msg) {
        Map<String, String> q;
        try {
            q = Iso8583Parser.parse("pos", msg, true);
        } catch (Exception e) {
            log("unreadable ISO message: " + e);
            return null;
        }
        String tpdu = q.get("TPDU");
        Map<String, String> r = new HashMap<String, String>();
        r.put("TPDU", tpdu.substring(0, 2) + tpdu.substring(6) + tpdu.substring(2, 6));
        r.put("HEAD", q.get("HEAD"));
        for (String k : new String[] {"PRO_COD", "TTXN_AMT", "CSEQ_NO", "CON_MOD", "TRM_NO", "MERC_CD", "CCY",
                "RESE_PRI_60"}) {
            if (q.containsKey(k)) {
                r.put(k, q.get(k));
            }
        }
        r.put("CTXN_TM", now("HHmmss"));
        r.put("CTXN_DT", now("MMdd"));
        String mti = q.get("MTI");
        String mak = null;
        synchronized (this) {
            try {
                String mode = q.get("CON_MOD");
                if ("0200".equals(mti) && ("40".equals(mode) || "41".equals(mode))) {
                    qr(q, r);
                } else if ("0800".equals(mti)) {
                    mak = signIn(q, r);
                } else {
                    JsonObject t = terminals.get(q.get("TRM_NO"));
                    if (t == null) {
                        throw new Fail("97", "终端未签到");
                    }
                    mak = str(t, "MAK");
                    byte[] input = Arrays.copyOfRange(msg, 11, Math.max(11, msg.length - 8));
                    if (!PosCrypto.mac(input, mak).equalsIgnoreCase(String.valueOf(q.get("MAC")))) {
                        throw new Fail("A0", "MAC校验错");
                    }
                    if ("0200".equals(mti)) {
                        sale(t, q, r);
                    } else if ("0920".equals(mti)) {
                        confirm(t, q, r);
                    } else {
                        throw new Fail("12", "无效交易");
                    }
                }
                r.put("CPSCOD", "00");
            } catch (Fail f) {
                r.put("CPSCOD", f.code);
                r.put("F56", f.getMessage());
            } catch (RuntimeException e) {
                r.put("CPSCOD", "30");
                r.put("F56", "报文格式错误: " + e.getMessage());
            }
        }
        log("ISO " + mti + " -> " + r.get("CPSCOD") + (r.containsKey("F56") ? " " + r.get("F56") : ""));
        String replyMti = String.format("%04d", Integer.parseInt(mti) + 10);
        Iso8583Composer c = new Iso8583Composer();
        if (mak != null) {
            r.put("MAC", PosCrypto.mac(c.compose(ALL_FIELDS, "", replyMti, r, "pos", false), mak));
        } else if (q.containsKey("MAC")) {
            r.put("MAC", q.get("MAC"));
        }
        return c.compose(ALL_FIELDS, "", replyMti, r, "pos", true);
    }

    /** Sign-in: gives the bound reader a terminal number and three new working keys; returns the MAK. */
    private String signIn(Map<String, String> q, Map<String, String> r) {
        String sn = String.valueOf(q.get("F46")).split("\\|")[0];
        JsonObject m = merchantById(q.get("MERC_CD"));
        if (m == null) {
            throw new Fail("03", "无效商户");
        }
        if (!devices(m).contains(obj("TRM_SN", sn, "EP_TYP", "", "MOD_NM", "", "MOD_NO", ""))) {
            throw new Fail("03", "终端未绑定该商户");
        }
        JsonObject t = null;
        for (JsonObject x : terminals.values()) {
            if (str(x, "SN").equals(sn)) {
                t = x;
            }
        }
        if (t == null) {
            t = obj("TRM_NO", String.format("1%07d", nextSeq()), "SN", sn, "BATCH", "000001");
            terminals.put(str(t, "TRM_NO"), t);
        }
        t.addProperty("MERC_ID", str(m, "MERC_ID"));
        StringBuilder keys = new StringBuilder();
        for (String k : new String[] {"PIK", "MAK", "TDK"}) {
            String key = PosCrypto.newKey();
            t.addProperty(k, key);
            keys.append(key).append(PosCrypto.checkValue(key));
        }
        r.put("TRM_NO", str(t, "TRM_NO"));
        r.put("MERC_CD", str(m, "MERC_ID"));
        r.put("RESE_PRI_60", "00" + str(t, "BATCH") + "004");
        r.put("RESE_PRI_62", keys.toString());
        return str(t, "MAK");
    }

    private void sale(JsonObject t, Map<String, String> q, Map<String, String> r) {
        JsonObject m = merchantById(q.get("MERC_CD"));
        if (m == null || !str(m, "MERC_ID").equals(str(t, "MERC_ID"))) {
            throw new Fail("03", "无效商户");
        }
        String track2 = q.get("TRACK_2");
        int sep = track2 == null ? -1 : track2.indexOf('D');
        String pan = q.containsKey("PAN") ? q.get("PAN") : sep > 0 ? track2.substring(0, sep) : null;
        JsonObject card = pan == null ? null : cards.get(pan);
        if (card == null) {
            throw new Fail("14", "无效卡号");
        }
        r.put("PAN", pan);
        String exp = q.containsKey("EXP_DT") ? q.get("EXP_DT") : sep > 0 ? track2.substring(sep + 1, sep + 5) : null;
        if (exp != null) {
            r.put("EXP_DT", exp);
            if (exp.compareTo(now("yyMM")) < 0) {
                throw new Fail("54", "过期卡");
            }
        }
        if (q.containsKey("PIN_DATA")
                && !str(card, "PIN").equals(PosCrypto.clearPin(q.get("PIN_DATA"), pan, str(t, "PIK")))) {
            throw new Fail("55", "密码错误");
        }
        long amount = Long.parseLong(q.get("TTXN_AMT"));
        long balance = fen(str(card, "BALANCE"));
        if (amount <= 0) {
            throw new Fail("13", "无效金额");
        }
        if (balance < amount) {
            throw new Fail("51", "余额不足");
        }
        card.addProperty("BALANCE", yuan(balance - amount));
        String ref = now("ddHHmm") + String.format("%06d", nextSeq());
        r.put("RET_RE_NO", ref);
        r.put("AUT_CD", String.format("%06d", random.nextInt(1000000)));
        r.put("STL_DAT", now("MMdd"));
        r.put("ADD_DATA", pad(str(card, "ISSUER"), 11) + pad(ACQUIRER, 11));
        JsonObject trade = record(m, amount, "100", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
        trade.addProperty("TRM_NO", str(t, "TRM_NO"));
        trade.addProperty("BNK_TYP", str(card, "ISSUER"));
        trade.addProperty("LOG_NO", ref);
        trade.addProperty("RISK_STATUS", amount >= riskFen ? "1" : "0");
    }

    /** The slip confirmation after the signature upload: field 62 names the uploaded signature. */
    private void confirm(JsonObject t, Map<String, String> q, Map<String, String> r) {
        for (JsonObject trade : trades) {
            if (str(trade, "LOG_NO").equals(q.get("RET_RE_NO")) && str(trade, "TRM_NO").equals(str(t, "TRM_NO"))) {
                String f62 = q.containsKey("RESE_PRI_62")
                        ? new String(PosCrypto.hex(q.get("RESE_PRI_62")), StandardCharsets.UTF_8) : "";
                trade.addProperty(files.containsKey(f62) ? "TXN_PROOF_IMG" : "SIGN_NAME", f62);
                r.put("RET_RE_NO", q.get("RET_RE_NO"));
                return;
            }
        }
        throw new Fail("25", "原交易不存在");
    }

    /** QR payments: CON_MOD 40 opens an order and returns its payment link; 41 polls it. */
    private void qr(Map<String, String> q, Map<String, String> r) {
        JsonObject m = merchantById(q.get("MERC_CD"));
        if (m == null) {
            throw new Fail("03", "无效商户");
        }
        if ("40".equals(q.get("CON_MOD"))) {
            long amount = Long.parseLong(String.valueOf(q.get("TTXN_AMT")));
            String f60 = String.valueOf(q.get("RESE_PRI_60"));
            String type = f60.length() > 3 ? f60.substring(f60.length() - 3) : "";
            if (amount <= 0 || !type.matches("50[12]")) {
                throw new Fail("13", amount <= 0 ? "无效金额" : "无效支付方式");
            }
            String orderNo = now("yyyyMMddHHmmss") + String.format("%04d", nextSeq() % 10000);
            JsonObject o = obj("ORDER_NO", orderNo, "MERC_ID", str(m, "MERC_ID"), "AMOUNT", String.valueOf(amount),
                    "TYPE", type, "TRACE", String.format("%06d", nextSeq() % 1000000), "BATCH", "000001",
                    "STATUS", "01", "CREATED", now("yyyy-MM-dd HH:mm:ss"));
            qrOrders.put(orderNo, o);
            r.put("CSEQ_NO", str(o, "TRACE"));
            r.put("RESE_PRI_60", "22" + str(o, "BATCH") + type);
            r.put("RESE_PRI_63", orderNo);
            r.put("F57", "http://127.0.0.1:" + httpPort + "/qr/" + orderNo);
            return;
        }
        String ori = String.valueOf(q.get("ORI_MES"));
        for (JsonObject o : qrOrders.values()) {
            if (str(o, "MERC_ID").equals(str(m, "MERC_ID")) && (str(o, "ORDER_NO").equals(q.get("RESE_PRI_63"))
                    || ori.equals(str(o, "BATCH") + str(o, "TRACE")))) {
                r.put("RESE_PRI_63", str(o, "STATUS") + str(o, "ORDER_NO"));
                return;
            }
        }
        throw new Fail("25", "订单不存在");
    }

    /** The payer opening the QR link pays the order; returns its state, or null for no such order. */
    synchronized String payQr(String orderNo) {
        JsonObject o = qrOrders.get(orderNo);
        if (o == null) {
            return null;
        }
        if (!"00".equals(str(o, "STATUS"))) {
            o.addProperty("STATUS", "00");
            JsonObject trade = record(merchantById(str(o, "MERC_ID")), Long.parseLong(str(o, "AMOUNT")),
                    str(o, "TYPE"), "");
            trade.addProperty("LOG_NO", orderNo);
            log("QR order " + orderNo + " paid");
        }
        return "paid";
    }

    private JsonObject record(JsonObject m, long amountFen, String mcc, String crdNo) {
        BigDecimal amount = BigDecimal.valueOf(amountFen, 2);
        BigDecimal fee = amount.multiply(new BigDecimal(str(m, "FEE_RATE"))).setScale(2, RoundingMode.HALF_UP);
        JsonObject t = obj("MERC_ID", str(m, "MERC_ID"), "MERC_NM", str(m, "MERC_CNM"), "CRDNO", crdNo,
                "TXN_AMT", amount.toPlainString(), "MERC_FEE_AMT", fee.toPlainString(), "D0_FEE_AMT", "0.00",
                "TXN_TM", now("yyyyMMddHHmmss"), "AC_DT", now("yyyyMMdd"), "TXN_STS", "S", "TXN_MCC_CD", mcc,
                "RISK_STATUS", "0", "BNK_TYP", "", "TRM_NO", "", "TXN_PROOF_IMG", "");
        trades.add(t);
        return t;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                new Thread(() -> serve(s), "qr-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One exchange per connection: length-prefixed request in, length and reply out in one write. */
    private void serve(Socket s) {
        try (Socket c = s) {
            c.setSoTimeout(60000);
            DataInputStream in = new DataInputStream(c.getInputStream());
            byte[] body = new byte[in.readUnsignedShort()];
            in.readFully(body);
            byte[] reply = iso(body);
            if (reply != null) {
                OutputStream out = c.getOutputStream();
                out.write(J8583Util.getLength(reply));
                out.flush();
            }
        } catch (IOException e) {
            log("QR socket: " + e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject merchantByName(String user) {
        for (JsonObject m : merchants) {
            if (str(m, "USER_NAM").equals(user) || (!isEmpty(user) && str(m, "MERC_ID").equals(user))) {
                return m;
            }
        }
        return null;
    }

    private JsonObject merchantById(String mercId) {
        return isEmpty(mercId) ? null : merchantByName(mercId);
    }

    private JsonObject need(JsonObject m, Map<String, String> p) {
        JsonObject found = m != null ? m : merchantById(p.get("MERC_ID"));
        if (found == null) {
            throw new Fail(NO_USER, "用户不存在");
        }
        return found;
    }

    private List<JsonObject> tradesOf(JsonObject m) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = trades.size() - 1; i >= 0; i--) {
            if (str(trades.get(i), "MERC_ID").equals(str(m, "MERC_ID"))) {
                list.add(trades.get(i));
            }
        }
        return list;
    }

    private JsonObject trade(JsonObject m, String logNo) {
        for (JsonObject t : tradesOf(m)) {
            if (str(t, "LOG_NO").equals(logNo)) {
                return t;
            }
        }
        throw new Fail(BAD_REQUEST, "交易不存在: " + logNo);
    }

    private static JsonArray devices(JsonObject m) {
        return m.has("DEVICES") ? m.getAsJsonArray("DEVICES") : new JsonArray();
    }

    private static JsonArray creditCards(JsonObject m) {
        return m.has("CREDIT_CARDS") ? m.getAsJsonArray("CREDIT_CARDS") : new JsonArray();
    }

    private static BigDecimal net(JsonObject t) {
        return new BigDecimal(str(t, "TXN_AMT")).subtract(new BigDecimal(str(t, "MERC_FEE_AMT")));
    }

    private static boolean inDates(String day, Map<String, String> p) {
        return (isEmpty(p.get("STARTDATE")) || day.compareTo(p.get("STARTDATE")) >= 0)
                && (isEmpty(p.get("ENDDATE")) || day.compareTo(p.get("ENDDATE")) <= 0);
    }

    private static String nextDay(String yyyyMMdd) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            return f.format(new Date(f.parse(yyyyMMdd).getTime() + 24 * 3600 * 1000L));
        } catch (java.text.ParseException e) {
            return yyyyMMdd;
        }
    }

    private static boolean match(JsonObject o, String key, String want) {
        return isEmpty(want) || want.equals(str(o, key));
    }

    private static void digits(String s, int min, int max, String what) {
        if (s == null || !s.matches("\\d{" + min + "," + max + "}")) {
            throw new Fail(BAD_REQUEST, what + "格式错误");
        }
    }

    private synchronized int nextSeq() {
        return seq++;
    }

    private String nextId() {
        return String.valueOf(nextSeq());
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static long fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String pad(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static List<String> split(String s) {
        List<String> list = new ArrayList<String>();
        if (!isEmpty(s)) {
            for (String x : s.split(",", -1)) {
                list.add(x.trim());
            }
        }
        return list;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String val(Map<String, String> p, String key) {
        return p.containsKey(key) && p.get(key) != null ? p.get(key) : "";
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return o;
    }

    private static JsonObject obj(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) {
                to.add(k, from.get(k).deepCopy());
            } else if (!to.has(k)) {
                to.addProperty(k, "");
            }
        }
        return to;
    }

    static String md5(String s) {
        try {
            return PosCrypto.hex(java.security.MessageDigest.getInstance("MD5")
                    .digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void form(String body, Map<String, String> p) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts into p, parts with a file name into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) {
                        files.put(name.group(1), data);
                    } else {
                        p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }
}
