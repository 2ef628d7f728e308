/** Stand-in for the img.ly PESDK filters settings, which no registry serves. */
package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;

/**
 * The filters the editor offers. The stand-in editor shows none of them.
 */
public class UiConfigFilter {

    private ArrayList<String> mFilterList = new ArrayList<>();

    public void setFilterList(ArrayList<String> items) {
        mFilterList = items;
    }
}
