/*
 * SAX handler that collects the mobile entries whose model attribute equals this phone's
 * Build.MODEL and fills a DeviceConfig from the text of each known child element. startElement
 * clears the shared text buffer and opens a new DeviceConfig on a matching entry; characters
 * appends text once any entry has matched; endElement stores that text in the field named by the
 * closing tag. Each matching entry is added to the list when it closes and stays available through
 * getConfig. A version element's attribute is also kept, and immediate text goes to the current
 * entry.
 */
package com.cylalix.audio.config.dovila2;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MobileConfigHandler extends DefaultHandler {
    private static final String TAG = "MobileCfgHandler";
    /**
     * Last entry that matched the model; it stays set after its entry closes, so later text and
     * immediate elements still apply to it.
     */
    private DeviceConfig currentConfig;
    /**
     * Matched entries in document order; empty when no entry names this model.
     */
    private List configs;
    private String version;
    /**
     * True between a matching mobile start tag and its end tag; field tags outside that span are
     * ignored.
     */
    private boolean inMobileBlock = false;
    private boolean inVersionBlock = false;
    private boolean inImmediateBlock = false;
    private String pendingText;
    /**
     * Text of the element being read; reset at every start tag and after each stored field, so
     * text that precedes a nested child is discarded.
     */
    private String textBuffer = "";

    public MobileConfigHandler() {
        configs = new ArrayList();
    }

    public String getVersion() {
        return version;
    }

    public DeviceConfig getConfig() {
        return currentConfig;
    }

    public List getConfigs() {
        return configs;
    }

    /**
     * Text is kept only after a matching entry has started, and each call appends to the current
     * element's text.
     */
    @Override
    public void characters(char[] buffer, int start, int length) throws SAXException {
        super.characters(buffer, start, length);
        if (currentConfig != null) {
            textBuffer += new String(buffer, start, length);
        }
    }

    @Override
    public void endDocument() {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (inMobileBlock) {
            // Tags are compared by local name; an unknown tag stores nothing, and its text is
            // cleared at the next start tag.
            if (currentConfig != null && "factory".equals(localName)) {
                currentConfig.setFactory(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "MinAmplitude".equals(localName)) {
                currentConfig.setMinAmplitude(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "PCMBuffer".equals(localName)) {
                currentConfig.setPcmBuffer(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "SampleRate".equals(localName)) {
                currentConfig.setSampleRate(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "ResponseDelayFir".equals(localName)) {
                currentConfig.setResponseDelayFir(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "Timeout".equals(localName)) {
                currentConfig.setTimeout(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "PlayDelay".equals(localName)) {
                currentConfig.setPlayDelay(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "InitTrackArgs".equals(localName)) {
                currentConfig.setInitTrackArgs(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "_support_3675_only".equals(localName)) {
                currentConfig.setSupport3675Only(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "MaxAmplitude".equals(localName)) {
                currentConfig.setMaxAmplitude(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "ResponseDelay".equals(localName)) {
                currentConfig.setResponseDelay(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "ResponsePreLength".equals(localName)) {
                currentConfig.setResponsePreLength(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "PreLength".equals(localName)) {
                currentConfig.setPreLength(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "EndLength".equals(localName)) {
                currentConfig.setEndLength(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "deviceType".equals(localName)) {
                currentConfig.setDeviceType(textBuffer);
                textBuffer = "";
            } else if (currentConfig != null && "mobile".equals(localName)) {
                inMobileBlock = false;
                configs.add(currentConfig);
            }
        }
        if (inVersionBlock) {
            if ("version".equals(localName)) {
                inVersionBlock = false;
            }
        }
        // This check sits outside the model block, so immediate attaches to the current entry
        // whether it appears inside or after it; before any match its text is dropped.
        if (inImmediateBlock) {
            if ("immediate".equals(localName)) {
                if (currentConfig != null) {
                    currentConfig.setImmediate(textBuffer);
                }
                textBuffer = "";
                inImmediateBlock = false;
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        textBuffer = "";
        // The model is compared exactly, case included, and an entry without a model attribute
        // never matches.
        String model = Build.MODEL;

        // Only the entry matching this phone's model is collected.
        if ("mobile".equals(localName) && model.equals(attributes.getValue("model"))) {
            currentConfig = new DeviceConfig();
            currentConfig.setModel(attributes.getValue("model"));
            inMobileBlock = true;
        }

        // A later version element overwrites the earlier value, and one without the attribute sets
        // it to null.
        if ("version".equals(localName)) {
            version = attributes.getValue("version");
            inVersionBlock = true;
        }
        if ("immediate".equals(localName)) {
            inImmediateBlock = true;
        }
    }
}
