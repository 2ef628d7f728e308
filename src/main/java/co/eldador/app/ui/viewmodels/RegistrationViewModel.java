package co.eldador.app.ui.viewmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.utilities.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Locale;

/**
 * What the user typed during sign-up: names, company and phone for a demo request, and the name
 * and address of a new team. It is parcelled across recreation, and kept as JSON in the shared
 * preferences so that a sign-up interrupted by the process dying can go on where it stopped.
 */
public class RegistrationViewModel extends BaseViewModel {

    private static final String TAG = "RegistrationViewModel";

    private static final String PREFS_NAME = "RegistrationViewModel";
    private static final String KEY_USER_STATE = "userState";

    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mPhoneNumber;
    private String mTeamName;
    private String mTeamURL;

    public RegistrationViewModel() {
    }

    public RegistrationViewModel(Parcel in) {
        mFirstName = in.readString();
        mLastName = in.readString();
        mCompanyName = in.readString();
        mPhoneNumber = in.readString();
        mTeamName = in.readString();
        mTeamURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mFirstName);
        out.writeString(mLastName);
        out.writeString(mCompanyName);
        out.writeString(mPhoneNumber);
        out.writeString(mTeamName);
        out.writeString(mTeamURL);
    }

    public static final Parcelable.Creator<RegistrationViewModel> CREATOR = new Parcelable.Creator<RegistrationViewModel>() {
        @Override
        public RegistrationViewModel createFromParcel(Parcel in) {
            return new RegistrationViewModel(in);
        }

        @Override
        public RegistrationViewModel[] newArray(int size) {
            return new RegistrationViewModel[size];
        }
    };

    //region persistence in the shared preferences

    /**
     * The saved JSON, or null when no sign-up was saved.
     */
    public static String getSavedModelState(Context context) {
        return getPreferences(context).getString(KEY_USER_STATE, null);
    }

    /**
     * Null when the JSON cannot be read, so the caller starts a new sign-up.
     */
    public static RegistrationViewModel fromSharedPrefs(String json) {
        if (json == null) {
            return null;
        }

        try {
            return new Gson().fromJson(json, RegistrationViewModel.class);
        } catch (JsonParseException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static void clearUserState(Context context) {
        getPreferences(context).edit().remove(KEY_USER_STATE).apply();
    }

    public void saveUserState(Context context) {
        getPreferences(context).edit().putString(KEY_USER_STATE, new Gson().toJson(this)).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    //endregion

    //region default team

    /**
     * Sets and returns the team name made from the e-mail's domain: "jane@acme-labs.co.uk" gives
     * "Acme-labs". Only letters, digits, '-' and '_' are kept, so the name passes the team name
     * check. Empty, never null, when the e-mail has no domain.
     */
    public String buildDefaultTeamName(String email) {
        String name = getDomainName(email);
        if (!name.isEmpty()) {
            name = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
        }

        setTeamName(name);
        return name;
    }

    /**
     * Sets and returns the team address made from the e-mail's domain in lower case:
     * "jane@Acme-Labs.co.uk" gives "acme-labs", the same as the default team name lower-cased.
     */
    public String buildDefaultTeamURL(String email) {
        String url = getDomainName(email).toLowerCase(Locale.ROOT);

        setTeamURL(url);
        return url;
    }

    /**
     * The first label of the domain with every character other than a letter, a digit, '-' or
     * '_' left out.
     */
    private static String getDomainName(String email) {
        if (email == null) {
            return "";
        }

        int at = email.lastIndexOf('@');
        String domain = email.substring(at + 1).trim();
        int dot = domain.indexOf('.');
        if (dot >= 0) {
            domain = domain.substring(0, dot);
        }

        StringBuilder name = new StringBuilder();
        for (char c : domain.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_') {
                name.append(c);
            }
        }
        return name.toString();
    }

    //endregion

    //region properties

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
        notifyPropertyChange("firstName", firstName);
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
        notifyPropertyChange("lastName", lastName);
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
        notifyPropertyChange("companyName", companyName);
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        notifyPropertyChange("phoneNumber", phoneNumber);
    }

    public String getTeamName() {
        return mTeamName;
    }

    public void setTeamName(String teamName) {
        mTeamName = teamName;
        notifyPropertyChange("teamName", teamName);
    }

    public String getTeamURL() {
        return mTeamURL;
    }

    public void setTeamURL(String teamURL) {
        mTeamURL = teamURL;
        notifyPropertyChange("teamURL", teamURL);
    }

    //endregion
}
