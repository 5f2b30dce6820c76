/*
 * Drives a grid, a tree-style list and a table list through scripted packets. Each test checks
 * both the answers the client sends and the Swing objects it builds. Every test prefixes its
 * script with ControlsTest.SHOW and compares only the tail of the answer list, taken by answers(s,
 * n). The grid test then fires a drag straight at the grid's motion listeners and requires every
 * selected and current cell to stay non-negative. The tree test flattens the node hierarchy with
 * branch to see how repeated and prefixed paths merged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.Test;

/** Grids, trees and tables loaded, selected, read and cleared through the stand-in server. */
public class GridTreeTableTest {

    /**
     * Creates grid 0030 and fills two rows; 0030 is 48 in decimal, the number in the key "Ctl48"
     * used below to find the grid.
     */
    static final String GRID = "packet G & 0030 01F4 00C8 1F40 0320 00 09 0000 0000 0000 L\"[A]l8 [B]l8\" 0000\n"
            + "packet G = 0030 0000 0000 0010 \"r1a\" 09 \"r1b,r2a\" 09 \"r2b,\"\n";

    @Test
    public void gridSelectsClearsAndLoadsWithinItsCells() throws Exception {
        Session s = Session.start(ControlsTest.SHOW + GRID
                + "packet G ! 0030 \" \" 0000 0000 0001 0001\n"
                + "packet A R 0000 0030 L\"SelectCount\"\npacket A R 0000 0030 L\"CurrentColumn\"\n"
                + "packet G ! 0030 \"r\"\npacket G ! 0030 \" \" 0000 0002 0001 0001\n"
                + "packet A R 0000 0030 L\"SelectCount\"\npacket A R 0000 0030 L\"CurrentColumn\"\n"
                + "packet G c 0030 0001 0001 0002 0001\npacket G F 0030 0002 0001\n"
                + "packet G = 0030 0002 0001 0004 \"x\" 09 \"y\" 09\npacket G F 0030 0003 0001\n", "");
        assertEquals("[ACK, ACK, ACK DATA 36 |6|, ACK DATA 32 |2|, ACK, ACK, ACK DATA 33 |3|, ACK DATA 32 |2|, "
                + "ACK, ACK, ACK, ACK DATA 79 |y|]", answers(s, 12).toString());
        // The grid is the view inside the scroll pane that the client registered for the control.
        final PvxGrid grid = (PvxGrid) ((JScrollPane) s.client.highActiveCtrls.get("Ctl48")).getViewport().getView();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The drag point is two pixels inside the cell at row 0, column 1, at a height of
                // five row heights. The listeners are called inside invokeAndWait, so their work
                // is done before the selection fields are read.
                MouseEvent drag = new MouseEvent(grid, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                        grid.getCellRect(0, 1, true).x + 2, grid.getRowHeight() * 5, 0, false);
                for (MouseMotionListener l : grid.getMouseMotionListeners()) {
                    l.mouseDragged(drag);
                }
            }
        });
        assertTrue("current cell " + grid.sel_col + "," + grid.sel_row, grid.sel_col >= 0 && grid.sel_row >= 0);
        for (Object p : grid.SelectedCells) {
            assertTrue("selected " + p, ((Point) p).x >= 0 && ((Point) p).y >= 0);
        }
    }

    @Test
    public void treePathsMergeInsertWholeAndSelectWithBitmaps() throws Exception {
        Session s = Session.start(ControlsTest.SHOW
                + "packet L & 0022 01F4 0514 0BB8 0320" + ControlsTest.TEXT + "L\"e!\" 0000 0000 0000 0000 2F\n"
                + "packet L = 0022 FFFF L\"a/b/c,a/b,a/b/c,{!1}p/{!2}q,\"\n"
                + "packet L W 0022 FFFF L\"{!1}p/{!2}q\"\npacket L R 0022 \"S\"\n"
                + "packet L = 0022 0003 L\"p/x/y/z\"\n", "");
        // The data bytes 70 2F 71 are the path "p/q" shown between the bars; the {!n} bitmap
        // prefixes are not part of it.
        assertEquals("[ACK, ACK, ACK DATA 00 FF FF 70 2F 71 |.\u00ff\u00ffp/q|, ACK]", answers(s, 4).toString());
        pvxTree tree = (pvxTree) ((JScrollPane) s.client.highActiveCtrls.get("Ctl34")).getViewport().getView();
        // Strips the root's own name. The repeated a/b/c and a/b paths merge into a single
        // a(b(c)), and the later p/x/y/z insert lands under the existing p.
        assertEquals("(a(b(c)) p(x(y(z)) q))", branch(tree.pvxNodes).substring("top Pvx Node".length()));
    }

    @Test
    public void tableKeepsAnEmptyItemAndFindsIt() throws Exception {
        Session s = Session.start(ControlsTest.SHOW
                + "packet L & 0021 1388 00C8 1770 0320" + ControlsTest.TEXT + "0000 L\"[Name]l10\" 0000 0000 0000 2C\n"
                + "packet L = 0021 FFFF L\"ann,,bob,\"\npacket L F 0021 0002\npacket L F 0021 0003\n", "");
        assertEquals("[ACK, ACK, ACK DATA 62 6F 62 |bob|]", answers(s, 3).toString());
    }

    /** The node and its children, as "name(child child)". */
    private static String branch(DefaultMutableTreeNode node) {
        // Recursion goes depth first. For example, a node a with child b, which has child c, gives
        // "a(b(c))", and a leaf gives just its name.
        StringBuilder b = new StringBuilder(node.toString());
        for (int i = 0; i < node.getChildCount(); i++) {
            b.append(i == 0 ? "(" : " ").append(branch((DefaultMutableTreeNode) node.getChildAt(i)));
        }
        // The closing bracket is added only when an opening one was written, which happens exactly
        // when the node has children.
        return node.getChildCount() > 0 ? b.append(')').toString() : b.toString();
    }

    /** The last n answers (ACK / CAN) the client sent. */
    private static List<String> answers(Session s, int n) {
        List<String> out = s.answers();
        // Needs at least n answers, otherwise subList throws IndexOutOfBoundsException.
        return out.subList(out.size() - n, out.size());
    }
}
