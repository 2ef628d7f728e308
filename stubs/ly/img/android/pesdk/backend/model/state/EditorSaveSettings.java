/** Stand-in for the img.ly PESDK save settings, which no registry serves. */
package ly.img.android.pesdk.backend.model.state;

/**
 * How the editor hands back its result. The stand-in editor always returns the image unchanged.
 */
public class EditorSaveSettings {

    /**
     * What the editor returns.
     */
    public enum SavePolicy {
        RETURN_ALWAYS_ONLY_OUTPUT
    }

    private SavePolicy mSavePolicy;

    public void setSavePolicy(SavePolicy savePolicy) {
        mSavePolicy = savePolicy;
    }
}
