package co.eldador.app.events.deeplink;

import co.eldador.app.deeplink.DeepLink;

/**
 * created when all data from a deeplink data sync is complete
 */
public class DeepLinkDataSyncCompleteEvent {

    private DeepLink mDeepLink;

    /**
     * Holds the deep link whose sync finished, as the same reference passed in.
     */
    public DeepLinkDataSyncCompleteEvent(DeepLink deepLink) {
        mDeepLink = deepLink;
    }

    public DeepLink getDeepLink() {
        return mDeepLink;
    }
}
