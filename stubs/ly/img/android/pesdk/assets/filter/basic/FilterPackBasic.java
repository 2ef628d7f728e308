/** Stand-in for the img.ly PESDK filter pack, which no registry serves: bundles no assets. */
package ly.img.android.pesdk.assets.filter.basic;

import java.util.ArrayList;

/**
 * The basic filter pack. The stand-in editor shows no assets, so the list is empty.
 */
public class FilterPackBasic {

    private FilterPackBasic() {
    }

    public static ArrayList<String> getFilterPack() {
        return new ArrayList<>();
    }
}
