/*
 * Shows one search result in a list row: the owner's name, the matched text with its hits in bold,
 * the age of the item, and either a thumbnail or an avatar. The adapter calls setData for each
 * item the row is bound to; that call stores the ids that onClick later hands to the click
 * listener. Glide loads the thumbnail, and the request from the previous item is cleared first so
 * that its bitmap cannot land in the reused row. The text and time helpers are private and are
 * only called from setData.
 */
package co.eldador.app.search;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Search;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Date;

public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,RequestListener<Bitmap> {
    @BindView(R.id.search_post_imageview)
    ImageView mPostImage;
    @BindView(R.id.username_textview)
    TextView mUserName;
    @BindView(R.id.tagpost_textview)
    TextView mTagPost;
    @BindView(R.id.timesince_textview)
    TextView mTimeSince;
    @BindView(R.id.avatar_circle_imageview)
    CircleImageView mAvatarImage;
    private final SearchAdapter.SearchItemClickListener mSearchItemClickListener;
    private String mId;
    private String mChannelId;
    private String mChannelType;

    private Request bkgImgRequest;
    private RequestManager mRequestManager;

    public SearchViewHolder(View view,SearchAdapter.SearchItemClickListener listener) {
        super(view);
        mSearchItemClickListener=listener;
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
        mRequestManager=Glide.with(view.getContext());
    }

    /**
     * Sends the ids saved by the most recent setData; before the first setData they are all null.
     */
    @Override
    public void onClick(View view) {

        mSearchItemClickListener.onClick(mId,mChannelType,mChannelId);

    }


    /**
     * Both image views are reset first because recycled rows keep the visibility left by their
     * last item.
     */
    public void setData(final Search searchData) {
        mPostImage.setVisibility(View.VISIBLE);
        mAvatarImage.setVisibility(View.GONE);

        // Check if Glide has a pending request
        if (bkgImgRequest != null) {
            bkgImgRequest.clear();

        }

        // These ids are kept for onClick, so they always describe the item shown last.
        mId= searchData.getSearchableId();
        mChannelId=searchData.getChannelId();
        mChannelType=searchData.getChannelType();
        mUserName.setText(searchData.getOwnerFirstName() + " " + searchData.getOwnerLastName());
        if (searchData.getMatchedContentType().equals("Comment")){
            // The text starts with two spaces: the ImageSpan over index 0 to 1 turns the first
            // into the comment icon, and the second separates the icon from the text.
            SpannableStringBuilder builder = new SpannableStringBuilder("  "+Html.fromHtml(highLightIndices(searchData.getMatchedContent(), searchData.getHighlightIndices())));
            Drawable d = itemView.getContext().getResources().getDrawable(R.drawable.ic_feed_comments_text);
            // The icon has no size of its own inside a span, so a 45 by 45 pixel box is set before
            // it is drawn.
            d.setBounds(0, 0, 45, 45);

            builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTagPost.setText(builder);
        }else {
            mTagPost.setText(Html.fromHtml(highLightIndices(searchData.getMatchedContent(), searchData.getHighlightIndices())));
        }
        mTimeSince.setText(setTimeField(searchData.getCreatedAt()));

        if (searchData.getThumbnailUrl() != null) {
            RequestOptions requestOptionsBkg = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            mAvatarImage.setVisibility(View.GONE);
            mPostImage.setVisibility(View.VISIBLE);

            // The Request is kept so the next setData can clear it. The listener is this holder,
            // and it returns false in both callbacks.
            bkgImgRequest = mRequestManager.asBitmap()
                    .load(searchData.getThumbnailUrl())
                    .apply(requestOptionsBkg)
                    .listener(this)
                    .into(mPostImage)
                    .getRequest();
        }else {
            mPostImage.setVisibility(View.GONE);
            mAvatarImage.setVisibility(View.VISIBLE);
            // If there is no thumbnail, the avatar view gets the owner id, the initials, the
            // avatar URL and the shared RequestManager.
            mAvatarImage.init(searchData.getOwnerId(),
                    getResultInitials(searchData),
                    searchData.getAvatarURL(),
                    mRequestManager,
                    false);
        }

    }

    /**
     * Takes the first letter of each name and uses a space for a null or empty name, so the result
     * always has two characters; for "Ana" and null it gives "A ".
     */
    private static String getResultInitials(Search searchableVO) {
        return new StringBuilder()
                .append((searchableVO.getOwnerFirstName() == null || searchableVO.getOwnerFirstName().length() < 1) ? " " : searchableVO.getOwnerFirstName().substring(0, 1))
                .append((searchableVO.getOwnerLastName() == null || searchableVO.getOwnerLastName().length() < 1) ? " " : searchableVO.getOwnerLastName().substring(0, 1))
                .toString();
    }

    /**
     * Each index pair is used as substring(start, end) on the matched content, and String.replace
     * then wraps every occurrence of that text in b tags for Html.fromHtml. For "hello world" and
     * [0, 5] the result is "<b>hello</b> world". A pair that is out of range is logged and
     * skipped, and null indices return the text unchanged.
     */
    private String highLightIndices(String searchData, ArrayList<Integer[]> highlightIndices) {
        if (highlightIndices == null) {
            return searchData;
        }
        ArrayList<String> strSubstrings = new ArrayList<>();
        for (Integer[] array : highlightIndices) {
            try {
                String sub = searchData.substring(array[0], array[1]);
                strSubstrings.add(sub);
            } catch (StringIndexOutOfBoundsException e) {
                Logger.e("StringIndexOutOfBounds!", e);
            }
        }
        for (String s : strSubstrings) {
            searchData = searchData.replace(s, "<b>" + s + "</b>");

        }
        return searchData;
    }

    private static final long SECOND = 1000;
    private static final long MINUTE = SECOND * 60;
    private static final long HOUR = MINUTE * 60;
    private static final long DAY = HOUR * 24;
    /**
     * Subtracts the creation time from the current UTC time and picks the largest unit that fits,
     * using integer division. For a gap of 5,400,000 ms, which is 90 minutes, the gap is at least
     * HOUR but less than DAY, so the hours label gets 1. A gap under a minute, including a
     * negative one, falls through to the seconds label.
     */
    private String setTimeField(Date postCreatedAt) {

        long nowTime = DateUtils.getDateInUTC(new Date()).getTime();
        if (nowTime - postCreatedAt.getTime() >= DAY) {
            return String.format(itemView.getContext().getResources().getString(R.string.days_label), ((nowTime - postCreatedAt.getTime()) / DAY));
        } else if (nowTime - postCreatedAt.getTime() < DAY && nowTime - postCreatedAt.getTime() >= HOUR) {
            return String.format(itemView.getContext().getResources().getString(R.string.hours_label), (nowTime - postCreatedAt.getTime()) / HOUR);
        } else if (nowTime - postCreatedAt.getTime() < HOUR && nowTime - postCreatedAt.getTime() >= MINUTE) {
            return String.format(itemView.getContext().getResources().getString(R.string.minutes_label), (nowTime - postCreatedAt.getTime()) / MINUTE);
        } else {
            return String.format(itemView.getContext().getResources().getString(R.string.seconds_label), (nowTime - postCreatedAt.getTime()) / SECOND);
        }
    }

    /**
     * Returning false lets Glide handle the failure on the target as it normally would.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    /**
     * Returning false lets Glide set the bitmap into mPostImage itself.
     */
    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
