/*
 * Checks that SocketUtil.isPortAvailable reports false while a ServerSocket holds the port and
 * true once that socket is closed.
 */
package eu.ec.dgempl.eessi.rina.commons.system;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class SocketUtilTest {

	@Test
	void aPortIsAvailableOnlyWhenNothingListensOnIt() throws IOException {
		int port;
		// Port 0 lets the system choose a free port, so the test does not depend on a fixed port
		// being unused.
		try (ServerSocket server = new ServerSocket(0)) {
			port = server.getLocalPort();
			assertThat(SocketUtil.isPortAvailable(port)).isFalse();
		}
		// Runs after try-with-resources has closed the server, so the port is free again.
		assertThat(SocketUtil.isPortAvailable(port)).isTrue();
	}
}
