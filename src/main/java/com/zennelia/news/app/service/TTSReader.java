/*
 * Reads article text aloud. The constructor keeps the "CONTENT" blocks of a JSON array and cuts
 * them into short chunks. A background runnable then checks once per second and hands the next
 * chunk to TextToSpeech whenever the engine is idle and playback is on. Progress and state changes
 * go to the listener. The volatile isRunning and isPlaying flags are shared between the caller's
 * thread and that loop. The runnable is created only by start, so seek does nothing before start
 * or after stop. stop and reset join the thread, so they wait for the loop's current one-second
 * sleep to end.
 */
package com.zennelia.news.app.service;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class TTSReader {

    private static final String TAG = "TTSReader";
    /**
     * While true, the worker loop keeps going. Clearing it lets the thread end after its current
     * sleep.
     */
    private volatile boolean isRunning = false;
    /**
     * Gates the queuing of chunks without ending the thread. The loop also clears it once the last
     * chunk has been queued.
     */
    private volatile boolean isPlaying = false;
    /**
     * Filled once by initContent and then only read by index from the worker loop.
     */
    private ArrayList<String> lines = new ArrayList<>();
    /**
     * Running total of characters in the chunks queued so far. Nothing shown resets it.
     */
    private int read = 0;
    private int totalChar = 0;
    /**
     * Chunk count, fixed after construction. It is the divisor for progress and the base for seek.
     */
    private int totalLine = 0;

    private TTSReaderListener listener;
    /**
     * A sentence of this length or more, counting its re-added dot, is split further.
     */
    private static final int MAX_LEN_SENTENCE = 80;
    private TextToSpeech textToSpeech;
    private VoiceProcessThread voiceProcessThread;
    private Thread voiceThread;

    public TTSReader(TextToSpeech textToSpeech, String jsonContent, TTSReaderListener listener) {
        this.textToSpeech = textToSpeech;
        this.listener = listener;

        // The input must be a JSON array of objects that each carry string "content" and "type"
        // fields, or Gson throws out of the constructor. Kept blocks are joined with a newline
        // after each one.
        JsonArray jsonArray = new JsonParser().parse(jsonContent).getAsJsonArray();
        StringBuilder builder = new StringBuilder();
        for (JsonElement jsonElement : jsonArray) {
            JsonObject obj = jsonElement.getAsJsonObject();
            String content = obj.get("content").getAsString();
            String type = obj.get("type").getAsString();
            if (type.equals("CONTENT")) {
                builder.append(content).append("\n");
            }
        }
        initContent(builder.toString());
    }

    private void initContent(String content) {
        //Ngắt câu thành từng đoạn với chiều dài tới hạn
        String[] lineArr = content.replaceAll("\n", " ").split("\\.");
        totalChar = 0;
        for (String line : lineArr) {
            line = line + ".";
            // A 120-character sentence with two commas becomes three chunks. The first two keep
            // their comma, and the last one keeps the dot.
            if (line.length() < MAX_LEN_SENTENCE) {
                lines.add(line);
            } else if (line.contains(",")) {
                String[] wordInLine = line.split(",");
                for (int i = 0; i < wordInLine.length - 1; i++) {
                    String word = wordInLine[i];
                    lines.add(word + ",");
                }
                lines.add(wordInLine[wordInLine.length - 1]);
            } else {
                String[] words = line.split(" ");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < words.length; i++) {
                    String word = words[i];
                    builder = builder.append(word).append(" ");
                    // The first chunk holds one word (i == 0), later chunks hold ten each; words
                    // after the last multiple of ten make a last, shorter chunk.
                    if ((i % 10) == 0) {
                        lines.add(builder.toString());
                        builder = new StringBuilder();
                    }
                }
                // Sends the leftover words. With 25 words the chunks hold 1, 10, 10 and 4 words.
                if (builder.length() > 0) {
                    lines.add(builder.toString());
                }
            }
            // Count the sentence without the appended dot
            totalChar += line.length() - 1;
        }
        totalLine = lines.size();
    }


    public boolean isRunning() {
        return isRunning;
    }

    public boolean isPlaying() {
        return isPlaying;
    }


    /**
     * Both flags are set before the thread starts so that the loop does not exit on its first
     * check. When a runnable already exists, its position is rewound to 0. A new thread is made
     * only when none is held.
     */
    public synchronized void start() {
        isRunning = true;
        isPlaying = true;
        if (listener != null) {
            listener.onStartReader();
        }
        //Tạm Khởi tạo mọi thứ
        if (voiceProcessThread != null) {
            // After reset the old runnable is still held while voiceThread is null. It is rewound
            // here and then replaced just below.
            voiceProcessThread.setCurrentLine(0);
        }
        if (voiceThread == null) {
            voiceProcessThread = new VoiceProcessThread();
            voiceProcessThread.setCurrentLine(0);
            voiceThread = new Thread(voiceProcessThread);
            try {
                voiceThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void stop() {
        isRunning = false;
        isPlaying = false;
        if (voiceThread != null) {
            textToSpeech.stop();
            try {
                voiceThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            voiceThread = null;
            voiceProcessThread = null;
        }
        if (listener != null) {
            listener.onFinishReader();
        }
    }

    /**
     * Clearing isPlaying keeps the loop from queuing the next line while speech is stopped. A line
     * cut off while being spoken is read again on resume.
     */
    public synchronized void pause() {
        isPlaying = false;
        if (voiceProcessThread != null && textToSpeech.isSpeaking()) {
            // This is the same monitor the loop holds while it picks and queues a chunk, so the
            // step back cannot interleave with an advance.
            synchronized (voiceProcessThread) {
                voiceProcessThread.currentLine--;
            }
        }
        textToSpeech.stop();
        if (listener != null) {
            listener.onPauseReader();
        }
    }

    /**
     * Only sets the flag, and the loop picks it up on its next check, within about a second. It
     * has no effect once isRunning is false.
     */
    public synchronized void resume() {
        isPlaying = true;
        if (listener != null) {
            listener.onResumeReader();
        }
    }

    /**
     * Multiplying before dividing keeps precision: 40 chunks at 25 percent gives chunk 10. At 100
     * percent the index equals the count, which the loop treats as finished. Speech already queued
     * is not stopped.
     */
    public synchronized void seek(int percent) {
        if (voiceProcessThread != null) {
            voiceProcessThread.setCurrentLine(totalLine * percent / 100);
        }
    }

    /**
     * Works like stop but keeps the runnable and sends no listener callback. A later start rewinds
     * that runnable and then replaces it.
     */
    public synchronized void reset() {
        isRunning = false;
        isPlaying = false;
        if (voiceThread != null) {
            textToSpeech.stop();
            try {
                voiceThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            voiceThread = null;
        }
    }

    /**
     * Worker body. currentLine is the index of the next chunk to queue.
     */
    public class VoiceProcessThread implements Runnable {

        private int currentLine = 0;

        /**
         * Synchronized on the runnable, the same lock the pick block holds.
         */
        public synchronized void setCurrentLine(int currentLine) {
            this.currentLine = currentLine;
        }

        @Override
        public void run() {
            // The loop polls isSpeaking instead of using utterance callbacks, so there can be up
            // to a second of silence between chunks.
            while (isRunning) {
                if (isPlaying) {
                    if (!lines.isEmpty()) {
                        if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                            //Next to next line
                            // Held while a line is picked and queued, so a seek is never lost.
                            synchronized (this) {
                                // isPlaying is cleared so the finish callback fires once. The
                                // thread itself keeps running until stop or reset.
                                if (currentLine >= lines.size()) {
                                    if (listener != null) {
                                        listener.onFinishReader();
                                    }
                                    isPlaying = false;
                                    continue;
                                } else {
                                    String line = lines.get(currentLine);
                                    Log.d(TAG, "Speak: " + line + "::::" + line.length());
                                    // QUEUE_ADD appends to the engine queue, and every chunk
                                    // carries the utterance id "reading".
                                    textToSpeech.speak(line, TextToSpeech.QUEUE_ADD, null, "reading");
                                    read += line.length();
                                    if (listener != null) {
                                        // The percent is taken before the increment, so it marks
                                        // the start of the chunk: chunk 10 of 40 reports 25. lines
                                        // is non-empty here, so totalLine is never 0. The callback
                                        // runs on the worker thread.
                                        listener.onProgressReader((currentLine * 100) / totalLine, line);
                                        if (currentLine == lines.size()) {
                                            listener.onFinishReader();
                                            isPlaying = false;
                                        }
                                    }
                                    currentLine++;
                                }
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the word has at least one non-whitespace character.
     */
    private boolean isWord(String word) {
        return !word.trim().isEmpty();
    }

    /**
     * Strips every character that is not an ASCII letter or digit, including accented letters:
     * "café!" becomes "caf".
     */
    private String cleanWord(String word) {
        return word.replaceAll("[^a-zA-Z0-9]+", "");
    }
}
