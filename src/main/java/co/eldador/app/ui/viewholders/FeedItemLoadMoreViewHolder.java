/*
 * Feed footer row that shows either a load-more button or a progress spinner, depending on the
 * model's loading flag. A tap on the button posts a FeedLoadMoreClickEvent on the default
 * EventBus.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.events.ui.FeedLoadMoreClickEvent;
import co.eldador.app.ui.datamodels.LoadMoreDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;

public class FeedItemLoadMoreViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_load_more_button)
    View mLoadMoreButton;
    @BindView(R.id.feed_item_load_loading)
    ProgressBar mLoading;

    public FeedItemLoadMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        LoadMoreDataModel model = (LoadMoreDataModel) item;
        updateLoadingIndicatorVisibility(model.isLoading());
    }

    /**
     * Exactly one of the two views is visible. A null flag counts as not loading, which shows the
     * button and hides the spinner.
     */
    private void updateLoadingIndicatorVisibility(Boolean val) {
        mLoading.setVisibility(val != null && val ? View.VISIBLE : View.GONE);
        mLoadMoreButton.setVisibility(val != null && val ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.feed_item_load_more_button)
    public void onLoadMoreClick() {
        // The holder does not switch to the spinner itself. The spinner appears only when a rebind
        // supplies a model whose isLoading is true.
        EventBus.getDefault().post(new FeedLoadMoreClickEvent());
    }
}
