import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The applet started as its host starts it: init() and start() on the event thread, parameter args. */
public class AppletTest {

    @Test
    public void appletStartsOnTheHostsEventThreadAndRunsTheSession() throws Exception {
        // The client is not started here; the applet makes the connection itself.
        final Session s = new Session(SessionTest.HELLO);
        final NetworkClientApplet applet = new NetworkClientApplet();
        applet.setStub(stub("server=127.0.0.1;port=" + s.server.port() + ";program=test"));
        // init() and start() run on the event thread, as a browser host calls them.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                applet.init();
                applet.start();
            }
        });
        s.await("ACK DATA");
        // s.client is set only after the first ACK DATA, once the applet has built its client, so
        // row() reads the applet's screen.
        s.client = applet.nwClient;
        assertEquals("Hello", s.row(2));
        // a key typed at the window reaches the canvas that has the focus, and so the server
        final JavXTextPlane canvas = s.client.getMainWindow().highCanvas;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                canvas.requestFocus();
            }
        });
        // requestFocus is asynchronous; the pause lets focus settle so the posted key goes through
        // focus dispatch to the canvas.
        Thread.sleep(500);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
        s.await("KEY 61 'a'");
        // removing all controls renews the applet's table, and the client's current table with it
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Both references point at the same new table before removeAllCtrl, so assertSame
                // checks they are still shared afterwards.
                applet.ActiveCtls = new Hashtable();
                s.client.highActiveCtrls = applet.ActiveCtls;
                applet.removeAllCtrl(false);
            }
        });
        assertSame(applet.getActiveCtrls(), s.client.highActiveCtrls);
        // closing the window asks the server to end the session
        s.client.getMainWindow().dispatchEvent(new WindowEvent(s.client.getMainWindow(), WindowEvent.WINDOW_CLOSING));
        s.await("CTL -1999");
    }

    @Test
    public void controlsAreAddedInTheAppletItself() throws Exception {
        final Session s = new Session(ControlsTest.SHOW + "packet B & 0001 00 01F4 00C8 03E8 0064 L\"OK\"" + ControlsTest.TAIL
                + "packet - & 0002 01F4 0190 1F40 0064 0000\n"
                + "packet M & 0003 01F4 0258 0BB8 0190" + ControlsTest.TEXT + "0000 0000 0000 0000 0000 00\npacket m 00 00\n");
        final NetworkClientApplet applet = new NetworkClientApplet();
        applet.setStub(stub("server=127.0.0.1;port=" + s.server.port() + ";program=test;onapplet=true"));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                applet.init();
                applet.start();
            }
        });
        s.await("ACK DATA");
        // With onapplet=true all three creates are acknowledged with no CAN.
        assertEquals(Arrays.asList("ACK", "ACK", "ACK", "ACK DATA 00 00 |..|"), s.answers());
    }

    @Test
    public void appletOnAPageWithoutArgsTakesTheDefaults() throws Exception {
        final NetworkClientApplet applet = new NetworkClientApplet();
        applet.setStub(stub(null));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                applet.init();
            }
        });
        assertEquals("127.0.0.1", applet.params.get("server"));
        assertEquals("10000", applet.params.get("port"));
    }

    @Test
    public void failedTlsHandshakeOrConnectionShowsTheErrorAndLeavesTheHostRunning() throws Exception {
        // the stand-in's certificate is not trusted: the handshake fails
        Session s = new Session(SessionTest.HELLO, "ssl=true", "keystore=" + SessionTest.keystore().getPath(),
                "storepass=changeit");
        // The applet runs in its own JVM because main ends it with System.exit; 3 means a
        // "Connection Error" dialog showed, 4 any other dialog.
        assertEquals(3, Session.runProgram("AppletTest", "server=127.0.0.1;port=" + s.server.port() + ";program=test;ssl=true"));
        // nothing listens on the port: the plain connection is refused
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals(3, Session.runProgram("AppletTest", "server=127.0.0.1;port=" + closed.getLocalPort() + ";program=test"));
    }

    /** The TLS applet in a host of its own with the parameter args; the host exits 3 once an error dialog shows. */
    public static void main(String[] args) {
        Session.whenDialogShows(new Consumer<JDialog>() {
            public void accept(JDialog d) {
                System.exit("Connection Error".equals(d.getTitle()) ? 3 : 4);
            }
        });
        final SSLNetworkClientApplet applet = new SSLNetworkClientApplet();
        applet.setStub(stub(args[0]));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                applet.init();
                applet.start();
            }
        });
    }

    /** A host that gives the applet the parameter args (null: the page has none). */
    static AppletStub stub(final String args) {
        return new AppletStub() {
            public String getParameter(String name) {
                // Only "args" has a value; every other parameter reads as absent.
                return name.equals("args") ? args : null;
            }
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        };
    }
}
