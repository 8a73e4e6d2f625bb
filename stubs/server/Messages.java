// Backend replacement: the message, shared–navigation and parking–timer commands (J29, J30, J43).
package server;

final class Messages {

	static void register() {
	}
}
