// Backend replacement: the vehicle commands (J9–J15: vehicle list, adding and editing vehicles, device binding, switches, Wi–Fi, service packages).
package server;

final class Vehicles {

	static void register() {
	}
}
