/*
 * Global URLs for the remote ads config and the photo list; both are empty until assigned.
 */
package config

object Config {
	var adsJsonUrl = ""
	var photoApiUrl = ""
}
