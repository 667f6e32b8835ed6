/*
 * Holds two strings, first and second, with no behavior.
 */
package quote.model;

public class PairBean {
    public String first;
    public String second;
}
