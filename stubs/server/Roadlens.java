// Backend replacement: the dashcam commands of the app server and the roadlens cloud (J31–J34).
package server;

final class Roadlens {

	static void register() {
	}
}
