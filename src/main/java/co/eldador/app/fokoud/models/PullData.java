package co.eldador.app.fokoud.models;

/**
 * One entry of a websocket "pull" message: the binder id and the relative URL to fetch it from.
 */
public class PullData {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
