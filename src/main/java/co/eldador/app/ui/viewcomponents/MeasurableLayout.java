package co.eldador.app.ui.viewcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import co.eldador.app.utilities.Logger;

import java.util.List;

/**
 * RelativeLayout that notices the soft keyboard opening and closing: when the window's visible
 * height shrinks by more than a quarter of the screen, the keyboard is taken to be up. It reports
 * to the fragment whose view holds it (or else to its activity) when that implements
 * KeyboardListener, so a screen only has to implement the interface and use this layout.
 */
public class MeasurableLayout extends RelativeLayout {
    private static final String TAG = "MeasurableLayout";

    /**
     * Told each time the keyboard changes between shown and hidden.
     */
    public interface KeyboardListener {
        void keyboardChanged(boolean isUp);
    }

    private final Rect mVisibleFrame = new Rect();
    private boolean mKeyboardUp = false;

    public MeasurableLayout(Context context) {
        super(context);
    }

    public MeasurableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasurableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode()) {
            return;
        }

        getWindowVisibleDisplayFrame(mVisibleFrame);
        int screenHeight = getRootView().getHeight();
        if (screenHeight == 0) {
            return;
        }

        boolean keyboardUp = screenHeight - mVisibleFrame.height() > screenHeight / 4;
        if (keyboardUp != mKeyboardUp) {
            mKeyboardUp = keyboardUp;
            final KeyboardListener listener = findKeyboardListener();
            if (listener != null) {
                Logger.d(TAG, "Keyboard " + (keyboardUp ? "up" : "down"));
                // Posted, so the listener may change the layout without doing it inside a measure
                // pass.
                post(() -> listener.keyboardChanged(keyboardUp));
            }
        }
    }

    /**
     * The innermost added fragment whose view contains this layout wins over the activity.
     */
    private KeyboardListener findKeyboardListener() {
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            KeyboardListener listener = findInFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            if (listener != null) {
                return listener;
            }
        }
        return activity instanceof KeyboardListener ? (KeyboardListener) activity : null;
    }

    private KeyboardListener findInFragments(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded() || !contains(fragment.getView())) {
                continue;
            }
            KeyboardListener child = findInFragments(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
            if (fragment instanceof KeyboardListener) {
                return (KeyboardListener) fragment;
            }
        }
        return null;
    }

    private boolean contains(View root) {
        if (root == null) {
            return false;
        }
        View view = this;
        while (view != null) {
            if (view == root) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
