package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melberix.payclient.http.iso8583.Iso8583Composer;
import com.melberix.payclient.http.iso8583.Iso8583Parser;
import com.melberix.payclient.http.iso8583.utils.J8583Util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.PosCrypto;
import standin.SimCard;

public class BackendServerTest {

    /** Ports of its own: the app tests keep one stand-in running on the build's ports for the whole JVM. */
    static final int HTTP_PORT = 18190, SOCKET_PORT = 16677;
    static final String SERVER = "http://127.0.0.1:" + HTTP_PORT;
    static final String USER = "13800138000", MERC = "898100012345678", PASS = BackendServer.md5("123456");
    static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start(HTTP_PORT, SOCKET_PORT);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static JsonObject post(String code, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("TRDE_CODE=" + code + "&APP_ID=YOUR_APP_ID");
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/mca/OAPPMCA4/" + code + ".dom").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static JsonObject login(String password) throws Exception {
        String reqTime = String.valueOf(System.currentTimeMillis());
        return post("M102", "USER_NAM", USER, "REQTIME", reqTime,
                "ENC_PASSWD", BackendServer.md5(reqTime + BackendServer.md5(password)));
    }

    static String code(JsonObject r) {
        return r.get("RETURNCODE").getAsString();
    }

    @Test
    public void loginChecksPasswordAndLaterCallsCarryItsToken() throws Exception {
        JsonObject bad = login("654321");
        assertEquals(BackendServer.BAD_PASS, code(bad));
        assertTrue(bad.has("RETURNCON"));

        JsonObject ok = login("123456");
        assertEquals(BackendServer.OK, code(ok));
        assertEquals(MERC, ok.get("MERC_ID").getAsString());
        String token = ok.get("TOKEN_ID").getAsString();
        assertEquals(BackendServer.OK, code(post("M108", "USER_NAM", USER, "REQTIME", PASS, "TOKEN_ID", token)));
        assertEquals(BackendServer.BAD_TOKEN, code(post("M108", "USER_NAM", USER, "REQTIME", PASS, "TOKEN_ID", "x")));
        assertEquals(BackendServer.NO_USER, code(post("M102", "USER_NAM", "13900000000", "REQTIME", "1",
                "ENC_PASSWD", "x")));
    }

    @Test
    public void messageListHasRowsUntilTheyAreDeleted() throws Exception {
        String token = login("123456").get("TOKEN_ID").getAsString();
        String[] auth = {"USER_NAM", USER, "REQTIME", PASS, "TOKEN_ID", token, "MERC_ID", MERC, "PAG_NUM", "1",
                "PAG_SIZE", "6"};
        JsonObject list = post("M160", auth);
        assertEquals(BackendServer.OK, code(list));
        JsonObject msg = list.getAsJsonArray("REC").get(0).getAsJsonObject().getAsJsonArray("TRDELIST").get(0)
                .getAsJsonObject();
        assertEquals("0", msg.get("READ_FLAG").getAsString());
        String[] delete = Arrays.copyOf(auth, auth.length + 2);
        delete[auth.length] = "PUSH_MSGIDS";
        delete[auth.length + 1] = msg.get("MSGID").getAsString();
        assertEquals(BackendServer.OK, code(post("M162", delete)));
        assertEquals(BackendServer.NO_ROWS, code(post("M160", auth)));
    }

    static Map<String, String> m999(Map<String, String> f, String mti, String bits, String opt, String mak)
            throws Exception {
        f.put("TPDU", "6004100000");
        f.put("HEAD", "000000000000");
        Iso8583Composer c = new Iso8583Composer();
        if (mak != null) {
            f.put("MAC", PosCrypto.mac(c.compose(bits, opt, mti, f, "pos", false), mak));
        }
        byte[] msg = c.compose(bits, opt, mti, f, "pos", true);
        JsonObject r = post("M999", "BASE64STRING", Base64.getMimeEncoder().encodeToString(msg));
        return Iso8583Parser.parse("pos", Base64.getMimeDecoder().decode(r.get("BASE64STRING").getAsString()), true);
    }

    @Test
    public void saleThroughM999IsApprovedAndListed() throws Exception {
        String token = login("123456").get("TOKEN_ID").getAsString();
        assertEquals(BackendServer.OK, code(post("M146", "USER_NAM", USER, "REQTIME", PASS, "TOKEN_ID", token,
                "TRM_SN", "SN0001")));
        Map<String, String> in = new HashMap<String, String>();
        in.put("CSEQ_NO", "000001");
        in.put("MERC_CD", MERC);
        in.put("F46", "SN0001|||00000000000000|");
        in.put("RESE_PRI_60", "00000001004");
        in.put("RESE_PRI_63", "CUP");
        Map<String, String> signIn = m999(in, "0800", "11|42|46|60|62|63", "", null);
        assertEquals("00", signIn.get("CPSCOD"));
        String keys = signIn.get("RESE_PRI_62");
        String pik = keys.substring(0, 32), mak = keys.substring(38, 70);
        assertEquals(keys.substring(70, 76), PosCrypto.checkValue(mak));

        SimCard.useMagneticCard();
        Map<String, String> sale = new HashMap<String, String>();
        sale.put("PRO_COD", "000000");
        sale.put("TTXN_AMT", "000000001250");
        sale.put("CSEQ_NO", "000002");
        sale.put("IN_MOD", "021");
        sale.put("CON_MOD", "00");
        sale.put("TRM_NO", signIn.get("TRM_NO"));
        sale.put("MERC_CD", MERC);
        sale.put("CCY", "156");
        sale.put("RESE_PRI_60", "22000001000500");
        sale.put("TRACK_2", SimCard.track2.replace('=', 'D'));
        sale.put("PIN_DATA", PosCrypto.pinBlock("000000", SimCard.pan, pik));
        String bits = "3|4|11|22|25|41|42|49|60|64", opt = "14|23|26|35|36|52|53|55";
        assertEquals("55", m999(new HashMap<String, String>(sale), "0200", bits, opt, mak).get("CPSCOD"));
        assertEquals("A0", m999(new HashMap<String, String>(sale), "0200", bits, opt, pik).get("CPSCOD"));

        sale.put("PIN_DATA", PosCrypto.pinBlock(SimCard.pin, SimCard.pan, pik));
        Map<String, String> ok = m999(sale, "0200", bits, opt, mak);
        assertEquals("00", ok.get("CPSCOD"));
        assertEquals(SimCard.pan, ok.get("PAN"));
        assertEquals(22, ok.get("ADD_DATA").length());

        JsonObject list = post("M120", "USER_NAM", USER, "REQTIME", PASS, "TOKEN_ID", token, "MERC_ID", MERC,
                "PAG_NUM", "1", "PAG_SIZE", "10");
        JsonObject trade = list.getAsJsonArray("REC").get(0).getAsJsonObject().getAsJsonArray("TRDELIST").get(0)
                .getAsJsonObject();
        assertEquals(ok.get("RET_RE_NO"), trade.get("LOG_NO").getAsString());
        assertEquals("12.50", trade.get("TXN_AMT").getAsString());
        assertEquals(BackendServer.NO_ROWS, code(post("M120", "USER_NAM", USER, "REQTIME", PASS, "TOKEN_ID", token,
                "MERC_ID", MERC, "STARTDATE", "20000101", "ENDDATE", "20000131")));
    }

    static Map<String, String> qr(Map<String, String> f, String bits) throws Exception {
        f.put("TPDU", "6004100000");
        f.put("HEAD", "000000000000");
        f.put("MAC", "4231443639423336");
        byte[] msg = J8583Util.getLength(new Iso8583Composer().compose(bits, "56", "0200", f, "pos", true));
        try (Socket s = new Socket("127.0.0.1", SOCKET_PORT)) {
            OutputStream out = s.getOutputStream();
            out.write(msg);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] body = new byte[in.readUnsignedShort()];
            in.readFully(body);
            return Iso8583Parser.parse("pos", body, true);
        }
    }

    @Test
    public void qrPaymentIsPolledToPaid() throws Exception {
        Map<String, String> f = new HashMap<String, String>();
        f.put("PRO_COD", "000003");
        f.put("TTXN_AMT", "000000000800");
        f.put("CSEQ_NO", "999999");
        f.put("CON_MOD", "40");
        f.put("TRM_NO", "99999999");
        f.put("MERC_CD", MERC);
        f.put("CCY", "156");
        f.put("RESE_PRI_60", "22999999501");
        Map<String, String> order = qr(new HashMap<String, String>(f), "3|4|11|25|41|42|49|60|64");
        assertEquals("00", order.get("CPSCOD"));

        f.put("CON_MOD", "41");
        f.put("ORI_MES", order.get("RESE_PRI_60").substring(2, 8) + order.get("CSEQ_NO"));
        f.put("RESE_PRI_63", order.get("RESE_PRI_63"));
        String bits = "3|4|11|25|41|42|49|60|61|63|64";
        assertEquals("01", qr(new HashMap<String, String>(f), bits).get("RESE_PRI_63").substring(0, 2));
        HttpURLConnection pay = (HttpURLConnection) new URL(order.get("F57")).openConnection();
        assertEquals(200, pay.getResponseCode());
        assertEquals("00", qr(f, bits).get("RESE_PRI_63").substring(0, 2));
    }
}
