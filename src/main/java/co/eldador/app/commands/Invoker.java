package co.eldador.app.commands;

/**
 * Runs commands on the caller's thread. A null command does nothing.
 */
public class Invoker {

    public static void storeAndExecute(Command command) {
        if (command != null) {
            command.execute();
        }
    }
}
