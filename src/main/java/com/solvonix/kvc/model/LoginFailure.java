/*
 * Holds the status and reason of a failed login, as passed to LoginStatusListener.setLoginFailure.
 * Both fields can be changed after construction.
 */
package com.solvonix.kvc.model;

public class LoginFailure {
    String mStatus;
    String mReason;

    public LoginFailure(String mStatus, String mReason) {
        this.mStatus = mStatus;
        this.mReason = mReason;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String mReason) {
        this.mReason = mReason;
    }
}
