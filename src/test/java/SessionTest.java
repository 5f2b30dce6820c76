import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;

/** Starting, using and ending a session against the stand-in server (plain, application server, TLS). */
public class SessionTest {

    static final String HELLO = "send 1B \"!w\" 1B \"CF\" 1B \"@2\" 05 02 \"Hello\" 1B \"@2\" 05 03 \"World\"\n"
            + "packet m 00 00\n";

    @Test
    public void defaultModeShowsTheScriptsText() throws Exception {
        Session s = Session.start(HELLO, "");
        assertTrue(s.await("REQUEST").contains("program=test"));
        assertEquals("Hello", s.row(2));
        assertEquals("World", s.row(3));
        assertTrue(s.client.getMainWindow().isVisible());
    }

    @Test
    public void typedKeyReachesTheServer() throws Exception {
        Session s = Session.start(HELLO, "");
        JavXTextPlane canvas = s.client.getMainWindow().highCanvas;
        for (KeyListener l : canvas.getKeyListeners()) {
            l.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
        }
        s.await("KEY 78 'x'");
    }

    @Test
    public void sessionEndsWhenTheServerCloses() throws Exception {
        Session s = new Session(HELLO + "end\n");
        assertEquals(0, Session.runProgram("localNetworkClientTest",
                "server=127.0.0.1;port=" + s.server.port() + ";program=test"));
        s.await("ACK DATA");
    }

    @Test
    public void startWithoutArgumentsTakesTheDefaults() throws Exception {
        localNetworkClientTest start = new localNetworkClientTest(new String[0]) {
            public void establishConnection(String host, String bobj, int port, String connectString) {
            }
        };
        assertEquals("127.0.0.1", start.params.get("server"));
        assertEquals("10000", start.params.get("port"));
        assertEquals("false", start.params.get("applicationserver"));
    }

    /** The stand-in's key pair, made once in target/. */
    static File keystore() throws Exception {
        File ks = new File("target/standin.p12");
        if (!ks.exists()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "PKCS12",
                    "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            assertEquals(0, p.waitFor());
        }
        return ks;
    }

    @Test
    public void tlsSessionRunsWithTheTrustedCertificate() throws Exception {
        File ks = keystore();
        Session s = new Session(HELLO + "end\n", "ssl=true", "applicationserver=true",
                "keystore=" + ks.getPath(), "storepass=changeit");
        assertEquals(0, Session.runProgram("SSLlocalNetworkClientTest", "server=127.0.0.1;port="
                + s.server.port() + ";program=test;ssl=true;applicationserver=true",
                "-Djavax.net.ssl.trustStore=" + ks.getPath(), "-Djavax.net.ssl.trustStorePassword=changeit"));
        s.await("SESSION");
        s.await("ACK DATA");
    }

    @Test
    public void failedTlsHandshakeOrConnectionEndsWithAFailureStatus() throws Exception {
        // the stand-in's certificate is not trusted: the handshake fails
        Session s = new Session(HELLO, "ssl=true", "keystore=" + keystore().getPath(), "storepass=changeit");
        assertTrue(0 != Session.runProgram("SSLlocalNetworkClientTest",
                "server=127.0.0.1;port=" + s.server.port() + ";program=test;ssl=true"));
        // nothing listens on the port: the plain connection fails
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertTrue(0 != Session.runProgram("SSLlocalNetworkClientTest",
                "server=127.0.0.1;port=" + closed.getLocalPort() + ";program=test"));
    }
}
