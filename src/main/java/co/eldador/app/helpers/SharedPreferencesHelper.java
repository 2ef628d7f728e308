package co.eldador.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-wide values kept in the "&lt;package&gt;_SharedPreferencesHelper" preferences file: the most
 * recently used mentions and hashtags, which autocomplete lists first, and the force-upgrade
 * broadcast from the server. Each MRU list is stored as a JSON array, most recent first, without
 * duplicates and with at most MAX_MRU_ITEMS entries.
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME_FORMAT = "%s_SharedPreferencesHelper";

    private static final String KEY_MRU_USERS = "mruUsers";
    private static final String KEY_MRU_TAGPAGES = "mruTagpages";
    private static final String KEY_MINIMUM_VERSION = "minimumVersion";
    private static final String KEY_FORCE_UPGRADE_URL = "forceUpgradeUrl";

    private static final int MAX_MRU_ITEMS = 20;

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SharedPreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences(
                String.format(PREFS_NAME_FORMAT, context.getPackageName()), Context.MODE_PRIVATE);
    }

    /**
     * Stores the ids of the mentioned users and user lists. A null list changes nothing.
     */
    public void saveMruUsers(List<Mention> mentions) {
        if (mentions == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Mention mention : mentions) {
            if (mention != null && mention.getId() != null) {
                ids.add(mention.getId());
            }
        }
        saveMru(KEY_MRU_USERS, ids);
    }

    /**
     * Stores the tag names in lower case and without '#' or surrounding spaces, the form that
     * AutoCompleteBaseTextView.TagpageComparator looks up: "#Safety" is kept as "safety".
     */
    public void saveMruTagpages(List<Hashtag> tagpages) {
        if (tagpages == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Hashtag hashtag : tagpages) {
            if (hashtag == null || hashtag.getTag() == null) {
                continue;
            }
            String name = hashtag.getTag().replace("#", "").trim().toLowerCase(Locale.ROOT);
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        saveMru(KEY_MRU_TAGPAGES, names);
    }

    /**
     * Never null; empty until a post with hashtags is created.
     */
    public List<String> getMruTagpages() {
        return getMru(KEY_MRU_TAGPAGES);
    }

    /**
     * The versions a "forceUpgrade" broadcast applies to, as the server sent them.
     */
    public void setMinimumVersionString(String minimumVersion) {
        putOrRemove(KEY_MINIMUM_VERSION, minimumVersion);
    }

    /**
     * Null when no broadcast applies to this app.
     */
    public String getMinimumVersionString() {
        return mPreferences.getString(KEY_MINIMUM_VERSION, null);
    }

    public void setForceUpgradeUrlString(String forceUpgradeUrl) {
        putOrRemove(KEY_FORCE_UPGRADE_URL, forceUpgradeUrl);
    }

    /**
     * Null when no broadcast gave a URL.
     */
    public String getForceUpgradeUrl() {
        return mPreferences.getString(KEY_FORCE_UPGRADE_URL, null);
    }

    /**
     * The new entries go first, in their given order, followed by the older entries that are not
     * among them.
     */
    private void saveMru(String key, List<String> used) {
        if (used.isEmpty()) {
            return;
        }
        List<String> mru = new ArrayList<>();
        for (String entry : used) {
            if (!mru.contains(entry)) {
                mru.add(entry);
            }
        }
        for (String entry : getMru(key)) {
            if (!mru.contains(entry)) {
                mru.add(entry);
            }
        }
        if (mru.size() > MAX_MRU_ITEMS) {
            mru = new ArrayList<>(mru.subList(0, MAX_MRU_ITEMS));
        }
        mPreferences.edit().putString(key, mGson.toJson(mru)).apply();
    }

    private List<String> getMru(String key) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<String> mru = mGson.fromJson(json, new TypeToken<List<String>>() {}.getType());
            return mru != null ? mru : new ArrayList<>();
        } catch (RuntimeException e) {
            // A value that no longer parses is treated as an empty list and replaced on next save.
            return new ArrayList<>();
        }
    }

    private void putOrRemove(String key, String value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }
}
