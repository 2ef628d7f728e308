/*
 * Holds one type string, which is set only through the constructor.
 */
package co.eldador.app.fokoud.models;

public class PostMark {
    String type;

    public PostMark(String type) {
        this.type = type;
    }
}
