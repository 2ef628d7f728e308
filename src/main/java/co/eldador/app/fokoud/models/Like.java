package co.eldador.app.fokoud.models;

/**
 * One like of a user, as listed by /users/{id}/likes. Nothing in the app reads its fields yet.
 */
public class Like extends FokoudEntity {

    private String type;
}
