/*
 * Debounces search input so the supplied runnable runs once 500 ms after the last non-empty
 * change. Every call cancels any pending run, and clearing the text cancels without rescheduling.
 * loadInitialData queues an immediate run with empty text. getSearchText returns the latest text
 * recorded by either call.
 */
package co.eldador.app.utilities;

import android.os.Handler;

public class ServerSideSearchManager {

    private final int SEARCH_DELAY_MILLI = 500;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the runnable runs on
     * that thread.
     */
    private final Handler mHandler = new Handler();

    private String mSearchText;
    private Runnable mOnQueryTextChangeRunnable;

    public ServerSideSearchManager(Runnable onQueryTextChangedRunnable) {
        this.mOnQueryTextChangeRunnable = onQueryTextChangedRunnable;
    }

    public void onQueryTextChange(String newText) {
        Logger.i("ServerSideSearchManager", "onQueryTextChange:" + newText);
        mSearchText = newText;
        mHandler.removeCallbacks(mOnQueryTextChangeRunnable);
        if (newText == null || newText.length() == 0)
            return;
        mHandler.postDelayed(mOnQueryTextChangeRunnable, SEARCH_DELAY_MILLI);
    }

    public void loadInitialData() {
        mSearchText = "";
        mHandler.removeCallbacks(mOnQueryTextChangeRunnable);
        mHandler.post(mOnQueryTextChangeRunnable);
    }

    public String getSearchText() {
        return mSearchText;
    }
}
