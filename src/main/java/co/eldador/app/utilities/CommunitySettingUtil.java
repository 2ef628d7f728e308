/*
 * Holds one community's posting settings, whether mentioning everyone is allowed and the album
 * item limit, cached in a shared preferences file named after the community. The constructor loads
 * the cached values. syncSettingsIfRequired refreshes them from the server on a background task at
 * most once per five minutes. A successful refresh updates the fields and writes them back
 * together with the sync time. Getters return whatever is cached at the moment, so values change
 * only after a background refresh finishes.
 */
package co.eldador.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.CommunitySetting;

import java.util.Date;

public class CommunitySettingUtil {

    protected String mCommunityId;

    protected boolean mSettingNotifyEveryoneAllowed = false;
    private final static String NOTIFY_EVERYONE_ALLOWED_KEY = "notifyEveryoneAllowed";

    protected int mSettingMaxItemsPerAlbum = 30;
    private final static int MAX_ITEMS_PER_ALBUM_DEFAULT = 30;
    private final static String MAX_ITEMS_PER_ALBUM_KEY = "maxItemsPerAlbum";

    private final static String LAST_SETTINGS_SYNC_KEY = "dateLastSyncedSettings";
    private Date mLastSettingsSync;
    private final static long MIN_SYNC_TIME_IN_SECONDS = 5 * 60; //5minutes

    public boolean isSettingNotifyEveryoneAllowed() {
        return mSettingNotifyEveryoneAllowed;
    }

    public int getSettingMaxItemsPerAlbum() {
        return mSettingMaxItemsPerAlbum;
    }

    public CommunitySettingUtil(Context context, String communityId) {
        mCommunityId = communityId;
        loadFromSharedPrefs(context);
    }

    private void loadFromSharedPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);

        mSettingNotifyEveryoneAllowed = prefs.getBoolean(NOTIFY_EVERYONE_ALLOWED_KEY, false);
        mSettingMaxItemsPerAlbum = prefs.getInt(MAX_ITEMS_PER_ALBUM_KEY, MAX_ITEMS_PER_ALBUM_DEFAULT);
        // With no stored sync time the date is the epoch, so the first syncSettingsIfRequired call
        // always syncs.
        mLastSettingsSync = new Date(prefs.getLong(LAST_SETTINGS_SYNC_KEY, 0));
    }

    private String getSharedPrefName() {
        // For community "abc" the file name is "co.eldador.app.abc".
        return String.format("%s.%s",
                "co.eldador.app", mCommunityId);
    }

    /**
     * Update the shared pref storage.
     *
     * @param context Context from which the shared pref storage is retrieved
     */
    private void updateSharedPrefs(Context context) {
        SharedPreferences.Editor sharedPref = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE).edit();
        sharedPref.putBoolean(NOTIFY_EVERYONE_ALLOWED_KEY, mSettingNotifyEveryoneAllowed);
        sharedPref.putInt(MAX_ITEMS_PER_ALBUM_KEY, mSettingMaxItemsPerAlbum);
        sharedPref.putLong(LAST_SETTINGS_SYNC_KEY, mLastSettingsSync.getTime());
        // commit writes synchronously, on the background task's thread.
        sharedPref.commit();
    }

    public void syncSettingsIfRequired(Context context) {
        // Elapsed time in whole seconds. For example, a sync 301 seconds ago triggers a new one,
        // while exactly 300 does not.
        long secondsSinceLastSync = (getCurrentDate().getTime() - mLastSettingsSync.getTime()) / 1000;
        if (secondsSinceLastSync > MIN_SYNC_TIME_IN_SECONDS) {
            syncSettings(context);
        }
    }

    protected void syncSettings(Context context) {
        new GetCommunityPostSettingTask(context).execute();
    }

    public Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Fetches the community's post policy and updates the outer object's fields directly from the
     * background thread, then persists them. Nothing is handed back to the caller.
     */
    protected class GetCommunityPostSettingTask extends SafeAsyncTask {
        private Context mContext;

        public GetCommunityPostSettingTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected Object doInBackground() throws Exception {
            CommunityService communityService = RestAPIFactory.create(CommunityService.class);
            try {
                CommunitySetting settings = communityService.getCommunitySettingPostPolicy(mCommunityId);
                // The server sends a disable flag, so it is inverted to get the allowed flag.
                mSettingNotifyEveryoneAllowed = !settings.isDisableMentionEveryone();

                // Set to default first
                mSettingMaxItemsPerAlbum = MAX_ITEMS_PER_ALBUM_DEFAULT;

                // If settings from server would be less than default value, go with the overriden settings from server;
                // but if settings from server would be greater, go with the default value
                if (settings.getMaxItemsPerAlbum() > 0 && settings.getMaxItemsPerAlbum() < MAX_ITEMS_PER_ALBUM_DEFAULT) {
                    // Reached only for a server value from 1 to 29. For example, 10 keeps 10,
                    // while 0 or 50 leave the default 30.
                    mSettingMaxItemsPerAlbum = settings.getMaxItemsPerAlbum();
                }
                // The sync time advances only on success, so a failed fetch is retried on the next
                // syncSettingsIfRequired call.
                mLastSettingsSync = getCurrentDate();
                updateSharedPrefs(mContext);
            } catch (Exception ex) {
                // A failure is logged and swallowed; nothing is reported to the caller.
                Logger.e("GetCommunityPostSettingTask", ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e, Object result) {

        }
    }
}
