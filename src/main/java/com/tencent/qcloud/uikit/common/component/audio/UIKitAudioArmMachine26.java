package com.tencent.qcloud.uikit.common.component.audio;

/**
 * 录音/播放状态 of the chat screens. The chat input here sends text only, so nothing starts a
 * recording or a playback yet: nothing is recording, nothing is playing, and the stop calls that
 * leaving a chat makes (exitChat, ChatActivity26.onDestroy) only reset that state.
 */
public class UIKitAudioArmMachine26 {

    /**
     * A single instance, created eagerly when the class loads.
     */
    private static final UIKitAudioArmMachine26 sInstance = new UIKitAudioArmMachine26();

    private boolean mPlaying;

    private UIKitAudioArmMachine26() {
    }

    public static UIKitAudioArmMachine26 getInstance() {
        return sInstance;
    }

    /**
     * 停止录音; no recording is ever started, so there is nothing to stop
     */
    public void stopRecord() {
    }

    /**
     * Synchronized together with stopPlayRecord, so a change made on one thread is seen on
     * another.
     */
    public synchronized boolean isPlayingRecord() {
        return mPlaying;
    }

    /**
     * 停止播放
     */
    public synchronized void stopPlayRecord() {
        mPlaying = false;
    }
}
