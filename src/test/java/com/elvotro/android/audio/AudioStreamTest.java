package com.elvotro.android.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.elvotro.android.config.AudioSettings;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioStreamTest {

    @Test
    public void playsAFrameThenCapturesTheMicrophoneWithThePhonesSettings() throws Exception {
        // LG-P503: 8000 Hz, capture mode 1 (capture starts with a play), play delay 100
        ShadowBuild.setManufacturer("LGE");
        ShadowBuild.setModel("LG-P503");
        AudioSettings settings = new AudioSettings(RuntimeEnvironment.getApplication());
        AudioStream stream = new AudioStream(settings.getSource(), settings.getSink(), settings);

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                Arrays.fill(buffer, offset, offset + size, (byte) 0x55);
                return size;
            }
        });
        AtomicReference<byte[]> captured = new AtomicReference<>();
        stream.setListener(data -> captured.compareAndSet(null, data.clone()));
        List<byte[]> written = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data.clone()));

        try {
            stream.play(new byte[] {1}, 1);
            fail("play before startPlay");
        } catch (IOException expected) {
        }

        assertTrue(stream.startRecord(true));
        assertTrue(stream.startPlay(false));
        Thread.sleep(100);
        assertNull("nothing is captured before a play in capture mode 1", captured.get());

        byte[] frame = {0x00, 0x02, 0x03, 0x40, 0x00, 0x03, 0x12, 0x00, 0x00};
        stream.play(frame, frame.length);
        assertArrayEquals(frame, Arrays.copyOf(written.get(0), frame.length));
        for (int i = 0; i < 100 && captured.get() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(0x55, captured.get()[0]);

        stream.stopPlay();
        stream.stopRecord();
        for (int i = 0; i < 100 && !stream.isRecordReleased(); i++) {
            Thread.sleep(10);
        }
        assertTrue(stream.isRecordReleased());
    }
}
