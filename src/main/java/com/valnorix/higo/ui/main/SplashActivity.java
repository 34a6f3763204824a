package com.valnorix.higo.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnorix.higo.ui.ActivitySplash;

/**
 * The first-open guide that WelcomeActivity starts when the server asks for it: the guide pages of
 * ActivitySplash; a tap leaves them for the main screen.
 */
public class SplashActivity extends ActivitySplash {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, ActivityMain.class));
                finish();
            }
        });
    }
}
