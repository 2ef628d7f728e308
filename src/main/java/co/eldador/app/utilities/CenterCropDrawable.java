package co.eldador.app.utilities;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to fill its bounds while keeping its aspect ratio, cropping what overflows
 * equally on both sides, like ImageView's CENTER_CROP. For example a 400x200 bitmap in 100x100
 * bounds is scaled by 0.5 and 50 px are cut from its left and right. The wrapped drawable keeps its
 * own colour filter and paint.
 */
public class CenterCropDrawable extends Drawable {

    private final BitmapDrawable mDrawable;

    public CenterCropDrawable(BitmapDrawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int bitmapWidth = mDrawable.getIntrinsicWidth();
        int bitmapHeight = mDrawable.getIntrinsicHeight();
        if (bounds.isEmpty() || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }

        float scale = Math.max((float) bounds.width() / bitmapWidth, (float) bounds.height() / bitmapHeight);
        float dx = bounds.left + (bounds.width() - bitmapWidth * scale) / 2f;
        float dy = bounds.top + (bounds.height() - bitmapHeight * scale) / 2f;

        int saveCount = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        mDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        mDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }
}
