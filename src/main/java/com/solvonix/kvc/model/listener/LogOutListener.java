package com.solvonix.kvc.model.listener;

import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.User;

/**
 * Result of a logout request for the given user.
 */
public interface LogOutListener {
    /**
     * Passes the user back to tell which account the result is for.
     */
    public void setLogOutStatus(User user, ResponseType responseType);
}
