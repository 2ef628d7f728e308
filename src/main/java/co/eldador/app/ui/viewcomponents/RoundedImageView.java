package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners of a fixed radius. Made
 * in code only (the inbox photo stack).
 */
public class RoundedImageView extends ImageView {

    private final float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RoundedImageView(Context context, float radiusPx) {
        super(context);
        mRadius = radiusPx;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBounds.set(0, 0, w, h);
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
