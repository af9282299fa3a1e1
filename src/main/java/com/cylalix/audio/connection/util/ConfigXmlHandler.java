package com.cylalix.audio.connection.util;

import com.cylalix.audio.connection.model.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the connector's device list: each config element becomes one DeviceConfig. Its
 * children are named like the DeviceConfig fields (pn, manufacturer, model, option1..option14) plus
 * baudState; options that are not given stay "n".
 */
public class ConfigXmlHandler extends DefaultHandler {
    private final List<DeviceConfig> configs = new ArrayList<>();
    private DeviceConfig config;
    private final StringBuilder text = new StringBuilder();

    public List<DeviceConfig> getConfigs() {
        return configs;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text.setLength(0);
        if ("config".equals(name(localName, qName))) {
            config = new DeviceConfig();
            for (int i = 1; i <= 14; i++) {
                setField("option" + i, "n");
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = name(localName, qName);
        if (config == null) {
            return;
        }
        if ("config".equals(name)) {
            configs.add(config);
            config = null;
        } else if ("baudState".equals(name)) {
            config.setBaudState(Integer.parseInt(text.toString().trim()));
        } else {
            setField(name, text.toString().trim());
        }
    }

    private void setField(String name, String value) {
        try {
            DeviceConfig.class.getField(name).set(config, value);
        } catch (NoSuchFieldException e) {
            // not a DeviceConfig value
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(String localName, String qName) {
        return localName == null || localName.length() == 0 ? qName : localName;
    }
}
