// Stand-in for the Newland reader SDK (not served): one simulated reader (audio ME11 or bluetooth ME3x): serial, modules, key store.
package com.newland.mtype;

import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.external.me11.ME11External;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class Device {
	private final DeviceInfo deviceInfo;
	private final Map<ModuleType, Module> modules = new EnumMap<ModuleType, Module>(ModuleType.class);
	private long clockOffsetMs;
	private int powerLevel = 100;

	public Device(String csn, boolean audio) {
		deviceInfo = new DeviceInfo(csn);
		modules.put(ModuleType.COMMON_SWIPER, new Swiper());
		modules.put(ModuleType.COMMON_CARDREADER, new CardReader());
		modules.put(ModuleType.COMMON_PININPUT, new PinInput());
		modules.put(ModuleType.COMMON_EMV, new EmvModule());
		if (audio) {
			modules.put(ModuleType.EXTERNAL_ME11, new ME11External());
		}
	}

	/** The module, or null when this reader has none of that type. */
	public Module getStandardModule(ModuleType type) {
		return modules.get(type);
	}

	public void setDeviceDate(Date date) {
		clockOffsetMs = date.getTime() - System.currentTimeMillis();
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/** Battery level in percent. */
	public int getPowerLevel() {
		return powerLevel;
	}

	/** The simulated reader shows no text, so there is nothing to clear. */
	public void clearScreen() {
	}
}
