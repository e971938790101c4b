package com.velvivan.imepaysdk.presentation.abs;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

/**
 * What every SDK screen asks of the activity hosting it.
 */
public interface BaseFragmentListener {
    /**
     * Screens share this one object and write their results into it.
     */
    IMEPayActivity.ArgsModel getArguments();
    /**
     * Confirming exit finishes the host, which reports the current result.
     */
    void showExitDialog();
}
