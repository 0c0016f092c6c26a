/*
 * Shows the splash layout for one second, then opens MainActivity and finishes itself, so Back
 * from MainActivity does not return here.
 */
package com.seldera.membership;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 시작 화면. 잠시 보여준 뒤 MainActivity 를 연다.
 */
public class Splash extends AppCompatActivity {

    public static String TAG = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
                // The transition is set right after finish, so it replaces the default animation.
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
            }
        }, 1000);
    }
}
