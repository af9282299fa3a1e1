package com.cylalix.audio.config.mobile;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 自定义android的SAX解析的Handler类
 *
 */
public class ConfigXmlHandler extends DefaultHandler{ 
	private static final String LOG_TAG = "MobileCfgHandler";
	
	private MobileConfigEntry currentEntry;
	private String textBuffer = "";
	private boolean inMobileBlock = false;
	private boolean inVersionBlock = false;
	private boolean inImmediateBlock = false;
	private List entries = new ArrayList();
	private String version;
	private String deviceModel;

	/**
	 * String getter for current version
	 * @return current version string
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Entry getter for the entry of the current device model
	 * @return entry of the current device model
	 */
	public MobileConfigEntry getCurrentEntry() {
		return this.currentEntry;
	}

	/**
	 * List getter for all parsed entries
	 * @return list of parsed entries
	 */
	public List getEntries() {
		return this.entries;
	}

	/**
	 * Character data handler - collects text content between XML tags
	 * @param ch - character array buffer
	 * @param start - start index in buffer
	 * @param length - length of character data
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (this.currentEntry != null) {
			String buff = new String(ch, start, length);
			this.textBuffer += buff;
		}
	}

	/**
	 * Document end handler - signals completion of parsing
	 */
	public void endDocument() {
		// nothing to do here
	}

	/**
	 * Element end tag handler - processes closing XML tags
	 * @param uri - namespace URI
	 * @param localName - local name
	 * @param qName - qualified name
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (this.inMobileBlock) {
			if ((this.currentEntry != null) && ("factory".equals(localName))) {
				this.currentEntry.setFactory(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("MinAmplitude".equals(localName))) {
				this.currentEntry.setMinAmplitude(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("PCMBuffer".equals(localName))) {
				this.currentEntry.setPcmBuffer(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("SampleRate".equals(localName))) {
				this.currentEntry.setSampleRate(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("ResponseDelayFir".equals(localName))) {
				this.currentEntry.setResponseDelayFir(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("Timeout".equals(localName))) {
				this.currentEntry.setTimeout(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("PlayDelay".equals(localName))) {
				this.currentEntry.setPlayDelay(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("InitTrackArgs".equals(localName))) {
				this.currentEntry.setInitTrackArgs(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("_support_3675_only".equals(localName))) {
				this.currentEntry.setSupport3675Only(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("MaxAmplitude".equals(localName))) {
				this.currentEntry.setMaxAmplitude(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("ResponseDelay".equals(localName))) {
				this.currentEntry.setResponseDelay(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("ResponsePreLength".equals(localName))) {
				this.currentEntry.setResponsePreLength(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("PreLength".equals(localName))) {
				this.currentEntry.setPreLength(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("EndLength".equals(localName))) {
				this.currentEntry.setEndLength(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("deviceType".equals(localName))) {
				this.currentEntry.setDeviceType(this.textBuffer);
				this.textBuffer = "";
			} else if ((this.currentEntry != null) && ("mobile".equals(localName))) {
				this.inMobileBlock = false;
				this.entries.add(this.currentEntry);
			}
		}
		// The version value comes from an attribute read in startElement; this flag only tracks
		// the open element.
		if ((this.inVersionBlock) && ("version".equals(localName))) {
			this.inVersionBlock = false;
		}
		// The immediate element is read outside the mobile block and goes to whichever entry is
		// current. If it appears before the matching mobile element, its value is dropped.
		if ((this.inImmediateBlock) && ("immediate".equals(localName))) {
			if (this.currentEntry != null) {
				this.currentEntry.setImmediate(this.textBuffer);
			}
			this.textBuffer = "";
			this.inImmediateBlock = false;
		}
	}

	/**
	 * Document start handler - initializes parsing
	 */
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * Element start tag handler - processes opening XML tags based on expected device model
	 * @param uri - namespace URI
	 * @param localName - local name
	 * @param qName - qualified name
	 * @param attributes - attributes
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		this.textBuffer = "";
		String expectedModel = Build.MODEL;
		// Build.MODEL is compared on every start tag, so only the device running the parse decides
		// which block is kept.
		if (("mobile".equals(localName)) && (expectedModel.equals(attributes.getValue("model")))) {
			this.currentEntry = new MobileConfigEntry();
			this.currentEntry.setModel(attributes.getValue("model"));
			this.inMobileBlock = true;
		}
		if ("version".equals(localName)) {
			this.version = attributes.getValue("version");
			this.inVersionBlock = true;
		}
		if ("immediate".equals(localName)) {
			this.inImmediateBlock = true;
		}
	}
}
