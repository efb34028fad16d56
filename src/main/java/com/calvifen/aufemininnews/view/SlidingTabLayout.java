package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal strip of tabs, one TextView per page title of a ViewPager. Tapping a tab selects its
 * page; the strip scrolls and its underline slides as the pager scrolls. The underline and the
 * dividers between tabs take their colours from a TabColorizer. Page changes are forwarded to the
 * listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colours of the tab strip for a tab position.
     */
    public interface TabColorizer {
        /**
         * Colour of the underline below the selected tab.
         */
        int getIndicatorColor(int position);

        /**
         * Colour of the divider drawn after the tab.
         */
        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    private final float density;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final ViewPager.OnPageChangeListener internalListener = new InternalPageChangeListener();
    private boolean capitalizeTabText = true;
    private boolean textViewMatchParent = false;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /**
     * Listener told of the pager's page changes, through this layout.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * All-caps tab titles (the default) or titles as given. Applies to the tabs built next.
     */
    public void setCapatalizeTabText(boolean capitalize) {
        this.capitalizeTabText = capitalize;
    }

    /**
     * true: the tabs share the whole width equally instead of wrapping their titles. Applies to
     * the tabs built next.
     */
    public void setTextViewMatchParent(boolean matchParent) {
        this.textViewMatchParent = matchParent;
        setFillViewport(matchParent);
        tabStrip.setLayoutParams(new LayoutParams(matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the pager and builds one tab per page title of its adapter, replacing the tabs of any
     * previous call.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(internalListener);

        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = createTabView(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        selectTab(pager.getCurrentItem(), 0f);
        // The tabs have no size yet; scroll to the current one once they are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    selectTab(viewPager.getCurrentItem(), 0f);
                }
            }
        });
    }

    private TextView createTabView(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setAllCaps(capitalizeTabText);
        tab.setSingleLine(true);
        int horizontal = Math.round(16 * density);
        int vertical = Math.round(12 * density);
        tab.setPadding(horizontal, vertical, horizontal, vertical);
        if (textViewMatchParent) {
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else {
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return tab;
    }

    /**
     * Moves the underline to position plus offset (0 to 1 towards the next tab), marks the tab as
     * selected and scrolls the strip so that point is centred when possible.
     */
    private void selectTab(int position, float offset) {
        int count = tabStrip.getChildCount();
        if (count == 0 || position < 0 || position >= count) {
            return;
        }
        tabStrip.position = position;
        tabStrip.offset = offset;
        tabStrip.invalidate();
        int selected = offset > 0.5f && position + 1 < count ? position + 1 : position;
        for (int i = 0; i < count; i++) {
            tabStrip.getChildAt(i).setSelected(i == selected);
        }

        View tab = tabStrip.getChildAt(position);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (position + 1 < count) {
            View next = tabStrip.getChildAt(position + 1);
            center += offset * (next.getLeft() + next.getWidth() / 2f - center);
        }
        scrollTo(Math.round(center - getWidth() / 2f), 0);
    }

    /**
     * Follows the pager and forwards its callbacks.
     */
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            selectTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page set without scrolling gives no onPageScrolled, so the strip moves here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                selectTab(position, 0f);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Row holding the tabs; draws the dividers between them and the underline of the selected
     * one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private TabColorizer colorizer;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (colorizer == null || count == 0) {
                return;
            }
            int height = getHeight();

            // Dividers: 1 dp lines over the middle half of the height, after every tab but the
            // last.
            float dividerWidth = Math.max(1f, density);
            for (int i = 0; i < count - 1; i++) {
                View tab = getChildAt(i);
                paint.setColor(colorizer.getDividerColor(i));
                canvas.drawRect(tab.getRight() - dividerWidth / 2, height / 4f,
                        tab.getRight() + dividerWidth / 2, height * 3 / 4f, paint);
            }

            // Underline: 3 dp, sliding between the selected tab and the next one.
            View tab = getChildAt(Math.min(position, count - 1));
            float left = tab.getLeft();
            float right = tab.getRight();
            if (offset > 0f && position + 1 < count) {
                View next = getChildAt(position + 1);
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(position));
            canvas.drawRect(left, height - 3 * density, right, height, paint);
        }
    }
}
