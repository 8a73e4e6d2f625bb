// Backend replacement: the car–data commands (J16–J23: location, trips, real–time condition, health checks, driving score, statistics, valuation, home page).
package server;

final class CarData {

	static void register() {
	}
}
