/*
 * Shows a full-screen portrait splash for two seconds, then opens GuideActivity if the stored
 * guide flag is not set, else HomeActivity, finishing itself either way so back never returns to
 * it.
 */
package com.cyvenor.openo.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvenor.openo.Other.SharedPref;
import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;

public class SplashActivity extends AppCompatActivity {

    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash);

        sharedPref = new SharedPref(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is unset until something stores it as true, so a first launch goes to
                // the guide.
                if (!sharedPref.get_boolean_value(Utils.state_first_show_guide_shared)) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Back is ignored, so the delay cannot be cut short; the posted runnable decides where to go.
     */
    @Override
    public void onBackPressed() {

    }
}
