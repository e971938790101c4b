/*
 * Gives SDK fragments two keyboard helpers. showKeyboard asks the input method service to show the
 * soft keyboard for a given field, and hideKeyboard hides it from the view that holds focus in the
 * activity. Both return without effect while the fragment has no activity.
 */
package com.velvivan.imepaysdk.presentation.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keyboard handling shared by the SDK screens.
 */
public abstract class BaseFragment extends Fragment {

    protected void showKeyboard(EditText editText) {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
