package com.landicorp.mpos.reader;

import android.app.Application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ExchangeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.OpenDeviceListener;
import com.landicorp.robert.comm.api.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasicReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final BasicReader reader = new BasicReader();
	private final DeviceInfo device = new DeviceInfo("00:11:22:33:44:55",
			DeviceInfo.DeviceCommunicationChannel.BLUETOOTH);

	@Before
	public void start() {
		reader.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		reader.stop();
	}

	/** Runs the main looper, where the reader's listeners are called, until the event comes. */
	private void await(String event) throws InterruptedException {
		for (int i = 0; i < 1000 && !events.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(events + " lacks " + event, events.contains(event));
	}

	private void open() throws InterruptedException {
		reader.openDevice(device, new OpenDeviceListener() {
			public void openSucc() {
				events.add("open");
			}

			public void onError(int code, String message) {
				events.add("open error " + code);
			}
		});
		await("open");
	}

	@Test
	public void opensExchangesOneCommandAndCloses() throws Exception {
		open();
		assertTrue(reader.isConnected());

		final byte[][] reply = new byte[1][];
		reader.exchange(new byte[] {0x01, 0x02}, 5000, new ExchangeListener() {
			public void onReceive(byte[] data) {
				reply[0] = data;
				events.add("reply");
			}

			public void onProgress(byte[] data) {
			}

			public void onError(int code, String message) {
				events.add("error " + code);
			}
		});
		await("reply");
		assertArrayEquals(new byte[] {(byte) 0x90, 0x00, 0x01, 0x02}, reply[0]);

		reader.closeDevice(new CloseDeviceListener() {
			public void closeSucc() {
				events.add("closed");
			}
		});
		await("closed");
		assertFalse(reader.isConnected());
	}

	@Test
	public void downloadsAFileInParts() throws Exception {
		File file = tmp.newFile("firmware.bin");
		Files.write(file.toPath(), new byte[2500]);
		open();

		reader.downloadFile(file.getPath(), new DownloadCallback() {
			public void onDownloadProgress(int done, int total) {
				events.add(done + "/" + total);
			}

			public void onDownloadComplete() {
				events.add("complete");
			}

			public void onDownloadError(int code, String message) {
				events.add("error " + code + " " + message);
			}
		});
		await("complete");
		assertEquals("[open, 1024/2500, 2048/2500, 2500/2500, complete]", events.toString());
	}
}
