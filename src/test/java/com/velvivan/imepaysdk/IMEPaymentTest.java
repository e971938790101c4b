/*
 * Drives IMEPayment.performPayment end to end under Robolectric. start() calls it with fixed
 * payment details and a callback that appends each reported result to results, then builds the
 * IMEPayActivity from the intent it started. payUpToPin and payUpToOtp fill and submit the mobile
 * number, PIN and OTP screens in order, waiting through await each time until the fragment in the
 * activity's container changes. await steps the paused main looper and polls in real time, because
 * server replies arrive on other threads. Each test gets fresh ImePayServer and SchoolServer
 * instances and steers the outcome with setPaying and answerUnknownCode.
 */
package com.velvivan.imepaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;
import com.velvivan.imepaysdk.presentation.view.fragment.ConfirmationFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.MsisdnPromptFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.OtpValidationFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.TryAgainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import imepayserver.ImePayServer;
import schoolserver.SchoolServer;

/**
 * A payment from IMEPayment.performPayment through IMEPayActivity's screens, against the IME Pay
 * stand-in and the school server's merchant endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class IMEPaymentTest {

    private ImePayServer imePay;
    private SchoolServer school;
    /**
     * Each callback adds one list in this order: response code, description, transaction id,
     * mobile number, amount and reference id; the tests read the first entry.
     */
    private final List<List<Object>> results = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        // The splash logo pulses while the splash shows: let frames run only as the test advances
        // the clock.
        ShadowChoreographer.setPaused(true);
        imePay = new ImePayServer().start();
        // Both servers must be running before start(), which builds the merchant URL from
        // school.baseUrl().
        school = new SchoolServer().start();
    }

    @After
    public void stopServers() {
        imePay.stop();
        school.stop();
    }

    @Test
    public void refusedPaymentShowsTryAgainAndReportsTheFailure() {
        IMEPayActivity activity = payUpToOtp();
        // Without setPaying(true) the payment step is refused, and the flow ends on the try-again
        // screen with code x104.
        await(() -> current(activity) instanceof TryAgainFragment);
        String message = "Payment declined by IME Pay (ErrorCode: x104).";
        assertEquals(message, text(activity, R.id.fragmentTryAgain_txtMessage));

        // Dismissing the result screen finishes the activity and fires the callback: -1, the shown
        // message, an empty transaction id, then the number, amount and reference that were passed
        // in.
        activity.findViewById(R.id.resultFragmentCancelTxtView).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.<Object>asList(-1, message, "", "9841000001", "10", "REF-7"), results.get(0));
    }

    @Test
    public void paymentGoesThroughWhenTheStandInIsSetToPay() {
        imePay.setPaying(true);
        IMEPayActivity activity = payUpToOtp();
        // The SDK confirms the payment 5 s after it is taken: let the clock run meanwhile.
        await(() -> {
            // Each poll adds these 100 ms to await's own 20 ms, so about 42 rounds of 120 ms cover
            // the 5 s delay before confirmation.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return !results.isEmpty();
        });

        List<Object> result = results.get(0);
        // Success reports 100, while every failure in these tests reports -1; the description and
        // transaction id are checked only by their ending and start.
        assertEquals(100, result.get(0));
        assertTrue(((String) result.get(1)).endsWith("confirmed"));
        assertTrue(((String) result.get(2)).startsWith("IME"));
        assertEquals(Arrays.<Object>asList("9841000001", "10", "REF-7"), result.subList(3, 6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortMobileNumberAndPinDoNotGoOn() {
        IMEPayActivity activity = start();
        await(() -> current(activity) instanceof MsisdnPromptFragment);
        // Nine digits, one fewer than the number used elsewhere, is rejected and the prompt stays.
        enter(activity, R.id.fragmentMsisdnPrompt_edTxtMsisdn, "984100000");
        activity.findViewById(R.id.fragmentMsisdnPrompt_btnSubmit).performClick();
        // Runs the pending main-thread work from the click so any fragment change would show
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof MsisdnPromptFragment);

        enter(activity, R.id.fragmentMsisdnPrompt_edTxtMsisdn, "9841000001");
        activity.findViewById(R.id.fragmentMsisdnPrompt_btnSubmit).performClick();
        await(() -> current(activity) instanceof ConfirmationFragment);
        enter(activity, R.id.fragmentConfirmation_edTxtWalletPin, "123");
        activity.findViewById(R.id.fragmentConfirmation_btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pin must be of four digit length.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof ConfirmationFragment);
        // The short PIN is rejected before the OTP step, so the OTP code in the activity's
        // arguments is still empty.
        assertEquals("", activity.getArguments().getOtpCode());
    }

    @Test
    public void unknownResponseCodesShowTryAgainWithTheirDescription() {
        // answerUnknownCode picks the step whose reply carries a code the SDK does not know; each
        // stage reports it with its own code: x103 at user validation, x104 at payment and x105 at
        // confirmation.
        imePay.answerUnknownCode("ValidateUser");
        IMEPayActivity activity = payUpToPin();
        await(() -> current(activity) instanceof TryAgainFragment);
        assertEquals("Held for review (ErrorCode: x103).", text(activity, R.id.fragmentTryAgain_txtMessage));

        // Moving the target to Payment lets user validation pass, so this run reaches the OTP
        // screen.
        imePay.answerUnknownCode("Payment");
        IMEPayActivity refused = payUpToOtp();
        await(() -> current(refused) instanceof TryAgainFragment);
        assertEquals("Held for review (ErrorCode: x104).", text(refused, R.id.fragmentTryAgain_txtMessage));

        // Paying must be on for the flow to get past payment to the confirmation step that now
        // answers with the unknown code.
        imePay.setPaying(true);
        imePay.answerUnknownCode("Confirm");
        IMEPayActivity paid = payUpToOtp();
        // As in the paying test, the clock is pushed forward so the delayed confirmation takes
        // place.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return current(paid) instanceof TryAgainFragment;
        });
        assertEquals("Held for review (ErrorCode: x105).", text(paid, R.id.fragmentTryAgain_txtMessage));
        // The most recent dialog shown during the flow must be closed once the failure screen is
        // up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashLogoStopsPulsingOnceTheSplashIsGone() {
        IMEPayActivity activity = start();
        // The logo is looked up while the splash is still in the container, before it is replaced.
        View logo = activity.findViewById(R.id.fragmentSplash_imgViewLogo);
        await(() -> current(activity) instanceof MsisdnPromptFragment);
        // With the choreographer paused, frames run only as the clock moves; 700 ms more must
        // leave the alpha exactly unchanged.
        float alpha = logo.getAlpha();
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        assertEquals(alpha, logo.getAlpha(), 0f);
    }

    /** Pays 10 for REF-7 from 9841000001 with PIN 1234 and submits the OTP the stand-in sent. */
    private IMEPayActivity payUpToOtp() {
        IMEPayActivity activity = payUpToPin();
        await(() -> current(activity) instanceof OtpValidationFragment);
        // The code to enter is read back from the activity's arguments rather than fixed in the
        // test.
        enter(activity, R.id.fragmentOTP_edTxtOtp, activity.getArguments().getOtpCode());
        activity.findViewById(R.id.fragmentOTP_submitBtn).performClick();
        return activity;
    }

    /** Starts paying 10 for REF-7 from 9841000001 and submits the wallet PIN 1234. */
    private IMEPayActivity payUpToPin() {
        IMEPayActivity activity = start();
        await(() -> current(activity) instanceof MsisdnPromptFragment);
        enter(activity, R.id.fragmentMsisdnPrompt_edTxtMsisdn, "9841000001");
        activity.findViewById(R.id.fragmentMsisdnPrompt_btnSubmit).performClick();

        await(() -> current(activity) instanceof ConfirmationFragment);
        // The confirmation screen must show the merchant name and amount passed to performPayment.
        assertEquals("Sample Merchant", text(activity, R.id.fragmentConfirmation_txtMerchantName));
        assertEquals("10", text(activity, R.id.fragmentConfirmation_txtAmount));
        enter(activity, R.id.fragmentConfirmation_edTxtWalletPin, "1234");
        activity.findViewById(R.id.fragmentConfirmation_btnSubmit).performClick();
        return activity;
    }

    private IMEPayActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The merchant URL is the school server's imepay/destination path, and the callback
        // records every result.
        new IMEPayment(app, ENVIRONMENT.TEST).performPayment("MERCHANT_CODE", "Sample Merchant",
                school.baseUrl() + "imepay/destination", "10", "REF-7", "MODULE", "USERNAME", "PASSWORD",
                (responseCode, description, transactionId, msisdn, amount, refId) ->
                        results.add(Arrays.<Object>asList(responseCode, description, transactionId, msisdn, amount, refId)));
        // Robolectric records the started intent instead of launching it; setup() then runs the
        // activity through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(IMEPayActivity.class, intent).setup().get();
    }

    private static Fragment current(IMEPayActivity activity) {
        // The fragment in the container shows which screen of the flow is up.
        return activity.getSupportFragmentManager().findFragmentById(R.id.imePayActivity_container);
    }

    private static void enter(IMEPayActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(IMEPayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Public and static so the presenter test reuses it.
     */
    public static void await(BooleanSupplier condition) {
        // Gives up after 20 s of real time.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Replies posted from other threads may be stamped a little ahead of the main clock.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // The real-time sleep gives server threads time to answer, alternating with the 20
                // ms clock steps above.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
