/*
 * Tests a client logging in to an application server. Each test builds a Session around a scripted
 * server and starts the client, either in this JVM or in a child JVM through main. It then waits
 * for lines the server logs or checks the replies the client sent. Login boxes and error dialogs
 * are answered by a daemon thread from answer, which polls the open windows, so answer has to be
 * called before the client shows its first box. Runs whose error dialog must be checked go through
 * main in their own JVM, so a wrong message can end that JVM with exit code 2 and the test can
 * assert the code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Application-server sessions: the login box, password change, refusals, reconnect and client parameters. */
public class AppServerSessionTest {

    /**
     * The credentials the server is given: answering the box with bob/secret is accepted (200),
     * and bob/wrong is refused (405).
     */
    static final String[] LOGIN = {"applicationserver=true", "user=bob", "password=secret"};

    @Test
    public void loginBoxSendsLoginAndTheSessionStarts() throws Exception {
        // A null msg leaves error dialogs alone, so the polling thread stops once this single box
        // is answered.
        answer(null, "bob,secret,,OK");
        Session s = Session.start(SessionTest.HELLO, ";applicationserver=true", LOGIN);
        assertTrue(s.await("LOGIN").contains("user=bob"));
        s.await("# reply 200 login accepted");
        assertEquals("Hello", s.row(2));
    }

    @Test
    public void refusedOrAbandonedLoginShowsTheMessageAndEnds() throws Exception {
        // No answer thread in this JVM; the child started by run sets up its own through main.
        Session s = new Session(SessionTest.HELLO, LOGIN);
        // The child answers the box with a wrong password, requires the error message to be
        // exactly this text (else exit 2), presses OK on it, and must then exit 0.
        assertEquals(0, run(s, "", "Invalid Login, Please Try Again", "bob,wrong,,OK"));
        s.await("# reply 405");
        // login=true opens the box unasked; Exit sends nothing
        s = new Session(SessionTest.HELLO, LOGIN);
        // An empty msg still presses OK on any Error dialog but skips the text check; ",,,Exit"
        // gives empty user, password and tick and clicks exitBtn.
        assertEquals(0, run(s, ";login=true", "", ",,,Exit"));
        s.await("# client closed during the handshake");
        // The server must have received no reply at all from the client.
        assertTrue(s.replies().toString(), s.replies().isEmpty());
    }

    @Test
    public void changeMyPasswordSendsTheNewPassword() throws Exception {
        // Two boxes in turn: the login with a non-empty tick, which selects chngPassBx, then a
        // second box answered with new1 in both fields.
        answer(null, "bob,secret,x,OK", "new1,new1,,OK");
        Session s = Session.start(SessionTest.HELLO, ";applicationserver=true", LOGIN);
        s.await("PASSWORD");
        s.await("# reply 200 password changed");
        assertEquals("Hello", s.row(2));
    }

    @Test
    public void droppedSessionReconnectsAndResendsWhatTheServerLacks() throws Exception {
        // the server drops the session after an 'm' packet whose ACK (8 bytes) it then lacks
        Session s = new Session("packet $ C L\"*client;setclientinformation\" 53 0003 \"app\" 53 0000 4E 0001 \"3\"\n"
                + "reconnect 16 16 16 02 \"m\" 00 0001 0000 00\npacket m 00 00\nend\n",
                "applicationserver=true");
        assertEquals(0, Session.runProgram("localNetworkClientTest",
                "server=127.0.0.1;port=" + s.server.port() + ";program=test;applicationserver=true"));
        assertTrue(s.await("RECONNECT").contains("session=1"));
        s.await("# reply 206 8");
        s.await("# done");
        // The same ACK reply for the 'm' packet must appear twice, once before the drop and once
        // after the reconnect.
        assertEquals(2, Collections.frequency(s.replies(), "ACK DATA 00 00 |..|"));
        // The whole server log is the failure message, so a stray "# line" entry is visible when
        // this fails.
        assertTrue(s.server.lines().toString(), !s.server.lines().toString().contains("# line"));
    }

    @Test
    public void refusedReconnectEndsTheClient() throws Exception {
        Session s = new Session("packet $ C L\"*client;setclientinformation\" 53 0003 \"app\" 53 0000 4E 0001 \"3\"\n"
                + "reconnect 16 16 16 02 \"m\" 00 0001 0000 00\npacket m 00 00\nend\n",
                "applicationserver=true", "refusereconnect=true");
        assertEquals(0, Session.runProgram("localNetworkClientTest",
                "server=127.0.0.1;port=" + s.server.port() + ";program=test;applicationserver=true"));
        // The client still exits 0 after the server logs the refused reconnect as reply 412.
        s.await("# reply 412");
    }

    @Test
    public void clientParametersReachTheServer() throws Exception {
        // One group of seven empty fields; the packet carries the group twice.
        String none = " 530000 530000 530000 530000 530000 530000 530000";
        Session s = Session.start("packet $ C L\"*client;getclientinformation\"" + none + none + "\n",
                ";applicationserver=true;clientfid=T7;clientstartindirectory=dir1;clientcmdoptions=-q;"
                + "clientarguments=a1;clientusr1=u1;clientusr2=u2;clientusr3=u3;clientusr4=u4", "applicationserver=true");
        // fid, dir, options and args arrive in the SESSION line, in that order.
        assertTrue(s.await("SESSION"), s.await("SESSION").endsWith("fid=T7 dir=dir1 options=-q args=a1"));
        // The four user values come back in the client's ACK DATA reply, seen in its printable
        // part after the last '|'.
        assertTrue(s.await("ACK DATA"), s.await("ACK DATA").endsWith("S..u1S..u2S..u3S..u4|"));
    }

    /** Runs the client in its own JVM through main below; returns its exit code. */
    private static int run(Session s, String params, String msg, String boxes) throws Exception {
        // The extra params are appended to the fixed connection arguments; msg and boxes reach the
        // child as system properties that main reads.
        return Session.runProgram("AppServerSessionTest", "server=127.0.0.1;port=" + s.server.port()
                + ";program=test;applicationserver=true" + params, "-Dboxes=" + boxes, "-Dmsg=" + msg);
    }

    /** The client with its login boxes answered (-Dboxes, ';' between boxes) and its error message checked (-Dmsg). */
    public static void main(String[] args) {
        // boxes is split on ';' here and each box on ',' in answer, so an answer can contain
        // neither character.
        answer(System.getProperty("msg"), System.getProperty("boxes").split(";"));
        localNetworkClientTest.main(args);
    }

    /**
     * Answers each login box that opens, in turn, with "first,second,tick,button" (tick: any text), and,
     * when msg is set, presses OK on the error message; exits 2 if that message is not msg (unless empty).
     */
    private static void answer(final String msg, final String... boxes) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                // seen makes each window handled once, so a box or dialog still showing on the
                // next poll is not answered again.
                Set<Window> seen = new HashSet<Window>();
                int next = 0;
                // With msg set, this loop never ends by itself; it runs until the JVM exits or the
                // thread is interrupted.
                while (next < boxes.length || msg != null) {
                    for (Window w : Window.getWindows()) {
                        if (!w.isShowing() || !seen.add(w)) {
                            continue;
                        }
                        // Boxes opening after all answers are used are only marked as seen and
                        // stay open.
                        if (w instanceof loginBox && next < boxes.length) {
                            final loginBox box = (loginBox) w;
                            // Limit -1 keeps empty trailing fields, so ",,,Exit" yields four
                            // entries and "bob,secret,,OK" an empty tick.
                            final String[] a = boxes[next++].split(",", -1);
                            // The fields are filled and the button clicked on the event thread,
                            // not on this polling thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    box.userValue.setText(a[0]);
                                    box.passValue.setText(a[1]);
                                    // Any non-empty third field ticks the box; "x" in the password
                                    // test is one such value.
                                    box.chngPassBx.setSelected(a[2].length() > 0);
                                    (a[3].equals("OK") ? box.okBtn : box.exitBtn).doClick();
                                }
                            });
                        } else if (msg != null && w instanceof JDialog && "Error".equals(((JDialog) w).getTitle())) {
                            // Takes the dialog's first content component to be its JOptionPane, as
                            // it is for a dialog built from one.
                            final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            if (msg.length() > 0 && !msg.equals(pane.getMessage())) {
                                // Exit code 2 makes the child's run fail the caller's check for 0.
                                System.exit(2);
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // Setting the pane's value closes its dialog as if OK had been
                                    // pressed.
                                    pane.setValue(JOptionPane.OK_OPTION);
                                }
                            });
                        }
                    }
                    try {
                        // Windows that open between polls are caught on the next pass.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt ends the answering for good.
                        return;
                    }
                }
            }
        });
        // As a daemon, the thread does not keep the JVM running after the client has finished.
        t.setDaemon(true);
        t.start();
    }
}
