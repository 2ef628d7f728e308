package co.eldador.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.ui.fragments.DirectMessageFeedFragment;
import co.eldador.app.utilities.Logger;

/**
 * One direct-message thread on its own screen, opened from a search result. Extras: "channelId",
 * and "postId", the message the user came for (logged only: the thread opens on its newest end).
 */
public class DirectMessageFeedActivity extends FokoActionBarActivity {
    private static final String TAG = "DirectMessageFeedActivity";

    @BindView(R.id.activity_toolbar)
    Toolbar activity_toolbar;

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basic_toolbar_content);
        ButterKnife.bind(this);
        setSupportActionBar(activity_toolbar);

        String channelId = getIntent().getStringExtra("channelId");
        Channel channel = Channel.getChannelWithId(channelId, getContentResolver());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
            actionBar.setTitle(channel != null ? FeedActivity.getChannelTitle(this, channel) : null);
        }

        // The thread's messages come from this channel's feed; without it there is nothing to show.
        if (channel == null) {
            Logger.i(TAG, "channel not stored: " + channelId);
            finish();
            return;
        }
        Logger.i(TAG, "opened for post " + getIntent().getStringExtra("postId"));

        if (savedInstanceState == null) {
            mFragment = DirectMessageFeedFragment.newInstance(channelId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_content_layout, mFragment)
                    .commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.activity_content_layout);
        }
    }

    /**
     * The photo editor (1) and the post editor (101) are started through the activity; the thread
     * handles their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR || requestCode == 101) && mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
