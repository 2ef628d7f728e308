/*
 * Shows one avatar per user who has read a post, in a horizontal row. Tapping the row opens
 * UserListActivity for that post. updateViewWithData rebuilds the avatar views on each bind and
 * keeps the data model that onClick reads the post id from.
 */
package co.eldador.app.ui.viewholders;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.ui.activities.UserListActivity;
import co.eldador.app.ui.datamodels.ReadReceiptDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class ReadReceiptsViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    @BindView(R.id.layout)
    LinearLayout mLayout;

    /**
     * Created once per holder from the item view's context and shared by every avatar it loads.
     */
    private final RequestManager mAvatarRequestManager;
    private ReadReceiptDataModel mDataModel;

    public ReadReceiptsViewHolder(View itemView) {
        super(itemView);
        mAvatarRequestManager = Glide.with(itemView.getContext());
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        mDataModel = (ReadReceiptDataModel) dataItem;
        List<User> users = mDataModel.getDmUserInfos();
        // The holder is recycled, so old avatars are removed before adding new ones; otherwise
        // rows would accumulate avatars.
        mLayout.removeAllViews();

        // Both dimensions are pixel sizes: each avatar is a square of readReceiptSize, followed by
        // readReceiptMargin of end margin.
        int readReceiptSize = itemView.getResources().getDimensionPixelSize(R.dimen.read_receipts_avatar);
        int readReceiptMargin = itemView.getResources().getDimensionPixelSize(R.dimen.padding_small);

        // An empty user list leaves the row empty.
        for (User user : users) {
            CircleImageView civ = new CircleImageView(itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(readReceiptSize, readReceiptSize);
            params.setMarginEnd(readReceiptMargin);
            civ.setLayoutParams(params);
            // Each avatar is set up from the user's id and the shared request manager.
            civ.init(user.getId(), mAvatarRequestManager);
            mLayout.addView(civ);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemView.getContext(), UserListActivity.class);
        // The list type and the post id are the extras UserListActivity receives for this view.
        intent.putExtra("userListType", 5);
        intent.putExtra("postId", mDataModel.getPostId());
        itemView.getContext().startActivity(intent);
    }
}
