/*
 * Lazily creates one DeviceManager2 on the TY_71142 command set and keeps both in static fields.
 * As a result, all callers share the same device object and command set.
 */
package com.cylalix.tymposapi;

import android.content.Context;

import com.cylalix.device.connection.CommandSet;
import com.cylalix.device.connection.CommandSetFactory;
import com.cylalix.device.connection.DeviceModel;
import com.cylalix.device.sdk.TransactionDevice;

public class DeviceManager2 extends TransactionDevice {
	private static CommandSet commandSet;
	private static DeviceManager2 instance;
	
	public DeviceManager2(CommandSet commandSet, Context context) {
		super(commandSet, context);
	}
	
	public static DeviceManager2 getInstance(Context context) {
		if (commandSet == null) {
			commandSet = CommandSetFactory.createCommandSet(DeviceModel.TY_71142);
		}
		// Later calls return the cached instance and ignore their Context.
		if (instance == null) {
			instance = new DeviceManager2(commandSet, context);
		}
		return instance;
	}
	
	/**
	 * Uses the static commandSet, so getInstance must have run first or this throws
	 * NullPointerException.
	 */
	public boolean isValid(Object param) {
		return commandSet.setWorkKey(param);
	}
}
