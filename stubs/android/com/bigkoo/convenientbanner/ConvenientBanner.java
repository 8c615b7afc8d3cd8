// Stand-in for the ConvenientBanner widget library, which no registry serves: a small working
// banner. A support ViewPager shows one page per item, a row of indicator dots sits at the
// bottom, pages can be tapped, and startTurning() advances a page every interval (wrapping to 0).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private final BannerPager pager;
    private final LinearLayout indicatorRow;
    private final List<View> pages = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] indicatorRes;
    private OnItemClickListener itemClickListener;
    private long turningInterval;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so turning goes on even with one page. From the last page
            // the pager smooth-scrolls back to page 0, where the library's looping pager carries
            // on forward.
            handler.postDelayed(this, turningInterval);
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        indicatorRow.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicatorRow, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
        pages.clear();
        Context context = getContext();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(context);
            holder.UpdateUI(context, i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            pages.add(page);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildDots();
        return this;
    }

    /** {normal drawable, focused drawable}: one dot per page, the current page's is focused. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        indicatorRes = pageIndicatorId;
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
        return this;
    }

    /** When false, swipes are ignored (taps still reach the pages). */
    public void setManualPageable(boolean manualPageable) {
        pager.manualPageable = manualPageable;
    }

    /**
     * Unlike the library, which pauses turning while the banner is touched and resumes on release,
     * this stub keeps turning during a touch. A zero or negative time only stops it.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        if (autoTurningTime > 0) {
            turningInterval = autoTurningTime;
            handler.postDelayed(turner, autoTurningTime);
        }
        return this;
    }

    public void stopTurning() {
        handler.removeCallbacks(turner);
    }

    private void buildDots() {
        indicatorRow.removeAllViews();
        dots.clear();
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = dp(4);
            indicatorRow.addView(dot, lp);
            dots.add(dot);
        }
        updateDots();
    }

    private void updateDots() {
        int current = pager.getCurrentItem();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A ViewPager whose swiping can be switched off. */
    private static class BannerPager extends ViewPager {
        boolean manualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }
}
