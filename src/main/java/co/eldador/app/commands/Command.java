package co.eldador.app.commands;

/**
 * One user action: the constructor captures everything, execute runs it once.
 */
public interface Command {
    void execute();
}
