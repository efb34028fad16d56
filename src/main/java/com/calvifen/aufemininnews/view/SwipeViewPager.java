/*
 * Extends ViewPager with a swipe on/off switch, swipe direction tracking, and clickable left and
 * right arrows. The arrows are added to the pager's parent and fade and slide out after a delay.
 * Touches reach ViewPager only while swipeable is set. Any page change listener is wrapped by one
 * that updates the arrows and direction before forwarding, and each constructor installs the
 * wrapper with a null listener. The arrow layout is inflated once, by the first
 * configureSwipeArrows call that has a context. After that, the arrows' visibility depends on
 * tutorialState, the current item and the adapter's count.
 */
package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.enums.AnimationEnum;
import com.calvifen.aufemininnews.model.enums.DirectionSwipeEnum;

/**
 * Overload ViewPager to add swipe animated arrows
 */
public class SwipeViewPager extends ViewPager {
    /**
     * Page from the last onPageSelected, compared with the new page to decide the direction.
     */
    private int previousPosition = 0;
    /**
     * Keeps its last value when the same page is selected again.
     */
    private DirectionSwipeEnum directionSwipeState = DirectionSwipeEnum.NONE;
    private ImageView imageLeft;
    private ImageView imageRight;
    private View layoutArrow;
    private RelativeLayout layoutArrowLeft;
    private RelativeLayout layoutArrowRight;
    /**
     * Read from XML with a default of true. The one-argument constructor leaves it false, so a
     * pager built in code ignores touches until setSwipeable(true) is called.
     */
    private boolean swipeable;
    /**
     * Becomes ANIMATING when an arrow animation starts and ENDED when it ends. It is null before
     * any animation starts.
     */
    private AnimationEnum animationArrowState;
    /**
     * While true, the arrows are GONE and are not attached to the parent.
     */
    private boolean tutorialState = false;
    private boolean firstAttach = true;

    public SwipeViewPager(Context context) {
        super(context);
        // Installs the wrapping listener even if the caller never sets one.
        setOnPageChangeListener(null);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in finally, even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeViewPager);
        try {
            swipeable = a.getBoolean(R.styleable.SwipeViewPager_swipeable, true);
        } finally {
            a.recycle();
        }
        setOnPageChangeListener(null);
    }

    /**
     * Set if the Viewpager is swipeable
     * @param swipeable Swipe (drag)
     */
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        try
        {
            // When swiping is off this returns false, so child views keep their touches.
            if (this.swipeable) {
                intercepted = super.onInterceptTouchEvent(event);
            }
        } catch(IllegalArgumentException exception) {
            exception.printStackTrace();
            intercepted = this.swipeable;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits, so ViewPager never sees the touch while swiping is off.
        return this.swipeable && super.onTouchEvent(event);
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {

        // The caller's listener is wrapped, not replaced. A null listener still keeps arrow and
        // direction tracking and simply forwards nothing.
        OnPageChangeListener pageChangeListener =  new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(listener != null){
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                PagerAdapter adapterPager =  getAdapter();
                // With no adapter, nothing is updated and the caller's onPageSelected is not
                // called either.
                if(adapterPager != null){
                    // Only while the arrows animate, which means they were already inflated. The
                    // right arrow hides on the last page and the left arrow on the first.
                    if(animationArrowState == AnimationEnum.ANIMATING){
                        if(position == adapterPager.getCount()-1){
                            imageRight.setVisibility(INVISIBLE);
                        }else{
                            imageRight.setVisibility(VISIBLE);

                        }
                        imageLeft.setVisibility(getCurrentItem() == 0 ? INVISIBLE : VISIBLE);


                    }
                    // Example: moving from page 2 to 3 gives RIGHT, 3 to 1 gives LEFT, and
                    // selecting 3 again while on 3 keeps the earlier direction.
                    if(previousPosition < position){
                        directionSwipeState = DirectionSwipeEnum.RIGHT;
                    }else if(previousPosition > position){
                        directionSwipeState = DirectionSwipeEnum.LEFT;
                    }
                    previousPosition = position;
                    if(listener != null){
                        listener.onPageSelected(position);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(listener != null){
                    listener.onPageScrollStateChanged(state);
                }
            }
        };

        super.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Get the page swipe direction
     * @return Swipe direction
     */
    public DirectionSwipeEnum getDirectionSwipeState(){
        return this.directionSwipeState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped during the tutorial; setTutorialState(false) does the setup instead.
        if(firstAttach && !this.tutorialState) {
            configureSwipeArrows();
        }
        firstAttach = false;
    }

    /**
     * Set the tutorial state
     * If false, configure, animate and add the arrows to the parent view
     * @param tutorialState Tutorial state (true : tutorial playing, false : tutorial finished)
     */
    public void setTutorialState(boolean tutorialState){
        // Ending the tutorial refreshes the arrows, restarts both animations, and re-adds the
        // arrow layout as the parent's last child.
        this.tutorialState = tutorialState;
        if(!this.tutorialState){
            configureSwipeArrows();
            animateArrow(layoutArrowLeft, R.anim.push_left_out);
            animateArrow(layoutArrowRight, R.anim.push_right_out);
            addLayoutArrowToView();
        }
    }

    /**
     * Load arrows layout, animate them and add them to the parent view for visibility
     * Set visibility of SwipeArrows depend of position in ViewPager
     */
    private void configureSwipeArrows(){
        if(this.getContext() != null) {

            // Inflation happens only once. Later calls only refresh the arrows' visibility.
            if(layoutArrow == null){
                // Inflated without a parent. addLayoutArrowToView then attaches it to the pager's
                // parent, which must already be a ViewGroup or a ClassCastException is thrown.
                layoutArrow = LayoutInflater.from(this.getContext()).inflate(R.layout.smart_view_pager_arrow_layout, null);
                if(layoutArrow != null){
                    layoutArrowLeft = (RelativeLayout) layoutArrow.findViewById(R.id.pager_arrow_left_layout);
                    imageLeft = (ImageView) layoutArrow.findViewById(R.id.pager_left_arrow);
                    if(imageLeft != null){
                        imageLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Moves back one page. The left arrow is hidden on the first page.
                                setCurrentItem(getCurrentItem() - 1, true);
                            }
                        });
                    }
                    layoutArrowRight = (RelativeLayout) layoutArrow.findViewById(R.id.pager_arrow_right_layout);
                    imageRight = (ImageView) layoutArrow.findViewById(R.id.pager_right_arrow);
                    if(imageRight != null){
                        imageRight.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setCurrentItem(getCurrentItem() + 1, true);
                            }
                        });
                    }
                    addLayoutArrowToView();

                    animateArrow(layoutArrowLeft, R.anim.push_left_out);
                    animateArrow(layoutArrowRight, R.anim.push_right_out);

                }
            }

            if(imageLeft != null && imageRight != null){
                // Example with 5 pages and the tutorial off: item 0 shows only the right arrow,
                // item 4 only the left, and item 2 both. With no adapter the right arrow is GONE.
                imageLeft.setVisibility(!this.tutorialState && getCurrentItem() > 0 ? VISIBLE : GONE);
                PagerAdapter adapter = this.getAdapter();
                imageRight.setVisibility(this.tutorialState || adapter == null || getCurrentItem() == adapter.getCount()-1 ? GONE : VISIBLE);
            }
        }

    }

    /**
     * Add layout arrows to the parent view to be displayed
     */
    private void addLayoutArrowToView(){
        ViewParent viewParent = this.getParent();
        if(viewParent instanceof ViewGroup){
            // During the tutorial the layout is not attached, but the parent check above still
            // applies.
            if (!this.tutorialState) {

                // Detaching first lets this run more than once, because adding a view that already
                // has a parent throws IllegalStateException.
                if (layoutArrow.getParent() != null && layoutArrow.getParent() instanceof ViewGroup) {
                    ((ViewGroup) layoutArrow.getParent()).removeView(layoutArrow);
                }
                ((ViewGroup) this.getParent()).addView(layoutArrow);
            }
        }else{
            throw new ClassCastException("SwipeViewPager parent must extends of a ViewGroup to add left-right arrows");
        }

    }

    /**
     * Animate layoutArrow
     *
     * @param layoutArrow Arrow to animate
     * @param animMoveResId Id of animation to play
     */
    private void animateArrow(final RelativeLayout layoutArrow, int animMoveResId) {

        // Times are in milliseconds. Both parts wait 4000, then the fade runs 1700 and the move
        // 2000, so the set ends about 6000 after it starts.
        final int startOffSet = 4000;
        final int fadeOutDuration = 1700;
        final int moveOutDuration = 2000;

        if (layoutArrow != null && this.getContext() != null) {
            layoutArrow.clearAnimation();
            // An earlier run's end left the layout GONE, where it would never draw nor animate.
            layoutArrow.setVisibility(View.VISIBLE);
            // false means each child keeps its own interpolator instead of sharing the set's.
            final AnimationSet animation = new AnimationSet(false);

            AlphaAnimation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
            animationFadeOut.setInterpolator(new AccelerateInterpolator());
            animationFadeOut.setStartOffset(startOffSet);
            animationFadeOut.setDuration(fadeOutDuration);
            animation.addAnimation(animationFadeOut);

            Animation animationMoveOut = AnimationUtils.loadAnimation(this.getContext(), animMoveResId);
            // If the move animation does not load, only the fade runs.
            if (animationMoveOut != null) {
                animationMoveOut.setInterpolator(new AccelerateInterpolator());
                animationMoveOut.setStartOffset(startOffSet);
                animationMoveOut.setDuration(moveOutDuration);
                animation.addAnimation(animationMoveOut);
            }

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationArrowState = AnimationEnum.ANIMATING;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The set does not keep its final frame, so without this the faded arrows
                    // would show again once it ends.
                    layoutArrow.setVisibility(View.GONE);
                    animationArrowState = AnimationEnum.ENDED;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // setAnimation only attaches the animation; it starts at the next draw, and that is
            // when onAnimationStart sets ANIMATING.
            layoutArrow.setAnimation(animation);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Recomputes arrow visibility for the new adapter's count, and inflates the arrows on the
        // first call.
        configureSwipeArrows();
    }

    /**
     * Set visibility of left arrow
     * @param visibility Visibility of left arrow
     */
    public void setLeftArrowVisibility(int visibility){
        // Has no effect until the arrows are inflated.
        if(imageLeft != null) {
            imageLeft.setVisibility(visibility);
        }
    }

    /**
     * Set visibility of right arrow
     * @param visibility Visibility of right arrow
     */
    public void setRightArrowVisibility(int visibility){
        if(imageRight != null) {
            imageRight.setVisibility(visibility);
        }
    }
}
