package co.eldador.app.fokoud.models;

/**
 * A support question sent from the support screen. version is the app version text.
 */
public class Question {

    private String email;
    private String subject;
    private String message;
    private String version;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
