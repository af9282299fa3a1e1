/*
 * Holds one meter's details as a mutable data holder. It keeps text identifiers, key, signature,
 * IV and challenge byte arrays, and status, sequence and retry counters. Every field is public and
 * also has a getter and setter, so reads and writes through either path see the same value.
 * Setters assign the reference they are given, so an array passed in stays shared with the caller.
 */
package com.elvotro.device;

public class MeterInfo {
	public String serialNumber;
	public String name;
	public String model;

	/**
	 * The byte arrays start as null and stay null until set, so readers must check them before
	 * use.
	 */
	public byte[] authKey = null;
	public byte[] encryptKey = null;
	public byte[] signature = null;
	public byte[] iv = null;
	public byte[] challenge = null;

	/**
	 * Counters default to zero when never set.
	 */
	public int statusCode, sequence, retryCount;
	/**
	 * Text fields default to null.
	 */
	public String address, phone, customerId, meterId;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public byte[] getAuthKey() {
		return authKey;
	}

	public void setAuthKey(byte[] authKey) {
		this.authKey = authKey;
	}

	public byte[] getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(byte[] encryptKey) {
		this.encryptKey = encryptKey;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getChallenge() {
		return challenge;
	}

	public void setChallenge(byte[] challenge) {
		this.challenge = challenge;
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getMeterId() {
		return meterId;
	}

	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}
}
