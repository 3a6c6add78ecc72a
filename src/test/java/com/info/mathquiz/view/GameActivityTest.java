/*
 * Drives the game screen under Robolectric: each test opens GameActivity from the intent the menu
 * sends for a mode, clicks answer buttons found by their Boolean tag, and moves the main looper
 * clock forward with idle so that delayed steps, such as the countdown and the pause after an
 * answer, actually run. play answers a full round of ten questions and returns the newest dialog,
 * which assertResult then checks. Statistics is a shared singleton, so the tests compare its
 * counts before and after a round instead of checking absolute values.
 */
package com.info.mathquiz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.widget.Button;
import android.widget.TextView;

import com.info.mathquiz.R;
import com.info.mathquiz.model.GameMode;
import com.info.mathquiz.model.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Indexed by GameMode ordinal in start, so this order must follow the enum's declaration
     * order.
     */
    private static final int[] MODE_BUTTONS = {R.id.btn_addition, R.id.btn_subtraction,
            R.id.btn_multiplication, R.id.btn_division, R.id.btn_exponential, R.id.btn_square_root,
            R.id.btn_mix};
    private static final int[] CHOICES = {R.id.btn_choose1, R.id.btn_choose2, R.id.btn_choose3,
            R.id.btn_choose4};

    /** Starts the game from the intent that the menu's button for this mode sends. */
    private static ActivityController<GameActivity> start(GameMode mode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the real menu button, so the mode extra is whatever MainActivity puts in, not
        // something built by the test.
        main.findViewById(MODE_BUTTONS[mode.ordinal()]).performClick();
        // getNextStartedActivity hands back the intent the click sent without launching it; the
        // next line builds the game from exactly that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given time; posted delays such as
        // the 1.5 s pause between questions never run without this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static Button choice(GameActivity game, boolean right) {
        for (int id : CHOICES) {
            Button button = game.findViewById(id);
            // Comparing in this direction treats a null tag as neither right nor wrong instead of
            // throwing.
            if (Boolean.valueOf(right).equals(button.getTag())) {
                return button;
            }
        }
        // If no button carries the wanted tag, the calling test fails at once.
        throw new AssertionError("no choice tagged " + right);
    }

    private static int background(Button button) {
        // The id of the drawable resource the background was inflated from, so backgrounds can be
        // compared by resource id.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** Answers all ten questions, the first `right` of them rightly, and returns the result dialog. */
    private static Dialog play(GameActivity game, int right) {
        for (int question = 0; question < 10; question++) {
            // With right = 6, questions 0 to 5 get the right choice and questions 6 to 9 a wrong
            // one.
            choice(game, question < right).performClick();
            // 1500 ms is just enough to pass the pause after an answer; the lock test shows the
            // move happens between 1400 and 1500 ms.
            idle(1500);
        }
        // After the tenth answer, the newest dialog is the result dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void assertResult(Dialog dialog, int title, int right, int wrong, int none) {
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(title), text(dialog.findViewById(R.id.txt_title)));
        assertEquals(String.valueOf(right), text(dialog.findViewById(R.id.txt_correct_answers)));
        assertEquals(String.valueOf(wrong), text(dialog.findViewById(R.id.txt_wrong_answers)));
        assertEquals(String.valueOf(none), text(dialog.findViewById(R.id.txt_no_answers)));
    }

    /** Works the question out from its text: "a + b", "a − b", "a × b", "a ÷ b", a^b or "√a". */
    private static int answerOf(CharSequence question) {
        // Only exponent questions carry a superscript span, so any other question gets an empty
        // array here.
        SuperscriptSpan[] exponent = question instanceof Spanned
                ? ((Spanned) question).getSpans(0, question.length(), SuperscriptSpan.class)
                : new SuperscriptSpan[0];
        if (exponent.length == 1) {
            // The base is the text before the span and the exponent is the text from the span to
            // the end; for example "23" with the span at index 1 gives 2 to the power 3, which is
            // 8.
            int at = ((Spanned) question).getSpanStart(exponent[0]);
            return (int) Math.pow(Integer.parseInt(question.subSequence(0, at).toString()),
                    Integer.parseInt(question.subSequence(at, question.length()).toString()));
        }
        // Binary questions have three space-separated parts; a square root question has none, so
        // it splits into one part.
        String[] parts = question.toString().split(" ");
        if (parts.length == 1) {
            assertEquals('√', parts[0].charAt(0));
            // The cast truncates, but the game's answer is compared as a whole number, so a
            // non-square radicand would fail the check in the caller.
            return (int) Math.sqrt(Integer.parseInt(parts[0].substring(1)));
        }
        int a = Integer.parseInt(parts[0]);
        int b = Integer.parseInt(parts[2]);
        switch (parts[1]) {
            case "+": return a + b;
            // The operators are the typographic signs −, × and ÷, not the ASCII -, * and /.
            case "−": return a - b;
            case "×": return a * b;
            default:
                assertEquals("÷", parts[1]);
                // Division questions must come out exact, with no remainder.
                assertEquals(0, a % b);
                return a / b;
        }
    }

    @Test
    public void everyModeAsksQuestionsWithOneRightAmongFourDistinctChoices() {
        // Each mode gets a fresh activity; every question in it is answered rightly and then the
        // pause is waited out.
        for (GameMode mode : GameMode.values()) {
            GameActivity game = start(mode).get();
            assertEquals("1/10", text(game.findViewById(R.id.txt_position)));
            assertEquals("45s", text(game.findViewById(R.id.txt_time)));
            for (int question = 1; question <= 10; question++) {
                CharSequence asked = ((TextView) game.findViewById(R.id.txt_question)).getText();
                if (mode == GameMode.EXPONENTIATION) {
                    assertEquals(1, ((Spanned) asked).getSpans(0, asked.length(), SuperscriptSpan.class).length);
                }
                Set<String> values = new HashSet<>();
                Button right = null;
                for (int id : CHOICES) {
                    Button button = game.findViewById(id);
                    values.add(button.getText().toString());
                    if (Boolean.TRUE.equals(button.getTag())) {
                        // A second button tagged true would fail here, so exactly one choice is
                        // the right answer.
                        assertNull(right);
                        right = button;
                    }
                }
                // Four distinct texts means no choice repeats another.
                assertEquals(4, values.size());
                assertEquals(mode + " " + asked, String.valueOf(answerOf(asked)), right.getText().toString());
                right.performClick();
                idle(1500);
            }
        }
    }

    @Test
    public void answerLocksTheChoicesShowsRightAndWrongThenMovesOn() {
        GameActivity game = start(GameMode.ADDITION).get();
        Button right = choice(game, true);
        Button wrong = choice(game, false);

        // A wrong click locks all four choices and marks both the right and the clicked wrong
        // button.
        wrong.performClick();
        for (int id : CHOICES) {
            assertFalse(game.findViewById(id).isEnabled());
        }
        assertEquals(R.drawable.bg_answer_correct, background(right));
        assertEquals(R.drawable.bg_answer_wrong, background(wrong));

        // The question is still 1/10 at 1400 ms and has become 2/10 at 1500 ms, which pins the
        // pause length.
        idle(1400);
        assertEquals("1/10", text(game.findViewById(R.id.txt_position)));
        idle(100);
        assertEquals("2/10", text(game.findViewById(R.id.txt_position)));
        // The new question unlocks every choice and resets every background to normal.
        for (int id : CHOICES) {
            Button button = game.findViewById(id);
            assertTrue(button.isEnabled());
            assertEquals(R.drawable.bg_answer_normal, background(button));
        }
    }

    @Test
    public void countdownTurnsRedAtTenSecondsAndATimeoutCountsAsNoAnswer() {
        // Saves the shared counter first because other tests change it too.
        int lost = Statistics.getInstance().getLost();
        GameActivity game = start(GameMode.MULTIPLICATION).get();
        TextView time = game.findViewById(R.id.txt_time);

        // 34 of the 45 seconds gone leaves 11 s, still shown in white; one more second reaches 10
        // s, where the text turns red (255, 100, 100).
        idle(34_000);
        assertEquals("11s", text(time));
        assertEquals(Color.WHITE, time.getCurrentTextColor());
        idle(1_000);
        assertEquals("10s", text(time));
        assertEquals(Color.rgb(0xFF, 0x64, 0x64), time.getCurrentTextColor());

        // 11.1 s more runs past zero: the timeout reveals and locks the right answer, while wrong
        // choices keep the normal background.
        idle(11_100);
        Button right = choice(game, true);
        assertFalse(right.isEnabled());
        assertEquals(R.drawable.bg_answer_correct, background(right));
        assertEquals(R.drawable.bg_answer_normal, background(choice(game, false)));
        idle(1_500);
        assertEquals("2/10", text(game.findViewById(R.id.txt_position)));

        for (int question = 2; question <= 10; question++) {
            // Each of questions 2 to 10 is left to time out, 46.1 s including the margin, plus the
            // 1.5 s pause.
            idle(46_100 + 1_500);
        }
        // Ten timeouts give 0 right, 0 wrong and 10 unanswered, a failed round that adds one loss.
        assertResult(ShadowDialog.getLatestDialog(), R.string.failed, 0, 0, 10);
        assertEquals(lost + 1, Statistics.getInstance().getLost());
    }

    @Test
    public void roundEndsWithTheResultAndSixRightWinWhileFiveLose() {
        Statistics statistics = Statistics.getInstance();
        int won = statistics.getWon();
        int lost = statistics.getLost();

        // Six right answers win and bump only won; the round with five right answers below then
        // loses and bumps only lost, so six is the winning threshold.
        assertResult(play(start(GameMode.MIX).get(), 6), R.string.congratulation, 6, 4, 0);
        assertEquals(won + 1, statistics.getWon());
        assertEquals(lost, statistics.getLost());

        assertResult(play(start(GameMode.MIX).get(), 5), R.string.failed, 5, 5, 0);
        assertEquals(won + 1, statistics.getWon());
        assertEquals(lost + 1, statistics.getLost());
    }

    @Test
    public void playAgainGoesThroughTheAdAndRestartsTheRound() {
        ActivityController<GameActivity> controller = start(GameMode.DIVISION);
        GameActivity first = controller.get();
        Dialog dialog = play(first, 3);

        dialog.findViewById(R.id.btn_play_again).performClick();
        // The click closes the dialog, but the first activity survives until the looper runs its
        // queued work.
        assertFalse(dialog.isShowing());
        assertFalse(first.isDestroyed());
        shadowOf(Looper.getMainLooper()).idle();

        // After idling, the controller holds a new activity and the first is destroyed, so the
        // round restarts from question 1 and can be played to a win.
        GameActivity again = controller.get();
        assertTrue(first.isDestroyed());
        assertEquals("1/10", text(again.findViewById(R.id.txt_position)));
        assertResult(play(again, 10), R.string.congratulation, 10, 0, 0);
    }

    @Test
    public void menuGoesThroughTheAdAndBackCancelsTheDialog() {
        GameActivity game = start(GameMode.ADDITION).get();
        // Zero right answers gives a lost round; the menu click finishes the game only once queued
        // work has run.
        play(game, 0).findViewById(R.id.btn_menu).performClick();
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());

        game = start(GameMode.ADDITION).get();
        // Backing out of the result dialog also ends the game after the looper idles.
        play(game, 0).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameScreenOpensStatisticsAndBackDuringThePauseEndsTheRound() {
        ActivityController<GameActivity> controller = start(GameMode.ADDITION);
        GameActivity game = controller.get();
        game.findViewById(R.id.btn_information).performClick();
        // The statistics screen is reachable from the game screen as well as from the menu.
        assertEquals(InformationActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Answering starts the 1.5 s pause; backing out and destroying the activity during that
        // pause must drop the pending advance, so the question stays 1/10 and nothing is left
        // queued.
        choice(game, true).performClick();
        game.findViewById(R.id.btn_back).performClick();
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        idle(1_500);
        assertEquals("1/10", text(game.findViewById(R.id.txt_position)));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
