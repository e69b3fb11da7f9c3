/*
 * A RecyclerView that accepts only a GridLayoutManager and gives each child grid animation
 * parameters, so that a GridLayoutAnimationController can animate items by row and column instead
 * of as a flat list. setLayoutManager rejects any other manager. attachLayoutAnimationParameters
 * then computes each child's row and column from its index, the child count and the span count.
 */
package com.app.relialarm;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The check happens before super is called, so a rejected manager is never installed and
        // the ClassCastException reaches the caller.
        if (!(layout instanceof GridLayoutManager))
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");

        super.setLayoutManager(layout);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Without an adapter or a grid manager, the list-style parameters from super are used
        // instead.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // The parameters object is reused across layout passes and is created only the first
            // time a child is seen.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();

            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // A last row that is not full still counts as a row.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted back from the last child, so the last item always sits in the
            // bottom-right cell. For example, with count 7 and 3 columns there are 3 rows: index 6
            // gives column 2, row 2; index 1 gives column 0, row 1; index 0 gives column 2, row 0.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
