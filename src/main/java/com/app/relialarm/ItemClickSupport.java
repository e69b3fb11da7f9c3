/*
 * Adds per-item click and long-click callbacks to a RecyclerView by installing listeners on each
 * child view as that view is attached to the window. One instance is kept per RecyclerView in a
 * view tag, so later attachTo calls return the existing one. The callbacks report the adapter
 * position of the clicked child's view holder.
 */
package com.app.relialarm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andronicus.cutealarmclock.R;

public class ItemClickSupport {

    public interface OnItemClickListener {

        void onItemClick(RecyclerView parent, int position, View v);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView parent, int position, View v);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so setting it to null later stops delivery even
            // on views that already carry this click listener.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // changing, and that value is passed on unchanged.
                int position = viewHolder.getAdapterPosition();
                onItemClickListener.onItemClick(recyclerView, position, view);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                int position = viewHolder.getAdapterPosition();
                return onItemLongClickListener.onItemLongClick(recyclerView, position, view);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Listeners go only onto views attached after a callback was set; views already on
            // screen get them the next time they are attached.
            if (onItemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Nothing to do
        }
    };

    private final RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is what attachTo looks up, so a second attachTo on the same RecyclerView reuses
        // this instance rather than adding another attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);

        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
