/*
 * Shows the settings screen as a RecyclerView list built from a key-to-label table. buildSettings
 * fills the table group by group, leaving key gaps between groups. SettingsAdapter turns each key
 * into an item row and each gap into a divider row, and adds a version row at the end. A tapped
 * row is routed by its displayed label to the matching screen or action. Logout runs in the
 * background and its result comes back over EventBus, which the fragment listens to only between
 * onResume and onPause; success and failure both end in the application's onLogout.
 */
package co.eldador.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthLogoutTask;
import co.eldador.app.ui.activities.InviteMessageActivity;
import co.eldador.app.ui.activities.MemberActivity;
import co.eldador.app.ui.activities.NotificationSubscriptionSettingActivity;
import co.eldador.app.ui.activities.ProfileActivity;
import co.eldador.app.ui.activities.SettingsActivity;
import co.eldador.app.ui.activities.SupportActivity;
import co.eldador.app.ui.activities.TermsAndConditionsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

public class SettingsFragment extends BaseFragment {

    private static final String TAG = "Settings";

    /**
     * Null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.settings)
    RecyclerView mSettingsRecyclerView;

    public SettingsFragment() {
    }

    /**
     * Takes no arguments; everything the list needs is read from FokoSession when the view is
     * built.
     */
    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before the RecyclerView is used below, because it is what assigns
        // mSettingsRecyclerView.
        ButterKnife.bind(this, view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSettingsRecyclerView.setLayoutManager(layoutManager);

        // The table is built once per view creation, so the invite and change-password entries
        // reflect the community settings at that moment.
        Hashtable<Integer, String> settings = buildSettings();

        final SettingsAdapter adapter = new SettingsAdapter(settings);
        mSettingsRecyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Keys are made for four groups in order: profile, team, support and logout. With both
     * optional entries present the keys are 0-2, 4-5, 7-8 and 10. Without them the keys are 0-1,
     * 3, 5-6 and 8, and the missing numbers become divider rows.
     */
    private Hashtable<Integer, String> buildSettings() {
        Hashtable<Integer, String> map = new Hashtable<>();

        // Change password is offered only when the current community's settings allow password
        // resets.
        String[] profileList = FokoSession.getInstance().getCurrentCommunity().getSettings().canResetPassword() ?
                new String[]{
                        getString(R.string.settings_profile_myprofile),
                        getString(R.string.settings_profile_changePassword),
                        getString(R.string.setting_title_app_settings)
                } : new String[]{
                getString(R.string.settings_profile_myprofile),
                getString(R.string.setting_title_app_settings)
        };

        // Invite is listed only when the current community's settings allow inviting.
        String[] teamsList = FokoSession.getInstance().getCurrentCommunity().getSettings().canInvite() ?
                new String[]{
                        getString(R.string.settings_team_directory),
                        getString(R.string.settings_team_invite)
                } : new String[]{
                getString(R.string.settings_team_directory)
        };

        String[] supportList = {
                getString(R.string.settings_support_terms),
                getString(R.string.settings_support_contact)
        };

        String[] logoutList = {
                getString(R.string.settings_user_logout)
        };

        addList(map, profileList);
        addList(map, teamsList);
        addList(map, supportList);
        addList(map, logoutList);

        return map;
    }

    // each group after the first starts one key past the previous maximum, leaving a gap for a divider
    private void addList(Hashtable<Integer, String> map, String[] list) {
        // On an empty map lastKey starts at -1, so the first pre-increment gives key 0. Otherwise
        // it starts at max + 1: a max of 2 gives 3, so the first new key is 4.
        int lastKey = map.size() > 0 ? getMaxKey(map) + 1 : -1;
        for (String teamItem : list) {
            map.put(++lastKey, teamItem);
        }
    }

    /**
     * Scans every key for the largest. Starting at 0 is enough because addList never makes a
     * negative key and only calls this on a non-empty map.
     */
    private int getMaxKey(Hashtable<Integer, String> map) {
        int maxKey = 0;
        for (int item : map.keySet()) {
            maxKey = item > maxKey ? item : maxKey;
        }
        return maxKey;
    }

    private void onMyProfileClick() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("userId", FokoSession.getInstance().getCurrentUserId());
        startActivity(intent);
    }

    private void onMyTeamsClick() {
    }

    private void onSettingClick() {
        Intent intent = new Intent(getActivity(), NotificationSubscriptionSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Requires the host activity to be a SettingsActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void onChangePasswordClick() {
        ((SettingsActivity) getActivity()).onChangePasswordClick();
    }

    private void onTeamDirectoryClick() {
        Intent intent = new Intent(getActivity(), MemberActivity.class);
        startActivity(intent);
    }

    private void onTeamInviteClick() {
        Intent intent = new Intent(getActivity(), InviteMessageActivity.class);
        startActivity(intent);
    }

    private void onSupportTermsClick() {
        Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
        startActivity(intent);
    }

    private void onSupportContactClick() {
        Intent intent = new Intent(getActivity(), SupportActivity.class);
        startActivity(intent);
    }

    private void onLogoutClick() {
        showLoadingIndicator();
        // AsyncExecutor runs the logout task on a background thread. If the task throws, it posts
        // a FokoAuthException event carrying the error to the default EventBus.
        AsyncExecutor.builder().failureEventType(FokoAuthException.class).build().execute(new FokoAuthLogoutTask());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means logout events posted while the
        // fragment is paused do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread when logout fails. The loading indicator is hidden,
     * and the app's logout handling runs anyway.
     */
    public void onEventMainThread(FokoAuthException exception) {
        hideLoadingIndicator();

        ((FokoApplication) getActivity().getApplication()).onLogout();
    }

    /**
     * EventBus calls this on the main thread when the logout task reports completion; it hands
     * straight off to the application's logout handling.
     */
    public void onEventMainThread(FokoAuthLogoutTask.CompleteEvent event) {
        ((FokoApplication) getActivity().getApplication()).onLogout();
    }

    /**
     * Adapter positions run from 0 to getItemCount() - 1. A position that is a key in mSettings is
     * an item row, the last position is the version row, and any other position is a divider.
     */
    public class SettingsAdapter extends RecyclerView.Adapter {

        private static final int ITEM_VIEW_TYPE_SETTINGS_ITEM = 1;
        private static final int ITEM_VIEW_TYPE_DIVIDER = 2;
        private static final int ITEM_VIEW_TYPE_VERSION_INFO = 3;

        /**
         * Keys are the adapter positions of item rows; a missing number below the largest key
         * becomes a divider.
         */
        private final Hashtable<Integer, String> mSettings;

        public SettingsAdapter(Hashtable<Integer, String> settings) {

            mSettings = settings;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            // Each view type gets its own layout; a type outside the three constants throws.
            if (viewType == ITEM_VIEW_TYPE_DIVIDER) {
				viewHolder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_divider, parent, false));
			} else if (viewType == ITEM_VIEW_TYPE_SETTINGS_ITEM) {
				viewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_item, parent, false));
			} else if (viewType == ITEM_VIEW_TYPE_VERSION_INFO) {
                viewHolder = new VersionInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_info, parent, false));
			} else {
				throw new IllegalStateException("Unknown viewType:" + viewType);
			}

			return viewHolder;
		}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Only item rows need data; divider and version rows are fully set up when their
			// holders are created.
			if (getItemViewType(position) == ITEM_VIEW_TYPE_SETTINGS_ITEM) {
				final String setting = getItemName(position);
				((ItemViewHolder) holder).updateName(setting);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Scans every key, so each call takes time linear in the number of settings.
            Enumeration<Integer> keys = mSettings.keys();

			while (keys.hasMoreElements()) {
				if (keys.nextElement() == position) {
                    return ITEM_VIEW_TYPE_SETTINGS_ITEM;
                }
            }

            // Only positions that are not keys reach here. With 12 rows, position 11 is the
            // version row and positions 3, 6 and 9 are dividers.
            if (position == (getItemCount() - 1)) {
				return ITEM_VIEW_TYPE_VERSION_INFO;
			} else {
				return ITEM_VIEW_TYPE_DIVIDER;
			}
        }

        /**
         * With keys 0-2, 4-5, 7-8 and 10 this gives 3 gaps + 8 items + 1 = 12 rows.
         */
        @Override
        public int getItemCount() {
			// add number of gaps plus the version info item
			return getGapsInSettings() + mSettings.size() + 1;
        }

        /**
         * Counts each place where a key is not one more than the previous key, starting from -1,
         * so a table starting above 0 also counts a leading gap. Each jump counts as one gap
         * whatever its size, which matches the one-key gaps addList leaves.
         */
        private int getGapsInSettings() {
			int gaps = 0;

			// A Hashtable enumerates its keys in no set order; the gaps are counted in key order.
			Enumeration<Integer> keys = Collections.enumeration(new TreeSet<>(mSettings.keySet()));

			// start before zero
			int lastInt = -1;

			while (keys.hasMoreElements()) {
				int currentInt = keys.nextElement();
				int nextInt = lastInt + 1;
				if (currentInt != nextInt) {
					gaps += 1;
                }
                lastInt = currentInt;
            }

            return gaps;
        }

        /**
         * Returns null for positions that are not keys; onBindViewHolder calls it only for item
         * rows.
         */
        private String getItemName(int position) {

            return mSettings.get(position);
        }

        /**
         * Compares the displayed label against each known string in turn; a null or unmatched
         * label does nothing.
         */
        private void onItemClick(String name) {
            if (name == null) {
                return;
            }

			if (name.equals(getString(R.string.settings_profile_myprofile))) {
				onMyProfileClick();
            } else if (name.equals(getString(R.string.settings_profile_changePassword))) {
                onChangePasswordClick();
            } else if (name.equals(getString(R.string.setting_title_app_settings))) {
                onSettingClick();
            } else if (name.equals(getString(R.string.settings_profile_myTeams))) {
				onMyTeamsClick();
			} else if (name.equals(getString(R.string.settings_team_directory))) {
				onTeamDirectoryClick();
			} else if (name.equals(getString(R.string.settings_team_invite))) {
				onTeamInviteClick();
			} else if (name.equals(getString(R.string.settings_support_terms))) {
				onSupportTermsClick();
			} else if (name.equals(getString(R.string.settings_support_contact))) {
				onSupportContactClick();
			} else if (name.equals(getString(R.string.settings_user_logout))) {
                onLogoutClick();			}
        }

        /**
         * Row holder whose tap sends its current label to onItemClick.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_settings_name)
            TextView txtName;

            public ItemViewHolder(View itemView) {
                super(itemView);

                // The label is read when the tap happens, not now, so a recycled holder routes by
                // whatever name was bound last. txtName is set by the bind call just below before
                // any tap can arrive.
                itemView.setOnClickListener(view -> onItemClick(txtName.getText().toString()));

                ButterKnife.bind(this, itemView);
            }

            public void updateName(String name) {
                txtName.setText(name);
            }
        }

        public class VersionInfoViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.settings_foko_version_text)
            TextView txtFokoVersion;

            @BindView(R.id.settings_foko_copyright)
            TextView txtFokoCopyright;

            /**
             * True while the name-and-version text is shown, because toggleVersionInfo flips it
             * after writing. It starts false, so the constructor's call shows name and version
             * first, and the next tap shows the build text.
             */
            private boolean mShowingVersion;

            public VersionInfoViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                toggleVersionInfo();

                final int year = Calendar.getInstance().get(Calendar.YEAR);
                txtFokoCopyright.setText(String.format("© 2014-%d Example Studio", year));
            }

            private void toggleVersionInfo() {
                if (mShowingVersion) {
                    txtFokoVersion.setText(String.format("Build %s", "14187"));
                } else {
                    txtFokoVersion.setText(getString(R.string.build_app_name) + String.format(" v%s", "4.22.3"));
                }
                mShowingVersion = !mShowingVersion;
            }

            /**
             * Reached through the debouncing click listener on the version container; each tap
             * swaps between the two texts.
             */
            @OnClick(R.id.settings_foko_version_container)
            public void onVersionClick() {
                toggleVersionInfo();
            }
        }

        /**
         * Divider rows need no fields or binding; the holder only carries the inflated view.
         */
        private class DividerViewHolder extends RecyclerView.ViewHolder {

            public DividerViewHolder(View itemView) {
                super(itemView);
            }
        }


    }
}
