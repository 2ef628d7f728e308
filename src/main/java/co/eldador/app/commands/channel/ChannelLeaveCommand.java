/*
 * Command that leaves a channel on a background thread. It reports the action to the tracker,
 * calls the server's unfollow endpoint, switches the selection to the current community's default
 * channel, and then marks the local channel as unfollowed. A RetrofitError stops the remaining
 * steps and, when the response carries an error message, shows that message in a centered long
 * toast.
 */
package co.eldador.app.commands.channel;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.commands.Command;
import co.eldador.app.commands.Invoker;
import co.eldador.app.dao.Channel;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.utilities.DummyBody;

import de.greenrobot.event.util.AsyncExecutor;

import retrofit.RetrofitError;

public class ChannelLeaveCommand implements Command {

    Context mContext;
    Channel mChannel;

    public ChannelLeaveCommand(Context context, Channel channel){
        super();

        mContext = context;
        mChannel = channel;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder().build().execute(() -> {
            try {
                FokoApplication.instance.getTracker().sendEvent("Members", "Leave group");
                ChannelService channelService = RestAPIFactory.create(ChannelService.class);

                // The server call comes first, so if it fails, the local selection and follow
                // state stay unchanged.
                channelService.unfollow(mChannel.getId(), new DummyBody());
                Channel defaultChannel = FokoSession.getInstance().getCurrentCommunity().getDefaultChannel(mContext);
                // The default channel is selected through Invoker before the local unfollow runs.
                Invoker.storeAndExecute(new ChannelSelectCommand(mContext, defaultChannel));
                mChannel.unfollow(mContext);
            }catch (RetrofitError error){
                ErrorResponse errorResponse = ErrorResponse.buildFromError(error);
                if (errorResponse != null && errorResponse.getError() != null) {
                    // The toast is posted to the main looper because this catch runs on the
                    // executor's thread.
                    new Handler(mContext.getMainLooper()).post(() -> {
                        Toast toastMessage = Toast.makeText(mContext, errorResponse.getError().getMessage(), Toast.LENGTH_LONG);
                        toastMessage.setGravity(Gravity.CENTER, 0, 0);
                        toastMessage.show();
                    });
                }
            }
        });
    }
}
