package co.eldador.app.dao;

import java.util.regex.Pattern;

/**
 * Base of the local entities. Ids made on the device are random UUIDs, while ids given by the
 * server never have that form, so isUUID tells a local id from a server one.
 */
public abstract class Entity {

    /**
     * The 8-4-4-4-12 hex form that UUID.toString produces, in either case.
     */
    private static final Pattern UUID_PATTERN =
        Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * A null id is not a UUID.
     */
    public static boolean isUUID(String id) {
        return id != null && UUID_PATTERN.matcher(id).matches();
    }
}
