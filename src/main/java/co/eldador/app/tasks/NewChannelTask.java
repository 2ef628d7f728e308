/*
 * Creates a channel on the server in the current community with the given name and type. It stores
 * the returned channel through the local content resolver and announces it with a CompletedEvent.
 * The request lists only the current user as a member.
 */
package co.eldador.app.tasks;

import android.content.ContentResolver;

import co.eldador.app.FokoDataManager;
import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Channel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class NewChannelTask implements AsyncExecutor.RunnableEx {

  private final String mChannelType;
  private final String mChannelName;

  public NewChannelTask(String channelName, String channelType) {
    mChannelName = channelName;
    mChannelType = channelType;

  }

  @Override
  public void run() throws Exception {
    ChannelService channelService = RestAPIFactory.create(ChannelService.class);
    Channel c = new Channel();
    c.setName(mChannelName);
    c.setType(mChannelType);
    c.setCommunityId(FokoSession.getInstance().getCurrentCommunityId());
    List<String> userIds = new ArrayList<>();
    userIds.add(FokoSession.getInstance().getCurrentUserId());
    c.setUserIds(userIds);

    // The server's result, not the request object, is what gets stored and announced, so any
    // fields the server fills in are kept.
    Channel result = channelService.create(c);

    co.eldador.app.dao.Channel daoChannel = FokoudModelConverter.toDAOChannel(result);
    // Taken from the data manager's context because this task holds no Context of its own.
    ContentResolver mResolver = FokoDataManager.getInstance().getContext().getContentResolver();
    daoChannel.insertOrUpdate(mResolver);

    EventBus.getDefault().post(new CompletedEvent(daoChannel));
  }

  public static class ExceptionEvent extends GenericTask.ExceptionEvent {
    /**
     * A constant exposed on the failure event type; nothing in this task sets or checks it.
     */
    public static final String CHANNEL_ALREADY_EXISTS = "CHANNEL_ALREADY_EXISTS";

    public ExceptionEvent(Throwable error) {
      super(error);
    }
  }

  public class CompletedEvent {
    private co.eldador.app.dao.Channel newChannel;

    public CompletedEvent(co.eldador.app.dao.Channel newChannel) {
      this.newChannel = newChannel;
    }

    public co.eldador.app.dao.Channel getNewChannel() {
      return newChannel;
    }
  }
}
