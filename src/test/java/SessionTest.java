import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** Starting, using and ending a session against the stand-in server (plain, application server, TLS). */
public class SessionTest {

    static final String HELLO = "send 1B \"!w\" 1B \"CF\" 1B \"@2\" 05 02 \"Hello\" 1B \"@2\" 05 03 \"World\"\n"
            + "packet m 00 00\n";

    @Test
    public void defaultModeShowsTheScriptsText() throws Exception {
        Session s = Session.start(HELLO, "");
        // With empty params the connect string is the one startClient builds, so default mode
        // prints the request with program=test.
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
        // The empty override keeps the constructor from connecting, so only the parsing of an
        // empty argument array into defaults is tested.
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
        // Reused when present, so keytool runs once per target/ directory.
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
    public void sessionPortIsReadToTheEndOrItsLackReported() throws Exception {
        // The thread serves exactly two connections, in this order, then stops accepting.
        final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // "1|2345" is written as "1" and then "2345" with 300 ms between; "" splits to
                    // one empty part, so that connection closes with nothing sent.
                    for (String reply : new String[] {"1|2345", ""}) {
                        Socket c = ss.accept();
                        // The request is read once and discarded; its content is not checked.
                        c.getInputStream().read(new byte[64]);
                        OutputStream o = c.getOutputStream();
                        for (String part : reply.split("\\|")) {
                            o.write(part.getBytes("US-ASCII"));
                            o.flush();
                            Thread.sleep(300);
                        }
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
        // the digits come in two writes
        assertEquals(12345, new SocketUtil(new Socket("127.0.0.1", ss.getLocalPort())).getNtPort("test", ""));
        // the server closes without a port: a failed lookup, not port 0 nor a number error
        try {
            new SocketUtil(new Socket("127.0.0.1", ss.getLocalPort())).getNtPort("test", "");
            fail("no port number, yet no error");
        } catch (IOException e) {
            // what the starts show as a refused connection
        }
        ss.close();
    }
}
