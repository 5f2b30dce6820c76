/*
 * Drives every kind of control through scripted packets. Each test builds a script from SHOW, one
 * creation packet per control, and packets that write, read or manage those controls, then starts
 * a Session on it. It compares the tail of the answers the client sent (ACK, ACK DATA with hex
 * bytes and a printable view, or CAN with a code) with an expected list. Controls are fetched from
 * the client's highActiveCtrls under "Ctl" plus the decimal form of their hex id, so 0010 is
 * "Ctl16". User actions are simulated on the event thread through onEdt by calling listeners or
 * dispatching events, then the test waits for the CTL, KEY or SPECIAL line the server logs.
 * AppletTest reuses SHOW, TAIL and TEXT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Controls created, used, read, written and managed through the stand-in server. */
public class ControlsTest {

    /**
     * Every script in this class starts with this send line, ahead of the packets that create
     * controls.
     */
    static final String SHOW = "send 1B \"!w\" 1B \"CF\"\n";
    /** Button / check box / radio record tail: help, options, tip, colour, font. */
    static final String TAIL = " 0000 0000 0000 0000 0000\n";
    /** List / text record tail after the legend: font, options, spec, prompt, tip, site (with options given). */
    static final String TEXT = " 00 0005 0000 0000 ";

    @Test
    public void buttonsAreCreatedClickedReadAndWritten() throws Exception {
        // Both R packets use id 0003, with members 01 and 02, so radio buttons are keyed
        // "Ctl3:<member>", as "Ctl3:1" in the icon test shows.
        final Session s = Session.start(SHOW
                + "packet B & 0001 00 01F4 00C8 03E8 0064 L\"OK\"" + TAIL
                + "packet C & 0002 00 01F4 0190 03E8 0064 L\"Check\"" + TAIL
                + "packet R & 0003 01 01F4 0258 03E8 0064 L\"A\"" + TAIL
                + "packet R & 0003 02 01F4 02BC 03E8 0064 L\"B\"" + TAIL
                + "packet T & 0005 00 01F4 0320 03E8 0064 L\"Tri\"" + TAIL
                + "packet b & 0006 00 0BB8 00C8 03E8 0064 L\"Glob\"" + TAIL
                + "packet B & 0007 00 0000 FF9C 03E8 0064 L\"Tool\"" + TAIL
                + "packet C W 0002 00 \"1\"\npacket C R 0002 00\n"
                + "packet T W 0005 00 \"2\"\npacket T R 0005 00\n"
                + "packet R N 0003 02\npacket R R 0003 00\npacket R F 0003 02\npacket R R 0003 00\n"
                + "packet b R 0006 00\n", "");
        // The nine answers follow the nine packets after the creations in order. For example, the
        // check box written "1" reads back 31 |1|. After R N 0003 02 the group reads 02 00, and
        // after R F the same read answers a plain ACK.
        assertEquals("[ACK, ACK DATA 31 |1|, ACK, ACK DATA 32 00 |2.|, ACK, ACK DATA 02 00 |..|, ACK, ACK, "
                + "ACK DATA 0D |.|]", answers(s, 9).toString());
        // Ctl1 is the button created with id 0001.
        final pvxButton ok = (pvxButton) s.client.highActiveCtrls.get("Ctl1");
        assertTrue("a button takes focus", ok.isFocusable());
        // The lowercase b packet places its button among the main window's globalCtrls, while
        // Ctl7, created with a y field of FF9C, ends up inside the toolbar.
        assertTrue(s.client.getMainWindow().globalCtrls.get("Ctl6") instanceof pvxButton);
        assertTrue(s.client.getMainWindow().toolBar.isAncestorOf((Component) s.client.highActiveCtrls.get("Ctl7")));
        // Focus and action events go straight to the listeners with no real focus change; the
        // check box gets a full button 1 press and release so that its mouse handling runs.
        onEdt(new Runnable() {
            public void run() {
                for (FocusListener l : ok.getFocusListeners()) {
                    l.focusGained(new FocusEvent(ok, FocusEvent.FOCUS_GAINED));
                }
                for (ActionListener l : ok.getActionListeners()) {
                    l.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ""));
                }
                Component check = (Component) s.client.highActiveCtrls.get("Ctl2");
                check.dispatchEvent(new MouseEvent(check, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                        5, 5, 1, false, MouseEvent.BUTTON1));
                check.dispatchEvent(new MouseEvent(check, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
        // The button's action and the check box's click each reach the server as a CTL line giving
        // the id in decimal and hex.
        s.await("CTL 1 (0001)");
        s.await("CTL 2 (0002)");
    }

    @Test
    public void textFieldsTakeTypingAndSendTheirEvent() throws Exception {
        // The field created with legend U is Ctl16, checked below for upper case and five
        // characters at most; the one with legend $ is Ctl17, a pvxPassLine.
        Session s = Session.start(SHOW
                + "packet M & 0010 01F4 00C8 0BB8 0064" + TEXT + "L\"U\" 0000 0000 0000 0000 00\n"
                + "packet M & 0011 01F4 0190 0BB8 0064" + TEXT + "L\"$\" 0000 0000 0000 0000 00\n"
                + "packet M & 0012 01F4 0258 0BB8 0190" + TEXT + "0000 0000 0000 0000 0000 00\n"
                + "packet M W 0010 0000 L\"abc\"\npacket M R 0010 \"S\"\n"
                + "packet M W 0012 0000 L\"two lines\"\npacket M R 0012 \"S\"\n"
                + "packet M L 0011 00\n", "");
        // A text read ("S") answers 00 FF FF followed by the text, and abc written to the U field
        // reads back as ABC.
        assertEquals("[ACK DATA 00 FF FF 41 42 43 |.\u00ff\u00ffABC|, ACK, ACK DATA 00 FF FF 74 77 6F 20 6C 69 6E 65 73 "
                + "|.\u00ff\u00fftwo lines|, ACK]", answers(s, 4).toString());
        final pvxSingleLine line = (pvxSingleLine) s.client.highActiveCtrls.get("Ctl16");
        assertTrue(s.client.highActiveCtrls.get("Ctl17") instanceof pvxPassLine);
        // Ctl17 is the field the closing M L packet names, and it is not editable.
        assertFalse("locked", ((pvxPassLine) s.client.highActiveCtrls.get("Ctl17")).isEditable());
        onEdt(new Runnable() {
            public void run() {
                // Typing starts after the three characters already written.
                line.setCaretPosition(3);
                for (char c : "xyz".toCharArray()) {
                    KeyEvent typed = new KeyEvent(line, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
                    for (KeyListener l : line.getKeyListeners()) {
                        l.keyTyped(typed);
                    }
                    // A typed key that no listener consumed is inserted by hand, standing in for
                    // the text component's own default handling.
                    if (!typed.isConsumed()) {
                        line.replaceSelection(String.valueOf(c));
                    }
                }
                // Enter pressed on the line makes it send its CTL event.
                for (KeyListener l : line.getKeyListeners()) {
                    l.keyPressed(new KeyEvent(line, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                }
            }
        });
        // ABC plus typed xyz gives ABCXY: x and y are upper-cased, and z does not fit once five
        // places are full.
        assertEquals("upper case, five at most", "ABCXY", line.getText());
        s.await("CTL 16 (0010)");
    }

    @Test
    public void listsAreLoadedSelectedReadAndFound() throws Exception {
        Session s = Session.start(SHOW
                + "packet L & 0020 01F4 00C8 0BB8 0320" + TEXT + "0000 0000 0000 0000 0000 00\n"
                + "packet L & 0021 1388 00C8 1770 0320" + TEXT + "0000 L\"[Name]l10 [Qty]r5\" 0000 0000 0000 09\n"
                + "packet L & 0022 01F4 0514 0BB8 0320" + TEXT + "L\"e\" 0000 0000 0000 0000 00\n"
                + "packet D & 0024 01F4 0960 0BB8 0320" + TEXT + "0000 0000 0000 0000 0000 00\n"
                + "packet L = 0020 FFFF L\"one,two,three,\"\npacket L W 0020 0002 0000\n"
                + "packet L R 0020 \"S\"\npacket L R 0020 \"N\"\npacket L F 0020 0003\n"
                + "packet L = 0021 FFFF 000C \"ann\" 09 \"1,bob\" 09 \"2,\"\npacket L W 0021 0002 0000\n"
                + "packet L R 0021 \"S\"\npacket L F 0021 0001\n"
                + "packet L = 0022 FFFF L\"root,leaf,\"\npacket L W 0022 0002 0000\npacket L R 0022 \"S\"\n"
                + "packet D = 0024 FFFF L\"d1,d2,\"\npacket D W 0024 FFFF L\"d2\"\npacket D R 0024 \"N\"\n", "");
        // List 0020 is loaded with one,two,three and written 0002. S then reads two, N reads 00 00
        // 02, and F 0003 reads three. The columned list answers each row with its columns joined
        // by a tab (bob.2, ann.1).
        assertEquals("[ACK DATA 00 FF FF 74 77 6F |.\u00ff\u00fftwo|, ACK DATA 00 00 02 |...|, ACK DATA 74 68 72 65 65 |three|, "
                + "ACK, ACK, ACK DATA 00 FF FF 62 6F 62 09 32 |.\u00ff\u00ffbob.2|, ACK DATA 61 6E 6E 09 31 |ann.1|, "
                + "ACK, ACK, ACK DATA 00 FF FF 6C 65 61 66 |.\u00ff\u00ffleaf|, ACK, ACK, ACK DATA 00 00 02 |...|]",
                answers(s, 13).toString());
        // Each list sits in a scroll pane, so the list itself is the viewport's view.
        final Component list = ((JScrollPane) s.client.highActiveCtrls.get("Ctl32")).getViewport().getView();
        onEdt(new Runnable() {
            public void run() {
                // A click count of 2 makes this a double click, which sends the list's CTL event.
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
        s.await("CTL 32 (0020)");
    }

    @Test
    public void gridCellsAreWrittenReadAndManaged() throws Exception {
        Session s = Session.start(SHOW
                + "packet G & 0030 01F4 00C8 1F40 0320 00 09 0000 0000 0000 L\"[A]l8 [B]l8\" 0000\n"
                + "packet G = 0030 0000 0000 0010 \"r1a\" 09 \"r1b,r2a\" 09 \"r2b,\"\n"
                + "packet G F 0030 0002 0002\npacket G W 0030 0001 0001 0003 \"xyz\"\npacket G F 0030 0001 0001\n"
                + "packet G a 0030 0000 0003\npacket G a 0030 0003 0000\npacket G W 0030 0003 0003 0003 \"new\"\n"
                + "packet G F 0030 0003 0003\npacket G d 0030 0003 0000\npacket G d 0030 0000 0003\n"
                + "packet G F 0030 0003 0003\npacket G c 0030 0001 0001 0001 0001\npacket G F 0030 0001 0001\n"
                + "packet G L 0030 0000 0000\npacket G U 0030 0002 0001\n"
                + "packet G ! 0030 \" \" 0001 0002 0002 0001\npacket G ! 0030 \"R\"\npacket G ! 0030 \"N\"\n"
                + "packet G ! 0030 \"r\"\npacket G G 0030 0002 0001\npacket G ! 0030 \"R\"\n"
                + "packet G A 0030 00\npacket G R 0030 \" \"\n", "");
        // The F reads answer r2b for 0002 0002, xyz after the write at 0001 0001, and new at 0003
        // 0003 after the two a packets. Once the two d packets are handled, the same read is
        // refused with CAN 60, and the final R answers CAN 2.
        assertEquals("[ACK DATA 72 32 62 |r2b|, ACK, ACK DATA 78 79 7A |xyz|, ACK, ACK, ACK, ACK DATA 6E 65 77 |new|, "
                + "ACK, ACK, CAN 60 (3C), ACK, ACK, ACK, ACK, ACK, ACK DATA 00 01 00 02 |....|, "
                + "ACK DATA 00 02 00 02 |....|, ACK, ACK, ACK DATA 00 02 00 01 |....|, ACK, CAN 2 (02)]",
                answers(s, 22).toString());
        PvxGrid grid = (PvxGrid) ((JScrollPane) s.client.highActiveCtrls.get("Ctl48")).getViewport().getView();
        // The lock flags are read straight from the grid's row lists of pvxCellData, not through
        // the server.
        assertFalse("locked", ((pvxTable.pvxCellData) ((List) grid.pvxRows.get(1)).get(1)).unlocked);
        assertTrue("unlocked", ((pvxTable.pvxCellData) ((List) grid.pvxRows.get(0)).get(2)).unlocked);
        assertTrue(grid.getAuto());
    }

    @Test
    public void scrollBarsAreAttachedSetReadAndMoved() throws Exception {
        Session s = Session.start(SHOW
                + "packet - & 0040 01F4 00C8 1F40 0064 0000\npacket | & 0041 0000 0000 0000 0000 0000\n"
                + "packet - W 0040 0000 0014 0000 0064\npacket - R 0040 0000 0064 0000 0001 0000 0000\n"
                + "packet | W 0041 0000 0005 0000 0032\npacket | R 0041 0000 0032 0000 0001 0000 0000\n", "");
        // Each read answers the value just written: 0014 for Ctl64 and 0005 for Ctl65.
        assertEquals("[ACK, ACK DATA 00 00 00 14 |....|, ACK, ACK DATA 00 00 00 05 |....|]", answers(s, 4).toString());
        final pvxScroll bar = (pvxScroll) s.client.highActiveCtrls.get("Ctl64");
        // Ctl65 is the | bar created with all-zero fields.
        assertTrue(((pvxScroll) s.client.highActiveCtrls.get("Ctl65")).windowScroll);
        onEdt(new Runnable() {
            public void run() {
                // The value is set directly and then a mouse release is dispatched; the test then
                // waits for the bar's CTL line.
                bar.setValue(30);
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
            }
        });
        s.await("CTL 64 (0040)");
    }

    @Test
    public void controlsAreManagedAndMissingOrDisabledOnesRefused() throws Exception {
        Session s = Session.start(SHOW
                + "packet B & 0001 00 01F4 00C8 03E8 0064 L\"OK\"" + TAIL
                + "packet C & 0002 00 01F4 0190 03E8 0064 L\"Check\"" + TAIL
                + "packet M & 0010 01F4 0258 0BB8 0064" + TEXT + "0000 0000 0000 0000 0000 00\n"
                + "packet B D 0001 00\npacket B G 0001 00\npacket A R 0000 0001 L\"Enabled\"\npacket B E 0001 00\n"
                + "packet A W 0000 0002 L\"Left\" L\"9\"\npacket A R 0000 0002 L\"Left\"\n"
                + "packet M S 0010 0063\npacket M G 0010 00\nwait 0.3\npacket S R 00\n"
                + "packet > 00 0006 0001 00 0002 00\npacket A R 0000 0002 L\"Enabled\"\npacket < 00 0006 0001 00 0002 00\n"
                + "packet h 00 0006 0001 00 0010 00\npacket B s 0001 00\n"
                + "packet B - 0002 00\npacket C R 0002 00\npacket B G 0063 00\npacket O 00 0063 00\n", "");
        // These answer the eighteen packets after the creations in order. B G right after B D is
        // refused with CAN 13, and S R after M G answers 00 10. Once B - 0002 has been handled, C
        // R 0002 answers CAN 65, as do B G and O naming 0063, an id never created.
        assertEquals("[ACK, CAN 13 (0D), ACK DATA 30 |0|, ACK, ACK, ACK DATA 39 |9|, ACK, ACK, ACK DATA 00 10 |..|, "
                + "ACK, ACK DATA 30 |0|, ACK, ACK, ACK, ACK, CAN 65 (41), CAN 65 (41), CAN 65 (41)]",
                answers(s, 18).toString());
        assertTrue(((JComponent) s.client.highActiveCtrls.get("Ctl1")).isVisible());
        assertFalse("hidden", ((JComponent) s.client.highActiveCtrls.get("Ctl16")).isVisible());
        // 99 is the decimal form of 0063 from the M S 0010 packet.
        assertEquals("99", ((pvxSingleLine) s.client.highActiveCtrls.get("Ctl16")).getFocusVal());
        s.await("CTL 99 (0063)");
    }

    @Test
    public void messageBoxSendsTheChosenAnswer() throws Exception {
        // Registered before the session starts, so the message box is answered NO as soon as it
        // shows.
        Session.whenDialogShows(d -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(JOptionPane.NO_OPTION));
        Session s = Session.start(SHOW + "packet ? \" \" L\"Proceed?\" L\"Confirm\" L\"YESNO,question\"\n", "");
        // The chosen answer travels back as its text, NO.
        assertEquals("[ACK DATA 4E 4F |NO|]", answers(s, 1).toString());
    }

    /** "{}" takes the first brace group, so the title that reaches each control keeps "{!stop}". */
    @Test
    public void controlsTakeAnIconNamedInTheirTitle() throws Exception {
        final Session s = Session.start(SHOW
                + "packet B & 0001 00 01F4 00C8 03E8 0064 L\"{}{!stop}OK\"" + TAIL
                + "packet C & 0002 00 01F4 0190 03E8 0064 L\"{}{!stop}Check:\"" + TAIL
                + "packet R & 0003 01 01F4 0258 03E8 0064 L\"{}{!stop}A\"" + TAIL
                + "packet T & 0005 00 01F4 0320 03E8 0064 L\"{}{!stop}Tri\"" + TAIL, "");
        assertEquals("[ACK, ACK, ACK, ACK]", answers(s, 4).toString());
        // Radio members are keyed with ':' and their number; the colon ending "Check:" is not part
        // of the shown text.
        for (String[] c : new String[][] {{"Ctl1", "OK"}, {"Ctl2", "Check"}, {"Ctl3:1", "A"}, {"Ctl5", "Tri"}}) {
            AbstractButton b = (AbstractButton) s.client.highActiveCtrls.get(c[0]);
            assertEquals(c[1], b.getText());
            assertTrue(c[0] + " has an icon", b.getIcon() != null);
        }
        // A one-element array carries the control out of the event-thread Runnable.
        final pvxRadio[] radio = new pvxRadio[1];
        onEdt(new Runnable() {
            public void run() {
                // Built directly, so that its icon name can be read back after the colon is
                // dropped from the text.
                radio[0] = new pvxRadio(9, "{!stop}Radio:", new ImageIcon[4], 0, "", new Font("Dialog", 0, 12), 1,
                        "", '~', (byte) 'R', s.client.getMainWindow(), Color.white);
            }
        });
        assertEquals("Radio", radio[0].getText());
        assertEquals("!stop", radio[0].getIconName());
    }

    /** On the Mac the server's click holds back one send; the user's clicks after it send again. */
    @Test
    public void toggleSendsAgainAfterAProgrammaticClickOnMac() throws Exception {
        // isMac is static and shared by the whole JVM, so the old value is restored in finally
        // even when the test fails.
        boolean mac = ConnectionControl.isMac;
        ConnectionControl.isMac = true;
        try {
            Session s = Session.start(SHOW + "packet R & 0003 01 01F4 0258 03E8 0064 L\"{}A\"" + TAIL
                    + "packet R N 0003 01\n", "");
            final pvxToggle toggle = (pvxToggle) s.client.highActiveCtrls.get("Ctl3:1");
            onEdt(new Runnable() {
                public void run() {
                    // Two action events after the server's R N click; the wait below passes only
                    // if one of them reaches the server as CTL 3.
                    for (int i = 0; i < 2; i++) {
                        for (ActionListener l : toggle.getActionListeners()) {
                            l.actionPerformed(new ActionEvent(toggle, ActionEvent.ACTION_PERFORMED, ""));
                        }
                    }
                }
            });
            s.await("CTL 3 (0003)");
        } finally {
            ConnectionControl.isMac = mac;
        }
    }

    /** The last n answers (ACK / CAN) the client sent. */
    private static List<String> answers(Session s, int n) {
        // Only the tail is taken, so the ACKs for creation packets earlier in the script are left
        // out; subList throws if fewer than n answers were recorded.
        List<String> out = s.answers();
        return out.subList(out.size() - n, out.size());
    }

    @Test
    public void dropBoxAutoTurnsOffAndAnEmptyValueClearsATableCodedSelection() throws Exception {
        Session s = Session.start(SHOW
                + "packet L & 0023 01F4 00C8 0BB8 0320" + TEXT + "0000 0000 0000 0000 L\"abc\" 00\n"
                + "packet L = 0023 FFFF L\"one,two,three,\"\npacket L W 0023 FFFF L\"b\"\npacket L R 0023 \"N\"\n"
                + "packet L W 0023 FFFF 0000\npacket L R 0023 \"N\"\n"
                + "packet D & 0024 01F4 0960 0BB8 0320" + TEXT + "L\"A\" 0000 0000 0000 L\"xyz\" 00\n"
                + "packet D = 0024 FFFF L\"d1,d2,d3,\"\npacket A W 0000 0024 L\"Auto\" L\"0\"\n"
                + "packet A R 0000 0024 L\"Auto\"\npacket D W 0024 FFFF L\"y\"\npacket D R 0024 \"N\"\n"
                + "packet D W 0024 FFFF 0000\npacket D R 0024 \"N\"\n", "");
        // The answers start at the first N read. Writing b, with abc given at creation, reads back
        // index 2, and writing the empty 0000 reads back 0. The drop box behaves the same with xyz
        // and y after its Auto attribute is written 0 and read back as 0.
        assertEquals("[ACK DATA 00 00 02 |...|, ACK, ACK DATA 00 00 00 |...|, ACK, ACK, ACK, ACK DATA 30 |0|, ACK, "
                + "ACK DATA 00 00 02 |...|, ACK, ACK DATA 00 00 00 |...|]", answers(s, 11).toString());
    }

    @Test
    public void textFieldsKeepTheirDefaultSendDeletionsAndSendOnlyOnTabOrFunctionKeys() throws Exception {
        final Session s = Session.start(SHOW
                + "packet M & 0011 01F4 0190 0BB8 0064" + TEXT + "L\"$\" 0000 L\"abc\" 0000 0000 00\n"
                + "packet M & 0013 01F4 0320 0BB8 0064" + TEXT + "0000 0000 0000 0000 0000 00\n"
                + "packet M R 0011 \"S\"\n"
                + "packet M & 0012 01F4 0258 0BB8 0190" + TEXT + "0000 0000 0000 0000 0000 00\n"
                + "packet A W 0000 0012 L\"LEN\" L\"5\"\n", "");
        // The password line created with default abc reads it back before any typing.
        assertEquals("[ACK DATA 00 FF FF 61 62 63 |.\u00ff\u00ffabc|, ACK, ACK]", answers(s, 3).toString());
        // Marks the current end of the server log, so only lines caused by the actions below are
        // compared.
        final int from = s.server.lines().size();
        onEdt(new Runnable() {
            public void run() {
                pvxPassLine pass = (pvxPassLine) s.client.highActiveCtrls.get("Ctl17");
                for (FocusListener l : pass.getFocusListeners()) {
                    l.focusGained(new FocusEvent(pass, FocusEvent.FOCUS_GAINED));
                }
                pass.setCaretPosition(3);
                pass.moveCaretPosition(2);
                // Deleting the c between focus gain and loss is a change, so the focus loss sends
                // CTL 17.
                pass.replaceSelection("");
                for (FocusListener l : pass.getFocusListeners()) {
                    l.focusLost(new FocusEvent(pass, FocusEvent.FOCUS_LOST));
                }
                pvxMultiLine multi = (pvxMultiLine) ((JScrollPane) s.client.highActiveCtrls.get("Ctl18"))
                        .getViewport().getView();
                for (FocusListener l : multi.getFocusListeners()) {
                    l.focusGained(new FocusEvent(multi, FocusEvent.FOCUS_GAINED));
                }
                // A Tab in the unchanged field sends only KEY 09.
                press(multi, KeyEvent.VK_TAB, '\t');
                multi.replaceSelection("x");
                // A plain letter key sends nothing, even after the field has changed.
                press(multi, KeyEvent.VK_Y, 'y');
                // Esc goes out as a SPECIAL line with key code 1B and no CTL line.
                press(multi, KeyEvent.VK_ESCAPE, (char) 27);
                // a deletion typed with Backspace is a change too
                multi.replaceSelection("z");
                multi.setCaretPosition(2);
                multi.moveCaretPosition(1);
                multi.replaceSelection("");
                for (KeyListener l : multi.getKeyListeners()) {
                    l.keyTyped(new KeyEvent(multi, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\b'));
                }
                // This Tab follows the deletion, and the log shows CTL 18 sent before the next KEY
                // 09 lines.
                press(multi, KeyEvent.VK_TAB, '\t');
                pvxSingleLine single = (pvxSingleLine) s.client.highActiveCtrls.get("Ctl19");
                press(single, KeyEvent.VK_TAB, '\t');
                single.replaceSelection("x");
                press(single, KeyEvent.VK_Y, 'y');
                // Insert is sent last, and the wait for its vk=2D line means every earlier line is
                // logged before the comparison.
                press(multi, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED);
            }
        });
        s.await("vk=2D");
        // The expected list holds no line for the typed letters or for the change made in Ctl19.
        List<String> sent = s.server.lines().subList(from, s.server.lines().size());
        assertEquals("[CTL 17 (0011), KEY 09, SPECIAL mod=0 vk=1B Esc, CTL 18 (0012), KEY 09, "
                + "KEY 09, SPECIAL mod=0 vk=2D Insert]",
                sent.toString());
    }

    /**
     * Calls keyPressed on each listener directly, with no typed or released event, so only
     * pressed-key handling runs.
     */
    private static void press(Component c, int code, char ch) {
        for (KeyListener l : c.getKeyListeners()) {
            l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
        }
    }

    /**
     * Blocks until the runnable has run on the event thread, so code after it sees its effects; an
     * exception thrown inside it comes back wrapped in an InvocationTargetException.
     */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
