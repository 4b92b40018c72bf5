package com.work.api.open.model;

import com.pelrono.db.model.User;

/**
 * The logged-in user, with the token that goes with later requests.
 */
public class AppLoginResp extends BaseResp {
    /**
     * The user with the token that later requests carry; null until a response fills it.
     */
    private User data;

    public User getData() {
        return data;
    }
}
