/*
 * Debounces autocomplete filtering for a MultiAutoCompleteTextView. Each performFiltering call
 * shows an optional progress bar and replaces any pending handler message with a new one that
 * fires after 500 ms. When the message fires, the handler runs the platform filtering on the text
 * captured at scheduling time. onFilterComplete hides the progress bar again. The nested
 * comparators order items by their position in a most-recently-used list first, and otherwise by a
 * comparison that the subclass supplies.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;

import co.eldador.app.fokoud.models.Tagpage;

import java.util.Comparator;
import java.util.List;

/**
 * {@link MultiAutoCompleteTextView} which delays filtering until typing pauses.
 */
public abstract class AutoCompleteBaseTextView extends MultiAutoCompleteTextView {

    /**
     * Debounce delay in milliseconds; filtering starts only after this long without another
     * performFiltering call.
     */
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 500;

    /**
     * Our handler and message section
     */
    private Handler mHandler;
    /**
     * The "what" code of the single delayed message; performFiltering removes messages by this
     * code, so it must match the one passed to obtainMessage.
     */
    protected static final int MESSAGE_TEXT_CHANGED = 100;

    /**
     * If set, shown while filtering is pending and hidden when it completes
     */
    private ProgressBar mLoadingIndicator;

    /**
     * Page size that subclasses pass to their member search and listing calls.
     */
    protected final Integer MAX_RESULTS = 10;

    public AutoCompleteBaseTextView(Context context) {
        super(context);
        // The handler's no-argument constructor binds it to the looper of the thread that builds
        // the view, so the delayed filtering runs on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Filters the text stored in msg.obj. obtainMessage(what, obj) leaves arg1 at
                // zero, so the superclass receives a keyCode of 0.
                AutoCompleteBaseTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
                // Text cut below the threshold meanwhile is not filtered, and no completion
                // comes to hide the indicator.
                if (!enoughToFilter()) {
                    onFilterComplete(0);
                }
            }
        };
    }

    protected AutoCompleteBaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same delayed-filter handler as in the one-argument constructor.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                AutoCompleteBaseTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
                if (!enoughToFilter()) {
                    onFilterComplete(0);
                }
            }
        };
    }

    public AutoCompleteBaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                AutoCompleteBaseTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
                if (!enoughToFilter()) {
                    onFilterComplete(0);
                }
            }
        };
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the pending message means only the last text in a burst is filtered. For
        // example, typing "a", "ab" and "abc" 100 ms apart filters only "abc", 500 ms after the
        // last key.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text),
                DEFAULT_AUTOCOMPLETE_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        // Hides the indicator whatever the count, including zero results and the forced
        // onFilterComplete(0) from the handler.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    /**
     * Orders Tagpage items: recently used names first in list order, then the rest by
     * Tagpage.compareRanks.
     */
    static class TagpageComparator extends MRUComparator {

        public TagpageComparator(List<String> mostRecentlyUsed) {
            super(mostRecentlyUsed);
        }

        @Override
        public String getString(Object object) {
            // The key is lowercased, and the MRU lookup uses exact equality, so it only matches
            // MRU entries that are stored in lowercase.
            return ((Tagpage) object).getName().toLowerCase();
        }

        @Override
        public int compareObjects(Object tag1, Object tag2) {
            return Tagpage.compareRanks((Tagpage) tag1, (Tagpage) tag2);
        }
    }

    /**
     * Raw Comparator whose keys come from getString. Objects found in the MRU list sort before all
     * others.
     */
    abstract static class MRUComparator implements Comparator {

        private List<String> mostRecentlyUsed;

        public MRUComparator(List<String> mostRecentlyUsed) {
            this.mostRecentlyUsed = mostRecentlyUsed;
        }

        abstract String getString(Object object);

        abstract int compareObjects(Object object1, Object object2);

        @Override
        public int compare(Object object1, Object object2) {
            String key1 = getString(object1);
            String key2 = getString(object2);

            // A smaller index means more recent; -1 means the key is absent from the list.
            int index1 = mostRecentlyUsed.indexOf(key1);
            int index2 = mostRecentlyUsed.indexOf(key2);

            int comparison;
            if ((index1 == -1) && (index2 == -1)) {
                comparison = compareObjects(object1, object2);
            } else if ((index1 != -1) && (index2 != -1)) {
                // Both keys are recent, so the earlier list position wins. With MRU ["b", "a"],
                // comparing a (1) with b (0) gives 1, so a sorts after b.
                comparison = index1 - index2;
            } else if (index1 == -1) {
                // Only object2 is recent, so object1 sorts after it.
                comparison = 1;
            } else { // index2 == -1
                comparison = -1;
            }
            
            return comparison;
        }
    }
}
