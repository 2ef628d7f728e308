package co.eldador.app.fokoud.models;

/**
 * Hooks RestConverter runs around Gson: beforeConversionToJson picks the object that is written as
 * the request body, and afterConversionFromJson runs on each parsed object (or on each element of a
 * parsed list).
 */
public interface RestObject {

    /**
     * Returns the object to serialise in place of this one; most models return this.
     */
    Object beforeConversionToJson();

    void afterConversionFromJson();
}
