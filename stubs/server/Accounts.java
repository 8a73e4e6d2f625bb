// Backend replacement: the account commands (J2–J8: login, registration, passwords, settings, recommendation codes, profile).
package server;

final class Accounts {

	static void register() {
	}
}
