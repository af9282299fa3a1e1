// Stand-in for the Newland reader SDK (not served): the reader's key store: loads working keys, encrypts and MACs with them (standin.PosCrypto).
package com.newland.mtype.module.common.pin;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;

import java.util.HashMap;
import java.util.Map;

import standin.PosCrypto;

public class PinInput implements Module {
	private final Map<Integer, String> keys = new HashMap<Integer, String>();
	private final Map<Integer, WorkingKeyType> types = new HashMap<Integer, WorkingKeyType>();

	/** Stores a clear 16-byte key in a slot; refuses it when its check value does not match. */
	public synchronized void loadWorkingKey(WorkingKeyType type, int index, byte[] key, byte[] checkValue) {
		String keyHex = PosCrypto.hex(key);
		if (checkValue == null || !PosCrypto.checkValue(keyHex).equals(PosCrypto.hex(checkValue))) {
			throw new DeviceRTException(-1, "working key check value mismatch: " + type);
		}
		keys.put(index, keyHex);
		types.put(index, type);
	}

	/** 3DES-ECB of the data (a PIN block, or track data) under a PIN or data key. */
	public synchronized byte[] encrypt(WorkingKey key, byte[] data) {
		return PosCrypto.tdes(true, key(key, WorkingKeyType.PININPUT, WorkingKeyType.DATAENCRYPT), data);
	}

	/** The 8-byte MAC of the data under a MAC key. */
	public synchronized byte[] calcMac(WorkingKey key, byte[] data) {
		return PosCrypto.hex(PosCrypto.mac(data, key(key, WorkingKeyType.MAC, WorkingKeyType.MAC)));
	}

	private String key(WorkingKey key, WorkingKeyType a, WorkingKeyType b) {
		WorkingKeyType type = types.get(key.getIndex());
		if (type != a && type != b) {
			throw new DeviceRTException(-2, "no usable working key in slot " + key.getIndex());
		}
		return keys.get(key.getIndex());
	}
}
