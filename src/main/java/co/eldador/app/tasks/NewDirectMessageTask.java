/*
 * Opens a direct-message channel. It sends a channel of type dm in the current community whose
 * members are the given users plus the current user. It then stores the server's channel locally
 * and posts a CompletedEvent with it.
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

public class NewDirectMessageTask implements AsyncExecutor.RunnableEx {
  private final List<String> mUserIds;

  public NewDirectMessageTask(String userId) {
    mUserIds = new ArrayList<>();
    mUserIds.add(userId);
  }

  /**
   * Keeps the caller's list itself, so run adds the current user to that same list, and the list
   * must accept additions.
   */
  public NewDirectMessageTask(List<String> userIds) {
    mUserIds = userIds;
  }

  @Override public void run() throws Exception {

    ChannelService channelService = RestAPIFactory.create(ChannelService.class);
    Channel c = new Channel();
    c.setType("dm");
    c.setCommunityId(FokoSession.getInstance().getCurrentCommunityId());
    // The contains check keeps the current user from being listed twice: for example, [u2] becomes
    // [u2, me], while [u2, me] stays as it is.
    if (!mUserIds.contains(FokoSession.getInstance().getCurrentUserId())) {
      mUserIds.add(FokoSession.getInstance().getCurrentUserId());
    }
    c.setUserIds(mUserIds);

    Channel result = channelService.create(c);

    co.eldador.app.dao.Channel daoChannel = FokoudModelConverter.toDAOChannel(result);
    // The resolver comes from the data manager because the task has no Context.
    ContentResolver mResolver = FokoDataManager.getInstance().getContext().getContentResolver();
    daoChannel.insertOrUpdate(mResolver);

    EventBus.getDefault().post(new CompletedEvent(daoChannel));
  }

  public static class ExceptionEvent extends GenericTask.ExceptionEvent {
    public ExceptionEvent(Throwable error) {
      super(error);
    }
  }

  public class CompletedEvent {
    private co.eldador.app.dao.Channel directMessage;

    public CompletedEvent(co.eldador.app.dao.Channel directMessage) {
      this.directMessage = directMessage;
    }

    public co.eldador.app.dao.Channel getDirectMessage() {
      return directMessage;
    }
  }
}
