/*
 * Settings screen with four notification switches for the current community. onResume registers on
 * the EventBus and reloads the switches from the community's AdminSettings and from whether the
 * system allows notifications for the app. Each switch change updates one of four cached flags,
 * then uploads all four together through UploadUserSettingsTask. A failed upload shows a toast and
 * reloads the values from settings, which sets the switches back. Push cannot be turned on while
 * system notifications are off; a dialog offers to open the system settings instead.
 */
package co.eldador.app.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.events.SaveSettingExceptionEvent;
import co.eldador.app.fokoud.models.AdminSettings;
import co.eldador.app.tasks.UploadUserSettingsTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class NotificationSubscriptionSettingFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * Looked up by key in onCreate. The casts fail if the XML declares a different preference
     * type.
     */
    private SwitchPreference mItemPushNotification, mItemEmailNotification,  mItemDailyDigests, mItemWeeklyLetter;
    private PreferenceCategory mCategorySubscription;
    /**
     * Local copies of the four settings. Every upload sends all four, so a change to one switch
     * resends the rest unchanged.
     */
    private boolean mPushNotification, mEmailNotification, mDailyDigest, mWeeklyEmail;

    /**
     * Snapshot taken in reloadSettingsValues. onPreferenceChange checks it to block turning push
     * on.
     */
    private boolean mSystemNotificationsEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);

        mItemPushNotification = (SwitchPreference) findPreference("pref_key_settings_notification");

        mItemEmailNotification = (SwitchPreference) findPreference("pref_key_settings_email");
        mItemDailyDigests = (SwitchPreference) findPreference("pref_key_settings_daily_digests");
        mItemWeeklyLetter = (SwitchPreference) findPreference("pref_key_settings_weekly_letters");

        mCategorySubscription = (PreferenceCategory) findPreference("pref_key_subscription_settings");

        mItemPushNotification.setOnPreferenceChangeListener(this);

        mItemEmailNotification.setOnPreferenceChangeListener(this);
        mItemDailyDigests.setOnPreferenceChangeListener(this);
        mItemWeeklyLetter.setOnPreferenceChangeListener(this);
    }

    private void reloadSettingsValues() {
        // Runs on every resume and after a failed save, so the switches always reflect the stored
        // community settings.
        AdminSettings adminSettings = FokoSession.getInstance().getCurrentCommunity().getSettings();
        mPushNotification = adminSettings.getPushNotification();
        mEmailNotification = adminSettings.getEmailNotification();
        mDailyDigest = adminSettings.getDailyDigestEmail();
        mWeeklyEmail = adminSettings.getWeeklyNewsletterEmail();

        mSystemNotificationsEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();

        // Push shows as checked only when system notifications are on and the setting is true. If
        // the system blocks notifications, both the switch and mPushNotification are forced off,
        // so the next upload sends push as false. For example, setting true with system off gives
        // unchecked and false.
        if (mSystemNotificationsEnabled) {
            if (mPushNotification) {
                mItemPushNotification.setChecked(true);
            } else {
                mItemPushNotification.setChecked(false);
            }
            mItemPushNotification.setSummary(getString(R.string.setting_summary_push_notification));
        }
        else {
            mItemPushNotification.setChecked(false);
            mItemPushNotification.setSummary(getString(R.string.setting_summary_push_notification_disable));
            mPushNotification = false;
        }


        mItemEmailNotification.setChecked(mEmailNotification);


        // When the admin disallows changes, the switch is disabled and shown off. mDailyDigest
        // still keeps the settings value, and that value is what gets uploaded. The newsletter
        // switch below follows the same rule.
        if (adminSettings.canChangeSendDigest()) {
            mItemDailyDigests.setEnabled(true);
            mItemDailyDigests.setChecked(mDailyDigest);
        }
        else {
            mItemDailyDigests.setEnabled(false);
            mItemDailyDigests.setChecked(false);
        }

        if (adminSettings.canChangeSendNewsLetter()) {
            mItemWeeklyLetter.setEnabled(true);
            mItemWeeklyLetter.setChecked(mWeeklyEmail);
        }
        else {
            mItemWeeklyLetter.setEnabled(false);
            mItemWeeklyLetter.setChecked(false);
        }
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.setting_system_notification_conflict_dialog_title));

        builder.setPositiveButton(getString(R.string.ok), ( dialog, which) -> {
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.setting_system_notification_conflict_dialog_to_system_setting), (dialog, which) -> {
            // Prompt the user to go to settings to change
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent notificationSetting = new Intent();
                notificationSetting.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                notificationSetting.putExtra("app_package", getActivity().getPackageName());
                notificationSetting.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                notificationSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notificationSetting);
            } else if (Build.VERSION.SDK_INT == 19) /* Android 4.4 */{
                Intent notificationSetting = new Intent();
                notificationSetting.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                notificationSetting.addCategory(Intent.CATEGORY_DEFAULT);
                notificationSetting.setData(Uri.parse("package:" + getActivity().getPackageName()));
                notificationSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notificationSetting);
            }
        });
        builder.setMessage(getString(R.string.setting_system_notification_conflict_dialog_message));
        builder.show();
    }

    public static NotificationSubscriptionSettingFragment newInstance() {
        NotificationSubscriptionSettingFragment fragment = new NotificationSubscriptionSettingFragment();
        return fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Returning false rejects the change, so the framework does not update the switch. For
        // push while system notifications are off, the dialog is shown and nothing is uploaded.
        switch (preference.getKey()) {

            case "pref_key_settings_notification":
                if (!mSystemNotificationsEnabled) {
                    mPushNotification = false;
                    mItemPushNotification.setChecked(mPushNotification);
                    showAlertDialog();
                    return false;
                }

                // Any accepted change, including an unknown key that reaches default, uploads the
                // full set of four values.
                mPushNotification = (boolean) newValue;

                break;


            case "pref_key_settings_email":
                mEmailNotification = (boolean) newValue;
                break;

            case "pref_key_settings_daily_digests":
                mDailyDigest = (boolean) newValue;
                break;

            case "pref_key_settings_weekly_letters":
                mWeeklyEmail = (boolean) newValue;
                break;

            default:
                break;
        }

        // upload changed settings
        uploadSettings();

        return true;
    }

    private void uploadSettings() {
        // Failures are posted as SaveSettingExceptionEvent, which reaches this fragment only while
        // it is registered, from onResume to onPause.
        AsyncExecutor.builder()
                .failureEventType(SaveSettingExceptionEvent.class)
                .build()
                .execute( new UploadUserSettingsTask(mPushNotification, mEmailNotification, mDailyDigest, mWeeklyEmail));
    }

    /**
     *  Events
     */


    public void onEventMainThread(SaveSettingExceptionEvent event) {

        // An event that arrives after the fragment is detached is ignored.
        if (getActivity() == null) {
            return;
        }

        String msg = getActivity().getString(R.string.error_save_user_settings_fail);
        // The application context is used for the toast; the activity is only needed for the
        // string.
        Toast t = Toast.makeText(FokoApplication.getContext(), msg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();

        // reload settings
        reloadSettingsValues();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so events posted while paused are not delivered
        // here.
        EventBus.getDefault().register(this);

        reloadSettingsValues();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }
}
