/*
 * Shows a game's end result in a titleless dialog. The caller passes the success flag and three
 * answer counts through setParameter, and onCreate writes them into the layout. Both buttons hand
 * control back to the owning GameActivity, which shows an interstitial ad and then restarts or
 * leaves the game.
 */
package com.info.mathquiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.info.mathquiz.R;
import com.info.mathquiz.view.GameActivity;

public class CongratulationDialog extends Dialog {
    private boolean mIsSuccess;
    private int mCorrectAnswers;
    private int mWrongAnswers;
    private int mNoAnswers;
    /**
     * Cast to GameActivity in both click handlers, so only a GameActivity can create this dialog.
     */
    Activity mActivity;

    public CongratulationDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.congratulation_dialog);

        Button btnPlayAgain = findViewById(R.id.btn_play_again);
        btnPlayAgain.setOnClickListener((View v) -> {
            ((GameActivity)mActivity).showInterstitialAdOnRepeat();
            dismiss();
        });

        Button btnMenu = findViewById(R.id.btn_menu);
        btnMenu.setOnClickListener((View v) -> {
            ((GameActivity)mActivity).showInterstitialAdOnClose();
            dismiss();
        });

        TextView txtTitle = findViewById(R.id.txt_title);
        // The title from the layout is kept on success and replaced only when the game was lost.
        if(!mIsSuccess) {
            txtTitle.setText(R.string.failed);
        }

        TextView txtCorrect = findViewById(R.id.txt_correct_answers);
        txtCorrect.setText(String.valueOf(mCorrectAnswers));

        TextView txtWrong = findViewById(R.id.txt_wrong_answers);
        txtWrong.setText(String.valueOf(mWrongAnswers));

        TextView txtNo = findViewById(R.id.txt_no_answers);
        txtNo.setText(String.valueOf(mNoAnswers));
    }

    /**
     * Call this before show(), because onCreate reads these fields on the first show and values
     * set later are not displayed.
     */
    public void setParameter(boolean isSuccess, int correct, int wrong, int no) {
        mIsSuccess = isSuccess;
        mCorrectAnswers = correct;
        mWrongAnswers = wrong;
        mNoAnswers = no;
    }
}
