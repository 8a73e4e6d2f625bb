// Backend replacement: the commands of the screens that nothing in the app opens (U1–U7: 4S dealer menu, SOS, pick me up, shake navigation, POI search, older registration, single screens).
package server;

final class Screens {

	static void register() {
	}
}
