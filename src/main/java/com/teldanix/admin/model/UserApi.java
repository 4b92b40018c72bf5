package com.teldanix.admin.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelrono.db.GreenDao;
import com.pelrono.db.model.User;

import java.util.List;

/**
 * The fields that go with every request: the device's id and the logged-in user's token.
 */
public class UserApi {
    private String uniq;

    public void setUniq(String uniq) {
        this.uniq = uniq;
    }

    /**
     * Read from the store each time the fields are serialized, so the token follows login and
     * logout. It is the first stored user's token, or null when none is stored.
     */
    @JsonProperty("token")
    public String getToken() {
        List<User> users = GreenDao.getSession().getUserDao().loadAll();
        return users.isEmpty() ? null : users.get(0).getToken();
    }
}
