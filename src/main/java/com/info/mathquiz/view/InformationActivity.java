/*
 * Shows the won and lost counts from the shared Statistics instance. The values are read once in
 * onCreate, so they reflect the counts at the moment the screen opens.
 */
package com.info.mathquiz.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.info.mathquiz.R;
import com.info.mathquiz.model.Statistics;

public class InformationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        TextView txtWon = findViewById(R.id.txt_won);
        TextView txtLost = findViewById(R.id.txt_lost);

        txtWon.setText(String.valueOf(Statistics.getInstance().getWon()));
        txtLost.setText(String.valueOf(Statistics.getInstance().getLost()));
    }

    /**
     * Handler for the layout's back button; behaves like the system back key.
     */
    public void onBack(View v) {
        super.onBackPressed();
    }
}
