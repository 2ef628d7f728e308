/** Stand-in for douglasjunior's SimpleTooltip, which no registry serves: a small working tooltip on PopupWindow. */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble next to an anchor view. A touch outside it, or on it, dismisses it. Without a
 * transparent overlay the screen behind the bubble is dimmed.
 */
public class SimpleTooltip {

    private final View mAnchorView;
    private final int mGravity;
    private final boolean mTransparentOverlay;
    private final PopupWindow mPopupWindow;
    private final TextView mTextView;

    private SimpleTooltip(Builder builder) {
        mAnchorView = builder.mAnchorView;
        mGravity = builder.mGravity;
        mTransparentOverlay = builder.mTransparentOverlay;

        Context context = builder.mContext;
        int padding = dp(context, 8);
        // The library draws an arrow toward the anchor by default, but this bubble is only rounded
        // text with no arrow.
        mTextView = new TextView(context);
        mTextView.setText(builder.mText);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0303030);
        background.setCornerRadius(dp(context, 4));
        mTextView.setBackground(background);

        mPopupWindow = new PopupWindow(mTextView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mTextView.setOnClickListener(v -> mPopupWindow.dismiss());
        // When animated is set, this stub keeps the PopupWindow's default window animation,
        // whereas the library bounces the bubble back and forth; otherwise all window animation is
        // turned off.
        if (!builder.mAnimated) {
            mPopupWindow.setAnimationStyle(0);
        }
    }

    /**
     * Shows the bubble on the gravity side of the anchor: above for TOP, before it for START or
     * LEFT, after it for END or RIGHT, below otherwise.
     */
    public void show() {
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();
        int anchorWidth = mAnchorView.getWidth();
        int anchorHeight = mAnchorView.getHeight();

        // Offsets are from the anchor's bottom-left corner, where showAsDropDown places the popup.
        int x;
        int y = 0;
        int gravity = Gravity.getAbsoluteGravity(mGravity, mAnchorView.getLayoutDirection());
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            x = (anchorWidth - width) / 2;
            y = -(anchorHeight + height);
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x = -width;
            y = -(anchorHeight + height) / 2;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x = anchorWidth;
            y = -(anchorHeight + height) / 2;
        } else {
            x = (anchorWidth - width) / 2;
        }
        mPopupWindow.showAsDropDown(mAnchorView, x, y, Gravity.TOP | Gravity.START);

        // Without a transparent overlay, this stub dims the whole window behind the bubble by 0.3,
        // whereas the library adds its own dark overlay that leaves the anchor highlighted.
        if (!mTransparentOverlay) {
            View root = mPopupWindow.getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.3f;
                WindowManager windowManager = (WindowManager) mAnchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(root, params);
            }
        }
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Collects the tooltip's settings.
     */
    public static class Builder {
        private final Context mContext;
        private View mAnchorView;
        private String mText = "";
        private int mGravity = Gravity.BOTTOM;
        private boolean mAnimated;
        private boolean mTransparentOverlay = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder anchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            mAnimated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            mTransparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            if (mAnchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
