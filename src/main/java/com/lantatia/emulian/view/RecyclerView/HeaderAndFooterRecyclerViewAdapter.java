/*
 * Wraps a RecyclerView adapter and presents header views, then the inner adapter's items, then
 * footer views as one list. Each position-based method compares the position with the header count
 * and the inner count to pick a region. It then either fills a plain FrameLayout holder with a
 * header or footer view, or forwards to the inner adapter with the header count subtracted. The
 * observer registered in the constructor relays the inner adapter's change notifications with the
 * header count added, so the inner adapter can notify in its own positions.
 */
package com.lantatia.emulian.view.RecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在其条目前后加上头部 View 和尾部 View。
 * 位置顺序：头部、内部 Adapter 的条目、尾部。内部 Adapter 的数据变化会按头部数量偏移后转发。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer holders use these two view types from the bottom of the int range; an
     * inner view type equal to either would be handled as a header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected final RecyclerView.Adapter innerAdapter;
    protected final List<View> headerViews = new ArrayList<>();
    protected final List<View> footerViews = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with two headers, a change at inner position 3 is reported at wrapper
                // position 5.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only reports single-item moves.
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        });
    }

    /**
     * 添加尾部 View；同一个 View 已在尾部时不再重复添加
     */
    public void addFooterView(View footer) {
        // A null or duplicate footer is ignored. Any real change triggers a full
        // notifyDataSetChanged.
        if (footer == null || footerViews.contains(footer)) {
            return;
        }
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * 移除尾部 View；不在尾部时什么也不做
     */
    public void removeFooterView(View footer) {
        if (footerViews.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * 第一个尾部 View，没有时为 null
     */
    View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerViews.size();
        int innerCount = innerAdapter.getItemCount();
        // Example: 1 header, 5 inner items and 1 footer give 7 positions. Position 0 is the
        // header, positions 1 to 5 map to inner 0 to 4, and position 6 is the footer.
        if (position < headers) {
            return TYPE_HEADER;
        }
        if (position >= headers + innerCount) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(position - headers);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // A plain container: the actual header/footer view is put in at bind time, so a
            // recycled holder always shows the view for its current position.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(container) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headers = headerViews.size();
        int innerCount = innerAdapter.getItemCount();
        if (position < headers) {
            // The cast holds because these positions report TYPE_HEADER or TYPE_FOOTER, whose
            // holders are created as FrameLayouts in onCreateViewHolder.
            putInto((FrameLayout) holder.itemView, headerViews.get(position));
        } else if (position >= headers + innerCount) {
            // The footer index counts past the headers and inner items: in the 7-position example,
            // position 6 gives 6 - 1 - 5 = 0.
            putInto((FrameLayout) holder.itemView, footerViews.get(position - headers - innerCount));
        } else {
            innerAdapter.onBindViewHolder(holder, position - headers);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int headers = headerViews.size();
        // Only inner items receive payloads. A header or footer is rebound in full, since its
        // holder only needs the right view put in.
        if (position >= headers && position < headers + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - headers, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        // The inner adapter did not create header or footer holders, so it is told only about its
        // own.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    private static void putInto(FrameLayout container, View view) {
        // The view is already shown in this container, so rebinding the same position does no
        // work.
        if (view.getParent() == container) {
            return;
        }
        // Clears the view the reused holder showed before. It then detaches the new view from any
        // earlier parent, since a View can have only one parent and addView throws otherwise.
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The view's own height and margins carry over, but the width is always MATCH_PARENT. With
        // no layout params, the height falls back to WRAP_CONTENT.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        container.addView(view, params);
    }
}
