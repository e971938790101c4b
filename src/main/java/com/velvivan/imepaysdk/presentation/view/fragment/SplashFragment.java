/*
 * Shows a pulsing logo while its presenter validates the application with merchant details and
 * credentials from the host's arguments model, then reports success or failure to the host's
 * SplashFragmentListener. The presenter is built in the constructor, so it exists before any
 * lifecycle callback; attach reads the arguments, and onViewCreated starts the animation and calls
 * validateApplication. The presenter drives the progress overlay through showLoadingDialog and
 * delivers its result through onApplicationValidated. onDestroyView stops the looping animation
 * and onDestroy tells the presenter the fragment is going away.
 */
package com.velvivan.imepaysdk.presentation.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velvivan.imepaysdk.R;
import com.velvivan.imepaysdk.presentation.abs.BaseFragmentListener;
import com.velvivan.imepaysdk.presentation.abs.IMEPayActivityContract;
import com.velvivan.imepaysdk.presentation.abs.SplashFragmentContract;
import com.velvivan.imepaysdk.presentation.presenter.SplashFragmentPresenterImpl;
import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;
import com.velvivan.imepaysdk.utils.Constants;

public final class SplashFragment extends BaseFragment implements SplashFragmentContract.SplashFragmentViewContract {

    private ImageView imgViewLogo;

    private Context context;
    private SplashFragmentContract splashFragmentContract;
    private IMEPayActivity.ArgsModel params;

    /**
     * Host cast during attach; it receives the validation outcome in onApplicationValidated.
     */
    private SplashFragmentListener caller;

    /**
     * Overlay view whose visibility showLoadingDialog switches.
     */
    private View progressView;
    private ProgressBar progressBar;
    /**
     * Kept as a field so the restart listener can start it again and onDestroyView can stop the
     * otherwise endless loop.
     */
    private AnimatorSet mAnimationSet;

    public interface SplashFragmentListener extends BaseFragmentListener {
        void onSplashProcessCompletion(boolean success, String message);
    }

    /**
     * The presenter is created at construction time with this fragment as its view.
     */
    public SplashFragment(){
        splashFragmentContract = new SplashFragmentPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        imgViewLogo = (ImageView) view.findViewById(R.id.fragmentSplash_imgViewLogo);
        progressBar = (ProgressBar) view.findViewById(R.id.fragmentSplash_prgBarLoading);
        progressView = view.findViewById(R.id.fragmentSplash_prgView);
        // The spinner is tinted before the view is returned.
        setProgressBarRed();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        animateLogo();

        // Empty strings are sent for every field when no arguments model was obtained during
        // attach.
        String uname = "";
        String password = "";
        String merchantCode = "";
        String merchantUrl = "";
        String amount = "";
        String refId = "";
        String module = "";

        if (params != null) {
            uname = params.getUser();
            password = params.getPassword();
            merchantCode = params.getMerchantCode();
            merchantUrl = params.getMerchantUrl();
            amount = params.getAmount();
            refId = params.getRefId();
            module = params.getModule();
        }


        // Arguments go to the presenter in this order: user, password, merchant code, merchant
        // URL, module, amount, reference id.
        splashFragmentContract.validateApplication(uname, password, merchantCode, merchantUrl, module, amount, refId);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(context);
        this.context = mContext;
        try {
            caller = ((SplashFragmentListener) this.context);
            // getDataFromActivity repeats the cast and also reads the host's arguments model into
            // params.
            getDataFromActivity(mContext);
        } catch (ClassCastException cce) {
            Log.d("", this.context.getClass().getSimpleName() + "didn't implement SplashFragmentListener listener");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;

        try {
            caller = ((SplashFragmentListener) this.context);
            getDataFromActivity(context);
        } catch (ClassCastException cce){
            Log.d("", this.context.getClass().getSimpleName() + "didn't implement SplashFragmentListener listener");
        }
    }

    private void getDataFromActivity(Context mContext){
        try {
            caller = ((SplashFragmentListener) mContext);
            params = caller.getArguments();
        } catch (ClassCastException cce){
            Log.d("", mContext.getClass().getSimpleName() + "didn't implement SplashFragmentListener listener");
        }
    }

    @Override
    public void showMessage(String message) {
        ((IMEPayActivityContract) getActivity()).showToast(message);
    }

    @Override
    public void showLoadingDialog(boolean isLoading, String message) {
        // GONE removes the overlay from layout, not just from sight.
        if(isLoading){
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApplicationValidated(String message, int responseCode) {
        // A positive status reports success and the negative status failure; any other code is
        // ignored, leaving the splash on screen.
        switch (responseCode) {
            case Constants.RESPONSE_STATUS_POSITIVE:
                caller.onSplashProcessCompletion(true, message);
                break;
            case Constants.RESPONSE_STATUS_NEGATIVE:
                caller.onSplashProcessCompletion(false, message);
                break;
            default:
                break;
        }
    }

    /**
     * Fades the logo's alpha from 1.0 to 0.3 over 1200 ms, then back to 1.0 over 1500 ms; the end
     * listener restarts the set, so one pulse lasts 2700 ms and repeats until cancelled.
     */
    public void animateLogo() {
        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(imgViewLogo, "alpha", 1.0f, 0.3f);
        anim1.setDuration(1200L);

        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(imgViewLogo, "alpha", 0.3f, 1.0f);
        anim2.setDuration(1500L);

        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());

        mAnimationSet = new AnimatorSet();
        // anim2 starts only when anim1 has ended.
        mAnimationSet.play(anim2).after(anim1);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimationSet.start();
            }
        });
        mAnimationSet.start();
    }

    @SuppressWarnings("deprecation")
    private void setProgressBarRed(){
        // Below API 23 the deprecated one-argument getColor is used; from 23 the overload taking a
        // theme is called with a null theme. SRC_IN paints the colour onto the spinner's shape.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.ime_paycolorPrimary), PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.ime_paycolorPrimary, null), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without its listener the cancelled pulse does not start itself again.
        mAnimationSet.removeAllListeners();
        mAnimationSet.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter know its view is being destroyed.
        splashFragmentContract.onFragmentDestroy();
    }
}
