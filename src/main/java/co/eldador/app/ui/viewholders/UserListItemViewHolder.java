/*
 * Shows one entry in a user list with an avatar, a full name and a relative time. Tapping the row
 * opens that user's profile, and a long press on the date shows the full date in a tooltip. On
 * bind, the user is looked up locally by id through the ContentResolver. If no local copy exists,
 * it is converted from the list model and inserted, so later lookups find it. The holder is its
 * own click listener for the whole row.
 */
package co.eldador.app.ui.viewholders;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.User;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.datamodels.UserListDataSet;
import co.eldador.app.ui.fragments.UserListFragment;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.Date;

public class UserListItemViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    @BindView(R.id.liker_img_avatar) CircleImageView mLikerAvatar;
    @BindView(R.id.liker_username_text) TextView mUsernameText;
    @BindView(R.id.liker_username_date) TextView mDateText;
    /**
     * One request manager per holder, reused for every avatar it shows.
     */
    private final RequestManager mRequestManager;
    /**
     * The bound user and date are kept for the tap and long-press handlers.
     */
    private User mUser;
    private Date mDate;

    public UserListItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mRequestManager = Glide.with(itemView.getContext());
        view.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // The item must be a UserListDataModel, or this cast throws ClassCastException.
        UserListFragment.UserListItem model = ((UserListDataSet.UserListDataModel) item).getUser();

        // The stored local record is preferred, and the converted model is written back only when
        // no record exists.
        mUser = User.getUserWithId(model.getUser().getId(), itemView.getContext().getContentResolver());
        if (mUser == null) {
            mUser = FokoudModelConverter.toDAOUser(model.getUser());
            mUser.insertOrUpdate(itemView.getContext().getContentResolver());
        }
        mDate = model.getDate();

        if (mUser == null) {
            mUsernameText.setVisibility(View.GONE);
            mLikerAvatar.setVisibility(View.GONE);
        }
        else {
            mUsernameText.setVisibility(View.VISIBLE);
            mLikerAvatar.setVisibility(View.VISIBLE);
            mUsernameText.setText(mUser.getFullName());
            // The thumbnail URL is null when the user has no avatar, and the initials are passed
            // along with it.
            mLikerAvatar.init(mUser.getId(), mUser.getInitials(),
                    mUser.getAvatar() != null ? mUser.getAvatar().getThumbnailUrl() : null,
                    mRequestManager);
        }
        // A missing date hides the date text, and a present one is shown as a relative posting
        // time.
        if (mDate == null) {
            mDateText.setVisibility(View.GONE);
        } else {
            mDateText.setVisibility(View.VISIBLE);
            mDateText.setText(DateUtils.getTimePosted(mDate));
        }
    }

    @OnLongClick(R.id.liker_username_date)
    public boolean onDateClick() {
        // The tooltip shows the full formatted date anchored at the date text, without animation
        // and with a transparent overlay.
        new SimpleTooltip.Builder(itemView.getContext())
                .anchorView(mDateText)
                .text(DateUtils.formatDatePretty(mDate))
                .gravity(Gravity.START)
                .animated(false)
                .transparentOverlay(true)
                .build()
                .show();
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onClick(View view) {
        // The profile is opened through a command passed to the Invoker rather than by starting it
        // directly.
        Invoker.storeAndExecute(new LaunchProfileViewCommand(itemView.getContext(), mUser.getId()));
    }
}
