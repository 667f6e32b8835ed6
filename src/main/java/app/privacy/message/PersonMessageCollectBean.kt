/*
 * Carries one row of a personal-data collection listing as display strings.
 */
package app.privacy.message

data class PersonMessageCollectBean(
    val type: String,
    val collectMessage: String,
    val userScene: String,
    val userGoal: String,
    val collectNum: String
)
