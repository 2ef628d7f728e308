/*
 * Screen that asks the user to update the app; its single button opens the app's store listing.
 * newInstance saves the given postId in the arguments under the "postId" key.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;

public class PleaseUpgradeFragment extends BaseFragment {

    public static PleaseUpgradeFragment newInstance(String postId) {
        PleaseUpgradeFragment fragment = new PleaseUpgradeFragment();

        Bundle arguments = new Bundle();
        arguments.putString("postId", postId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_please_update, container, false);
        // Binding wires please_update_btn to onClick.
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.please_update_btn)
    public void onClick() {
        // An ACTION_VIEW intent for an http URL is handed to whatever app the system resolves for
        // it. startActivity throws if no app can handle it.
        Activity activity = getActivity();
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=co.eldador.app")));
    }
}
