package com.cylalix.bluetooth.manage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the Bluetooth link parameters per reader PN in one file, a line "PN|params" each, as the
 * config server sends them.
 */
public class BluetoothParamManager {
	private final File file;

	public BluetoothParamManager(File dir) {
		file = new File(dir, "btparams.txt");
	}

	public boolean hasParams(String pn) {
		return getParams(pn) != null;
	}

	/** The parameters saved for this PN, or null. */
	public String getParams(String pn) {
		if (!file.exists()) {
			return null;
		}
		try {
			String params = null;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith(pn.trim() + "|")) {
					params = line.substring(pn.trim().length() + 1);
				}
			}
			return params;
		} catch (IOException e) {
			return null;
		}
	}

	public void saveParams(String paramSet) {
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write((paramSet.trim() + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
