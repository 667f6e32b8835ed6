/*
 * Carries whether the user is now logged in when login state changes.
 */
package app.event

data class LoginStatusChangeEvent(var hasLogin: Boolean)
