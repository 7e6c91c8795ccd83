/*
 * Gates the calculator screen: when the stored bio_auth preference is true it shows a biometric
 * prompt and opens MainActivity on success, otherwise it opens MainActivity straight away. The
 * callbacks run on the main executor, so they can show toasts and dialogs directly. Because
 * onPause finishes this activity, it does not stay beneath the main screen once that screen is
 * launched.
 */
package com.velvalia.payezambia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/**
 * Screen used when app is started. Intent based on biometric settings
 */
public class StartUp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to false, so with no saved setting the prompt is skipped.
        boolean isBioAuth = prefs.getBoolean("com.velvalia.payezambia.bio_auth",false);
        BiometricPrompt biometricPrompt;

        // A prompt is only built on API 23 and above, where androidx biometric can use the
        // fingerprint sensor. On lower versions the reference stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Executor executor = ContextCompat.getMainExecutor(this);

            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Unavailable hardware or no enrolled biometrics shows a dialog whose Ok ends
                    // the process; absent hardware shows a toast and continues to the main screen.
                    // Other error codes do nothing here and leave this screen showing.
                    if (errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE || errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                        showDialog(errString.toString());
                    } else if(errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT){
                        Toast toast = Toast.makeText(getApplicationContext(),errString,Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,0);
                        toast.show();
                        showMainScreen();
                    }
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    showMainScreen();
                }

                @Override
                public void onAuthenticationFailed() {
                    // A rejected attempt is not acted on; the prompt stays up for another try.
                    super.onAuthenticationFailed();

                }
            };

            biometricPrompt = new BiometricPrompt(StartUp.this,
                    executor, authenticationCallback);
        } else {
            biometricPrompt = null;
        }

        if (isBioAuth) {
            // Pressing Cancel reports an error code not among those handled above, so nothing
            // follows it.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric Authentication")
                    .setSubtitle("Authentication required to proceed")
                    .setNegativeButtonText("Cancel")
                    .build();


            biometricPrompt.authenticate(promptInfo);
        } else {
            showMainScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here removes this screen from the back stack, so back from the main screen
        // does not return to it.
        finish();
    }

    private void showMainScreen(){
        Intent intent = new Intent(StartUp.this, MainActivity.class);
        startActivity(intent);
    }

    private void showDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        // Declare Positive button described with Ok
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        });
        builder.create().show();

    }
}
