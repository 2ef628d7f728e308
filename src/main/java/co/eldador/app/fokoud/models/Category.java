package co.eldador.app.fokoud.models;

import java.util.List;

/**
 * A named group of binders in a community's navigation.
 */
public class Category {

    private String name;
    private List<Binder> binders;

    public String getName() {
        return name;
    }

    public List<Binder> getBinders() {
        return binders;
    }
}
