/*
 * Shows the assignees who completed one project step, using a project read locally by id, the step
 * found by id in it, and an optional choice id. Event-bus events toggle views or survey choices in
 * the adapter, replace updated posts and redraw rows after an approval. A photo-annotation flow
 * crosses two methods: a launch request saves the post id in the arguments and opens the editor,
 * and the editor's result uses that id to start post creation.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostAnnotateViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.dao.Project;
import co.eldador.app.events.post.PostUpdatedEvent;
import co.eldador.app.events.project.TaskApprovalEvent;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.events.ui.ToggleCompletedAssigneesSurveyCompletionItemEvent;
import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.ui.adapters.CompletedAssigneesAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CompletedAssigneesFragment extends BaseFragment {

    @BindView(R.id.recycler_view)RecyclerView mRecyclerView;

    protected CompletedAssigneesAdapter mAdapter;

    public static CompletedAssigneesFragment newInstance(String projectId, String projectStepId, String projectStepChoiceId) {
        CompletedAssigneesFragment fragment = new CompletedAssigneesFragment();
        Bundle b = new Bundle();
        b.putString("projectId", projectId);
        b.putString("projectStepId", projectStepId);
        b.putString("projectStepChoiceId", projectStepChoiceId);
        fragment.setArguments(b);
        return fragment;
    }

    public CompletedAssigneesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the check prevents double
        // registration; since unregistering happens only in onDestroy, events still arrive while
        // the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_completed_assignees, container, false);
        ButterKnife.bind(this, rootView);

        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CompletedAssigneesAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // If the project is not found locally, the adapter is never given data and the list stays
        // empty.
        Project project = Project.getProjectWithId(getArguments().getString("projectId"), getContext().getContentResolver());
        if (project != null) {
            co.eldador.app.fokoud.models.Project.ProjectStep projectStep = project.getStepById(getArguments().getString("projectStepId"));
            mAdapter.setData(project, projectStep, getArguments().getString("projectStepChoiceId"));
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes the flow started by the LaunchAviaryRequestEvent handler. It starts post
        // creation with the edited media URI, empty text and no mentions, for the saved post id,
        // then removes that id so a later result cannot reuse it.
        if(resultCode == Activity.RESULT_OK && requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR) {
            if (data != null) {
                data.getExtras();
                String mediaUri = PhotoEditor.getResults(data);

                if (mediaUri != null) {
                    Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, getArguments().getString("aviaryPostId"), "", new ArrayList<Mention>(), mediaUri));
                    getArguments().remove("aviaryPostId");
                }
            }
        }
    }

    public void onEventMainThread(ToggleCompletedAssigneesViewEvent evt) {
        if (mAdapter != null) {
            mAdapter.toggleView(evt.getView());
        }
    }

    public void onEventMainThread(ToggleCompletedAssigneesSurveyCompletionItemEvent evt) {
        if (mAdapter != null) {
            mAdapter.toggleSelectedSurveyItem(evt.getProjectStepChoiceId());
        }
    }

    public void onEventMainThread(PostUpdatedEvent evt) {
        if (mAdapter != null) {
            mAdapter.replacePost(evt.getPost().getId());
        }
    }

    public void onEventMainThread(LaunchAviaryRequestEvent evt) {
        // The post id is kept in the arguments bundle, which survives fragment recreation while
        // the editor activity is open.
        getArguments().putString("aviaryPostId", evt.getPost().getId());
        Invoker.storeAndExecute(new LaunchPostAnnotateViewCommand(evt.getPost(), this));
    }

    /**
     * An approval change redraws every row.
     */
    public void onEventMainThread(TaskApprovalEvent evt) {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
