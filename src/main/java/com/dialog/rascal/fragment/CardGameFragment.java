/*
 * Runs a pick-one-of-five card round: a hand is dealt face down, the title names the winning card,
 * and tapping a card flips it and settles the bet. A loss also reveals the other face-down cards
 * one after another; the result is then shown, highlighted and saved after a delay that grows with
 * those reveals. The start button flips the faces back, clears the highlights and plays a shuffle
 * animation, and the end of that animation deals the next hand. The roundFinished, canPick and
 * animating flags decide which taps are honoured at each stage, and bet changes are allowed only
 * between rounds.
 */
package com.dialog.rascal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.rascal.R;
import com.dialog.rascal.activity.MainActivity;
import com.dialog.rascal.util.CardHand;
import com.dialog.rascal.util.FlipAnimation;
import com.dialog.rascal.util.GamePrefs;
import com.dialog.rascal.util.ToastHelper;

import java.util.ArrayList;

public class CardGameFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Animation.AnimationListener {

    /**
     * Used as the log tag for the touch events traced in onTouch.
     */
    public final static String TAG = CardGameFragment.class.getSimpleName();
    // Storage
    private GamePrefs storage;
    // Layout refs
    private View rootView;
    private TextView titleText, betText, winText;
    private ImageButton increaseBetButton, reduceBetButton, startButton;
    private Typeface typeface;
    private MainActivity mainActivity;
    /**
     * Built once per view creation and reused by showLooseDialog each time the balance reaches
     * zero.
     */
    private AppCompatDialog dialog;
    // Card layouts refs
    private FrameLayout
            card1Container, card2Container, card3Container, card4Container, card5Container;
    private ImageView
            card1Face, card2Face, card3Face, card4Face, card5Face,
            card1Back, card2Back, card3Back, card4Back, card5Back;
    /**
     * Face views of cards 1..5 in order, so position i lines up with cardValues position i.
     */
    private ArrayList<ImageView> cardFaces;
    /**
     * Values dealt by the current CardHand; the card a container shows is the value at its
     * position.
     */
    private ArrayList<Integer> cardValues;
    // Game logic
    private int winningCard, selectedCard;
    /**
     * The starting balance is replaced by the stored one in onCreateView, and bet moves in steps
     * of 10 between rounds.
     */
    private int bet = 10, experience = 0, balance = 1000;
    private CardHand deck;
    // Animation and pick vars
    private int delayOffset = 0, delayStep = 400;
    /**
     * animating blocks every tap in onClick, canPick allows one pick per hand, and roundFinished
     * unlocks the bet and start buttons.
     */
    private boolean animating = false, roundFinished = false, canPick = true;
    /**
     * Runs RepeatBetTask while a bet button is held down.
     */
    private Handler handler = new Handler();
    /**
     * Set by a long press and cleared by onTouch when the finger lifts or the gesture is
     * cancelled.
     */
    private boolean increasingBet = false, decreasingBet = false;

    public CardGameFragment() {
        // Required empty public constructor
        cardFaces = new ArrayList<>();
    }

    /**
     * The arguments bundle is empty; the fragment reads everything it needs from GamePrefs and the
     * activity.
     */
    public static CardGameFragment newInstance() {
        CardGameFragment fragment = new CardGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields, such as bet, survive a configuration change, but
        // onCreateView runs again and deals a fresh hand.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game, container, false);
        mainActivity = (MainActivity) getActivity();

        dialog = new AppCompatDialog(mainActivity);
        storage = new GamePrefs(getActivity());
        // The stored balance replaces the field, so a retained instance starts from the last saved
        // value.
        balance = storage.getBalance();

        // initCards must run first, because initHud reads the winning card from the deck it
        // creates.
        initCards();
        initHud();

        return rootView;
    }

    /**
     * Deals a new hand and rebinds the card views. Index 0..4 of cardValues is card 1..5, so
     * getCards must return at least five values.
     */
    private void initCards() {
        // Restarting at 0 makes the first revealed card of a losing round wait exactly one
        // delayStep (400 ms).
        delayOffset = 0;

        // Deal the cards and take the winning card of this hand
        deck = new CardHand();
        cardValues = deck.getCards();
        winningCard = deck.getWinningCard();

        card1Container = (FrameLayout) rootView.findViewById(R.id.card_1_container);
        card2Container = (FrameLayout) rootView.findViewById(R.id.card_2_container);
        card3Container = (FrameLayout) rootView.findViewById(R.id.card_3_container);
        card4Container = (FrameLayout) rootView.findViewById(R.id.card_4_container);
        card5Container = (FrameLayout) rootView.findViewById(R.id.card_5_container);

        card1Container.setOnClickListener(this);
        card2Container.setOnClickListener(this);
        card3Container.setOnClickListener(this);
        card4Container.setOnClickListener(this);
        card5Container.setOnClickListener(this);

        card1Back = (ImageView) rootView.findViewById(R.id.card_1_back);
        card1Face = (ImageView) rootView.findViewById(R.id.card_1_face);
        card1Face.setBackgroundResource(CardHand.getCardFaceRes(cardValues.get(0)));

        card2Back = (ImageView) rootView.findViewById(R.id.card_2_back);
        card2Face = (ImageView) rootView.findViewById(R.id.card_2_face);
        card2Face.setBackgroundResource(CardHand.getCardFaceRes(cardValues.get(1)));

        card3Back = (ImageView) rootView.findViewById(R.id.card_3_back);
        card3Face = (ImageView) rootView.findViewById(R.id.card_3_face);
        card3Face.setBackgroundResource(CardHand.getCardFaceRes(cardValues.get(2)));

        card4Back = (ImageView) rootView.findViewById(R.id.card_4_back);
        card4Face = (ImageView) rootView.findViewById(R.id.card_4_face);
        card4Face.setBackgroundResource(CardHand.getCardFaceRes(cardValues.get(3)));

        card5Back = (ImageView) rootView.findViewById(R.id.card_5_back);
        card5Face = (ImageView) rootView.findViewById(R.id.card_5_face);
        card5Face.setBackgroundResource(CardHand.getCardFaceRes(cardValues.get(4)));

        // Cleared before refilling so the list stays exactly five entries, index-aligned with
        // cardValues for the loops in highlightResults and clearHighlights.
        cardFaces.clear();
        cardFaces.add(card1Face);
        cardFaces.add(card2Face);
        cardFaces.add(card3Face);
        cardFaces.add(card4Face);
        cardFaces.add(card5Face);
    }

    private void initHud() {
        // The font is loaded again on every new deal and also applied to the loss dialog text.
        typeface = Typeface.createFromAsset(getActivity()
                .getAssets(),
                "TTRounds-Black.otf");

        winText = (TextView) rootView.findViewById(R.id.tv_win_count);
        betText = (TextView) rootView.findViewById(R.id.tv_bet);
        titleText = (TextView) rootView.findViewById(R.id.tv_card_choose_title);

        winText.setTypeface(typeface);
        betText.setTypeface(typeface);
        titleText.setTypeface(typeface);

        titleText.setText("Select a card " + CardHand.getCardName(deck.getWinningCard()));

        // If the balance is below the current bet, the bet is lowered to match it; for example, a
        // balance of 7 with a bet of 10 gives a bet of 7.
        if (storage.getBalance() < bet) {
            bet = storage.getBalance();
        }

        betText.setText("BET\n" + bet);
        winText.setText("");

        increaseBetButton = (ImageButton) rootView.findViewById(R.id.btn_increase_bet);
        reduceBetButton = (ImageButton) rootView.findViewById(R.id.btn_reduce_bet);
        startButton = (ImageButton) rootView.findViewById(R.id.btn_start);

        reduceBetButton.setOnClickListener(this);
        increaseBetButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        increaseBetButton.setOnLongClickListener(this);
        reduceBetButton.setOnLongClickListener(this);

        // onTouch returns false, so the buttons still get their click and long-click events after
        // the touch is seen.
        increaseBetButton.setOnTouchListener(this);
        reduceBetButton.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // While any flip or shuffle animation is running, every tap on the cards or buttons is
        // ignored.
        if (!animating) {
            switch (v.getId()) {
                case R.id.card_1_container:
                    pickCard(1);
                    break;
                case R.id.card_2_container:
                    pickCard(2);
                    break;
                case R.id.card_3_container:
                    pickCard(3);
                    break;
                case R.id.card_4_container:
                    pickCard(4);
                    break;
                case R.id.card_5_container:
                    pickCard(5);
                    break;
                case R.id.btn_reduce_bet:
                    // The bet can change only after the result task has run and before the next
                    // round is started.
                    if (roundFinished)
                        decreaseBet();
                    else
                        ToastHelper.showThrottled(getActivity(), getString(R.string.toast_cant_make_bet));
                    break;
                case R.id.btn_increase_bet:
                    if (roundFinished)
                        increaseBet();
                    else
                        ToastHelper.showThrottled(getActivity(), getString(R.string.toast_cant_make_bet));
                    break;
                case R.id.btn_start:
                    if (roundFinished)
                        startRound();
                    else
                        ToastHelper.showThrottled(getActivity(), getString(R.string.toast_cant_shuffle));
                    break;
            }
        }
    }

    /**
     * Starting a round means turning any visible faces back over; the new deal happens later, when
     * the shuffle animation ends.
     */
    private void startRound() {
        hideFaces();
    }

    private void pickCard(int cardNum) {
        // canPick turns false inside resolvePick, so only the first card tapped in a hand counts.
        if (canPick) {
            switch (cardNum) {
                case 1:
                    flipCard(card1Container, card1Face, card1Back);
                    break;
                case 2:
                    flipCard(card2Container, card2Face, card2Back);
                    break;
                case 3:
                    flipCard(card3Container, card3Face, card3Back);
                    break;
                case 4:
                    flipCard(card4Container, card4Face, card4Back);
                    break;
                case 5:
                    flipCard(card5Container, card5Face, card5Back);
                    break;
            }
            // Runs as soon as the flip starts, so balance and experience change at once while the
            // visible result waits for showResult.
            resolvePick(cardNum);
        }
    }

    /**
     * The flip direction depends on the current state: if the back is already gone, the animation
     * is reversed to turn the face down again.
     */
    private void flipCard(View container, View showFrontView, View showBackView) {
        FlipAnimation flipAnimation = new FlipAnimation(showBackView, showFrontView);
        flipAnimation.setAnimationListener(this);

        if (showBackView.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        container.startAnimation(flipAnimation);
    }

    /**
     * Same as flipCard, but setStartOffset holds the flip back, which is how the reveals in
     * flipRemaining are staggered.
     */
    private void flipCardDelayed(View container, View showFrontView, View showBackView, int delayInMillis) {
        FlipAnimation flipAnimation = new FlipAnimation(showBackView, showFrontView);
        flipAnimation.setAnimationListener(this);
        flipAnimation.setStartOffset(delayInMillis);

        if (showBackView.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        container.startAnimation(flipAnimation);
    }

    /**
     * Only faces that are currently showing are turned back, so cards still face down are left
     * alone.
     */
    private void hideFaces() {
        if (card1Face.getVisibility() == View.VISIBLE) {
            flipCard(card1Container, card1Face, card1Back);
        }
        if (card2Face.getVisibility() == View.VISIBLE) {
            flipCard(card2Container, card2Face, card2Back);
        }
        if (card3Face.getVisibility() == View.VISIBLE) {
            flipCard(card3Container, card3Face, card3Back);
        }
        if (card4Face.getVisibility() == View.VISIBLE) {
            flipCard(card4Container, card4Face, card4Back);
        }
        if (card5Face.getVisibility() == View.VISIBLE) {
            flipCard(card5Container, card5Face, card5Back);
        }
        // Runs right after the flips start; the highlight reset is immediate and the shuffle waits
        // 700 ms.
        resetRound();
    }

    // Reveal the remaining cards one after another
    private void flipRemaining(int pickedCard) {
        // Each face-down card other than the pick adds 400 ms; with card 2 picked and four cards
        // hidden, the delays are 400, 800, 1200 and 1600.
        if (pickedCard != 1 && card1Face.getVisibility() == View.GONE) {
            delayOffset = delayOffset + delayStep;
            flipCardDelayed(card1Container, card1Face, card1Back, delayOffset);
        }
        if (pickedCard != 2 && card2Face.getVisibility() == View.GONE) {
            delayOffset = delayOffset + delayStep;
            flipCardDelayed(card2Container, card2Face, card2Back, delayOffset);
        }
        if (pickedCard != 3 && card3Face.getVisibility() == View.GONE) {
            delayOffset = delayOffset + delayStep;
            flipCardDelayed(card3Container, card3Face, card3Back, delayOffset);
        }
        if (pickedCard != 4 && card4Face.getVisibility() == View.GONE) {
            delayOffset = delayOffset + delayStep;
            flipCardDelayed(card4Container, card4Face, card4Back, delayOffset);
        }
        if (pickedCard != 5 && card5Face.getVisibility() == View.GONE) {
            delayOffset = delayOffset + delayStep;
            flipCardDelayed(card5Container, card5Face, card5Back, delayOffset);
        }

        // delayOffset now holds the last reveal delay, so in the example the result appears after
        // 700 + 1600 = 2300 ms.
        showResult(false);
    }

    /**
     * Marks any card holding the winning value with the positive highlight, whether or not it was
     * picked, and marks a wrong pick with the negative one; other cards keep their plain face.
     */
    private void highlightResults() {
        int cardValue;

        // Highlighting difference
        for (int i = 0; i < 5; i++) {
            cardValue = cardValues.get(i);
            ImageView card = cardFaces.get(i);

            // The match is by value, so if several cards share the matched value, all of them are
            // highlighted.
            if ((winningCard == selectedCard) && (winningCard == cardValue)) {
                // highlight correct pick
                card.setBackgroundResource(CardHand.getHighlightedCardRes(cardValue, true));
            } else if ((winningCard == cardValue) && (selectedCard != cardValue)) {
                // you missed
                card.setBackgroundResource(CardHand.getHighlightedCardRes(cardValue, true));
            } else if ((winningCard != cardValue) && (selectedCard == cardValue)) {
                // you risked and failed
                card.setBackgroundResource(CardHand.getHighlightedCardRes(cardValue, false));
            }
        }

        // This check also runs in clearHighlights, so the dialog can be shown again when the next
        // hand starts.
        if (balance <= 0 && isAdded()) {
            showLooseDialog();
        }
    }

    /**
     * Uses the same three conditions as highlightResults, so exactly the cards it changed go back
     * to their plain face.
     */
    private void clearHighlights() {
        int cardValue;

        // Restore the plain faces of the highlighted cards
        for (int i = 0; i < 5; i++) {
            cardValue = cardValues.get(i);
            ImageView card = cardFaces.get(i);

            if ((winningCard == selectedCard) && (winningCard == cardValue)) {
                card.setBackgroundResource(CardHand.getCardFaceRes(cardValue));
            } else if ((winningCard == cardValue) && (selectedCard != cardValue)) {
                card.setBackgroundResource(CardHand.getCardFaceRes(cardValue));
            } else if ((winningCard != cardValue) && (selectedCard == cardValue)) {
                card.setBackgroundResource(CardHand.getCardFaceRes(cardValue));
            }
        }

        if (balance <= 0) {
            showLooseDialog();
        }
    }

    private void decreaseBet() {
        // 10 is the lowest bet this allows; a bet lowered below 10 by the clamp in initHud cannot
        // be reduced further.
        if (bet > 10) {
            bet -= 10;
            betText.setText("BET\n" + bet);
        } else {
            ToastHelper.showThrottled(getActivity(), "You can`t reduce bet");
        }
    }

    private void increaseBet() {
        // The bet may not go above the balance; with a balance of 1000, a bet of 990 rises to
        // 1000, but a bet of 1000 is refused.
        if ((bet + 10 <= balance) && (bet >= 10)) {
            bet += 10;
            betText.setText("BET\n" + bet);
        } else {
            ToastHelper.showThrottled(getActivity(), "You can`t increase bet");
        }
    }

    /**
     * Balance and experience change here but are saved only when showResult's delayed task runs.
     */
    private void resolvePick(int clickedCard) {
        canPick = false;
        // Card numbers run from 1 to 5, so card 3 reads index 2 of cardValues.
        selectedCard = cardValues.get(clickedCard - 1);
        // Experience is read from storage every time, so the gain is added to the saved total.
        experience = storage.getExperience();

        if (deck.isWinningCard(selectedCard)) {
            balance += bet;
            // A win adds 2.5 times the bet, using integer division: a bet of 30 gives 75, and a
            // bet of 7 gives 17.
            experience += (bet * 25) / 10;
            showResult(true);
        } else {
            balance -= bet;
            experience += 5;
            // On a loss the other cards are revealed before the result; on a win they stay face
            // down.
            flipRemaining(clickedCard);
        }
    }

    /**
     * The delay is 700 ms plus any reveal delay that has built up, so the result shows after the
     * last card has turned.
     */
    private void showResult(final boolean isWin) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                highlightResults();

                if (isWin) {
                    titleText.setText("You are WIN");
                    winText.setText("WIN\n" + bet);
                } else {
                    titleText.setText("You are LOOSE");
                    winText.setText("LOOSE\n" + bet);
                }

                // Balance and experience are saved together here, once per round, and only after
                // the delay.
                storage.save(experience, balance);
                // The activity the game opened in, still showing the stats if the player went back.
                mainActivity.refreshStats();
                // This unlocks the bet buttons, long-press repeat and the start button for the
                // next hand.
                roundFinished = true;
            }
        }, 700 + delayOffset);
    }

    private void resetRound() {
        clearHighlights();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Picking is enabled again before the shuffle, but taps are still ignored while it
                // animates.
                canPick = true;
                roundFinished = false;
                // Skips the shuffle if the fragment has left its activity during the 700 ms wait,
                // since loading the animations needs getActivity.
                if (isAdded()) {
                    playShuffleAnimation();
                }
            }
        }, 700);
    }

    /**
     * Cards 2 to 5 slide and come back because REVERSE mode plays each animation forward once and
     * then backward once (repeat count 1); card 1 stays put.
     */
    private void playShuffleAnimation() {
        Animation animation_card2 = AnimationUtils.loadAnimation(getActivity(), R.anim.translation_card2);
        Animation animation_card3 = AnimationUtils.loadAnimation(getActivity(), R.anim.translation_card3);
        Animation animation_card4 = AnimationUtils.loadAnimation(getActivity(), R.anim.translation_card4);
        Animation animation_card5 = AnimationUtils.loadAnimation(getActivity(), R.anim.translation_card5);

        animation_card2.setAnimationListener(this);
        animation_card3.setAnimationListener(this);
        animation_card4.setAnimationListener(this);
        animation_card5.setAnimationListener(this);

        animation_card2.setRepeatMode(Animation.REVERSE);
        animation_card2.setRepeatCount(1);

        animation_card3.setRepeatMode(Animation.REVERSE);
        animation_card3.setRepeatCount(1);

        animation_card4.setRepeatMode(Animation.REVERSE);
        animation_card4.setRepeatCount(1);

        animation_card5.setRepeatMode(Animation.REVERSE);
        animation_card5.setRepeatCount(1);

        card2Container.startAnimation(animation_card2);
        card3Container.startAnimation(animation_card3);
        card4Container.startAnimation(animation_card4);
        card5Container.startAnimation(animation_card5);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The REVERSE repeat mode is set on the shuffle animations, and their end is what triggers
        // a new deal and a fresh HUD.
        if (animation.getRepeatMode() == Animation.REVERSE) {
            initCards();
            initHud();
        }
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses start the repeat only between rounds; a long press during play does nothing
        // here.
        if (roundFinished) {
            switch (v.getId()) {
                case R.id.btn_reduce_bet:
                    decreasingBet = true;
                    handler.post(new RepeatBetTask());
                    break;
                case R.id.btn_increase_bet:
                    increasingBet = true;
                    handler.post(new RepeatBetTask());
                    break;
            }
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: event: " + event.getAction());
        // check for the event type either ACTION_UP or ACTION_CANCEL
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && increasingBet) {
            increasingBet = false;
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && decreasingBet) {
            decreasingBet = false;
        }
        return false;
    }

    /**
     * Each run changes the bet by one step and posts a new task 100 ms later while its flag is
     * set, so holding the button changes the bet by about 10 every 100 ms.
     */
    class RepeatBetTask implements Runnable {

        public RepeatBetTask() {
        }

        public void run() {
            if (increasingBet) {
                increaseBet();
                handler.postDelayed(new RepeatBetTask(), 100);
            } else if (decreasingBet) {
                decreaseBet();
                handler.postDelayed(new RepeatBetTask(), 100);
            }
        }
    }

    /**
     * Reuses the dialog built in onCreateView with a new content view and a transparent window
     * background.
     */
    public void showLooseDialog() {
        LayoutInflater myInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = myInflater.inflate(R.layout.dialog_loose, null);

        TextView dialogText = (TextView) view
                .findViewById(R.id.tvDialogText);
        dialogText.setTypeface(typeface);

        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
        // Cancelling the dialog hands control to the activity's game-over handling.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mainActivity.onGameOver();
            }
        });
        dialog.show();
    }
}
