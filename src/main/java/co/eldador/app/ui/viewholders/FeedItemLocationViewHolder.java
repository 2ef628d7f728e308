package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.PlaceDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

/**
 * Feed row naming the place a post was made at. A row built without a context carries no place;
 * the place is then looked up by the post's place id.
 */
public class FeedItemLocationViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_location_content)
    TextView mContent;

    public FeedItemLocationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        PlaceDataModel model = (PlaceDataModel) item;
        Place place = model.getPlace();
        Post post = model.getPost();

        if (place == null && post != null && post.getPlaceId() != null) {
            place = Place.getPlaceWithId(post.getPlaceId(), FokoApplication.getCR());
        }

        mContent.setText(place != null && place.getName() != null ? place.getName() : "");
        // Unsent posts are drawn at half opacity, like their other rows.
        itemView.setAlpha(post != null && Boolean.TRUE.equals(post.getIsLocalOnly()) ? 0.5f : 1f);
    }
}
