/*
 * Lists phone contacts that match a search query and lets the user pick some to invite by e-mail.
 * Each query change runs loadContacts on a background executor, and only the result for the latest
 * query replaces mContacts on the UI thread. Row taps go to the host listener, and selection
 * changes come back through toggleContactSelection, which updates both selection structures,
 * redraws the rows and rebuilds the menu. sendInvitations gathers distinct addresses and starts
 * SendInvitationsTask; the EventBus handlers, registered between onResume and onPause, close the
 * screen on success or show the error.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.helpers.PhoneContactsHelper;
import co.eldador.app.tasks.InvitationTask;
import co.eldador.app.tasks.SendInvitationsTask;
import co.eldador.app.ui.datamodels.Contact;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.ui.viewcomponents.LoadingSpinnerHandler;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The phone's contacts that have an e-mail address, searchable by name. A tap is passed to the
 * host (OnContactsInteractionListener), which toggles the contact back through
 * toggleContactSelection; the send item invites the selected contacts by e-mail, into the
 * community or, with the host's "isChannel" extra, into the current channel. A platform fragment,
 * as its host adds it with getFragmentManager().
 */
public class InviteContactFragment extends Fragment {
    private static final String TAG = "InviteContactFragment";

    /**
     * Id of the send item that onCreateOptionsMenu adds, matched again in onOptionsItemSelected.
     */
    private static final int MENU_SEND = Menu.FIRST;

    /**
     * Implemented by the host activity.
     */
    public interface OnContactsInteractionListener {
        void onSelectionCleared();

        void onContactSelected(String contactName);
    }

    /**
     * Null when the host does not implement the interface, or after onDetach, so each use checks
     * it first.
     */
    private OnContactsInteractionListener mListener;
    private ContactAdapter mAdapter;
    private ImageView mLoadingSpinner;
    private View mLoadingOverlay;

    /**
     * Names of the selected contacts, in the order they were picked.
     */
    private final Set<String> mSelectedNames = new LinkedHashSet<>();
    /**
     * The contacts picked under each selected name, kept when a later search hides them.
     */
    private final Map<String, List<Contact>> mSelectedContacts = new LinkedHashMap<>();
    /**
     * Contacts shown for the latest query. The adapter reads this list directly, so each change is
     * followed by notifyDataSetChanged on the UI thread.
     */
    private final List<Contact> mContacts = new ArrayList<>();
    /**
     * Query of the most recent loadContacts call; a result that arrives for any other query is
     * dropped.
     */
    private String mLatestQuery;

    public static InviteContactFragment newInstance() {
        return new InviteContactFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface leaves mListener null, so row taps do nothing and no clear
        // callback is sent.
        if (activity instanceof OnContactsInteractionListener) {
            mListener = (OnContactsInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_recyclerview, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ContactAdapter();
        recyclerView.setAdapter(mAdapter);

        mLoadingSpinner = (ImageView) view.findViewById(R.id.loading_spinner_view);
        mLoadingOverlay = view.findViewById(R.id.loading_overlay);

        // Without this, onCreateOptionsMenu is never called, and neither the search view nor the
        // send item appears.
        setHasOptionsMenu(true);
        // The first search uses an empty query; the list has zero rows until its result arrives.
        loadContacts("");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering the same subscriber twice makes EventBus throw, so registration happens only
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchView != null) {
            // Both submit and every keystroke start a load; older results are filtered out by the
            // mLatestQuery check.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    loadContacts(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    loadContacts(newText);
                    return true;
                }
            });
        }

        // Sending needs at least one selected contact.
        if (!mSelectedNames.isEmpty()) {
            // toggleContactSelection calls invalidateOptionsMenu, which re-runs this method, so
            // the send item appears and disappears with the selection.
            menu.add(Menu.NONE, MENU_SEND, Menu.NONE, R.string.screen_send)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEND) {
            sendInvitations();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects the contacts with this name, or deselects them when they were selected.
     */
    public void toggleContactSelection(String name) {
        if (name == null) {
            return;
        }
        // remove both tests and deselects in one call. Toggling "Ann" twice first adds the name
        // with a snapshot of its contacts, then removes both the name and the snapshot.
        if (!mSelectedNames.remove(name)) {
            mSelectedNames.add(name);
            // Every listed contact with this name is taken. Two "Ann" entries with different
            // addresses are both selected, and the snapshot keeps them after a later search hides
            // them.
            List<Contact> matches = new ArrayList<>();
            for (Contact contact : mContacts) {
                if (name.equals(contact.getDisplayName())) {
                    matches.add(contact);
                }
            }
            mSelectedContacts.put(name, matches);
        } else {
            mSelectedContacts.remove(name);
        }
        // The host hears only when the last name is deselected, not on each removal.
        if (mSelectedNames.isEmpty() && mListener != null) {
            mListener.onSelectionCleared();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Reads the matching contacts off the main thread; the helper returns at most
     * PhoneContactsHelper.MAX_SEARCH_RESULTS of them.
     */
    private void loadContacts(final String query) {
        // The activity is captured once, so the background work never calls getActivity after the
        // fragment has been detached.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Set on the UI thread before the work starts; the result callback compares its own query
        // against this value.
        mLatestQuery = query;

        AsyncExecutor.create().execute(() -> {
            List<Contact> contacts;
            try {
                // A null query is passed to the helper as an empty string.
                contacts = PhoneContactsHelper.getMatchingContacts(activity, query == null ? "" : query);
            } catch (RuntimeException e) {
                // No contacts provider, or it refused the query.
                Logger.e(TAG, e);
                contacts = new ArrayList<>();
            }

            final List<Contact> result = contacts;
            activity.runOnUiThread(() -> {
                // If "a" is typed and then "ab", a result for "a" that arrives after the "ab" load
                // has started is discarded. TextUtils.equals also treats two nulls as equal.
                if (!TextUtils.equals(query, mLatestQuery)) {
                    return;
                }
                // The whole list is replaced, not merged, so rows from an earlier query disappear.
                mContacts.clear();
                mContacts.addAll(result);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            });
        });
    }

    private void sendInvitations() {
        String cause = isChannelInvite() ? Invitation.CAUSE_CHANNEL : Invitation.CAUSE_EXISTING_COMMUNITY;

        List<Invitation> invitations = new ArrayList<>();
        // The LinkedHashSet merges repeated addresses in pick order. A contact that is both listed
        // now and held in a snapshot yields one invitation.
        Set<String> emails = new LinkedHashSet<>();
        // The first pass takes listed contacts whose name is selected, including contacts under
        // that name that a later search loaded after the snapshot was taken.
        for (Contact contact : mContacts) {
            if (mSelectedNames.contains(contact.getDisplayName()) && contact.getEmailAddress() != null) {
                emails.add(contact.getEmailAddress());
            }
        }
        // The second pass adds snapshot contacts that the current search no longer shows.
        for (List<Contact> selected : mSelectedContacts.values()) {
            for (Contact contact : selected) {
                if (contact.getEmailAddress() != null) {
                    emails.add(contact.getEmailAddress());
                }
            }
        }
        for (String email : emails) {
            invitations.add(Invitation.buildContactInvite(email, cause));
        }

        // This happens when no selected contact has an address.
        if (invitations.isEmpty()) {
            showToast(getString(R.string.error_email_invalid));
            return;
        }

        LoadingSpinnerHandler.getInstance().showLoadingIndicator(mLoadingSpinner, mLoadingOverlay);
        // The channel id is only sent for a channel invite; otherwise it is null.
        String channelId = isChannelInvite() ? FokoSession.getInstance().getCurrentChannelId() : null;
        // An exception thrown by the task is posted as InvitationExceptionEvent and handled below;
        // success arrives as InvitationTask.InvitationCompleteEvent.
        AsyncExecutor.builder()
                .failureEventType(SendInvitationsTask.InvitationExceptionEvent.class)
                .build()
                .execute(new SendInvitationsTask(invitations, FokoSession.getInstance().getCurrentCommunityId(), channelId));
    }

    private boolean isChannelInvite() {
        // The extra is read from the host activity's intent; the result is false when the extra is
        // absent or the fragment is detached.
        return getActivity() != null && getActivity().getIntent().getBooleanExtra("isChannel", false);
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread(InvitationTask.InvitationCompleteEvent event) {
        // The spinner is hidden before the detach check, so it stops even when no toast can be
        // shown.
        LoadingSpinnerHandler.getInstance().hideLoadingIndicator(mLoadingSpinner, mLoadingOverlay);
        if (getActivity() == null) {
            return;
        }
        showToast(getString(R.string.invite_sent));
        // The caller gets RESULT_OK, then the host activity closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void onEventMainThread(SendInvitationsTask.InvitationExceptionEvent event) {
        LoadingSpinnerHandler.getInstance().hideLoadingIndicator(mLoadingSpinner, mLoadingOverlay);
        if (getActivity() == null) {
            return;
        }
        // The error message carried by the event is shown when present; otherwise a generic error
        // is shown.
        showToast(event.hasErrorMessage() ? event.getErrorMessage() : getString(R.string.error_generic));
    }

    /**
     * One row per contact: photo or initials, name, address, and a check when selected.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_user, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            holder.bind(mContacts.get(position));
        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView mAvatar;
        private final TextView mName;
        private final TextView mEmail;
        private final ImageView mChecked;
        private Contact mContact;

        ContactViewHolder(View itemView) {
            super(itemView);
            mAvatar = (CircleImageView) itemView.findViewById(R.id.item_user_img);
            mName = (TextView) itemView.findViewById(R.id.item_user_txt);
            mEmail = (TextView) itemView.findViewById(R.id.item_user_role);
            mChecked = (ImageView) itemView.findViewById(R.id.checked);

            // The tap passes the display name rather than the contact, so every contact that
            // shares the name toggles together.
            itemView.setOnClickListener(v -> {
                if (mContact != null && mListener != null) {
                    mListener.onContactSelected(mContact.getDisplayName());
                }
            });
        }

        void bind(Contact contact) {
            mContact = contact;
            mName.setText(contact.getDisplayName());
            mEmail.setText(contact.getEmailAddress());
            // The check mark is decided by name, so contacts with the same name show as checked
            // together.
            mChecked.setVisibility(mSelectedNames.contains(contact.getDisplayName()) ? View.VISIBLE : View.GONE);

            if (contact.getAvatarImgUri() != null) {
                Glide.with(itemView.getContext()).load(contact.getAvatarImgUri()).into(mAvatar);
            } else {
                // A recycled holder may still have a photo load pending for its previous contact,
                // and that photo would otherwise overwrite these initials.
                Glide.with(itemView.getContext()).clear(mAvatar);
                mAvatar.init(contact.getDisplayName());
            }
        }
    }
}
