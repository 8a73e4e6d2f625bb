// Backend replacement: the mall, merchant and service commands (J35–J42: gold mall, exchanges, merchants and bookings, QR codes, activities, services, ledger).
package server;

final class Mall {

	static void register() {
	}
}
