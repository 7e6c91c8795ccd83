/*
 * Robolectric tests for StartUp, the launch screen that either opens MainActivity directly or
 * first asks for biometric authentication, depending on the bio_auth preference. Tests enable that
 * preference, launch StartUp, then finish the prompt's session through ShadowBiometricPrompt with
 * success or a chosen error code and text. After each step the main looper is idled so the posted
 * callbacks run, and then the started intent, toast or dialog is checked.
 */
package com.velvalia.payezambia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Idling the main looper after setup runs work StartUp posted during startup, such as showing
     * the prompt or starting MainActivity.
     */
    private StartUp launch() {
        StartUp activity = Robolectric.buildActivity(StartUp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void turnOnBioAuth() {
        // commit writes synchronously, so the value is in place before StartUp reads it at launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("com.velvalia.payezambia.bio_auth", true).commit();
    }

    private StartUp launchWithBioAuth() {
        turnOnBioAuth();
        StartUp activity = launch();
        assertNotNull("biometric prompt shown", ShadowBiometricPrompt.getCurrentPrompt());
        return activity;
    }

    private static void assertOpensMain(StartUp activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The error is delivered to the session the prompt opened, then the looper is idled so
     * StartUp's error handling has run before the caller checks its effects.
     */
    private StartUp failWith(int errorCode, String text) {
        StartUp activity = launchWithBioAuth();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(errorCode, text);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchWithBioAuthOffOpensMainActivity() {
        assertOpensMain(launch());
    }

    @Test
    public void biometricSuccessOpensMainActivity() {
        StartUp activity = launchWithBioAuth();
        // Showing the prompt must not open MainActivity by itself; only a successful
        // authentication does.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensMain(activity);
    }

    @Test
    public void noBiometricsShowsDialogWithErrorText() {
        StartUp activity = failWith(BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS, "No biometrics enrolled");
        // Its Ok button ends the process, so it is never clicked here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No biometrics enrolled",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hardwareNotPresentToastsAndOpensMainActivity() {
        StartUp activity = failWith(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "No biometric hardware");
        assertEquals("No biometric hardware", ShadowToast.getTextOfLatestToast());
        assertOpensMain(activity);
    }

    @Test
    public void cancelLeavesUserOnScreen() {
        // A user cancel gives no navigation, no dialog and no finish, so StartUp stays open.
        StartUp activity = failWith(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bioAuthTurnedOnInSettingsShowsPrompt() {
        // Checking the box on the real settings screen stores the same bio_auth key that StartUp
        // reads.
        AppPrefs prefs = Robolectric.buildActivity(AppPrefs.class).setup().get();
        ((CheckBoxPreference) prefs.findPreference("com.velvalia.payezambia.bio_auth")).setChecked(true);
        StartUp activity = launch();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bioAuthBelowApi28UsesFingerprintPrompt() {
        turnOnBioAuth();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as API 27 so the older fingerprint path runs, then restored in finally
        // because the static field would otherwise carry over into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // Robolectric has no fingerprint sensor, so the prompt reports ERROR_HW_NOT_PRESENT.
            assertOpensMain(launch());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
