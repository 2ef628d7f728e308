/*
 * Lets the user move or repost a post to another channel through a dialog holding a channel
 * spinner. The spinner's adapter shows each channel's name. The positive button hands the post id,
 * the chosen channel's id and the move flag to MoveOrRepostTask on a background executor. mIsMove
 * only switches the title, the button text and the flag given to the task.
 */
package co.eldador.app.commands.post;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Post;
import co.eldador.app.tasks.MoveOrRepostTask;

import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class PostMoveOrRepostCommand implements Command {

    Context mContext;
    Post mPost;
    boolean mIsMove;

    public PostMoveOrRepostCommand(Context context, Post post, boolean isMove) {
        mContext = context;
        mPost = post;
        mIsMove = isMove;
    }

    @Override
    public void execute() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mIsMove ? R.string.move_to : R.string.repost_to);

        ChannelSpinnerAdapter adapter = new ChannelSpinnerAdapter(mContext);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<Channel> channels = Channel.channelsOfCurrentUser(mContext,
                FokoSession.getInstance().getCurrentCommunityId());

        // Channels are taken from the current community. Only those where the user can create a
        // post are offered, and the current channel is left out; for example, with three channels,
        // one of them current and one that forbids new posts, the spinner lists one.
        for (Channel channel : channels) {
            if (channel.getSettings().canCreatePost()
                    && !FokoSession.getInstance().getCurrentChannelId().equals(channel.getId())) {
                adapter.add(channel);
            }
        }

        Spinner spinner = new Spinner(mContext);
        spinner.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes pixels, so this spacing changes with screen density.
        spinner.setPadding(20, 50, 20, 20);
        spinner.setAdapter(adapter);
        builder.setView(spinner);

        builder.setPositiveButton(mIsMove ? R.string.menu_move_post : R.string.menu_post_repost, (dialog, which) -> {
            // The target channel is read when the button is pressed, so it is whatever the spinner
            // shows at that moment. With no channel to offer, the button does nothing.
            if (spinner.getSelectedItem() == null) {
                return;
            }
            MoveOrRepostTask reshareTask = new MoveOrRepostTask(mPost.getId(), ((Channel) spinner.getSelectedItem()).getId(), mIsMove);
            // Failures are posted as ReshareExceptionEvent; the dialog closes without waiting for
            // the task.
            AsyncExecutor.builder().failureEventType(MoveOrRepostTask.ReshareExceptionEvent.class).build().execute(reshareTask);
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

        builder.show();
    }

    /**
     * ArrayAdapter would show each item's toString; both the closed spinner and its drop-down list
     * instead reuse the framework row and set its text to the channel name.
     */
    private static class ChannelSpinnerAdapter extends ArrayAdapter<Channel> {

        public ChannelSpinnerAdapter(@NonNull Context context) {
            super(context, android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getChannelView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getChannelView(position, convertView, parent);
        }

        @NonNull
        protected View getChannelView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or recycles the simple_spinner_dropdown_item row given to the
            // constructor, so both views use that layout.
            View view = super.getView(position, convertView, parent);

            TextView txtSpinner = (TextView) view.findViewById(android.R.id.text1);
            txtSpinner.setText(getItem(position).getName());

            return view;
        }
    }
}
