/*
 * Shows a retry message and lets the user either close the host activity or ask the host to retry
 * the step named by an id from the fragment's arguments bundle. onCreateView reads "callerId" and
 * "tryAgainMessage" from that bundle and wires the two buttons, and onViewCreated shows the
 * message. Try Again forwards the id to the host's TryAgainFragmentListener.onTryAgain.
 */
package com.velvivan.imepaysdk.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvivan.imepaysdk.R;
import com.velvivan.imepaysdk.presentation.abs.BaseFragmentListener;

public final class TryAgainFragment extends BaseFragment {

    Context context;
    /**
     * -1 marks that no caller id was read; onTryAgain throws when it is still -1.
     */
    int fragmentId = -1;
    /**
     * Shown by onViewCreated; replaced by the bundle's message when a bundle is present.
     */
    String message = "";
    TextView btnCancel;
    TextView txtMessage;
    Bundle data;
    Button btnTryAgain;


    TryAgainFragmentListener caller;

    public interface TryAgainFragmentListener extends BaseFragmentListener {
        void onTryAgain(int fragmentId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tryagain, container, false);
        // Bundle set by whoever created the fragment; when it is null the defaults above stay in
        // place.
        data = this.getArguments();
        btnTryAgain = (Button) view.findViewById(R.id.fragmentTryAgain_btnTryAgain);
        btnCancel = (TextView) view.findViewById(R.id.resultFragmentCancelTxtView);
        txtMessage = (TextView) view.findViewById(R.id.fragmentTryAgain_txtMessage);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel();
            }
        });

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTryAgain();
            }
        });

        if (data != null) {

            // Bundle.getInt returns 0 for a missing key, so a bundle without "callerId" yields 0
            // rather than -1.
            fragmentId = data.getInt("callerId");
            message = data.getString("tryAgainMessage");
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        txtMessage.setText(message);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context mContext) {
        // context is assigned before the cast below, which reads it.
        this.context = mContext;
        super.onAttach(context);
        try {
            caller = ((TryAgainFragmentListener) context);
        } catch (ClassCastException cce) {
            Log.d("", context.getClass().getSimpleName() + "didn't implement TryAgainFragmentListener listener");
        }
    }

    @Override
    public void onAttach(Activity mContext) {
        this.context = mContext;
        super.onAttach(mContext);
        try {
            caller = ((TryAgainFragmentListener) context);
        } catch (ClassCastException cce) {
            Log.d("", context.getClass().getSimpleName() + "didn't implement TryAgainFragmentListener listener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When "Cancel" is clicked of the dialog, this is the corresponding function.
     */
    private void onCancel() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * When "Try Again" is clicked of the dialog, this is the corresponding function.
     */

    private void onTryAgain() {
        // With no arguments bundle fragmentId is still -1, so a Try Again click throws an
        // IllegalArgumentException instead of calling the host.
        if (fragmentId == -1) {
            throw new IllegalArgumentException("No fragment to redirect, Fragment Id: " + fragmentId);
        } else {
            caller.onTryAgain(fragmentId);
        }
    }
}
