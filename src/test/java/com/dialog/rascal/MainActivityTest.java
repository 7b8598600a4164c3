/*
 * Robolectric tests that drive MainActivity: the stats header, the menu's locked and open games,
 * and the game-over path. Each test launches the activity and then lets one second of main looper
 * time pass. That is longer than the 700 ms progress animation, so progress values are final when
 * read. Saved stats are written through GamePrefs before launch or before a manual refreshStats.
 */
package com.dialog.rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dialog.rascal.activity.MainActivity;
import com.dialog.rascal.fragment.CardGameFragment;
import com.dialog.rascal.fragment.MainMenuFragment;
import com.dialog.rascal.util.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Jobs 2, 3 and 7: the stats, the menu and game over.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second outlasts the 700 ms progress animation and lets the menu transaction commit.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Whatever fragment sits in the container right now, used to check which screen is shown.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void statsShowCoinsLevelAndProgress() {
        launch();
        // With nothing saved, the header shows 1000 coins and level 1.
        assertEquals("COINS\n1000", text(R.id.tv_coins));
        assertEquals("LEVEL\n1", text(R.id.tv_level));

        // 350 experience is halfway through level 3 (200 to 500).
        new GamePrefs(activity).save(350, 700);
        // Saving prefs does not touch the views, so the header is redrawn by hand.
        activity.refreshStats();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("COINS\n700", text(R.id.tv_coins));
        assertEquals("LEVEL\n3", text(R.id.tv_level));
        // Read after the idle, once the animation has reached its end value.
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.pb_level)).getProgress());
    }

    @Test
    public void menuOpensCardsAndLocksTheOthers() {
        launch();
        // Roulette is locked at level 1, so it only shows toast_level_not_unlocked.
        activity.findViewById(R.id.layout_play_roulette).performClick();
        assertEquals(activity.getString(R.string.toast_level_not_unlocked), ShadowToast.getTextOfLatestToast());
        // Throttled: the same toast again within four seconds is not shown.
        activity.findViewById(R.id.layout_play_poker).performClick();
        activity.findViewById(R.id.layout_play_slots).performClick();
        // Three locked taps give one toast, and none of them changes the shown fragment.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shown() instanceof MainMenuFragment);

        activity.findViewById(R.id.layout_play_cards).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof CardGameFragment);

        // Back pops the entry showFragment added, returning to the menu.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof MainMenuFragment);
    }

    @Test
    public void cancellingLooseDialogStartsAgain() {
        // Experience 40 and a balance of 10, equal to the opening bet, so a single loss empties
        // it.
        new GamePrefs(RuntimeEnvironment.getApplication()).save(40, 10);
        launch();
        activity.findViewById(R.id.layout_play_cards).performClick();
        ShadowLooper.idleMainLooper();
        // The first card is never the target, so picking it loses the last 10 coins.
        activity.findViewById(R.id.card_1_container).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // An empty balance brings up the game-over dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tvDialogText) != null);
        // Cancelling the dialog takes the game-over path: storage is reset and the stack pops back
        // to the menu.
        dialog.cancel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After the reset, balance and experience are back to 1000 and 0, and the header shows
        // them.
        assertEquals(1000, new GamePrefs(activity).getBalance());
        assertEquals(0, new GamePrefs(activity).getExperience());
        assertEquals("COINS\n1000", text(R.id.tv_coins));
        assertEquals("LEVEL\n1", text(R.id.tv_level));
        assertTrue(shown() instanceof MainMenuFragment);
    }
}
