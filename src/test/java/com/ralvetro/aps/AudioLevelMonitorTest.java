/*
 * Checks AudioLevelMonitor against Robolectric's recorder shadow. A fed square wave checks the
 * level reported per buffer. Stop must end the reports and let the reader thread release the
 * recorder. A shadow whose native setup fails checks that no recorder is kept. Stop before start
 * must also release.
 */
package com.ralvetro.aps;

import static com.ralvetro.aps.thermal.ThermalActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(ProvidersTestRunner.class)
public class AudioLevelMonitorTest {
    @Test
    public void reportsTheAverageAmplitudeOfEachBufferUntilStopped() throws Exception {
        // the microphone hears a square wave of amplitude 4: its mean is 0, its mean amplitude 4
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // Every sample's absolute value is 4, so the mean amplitude is 4 whatever size is
                // requested, while the plain mean is near 0.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? -4 : 4);
                return size;
            }
        });
        // Atomics because the listener runs on the monitor's reader thread while the test thread
        // polls.
        AtomicInteger reports = new AtomicInteger(), last = new AtomicInteger(-1);
        AudioLevelMonitor monitor = new AudioLevelMonitor(level -> {
            last.set(level);
            reports.incrementAndGet();
        });
        assertTrue(monitor.hasRecorder());
        monitor.start();
        waitFor(() -> reports.get() > 0);
        assertEquals(4, last.get());

        monitor.stop();
        // Release happens on the reader thread after stop, so the test polls for it instead of
        // checking right away.
        waitFor(() -> !monitor.hasRecorder()); // the reader thread released the recorder
        int count = reports.get();
        // A 50 ms pause with the count unchanged shows that no report arrives after release.
        Thread.sleep(50);
        assertEquals(count, reports.get());
    }

    /** A microphone the app may not use: the recorder is left uninitialized. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            // A positive minimum buffer size lets construction get as far as native setup.
            return 640;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int format, int bufferSize, int[] session, Parcel attribution, long nativeRecord, int history, int flags) {
            // Returning ERROR leaves the AudioRecord uninitialized, the state the monitor must
            // treat as no recorder.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void aMicrophoneThatCannotBeOpenedLeavesNoRecorder() {
        assertFalse(new AudioLevelMonitor(level -> {}).hasRecorder());
    }

    @Test
    public void stopBeforeStartReleasesTheRecorder() {
        AudioLevelMonitor monitor = new AudioLevelMonitor(level -> {});
        // Stop must release even when the reader thread never ran.
        monitor.stop();
        assertFalse(monitor.hasRecorder());
    }
}
