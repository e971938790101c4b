package com.velvivan.imepaysdk.presentation.abs;

/**
 * What every SDK screen offers its presenter.
 */
public interface BaseContract {
    void showMessage(String message);
    /**
     * The same call opens the dialog with true and closes it with false.
     */
    void showLoadingDialog(boolean isLoading, String message);
}
