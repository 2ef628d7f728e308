/*
 * Lets the user browse channels in two tabs, not followed and followed, inside a view pager, and
 * create a new channel in a modal. The modal sits in a container shown over the inherited loading
 * overlay, and is pushed on the back stack so that both Back and the modal's own close callback
 * hide the overlay and remove it. finishWithChannel returns a chosen channel's id to the caller as
 * the activity result.
 */
package co.eldador.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.fragments.ChannelListFragment;
import co.eldador.app.ui.fragments.CreateChannelModalFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelListActivity extends FokoActionBarActivity implements CreateChannelModalFragment.CloseEventListener {
    public static final String TAG = "ChannelListActivity";

    @BindView(R.id.activity_toolbar) Toolbar mToolbar;
    @BindView(R.id.modal_container) FrameLayout mModalContainer;
    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.tabs) TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_search);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // Up is drawn as a close icon, and choosing it finishes the activity without setting a
        // result.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_nav_close);
        ab.setTitle(getResources().getString(R.string.channel_list_channels));

        setupChannelPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_create:
                onCreateChannelClicked();
                return true;
            case android.R.id.home:
                // Finishing here, rather than navigating up, returns to whichever screen started
                // this activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupChannelPager() {
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of addFragment calls: position 0 shows channels not followed
        // and position 1 shows followed ones.
        adapter.addFragment(ChannelListFragment.newInstance(ChannelListFragment.State.NotFollowing), getString(R.string.channel_list_not_following));
        adapter.addFragment(ChannelListFragment.newInstance(ChannelListFragment.State.Following), getString(R.string.channel_list_following));
        mViewPager.setAdapter(adapter);
        // Tabs are built from the adapter's page titles, so this must run after the adapter is
        // set.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void onCreateChannelClicked() {
        // The overlay and container are shown before the fragment is added, and the transaction is
        // added to the back stack so Back can remove the modal.
        mLoadingOverlay.setVisibility(View.VISIBLE);
        mModalContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.modal_container,
                CreateChannelModalFragment.newInstance()
                ).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // While the modal is on the back stack, Back hides the overlay and container and then lets
        // super pop the entry. With an empty stack, super finishes the activity instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mLoadingOverlay.setVisibility(View.GONE);
            mModalContainer.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreateChannelModalClosed() {
        mLoadingOverlay.setVisibility(View.GONE);
        mModalContainer.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
    }

    public void finishWithChannel(Channel channel) {
        Bundle returnData = new Bundle();
        // The caller reads the chosen channel from the "channelId" extra of a RESULT_OK result.
        returnData.putString("channelId", channel.getId());

        Intent returnIntent = new Intent();
        returnIntent.putExtras(returnData);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * Holds pages in two parallel lists indexed by position; addFragment appends to both so a
     * title always matches its fragment.
     */
    class ChannelPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ChannelPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance each time rather than creating a fragment on
            // request.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
