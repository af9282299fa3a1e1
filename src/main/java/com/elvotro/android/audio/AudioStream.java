/*
 * Implements the channel with an Android AudioRecord for capture and a new AudioTrack for each
 * played clip. startRecording sizes the capture buffer from the source sample rate, recreates the
 * recorder and hands it to a RecordingTask thread, which reads into recordBuffer and feeds the
 * listener. stopRecording clears the flags, interrupts that thread and joins it. play() writes one
 * clip padded with silence into a streaming track, sleeps for about the clip's length plus a
 * configurable delay, then releases the track, so each call blocks until playback ends. In capture
 * mode "1", capturing starts off and is switched on by play(), which ties recording to playback.
 */
package com.elvotro.android.audio;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;

import com.elvotro.android.config.AudioSettings;
import com.elvotro.android.device.AudioDevice;
import com.elvotro.android.lib.Logger2;

import java.io.IOException;

@SuppressLint("NewApi")
public class AudioStream extends AudioChannel {
    static Logger2 LOG2 = Logger2.getLogger(AudioStream.class);
    /**
     * Zero-filled. play() appends part of it so that short clips reach 49152 bytes, and
     * prepareTrack uses half its length as the smallest track buffer before doubling.
     */
    private static final byte[] PAD_BUFFER = new byte[49152];
    private static final int FRAME_MILLIS = 360;
    private Thread recordThread = null;
    AudioRecord audioRecord = null;
    private AudioTrack audioTrack = null;
    private int frameSize;
    private int trackBufferSize = 0;
    private int channelCount = 1;
    private int bitsPerSample = 16;
    int recordBufferSize = 0;
    byte[] recordBuffer;
    private boolean bassBoostEnabled = false;

    //audioRecorder相关
    int audioSource = 1; //MIC
    /**
     * Field initializers run after super(), so source and sink are already assigned here, and each
     * rate is read once per instance.
     */
    int sampleRate = source.getSampleRate();
    //audioTrack相关
    int playSampleRate = sink.getSampleRate();
    int playChannelConfig = 2; //MONO
    int recordChannelConfig = 2;
    int audioFormat = 2; //ENCODING_PCM_16BIT

    /**
     * Remembers the mode passed to startRecording, and stopRecording uses it to choose which
     * capturing value to leave behind.
     */
    boolean recordOnStart;

    AudioSettings settings;
    BassBoost bassBoost;
    /**
     * Short zero-filled tail that play() writes after the clip, before the track is stopped.
     */
    private final byte[] silenceTail = new byte[48];

    public AudioStream(AudioDevice source, AudioDevice sink, AudioSettings settings) {
        super(source, sink);
        this.settings = settings;
    }
    @Override
    protected void startRecording(Boolean onStart){
        recordOnStart = onStart;
        // Worked sizes at 16000 Hz: frameSize = 16000*4*360/16000 = 1440, recordBufferSize =
        // 1440*2*16*1/8 = 5760 bytes, and the source is given 11520.
        frameSize = sampleRate * 4 * FRAME_MILLIS / 16000;
        recordBufferSize = frameSize * 2 * bitsPerSample * channelCount / 8;

        // If the platform minimum is larger, the buffer grows to that minimum and frameSize is
        // recomputed by integer division. For example, a minimum of 8000 at 16000 Hz mono gives
        // 8000/4000 = 2.
        if(recordBufferSize < AudioRecord.getMinBufferSize(sampleRate,recordChannelConfig,audioFormat)){

            recordBufferSize = AudioRecord.getMinBufferSize(sampleRate,recordChannelConfig,audioFormat);
            frameSize = recordBufferSize / (sampleRate * 2 * channelCount / 8);
        }
        //把bufferSize写入到配置
        source.setBufferSize(recordBufferSize*2);
        recordBuffer = new byte[recordBufferSize];

        try{
            // A recorder left from an earlier session is stopped and released before a new one is
            // built. stop() can throw IllegalStateException for a recorder that is not in a
            // stoppable state; that is ignored so release still runs.
            if(audioRecord!=null){
                LOG2.debug("创建之前audioRecorder不为空");
                try { audioRecord.stop(); } catch (IllegalStateException ignored) { }
                audioRecord.release();
                audioRecord.getState();
                audioRecord = null;
            }
        }catch(Exception ex){

        }

        if(audioRecord == null) {
            audioRecord = new AudioRecord(audioSource, sampleRate, recordChannelConfig, audioFormat,
                    recordBufferSize);
        }
        // Reset before the thread starts, so that isRecordReleased reflects this session's
        // recorder.
        recordReleased = false;
        // Capture starts on by default. Capture mode "1" starts with it off, so nothing is read
        // until play() switches it on.
        this.capturing.running = true;
        if(settings.getCaptureMode().equals("1")){
            this.capturing.running = false;
        }
        // The task reads the owner's fields directly, so audioRecord, recordBuffer and the flags
        // must all be set before the thread starts.
        RecordingTask recordingTask=new RecordingTask(this,onStart);
        this.recordThread = new Thread(recordingTask);
        this.recordThread.setName("recording thread");
        this.recordThread.start();
    }

    @Override
    protected void prepareTrack(Boolean enableBassBoost){
        bassBoostEnabled = enableBassBoost;
        try {
            // Example: a platform minimum of 4096 is raised to 24576 (half the pad buffer) and
            // then doubled to 49152 bytes, while a minimum above 24576 is only doubled.
            trackBufferSize = AudioTrack.getMinBufferSize(playSampleRate, playChannelConfig, audioFormat);
            if (trackBufferSize < PAD_BUFFER.length / 2)
                trackBufferSize = PAD_BUFFER.length / 2;

            trackBufferSize *= 2;

            try {
                // Any previous track is stopped and released first, and failures here are ignored
                // so they cannot prevent building the new track.
                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                }
            } catch (Exception e) {
            }

            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    playSampleRate,
                    playChannelConfig,
                    audioFormat,
                    trackBufferSize,
                    AudioTrack.MODE_STREAM
            );

            // The effect is bound to the new track's audio session, so any old effect is released
            // and a new one is made each time. 1000 is the top of BassBoost's strength range, and
            // if the effect fails, playback continues without it.
            if (bassBoostEnabled){
                try {
                    if (bassBoost != null) {
                        bassBoost.release();
                        bassBoost = null;
                    }
                    bassBoost = new BassBoost(0, audioTrack.getAudioSessionId());
                    bassBoost.setStrength((short) 1000);
                    bassBoost.setEnabled(true);
                }catch(Exception ex){
                }
            }
            audioTrack.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    protected void stopRecording() {
        // Locking on the thread object requires that startRecording has already run. In continuous
        // mode (recordOnStart false), capturing must also become false, or RecordingTask's inner
        // read loop would keep running after recordState is cleared.
        synchronized (this.recordThread) {
            this.recordState.running = false;
            if(recordOnStart){
                this.capturing.running = true;
            }else {
                this.capturing.running = false;
            }
            this.recordThread.interrupt();
        }
        // The join is skipped when the recording thread itself calls this, as RecordingTask does
        // on an error, because a thread that joins itself waits forever.
        if (Thread.currentThread() != this.recordThread) {
            try {
                this.recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    protected void stopPlayback() {
        // Re-entering the playState monitor that stopPlay already holds is allowed, since Java
        // monitors are reentrant. The effect is released only when bass boost was requested for
        // this track.
        synchronized (this.playState) {
            this.playState.running = false;
            try {
                if (bassBoostEnabled && bassBoost!=null) {
                    bassBoost.release();
                }
                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onStopped() {

    }

    /**
     * Blocks the calling thread. It throws IOException unless startPlay has succeeded, rebuilds
     * the track if an earlier call released it, and turns any failure, including an interrupted
     * sleep, into IOException.
     */
    @Override
    public void play(final byte[] data, final int len) throws IOException {
        if (!this.playState.running) {
            throw new IOException("play Audio is closed");
        }
        try {
            if(audioTrack == null){
                prepareTrack(bassBoostEnabled);
            }
            audioTrack.play();
            audioTrack.write(data, 0, len);
            // Clips shorter than 49152 bytes are padded with silence up to that length, so the
            // streaming track always gets at least that much data.
            if (PAD_BUFFER.length - len > 0)
                audioTrack.write(PAD_BUFFER, 0, PAD_BUFFER.length - len);

            // In capture mode "1", recording is enabled only once a clip has been queued for
            // playback.
            if(settings.getCaptureMode().equals("1")){
                this.capturing.running = true;
            }

            audioTrack.flush();
            // The wait is 70 ms plus the play delay setting plus the clip length. For example, len
            // 32000 at 16000 Hz and 2 bytes per sample gives 32000*1000/32000 = 1000 ms, so a
            // setting of "30" waits 1100 ms; a non-numeric setting keeps 70.
            int delay = 70;
            try {
                delay = 70 + Integer.valueOf(settings.getPlayDelay());
            } catch (Exception ignored) {
            }
            Thread.sleep(delay + (len * 1000) / (playSampleRate * 2));
            audioTrack.write(silenceTail, 0, silenceTail.length);
            audioTrack.flush();
            Thread.sleep(10);
            // The track is released after every clip, which is why play() rebuilds it when
            // audioTrack is null.
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
}
