/*
 * Lets ItemTouchHelper reorder CategorySortAdapter rows by long-press dragging, with swiping
 * turned off. Each move is handed to the adapter's moveItem. The dragged holder is passed to
 * enlargeItem when the drag starts and to shrinkItem when the interaction ends.
 */
package com.lantatia.emulian.view.RecyclerView.callback;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.adapter.CategorySortAdapter;

/**
 * 长按拖动排序分类：拖动中的条目放大，松手后复原，不支持滑动删除。
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final CategorySortAdapter adapter;

    public ItemDragCallback(CategorySortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // A grid can reorder sideways as well as vertically, while any other layout manager
            // allows only up and down. The swipe flags are 0.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the dragged
        // row at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When a drag ends, this is called with ACTION_STATE_IDLE and a null holder, which the
        // checks skip.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            adapter.enlargeItem(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Paired with the enlargeItem call made when the drag started.
        adapter.shrinkItem(viewHolder);
    }
}
