/*
 * Holds a single code string and has no behavior.
 */
package quote.model;

public class CodeBean {
    public String code;
}
