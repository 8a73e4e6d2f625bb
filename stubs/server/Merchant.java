// Backend replacement: the merchant role's commands (J44: QR verification, wash service, customer vehicles).
package server;

final class Merchant {

	static void register() {
	}
}
