/*
 * A placeholder class with no members in this package.
 */
package app.util;

public class PlaceholderHelper {}
