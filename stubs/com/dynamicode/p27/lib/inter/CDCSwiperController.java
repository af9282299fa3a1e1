// Stand-in for the dynamicode reader SDK (not served): one simulated bluetooth reader that reads standin.SimCard and
// holds the working keys (standin.PosCrypto); callbacks run on the main looper.
package com.dynamicode.p27.lib.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import standin.PosCrypto;
import standin.SimCard;

public class CDCSwiperController {
	/** The simulated reader in range. */
	public static final DcBleDevice READER = new DcBleDevice("DCA-01", "02:00:00:00:DC:A1");
	public static final int ERROR_NOT_CONNECTED = 1;

	/** The reader keeps its keys across links: TDK, PIK, MAK (hex). */
	private static String[] workingKeys;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final DCSwiperControllerListener listener;
	private final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
	private boolean scanning;
	private volatile boolean connected;
	/** PAN of the last card read, for the PIN block. */
	private String lastPan;

	private final Runnable scanStopped = new Runnable() {
		@Override
		public void run() {
			if (scanning) {
				scanning = false;
				listener.onDeviceScanStopped();
			}
		}
	};

	public CDCSwiperController(Context context, DCSwiperControllerListener listener) {
		this.listener = listener;
	}

	/** Scans for up to timeoutS seconds; names, when given, are the name prefixes to report. */
	public void startScan(final String[] names, long timeoutS) {
		main.post(new Runnable() {
			@Override
			public void run() {
				scanning = true;
				listener.onDeviceScanning();
				List<DcBleDevice> found = new ArrayList<DcBleDevice>();
				boolean wanted = names == null;
				for (int i = 0; !wanted && i < names.length; i++) {
					wanted = READER.getDeviceName().startsWith(names[i]);
				}
				if (wanted) {
					found.add(READER);
				}
				listener.onDeviceListRefresh(found);
			}
		});
		main.postDelayed(scanStopped, timeoutS * 1000);
	}

	public void stopScan() {
		main.removeCallbacks(scanStopped);
		main.post(scanStopped);
	}

	/** Links to the reader at that address; any other address fails after timeoutS seconds. */
	public void connectDevice(String address, long timeoutS) {
		if (READER.getAddress().equalsIgnoreCase(address)) {
			main.post(new Runnable() {
				@Override
				public void run() {
					connected = true;
					listener.onDeviceConnected();
				}
			});
		} else {
			main.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onDeviceConnectedFailed();
				}
			}, timeoutS * 1000);
		}
	}

	public void disconnectDevice() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					connected = false;
					listener.onDeviceDisconnected();
				}
			}
		});
	}

	/** Answers with {"KSN": the reader's serial}. */
	public void getDeviceInfo() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					listener.onError(ERROR_NOT_CONNECTED);
					return;
				}
				CRC32 crc = new CRC32();
				crc.update(READER.getAddress().getBytes());
				Map<String, String> info = new HashMap<String, String>();
				info.put("KSN", String.format("DC%08X", crc.getValue()));
				listener.onReturnDeviceInfo(info);
			}
		});
	}

	public void setSwiperParameters(int type, Object value) {
		parameters.put(type, value);
	}

	/**
	 * Reads the simulated card (standin.SimCard). A chip card gives its chip data; a stripe whose service code marks a
	 * chip card (2xx, 6xx) asks for the chip instead; otherwise the tracks. No card: a timeout.
	 */
	public void startSwiper(String amount, long timeoutS) {
		if (!connected) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(ERROR_NOT_CONNECTED);
				}
			});
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onWaitingForCardSwipe();
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
	}

	private void report() {
		if (SimCard.pan == null) {
			listener.onTimeout();
			return;
		}
		String sc = SimCard.serviceCode;
		if (!SimCard.ic && sc != null && (sc.startsWith("2") || sc.startsWith("6"))) {
			listener.onNeedInsertICCard();
			return;
		}
		lastPan = SimCard.pan;
		Map<String, String> info = new HashMap<String, String>();
		info.put("ICCARDFLAG", SimCard.ic ? "01" : "00");
		info.put("CARDNUMBER", SimCard.pan);
		info.put("TRACK2", SimCard.track2);
		info.put("EXPIRED", SimCard.expiry);
		if (SimCard.ic) {
			info.put("ICDATA", SimCard.icData);
			info.put("CRDSQN", SimCard.cardSeqNo);
		} else if (SimCard.track3 != null && SimCard.track3.length() > 0) {
			info.put("TRACK3", SimCard.track3);
		}
		listener.onReturnCardInfo(info);
	}

	/** The PIN block (format 0, with the PAN of the card read) under the PIN key, as hex; null without a key or card. */
	public String encryptPin(String pin) {
		String[] keys = workingKeys;
		if (keys == null || lastPan == null) {
			return null;
		}
		return PosCrypto.pinBlock(pin, lastPan, keys[1]);
	}

	/** Loads the three clear keys (32 hex key + 6 hex check value each); refuses them all if a check value fails. */
	public boolean importWorkingKey(String tdk, String pik, String mak) {
		String[] keys = {tdk, pik, mak};
		for (int i = 0; i < 3; i++) {
			if (keys[i] == null || keys[i].length() != 38
					|| !PosCrypto.checkValue(keys[i].substring(0, 32)).equalsIgnoreCase(keys[i].substring(32))) {
				return false;
			}
			keys[i] = keys[i].substring(0, 32);
		}
		workingKeys = keys;
		return true;
	}

	/** The 8-byte MAC of the data (hex, spaces allowed) under the MAC key, as hex; null without a key. */
	public String calcMac(String hexData) {
		String[] keys = workingKeys;
		if (keys == null) {
			return null;
		}
		return PosCrypto.mac(PosCrypto.hex(hexData.replace(" ", "")), keys[2]);
	}
}
