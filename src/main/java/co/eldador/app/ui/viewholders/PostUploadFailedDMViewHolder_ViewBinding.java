/*
 * Extends the base upload binding with the message text and the click and long-press handlers on
 * the failure area. The base constructor runs first, and on unbind() this class clears its own
 * fields and listeners before handing off to the base.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class PostUploadFailedDMViewHolder_ViewBinding extends PostUploadViewHolder_ViewBinding {
    /**
     * Typed separately from the base binding's target so the DM holder's own fields and methods
     * can be reached.
     */
    private PostUploadFailedDMViewHolder target;

    /**
     * Kept so unbind() can remove both listeners from the same view.
     */
    private View layoutFailView;

    @UiThread
    public PostUploadFailedDMViewHolder_ViewBinding(final PostUploadFailedDMViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mTxtMessage = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mTxtMessage'", TextView.class);

        View layoutFail;
        // One view carries both handlers, so it is looked up once and stored.
        layoutFail = Utils.findRequiredView(source, R.id.layout_fail, "method 'onClick' and method 'onLayoutLongClick'");
        layoutFailView = layoutFail;

        // The debouncing listener drops repeat taps that arrive too quickly, so a burst of taps
        // should not start several retries.
        layoutFail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

        layoutFail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLayoutLongClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against a second unbind() before anything is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTxtMessage = null;

        layoutFailView.setOnClickListener(null);
        layoutFailView.setOnLongClickListener(null);
        layoutFailView = null;

        this.target = null;

        // The base unbind() runs last, after this class has cleared what it added.
        super.unbind();
    }
}
