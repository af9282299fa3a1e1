package com.melberix.payclient.http.iso8583;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads message formats by name from the class path resource
 * com/melberix/payclient/http/iso8583/&lt;name&gt;.properties (the "pos" format is shipped there).
 */
public class Iso8583Configuration {

    private static final Map<String, Iso8583> formats = new HashMap<String, Iso8583>();

    public Iso8583 getIso8583(String name) {
        synchronized (formats) {
            Iso8583 format = formats.get(name);
            if (format == null) {
                format = load(name);
                formats.put(name, format);
            }
            return format;
        }
    }

    private static Iso8583 load(String name) {
        String path = "com/melberix/payclient/http/iso8583/" + name + ".properties";
        Properties p = new Properties();
        InputStream in = Iso8583Configuration.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalArgumentException("no ISO 8583 format " + path);
        }
        try {
            p.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        Iso8583 format = new Iso8583(name);
        for (String part : p.getProperty("header", "").split(",")) {
            if (part.trim().length() > 0) {
                format.header.add(field(part));
            }
        }
        format.mti = field("MTI " + p.getProperty("mti"));
        for (String no : p.stringPropertyNames()) {
            if (no.matches("\\d+")) {
                format.fields[Integer.parseInt(no)] = field(p.getProperty(no));
            }
        }
        return format;
    }

    /** "KEY [LLVAR|LLLVAR] type length" */
    private static Iso8583.Field field(String def) {
        String[] t = def.trim().split("\\s+");
        int prefix = t.length == 4 ? t[1].length() - 3 : 0;
        return new Iso8583.Field(t[0], t[t.length - 2], prefix, Integer.parseInt(t[t.length - 1]));
    }
}
