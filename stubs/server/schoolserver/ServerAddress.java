package schoolserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Picks a free loopback port for the school server stand-in before any test runs (surefire's
 * listener) and sets kvc.server.url to it. util.Constants.URL reads that setting once, whichever
 * test loads it first, and every SchoolServer started afterwards binds that same port. The
 * merchant URL of the fee screen (kvc.merchant.url) is set to the stand-in too.
 */
public class ServerAddress extends RunListener {

    @Override
    public void testRunStarted(Description description) throws IOException {
        if (System.getProperty(SchoolServer.PROPERTY) == null) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                System.setProperty(SchoolServer.PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
            }
        }
        // The fee screen hands this merchant address (the stand-in's) to the IME Pay SDK.
        System.setProperty("kvc.merchant.url", System.getProperty(SchoolServer.PROPERTY) + "imepay/destination");
    }
}
