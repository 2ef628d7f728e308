/*
 * Bundles the deep link whose data sync failed with the exception passed in; both are kept exactly
 * as given and handed back unchanged by the two getters.
 */
package co.eldador.app.events.deeplink;

import co.eldador.app.deeplink.DeepLink;

/**
 * created when a deeplink data sync fails
 */
public class DeepLinkDataSyncErrorEvent {

    private DeepLink mDeepLink;
    private Exception mException;

    public DeepLinkDataSyncErrorEvent(DeepLink deepLink, Exception exception) {
        mDeepLink = deepLink;
        mException = exception;
    }

    public DeepLink getDeepLink() {
        return mDeepLink;
    }

    public Exception getException() {
        return mException;
    }
}
