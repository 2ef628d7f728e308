package co.eldador.app.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resource lookups that work the same on every API level: the context's theme is used where the
 * platform supports it (API 23 for colours, API 21 for drawables).
 */
public class AndroidUtil {

    private AndroidUtil() {

    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
