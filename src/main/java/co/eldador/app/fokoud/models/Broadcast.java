package co.eldador.app.fokoud.models;

import java.util.List;

/**
 * A server-wide notice delivered with the start data. Only type "forceUpgrade" is acted on: its
 * content lists the app versions that must upgrade.
 */
public class Broadcast {

    private String type;
    private BroadcastContent broadcastContent;

    public String getType() {
        return type;
    }

    public BroadcastContent getBroadcastContent() {
        return broadcastContent;
    }

    public static class BroadcastContent {

        private List<AffectedVersion> affectedVersions;

        public List<AffectedVersion> getAffectedVersions() {
            return affectedVersions;
        }
    }
}
