/*
 * Tests of the game rules without any screen: the tier and percent math in NotificationScheduler,
 * the repeat filter in ToastHelper, how CardHand deals a hand, and CardHand's rank lookups.
 */
package com.dialog.rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dialog.rascal.util.CardHand;
import com.dialog.rascal.util.NotificationScheduler;
import com.dialog.rascal.util.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/**
 * The rules the jobs rest on: levels, the toast throttle, the deal and the rank lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void tiersHaveExclusiveBoundsAndTruncatedPercents() {
        // Each bound belongs to the lower tier: 100 is still tier 1 and 101 tier 2; negatives give
        // tier 1, and 6001 reaches tier 10.
        assertEquals(1, NotificationScheduler.getTier(-5));
        assertEquals(1, NotificationScheduler.getTier(100));
        assertEquals(2, NotificationScheduler.getTier(101));
        assertEquals(9, NotificationScheduler.getTier(6000));
        assertEquals(10, NotificationScheduler.getTier(6001));

        // The percent within a tier is truncated, not rounded. For example, 350 sits 150 into the
        // 200 to 500 tier, which gives 50, and 5999 gives 99. Values past the last bound give 100.
        assertEquals(0, NotificationScheduler.getTierProgressPercent(0));
        assertEquals(100, NotificationScheduler.getTierProgressPercent(100));
        assertEquals(1, NotificationScheduler.getTierProgressPercent(101));
        assertEquals(50, NotificationScheduler.getTierProgressPercent(350));
        assertEquals(99, NotificationScheduler.getTierProgressPercent(5999));
        assertEquals(100, NotificationScheduler.getTierProgressPercent(9000));
    }

    @Test
    public void toastRepeatsWithinFourSecondsAreDropped() {
        Context context = RuntimeEnvironment.getApplication();
        // The repeat within four seconds is dropped and the new text shows, so exactly two toasts
        // appear.
        ToastHelper.showThrottled(context, "rules: first");
        ToastHelper.showThrottled(context, "rules: first");
        ToastHelper.showThrottled(context, "rules: second");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("rules: second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handHoldsFiveDistinctRanksWithTargetNeverFirst() {
        // Two hundred deals sample the random shuffle, since one hand could pass by chance.
        for (int i = 0; i < 200; i++) {
            CardHand hand = new CardHand();
            List<Integer> cards = hand.getCards();
            assertEquals(5, new HashSet<>(cards).size());
            for (int card : cards) {
                assertTrue(card >= 1 && card <= 13);
            }
            // The winning rank always sits at index 1 to 4; other tests rely on the card at index
            // 0 always losing.
            assertTrue(cards.subList(1, 5).contains(hand.getWinningCard()));
        }
    }

    @Test
    public void rankLookupsMapTwoToAceAndFallBack() {
        // Rank 1 is TWO and 13 is ACE, so 12 is the king; out-of-range ranks fall back to
        // "-ERROR-" or card_back.
        assertEquals("TWO", CardHand.getCardName(1));
        assertEquals("ACE", CardHand.getCardName(13));
        assertEquals("-ERROR-", CardHand.getCardName(0));
        assertEquals(R.drawable.card_2, CardHand.getCardFaceRes(1));
        assertEquals(R.drawable.card_a, CardHand.getCardFaceRes(13));
        assertEquals(R.drawable.card_back, CardHand.getCardFaceRes(14));
        assertEquals(R.drawable.card_k_green, CardHand.getHighlightedCardRes(12, true));
        assertEquals(R.drawable.card_k_red, CardHand.getHighlightedCardRes(12, false));
        assertEquals(R.drawable.card_back, CardHand.getHighlightedCardRes(0, true));
    }
}
