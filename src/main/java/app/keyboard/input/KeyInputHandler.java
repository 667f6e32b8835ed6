package app.keyboard.input;

/**
 * Receives what the secure keyboard types: a character, or a command string such as "del",
 * "empty", "00" or a position fraction like "1/2仓".
 */
public interface KeyInputHandler {
    void handleInput(String input);
}
