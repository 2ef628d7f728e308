package co.eldador.app.tasks;

import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.utilities.Logger;

import java.util.List;

/**
 * Sends invitations to a channel (POST /channels/{id}/invitations) when a channel id is given,
 * otherwise to the community (POST /communities/{id}/invitations). Run it through AsyncExecutor
 * with InvitationExceptionEvent as the failure type; success posts InvitationCompleteEvent.
 */
public class SendInvitationsTask extends InvitationTask {
    private static final String TAG = SendInvitationsTask.class.getSimpleName();

    private final String mCommunityId;
    private final String mChannelId;

    public SendInvitationsTask(List<Invitation> invitations, String communityId, String channelId) {
        super(invitations);
        mCommunityId = communityId;
        mChannelId = channelId;
    }

    @Override
    protected void callServer() {
        if (mInvitiations == null || mInvitiations.isEmpty()) {
            return;
        }

        if (mChannelId != null) {
            RestAPIFactory.create(ChannelService.class).invite(mChannelId, mInvitiations);
        } else {
            RestAPIFactory.create(CommunityService.class).invite(mCommunityId, mInvitiations);
        }
        Logger.i(TAG, mInvitiations.size() + " invitations sent");
    }

    public static class InvitationExceptionEvent extends GenericTask.ExceptionEvent {
        public InvitationExceptionEvent(Throwable error) {
            super(error);
        }
    }
}
