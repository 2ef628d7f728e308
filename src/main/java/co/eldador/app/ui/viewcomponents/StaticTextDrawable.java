package co.eldador.app.ui.viewcomponents;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws one fixed line of text, for a suffix shown inside an EditText as a compound
 * drawable (the team URL's domain). Its intrinsic size is the size of the text.
 */
public class StaticTextDrawable extends Drawable {

    private final String mText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StaticTextDrawable(String text, int textSizePx) {
        mText = text == null ? "" : text;
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(textSizePx);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The text is centred vertically on the bounds, which the TextView aligns with its line.
        float y = bounds.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, bounds.left, y, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(mPaint.measureText(mText));
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(mPaint.descent() - mPaint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
