/*
 * Collects the configuration for the running phone while SAX parses a mobile config document. A
 * mobile element whose model attribute equals Build.MODEL starts a ConfigRecord. When each named
 * child element closes, its text is stored in the matching field, and the record joins the list at
 * its own closing tag. The version attribute and the immediate text are kept alongside. The
 * constructor is the only place state is set up, so one handler serves one parse.
 */
package com.cylalix.audio.config.mobile4;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MobileConfigHandler extends DefaultHandler {
	private static final String handlerTag = "MobileCfgHandler";
	/**
	 * 解析到的参数值
	 */
	private List mobileConfigs;
	/**
	 * Holds the record of the last matching mobile block. It stays set after the block ends, so
	 * getMobileConfig still returns it and later immediate elements write into it.
	 */
	private ConfigRecord currentMobile;
	private String version;
	/**
	 * Cleared at every element start and after each stored field, so it holds only the text since
	 * the last opening tag.
	 */
	private String text = "";
	private String pendingValue;
	private boolean inMobileBlock = false;
	private boolean inVersionBlock = false;
	private boolean inImmediateBlock = false;

	public String getVersion() {
		return version;
	}

	/**
	 * Returns null when no block matched; with several matches, it returns the last one started.
	 */
	public ConfigRecord getMobileConfig() {
		return currentMobile;
	}

	public List getMobileConfigs() {
		return mobileConfigs;
	}

	/**
	 * Nothing is captured until a matching mobile block has started. SAX may deliver one element's
	 * text over several calls, and text collects all of them.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (currentMobile != null) {
			text = text + new String(ch, start, length);
		}
	}

	public void endDocument() {
	}

	/**
	 * Child names are matched case-sensitively against localName. Text of an unknown element
	 * inside a block is not stored; it is dropped at the next element start.
	 */
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (inMobileBlock) {
			if ((currentMobile != null) && ("factory".equals(localName))) {
				currentMobile.setFactory(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("MinAmplitude".equals(localName))) {
				currentMobile.setMinAmplitude(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("PCMBuffer".equals(localName))) {
				currentMobile.setPcmBuffer(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("SampleRate".equals(localName))) {
				currentMobile.setSampleRate(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("ResponseDelayFir".equals(localName))) {
				currentMobile.setResponseDelayFir(text);
				text = "";
			} else if ((currentMobile != null) && ("Timeout".equals(localName))) {
				currentMobile.setTimeout(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("PlayDelay".equals(localName))) {
				currentMobile.setPlayDelay(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("InitTrackArgs".equals(localName))) {
				currentMobile.setInitTrackArgs(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("_support_3675_only".equals(localName))) {
				currentMobile.setSupport3675Only(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("MaxAmplitude".equals(localName))) {
				currentMobile.setMaxAmplitude(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("ResponseDelay".equals(localName))) {
				currentMobile.setResponseDelay(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("ResponsePreLength".equals(localName))) {
				currentMobile.setResponsePreLength(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("PreLength".equals(localName))) {
				currentMobile.setPreLength(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("EndLength".equals(localName))) {
				currentMobile.setEndLength(text);
				text = "";
			} else if ((currentMobile != null)
					&& ("deviceType".equals(localName))) {
				currentMobile.setDeviceType(text);
				text = "";
			} else if ((currentMobile != null) && ("mobile".equals(localName))) {
				inMobileBlock = false;
				mobileConfigs.add(currentMobile);
			}
		}

		if ((inVersionBlock) && ("version".equals(localName))) {
			inVersionBlock = false;
		}

		// Stores the value on the most recent matching record; it is ignored when none precedes
		// it.
		if ((inImmediateBlock) && ("immediate".equals(localName))) {
			if (currentMobile != null) {
				currentMobile.setImmediate(text);
			}
			text = "";
			inImmediateBlock = false;
		}
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = "";
		String deviceModel = Build.MODEL;
		// A block is captured only when the model attribute is present and exactly equal to the
		// device model; a missing attribute gives null and never matches.
		if (("mobile".equals(localName))
				&& (deviceModel.equals(attributes.getValue("model")))) {
			// A later matching block replaces currentMobile; the earlier record is already in the
			// list if its closing tag was reached.
			currentMobile = new ConfigRecord();
			currentMobile.setModel(attributes.getValue("model"));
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

	public MobileConfigHandler() {
		mobileConfigs = new ArrayList();
	}
}
