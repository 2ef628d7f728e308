/*
 * A two-state switch view in which a tap slides a dot and its halo ring between the left and right
 * quarters. At the same time the dot and halo fade, and the outer ring fades and changes stroke
 * width. The constructor computes the off (start) and on (end) values and builds two animator
 * sets: _oaRight for off to on and _oaLeft for on to off. updateVisualState snaps the views to the
 * current state without animating. toggleState flips mState as soon as an animation starts and
 * ignores taps while either set is running.
 */
package co.eldador.app.ui.viewcomponents;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.utilities.AndroidUtil;

public class SlideToggle extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.slide_toggle_ring)       ImageView mRing;
    @BindView(R.id.slide_toggle_dot)        ImageView mDot;
    @BindView(R.id.slide_toggle_dot_ring)   ImageView mDotRing;

    private final int ringBigStroke, ringSmallStroke;
    private final float mRingStartAlpha, mRingEndAlpha;
    private final float mDotRingScaleStart, mDotRingScaleEnd;
    private final float mDotRingStartAlpha, mDotRingEndAlpha;
    private final float mDotStartAlpha, mDotEndAlpha;
    private final int mSlideToggleWidth;
    private final int mDotStartX, mDotEndX;
    private final float mDotRingStartX, mDotRingEndX;
    private AnimatorSet _oaLeft, _oaRight;
    private boolean mState = false;

    /**
     * This is the only constructor, so the view is meant to be created from a layout with
     * attributes.
     */
    public SlideToggle(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root (this toggle), so binding and the click
        // listener below apply to the toggle itself.
        View v = inflater.inflate(R.layout.view_slide_toggle, this, true);
        // Must run before the animators are built, because they take mRing, mDot and mDotRing as
        // their targets.
        ButterKnife.bind(this, v);
        v.setOnClickListener(this);
        // The cast requires the layout's background to be a GradientDrawable; its fill color is
        // replaced here.
        GradientDrawable drawable = (((GradientDrawable)v.findViewById(R.id.slide_toggle_layout).getBackground()));
        drawable.setColor(AndroidUtil.getColor(getContext(), R.color.gray_dk));

        mSlideToggleWidth   = getResources().getDimensionPixelSize(R.dimen.slide_toggle_width);
        int dotSize         = getResources().getDimensionPixelSize(R.dimen.slide_toggle_dot_size);
        ringBigStroke       = getResources().getDimensionPixelSize(R.dimen.slide_toggle_ring_stroke_start);
        ringSmallStroke     = getResources().getDimensionPixelSize(R.dimen.slide_toggle_ring_stroke_end);

        _oaLeft = new AnimatorSet();
        _oaRight = new AnimatorSet();

        mRingStartAlpha     = 1.0f;
        mRingEndAlpha       = 0.35f;

        mDotRingScaleStart  = 1.0f;
        mDotRingScaleEnd    = 1.4f;
        mDotStartAlpha      = 0.5f;
        mDotEndAlpha        = 1.0f;
        mDotRingStartAlpha  = 0.0f;
        mDotRingEndAlpha    = 1.0f;

        // The dot is centered in the left quarter when off and in the right quarter when on
        mDotStartX          = mSlideToggleWidth / 4 - dotSize / 2;
        mDotRingStartX      = mDotStartX;
        // For example, width 120 and dot size 20 give a start x of 30 - 10 = 20 and an end x of 60
        // + 30 - 10 = 80.
        mDotEndX            = mSlideToggleWidth / 2 + mSlideToggleWidth / 4 - dotSize / 2;
        mDotRingEndX        = mDotEndX;

        int duration = 250;
        // Animators ending in 1 run from the on values back to the off values (for _oaLeft), and
        // those ending in 2 run off to on (for _oaRight).
        ObjectAnimator dotRingScaleX1 = ObjectAnimator.ofFloat(mDotRing, "scaleX", mDotRingScaleEnd, mDotRingScaleStart).setDuration(duration);
        ObjectAnimator dotRingScaleY1 = ObjectAnimator.ofFloat(mDotRing, "scaleY", mDotRingScaleEnd, mDotRingScaleStart).setDuration(duration);
        ObjectAnimator dotRingScaleX2 = ObjectAnimator.ofFloat(mDotRing, "scaleX", mDotRingScaleStart, mDotRingScaleEnd).setDuration(duration);
        ObjectAnimator dotRingScaleY2 = ObjectAnimator.ofFloat(mDotRing, "scaleY", mDotRingScaleStart, mDotRingScaleEnd).setDuration(duration);

        ObjectAnimator dotX1 = ObjectAnimator.ofFloat(mDot, "x", mDotEndX, mDotStartX).setDuration(duration);
        ObjectAnimator dotX2 = ObjectAnimator.ofFloat(mDot, "x", mDotStartX, mDotEndX).setDuration(duration);
        ObjectAnimator dotRingX1 = ObjectAnimator.ofFloat(mDotRing, "x", mDotRingEndX, mDotRingStartX).setDuration(duration);
        ObjectAnimator dotRingX2 = ObjectAnimator.ofFloat(mDotRing, "x", mDotRingStartX, mDotRingEndX).setDuration(duration);
        // The alpha animators get no explicit duration, so they run for the ValueAnimator default
        // of 300 ms, while the others run for 250 ms.
        ObjectAnimator dotAlpha1 = ObjectAnimator.ofFloat(mDot, "alpha", mDotEndAlpha, mDotStartAlpha);
        ObjectAnimator dotAlpha2 = ObjectAnimator.ofFloat(mDot, "alpha", mDotStartAlpha, mDotEndAlpha);
        ObjectAnimator dotRingAlpha1 = ObjectAnimator.ofFloat(mDotRing, "alpha", mDotRingEndAlpha, mDotRingStartAlpha);
        ObjectAnimator dotRingAlpha2 = ObjectAnimator.ofFloat(mDotRing, "alpha", mDotRingStartAlpha, mDotRingEndAlpha);
        ObjectAnimator ringAlpha1 = ObjectAnimator.ofFloat(mRing, "alpha", mRingEndAlpha, mRingStartAlpha);
        ObjectAnimator ringAlpha2 = ObjectAnimator.ofFloat(mRing, "alpha", mRingStartAlpha, mRingEndAlpha);
        // The stroke width is not a view property an ObjectAnimator can set, so each animated
        // integer is pushed to the ring's drawable through the listener.
        ValueAnimator  ringStroke1 = ValueAnimator.ofInt(ringSmallStroke, ringBigStroke).setDuration(duration);
        ringStroke1.addUpdateListener(animation -> setRingStrokeWidth((int) animation.getAnimatedValue()));
        _oaLeft.playTogether(dotX1, dotRingX1, dotAlpha1, dotRingAlpha1, ringAlpha1, ringStroke1, dotRingScaleX1, dotRingScaleY1);

        ValueAnimator  ringStroke2 = ValueAnimator.ofInt(ringBigStroke, ringSmallStroke).setDuration(duration);
        ringStroke2.addUpdateListener(animation -> setRingStrokeWidth((int) animation.getAnimatedValue()));
        _oaRight.playTogether(dotX2, dotRingX2, dotAlpha2, dotRingAlpha2, ringAlpha2, ringStroke2, dotRingScaleX2, dotRingScaleY2);

        // Places the views at the off values; otherwise they would sit at their layout positions
        // until the first tap.
        updateVisualState();
    }

    private void setRingStrokeWidth(int width) {
        setStrokeWidth(mRing, width);
    }

    private void setStrokeWidth(ImageView imageView, int width) {
        GradientDrawable drawable = ((GradientDrawable) imageView.getBackground());
        // setStroke takes the width and color together, so the color is reapplied on every width
        // change.
        drawable.setStroke(width, getResources().getColor(R.color.primary_default_500));
    }

    public void updateVisualState() {
        // In the layout editor preview the views keep their layout positions.
        if (this.isInEditMode()) {
            return;
        }

        if (mState) {
            mDot.setX(mDotEndX);
            mDot.setAlpha(mDotEndAlpha);
            mDotRing.setX(mDotRingEndX);
            mDotRing.setAlpha(mDotRingEndAlpha);
            setRingStrokeWidth(ringSmallStroke);
        } else {
            mDot.setX(mDotStartX);
            mDot.setAlpha(mDotStartAlpha);
            mDotRing.setX(mDotRingStartX);
            mDotRing.setAlpha(mDotRingStartAlpha);
            setRingStrokeWidth(ringBigStroke);
        }
    }

    @Override
    public void onClick(View v) {
        toggleState();
    }

    private void toggleState() {
        // Taps during an animation are dropped so the two sets never drive the same properties at
        // once and mState stays in step with what is shown.
        if (_oaLeft.isRunning() || _oaRight.isRunning()) {
            return;
        }

        if (mState) {
            _oaLeft.start();
        } else {
            _oaRight.start();
        }

        // Flipped right after starting, so isChecked reports the target state for the whole
        // animation.
        mState = !mState;
    }

    /**
     * There is no change listener, so callers read the state on demand.
     */
    public boolean isChecked() {
        return mState;
    }
}
