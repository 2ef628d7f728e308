/*
 * Shows a post whose upload failed, as a card that starts collapsed with a retry title and an
 * expand button, and expands to show the error area and the retry, save and discard buttons.
 * updateViewWithData() lets the base class bind the post, decides whether to collapse, then
 * restyles the buttons and applies the collapsed or expanded layout. The expanded state lives in
 * one field that only expandLayout() sets to true and that a rebind for the same post resets. Each
 * button sends a command for mPost through the invoker.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.post.PostUploadCancelCommand;
import co.eldador.app.commands.post.PostUploadRetryCommand;
import co.eldador.app.commands.post.PostUploadSaveCommand;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import java.util.List;

public class PostUploadFailedViewHolder extends PostUploadViewHolder {

    @BindView(R.id.layout_btn)
    LinearLayout mLayoutBtn;

    @BindView(R.id.layout_error_message)
    LinearLayout mLayoutErrorMessage;

    @BindView(R.id.btn_retry_title)
    LinearLayout mLayoutBtnRetryTitle;

    @BindView(R.id.btn_expand)
    ImageView mBtnExpand;

    @BindView(R.id.txt_uploading_card_error_message)
    TextView mTxtErrMessage;

    @BindView(R.id.txt_uploading_card_error_code)
    TextView mTxtErrCode;

    @BindView(R.id.bg_btn_retry)
    LinearLayout mBgBtnRetry;

    @BindView(R.id.bg_btn_retry_title)
    LinearLayout mBgBtnRetryTitle;

    @BindView(R.id.bg_btn_save)
    LinearLayout mBgBtnSave;

    @BindView(R.id.bg_btn_discard)
    LinearLayout mBgBtnDiscard;

    /**
     * True once the user has expanded the card; setupUI() leaves an expanded card as it is.
     */
    private boolean mIsLayoutExpand = false;

    public PostUploadFailedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        // The card collapses again only when the post already held has an id equal to the new
        // item's data; otherwise the expanded state is kept.
        if (mPost != null) {
            if (mPost.getId() != null) {
                if (mPost.getId().equals(item.getData())) {
                    mIsLayoutExpand = false;
                }
            }
        }

        // Runs after the base update so the button styles and layout apply to the post just bound.
        setupUI();
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item, List<Object> payloads) {
        // Payload updates add nothing here and skip setupUI(), so the expanded state and styles
        // are left as they are.
        super.updateViewWithData(item, payloads);
    }

    /**
     * Shows the error area and action buttons and hides the collapsed controls; the flag keeps
     * this state through later setupUI() calls.
     */
    private void expandLayout() {
        mLayoutErrorMessage.setVisibility(View.VISIBLE);
        mLayoutBtn.setVisibility(View.VISIBLE);
        mLayoutBtnRetryTitle.setVisibility(View.GONE);
        mBtnExpand.setVisibility(View.GONE);

        mIsLayoutExpand = true;
    }

    private void setupUI() {
        // Stroke width and colors are read from resources on each call.
        int border_width = (int) itemView.getContext().getResources().getDimension(R.dimen.upload_card_layout_btn_width);
        int border_color = itemView.getResources().getColor(R.color.primary_overlay_50);
        int borderRed_color = itemView.getResources().getColor(R.color.dark_red);
        int bg_color = itemView.getResources().getColor(R.color.transparent);

        // set border for mBgBtnRetry
        if (mBgBtnRetry != null) {
            // Each button background must be a GradientDrawable, or the cast fails; it is changed
            // in place to a transparent fill with a border.
            GradientDrawable drawable = (GradientDrawable)mBgBtnRetry.getBackground();
            drawable.setStroke(border_width, border_color);
            drawable.setColor(bg_color);
        }
        // set border for mBgBtnRetry_Title
        if (mBgBtnRetryTitle != null) {
            GradientDrawable drawable = (GradientDrawable)mBgBtnRetryTitle.getBackground();
            drawable.setStroke(border_width, border_color);
            drawable.setColor(bg_color);
        }
        // set border for mBgBtnRetry
        if (mBgBtnRetry != null) {
            GradientDrawable drawable = (GradientDrawable)mBgBtnRetry.getBackground();
            drawable.setStroke(border_width, border_color);
            drawable.setColor(bg_color);
        }
        // set border for mBgBtnSave
        if (mBgBtnSave != null) {
            GradientDrawable drawable = (GradientDrawable)mBgBtnSave.getBackground();
            drawable.setStroke(border_width, border_color);
            drawable.setColor(bg_color);
        }
        // set border for mBgBtnDiscard
        if (mBgBtnDiscard != null) {
            GradientDrawable drawable = (GradientDrawable)mBgBtnDiscard.getBackground();
            // The discard button alone gets the red border.
            drawable.setStroke(border_width, borderRed_color);
            drawable.setColor(bg_color);
        }

        // Only a collapsed card has its layout reset here; an expanded card keeps the visibility
        // set by expandLayout().
        if (!mIsLayoutExpand) {
            mLayoutErrorMessage.setVisibility(View.GONE);
            mLayoutBtn.setVisibility(View.GONE);
            mLayoutBtnRetryTitle.setVisibility(View.VISIBLE);
            mBtnExpand.setVisibility(View.VISIBLE);
        }

        // The error message and code lines are hidden in both states.
        mTxtErrMessage.setVisibility(View.GONE);
        mTxtErrCode.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_expand)
    public void onBtnExpandClick() {
        expandLayout();
    }

    @OnClick(R.id.btn_retry)
    public void onBtnRetryClick() {
        Invoker.storeAndExecute(new PostUploadRetryCommand(itemView.getContext(), mPost));
    }

    @OnClick(R.id.btn_retry_title)
    public void onBtnRetryTitleClick() {
        // The retry title in the collapsed card and the retry button in the expanded card send the
        // same retry command.
        Invoker.storeAndExecute(new PostUploadRetryCommand(itemView.getContext(), mPost));
    }

    @OnClick(R.id.btn_discard)
    public void onBtnDiscardClick() {
        // Discard sends the cancel command for the post.
        Invoker.storeAndExecute(new PostUploadCancelCommand(itemView.getContext(), mPost));
    }

    @OnClick(R.id.btn_save)
    public void onBtnSaveClick() {
        Invoker.storeAndExecute(new PostUploadSaveCommand(itemView.getContext(), mPost));
    }
}
