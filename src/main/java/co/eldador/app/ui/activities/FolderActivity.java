/*
 * Shows one MyDocsFragment for either the root of a binder or a folder, chosen by the "binderId"
 * and "folderId" intent extras. The toolbar title and up icon depend on which was given. An
 * optional "folder" extra supplies the name and an avatar that Glide loads as a dimmed action-bar
 * background. The "isDocumentPickerMode" extra is copied into the fragment's arguments before it
 * is shown.
 */
package co.eldador.app.ui.activities;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.ui.fragments.MyDocsFragment;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.CenterCropDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class FolderActivity extends FokoActionBarActivity {

    @BindView(R.id.activity_toolbar)
    Toolbar mToolbar;

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basic_toolbar_content);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();

        // Title precedence: the folder name is set first and a found binder overwrites it with the
        // "choose from" text, so with both extras the binder wins.
        String title = null;
        Folder folder = getIntent().getParcelableExtra("folder");
        if (folder != null) {
            title = folder.getName();
            if (actionBar != null) {
                if (folder.getAvatar() != null) {
                    // Glide loads asynchronously, so the background is set later in
                    // onResourceReady; actionBar is final so the anonymous target can use it.
                    Glide.with(this)
                            .asBitmap()
                            .load(folder.getAvatar())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    BitmapDrawable d = new BitmapDrawable(
                                            getBaseContext().getResources(),
                                            resource);
                                    // DARKEN keeps the darker of each pixel and the
                                    // black_overlay_50 colour, dimming the avatar before it is
                                    // wrapped for the action bar.
                                    d.setColorFilter(AndroidUtil.getColor(getBaseContext(), R.color.black_overlay_50), PorterDuff.Mode.DARKEN);
                                    actionBar.setBackgroundDrawable(new CenterCropDrawable(d));
                                }
                            });
                }
            }
        }

        final String binderId = getIntent().getStringExtra("binderId");
        // With no binderId this passes null to getBinder; only a non-null binder changes the
        // title.
        Binder binder = FokoSession.getInstance().getCurrentCommunity().getBinder(binderId);
        if (binder != null) {
            title = getResources().getString(R.string.choose_from, binder.getName());

        }

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The binder-root screen gets a close icon, a folder screen gets a back arrow.
            actionBar.setHomeAsUpIndicator(binderId == null ? R.drawable.ic_nav_back : R.drawable.ic_nav_close);
            actionBar.setTitle(title);
        }

        // A binderId wins; otherwise the folder fragment is built from the "folderId" extra.
        if (binderId != null) {
            mFragment = MyDocsFragment.newRootInstance(binderId);
        }
        else {
            mFragment = MyDocsFragment.newFolderInstance(getIntent().getStringExtra("folderId"));
        }

        // Relies on both factory methods having set an arguments Bundle; the flag is added before
        // commit, so the fragment finds it when it is created.
        mFragment.getArguments().putBoolean("isDocumentPickerMode", getIntent().getBooleanExtra("isDocumentPickerMode", false));

        // replace runs on every create, so after recreation a new fragment replaces the one the
        // manager restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_content_layout, mFragment)
                .commit();
    }

}
