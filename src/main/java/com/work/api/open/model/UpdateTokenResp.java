package com.work.api.open.model;

import com.pelrono.db.model.User;

/**
 * Response with the logged-in user as the server has it now.
 */
public class UpdateTokenResp extends BaseResp {
    private User data;

    public User getData() {
        return data;
    }
}
