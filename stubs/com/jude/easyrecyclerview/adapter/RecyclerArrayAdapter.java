/**
 * Stand-in of the EasyRecyclerView library's RecyclerArrayAdapter, which can't be had here: a
 * RecyclerView adapter over a list, with item clicks and a load-more footer. The footer shows the
 * "more" view while more can be loaded (telling the listener when it comes on screen, once per
 * page) and the "no more" view after an empty page or stopMore.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's adapter, this stub has no header views, no extra footer views and no error
 * view, so the load-more footer is the only row that is not a data item.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onNoMoreClick();
    }

    private static final int TYPE_FOOTER = -2;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener itemClickListener;
    private View moreView;
    private View noMoreView;
    private OnMoreListener moreListener;
    private OnLoadMoreListener loadMoreListener;
    private int footerState = STATE_HIDDEN;
    /** Set once the listener was told to load, until the next page arrives or more resumes. */
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMore(View view, OnMoreListener listener) {
        moreView = view;
        moreListener = listener;
        loadMoreListener = null;
        notifyDataSetChanged();
    }

    public void setMore(View view, OnLoadMoreListener listener) {
        moreView = view;
        loadMoreListener = listener;
        moreListener = null;
        notifyDataSetChanged();
    }

    /** The view shown once nothing more can be loaded; null shows nothing then. */
    public void setNoMore(View view) {
        noMoreView = view;
        notifyDataSetChanged();
    }

    public void stopMore() {
        setFooterState(STATE_NO_MORE);
    }

    public void resumeMore() {
        setFooterState(STATE_MORE);
    }

    /** A non-empty page lets more be loaded; an empty one means there is no more. */
    public void addAll(Collection<? extends T> collection) {
        int size = collection == null ? 0 : collection.size();
        if (size > 0) {
            objects.addAll(collection);
        }
        if (moreView != null) {
            footerState = size > 0 ? STATE_MORE : STATE_NO_MORE;
        }
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        objects.add(index, object);
        notifyItemInserted(index);
    }

    public void remove(int position) {
        objects.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        objects.clear();
        footerState = STATE_HIDDEN;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** Number of data items, without the footer. */
    public int getCount() {
        return objects.size();
    }

    private void setFooterState(int state) {
        footerState = state;
        loadingMore = false;
        notifyDataSetChanged();
    }

    private View footerView() {
        if (footerState == STATE_MORE) {
            return moreView;
        }
        if (footerState == STATE_NO_MORE) {
            return noMoreView;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return objects.size() + (footerView() != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data item gets view type 0 here; the library asks an overridable getViewType for
        // each position, which this stub does not have, so a subclass cannot show several item
        // layouts.
        return position >= objects.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FooterHolder footer = new FooterHolder(parent);
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerState == STATE_NO_MORE && moreListener != null) {
                        moreListener.onNoMoreClick();
                    }
                }
            });
            return footer;
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).show(footerView());
            if (footerState == STATE_MORE && !loadingMore) {
                loadingMore = true;
                // Told after the layout pass that showed the footer.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (moreListener != null) {
                            moreListener.onMoreShow();
                        } else if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
            }
            return;
        }
        holder.setData(objects.get(position));
    }

    private static class FooterHolder extends BaseViewHolder<Object> {

        FooterHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void show(View view) {
            FrameLayout frame = (FrameLayout) itemView;
            if (view == null || (frame.getChildCount() == 1 && frame.getChildAt(0) == view)) {
                return;
            }
            frame.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
    }
}
