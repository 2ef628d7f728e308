/*
 * Backs a RecyclerView with an Android Cursor. The item count comes from the cursor's rows and
 * stable item ids from its "_id" column, while subclasses bind the rows and implement loadData. A
 * DataSetObserver on the current cursor updates mDataValid and refreshes the list when the cursor
 * changes or is invalidated. swapCursor moves that observer to a new cursor, and changeCursor also
 * closes the old one. While mDataValid is false or no cursor is set, the adapter reports zero
 * items.
 */
package co.eldador.app.ui.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private DataSetObserver mDataSetObserver;
    private Cursor mCursor;
    private int mRowIdColumn;
    private boolean mDataValid;
    private boolean headerFlag;

    public CursorRecyclerViewAdapter(Cursor cursor) {
        mCursor = cursor;
        mDataValid = true;
        // getColumnIndex returns -1 when there is no "_id" column. swapCursor uses
        // getColumnIndexOrThrow, which throws in that case instead.
        mRowIdColumn = mCursor != null ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public abstract void loadData();

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // If moveToPosition fails, for a position outside the cursor's rows, the id is 0.
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return 0;
    }

    /**
     * Passes true whatever the argument, so stable ids stay on. getItemId supplies them from the
     * _id column.
     */
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * The old cursor is closed here, whereas swapCursor hands it back still open for the caller to
     * manage.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again changes nothing. Returning null keeps changeCursor from
        // closing the cursor still in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (oldCursor != null && mDataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            if (mDataSetObserver != null) {
                mCursor.registerDataSetObserver(mDataSetObserver);
            }
            mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;

            // loadData runs before the refresh, so the subclass sees the new cursor before any row
            // is rebound.
            loadData();
            notifyDataSetChanged();
        } else {
            mRowIdColumn = -1;
            mDataValid = false;

            notifyDataSetChanged();
        }
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
