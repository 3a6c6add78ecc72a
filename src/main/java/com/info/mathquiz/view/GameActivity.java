/*
 * Runs a ten-question arithmetic quiz for the mode passed in the "GameMode" extra. Each round,
 * newQuestion starts a countdown, builds a question and spreads the answer and three distinct
 * wrong values over four buttons, tagging each with whether it is correct. A click or the
 * countdown ending calls checkAnswer, which counts and highlights the choice. After a 1.5 second
 * delay it asks the next question or, after the tenth, calls gameFinished to update Statistics and
 * show CongratulationDialog. The dialog's buttons come back through the two interstitial ad
 * methods, which recreate or close the activity.
 */
package com.info.mathquiz.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.info.mathquiz.R;
import com.info.mathquiz.dialog.CongratulationDialog;
import com.info.mathquiz.model.GameMode;
import com.info.mathquiz.model.Statistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

public class GameActivity extends AppCompatActivity {
    GameMode mGameMode;
    TextView mTxtQuestion;
    TextView mTxtPosition;
    TextView mTxtTime;
    List<Button> mChooseButtonList = new ArrayList<>();

    /**
     * Countdown per question is 46,100 ms, so after the per-tick subtraction of one second the
     * display starts at 45s.
     */
    private final long MILLIS_MAX = (45+1)*1000+100;
    private final int POSITION_MAX = 10;
    /**
     * Number of the current question, from 1 to POSITION_MAX once shown; checkAnswer ends the game
     * when it equals POSITION_MAX.
     */
    private int mPosition = 0;
    Random mRandom = new Random();
    CountDownTimer mCountDownTimer;
    CountDownTimer mDelayTimer;
    /**
     * Unanswered questions have no counter; gameFinished derives them as POSITION_MAX minus both
     * counters.
     */
    private int mCorrectAnswers = 0;
    private int mWrongAnswers = 0;

    InterstitialAd mInterstitialAdOnRepeat;
    InterstitialAd mInterstitialAdOnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        mTxtPosition = findViewById(R.id.txt_position);
        mTxtTime = findViewById(R.id.txt_time);
        mTxtQuestion = findViewById(R.id.txt_question);

        mChooseButtonList.add(findViewById(R.id.btn_choose1));
        mChooseButtonList.add(findViewById(R.id.btn_choose2));
        mChooseButtonList.add(findViewById(R.id.btn_choose3));
        mChooseButtonList.add(findViewById(R.id.btn_choose4));

        mGameMode = (GameMode)getIntent().getSerializableExtra("GameMode");
        mPosition = 0;

        setupInterstitialAds();

        newQuestion();
    }

    private void setupInterstitialAds() {
        // Both interstitials share one request and are loaded here, so they can be ready by the
        // time the end dialog asks for them.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        mInterstitialAdOnRepeat = new InterstitialAd(this);
        mInterstitialAdOnRepeat.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAdOnRepeat.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the repeat ad recreates the activity, and the fresh instance starts with
                // zeroed position, counters and timers.
                GameActivity.super.recreate();
            }
        });
        mInterstitialAdOnRepeat.loadAd(adRequest);

        mInterstitialAdOnClose = new InterstitialAd(this);
        mInterstitialAdOnClose.setAdUnitId(getString(R.string.rewarded_video));
        mInterstitialAdOnClose.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the other ad finishes the activity.
                GameActivity.super.finish();
            }
        });
        mInterstitialAdOnClose.loadAd(adRequest);
    }

    /**
     * If the ad is not loaded, restarts at once instead of waiting for it.
     */
    public void showInterstitialAdOnRepeat() {
        if (mInterstitialAdOnRepeat.isLoaded()) {
            mInterstitialAdOnRepeat.show();
        } else {
            super.recreate();
        }
    }

    /**
     * Without a loaded ad, leaves through normal back handling at once; otherwise the ad listener
     * finishes the activity when the ad closes.
     */
    public void showInterstitialAdOnClose() {
        if (mInterstitialAdOnClose.isLoaded()) {
            mInterstitialAdOnClose.show();
        }
        else {
            super.onBackPressed();
        }
    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    public void onInformation(View v) {
        Intent intent = new Intent(this, InformationActivity.class);
        startActivity(intent);
    }

    /**
     * Shared click handler for the four answer buttons; other ids are ignored.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_choose1:
            case R.id.btn_choose2:
            case R.id.btn_choose3:
            case R.id.btn_choose4:
                checkAnswer(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any running countdown first, so only one timer can call checkAnswer when it expires.
     */
    private void startTimer(long timerMillis) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(timerMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division; the first tick at
                // about 46,100 ms gives 46 - 1 = 45.
                int time = (int)millisUntilFinished/1000 - 1;

                // Turns the time red for the last ten seconds.
                if (time < 11) {
                    mTxtTime.setTextColor(Color.rgb(0xFF, 0x64, 0x64));
                }

                mTxtTime.setText(String.format("%ds", time));
            }

            @Override
            public void onFinish() {
                // Time ran out: id 0 matches no answer button, so neither counter changes and only
                // the correct choice is highlighted.
                checkAnswer(0);
            }
        }.start();
    }

    /**
     * Runs callback once after delayMillis; the tick interval equals the delay, so onTick has
     * nothing to do. The timer is kept in mDelayTimer so onDestroy can cancel it.
     */
    private void delayTime(int delayMillis, Callable<Void> callback) {
        mDelayTimer = new CountDownTimer(delayMillis, delayMillis) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    if (callback != null) {
                        callback.call();
                    }
                } catch (Exception e) {
                    // Exceptions from the callback are printed and swallowed here.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void newQuestion() {
        // The countdown starts before the question is built and mPosition is incremented here, so
        // the first call shows 1/10.
        startTimer(MILLIS_MAX);
        ++mPosition;
        mTxtPosition.setText(String.format("%d/%d", mPosition, POSITION_MAX));

        GameMode gameModeTmp = mGameMode;
        if (mGameMode == GameMode.MIX) {
            // values().length - 1 leaves out MIX, the last constant, so one of the six concrete
            // modes is picked.
            int random = mRandom.nextInt(GameMode.values().length - 1);
            gameModeTmp = GameMode.values()[random];
        }

        int result = 0, value1 = 0, value2 = 0, value3 = 0;

        switch (gameModeTmp) {
            case ADDITION:
                // Operands are redrawn until nonzero, giving 1 to 20 each and a sum from 2 to 40.
                while (value1 == 0) {
                    value1 = mRandom.nextInt(21);
                }
                while (value2 == 0) {
                    value2 = mRandom.nextInt(21);
                }

                result = value1 + value2;
                mTxtQuestion.setText(getString(R.string.expr_addition, value1, value2));
                break;

            case SUBTRACTION:
                while (value1 == 0) {
                    value1 = mRandom.nextInt(21);
                }
                // The minuend is drawn from 0 to 40 until it exceeds value1, which keeps the
                // result positive; e.g. 27 and 9 give 18.
                while (value2 <= value1) {
                    value2 = mRandom.nextInt(41);
                }

                result = value2 - value1;
                mTxtQuestion.setText(getString(R.string.expr_substraction, value2, value1));
                break;

            case MULTIPLICATION:
                // Factors range from 1 to 10 each, so the product ranges from 1 to 100.
                while (value1 == 0) {
                    value1 = mRandom.nextInt(11);
                }
                while (value2 == 0) {
                    value2 = mRandom.nextInt(11);
                }

                result = value1 * value2;
                mTxtQuestion.setText(getString(R.string.expr_multiplication, value1, value2));
                break;

            case DIVISION:
                while (value1 == 0) {
                    value1 = mRandom.nextInt(11);
                }
                while (value2 == 0) {
                    value2 = mRandom.nextInt(11);
                }

                // The dividend is built as value2 * value1 so the division is exact; e.g. value1 3
                // and value2 7 show 21 and 3, with answer 7.
                result = value2;
                mTxtQuestion.setText(getString(R.string.expr_division, value2 * value1, value1));
                break;

            case EXPONENTIATION:
                while (value1 == 0) {
                    value1 = mRandom.nextInt(11);
                }
                // Exponent 0 to 2 on a base of 1 to 10, so results run from 1 to 100; e.g. 10 and
                // 2 give 100.
                value2 = mRandom.nextInt(3);

                result = (int) Math.pow(value1, value2);
                // The formatted string is rendered as HTML rather than as plain text.
                mTxtQuestion.setText(Html.fromHtml(getString(R.string.expr_exponential, value1, value2)));
                break;

            case SQUARE_ROOT:
                while (value1 == 0) {
                    value1 = mRandom.nextInt(11);
                }

                // The square of value1 is shown and value1 is the answer; e.g. 49 gives 7.
                result = value1;
                mTxtQuestion.setText(getString(R.string.expr_square_root, value1 * value1));
                break;
        }

        // Wrong values are drawn from 0 to range - 1; e.g. result 12 gives range 28. Every mode
        // yields a result of at least 1, so range is at least 6 and at least five candidates
        // remain for three distinct wrong values.
        int range = 4 + result * 2;
        int wrongChoices = mChooseButtonList.size() - 1;
        Set<Integer> set = new HashSet<Integer>();

        // The set rejects duplicates, so the loop runs until three different wrong values are
        // found.
        while (set.size() < wrongChoices) {
            int value = mRandom.nextInt(range);
            if (value != result) {
                set.add(value);
            }
        }

        Iterator<Integer> it = set.iterator();
        // Picks a random button for the correct answer; the other buttons take wrong values from
        // the set in iteration order.
        int resultPos = mRandom.nextInt(mChooseButtonList.size());

        mChooseButtonList.get(resultPos).setText(String.valueOf(result));
        // checkAnswer reads these tags back through toString, so they must stay Boolean.
        mChooseButtonList.get(resultPos).setTag(true);

        for(int pos=0; pos < mChooseButtonList.size(); ++pos) {
            if (pos == resultPos) {
                mChooseButtonList.get(pos).setText(String.valueOf(result));
                mChooseButtonList.get(pos).setTag(true);
            }
            else {
                int value = it.hasNext() ? it.next() : 0;
                mChooseButtonList.get(pos).setText(String.valueOf(value));
                mChooseButtonList.get(pos).setTag(false);
            }
        }
    }

    private void checkAnswer(int id) {
        // Clears the time and stops the countdown so a timeout cannot trigger a second check for
        // the same question.
        mTxtTime.setText("");

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        for(final Button button : mChooseButtonList)
        {
            // Disabling every button blocks further answers during the 1.5 s feedback delay.
            button.setEnabled(false);

            boolean correct = false;
            if (button.getTag() != null) {
                correct = Boolean.valueOf(button.getTag().toString());
            }

            // Only the clicked button changes a counter; when it is wrong, the branch below still
            // highlights the correct one.
            if (button.getId() == id) {
                if (correct) {
                    ++mCorrectAnswers;
                    button.setBackgroundResource(R.drawable.bg_answer_correct);
                }
                else {
                    ++mWrongAnswers;
                    button.setBackgroundResource(R.drawable.bg_answer_wrong);
                }
            }
            else if (correct) {
                button.setBackgroundResource(R.drawable.bg_answer_correct);
            }
        }

        delayTime(1500, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Restores the buttons before the next question or the result dialog.
                for(Button btn : mChooseButtonList) {
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.bg_answer_normal);
                }

                // After the tenth answer the game ends instead of asking another question.
                if (mPosition == POSITION_MAX) {
                    gameFinished();
                }
                else {
                    newQuestion();
                }

                return null;
            }
        });
    }

    private void gameFinished() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mTxtTime.setText("");
        mTxtTime.setTextColor(Color.WHITE);

        // Compares the float ratio against 0.6; e.g. 8 correct gives 0.8 and counts as won, and 5
        // gives 0.5 and counts as lost.
        boolean isSuccess = mCorrectAnswers / (float)POSITION_MAX > 0.6;

        if (isSuccess) {
            Statistics.getInstance().setWon(Statistics.getInstance().getWon() + 1);
        }
        else {
            Statistics.getInstance().setLost(Statistics.getInstance().getLost() + 1);
        }

        // Questions that timed out; e.g. 6 correct and 3 wrong leave 1.
        int noAnswers = POSITION_MAX - mCorrectAnswers - mWrongAnswers;

        // Create congratulation dialog
        if (!isFinishing()) {
            CongratulationDialog dialog = new CongratulationDialog(this);
            dialog.setParameter(isSuccess, mCorrectAnswers, mWrongAnswers, noAnswers);
            // Cancelling the dialog, such as with the back key, finishes the activity.
            dialog.setOnCancelListener((dlgInterface) -> finish());
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending countdown and delay so neither runs after the screen is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mDelayTimer != null) {
            mDelayTimer.cancel();
        }
    }
}
