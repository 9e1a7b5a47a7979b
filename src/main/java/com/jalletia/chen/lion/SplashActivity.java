/*
 * An entry activity that immediately opens MainActivity and finishes, so it never stays on the
 * back stack; MainActivity.applyTheme disables this component.
 */
package com.jalletia.chen.lion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Forwards to MainActivity and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
