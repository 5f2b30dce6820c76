/*
 * Exercises menus, client queries, local calls, help strings and extra sessions against a scripted
 * server. Most tests start an in-process client with Session.start and read the answer list in
 * packet order, so answer index i belongs to the i-th packet. The help test instead launches the
 * client in a child JVM whose PATH leads to a script that records opened URLs. The spawn and
 * launch tests run a two-part script: lines after "session" serve a second connection, whose log
 * lines carry a "[2]" tag. freePort picks the port for that second connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Menus, queries, local calls, help URLs and spawned sessions, run against the stand-in server. */
public class MenuQueryCallTest {

    static final String SHOW = "send 1B \"!w\" 1B \"CF\"\n";
    /**
     * 40000 'x' characters, made by replacing the NUL chars of a fresh array. Passed as the
     * parameter big, so the GETPARAM reply is longer than 32767 bytes.
     */
    static final String BIG = new String(new char[40000]).replace('\0', 'x');
    /**
     * Two top menus; F: lists the File items, where the empty entry between the commas becomes the
     * separator checked below.
     */
    static final String MENU = "packet N & 03E8 L\"[&File,&Edit],F:[&Open=101,,&Quit=102]\"\n";

    @Test
    public void menuBarFromSpecSendsTheChosenValueAndPath() throws Exception {
        // Judged by the assertions, N D with "FQ" leaves Quit disabled and N Y with "FO" leaves
        // Open selected. The script holds at "expect CTL 101" until the click below sends it, and
        // only then asks N R, whose answer is awaited as FO.
        final Session s = new Session(SHOW + MENU + "packet N D L\"FQ\"\npacket N Y L\"FO\"\npacket m 00 00\n"
                + "expect CTL 101\npacket N R 00\n").startClient("", "ACK");
        s.await("ACK DATA 00 00");
        JMenuBar bar = s.client.getMainWindow().highCanvas.getTopFrame().getJMenuBar();
        assertEquals(2, bar.getMenuCount());
        final JMenu file = bar.getMenu(0);
        assertEquals('F', file.getMnemonic());
        assertEquals("Open", file.getItem(0).getText());
        assertTrue(file.getMenuComponent(1) instanceof JPopupMenu.Separator);
        assertFalse(file.getItem(2).isEnabled());
        assertTrue(file.getItem(0).isSelected());
        // Clicks on the Swing thread and waits for the click to finish.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { file.getItem(0).doClick(); } });
        s.await("CTL 101");
        s.await("ACK DATA 46 4F |FO|");
    }

    @Test
    public void menuBarFocusDestroyAndErrors() throws Exception {
        Session s = Session.start(SHOW + MENU + "packet N G 00\n" + MENU + "packet N D L\"XX\"\npacket N - 00\n", "");
        // One answer per packet: a second menu spec while one exists and the unknown path "XX" are
        // both cancelled with 65, and the final destroy leaves an empty menu bar.
        assertEquals(Arrays.asList("ACK", "ACK", "CAN 65 (41)", "CAN 65 (41)", "ACK"), s.answers());
        assertEquals(0, s.client.getMainWindow().highCanvas.getTopFrame().getJMenuBar().getMenuCount());
    }

    @Test
    public void queriesAnswerWhatTheClientComputes() throws Exception {
        // Answer indexes follow the packets: 0 address, 1 screen size, 2 f b, 3 to 5 the three f n
        // names, 6 font, 7 text width, 8 the m sync, 9 the terminal description, 10 the big
        // parameter.
        Session s = Session.start(SHOW + "packet \" \" 00 00\npacket * 00 00\npacket f b 00\n"
                + "packet f n 0000 L\"GETPARAM program\"\npacket f n 0000 L\"ISAPPLET\"\n"
                + "packet f n 0000 L\"GETCLIENTOS\"\npacket f f 0000 0000\npacket f w 0000 L\"Hello\" 00000000 0000\n"
                + "packet m 00 00\npacket f n 00\npacket f n 0000 L\"GETPARAM big\"\n", ";big=" + BIG);
        List<String> r = s.answers();
        byte[] a = InetAddress.getLocalHost().getAddress();
        assertTrue(r.get(0), r.get(0).startsWith(String.format("ACK DATA 4A %02X %02X %02X %02X", a[0], a[1], a[2], a[3])));
        java.awt.Dimension d = s.client.getMainWindow().screenSize;
        // Width and height each go high byte first, e.g. a width of 1920 (0x0780) gives 07 80.
        assertTrue(r.get(1), r.get(1).contains(String.format("%02X %02X %02X %02X", d.width >> 8, d.width & 255,
                d.height >> 8, d.height & 255)));
        assertTrue(r.get(2), r.get(2).startsWith("ACK DATA 00 00 00 54 30"));
        assertTrue(r.get(3), r.get(3).endsWith("|test|"));
        assertTrue(r.get(4), r.get(4).endsWith("|0|"));
        assertTrue(r.get(5), r.get(5).endsWith("|" + System.getProperty("os.name") + "|"));
        assertTrue(r.get(6), r.get(6).contains("SansSerif,"));
        // The first three bytes are 00 and the whole value is not 00 00 00 00, so the width of
        // "Hello" must lie between 1 and 255.
        assertTrue(r.get(7), r.get(7).matches("ACK DATA 00 00 00 [0-9A-F]{2} .*") && !r.get(7).startsWith("ACK DATA 00 00 00 00"));
        assertEquals("ACK DATA 00 00 |..|", r.get(8));
        // the terminal's description: 41 bytes, the two option words with their high bytes
        String[] fin = r.get(9).substring("ACK DATA ".length()).split(" ");
        // Tokens 20 to 23 of the split hex are reply bytes 20 to 23 counted from zero.
        assertEquals("0A 03 07 10", String.join(" ", Arrays.copyOfRange(fin, 20, 24)));
        // a reply of more than 32767 bytes keeps its checksum
        assertTrue(r.get(10).endsWith("|" + BIG + "|"));
    }

    @Test
    public void localCallsAnswerAndRunPrograms() throws Exception {
        File ran = new File("target/Local-Call-Ran");
        // A file left by an earlier run is removed, so its existence later proves this run created
        // it.
        ran.delete();
        Session s = Session.start(SHOW + "packet $ C L\"*windx.utl;get_val\" \"S\" L\"who\"\n"
                + "packet $ C L\"*windx.utl;get_num\" \"S\" L\"tcb(29)\"\npacket $ C L\"*windx.utl;get_tcb\" \"N\" L\"25\"\n"
                + "packet $ C L\"*windx.utl;get_addr\"\npacket $ C L\"*starttimer\"\npacket $ C L\"[system.out.println]hi\"\n"
                + "packet $ C L\"*client;getclientinformation\" \"S\" L\"a\"\npacket $ C L\"*nothing\"\n"
                + "packet $ C L\"*windx.utl;get_tcb\" \"N\" L\"2.5\"\n"
                + "packet $ I L\"touch " + ran.getPath() + "\"\npacket $ E L\"perform \\\"*x;force_quit\\\"\"\n", "");
        List<String> r = s.answers();
        // Each dot matches any one character of the decoded tail.
        assertTrue(r.get(0), r.get(0).matches(".*\\|S\\.\\.whoS\\.\\." + System.getProperty("user.name") + "\\|"));
        assertTrue(r.get(1), r.get(1).endsWith("|S..tcb(29)N..1501000|"));
        assertTrue(r.get(2), r.get(2).endsWith("|N..500|"));
        assertTrue(r.get(3), r.get(3).contains(";" + s.client.getPort() + ";"));
        assertEquals(Arrays.asList("ACK", "ACK", "CAN 65 (41)", "CAN 98 (62)", "CAN 11 (0B)", "ACK", "ACK"), r.subList(4, 11));
        // Set by the last packet, which performs force_quit.
        assertTrue(s.client.endSession);
        // The touch command may finish after its answer, so this polls for up to 50 times 100 ms,
        // which is five seconds.
        for (int i = 0; i < 50 && !ran.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ran.exists());
    }

    @Test
    public void clientInformationFromTheApplicationServerSession() throws Exception {
        Session s = Session.start(SHOW + "packet $ C L\"*client;setclientinformation\" \"S\" L\"app\" \"S\" L\"lead\" \"N\" L\"0\"\n"
                + "packet $ C L\"*client;getclientinformation\" \"S\" L\"a\" \"S\" L\"b\" \"S\" L\"c\"\n",
                ";applicationserver=true", "applicationserver=true");
        List<String> r = s.answers();
        assertTrue(r.get(0), r.get(0).endsWith("|S..appS..leadN..0|"));
        assertTrue(r.get(1), r.get(1).endsWith("S..S.." + System.getProperty("user.name") + "|"));
    }

    @Test
    public void helpOpensUrlsInTheBrowserAndRunsOtherStrings() throws Exception {
        File bin = new File("target/fakebin");
        bin.mkdirs();
        File opened = new File("target/browser-opened");
        File ran = new File("target/help-ran");
        opened.delete();
        ran.delete();
        // Writes an executable shell script named xdg-open that appends its arguments to
        // target/browser-opened, one line per call.
        FileWriter w = new FileWriter(new File(bin, "xdg-open"));
        w.write("#!/bin/sh\necho \"$@\" >> " + opened.getPath() + "\n");
        w.close();
        new File(bin, "xdg-open").setExecutable(true);
        Session s = new Session(SHOW + "packet H 00 L\"http://127.0.0.1:9/page.html\"\n"
                + "packet H 00 L\"https://127.0.0.1:9/x~[resource]target/x\"\npacket H 00 L\"touch " + ran.getPath() + "\"\n"
                + "packet m 00 00\nend\n");
        // The client runs in a child JVM with this JVM's java and class path, so the changed PATH
        // applies to it alone.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "localNetworkClientTest",
                "server=127.0.0.1;port=" + s.server.port() + ";program=test").inheritIO();
        // The script's directory goes first on PATH, so a lookup of xdg-open finds it before any
        // other copy.
        pb.environment().put("PATH", bin.getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        Process p = pb.start();
        // assertTrue fails if the child has not exited within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        // Both URL strings reach the browser, and the second is cut at its tilde. The third string
        // is not a URL, so it is run as a command instead, which creates the help-ran file.
        assertEquals(Arrays.asList("http://127.0.0.1:9/page.html", "https://127.0.0.1:9/x"),
                Files.readAllLines(opened.toPath()));
        assertTrue(ran.exists());
    }

    @Test
    public void spawnedSessionEndsAndTheFirstRunsOn() throws Exception {
        int port = freePort();
        // The second part runs on the spawned connection, which is given the free port, while the
        // first session waits at its expects.
        Session s = new Session(SHOW + "packet $ C L\"*windx.utl;spawn_rmt\" \"S\" L\"" + port + "\"\n"
                + "expect [2] ACK DATA\nexpect [2] ACK\nwait 1\npacket m 00 00\nend\nsession\n" + SHOW + "packet m 00 00\nend\n",
                "port=" + port);
        assertEquals(0, Session.runProgram("localNetworkClientTest", "server=127.0.0.1;port=" + port + ";program=test"));
        s.await("# done");
        List<String> l = s.server.lines();
        // The first session's closing sync answer must come after the second session logged done.
        assertTrue(l.toString(), l.indexOf("# [2] done") < l.lastIndexOf("ACK DATA 00 00 |..|"));
    }

    @Test
    public void spawnedSessionBrokenMidPacketLeavesTheFirstRunning() throws Exception {
        int port = freePort();
        // The second session sends raw bytes, a packet the test name calls broken, and then closes
        // the connection; "wait 4" holds the first session meanwhile.
        Session s = new Session(SHOW + "packet $ C L\"*windx.utl;spawn_rmt\" \"S\" L\"" + port + "\"\n"
                + "wait 4\npacket m 00 00\nend\nsession\n" + SHOW + "send 16 16 16 02 6D 00 00 05 00 00 41\nclose\n",
                "port=" + port);
        assertEquals(0, Session.runProgram("localNetworkClientTest", "server=127.0.0.1;port=" + port + ";program=test"));
        s.await("# done");
        List<String> l = s.server.lines();
        // The >= 0 check makes sure the done line exists, since indexOf gives -1 for a missing
        // line, which would pass the ordering check alone.
        assertTrue(l.toString(), l.indexOf("# [2] done") >= 0 && l.indexOf("# [2] done") < l.lastIndexOf("ACK DATA 00 00 |..|"));
    }

    @Test
    public void clientLaunchOpensASessionThroughTheApplicationServer() throws Exception {
        // *client;launch with "7" is expected to open the second session, which is logged as
        // CLIENT session=7.
        Session s = new Session(SHOW + "packet $ C L\"*client;launch\" \"S\" L\"7\"\nexpect [2] ACK\nend\n"
                + "session\n" + SHOW + "packet m 00 00\nend\n", "applicationserver=true");
        assertEquals(0, Session.runProgram("localNetworkClientTest", "server=127.0.0.1;port=" + s.server.port()
                + ";program=test;applicationserver=true"));
        s.await("[2] CLIENT session=7");
        s.await("[2] ACK DATA 00 00");
    }

    @Test
    public void menuItemWithTextAfterTheEqualsSignIsBuilt() throws Exception {
        // The middle item has text after the equals sign, and Quit's value is negative.
        final Session s = Session.start(SHOW + "packet N & 03E8 L\"[&File],F:[&Open=101,&Zoom=Fit,&Quit=-5]\"\n", "");
        final JMenu file = s.client.getMainWindow().highCanvas.getTopFrame().getJMenuBar().getMenu(0);
        assertEquals(3, file.getItemCount());
        assertEquals("Zoom", file.getItem(1).getText());
        // Clicking Quit sends its value -5 as the control event.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { file.getItem(2).doClick(); } });
        s.await("CTL -5");
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port.
        ServerSocket ss = new ServerSocket(0);
        int port = ss.getLocalPort();
        // Closed before returning, so the scripted server can bind the same port.
        ss.close();
        return port;
    }
}
