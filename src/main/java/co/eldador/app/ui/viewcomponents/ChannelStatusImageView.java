package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.eldador.app.R;
import co.eldador.app.utilities.AndroidUtil;

/**
 * Channel icon of a drawer row. The icon tells private from public channels, a mention outranks
 * new activity, and a channel with an active task gets a small accent dot in its top corner.
 * Each setter redraws the icon; a null flag counts as false.
 */
public class ChannelStatusImageView extends ImageView {

    private final Paint mTaskDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mIsPrivate;
    private boolean mHasActivity;
    private boolean mHasMention;
    private boolean mHasTask;

    public ChannelStatusImageView(Context context) {
        this(context, null);
    }

    public ChannelStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTaskDotPaint.setStyle(Paint.Style.FILL);
        mTaskDotPaint.setColor(AndroidUtil.getColor(context, R.color.accent));
        updateImage();
    }

    public void setIsPrivate(Boolean isPrivate) {
        mIsPrivate = isPrivate != null && isPrivate;
        updateImage();
    }

    public void setHasActivity(Boolean hasActivity) {
        mHasActivity = hasActivity != null && hasActivity;
        updateImage();
    }

    public void setHasMention(Boolean hasMention) {
        mHasMention = hasMention != null && hasMention;
        updateImage();
    }

    public void setHasTask(Boolean hasTask) {
        mHasTask = hasTask != null && hasTask;
        invalidate();
    }

    private void updateImage() {
        int imageRes;
        if (mHasMention) {
            imageRes = R.drawable.ic_nav_mention;
        } else if (mIsPrivate) {
            imageRes = R.drawable.ic_nav_channel_private;
        } else if (mHasActivity) {
            imageRes = R.drawable.ic_nav_channel_activity;
        } else {
            imageRes = R.drawable.ic_nav_channel;
        }
        setImageResource(imageRes);
        // A private channel without news is dimmed like a quiet public one; news shows it at full
        // strength.
        setImageAlpha(mHasActivity || mHasMention ? 255 : 160);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mHasTask) {
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, mTaskDotPaint);
        }
    }
}
