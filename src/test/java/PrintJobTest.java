/*
 * Runs a print job end to end and checks that exactly two lines of text come out on the PDF page.
 * A file job opens the *winprt* channel, sends two lines and closes it. Before each session, press
 * registers a handler that clicks a button in the print dialog. pdfs snapshots a directory so a
 * new PDF can be told apart from earlier files. queued and run shell out to lpstat and pdfimages,
 * and textBands counts lines of text on the extracted page image. A third test calls the text
 * plane's print method directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Printing through the *winprt* channel on the CUPS PDF queue (set up by .ci/run). */
public class PrintJobTest {

    /**
     * The open names the *winprt* channel; the print packet carries "First line" and "Second",
     * each ending in CR LF.
     */
    static final String PRINT_JOB = "send 1B \"!w\"\n"
            + "packet F O \" \" 00 00 00 00 \"*winprt*\" 00 00\n"
            + "packet F p 00 01 00 14 \"First line\" 0D 0A \"Second\" 0D 0A\n"
            + "packet F C 00 01\n";
    /**
     * The directory where finished PDFs appear, under the user's home.
     */
    static final File PDFS = new File(System.getProperty("user.home"), "PDF");

    @Test
    public void printedChannelComesOutAsAPdfWithTwoLines() throws Exception {
        Set<String> before = pdfs();
        // The handler is registered before the session starts, so it is in place when the dialog
        // shows.
        press(null);
        Session s = Session.start(PRINT_JOB, "");
        assertEquals("[ACK DATA 00 01 04 00, ACK, ACK]", answers(s));
        File pdf = null;
        // Polls every 200 ms for at most 20 seconds; a new file is taken only once lpstat -o
        // prints nothing, i.e. no job is still queued.
        for (int i = 0; i < 100 && pdf == null; i++) {
            Thread.sleep(200);
            Set<String> now = pdfs();
            now.removeAll(before);
            pdf = now.isEmpty() || queued() ? null : new File(PDFS, now.iterator().next());
        }
        assertTrue("no PDF came out", pdf != null);
        File img = new File("target/printed");
        // pdfimages writes each image under the given prefix with a three-digit index, so the page
        // image is target/printed-000.png.
        run("pdfimages", "-png", pdf.getPath(), img.getPath());
        // One band for each printed line.
        assertEquals(2, textBands(ImageIO.read(new File("target/printed-000.png"))));
    }

    @Test
    public void cancelledDialogPrintsNothing() throws Exception {
        Set<String> before = pdfs();
        press("Cancel");
        Session s = Session.start(PRINT_JOB, "");
        assertEquals("[ACK DATA 00 01 04 00, ACK, ACK]", answers(s));
        // There is nothing to wait for, so it waits a fixed three seconds before checking that no
        // job is queued and no new PDF appeared.
        Thread.sleep(3000);
        assertTrue(!queued() && pdfs().equals(before));
    }

    @Test
    public void textPlaneAnswersNoSuchPageBeforeItsImageAndPastItsLastPage() throws Exception {
        Session s = Session.start("send 1B \"!w\" \"page\"\npacket m 00 00\n", "");
        final JavXTextPlane c = s.client.getMainWindow().highCanvas;
        Graphics g = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).getGraphics();
        PageFormat pf = new PageFormat();
        // Before createComponentImage runs, even page 0 is refused.
        assertEquals("no image yet", Printable.NO_SUCH_PAGE, c.print(g, pf, 0));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                c.createComponentImage();
            }
        });
        assertEquals(Printable.PAGE_EXISTS, c.print(g, pf, 0));
        // Page indexes start at 0, so m_maxNumPage is one past the last page.
        assertEquals(Printable.NO_SUCH_PAGE, c.print(g, pf, c.m_maxNumPage));
    }

    /** Presses the print dialog's button with the text (null: its default button) once it shows. */
    private static void press(final String text) {
        // A null text means the dialog's default button.
        Session.whenDialogShows(d -> (text == null ? d.getRootPane().getDefaultButton() : find(d, text)).doClick());
    }

    private static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            // Depth first: a button whose text matches exactly is returned, otherwise the search
            // goes into child containers, so the first match in component order wins.
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())
                    ? (AbstractButton) k : k instanceof Container ? find((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Runs of pixel rows of the page image that hold dark pixels. */
    private static int textBands(BufferedImage page) {
        int bands = 0;
        boolean inBand = false;
        for (int y = 0; y < page.getHeight(); y++) {
            boolean dark = false;
            for (int x = 0; x < page.getWidth() && !dark; x++) {
                // Only the low byte, which is the blue channel, is tested; a row counts as dark at
                // its first pixel below 128, and the scan of that row stops there.
                dark = (page.getRGB(x, y) & 0xFF) < 128;
            }
            // A band starts where a dark row follows a light one. For example, rows light, dark,
            // dark, light, dark give 2.
            bands += dark && !inBand ? 1 : 0;
            inBand = dark;
        }
        return bands;
    }

    private static String answers(Session s) {
        StringBuilder out = new StringBuilder();
        for (String l : s.replies()) {
            if (l.startsWith("CAN") || l.startsWith("ACK")) {
                out.append(out.length() == 0 ? "" : ", ").append(l.replaceAll(" [(|].*", ""));
            }
        }
        return "[" + out + "]";
    }

    private static Set<String> pdfs() {
        String[] names = PDFS.list();
        // File.list gives null when the directory does not exist, and that is taken as an empty
        // set.
        return new HashSet<String>(names == null ? Arrays.<String>asList() : Arrays.asList(names));
    }

    private static boolean queued() throws Exception {
        // lpstat -o lists pending jobs, so empty output means no job is waiting.
        return run("lpstat", "-o").length() > 0;
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // With the "\A" delimiter, next() returns the whole merged stdout and stderr as one token;
        // with no output hasNext is false and "" is returned.
        Scanner out = new Scanner(p.getInputStream()).useDelimiter("\\A");
        p.waitFor();
        return out.hasNext() ? out.next().trim() : "";
    }
}
