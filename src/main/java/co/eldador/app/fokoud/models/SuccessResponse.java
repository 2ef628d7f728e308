package co.eldador.app.fokoud.models;

/**
 * Reply of requests that only report whether the server accepted them, e.g. report and PDF
 * generation or bulk downloads: {"success": true}. A missing key reads as false.
 */
public class SuccessResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
