package com.elvotro.android.device;

/**
 * One end of the audio jack link: the microphone (source) or the speaker (sink), with the
 * sample rate the phone's parameters give it and the buffer size the stream settles on.
 */
public class AudioDevice {
    private final int sampleRate;
    private int bufferSize;

    public AudioDevice(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
