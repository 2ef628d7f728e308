/*
 * Holds the signed-in user's session as one process-wide instance: identity, token, status, the
 * selected community, channel and binder, and the service URLs. It mirrors that state into a
 * private SharedPreferences file. The constructor loads the saved values, and the setters and the
 * login and logout hooks write everything back through save(). The community and channel setters
 * first look the ID up through the content resolver and refuse unknown ones; choosing a community
 * also selects its default channel and drops the cached admin lookup. Reading the current user
 * logs out and throws when the user cannot be resolved, and password expiry combines that user
 * with the current community's settings.
 */
package co.eldador.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.dao.User;
import co.eldador.app.dao.UserCommunity;
import co.eldador.app.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class FokoSession {

    private static final String TAG = "FokoSession";

    private static final String CURRENT_USER_ID_KEY = "currentUserId";
    private static final String CURRENT_USER_EMAIL_KEY = "currentUserEmail";
    private static final String TOKEN_KEY = "token";
    private static final String STATUS_KEY = "status";
    private static final String CURRENT_COMMUNITY_ID_KEY = "communityId";
    private static final String CURRENT_CHANNEL_ID_KEY = "currentChannelId";
    private static final String CURRENT_BINDER_ID_KEY = "currentBinderId";
    private static final String IS_ADMIN_OF_COMMUNITY = "isAdmin";
    private static final String WS_URL_KEY = "wsUrl";
    private static final String SSO_URL_KEY = "ssoUrl";
    private static final String STATUS_AUTHENTICATED = "authenticated";

    /**
     * Set by createInstance and cleared by destroyInstance; getInstance throws while it is null,
     * so createInstance must run first, and again after each destroyInstance.
     */
    private static FokoSession singleton = null;

    private String mCurrentUserId = null;
    private String mCurrentUserEmail = null;
    private String mStatus = null;
    private String mToken = null;

    private String mCurrentChannelId;
    private String mCurrentCommunityId;
    private String mCurrentBinderId;

    /**
     * Boxed so that null can mark "not looked up yet"; setCurrentCommunityId and onLogout set it
     * to null, while load restores a plain boolean that defaults to false.
     */
    private Boolean mCurrentUserCommunityIsAdmin = false;
    /**
     * Cached membership row for the current user and community, filled lazily by
     * isAdminOfCurrentCommunity and dropped whenever the community changes.
     */
    private UserCommunity mCurrentUserCommunity;

    private String mWSUrl = null;
    private String mSSOUrl = null;

    private FokoSession() {
        // Loading at construction lets a fresh instance resume the last saved session.
        load();
    }

    private static final Object lock = new Object();

    public static FokoSession createInstance() {
        // Throws if an instance already exists; destroyInstance must run before a new one can be
        // created.
        if (singleton != null) {
            throw new IllegalStateException("This method should only be called once.");
        }

        synchronized (lock) {
            singleton = new FokoSession();
        }
        return singleton;
    }

    public static FokoSession getInstance() {
        if (singleton == null) {
            throw new IllegalStateException(
                    "This method cannot be called before createInstance.");
        }
        return singleton;
    }

    public static void destroyInstance() {
        // Only drops the reference; the persisted values remain and are read again by the next
        // createInstance.
        singleton = null;
    }

    public void initialize(){
        // When no community was saved, the user's first community is picked; this goes through
        // getCurrentUser, which logs out and throws if no user ID is set.
        if (mCurrentCommunityId == null) {
            getFirstCommunity();
        }
    }

    public void setCurrentCommunityId(String currentCommunityId) {
        // Throws for an unknown ID before anything changes. The community ID is assigned before
        // the default channel is chosen because setCurrentChannelId saves, and would otherwise
        // persist the old community. Example: switching from A to B, whose default channel is c,
        // stores B and c; if B has no default, the previous channel ID is kept.
        Community community = Community.getCommunityWithId(currentCommunityId, FokoApplication.getCR());
        if(community == null) {
            throw new IllegalStateException("Session cannot load the current community");
        }
        this.mCurrentCommunityId = currentCommunityId;
        // Clearing both forces isAdminOfCurrentCommunity to query the membership again for the new
        // community.
        this.mCurrentUserCommunityIsAdmin = null;
        mCurrentUserCommunity = null;
        Channel defaultChannel = community.getDefaultChannel(FokoApplication.getContext());
        if(defaultChannel != null) {
            setCurrentChannelId(defaultChannel.getId());
        }
        // Saves again so that the community change and the cleared admin flag persist even when no
        // default channel triggered a save.
        save();
    }

    public String getCurrentCommunityId() {
        return mCurrentCommunityId;
    }

    public Community getCurrentCommunity() {
        // With no community selected, this falls back to the user's first community and selects it
        // as a side effect; it returns null if the user has none.
        if (mCurrentCommunityId == null) {
            return getFirstCommunity();
        }
        return Community.getCommunityWithId(mCurrentCommunityId, FokoApplication.getCR());
    }

    private Community getFirstCommunity() {
        User user = getCurrentUser();
        // Returns null without changing state when the user has no community; otherwise the
        // selection goes through setCurrentCommunityId, which saves.
        Community community = user.getFirstCommunity(FokoApplication.getCR());
        if (community != null) {
            setCurrentCommunityId(community.getId());
        }
        return community;
    }

    public void setCurrentChannelId(String currentChannelId) {
        // Throws for an ID the content resolver cannot find, leaving the previous channel in
        // place.
        Channel channel = Channel.getChannelWithId(currentChannelId, FokoApplication.getCR());
        if (channel == null) {
            throw new IllegalStateException("Session cannot load the current channel");
        }
        this.mCurrentChannelId = currentChannelId;
        save();
    }

    public String getCurrentChannelId() {
        // Falls back lazily to the current community's default channel. save() reads through this
        // getter, so saving with a community but no channel selects the default first, if any.
        if (mCurrentChannelId == null && mCurrentCommunityId != null) {
            Channel defaultChannel = getCurrentCommunity().getDefaultChannel(FokoApplication.getContext());
            if (defaultChannel != null) {
                setCurrentChannelId(defaultChannel.getId());
            }
        }
        return mCurrentChannelId;
    }

    public String getCurrentBinderId() {
        return mCurrentBinderId;
    }

    public void setCurrentBinderId(String currentBinderId) {
        // Unlike the community and channel setters, this accepts any value, including null,
        // without a lookup.
        this.mCurrentBinderId = currentBinderId;
        save();
    }

    public boolean isBinderCurrentlySelected(String binderId) {
        // False when no binder is selected, and false for a null argument.
        return mCurrentBinderId != null && mCurrentBinderId.equals(binderId);
    }

    public Channel getCurrentChannel() {
        // Applies the same default-channel fallback as getCurrentChannelId, then does a fresh
        // lookup by ID; with neither a channel nor a community selected, the lookup is for a null
        // ID.
        if (mCurrentChannelId == null && mCurrentCommunityId != null){
            Channel defaultChannel = getCurrentCommunity().getDefaultChannel(FokoApplication.getContext());
            if (defaultChannel != null) {
                setCurrentChannelId(defaultChannel.getId());
            }
        }
        return Channel.getChannelWithId(mCurrentChannelId, FokoApplication.getCR());
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public User getCurrentUser() {
        // Every failure path (no saved ID, a database error, or no matching row) first calls
        // onLogout, which wipes and persists an empty session, and then throws
        // IllegalStateException; callers never receive null.
        if (mCurrentUserId == null) {
            Log.d(TAG, "currentUserId is null");
            onLogout();
            throw new IllegalStateException("Session is not ready for a User");
        }
        User user;
        try {
            user = User.getUserWithId(mCurrentUserId, FokoApplication.getCR());
        } catch (SQLiteException e) {
            Log.d(TAG, "Database exception while getting the user", e);
            onLogout();
            throw new IllegalStateException("Session cannot find the current User", e);
        }
        if (user != null) {
            return user;
        }

        Log.d(TAG, String.format("currentUserId does not find a user: %s", mCurrentUserId));
        onLogout();
        throw new IllegalStateException("Session cannot find the current User");
    }

    public String getCurrentUserEmail() {
        return mCurrentUserEmail;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getToken() {
        return mToken;
    }

    public String getWSUrl() {
        return mWSUrl;
    }

    public void setWSUrl(String wsUrl) {
        this.mWSUrl = wsUrl;
        save();
    }

    public String getSSOUrl() {
        return mSSOUrl;
    }

    public boolean isAdminOfCurrentCommunity() {
        // Throws when no community is selected. The membership lookup runs once per community and
        // its admin flag is cached; when no membership row exists the method returns false without
        // caching, so the next call queries again.
        if (mCurrentCommunityId == null) {
            throw new IllegalStateException("There is no current community.");
        }

        if (mCurrentUserCommunity == null) {
            mCurrentUserCommunity = UserCommunity.getByUserIdCommunityId(getCurrentUserId(), mCurrentCommunityId, FokoApplication.getCR());
            if (mCurrentUserCommunity == null) {
                // Abnormal case
                return false;
            }
            mCurrentUserCommunityIsAdmin = mCurrentUserCommunity.getIsAdmin();
        }

        return mCurrentUserCommunityIsAdmin;
    }

    //region Origination

    public void onSignup(String userId, String userEmail, String status, String ssoUrl) {
        // Signup stores the identity and status but clears the token, so isAuthenticated stays
        // false until onLogin.
        mToken = null;
        mCurrentUserId = userId;
        mCurrentUserEmail = userEmail;
        mStatus = status;
        mSSOUrl = ssoUrl;
        save();
    }

    public void onLogin(String token, String userId, String userEmail) {
        // Rejects a null or empty token before any field changes, so a rejected call leaves the
        // session untouched.
        boolean authenticated = (token != null) && (!token.isEmpty()) && (token.length() > 0);
        if (!authenticated) {
            throw new IllegalStateException("We should not call onLogin without a token");
        }
        mToken = token;
        // The status becomes the authenticated constant regardless of what onSignup stored.
        mStatus = STATUS_AUTHENTICATED;
        mCurrentUserEmail = userEmail;
        mCurrentUserId = userId;
        save();
    }

    public void onLogout() {
        // Resets every field, including the service URLs and the whole selection, then saves; with
        // no community left, save also stores a null channel.
        mStatus = null;
        mCurrentUserId = null;
        mCurrentUserEmail = null;
        mToken = null;
        mCurrentChannelId = null;
        mCurrentCommunityId = null;
        mCurrentBinderId = null;
        mCurrentUserCommunity = null;
        mCurrentUserCommunityIsAdmin = null;
        mWSUrl = null;
        mSSOUrl = null;
        save();
    }

    //endregion

    //region State

    public boolean isAuthenticated() {
        // Depends only on the token; the status is not consulted.
        return mToken != null;
    }

    //endregion

    //region Save and Load

    private void load() {
        SharedPreferences sharePrefs = getSharePrefs();
        if (sharePrefs == null) {
            return;
        }

        // Missing keys read as null, so a first launch starts with an empty session.
        mCurrentUserId = sharePrefs.getString(CURRENT_USER_ID_KEY, null);
        mCurrentUserEmail = sharePrefs.getString(CURRENT_USER_EMAIL_KEY, null);
        mToken = sharePrefs.getString(TOKEN_KEY, null);
        mStatus = sharePrefs.getString(STATUS_KEY, null);
        mCurrentCommunityId = sharePrefs.getString(CURRENT_COMMUNITY_ID_KEY, null);
        mCurrentChannelId = sharePrefs.getString(CURRENT_CHANNEL_ID_KEY, null);
        mCurrentBinderId = sharePrefs.getString(CURRENT_BINDER_ID_KEY, null);
        // The boxed flag comes back as false here, never null, until a community change clears it.
        mCurrentUserCommunityIsAdmin = sharePrefs.getBoolean(IS_ADMIN_OF_COMMUNITY, false);
        mWSUrl = sharePrefs.getString(WS_URL_KEY, null);
        mSSOUrl = sharePrefs.getString(SSO_URL_KEY, null);
    }

    private void save() {
        SharedPreferences sharePrefs = getSharePrefs();

        if (sharePrefs == null) {
            return;
        }

        SharedPreferences.Editor editor = sharePrefs.edit();

        editor.putString(CURRENT_USER_ID_KEY, getCurrentUserId());
        editor.putString(CURRENT_USER_EMAIL_KEY, getCurrentUserEmail());
        editor.putString(TOKEN_KEY, getToken());
        editor.putString(STATUS_KEY, getStatus());
        editor.putString(CURRENT_COMMUNITY_ID_KEY, getCurrentCommunityId());

        editor.putString(CURRENT_CHANNEL_ID_KEY, getCurrentChannelId());
        editor.putString(CURRENT_BINDER_ID_KEY, getCurrentBinderId());
        // A null flag, meaning "not looked up yet", is stored as false.
        editor.putBoolean(IS_ADMIN_OF_COMMUNITY, mCurrentUserCommunityIsAdmin != null && mCurrentUserCommunityIsAdmin);
        editor.putString(WS_URL_KEY, mWSUrl);
        editor.putString(SSO_URL_KEY, mSSOUrl);

        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private SharedPreferences getSharePrefs() {
        // The file name is the package name followed by "_FokoSession", opened in private mode;
        // load and save both go through here.
        return FokoApplication.getContext().getSharedPreferences(
                String.format("%s_FokoSession", FokoApplication.getContext().getPackageName()), Context.MODE_PRIVATE);
    }

    //endregion

    //region Password expiry
    public boolean isPasswordExpired() {
        // Expiry is checked only when the current community enables password age; without a
        // community, or with the setting off, the result is false.
        if (isPasswordAgeEnabled()) {
            User user = getCurrentUser();
            Date passwordLastSetAt = DateUtils.parseDate(user.getPasswordLastSetAt());

            // If the stored last-set date does not parse, the account creation date is used
            // instead.
            if (passwordLastSetAt == null) {
                passwordLastSetAt = user.getCreatedAt();
            }

            Date today = Calendar.getInstance().getTime();

            // Strict comparison on the difference that DateUtils reports from the last-set date to
            // now: with a maximum of 90, a difference of 90 is not expired and 91 is.
            if (DateUtils.getDateDifference(new DateTime(passwordLastSetAt), new DateTime(today)) > getMaxPasswordAgeDays()) {
                // Password is expired
                return true;
            }
        }

        // Password is not expired
        return false;
    }

    private boolean isPasswordAgeEnabled() {
        Community community = getCurrentCommunity();

        if (community == null) {
            return false;
        }

        return community.getSettings().isPasswordAgeEnabled();
    }

    private int getMaxPasswordAgeDays() {
        Community community = getCurrentCommunity();

        // isPasswordExpired, the only caller, reaches this only after isPasswordAgeEnabled
        // returned true.
        if (community == null) {
            return 0;
        }

        return community.getSettings().getMaxPasswordAgeDays();
    }
    //endregion
}
