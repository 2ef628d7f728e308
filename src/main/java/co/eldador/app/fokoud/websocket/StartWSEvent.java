/*
 * Parses a start message from the websocket into StartData and mirrors it into local storage on a
 * background thread, then posts a completion event. handleResponse stores the websocket URL,
 * applies force-upgrade broadcasts to shared preferences, syncs the current user and every listed
 * user, then reconciles the current user's communities. Local communities that are missing from
 * the payload are deleted along with their user link, and each remote community is inserted or
 * updated. Channels, projects, DMs and DM read checkpoints are synced only for the current
 * community, or for the first community processed when none is set yet, which then becomes
 * current. All steps share one try block, so an exception skips every later step.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.ReadCheckpoint;
import co.eldador.app.dao.User;
import co.eldador.app.dao.UserCommunity;
import co.eldador.app.fokoud.models.AffectedVersion;
import co.eldador.app.fokoud.models.Broadcast;
import co.eldador.app.fokoud.models.Community;
import co.eldador.app.fokoud.models.StartData;
import co.eldador.app.helpers.SharedPreferencesHelper;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.tasks.Task;
import co.eldador.app.utilities.Logger;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartWSEvent {
    /**
     * Filled by Gson when handleMessage deserializes the message; handleMessage never calls the
     * constructor.
     */
    private StartData data;

    public StartWSEvent(StartData data) {
        this.data = data;
    }

    public static void handleMessage(final Gson gson, final String message, final Context context) {
        // Each message gets its own single-thread executor, so two messages arriving close
        // together can be processed at the same time. The shutdown call below lets the queued task
        // finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Task(null, context) {
            @Override
            public Object go() {
                // If the JSON has no data, wsEvent.data is null. handleResponse then catches the
                // resulting null dereference, and the completion event is still posted with null
                // data.
                StartWSEvent wsEvent = gson.fromJson(message, StartWSEvent.class);
                // Runs synchronously before the completion event is posted, so
                // StartTaskCompleteEvent subscribers read data that is already persisted.
                handleResponse(wsEvent.data, context);

                // notify task that StartData has been downloaded
                EventBus.getDefault().post(new StartTask.StartTaskCompleteEvent(wsEvent.data, StartTask.StartDataSource.WebSocket));

                return null;
            }
        });
        executor.shutdown();
    }

    /**
     * Public and synchronous: it runs on the caller's thread. The steps run in a fixed order, and
     * a failure in one skips all the steps after it.
     */
    public static void handleResponse(StartData data, Context context) {
        try {
            //Set the WSUrl in the FokoSession
            Logger.i("TIME_PROFILE", "START_handleResponse-START");
            // A null data argument throws here, before anything is written.
            FokoSession.getInstance().setWSUrl(data.getWebsocketUrl());

            Logger.i("TIME_PROFILE", "syncBroadcasts");
            syncBroadcasts(context, data.getBroadcasts());
            Logger.i("TIME_PROFILE", "syncUser");
            User.syncUser(data.getUser(), context);
            Logger.i("TIME_PROFILE", "syncAllUsers");
            syncAllUsers(data.getUsers(), context);
            Logger.i("TIME_PROFILE", "syncCommunities");
            syncCommunities(data.getCommunities(), context);
            Logger.i("TIME_PROFILE", "START_handleResponse-END");
        } catch (Exception e) {
            //Before a login the device is not authenticated.
            if (FokoSession.getInstance().isAuthenticated()) {
                // Before authentication the exception is swallowed without logging.
                Logger.e("StartWSEvent::handleResponse", e);
            }
        }
    }

    /**
     * Only broadcasts of type "forceUpgrade" are used. Each matching affected version overwrites
     * the stored minimum version and upgrade URL, so when several entries match, the last one in
     * list order wins.
     */
    private static void syncBroadcasts(Context con, List<Broadcast> broadcasts) {
        if (broadcasts == null) {
            return;
        }
        for (Broadcast broadcast : broadcasts) {
            // getType() is dereferenced directly, so a broadcast without a type throws, and
            // handleResponse then skips the user and community sync.
            if (broadcast.getType().equals("forceUpgrade")) {
                for (AffectedVersion affectedVersion : broadcast.getBroadcastContent().getAffectedVersions()) {
                    String platform = affectedVersion.getPlatform();
                    String appIdentifier = affectedVersion.getAppIdentifier();
                    // A null app identifier applies to every app, while a non-null one must equal
                    // this package name. The platform is lower-cased, so "Android" matches. A null
                    // platform never matches.
                    if (((appIdentifier != null && con.getPackageName().equals(appIdentifier)) || appIdentifier == null) && (platform != null && platform.toLowerCase().equals("android"))) {
                        SharedPreferencesHelper prefsHelper = new SharedPreferencesHelper(con);
                        prefsHelper.setMinimumVersionString(affectedVersion.getAppVersions());
                        prefsHelper.setForceUpgradeUrlString(affectedVersion.getForceUpgradeUrl());
                    }
                }
            }
        }
    }


    /**
     * A null list is ignored. Each user goes through the same User.syncUser call used for the
     * current user.
     */
    private static void syncAllUsers(List<co.eldador.app.fokoud.models.User> users, Context context) {
        if (users != null) {
            for (co.eldador.app.fokoud.models.User user : users) {
                User.syncUser(user, context);
            }
        }
    }


    private static void syncCommunities(List<Community> communities, Context context) {
        String currentUserId = FokoSession.getInstance().getCurrentUserId();
        // Loads the current user's communities from the local store before reconciling them
        // against the payload.
        final List<co.eldador.app.dao.Community> locals = co.eldador.app.dao.Community.communitiesOfUser(currentUserId, context.getContentResolver());

        // A null list and an empty list end the same way: every local community of the user, and
        // its link, is deleted.
        if (communities == null) {
            for (co.eldador.app.dao.Community local : locals) {
                //Remove because it's not on backend
                local.delete(context.getContentResolver());
                //Remove the link to the useer
                UserCommunity.delete(currentUserId, local.getId(), context.getContentResolver());
            }
        } else {
            // Nested id scan, O(locals × remotes). For example, locals {A,B} against remotes {B,C}
            // deletes A, keeps B, and C is inserted by the loop below.
            for (co.eldador.app.dao.Community local : locals) {
                boolean found = false;
                for (Community remote : communities) {
                    if (local.getId().equals(remote.getId())) {
                        found = true;
                        break;
                    }
                }

                //Remove because it's not on backend
                if (!found) {
                    local.delete(context.getContentResolver());
                    //Remove the link to the useer
                    UserCommunity.delete(currentUserId, local.getId(), context.getContentResolver());
                }
            }

            // Every remote community is upserted, including ones already present locally.
            for (Community remote : communities) {
                syncCommunity(remote, context);
            }
        }
    }

    private static void syncCommunity(Community remote, Context context) {
        Logger.i("TIME_PROFILE", "syncCommunity:" + remote.getId());
        // The lookup only decides between insert and update. Both branches rebuild the row
        // entirely from the remote model, so local-only fields are not merged.
        co.eldador.app.dao.Community local = co.eldador.app.dao.Community.getCommunityWithId(remote.getId(), context.getContentResolver());
        if (local == null) {
            local = FokoudModelConverter.toDAOCommunity(remote);
            local.insert(context.getContentResolver());
        } else {
            local = FokoudModelConverter.toDAOCommunity(remote);
            local.update(context.getContentResolver());
        }

        String userId = FokoSession.getInstance().getCurrentUserId();
        // Upserts the user-community link. An existing link is rewritten only when the admin flag
        // changed.
        UserCommunity userCommunity = UserCommunity.getByUserIdCommunityId(userId, remote.getId(), context.getContentResolver());
        if (userCommunity == null) {
            userCommunity = new UserCommunity(null,userId, remote.getId(), remote.hasAdminRole());
            userCommunity.insert(context.getContentResolver());
        } else if (userCommunity.getIsAdmin() != remote.hasAdminRole()) {
            userCommunity.setIsAdmin(remote.hasAdminRole());
            userCommunity.update(context.getContentResolver());
        }

        //Sync the community's channels only if it's the current community, or if no current community is set yet
        boolean isCurrentCommunity = FokoSession.getInstance().getCurrentCommunityId() == null;
        // Whether a current community exists is checked on each call. With remotes [A,B] and none
        // set, A is treated as current and its channels are synced. B's call then finds A set and
        // skips its channels.
        if (isCurrentCommunity || local.getId().equals(FokoSession.getInstance().getCurrentCommunityId())) {
            syncChannels(local, remote, context);

            if (isCurrentCommunity) {
                // Makes later calls in the same sync treat this community as the current one.
                FokoSession.getInstance().setCurrentCommunityId(local.getId());
            }
        }
    }

    /**
     * Clears the following flag on every existing channel of the user in this community, then sets
     * it on each channel in the payload. Channels that are absent remotely stay in the store but
     * end up unfollowed.
     */
    private static void syncChannels(co.eldador.app.dao.Community local, Community remote, Context context) {
        Logger.i("TIME_PROFILE", "syncChannels-Start:" + remote.getId());
        // A null result skips the unfollow pass.
        List<Channel> existingChannels = Channel.channelsOfCurrentUser(context, local.getId());
        if (existingChannels != null) {
            for (Channel channel : existingChannels) {
                channel.setIsFollowing(false);
                channel.update(context.getContentResolver());
            }
        }

        // remote.getChannels() is also iterated directly below, so that loop expects a non-null
        // list.
        List<Channel> channels = FokoudModelConverter.toDAOChannels(remote.getChannels());
        for (Channel channel : channels) {
            channel.setIsFollowing(true);
            channel.insertOrUpdate(context.getContentResolver());
        }

        //Save the projects after all the channels have been saved
        for (co.eldador.app.fokoud.models.Channel channel : remote.getChannels()) {
            // Runs only after every channel row has been written.
            syncProjects(channel, context);
        }

        // DM channels are upserted as converted, without touching the following flag.
        if (remote.getDms() != null) {
            for (co.eldador.app.fokoud.models.Channel channel : remote.getDms()) {
                FokoudModelConverter.toDAOChannel(channel).insertOrUpdate(context.getContentResolver());
            }
        }

        // Only set in memory here; it is written by the update at the end of this method.
        local.setDMs(remote.getDms());

        //save the read checkpoint for the DM users
        List<co.eldador.app.fokoud.models.Channel> dms = remote.getDms();
        if (dms != null) {
            for (co.eldador.app.fokoud.models.Channel dm : dms) {
                if (dm.getDmUserInfos() != null) {
                    for (co.eldador.app.fokoud.models.User dmUser : dm.getDmUserInfos()) {
                        ReadCheckpoint readCheckpoint = new ReadCheckpoint();
                        // Every checkpoint gets a fresh random id on every sync.
                        readCheckpoint.setId(UUID.randomUUID().toString());
                        readCheckpoint.setChannelId(dm.getId());
                        readCheckpoint.setUserId(dmUser.getId());
                        readCheckpoint.setReadCheckpoint(dmUser.getReadCheckpointAt());
                        readCheckpoint.insertOrUpdate(context.getContentResolver());
                    }
                }
            }
        }

        // Must follow setDMs so that the DM list is saved with the community.
        local.update(context.getContentResolver());
        Logger.i("TIME_PROFILE", "syncChannels-End:" + remote.getId());
    }

    /**
     * Upserts the projects listed on one channel by id. New projects are inserted in full, while
     * existing ones have only their status details replaced. Local projects that are missing from
     * the payload are left untouched, and a null project list does nothing.
     */
    private static void syncProjects(co.eldador.app.fokoud.models.Channel channel, Context context) {
        List<Project> existingProjects = Project.getProjects(channel.getId(), context.getContentResolver());
        List<co.eldador.app.fokoud.models.Project> refreshedProjects = channel.getProjects();

        if (refreshedProjects != null) {
            for (co.eldador.app.fokoud.models.Project refreshedProject : refreshedProjects) {
                //TODO: If this becomes a performance bottleneck, we can cache this data in a map
                Project existingProject = null;
                for (Project project : existingProjects) {
                    // Linear search per refreshed project, O(refreshed × existing).
                    if (refreshedProject.getId().equals(project.getId())) {
                        existingProject = project;
                        break;
                    }
                }

                if (existingProject == null) {
                    //Save the project in the DB
                    FokoudModelConverter.toDAOProject(refreshedProject).insert(context.getContentResolver());
                } else {
                    // Any other changed project fields in the payload are not applied to existing
                    // rows.
                    existingProject.setStatusDetailsJSON(FokoudModelConverter.toDAOProjectStatusDetails(refreshedProject.getStatusDetails()));
                    existingProject.update(context.getContentResolver());
                }
            }
        }
    }
}
