/*
 * Supplies the server URL set for an environment number, keeping one shared instance and
 * rebuilding it only when a different number is requested.
 */
package com.solmera.owl;

public class ServerConfig {
	public String baseUrl;
	public String picUrl;
	public String routerUrl;
	public String staticUrl;
	public String userResUrl;
	public String uploadUrl;
	private static ServerConfig instance;
	private static int environment;

	// Builds the URL set again only when the environment changes
	public static ServerConfig getByEnvironment(final int env) {
		// instance is null on the first call, so the build runs even though environment starts at
		// 0.
		if ((instance == null) || (ServerConfig.environment != env)) {
			environment = env;
			// A fresh object is created, so references taken before a switch keep their old URLs.
			instance = new ServerConfig();
			switch (env) {
			case 0:
				instance.baseUrl = "http://m.appsite.example/";
				instance.picUrl = "http://pic.appimages.example/";
				instance.routerUrl = instance.baseUrl + "router.php";
				instance.staticUrl = "http://static.appimages.example/owlApps/Android/";
				instance.userResUrl = "http://pic.appimages.example/owlUserRes/";
				instance.uploadUrl = "http://up.m.appsite.example/router.php";
				break;
			case 1:
				instance.baseUrl = "http://main.appsite.example/";
				instance.picUrl = "http://main.appsite.example/";
				instance.routerUrl = instance.baseUrl + "router.php";
				instance.staticUrl = "http://static.appimages.example/owlApps/Android/";
				instance.userResUrl = "http://pic.main.appsite.example/owlUserRes/";
				instance.uploadUrl = "http://up.main.appsite.example/router.php";
				break;
			// Other environment numbers are still cached and recorded, but with every URL field
			// left null.
			default:
				break;
			}
		}
		return instance;
	}
}
