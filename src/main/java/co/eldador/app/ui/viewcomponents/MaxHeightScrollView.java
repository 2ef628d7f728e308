package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content up to a maximum height and scrolls beyond it. The
 * maximum is 120dp, about three rows of filter chips.
 */
public class MaxHeightScrollView extends ScrollView {

    private static final int DEFAULT_MAX_HEIGHT_DP = 120;

    private final int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxHeight = (int) (DEFAULT_MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An exact or bounded height larger than the maximum is cut down; an unbounded one is
            // bounded by the maximum.
            if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
