package com.ralvetro.aps;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

// Reads the microphone on a background thread and reports the average amplitude of each buffer read.
public class AudioLevelMonitor {
    private volatile boolean running = true;
    private int buffer_size = -1;
    private AudioRecord audio_recorder = null;
    private Thread thread = null;

    public interface AudioLevelListener {
        void onAudio(int level);
    }

    /**
     * If the buffer size or the recorder cannot be obtained, no thread is created. start() then
     * does nothing, and hasRecorder() returns false.
     */
    public AudioLevelMonitor(final AudioLevelListener listener) {
        final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
        // 8000 Hz mono 16-bit PCM, so each short in the buffer holds one sample.
        final int SAMPLE_RATE = 8000;
        final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        try {
            buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            if( buffer_size <= 0 ) {
                return;
            }
            audio_recorder = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, buffer_size);
            // Without the microphone permission the recorder is left uninitialized.
            if( audio_recorder.getState() != AudioRecord.STATE_INITIALIZED ) {
                audio_recorder.release();
                audio_recorder = null;
                return;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }

        // getMinBufferSize returns bytes but this array counts shorts, so it holds twice the
        // minimum byte size.
        final short[] buffer_short = new short[buffer_size];

        // Recording begins here. start() only launches the reader thread.
        audio_recorder.startRecording();

        thread = new Thread() {
            public void run() {
                while( running ) {
                    try {
                        int samples_read = audio_recorder.read(buffer_short, 0, buffer_short.length);

                        if( samples_read > 0 ) {
                            // The sum of absolute values fits in an int: even 32768 per sample
                            // over 10000 samples is about 3.3e8.
                            int average_amplitude=0; // average of sample.abs(), for each sample
                            for(int i = 0; i < samples_read; i++) {
                                int abs_sample = Math.abs(buffer_short[i]);
                                average_amplitude += abs_sample;
                            }
                            // Integer division truncates: samples -3 and 4 give (3+4)/2 = 3.
                            average_amplitude /= samples_read;

                            listener.onAudio(average_amplitude);
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                // Once running is false, the recorder is released by the reader thread after its
                // current read returns.
                audio_recorder.release();
                audio_recorder = null;
            }
        };
    }

    boolean hasRecorder() {
        return audio_recorder != null;
    }

    void stop() {
        this.running = false;
        // A thread that never started cannot release the recorder, so it is released here.
        if( this.thread != null && this.thread.getState() == Thread.State.NEW ) {
            audio_recorder.release();
            audio_recorder = null;
        }
        // A started thread exits on its own at the next loop check. With the reference cleared, a
        // later start() does nothing.
        this.thread = null;
    }

    void start() {
        if( this.thread != null ) {
            this.thread.start();
        }
    }
}
