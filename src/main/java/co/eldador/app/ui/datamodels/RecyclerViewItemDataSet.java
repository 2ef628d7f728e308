package co.eldador.app.ui.datamodels;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************************************************
 *  This class serves as a base class.
 *
 *  Along with RecyclerViewItem, it provides a generic data and view manipulation layer that acts between the
 *  recyclerview adapters/viewholders and the underlying data.
 *
 * However, it requires you to implement your own logic for obtaining the data, processing it into RecyclerViewItems, and adding it to the mRecyclerViewItems list
 ***********************************************************************************************************************************************/

public abstract class RecyclerViewItemDataSet<ItemType> {

    /**
     * Package-private so subclasses can fill it directly. It starts empty and is never null after
     * construction.
     */
    List<RecyclerViewItem<ItemType>> mRecyclerViewItems;

    public RecyclerViewItemDataSet() {
        this.mRecyclerViewItems = new ArrayList<>();
    }

    public void removeAllItemsByType(ItemType type) {
        // Walks backwards so that removing index i does not shift items not yet visited. Types are
        // compared with ==, not equals().
        for(int i = mRecyclerViewItems.size()-1;i>=0; i--)
            if(mRecyclerViewItems.get(i).getType() == type)
                mRecyclerViewItems.remove(i);
    }

    public int size() {
        return mRecyclerViewItems.size();
    }

    public RecyclerViewItem<ItemType> get(int i) {
        return mRecyclerViewItems.get(i);
    }

    // returns the position of the nth occurance item of a certain ItemType
    // if item is not found, returns -1
    public int getPositionForType(ItemType itemType, int n) {
        // j counts matches seen so far and n is zero-based. For types [A, B, A],
        // getPositionForType(A, 1) returns 2.
        int j = 0;
        for (int i = 0; i < mRecyclerViewItems.size(); i++)
            if(mRecyclerViewItems.get(i).getType() == itemType)
                if(j++ == n)
                    return i;

        // Also reached for an empty list or a negative n, because j starts at 0 and only grows.
        return -1;
    }

    // returns the position of the first occurance item of a certain ItemType
    // if item is not found, returns -1
    public int getPositionForType(ItemType itemType) {
        return getPositionForType(itemType, 0);
    }
}
