/*
 * Immutable holder of one share id, fixed by the constructor and never changed.
 */
package co.eldador.app.fokoud.models;

public class CommunityJoin {

    private String shareId;

    public CommunityJoin(String shareId) {
        this.shareId = shareId;
    }

    public String getShareId() { return shareId; }
}
