package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.DateUtils;

import java.util.Date;

/**
 * Divider row between the messages of two days in a direct message feed. It shows the day of the
 * post it stands above: "Today", "Yesterday", or the date.
 */
public class FeedItemDateDividerViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_date_divider_date)
    TextView mDate;

    public FeedItemDateDividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        Date date = getDate(item);
        mDate.setText(date == null ? "" : formatDay(date));
    }

    /**
     * The row carries the post (as a PostDataModel or as plain data) or the day itself.
     */
    private Date getDate(RecyclerViewItem item) {
        Post post = null;
        if (item instanceof PostDataModel) {
            post = ((PostDataModel) item).getPost();
        } else if (item.getData() instanceof Post) {
            post = (Post) item.getData();
        } else if (item.getData() instanceof Date) {
            return (Date) item.getData();
        }
        return post == null ? null : post.getReadyAtOrCreatedAt();
    }

    private String formatDay(Date dateUTC) {
        long time = DateUtils.getDateOnDeviceTimeZone(dateUTC).getTime();
        long now = System.currentTimeMillis();

        // Within the last two days the platform gives the localised "Today" / "Yesterday".
        if (android.text.format.DateUtils.isToday(time)
                || android.text.format.DateUtils.isToday(time + android.text.format.DateUtils.DAY_IN_MILLIS)) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now,
                    android.text.format.DateUtils.DAY_IN_MILLIS).toString();
        }

        return android.text.format.DateUtils.formatDateTime(itemView.getContext(), time,
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }
}
