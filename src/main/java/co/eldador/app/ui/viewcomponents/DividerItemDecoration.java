/*
 * Draws a divider drawable between neighbouring items of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reserves a gap the size of the drawable before every item
 * except position 0. onDrawOver paints the drawable into the gaps of the attached children,
 * following the layout manager's orientation. With no drawable, both callbacks do nothing of their
 * own.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Reads the theme's list divider drawable, which may be null when the theme defines none;
        // a null drawable turns the decoration off.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.listDivider });
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mDivider == null) {
            return;
        }
        // Position 0 gets no gap, so dividers sit only between items; a view with no adapter
        // position (-1) also gets none.
        if (parent.getChildPosition(view) < 1) {
            return;
        }

        // Vertical lists get the gap above the item, horizontal lists to its left, sized by the
        // drawable's intrinsic height or width.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = mDivider.getIntrinsicHeight();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        if (mDivider == null) {
            super.onDrawOver(c, parent);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        // Only one axis of the bounds depends on the child: vertical dividers span the parent's
        // width inside its padding, horizontal ones its height.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = mDivider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = mDivider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Skips the first attached child and draws one divider for each of the others.
        for (int i = 1; i < childCount; i += 1) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider fills the band above the child's top margin. For example, child top
                // 200, margin 8 and size 2 give a band from 190 to 192.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private int getOrientation(RecyclerView parent) {
        // Throws for any other layout manager, so the decoration fails on its first offset or draw
        // pass outside a LinearLayoutManager.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

    /**
     * Null when no drawable was supplied or the theme had none; both callbacks check it before
     * using it.
     */
    private Drawable mDivider;
}
