/*
 * Shows a stats header with coins, level and level progress, all read from GamePrefs, above one
 * fragment container. onCreate puts the menu in the container and fills the header. showFragment
 * swaps in other screens. Any screen can call refreshStats after changing coins or experience.
 * onGameOver wipes storage, redraws the header and pops the back stack to return to the menu.
 */
package com.dialog.rascal.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dialog.rascal.R;
import com.dialog.rascal.fragment.MainMenuFragment;
import com.dialog.rascal.util.GamePrefs;
import com.dialog.rascal.util.NotificationScheduler;
import com.dialog.rascal.util.ProgressAnimation;

/**
 * Hosts the menu and the game below the player's stats: coins, level and progress to the next
 * level.
 */
public class MainActivity extends AppCompatActivity {

    private GamePrefs storage;
    private TextView coinsText, levelText;
    private ProgressBar levelProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before refreshStats at the end of onCreate, which reads balance and
        // experience from it.
        storage = new GamePrefs(this);

        coinsText = (TextView) findViewById(R.id.tv_coins);
        levelText = (TextView) findViewById(R.id.tv_level);
        levelProgress = (ProgressBar) findViewById(R.id.pb_level);

        // A non-null bundle means the framework is recreating the activity and restores the
        // fragment itself, so adding it again would put a second menu in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MainMenuFragment.newInstance())
                    .commit();
        }
        // Runs after the three views are found, because refreshStats writes into them.
        refreshStats();
    }

    /**
     * Back returns to the fragment shown before.
     */
    public void showFragment(Fragment fragment) {
        // The back stack entry is what onGameOver's popBackStack removes to get back to the menu.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void refreshStats() {
        int experience = storage.getExperience();
        coinsText.setText("COINS\n" + storage.getBalance());
        // Level is the tier of total experience; for example, 100 gives level 1 and 101 gives
        // level 2.
        levelText.setText("LEVEL\n" + NotificationScheduler.getTier(experience));

        // Animates from whatever the bar shows now to the percent within the current tier, so
        // repeated refreshes move on from the last value; for example, 350 experience ends at 50.
        ProgressAnimation animation = new ProgressAnimation(levelProgress, levelProgress.getProgress(),
                NotificationScheduler.getTierProgressPercent(experience));
        animation.setDuration(700);
        levelProgress.startAnimation(animation);
    }

    /**
     * The balance ran out: the player starts again from a fresh install's progress, at the menu.
     */
    public void onGameOver() {
        // Reset comes before refreshStats so the header shows the fresh values (1000 coins, level
        // 1) rather than the ones that ended the game.
        storage.reset();
        refreshStats();
        getSupportFragmentManager().popBackStack();
    }
}
