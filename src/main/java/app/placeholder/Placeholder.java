package app.placeholder;

/**
 * Type of DzhApplication.dataManager, a hook no code installs: the field stays null.
 */
public final class Placeholder {
}
