/*
 * Gives every screen a context captured in onAttach, one tracked progress dialog, and a set of
 * open methods that choose a container by checking the host activity's class. Member hosts get
 * openFragment or openNoHistoryFragment. The public host gets openFullFragment,
 * openNewsAndEventFragment or a direct replace of R.id.fullContainer. The full-news and fee
 * variants only forward to another open method.
 */
package com.solvonix.kvc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

/**
 * Base of the screens. Holds the context and the dialogs, and hands the screens it opens to the
 * host activity: NavHomeActivity (member side, R.id.container) or
 * PublicNavDrawerActivity (public side, R.id.fullContainer).
 */
public class MasterFragment extends Fragment {

    protected Context mContext;
    private MaterialDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is null before onAttach, so the dialog helpers and getDrawable only work while
        // the fragment is attached.
        mContext = context;
    }

    protected void showProgressDialog() {
        // Any earlier progress dialog is closed first, so the one field always refers to the only
        // progress dialog shown.
        dismissDialog();
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .title("loading...")
                .content("Please wait")
                .progress(true, 0)
                .show();
    }

    protected void showTitleMessageDialog(String title, String message) {
        // This dialog is not kept in a field, so dismissDialog never closes it; the user closes it
        // with OK.
        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(message)
                .positiveText("OK")
                .show();
    }

    protected void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Looks a drawable up by its resource name.
     */
    public Drawable getDrawable(String drawableName) {
        Resources resources = getResources();
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier(drawableName, "drawable", mContext.getPackageName());
        return resources.getDrawable(resourceId);
    }

    /**
     * Pops every entry of the host's back stack.
     */
    protected void clearBackStack() {
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected void openFragment(Fragment fragment) {
        // With a host of any other class, nothing is opened.
        if (getActivity() instanceof NavHomeActivity) {
            ((NavHomeActivity) getActivity()).openFragment(fragment);
        } else if (getActivity() instanceof PublicNavDrawerActivity) {
            ((PublicNavDrawerActivity) getActivity()).openFullFragment(fragment);
        }
    }

    protected void openNoHistoryFragment(Fragment fragment) {
        if (getActivity() instanceof NavHomeActivity) {
            ((NavHomeActivity) getActivity()).openNoHistoryFragment(fragment);
        } else {
            // Any host that is not NavHomeActivity ends up replacing R.id.fullContainer without a
            // back stack entry.
            openNoHistoryFullFragment(fragment);
        }
    }

    protected void openFullFragment(Fragment fragment) {
        if (getActivity() instanceof PublicNavDrawerActivity) {
            ((PublicNavDrawerActivity) getActivity()).openFullFragment(fragment);
        } else {
            // On a member host this falls back to openFragment.
            openFragment(fragment);
        }
    }

    /**
     * Replaces the public screen without a back stack entry; on the member side it is
     * openNoHistoryFragment.
     */
    protected void openNoHistoryFullFragment(Fragment fragment) {
        if (getActivity() instanceof NavHomeActivity) {
            ((NavHomeActivity) getActivity()).openNoHistoryFragment(fragment);
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fullContainer, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets the replace run even after the activity has saved its
        // state, and no back stack entry is added, so Back does not return to the previous screen.
        transaction.commitAllowingStateLoss();
    }

    protected void openNewsAndEventFragment(Fragment fragment) {
        if (getActivity() instanceof PublicNavDrawerActivity) {
            ((PublicNavDrawerActivity) getActivity()).openNewsAndEventFragment(fragment);
        } else {
            openFragment(fragment);
        }
    }

    protected void openFullNewsFragment(Fragment fragment) {
        // The full-news screen opens the same way as the news and events screens.
        openNewsAndEventFragment(fragment);
    }

    protected void openFeeFragment(Fragment fragment) {
        // Fee screens open like any other screen through openFragment.
        openFragment(fragment);
    }

    protected void openFeeHistoryFragment(Fragment fragment) {
        openFragment(fragment);
    }
}
