/*
 * Empty model class with no fields or methods.
 */
package co.eldador.app.fokoud.models;

public class DocumentView {
}
