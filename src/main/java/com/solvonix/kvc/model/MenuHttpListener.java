/*
 * Callback reporting whether a menu request succeeded or failed, with no further detail.
 */
package com.solvonix.kvc.model;

public interface MenuHttpListener {

    public void setMenuSuccess();

    public void setMenuFailure();
}
