/*
 * Callback for a login attempt: one method reports success, the other carries a LoginFailure.
 */
package com.solvonix.kvc.model;

public interface LoginStatusListener {
    public void setLoginSuccess();

    public void setLoginFailure(LoginFailure loginFailure);
}
