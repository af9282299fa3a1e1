package com.cylalix.audio.connection;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.cylalix.audio.connection.model.DeviceConfig;
import com.cylalix.audio.connection.model.DeviceEntry;
import com.cylalix.audio.connection.util.ConfigRepository;
import com.cylalix.audio.connection.util.ConfigStore;
import com.cylalix.audio.connection.util.ConfigXmlHandler;
import com.cylalix.audio.connection.util.DeviceSession;
import com.cylalix.audio.connection.util.NativeResources;
import com.cylalix.audio.connection.util.ReflectInvoker;
import com.cylalix.audio.driver.D.DovilaDriver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;

public class AudioDeviceConnector<T, V , D> implements AudioDevice<Boolean, Context, Object> {
    private static String logTag = "AudioManager";
    private static String configFileName = "config.xml";
    private static String configCacheKey = "mobileConfigs";
    protected static List<DeviceConfig> configs = null;
    protected static AudioChannel activeChannel = null;
    protected static final int CONNECT_TIMEOUT_MS = 3000;
    protected static final String DEFAULT_PN_A = "A100071142";
    protected static final String SECONDARY_PN_A = "A10071623";
    protected static Context appContext = null;
    private static AudioChannel pendingChannel = null;

    private static void setConnectionTimeout(int v) {
        if (activeChannel != null) {
            activeChannel.setTimeout(v);
        }
    }

    private static void setHandlerClass(Class<?> cls) {
        if (activeChannel != null) {
            activeChannel.setHandler(cls);
        }
    }

    public static void setActive(boolean val) {
        if (activeChannel != null) {
            activeChannel.setActive(val);
        }
    }

    // Collects the Name/PhoneNo values of each mobile element; the collected list is not returned
    public static List<DeviceConfig> parseMobileList(InputStream stream) throws Exception {
        List<Map<String, String>> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "utf-8");
        int eventType = parser.getEventType();
        Map<String, String> map = null;
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Log.d("pullParse", "开始解析文件");
                    break;
                case XmlPullParser.START_TAG:
                    if ("mobile".equals(parser.getName())) {
                        map = new HashMap<>();
                    }
                    if (map != null) {
                        if ("Name".equals(parser.getName())) {
                            map.put("Name", parser.nextText());
                        }
                        if ("PhoneNo".equals(parser.getName())) {
                            map.put("PhoneNo", parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("Person".equals(parser.getName())) {
                        list.add(map);
                        map = null;
                    }
                    break;
                default:
                    break;
            }
        }
        Log.d("pullParse", "文件解析完毕");
        return null;
    }

    private DeviceConfig createConfig(String pn, int state) {
        DeviceConfig c = null;
        if (configs == null) {
            return c;
        }
        c = new DeviceConfig();
        c.pn = pn;
        c.manufacturer = Build.MANUFACTURER;
        c.model = Build.MODEL;
        c.option1 = "n";
        c.option2 = "n";
        c.option3 = "n";
        c.option4 = "n";
        c.option5 = "n";
        c.option6 = "n";
        c.option7 = "n";
        c.option8 = "n";
        c.option9 = "n";
        c.option10 = "n";
        c.option11 = "n";
        c.option12 = "n";
        c.option13 = "n";
        c.option14 = "n";
        c.setBaudState(state);
        c.setDefault(false);

        if (pn.equalsIgnoreCase("D20063240")) {
            c.setDriverClass("com.cylalix.audio.driver.VI.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.VI.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.VI.MobileConfig");
        } else if (pn.equalsIgnoreCase("A10071623")) {
            c.setDriverClass("com.cylalix.audio.driver.I.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.I.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.I.MobileConfig");
        } else if (pn.equalsIgnoreCase("P20071220")) {
            c.setDriverClass("com.cylalix.audio.driver.II.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.II.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.II.MobileConfig");
        } else if (pn.equalsIgnoreCase("A100071142")) {
            c.setDriverClass("com.cylalix.audio.driver.III.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.III.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.III.MobileConfig");
        } else if (pn.equalsIgnoreCase("D60063314")) {
            c.setDriverClass("com.cylalix.audio.driver.IV.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.IV.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.IV.MobileConfig");
        } else if (pn.equalsIgnoreCase("D100")) {
            c.setDriverClass("com.cylalix.audio.driver.V.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.V.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.V.MobileConfig");
        } else {
            c.setDriverClass("com.cylalix.audio.driver.dovila.DovilaSDKInterface");
            c.setConfigClass("com.cylalix.audio.config.D.DovilaConfig");
            c.setMobileConfigClass("com.cylalix.audio.config.D.MobileConfig");
            c.setDefault(true);
        }

        return c;
    }

    protected boolean tryToConnect(String pn, int state) {
        Log.d(logTag, "STEP tryToConnect");
        if (pn == null || pn.equals("")) {
            return false;
        }
        AudioChannel tmpChannel = null;
        boolean connected = false;
        if (configs != null) {
            DeviceConfig c = ConfigRepository.findByDevice(configs, pn);

            if (c == null) {
                Log.d(logTag, "没有找到本机参数");
                return connected;
            }
            tmpChannel = DeviceSession.open(c, state);
        }
        if (tmpChannel != null) {
            connected = DeviceSession.probe(tmpChannel);
            Log.d(logTag, "连接结果:" + connected);
            if (connected) {
                activeChannel = tmpChannel;
                DeviceSession.activate(tmpChannel);
            }
        }
        return connected;

    }



    @Override
    public synchronized int transceive(byte[] command, int cmdLen, byte[] result, long timeout) {
        int len = -11;
        if (activeChannel != null) {
            len = activeChannel.transceive(command, cmdLen, result, timeout);
        } else {
            Log.d(logTag, "音频未初始化");
        }
        return len;
    }

    @Override
    public synchronized boolean disconnect() {
        boolean ret = true;
        if (activeChannel != null) {
            activeChannel.stop();
            activeChannel.setClosing(true);
            if (activeChannel.close(appContext)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activeChannel = null;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private String[] queryDeviceInfo() {

        // 首先用14700波特率查询
        String[] result = new String[2];
        DovilaDriver.setMinAvailableAmplitude(CONNECT_TIMEOUT_MS);
        if (DovilaDriver.changeBaudrate(3)) {
            String pn = null;
            Log.e(logTag, "准备进行14700通讯:");
            pn = DeviceSession.queryPn();
            if (pn != null && pn.trim().length() != 0) {
                result[0] = pn;
                // 查询到pn时存入所用的波特率状态值
                result[1] = "3";
                return result;
            } else {
                Log.d(logTag, "14700查询设备PN失败，准备进行3675波特率查询");
            }
        }
        if (DovilaDriver.changeBaudrate(0)) {
            String pn = null;
            Log.e(logTag, "准备进行3675通讯:");
            pn = DeviceSession.queryPn();

            if (pn != null && pn.trim().length() != 0) {
                result[0] = pn;
                result[1] = "0";
            } else {
                Log.d(logTag, "3675查询设备PN失败");
            }
        }
        return result;
    }

    protected boolean doConnect(String pn) {
        boolean ret = false;
        Log.d(logTag, "STEP doConnect");
        // 针对标准库进行查询
        if (pn == null) {
            try {
                Log.d(logTag, "STEP 标准库查询");
                DovilaDriver.setMinAvailableAmplitude(CONNECT_TIMEOUT_MS);
                if (DovilaDriver.changeBaudrate(3)) {
                    Log.e(logTag, "STEP 14700:");
                    String tPN = DeviceSession.queryPn();
                    DovilaDriver.resetCore();
                    if (tryToConnect(tPN, DovilaDriver.getDovilaState())) {
                        return true;
                    }
                    if (tPN != null && !tPN.equals("")) {
                        // 找到设备PN则查找相应设备的配置
                        DeviceConfig d = ConfigRepository.findByPn(configs, tPN);
                        if (d != null) {
                            AudioChannel tChannel = new AudioChannel(d);
                            tChannel.open();
                            tChannel.reset();
                            activeChannel = tChannel;
                            ret = true;
                            return ret;
                        }
                    }
                }
                if (DovilaDriver.changeBaudrate(0)) {
                    Log.e(logTag, "STEP 3675:");
                    String tPN = DeviceSession.queryPn();
                    DovilaDriver.resetCore();
                    if (tryToConnect(tPN, DovilaDriver.getDovilaState())) {
                        return true;
                    }
                    if (tPN != null && !tPN.equals("")) {
                        DeviceConfig d = ConfigRepository.findByPn(configs, tPN);
                        if (d != null) {
                            AudioChannel tChannel = new AudioChannel(d);
                            tChannel.open();
                            tChannel.reset();
                            activeChannel = tChannel;
                            ret = true;
                            return ret;
                        }
                    }
                }
                // 最后采用其他驱动查询
                Log.d(logTag, "STEP 其他库查询");
                DovilaDriver.resetCore();
                Log.d(logTag, "采用其他驱动..");
                if (configs != null && configs.size() >= 2) {
                    DeviceConfig d = configs.get(0);
                    if (d != null) {
                        if (d.isDefault())
                        {
                            return false;
                        }
                        AudioChannel chan = DeviceSession.open(d, 3000);
                        String infoBack = DeviceSession.readInfo(chan);
                        Log.d(logTag, "其他驱动查询设备信息:" + infoBack);
                        Log.d(logTag, "当前驱动的设备信息:" + d.getPn());
                        if (!d.getPn().equals(infoBack)) {
                            if (infoBack == null || infoBack.equals("")
                                    || ConfigRepository.findByDevice(configs, infoBack) != null) {
                                DeviceSession.setChannel(chan);
                                chan.start();
                                pendingChannel = chan;
                                return tryToConnect(infoBack, 3000);
                            }
                        }
                        activeChannel = chan;
                        return true;
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = false;
        } else {
            NativeResources.load(appContext);
            ret = tryToConnect(pn, 3000);
        }
        return ret;
    }

    @Override
    public synchronized boolean connect(Object param) {
        Log.d(logTag, "STEP connect");
        NativeResources.load(appContext);
        disconnect();
        DeviceSession.setChannel(null);
        if (param == null || param.equals("")) {
            return doConnect(null);
        }
        return doConnect(param.toString());
    }

    private List<DeviceConfig> loadConfigs(Context context) {
        List<DeviceConfig> result = null;
        Object cachedConfigs = ConfigStore.read(context, configCacheKey);
        // 尝试从本地库读取参数配置
        if (cachedConfigs != null) {
            result = (List<DeviceConfig>)cachedConfigs;
            Log.d(logTag, "已从本地库读取参数配置列表");
        } else {
            Log.d(logTag, "从sdk配置文件加载配置参数列表");
            List<DeviceEntry> entries = ConfigRepository.fetchEntries(context);

            result = ConfigRepository.buildConfigs(context, entries);
            ConfigRepository.mergeConfigs(context, entries, result);
            if (ConfigStore.isCacheEnabled(context)) {
                ConfigStore.write(context, result, configCacheKey);
            }
        }
        return result;
    }

    @Override
    public Boolean initialize(Context c, Object... args) {
        appContext = c;
        configs = loadConfigs(c);
        if (configs != null) {
            Log.d(logTag, "总共有" + configs.size() + "个配置");
            for (int i = 0; i < configs.size(); i++) {
                Log.d(logTag, "配置" + i + ":" + configs.get(i));
            }
        }
        return true;
    }

    public boolean initResources() {
        boolean ret = true;
        try {
            Log.d(logTag, "准备初始化音频资源");
            NativeResources.load(appContext);
            disconnect();
            DovilaDriver.setLoopEnabled(false);
            DovilaDriver.setTimeOut(CONNECT_TIMEOUT_MS);
            DovilaDriver.setCmdPrefix(true);
            DovilaDriver.resetCore();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean cancel() {
        boolean ret = false;
        if (activeChannel == null) {
            Log.d(logTag, "音频未初始化");
            return ret;
        }
        try {
            activeChannel.setMonitor(false);
            activeChannel.seek(0L);
            activeChannel.setMode(0);
            Thread.sleep(200);
            activeChannel.start();
            Thread.sleep(500);
            activeChannel.reset();
            Thread.sleep(300);
            int len = 0;
            byte[] data = new byte[300];
            byte[] cmd = new byte[] { -16, -65, 0, 0, 0 };
            int totalCallCount = 1;
            int callTimes = totalCallCount;
            do {
                if (callTimes > 0) {
                    len = activeChannel.transceive(cmd, cmd.length, data, 300);
                    if (len >= 2) {
                        return true;
                    }
                    callTimes--;
                } else {
                    activeChannel.setActive(false);
                    len = activeChannel.transceive(cmd, cmd.length, data, 1000);
                    if (len >= 2) {
                        return true;
                    }
                    break;
                }
            } while (true);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activeChannel.setActive(true);
        }

        return ret;
    }

    public List<DeviceConfig> parseConfigXml(InputStream xmlStream) {
        List<DeviceConfig> result = null;
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader reader = parser.getXMLReader();
            ConfigXmlHandler handler = new ConfigXmlHandler();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(xmlStream));
            result = handler.getConfigs();
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    DeviceConfig d = result.get(i);
                    if (d.getPn().equalsIgnoreCase("D20063240")) {
                        d.setDriverClass("com.cylalix.audio.driver.VI.DovilaSDKInterface");
                        d.setConfigClass("com.cylalix.audio.config.VI.DovilaConfig");
                        d.setMobileConfigClass("com.cylalix.audio.config.VI.MobileConfig");
                    } else if (d.getPn().equalsIgnoreCase("A10071623")) {
                        d.setDriverClass("com.cylalix.audio.driver.I.DovilaSDKInterface");
                        d.setConfigClass("com.cylalix.audio.config.I.DovilaConfig");
                        d.setMobileConfigClass("com.cylalix.audio.config.I.MobileConfig");
                    } else if (d.getPn().equalsIgnoreCase("P20071220")) {
                        d.setDriverClass("com.cylalix.audio.driver.II.DovilaSDKInterface");
                        d.setConfigClass("com.cylalix.audio.config.II.DovilaConfig");
                        d.setMobileConfigClass("com.cylalix.audio.config.II.MobileConfig");
                    } else if (d.getPn().equalsIgnoreCase("A100071142")) {
                        d.setDriverClass("com.cylalix.audio.driver.III.DovilaSDKInterface");
                        d.setConfigClass("com.cylalix.audio.config.III.DovilaConfig");
                        d.setMobileConfigClass("com.cylalix.audio.config.III.MobileConfig");
                    } else if (d.getPn().equalsIgnoreCase("D60063314")) {
                        d.setDriverClass("com.cylalix.audio.driver.IV.DovilaSDKInterface");
                        d.setConfigClass("com.cylalix.audio.config.IV.DovilaConfig");
                        d.setMobileConfigClass("com.cylalix.audio.config.IV.MobileConfig");
                    } else if (d.getPn().equalsIgnoreCase("D100")) {
                        d.setDriverClass("com.cylalix.audio.driver.V.DovilaSDKInterface");
                        d.setConfigClass("com.cylalix.audio.config.V.DovilaConfig");
                        d.setMobileConfigClass("com.cylalix.audio.config.V.MobileConfig");
                    }
                }
                DeviceConfig d = new DeviceConfig();
                d.setDriverClass("com.cylalix.audio.driver.dovila.DovilaSDKInterface");
                d.setConfigClass("com.cylalix.audio.config.D.DovilaConfig");
                d.setDefault(true);
                d.setMobileConfigClass("com.cylalix.audio.config.D.MobileConfig");
                result.add(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public boolean connectAuto(Object ... args) {
        try {
            disconnect();
            String pn = null;
            String[] deviceQueryInfo = null;
            // 未指定设备型号时尝试主动获取设备型号
            if (args == null || args.length < 1) {
                Log.d(logTag, "未指定设备PN,准备尝试发送指令获取设备PN");
                deviceQueryInfo = queryDeviceInfo();
                // 进行设备查询，返回长度为2的数组，第一个为pn，第二个为此次查询使用的波特率状态
                if (deviceQueryInfo == null || deviceQueryInfo.length != 2 || deviceQueryInfo[0] == null || deviceQueryInfo[0].trim().length() <= 0) {
                    Log.d(logTag, "获取设备PN失败，连接失败");
                    return false;
                }
                pn = deviceQueryInfo[0];

            } else {
                if (args.length < 1) {
                    Log.d(logTag, "接口调用入参不正确,连接失败");
                    return false;
                }
                pn = (String)args[0];
                Log.d(logTag, "传入的PN:" + pn);
            }
            configs = (List<DeviceConfig>) loadConfigs(appContext);
            if (configs == null) {
                return false;
            }
            DeviceConfig c = null;
            // 在配置中查找PN匹配的配置参数
            c = ConfigRepository.findByDevice(configs, pn);
            if (c == null) {
                Log.d(logTag, "没有找到本机参数");
                // 没有找到合适参数的情况下，进行主动查询设备并更新到配置
                if (deviceQueryInfo == null) {
                    Log.d(logTag, "准备通讯获取设备参数");
                    deviceQueryInfo = queryDeviceInfo();
                    // 能获取pn值时连接设备
                    if (deviceQueryInfo == null || deviceQueryInfo.length != 2 || deviceQueryInfo[0] == null || deviceQueryInfo[0].trim().length() <= 0) {
                        Log.d(logTag, "查询设备信息失败");
                        return false;
                    }
                    Log.d(logTag, "查询设备信息成功");
                } else {
                    Log.d(logTag, "准备设置查询PN成功时的参数");
                }
                String realPn = deviceQueryInfo[0];
                int baudrateState = Integer.valueOf(deviceQueryInfo[1]);
                int state = baudrateState;
                DovilaDriver.resetCore();
                if (realPn == null || realPn.equals("")) {
                    return false;
                }
                Log.d(logTag, "准备保存配置");
                if ((c = createConfig(realPn, state)) == null) {
                    Log.d(logTag, "配置信息生成失败");
                    return false;
                }
                configs.add(c);
                if (ConfigStore.isCacheEnabled(appContext)) {
                    ConfigStore.write(appContext, configs, configCacheKey);
                    Log.d(logTag, "配置保存成功");
                } else {
                    Log.d(logTag, "配置保存失败");
                }
                activeChannel = DeviceSession.open(c, CONNECT_TIMEOUT_MS);
                DeviceSession.activate(activeChannel);
                return true;
            }
            DovilaDriver.resetCore();
            activeChannel = DeviceSession.open(c, CONNECT_TIMEOUT_MS);
            DeviceSession.activate(activeChannel);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public Object invokeReflect(Object[] args) {
        Object ret = null;
        if (args == null || args.length != 4) {
            return ret;
        }
        try {
            String methodName = (String)args[0];
            Object obj = args[1];
            Object[] p = (Object[])args[2];
            Class<?>[] pClass = (Class<?>[])args[3];
            ret = ReflectInvoker.invoke(methodName, obj, p, pClass);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    public boolean updateConfigs(String data) {
        boolean ret = false;
        try {
            if (appContext == null) {
                Log.d(logTag, "音频SDK未初始化");
                return ret;
            } else {
                if (configs != null && configs.size() != 0) {
                    Log.d(logTag, "当前已有配置信息,准备更新成网络下载的参数");
                } else {
                    Log.d(logTag, "当前无配置信息,准备保存网络下载的参数");
                }
                if (data == null || data.trim().length() == 0) {
                    //如果网络下载数据为空
                    Log.d(logTag, "网络下载的参数为空，更新配置失败");
                    return ret;
                }
                String allConfigs = "<allConfigs>" + data + "</allConfigs>";
                Log.d(logTag, "准备获取所有参数数据");

                List<DeviceConfig> cList = parseConfigXml(new ByteArrayInputStream(allConfigs.getBytes()));
                if (cList != null) {
                    Log.d(logTag, "总共有" + cList.size() + "个配置");
                    for (int i = 0; i< cList.size(); i++) {
                        Log.d(logTag, "配置" + i + ":" + cList.get(i));
                    }
                    configs = cList;
                }
                if (ConfigStore.isCacheEnabled(appContext)) {
                    ConfigStore.write(appContext, cList, configCacheKey);
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean hasConfigFor(String pn) {
        try {
            // 未初始化
            if (appContext == null) {
                Log.d(logTag, "音频未初始化");
                return false;
            }
            // 读取全部配置信息
            List<DeviceConfig> cList = loadConfigs(appContext);
            if (cList == null || cList.size() == 0) {
                return false;
            }
            // 遍历配置信息列表
            for (int i = 0; i< cList.size(); i++) {
                DeviceConfig d = cList.get(i);
                // 当前项配置为空 退出方法
                if (d == null) {
                    Log.d(logTag, "当前配置项为空");
                    return false;
                }
                String tPN = d.getPn();
                if (tPN == null) {
                    continue;
                }
                if (tPN.equalsIgnoreCase(pn)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
