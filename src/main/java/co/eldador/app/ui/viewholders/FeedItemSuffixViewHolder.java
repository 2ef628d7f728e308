/*
 * Renders an attachment row under a feed post: an optional icon, title and content. The row is
 * laid out either as a section header or as a vertically centered line. updateViewWithData stores
 * the attachment, its post and the post's project, then sets the icon, text visibility and
 * text-layout margins. getImageType reads mProject, so the project must be loaded before the icon
 * is chosen. Taps on the row, the icon or the content all reach onClick, which opens the
 * attachment's link when one is present and the post detail view otherwise.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.datamodels.AttachmentDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class FeedItemSuffixViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    /**
     * These three fields come from the last bind and are read by getImageType and onClick.
     */
    private Attachment mAttachment;
    private Project mProject;
    private Post mPost;

    @BindView(R.id.feed_item_suffix_image)
    ImageView mImage;

    @BindView(R.id.feed_item_suffix_text_layout)
    LinearLayout mTextLayout;

    @BindView(R.id.feed_item_suffix_title)
    TextView mTitle;

    @BindView(R.id.feed_item_suffix_content)
    TextView mContent;


    public FeedItemSuffixViewHolder(View itemView) {
        super(itemView);
        // Makes the whole row clickable, in addition to the icon and content views bound by
        // @OnClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // The cast means this holder accepts only AttachmentDataModel items; any other type throws
        // ClassCastException.
        AttachmentDataModel model = (AttachmentDataModel) item;
        mAttachment = model.getAttachment();
        // The project is looked up before the icon code runs because getImageType uses it for the
        // projectCheck case.
        mProject = Project.getProjectWithId(model.getPost().getProjectId(), FokoApplication.getCR());
        mPost = model.getPost();

        int marginStart, marginTop, marginEnd, marginBottom;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();

        if (mAttachment.getImageId() == null) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            // The colored square uses the rounded-corner drawable, recolored with the attachment's
            // color for both stroke and fill.
            if (mAttachment.getImageId().equals("coloredSquare")) {
                mImage.setBackground(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.round_corners));
                // mutate keeps this recoloring from changing other views that load the same
                // drawable resource.
                GradientDrawable drawable = (GradientDrawable) mImage.getBackground().mutate();
                // Color.parseColor throws for a color string it cannot parse.
                drawable.setStroke(itemView.getResources().getDimensionPixelSize(R.dimen.survey_box_stroke), Color.parseColor(mAttachment.getColor()));
                drawable.setColor(Color.parseColor(mAttachment.getColor()));
            } else {
                mImage.setBackground(AndroidUtil.getDrawable(itemView.getContext(), getImageType(mAttachment.getImageId())));
            }
        }

        // A null title and an empty title are both hidden, so no blank line takes up space.
        if (mAttachment.getTitle() == null || mAttachment.getTitle().isEmpty()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            renderFokoMarkdown(mTitle, (mAttachment.getTitle()));
        }

        if (mAttachment.getContent() == null || mAttachment.getContent().isEmpty()) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            renderFokoMarkdown(mContent, (mAttachment.getContent()));
        }

        // Section rows align to the top with a top margin. Other rows are centered vertically with
        // a small bottom margin.
        if (mAttachment.getDisplayHints() != null && mAttachment.getDisplayHints().isSection()) {

            // In a section row, the start margin is the dense content padding when the icon shows
            // and the screen-edge padding when the icon is gone.
            marginStart = (mImage.getVisibility() == View.VISIBLE) ?
                    itemView.getResources().getDimensionPixelSize(R.dimen.padding_screen_edge_content_dense) :
                    itemView.getResources().getDimensionPixelSize(R.dimen.padding_screen_edge);
            marginTop = itemView.getResources().getDimensionPixelSize(R.dimen.padding_default);
            marginEnd = 0;
            marginBottom = 0;

            // The rule is removed as well as added, because recycled holders keep the layout
            // params from their previous bind.
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            marginStart = itemView.getResources().getDimensionPixelSize(R.dimen.padding_screen_edge_content_dense);
            marginEnd = 0;
            marginTop = 0;
            marginBottom = itemView.getResources().getDimensionPixelSize(R.dimen.padding_small);

            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // All four margins are written on every bind, so values from a recycled row never carry
        // over.
        params.setMargins(marginStart, marginTop, marginEnd, marginBottom);
    }


    /**
     * Maps an attachment image id to a drawable. Null gives the task icon, and known ids give
     * their check, skip or camera icons. projectCheck depends on the project, and any other id
     * gives the small green task icon.
     */
    protected int getImageType(String imageId) {

        if (imageId == null) {
            return R.drawable.ic_action_task;
        } else {
            switch (imageId) {
                case "check":
                    return R.drawable.ic_action_done;
                case "noCheck":
                    return R.drawable.ic_action_skipped;
                case "camera":
                    return R.drawable.ic_action_camera;
                case "noCamera":
                    return R.drawable.ic_action_photo_skipped;
                case "projectCheck":
                    // A null project or one that is not multi-complete picks the green task icon.
                    return mProject != null && mProject.isMultiComplete() ?
                            R.drawable.ic_action_multicomplete :
                            R.drawable.ic_media_task_green;
                default:
                    return R.drawable.ic_media_task_green_small;
            }
        }
    }

    @Override
    @OnClick({R.id.feed_item_suffix_image, R.id.feed_item_suffix_content})
    public void onClick(View view) {
        // A link URL takes precedence and is handed to DeepLink.syncAndLaunch; the cast requires
        // the context to be a FokoActionBarActivity. Without a link, the post detail view opens
        // with the post id and true.
        if (mAttachment.getLinkUrl() != null) {
            DeepLink.syncAndLaunch((FokoActionBarActivity) itemView.getContext(), mAttachment.getLinkUrl());
        } else {
            Invoker.storeAndExecute(
                    new LaunchPostDetailViewCommand(
                            (Activity) itemView.getContext(),
                            mPost.getId(),
                            true
                    )
            );
        }
    }
}
