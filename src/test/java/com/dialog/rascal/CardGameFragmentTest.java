/*
 * Robolectric tests that play the card game through its views, starting each time from the menu
 * with default stats of 1000 coins and a bet of 10. A test finds the wanted rank from the title
 * and finds the card that holds it by comparing face drawables. It then clicks the card containers
 * and advances the main looper so delayed reveals and redeals run. The scores they pin down: a win
 * adds the bet to the coins and 25 experience, and a loss takes the bet and adds 5.
 */
package com.dialog.rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dialog.rascal.activity.MainActivity;
import com.dialog.rascal.util.CardHand;
import com.dialog.rascal.util.GamePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Jobs 4, 5 and 6: a round, the bets and the next round, played from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameFragmentTest {

    /**
     * CONTAINERS and FACES are parallel: CONTAINERS[i] is the clickable slot and FACES[i] the face
     * shown in it.
     */
    private static final int[] CONTAINERS = {R.id.card_1_container, R.id.card_2_container,
            R.id.card_3_container, R.id.card_4_container, R.id.card_5_container};
    private static final int[] FACES = {R.id.card_1_face, R.id.card_2_face, R.id.card_3_face,
            R.id.card_4_face, R.id.card_5_face};

    private MainActivity activity;

    /**
     * Idling lets the fragment transaction from the menu click commit, so the game views can be
     * found.
     */
    @Before
    public void openGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layout_play_cards).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Five seconds of looper time is enough for every delayed step a click starts in these tests.
     */
    private void clickAndSettle(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /**
     * getDrawable returns a new object on each call, but drawables from the same resource share a
     * ConstantState, so the states are what get compared.
     */
    private boolean shows(int face, int drawable) {
        return activity.findViewById(FACES[face]).getBackground().getConstantState()
                == activity.getResources().getDrawable(drawable).getConstantState();
    }

    /** The rank the title asks for. */
    private int target() {
        // Ranks run 1 to 13; the error carries the title it could not match.
        for (int rank = 1; rank <= 13; rank++) {
            if (text(R.id.tv_card_choose_title).equals("Select a card " + CardHand.getCardName(rank))) {
                return rank;
            }
        }
        throw new AssertionError(text(R.id.tv_card_choose_title));
    }

    /** Index 0..4 of the card whose face shows the rank. */
    private int indexOf(int rank) {
        // The five ranks in a hand differ, so at most one face can match.
        for (int i = 0; i < 5; i++) {
            if (shows(i, CardHand.getCardFaceRes(rank))) {
                return i;
            }
        }
        throw new AssertionError("rank " + rank + " not dealt");
    }

    @Test
    public void winAndLossAreScoredShownAndSaved() {
        int target = target();
        int winner = indexOf(target);
        clickAndSettle(CONTAINERS[winner]);

        assertEquals("You are WIN", text(R.id.tv_card_choose_title));
        // The result line shows the outcome and the bet, 10 here.
        assertEquals("WIN\n10", text(R.id.tv_win_count));
        assertEquals(View.VISIBLE, activity.findViewById(FACES[winner]).getVisibility());
        assertTrue(shows(winner, CardHand.getHighlightedCardRes(target, true)));
        GamePrefs prefs = new GamePrefs(activity);
        // 1000 plus the bet of 10 gives 1010, and this first win is worth 25 experience.
        assertEquals(1010, prefs.getBalance());
        assertEquals(25, prefs.getExperience());
        assertEquals("COINS\n1010", text(R.id.tv_coins));

        // A second pick in the same round does nothing; the first card is never the target.
        clickAndSettle(CONTAINERS[0]);
        assertEquals(1010, prefs.getBalance());

        // Deals the next round; the loop below reads face 0 before the pick, relying on the deal
        // setting backgrounds while faces stay hidden.
        clickAndSettle(R.id.btn_start);
        int picked = 0;
        for (int rank = 1; rank <= 13; rank++) {
            if (shows(0, CardHand.getCardFaceRes(rank))) {
                picked = rank;
            }
        }
        target = target();
        winner = indexOf(target);
        // Index 0 never holds the target, so this pick is a sure loss.
        clickAndSettle(CONTAINERS[0]);

        assertEquals("You are LOOSE", text(R.id.tv_card_choose_title));
        assertEquals("LOOSE\n10", text(R.id.tv_win_count));
        // A loss reveals all five faces, while the win above only checked the picked one.
        for (int face : FACES) {
            assertEquals(View.VISIBLE, activity.findViewById(face).getVisibility());
        }
        // The lost pick is highlighted with the losing variant and the target with the winning
        // one.
        assertTrue(shows(0, CardHand.getHighlightedCardRes(picked, false)));
        assertTrue(shows(winner, CardHand.getHighlightedCardRes(target, true)));
        // 1010 minus 10 gives 1000; the loss adds 5 experience, 25 to 30.
        assertEquals(1000, prefs.getBalance());
        assertEquals(30, prefs.getExperience());
        assertEquals("COINS\n1000", text(R.id.tv_coins));
    }

    @Test
    public void betsChangeBetweenRoundsWithinBounds() {
        // Before the first pick, raising the bet is refused with toast_cant_make_bet and the bet
        // stays 10.
        activity.findViewById(R.id.btn_increase_bet).performClick();
        assertEquals(activity.getString(R.string.toast_cant_make_bet), ShadowToast.getTextOfLatestToast());
        assertEquals("BET\n10", text(R.id.tv_bet));

        // Once a pick settles the round, the bet can change; 10 is the floor, so reducing is
        // refused.
        clickAndSettle(CONTAINERS[0]);
        activity.findViewById(R.id.btn_reduce_bet).performClick();
        assertEquals("You can`t reduce bet", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_increase_bet).performClick();
        assertEquals("BET\n20", text(R.id.tv_bet));
        activity.findViewById(R.id.btn_reduce_bet).performClick();
        assertEquals("BET\n10", text(R.id.tv_bet));

        // A long press repeats every 100 ms until the finger lifts.
        View increase = activity.findViewById(R.id.btn_increase_bet);
        increase.performLongClick();
        // Three steps of 10 land within these 250 ms, taking 10 to 40; after the lift, the extra
        // second adds none.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        increase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("BET\n40", text(R.id.tv_bet));
    }

    @Test
    public void betNeverPassesTheBalance() {
        // The loss leaves 35: the bet goes to 30, and 40 would pass the balance.
        new GamePrefs(activity).save(0, 45);
        // Builds a fresh activity so its stats read the saved balance of 45.
        openGame();
        clickAndSettle(CONTAINERS[0]);
        // Two raises take 10 to 30, which the 35 left still covers.
        activity.findViewById(R.id.btn_increase_bet).performClick();
        activity.findViewById(R.id.btn_increase_bet).performClick();
        assertEquals("BET\n30", text(R.id.tv_bet));
        activity.findViewById(R.id.btn_increase_bet).performClick();
        assertEquals("You can`t increase bet", ShadowToast.getTextOfLatestToast());
        assertEquals("BET\n30", text(R.id.tv_bet));
    }

    @Test
    public void startDealsTheNextRoundOnlyAfterAResult() {
        // Start before any pick is refused with toast_cant_shuffle.
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(activity.getString(R.string.toast_cant_shuffle), ShadowToast.getTextOfLatestToast());

        clickAndSettle(CONTAINERS[0]);
        clickAndSettle(R.id.btn_start);
        // The new deal hides every face and clears the result line.
        for (int face : FACES) {
            assertEquals(View.GONE, activity.findViewById(face).getVisibility());
        }
        assertEquals("", text(R.id.tv_win_count));
        // The new hand holds the rank its title asks for, and can be played.
        int winner = indexOf(target());
        clickAndSettle(CONTAINERS[winner]);
        assertEquals("You are WIN", text(R.id.tv_card_choose_title));
        // Losing 10 at the first pick and winning 10 now leaves 1000.
        assertEquals(1000, new GamePrefs(activity).getBalance());
    }

    @Test
    public void leavingDuringADelayKeepsTheRound() {
        clickAndSettle(CONTAINERS[0]);
        // Start and then Back before any delay runs; the five idle seconds let the pending steps
        // run while the game is off screen.
        activity.findViewById(R.id.btn_start).performClick();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // openGame builds a second activity, so this pick is in a new round.
        openGame();
        activity.findViewById(CONTAINERS[0]).performClick();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // 1000 minus two losses of 10 gives 980: the second loss counts even though Back came
        // before its delayed steps.
        assertEquals(980, new GamePrefs(activity).getBalance());
        assertEquals("COINS\n980", text(R.id.tv_coins));
    }
}
