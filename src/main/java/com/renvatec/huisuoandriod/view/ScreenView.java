/*
 * A full-screen card pager for words: the current card sits at rest, with one neighbour card laid
 * out a screen width to each side. Touch events pick a horizontal or vertical drag once movement
 * passes the slop distance, and dragTo moves the cards. On release, thresholds decide between
 * flipping to a neighbour, unlocking, dropping the card as remembered, toggling its note mark, or
 * settling back. The Scroller then drives computeScroll frame by frame until the current card is
 * back at rest. flipMode and dragMode are shared by layout, touch handling, drawing and the
 * animation, and both are reset only when the animation ends.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CardData;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

public class ScreenView extends ViewGroup {
    /**
     * Used with a repeat index of -1, so it plays once: 20 ms delay, then 20 ms of vibration.
     */
    public static final long[] VIBRATE_PATTERN = { 20, 20 };

    private static final Interpolator SCROLL_INTERPOLATOR = new EaseOutQuintInterpolator();

    private Context context;

    /**
     * The three card views are reused; switchCards rotates which view plays each role instead of
     * creating new ones.
     */
    private CardView currentCard;

    private CardView rightCard;
    private CardView leftCard;
    private Scroller scroller;
    /**
     * DRAG_MODE_NONE means the gesture has not yet passed touchSlop; it is reset to NONE only when
     * a settle animation finishes.
     */
    private int dragMode = DRAG_MODE_NONE;
    private CardData cardData;
    public DotSwitchView dotSwitch;
    private int touchSlop;
    /**
     * Holds the pointer id, not an index; each event must map it back to an index with
     * findPointerIndex.
     */
    private int activePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;

	private static final int DRAG_MODE_NONE = 3;
	private static final int DRAG_MODE_HORIZON = 2;
	private static final int DRAG_MODE_VERTICAL = 1;

    private static final int FLIP_MODE_PREV = 2;
    private static final int FLIP_MODE_NEXT = 1;
    private static final int FLIP_MODE_NONE = 3;
    private static final int FLIP_MODE_DROP = 4;
    /**
     * The starting value, which makes the first layout place all three cards at their rest
     * positions; after any release flipMode becomes NONE or another flip mode and never returns to
     * UNLOCK.
     */
    private static final int FLIP_MODE_UNLOCK = 6;

    // for swipe left&right
    int restX;
    /**
     * Set in onMeasure to the vertically centred top of a card, moved 40 dp down; restX is always
     * 0 after measuring.
     */
    int cardTop;
    int cardWidth = -1;
    // for swipe top&bottom
    int cardHeight = -1;

    /**
     * True while a left drag on the last card has gone far enough to unlock, so the vibration and
     * icon swap happen once per crossing rather than on every move.
     */
    boolean unlockArmed = false;
    boolean scrolling = false;
    public boolean dragging = false;
    /**
     * Drives both onLayout and computeScroll; PREV, NEXT and DROP last only for the length of the
     * flip animation.
     */
    private int flipMode = FLIP_MODE_UNLOCK;
    /**
     * The current card's top when it was released for a drop, used to start the dropped card's
     * upward exit from where it was let go.
     */
    private int flipStartY = 0;

    /**
     * With a 1920 px screen, flipThresholdTop is 60 and flipThresholdBottom is 640: a card
     * released with its top above 60 is dropped, and one released below 640 toggles its note mark.
     */
    int viewWidth, viewHeight, flipThresholdTop, flipThresholdBottom;

    private ImageView lockIcon, unlockIcon;

    private Vibrator vibrator;

    /**
     * Holds the screen width, which is the horizontal distance between neighbouring cards and also
     * the x position of the lock icon.
     */
    private int sideMargin;
    // width of lock icon
    private int lockWidth;
    private int screenSize;

    /**
     * Edge flags for dispatchDraw, so each threshold callback fires once per crossing instead of
     * once per frame.
     */
    boolean topPassed = false;
    boolean bottomPassed = false;

    /**
     * Mirrors whether the current word has rank 1 and is passed to the bottom threshold callbacks.
     */
    boolean noteFlag = false;

    public ScreenView(Context context) {
	super(context);
	init(context);
    }

    public ScreenView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    private void init(Context context) {
	this.context = context;
	cardData = new CardData(this.context);
	scroller = new Scroller(context, SCROLL_INTERPOLATOR);
	final ViewConfiguration configuration = ViewConfiguration.get(this.context);
	touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	// The scaled paging slop read just above is replaced here, so the drag threshold is a fixed 4
	// pixels.
	touchSlop = 4;
	sideMargin = AppUtils.getScreenWidth(this.context);
	screenSize = AppUtils.getScreenHeight(this.context);
	flipThresholdTop = screenSize / 32;
	flipThresholdBottom = screenSize / 3;

	vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

	dotSwitch = new DotSwitchView(this.context);
	currentCard = new CardView(this.context);
	rightCard = new CardView(this.context);
	leftCard = new CardView(this.context);
	lockIcon = new ImageView(this.context);
	unlockIcon = new ImageView(this.context);
	lockIcon.setImageResource(R.drawable.lock_1);
	unlockIcon.setImageResource(R.drawable.lock_2);
	unlockIcon.setVisibility(View.INVISIBLE);

	addView(lockIcon);
	addView(unlockIcon);
	addView(dotSwitch);
	addView(currentCard);
	addView(rightCard);
	addView(leftCard);

	// Binds words to the cards and sets the dot pages from the data's saved position.
	refresh(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	measureChild(lockIcon, widthMeasureSpec, heightMeasureSpec);
	measureChild(unlockIcon, widthMeasureSpec, heightMeasureSpec);
	measureChild(dotSwitch, widthMeasureSpec, heightMeasureSpec);
	measureChild(currentCard, widthMeasureSpec, heightMeasureSpec);
	measureChild(rightCard, widthMeasureSpec, heightMeasureSpec);
	measureChild(leftCard, widthMeasureSpec, heightMeasureSpec);
	// Card size and rest position are recomputed on each measure pass and are read by every
	// layout, drag and animation step.
	cardHeight = currentCard.getMeasuredHeight();
	cardWidth = currentCard.getMeasuredWidth();
	viewHeight = getMeasuredHeight();
	viewWidth = getMeasuredWidth();
	restX = 0;
	cardTop = (viewHeight - cardHeight) / 2 + AppUtils.dpToPx(getContext(), 40.0F);

	lockWidth = lockIcon.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	// Returns early during a drag so a layout pass cannot snap the dragged cards back to their
	// rest positions.
	if (dragging)
	    return;
	// layout and display lock
	int top_lock = viewHeight - screenSize / 2 - lockIcon.getHeight() / 2;
	// The lock icon starts at x = sideMargin, just past the right edge when the view is
	// screen-wide; the unlock icon sits one lock width to its left, flush with that edge.
	lockIcon.layout(sideMargin, top_lock, sideMargin + lockWidth, top_lock + lockIcon.getMeasuredHeight());
	unlockIcon.layout(sideMargin - lockWidth, top_lock, sideMargin, top_lock + unlockIcon.getMeasuredHeight());

	// The dot indicator is centred horizontally and its bottom sits one twelfth of the view height
	// above the bottom.
	int dotLeft = (viewWidth - dotSwitch.getMeasuredWidth()) / 2;
	dotSwitch.layout(dotLeft, viewHeight - dotSwitch.getMeasuredHeight() - viewHeight / 12, dotLeft + dotSwitch.getMeasuredWidth(), viewHeight - viewHeight / 12);

	switch (flipMode) {
	case FLIP_MODE_UNLOCK:
	    // Initial placement: the current card at rest, with its neighbours one screen width to the
	    // left and right.
	    currentCard.layout(restX, cardTop, restX + cardWidth, cardTop + cardHeight);
	    leftCard.layout(restX - sideMargin, cardTop, restX - sideMargin + cardWidth, cardTop + cardHeight);
	    rightCard.layout(restX + sideMargin, cardTop, restX + sideMargin + cardWidth, cardTop + cardHeight);
	    break;
	case FLIP_MODE_DROP:
	    // Drop placement: the incoming card waits one screen width to the right and the dropped
	    // card keeps its current height.
	    leftCard.layout(restX - sideMargin, cardTop, restX - sideMargin + cardWidth, cardTop + cardHeight);
	    currentCard.layout(restX + sideMargin, cardTop, restX + sideMargin + cardWidth, cardTop + cardHeight);
	    int topTemp = rightCard.getTop();
	    rightCard.layout(restX, topTemp, restX + cardWidth, topTemp + cardHeight);
	    break;
	case FLIP_MODE_PREV:
	case FLIP_MODE_NEXT:
	case FLIP_MODE_NONE:

	    // The current card keeps its present horizontal offset, so a relayout during a flip or
	    // settle does not interrupt the animation.
	    int cardLeft = currentCard.getLeft();
	    currentCard.layout(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
	    // A neighbour moves with the current card only if it exists; a missing neighbour stays
	    // parked at its rest slot.
	    if (cardData.hasPrev()) {
		leftCard.layout(-sideMargin + cardLeft, cardTop, -sideMargin + cardLeft + cardWidth, cardTop + cardHeight);
	    } else {
		leftCard.layout(-sideMargin + restX, cardTop, -sideMargin + restX + cardWidth, cardTop + cardHeight);
	    }
	    if (cardData.hasNext()) {
		rightCard.layout(sideMargin + cardLeft, cardTop, sideMargin + cardLeft + cardWidth, cardTop + cardHeight);
	    } else {
		rightCard.layout(sideMargin + restX, cardTop, sideMargin + restX + cardWidth, cardTop + cardHeight);
	    }
	    break;
	}

    }

    /**
     * With keepPosition true, the existing data position is shown again; with false, the data is
     * reloaded and the dots go back to page 0.
     */
    public void refresh(boolean keepPosition) {
	if (keepPosition) {
	    // The page count is one more than the word count; the extra dot is the unlock page, which
	    // dragTo shows while unlocking is armed.
	    dotSwitch.setPageCount(cardData.getWords().size() + 1);
	    dotSwitch.setCurrentPage(cardData.getPosition());
	} else {
	    cardData.refresh();
	    dotSwitch.setCurrentPage(0);
	}
	refreshCards();
    }

    /**
     * Rebinds all three views from the data; computeScroll also calls this after each animation,
     * because switchCards rotates the views.
     */
    private void refreshCards() {
	currentCard.setWord(cardData.currentWord);
	rightCard.setWord(cardData.nextWord);
	leftCard.setWord(cardData.prevWord);

	if (cardData.currentWord != null) {
	    // If there is no current word, noteFlag keeps its previous value.
	    noteFlag = (cardData.currentWord.rank == 1) ? true : false;
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	/*
	 * This method JUST determines whether we want to intercept the motion.
	 * If we return true, onTouchEvent will be called and we do the actual
	 * scrolling there.
	 */
	switch (ev.getAction() & MotionEvent.ACTION_MASK) {
	case MotionEvent.ACTION_DOWN: {
	    downX = ev.getX();
	    downY = ev.getY();

	    // ACTION_DOWN is not intercepted unless an animation is running, so children still receive
	    // taps.
	    activePointerId = MotionEventCompat.getPointerId(ev, 0);

	    if (scrolling) {
		/*
		 * If we are already scrolling, then... just continue. As this
		 * will be "catching" a scroll, the user will be clued in that
		 * they hit the object.
		 */
		return true;
	    }
	    break;
	}
	case MotionEvent.ACTION_MOVE: {
	    if (activePointerId == INVALID_POINTER || scrolling)
		break;

	    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
	    final float x = MotionEventCompat.getX(ev, pointerIndex);
	    final float xOffset = Math.abs(x - downX);
	    final float y = MotionEventCompat.getY(ev, pointerIndex);
	    final float yOffset = Math.abs(y - downY);

	    if (xOffset >= touchSlop || yOffset >= touchSlop) {
		// The larger offset picks the axis and ties go horizontal: a move of 5 px in x and 5 px in
		// y starts a horizontal drag.
		if (xOffset >= yOffset)
		    dragMode = DRAG_MODE_HORIZON;
		else
		    dragMode = DRAG_MODE_VERTICAL;
		// Resetting the origin here keeps the slop distance from being added to the card offset.
		downX = x;
		downY = y;
		// Because downX and downY were just set to x and y, this first call moves nothing; it only
		// re-evaluates the lock state for a horizontal drag.
		dragTo(x, y);
		dragging = true;
		return true;
	    }
	    break;
	}

	case MotionEvent.ACTION_CANCEL:
	case MotionEvent.ACTION_UP:
	    /* Release the drag */
	    activePointerId = INVALID_POINTER;
	    // Returning false on release leaves the gesture with the child if the parent never took it
	    // over.
	    return false;

	case MotionEvent.ACTION_POINTER_UP: {
	    onPointerUp(ev);
	    break;
	}
	}
	return super.onInterceptTouchEvent(ev);
    }

    float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	// Every event is consumed but ignored while a drop animation runs, so a new gesture cannot
	// disturb the card swap.
	if (flipMode != FLIP_MODE_DROP) {
	    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
		dragging = true;
		downX = ev.getX();
		downY = ev.getY();

		activePointerId = MotionEventCompat.getPointerId(ev, 0);
		// Touching stops the dots from switching on their own and shows the card's interpretation
		// until the finger lifts.
		dotSwitch.stopAutoSwitch();
		currentCard.setInterpretationVisible(true);
		lockIcon.setVisibility(View.VISIBLE);

		// If we are already scrolling from fling action, stop that
		// forcibly. This lets the user pick the view immediately
		scrolling = false;
		// Aborting lets the user catch a card mid-animation; its current layout position becomes
		// the drag starting point.
		if (!scroller.isFinished()) {
		    scroller.abortAnimation();
		}
		break;
	    case MotionEvent.ACTION_MOVE:
		final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
		final float x = MotionEventCompat.getX(ev, pointerIndex);
		final float y = MotionEventCompat.getY(ev, pointerIndex);

		if (dragging) {
		    // When the gesture was not intercepted, the axis is chosen here using the same slop
		    // rule, and dragging begins only on the next move.
		    if (dragMode == DRAG_MODE_NONE) {
			final float xOffset = Math.abs(x - downX);
			final float yOffset = Math.abs(y - downY);
			if (xOffset >= touchSlop || yOffset >= touchSlop) {
			    if (xOffset >= yOffset)
				dragMode = DRAG_MODE_HORIZON;
			    else
				dragMode = DRAG_MODE_VERTICAL;
			    downX = x;
			    downY = y;
			}
		    } else {
			dragTo(x, y);
		    }
		}
		break;
	    // The newest finger takes over, with its position as the new drag origin, so the card does
	    // not jump.
	    case MotionEvent.ACTION_POINTER_DOWN:
		// a new pointer becomes the active one
		final int actionIndex = MotionEventCompat.getActionIndex(ev);
		downX = MotionEventCompat.getX(ev, actionIndex);
		downY = MotionEventCompat.getY(ev, actionIndex);
		activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
		break;
	    case MotionEvent.ACTION_POINTER_UP:
		onPointerUp(ev);
		/* ACTION MOVE left the downX, downY changed.... */
		final int pointerIndexPU = MotionEventCompat.findPointerIndex(ev, activePointerId);
		// Re-reading the active pointer resets the origin even when a non-active finger lifted,
		// which avoids a jump on the next move.
		downX = MotionEventCompat.getX(ev, pointerIndexPU);
		downY = MotionEventCompat.getY(ev, pointerIndexPU);
		break;
	    case MotionEvent.ACTION_UP:
		currentCard.setInterpretationVisible(false);
		activePointerId = INVALID_POINTER;
		dragging = false;
		unlockArmed = false;

		// A touch that never passed the slop, or a drag that ended exactly at rest, starts no
		// animation.
		if (dragMode != DRAG_MODE_NONE) {
		    final int currentLeft = currentCard.getLeft();
		    final int currentTop = currentCard.getTop();

		    // no need to run code below while current view is
		    // unmoved
		    if ((currentLeft == restX) && (currentTop == cardTop)) {
			break;
		    }

		    flipMode = FLIP_MODE_NONE;
		    // The horizontal threshold is two lock widths: with a 100 px lock icon, releasing with
		    // the card's left at -200 or less flips to the next card, or unlocks on the last card.
		    if (dragMode == DRAG_MODE_HORIZON) {
			// determine which card to flip to
			if (currentLeft <= restX - lockWidth * 2) {
			    // slide left

			    if (cardData.hasNext()) {
				// After the switch the new current view is the old right card, still a screen
				// width to the right of the drag point, so the scroll below slides it in to restX.
				flipMode = FLIP_MODE_NEXT;
				switchCards(flipMode);
			    } else {
				// no next card: unlock
				if (cardData.currentWord != null) {
				    // Unlocking saves the day offset and word id, counts the unlock for the day,
				    // and plans new words when a freshly loaded data set has no current word.
				    PrefsUtil.putInt(context, "offset_everyday", cardData.dayIndex);
				    PrefsUtil.putInt(context, "today_id", cardData.currentWord.id);
				}
				MobclickAgent.onEvent(context, "unlock");
				int count = PrefsUtil.getInt(context, "day_unlock_count", 0);
				PrefsUtil.putInt(context, "day_unlock_count", count + 1);
				CardData tempData = new CardData(context);
				if (tempData.currentWord == null) {
				    ActivityHelper.planDayWords(context, true);
				}

				if (unlockListener != null) {
				    unlockListener.onUnlock();
				}
				// Leaves the switch before the settle animation is started, so an unlock hands
				// control straight to the listener.
				break;
			    }

			} else if (currentLeft >= restX + lockWidth * 2 && cardData.hasPrev()) {
			    // slide right
			    flipMode = FLIP_MODE_PREV;
			    // A right swipe flips back only if a previous card exists; otherwise flipMode
			    // stays NONE and the card settles back.
			    switchCards(flipMode);
			}
		    } else if (dragMode == DRAG_MODE_VERTICAL) {
			// A release with the card's top above the top threshold marks the word as remembered
			// and removes it from the deck.
			if (currentTop < flipThresholdTop) {
			    flipMode = FLIP_MODE_DROP;
			    flipStartY = currentTop;
			    if (cardData.currentWord != null) {
				AppUtils.showToast(getContext(), cardData.currentWord.word + context.getString(R.string.word_flag_remember));
			    }
			    MobclickAgent.onEvent(context, "screen_delete");

			    // With another card left, the dropped view swaps with the right one and the
			    // animation below slides the replacement in horizontally.
			    if (cardData.hasNext()) {
				// nextview
				switchCards(flipMode);
			    } else {
				if (cardData.currentWord != null) {
				    PrefsUtil.putInt(getContext(), "offset_everyday", cardData.dayIndex);
				    PrefsUtil.putInt(context, "today_id", cardData.currentWord.id);
				    // On the last card the word is stored with value 2 before unlocking.
				    ActivityHelper.updateRemember(getContext(), cardData.currentWord.id, 2);
				}
				MobclickAgent.onEvent(context, "unlock");
				int count = PrefsUtil.getInt(context, "day_unlock_count", 0);
				PrefsUtil.putInt(context, "day_unlock_count", count + 1);
				CardData tempData = new CardData(context);
				if (tempData.currentWord == null) {
				    ActivityHelper.planDayWords(context, true);
				}

				if (unlockListener != null) {
				    unlockListener.onUnlock();
				}
				break;
			    }

			} else if (currentTop > flipThresholdBottom) {
			    // Releasing below the bottom threshold toggles rank between 1 and 0, saves it, and
			    // then lets the card settle back.
			    if (cardData.currentWord != null) {
				if (cardData.currentWord.rank == 1) {
				    AppUtils.showToast(getContext(), cardData.currentWord.word + context.getString(R.string.word_remove_from_note));
				    cardData.currentWord.rank = 0;
				} else {
				    AppUtils.showToast(getContext(), cardData.currentWord.word + context.getString(R.string.word_add_to_note));
				    cardData.currentWord.rank = 1;
				}
				ActivityHelper.updateRemember(getContext(), cardData.currentWord.id, cardData.currentWord.rank);
			    }
			    MobclickAgent.onEvent(context, "screen_add_to_note");
			}
		    }

		    // start scrolling
		    scrolling = true;
		    // Only a vertical drag with no flip animates the top back to cardTop; every other case
		    // animates the left edge back to restX, including a drop, where the incoming card
		    // slides in.
		    if (flipMode == FLIP_MODE_NONE && dragMode == DRAG_MODE_VERTICAL) {
			int startY = currentCard.getTop();

			scroller.startScroll(0, startY, 0, cardTop - startY, 600);
		    } else {
			int startX = currentCard.getLeft();
			scroller.startScroll(startX, 0, restX - startX, 0, 600);
		    }
		    postInvalidateOnAnimation();
		}
		break;
	    case MotionEvent.ACTION_CANCEL:
		// A cancelled gesture settles the card back to rest without flipping.
		dragging = false;
		scrolling = true;
		// Animates both axes back to rest; flipMode is not changed, so computeScroll handles the
		// path.
		scroller.startScroll(currentCard.getLeft(), currentCard.getTop(), restX - currentCard.getLeft(), cardTop - currentCard.getTop(), 600);
		break;
	    }

	    postInvalidateOnAnimation();
	}
	// Always returns true, so this view keeps receiving the rest of the gesture.
	return true;
    }

    /**
     * The replacement pointer is index 1 when index 0 lifted and index 0 otherwise, so only
     * two-finger cases pick a remaining finger.
     */
    private void onPointerUp(MotionEvent ev) {
	final int pointerIndex = MotionEventCompat.getActionIndex(ev);
	final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
	if (pointerId == activePointerId) {
	    // This was our active pointer going up. Choose a new
	    // active pointer and adjust accordingly.
	    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	    downX = MotionEventCompat.getX(ev, newPointerIndex);
	    downY = MotionEventCompat.getY(ev, newPointerIndex);
	    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
	}
    }

    private void dragTo(float x, float y) {
	float moveX = x - downX;
	float moveY = y - downY;

	// The origin advances on every call, so each move applies only the change since the previous
	// event.
	downX = x;
	downY = y;

	if (dragMode == DRAG_MODE_HORIZON) {
	    final int curLeft = currentCard.getLeft();
	    // The offset is cast to an int each move, so sub-pixel movement is dropped.
	    final int newLeft = (int) (moveX + curLeft);

	    currentCard.layout(newLeft, cardTop, newLeft + cardWidth, cardTop + cardHeight);
	    if (cardData.hasNext()) {
		rightCard.layout(newLeft + sideMargin, cardTop, newLeft + cardWidth + sideMargin, cardTop + cardHeight);
	    } else {
		rightCard.layout(restX + sideMargin, cardTop, restX + cardWidth + sideMargin, cardTop + cardHeight);
		// On the last card, the lock icon follows the card leftwards at half speed.
		if (newLeft <= 0) {
		    // Since restX is 0, with a 100 px lock icon a card left of -100 gives an offset of 50,
		    // and -200 or further is clamped to 0, which puts the lock exactly where the unlock
		    // icon sits when unlocking becomes armed.
		    int leftOffset = (newLeft - restX) / 2 + restX + lockWidth;
		    if (leftOffset <= 0)
			leftOffset = 0;
		    lockIcon.layout(leftOffset + sideMargin - lockWidth, lockIcon.getTop(), leftOffset + sideMargin, lockIcon.getBottom());
		}
	    }

	    if (cardData.hasPrev())
		leftCard.layout(newLeft - sideMargin, cardTop, newLeft + cardWidth - sideMargin, cardTop + cardHeight);
	    else
		leftCard.layout(restX - sideMargin, cardTop, restX + cardWidth - sideMargin, cardTop + cardHeight);

	    // Arming needs the same distance as the unlock check on release, so the icon swap and
	    // vibration mark the exact point where lifting unlocks.
	    if (newLeft <= restX - lockWidth * 2 && !cardData.hasNext()) {
		if (!unlockArmed) {

		    if (PrefsUtil.getBoolean(context, "vibrator", true)) {
			vibrator.vibrate(VIBRATE_PATTERN, -1);
		    }
		    lockIcon.setVisibility(View.INVISIBLE);
		    unlockIcon.setVisibility(View.VISIBLE);
		    unlockArmed = true;

		    // Shows the extra unlock dot while armed.
		    dotSwitch.setCurrentPage(cardData.getPosition() + 1);
		}
	    } else {
		lockIcon.setVisibility(View.VISIBLE);
		unlockIcon.setVisibility(View.INVISIBLE);
		unlockArmed = false;
		// Moving back under the threshold disarms and restores the dot, so the vibration plays
		// again on the next crossing.
		dotSwitch.setCurrentPage(cardData.getPosition());
	    }

	} else if (dragMode == DRAG_MODE_VERTICAL) {
	    int curTop = currentCard.getTop();
	    // Only the current card moves vertically; its neighbours stay at rest.
	    int newTop = (int) (curTop + moveY);

	    currentCard.layout(restX, newTop, restX + cardWidth, newTop + cardHeight);

	}
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	super.dispatchDraw(canvas);
	// Threshold checks run on each draw, so they fire during the drag and during the settle
	// animation, because dragMode stays VERTICAL until the animation ends.
	if (dragMode == DRAG_MODE_VERTICAL && verticalListener != null) {
	    // Crossing the top threshold fires onTopReached and vibrates once; moving back below it
	    // fires onTopLeft.
	    if (topPassed == false) {
		if (currentCard.getTop() < flipThresholdTop) {
		    topPassed = true;
		    verticalListener.onTopReached();
		    if (PrefsUtil.getBoolean(context, "vibrator", true)) {
			vibrator.vibrate(VIBRATE_PATTERN, -1);
		    }
		}
	    }
	    // A card exactly at the threshold counts as neither reached nor left, so a flag set there
	    // stays set.
	    if (topPassed && currentCard.getTop() > flipThresholdTop) {
		topPassed = false;
		verticalListener.onTopLeft();
	    }

	    if (bottomPassed == false) {
		if (currentCard.getTop() > flipThresholdBottom) {
		    bottomPassed = true;
		    verticalListener.onBottomReached(noteFlag);
		    if (PrefsUtil.getBoolean(context, "vibrator", true)) {
			vibrator.vibrate(VIBRATE_PATTERN, -1);
		    }
		}
	    }
	    if (bottomPassed && currentCard.getTop() < flipThresholdBottom) {
		bottomPassed = false;
		verticalListener.onBottomLeft(noteFlag);
	    }
	}
    }

    @Override
    public void computeScroll() {
	/* If we dont need to be called anymore, don't ask. */
	if (!scrolling)
	    return;
	// The end of the animation is detected by the card's position rather than by the return value
	// here.
	scroller.computeScrollOffset();

	// determine animation state & request next layout
	if (currentCard.getLeft() == restX && currentCard.getTop() == cardTop) {
	    // Reaching rest ends the animation and resets both modes, so the next touch starts fresh
	    // and onLayout keeps the cards where they are.
	    scroller.abortAnimation();
	    scrolling = false;
	    flipMode = FLIP_MODE_NONE;
	    dragMode = DRAG_MODE_NONE;
	    // Rebinding all three views keeps each role's word correct after switchCards has rotated
	    // the views.
	    refreshCards();

	} else {
	    // The vertical settle uses the scroller's y and keeps x fixed at restX.
	    if (flipMode == FLIP_MODE_NONE && dragMode == DRAG_MODE_VERTICAL) {
		int currentY = scroller.getCurrY();
		currentCard.layout(restX, currentY, restX + cardWidth, currentY + cardHeight);
	    } else {
		int currentX = scroller.getCurrX();
		int currentY;
		switch (flipMode) {
		case FLIP_MODE_PREV:
		case FLIP_MODE_NEXT:
		    leftCard.layout(currentX - sideMargin, cardTop, currentX + cardWidth - sideMargin, cardTop + cardHeight);
		    currentCard.layout(currentX, cardTop, currentX + cardWidth, cardTop + cardHeight);
		    rightCard.layout(currentX + sideMargin, cardTop, currentX + cardWidth + sideMargin, cardTop + cardHeight);
		    break;
		case FLIP_MODE_NONE:
		    // lock unlock icon
		    currentCard.layout(currentX, cardTop, currentX + cardWidth, cardTop + cardHeight);
		    if (cardData.hasNext()) {
			rightCard.layout(currentX + sideMargin, cardTop, currentX + cardWidth + sideMargin, cardTop + cardHeight);
		    } else {
			// Moves the lock icon back at half the card's speed: at x = -200 it is a lock width
			// from the right edge, and at rest it is back at sideMargin.
			int lockLeft = (currentX - restX) / 2 + sideMargin;
			lockIcon.layout(lockLeft, lockIcon.getTop(), lockLeft + lockWidth, lockIcon.getBottom());
		    }
		    if (cardData.hasPrev())
			leftCard.layout(currentX - sideMargin, cardTop, currentX + cardWidth - sideMargin, cardTop + cardHeight);
		    break;
		case FLIP_MODE_DROP:
		    currentCard.layout(currentX, cardTop, currentX + cardWidth, cardTop + cardHeight);
		    leftCard.layout(restX - sideMargin, cardTop, restX - sideMargin + cardWidth, cardTop + cardHeight);
		    // The dropped card rises as the new card slides in: at x = sideMargin it is at
		    // flipStartY, at rest it is one card height above the top. With sideMargin 1080,
		    // cardHeight 800 and flipStartY 40, x = 540 gives 540 * 840 / 1080 - 800 = -380.
		    currentY = (currentX - restX) * (cardHeight + flipStartY) / sideMargin - cardHeight;
		    rightCard.layout(restX, currentY, restX + cardWidth, currentY + cardHeight);
		    break;

		}
	    }
	    // Keep on drawing until the animation has finished.
	    postInvalidateOnAnimation();
	}
    }

    /**
     * Updates the card data together with the view roles; the caller must then animate, because
     * the views keep their dragged positions.
     */
    private void switchCards(int flip) {
	CardView temp;
	switch (flip) {
	case FLIP_MODE_NEXT:
	    temp = leftCard;
	    leftCard = currentCard;
	    currentCard = rightCard;
	    rightCard = temp;
	    cardData.moveNext();
	    // The recycled view becomes the far-side neighbour, so it gets the word after the new
	    // current one.
	    rightCard.setWord(cardData.nextWord);
	    dotSwitch.setCurrentPage(cardData.getPosition());
	    break;
	case FLIP_MODE_PREV:
	    temp = rightCard;
	    rightCard = currentCard;
	    currentCard = leftCard;
	    leftCard = temp;
	    cardData.movePrev();
	    leftCard.setWord(cardData.prevWord);
	    dotSwitch.setCurrentPage(cardData.getPosition());
	    break;
	// The dropped view becomes rightCard for its exit animation and the old right view shows the
	// word that now follows in the data.
	case FLIP_MODE_DROP:
	    temp = rightCard;
	    rightCard = currentCard;
	    currentCard = temp;
	    cardData.removeCurrent();
	    currentCard.setWord(cardData.currentWord);

	    // The page count shrinks after a removal, keeping the extra unlock dot.
	    if (cardData.getPosition() >= 0 && cardData.getWords() != null) {
		dotSwitch.setPageCount(cardData.getWords().size() + 1);
	    }
	    dotSwitch.setCurrentPage(cardData.getPosition());

	    break;

	}
    }

    /**
     * Called when a swipe or drop on the last card unlocks; no settle animation is started in that
     * case.
     */
    public interface UnlockListener {
	void onUnlock();
    }

    UnlockListener unlockListener;

    public final void setUnlockListener(UnlockListener unlockListener) {
	this.unlockListener = unlockListener;
    }

    /**
     * Threshold callbacks from dispatchDraw during a vertical drag or settle; each reached call is
     * followed by its matching left call only if the card crosses back.
     */
    public interface VerticalDragListener {
	void onTopReached();

	void onBottomReached(boolean noteFlag);

	void onTopLeft();

	void onBottomLeft(boolean noteFlag);
    }

    /**
     * Threshold callbacks run only when this listener is set, and so does the vibration at each
     * threshold.
     */
    VerticalDragListener verticalListener;

    public final void setVerticalListener(VerticalDragListener verticalListener) {
	this.verticalListener = verticalListener;
    }

}
