/*
 * Collects, as a SAX parser reads a config document, the mobile elements whose model attribute
 * equals Build.MODEL and copies each known child element's text into a DovilaConfigEntry.
 * startElement clears the text buffer and opens a matching entry, characters appends to the buffer
 * once an entry exists, and endElement stores the buffer in the matching field and adds each
 * finished entry to the list. currentDevice remains the last matching entry even after it closes,
 * and the version element's attribute is kept for getXmlVersion.
 */
package com.cylalix.audio.config.mobile2;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MobileConfigHandler extends DefaultHandler{

	private static final String TAG = "MobileCfgHandler";
	
	private String lastText;
	
	private boolean inMobileEntry = false;
	
	private boolean inVersion = false;
	
	private boolean inImmediate = false;
	
	private String xmlVersion;

	private String text = "";
	
	/**
	 * A later mobile element that does not match leaves this set, so text keeps gathering after
	 * the entry closes.
	 */
	private DovilaConfigEntry currentDevice;
	
	// entries whose model matches this device
	private List devices = new ArrayList();

	public String getXmlVersion() {
		return xmlVersion;
	}

	public DovilaConfigEntry getCurrentDevice() {
		return currentDevice;
	}

	public List getDevices(){
		return devices;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		// Text before the first matching entry is dropped; text between elements is gathered too,
		// but startElement clears it.
		if(currentDevice != null){
			
			text += new String(ch, start, length);
			
		}
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Each branch resets text after storing it; closing the mobile element ends the entry
		// without resetting it.
		if(inMobileEntry){
			//factory
			if(currentDevice != null && "factory".equals(localName)){
				currentDevice.setFactory(text);
				text = "";
			}else if(currentDevice != null && "MinAmplitude".equals(localName)){//MinAmplitude
				currentDevice.setMinAmplitude(text);
				text = "";
			}else if(currentDevice != null && "PCMBuffer".equals(localName)){//PCMBuffer
				currentDevice.setPcmBuffer(text);
				text = "";
			}else if(currentDevice != null && "SampleRate".equals(localName)){//SampleRate
				currentDevice.setSampleRate(text);
				text = "";
			}else if(currentDevice != null && "ResponseDelayFir".equals(localName)){//ResponseDelayFir
				currentDevice.setResponseDelayFir(text);
				text = "";
			}else if(currentDevice != null && "Timeout".equals(localName)){//Timeout
				currentDevice.setTimeout(text);
				text = "";
			}else if(currentDevice != null && "PlayDelay".equals(localName)){//PlayDelay
				currentDevice.setPlayDelay(text);
				text = "";
			}else if(currentDevice != null && "InitTrackArgs".equals(localName)){//InitTrackArgs
				currentDevice.setInitTrackArgs(text);
				text = "";
			}else if(currentDevice != null && "_support_3675_only".equals(localName)){//_support_3675_only
				currentDevice.setSupport3675Only(text);
				text = "";
			}else if(currentDevice != null && "MaxAmplitude".equals(localName)){//MaxAmplitude
				currentDevice.setMaxAmplitude(text);
				text = "";
			}else if(currentDevice != null && "ResponseDelay".equals(localName)){//ResponseDelay
				currentDevice.setResponseDelay(text);
				text = "";
			}else if(currentDevice != null && "ResponsePreLength".equals(localName)){//ResponsePreLength
				currentDevice.setResponsePreLength(text);
				text = "";
			}else if(currentDevice != null && "PreLength".equals(localName)){//PreLength
				currentDevice.setPreLength(text);
				text = "";
			}else if(currentDevice != null && "EndLength".equals(localName)){//EndLength
				currentDevice.setEndLength(text);
				text = "";
			}else if(currentDevice != null && "deviceType".equals(localName)){
				currentDevice.setDeviceType(text);
				text = "";
			}else if(currentDevice != null && "mobile".equals(localName)){
				//add to list
				inMobileEntry = false;
				devices.add(currentDevice);
				
			}
		}
		
		if(inVersion && "version".equals(localName)){
			inVersion = false;
		}
		// Checked outside the entry test, so an immediate element anywhere sets the value on the
		// current matching entry, even one that has already closed.
		if(inImmediate && "immediate".equals(localName)){
			
			if(currentDevice != null){
				currentDevice.setImmediate(text);
			}
			text = "";
			
			inImmediate = false;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text = "";
		
		String model = Build.MODEL;
		
		// Compares models exactly, case included; a mobile element with no model attribute never
		// matches.
		if("mobile".equals(localName) && model.equals(attributes.getValue("model"))){
			currentDevice = new DovilaConfigEntry();
			currentDevice.setModel(attributes.getValue("model"));
			inMobileEntry = true;;
		}
		
		if("version".equals(localName)){
			xmlVersion = attributes.getValue("version");
			inVersion = true;
		}
		if("immediate".equals(localName)){
			inImmediate = true;
		}
	}

}
