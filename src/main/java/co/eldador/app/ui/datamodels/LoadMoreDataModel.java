package co.eldador.app.ui.datamodels;

/**
 * The "load more" row above the comments; isLoading switches it from the button to a spinner.
 * The row is replaced, not changed, when the state changes.
 */
public class LoadMoreDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private boolean mIsLoading;

    public LoadMoreDataModel(boolean isLoading, ItemType itemType) {
        super(null, itemType);

        mIsLoading = isLoading;
    }

    public Boolean isLoading() {
        return mIsLoading;
    }
}
