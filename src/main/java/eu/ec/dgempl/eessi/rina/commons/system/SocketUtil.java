package eu.ec.dgempl.eessi.rina.commons.system;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketUtil {

	private static Logger logger = LoggerFactory.getLogger(SocketUtil.class);
	
	private SocketUtil() {}
	
	/**
	 * Test if a port is being used by some application (on localhost)
	 * 
	 * This program tries connecting to that port on the local machine. 
	 * If it fails, that port is not being used by some application. 
	 * 
	 * @param port
	 * @return 
	 */
	public static boolean isPortAvailable(int port) {
		logger.info("Testing port [{}]", port);
		Socket s = null;
		// A successful connection means something already listens, so the port is reported as
		// taken. Any IOException, including a refused connection, counts as free.
		try {
			s = new Socket("localhost", port);

			logger.info("Port [{}] is NOT available!", port);
			return false;
		} catch (IOException e) {
			logger.info("Port [{}] is available.", port);
			return true;
		} finally {
			// s stays null when the constructor threw, so only a socket that was actually opened
			// is closed.
			if( s != null){
				try {
					s.close();
				} catch (IOException e) {
					throw new RuntimeException("Socket could be closed!", e);
			        }
			}
		}
	}
}
