/*
 * Collects the settings for the running phone model from a SAX-parsed configuration document.
 * startElement opens a new entry only for a mobile element whose model attribute equals
 * Build.MODEL, and it records any version attribute. characters gathers text once an entry exists.
 * endElement moves that text into the entry field named by the closing element. Each finished
 * entry is added to a list, the last one opened stays available through getConfig, and the
 * immediate element's text is written onto it.
 */
package com.cylalix.audio.config.dovila;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MobileConfigHandler extends DefaultHandler {
	
	private static final String TAG = "MobileCfgHandler";
	/**
	 * Taken from the version attribute of the last version element seen; stays null when there is
	 * none.
	 */
	private String version = null;
	/**
	 * True from a matching mobile start tag to its end tag; field elements are copied into the
	 * entry only while it is set.
	 */
	private boolean inMobileBlock = false;
	private boolean inVersionBlock = false;
	private boolean inImmediateBlock = false;
	/**
	 * The matching entry opened most recently. A later matching mobile element replaces it here,
	 * while the earlier one stays in configs.
	 */
	private DovilaConfigEntry config;
	private List configs;
	/**
	 * Text buffer for the current element; cleared at every start tag and after each field is
	 * stored.
	 */
	private String text = "";
	
	public MobileConfigHandler() {
		super();
		configs = new ArrayList();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is kept only once a matching mobile entry exists, and each call appends to the
		// current element's text.
		super.characters(ch, start, length);
		// Appending matters because SAX may deliver one element's text in several calls.
		if (config != null) {
			text += new String(ch, start, length);
			
		}
	}
	
	@Override
	public void endDocument() {
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Names are matched exactly by local name. Names not listed here are ignored, and their
		// text is discarded at the next start tag.
		if (inMobileBlock) {
			if (config != null && "factory".equals(localName)) {
				config.setFactory(text);
				text = "";
				
			} else
				if (config != null && "MinAmplitude".equals(localName)) {
					config.setMinAmplitude(text);
					text = "";
					
				} else
					if (config != null && "PCMBuffer".equals(localName)) {
						config.setPcmBuffer(text);
						text = "";
						
					} else
						if (config != null && "SampleRate".equals(localName)) {
							config.setSampleRate(text);
							text = "";
							
						} else
							if (config != null && "ResponseDelayFir".equals(localName)) {
								config.setResponseDelayFir(text);
								text = "";
								
							} else
								if (config != null && "Timeout".equals(localName)) {
									config.setTimeout(text);
									text = "";
									
								} else
									if (config != null && "PlayDelay".equals(localName)) {
										config.setPlayDelay(text);
										text = "";
										
									} else
										if (config != null && "InitTrackArgs".equals(localName)) {
											config.setInitTrackArgs(text);
											text = "";
											
										} else
											if (config != null && "_support_3675_only".equals(localName)) {
												config.setSupport3675Only(text);
												text = "";
												
											} else
												if (config != null && "MaxAmplitude".equals(localName)) {
													config.setMaxAmplitude(text);
													text = "";
													
												} else
													if (config != null && "ResponseDelay".equals(localName)) {
														config.setResponseDelay(text);
														text = "";
														
													} else
														if (config != null && "ResponsePreLength".equals(localName)) {
															config.setResponsePreLength(text);
															text = "";
															
														} else
															if (config != null && "PreLength".equals(localName)) {
																config.setPreLength(text);
																text = "";
																
															} else
																if (config != null && "EndLength".equals(localName)) {
																	config.setEndLength(text);
																	text = "";
																} else
																	if (config != null && "deviceType".equals(localName)) {
																		// The deviceType text is also printed to standard
																		// output before it is stored.
																		System.out.println(text);
																		config.setDeviceType(text);
																		
																		text = "";
																	}
																	else
																		if (config != null && "mobile".equals(localName)) {
																			inMobileBlock = false;
																			configs.add(config);
																			
																		}
		}
		// The version value was already read from the attribute at the start tag; this only clears
		// the flag.
		if (inVersionBlock && "version".equals(localName)) {
			inVersionBlock = false;
		}
		// immediate is handled outside the mobile block, so its text goes to whichever matching
		// entry was opened last and is dropped if none was opened yet.
		if (inImmediateBlock && "immediate".equals(localName)) {
			if (config != null) {
				config.setImmediate(text);
			}
			text = "";
			inImmediateBlock = false;
		}
	}
	
	public DovilaConfigEntry getConfig() {
		return config;
	}
	
	public List getConfigs() {
		return configs;
	}
	
	public String getVersion() {
		return version;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = "";
		String model = Build.MODEL;
		// A mobile element with no model attribute gives null here and never matches; every
		// matching element starts a new entry.
		if ("mobile".equals(localName) && model.equals(attributes.getValue("model"))) {
			config = new DovilaConfigEntry();
			config.setModel(attributes.getValue("model"));
			
			inMobileBlock = true;
			System.out.println("SAX PARSE ");
		}
		if ("version".equals(localName)) {
			version = attributes.getValue("version");
			inVersionBlock = true;
		}
		
		if ("immediate".equals(localName)) {
			inImmediateBlock = true;
		}
	}
	
}
