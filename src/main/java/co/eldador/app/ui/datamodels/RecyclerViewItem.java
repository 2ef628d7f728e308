/*
 * Holds a list item's type tag and an optional data object, which stays null when the one-argument
 * constructor is used. The base refreshData ignores its context and returns the stored data.
 */
package co.eldador.app.ui.datamodels;

import android.content.Context;

public class RecyclerViewItem<ItemType> {

    protected ItemType mType;
    protected Object mData = null;

    public RecyclerViewItem(ItemType type) {
        mType = type;
    }

    protected RecyclerViewItem(Object data, ItemType type) {
        mData = data;
        mType = type;
    }

    public ItemType getType(){
        return mType;
    }

    public Object getData() {
        return mData;
    }

    public Object refreshData(Context context) {
        return mData;
    }
}
