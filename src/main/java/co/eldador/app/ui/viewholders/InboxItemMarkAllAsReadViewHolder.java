/*
 * Shows the inbox "mark all as read" button and sends the request when it is tapped.
 * updateViewWithData styles the button as enabled or disabled from the current community's unread
 * flag. The click handler runs on a background executor: it calls the inbox service, clears that
 * flag and posts an InboxMarkAllAsReadEvent. If the block throws, AsyncExecutor posts an
 * InboxFragment.InboxExceptionEvent instead.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Community;
import co.eldador.app.events.inbox.InboxMarkAllAsReadEvent;
import co.eldador.app.fokoud.InboxService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.fragments.InboxFragment;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import org.json.JSONObject;

public class InboxItemMarkAllAsReadViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.mark_all_as_read_button)
    LinearLayout mMarkAllAsReadButton;
    @BindView(R.id.mark_all_as_read_text)
    TextView mMarkAllAsReadText;

    public InboxItemMarkAllAsReadViewHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.mark_all_as_read_button)
    public void onMarkAllAsReadClicked() {
        // AsyncExecutor keeps the blocking network call off the UI thread. It turns exceptions
        // into failure events of the given type.
        AsyncExecutor.builder().failureEventType(InboxFragment.InboxExceptionEvent.class).build().execute(() -> {
            InboxService inboxService = RestAPIFactory.create(InboxService.class);
            JSONObject params = new JSONObject();
            params.put("type", "read");
            Community currentCommunity = FokoSession.getInstance().getCurrentCommunity();
            inboxService.markAllAsRead(currentCommunity.getId(), params);
            // The local unread flag is cleared only after markAllAsRead returns without throwing,
            // so a failed request leaves the flag set.
            currentCommunity.updateHasUnreadInboxItems(false);

            EventBus.getDefault().post(new InboxMarkAllAsReadEvent());
        });
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataModel) {
        // The dataModel argument is ignored; the button state comes only from the session's
        // current community.
        boolean hasUnreadItems = FokoSession.getInstance().getCurrentCommunity().getHasUnreadInboxItems();
        if (hasUnreadItems) {
            mMarkAllAsReadButton.setBackgroundResource(R.drawable.button_large_action);
            mMarkAllAsReadButton.setClickable(true);
            mMarkAllAsReadText.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.cyan));
        } else {
            mMarkAllAsReadButton.setBackgroundResource(R.drawable.button_large_action_disabled);
            // Besides the grey styling, the button is made unclickable, so taps do nothing while
            // there is nothing unread.
            mMarkAllAsReadButton.setClickable(false);
            mMarkAllAsReadText.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.gray));
        }
    }
}
