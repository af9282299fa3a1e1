/*
 * Tracks whether recording and playback are active and wraps the subclass hooks in those flags.
 * startRecord and startPlay run their hook only when the matching flag was clear, and they report
 * whether they did. stopRecord and stopPlay clear the flag, run the stop hook, then onStopped.
 * Each StateFlag object is also the lock for its own start and stop pair, so concurrent starts or
 * stops of the same direction run one after another. The separate capturing flag lets the
 * recording loop pause reads without ending the session, and captured data goes to the one
 * registered AudioDataListener.
 */
package com.elvotro.android.audio;

import com.elvotro.android.device.AudioDevice;
import com.elvotro.android.lib.Logger2;

import java.io.IOException;

public abstract class AudioChannel {

    protected StateFlag recordState = new StateFlag();
    protected StateFlag playState = new StateFlag();
    /**
     * Independent of recordState: a recording session can stay running while this is false, and
     * the recording loop then skips its reads.
     */
    protected StateFlag capturing = new StateFlag();
    /**
     * Set by the recording thread once its AudioRecord has been released, and reset when a new
     * recording starts.
     */
    protected boolean recordReleased =false;
    protected AudioDataListener listener = null;
    protected AudioDevice source=null;
    protected AudioDevice sink=null;
    static Logger2 LOG = Logger2.getLogger(AudioChannel.class);

    protected abstract void startRecording(Boolean onStart);
    protected abstract void stopRecording();
    public abstract void play(final byte[] data, final int len) throws IOException;
    protected abstract void stopPlayback();
    protected abstract void prepareTrack(Boolean bassBoost);
    protected abstract void onStopped();

    public AudioChannel(AudioDevice source,AudioDevice sink){
        this.source=source;
        this.sink=sink;
    }
    /**
     * The flag is set before startRecording runs, so a reader thread spawned by the hook already
     * sees running as true. If recording was already on, this returns false and changes nothing.
     */
    public boolean startRecord(Boolean onStart) {
        synchronized (this.recordState) {
            boolean bStart;
            if (!recordState.running) {
                this.recordState.running = true;
                bStart = true;
                startRecording(onStart);
            } else {
                bStart = false;
            }
            return bStart;
        }
    }
    public boolean isRecordReleased(){
        return this.recordReleased;
    }

    /**
     * Unlike startRecord, the track is prepared before the flag is set, so a play() call made
     * during preparation still sees running as false and throws.
     */
    public boolean startPlay(Boolean bassBoost) {
        synchronized (this.playState) {
            boolean bStart;
            if (!playState.running) {
                prepareTrack(bassBoost);
                this.playState.running = true;
                bStart = true;
            } else {
                bStart = false;
            }
            return bStart;
        }
    }


    /**
     * Does nothing when recording is not running, so onStopped runs at most once for each change
     * from running to stopped.
     */
    public void stopRecord() {
        synchronized (this.recordState) {
            if (this.recordState.running) {
                this.recordState.running = false;
                stopRecording();
                onStopped();
            }
        }
    }

    public void setCapturing(boolean capture){
        synchronized (this.capturing) {
            this.capturing.running =capture;

        }
    }

    public void stopPlay() {
        synchronized (this.playState) {
            if (this.playState.running) {
                this.playState.running = false;
                stopPlayback();
                onStopped();
            }
        }
    }

    public boolean isRecording() {
        return this.recordState.running;
    }
    public boolean isPlaying() {
        return this.playState.running;
    }
    /**
     * One instance serves both as the volatile state holder and as the monitor that guards that
     * state's start and stop transitions.
     */
    protected static class StateFlag {
        public volatile boolean running = false;
    }
    /**
     * Changes the flag directly, without taking its lock or calling the start or stop hooks.
     */
    public void setRecording(boolean recording){
        recordState.running =recording;
    }
    public void setPlaying(boolean playing){
        playState.running =playing;
    }
    public void setListener(AudioDataListener listener) {
        this.listener = listener;
    }
    public interface AudioDataListener{
        void onAudioData(byte[] audioData);
    }
    public AudioDevice getSource(){
        return this.source;
    }
    public AudioDevice getSink(){
        return this.sink;
    }
}
