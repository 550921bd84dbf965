/*
 * NestedScrollView that adds two effects to its first child. The first is an elastic overscroll:
 * dragging past the top or bottom edge translates the child, and a spring pulls it back to zero.
 * The second shrinks each direct child of that first child toward 0.8 in proportion to how far it
 * sits below the viewport's bottom edge. dispatchTouchEvent drives the drag state in
 * overScrollState. On release it either springs back or arms a fling check, which doScrollChanged
 * then runs on each scroll change. The spring's end listener returns both state fields to idle.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.SpringAnimationUtils;
import com.brirevan.ui.widget.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AppNestedScrollView extends NestedScrollView {

	private static final String TAG = "AppScrollView";
	/**
	 * Drag distance is divided by this, so a 30 px finger move translates the child 20 px.
	 */
	public static final float DEFAULT_TOUCH_DRAG_MOVE_RATIO = 1.5f;

	public static final int OVER_SCROLL_STATE_IDLE = 0;
	public static final int OVER_SCROLLING_STATE = 1;
	public static final int OVER_SCROLL_STATE_BACKING = 2;
	public static final int OVER_SCROLL_FLING_CHECKING = 3;
	public static final int OVER_SCROLL_FLING_ING = 4;
	/**
	 * Drag path: OVER_SCROLLING_STATE while a finger pulls past an edge, OVER_SCROLL_STATE_BACKING
	 * while the release spring runs.
	 */
	private int overScrollState = OVER_SCROLL_STATE_IDLE;
	/**
	 * Fling path: OVER_SCROLL_FLING_CHECKING from release until a fling meets an edge,
	 * OVER_SCROLL_FLING_ING while that spring runs.
	 */
	private int flingOverScrollState = OVER_SCROLL_STATE_IDLE;
	/**
	 * Created on first use and shared by the fling and drag paths; createAnimIfNeed switches its
	 * stiffness for each use.
	 */
	private SpringAnimation anim;

	private static final int DRAG_SIDE_START = 1;
	private static final int DRAG_SIDE_END = 2;
	/**
	 * Pointer that began the overscroll drag; a move whose first pointer differs ends the drag.
	 */
	private int startPointId;
	private int startDragSide;

	public static final float START_SCALE = 0.8f;
	public static final float RESET_SCALE = 1f;

	public static final int TYPE_FLING_BACK = 0;
	public static final int TYPE_DRAG_OVER_BACK = 1;

	private boolean isAnimScale;

	/**
	 * Last sampled scroll position and time; doScrollChanged derives flingVelocityY from them in
	 * pixels per second.
	 */
	private int lastY;
	private long lastTrackTime;
	private float flingVelocityY;

	private List<View> animScaleViews;

	// listener
	private DynamicAnimation.OnAnimationEndListener animationEndListener = new DynamicAnimation.OnAnimationEndListener() {
		@Override
		public void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value, float velocity) {
			// Runs on cancel as well as on finish. dispatchTouchEvent cancels a running spring on
			// every event, so a new touch also returns both states to idle.
			overScrollState = OVER_SCROLL_STATE_IDLE;
			flingOverScrollState = OVER_SCROLL_STATE_IDLE;
		}
	};


	public AppNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The built-in overscroll effect is off; edge feedback comes from translating the child
		// instead.
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		isAnimScale = true;
		// ansv_anim_scale defaults to true, matching the value set when no attributes are given.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppNestedScrollView, 0, 0);
		if (typedArray != null) {
			isAnimScale = typedArray.getBoolean(R.styleable.AppNestedScrollView_ansv_anim_scale, true);
			typedArray.recycle();
		}
	}

	public AppNestedScrollView(Context context) {
		this(context, null);
	}

	public AppNestedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (!isAnimScale) {
			return;
		}
		// Each addView re-collects the children of child 0, not just the view added; if child 0 is
		// not a ViewGroup, the scale list is left as it was.
		View viewChild = getChildAt(0);
		ViewGroup viewGroup = null;
		if (viewChild instanceof ViewGroup) {
			viewGroup = ((ViewGroup) viewChild);
		} else {
			return;
		}
		setAnimScaleViews(collectChildren(viewGroup));
	}

	/**
	 * Only flips the flag; views already scaled keep their current scale.
	 */
	public void setAnimScale(boolean animScale) {
		isAnimScale = animScale;
	}

	public void setAnimScaleViews(List<View> views) {
		animScaleViews = views;
		// The first scale pass is posted to run later on the main loop rather than inside the
		// caller.
		post(new Runnable() {
			@Override
			public void run() {
				scaleVerticalChildView();
			}
		});
	}

	private boolean hasChild() {
		return getChildCount() != 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isAnimScale) {
			if (animScaleViews != null) {
				scaleVerticalChildView();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		doScrollChanged(t);
	}

	private void doScrollChanged(int t) {
		if (!hasChild()) {
			return;
		}

		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - lastTrackTime;
		int y = getScrollY();
		if (y != lastY && deltaTime > 0) {
			// Example: scroll moving from 100 to 160 in 20 ms gives 60 * 1000 / 20 = 3000 px/s.
			// Samples are taken only when the position changed and time advanced, so the last
			// estimate is kept otherwise.
			flingVelocityY = (y - lastY) * 1000f / deltaTime;
			lastY = y;
			lastTrackTime = nowTime;
		}
		// check whether the fling has reached the start or the end
		if (flingOverScrollState == OVER_SCROLL_FLING_CHECKING) {
			View child = getChildAt(0);
			float now = child.getTranslationY();

			boolean start = ViewUtils.isInAbsoluteStart(this, 1);
			boolean end = ViewUtils.isInAbsoluteEnd(this, 1);

			boolean shouldBack = false;
			// only a fling that runs past an edge carries its velocity into the spring
			boolean withVelocity = false;
			// True unless the fling is heading past an edge, meaning negative velocity at the top
			// or positive velocity at the bottom. In that case the child is only sprung back if it
			// rests at an edge with translation left over.
			if ((!start || flingVelocityY >= 0) && (!end || flingVelocityY <= 0)) {
				if ((start || end) && now != 0) {
					shouldBack = true;
				}
			} else {
				shouldBack = true;
				withVelocity = true;
			}

			if (shouldBack) {
				// anim here
				flingOverScrollState = OVER_SCROLL_FLING_ING;
				// While in FLING_ING, no further checks run until the end listener resets the
				// state.
				createAnimIfNeed(TYPE_FLING_BACK);
				if (withVelocity) {
					// Example: a fling of -3000 px/s at the top gives a start velocity of 1500, so
					// the child first moves down, then springs back to 0.
					float v = -1 * flingVelocityY * 1.0f / 2f;
					anim.setStartVelocity(v);
				}
				anim.animateToFinalPosition(0f);
			}

		}
		if (isAnimScale) {
			if (animScaleViews != null) {
				scaleVerticalChildView();
			}
		}
	}

	private void scaleVerticalChildView() {
		final int scroll = getScrollY();
		int height = getMeasuredHeight();
		for (View v : animScaleViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			final int top = v.getTop();
			final int bottom = v.getBottom();
			final int viewHeight = v.getHeight();
			final int viewWidth = v.getWidth();
			// Views wholly above or below the viewport, or with zero height, keep their previous
			// scale.
			if (bottom < scroll || top > scroll + height || viewHeight == 0) {
				// out of screen not draw
			} else {
				// scale from 0.8 to 1 so factor is 0.2
				final int targetTop = (bottom > scroll + height && top < scroll + height) ? scroll + height - top : viewHeight;
				final float scale = START_SCALE + (RESET_SCALE - START_SCALE) * (targetTop) / viewHeight; // 0~0.2 add to 0.8
				v.setPivotX(viewWidth / 2f);
				// The pivot is at the top centre, so shrinking keeps the view's top edge in place.
				v.setPivotY(0);
				v.setScaleX(scale);
				v.setScaleY(scale);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (!hasChild()) {
			return super.dispatchTouchEvent(ev);
		}
		View child = getChildAt(0);

		int action = ev.getAction();
		float now = child.getTranslationY();

		if (anim != null && anim.isRunning()) {
			// Any touch freezes the child at its current translation; the end listener then resets
			// the states.
			anim.cancel();
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				if (overScrollState == OVER_SCROLL_STATE_BACKING) {

				} else {
					if (overScrollState == OVER_SCROLLING_STATE) {
						// super drag =>  we need back from scrolling
						finishOverScroll();
					} else {
						// for fling back
						if (flingOverScrollState == OVER_SCROLL_STATE_IDLE) {
							// to checking
							flingVelocityY = 0f;
							lastY = getScrollY();
							flingOverScrollState = OVER_SCROLL_FLING_CHECKING;
							lastTrackTime = System.currentTimeMillis();
							doScrollChanged(lastY);
						}
					}
				}

			}
			// Reached by fall-through from ACTION_UP and ACTION_CANCEL; both exit through the
			// break.
			case MotionEvent.ACTION_OUTSIDE: {

			}
				break;
			case MotionEvent.ACTION_MOVE: {
				// A move event with no historical sample gives no delta, so it passes straight
				// through.
				if (ev.getHistorySize() == 0) {
					return super.dispatchTouchEvent(ev);
				}

				// A positive moveY means the finger moves down, pulling at the top edge.
				float moveY = ev.getY(0) - ev.getHistoricalY(0, 0);
				float x = ev.getX(0) - ev.getHistoricalX(0, 0);
				if (Math.abs(moveY) < Math.abs(x)) {
					// 横向滑动
					return super.dispatchTouchEvent(ev);
				}

				int side = moveY > 0 ? DRAG_SIDE_START : DRAG_SIDE_END;

				boolean start = ViewUtils.isInAbsoluteStart(this, 1);
				boolean end = ViewUtils.isInAbsoluteEnd(this, 1);
				// True when pulling down at the top or up at the bottom.
				boolean needBack = start && side == DRAG_SIDE_START || end && side == DRAG_SIDE_END;

				if (overScrollState == OVER_SCROLL_STATE_IDLE && needBack) {
					// we need switch back anim if fit with current state
					startPointId = ev.getPointerId(0);
					startDragSide = side;
					overScrollState = OVER_SCROLLING_STATE;
				}
				if (overScrollState == OVER_SCROLLING_STATE) {
					if (startPointId != ev.getPointerId(0)) {
						// finished
						finishOverScroll();
					} else {
						// important : check again the start and end
						float target = now + (moveY / DEFAULT_TOUCH_DRAG_MOVE_RATIO);

						// Reversing direction until the child would cross zero returns to idle and
						// leaves scrolling to super.
						if (side != startDragSide && (startDragSide == DRAG_SIDE_START && target <= 0 || (startDragSide == DRAG_SIDE_END && target > 0))) {
							// switched to OVER_SCROLL_STATE_IDLE
							overScrollState = OVER_SCROLL_STATE_IDLE;
						} else {
							ViewParent parent = getParent();
							if (parent != null) {
								// Keeps ancestors from taking over the drag while the child is
								// pulled.
								parent.requestDisallowInterceptTouchEvent(true);
							}
							child.setTranslationY(target);

						}
					}
				}

				break;
			}
			default:
				break;

		}
		// Every return path hands the event to super, so normal scrolling still happens.
		return super.dispatchTouchEvent(ev);
	}

	private void finishOverScroll() {
		// we need finish the over scroll
		overScrollState = OVER_SCROLL_STATE_BACKING;
		createAnimIfNeed(TYPE_DRAG_OVER_BACK);
		// Starts from rest at the current translation; stiffness 200 (against 115 for flings)
		// makes the drag release return faster.
		anim.setStartVelocity(0).animateToFinalPosition(0f);
	}

	/**
	 * The spring is built once, targeting whichever view is child 0 at that moment, with no-bounce
	 * damping. Each call sets stiffness by type: 115 for fling-back, 200 for drag release.
	 */
	private void createAnimIfNeed(int type) {
		if (anim == null) {
			View child = getChildAt(0);
			SpringForce springForce = new SpringForce().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY).setStiffness(115);
			anim = new SpringAnimation(child, SpringAnimationUtils.FLOAT_PROPERTY_TRANSLATION_Y).setSpring(springForce);
			anim.addEndListener(animationEndListener);
		}
		SpringForce spring = anim.getSpring();
		if (type == TYPE_FLING_BACK) {
			spring.setStiffness(115);
		}
		if (type == TYPE_DRAG_OVER_BACK) {
			spring.setStiffness(200);
		}
	}

	/**
	 * Collects direct children only, in index order, with no nested descendants.
	 */
	private List<View> collectChildren(ViewGroup viewGroup) {
		final int childCount = viewGroup.getChildCount();
		List<View> children = new ArrayList<>();
		for (int i = 0; i < childCount; i++) {
			final View c = viewGroup.getChildAt(i);
			children.add(c);
		}
		return children;
	}

}
