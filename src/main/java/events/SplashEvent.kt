/*
 * Carries the success flag that the splash screen posts when it finishes.
 */
package events

class SplashEvent(val success: Boolean)
