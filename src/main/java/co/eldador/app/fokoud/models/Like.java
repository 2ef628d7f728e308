package co.eldador.app.fokoud.models;

/**
 * One like of a user, as listed by /users/{id}/likes. Nothing in the app reads its fields yet.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class Like extends FokoudEntity implements RestObject {

    private String type;

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
