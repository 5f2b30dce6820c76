/*
 * A status bar panel of left-aligned, lowered-bevel labels whose height is the text plane's line
 * height and whose font is the plane's default font. The constructor shows one message label;
 * defStatus replaces it with fields at given pixel positions plus a label for leftover width. A
 * resize listener reruns defStatus with the stored positions so the layout follows the window, and
 * setMessage writes text into one label, applying embedded color escapes through getColor.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

public class StatusBar extends JPanel {
    public StatusBar(String mess, JavXTextPlane jtp, int parentWidth, int parentHeight) {
        super();
        ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
        this.width = parentWidth;
        lblCtr = 0;
        plane = jtp;
        message = mess;

        BevelBorder bb = new SoftBevelBorder(BevelBorder.LOWERED);
        setSize(parentWidth, parentHeight);
        this.messWidth = parentWidth - 1;
        Dimension statusDimension = new Dimension(this.messWidth, plane.fntHLine);
        statusLbl = new JLabel[4];
        statusLbl[0] = new JLabel(message);
        statusLbl[0].setBorder(bb);

        Font dfFont = Font.decode(plane.winDefPvxFont.fntSpecs);
        statusLbl[0].setFont(dfFont);
        statusLbl[0].setPreferredSize(statusDimension);
        add(statusLbl[0]);

        addComponentListener(new MyCompListener());

        // The bar registers itself with the plane only after its first label exists.
        plane.addStatusBar(this);
    } // end setting up a StatusBar

    /**
     * Each entry of fields is a label's right edge measured from the bar's left, and a negative
     * entry counts back from the available width. With messWidth 600 and fields {100, 250, -50},
     * the last entry becomes 550 and the labels are 100, 150 and 300 wide. The labels are rebuilt
     * but keep their texts.
     */
    public void defStatus(int fields[]) {
        Font curFont = Font.decode(plane.winDefPvxFont.fntSpecs);
        if (fields == null) {
            return;}

        curStatLblsSize = new int[fields.length];
        if (statusLbl.length < fields.length + 1) { // a label for each field and one for the free space
            statusLbl = Arrays.copyOf(statusLbl, fields.length + 1);}
        // The copy is taken before negatives are resolved, so the stored positions keep their
        // right-edge form and a resize recomputes them against the new width; the caller's array
        // is rewritten in place.
        System.arraycopy(fields, 0, curStatLblsSize, 0, curStatLblsSize.length);

        this.removeAll();
        // The available width is the top frame's width minus its side insets when there is a
        // frame, else the plane's screen width.
        if (plane.getTopFrame() != null) {
            JFrame top = plane.getTopFrame();
            this.messWidth = top.getWidth();
            this.messWidth -= top.getInsets().left + top.getInsets().right;
        } else {
            this.messWidth = plane.scrWinWidth;
        }

        int totalLblWidths = 0;
        int insetsWidth = 0;

        int positionDiff = 0;

        this.invalidate();

        int fieldPos = 0;
        for (int i = 0; i < fields.length; i++) {
            String tmpLbl;
            if (statusLbl[i] != null) {
                tmpLbl = statusLbl[i].getText();
            } else {
                tmpLbl = "";
            }
            statusLbl[i] = new JLabel(tmpLbl);
            statusLbl[i].setBorder( new SoftBevelBorder(BevelBorder.LOWERED));
            statusLbl[i].setFont(curFont);
            if (fields[i] < 0) {
                fields[i] = fields[i]+this.messWidth;
            }
            // positionDiff holds the previous right edge, so fieldPos is this label's width; edges
            // must rise or widths become zero or negative.
            fieldPos = fields[i] - positionDiff;
            positionDiff += fieldPos;
            Dimension dim = new Dimension(fieldPos, plane.fntHLine);
            statusLbl[i].setPreferredSize(dim);
            statusLbl[i].setMinimumSize(new Dimension(2, plane.fntHLine));
            statusLbl[i].setMaximumSize(dim);
            add(statusLbl[i]);
            totalLblWidths += dim.width;

            // Label border insets are added to the used width, so the filler label is narrower by
            // the sum of all label borders.
            insetsWidth += (statusLbl[i].getInsets().left) + (statusLbl[i].getInsets().right);
        }
        int free = this.messWidth-(totalLblWidths+insetsWidth);
        // ok, now we have to set possibly free space:
        if (free > 0) {
            String tmpLbl;
            // The filler label takes index fields.length, which the array growth above reserves.
            if (statusLbl[fields.length] != null) {
                tmpLbl = statusLbl[fields.length].getText();
            } else {
                tmpLbl = "";
            }
            statusLbl[fields.length] = new JLabel(tmpLbl);
            statusLbl[fields.length].setBorder( new SoftBevelBorder(BevelBorder.LOWERED));
            statusLbl[fields.length].setFont(curFont);

            Dimension dim = new Dimension(free, plane.fntHLine);
            statusLbl[fields.length].setPreferredSize(dim);

            add(statusLbl[fields.length]);
        }


        revalidate();
    } // end of defStatus

    public String getMessage() {
        return statusLbl[0].getText();
    }

    /**
     * null is ignored; the text goes to label 0, which also backs getMessage.
     */
    public void setMessage(String mess) {
        if (mess != null) {
            setMessage(mess, 0);}
    }

    /**
     * Each escape character 27 must be followed by two characters, a type 'F' or 'B' and a color
     * code: ESC, 'F', '2', "Ready" sets the foreground to getColor("F2") and shows "Ready". Other
     * types drop the three characters with no change, and an escape with fewer than two characters
     * after it throws StringIndexOutOfBoundsException.
     */
    public void setMessage(String mess, int field) {
        int pos = mess.indexOf((char)27);
        while (pos > -1) {
            String tmpField = mess.substring(pos+1, pos+3);
            if (tmpField.startsWith("F")) { // foreground color change:
                statusLbl[field].setForeground(getColor(tmpField));
            } else {
                if (tmpField.startsWith("B")) { // background color change:
                    statusLbl[field].setBackground(getColor(tmpField));
                }
            }
            mess = mess.substring(pos+3);
            pos = mess.indexOf((char)27);
        }
        statusLbl[field].setText(mess);
        return;
    }

    /**
     * Maps a two-character code to an index into ConnectionControl.screenColours. Background '1'
     * to '6' give 9 to 14 ('B3' is 51-40 = 11), ':' to '=' give 2 to 5, '0', '7' and '8' give
     * themselves, '?' gives 15 and any other code 0. Foreground is the code minus '0', so 'F5'
     * gives 5; other types give 0.
     */
    public Color getColor(String colDef) {
        int colNR = 0;
        char colType = colDef.charAt(0);
        char colNumber = colDef.charAt(1);
        if (colType == 'B') { // now for the background:
            if ((colNumber > '0') && (colNumber < '7')) { // color is between 1 and 6

                colNumber = (char)(colNumber - 40);
                colNR = colNumber;
            } else {
                if ((colNumber > 57) && (colNumber < 62)) { // color is between ':'(58) and '='(61)

                    colNumber = (char)(colNumber - 56);
                    colNR = colNumber;
                } else {
                    switch (colNumber) {
                        case '0':
                        case '7':
                        case '8': {
                            colNR = Integer.parseInt(String.valueOf(colNumber));
                            break;
                        }
                        case '?' : { // back to default
                            colNR = 15;
                        }
                    }
                }
            }
        } else {
            if (colType == 'F') { // foregroundcolor
                colNR = colNumber - 48;}
        }
        return ConnectionControl.screenColours[colNR];
    } // end of getColor


    public JLabel[] statusLbl;
    private JavXTextPlane plane;
    private String message;
    int lblCtr;
    int messWidth;
    int width;
    int[] curStatLblsSize;

    class MyCompListener extends ComponentAdapter {
        private final StatusBar statusBar;

        MyCompListener() {
            super();

            statusBar = StatusBar.this;
        }

        public void componentResized(ComponentEvent e) {
            super.componentResized(e);
            // Before any defStatus call curStatLblsSize is null and defStatus returns at once, so
            // resizing keeps the single constructor label.
            statusBar.defStatus(statusBar.curStatLblsSize);
        }

    }

}
