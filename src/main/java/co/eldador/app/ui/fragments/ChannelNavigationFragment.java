/*
 * Fills the navigation adapter with the current community's categories, the user's channels read
 * from local storage, and the community's direct-message channels converted to local models. When
 * there is no current community, nothing is loaded and the adapter keeps its previous data.
 */
package co.eldador.app.ui.fragments;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.models.Category;

import java.util.List;

public class ChannelNavigationFragment extends NavigationFragment {

    public static NavigationFragment newInstance() {
        NavigationFragment fragment = new ChannelNavigationFragment();

        return(fragment);
    }

    public ChannelNavigationFragment() {
        // Required empty public constructor
    }

    @Override
    protected void loadAdapter() {
        if (FokoSession.getInstance().getCurrentCommunity() == null) return;

        List<Category> categories = FokoSession.getInstance().getCurrentCommunity().getCategories();
        List<Channel> channels = Channel.channelsOfCurrentUser(getContext(), FokoSession.getInstance().getCurrentCommunityId());
        List<Channel> dms =
                FokoudModelConverter.toDAOChannels(
                        FokoSession.getInstance().getCurrentCommunity().getDMs());

        mAdapter.setData(categories, channels, dms);
    }

}
