/*
 * Runs as the body of the recording thread started by AudioStream.startRecording, and works
 * directly on the owner's recorder, buffer, flags and listener. With onStart true, it starts the
 * recorder once and, while recording is on, reads a buffer whenever capturing is set. Otherwise it
 * runs in continuous mode, where capturing switches the recorder between reading and stopped; in
 * capture mode "1", the recorder is also released and rebuilt. Both paths end by releasing the
 * recorder and setting recordReleased.
 */
package com.elvotro.android.audio;

import android.media.AudioRecord;

class RecordingTask implements Runnable {
    private final Boolean singleShot;
    AudioStream owner;
    RecordingTask(AudioStream owner,Boolean onStart){
        this.owner = owner;
        singleShot = onStart;
    }
    @Override
    public void run() {
        if(singleShot){
            try {
                owner.audioRecord.startRecording();
            }catch (Exception ex){
                owner.LOG2.error("启动录音失败");
                ex.printStackTrace();
            }
            // While capturing is off, this loop keeps spinning without reading until recordState
            // goes false.
            while (owner.recordState.running) {
                if (owner.capturing.running) {
                    int len = owner.audioRecord.read(owner.recordBuffer, 0,
                            owner.recordBuffer.length);
                    // The listener gets the whole shared buffer rather than just the len bytes
                    // read, and the next read overwrites that same array.
                    if (len > 0)
                        owner.listener.onAudioData(owner.recordBuffer);
                }
            }
            try {
                owner.audioRecord.stop();
                owner.audioRecord.release();
                owner.audioRecord.getState();
                owner.audioRecord = null;
                owner.recordReleased = true;
            }catch(Exception ex){

                if (owner.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    owner.audioRecord.stop();
                owner.audioRecord.release();
                ex.printStackTrace();
                owner.audioRecord = null;
                owner.recordReleased = true;
            }
        }else {
            try {
                while (owner.recordState.running) {
                    while (owner.capturing.running) {
                        //监听状态为现在监听,但是此时录音机已经被销毁,重新启动录音
                        if (owner.audioRecord == null) {
                            // Rebuilt with the same parameters and buffer size that startRecording
                            // used, after capture mode "1" released it at the last pause.
                            owner.audioRecord = new AudioRecord(owner.audioSource, owner.sampleRate, owner.recordChannelConfig, owner.audioFormat,
                                    owner.recordBufferSize);
                        }
                        //保证audioRecorder为录音状态不用去反复设置
                        if (owner.audioRecord.getRecordingState() == 1){
                            // Starts the recorder only when it reports state 1 (AudioRecord's
                            // stopped state), so it is started once per capture period rather than
                            // on every read.
                            try {
                                owner.audioRecord.startRecording();
                            }catch (Exception ex){
                                owner.LOG2.error("启动录音失败");
                                ex.printStackTrace();
                            }

                        }

                        int len = owner.audioRecord.read(owner.recordBuffer, 0,
                                owner.recordBuffer.length);
                        if (len > 0)
                            owner.listener.onAudioData(owner.recordBuffer);
                    }
                    // Reached when capturing goes false. The recorder is stopped, and in capture
                    // mode "1" it is also released, so the inner loop rebuilds it when capture
                    // resumes.
                    owner.audioRecord.stop();
                    if(owner.settings.getCaptureMode().equals("1")) {
                        owner.audioRecord.release();
                        owner.LOG2.debug(" audioRecorder.release() ");
                        owner.audioRecord = null;
                        owner.recordReleased = true;
                    }
                    // Waits without sleeping until capture resumes or recording is stopped.
                    // stopRecording in continuous mode clears both flags, so the wait ends through
                    // recordState.
                    while(!owner.capturing.running&&owner.recordState.running){

                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Runs on the recording thread itself; stopRecording detects this and skips its
                // join.
                owner.stopRecording();
            }
            try {
                // The recorder may already be null here if capture mode "1" released it at the
                // last pause.
                if (owner.audioRecord != null) {
                    owner.audioRecord.release();
                    owner.LOG2.debug("audioRecorder.getState()"+owner.audioRecord.getState());
                    owner.audioRecord.getState();
                }
                owner.audioRecord = null;
                owner.recordReleased = true;
            }catch(Exception ex){
                if(owner.audioRecord!=null) {
                    owner.audioRecord.stop();
                    owner.audioRecord.release();
                }
                ex.printStackTrace();
                owner.audioRecord = null;
                owner.recordReleased = true;
            }

        }
    }
}
