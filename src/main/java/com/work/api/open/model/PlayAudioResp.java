package com.work.api.open.model;

import com.work.api.open.model.client.OpenAudio;

/**
 * Response with the stream addresses of a live session.
 */
public class PlayAudioResp extends BaseResp {
    private OpenAudio data;

    /**
     * Returns the held session itself, not a copy, so changes show here.
     */
    public OpenAudio getData() {
        return data;
    }
}
