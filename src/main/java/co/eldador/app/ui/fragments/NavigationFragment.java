/*
 * Abstract base for a fragment that shows a vertical RecyclerView backed by a
 * NavigationItemAdapter. Subclasses fill the adapter in loadAdapter, which runs on every onResume
 * and on reloadAdapter. A scroll-to-top requested while the fragment is not visible is held until
 * the next onResume.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.adapters.NavigationItemAdapter;

public abstract class NavigationFragment extends Fragment {
    @BindView(R.id.navigation_list) RecyclerView mNavigationListView;
    protected NavigationItemAdapter mAdapter;

    public NavigationFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        // Binding must come before any use of mNavigationListView below.
        ButterKnife.bind(this, rootView);

        // Each view creation gets a new, empty adapter. The loadAdapter call in onResume fills it
        // afterwards.
        mAdapter = new NavigationItemAdapter();
        mNavigationListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNavigationListView.setAdapter(mAdapter);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A reset held from resetScrollPosition is applied once and the flag cleared, before the
        // list is reloaded.
        if (mResetScrollPosition) {
            mNavigationListView.scrollToPosition(0);
            mResetScrollPosition = false;
        }

        loadAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called on each onResume and by reloadAdapter, so it may run many times while the fragment is
     * alive.
     */
    protected abstract void loadAdapter();

    private boolean mResetScrollPosition = false;
    public void resetScrollPosition() {
        // When the fragment is not visible, the scroll is held in mResetScrollPosition and done in
        // onResume.
        if (isVisible()) {
            mNavigationListView.scrollToPosition(0);
        } else {
            mResetScrollPosition = true;
        }
    }

    public void reloadAdapter() {
        loadAdapter();
    }
}
