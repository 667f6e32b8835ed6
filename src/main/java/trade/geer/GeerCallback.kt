/*
 * Declares no members; GeerManager's certificate operations take it as their callback parameter.
 */
package trade.geer

interface GeerCallback {

}
