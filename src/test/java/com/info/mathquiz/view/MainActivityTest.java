/*
 * Checks the menu screen: a mode button starts GameActivity with that mode under the "GameMode"
 * extra, and the information button opens the statistics screen, which shows the shared Statistics
 * counts and closes on back.
 */
package com.info.mathquiz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.info.mathquiz.R;
import com.info.mathquiz.model.GameMode;
import com.info.mathquiz.model.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void modeButtonStartsGameWithThatMode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The square root button stands in for all mode buttons; GameActivityTest starts every
        // mode through this same path.
        activity.findViewById(R.id.btn_square_root).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The mode arrives as a Serializable extra under "GameMode", which is the key the test
        // reads back.
        assertEquals(GameMode.SQUARE_ROOT, started.getSerializableExtra("GameMode"));
    }

    @Test
    public void informationShowsTheWonAndLostCountsAndBackClosesIt() {
        // The counts are set on the singleton before the screens are built, so the statistics
        // screen reads 4 and 7 when it is set up.
        Statistics.getInstance().setWon(4);
        Statistics.getInstance().setLost(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_information).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();

        // Built from the intent the menu actually sent, so the test follows the app's real
        // navigation.
        InformationActivity information =
                Robolectric.buildActivity(InformationActivity.class, started).setup().get();
        assertEquals("4", ((TextView) information.findViewById(R.id.txt_won)).getText().toString());
        assertEquals("7", ((TextView) information.findViewById(R.id.txt_lost)).getText().toString());

        information.findViewById(R.id.btn_back).performClick();
        // Back closes the statistics screen by finishing it.
        assertTrue(information.isFinishing());
    }
}
