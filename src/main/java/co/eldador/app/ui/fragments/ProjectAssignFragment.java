/*
 * Lets the user pick people to assign to a project and then creates the project. The project and
 * channel ids come from the arguments. The AutoCompleteInviteTextView reports tokens as they are
 * added and removed; they are collected in mAssignees and decide whether the submit menu item is
 * shown. Submitting turns the tokens into invitations and runs a ProjectCreateCommand, and the
 * outcome returns over EventBus. Success finishes the activity with RESULT_OK, while failure shows
 * submit again and displays a toast.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.ProjectCreateCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectCreateFailedEvent;
import co.eldador.app.events.project.ProjectCreatedEvent;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.viewcomponents.AutoCompleteInviteTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectAssignFragment extends BaseFragment
{
    @BindView(R.id.project_assign_to)
    AutoCompleteInviteTextView mAssigneeList;


    /**
     * Loaded lazily by getProject on the first submit and cached for later calls.
     */
    private Project             mProject;
    private MenuItem            mSendMenu;
    /**
     * Tokens currently in the field, in the order they were added; a new empty list is created in
     * each onCreate.
     */
    private List<AutoCompleteInviteTextView.InviteToken> mAssignees;


    //=================================================

    /*
    Fragment Lifecycle
     */

    public static Fragment newInstance(Project project, Channel channel)
    {
        // Only the ids are stored; the Project is read back from the content resolver, and the
        // channel id is passed unchanged to the create command.
        Fragment frag = new ProjectAssignFragment();
        Bundle args = new Bundle();
        args.putString("projectId", project.getId());
        args.putString("channelId", channel.getId());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAssignees = new ArrayList<>();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_project_assign, container, false);
        ButterKnife.bind(this, view);

        mAssigneeList.setSearchInCommunityId(FokoSession.getInstance().getCurrentCommunityId());
        mAssigneeList.setTokenListener(new AutoCompleteInviteTextView.TokenListener()
        {
            @Override
            public void onInviteTokenAdded(AutoCompleteInviteTextView.InviteToken token)
            {
                // Adding any token shows the submit item.
                mAssignees.add(token);
                mSendMenu.setVisible(true);
            }

            @Override
            public void onInviteTokenRemoved(AutoCompleteInviteTextView.InviteToken token)
            {
                mAssignees.remove(token);
                // The submit item is hidden again only when the last token is removed.
                if (mAssignees.isEmpty())
                {
                    mSendMenu.setVisible(false);
                }
            }
        });
        mAssigneeList.setEnableUserSearch(true);
        mAssigneeList.setCanInviteByEmail(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_project_assign, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Hidden until the first assignee token is added.
        mSendMenu = menu.findItem(R.id.action_project_submit);
        mSendMenu.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_project_submit)
        {
            submitProject();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //=================================================

    /*
    Event Handlers
     */

    private void submitProject()
    {
        ((FokoActionBarActivity) getActivity()).showLoadingIndicator();

        // Hidden while the command runs so that a second tap cannot submit twice; the failure
        // handler shows it again.
        mSendMenu.setVisible(false);

        // The community's canInvite setting and the "projectAssignment" label are passed through
        // with the tokens.
        List<Invitation> invitations = AutoCompleteInviteTextView.inviteTokensToInvitationList(mAssignees, FokoSession.getInstance()
                .getCurrentCommunity().getSettings().canInvite(), "projectAssignment");
        Invoker.storeAndExecute(new ProjectCreateCommand(getContext(), getProject(), getArguments().getString("channelId"), invitations));
    }

    /**
     * Any ProjectCreatedEvent finishes the activity with RESULT_OK and an empty intent; the
     * event's contents are not checked.
     */
    public void onEventMainThread(ProjectCreatedEvent event)
    {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void onEventMainThread(ProjectCreateFailedEvent event)
    {
        //Project could not be created, show an error.
        ((FokoActionBarActivity) getActivity()).hideLoadingIndicator();
        mSendMenu.setVisible(true);
        // The event's own message is preferred; otherwise a generic string resource is shown.
        if (event.hasErrorMessage())
        {
            Toast toast = Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else
        {
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.error_project_create_unknown), Toast
                    .LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    //=================================================

    /*
    EventBus Lifecycle
     */

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration lasts from the first resume until onDestroy, so events still arrive while
        // the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        ((FokoActionBarActivity) getActivity()).hideLoadingIndicator();
    }

    @Override
    public void onDestroy()
    {
        // Undoes the registration made in onResume.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //=================================================

    /*
    Helpers
     */

    private Project getProject()
    {
        if (mProject == null)
            mProject = Project.getProjectWithId(getArguments().getString("projectId"), getContext().getContentResolver());
        return mProject;
    }
}
