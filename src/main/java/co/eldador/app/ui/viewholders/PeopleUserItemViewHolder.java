/*
 * Shows one row of a people search list that may hold either a user (or user list) or a
 * direct-message channel, and reports taps on it through the event bus. updateViewWithData()
 * resets the row, fills the avatar, name, role, date and check mark from the item, and stores the
 * item's data and its selected state in fields. onClick() reads those same two fields, so it
 * reflects whatever was bound last. For a user list, a tap fetches the list's members on a
 * background thread before posting; every other tap posts its event at once.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.events.ui.SearchItemClickEvent;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.models.Channel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.datamodels.UserDataModel;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class PeopleUserItemViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    /**
     * Search type sent with each single-user click event.
     */
    public static final FokoTypes.FilterSearchType TYPE = FokoTypes.FilterSearchType.USERS;

    @BindView(R.id.item_user_img)
    CircleImageView avatarImg;

    @BindView(R.id.item_user_txt)
    TextView userNameTxt;

    @BindView(R.id.item_user_role)
    TextView roleTxt;

    @BindView(R.id.checked)
    ImageView checkedImg;

    @BindView(R.id.date)
    TextView dateTxt;

    private final RequestManager mRequestManager;

    /**
     * Whether the row was drawn as selected; sent with click events so the listener can toggle the
     * selection.
     */
    private boolean mIsSelected;

    /**
     * Data of the item bound last, either a User or a Channel; onClick() branches on its runtime
     * type.
     */
    private Object mUser;

    public PeopleUserItemViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
        // Fills the @BindView fields; they are null until this call returns.
        ButterKnife.bind(this, itemView);

        // Image loads go through a Glide request manager tied to the row's context.
        mRequestManager = Glide.with(itemView.getContext());
    }

    public void update(Object data) {
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        UserDataModel userDataModel = (UserDataModel) item;

        mUser = item.getData();

        // Rows are recycled, so the selected state, date and role are reset first; without this a
        // row could keep values from the item it showed before.
        mIsSelected = false;

        dateTxt.setVisibility(View.GONE);
        roleTxt.setText("");

        if (mUser instanceof User) {
            User user = (User) mUser;
            // A null selection set counts as nothing selected.
            mIsSelected = userDataModel.getSelectedUserIds() == null? false: userDataModel.getSelectedUserIds().contains(user.getId());

            if (user.isUserList()) {
                avatarImg.setImageResource(R.drawable.ic_misc_ul_avatar);
                userNameTxt.setText(user.getName());
            }
            else {
                // A user already stored locally replaces the item's copy so the full name, avatar
                // and role come from the stored record; if none is found the item's copy is used.
                User entityManagerUser = User.getUserWithId(user.getId(), itemView.getContext().getContentResolver());
                if (entityManagerUser != null) {
                    user = entityManagerUser;
                }

                avatarImg.init(user.getId(), mRequestManager);
                userNameTxt.setText(user.getFullName());
                roleTxt.setText(user.getRole() != null ? user.getRole() : "");
            }
        }
        else if (mUser instanceof Channel) {
            Channel dm = (Channel) mUser;

            // remove the current user. It's not need to display it
            for (co.eldador.app.fokoud.models.User user: dm.getDmUserInfos()) {
                if (user.getId().equals(FokoSession.getInstance().getCurrentUserId())) {
                    dm.getDmUserInfos().remove(user);
                    break;
                }
            }

            // Any count other than exactly one other member is drawn as a group, with the
            // channel's user count as the avatar text.
            if (dm.getDmUserInfos().size() != 1) {
                avatarImg.init(String.valueOf(dm.getUserCount()));
                mIsSelected = true;

                // selected only if every other member of the dm is selected
                for (String id: dm.getDmUserIds()) {

                    if (userDataModel.getSelectedUserIds() == null) {
                        mIsSelected = false;
                        break;
                    }

                    if (id.equals(FokoSession.getInstance().getCurrentUserId()) || userDataModel.getSelectedUserIds().contains(id)) {
                        continue;
                    }
                    mIsSelected = false;
                    break;
                }
            }
            else {
                // Exactly one other member remains, so the row is drawn as that user, looked up in
                // local storage by id.
                User entityManagerUser = User.getUserWithId(dm.getDmUserInfos().get(0).getId(), itemView.getContext().getContentResolver());
                mIsSelected = userDataModel.getSelectedUserIds() == null? false: userDataModel.getSelectedUserIds().contains(entityManagerUser.getId());

                avatarImg.init(entityManagerUser.getId(), mRequestManager);
                roleTxt.setText(entityManagerUser.getRole() != null ? entityManagerUser.getRole() : "");
            }

            // for row 2
            if (!mIsSelected) {
                dateTxt.setVisibility(View.VISIBLE);
                dateTxt.setText(DateUtils.getTimePosted(dm.getUpdatedAt()));
            }

            userNameTxt.setText(dm.getName());
        }

        checkedImg.setVisibility(mIsSelected ? View.VISIBLE : View.GONE);

        // update role
        if (roleTxt.getText().toString().isEmpty()) {
            roleTxt.setVisibility(View.GONE);
        }
        else {
            roleTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mUser instanceof User) {
            final User user = (User) mUser;

            if (user.isUserList()) {
                // The member list comes from a network call, so it runs on a background executor
                // and the result is posted as an event rather than returned.
                AsyncExecutor.builder().build().execute(() -> {
                    UserService userService = RestAPIFactory.create(UserService.class);
                    List<co.eldador.app.fokoud.models.User> users = userService.getUserListUsers(user.getId());
                    EventBus.getDefault().post(new SearchItemClickEvent(users, false));
                });


            }
            else {
                // A plain user posts its id with the current selected state, which lets the
                // listener decide whether to add or remove it.
                EventBus.getDefault().post(new SearchItemClickEvent(user.getId(), mIsSelected, TYPE));
            }
        }
        else if (mUser instanceof Channel) {
            Channel dm = (Channel) mUser;
            // A channel tap posts one event per member other than the current user, each with the
            // same selected state, so all members are toggled together.
            for (String id: dm.getDmUserIds()) {

                if (id.equals(FokoSession.getInstance().getCurrentUserId())) {
                    continue;
                }

                EventBus.getDefault().post(new SearchItemClickEvent(id, mIsSelected, TYPE));
            }
        }
    }
}
