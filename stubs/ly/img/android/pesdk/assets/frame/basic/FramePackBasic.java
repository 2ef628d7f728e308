/** Stand-in for the img.ly PESDK frame pack, which no registry serves: bundles no assets. */
package ly.img.android.pesdk.assets.frame.basic;

import java.util.ArrayList;

/**
 * The basic frame pack. The stand-in editor shows no assets, so the list is empty.
 */
public class FramePackBasic {

    private FramePackBasic() {
    }

    public static ArrayList<String> getFramePack() {
        return new ArrayList<>();
    }
}
