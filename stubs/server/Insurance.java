// Backend replacement: the insurance and traffic commands (J24–J28: traffic violations, quotes, proposals and policies, premium payment, claims).
package server;

final class Insurance {

	static void register() {
	}
}
