/** Stand-in for the img.ly PESDK tool panel, which no registry serves. */
package ly.img.android.pesdk.ui.panels;

/**
 * An editor tool. The stand-in editor opens none, so there are no attached or acceptable panels.
 */
public abstract class AbstractToolPanel {

    public boolean isAttached() {
        return false;
    }

    public boolean isAcceptable() {
        return false;
    }
}
