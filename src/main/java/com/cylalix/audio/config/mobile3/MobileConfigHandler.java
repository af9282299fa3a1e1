/*
 * Collects per-device settings from a SAX parse of the mobile configuration XML. startElement
 * clears the shared text buffer and, for a mobile element whose model attribute equals this
 * device's Build.MODEL, starts a new entry. characters appends to the buffer while an entry
 * exists. endElement copies the buffer into the matching setter and adds the entry to the list
 * when its mobile element closes. After the parse, getEntry gives the last matching entry,
 * getEntries all of them, and getVersion the version attribute.
 */
package com.cylalix.audio.config.mobile3;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MobileConfigHandler extends DefaultHandler
{

    // ===========================================================
    // Fields
    // ===========================================================

    private boolean inVersion = false;
    /**
     * True only between the start and end of a matching mobile element; child values are recorded
     * only while it is set.
     */
    private boolean inMobile = false;
    /**
     * Set by an immediate start tag and cleared at its end. Unlike the other fields, immediate is
     * read whether or not it lies inside a mobile element.
     */
    private boolean inImmediate = false;
    private String lastValue;

    /**
     * Most recent matching entry. It stays set after its mobile element closes, so later text
     * keeps accumulating and a later immediate element still writes to it.
     */
    private DovilaConfigEntry entry;
    private String version;
    private String text = "";
    /**
     * Matching entries in document order; nothing here clears the list, so reusing one handler for
     * a second parse adds to the first parse's entries.
     */
    private List entries = new ArrayList();

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    private static final String TAG = "MobileCfgHandler";

    public String getVersion()
    {
        return version;
    }

    public DovilaConfigEntry getEntry()
    {
        return entry;
    }

    public List getEntries()
    {
        return entries;
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Each call appends to text, which is cleared when an element starts. Nothing is captured until a matching
        // mobile element has created an entry. The value stored at an end tag is all text collected
        // since the last element start.
        super.characters(ch, start, length);

        if(entry != null)
            text += new String(ch, start, length);
    }

    @Override
    public void endDocument()
    {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        
        // Child tags are matched by local name only, so a child with one of these names is
        // recorded at any nesting depth inside a matching mobile element.
        if(inMobile)
        {
            // Each recognised end tag stores the buffer as is, without trimming. A value written
            // as " 8000 " keeps its spaces and later makes Integer.valueOf in DovilaConfig throw
            // NumberFormatException.
            if(entry != null && "factory".equals(localName))
            {
                entry.setFactory(text);
                // 复位buffer
                text = "";
            }
            else if (entry != null && "MinAmplitude".equals(localName)) {
				entry.setMinAmplitude(text);
				// 复位buffer
				text = "";
            } else if (entry != null && "PCMBuffer".equals(localName)) {
                entry.setPcmBuffer(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "SampleRate".equals(localName)) {
                entry.setSampleRate(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "ResponseDelayFir".equals(localName)) {
                entry.setResponseDelayFir(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "Timeout".equals(localName)) {
                entry.setTimeout(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "PlayDelay".equals(localName)) {
                entry.setPlayDelay(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "InitTrackArgs".equals(localName)) {
                entry.setInitTrackArgs(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "_support_3675_only".equals(localName)) {
                entry.setSupport3675Only(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "MaxAmplitude".equals(localName)) {
                entry.setMaxAmplitude(text);
                // 复位buffer
                text = "";
            } else if(entry != null && "ResponseDelay".equals(localName))
            {
                entry.setResponseDelay(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "ResponsePreLength".equals(localName)) {
                entry.setResponsePreLength(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "PreLength".equals(localName)) {
                entry.setPreLength(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "EndLength".equals(localName)) {
                entry.setEndLength(text);
                // 复位buffer
                text = "";
            } else if (entry != null && "deviceType".equals(localName))
            {
                entry.setDeviceType(text);
                // 复位buffer
                text = "";
            }
            else if (entry != null && "mobile".equals(localName))
            {
                // The entry object stays referenced after being listed, so getEntry returns this
                // same instance.
                inMobile = false;
                entries.add(entry);
            }
        }
        
        if(inVersion && "version".equals(localName))
            inVersion = false;
        
        // An immediate element before any matching mobile element is discarded because entry is
        // still null; otherwise its text goes to the most recent matching entry.
        if(inImmediate && "immediate".equals(localName))
        {
            if(entry != null)
                entry.setImmediate(text);
            // 复位buffer
            text = "";
            inImmediate = false;
        }
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Clearing on every start tag means an end tag stores only the text after the last start
        // tag, not text that came before a nested child.
        text = "";

        String type = android.os.Build.MODEL;
        // A later matching mobile element replaces entry, and the earlier one survives only in
        // entries. A mobile element without a model attribute gives null from getValue and is
        // skipped.
        if("mobile".equals(localName))
        {
            // only the entry for this device's model is kept
            if (type.equals(attributes.getValue("model"))) {
                entry = new DovilaConfigEntry();
                entry.setModel(attributes.getValue("model"));
                inMobile = true;
            }
        }

        if("version".equals(localName))
        {
            // Each version element overwrites the stored value, so the last one wins; a missing
            // attribute stores null.
            version = attributes.getValue("version");
            inVersion = true;
        }
        
        if("immediate".equals(localName))
        {
            inImmediate = true;
        }

    }
}
