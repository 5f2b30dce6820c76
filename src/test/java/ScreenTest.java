/*
 * Tests the screen side of the client in process. Each test runs escape sequences and packets
 * through run, which appends a sync packet and flushes the Swing queue. It then reads the text
 * plane's buffers, the window table, the graphic list or the status bar labels directly. Keyboard
 * and mouse input is delivered by calling the registered listeners, and the server's log lines are
 * awaited to confirm what reached it. Tests that change static state (the debug flag, the Blocker
 * singleton) restore it in finally blocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The screen jobs: terminal, keyboard and mouse, windows, graphics, status bar, debug window. */
public class ScreenTest {

    /**
     * Opens the main window; every script through run starts with it.
     */
    static final String SHOW = "send 1B \"!w\" 1B \"CS\"\n";
    /**
     * A packet whose answer marks that everything sent before it has been handled.
     */
    static final String SYNC = "packet m 00 00\n";

    /** Starts a session with the script and waits until the Swing thread has caught up. */
    private static Session run(String script, String params) throws Exception {
        Session s = Session.start(SHOW + script + SYNC, params);
        // An empty task queued behind the client's Swing updates; when invokeAndWait returns,
        // those updates are done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return s;
    }

    private static String row(JavXTextPlane c, int line) {
        // trim drops blanks at both ends, so leading spaces of a row are lost as well.
        return new String(c.screenBuffer[line]).trim();
    }

    @Test
    public void textOutputPlacesMovesColoursInsertsDeletesAndScrolls() throws Exception {
        // Text reads one row above where it was written, e.g. ABCDEF, with the blank inserted at
        // column 1, is read from row 1 as "A BCDEF".
        Session s = run("send 1B \"@2\" 00 01 1B \"BR\" \"Rev\" 1B \"ER\" 1B \"BU\" \"U\" 1B \"EU\" 1B \"F2\" \"G\"\n"
                + "send 1B \"@2\" 00 02 \"ABCDEF\" 1B \"@2\" 01 02 1B \"IC\" 1B \"@2\" 00 03 \"XXXX\" 1B \"@2\" 02 03 1B \"CL\"\n"
                + "send 1B \"@2\" 00 04 \"gone\" 1B \"LD\" 1B \"GS\" \"AE\" 1B \"GE\" 1B \"RB\"\n"
                + "send 1B \"@2\" 00 17 \"row23\" 1B \"LF\" \"row24\" 1B \"LF\" \"last\"\n", "");
        JavXTextPlane c = s.client.getMainWindow().highCanvas;
        // the last new line scrolled every line up by one
        assertEquals("RevUG", row(c, 0));
        assertEquals(JavXTextPlane.revVidOpt, c.attrbOpt[0][2] & JavXTextPlane.revVidOpt);
        assertEquals(JavXTextPlane.underlineOpt, c.attrbOpt[0][3] & JavXTextPlane.underlineOpt);
        assertEquals(2, c.attrbFGCol[0][4]);
        assertEquals("A BCDEF", row(c, 1));
        assertEquals("XX", row(c, 2));
        assertEquals("AE", row(c, 3));
        assertEquals(JavXTextPlane.graphicsOpt, c.attrbOpt[3][4] & JavXTextPlane.graphicsOpt);
        assertEquals("row24", row(c, 23));
        assertEquals("last", row(c, 24));
    }

    @Test
    public void charactersPastTheRightMarginAreDroppedUnlessWrapIsOn() throws Exception {
        // With wrap off only the two characters that fit before the margin stay; with wrap on the
        // rest continue on the next row.
        Session s = run("send 1B \"EW\" 1B \"@1\" 4E \"abcd\" 1B \"@2\" 4E 05 1B \"BW\" \"wxyz\"\n", "");
        JavXTextPlane c = s.client.getMainWindow().highCanvas;
        assertEquals("ab", row(c, 0));
        assertEquals("", row(c, 1));
        assertEquals("wx", row(c, 5));
        assertEquals("yz", row(c, 6));
    }

    @Test
    public void specialKeysAndMouseClicksReachTheServer() throws Exception {
        Session s = run("", "");
        JavXTextPlane c = s.client.getMainWindow().highCanvas;
        assertTrue("the text plane takes the keyboard focus", c.isFocusable());
        // Each pair is a key code and its modifier mask.
        int[][] keys = {{KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK}, {KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK},
                {KeyEvent.VK_PAGE_DOWN, 0}};
        for (int[] k : keys) {
            // Listeners are called directly on the test thread rather than through the event
            // queue.
            for (KeyListener l : c.getKeyListeners()) {
                l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, k[1], k[0], KeyEvent.CHAR_UNDEFINED));
            }
        }
        for (MouseListener l : c.getMouseListeners()) {
            // A button-1 press with a click count of 2 at (20, 20).
            l.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 20, 20, 2, false,
                    MouseEvent.BUTTON1));
        }
        // The log shows the modifiers as mod (shift 1, ctrl 2) and the key in hex, e.g. F1, Java
        // code 112, appears as 70.
        s.await("SPECIAL mod=1 vk=70 F1");
        s.await("SPECIAL mod=2 vk=2E");
        // Page down, Java code 34, is logged as 22.
        s.await("SPECIAL mod=0 vk=22");
        s.await("MOUSE 11");
    }

    @Test
    public void windowsAndDialogsOpenMoveTitleAndClose() throws Exception {
        Session s = run("send 1B \"mn\" 02 10 00 05 00 03 28 0A 00 05 \"Win A\" FF 01 \"X\" \"in A\"\n"
                + "send 1B \"mn\" 1B 0F 00 0A 00 0C 14 05 00 05 \"Box C\" FF 00\n"
                + "send 1B \"mn\" 14 10 00 14 00 0A 1E 06 00 05 \"Dlg B\" FF 01 \"X\"\n"
                + "send 1B \"mn\" 15 06 05 \"New B\" 1B \"mn\" 05 04 00 28 00 0C 1B \"mn\" 04 01 02 1B \"WC\"\n", "");
        MainWindow m = s.client.getMainWindow();
        JavXInternalFrame a = (JavXInternalFrame) m.ActiveWindows.get("Window2");
        assertEquals("Win A", a.getTitle());
        JavXTextPlane box = ((pvxWindows) m.ActiveWindows.get("Window3")).getCanvas();
        assertEquals("ABox CEEEEEEEEEEEEEB", row(box, 0));
        JavXDialogFrame b = (JavXDialogFrame) m.ActiveWindows.get("Window4");
        assertEquals("New B", b.getTitle());
        // The dialog was moved to column 40, so its x is 40 times the character width w.
        assertEquals(40 * b.canvas.w, b.getX());
        assertEquals(5, m.highCanvas.windowNumbr);
        assertEquals("in A", row(m.highCanvas, 1));
        // Each kind of window is closed its own way, and each close box must send one event.
        a.doDefaultCloseAction();
        b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING));
        // The close events reach the server later, so this polls for up to five seconds until two
        // are logged.
        for (int i = 0; i < 100 && Collections.frequency(s.replies(), "CTL -1999 (F831)") < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("both close boxes sent their event", 2, Collections.frequency(s.replies(), "CTL -1999 (F831)"));
    }

    @Test
    public void destroyingWindowsByNumberAndAllAtOnceKeepsTheMainWindow() throws Exception {
        Session s = run("send 1B \"mn\" 02 10 00 05 00 03 28 0A 00 05 \"Win A\" FF 01 \"X\"\n"
                + "send 1B \"mn\" 02 10 00 06 00 04 28 0A 00 05 \"Win B\" FF 01 \"X\"\n"
                + "send 1B \"mn\" 03 01 02 1B \"mn\" 02 10 00 07 00 05 28 0A 00 05 \"Win C\" FF 01 \"X\"\n"
                + "send 1B \"mn\" 03 01 FF \"main\" 1B \"WP\"\n", "");
        MainWindow m = s.client.getMainWindow();
        // Only the main window is left in the table, and the current window number is back to 1.
        assertEquals(1, m.ActiveWindows.size());
        assertEquals(1, m.highCanvas.windowNumbr);
        assertEquals("main", row(m.highCanvas, 0));
    }

    @Test
    public void graphicsGoToTheGraphicListWithPenAndFill() throws Exception {
        Session s = run("send 1B \"mn\" 10 06 00 01 00 02 00 04 1B \"mn\" 11 04 00 01 00 0A\n"
                + "send 1B \"mn\" 0A 08 00 10 00 20 01 00 00 A0\n"
                + "send 1B \"mn\" 0C 0C 02 80 00 60 00 40 00 64 00 00 00 5A\n"
                + "send 1B \"mn\" 26 06 00 01 03 \"RED\" 1B \"mn\" 0D 06 01 80 00 60 00 40\n"
                + "send 1B \"mn\" 08 0E 01 00 01 00 00 40 00 40 05 \"!stop\"\n"
                + "send 1B \"mn\" 1A 0E 00 10 02 00 04 00 02 40 05 \"Hello\"\n", "");
        JavXTextPlane c = s.client.getMainWindow().highCanvas;
        ImageVector v = c.lnkedList.getEntry("*default*");
        // The five objects are, in drawing order, a rectangle, a type 5 object, a circle, an image
        // and a type 8 object.
        assertEquals(5, v.size());
        graphicObj rect = (graphicObj) v.get(0);
        assertEquals(3, rect.type);
        // The rectangle's a coordinate equals one character width.
        assertEquals(c.w, rect.a);
        // The pen and fill came from the two packets before the rectangle.
        assertEquals(ConnectionControl.screenColours[4], rect.getPenColor());
        assertEquals(ConnectionControl.screenColours[10], rect.getFillColor());
        assertEquals(5, ((graphicObj) v.get(1)).type);
        graphicObj circle = (graphicObj) v.get(2);
        assertEquals(6, circle.type);
        assertEquals(ConnectionControl.getPvxColor("RED", true), circle.getFillColor());
        assertNotNull(((graphicObj) v.get(3)).image);
        assertEquals(8, ((graphicObj) v.get(4)).type);
    }

    @Test
    public void statusBarShowsTextInSegmentsAndTheCursorChangesShape() throws Exception {
        Session s = run("send 1B \"mn\" 18 06 05 \"Ready\" 1B \"mn\" 1D 04 00 0A 00 14\n"
                + "send 1B \"mn\" 18 08 05 \"Field\" 00 01 1B \"mn\" 17 01 01\n", "");
        MainWindow m = s.client.getMainWindow();
        // Text goes to the first segment, then to the second after the segment widths are set.
        assertEquals("Ready", m.statusBar.statusLbl[0].getText());
        assertEquals("Field", m.statusBar.statusLbl[1].getText());
        // The second segment is ten characters wide.
        assertEquals(10 * m.highCanvas.w, m.statusBar.statusLbl[1].getPreferredSize().width);
        assertEquals(Cursor.WAIT_CURSOR, m.highCanvas.getCursor().getType());
    }

    @Test
    public void debugWindowTakesTheTextOnceOpenedFromThePopup() throws Exception {
        // Runs until the "expect KEY" line, which the key typed below releases; then "to debug" is
        // sent.
        Session s = new Session(SHOW + "send \"main\"\n" + SYNC + "expect KEY\nsend \"to debug\"\n" + SYNC);
        try {
            // debug=true turns on the static ConnectionControl.DEBUG flag.
            s.startClient(";debug=true", "ACK DATA");
            JavXTextPlane c = s.client.getMainWindow().highCanvas;
            // Item 1 of the text plane's popup is expected to be the command mode entry.
            final JMenuItem command = (JMenuItem) c.popup.getComponent(1);
            assertEquals("Command mode window", command.getText());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    command.doClick();
                }
            });
            // Typed straight into the key handler so the KEY line reaches the server.
            c.keh.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k'));
            s.await("# script done");
            assertEquals("main", row(c, 0));
            assertEquals("to debug", row(c.debugwin.canvas, 1));
        } finally {
            // The flag is static, so it is reset here; otherwise it would still be set in later
            // tests.
            ConnectionControl.DEBUG = false;
        }
    }

    @Test
    public void blockedKeyOnARestrictedFieldMovesTheFocusOn() throws Exception {
        final JFrame f = new JFrame("blocker");
        final JTextField a = new JTextField(10);
        final JTextField b = new JTextField(10);
        final CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.getContentPane().setLayout(new FlowLayout());
                f.getContentPane().add(a);
                f.getContentPane().add(b);
                f.pack();
                f.setVisible(true);
                a.requestFocus();
            }
        });
        try {
            // Focus arrives asynchronously, so this polls for up to five seconds.
            for (int i = 0; i < 50 && !a.isFocusOwner(); i++) {
                Thread.sleep(100);
            }
            assertTrue("the field has the focus", a.isFocusOwner());
            // Field a and a Canvas are restricted.
            Blocker.Instance().setRestrictedComponents(new Component[] {a, new Canvas()});
            Blocker.Instance().setBlockingEnabled(true);
            // Posted to the system event queue, so the key goes through the normal dispatch path.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                    new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            // This runs only after the key event has been dispatched, so the latch shows that the
            // Swing thread did not hang.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            assertTrue("the Swing thread goes on", done.await(5, TimeUnit.SECONDS));
            // The focus change comes later, so this polls again for up to five seconds.
            for (int i = 0; i < 50 && !b.isFocusOwner(); i++) {
                Thread.sleep(100);
            }
            assertEquals(b, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        } finally {
            // The Blocker is a singleton, so blocking is switched off here; otherwise later tests
            // would run with it on.
            Blocker.Instance().setBlockingEnabled(false);
            f.dispose();
        }
    }

    @Test
    public void textPastTheMarginScrollingInAWindowAndNarrowEllipsesKeepTheSessionGoing() throws Exception {
        Session s = run("send 1B \"EW\" 1B \"@2\" 4E 00 \"abcd\" 1B \"CL\" 1B \"DC\"\n"
                + "send 1B \"@2\" 4F 01 \"y\" 1B \"@2\" 4F 01 1B \"IC\" 1B \"@2\" 00 02 \"left\"\n"
                + "send 1B \"mn\" 06 04 0A 02 46 02 \"abc\" 1B \"LF\" \"def\" 1B \"LF\" \"ghi\"\n"
                + "send 1B \"CH\" 1B \"LI\" \"jk\" 1B \"LD\"\n"
                + "send 1B \"mn\" 0E 08 00 10 00 20 00 10 00 32 1B \"mn\" 0D 08 00 40 00 40 00 10 00 32 1B \"LF\" \"end\"\n", "");
        JavXTextPlane c = s.client.getMainWindow().highCanvas;
        // characters past the margin were dropped; a delete there blanks the last column
        assertEquals("a", row(c, 0));
        // an insert at the last column blanks it
        assertEquals("", row(c, 1));
        // the window's lines scrolled, a line went in and out again, and the text left of the window stayed
        assertEquals("left      def", row(c, 2));
        // The arc and the circle are the last two objects drawn, in that order.
        ImageVector v = c.lnkedList.getEntry("*default*");
        graphicObj arc = (graphicObj) v.get(v.size() - 2);
        graphicObj circle = (graphicObj) v.get(v.size() - 1);
        assertEquals(7, arc.type);
        assertEquals("ratio 0.5: half as wide, twice as high", 4 * arc.c, arc.d);
        assertEquals(4 * circle.c, circle.d);
        assertTrue(arc.c > 0 && circle.c > 0);
        assertEquals("end", row(c, 3));
    }

    @Test
    public void statusBarTakesFourFieldsAndTheFreeSpace() throws Exception {
        Session s = run("send 1B \"mn\" 1D 08 00 0A 00 14 00 1E 00 28\n"
                + "send 1B \"mn\" 18 07 04 \"Four\" 00 03\n", "");
        StatusBar bar = s.client.getMainWindow().statusBar;
        assertEquals("Four", bar.statusLbl[3].getText());
        assertEquals(10 * s.client.getMainWindow().highCanvas.w, bar.statusLbl[3].getPreferredSize().width);
        // The label for the remaining space is still inside the bar next to the four fields.
        assertTrue("the free space has its label", bar.isAncestorOf(bar.statusLbl[4]));
    }

    @Test
    public void dialogMaximizesAndARestoreBeforeThatIsHarmless() throws Exception {
        Session s = run("send 1B \"mn\" 14 10 00 14 00 0A 1E 06 00 05 \"Dlg B\" FF 01 \"X\"\n"
                + "send 1B \"mn\" 16 02 00 01 1B \"mn\" 16 02 00 02\n", "");
        final JavXDialogFrame d = (JavXDialogFrame) s.client.getMainWindow().highWindow;
        // The dialog counts as maximized when its width equals the screen width.
        int screen = Toolkit.getDefaultToolkit().getScreenSize().width;
        for (int i = 0; i < 50 && d.getWidth() != screen; i++) {
            // Each round flushes the Swing queue and sleeps 100 ms, for at most 50 rounds.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            Thread.sleep(100);
        }
        assertEquals(screen, d.getWidth());
    }

    @Test
    public void controlInfoOfAControlInAHiddenWindow() throws Exception {
        Session s = run("packet B & 0001 00 01F4 00C8 03E8 0064 L\"OK\" 0000 0000 0000 0000 0000\n"
                + "send 1B \"mn\" 16 02 FF FF\npacket O 00 0001 00\n", "");
        // Answer 0 is the button's creation; answer 1, to the O packet, must still carry data
        // while the window is hidden.
        assertTrue(s.answers().toString(), s.answers().get(1).startsWith("ACK DATA 00 01 "));
    }

    @Test
    public void windowShownAfterItsControlsStillAnswersControlInfo() throws Exception {
        // Here the button is created before the main window is shown, and its control info is
        // answered all the same.
        Session s = Session.start("packet B & 0001 00 01F4 00C8 03E8 0064 L\"OK\" 0000 0000 0000 0000 0000\n"
                + SHOW + "packet O 00 0001 00\n", "");
        assertTrue(s.answers().toString(), s.answers().get(1).startsWith("ACK DATA 00 01 "));
        assertTrue(s.client.getMainWindow().isVisible());
    }
}
