package com.velvalia.payezambia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows what the app does and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // aboutShowsAboutText expects the first child of this layout's root to show about_msg.
        setContentView(R.layout.activity_about);
    }
}
