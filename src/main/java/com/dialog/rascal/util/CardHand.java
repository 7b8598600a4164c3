/*
 * Deals a hand of five distinct card ranks, picks one of them as the winning card, and maps ranks
 * to drawables and names. Ranks run from 1 to 13, where 1 is a two and 13 an ace, and the three
 * static lookups share this mapping. Any other value gives a card back or "-ERROR-". The hand and
 * target are fixed at construction. getCards returns the live list, so a caller that edits it
 * changes the hand without changing target.
 */
package com.dialog.rascal.util;

import com.dialog.rascal.R;

import java.util.ArrayList;
import java.util.Random;

public class CardHand {
    public static final String TAG = CardHand.class.getSimpleName();

    /**
     * Starts empty so that generateCards can clear and fill this same list; the constructor then
     * assigns that list back to the field.
     */
    private ArrayList<Integer> cards = new ArrayList<>();
    /**
     * Rank of the winning card, always taken from cards at index 1 to 4.
     */
    private int target;

    public CardHand() {
        cards = generateCards();
        // nextInt(4) gives 0 to 3, so adding 1 selects index 1 to 4; for example, a draw of 3
        // picks cards.get(4), the last card. Index 0 can never be the target.
        target = cards.get(new Random().nextInt(4) + 1); // any card except the first
    }

    public ArrayList<Integer> getCards() {
        return cards;
    }

    /**
     * @return the value of the target card
     */
    public int getWinningCard() {
        return target;
    }

    /**
     * Compares by rank only, so any value not equal to target, including one outside the hand,
     * returns false.
     */
    public boolean isWinningCard(int card) {
        return card == target;
    }

    /**
     * Draws ranks 1 to 13 and skips repeats until five distinct ranks are held, so the list keeps
     * draw order. For example, the draws 7, 7, 2, 13, 9, 4 give [7, 2, 13, 9, 4].
     */
    private ArrayList<Integer> generateCards() {
        cards.clear();
        while (cards.size() != 5) {
            // nextInt(13) gives 0 to 12, so the rank is 1 to 13 inclusive.
            int next = new Random().nextInt(13) + 1;
            if (!cards.contains(next)) {
                cards.add(next);
            }
        }
        return cards;
    }

    /**
     * Each drawable is offset by one from the printed value: rank 1 maps to card_2 and rank 13 to
     * card_a. Zero, negative values and values above 13 give card_back.
     */
    public static int getCardFaceRes(int card) {
        int resourceId;
        switch (card) {
        case 1:
            resourceId = R.drawable.card_2;
            break;
        case 2:
            resourceId = R.drawable.card_3;
            break;
        case 3:
            resourceId = R.drawable.card_4;
            break;
        case 4:
            resourceId = R.drawable.card_5;
            break;
        case 5:
            resourceId = R.drawable.card_6;
            break;
        case 6:
            resourceId = R.drawable.card_7;
            break;
        case 7:
            resourceId = R.drawable.card_8;
            break;
        case 8:
            resourceId = R.drawable.card_9;
            break;
        case 9:
            resourceId = R.drawable.card_10;
            break;
        case 10:
            resourceId = R.drawable.card_j;
            break;
        case 11:
            resourceId = R.drawable.card_q;
            break;
        case 12:
            resourceId = R.drawable.card_k;
            break;
        case 13:
            resourceId = R.drawable.card_a;
            break;
        default:
            resourceId = R.drawable.card_back;
            break;
        }
        return resourceId;
    }

    /**
     * Uses the same rank mapping as getCardFaceRes, green for the winning card and red otherwise.
     * Out-of-range ranks return the untinted card back.
     */
    public static int getHighlightedCardRes(int card, boolean winning) {
        int resourceId;
        switch (card) {
        case 1:
            resourceId = (winning) ? R.drawable.card_2_green : R.drawable.card_2_red;
            break;
        case 2:
            resourceId = (winning) ? R.drawable.card_3_green : R.drawable.card_3_red;
            break;
        case 3:
            resourceId = (winning) ? R.drawable.card_4_green : R.drawable.card_4_red;
            break;
        case 4:
            resourceId = (winning) ? R.drawable.card_5_green : R.drawable.card_5_red;
            break;
        case 5:
            resourceId = (winning) ? R.drawable.card_6_green : R.drawable.card_6_red;
            break;
        case 6:
            resourceId = (winning) ? R.drawable.card_7_green : R.drawable.card_7_red;
            break;
        case 7:
            resourceId = (winning) ? R.drawable.card_8_green : R.drawable.card_8_red;
            break;
        case 8:
            resourceId = (winning) ? R.drawable.card_9_green : R.drawable.card_9_red;
            break;
        case 9:
            resourceId = (winning) ? R.drawable.card_10_green : R.drawable.card_10_red;
            break;
        case 10:
            resourceId = (winning) ? R.drawable.card_j_green : R.drawable.card_j_red;
            break;
        case 11:
            resourceId = (winning) ? R.drawable.card_q_green : R.drawable.card_q_red;
            break;
        case 12:
            resourceId = (winning) ? R.drawable.card_k_green : R.drawable.card_k_red;
            break;
        case 13:
            resourceId = (winning) ? R.drawable.card_a_green : R.drawable.card_a_red;
            break;
        default:
            resourceId = R.drawable.card_back;
            break;
        }
        return resourceId;
    }

    /**
     * Uses the same offset as getCardFaceRes, so rank 9 is "TEN". Out-of-range ranks return
     * "-ERROR-", not null.
     */
    public static String getCardName(int card) {
        String result;
        switch (card) {
        case 1:
            result = "TWO";
            break;
        case 2:
            result = "THREE";
            break;
        case 3:
            result = "FOUR";
            break;
        case 4:
            result = "FIVE";
            break;
        case 5:
            result = "SIX";
            break;
        case 6:
            result = "SEVEN";
            break;
        case 7:
            result = "EIGHT";
            break;
        case 8:
            result = "NINE";
            break;
        case 9:
            result = "TEN";
            break;
        case 10:
            result = "JACK";
            break;
        case 11:
            result = "QUEEN";
            break;
        case 12:
            result = "KING";
            break;
        case 13:
            result = "ACE";
            break;
        default:
            result = "-ERROR-";
            break;
        }
        return result;
    }
}
