/*
 * Command that shows a dialog prefilled with the channel's name and, when it is confirmed with a
 * changed, non-empty name, renames the channel on a background thread. The rename stores the new
 * name locally, then calls the server update endpoint, then posts ChannelRenamedEvent on the
 * default EventBus. Each dialog action is also reported to the tracker.
 */
package co.eldador.app.commands.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Channel;
import co.eldador.app.events.channel.ChannelRenamedEvent;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.RestAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ChannelRenameCommand implements Command {
    private final Context mContext;
    private final Channel mChannel;

    public ChannelRenameCommand(Context context, Channel channel) {
        mContext = context;
        mChannel = channel;
    }

    @Override
    public void execute() {
        // Show the rename dialog; on confirmation rename the channel
        FokoApplication.instance.getTracker().sendEvent("Members", "Edit group name");

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle(
                mContext.getResources().getString(
                        mChannel.isDMChannel() ? R.string.group_rename : R.string.channel_rename
                )
        );

        // The channel name
        final EditText input = new EditText(mContext);
        input.setText(mChannel.getName());
        input.setSingleLine();
        // The limit comes from the max_channel_name integer resource, so longer typed or pasted
        // text is cut off at input.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mContext.getResources().getInteger(R.integer.max_channel_name))});
        // With select-all on focus, clearing and then requesting focus selects the whole prefilled
        // name, so typing replaces it.
        input.setSelectAllOnFocus(true);
        input.clearFocus();
        input.requestFocus();

        alert.setView(input);

        // Set listener
        alert.setPositiveButton(mContext.getString(R.string.ok), (dialog, whichButton) -> {
            // Users sent it, update the info on the server
            FokoApplication.instance.getTracker().sendEvent("Members", "Change group name - update");
            // The comparison below is exact, so a name that differs only in letter case counts as
            // changed.
            String name = input.getText().toString();

            // If the new name is given and is not the same as the old one
            if (!mChannel.getName().equals(name) && !name.isEmpty()) {
                // Do the renaming
                renameChannel(name);
            }
        });

        // Set the ability to cancel the action
        alert.setNegativeButton(mContext.getString(R.string.cancel), (dialog, whichButton) -> {
            FokoApplication.instance.getTracker().sendEvent("Members", "Change group name - cancel");
            // Cancelled
            dialog.cancel();
        });

        alert.show();
    }

    private void renameChannel(String name) {
        AsyncExecutor.builder().build().execute(() -> {
            // The name is set and stored locally before the server call. If that call throws, the
            // local copy keeps the new name and no event is posted.
            mChannel.setName(name);
            mChannel.update(mContext.getContentResolver());
            ChannelService channelService = RestAPIFactory.create(ChannelService.class);
            channelService.update(
                    mChannel.getId(),
                    new ChannelService.ChannelRename(name)
            );
            EventBus.getDefault().post(new ChannelRenamedEvent(mChannel));
        });
    }
}
