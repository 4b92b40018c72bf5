package com.work.api.open.model.client;

/**
 * A live session with a vehicle's device: where the phone sends its sound (audio) and where the
 * device's stream is played from (video).
 */
public class OpenAudio {
    private String audio;
    private String video;

    /**
     * These are two separate endpoints, one to send to and one to play from, so don't swap them.
     */
    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }
}
