/*
 * Makes a ViewPager wrap around from the last page to the first. It hands the base class a wrapper
 * adapter with an extra copy page at each end, while every public position stays in the numbering
 * of the adapter that was set. An inner listener registered with the base class converts positions
 * before passing events to the outer listeners. When scrolling settles on a copy page, it jumps
 * without animation to the real page the copy stands for. All methods share toRealPosition and
 * toInnerPosition for the conversion.
 */
package com.lantatia.emulian.view.lvp;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首尾相接、可以无限循环滑动的 ViewPager。
 * <p>
 * 设置的 Adapter 被包一层：真实页数大于 1 时，在最前面加一页“最后一页”的副本，最后面加一页“第一页”的副本，
 * 滑到副本并停下后无动画地跳到对应的真实页。对外的位置（getCurrentItem、setCurrentItem、
 * OnPageChangeListener 的回调、getAdapter）都是真实 Adapter 的位置。
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapterWrapper adapterWrapper;
    private OnPageChangeListener outerListener;
    /**
     * Listeners added from outside are kept here, not in the base class, which only ever sees
     * innerListener.
     */
    private final List<OnPageChangeListener> outerListeners = new ArrayList<>();
    /**
     * The real position last reported to onPageSelected. The value -1 means none yet, so the first
     * selection is always passed on; it is reset for a new adapter or a restored state.
     */
    private int lastRealPosition = -1;

    private final OnPageChangeListener innerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (outerListener == null && outerListeners.isEmpty()) {
                return;
            }
            int realPosition = adapterWrapper != null ? adapterWrapper.toRealPosition(position) : position;
            if (outerListener != null) {
                outerListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
            for (int i = 0; i < outerListeners.size(); i++) {
                outerListeners.get(i).onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapterWrapper != null ? adapterWrapper.toRealPosition(position) : position;
            // A jump from a copy page to its real page selects a new inner position with the same
            // real position: with 3 real pages, inner 4 and inner 1 both map to 0. So outer
            // listeners are told only when the real position changes.
            if (realPosition != lastRealPosition) {
                lastRealPosition = realPosition;
                if (outerListener != null) {
                    outerListener.onPageSelected(realPosition);
                }
                for (int i = 0; i < outerListeners.size(); i++) {
                    outerListeners.get(i).onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE && adapterWrapper != null && adapterWrapper.isLooping()) {
                // Leaves a copy page for the real page it stands for.
                int position = LoopViewPager.super.getCurrentItem();
                int innerCount = adapterWrapper.getCount();
                // With 3 real pages the inner count is 5. Inner 0 copies real page 2 and is
                // replaced by inner 3; inner 4 copies real page 0 and is replaced by inner 1.
                if (position == 0 || position == innerCount - 1) {
                    LoopViewPager.super.setCurrentItem(
                            adapterWrapper.toInnerPosition(adapterWrapper.toRealPosition(position)), false);
                }
            }
            if (outerListener != null) {
                outerListener.onPageScrollStateChanged(state);
            }
            for (int i = 0; i < outerListeners.size(); i++) {
                outerListeners.get(i).onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        // Registered through super, so it goes to the base class rather than into outerListeners.
        super.addOnPageChangeListener(innerListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(innerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapterWrapper != null) {
            // The old wrapper stops observing its adapter, so changes there no longer reach this
            // pager.
            adapterWrapper.release();
        }
        adapterWrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        lastRealPosition = -1;
        super.setAdapter(adapterWrapper);
        if (adapterWrapper != null) {
            // Starts on real page 0, which is inner 1 when looping and inner 0 otherwise.
            super.setCurrentItem(adapterWrapper.toInnerPosition(0), false);
        }
    }

    /**
     * The adapter that was set, not the looping wrapper around it.
     */
    @Override
    public PagerAdapter getAdapter() {
        return adapterWrapper != null ? adapterWrapper.realAdapter : super.getAdapter();
    }

    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();
        return adapterWrapper != null ? adapterWrapper.toRealPosition(position) : position;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapterWrapper == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int realCount = adapterWrapper.getRealCount();
        int inner = adapterWrapper.toInnerPosition(item);
        if (smoothScroll && adapterWrapper.isLooping()) {
            // Moving one step across the ends goes through the copy page, so it keeps looping forward.
            int current = getCurrentItem();
            // With 3 real pages, going from 2 to 0 targets inner 4, the copy placed after the last
            // page, rather than inner 1, which would scroll back across every page. The idle
            // handler then moves to inner 1.
            if (current == realCount - 1 && item == 0) {
                inner = realCount + 1;
            } else if (current == 0 && item == realCount - 1) {
                inner = 0;
            }
        }
        super.setCurrentItem(inner, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Like ViewPager: animated only once the pager has been laid out.
        setCurrentItem(item, ViewCompat.isLaidOut(this));
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // This single legacy listener is kept apart from the added ones, and both receive every
        // converted event.
        this.outerListener = listener;
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        outerListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        outerListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        outerListeners.clear();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The restored position may differ from the last one reported, so the next selection is
        // passed on even if it matches.
        lastRealPosition = -1;
    }

    private class LoopAdapterWrapper extends PagerAdapter {
        final PagerAdapter realAdapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapterWrapper(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            // Any change to the real adapter is forwarded as a change to the wrapper, so the pager
            // recounts its pages, copies included.
            realAdapter.registerDataSetObserver(observer);
        }

        void release() {
            realAdapter.unregisterDataSetObserver(observer);
        }

        int getRealCount() {
            return realAdapter.getCount();
        }

        boolean isLooping() {
            return getRealCount() > 1;
        }

        int toRealPosition(int innerPosition) {
            int realCount = getRealCount();
            if (realCount <= 1) {
                return innerPosition;
            }
            // Shifts past the leading copy and wraps around. With 3 real pages, inner 0 gives ((-1
            // % 3) + 3) % 3 = 2, inners 1 to 3 give 0 to 2, and inner 4 gives 0. Adding realCount
            // brings Java's negative remainder back into range.
            return ((innerPosition - 1) % realCount + realCount) % realCount;
        }

        int toInnerPosition(int realPosition) {
            return isLooping() ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // Copies are added only when there are two or more pages, so 0 or 1 page is shown as
            // is, with no looping.
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A copy page is built by the real adapter at the position it stands for, so the real
            // adapter can be asked for the same position twice at once.
            return realAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = realAdapter.getItemPosition(object);
            // A real position cannot tell a page from its copy, so such pages are rebuilt.
            return position >= 0 ? POSITION_NONE : position;
        }

        @Override
        public float getPageWidth(int position) {
            return realAdapter.getPageWidth(toRealPosition(position));
        }
    }
}
