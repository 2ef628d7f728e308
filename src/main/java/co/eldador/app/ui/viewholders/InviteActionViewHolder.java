/*
 * Displays one invite option row, either email or contact, chosen from the adapter's view type.
 * When tapped, it posts an InviteItemClickEvent carrying that view type so the receiver can tell
 * which option was picked.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.events.ui.InviteItemClickEvent;
import co.eldador.app.ui.datamodels.MemberDataSet;

import de.greenrobot.event.EventBus;

public class InviteActionViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.item_invite_action_textview)
    TextView textView;

    private final String mEmailText;
    private int mViewType;

    public InviteActionViewHolder(View itemView, Context context, int viewType) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mViewType = viewType;
        // Any view type other than VIEWTYPE_INVITE_EMAIL's ordinal gets the contact label.
        if (mViewType == MemberDataSet.Types.VIEWTYPE_INVITE_EMAIL.ordinal())
            mEmailText = context.getString(R.string.invite_action_email);
        else
            mEmailText = context.getString(R.string.invite_action_contact);

        textView.setText(mEmailText);

        itemView.setOnClickListener(v -> {
            EventBus.getDefault().post(new InviteItemClickEvent(mViewType));
        });
    }
}
