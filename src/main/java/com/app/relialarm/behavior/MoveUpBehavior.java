/*
 * Lifts a FloatingActionMenu inside a CoordinatorLayout clear of a Snackbar. It marks each
 * Snackbar layout as a dependency and, unless told otherwise, sets the menu to dodge the bottom
 * inset edge, so the coordinator itself shifts the menu when a Snackbar takes that edge.
 */
package com.app.relialarm.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

/**
 * A {@link android.support.design.widget.CoordinatorLayout.Behavior} for a {@link FloatingActionMenu}
 * that depends on the {@link Snackbar} layout.
 */
public class MoveUpBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    public MoveUpBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout attribute.
     */
    public MoveUpBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        return (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams lp) {
        // Only an unset value is replaced, so dodge edges chosen in the layout are kept.
        if (lp.dodgeInsetEdges == Gravity.NO_GRAVITY) {
            lp.dodgeInsetEdges = Gravity.BOTTOM;
        }
    }

    /**
     * Returns false because the behavior moves nothing itself; the bottom-edge dodging does the
     * shifting.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout layout, FloatingActionMenu child, View dependency) {
        return false;
    }
}
