/*
 * Drives an inflated view made up of a search field, a flow of filter chips and a height-limited
 * scroll container; the class is not itself a View. Each text change is posted as an
 * AutocompleteSearchEvent on the default EventBus. Tapping a chip, or pressing delete in an empty
 * field, posts a SearchItemClickEvent tagged with the current filter type. updateViewWithData
 * clears the field and rebuilds the chips from a list of ids. The type set through setType picks
 * the hint and how each chip's title is resolved.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.User;
import co.eldador.app.events.ui.AutocompleteSearchEvent;
import co.eldador.app.events.ui.SearchItemClickEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class AutocompleteSearchView {

    /**
     * ButterKnife fills these in the constructor, which requires them to be non-private.
     */
    @BindView(R.id.search_textview)
    MultiAutoCompleteTextView mSearchText;
    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;
    @BindView(R.id.scroll_view)
    MaxHeightScrollView mScrollView;

    View mView;
    TextWatcher mTextWatcher;
    FokoTypes.FilterSearchType mType;

    public AutocompleteSearchView(View view) {
        mView = view;
        ButterKnife.bind(this, view);

        // The hint is only set by setType, so until that is called the field keeps its layout
        // hint.
        mType = FokoTypes.FilterSearchType.USERS;

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including deletions, with the whole current text.
                EventBus.getDefault().post(new AutocompleteSearchEvent(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mSearchText.addTextChangedListener(mTextWatcher);
        mSearchText.setOnKeyListener((v, keyCode, event) -> {
            // Reacting only to ACTION_DOWN posts one event per press. Returning false lets the
            // field handle the key normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (mSearchText.getText().toString().isEmpty()) {
                    EventBus.getDefault().post(new SearchItemClickEvent("", true, mType));
                }
            }
            return false;
        });

    }

    public void setType(FokoTypes.FilterSearchType type) {
        mType = type;
        updateSearchHint();
    }

    private void updateSearchHint() {
        // Types not listed here leave the hint unchanged.
        switch (mType) {
            case TAGS:
                mSearchText.setHint(R.string.hashtag_filter_hint);
                break;
            case USERS:
                mSearchText.setHint(R.string.user_filter_hint);
                break;
            case PLACES:
                mSearchText.setHint(R.string.locations_filter_hint);
                break;
        }
    }


    public void updateViewWithData(List<String> filters) {
        // The watcher is detached while clearing so that setText("") posts no
        // AutocompleteSearchEvent.
        mSearchText.removeTextChangedListener(mTextWatcher);
        mSearchText.setText("");
        mSearchText.addTextChangedListener(mTextWatcher);

        // Counted before removal so the scroll check below can tell whether chips were added.
        int previousFilterSize = mFlowLayout.getChildCount();
        mFlowLayout.removeAllViews();

        // A null list leaves no chips.
        if (filters == null) {
            return;
        }

        for (final String filter : filters) {
            LinearLayout view = (LinearLayout) ((LayoutInflater) mView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.invite_token, mFlowLayout, false);

            // The lambda reads mType when clicked, so a later setType changes the type posted by
            // existing chips.
            view.setOnClickListener(v -> {
                EventBus.getDefault().post(new SearchItemClickEvent(filter, true, mType));
            });

            ((TextView) view.findViewById(R.id.name)).setText(getTitle(filter));
            mFlowLayout.addView(view);
        }
        // For example, going from 2 chips to 3 scrolls down, while going from 3 to 2 does not.
        // Posting the scroll lets it run after the new chips are laid out.
        if (mFlowLayout.getChildCount() > previousFilterSize) {
            // Scroll to the bottom only when items were added.
            mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    /**
     * Tags are shown as they are. User and place ids are looked up through the ContentResolver and
     * show "" when not found; any other type throws.
     */
    private String getTitle(String filter) {
        switch (mType) {
            case TAGS:
                return filter;
            case USERS:
                User invitee = User.getUserWithId(filter, mView.getContext().getContentResolver());
                return invitee != null ? invitee.getFullName() : "";
            case PLACES:
                Place place = Place.getPlaceWithId(filter, mView.getContext().getContentResolver());
                return place != null ? place.getName() : "";
            default:
                throw new IllegalArgumentException("Unknown autocomplete search type: " + mType.toString());
        }
    }
}
