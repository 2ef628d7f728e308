/*
 * Shows one user's profile (avatar, name, role, email and bio) from a ProfileInfoViewModel. It
 * lets the signed-in user change their own avatar or profile info, or start a direct message with
 * anyone else. The user id comes from the fragment arguments: onCreate loads the stored User into
 * the view model, and onResume starts a SyncUserTask. onResume also opens three update paths:
 * view-model property callbacks, a content observer on the avatar URI, and EventBus events.
 * Property changes refresh single views and are then forwarded to an optional parent listener, and
 * both view models survive recreation through the saved-state bundle.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchImageGalleryCommand;
import co.eldador.app.dao.AbstractContentObserver;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.File;
import co.eldador.app.dao.User;
import co.eldador.app.tasks.NewDirectMessageTask;
import co.eldador.app.tasks.SyncUserTask;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.ProfileEditActivity;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.ui.viewmodels.BaseViewModel;
import co.eldador.app.ui.viewmodels.PhotoCaptureViewModel;
import co.eldador.app.ui.viewmodels.ProfileInfoViewModel;
import co.eldador.app.ui.viewmodels.ViewModelPropertyChangeListener;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.MenuHelper;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the profile information of a user.
 */
public class ProfileFragment extends BaseFragment implements ViewModelPropertyChangeListener
{
    /**
     * Request code for ProfileEditActivity; onActivityResult matches it to reload the names, and
     * it must differ from 108 and 109, which that method treats as avatar results.
     */
    public static final int REQ_PROFILE_EDIT = 2;

    private static final String TAG = "ProfileFragment";
    
    /** viewModel holding information about the user */
    private ProfileInfoViewModel mProfileInfoViewModel;
    /**
     * Passed to CameraHelper.launchCamera and read back through getPhotoCapturePath for a camera
     * result; it is saved with the instance state so the path is still there after the fragment is
     * recreated.
     */
    private PhotoCaptureViewModel mPhotoCaptureViewModel;

    /**
     * A new observer is created on each onResume and unregistered in onPause, so registrations
     * come in matching pairs.
     */
    private Observer observer;

    //View bindings
    @BindView(R.id.profile_img_avatar)
    CircleImageView avatarImg;
    @BindView(R.id.profile_btn_delete_avatar)
    ImageButton delAvatarBtn;
    @BindView(R.id.profile_btn_capture_avatar)
    ImageButton captureBtn;
    @BindView(R.id.profile_name)
    TextView nameTxt;
    @BindView(R.id.profile_role)
    TextView roleTxt;
    @BindView(R.id.profile_email)
    TextView emailTxt;
    @BindView(R.id.profile_bio)
    TextView bioTxt;
    @BindView(R.id.profile_btn_edit_info)
    ImageButton editInfoBtn;
    @BindView(R.id.direct_message)
    Button mDirectMessageBtn;

    //Interface for communicating with this fragment's parent.
    private ViewModelPropertyChangeListener propertyChangeListener;

    
    //===========================================================

    /*
    Fragment Lifecycle methods
    */
    
    //-----------------------------------------------------------
    //OnCreate, OnResume, OnPause, OnCreateView and OnActivityResult
    public static ProfileFragment newInstance(String userId)
    {
        // The id is read back under the "userId" key in onCreate and in updateUserInfo; with a
        // null id the view model gets no user, but a SyncUserTask is still started with that null.
        ProfileFragment frag = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Only a fresh creation builds new view models and looks the user up in the content
        // resolver; on recreation both are restored under the keys written in onSaveInstanceState,
        // and no lookup happens.
        if(savedInstanceState == null)
        {
            mProfileInfoViewModel = new ProfileInfoViewModel();
            mPhotoCaptureViewModel = new PhotoCaptureViewModel();

            String userId = getArguments().getString("userId");
            if(userId != null)
            {
                User user = User.getUserWithId(userId, getActivity().getApplicationContext().getContentResolver());
                // If no stored user has this id, the view model stays empty; a later sync can
                // still fill in role and names through onEventMainThread.
                if(user != null)
                {
                    mProfileInfoViewModel.setUser(getActivity(), user);
                }
            }
            
        }
        else
        {
            mProfileInfoViewModel = savedInstanceState.getParcelable("viewModel");
            mPhotoCaptureViewModel = savedInstanceState.getParcelable("photoCaptureVM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_profile_info, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // The first display is drawn without animation; later avatarUrl changes redraw it
        // animated.
        showAvatar(false);
        updateTextViews();
        
        //Edit buttons only visible for user's own profile.
        int visibility = (mProfileInfoViewModel.isEditable())? View.VISIBLE : View.GONE;
        delAvatarBtn.setVisibility(visibility);
        captureBtn.setVisibility(visibility);
        editInfoBtn.setVisibility(visibility);

        // The direct-message button follows the opposite rule: hidden on the user's own profile
        // and shown on everyone else's.
        mDirectMessageBtn.setVisibility(mProfileInfoViewModel.isEditable() ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Copies all four text fields at once, while onPropertyChange updates single fields; the email
     * text is only ever set here, because no property case covers it.
     */
    private void updateTextViews()
    {
        //Update info texts
        nameTxt.setText(mProfileInfoViewModel.getUserName());
        roleTxt.setText(mProfileInfoViewModel.getRole());
        bioTxt.setText(mProfileInfoViewModel.getBio());
        emailTxt.setText(mProfileInfoViewModel.getEmail());
    }
    
    /**
     * Hands the CircleImageView the user id, not a URL, together with a Glide request manager for
     * this activity.
     */
    private void showAvatar(boolean animated)
    {
        //Show the avatar image.
        avatarImg.init(mProfileInfoViewModel.getUserId(), true, Glide.with(getActivity()), animated);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // These keys must match those read in onCreate.
        outState.putParcelable("viewModel", mProfileInfoViewModel);
        outState.putParcelable("photoCaptureVM", mPhotoCaptureViewModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //Register on the view model, so the displayed avatar and text can be updated.
        mProfileInfoViewModel.addListener(this);
        
        //Register as listener for avatar updates
        observer = new Observer();
        // With notifyForDescendants set to true, Observer.onChange also runs for changes notified
        // on any URI below the avatar update URI.
        getActivity().getContentResolver().registerContentObserver(User.avatarUpdateUri(),
                true, observer);

        // Starts a sync for the argument's user id on every resume; the completion and failure
        // events come back through the onEventMainThread handlers.
        updateUserInfo();

        // The isRegistered check is needed because EventBus throws when the same subscriber is
        // registered twice.
        if (! EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The listener, the content observer and the EventBus registration are all undone here, so
        // no updates reach the fragment while it is paused.
        mProfileInfoViewModel.removeListener(this);
        
        //Remove listener for avatar updates
        getActivity().getContentResolver().unregisterContentObserver(observer);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mProfileInfoViewModel.removeListener(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //109: camera capture, 108: gallery pick
        if((requestCode == 109 || requestCode == 108) &&
                resultCode == Activity.RESULT_OK)
        {
            //Store the image as user avatar.
            User user = User.getUserWithId(mProfileInfoViewModel.getUserId(), getActivity().getApplicationContext().getContentResolver());
            // If the stored user is gone, the picked image is dropped without saving.
            if(user != null)
            {
                String avatarPath = null;
                if(requestCode == 109)
                {
                    avatarPath = mPhotoCaptureViewModel.getPhotoCapturePath();
                }
                else
                {
                    // A gallery result carries a list under "select_result"; only a list of
                    // exactly one path is accepted, and an empty, missing or longer list returns
                    // without saving.
                    List<String> mSelected = data.getStringArrayListExtra("select_result");
                    if(mSelected == null || mSelected.size() != 1)
                        return;
                    avatarPath = mSelected.get(0);
                }

                // The avatar on screen is not redrawn here; it changes only when the Observer or a
                // sync sets a new avatarUrl on the view model.
                user.saveAvatar(getActivity().getApplicationContext(), avatarPath);
            }
        }
        else if(requestCode == REQ_PROFILE_EDIT && resultCode == Activity.RESULT_OK)
        {
            //Set new names on profile
            mProfileInfoViewModel.setUser(getActivity().getApplicationContext(), FokoSession.getInstance().getCurrentUser());
            // The session's current user is loaded because editing is only offered on the user's
            // own profile; all four texts, email included, are then refreshed together.
            updateTextViews();
        }
    }
    
    //===========================================================

    /*
    Click Handlers
    */
    
    @OnClick(R.id.profile_btn_capture_avatar)
    public void onCaptureAvatarClick()
    {
        FokoApplication.instance.getTracker().sendEvent("Profile", "Edit avatar");
        // ProfileFragment.this is passed as the caller for both the camera and the gallery, and
        // the chosen image is then stored in onActivityResult.
        MenuHelper.BuildPhotoSourcePickerDialog(getContext(), new MenuHelper.PhotoSourceDialogListener()
                {
                    @Override
                    public void onPhotoSourceCameraClick()
                    {
                        CameraHelper.launchCamera(ProfileFragment.this, mPhotoCaptureViewModel);
                    }

                    @Override
                    public void onPhotoSourceImageBrowserClick()
                    {
                        Invoker.storeAndExecute(new LaunchImageGalleryCommand(ProfileFragment.this, false));
                    }
                });
    }
    
    @OnClick(R.id.profile_btn_delete_avatar)
    public void onDeleteAvatarClick()
    {
        FokoApplication.instance.getTracker().sendEvent("Profile", "Remove avatar");
        // The user is looked up again from the content resolver by the view model's id; nothing
        // happens if no such user is stored.
        User user = User.getUserWithId(mProfileInfoViewModel.getUserId(), getActivity().getApplicationContext().getContentResolver());
        if(user != null)
        {
            user.deleteAvatar(getActivity().getApplicationContext());
        }
    }
    
    @OnClick(R.id.profile_btn_edit_info)
    public void onEditInfoClick()
    {
        FokoApplication.instance.getTracker().sendEvent("Profile", "Edit profile");
        Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
        intent.putExtra("userId", mProfileInfoViewModel.getUserId());
        // Started for a result so that onActivityResult can reload the names under
        // REQ_PROFILE_EDIT.
        startActivityForResult(intent, REQ_PROFILE_EDIT);
    }

    @OnClick(R.id.direct_message)
    public void onDirectMessageClick()
    {
        // The pair is the shown user followed by the current user; within the current community it
        // identifies the direct-message channel between them.
        List<String> userIds = new ArrayList<>();
        userIds.add(mProfileInfoViewModel.getUserId());
        userIds.add(FokoSession.getInstance().getCurrentUserId());

        //check if a dm with these userIds already exists, if yes open this dm.
        String[] userIdsArr = userIds.toArray(new String[0]);
        Channel dm = Channel.getDirectMessageWithUserIds(FokoSession.getInstance().getCurrentCommunityId(), userIdsArr, getActivity().getContentResolver());
        // When no channel exists yet, NewDirectMessageTask runs in the background; on success the
        // CompletedEvent handler opens the new channel through finishForDM, and on failure an
        // ExceptionEvent is posted.
        if (dm == null)
        {
            //no dm found, create one
            AsyncExecutor.builder()
                    .failureEventType(NewDirectMessageTask.ExceptionEvent.class)
                    .build().execute(new NewDirectMessageTask(userIds));
        }
        else
        {
            finishForDM(dm);
        }
    }
    
    //===========================================================

    /*
    ViewModel Handlers
    */

    @Override
    public void onPropertyChange(BaseViewModel viewModel, String propertyName, Object value)
    {
        // Only name, role, bio and avatar changes touch the views; any other property name changes
        // nothing on screen but is still forwarded below.
        switch(propertyName)
        {
            // A change to either the first or the last name refreshes the combined name text.
            case "firstname":
            case "lastname":
                nameTxt.setText(this.mProfileInfoViewModel.getUserName());
                break;
            case "role":
                roleTxt.setText(this.mProfileInfoViewModel.getRole());
                break;
            case "bio":
                bioTxt.setText(this.mProfileInfoViewModel.getBio());
                break;
            case "avatarUrl":
                showAvatar(true);
                break;
        }
       
        // Every change, whether handled above or not, is passed on to the parent listener when one
        // is set.
        if(propertyChangeListener != null)
            propertyChangeListener.onPropertyChange(viewModel, propertyName, value);
    }

    public void setPropertyChangeListener(ViewModelPropertyChangeListener listener)
    {
        this.propertyChangeListener = listener;
    }


    public void updateUserInfo()
    {
        // Failures are posted as SyncUserExceptionEvent, whose handler does nothing, so a failed
        // sync leaves the shown data as it was.
        AsyncExecutor.builder().failureEventType(SyncUserTask.SyncUserExceptionEvent.class)
                .build().execute(new SyncUserTask(getArguments().getString("userId"), getActivity()));
    }


    /**
     * Handles potential avatar updates
     */
    class Observer extends AbstractContentObserver
    {
        /**
         * Reads the avatar of the shown user. A missing avatar clears the URL in the
         * view model.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            // The id comes from the view model rather than the arguments, so the observer follows
            // whichever user the view model currently holds.
            User user = User.getUserWithId(mProfileInfoViewModel.getUserId(), getActivity().getContentResolver());
            if(user == null)
                return;
            File file = user.getAvatar();
            if(file == null)
            {
                mProfileInfoViewModel.setAvatarUrl(null);
            }
            else {
                // The large variant of the avatar file is used, the same as in the sync handler.
                mProfileInfoViewModel.setAvatarUrl(file.getLargeUrl());
            }
        }
    }

    /**
     * Sync successful. Update the UI to match the user.
     */
    public void onEventMainThread(SyncUserTask.SyncUserTaskCompleteEvent event)
    {
        User syncedUser = event.getUser();
        // A synced user without an avatar leaves the current avatarUrl unchanged, whereas the
        // Observer clears it in the same case.
        if (syncedUser.getAvatar() != null)
        {
            mProfileInfoViewModel.setAvatarUrl(syncedUser.getAvatar().getLargeUrl());
        }
        // Only role, first name and last name are copied from the synced user; bio and email keep
        // their earlier values.
        mProfileInfoViewModel.setRole(syncedUser.getRole());
        mProfileInfoViewModel.setFirstName(syncedUser.getFirstName());
        mProfileInfoViewModel.setLastName(syncedUser.getLastName());
    }

    public void onEventMainThread(SyncUserTask.SyncUserExceptionEvent event)
    {
    }

    /**
     * Starts FeedActivity with the channel's id under "channelId"; the current activity is left
     * running.
     */
    private void finishForDM(Channel channel)
    {
        Intent intent = new Intent(getContext(), FeedActivity.class);
        intent.putExtra("channelId", channel.getId());
        getContext().startActivity(intent);
    }

    /**
     * Completion of the NewDirectMessageTask started in onDirectMessageClick; the new channel is
     * opened the same way as an existing one.
     */
    public void onEventMainThread(NewDirectMessageTask.CompletedEvent event)
    {
        finishForDM(event.getDirectMessage());
    }
}
