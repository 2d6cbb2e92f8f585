/*
 * The AppsFlyer run state that decisionState carries.
 */
package app.consent

enum class AppsFlyerState { STOPPED, INITIALIZED, START_PENDING, STARTED }
