/*
 * A post row that also carries a Place, passed with the post and view type to the PostDataModel
 * base.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;

public class PlaceDataModel<ItemType> extends PostDataModel<ItemType> {

    private Place mPlace;

    public PlaceDataModel(Post post, Place place, ItemType itemViewType) {
        super(post, itemViewType);

        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }
}
