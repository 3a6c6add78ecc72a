/*
 * Start screen that loads a banner ad. Each mode button starts GameActivity with the chosen
 * GameMode under the "GameMode" extra key, the key GameActivity reads back. A separate handler
 * opens the statistics screen.
 */
package com.info.mathquiz.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.info.mathquiz.R;
import com.info.mathquiz.model.GameMode;

public class MainActivity extends AppCompatActivity {
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAdView = findViewById(R.id.adView);
        // The request registers a test device, as in GameActivity.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);
    }

    public void onClick(View v) {
        // Default used when the clicked id matches no mode button, so the game always receives a
        // mode.
        GameMode gameMode = GameMode.ADDITION;

        switch(v.getId()) {
            case R.id.btn_addition:
                gameMode = GameMode.ADDITION;
                break;
            case R.id.btn_subtraction:
                gameMode = GameMode.SUBTRACTION;
                break;
            case R.id.btn_multiplication:
                gameMode = GameMode.MULTIPLICATION;
                break;
            case R.id.btn_division:
                gameMode = GameMode.DIVISION;
                break;
            case R.id.btn_exponential:
                gameMode = GameMode.EXPONENTIATION;
                break;
            case R.id.btn_square_root:
                gameMode = GameMode.SQUARE_ROOT;
                break;
            case R.id.btn_mix:
                gameMode = GameMode.MIX;
                break;
            default:
                break;
        }

        Intent intent = new Intent(this, GameActivity.class);
        // Enums are Serializable, so the mode travels as a serializable extra and GameActivity
        // casts it back.
        intent.putExtra("GameMode", gameMode);
        startActivity(intent);
    }

    public void onInformation(View v) {
        Intent intent = new Intent(this, InformationActivity.class);
        startActivity(intent);
    }
}
