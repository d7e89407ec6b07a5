/*
 * TTSReader takes an article's content list as JSON, reads only its CONTENT items, cuts them into
 * lines and gives them one at a time to a TextToSpeech engine, reporting start, pause, resume,
 * per-line progress and finish to its listener. The engine here is Robolectric's shadow, which
 * records the text instead of speaking, and the listener writes each callback as a string so the
 * whole sequence is compared at once.
 */
package com.zennelia.news.app.service;

import static com.zennelia.news.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TTSReaderTest {

    /**
     * A copy-on-write list, so the polling assertions can read it while the reader adds to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final TextToSpeech engine = new TextToSpeech(RuntimeEnvironment.getApplication(), null);
    private final TTSReaderListener listener = new TTSReaderListener() {
        @Override
        public void onStartReader() {
            calls.add("start");
        }

        @Override
        public void onPauseReader() {
            calls.add("pause");
        }

        @Override
        public void onResumeReader() {
            calls.add("resume");
        }

        @Override
        public void onProgressReader(int percent, String line) {
            calls.add(percent + "% " + line);
        }

        @Override
        public void onFinishReader() {
            calls.add("finish");
        }
    };
    private TTSReader reader;

    /**
     * Every test calls read first, so reader is set here, and stopping it keeps a reader from
     * running past its test.
     */
    @After
    public void stopReader() {
        reader.stop();
    }

    private void read(String paragraph) {
        // The VIDEO-DES item never shows up in the calls.
        reader = new TTSReader(engine, "[{\"type\":\"CONTENT\",\"content\":\"" + paragraph + "\"},"
                + "{\"type\":\"VIDEO-DES\",\"content\":\"Not read.\"}]", listener);
    }

    @Test
    public void readsShortSentencesWholeLongOnesAtCommasOrByTenWords() {
        read("word01 word02 word03 word04 word05 word06 word07 word08 word09 word10 word11 word12 word13 word14. "
                + "Alpha beta gamma delta epsilon zeta eta theta iota kappa, lambda mu nu xi omicron pi rho sigma tau. Short one");
        reader.start();
        waitFor(() -> calls.contains("finish"));
        // Six lines give progress line index times 100 divided by 6, truncated: 0, 16, 33, 50, 66,
        // 83. The 14-word sentence with no comma comes out as word01, then ten words, then the
        // rest; the next one splits at its comma; the unfinished "Short one" gets " ." added.
        // Finish follows the last line with no 100% report.
        assertEquals(Arrays.asList("start", "0% word01 ", "16% word02 word03 word04 word05 word06 word07 word08 word09 word10 word11 ",
                "33% word12 word13 word14. ", "50%  Alpha beta gamma delta epsilon zeta eta theta iota kappa,",
                "66%  lambda mu nu xi omicron pi rho sigma tau.", "83%  Short one .", "finish"), calls);
    }

    @Test
    public void pauseHoldsTheLineSeekJumpsWithinItAndStopEnds() throws InterruptedException {
        read("One. Two. Three. Four. Five. Six. Seven. Eight. Nine. Ten");
        reader.start();
        // Waits until the engine has been handed two lines.
        waitFor(() -> shadowOf(engine).getSpokenTextList().size() == 2);
        reader.pause();
        assertFalse(reader.isPlaying());
        assertTrue(shadowOf(engine).isStopped());
        Thread.sleep(1500);
        // After 1.5 seconds still only two lines: nothing is spoken while paused.
        assertEquals(2, shadowOf(engine).getSpokenTextList().size());
        // Ten lines, so 80% lands on index 8, "Nine.", reported as 80%.
        reader.seek(80);
        reader.resume();
        waitFor(() -> shadowOf(engine).getSpokenTextList().size() == 3);
        reader.stop();
        assertFalse(reader.isRunning());
        // stop reports finish, and "Ten." is never read.
        assertEquals(Arrays.asList("start", "0% One.", "10%  Two.", "pause", "resume", "80%  Nine.", "finish"), calls);
    }
}
