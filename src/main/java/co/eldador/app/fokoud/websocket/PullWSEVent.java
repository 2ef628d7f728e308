/*
 * Handles 'binderUpdate' pull messages: for each PullData entry it fetches the binder at the
 * entry's URL, stores it on its community and posts BinderUpdateEvent. A shared list debounces
 * each id, so the first message fetches at once and schedules a second fetch after DEBOUNCE_MS,
 * and messages for that id in between are dropped. Other actions are ignored.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import co.eldador.app.dao.Community;
import co.eldador.app.events.BinderUpdateEvent;
import co.eldador.app.fokoud.BinderService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.PullData;
import co.eldador.app.utilities.Logger;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PullWSEVent {
    private List<PullData> data;
    private String action;
    /**
     * Delay of the follow-up fetch in milliseconds; 60000 is one minute.
     */
    private static int DEBOUNCE_MS = 60000;
    /**
     * Ids with a follow-up fetch pending, guarded by synchronizing on the list itself because the
     * delayed removal runs on another thread.
     */
    private static List<String> sDebounceIds = new ArrayList<>();

    public PullWSEVent(List<PullData> data, String action) {
        this.data = data;
        this.action = action;
    }

    /**
     * Runs on the calling thread; any failure, from the REST call to the store, is logged and
     * swallowed, so no event is posted.
     */
    private static void request(PullData pullData, Context context) {
        try {
            BinderService fokoudBinderService = RestAPIFactory.create(BinderService.class);
            Binder binder = fokoudBinderService.getSections(pullData.getUrl());

            Community community = Community.getCommunityWithId(binder.getCommunityId(), context.getContentResolver());
            community.updateBinder(binder, context.getContentResolver());
            EventBus.getDefault().post(new BinderUpdateEvent(binder));
        } catch (Exception exception) {
            Logger.e("PullWSEVent", exception);
        }
    }

    public static void handleMessage(Gson gson, String message, Context context) {
        final PullWSEVent event = gson.fromJson(message, PullWSEVent.class);
        if (event.action.equals("binderUpdate")) {
            for (final PullData pullData : event.data) {
                synchronized (sDebounceIds) {
                    // Example: id X arrives at 0 s, is fetched and listed; X arrives again at 20
                    // s, finds itself listed and returns; at 60 s X is unlisted and fetched again,
                    // which picks up the later change.
                    if (sDebounceIds.contains(pullData.getId())) {
                        Logger.d("Debounce");
                        return;
                    }

                    sDebounceIds.add(pullData.getId());
                }

                request(pullData, context);

                // A new HandlerThread for each entry runs the delayed task and quits after it.
                HandlerThread handlerThread = new HandlerThread("");
                handlerThread.start();
                new Handler(handlerThread.getLooper()).postDelayed(() -> {
                    synchronized (sDebounceIds) {
                        sDebounceIds.remove(pullData.getId());
                    }
                    request(pullData, context);
                    handlerThread.quit();
                }, DEBOUNCE_MS);
            }
        }
    }
}
