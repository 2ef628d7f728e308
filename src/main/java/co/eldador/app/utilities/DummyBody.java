package co.eldador.app.utilities;

/**
 * Body of POST requests that carry no data. It has no fields, so Gson writes it as {}.
 */
public class DummyBody {
}
