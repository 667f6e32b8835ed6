/*
 * Payload carrying a single boolean flag alongside the inherited name field.
 */
package app.data.response;

public class SwitchData extends BaseData {
    public boolean flag;
}
