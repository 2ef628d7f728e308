/*
 * Fills the navigation adapter with the current user's communities, read through the content
 * resolver.
 */
package co.eldador.app.ui.fragments;

import co.eldador.app.dao.Community;

import java.util.List;

public class CommunityNavigationFragment extends NavigationFragment {

    public static NavigationFragment newInstance() {
        NavigationFragment fragment = new CommunityNavigationFragment();

        return(fragment);
    }

    public CommunityNavigationFragment() {
        // Required empty public constructor
    }

    @Override
    protected void loadAdapter() {
        List<Community> communities = Community.communitiesOfCurrentUser(getContext().getContentResolver());
        mAdapter.setData(communities);
    }

}
