/*
 * Extends the base upload binding with the error views, button backgrounds and five click handlers
 * for the failed upload card. The constructor calls the base first, then looks up each view,
 * stores the clickable ones and attaches debouncing listeners that call the holder's handler
 * methods. unbind() clears the fields and listeners added here, then calls the base unbind().
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class PostUploadFailedViewHolder_ViewBinding extends PostUploadViewHolder_ViewBinding {
    /**
     * Typed as the failed upload holder so its own fields and handlers can be reached; null after
     * unbind().
     */
    private PostUploadFailedViewHolder target;

    /**
     * The five clickable views are kept only so their listeners can be removed in unbind().
     */
    private View btnRetryTitleView;
    private View btnExpandView;
    private View btnRetryView;
    private View btnDiscardView;
    private View btnSaveView;

    @UiThread
    public PostUploadFailedViewHolder_ViewBinding(final PostUploadFailedViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // Each view must exist with the stated type, or construction fails and names the field in
        // the error.
        target.mTxtErrMessage = Utils.findRequiredViewAsType(source, R.id.txt_uploading_card_error_message, "field 'mTxtErrMessage'", TextView.class);
        target.mTxtErrCode = Utils.findRequiredViewAsType(source, R.id.txt_uploading_card_error_code, "field 'mTxtErrCode'", TextView.class);
        target.mLayoutErrorMessage = Utils.findRequiredViewAsType(source, R.id.layout_error_message, "field 'mLayoutErrorMessage'", LinearLayout.class);
        target.mLayoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'mLayoutBtn'", LinearLayout.class);

        View btnRetryTitle;
        // The retry title view is both a field and a click target, so it is found once as a plain
        // view, then cast for the field and kept for the listener.
        btnRetryTitle = Utils.findRequiredView(source, R.id.btn_retry_title, "field 'mLayoutBtnRetryTitle' and method 'onBtnRetryTitleClick'");
        target.mLayoutBtnRetryTitle = Utils.castView(btnRetryTitle, R.id.btn_retry_title, "field 'mLayoutBtnRetryTitle'", LinearLayout.class);
        btnRetryTitleView = btnRetryTitle;
        // Debouncing drops repeat taps that arrive too quickly, so one burst of taps should send a
        // single retry command.
        btnRetryTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRetryTitleClick();
            }
        });

        View btnExpand;
        // The expand button is found and cast the same way, since it is also both a field and a
        // click target.
        btnExpand = Utils.findRequiredView(source, R.id.btn_expand, "field 'mBtnExpand' and method 'onBtnExpandClick'");
        target.mBtnExpand = Utils.castView(btnExpand, R.id.btn_expand, "field 'mBtnExpand'", ImageView.class);
        btnExpandView = btnExpand;
        btnExpand.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnExpandClick();
            }
        });

        // The background views are only restyled by the holder, so they get no listeners.
        target.mBgBtnRetry = Utils.findRequiredViewAsType(source, R.id.bg_btn_retry, "field 'mBgBtnRetry'", LinearLayout.class);
        target.mBgBtnRetryTitle = Utils.findRequiredViewAsType(source, R.id.bg_btn_retry_title, "field 'mBgBtnRetryTitle'", LinearLayout.class);
        target.mBgBtnSave = Utils.findRequiredViewAsType(source, R.id.bg_btn_save, "field 'mBgBtnSave'", LinearLayout.class);
        target.mBgBtnDiscard = Utils.findRequiredViewAsType(source, R.id.bg_btn_discard, "field 'mBgBtnDiscard'", LinearLayout.class);

        View btnRetry;
        // The retry, discard and save buttons are click targets only, with no field in the holder.
        btnRetry = Utils.findRequiredView(source, R.id.btn_retry, "method 'onBtnRetryClick'");
        btnRetryView = btnRetry;
        btnRetry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRetryClick();
            }
        });

        View btnDiscard;
        btnDiscard = Utils.findRequiredView(source, R.id.btn_discard, "method 'onBtnDiscardClick'");
        btnDiscardView = btnDiscard;
        btnDiscard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDiscardClick();
            }
        });

        View btnSave;
        btnSave = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
        btnSaveView = btnSave;
        btnSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSaveClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind() throws before anything is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTxtErrMessage = null;
        target.mTxtErrCode = null;
        target.mLayoutErrorMessage = null;
        target.mLayoutBtn = null;
        target.mLayoutBtnRetryTitle = null;
        target.mBtnExpand = null;
        target.mBgBtnRetry = null;
        target.mBgBtnRetryTitle = null;
        target.mBgBtnSave = null;
        target.mBgBtnDiscard = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // call back into the holder.
        btnRetryTitleView.setOnClickListener(null);
        btnRetryTitleView = null;
        btnExpandView.setOnClickListener(null);
        btnExpandView = null;
        btnRetryView.setOnClickListener(null);
        btnRetryView = null;
        btnDiscardView.setOnClickListener(null);
        btnDiscardView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;

        // The target is cleared here, before the base unbind() runs.
        this.target = null;

        // The base unbind() runs last and clears the fields it bound in its own constructor.
        super.unbind();
    }
}
