/*
 * Collects, from a SAX parse of the mobile configuration XML, the settings of each mobile element
 * whose model attribute equals the running device's Build.MODEL. startElement clears the text
 * buffer and opens a new ConfigRecord on a matching mobile tag. characters appends text once a
 * record exists. endElement copies the buffered text into the record field named by the closing
 * tag, and adds the record to entries when its mobile tag closes. The version element's version
 * attribute is kept on its own, and an immediate element's text goes into the current record.
 */
package com.cylalix.audio.config.VI;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML解析器
 * 
 */
public class ConfigXmlHandler extends DefaultHandler {

	private static final String LOG_TAG = "MobileCfgHandler";
	private ConfigRecord currentEntry;
	private String textBuffer = "";
	private boolean inMobileBlock = false;
	/**
	 * Holds every matching record in document order, each added when its mobile tag closes;
	 * non-matching blocks never appear here.
	 */
	private List entries = new ArrayList();
	private String deviceModel;
	private String version;
	private boolean inVersionBlock = false;
	private boolean inImmediateBlock = false;

	public String getVersion() {
		return version;
	}

	/**
	 * Returns the last matching record opened, or null when no mobile element carried this
	 * device's model; the record stays here after its block closes.
	 */
	public ConfigRecord getCurrentEntry() {
		return currentEntry;
	}

	public List getEntries() {
		return entries;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void characters(char[] ch, int start, int end) throws SAXException {
		super.characters(ch, start, end);
		// Chunks of one element's text are joined, and the third argument is a length. Nothing
		// is captured before the first matching mobile element.
		if (currentEntry != null) {
			textBuffer += new String(ch, start, end);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Cleared at every opening tag, so a leaf element's closing tag sees only its own text,
		// and parent text written before a nested child is discarded.
		textBuffer = "";
		String device_model = Build.MODEL;
		// 只记录与当前机型匹配的配置项
		if ("mobile".equals(localName)
				&& device_model.equals(attributes.getValue("model"))) {
			this.currentEntry = new ConfigRecord();
			currentEntry.setModel(attributes.getValue("model"));
			inMobileBlock = true;
		}
		if ("version".equals(localName)) {
			version = attributes.getValue("version");
			inVersionBlock = true;
		}
		if ("immediate".equals(localName)) {
			inImmediateBlock = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Fields are taken only while a matching block is open; once its mobile tag closes,
		// inMobileBlock is false and same-named elements later in the file are ignored.
		if (inMobileBlock) {
			if (currentEntry != null
					&& "factory".equals(localName)) {
				currentEntry.setFactory(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "MinAmplitude".equals(localName)) {
				currentEntry.setMinAmplitude(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "PCMBuffer".equals(localName)) {
				currentEntry.setPcmBuffer(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "SampleRate".equals(localName)) {
				currentEntry.setSampleRate(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "ResponseDelayFir".equals(localName)) {
				currentEntry.setResponseDelayFir(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "Timeout".equals(localName)) {
				currentEntry.setTimeout(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "PlayDelay".equals(localName)) {
				currentEntry.setPlayDelay(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "InitTrackArgs".equals(localName)) {
				currentEntry.setInitTrackArgs(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "_support_3675_only".equals(localName)) {
				currentEntry.setSupport3675Only(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "MaxAmplitude".equals(localName)) {
				currentEntry.setMaxAmplitude(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "ResponseDelay".equals(localName)) {
				currentEntry.setResponseDelay(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "ResponsePreLength".equals(localName)) {
				currentEntry.setResponsePreLength(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "PreLength".equals(localName)) {
				currentEntry.setPreLength(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "EndLength".equals(localName)) {
				currentEntry.setEndLength(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "deviceType".equals(localName)) {
				currentEntry.setDeviceType(textBuffer);
				textBuffer = "";
			} else if (currentEntry != null
					&& "mobile".equals(localName)) {
				inMobileBlock = false;
				entries.add(currentEntry);
			}
		}
		if (inVersionBlock && "version".equals(localName)) {
			inVersionBlock = false;
		}
		// Unlike the fields above, immediate is stored whether or not it sits inside the matching
		// mobile block, but it is dropped while no record exists yet.
		if (inImmediateBlock
				&& "immediate".equals(localName)) {
			if (currentEntry != null) {
				currentEntry.setImmediate(textBuffer);
			}
			textBuffer = "";
			inImmediateBlock = false;
		}
	}

	@Override
	public void endDocument() {
	}
}
