/*
 * Declares what the host activity offers its screens: a progress indicator with a message, adding
 * or replacing a fragment in a container, and toasts.
 */
package com.velvivan.imepaysdk.presentation.abs;

import android.support.v4.app.Fragment;

public interface IMEPayActivityContract {
    void showProgressBar(boolean show, String message);
    void addFragment(int contentId, final Fragment fragment, boolean replaceCurrentFragment);
    void replaceFragment(int containerId, final Fragment fragment, boolean replaceCurrentFragment);
    void showToast(String message);
}
