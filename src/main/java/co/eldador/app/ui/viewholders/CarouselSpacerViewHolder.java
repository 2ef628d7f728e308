/*
 * Holds an empty carousel item whose minimum width is the spacer size plus the spacer margin. Both
 * values are read in pixels from dimension resources through the application context, not the
 * view's own context.
 */
package co.eldador.app.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;

public class CarouselSpacerViewHolder extends RecyclerView.ViewHolder {

    public CarouselSpacerViewHolder(View view) {
        super(view);
        int carouselSpacerDimension = FokoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_spacer_size);
        int carouselMarginDimension = FokoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_spacer_margin);

        this.itemView.setMinimumWidth(carouselSpacerDimension + carouselMarginDimension);
    }
}
