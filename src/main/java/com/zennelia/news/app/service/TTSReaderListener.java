/*
 * Callbacks TTSReader fires as reading starts, pauses, resumes, advances and finishes.
 */
package com.zennelia.news.app.service;

public interface TTSReaderListener {

    void onStartReader();

    void onPauseReader();

    void onResumeReader();

    void onProgressReader(int percent, String line);

    void onFinishReader();
}
