package com.cylalix.audio.config.dovila;

import java.io.Serializable;

/**
 * One mobile block of D/mobileConfig*.xml: the tuning values for one phone model. A value of "n"
 * means "not set" and leaves the engine's value as it is.
 */
public class DovilaConfigEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String factory = "n";
	private String model = "n";
	private String minAmplitude = "n";
	private String pcmBuffer = "n";
	private String sampleRate = "n";
	private String responseDelayFir = "n";
	private String timeout = "n";
	private String playDelay = "n";
	private String initTrackArgs = "n";
	private String support3675Only = "n";
	private String maxAmplitude = "n";
	private String responseDelay = "n";
	private String responsePreLength = "n";
	private String preLength = "n";
	private String endLength = "n";
	private String deviceType = "n";
	private String immediate = "n";

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMinAmplitude() {
		return minAmplitude;
	}

	public void setMinAmplitude(String minAmplitude) {
		this.minAmplitude = minAmplitude;
	}

	public String getPcmBuffer() {
		return pcmBuffer;
	}

	public void setPcmBuffer(String pcmBuffer) {
		this.pcmBuffer = pcmBuffer;
	}

	public String getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}

	public String getResponseDelayFir() {
		return responseDelayFir;
	}

	public void setResponseDelayFir(String responseDelayFir) {
		this.responseDelayFir = responseDelayFir;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getPlayDelay() {
		return playDelay;
	}

	public void setPlayDelay(String playDelay) {
		this.playDelay = playDelay;
	}

	public String getInitTrackArgs() {
		return initTrackArgs;
	}

	public void setInitTrackArgs(String initTrackArgs) {
		this.initTrackArgs = initTrackArgs;
	}

	public String getSupport3675Only() {
		return support3675Only;
	}

	public void setSupport3675Only(String support3675Only) {
		this.support3675Only = support3675Only;
	}

	public String getMaxAmplitude() {
		return maxAmplitude;
	}

	public void setMaxAmplitude(String maxAmplitude) {
		this.maxAmplitude = maxAmplitude;
	}

	public String getResponseDelay() {
		return responseDelay;
	}

	public void setResponseDelay(String responseDelay) {
		this.responseDelay = responseDelay;
	}

	public String getResponsePreLength() {
		return responsePreLength;
	}

	public void setResponsePreLength(String responsePreLength) {
		this.responsePreLength = responsePreLength;
	}

	public String getPreLength() {
		return preLength;
	}

	public void setPreLength(String preLength) {
		this.preLength = preLength;
	}

	public String getEndLength() {
		return endLength;
	}

	public void setEndLength(String endLength) {
		this.endLength = endLength;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getImmediate() {
		return immediate;
	}

	public void setImmediate(String immediate) {
		this.immediate = immediate;
	}
}
