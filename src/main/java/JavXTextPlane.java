/*
 * Renders a character-cell terminal window in Swing and interprets the host byte stream that
 * drives it. Characters land in screenBuffer, and three parallel arrays hold each cell's
 * attributes and colours. scanRead takes bytes from the ConnectionControl and scanR takes them
 * from an int array; both decode escape sequences that move the cursor, set attributes, clear,
 * scroll and insert, and pass numbered graphics commands to sendSequence. Drawing commands become
 * graphicObj entries in the ImageVector at the end of lnkedList, and paintComponent draws them
 * after the text grid through paintRequired and paintObject. Edits widen a pending rectangle
 * through setRepaint, doPaint flushes it, and the key, mouse and focus listeners write input back
 * through the ConnectionControl.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * Printable lets print page out the snapshot made by createComponentImage. JComponent makes Swing
 * call paintComponent with a clip, which limits the cells that get redrawn.
 */
class JavXTextPlane extends JComponent implements Printable {

    /**
     * Static, so the predefined cursor chosen by $SetCursor$ in any plane is shared by every plane
     * of this class; speedVisible applies it again to this plane.
     */
    static int curCursor;

    /**
     * Connection that supplies host bytes through read(), takes key and mouse bytes through
     * write() and writeflush(), and holds shared state read and changed here, such as the current
     * attributes, sxFlag, backgr, oldCvs and the main window.
     */
    ConnectionControl applet;

    protected String title;

    /**
     * Font family name picked in the constructor from applet.windowPlaf. Graphic-text specs that
     * start with a dash also take this family, and so do the plain metrics in paintObject.
     */
    protected String fs;

    /**
     * Cell font at applet.fontSze points; its metrics give w, fntH and offSetH and therefore the
     * pixel size of every cell.
     */
    Font font;

    public FontMetrics fontM;

    /**
     * Metrics of the window default graphic font, recomputed by the 'G''F' command. gf_w and
     * gf_fontHLine are taken from it.
     */
    public FontMetrics gf_fontM;

    /**
     * Window default font for graphic text; clear-screen commands and the FontControl remove
     * command rebuild defPvxFont from it.
     */
    PvxFont winDefPvxFont;

    /**
     * Font description in effect for new graphic text, rebuilt from the end ImageVector after each
     * $Font$ command.
     */
    PvxFont defPvxFont;

    /**
     * Pixel padding used by getMinimumSize on every side and by the dialogue branch of $Resize$.
     */
    public int border;

    // Width of a character of the font
    public int w;

    /**
     * Width of 'X' in the graphic font, refreshed together with gf_fontM.
     */
    public int gf_w;

    public int gf_fontHLine;

    /**
     * Full line height of the cell font; the constructor copies it into fntHLine, which all row
     * positions use.
     */
    public int fntH;

    /**
     * Pixel height of one text row: row r covers y from r * fntHLine up to (r + 1) * fntHLine.
     */
    public int fntHLine;

    /**
     * Font descent. Subtracting it from the bottom of a row gives the text baseline, so row 0 text
     * is drawn at y = fntHLine - offSetH.
     */
    public int offSetH;

    // This will keep the line and column values of the screen
    public int lineIx;

    public int minLineIx;

    public int maxLineIx;

    public int columIx;

    /**
     * Cursor bounds of the active region, set by setScroll or $SetWindow$. The min values are the
     * first usable row and column. The max values are exclusive ends in every fill and copy loop,
     * so the last usable row is maxLineIx - 1. sendToScreen lets columIx reach maxColumIx to mark
     * a row as full.
     */
    public int minColumIx;

    public int maxColumIx;

    // Initial state of frame
    public int frameState;

    // Frame type
    public int frmType;

    /**
     * Pixel size of the active region. Region-wide setRepaint calls pass these values, and
     * $SetWindow$ derives them as cell counts times w and fntHLine.
     */
    public int scrWinWidth;

    public int scrWinHeight;

    /**
     * Grid size in cells. Every per-cell array is allocated [winHeight][winWidth] and is not
     * resized in this class.
     */
    public int winWidth;

    public int winHeight;

    /**
     * Pixel offset of the region's first cell. With a frame it is one cell in each direction, so
     * region-wide repaints start inside the border.
     */
    public int scrOffRow;

    public int scrOffCol;

    /**
     * This window's number. The 'W''P' and 'W''R' commands destroy the next window only when it is
     * above 1, and $GotoWindow$ does nothing when the target equals it.
     */
    public int windowNumbr;

    // Boolean to determine if this is a text window or a screen
    public boolean textwdw;

    /**
     * When true, addWindow leaves textWin set after creating a window. '-''W' sets both flags and
     * '+''W' clears both.
     */
    public boolean wTextAttrb;

    // For the Status Bar
    StatusBar statusBar;

    /**
     * Count of characters written since the last doPaint, which sets it back to zero.
     */
    public int chrCtr;

    /**
     * Chooses the block cursor over the bar. With wrapOpt set, it also makes sendToScreen move to
     * the next row as soon as a row fills.
     */
    public boolean cursorInsrt;

    /**
     * Records whether the cursor should blink, so speedVisible can restart cursorTimer after
     * controls are added.
     */
    public boolean cursorBlink;

    // Attributes

    static final int underlineOpt = 1;

    /**
     * Bit flags combined in attrbOpt and curAttrbOpt. Underline draws a line at the bottom of the
     * cell. Underscore only marks graphic text through isUnderscored. Graphics makes a letter draw
     * as a line glyph. Reverse video swaps foreground and background. Wrap lets sendToScreen
     * continue on the next row. Dim adds 8 to a colour index.
     */
    static final int underscoreOpt = 2;

    static final int boldOpt = 4;

    static final int graphicsOpt = 8;

    static final int revVidOpt = 16;

    static final int wrapOpt = 32;

    static final int dimOpt = 64;

    /**
     * Character grid indexed [row][column]. attrbOpt, attrbBGCol and attrbFGCol have the same
     * shape, and every edit here moves or fills all four together, so each cell's character and
     * attributes stay matched.
     */
    char[][] screenBuffer;

    int[][] attrbOpt;

    int[][] attrbBGCol;

    int[][] attrbFGCol;

    // Current attribute options and colours

    int curAttrbOpt;

    /**
     * Attributes given to each character sendToScreen writes and to cells blanked by the
     * clear-to-end commands. The initial values are copied from the ConnectionControl.
     */
    int curAttrbBGCol;

    int curAttrbFGCol;

    // Default attribute options and colours

    int defAttrbOpt;

    /**
     * Defaults saved at construction and by 'D''F'. Rows opened by scrolling, inserting or
     * deleting lines take these values, and showMenu copies them back into the current attributes.
     */
    int defAttrbBGCol;

    int defAttrbFGCol;

    // Colours of the text

    Color[] screenColours;

    // holds information about what should be repainted

    Rectangle repaint;

    /**
     * Reused by paintComponent to receive the clip bounds, so no rectangle is allocated per paint.
     */
    Rectangle clip = new Rectangle();

    /**
     * Set by $DialogueMode$ and passed to the main window by addWindow, which then clears it.
     */
    public boolean dial;

    /**
     * Set by $TextMode$ and by '-''W'. addWindow passes it on and clears it unless wTextAttrb is
     * set.
     */
    public boolean textWin;

    /*

     * Stores the JPopUpMenu used to provide Trace Packets and Command mode support.

     */
    JPopupMenu popup;

    /**
     * Multicaster chain built by addActionListener and called from processActionEvent.
     */
    ActionListener actionListener;

    /**
     * Filled by getLayPane on its first call.
     */
    private JLayeredPane layeredPane;

    /**
     * While non-null, sendToScreen sends each character to its canvas instead of this plane. Line
     * feeds and '@''2' cursor moves are passed on or copied to it as well.
     */
    JavXDialogFrame debugwin;

    /**
     * Top JFrame cached by getTopFrame. makeSureOnTop uses only this cached value.
     */
    JFrame tpFrame;

    /**
     * Page count recomputed on every print call. It starts at 1, so page 0 passes the page-count
     * test on the first call.
     */
    public int m_maxNumPage = 1;

    /**
     * When set, the next speedVisible that shows the frame calls the main window's firstTime once
     * and clears the flag.
     */
    public boolean firstW;

    /**
     * Copied from the ConnectionControl. It turns on striped drawing of colour 15 backgrounds and
     * the colour substitution for pixel sets.
     */
    public boolean macPlaf;

    // Linked list for holding screen data
    LinkedList lnkedList;

    // Boolean variables

    public boolean print;

    /**
     * True until speedVisible has shown the top frame once, or until applyFrameState(-1) hides it.
     * speedVisible shows the frame only while this is true.
     */
    public boolean makeVisible;

    /**
     * Maintained by FocusEventHandler. The cursor is drawn, and the blink timer repaints, only
     * while this is true.
     */
    public boolean hasFocus;

    /**
     * Blink phase, flipped by cursorTimer every 500 ms; paintComponent draws the cursor only in
     * the on phase.
     */
    public boolean cursorOn;

    /**
     * Set by $DrawPie$ before it falls into $DrawArc$, so that arc is stored as a pie segment; the
     * arc code then clears it.
     */
    public boolean pvxPie;

    public boolean defaultAmp;

    /**
     * Set by 'D''O'. It makes addWindow call speedVisible instead of doPaint, and speedVisible
     * clears it.
     */
    public boolean ctrlAdded;

    // Event Handlers

    MouseEventHandler mwh;

    /**
     * The handlers are kept in fields so removeAllListeners can detach the same instances that
     * were added.
     */
    FocusEventHandler feh;

    KeyEventHandler keh;

    /**
     * Receives focus changes, button status and pointer positions from the handlers. The mouse
     * handlers return early while it is null, and setToNull leaves it null.
     */
    Mse mse;

    /**
     * Swing timer that drives the cursor blink; the 'C' cursor commands stop and restart it.
     */
    public Timer cursorTimer;

    /**
     * Snapshot drawn by createComponentImage. print returns NO_SUCH_PAGE while it is null.
     */
    protected BufferedImage m_bi = null;

    /*

     * Tracks the keyboard focus of the window and reports it to the Mse object.

     */
    class FocusEventHandler extends FocusAdapter {

        private final JavXTextPlane owner;

        /**
         * Marks the plane focused, so paintComponent and the blink timer draw the cursor, and
         * passes 0 to mse.setCurCtrl when mse exists.
         */
        public void focusGained(FocusEvent focusevent) {

            owner.hasFocus = true;

            if (owner.mse != null) {

                owner.mse.setCurCtrl(0);

            }

        }

        /**
         * Clears the focus flag, which hides the cursor on the next paint, and passes 0 to
         * mse.setLstCtrlToLoseFocus when mse exists.
         */
        public void focusLost(FocusEvent focusevent) {

            owner.hasFocus = false;

            if (owner.mse != null) {

                owner.mse.setLstCtrlToLoseFocus(0);

            }

        }

        FocusEventHandler() {

            super();

            owner = JavXTextPlane.this;
        }

    }

    /**
     * These shorter constructors forward to the full one. Each leaves title and statusBar null and
     * printing off unless that argument is supplied.
     */
    JavXTextPlane(int winWidth, int winHeight, int border, int[] initCodes, int windowNumbr, boolean textwdw,
            ConnectionControl applet) {

        this(winWidth, winHeight, border, initCodes, windowNumbr, textwdw, applet, null, false, null);

    }

    JavXTextPlane(int winWidth, int winHeight, int border, int[] initCodes, int windowNumbr, boolean textwdw,
            String title, ConnectionControl applet) {

        this(winWidth, winHeight, border, initCodes, windowNumbr, textwdw, applet, title, false, null);

    }

    JavXTextPlane(int winWidth, int winHeight, int border, int[] initCodes, int windowNumbr, boolean textwdw,
            String title, ConnectionControl applet, boolean print) {

        this(winWidth, winHeight, border, initCodes, windowNumbr, textwdw, applet, title, print, null);

    }

    JavXTextPlane(int winWidth, int winHeight, int border, int[] initCodes, int windowNumbr, boolean textwdw,
            StatusBar statusBar, ConnectionControl applet) {

        this(winWidth, winHeight, border, initCodes, windowNumbr, textwdw, applet, null, false, statusBar);

    }

    /**
     * Allocates the grid, picks the font and metrics, runs any init codes, draws the frame and
     * title of a text window, sizes the component, then attaches the listeners and starts the
     * blink timer. applet must be non-null because its fields are read immediately.
     */
    JavXTextPlane(int winWidth, int winHeight, int border, int[] initCodes, int windowNumbr, boolean textwdw,
            ConnectionControl applet, String title, boolean print, StatusBar statusBar) {

        this.applet = applet;

        macPlaf = this.applet.macPlaf;

        this.statusBar = statusBar;

        this.title = title;

        this.print = print;

        makeVisible = true;

        // The list starts with a '*default*' ImageVector, which paintRequired always draws first.
        lnkedList = new LinkedList();

        ImageVector vector = new ImageVector("*default*");

        lnkedList.addElement(vector);

        chrCtr = 0;

        frameState = 1;

        cursorInsrt = false;

        // Empty pending-repaint sentinel: very large x and y and very negative width and height,
        // so the first setRepaint replaces every field through Math.min and Math.max. addWindow
        // compares x with 2000000 to detect pending work.
        repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);

        this.textwdw = textwdw;

        wTextAttrb = false;

        this.windowNumbr = windowNumbr;

        this.border = border;

        this.winWidth = winWidth;

        this.winHeight = winHeight;

        curAttrbOpt = this.applet.curAttOpt;

        curAttrbBGCol = this.applet.curAttBGCol;

        curAttrbFGCol = this.applet.curAttFGCol;

        // All four per-cell arrays are [row][column], winHeight rows of winWidth cells.
        attrbBGCol = new int[this.winHeight][this.winWidth];

        attrbFGCol = new int[this.winHeight][this.winWidth];

        attrbOpt = new int[this.winHeight][this.winWidth];

        screenBuffer = new char[this.winHeight][this.winWidth];

        // Takes the ConnectionControl's shared static palette by reference; palette indexes used
        // below, 0 to 15 and the dim results, index into it.
        screenColours = ConnectionControl.screenColours;

        // The family depends on applet.windowPlaf, and it is kept in fs for the graphic font
        // specs.
        if (this.applet.windowPlaf) {

            fs = "Lucida Console";

        } else {

            fs = "Courier";

        }

        font = new Font(fs, 0, this.applet.fontSze);

        // The graphic-text default spec is the family, two dashes and a size one below fontSze;
        // fontSze 12 gives fs + "--11", which Font.decode reads for gf_fontM.
        winDefPvxFont = new PvxFont(0, false, fs + "--" + (this.applet.fontSze - 1), "", false, 0.0F);

        defPvxFont = winDefPvxFont;

        setFont(font);

        fontM = getFontMetrics(font);

        // Cell width is the width of 'm'; every column-to-pixel conversion in this class
        // multiplies by it.
        w = fontM.charWidth('m');

        gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));

        gf_w = gf_fontM.charWidth('X');

        gf_fontHLine = gf_fontM.getHeight();

        fntH = fontM.getHeight();

        // The descent keeps text baselines offSetH pixels above the bottom of each row.
        offSetH = fontM.getDescent();

        // The grid is blanked before the init codes run, so they write over spaces.
        for (int i = 0; i < this.winHeight; i++) {

            Arrays.fill(screenBuffer[i], 0, this.winWidth, ' ');

        }

        // Init codes run before the attribute fill below. Attribute and colour commands among them
        // therefore decide the fill values and the defaults saved after it, while attributes they
        // stamp on individual cells are overwritten by that fill.
        if (initCodes != null) {

            // scanR consumes one entry and returns the index of its last element
            for (int i = 0; i < initCodes.length; i++) {

                // The loop's i++ then moves past the last element scanR consumed. For a plain
                // character scanR returns i, and for an escape pair it returns i + 2.
                i = scanR(initCodes, i);

            }

        }

        // Every cell gets the current attributes; they are then saved as the defaults used by
        // scrolling and line insertion.
        for (int i = 0; i < this.winHeight; i++) {

            Arrays.fill(attrbOpt[i], 0, this.winWidth, curAttrbOpt);

            Arrays.fill(attrbBGCol[i], 0, this.winWidth, curAttrbBGCol);

            Arrays.fill(attrbFGCol[i], 0, this.winWidth, curAttrbFGCol);

        }

        defAttrbOpt = curAttrbOpt;

        defAttrbBGCol = curAttrbBGCol;

        defAttrbFGCol = curAttrbFGCol;

        if (textwdw) {

            // Frame the text window with graphics characters: corners, horizontal and vertical lines
            String frameChars = "ABCDEF";

            // These letters are keys into paintComponent's line-glyph switch: 'A' draws the
            // top-left corner, 'B' top-right, 'C' bottom-left, 'D' bottom-right, 'E' a horizontal
            // line and 'F' a vertical line. graphicsOpt is ORed in so the cell draws as a line,
            // not as the letter.
            attrbOpt[0][0] = attrbOpt[0][0] | graphicsOpt;

            screenBuffer[0][0] = frameChars.charAt(0);

            attrbOpt[0][this.winWidth - 1] = attrbOpt[0][this.winWidth - 1] | graphicsOpt;

            screenBuffer[0][this.winWidth - 1] = frameChars.charAt(1);

            attrbOpt[this.winHeight - 1][0] = attrbOpt[this.winHeight - 1][0] | graphicsOpt;

            screenBuffer[this.winHeight - 1][0] = frameChars.charAt(2);

            attrbOpt[this.winHeight - 1][this.winWidth - 1] = attrbOpt[this.winHeight - 1][this.winWidth - 1] | graphicsOpt;

            screenBuffer[this.winHeight - 1][this.winWidth - 1] = frameChars.charAt(3);

            for (int i = 1; i < this.winWidth - 1; i++) {

                attrbOpt[0][i] = attrbOpt[0][i] | graphicsOpt;

                screenBuffer[0][i] = frameChars.charAt(4);

                attrbOpt[this.winHeight - 1][i] = attrbOpt[this.winHeight - 1][i] | graphicsOpt;

                screenBuffer[this.winHeight - 1][i] = frameChars.charAt(4);

            }

            for (int i = 1; i < this.winHeight - 1; i++) {

                attrbOpt[i][0] = attrbOpt[i][0] | graphicsOpt;

                screenBuffer[i][0] = frameChars.charAt(5);

                attrbOpt[i][this.winWidth - 1] = attrbOpt[i][this.winWidth - 1] | graphicsOpt;

                screenBuffer[i][this.winWidth - 1] = frameChars.charAt(5);

            }

        }

        if (this.title != null && this.textwdw) {

            // Write the title into the top frame line as plain text
            for (int i = 0; i < this.title.length(); i++) {

                // The XOR runs only after the test confirms graphicsOpt is set, so it always
                // clears the bit and the title letters draw as text. The title starts at column 1,
                // just after the corner.
                if ((attrbOpt[0][i + 1] & graphicsOpt) != 0) {

                    attrbOpt[0][i + 1] = attrbOpt[0][i + 1] ^ graphicsOpt;

                }

                screenBuffer[0][i + 1] = this.title.charAt(i);

            }

        }

        // mse is created here, before the listeners below that use it are attached.
        mse = new Mse(this);

        fntHLine = fntH;

        // The region first covers the whole grid in pixels, for example 80 columns with w 8 give
        // 640.
        scrWinWidth = this.winWidth * w;

        scrWinHeight = this.winHeight * fntHLine;

        // A whole-grid repaint stays pending until the first doPaint.
        setRepaint(0, 0, scrWinWidth, scrWinHeight);

        setSize(scrWinWidth, scrWinHeight);

        // Seeds the default ImageVector with an empty text object (type 8) in the current colours,
        // using the default font spec.
        addGoToList(new graphicObj("", defPvxFont.fntSpecs, 0, 0, 0, 0, 8, isUnderscored(), screenColours[getAdjCurFG()],
                screenColours[getAdjCurBG()], defPvxFont.imAmpl, "", false, 0, defPvxFont.rotation));

        mwh = new MouseEventHandler();

        addMouseListener(mwh);

        addMouseMotionListener(mwh);

        feh = new FocusEventHandler();

        keh = new KeyEventHandler();

        addFocusListener(feh);

        addKeyListener(keh);

        ConnectionControl.setFocusTraversalKeysEnabled(this);

        // Blinks the cursor by repainting the current line
        cursorTimer = new Timer(500, new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {

                // cursorOn flips even without focus; only the repaint of row lineIx waits for
                // hasFocus.
                cursorOn = !cursorOn;

                if (hasFocus) {

                    repaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);

                }

            }

        });

        // Started here; 'C''0' stops it, and 'C''1' or 'C''2' restart it when it is not running.
        cursorTimer.start();

    }

    /**
     * Creates a dialog frame sized like this grid. While it exists, sendToScreen forwards every
     * character to its canvas and returns without touching this plane.
     */
    public void addDebugWin() {

        debugwin = new JavXDialogFrame(winWidth, winHeight, applet);

        debugwin.setOwner(this);

    }

    /**
     * With the reference gone, sendToScreen writes to this plane again.
     */
    public void removeDebugWin() {

        debugwin = null;

    }

    /**
     * Background index that text in the current attributes shows. With reverse video it is the
     * foreground index, plus 8 when dim is set and minus 16 if that passes 16; otherwise it is
     * curAttrbBGCol unchanged. Example: reverse and dim with foreground 3 give 11, and with
     * foreground 12 give 20, then 4.
     */
    public int getAdjCurBG() {

        int i;

        if ((curAttrbOpt & revVidOpt) != 0) {

            i = curAttrbFGCol;

            if ((curAttrbOpt & dimOpt) != 0) {

                i += 8;

                if (i > 16) {

                    i -= 16;

                }

            }

        } else {

            i = curAttrbBGCol;

        }

        return i;

    }

    /**
     * Foreground index with dim applied: 8 is added and 16 removed above 16. So 5 becomes 13, 10
     * becomes 2, and 8 becomes 16, which is kept because the test is strictly greater than 16.
     */
    public int getAdjCurFG() {

        int i = curAttrbFGCol;

        if ((curAttrbOpt & dimOpt) != 0) {

            i += 8;

            if (i > 16) {

                i -= 16;

            }

        }

        return i;

    }

    /**
     * Colours the bar with palette entry 15 before storing it. The status text and segment-width
     * commands act only while statusBar is non-null.
     */
    public void addStatusBar(StatusBar statusBar) {

        statusBar.setBackground(screenColours[15]);

        this.statusBar = statusBar;

    }

    /**
     * True when underscoreOpt is set. Text objects store this flag, which is separate from the
     * per-cell underlineOpt.
     */
    private boolean isUnderscored() {
        boolean flag = false;
        if ((curAttrbOpt & underscoreOpt) != 0) {
            flag = true;
        }
        return flag;
    }

    /*
     * Method for cleaning up all the listeners which are added to the JavX Window.
     */
    public void removeAllListeners() {

        // The cursor timer is not a listener; setToNull stops it.
        removeMouseMotionListener(mwh);
        removeMouseListener(mwh);
        removeFocusListener(feh);
        removeKeyListener(keh);

    }

    /*
     * Sets the line and column limits and the screen offsets, with or without a one character frame.
     */
    public void setScroll(boolean framed) {

        // Framed layout keeps the one-cell border out of the region. For an 80 by 25 grid this
        // gives columns 1 to 78 and rows 1 to 23, a pixel offset of one cell each way, and
        // scrWinWidth 78 * w.
        if (framed) {

            minLineIx = 1;

            minColumIx = 1;

            maxLineIx = winHeight - 1;

            maxColumIx = winWidth - 1;

            lineIx = minLineIx;

            columIx = minColumIx;

            scrOffCol = w;

            scrOffRow = fntHLine;

            scrWinWidth = (winWidth - 2) * w;

            scrWinHeight = (winHeight - 2) * fntHLine;

        } else {

            // An unframed plain screen uses every cell. An unframed text window still keeps its
            // border cells out of the cursor range, but its pixel area starts at 0 and covers the
            // whole grid.
            if (!textwdw) {

                minLineIx = 0;

                minColumIx = 0;

                maxLineIx = winHeight;

                maxColumIx = winWidth;

                lineIx = minLineIx;

                columIx = minColumIx;

            } else {

                minLineIx = 1;

                minColumIx = 1;

                maxLineIx = winHeight - 1;

                maxColumIx = winWidth - 1;

                lineIx = minLineIx;

                columIx = minColumIx;

            }

            scrOffCol = 0;

            scrOffRow = 0;

            scrWinWidth = winWidth * w;

            scrWinHeight = winHeight * fntHLine;

        }

    }

    /**
     * Framed windows and text windows always get the inset region and frmType 4; other windows get
     * it only when scroll is true, and take frmType 1. scanR's 'S''R' command later reapplies
     * setScroll according to frmType.
     */
    public void addInternalFrm(boolean framed, boolean scroll) {

        if (ConnectionControl.DEBUG) {

            addDebugPopUp(false);

        }

        if (framed) {

            setScroll(true);

            frmType = 4;

        } else if (textwdw) {

            setScroll(true);

            frmType = 4;

        } else {

            if (scroll) {

                setScroll(true);

            } else {

                setScroll(false);

            }

            frmType = 1;

        }

    }

    /**
     * Builds the debug menu with a trace toggle and a second item labelled 'Command mode window'
     * or 'Clear window'; PopupActionListener chooses its action by that label. Each call attaches
     * another PopupListener to the plane.
     */
    public void addDebugPopUp(boolean clearItem) {

        popup = new JPopupMenu();

        new JMenuItem("Debugging Environment");

        PopupActionListener listener = new PopupActionListener();

        JMenuItem traceItem = new JMenuItem("Trace Packets");

        traceItem.addActionListener(listener);

        popup.add(traceItem);

        String s = "Command mode window";

        if (clearItem) {

            s = "Clear window";

        }

        JMenuItem modeItem = new JMenuItem(s);

        modeItem.addActionListener(listener);

        popup.add(modeItem);

        addMouseListener(new PopupListener());

    }

    /**
     * Dialog planes always use the inset region and frmType 2. In debug mode the popup offers
     * 'Clear window' when clearItem is true.
     */
    public void addDialFrm(boolean clearItem) {

        if (ConnectionControl.DEBUG) {

            addDebugPopUp(clearItem);

        }

        setScroll(true);

        frmType = 2;

    }

    /**
     * One 'm' cell plus the border on every side; for example w 8, row height 16 and border 2 give
     * 12 by 20.
     */
    public Dimension getMinimumSize() {

        int i = border;

        int j = fontM.charWidth('m');

        return new Dimension(j + 2 * i, fontM.getHeight() + 2 * i);

    }

    /**
     * Width is unbounded but height is the preferred height, so layouts can stretch the plane only
     * horizontally.
     */
    public Dimension getMaximumSize() {

        return new Dimension(Short.MAX_VALUE, getPreferredSize().height);

    }

    /**
     * Focus traversal follows ConnectionControl's IS_1_4_VM flag.
     */
    public boolean isFocusTraversable() {

        return ConnectionControl.IS_1_4_VM;

    }

    public boolean isManagingFocus() {

        return true;

    }

    /**
     * Applies a frame state to the top JFrame. -1 hides it and clears makeVisible, so speedVisible
     * will not show it again; 0 iconifies, 1 and 3 restore, and 2 maximizes, each showing the
     * frame first if hidden. Restore and maximize also call pvxRestore or pvxMaximize on a
     * JavXDialogFrame or MainWindow and bring it forward. Other values, or no top frame, change
     * nothing.
     */
    private void applyFrameState(short state) {

        JFrame topfrm = getTopFrame();

        if (topfrm != null) {

            switch (state) {

                case -1: // Hide it
                    topfrm.setVisible(false);

                    makeVisible = false;

                    frameState = -1;

                    break;

                case 0: // Iconify it
                    if (!topfrm.isVisible()) {

                        topfrm.setVisible(true);

                    }

                    if (topfrm.getState() != Frame.ICONIFIED) {

                        topfrm.setState(Frame.ICONIFIED);

                    }

                    frameState = 0;

                    break;

                case 1: // Restore it
                case 3:
                    if (!topfrm.isVisible()) {

                        topfrm.setVisible(true);

                    }

                    if (topfrm.getState() != Frame.NORMAL) {

                        topfrm.setState(Frame.NORMAL);

                    }

                    if (topfrm instanceof JavXDialogFrame) {

                        ((JavXDialogFrame) topfrm).pvxRestore();

                    } else if (topfrm instanceof MainWindow) {

                        ((MainWindow) topfrm).pvxRestore();

                    }

                    frameState = 1;

                    makeSureOnTop();

                    break;

                case 2: // Maximize it
                    if (!topfrm.isVisible()) {

                        topfrm.setVisible(true);

                    }

                    if (topfrm.getState() != Frame.MAXIMIZED_BOTH) {

                        topfrm.setState(Frame.MAXIMIZED_BOTH);

                    }

                    if (topfrm instanceof JavXDialogFrame) {

                        ((JavXDialogFrame) topfrm).pvxMaximize();

                    } else if (topfrm instanceof MainWindow) {

                        ((MainWindow) topfrm).pvxMaximize();

                    }

                    frameState = 2;

                    makeSureOnTop();

                    break;

            }

        }

    }

    /**
     * Paints the whole component into an offscreen image that print reads, so it must be called
     * before printing. The cast relies on createImage returning a BufferedImage.
     */
    public void createComponentImage() {

        m_bi = (BufferedImage) createImage(getWidth(), getHeight());

        Graphics g = m_bi.getGraphics();

        g.setClip(0, 0, getWidth(), getHeight());

        paint(g);

    }

    /**
     * Cuts the snapshot into paper-sized tiles, numbered across and then down. Example: an 800 by
     * 1200 component on a 500 by 700 imageable area gives 2 by 2 = 4 pages; page 3 has ix 1 and iy
     * 1, source origin 500,700 and a 300 by 500 tile. m_maxNumPage is updated on each call, so
     * later indices are checked against the real count.
     */
    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {

        // m_maxNumPage is 1 before the first call, so page 0 passes this test whenever a snapshot
        // exists.
        if (pi >= m_maxNumPage || m_bi == null) {

            return Printable.NO_SUCH_PAGE;

        }

        // The origin moves to the imageable area, so each tile is drawn at 0,0.
        g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

        int wPaper = (int) pf.getImageableWidth();

        int hPaper = (int) pf.getImageableHeight();

        int wComp = this.getWidth();

        int hComp = this.getHeight();

        if (wComp == 0 || hComp == 0) {

            return Printable.NO_SUCH_PAGE;

        }

        int numWPages = (int) Math.ceil(wComp / (double) wPaper);

        numWPages = Math.max(numWPages, 1);

        int numHPages = (int) Math.ceil(hComp / (double) hPaper);

        numHPages = Math.max(numHPages, 1);

        m_maxNumPage = numWPages * numHPages;

        int ix = (pi) % numWPages;

        int iy = (pi) / numWPages;

        int xLoc = ix * wPaper;

        int yLoc = iy * hPaper;

        int wImage = Math.min(wPaper, wComp - xLoc);

        int hImage = Math.min(hPaper, hComp - yLoc);

        g.drawImage(m_bi, 0, 0, wImage, hImage, xLoc, yLoc, xLoc + wImage, yLoc + hImage, this);

        System.gc();

        return Printable.PAGE_EXISTS;

    }

    /*
     * Handles the items of the debug popup menu.
     */
    class PopupActionListener implements ActionListener {

        private final JavXTextPlane owner;

        /**
         * Chooses the action by the item's label text, so the labels here must match those built
         * in addDebugPopUp. 'Clear window' clears the region, homes the cursor and repaints at
         * once; 'Trace Packets' flips the global ConnectionControl.TRACE flag.
         */
        public void actionPerformed(ActionEvent actionevent) {

            String s = ((JMenuItem) actionevent.getSource()).getText();

            if (s.equals("Command mode window")) {

                owner.addDebugWin();

            } else if (s.equals("Clear window")) {

                owner.clearScreen();

                owner.columIx = owner.minColumIx;

                owner.lineIx = owner.minLineIx;

                owner.repaint();

            } else if (s.equals("Trace Packets")) {

                ConnectionControl.TRACE = !ConnectionControl.TRACE;

            }

        }

        PopupActionListener() {

            super();

            owner = JavXTextPlane.this;
        }

    }

    /*
     * PopupListener class for making the JPopUpMenu visible
     */
    class PopupListener extends MouseAdapter {

        private final JavXTextPlane owner;

        public void mousePressed(MouseEvent mouseevent) {

            handlePopupTrigger(mouseevent);

        }

        public void mouseReleased(MouseEvent mouseevent) {

            handlePopupTrigger(mouseevent);

        }

        /**
         * Called on both press and release, because platforms differ in which of the two reports
         * isPopupTrigger.
         */
        private void handlePopupTrigger(MouseEvent mouseevent) {

            if (mouseevent.isPopupTrigger()) {

                owner.popup.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());

            }

        }

        PopupListener() {

            super();

            owner = JavXTextPlane.this;
        }

    }

  /**
   * Redraws the cells inside the clip, row by row. A first pass fills runs of equal background
   * colour. A second pass draws characters either cell by cell, once graphics or underlined cells
   * have been seen, or as runs of equal foreground. The cursor goes on top, then any stored
   * graphics through paintRequired.
   */
  public void paintComponent(Graphics g) {
    g.getClipBounds(clip);
    // The end column and end row come from the clip, with two cells of margin, capped at the grid
    // size. Example: clip x 40 and width 100 with w 8 give 12 + 5 + 2 = 19 columns. The int
    // division happens before Math.rint, so rint only converts a whole number.
    int elem = Math.min((int) Math.rint(clip.width / w + clip.x / w + 2), winWidth);
    int hline = Math.min((int) Math.rint(clip.height / fntHLine + clip.y / fntHLine) + 2, winHeight);
    // Once any graphics or underlined cell is met, images stays true for the rest of this paint,
    // so later rows also use the per-cell drawing pass.
    boolean images = false;
    // bgcol and fg carry over from one run to the next and also from one row to the next.
    int bgcol = attrbBGCol[0][0];
    int fg = 0;
    // Starts one row and one column before the clip, so the row and column just outside it are
    // repainted too.
    for (int line = Math.max((int) Math.rint(clip.y / fntHLine) - 1, 0); line < hline; line++) {
      int y = line * fntHLine;
      int startElement = 0;
      // First pass - fill background runs of equal colour
      for (int i = Math.max((int) Math.rint(clip.x / w) - 1, 0); i < elem; i++) {
        if ((attrbOpt[line][i] & graphicsOpt) != 0 || (attrbOpt[line][i] & underlineOpt) != 0)
          images = true;
        int col;
        // revVidOpt marks reversed cells, dimOpt shifts into the bright half of the palette
        if ((attrbOpt[line][i] & revVidOpt) != 0) {
          col = attrbFGCol[line][i];
          if ((attrbOpt[line][i] & dimOpt) != 0) {
            col += 8;
            if (col > 16)
              col -= 16;
          }
        } else {
          col = attrbBGCol[line][i];
        }
        // Extends the run while the next cell has the same effective background. The loop stops on
        // the first cell of a new colour or at the last visible column, elem - 1.
        while (bgcol == col && i < elem - 1) {
          i++;
          if ((attrbOpt[line][i] & revVidOpt) != 0) {
            col = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & dimOpt) != 0) {
              col += 8;
              if (col > 16)
                col -= 16;
            }
          } else {
            col = attrbBGCol[line][i];
          }
          if ((attrbOpt[line][i] & graphicsOpt) != 0 || (attrbOpt[line][i] & underlineOpt) != 0)
            images = true;
        }
        // A run that ends before the last visible column is filled from startElement to the start
        // of cell i. The final run also covers the last cell; if that cell's colour differs, the
        // grid's last column is drawn separately in that colour.
        if (i != elem - 1) {
          int size = i * w - startElement;
          g.setColor(screenColours[bgcol]);
          // With the Mac look, colour 15 rows are filled to the component's full width and then
          // striped with colour 7 bars two pixels tall every four pixels. A row height of 16 gives
          // 8 bars at offsets 0 to 28.
          if (macPlaf && bgcol == 15) {
            int clines = fntHLine / 2;
            g.fillRect(startElement, y, getWidth(), fntHLine);
            g.setColor(screenColours[7]);
            int incr = 0;
            for (int j = 0; j < clines; j++) {
              g.fillRect(startElement, y + incr, size, 2);
              incr += 4;
            }
          } else {
            g.fillRect(startElement, y, size, fntHLine);
          }
          // startElement is a pixel x, so the next run starts where this fill ended.
          startElement += size;
        } else {
          int size = i * w - startElement;
          g.setColor(screenColours[bgcol]);
          if (macPlaf && bgcol == 15) {
            g.fillRect(startElement, y, getWidth(), fntHLine);
            int clines = fntHLine / 2;
            g.setColor(screenColours[7]);
            int incr = 0;
            for (int j = 0; j < clines; j++) {
              g.fillRect(startElement, y + incr, size, 2);
              incr += 4;
            }
          } else if (col != bgcol) {
            g.fillRect(startElement, y, size, fntHLine);
            g.setColor(screenColours[col]);
            g.fillRect(winWidth * w - w, y, w, fntHLine);
          } else {
            g.fillRect(startElement, y, size + w, fntHLine);
          }
        }
        bgcol = col;
      }
      // Second pass - draw foreground
      int textStart = 0;
      // Uses the same start column as the background pass. textStart is the first cell of the
      // foreground run still waiting to be drawn.
      for (int i = Math.max((int) Math.rint(clip.x / w) - 1, 0); i < elem; i++) {
        int x = i * w;
        // Per-cell path: each cell sets its own colour, then draws a line glyph or a character,
        // then an optional underline.
        if (images) {
          // Reverse video draws the text in the cell's background colour, without the dim shift.
          if ((attrbOpt[line][i] & revVidOpt) != 0)
            g.setColor(screenColours[attrbBGCol[line][i]]);
          else {
            int fgcol = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & dimOpt) != 0) {
              fgcol += 8;
              if (fgcol > 16)
                fgcol -= 16;
            }
            g.setColor(screenColours[fgcol]);
          }
          // A graphics cell that holds a space is drawn as an ordinary character, so nothing
          // visible appears.
          if ((attrbOpt[line][i] & graphicsOpt) != 0 && screenBuffer[line][i] != ' ') {
            // line-drawing characters
            switch (screenBuffer[line][i]) {
            case 'A':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'B':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine / 2, x - w / 2 / 2, y + fntHLine / 2);
              break;
            case 'C':
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'D':
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x - w / 2 / 2, y + fntHLine / 2);
              break;
            case 'E':
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'F':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              break;
            case 'G':
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              break;
            case 'H':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'I':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x - w / 2 / 2, y + fntHLine / 2);
              break;
            case 'J':
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w / 2, y);
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'K':
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y + fntHLine / 2);
              break;
            default:
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              break;
            }
          } else {
            // The baseline is the bottom of the row minus the descent.
            g.drawChars(screenBuffer[line], i, 1, x, (line + 1) * fntHLine - offSetH);
          }
          if ((attrbOpt[line][i] & underlineOpt) != 0) {
            // The underline sits on the last pixel row of the cell.
            g.drawLine(x, y + fntHLine - 1, x + w, y + fntHLine - 1);
          }
        } else {
          // Run path: scan for the next cell whose foreground differs from fg, draw the waiting
          // cells from textStart up to it in fg, then start a new run there. Reaching the last
          // visible column breaks out and leaves the tail to the drawChars after the loop.
          int col;
          if ((attrbOpt[line][i] & revVidOpt) != 0) {
            col = attrbBGCol[line][i];
          } else {
            col = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & dimOpt) != 0) {
              col += 8;
              if (col > 16)
                col -= 16;
            }
          }
          while (fg == col && i < elem - 1) {
            i++;
            // In reverse video the background index is taken as it is and the dim step is skipped.
            if ((attrbOpt[line][i] & revVidOpt) != 0) {
              col = attrbBGCol[line][i];
              continue;
            }
            col = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & dimOpt) != 0) {
              col += 8;
              if (col > 16)
                col -= 16;
            }
          }
          if (i == elem - 1) {
            break;
          }
          g.setColor(screenColours[fg]);
          g.drawChars(screenBuffer[line], textStart, i - textStart, textStart * w, (line + 1) * fntHLine - offSetH);
          textStart = i;
          fg = col;
        }
      }
      // Draws the last run, from textStart to the end of the visible columns, in the last run's
      // colour.
      if (!images) {
        g.setColor(screenColours[fg]);
        g.drawChars(screenBuffer[line], textStart, elem - textStart, textStart * w, (line + 1) * fntHLine - offSetH);
      }
    }
    // The cursor is drawn only while focused and in the on phase of the blink. It is a one-pixel
    // bar at the cell's left edge in overwrite mode and a filled cell in insert mode, both in the
    // raw current foreground index.
    if (hasFocus && cursorOn) {
      if (!cursorInsrt) {
        int y = lineIx * fntHLine;
        int x = w * columIx;
        g.setColor(screenColours[curAttrbFGCol]);
        g.drawLine(x, y + 2, x, y + fntHLine - 2);
      } else { // block cursor in insert mode
        int y = lineIx * fntHLine;
        int x = w * columIx;
        g.setColor(screenColours[curAttrbFGCol]);
        g.fillRect(x, y, w, fntHLine);
      }
    }
    // Stored graphics are painted over the text when the list asks for it; otherwise the normal
    // JComponent painting runs.
    if (lnkedList.requiresPaint()) {
      paintRequired(g);
    } else {
      super.paintComponent(g);
    }
  }

  /**
   * AWTEventMulticaster chains any number of listeners into one, which processActionEvent calls.
   */
  public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  /**
   * ActionEvents go to the registered listeners and are not passed to the superclass; all other
   * events take the normal path.
   */
  protected void processEvent(AWTEvent e) {
    if (e instanceof ActionEvent) {
      processActionEvent((ActionEvent) e);
      return;
    }
    super.processEvent(e);
  }

  protected void processActionEvent(ActionEvent e) {
    if (actionListener != null) {
      actionListener.actionPerformed(e);
    }
  }

/**
 * Handles one host byte. Any byte other than 27 is written by sendToScreen. 27 reads two more
 * bytes and runs the command they name, and some commands read further operands with
 * applet.read(). The numeric cases are the ASCII codes of the letters scanR matches, so 66 is 'B'
 * and 48 to 63 are '0' to '?'. This version also handles the '!', '+', '-' and 'W' commands and
 * 'D''O' and 'R''S'.
 */
public void scanRead(int b) {
    switch (b) {
      case 27:
        // Both command bytes are read before dispatch, so an unknown pair is consumed and ignored.
        int b2 = applet.read();
        int b3 = applet.read();
        switch (b2) {
          case '!':
            switch (b3) {
              // '!''w' shows the window through speedVisible; any other second byte does nothing.
              case 'w':
                speedVisible();
                return;
              default:
                return;
            }
          case '+':
            switch (b3) {
              // '+''E' and '-''E' set and clear the global tabAsEnter flag. 'S' sets or clears
              // speedVisible on the connection. 'W' clears the plus form or sets the minus form of
              // wTextAttrb and textWin together.
              case 69:
                ConnectionControl.tabAsEnter = true;
                return;
              case 83:
                applet.speedVisible = true;
                return;
              case 87:
                wTextAttrb = false;
                textWin = false;
                return;
              default:
                return;
            }
          case '-':
            switch (b3) {
              case 69:
                ConnectionControl.tabAsEnter = false;
                return;
              case 83:
                applet.speedVisible = false;
                return;
              case 87:
                wTextAttrb = true;
                textWin = true;
                return;
              default:
                return;
            }
          // '@''1' takes a column, and '@''2' a column then a row, as offsets from the region
          // origin. Out-of-range offsets are ignored and results are clamped to the maximum, while
          // the old and new cursor cells are added to the repaint area. The first operand is read
          // for every '@' command. Example: minColumIx 1 and an operand of 10 move the cursor to
          // column 11.
          case '@':
            int b4;
            int b5 = applet.read();
            switch (b3) {
              case '1':
                if ((b5 < maxColumIx) && (b5 >= 0)) {
                  b4 = b5 + minColumIx;
                  if (b4 > maxColumIx)
                    b4 = maxColumIx;
                  setRepaint(Math.min(b4 * w,  columIx * w),  lineIx * fntHLine,
                          Math.max(b4 * w,  columIx * w), fntHLine);
                  columIx = b4;
                }
                return;
              case '2':
                if ((b5 < maxColumIx) && (b5 >= 0)) {
                  int b6 = applet.read();
                  if ((b6 < maxLineIx) && (b6 >= 0)) {
                    b4 = b5 + minColumIx;
                    b6 += minLineIx;
                    if (b6 > maxLineIx)
                      b6 = maxLineIx;
                    if (b4 > maxColumIx)
                      b4 = maxColumIx;
                    setRepaint(Math.min(b4 * w,  columIx * w),
                            Math.min(b6 * fntHLine, lineIx * fntHLine),
                            Math.max(b4 * w, columIx * w),
                            Math.max(b6 *fntHLine, lineIx * fntHLine));
                    columIx = b4;
                    lineIx = b6;
                    // A debug window's canvas follows the cursor, so mirrored output lands in the
                    // same cell.
                    if (debugwin != null) {
                      debugwin.canvas.columIx = columIx;
                      debugwin.canvas.lineIx = lineIx;
                    }
                  }
                }
                return;
              default:
                return;
            }
          // 'B' plus '0' to '?' selects a background index: '1' to '6' give 9 to 14, '9' to '>'
          // give 1 to 6, and '0', '7', '8' and '?' give 0, 7, 8 and 15. 'K' arms applet.backgr, so
          // the next 'F' colour command sets the background instead.
          case 66:
            switch (b3) {
              case 48:
                curAttrbBGCol = 0;
                return;
              case 49:
                curAttrbBGCol = 9;
                return;
              case 50:
                curAttrbBGCol = 10;
                return;
              case 51:
                curAttrbBGCol = 11;
                return;
              case 52:
                curAttrbBGCol = 12;
                return;
              case 53:
                curAttrbBGCol = 13;
                return;
              case 54:
                curAttrbBGCol = 14;
                return;
              case 55:
                curAttrbBGCol = 7;
                return;
              case 56:
                curAttrbBGCol = 8;
                return;
              case 57:
                curAttrbBGCol = 1;
                return;
              case 58:
                curAttrbBGCol = 2;
                return;
              case 59:
                curAttrbBGCol = 3;
                return;
              case 60:
                curAttrbBGCol = 4;
                return;
              case 61:
                curAttrbBGCol = 5;
                return;
              case 62:
                curAttrbBGCol = 6;
                return;
              case 63:
                curAttrbBGCol = 15;
                return;
              case 75:
                applet.backgr = true;
                return;
              // 'B''S' steps one column left, stopping at minColumIx, and repaints from the column
              // before the new one.
              case 83:
                if (columIx > minColumIx) {
                  columIx--;
                  setRepaint((columIx - 1) * w, lineIx * fntHLine, scrWinWidth, scrWinHeight);
                }
                return;
              case 82:
                // 'B''R', 'B''U' and 'B''W' turn on reverse video, underline and wrap for later
                // characters; the matching 'E' commands turn them off.
                curAttrbOpt |= revVidOpt;
                return;
              case 85:
                curAttrbOpt |= underlineOpt;
                return;
              case 87:
                curAttrbOpt |= wrapOpt;
                return;
              default:
                return;
            }
          case 67:
            switch (b3) {
              // 'C''0' hides the cursor and stops the timer. 'C''1' shows a blinking bar and
              // 'C''2' a blinking block, each restarting the timer only when it is not running.
              case 48:
                cursorOn = false;
                cursorInsrt = false;
                cursorBlink = false;
                cursorTimer.stop();
                return;
              case 49:
                cursorOn = true;
                cursorInsrt = false;
                cursorBlink = true;
                if (!cursorTimer.isRunning()) {
                  cursorTimer.restart();
                }
                return;
              case 50:
                cursorOn = true;
                cursorInsrt = true;
                cursorBlink = true;
                if (!cursorTimer.isRunning()) {
                  cursorTimer.restart();
                }
                return;
              // 'C''E' clears from the cursor to the end of the region: the rest of this row, then
              // every row below it, using the current attributes. A cursor parked at maxColumIx
              // with wrap on first moves to the next row, or scrolls when it is on the last row.
              case 69:
                if ((columIx == maxColumIx) && ((curAttrbOpt & wrapOpt) != 0)) {
                  wrapLineEnd();
                }
                Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                for (int i = lineIx + 1; i < maxLineIx; i++) {
                  Arrays.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
                  Arrays.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
                  Arrays.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
                  Arrays.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
                }
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              // 'C''F' clears through clearRegion, which keeps the text of dim cells, and homes
              // the cursor.
              case 70:
                clearRegion();
                columIx = minColumIx;
                lineIx = minLineIx;
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              // 'C''H' homes the cursor and adds nothing to the repaint area.
              case 72:
                columIx = minColumIx;
                lineIx = minLineIx;
                return;
              // 'C''L' clears to the end of the current row only; the repaint area also covers the
              // row above.
              case 76:
                if ((columIx == maxColumIx) && ((curAttrbOpt & wrapOpt) != 0)) {
                  wrapLineEnd();
                }
                Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth, fntHLine * 2);
                return;
              // 'C''R' is a carriage return to minColumIx, repainting the cursor row.
              case 82:
                columIx = minColumIx;
                setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);
                return;
              // 'C''S' clears the screen and replaces lnkedList with a new list that holds only a
              // '*default*' vector using the window default font, discarding every stored graphic
              // and font entry.
              case 83:
                clearScreen();
                columIx = minColumIx;
                lineIx = minLineIx;
                lnkedList = new LinkedList();
                ImageVector ive = new ImageVector("*default*");
                ive.fontObj = winDefPvxFont;
                lnkedList.addElement(ive);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              default:
                return;
            }
          case 68:
            switch (b3) {
              // 'D''C' blanks from the cursor to the second-last column with the current
              // attributes, then gives the last column the default attributes. Math.min keeps the
              // start inside the row, so a cursor at maxColumIx turns the fill into an empty
              // range.
              case 67:
                Arrays.fill(screenBuffer[lineIx], Math.min(columIx, maxColumIx - 1), (maxColumIx - 1), ' ');
                Arrays.fill(attrbOpt[lineIx], Math.min(columIx, maxColumIx - 1), (maxColumIx - 1), curAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], Math.min(columIx, maxColumIx - 1), (maxColumIx - 1), curAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], Math.min(columIx, maxColumIx - 1), (maxColumIx - 1), curAttrbFGCol);
                screenBuffer[lineIx][maxColumIx - 1] = ' ';
                attrbOpt[lineIx][maxColumIx - 1] = defAttrbOpt;
                attrbBGCol[lineIx][maxColumIx - 1] = defAttrbBGCol;
                attrbFGCol[lineIx][maxColumIx - 1] = defAttrbFGCol;
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              // 'D''F' saves the current attributes as the defaults.
              case 70:
                defAttrbOpt = curAttrbOpt;
                defAttrbBGCol = curAttrbBGCol;
                defAttrbFGCol = curAttrbFGCol;
                return;
              // 'D''N' moves down one row and wraps from the last row back to minLineIx.
              case 78:
                if (lineIx < (maxLineIx - 1)) {
                  lineIx++;
                }
                else {
                  lineIx = minLineIx;
                }
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              // 'D''O' records that controls were added and passes the region's pixel bounds to
              // highWindow.scrlRemoveCtls.
              case 79:
                ctrlAdded = true;
                applet.getMainWindow().highWindow.scrlRemoveCtls(scrOffCol, scrOffRow, (scrWinWidth + scrOffCol), (scrWinHeight + scrOffRow));
                return;
              default:
                return;
            }
          case 69:
            switch (b3) {
              // The 'E' commands clear one flag: OR then XOR clears the bit whether or not it was
              // set.
              case 82:
                curAttrbOpt = ((curAttrbOpt | revVidOpt) ^ revVidOpt);
                return;
              case 85:
                curAttrbOpt = ((curAttrbOpt | underlineOpt) ^ underlineOpt);
                return;
              case 87:
                curAttrbOpt = ((curAttrbOpt | wrapOpt) ^ wrapOpt);
                return;
              default:
                return;
            }
          // 'F' plus '0' to '?' passes colour 0 to 15 to setForeground, which sets the background
          // instead when applet.backgr is armed. 'F''F' clears the screen and graphics like
          // 'C''S'.
          case 70:
            switch (b3) {
              case 48:
                setForeground(0);
                return;
              case 49:
                setForeground(1);
                return;
              case 50:
                setForeground(2);
                return;
              case 51:
                setForeground(3);
                return;
              case 52:
                setForeground(4);
                return;
              case 53:
                setForeground(5);
                return;
              case 54:
                setForeground(6);
                return;
              case 55:
                setForeground(7);
                return;
              case 56:
                setForeground(8);
                return;
              case 57:
                setForeground(9);
                return;
              case 58:
                setForeground(10);
                return;
              case 59:
                setForeground(11);
                return;
              case 60:
                setForeground(12);
                return;
              case 61:
                setForeground(13);
                return;
              case 62:
                setForeground(14);
                return;
              case 63:
                setForeground(15);
                return;
              case 70:
                clearScreen();
                columIx = minColumIx;
                lineIx = minLineIx;
                lnkedList = new LinkedList();
                ImageVector iv = new ImageVector("*default*");
                iv.fontObj = winDefPvxFont;
                lnkedList.addElement(iv);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              default:
                return;
            }
          case 71:
            switch (b3) {
              case 69:
                if ((curAttrbOpt & graphicsOpt) != 0) {
                  curAttrbOpt = curAttrbOpt ^ graphicsOpt;
                }
                return;
              // 'G''F' makes the font object of the end ImageVector the window default and
              // recomputes the graphic-font metrics. scanR's version instead copies the fields
              // into the existing winDefPvxFont.
              case 70:
                winDefPvxFont = lnkedList.end.val.fontObj;
                defPvxFont = winDefPvxFont;
                gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                gf_w = gf_fontM.charWidth('X');
                gf_fontHLine = gf_fontM.getHeight();
                return;
              // 'G''S' and 'G''E' turn line-glyph mode on and off for characters written later.
              case 83:
                curAttrbOpt |= graphicsOpt;
                return;
              default:
                return;
            }
          case 73:
            switch (b3) {
              // 'I''C' inserts a blank at the cursor by shifting the rest of the row one cell
              // right, so the content of the last cell is lost. At the second-last column or
              // beyond, the rest of the row is simply blanked.
              case 67:
                if (columIx >= maxColumIx - 1) { // at the last column nothing shifts: the blank goes in
                  Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                  setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                  return;
                }
                // The displaced cell and its attributes are carried forward one step at a time in
                // these temporaries. The cell at the cursor keeps its attributes and only its
                // character becomes a space.
                char chtempa = screenBuffer[lineIx][columIx + 1];
                screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
                int attrCurOpt = attrbOpt[lineIx][columIx + 1];
                int attrCurBGCol = attrbBGCol[lineIx][columIx + 1];
                int attrCurFGCol = attrbFGCol[lineIx][columIx + 1];
                attrbOpt[lineIx][columIx + 1] = attrbOpt[lineIx][columIx];
                attrbBGCol[lineIx][columIx + 1] = attrbBGCol[lineIx][columIx];
                attrbFGCol[lineIx][columIx + 1] = attrbFGCol[lineIx][columIx];
                for(int i = columIx + 1; i < (maxColumIx - 1); i++) {
                  char chtempb = screenBuffer[lineIx][i + 1];
                  screenBuffer[lineIx][i + 1] = chtempa;
                  chtempa = chtempb;
                  int attrBOpt = attrbOpt[lineIx][i + 1];
                  int attrBBGCol = attrbBGCol[lineIx][i + 1];
                  int attrBFGCol = attrbFGCol[lineIx][i + 1];
                  attrbOpt[lineIx][i + 1] = attrCurOpt;
                  attrbBGCol[lineIx][i + 1] = attrCurBGCol;
                  attrbFGCol[lineIx][i + 1] = attrCurFGCol;
                  attrCurOpt = attrBOpt;
                  attrCurBGCol = attrBBGCol;
                  attrCurFGCol = attrBFGCol;
                }
                screenBuffer[lineIx][columIx] = ' ';
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              default:
                return;
            }
          case 76:
            switch (b3) {
              case 68:
                // 'L''D' deletes the cursor row: rows below move up within the column band, and
                // the last row is filled with the defaults.
                for (int i = lineIx; i < (maxLineIx - 1); i++) {
                  System.arraycopy(screenBuffer[i + 1], minColumIx, screenBuffer[i], minColumIx, maxColumIx - minColumIx);
                  System.arraycopy(attrbOpt[i + 1], minColumIx, attrbOpt[i], minColumIx, maxColumIx - minColumIx);
                  System.arraycopy(attrbBGCol[i + 1], minColumIx, attrbBGCol[i], minColumIx, maxColumIx - minColumIx);
                  System.arraycopy(attrbFGCol[i + 1], minColumIx, attrbFGCol[i], minColumIx, maxColumIx - minColumIx);
                }
                Arrays.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                Arrays.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                Arrays.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              // 'L''F' is a line feed that also returns to minColumIx. With a debug window it is
              // passed to that canvas instead, and on the last row the region scrolls.
              case 70:
                if (debugwin != null) {
                  debugwin.canvas.lineFeed();
                  return;
                }
                if (lineIx < (maxLineIx - 1)) {
                  setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, (fntHLine * 2));
                  lineIx++;
                  columIx = minColumIx;
                }
                else {
                  scrollUp();
                }
                return;
              // 'L''I' inserts a blank row at the cursor. Rows are copied downward starting from
              // the bottom, so no row is overwritten before it has moved, and the last row drops
              // off.
              case 73:
                for (int i = maxLineIx - 1; i > lineIx; i--) {
                  System.arraycopy(screenBuffer[i - 1], minColumIx, screenBuffer[i], minColumIx, maxColumIx - minColumIx);
                  System.arraycopy(attrbOpt[i - 1], minColumIx, attrbOpt[i], minColumIx, maxColumIx - minColumIx);
                  System.arraycopy(attrbBGCol[i - 1], minColumIx, attrbBGCol[i], minColumIx, maxColumIx - minColumIx);
                  System.arraycopy(attrbFGCol[i - 1], minColumIx, attrbFGCol[i], minColumIx, maxColumIx - minColumIx);
                }
                Arrays.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              // 'L''T' moves left, wrapping to the end of the previous row, and from the top-left
              // cell to the bottom-right cell.
              case 84:
                if (columIx > minColumIx) {
                  columIx--;
                }
                else if (lineIx > minLineIx) {
                  lineIx--;
                  columIx = maxColumIx - 1;
                }
                else {
                  lineIx = maxLineIx - 1;
                  columIx = maxColumIx - 1;
                }
                return;
              default:
                return;
            }
          // 'R''B' beeps, 'R''M' restores the default attributes, and 'R''S' flushes a
          // whole-component repaint at once. 'R''T' moves right, wrapping to the next row and from
          // the bottom-right cell to the top-left cell; it adds no repaint area.
          case 82:
            switch (b3) {
              case 66:
                Toolkit.getDefaultToolkit().beep();
                return;
              case 77:
                showMenu();
                return;
              case 83:
                setRepaint(0, 0, getWidth(), getHeight());
                doPaint();
                return;
              case 84:
                if (columIx < maxColumIx - 1) {
                  columIx++;
                }
                else if (lineIx < maxLineIx - 1) {
                  lineIx++;
                  columIx = minColumIx;
                }
                else {
                  lineIx = minLineIx;
                  columIx = minColumIx;
                }
                return;
              default:
                return;
            }
          // 'S''B' and 'S''F' set and clear dim, and 'S''N' and 'S''X' clear and set sxFlag, which
          // addWindow reads. 'S''R' applies the unframed layout, while scanR's version chooses the
          // layout by frmType.
          case 83:
            switch (b3) {
              case 66:
                curAttrbOpt |= dimOpt;
                return;
              case 78:
                applet.sxFlag = false;
                return;
              case 82:
                setScroll(false);
                return;
              case 88:
                applet.sxFlag = true;
                return;
              case 70:
                curAttrbOpt = ((curAttrbOpt | dimOpt) ^ dimOpt);
                return;
              default:
                return;
            }
          // 'U''P' moves up one row and wraps from the top row to the last row.
          case 85:
            switch (b3) {
              case 80:
                if (lineIx > minLineIx) {
                  lineIx--;
                }
                else {
                  lineIx = maxLineIx - 1;
                }
                return;
              default:
                return;
            }
          // 'W''P' and 'W''R' destroy the next window unless this is window 1 or lower. 'W''S'
          // goes back to the window of applet.oldCvs when there is one. 'W''C' calls cloneHighWin.
          case 87:
            switch (b3) {
              case 80:
              case 82:
                if (windowNumbr > 1) {
                  speedVisible();
                  applet.getMainWindow().destroyNxtWind(windowNumbr);
                }
                return;
              case 83:
                if (applet.oldCvs != null) {
                  applet.getMainWindow().gotoWindow(applet.oldCvs.windowNumbr);
                }
                return;
              case 67:
                applet.getMainWindow().cloneHighWin();
                return;
              default:
                return;
            }
          // 'm''n' reads a command number and an argument count, then sendSequence reads that many
          // argument bytes. Java evaluates the two read() calls left to right, so the command
          // comes first.
          case 109:
            switch (b3) {
              case 110:
                sendSequence(applet.read(), applet.read(), true, 0, null);
                return;
              default:
                return;
            }
          default:
            return;
        }
      default:
        sendToScreen(b);
        break;
    }
  }

	/**
	 * Writes one character at the cursor with the current attributes and advances the column, or
	 * forwards it to the debug window. Without wrapOpt, a character past the right edge is dropped
	 * and the column stays at maxColumIx. With wrapOpt, the write first moves to the next row,
	 * scrolling at the bottom. Example: maxColumIx 80, cursor at column 80 on row 5 with wrap on:
	 * the character lands on row 6 at minColumIx.
	 */
	protected void sendToScreen(int datum) {

		if (debugwin != null) {
			debugwin.canvas.sendToScreen(datum);
			debugwin.canvas.repaint();
			return;
		}

		chrCtr++;

		// four spaces in a row while unfocused pull the focus to this plane
		if(datum == 32 && !hasFocus && !print) try {

			// The four bytes read ahead from applet.intry are pushed back by reset(), so they are
			// still processed as input. An IOException hands the frame to applet.freeUpFrame.
			applet.mark(4);

			if(	applet.intry.read() == 32 &&
				applet.intry.read() == 32 &&
				applet.intry.read() == 32 &&
				applet.intry.read() == 32
			) {
				requestFocus();
			}

			applet.intry.reset();

		} catch(IOException e) {
			applet.freeUpFrame();
		}

		// without wrapOpt characters past the right margin are dropped
		if((curAttrbOpt & wrapOpt) == 0 && columIx >= maxColumIx) {
			columIx = maxColumIx;

		} else {

			// At the bottom-right, scrollUp shifts the rows and sets columIx to minColumIx, so the
			// character goes at the start of the freshly blanked last row.
			if(lineIx == maxLineIx -1 && columIx >= maxColumIx)	scrollUp();
			else if(columIx >= maxColumIx) {
				columIx = minColumIx;
				lineIx++;
			}

			screenBuffer[lineIx][columIx] =(char)datum;
			attrbOpt[lineIx][columIx] = curAttrbOpt;
			attrbBGCol[lineIx][columIx] = curAttrbBGCol;
			attrbFGCol[lineIx][columIx] = curAttrbFGCol;

			columIx++;
			// The repaint area covers the written cell and the next one, where the cursor now
			// sits.
			setRepaint((columIx-1)*w, lineIx*fntHLine, w*2, fntHLine);

			// In insert mode with wrap, a row that has just filled moves the cursor to the next
			// row at once instead of waiting for the next character.
			if(cursorInsrt &&(curAttrbOpt & wrapOpt) != 0 && columIx >= maxColumIx) {
				if(lineIx == maxLineIx -1 && columIx >= maxColumIx)	scrollUp();
				else if(columIx >= maxColumIx) {
					columIx = minColumIx;
					lineIx++;
				}
			}

		}

	}


	/**
	 * Grows the pending rectangle to cover the given area. x and y keep the smallest origin, but
	 * width and height keep the largest right and bottom edges, x + lenX and y + lenY, rather than
	 * extents. Example: from empty, (10, 20, 30, 40) stores x 10, y 20, width 40 and height 60.
	 * Nothing is drawn until doPaint.
	 */
	public void setRepaint(int x, int y, int lenX, int lenY) {
		repaint.x = Math.min(x, repaint.x);
		repaint.y = Math.min(y, repaint.y);
		repaint.width = Math.max(lenX + x, repaint.width);
		repaint.height = Math.max(lenY + y, repaint.height);
	}


	/**
	 * Passes the accumulated rectangle to repaint(Rectangle), which reads its width and height
	 * fields as extents, then resets it to the empty sentinel and zeroes chrCtr.
	 */
	public void doPaint() {
		repaint(repaint);
		repaint.x = 2000000;
		repaint.y = 2000000;
		repaint.width = -2000000;
		repaint.height = -2000000;
		chrCtr = 0;
	}


	/**
	 * Blanks the active region with the current attributes, after removing reverse video from them
	 * so cleared cells are not reversed. A text window also resets the attributes, but not the
	 * characters, of row 0, row maxLineIx, column 0 and column maxColumIx, and repaints the whole
	 * component; other planes repaint only the region.
	 */
	private void clearScreen() {
		int l = minLineIx;

		curAttrbOpt = (curAttrbOpt | revVidOpt) ^ revVidOpt;
		while(l < maxLineIx) {
			Arrays.fill(screenBuffer[l], minColumIx, maxColumIx, (char)32);
			Arrays.fill(attrbOpt[l], minColumIx, maxColumIx, curAttrbOpt);
			Arrays.fill(attrbBGCol[l], minColumIx, maxColumIx, curAttrbBGCol);
			Arrays.fill(attrbFGCol[l], minColumIx, maxColumIx, curAttrbFGCol);
			l++;
		}

		// a text window also resets the attributes of its border cells
		if (textwdw) {
			// With the text-window bounds set by setScroll, maxLineIx and maxColumIx are the
			// bottom border row and the right border column.
			l = maxLineIx;
			int h = maxColumIx;
			Arrays.fill(attrbOpt[0], 0, h, curAttrbOpt);
			Arrays.fill(attrbBGCol[0], 0, h, curAttrbBGCol);
			Arrays.fill(attrbFGCol[0], 0, h, curAttrbFGCol);
			Arrays.fill(attrbOpt[l], 0, h, curAttrbOpt);
			Arrays.fill(attrbBGCol[l], 0, h, curAttrbBGCol);
			Arrays.fill(attrbFGCol[l], 0, h, curAttrbFGCol);
			Arrays.fill(attrbOpt[0], 0, l, curAttrbOpt);
			Arrays.fill(attrbBGCol[0], 0, l, curAttrbBGCol);
			Arrays.fill(attrbFGCol[0], 0, l, curAttrbFGCol);
			Arrays.fill(attrbOpt[0], 0, h, curAttrbOpt);
			Arrays.fill(attrbBGCol[0], 0, h, curAttrbBGCol);
			Arrays.fill(attrbFGCol[0], 0, h, curAttrbFGCol);
			for (int i = 0; i < l; i++) {
				attrbOpt[i][0] = curAttrbOpt;
				attrbBGCol[i][0] = curAttrbBGCol;
				attrbFGCol[i][0] = curAttrbFGCol;
				attrbOpt[i][h] = curAttrbOpt;
				attrbBGCol[i][h] = curAttrbBGCol;
				attrbFGCol[i][h] = curAttrbFGCol;
			}
			attrbOpt[l][h] = curAttrbOpt;
			attrbBGCol[l][h] = curAttrbBGCol;
			attrbFGCol[l][h] = curAttrbFGCol;
			setRepaint(0, 0, getWidth(), getHeight());
		} else {
			setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
		}
	}


	/**
	 * Clears the region cell by cell. Cells without dimOpt are blanked and take the current dim
	 * flag; cells with dimOpt keep their character and stay dim. Every cell then takes the current
	 * reverse-video flag and the current colours.
	 */
	private void clearRegion() {
		int x = minLineIx, y;

		while(x < maxLineIx) {
			y = minColumIx;
			while(y < maxColumIx) {
				if((attrbOpt[x][y] & dimOpt) == 0) {
					screenBuffer[x][y] = (char)32;
					// OR then XOR clears the bit, and since & binds tighter than |, the final OR
					// copies in only the current dim bit.
					attrbOpt[x][y] = (attrbOpt[x][y] | dimOpt) ^ dimOpt
						| curAttrbOpt & dimOpt;
				} else {
					attrbOpt[x][y] = attrbOpt[x][y] | dimOpt;
				}
				attrbOpt[x][y] = (attrbOpt[x][y] | revVidOpt) ^ revVidOpt
					| curAttrbOpt & revVidOpt;
				attrbBGCol[x][y] = curAttrbBGCol;
				attrbFGCol[x][y] = curAttrbFGCol;
				y++;
			}
			x++;
		}

		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}


	/**
	 * Moves every region row up by one within the column band, so row minLineIx is lost. The last
	 * row gets the default attributes and columIx returns to minColumIx; lineIx is unchanged, so
	 * the cursor stays on the last row.
	 */
	private void scrollUp() {
		int lnIx = minLineIx;

		while(lnIx < maxLineIx -1) {

			System.arraycopy(screenBuffer[lnIx+1], minColumIx,
								screenBuffer[lnIx], minColumIx, maxColumIx - minColumIx);
			System.arraycopy(attrbOpt[lnIx+1], minColumIx,
								attrbOpt[lnIx], minColumIx, maxColumIx - minColumIx);
			System.arraycopy(attrbBGCol[lnIx+1], minColumIx,
								attrbBGCol[lnIx], minColumIx, maxColumIx - minColumIx);
			System.arraycopy(attrbFGCol[lnIx+1], minColumIx,
								attrbFGCol[lnIx], minColumIx, maxColumIx - minColumIx);

			lnIx++;

		}

		Arrays.fill(screenBuffer[maxLineIx -1], minColumIx, maxColumIx, (char)32);
		Arrays.fill(attrbOpt[maxLineIx -1], minColumIx, maxColumIx, defAttrbOpt);
		Arrays.fill(attrbBGCol[maxLineIx -1], minColumIx, maxColumIx, defAttrbBGCol);
		Arrays.fill(attrbFGCol[maxLineIx -1], minColumIx, maxColumIx, defAttrbFGCol);
		columIx = minColumIx;

		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}

    /**
     * Runs a numbered command with cnt arguments, read from the stream when textIn is true or
     * copied from data starting at bufferPointer. Graphics commands add graphicObj entries to the
     * end ImageVector of lnkedList, attribute commands change that vector or the current cell
     * attributes, and window commands call the main window. Commands 2, 20 and 27 leave the switch
     * to build a new window; the others return.
     */
    private void sendSequence(int command, int cnt, boolean textIn,
            int bufferPointer, int[] data) {
        int tCurColumIx, tCurLineIx, len;
        // All arguments are consumed before dispatch, so the stream stays aligned even for unknown
        // commands.
        int[] args = new int[cnt];
        if (textIn) {
            for (int i = 0; i < cnt; i++) {
                args[i] = applet.read();
            }
        } else {
            for (int i = 0; i < cnt; i++) {
                args[i] = data[bufferPointer + i];
            }
        }
        switch (command) {
            case 1: { // $DrawBox$

                // The box is placed at the 16-bit column in args[0..1] and row in args[2..3], both
                // relative to the region, with width args[4] and height args[5] cells. Its title
                // has args[7] characters starting at args[8]. The cursor is saved here and
                // restored at the end.
                tCurColumIx = columIx;
                tCurLineIx = lineIx;
                // Entries after the title are run through scanR before the box is drawn, so escape
                // sequences among them can change attributes or position first.
                if (args[7] < 255) {
                    int txtLen = args[8 + args[7]];
                    int k = 8 + args[7] + 1;
                    int boxText[] = new int[txtLen];
                    if (txtLen < 255) {
                        for (int j = 0; j < txtLen; j++) {
                            boxText[j] = args[k + j];
                        }
                        for (int l = 0; l < txtLen; l++) {
                            // step through each character of the string
                            l = scanR(boxText, l);
                        }
                    }
                }
                // Edges use the line-glyph letters: 'A' (65) and 'B' (66) for the top corners, 'C'
                // (67) and 'D' (68) for the bottom corners, 'E' (69) horizontal and 'F' (70)
                // vertical.
                curAttrbOpt |= graphicsOpt;
                int tmp = 1;
                if (args[2] * 256 + args[3] < maxLineIx
                        && args[0] * 256 + args[1] < maxColumIx) {
                    columIx = args[0] * 256 + args[1] + minColumIx;
                    lineIx = args[2] * 256 + args[3] + minLineIx;
                    // Full box. Example: column 5, row 2, width 10, height 4 with a zero origin
                    // gives 'A' at 5, eight 'E' at 6 to 13 and 'B' at 14. Rows 3 and 4 get 'F' at
                    // 5 and 14, and row 5 gets 'C', eight 'E' and 'D'. Each edge stops early at
                    // the region's right or bottom limit.
                    if (args[4] > 1 && args[5] > 1) {
                        // top edge
                        sendToScreen(65);
                        for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; ++i) {
                            sendToScreen(69);
                        }
                        if (columIx < maxColumIx) {
                            sendToScreen(66);
                        }
                        columIx = args[0] * 256 + args[1] + minColumIx;
                        lineIx++;
                        if (lineIx < maxLineIx && columIx < maxColumIx) {
                            // left and right sides
                            for (int j = 0; j < args[5] - 2 && lineIx < maxLineIx - 1; ++j) {
                                sendToScreen(70);
                                // sendToScreen has already moved one column, so adding width - 2
                                // reaches the right edge at start + width - 1.
                                columIx = columIx + args[4] - 2;
                                if (columIx < maxColumIx) {
                                    sendToScreen(70);
                                }
                                lineIx++;
                                columIx = args[0] * 256 + args[1] + minColumIx;
                            }
                            if (lineIx < maxLineIx) {
                                // bottom edge
                                sendToScreen(67);
                                for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; ++i) {
                                    sendToScreen(69);
                                }
                                if (columIx < maxColumIx) {
                                    sendToScreen(68);
                                }
                            }
                        }
                        // The title goes on the top edge one cell in from the corner, as plain
                        // text with graphics off. It has at most width - 1 characters and stops
                        // before the last region column.
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + tmp + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & graphicsOpt) != 0) {
                                curAttrbOpt ^= graphicsOpt; // toggle
                            }
                            int i = 0;
                            while (i < Math.min(args[7], args[4] - 1)
                                    && columIx < maxColumIx - 1) {
                                sendToScreen(args[8 + i]);
                                ++i;
                            }
                        }
                    } else if (args[5] > 1) {
                        // Height only: a vertical line of args[5] cells, cut off after the last
                        // row.
                        int i = 0;
                        while (i < args[5]) {
                            sendToScreen(70);
                            ++lineIx;
                            if (lineIx > maxLineIx - 1) {
                                i = args[5] + 1;
                            }
                            ++i;
                            columIx = args[0] * 256 + args[1] + minColumIx;
                        }
                    } else if (args[4] > 1) {
                        // Width only: a horizontal line, then the title over it, limited to width
                        // - 2 characters.
                        int i = 0;
                        while (i < args[4]) {
                            sendToScreen(69);
                            if (columIx > maxColumIx - 1) {
                                i = args[4] + 1;
                            }
                            ++i;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                        }
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + tmp + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & graphicsOpt) != 0) {
                                curAttrbOpt ^= graphicsOpt; // toggle
                            }
                            i = 0;
                            while (i < Math.min(args[7], args[4] - 2)
                                    && columIx < maxColumIx - 1) {
                                sendToScreen(args[8 + i]);
                                ++i;
                            }
                        }
                    } else {
                        // A box with neither size above 1 becomes a single vertical bar.
                        sendToScreen(70);
                    }
                }
                // Graphics mode is off when the command ends, whatever it was before.
                if ((curAttrbOpt & graphicsOpt) != 0) {
                    curAttrbOpt ^= graphicsOpt; // toggle off.
                }
                columIx = tCurColumIx;
                lineIx = tCurLineIx;
                return;
            }
            case 27: // $TextMode$
                textWin = true;
                // fall through
            case 20: // $DialogueMode$
                // $TextMode$ sets textWin and falls through, so dial is set only for a plain
                // $DialogueMode$; both then leave the switch to create the window.
                if (!textWin) {
                    dial = true;
                }
                break;

            // Pen style, width and colour index from three 16-bit values are stored on the end
            // ImageVector; pixels, boxes, polygons and arcs created afterwards copy them.
            case 16: { // $PenAttr$shortint,shortint,shortint
                int penStyle = args[0] * 256 + args[1];
                float penWidth = args[2] * 256 + args[3];   // (uint16)
                int pcolr;
                pcolr = args[4] * 256 + args[5];    // (uint16)
                lnkedList.end.val.penStyle = penStyle;
                lnkedList.end.val.penWidth = penWidth;
                lnkedList.end.val.setPenColor(screenColours[pcolr]);
                return;
            }

            // Signed 16-bit fill pattern and a colour index for later shapes; paintObject has fill
            // styles for patterns 0 to 7.
            case 17: { // $FillAttr$wordint,globaltype
                short pattern;
                pattern = byteToShort(args[0], args[1]);    // uint16
                int fcolr;
                fcolr = (args[2] & 0xff) << 8 | args[3];    // uint16
                lnkedList.end.val.fillPattern = pattern;
                lnkedList.end.val.setFillColor(screenColours[fcolr]);
                return;
            }

            // When the second value is '^' or '~' this is a look-and-feel request, not a font.
            // Otherwise args[0] is the id length, and the values after it are either a
            // comma-separated spec parsed by applet.getFntOpt, or a font id, a 16-bit size
            // percentage, option letters and an optional rotation. The result becomes the end
            // vector's font spec and a new defPvxFont.
            case 18: { // $Font$
                int j = 1;
                boolean bold = false;
                lnkedList.end.val.fontObj = new PvxFont();
                boolean italic = false;
                boolean underline = false;
                float r = 0F;
                int v = 1;
                v = font.getSize();
                len = args.length;
                StringBuffer tmp = new StringBuffer();
                StringBuffer lfntSpecs = new StringBuffer();
                char ch = (char) args[1];
                if ('^' == ch || '~' == ch) {
                    // look and feel instruction, not $Font$
                    String attrTmp = "";
                    boolean swap = false;
                    // '^' passes swap true and '~' passes false.
                    if (ch == '^') {
                        swap = true;
                    }
                    j = 2;
                    while (j < len) {
                        attrTmp = attrTmp.concat(String.valueOf(((char) args[j])));
                        j++;
                    }
                    applet.updateLookAndFeel(attrTmp, swap);
                    return;
                } else {
                    j = 1;
                    while (j < len) {
                        tmp.append((char) args[j]);
                        j++;
                    }
                    int charIx = tmp.toString().indexOf(',');
                    int ctrlAIx = tmp.toString().indexOf((char) 1);
                    // comma separated specification without 0x01: let getFntOpt parse it
                    if (charIx != -1 && ctrlAIx == -1) {
                        // bSpecs holds two length bytes followed by the spec values. applet.indx
                        // is reset so getFntOpt reads from the start.
                        int specLen = args[0];                 // length of the specification
                        byte[] bSpecs = new byte[specLen + 2];    // length high and low then string.
                        bSpecs[0] = (byte) (specLen & 0xFF00);
                        bSpecs[1] = (byte) specLen;
                        int i = 1;
                        int n = 2;
                        while (i < len) {
                            bSpecs[n] = (byte) args[i];
                            i++;
                            n++;
                        }
                        applet.indx = 0;
                        lfntSpecs = new StringBuffer(applet.getFntOpt(bSpecs, lnkedList.end.val, false));
                    } else {
                        // The font id runs from args[1] to args[args[0]].
                        j = 1;
                        while (j < args[0] + 1) {                //  font id
                            lfntSpecs.append((char) args[j]);
                            j++;
                        }
                        j = args[0] + 1;            // shift j past font id and its length
                        if (len > j) {
                            // Size is a signed 16-bit percentage of the cell font size; a negative
                            // value's magnitude divided by 100 is used as the size itself. With a
                            // 12-point cell font, 150 gives 18 and -1400 gives 14.
                            short fntSize = (short) (args[args[0] + 1] * 256 + args[args[0] + 2]);
                            if (fntSize < 0) {
                                v = (fntSize * -1) / 100;
                            } else {
                                v = (fntSize * font.getSize()) / 100;
                            }
                        }
                        String fntAttr = String.valueOf(v);
                        // The option count is at args[args[0] + 3] and the letters follow it. L/l,
                        // R/r/# and C/c set the justification. B/b, I/i and U/_ add bold, italic
                        // and underline. W wraps, & enables the mnemonic, and any other letter is
                        // kept as a font option.
                        if (len > (j = args[0] + 3)) {
                            int i = 0;
                            int jj = args[j];
                            while (i < jj) {
                                switch (args[i + (j + 1)]) {
                                    case 76:
                                    case 108: {       //  Left justify
                                        lnkedList.end.val.setJust(0);
                                        break;
                                    }

                                    case 35:
                                    case 82:
                                    case 114: {       //  Right justify
                                        lnkedList.end.val.setJust(2);
                                        break;
                                    }

                                    case 67:
                                    case 99: {        //  Center justify
                                        lnkedList.end.val.setJust(1);
                                        break;
                                    }

                                    case 66:
                                    case 98: {        //  Bold
                                        bold = true;
                                        break;
                                    }

                                    case 73:
                                    case 105: {       //  Italic
                                        italic = true;
                                        break;
                                    }

                                    case 85:
                                    case 95: {        //  Underline
                                        underline = true;
                                        break;
                                    }

                                    case 87: {        //  Word wrap
                                        lnkedList.end.val.setWrap(true);
                                        break;
                                    }

                                    case 38: {        //  ampersand option
                                        lnkedList.end.val.setAmp(true);
                                        break;
                                    }

                                    default: {
                                        lnkedList.end.val.setFntOpt(
                                                ((char) (args[i + (j + 1)])));
                                        break;
                                    }


                                }       // end switch
                                i++;
                            }       // end while


                            // Order in which attributes appear in lfntSpecs is important.
                            if (bold == true) {
                                // The spec comes out as id-bolditalic-size, id-bold-size or
                                // id-italic-size, in the name-style-size form Font.decode reads;
                                // for example id "X", bold and italic at 18 gives
                                // "X-bolditalic-18".
                                lfntSpecs.append("-bold");
                            }
                            if (italic == true) {
                                if (bold == true) {
                                    lfntSpecs.append("italic");
                                } else {
                                    lfntSpecs.append("-italic");
                                }
                            }
                            lfntSpecs.append('-');
                            lfntSpecs.append(fntAttr);
                            // The font's underline flag sets or clears underscoreOpt, which
                            // isUnderscored passes to text objects made afterwards.
                            if (underline != false) {
                                curAttrbOpt |= underscoreOpt;
                            } else if ((curAttrbOpt & underscoreOpt) != 0) {
                                curAttrbOpt ^= underscoreOpt;
                            }

                            // Skips the count and its letters; a pair after them is a signed
                            // rotation in degrees.
                            j = args[0] + 3 + (args[args[0] + 3] + 1);

                            // optional rotation follows the options
                            if (len > j) {
                                r = byteToShort(args[j], args[j + 1]);
                            }
                        } else {
                            lfntSpecs = lfntSpecs.append("-");
                            lfntSpecs = lfntSpecs.append(fntAttr);
                        }

                    } // otherwise

                    // remove the '&' from lfntSpecs and toggle the global variable.
                    charIx = lfntSpecs.toString().indexOf('&');
                    if (charIx != -1) {
                        lnkedList.end.val.setAmp(true);
                        StringBuffer n = new StringBuffer(lfntSpecs.substring(0, charIx));
                        n = n.append(lfntSpecs.substring(charIx + 1));
                        lfntSpecs = n;
                    }

                    lnkedList.end.val.setRotation(r);

                    String tLfntSpecs = lfntSpecs.toString();
                    // A spec without a family, one that starts with '-', takes the family of the
                    // previous spec. If the previous spec has no dash after its first character,
                    // fs is used instead.
                    if (tLfntSpecs.startsWith("-")) {
                        String preLTmp = lnkedList.end.val.getFntSpecs();
                        if (preLTmp != null) {
                            charIx = preLTmp.indexOf("-");
                            if (charIx > 0) {
                                tLfntSpecs = preLTmp.substring(0, charIx) + tLfntSpecs;
                            } else {
                                tLfntSpecs = this.fs + tLfntSpecs;
                            }
                        }
                    }
                    lnkedList.end.val.setFntSpecs(tLfntSpecs);
                    // defPvxFont is rebuilt from the end vector, so it matches the settings just
                    // stored.
                    defPvxFont = new PvxFont(lnkedList.end.val.getJust() ,
                            lnkedList.end.val.getAmp() ,
                            lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt() ,
                            lnkedList.end.val.getWrap() , lnkedList.end.val.getRotation());
                    return;
                }

            } // end case
            // Shows this window's frame through speedVisible, then asks the main window to destroy
            // window args[0].
            case 3: { // $DestroyWindow$charstring
                speedVisible();
                applet.getMainWindow().destroyNxtWind(args[0]);
                return;
            }

            case 4: { // $GotoWindow$globaltype
                // Going to the current window does nothing.
                if (windowNumbr != args[0]) {
                    speedVisible();
                    applet.getMainWindow().gotoWindow(args[0]);
                }
                return;
            }
            case 5: { // $MoveWindow$charstring,wordint,wordint
                // converted to short so that negative positions are kept
                short xLeft = (short) (args[0] << 8 | args[1]);
                short yBound = (short) (args[2] << 8 | args[3]);
                speedVisible();
                applet.getMainWindow().moveWindow(xLeft, yBound);
                makeSureOnTop();
                return;
            }

            // Sets the active region from four cell values and puts the cursor at its top-left.
            // The pixel fields use the raw width and height, while the exclusive ends are capped
            // one cell inside the grid. Example: 80 by 25 grid, x 10, y 5, width 30, h 10 give
            // columns 10 to 39, rows 5 to 14 and scrOffCol 10 * w.
            case 6: { // $SetWindow$charstring$
                int x = args[0]; // xLeft
                int y = args[1]; // yBound
                int width = args[2]; // columns
                int h = args[3]; // lines
                scrOffCol = x * w;
                scrOffRow = y * fntHLine;
                scrWinWidth = width * w;
                scrWinHeight = h * fntHLine;
                /* set initial limits */
                minColumIx = x;
                minLineIx = y;
                maxColumIx = Math.min(winWidth - 1, x + width);
                maxLineIx = Math.min(winHeight - 1, y + h);
                columIx = minColumIx;
                lineIx = minLineIx;
                return;
            }

            // Two values are foreground and background, where 255 means the saved default. Both
            // are masked to 0..15, and the background is remapped: 0, 7, 8 and 15 stay, 1 to 6
            // become 9 to 14, and 9 to 14 become 1 to 6. Three values are attribute bits, a
            // foreground kept only below 17, and a background where 1 to 6 also become 9 to 14 and
            // other values up to 16 stay.
            case 7:     // $SetColour$intvec
                if (cnt == 2) { // foreground and background colour
                    if (args[0] == 255) {
                        //use default
                        args[0] = defAttrbFGCol;
                    }
                    if (args[1] == 255) {
                        //use default
                        args[1] = defAttrbBGCol;
                    }
                    args[0] &= 0xf;  // 0-15. Modulo 16
                    args[1] &= 0xf;
                    curAttrbFGCol = args[0];
                    if (args[1] == 7 || args[1] == 0) {
                        curAttrbBGCol = args[1];
                    } else if (args[1] == 15 || args[1] == 8) {
                        curAttrbBGCol = args[1];
                    } else if (args[1] < 8) {
                        curAttrbBGCol = args[1] + 8;
                    } else {
                        curAttrbBGCol = args[1] - 8;
                    }
                } else if (cnt == 3) { // attributes plus colours
                    if ((args[0] & 2) != 0) {
                        curAttrbOpt |= revVidOpt;
                    }
                    if ((args[0] & 8) != 0) {
                        curAttrbOpt |= underlineOpt;
                    }
                    if ((args[0] & 10) != 0) {
                        curAttrbOpt |= graphicsOpt;
                    }
                    if (args[1] < 17) {
                        curAttrbFGCol = args[1];
                    }
                    if (args[2] == 7 || args[2] == 0) {
                        curAttrbBGCol = args[2];
                    } else if (args[2] < 8) {
                        curAttrbBGCol = args[2] + 8;
                    } else if (args[2] < 17) {
                        curAttrbBGCol = args[2];
                    }

                }

                return;
            // Maps codes 0 to 5, 10 and 11 to predefined AWT cursors. Any other code keeps the
            // previous shared curCursor, which is applied again in either case.
            case 23: // $SetCursor$
                switch (args[0]) {
                    case 0:
                        curCursor = Cursor.DEFAULT_CURSOR;
                        break;
                    case 1:
                        curCursor = Cursor.WAIT_CURSOR;
                        break;
                    case 2:
                        curCursor = Cursor.TEXT_CURSOR;
                        break;
                    case 3:
                        curCursor = Cursor.MOVE_CURSOR;
                        break;
                    case 4:
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    case 5:
                        curCursor = Cursor.HAND_CURSOR;
                        break;
                    case 10:
                        curCursor = Cursor.N_RESIZE_CURSOR;
                        break;
                    case 11:
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    default:
                        break;
                }
                setCursor(Cursor.getPredefinedCursor(curCursor));
                return;
            // args[0] is the message length and a tab becomes four spaces. An optional two-value
            // offset after the text is converted by applet.byteToInt and passed with the message.
            case 24: { // $SetStatusBarText$charstring,charstring

                int msgLen;
                if (statusBar != null) {
                    msgLen = args[0];
                    StringBuffer line2Text = new StringBuffer();
                    int i = 1;
                    while (i < msgLen + 1) {
                        if (args[i] == 9) {
                            line2Text.append("    ");
                        } else {
                            line2Text.append((char) args[i]);
                        }
                        i++;
                    }
                    int offset = 0;
                    if (args.length > msgLen + 2) {
                        offset = applet.byteToInt((byte) args[msgLen + 1], (byte) args[msgLen + 2]);
                    }
                    statusBar.setMessage(line2Text.toString(), offset);
                }
                return;

            }

            case 29: // status bar segment widths
                if (statusBar != null) {
                    // Each pair of values is one width, converted by applet.byteToInt and
                    // multiplied by w to give pixels.
                    int[] widths = new int[cnt / 2];
                    int k = 0;
                    for (int i = 0; i < cnt; i += 2) {
                        widths[k] = applet.byteToInt((byte) args[i], (byte) args[i + 1]) * w;
                        k++;
                    }
                    statusBar.defStatus(widths);
                }
                return;

            // Resizes the top window so the grid area is screenW by screenH cells: w and fntHLine
            // times the counts, plus frame insets and the status bar. A resizable internal frame
            // with no title gets 19 extra pixels. A dialogue window adds the applet warning bar
            // and menu-bar height and is shown first if hidden. Example: 80 by 25 cells at 8 by 16
            // pixels is 640 by 400 before insets.
            case 30: { // $Resize$wordint,wordint,charstring
                int barH = 0; //  # screen pixels for status bar
                short screenW = byteToShort(args[0], args[1]);
                short screenH = byteToShort(args[2], args[3]);
                if (statusBar != null) {
                    barH += MainWindow.STATBAR_H;
                }
                if (!applet.getMainWindow().highWindow.isDialogue()) {
                    JavXInternalFrame f =
                            (JavXInternalFrame) applet.getMainWindow().highWindow;
                    int insetAdjH = 0;
                    if (f.getResizable()) {
                        if (f.getTitle() == null) {
                            insetAdjH = 19;
                        }
                        f.setSize(screenW * w + f.getInsets().right
                                + f.getInsets().left,
                                screenH * fntHLine + barH + f.getInsets().top
                                + f.getInsets().bottom + getInsets().top
                                + insetAdjH);
                    }
                } else {
                    barH += MainWindow.appletWarningBar;
                    JavXDialogFrame d =
                            (JavXDialogFrame) applet.getMainWindow().highWindow;
                    Insets checkInsets = d.getInsets();
                    int frmInsetsW = checkInsets.left + checkInsets.right;
                    if (d.mnuBar == true) {
                        barH += MainWindow.FRM_INSETS_H;
                    }
                    if (!d.isVisible()) {
                        speedVisible();
                    }
                    d.setSize(screenW * w + getInsets().right
                            + getInsets().left + border + frmInsetsW,
                            screenH * fntHLine + d.getInsets().top
                            + d.getInsets().bottom + barH);
                }
                makeSureOnTop();
                return;
            }

            case 12: // $DrawPie$
                pvxPie = true;
                // fall through
            case 14: { // $DrawArc$
                // Coordinates are in sixteenths of w, so with w 8 a value of 160 becomes 80
                // pixels. ratio is a percentage (150 gives 1.5) that widens the horizontal radius
                // and narrows the vertical one, and the bounding box is 2a by 2b around the
                // centre. The angles default to 0 and 360.
                float arcStart = 0.0f;
                float arcEnd = 360.0f;

                float ratio = 1;
                int x = args[0] * 256 + args[1],
                        y = args[2] * 256 + args[3],
                        r = args[4] * 256 + args[5];
                if (args.length == 8) {
                    ratio = (args[6] * 256 + args[7]) / 100f;
                } else if (args.length > 8) {
                    ratio = (args[6] * 256 + args[7]) / 100f;
                    arcStart = args[8] * 256 + args[9];
                    arcEnd = args[10] * 256 + args[11];
                }
                x = (x * w) / 16;
                y = (y * w) / 16;
                r = (r * w) / 16;
                int a = (int) (r * ratio);
                int b = (int) (r / ratio);
                int height = (int) (r / ratio * (2));
                int width = (int) (r * ratio * (2));
                /* top-left corner of the bounding box */
                int itemX = x - a;
                int itemY = y - b;
                // Pies are stored as type 5 (ellipse segment) and arcs as type 7 (outline arc),
                // both with the end vector's fill and pen settings.
                if (pvxPie) {
                    addGoToList(new graphicObj(itemX, itemY,
                            width, height, arcStart, arcEnd, x, y, r, // x, y is the centre point

                            5, lnkedList.end.val.fillPattern,
                            lnkedList.end.val.getFillColor(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                    pvxPie = false;
                } else {
                    addGoToList(new graphicObj(itemX, itemY,
                            width, height, arcStart, arcEnd, x, y, r,
                            // x, y centre point

                            7, lnkedList.end.val.fillPattern,
                            lnkedList.end.val.getFillColor(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                }
                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }
            // Circle or ellipse stored as type 6. An eight-value argument list adds a ratio
            // percentage, used as in $DrawArc$.
            case 13: { // $PaintCircle$wordword
                float ratio = 1;         // ellipse ratio
                if (args.length == 8) {
                    ratio = (args[args.length - 2] * 256
                            + args[args.length - 1]) / 100f;
                }

                int x, y, r;
                // x, y is centre of circle
                x = graphUnitsToPixels(args[0] * 256 + args[1]);
                y = graphUnitsToPixels(args[2] * 256 + args[3]);
                r = graphUnitsToPixels(args[4] * 256 + args[5]);
                addGoToList(new graphicObj(x - (int) (r * ratio),
                        y - (int) (r / ratio),
                        (int) (r * ratio * (2)), (int) (r / ratio * (2)), 6,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                        lnkedList.end.val.getPenColor()));
                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            // Places the image fname, loaded through applet.uniGetImage, in a box given in graphic
            // units; an optional 16-bit offset follows the name. Nothing is added when no image
            // comes back. The locals w and h hide the cell-width field inside this case, but
            // graphUnitsToPixels still uses the field.
            case 8: { // $PaintBitmap$
                String fname;
                int x = graphUnitsToPixels(byteToShort(args[0], args[1]));
                int y = graphUnitsToPixels(byteToShort(args[2], args[3]));
                int w = graphUnitsToPixels(byteToShort(args[4], args[5]));
                int h = graphUnitsToPixels(byteToShort(args[6], args[7]));
                fname = "";
                int vlen = 0;
                vlen = args[8];
                int i = 0;
                while (i < vlen) {

                    fname = fname.concat(String.valueOf((char) (args[9 + i])));
                    i++;
                }
                int offsetX = 0;
                if (cnt - 9 > vlen) {
                    offsetX = args[9 + vlen] * 256 + args[10 + vlen];
                }
                Image f = applet.uniGetImage(fname, true);
                if (f != null) {
                    int fw = f.getWidth(this);
                    int fh = f.getHeight(this);
                    addGoToList(new graphicObj(x, y, w, h, f, offsetX, fw, fh,
                            1));
                    setRepaint(x, y, w, h);
                }
                return;
            }

            // Each coordinate is a 16-bit value in sixteenths of w; xy holds x and y alternately,
            // and the pixel-set object (type 2) takes the current pen.
            case 9: { // $DrawPixel$intvec
                int[] xy;
                int x;
                int vlen;
                vlen = args.length / 2;
                xy = new int[vlen];
                int i = 0;
                x = 0;
                while (i < args.length) {
                    x = args[i] * 256 + args[i + 1];
                    xy[i / 2] = x * w / 16;
                    i = i + 2;
                }
                addGoToList(new graphicObj(xy, 2, lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            // Corners in graphic units are sorted so x1 <= x2 and y1 <= y2, and width and height
            // include both edges: x values 10 and 4 give x1 4 and width 7. The local w hides the
            // cell-width field here.
            case 10: { // $Rectangle$wordwordwordword
                int tmp;
                int x1 = graphUnitsToPixels(byteToShort(args[0], args[1]));
                int y1 = graphUnitsToPixels(byteToShort(args[2], args[3]));
                int x2 = graphUnitsToPixels(byteToShort(args[4], args[5]));
                int y2 = graphUnitsToPixels(byteToShort(args[6], args[7]));
                if (x1 > x2) {          /* swap */
                    tmp = x2;
                    x2 = x1;
                    x1 = tmp;
                }
                if (y1 > y2) {          /* swap */
                    tmp = y2;
                    y2 = y1;
                    y1 = tmp;
                }
                int w = x2 - (x1 - 1);
                int h = y2 - (y1 - 1);
                /* x1, y1, w, h */
                addGoToList(new graphicObj(x1, y1, w, h, 3,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                        lnkedList.end.val.getPenColor()));
                setRepaint(x1, y1, w, h);
                return;
            }

            // args[0] selects the action and args[1] is the name length, with the name starting at
            // args[2]. 169 and 170 disable and enable an entry, so paintRequired skips or draws
            // it. 158 removes the entry and resets defPvxFont to the window default. 156 selects
            // it.
            case 25: { // $FontControl$charstring
                String fname = "";
                switch (args[0]) { // first attribute.
                    case 169:   { // disable
                        fname = getFontControlName(args);
                        if (lnkedList != null) {
                            if (lnkedList.contains(fname)) {
                                lnkedList.getEntry(fname).setEnabled(false);
                            }
                        }
                        break;
                    }

                    case 170:   { // enable
                        fname = getFontControlName(args);
                        if (lnkedList != null) {
                            if (lnkedList.contains(fname)) {
                                lnkedList.getEntry(fname).setEnabled(true);
                            }
                        }
                        break;
                    }

                    case 158:   { // remove
                        fname = getFontControlName(args);
                        /* remove custom fonts */
                        if (lnkedList != null) {
                            if (lnkedList.contains(fname)) {
                                lnkedList.removeElement(fname);
                            }
                        }
                        /* new font */
                        defPvxFont =
                                new PvxFont(winDefPvxFont.justifi,
                                winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,
                                winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,
                                winDefPvxFont.rotation);
                        break;
                    }

                    // Select uses '*default*' when the name is empty, recreates the list with a
                    // default entry if it is missing or empty, and creates a new entry with the
                    // window default font if the name is new. lnkedList.end.val is the entry that
                    // later attribute and graphics commands read and write.
                    case 156:   { // select
                        fname = getFontControlName(args);
                        if (fname.equals("")) {
                            fname = "*default*";
                        }
                        if (lnkedList == null) {
                            // instantiate
                            lnkedList = new LinkedList();
                        }
                        // empty then add window default attributes
                        if (lnkedList.isEmpty()) {
                            ImageVector def =
                                    new ImageVector("*default*");
                            defPvxFont =
                                    new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl,
                                    winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt,
                                    winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            def.fontObj = winDefPvxFont;
                            lnkedList.addElement(def);
                        }
                        if (!lnkedList.contains(fname)) {
                            // first time we've used this font, initialise it now!!
                            ImageVector o =
                                    new ImageVector(fname);
                            o.fontObj = winDefPvxFont;
                            defPvxFont =
                                    new PvxFont(
                                    winDefPvxFont.justifi, winDefPvxFont.imAmpl,
                                    winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt,
                                    winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            lnkedList.addElement(o);
                        } else {
                            // list previously contained this font
                            ImageVector o = lnkedList.getEntry(fname);
                            defPvxFont =
                                    new PvxFont(
                                    o.fontObj.justifi, o.fontObj.imAmpl,
                                    o.fontObj.fntSpecs, o.fontObj.fntOpt,
                                    o.fontObj.wrapFontedTxt, o.getRotation());
                            // remove the font and re-add it at the end.
                            lnkedList.removeElement(fname);
                            lnkedList.addElement(o);
                        }
                        break;
                    }


                }   // switch
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
            }

            // Reads a signed 16-bit value and applies it as a frame state through applyFrameState:
            // -1 hides, 0 iconifies, 1 or 3 restores, 2 maximizes.
            case 22: { // $LineSpacing$wordint
                short val = (short) (args[0] << 8 | args[1]);
                applyFrameState(val);
                return;
            }

            // Command 2 takes the same window-creation path as 20 and 27 but sets neither flag.
            case 2:
                break;

            // Group box stored as type 9. The box is in graphic units; args[4..5] is the right
            // edge, so width = right - left - margin, for example 100 - 10 - 4 = 86. A negative
            // margin turns off descender cropping, and an optional label of args[10] characters
            // follows. Some layouts move the box half a cell right and turn it into a one-pixel
            // line.
            case 28: { // $PrintBox$
                String chars = "";
                short marg = byteToShort(args[8], args[9]);
                boolean cropDescend = true;
                if (marg < 0) {
                    cropDescend = false;
                    marg *= -1;
                }
                int left = graphUnitsToPixels(byteToShort(args[0], args[1]));
                int top = graphUnitsToPixels(byteToShort(args[2], args[3]));
                int width = graphUnitsToPixels(byteToShort(args[4], args[5])) - left - marg;
                int height = graphUnitsToPixels(byteToShort(args[6], args[7]));
                if (args.length - 10 > 0) {
                    int vlen;
                    vlen = args[10];
                    int i = 0;
                    while (i < vlen) {
                        chars = chars.concat(String.valueOf((char) (args[11 + i])));
                        i++;
                    }
                    if (ConnectionControl.pvx_frms) {
                        //leave a symbol space in allowance
                        left += w / 2;
                        width -= w + 1;
                        if (height > fntHLine) {
                            // greater than one line, box height
                            height = height - (top - marg) - fntHLine;
                            top += fntHLine / 2;
                        } else {
                            // single line
                            top += height - marg;
                            height = 1;
                        }
                    }
                } else if (height > fntHLine) {
                    height -= (top - marg);
                } else {
                    //leave a symbol space in allowance
                    left += w / 2;
                    width -= w + 1;
                    top += height - marg;
                    height = 1;
                }
                addGoToList(new graphicObj(chars, left, top, width, height,
                        marg, cropDescend, 9,
                        screenColours[getAdjCurBG()], lnkedList.end.val.getAmp(),
                        lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt()));
                setRepaint(left, top, width, Math.max(height, fntHLine));
                return;
            }

            case 11: { // $DrawPoly$intvec x, y
                int[] xPoly;
                int[] yPoly;

                // two 2-byte coordinates per point
                int vlen = args.length / 2 / 2;
                // x values are at offsets 0, 4, 8 and so on, and y values at 2, 6, 10; each is
                // converted from graphic units, and the minimum and maximum feed the repaint area.
                xPoly = new int[vlen];
                yPoly = new int[vlen];
                int val = 0;
                int minX = 1000000;
                int minY = 1000000;
                int maxX = 0;
                int maxY = 0;
                for (int i = 0; i < args.length; i += 4) {
                    val = graphUnitsToPixels(byteToShort(args[i], args[i + 1]));
                    xPoly[i / 4] = val;
                    minX = Math.min(minX, val);
                    maxX = Math.max(maxX, val);
                }
                for (int i = 2; i < args.length; i += 4) {
                    val = graphUnitsToPixels(byteToShort(args[i], args[i + 1]));
                    yPoly[i / 4] = val;
                    minY = Math.min(minY, val);
                    maxY = Math.max(maxY, val);
                }
                addGoToList(new graphicObj(xPoly, yPoly, vlen, 4, lnkedList.end.val.fillPattern,
                        lnkedList.end.val.getFillColor(), lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                        lnkedList.end.val.getPenColor()));
                setRepaint(minX, minY, maxX, maxY);
                return;
            }

            // Title values start at args[1]. With no top frame, getTopFrame returns null; the
            // NullPointerException is caught and the title is left unchanged.
            case 21: { // $SetWindowTitle$stringvec

                String mess;
                // skip the first byte
                mess = "";
                int i = 1;
                while (i < args.length) {
                    mess = mess.concat(String.valueOf((char) (args[i])));
                    i++;
                }
                try {
                    getTopFrame().setTitle(mess);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            }

            // Fill pattern, then a colour name of args[2] characters that
            // ConnectionControl.getPvxColor turns into the fill colour.
            case 38: {// $TintAttr$wordint, charstring
                short fillPattern;
                fillPattern = byteToShort(args[0], args[1]);
                len = args[2];
                Color tint;
                StringBuffer col = new StringBuffer();
                int i = 3;
                while (i < (3 + len)) {
                    col.append((char) args[i]);
                    i++;
                }
                tint = ConnectionControl.getPvxColor(col.toString(), true);
                lnkedList.end.val.fillPattern = fillPattern;
                lnkedList.end.val.setFillColor(tint);
                return;
            }

            // Pen style, pen width and a named colour for shapes added later.
            case 39: { // $Color$wordint,wordint,charstring()
                Color curCol;
                StringBuffer tmp = new StringBuffer();
                int penStyle = args[0] * 256 + args[1];
                float penWidth = args[2] * 256 + args[3];       // (uint16)
                len = args[4];
                int i = 5;
                while (i < (5 + len)) {
                    tmp.append((char) args[i]);
                    i++;
                }
                curCol = ConnectionControl.getPvxColor(tmp.toString(), true);
                lnkedList.end.val.penStyle = penStyle;
                lnkedList.end.val.penWidth = penWidth;
                lnkedList.end.val.setPenColor(curCol);
                return;
            }

            // Text object (type 8) in the box from x1,y1 to x2,y2, given as unsigned 16-bit
            // graphic units. The message length is at args[8] with the text after it, and an
            // option string may follow with its length at args[9 + length]. Options are
            // case-insensitive: C centres, R or # right-justifies and wins over C, & enables
            // mnemonics, S adds S to the font options, and W turns on wrapping.
            case 26: { // $Q$
                int x1 = graphUnitsToPixels((args[0] & 0xff) << 8
                        | args[1]);                         // uint16
                int y1 = graphUnitsToPixels((args[2] & 0xff) << 8
                        | args[3]);                         // uint16
                int x2 = graphUnitsToPixels((args[4] & 0xff) << 8
                        | args[5]);                         // uint16
                int y2 = graphUnitsToPixels((args[6] & 0xff) << 8
                        | args[7]);                         // uint16

                boolean scaling = lnkedList.end.val.getAmp();
                boolean wrap = lnkedList.end.val.getWrap();
                int justify = lnkedList.end.val.getJust();
                String fntOpt = lnkedList.end.val.getFntOpt();
                String optStr = lnkedList.end.val.getFntOpt();

                StringBuffer fntOptTmp = new StringBuffer();
                int text;
                int vlen = 0;
                vlen = args[8];
                text = 9;
                while (text < vlen + 9) {
                    fntOptTmp.append((char) args[text]);
                    text++;
                }
                String mess = fntOptTmp.toString();
                fntOptTmp.delete(0, fntOptTmp.length());
                text = 10 + vlen;        // option string follows its length byte
                if (text < args.length) {
                    vlen = args[text - 1];
                    if (!(vlen == 0)) {
                        int end = vlen + text;
                        while (text < end) {
                            fntOptTmp.append((char) args[text]);
                            text++;
                        }
                        optStr = fntOptTmp.toString();
                    }
                }

                if (!optStr.equals("")) {

                    String lfntOpt = optStr.toUpperCase(ConnectionControl.local);
                    if (!(lfntOpt.indexOf("C") == -1)) {
                        justify = 1;
                    }
                    if (!(lfntOpt.indexOf("R") == -1)) {
                        justify = 2;
                    } else if (!(lfntOpt.indexOf("#") == -1)) {
                        justify = 2;
                    }
                    if (!(lfntOpt.indexOf("&") == -1)) {
                        scaling = true;
                    }
                    if (!(lfntOpt.indexOf("S") == -1)) {
                        fntOpt = String.valueOf(fntOpt).concat("S");
                    }
                    if (!(lfntOpt.indexOf("W") == -1)) {
                        wrap = true;
                    }        // word wrapping

                }

                // Colours come from the current cell attributes with dim and reverse video
                // applied, so text objects follow the latest 'F' and 'B' commands.
                addGoToList(new graphicObj(mess, lnkedList.end.val.getFntSpecs(), x1, y1,
                        x2 - x1, y2 - y1, 8, isUnderscored(), screenColours[getAdjCurFG()],
                        screenColours[getAdjCurBG()], scaling, fntOpt, wrap,
                        justify, lnkedList.end.val.getRotation()));
                setRepaint(0, 0, getWidth(), getHeight());
                return;
            }

            default:
                return;
        } // end switch

        // cases 2, 20 and 27: position, size, text and two option vectors
        int[] txtVec = null;
        String label;
        // args[7] is the label length, where 254 and 255 mean no label; the label starts at
        // args[8]. A vector length and vector (txtVec) follow it, then an option length and
        // options, where a length of 255 means absent. Example: args[7] 3 puts the vector length
        // at args[11], the option length at args[14] and the options from args[15].
        if (args[7] < 254) {
            int k = 8 + args[7];
            if (args[k] < 255) {
                txtVec = new int[args[k]];
                for (int i = 0; i < args[k]; i++) {
                    txtVec[i] = args[k + 1 + i];
                }
            }
            char[] chars = new char[args[7]];
            for (int i = 0; i < args[7]; i++) {
                chars[i] = (char) args[8 + i];
            }
            label = new String(chars);
        } else {
            label = null;
        }
        int[] optVec = new int[0];
        int textLen = args[7];
        if (textLen < 255) {
            int vecLen = args[8 + args[7]];
            if (vecLen < 255) {
                int optLen = args[9 + args[7] + args[8 + args[7]]];
                if (optLen < 255) {
                    optVec = new int[optLen];
                    for (int i = 0; i < optLen; i++) {
                        optVec[i] = args[i + 10 + textLen + vecLen];
                    }
                }
            } else {
                int optLen = args[9 + textLen];
                if (optLen < 255) {
                    optVec = new int[optLen];
                    for (int i = 0; i < optLen; i++) {
                        optVec[i] = args[i + 10 + textLen];
                    }
                }
            }
        } else {
            int optLen = args[9];
            if (optLen < 255) {
                optVec = new int[optLen];
                for (int i = 0; i < optLen; i++) {
                    optVec[i] = args[i + 10];
                }
            }
        }
        // Position values are signed 16-bit; width, height and frame type are single values.
        addWindow((short) (args[0] << 8 | args[1]), (short) (args[2] << 8 | args[3]),
                args[4], args[5], label, args[6], txtVec, optVec);
    }

   /**
    * Builds a name of txChar[1] characters starting at txChar[2]; a length of 0 gives an empty
    * string, which the select command replaces with '*default*'.
    */
   private String getFontControlName (int [] txChar)
   {
       String outStrg = "";

       for (int iTX = 2 ; iTX < txChar [1] + 2 ; iTX++)
          outStrg = outStrg + (char) txChar [iTX];

       return (outStrg);
   }

   /**
    * Graphic units are sixteenths of a character width, so 32 units with w 8 give 16 pixels. The
    * product is truncated to int before the division.
    */
   private int graphUnitsToPixels (float unitsPerCharMult)
   {
       return ((int) (unitsPerCharMult * w) / 16);
   }

   /**
    * Inverse conversion for values sent to the host: 16 pixels with w 8 give 32 units.
    */
   public int getGraphUnitsForServer (float ptsPerPixY)
   {
       return ((int) (16 * ptsPerPixY) / w);
   }

   /**
    * Appends a graphic to the end ImageVector. If lnkedList is missing or empty, it is first
    * recreated with a '*default*' entry holding a copy of the window default font, so the append
    * has an entry to go into.
    */
   public void addGoToList (graphicObj graphic)
   {
       if (lnkedList == null)
       {
          lnkedList = new LinkedList ();
       }

       if (lnkedList.isEmpty ())
       {
          ImageVector newImgVec = new ImageVector ("*default*");
                           
          newImgVec.fontObj = new PvxFont (winDefPvxFont.justifi,
                                           winDefPvxFont.imAmpl,
                                           winDefPvxFont.fntSpecs,
                                           winDefPvxFont.fntOpt,
                                           winDefPvxFont.wrapFontedTxt,
                                           winDefPvxFont.rotation);        

          lnkedList.addElement (newImgVec);
       }

      lnkedList.end.val.addElement (graphic);
   }

   /**
    * Gives the connection the attributes a new window starts with: the saved defaults without
    * reverse video when sxFlag is set (which also clears backgr), otherwise the current ones.
    * Pending drawing is flushed, then the main window creates the window with the dial and textWin
    * flags. dial is cleared afterwards, and textWin is cleared unless wTextAttrb holds it.
    */
   private void addWindow (int scrX, int scrY, int scrWd, 
      int scrHt, String scrOpt, int scrFrTy, int [] txChar, int [] impStrP)
   {
      if (applet.sxFlag)
      {
         applet.curAttOpt = defAttrbOpt & (~revVidOpt);
         applet.curAttBGCol = defAttrbBGCol;
         applet.curAttFGCol = defAttrbFGCol;
         applet.backgr = false;
      }
      else
      {
         applet.curAttOpt = curAttrbOpt;
         applet.curAttBGCol = curAttrbBGCol;
         applet.curAttFGCol = curAttrbFGCol;
      }

      // 2 * 1000000 is the empty sentinel that doPaint leaves, so doPaint runs only when something
      // is pending; after added controls, speedVisible takes its place.
      if (ctrlAdded)
         speedVisible ();
      else if (repaint.x != 2*1000000)
         doPaint ();

      applet.getMainWindow ().addWindow (scrX, scrY, scrWd, scrHt, scrOpt,
          scrFrTy, txChar, impStrP, dial, textWin);

      if (dial)
         dial = false;
      else
      {
         if (textWin && !wTextAttrb)
            textWin = false;
      }
   }

   /**
    * Walks up the parent chain to the first JFrame and caches it in tpFrame. The walk stops at a
    * JApplet or at the top of the hierarchy and gives null, which is not cached, so later calls
    * search again.
    */
   public JFrame getTopFrame ()
   {
      if (tpFrame == null)
      {
         Container cont = this.getParent ();

         while ((!(cont instanceof JFrame)) && (!(cont instanceof JApplet)) &&
            (cont != null))
            cont = cont.getParent ();

         if (cont instanceof JFrame)
            tpFrame = (JFrame) cont;
         else
            tpFrame = null;
      }

      return (tpFrame);
   }

   /**
    * Runs the entry of txChar at posStart and returns the index of the last element consumed, so
    * the caller's loop resumes after it. Plain values go to sendToScreen and 0 and -3 are skipped.
    * Newline moves down, scrolling at the bottom, without returning the carriage; backspace and
    * carriage return move the column. 27 starts a two-letter command like scanRead's; 27, 'C', 'H'
    * homes the cursor and returns posStart + 2.
    */
   public int scanR (int [] txChar, int posStart)
   {
      int iti = posStart;
      int chNext = txChar [iti];
      int firCht, sndCht, secCh, virtPos;

      switch (chNext) {
         case 0: case -3: // S_NULL, S_LASTCHAR
            break;
         case '\n':
            if (lineIx < maxLineIx - 1)
               lineIx++;
            else
               scrollUp ();
            break;
         case '\010': // S_BACKSPACE
            columIx--;
            break;
         case '\r':
            columIx = minColumIx;
            break;
         case '\033':
            // escape sequence: two command characters follow
            iti++;
            firCht = txChar [iti];
            iti++;
            sndCht = txChar [iti];

            switch (firCht)
            {
               case 'R':
                  switch (sndCht)
                  {
                     // 'R''T' moves right, wrapping to the next row, and from the bottom-right
                     // cell to the top-left cell.
                     case 'T':
                        if (columIx < maxColumIx - 1)
                           columIx++;
                        else
                        {
                           if (lineIx < maxLineIx - 1)
                           {
                              columIx = minColumIx;
                              lineIx++;
                           }
                           else
                           {
                              columIx = minColumIx;
                              lineIx = minLineIx;
                           }
                        }
                        break;
                     case 'B':
                        Toolkit.getDefaultToolkit ().beep ();
                        break;
                     case 'M':
                        showMenu ();
                        break;
                  }
                  break;
               case 'I':
                  switch (sndCht)
                  {
                     // Same insert as scanRead's 'I''C': the row shifts right from the cursor and
                     // the last cell's content is lost.
                     case 'C':
                        if (columIx >= maxColumIx - 1)
                        { // at the last column nothing shifts: the blank goes in
                           Arrays.fill (screenBuffer [lineIx], columIx, maxColumIx, ' ');
                           setRepaint (scrOffCol, scrOffRow, scrWinWidth,
                              scrWinHeight);
                           break;
                        }
                        char chLast = screenBuffer [lineIx][columIx + 1];

                        screenBuffer [lineIx][columIx + 1]
                           = screenBuffer [lineIx][columIx];

                        int optLast = attrbOpt [lineIx][columIx + 1];
                        int BGColLast = attrbBGCol [lineIx][columIx + 1];
                        int FGColLast = attrbFGCol [lineIx][columIx + 1];
                        char chShift;
                        int optNext, BGColNext, FGColNext;

                        attrbOpt [lineIx][columIx + 1]
                           = attrbOpt [lineIx][columIx];

                        attrbBGCol [lineIx][columIx + 1]
                           = attrbBGCol [lineIx][columIx];

                        attrbFGCol [lineIx][columIx + 1]
                           = attrbFGCol [lineIx][columIx];

                        for (int iMiF = columIx + 1; iMiF < maxColumIx - 1;
                           iMiF++)
                        {
                           chShift = screenBuffer [lineIx][iMiF + 1];
                           screenBuffer [lineIx][iMiF + 1] = chLast;
                           chLast = chShift;
                           optNext = attrbOpt [lineIx][iMiF + 1];
                           BGColNext = attrbBGCol [lineIx][iMiF + 1];
                           FGColNext = attrbFGCol [lineIx][iMiF + 1];
                           attrbOpt [lineIx][iMiF + 1] = optLast;
                           attrbBGCol [lineIx][iMiF + 1] = BGColLast;
                           attrbFGCol [lineIx][iMiF + 1] = FGColLast;
                           optLast = optNext;
                           BGColLast = BGColNext;
                           FGColLast = FGColNext;
                        }

                        screenBuffer [lineIx][columIx] = ' ';
                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        
                        break;

                  }
                  break;
               case 'B':
                  // background colour and attribute settings
                  switch (sndCht)
                  {
                     // Same background mapping as scanRead: '1' to '6' give 9 to 14 and '9' to '>'
                     // give 1 to 6.
                     case '0':
                        curAttrbBGCol = 0;
                        break;
                     case '1':
                        curAttrbBGCol = 9;
                        break;
                     case '2':
                        curAttrbBGCol = 10;
                        break;
                     case '3':
                        curAttrbBGCol = 11;
                        break;
                     case '4':
                        curAttrbBGCol = 12;
                        break;
                     case '5':
                        curAttrbBGCol = 13;
                        break;
                     case '6':
                        curAttrbBGCol = 14;
                        break;
                     case '7':
                        curAttrbBGCol = 7;
                        break;
                     case '8':
                        curAttrbBGCol = 8;
                        break;
                     case '9':
                        curAttrbBGCol = 1;
                        break;
                     case ':':
                        curAttrbBGCol = 2;
                        break;
                     case ';':
                        curAttrbBGCol = 3;
                        break;
                     case '<':
                        curAttrbBGCol = 4;
                        break;
                     case '=':
                        curAttrbBGCol = 5;
                        break;
                     case '>':
                        curAttrbBGCol = 6;
                        break;
                     case '?':
                        curAttrbBGCol = 15;
                        break;
                     case 'K':
                        applet.backgr = true;
                        break;
                     case 'R':
                        curAttrbOpt |= revVidOpt;
                        break;
                     case 'S':
                        if (columIx > minColumIx)
                        {
                           columIx--;
                           setRepaint ((columIx - 1) * w, lineIx * fntHLine,
                              scrWinWidth, scrWinHeight);
                        }
                        break;
                     case 'U':
                        curAttrbOpt |= underlineOpt;
                        break;
                     case 'W':
                        curAttrbOpt |= wrapOpt;
                        break;
                  }
                  break;
               case 'C':
                  switch (sndCht)
                  {
                     case 'H':
                        columIx = minColumIx;
                        lineIx = minLineIx;
                        break;
                     case 'E':
                        if (columIx == maxColumIx &&
                           (curAttrbOpt & wrapOpt) != 0)
                           wrapLineEnd ();

                        Arrays.fill (screenBuffer [lineIx], columIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [lineIx], columIx, maxColumIx,
                           curAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], columIx, maxColumIx,
                           curAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], columIx, maxColumIx,
                           curAttrbFGCol);

                        for (int iri = lineIx + 1; iri < maxLineIx; iri++)
                        {
                           Arrays.fill (screenBuffer [iri], minColumIx,
                              maxColumIx, ' ');

                           Arrays.fill (attrbOpt [iri], minColumIx,
                              maxColumIx, curAttrbOpt);

                           Arrays.fill (attrbBGCol [iri], minColumIx,
                              maxColumIx, curAttrbBGCol);

                           Arrays.fill (attrbFGCol [iri], minColumIx,
                              maxColumIx, curAttrbFGCol);
                        }


                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;

                     case 'L':
                        if (columIx == maxColumIx &&
                           (curAttrbOpt & wrapOpt) != 0)
                           wrapLineEnd ();

                        Arrays.fill (screenBuffer [lineIx], columIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [lineIx], columIx, maxColumIx,
                           curAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], columIx, maxColumIx,
                           curAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], columIx, maxColumIx,
                           curAttrbFGCol);

                        setRepaint (scrOffCol, 
                           Math.max ((lineIx - 1) * fntHLine, 0), scrWinWidth, 
                           fntHLine * 2);

                        break;
                     case 'R':
                        columIx = minColumIx;

                        break;
                     case 'F':
                        clearRegion ();
                        columIx = minColumIx;
                        lineIx = minLineIx;
                        break;
                     // 'C''S' also resets defPvxFont to a copy of the window default, which
                     // scanRead's 'C''S' does not.
                     case 'S':
                        clearScreen ();
                        columIx = minColumIx;
                        lineIx = minLineIx;

                        lnkedList = new LinkedList ();
                        ImageVector newImgVec = new ImageVector ("*default*");
                        
                        newImgVec.fontObj = winDefPvxFont;

                        defPvxFont = new PvxFont (winDefPvxFont.justifi,
                                                  winDefPvxFont.imAmpl,
                                                  winDefPvxFont.fntSpecs,
                                                  winDefPvxFont.fntOpt,
                                                  winDefPvxFont.wrapFontedTxt,
                                                  winDefPvxFont.rotation);
                        
                        lnkedList.addElement (newImgVec);
                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);

                        break;
                  }
                  break;
               case 'D':
                  switch (sndCht)
                  {
                     // Same as scanRead's 'D''C': blank to the end of the row, and the last column
                     // gets the default attributes.
                     case 'C':
                        Arrays.fill (screenBuffer [lineIx], Math.min (columIx, maxColumIx - 1),
                           maxColumIx - 1, ' ');

                        Arrays.fill (attrbOpt [lineIx], Math.min (columIx, maxColumIx - 1),
                           maxColumIx - 1, curAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], Math.min (columIx, maxColumIx - 1),
                           maxColumIx - 1, curAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], Math.min (columIx, maxColumIx - 1),
                           maxColumIx - 1, curAttrbFGCol);

                        screenBuffer [lineIx][maxColumIx - 1] = ' ';
                        attrbOpt [lineIx][maxColumIx - 1] = defAttrbOpt;
                        attrbBGCol [lineIx][maxColumIx - 1] = defAttrbBGCol;
                        attrbFGCol [lineIx][maxColumIx - 1] = defAttrbFGCol;

                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;
                     case 'N':
                        if (lineIx < maxLineIx - 1)
                           lineIx++;
                        else
                           lineIx = minLineIx;
                        break;
                     case 'F':
                        defAttrbOpt = curAttrbOpt;
                        defAttrbBGCol = curAttrbBGCol;
                        defAttrbFGCol = curAttrbFGCol;
                        break;
                  }
                  break;
               case 'S':
                  switch (sndCht)
                  {
                     case 'B':
                        curAttrbOpt |= dimOpt;
                        break;
                     case 'F':
                        curAttrbOpt = (curAttrbOpt | dimOpt) ^ dimOpt;
                        break;
                     case 'N':
                        applet.sxFlag = false;
                        break;
                     case 'X':
                        applet.sxFlag = true;
                        break;
                     // 'S''R' picks the layout from frmType: 2 and 4 use the inset region, 1 and 3
                     // the full one. sxFlag is cleared in every case.
                     case 'R':
                        switch (frmType)
                        {
                           case 1:
                              setScroll (false);
                              break;
                           case 2:
                              setScroll (true);
                              break;
                           case 3:
                              setScroll (false);
                              break;
                           case 4:
                              setScroll (true);
                              break;
                        }
                        applet.sxFlag = false;
                     break;
                  }
                  break;
               case 'U':
                  switch (sndCht)
                  {
       	             case 'P':
                        if (lineIx > minLineIx)
                           lineIx--;
                        else
                           lineIx = maxLineIx - 1;
                        break;
                     default:
                        break;
                  }
                  break;
               case 'F':
                  switch (sndCht)
                  {
                     case '0':
                        setForeground (0);
                        break;
                     case '1':
                        setForeground (1);
                        break;
                     case '2':
                        setForeground (2);
                        break;
                     case '3':
                        setForeground (3);
                        break;
                     case '4':
                        setForeground (4);
                        break;
                     case '5':
                        setForeground (5);
                        break;
                     case '6':
                        setForeground (6);
                        break;
                     case '7':
                        setForeground (7);
                        break;
                     case '8':
                        setForeground (8);
                        break;
                     case '9':
                        setForeground (9);
                        break;
                     case ':':
                        setForeground (10);
                        break;
                     case ';':
                        setForeground (11);
                        break;
                     case '<':
                        setForeground (12);
                        break;
                     case '=':
                        setForeground (13);
                        break;
                     case '>':
                        setForeground (14);
                        break;
                     case '?':
                        setForeground (15);
                        break;
                     // Here 'F''F' is ignored on print planes.
                     case 'F':
                        if (print)
                           break;

                        clearScreen ();
                        columIx = minColumIx;
                        lineIx = minLineIx;

                        lnkedList = new LinkedList ();
                        ImageVector newImgVec = new ImageVector ("*default*");
                        newImgVec.fontObj = winDefPvxFont;

                        defPvxFont = new PvxFont (winDefPvxFont.justifi,
                                                  winDefPvxFont.imAmpl,
                                                  winDefPvxFont.fntSpecs,
                                                  winDefPvxFont.fntOpt,
                                                  winDefPvxFont.wrapFontedTxt,
                                                  winDefPvxFont.rotation);

                        lnkedList.addElement (newImgVec);
                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);

                        break;
                  }
                  break;
               case 'E':
                  switch (sndCht)
                  {
                     case 'R':
                        curAttrbOpt = (curAttrbOpt | revVidOpt) ^ revVidOpt;
                        break;
                     case 'U':
                        curAttrbOpt = (curAttrbOpt | underlineOpt) ^ underlineOpt;
                        break;
                     case 'W':
                        curAttrbOpt = (curAttrbOpt | wrapOpt) ^ wrapOpt;
                        break;
                  }
                  break;
               case 'G':
                  switch (sndCht)
                  {
                     case 'E':
                        if ((curAttrbOpt & graphicsOpt) != 0)
                           curAttrbOpt ^= graphicsOpt;
                        break;
                     // Copies the end vector's justification, scaling, wrap, spec and options into
                     // the existing winDefPvxFont object; while defPvxFont refers to that same
                     // object, it changes too.
                     case 'F':
                        winDefPvxFont.justifi = lnkedList.end.val.getJust ();
                        winDefPvxFont.imAmpl = lnkedList.end.val.getAmp ();
                        winDefPvxFont.wrapFontedTxt = lnkedList.end.val.getWrap ();
                        winDefPvxFont.fntSpecs = lnkedList.end.val.getFntSpecs ();
                        winDefPvxFont.fntOpt = lnkedList.end.val.getFntOpt ();

                        gf_fontM = getFontMetrics (
                           Font.decode (winDefPvxFont.fntSpecs));
                        gf_w = gf_fontM.charWidth ('X');
                        gf_fontHLine = gf_fontM.getHeight ();
                        break;
                     case 'S':
                        curAttrbOpt |= graphicsOpt;
                        break;
                  }
                  break;
               case 'L':
                  switch (sndCht)
                  {
                     case 'D':
                        for (int iDL = lineIx; iDL < maxLineIx - 1; iDL++)
                        {
                           System.arraycopy (screenBuffer [iDL + 1], minColumIx,
                              screenBuffer [iDL], minColumIx, maxColumIx - minColumIx);

                           System.arraycopy (attrbOpt [iDL + 1], minColumIx,
                              attrbOpt [iDL], minColumIx, maxColumIx - minColumIx);

                           System.arraycopy (attrbBGCol [iDL + 1], minColumIx,
                              attrbBGCol [iDL], minColumIx, maxColumIx - minColumIx);

                           System.arraycopy (attrbFGCol [iDL + 1], minColumIx,
                              attrbFGCol [iDL], minColumIx, maxColumIx - minColumIx);
                        }

                        Arrays.fill (screenBuffer [maxLineIx - 1], minColumIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [maxLineIx - 1], minColumIx,
                           maxColumIx, defAttrbOpt);

                        Arrays.fill (attrbBGCol [maxLineIx - 1], minColumIx,
                           maxColumIx, defAttrbBGCol);

                        Arrays.fill (attrbFGCol [maxLineIx - 1], minColumIx,
                           maxColumIx, defAttrbFGCol);

                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;
                     case 'F':
                        if (lineIx < maxLineIx - 1)
                           lineIx++;
                        else
                           scrollUp ();
                        break;
                     case 'I':
                        for (int iIL = maxLineIx - 1; iIL > lineIx; iIL--)
                        {
                           System.arraycopy (screenBuffer [iIL - 1], minColumIx,
                              screenBuffer [iIL], minColumIx, maxColumIx - minColumIx);

                           System.arraycopy (attrbOpt [iIL - 1], minColumIx,
                              attrbOpt [iIL], minColumIx, maxColumIx - minColumIx);

                           System.arraycopy (attrbBGCol [iIL - 1], minColumIx,
                              attrbBGCol [iIL], minColumIx, maxColumIx - minColumIx);

                          System.arraycopy (attrbFGCol [iIL - 1], minColumIx,
                              attrbFGCol [iIL], minColumIx, maxColumIx - minColumIx);
                        }

                        Arrays.fill (screenBuffer [lineIx], minColumIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [lineIx], minColumIx,
                           maxColumIx, defAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], minColumIx,
                           maxColumIx, defAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], minColumIx,
                           maxColumIx, defAttrbFGCol);

                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;
                     case 'T':
                        if (columIx > minColumIx)
                           columIx--;
                        else
                        {
                           if (lineIx > minLineIx)
                           {
                              lineIx--;
                              columIx = maxColumIx - 1;
                           }
                           else
                           {
                              lineIx = maxLineIx - 1;
                              columIx = maxColumIx - 1;
                           }
                        }
                        break;
                  }
                  break;
               // Embedded command: the command number and argument count follow, and sendSequence
               // copies the arguments from txChar at iti. Adding count - 1 leaves iti on the last
               // argument. Example: 27, 'm', 'n', 10, 8 and eight arguments at positions 5 to 12
               // return 12.
               case 'm':
                  switch (sndCht)
                  {
                     case 'n':
                        iti++;
                        int cMnlStart = txChar [iti];
                        iti++;
                        int charsInBlk = txChar [iti];
                        iti++;
                        sendSequence (cMnlStart, charsInBlk, false, iti, txChar);
                        iti += charsInBlk - 1;
                        break;
                  }
                  break;
               case '@':
                  // cursor positioning: column, and for '2' also the line
                  iti++;
                  secCh = txChar [iti];

                  switch (sndCht)
                  {
                     // Unlike scanRead, these moves add nothing to the repaint area and are not
                     // copied to a debug window.
                     case '1':
                        if (secCh < maxColumIx && secCh >= 0)
                        {
                           columIx = minColumIx + secCh;
                           if (columIx > maxColumIx)
                              columIx = maxColumIx;
                        }
                        break;
                     case '2':
                        if (secCh < maxColumIx && secCh >= 0)
                        {
                           iti++;

                           virtPos = txChar [iti];

                           if (virtPos < maxLineIx && virtPos >= 0)
                           {
                              columIx = minColumIx + secCh;
                              lineIx = minLineIx + virtPos;

                              if (lineIx > maxLineIx)
                                 lineIx = maxLineIx;

                              if (columIx > maxColumIx)
                                 columIx = maxColumIx;
                           }
                        }
                        break;
                  }

                  break;
            }
            break;
         // Any other value is written as a character at the cursor.
         default:
            sendToScreen (chNext);
            break;
      }

      return (iti);
   }

   /**
    * Only resets the current attributes and colours to the defaults saved at construction or by
    * 'D''F'.
    */
   private void showMenu ()
   {
      curAttrbOpt = defAttrbOpt;
      curAttrbBGCol = defAttrbBGCol;
      curAttrbFGCol = defAttrbFGCol;
   }

    /**
     * Draws one stored graphicObj by type: 1 bitmap, 2 pixel set, 3 box, 4 polygon, 5 ellipse
     * segment, 6 oval, 7 arc, 8 text, 9 group box. Shapes use fill patterns 0 to 7, and most draw
     * their outline only when the pen width is positive. Stroke and paint set here stay on g2 for
     * the next object.
     */
    private void paintObject(Graphics2D g2, ImageVector imgVector, int index)
        {          
            Stroke stroke;
            graphicObj grObj = (graphicObj)imgVector.elementAt(index);
            int type = grObj.getType();
            int fillPattern = grObj.getFillPattern();

            // Pen styles above 1 draw dashed, 10 pixels on and 10 off; others draw solid.
            if (grObj.getPenStyle() > 1)
            {
                float [] dashPattern = new float[2];
                dashPattern[0] = 10; dashPattern[1] = 10;
                stroke = new BasicStroke(grObj.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 10);
            } else {
                stroke = new BasicStroke(grObj.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            }
            g2.setStroke(stroke);

            switch(type)
            {
               // A bitmap can take several draws; setCtr(i) is called before each one, and the
               // getters are read after it.
               case 1: // bitmap
                    for (int i = 0; i < grObj.getDrawsRequired(); i++)
                    {
                        grObj.setCtr(i);              
                        g2.setColor(grObj.getPenColor());
                        g2.drawImage(grObj.getImage(), grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(),
                                            grObj.getSrcX(), grObj.getSrcY(), grObj.getSrcA(), grObj.getSrcB(), this);
                    }
                    break;

                case 2: // pixel set
                    if (grObj.getPenWidth() > 0)
                    {
                        Color actualColor = grObj.getPenColor();
                        // With the Mac look, colour 7 pixels are drawn in colour 15, and colour 15
                        // pixels set no colour at all, keeping whatever colour g2 already had.
                        if (macPlaf && (actualColor.equals(screenColours[7]) || actualColor.equals(screenColours[15])))
                        {
                            if (actualColor.equals(screenColours[7]))
                                g2.setColor(screenColours[15]);
                                                     
                        } else {
                            g2.setColor(actualColor);
                        }


                        // getXorY hands out stored values in sequence. Java evaluates the four
                        // arguments left to right, so each drawLine takes the next four values;
                        // resetInd rewinds the sequence before and after.
                        grObj.resetInd();
                        for (int i = 0; i < grObj.getDrawsRequired(); i ++)
                            g2.drawLine(grObj.getXorY(), grObj.getXorY(),
                                            grObj.getXorY(), grObj.getXorY());
                        grObj.resetInd();
                    }
                    break;

                case 3: // box
                    {
                    switch (fillPattern)
                    {
                        // Box fill patterns: 0 outline only and 1 solid. 2 and 3 are cyclic blends
                        // to white over 4 pixels, vertically and horizontally. 4 blends from fill
                        // to pen across the box and 5 bands diagonally. 6 bands anchored at y =
                        // getB(), and 7 blends from pen to fill.
                        case 0:
                            g2.setColor(grObj.getPenColor());
                            g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            break;

                        case 1:
                            {
                            Color paintColor = grObj.getFillColor();
                            
                            // With the Mac look, colour 15 boxes are filled light gray, then
                            // covered with colour 7 bars 3 pixels tall every 4 pixels, one bar per
                            // 4 pixels of height.
                            if (macPlaf && paintColor.equals(screenColours[15]))
                            {
                                g2.setColor(Color.lightGray);
                                g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                                int nLines = grObj.getB() / 4;
                                g2.setColor(screenColours[7]);
                                for (int iRow = 0, currentY = 0; iRow < nLines; iRow ++, currentY += 4)
                                    g2.fillRect(grObj.getX(), grObj.getY() + currentY, grObj.getA(), 3);

                            } else {
                                g2.setColor(paintColor);
                                g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }                        
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            }
                            break;

                        case 2:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX(), grObj.getY()+4, Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());

                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 3:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX()+4, grObj.getY(), Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 4:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                           grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getPenColor()));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX()+3, grObj.getY()+3, Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getB(), grObj.getFillColor(),
                                                grObj.getX()+3, grObj.getB()-3, Color.white, true));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 7:
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getPenColor(),
                                           grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getFillColor()));
                            g2.fillRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;                               
                    } // switch END    
                    }
                    break;

                case 4: // polygon
                {
                    // Same patterns as boxes, but the band blends are anchored at the origin
                    // (pattern 6 at y 1200) instead of at the shape, and the blends in 4 and 7 run
                    // from the highest corner of the bounding box to the lowest.
                    switch (fillPattern)
                    {    
                        case 0:
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }
                            break;

                         case 1:
                            g2.setColor(grObj.getFillColor());
                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }
                            break;

                        case 2:
                            {
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 0, 4, Color.white, true));
                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }
                            }
                            break;

                        case 3:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 4, 0, Color.white, true));
                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }
                            break;
                            
                        case 4:
                            {
                            int [] pgonX = grObj.getXPoints();
                            int highX = 0;
                            for (int i=0; i < pgonX.length; i++)
                                highX = Math.max(highX, pgonX[i]);

                            // lowX starts above highX, so the minimum search can only move down to
                            // a real coordinate.
                            int lowX = highX + 1;
                            for (int i=0; i < pgonX.length; i++)
                                lowX = Math.min(lowX, pgonX[i]);

                            int [] pgonY = grObj.getYPoints();
                            int highY = 0;
                            for (int i=0; i < pgonY.length; i++)
                                highY = Math.max(highY, pgonY[i]);

                            int lowY = highY + 1;
                            for (int i=0; i < pgonY.length; i++)
                                lowY = Math.min(lowY, pgonY[i]);

                            g2.setPaint(new GradientPaint(highX, highY, grObj.getFillColor(), lowX, lowY, grObj.getPenColor()));
                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }

                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 3, 3, Color.white, true));
                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }
                            break;

                        case 6:
                            // Anchored at fixed coordinates, so the banding keeps its screen
                            // position wherever the polygon is.
                            g2.setPaint(new GradientPaint(0, 1200, grObj.getFillColor(), 3, 1197, Color.white, true));
                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }
                            break;

                        case 7:
                            {
                            int [] pgonX = grObj.getXPoints();
                            int highX = 0;
                            for (int i=0; i < pgonX.length; i++)
                                highX = Math.max(highX, pgonX[i]);

                            int lowX = highX + 1;
                            for (int i=0; i < pgonX.length; i++)
                                lowX = Math.min(lowX, pgonX[i]);

                            int [] pgonY = grObj.getYPoints();
                            int highY = 0;
                            for (int i=0; i < pgonY.length; i++)
                                highY = Math.max(highY, pgonY[i]);

                            int lowY = highY + 1;
                            for (int i=0; i < pgonY.length; i++)
                                lowY = Math.min(lowY, pgonY[i]);


                            g2.setPaint(new GradientPaint(highX, highY, grObj.getPenColor(), lowX, lowY, grObj.getFillColor()));

                            g2.fillPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawPolygon(grObj.getXPoints(), grObj.getYPoints(), grObj.getOption());
                            }

                            }
                            break;
                    } // switch END    
                }
                break;

                case 5: // ellipse segment
                {
                    // Same eight patterns as the polygon, applied with fillArc and drawArc.
                    switch (fillPattern)
                    {
                        case 0:
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                // Two extra lines are drawn with the outline, their end points
                                // taken in order from getXorY; resetInd rewinds the sequence
                                // afterwards.
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                         case 1:
                              g2.setColor(grObj.getFillColor());
                              g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                              if (grObj.getPenWidth() > 0)
                              {
                                  g2.setColor(grObj.getPenColor());
                                  g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                  g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                  g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                  grObj.resetInd();
                              }
                              break;

                        case 2:                
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 0, 4, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                        case 3:
                        	g2.setPaint(new GradientPaint(0.0f, 0.0f, grObj.getFillColor(), 4.0f, 0.0f, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;
                            
                        // Blends from the ellipse centre to its bottom-right corner.
                        case 4:                
                            g2.setPaint(new GradientPaint(grObj.getX() + grObj.getA()/2, grObj.getY() + grObj.getB()/2, grObj.getFillColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getPenColor()));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 3, 3, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(0, 1200, grObj.getFillColor(), 3, 1197, Color.white, true));
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;
                            
                        case 7:                
                            g2.setPaint(new GradientPaint(grObj.getX() + grObj.getA()/2, grObj.getY() + grObj.getB()/2, grObj.getPenColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getFillColor()));                                           
                            g2.fillArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                g2.drawLine(grObj.getXorY(), grObj.getXorY(), grObj.getXorY(), grObj.getXorY());
                                grObj.resetInd();
                            }
                            break;                               
                    } // switch END
                }
                break;

                case 6: // oval
                {
                    // Same eight patterns, applied with fillOval and drawOval.
                    switch (fillPattern)
                    {
                        case 0:
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                         case 1:
                              g2.setColor(grObj.getFillColor());                   
                              g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                              if (grObj.getPenWidth() > 0)
                              {
                                  g2.setColor(grObj.getPenColor());                          
                                  g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                              }
                              break;

                        case 2:                
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 0, 4, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());    
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 3:
                        	g2.setPaint(new GradientPaint(0.0f, 0.0f, grObj.getFillColor(), 4.0f, 0.0f, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;
                            
                        case 4:                
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getFillColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getPenColor()));                                           
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 5:
                            g2.setPaint(new GradientPaint(0, 0, grObj.getFillColor(), 3, 3, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                        case 6:
                            g2.setPaint(new GradientPaint(0, 1200, grObj.getFillColor(), 3, 1197, Color.white, true));
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;
                            
                        case 7:                
                            g2.setPaint(new GradientPaint(grObj.getX(), grObj.getY(), grObj.getPenColor(),
                                                grObj.getX() + grObj.getA(), grObj.getY() + grObj.getB(), grObj.getFillColor()));                                           
                            g2.fillOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            if (grObj.getPenWidth() > 0)
                            {
                                g2.setColor(grObj.getPenColor());                          
                                g2.drawOval(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                            }
                            break;

                    } // switch END
                }
                break;

                // Arcs are outline only and are skipped when the pen width is 0 or less.
                case 7: // empty ellipse arc
                    if (grObj.getPenWidth() > 0)
                    {
                        g2.setColor(grObj.getPenColor());                          
                        g2.drawArc(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB(), grObj.getSrcX(), grObj.getSrcY());
                    }
                    break;

                // Text object: the spec is decoded to a Font. Option F draws a dashed gray frame
                // and S fills the background, and the mnemonic '&' is removed from the string. The
                // text is drawn at a point when the box width and height are both 0 or less,
                // otherwise clipped to its box with justification and optional wrapping. A
                // non-zero rotation turns g2 for the duration.
                case 8: // text
                {
                    Font fnt = Font.decode(grObj.getFntSpecs());          
                    String displayStr = grObj.getText();
                    int amPosition = displayStr.indexOf('&');
                    String option = grObj.getGoOption();
                    boolean wrapOn = grObj.getWrap();
                    FontMetrics fm = getFontMetrics(fnt);
                    
                    // amp is true only when the string has an '&' and the object allows mnemonics.
                    boolean amp = !(amPosition == -1);
                    if (amp)
                        amp = grObj.getAmp();

                    int x = grObj.getX(),y = grObj.getY(), a = grObj.getA(), b = grObj.getB();
               
                    float ang = grObj.getRotation();
                    int rotX = 0, rotY = 0, just = grObj.getJust();
                    
                    // Line metrics come from a plain font of the same size in family fs, so the
                    // ascent and underline position do not depend on the text font's style.
                    FontMetrics fmPlain = getFontMetrics(new Font(fs, Font.PLAIN, fnt.getSize()));
                    
                    // The angle is negated, so positive values turn the text counter-clockwise on
                    // screen about its origin; the rotation is undone at the end of the case.
                    if (ang != 0)
                    {
                        rotX = x; rotY = y;
                        g2.rotate(ang / 180 * Math.PI * -1, rotX, rotY);
                    }

                    g2.setFont(fnt);
                    // Frame F and background S are drawn before the text so the text sits on top;
                    // both use the box, or the string's measured size for point text.
                    if (!option.equals(""))
                    {
                        if (option.indexOf("F") != -1)
                        {
                            float [] dashPattern = new float[2];
                            dashPattern[0] = 2.0f; dashPattern[1] = 20.0f;
                            g2.setColor(Color.gray);
                            g2.setStroke(new BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, dashPattern, 5.0f));
                            if (a > 0 || b > 0)
                                g2.drawRect(x - 1, y - 1, a + 1, b + 1);
                            else
                                g2.drawRect(x - 1, y - 1, fm.stringWidth(displayStr) + 1,
                                                fm.getHeight()+ 1);
                            g2.setStroke(new BasicStroke(grObj.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
                        }
                        
                        if (option.indexOf("S") != -1)
                        {
                            g2.setColor(grObj.getFillColor());
                       
                            if (a > 0 || b > 0)
                                g2.fillRect(x, y, a, b);
                            else       
                                g2.fillRect(x, y, fm.stringWidth(displayStr),
                                                fm.getHeight());
                        }
                    }
                    
                    g2.setColor(grObj.getPenColor());

                    // Every branch removes the first '&', so amPosition becomes the index of the
                    // letter it marked.
                    if ((amPosition != -1) && amp && (amPosition < (displayStr.length() - 1)))
                    {
                        int amp2pos = displayStr.indexOf('&', amPosition + 1);   // find the next '&'
                        if (amp2pos != -1 && amp2pos != amPosition + 1)
                        {
                            String displayStr1 = displayStr.substring(0, amPosition);
                            String displayStr2 = displayStr.substring(amPosition + 1);
                            displayStr = displayStr1 + displayStr2;
                        } else
                            if (amPosition == 0)
                                displayStr = displayStr.substring(1);
                            else
                            {
                                String displayStr1 = displayStr.substring(0, amPosition);
                                String displayStr2 = displayStr.substring(amPosition + 1);
                                displayStr = displayStr1 + displayStr2;
                            }
                    }
                    
                    // Point text: the baseline is y plus the plain ascent plus one. For centre or
                    // right justification the text shifts left by half or all of its width.
                    if (a <= 0 && b <= 0)
                    {
                        LineMetrics metrics = fmPlain.getLineMetrics(displayStr, g2);
                        
                        int allHeight = y + (int)metrics.getAscent() + 1;
                        int textWidth = fm.stringWidth(displayStr);
                        
                        if (just == 1 && textWidth > 0)
                            x -= textWidth / 2;
                        else    
                            if (just == 2)
                                x -= fm.stringWidth(displayStr);

                        g2.drawString(displayStr, x, allHeight);
                        
                        // The underline covers the whole string, or only the mnemonic letter when
                        // amp is set.
                        if (grObj.getUnderScore() || amp)
                        {
                            int x1,x2,y1;
                            g2.setStroke(new BasicStroke(metrics.getUnderlineThickness(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

                            if (amp)
                            {
                            	x1 = x + fm.stringWidth(displayStr.substring(0, amPosition));
                            	x2 = x1 + fm.charWidth(displayStr.charAt(Math.min(amPosition , displayStr.length()-1)));
                            } else
                            {
                                x1 = x;
                                x2 = x + fm.stringWidth(displayStr);
                            }

                            // The underline sits below the baseline by the font's underline offset
                            // plus its thickness.
                            y1 = allHeight + (int)(metrics.getUnderlineOffset() + metrics.getUnderlineThickness());
                            
                            g2.drawLine(x1, y1, x2, y1);                  
                        }       
                    } else
                    {
                        g2.setFont(fnt);        
                        LineMetrics metrics = fmPlain.getLineMetrics(displayStr, g2);
                        // Boxed text is clipped to the box; setClip(null) removes the clip
                        // afterwards.
                        g2.clipRect(x,y,a,b);

                        if (grObj.getWrap())
                        {        
                            int space = fm.charWidth(' ');
                            StringTokenizer strToken = new StringTokenizer(displayStr, " ");
                            int xPos = 0, yPos = y, leaveIt = 0, posCtr = 0;

                              // Left-justified wrapping places words one by one. A word that would
                              // pass the box width starts a new line, except the first word. The
                              // mnemonic offset is recomputed once, for the first word after the
                              // line that reaches it.
                              if (just == 0)    
                            while (strToken.hasMoreTokens())
                            {
                                String wrdStr = strToken.nextToken();
                                // This local w is the word's pixel width and hides the cell-width
                                // field.
                                int w = fm.stringWidth(wrdStr);
                                posCtr += wrdStr.length();

                                if (xPos + w > a)
                                {
                                    if (!(leaveIt == 0))
                                        yPos += fmPlain.getHeight();
                                    xPos = 0;
                                }

                                if (amp && amPosition < posCtr)
                                {                                        
                                    int amPos;
                                    
                                    if ( leaveIt == 0)
                                        amPos = amPosition;
                                    else
                                    {
                                        amPos = posCtr - amPosition;
                                        amp = false;
                                    }
                                        
                                    drawTextLine(g2, xPos, x, yPos, a, b, just, wrdStr, metrics, fm, wrapOn, grObj.getUnderScore(), amp, amPos);
                                } else
                                    drawTextLine(g2, xPos, x, yPos, a, b, just, wrdStr, metrics, fm, wrapOn, grObj.getUnderScore(), amp, 0);  

                                xPos += w + space;
                                if (leaveIt == 0)
                                    leaveIt = 1;
                            }  
                            else
                            {
                                // Other justifications fill each line greedily with words plus a
                                // trailing space, and a word wider than the whole line is printed
                                // on its own. The trailing space is removed, and the leftover
                                // width plus one space becomes the start offset, which
                                // drawTextLine uses for wrapped right-justified text.
                                int nElements = strToken.countTokens();
                                
                                String [] strArray = new String[nElements];
                                
                                for (int eLoop = 0; eLoop < nElements; eLoop ++)
                                    strArray[eLoop] = strToken.nextToken();
                                    
                                StringBuffer sbf = new StringBuffer();
                                // Starts one line above y because each line adds a line height
                                // before it is drawn.
                                yPos -= fmPlain.getHeight();
                                int element = 0;
                                    
                                while (element < nElements)
                                {
                                    int paxWidth = a;            
                                    int margin = space;
                                    int wordWidth = 0;
                                    String wrdStr = "";
                                    boolean printIt = true;
                                    
                                    sbf.delete(0,sbf.length());

                                    for (;element < nElements;)
                                    {
                                        wrdStr = strArray[element] + " ";
                                        wordWidth = fm.stringWidth(wrdStr);
                                        if ((paxWidth - wordWidth) < 0)
                                            break;

                                        paxWidth -= wordWidth;
                                        sbf.append(wrdStr);

                                        printIt = false;

                                        element++;
                                    } // for (;;element ++) END
                                    // a single word wider than the line is still printed on its own
                                    if (printIt == true)
                                    {
                                        sbf.append(wrdStr);
                                        paxWidth -= wordWidth;
                                        element++;    
                                    }
                                    sbf.deleteCharAt(sbf.length()-1);
                                    int xStart = margin + paxWidth;
                                    yPos += fmPlain.getHeight();
                                    drawTextLine(g2, xStart, x, yPos, a, b, just, sbf.toString(), metrics, fm, wrapOn, grObj.getUnderScore(), false, 0);
                                } // while (element < nElements) END
                            } // if (just == 0) ELSE END    
                        } else
                            drawTextLine(g2, 0, x, y, a, b, just, displayStr, metrics, fm, wrapOn, grObj.getUnderScore(), amp, amPosition);

                        g2.setClip(null);                        
                    }
                              
                    if (ang != 0)
                    {
                        g2.rotate(ang / 180 * Math.PI, rotX, rotY);
                    }                    
                }    
                break;

                // Group box: the pen width is the bevel depth, drawn as nested 3D rectangles
                // raised or sunk according to the underscore flag. With no depth, a dark gray and
                // a white rectangle one pixel apart form the frame. A label is drawn on a filled
                // strip over the top edge, with its mnemonic underlined.
                case 9: // group box
                {
                    int depth = (int)grObj.getPenWidth();
                    boolean amp = grObj.getAmp();
                    if (depth > 0)
                    {         
                        g2.setColor(Color.lightGray);
                        for (int i=0; i < depth; i++)
                            g2.draw3DRect(grObj.getX() + i, grObj.getY() + i, grObj.getA() + depth - i*2, grObj.getB() + depth - i*2, grObj.getUnderScore());
                    } else
                    {
                        depth = 2;
                        g2.setColor(Color.darkGray);
                        g2.drawRect(grObj.getX(), grObj.getY(), grObj.getA(), grObj.getB());
                        g2.setColor(Color.white);
                        g2.drawRect(grObj.getX() + 1, grObj.getY() + 1, grObj.getA(), grObj.getB());
                    }
                    
                    String dispStr = grObj.getText();
                    if (!dispStr.equals(""))
                    {
                        Font fnt = Font.decode(grObj.getFntSpecs());
                        FontMetrics fm = getFontMetrics(fnt);
                        g2.setFont(fnt);
                        
                        if (!macPlaf)
                            g2.setColor(grObj.getPenColor());
                        else
                            g2.setColor(Color.white);

                        // The label strip is one row high, centred on the top edge, and as wide as
                        // the label text.
                        g2.fillRect(grObj.getX() + depth,grObj.getY() - fntHLine / 2, fm.stringWidth(grObj.getText()), fntHLine);
                        g2.setColor(screenColours[defAttrbFGCol]);
                        int position = dispStr.indexOf('&');

                        int allHeight;                        
                        // The baseline is a third of a row below the top edge with pvx_frms,
                        // otherwise the font ascent minus leading below it.
                        if (ConnectionControl.pvx_frms)
                            allHeight = grObj.getY() + fntHLine / 3;
                        else    
                            allHeight = grObj.getY() + fm.getAscent() - fm.getLeading();
                        
                        // A doubled '&&' puts the underline after the first '&'.
                        if (position != -1 && amp && position < dispStr.length() - 1)
                        {
                            int x1, x2;                                 
                        
                            if (dispStr.length() > position && dispStr.charAt(position+1) == '&')
                                x1 = fm.stringWidth(dispStr.substring(0, position+1)) + grObj.getX() + depth;
                            else    
                                x1 = fm.stringWidth(dispStr.substring(0, position)) + grObj.getX() + depth;
                            x2 = x1 + fm.charWidth(dispStr.charAt(position+1));
                            
                            if (position == 0)
                                dispStr = dispStr.substring(1);
                            else
                            {
                                String displayStr1 = dispStr.substring(0, position);
                                String displayStr2 = dispStr.substring(position + 1);
                                dispStr = displayStr1 + displayStr2;
                            }

                            g2.drawLine(x1, allHeight, x2, allHeight);
                        }
                        g2.drawString(dispStr, grObj.getX() + depth, allHeight);
                    }
                }
                break;          

                default:    
                    break;
            } // main switch END        
          }

  /**
   * Draws one line of text in a box parMaxWidth wide at parXPos, parYPos, and underlines it or its
   * mnemonic letter. Centred text is placed with its middle at the box middle: box x 10, width 100
   * and text width 40 give x 40. Unwrapped centred text is also centred vertically. Right text
   * ends at the box edge (x 70 here) or, when wrapping, starts at parXPos + parCPos. Left text
   * starts at parXPos + parCPos.
   */
  private void drawTextLine(Graphics2D parGrafics2D, int parCPos, int parXPos, int parYPos,
                        int parMaxWidth, int parHeight,
                        int parJust, String parStr, LineMetrics parLineMetr,
                        FontMetrics parFntmetr, boolean parWrap, boolean parUnderLine,
                        boolean parAmp, int parAmpPos)
    {
      int x;
      int y;
      int sBreite = parFntmetr.stringWidth(parStr);

      if ((parJust == 1) && (sBreite > 0))
        {
          if (parWrap)
            y = parYPos+((int)parLineMetr.getAscent()+1);
          else
            y = parYPos+ (parHeight / 2) + ((int)parLineMetr.getAscent() / 2);
          x = (parXPos+parMaxWidth) - (sBreite / 2) - (parMaxWidth / 2);
        }
      else
        if (parJust == 2)
          {
            if (parWrap)
              x = parXPos + parCPos;
            else
              x = (parXPos+parMaxWidth) - sBreite;
            y = parYPos + ((int)parLineMetr.getAscent() + 1);
          }
        else
          {
            x = parCPos+parXPos;
            y = parYPos + ((int)parLineMetr.getAscent() + 1);
          }
      parGrafics2D.drawString(parStr,x,y);
      if (parUnderLine || parAmp)
        {
          parGrafics2D.setStroke(new BasicStroke(parLineMetr.getUnderlineThickness(),
                                                 BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
          int parX1;
          int parX2;
          if(parAmp)
            {
              // The mnemonic underline spans the character at parAmpPos, clamped to the last
              // character.
              parX1 = parFntmetr.stringWidth(parStr.substring(0,parAmpPos)) + x;
              parX2 = parFntmetr.charWidth(parStr.charAt(Math.min(parAmpPos,parStr.length() - 1))) + parX1;
            }
          else
            {
              parX1 = x;
              parX2 = x+parFntmetr.stringWidth(parStr);
            }
          int underlineOffset = (int)(parLineMetr.getUnderlineOffset() + parLineMetr.getUnderlineThickness());
          parGrafics2D.drawLine(parX1,y + underlineOffset,parX2,y + underlineOffset);
        }
    }

  /**
   * Draws the '*default*' vector, enabled or not, then every other enabled vector in list order.
   * It works on a copy of the Graphics that is disposed in finally, so strokes, paints, clips and
   * rotations set by paintObject do not reach the caller's context.
   */
  private void paintRequired(Graphics parGfx)
    {
      Graphics2D parGrafics2D = (Graphics2D)parGfx.create();

      try
        {
          ImageVector parImgVector = lnkedList.getEntry("*default*");
          int index;
          int size = parImgVector.size();
          for (index = 0; index < size; index++)
            paintObject(parGrafics2D,parImgVector,index);

          ImageVector parImageVector;
          for (Enumeration e = lnkedList.elements(); e.hasMoreElements();)
            {
              parImageVector = (ImageVector)e.nextElement();
              if (parImageVector.getEnabled())
                if (!parImageVector.name.equals("*default*"))
                  {
                    size = parImageVector.size();
                    for (index = 0; index < size; index++)
                      paintObject(parGrafics2D,parImageVector,index);
                  }
            }
          super.paintComponent(parGrafics2D);
        }
      finally
        {
          parGrafics2D.dispose();
        }
    }

  /**
   * Moves a cursor that has filled its row to the start of the next row, or scrolls on the last
   * row; scrollUp resets the column itself.
   */
  private void wrapLineEnd()
    {
      if(lineIx == maxLineIx-1)
        scrollUp();
      else
        {
          columIx=minColumIx;
          lineIx++;
        }
    }

  // After the background flag was set the code is a background colour, otherwise a foreground colour
  private void setForeground(int code)
    {
      // Background codes other than 7 get 8 added, which matches the 'B' mapping for codes 1 to 7
      // (3 gives 11). backgr works once and is cleared here.
      if (applet.backgr)
        {
          if (code != 7)
            code += 8;
          curAttrbBGCol = code;
          applet.backgr = !applet.backgr;
        }
      else
        curAttrbFGCol = code;
    }

  /**
   * Releases the plane: stops the blink timer and drops references. The mouse handlers then return
   * early because mse is null. Call it only when the plane is being discarded, because later
   * paints or writes would use the null arrays.
   */
  public void setToNull()
    {
      cursorTimer.stop();
      cursorTimer = null;
      tpFrame =  null;
      mwh = null;
      statusBar = null;
      screenColours = null;
      screenBuffer = null;
      winDefPvxFont = null;
      defPvxFont = null;
      mse = null;
    }

  /**
   * Shows the window and finishes pending setup on the Swing event thread. Off that thread it
   * reruns itself there with invokeAndWait and waits, ignoring any exception. It resets the
   * previous plane's cursor, stops the main window's timer, shows the frame once while makeVisible
   * holds and applies curCursor. After added controls it restarts the blink and shows or repaints
   * the layered pane.
   */
  public void speedVisible()
    {
      if (!SwingUtilities.isEventDispatchThread())
        {
          try
            {
              SwingUtilities.invokeAndWait(
                new Runnable()
                {
                  public void run()
                  {
                    speedVisible();
                  }
                });
            }
          catch (Exception exc)
            {
            }
        }
      else
        {
          JFrame parFrame = getTopFrame();
          MainWindow parWindow = applet.getMainWindow();
          if (applet.oldCvs != null)
            {
              applet.oldCvs.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              if (applet.paintPrev)
                {
                  applet.oldCvs.repaint();
                  applet.paintPrev = false;
                }
            }
          if (parWindow.timer != null)
            {
              parWindow.timer.stop();
              parWindow.timer = null;
            }
          if (makeVisible && (parFrame != null))
            {
              parFrame.setVisible(true);
              parFrame.getLayeredPane().setVisible(true);
              if (firstW)
                {
                  firstW = false; // firstTime() comes back here once controls were added
                  parWindow.firstTime();
                }
              makeVisible = false;
            }
          setCursor(Cursor.getPredefinedCursor(curCursor));
          if (ctrlAdded)
            {
              ctrlAdded = false;
              // The blink restarts only when blinking is wanted and the timer exists and is
              // stopped.
              if ((cursorTimer != null) && (!cursorTimer.isRunning()) && cursorBlink)
                cursorTimer.restart();
              if (getLayPane().isVisible())
                repaint();
              else
                {
                  getLayPane().setVisible(true);
                  applet.lpisvisible = true;
                }
            }
        }
    }

  /**
   * Brings the cached top frame forward and, if this plane lacks focus (Component.hasFocus(), not
   * the field), requests focus for the frame and then the plane. It does nothing until getTopFrame
   * has cached a frame.
   */
  public void makeSureOnTop()
    {
      if (tpFrame != null)
        {
          tpFrame.toFront();
          if (!hasFocus())
            {
              tpFrame.requestFocus();
              requestFocus();
            }
        }
    }

  /**
   * Moves to the start of the next row and adds both rows to the repaint area, or scrolls the
   * region on the last row. The 'L''F' command calls it on a debug window's canvas.
   */
  public void lineFeed()
    {
     if (lineIx<maxLineIx-1)
       {
         setRepaint(scrOffCol, lineIx*fntHLine, scrWinWidth, 2*fntHLine);
         lineIx++;
         columIx = minColumIx;
       }
     else
       scrollUp();
    }

  /**
   * Caches the layered pane of the main window's top window on the first call; later calls return
   * that same pane.
   */
  public JLayeredPane getLayPane()
    {
      if(layeredPane == null)
        layeredPane = applet.getMainWindow().highWindow.getRootPane().getLayeredPane();
      return layeredPane;
    }

  /**
   * Joins a high and a low value into a signed 16-bit number; only the low value is masked.
   * Example: 0xFF, 0xFE gives 0xFFFE, which is -2.
   */
  public short byteToShort(int i1,int i2)
      {
        return  (short)(i1 << 8 | i2 & 0xff);
      }

    /**
     * Same join kept as a float without narrowing to short, so 0xFF, 0xFE gives 65534.
     */
    public float byteToFloat(int i1,int i2)
      {
        return  (float)(i1 << 8 | i2 & 0xff);
      }

  /**
   * Turns keys into host bytes: keyPressed sends special keys as three-byte codes, and keyTyped
   * sends ordinary characters as single bytes.
   */
  class KeyEventHandler extends KeyAdapter
    {
      public void keyPressed(KeyEvent parKeyEvent)
        {
          int code=0;
          int key = parKeyEvent.getKeyCode();

          // Shift or Control alone sends nothing. The modifier byte is 1 for Shift plus 2 for
          // Control, so Ctrl+Shift+F1 sends 0, 3, VK_F1.
          if(key == KeyEvent.VK_SHIFT || key == KeyEvent.VK_CONTROL)
            return;
          if(parKeyEvent.isShiftDown())
            code = 1;
          if(parKeyEvent.isControlDown())
            code +=2;
          switch (key)
            {
              // A plain Tab goes out as one byte and the event is consumed, and keyTyped skips Tab
              // so it is not sent twice. Tab with a modifier uses the three-byte form.
              case KeyEvent.VK_TAB:
                if (code > 0)
                  {
                    write3BKeyCode(parKeyEvent.getKeyCode(),code);
                    break;
                  }
                write1BKeyCode(KeyEvent.VK_TAB);
                parKeyEvent.consume();
                break;
              case KeyEvent.VK_PAGE_UP:
              case KeyEvent.VK_PAGE_DOWN:
              case KeyEvent.VK_END:
              case KeyEvent.VK_HOME:
              case KeyEvent.VK_LEFT:
              case KeyEvent.VK_UP:
              case KeyEvent.VK_RIGHT:
              case KeyEvent.VK_DOWN:
              case KeyEvent.VK_F1:
              case KeyEvent.VK_F2:
              case KeyEvent.VK_F3:
              case KeyEvent.VK_F4:
              case KeyEvent.VK_F5:
              case KeyEvent.VK_F6:
              case KeyEvent.VK_F7:
              case KeyEvent.VK_F8:
              case KeyEvent.VK_F9:
              case KeyEvent.VK_F10:
              case KeyEvent.VK_F11:
              case KeyEvent.VK_F12:
                write3BKeyCode(parKeyEvent.getKeyCode(),code);
                break;
              // Delete and Insert are sent with the key codes of period and minus.
              case KeyEvent.VK_DELETE:
                write3BKeyCode(KeyEvent.VK_PERIOD,code);
                break;
            case KeyEvent.VK_INSERT:
                write3BKeyCode(KeyEvent.VK_MINUS,code);
                break;
            }
        }

      public void keyTyped(KeyEvent parKeyEvent)
        {
          // The (byte) cast keeps only the low eight bits of the character, and a newline is sent
          // as a carriage return.
          byte parCode = (byte)parKeyEvent.getKeyChar();
          if (parCode == '\n')
            parCode = '\r';
          if (parCode == KeyEvent.VK_TAB)
            return;
          applet.write(parCode);
          applet.writeflush();
        }

      public void write1BKeyCode(int parCode)
        {
          applet.write(parCode);
          applet.writeflush();
        }

      // Sends a zero byte, the modifier mask and the key code
      public void write3BKeyCode(int parCode,int parModi)
        {
          applet.write(0);
          applet.write((byte)parModi);
          applet.write(parCode);
          applet.writeflush();
        }
    }

  /**
   * Reports mouse buttons to the host as 0, -1 and a code, after updating mse with the pointer
   * position. Presses send 1 (17 on a double click), 4 or 2 for left, middle and right; releases
   * send -127 (-111 on a double click), -124 or -126. Drags resend the press code of the held
   * button.
   */
  public class MouseEventHandler extends MouseInputAdapter
    {
      public void mouseDragged(MouseEvent parMseEvent)
        {
          if(mse == null)
            return;
          setMse(parMseEvent);
          if(!isHandledSource(parMseEvent))
            return;
          applet.write(0);
          applet.write(-1);
          if(SwingUtilities.isLeftMouseButton(parMseEvent))
            {
              int code = 1;
              mse.setMseStatus((byte)1);
              applet.write(code);
            }
          else
          if (SwingUtilities.isMiddleMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)4);
              applet.write(4);
            }
          else
          if(SwingUtilities.isRightMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)2);
              applet.write(2);
            }
          applet.writeflush();
          super.mouseDragged(parMseEvent);
        }

      // Events from other enabled components are not sent to the host
      private boolean isHandledSource(MouseEvent parMseEvent)
        {
          boolean handled = true;

          // The plane itself always counts. Another component counts only when disabled, and for a
          // pvxScrollPane the enabled state of its view decides.
          if(parMseEvent.getSource() instanceof Component)
            {
              Component component = ((Component)parMseEvent.getSource());
              if(!(component instanceof JavXTextPlane))
                {
                  if(component instanceof pvxScrollPane)
                    component = (JComponent)((pvxScrollPane)component).getViewport().getView();
                  if(component.isEnabled())
                    handled = false;
                }
            }
          return handled;
        }

      public void mousePressed(MouseEvent parMseEvent)
        {
          int code = 1;

          if(mse == null)
            return;
          setMse(parMseEvent);
          if(!isHandledSource(parMseEvent))
            return;
          if(SwingUtilities.isLeftMouseButton(parMseEvent))
            {
              if(parMseEvent.getClickCount() == 2)
                code = 17;
              mse.setMseStatus((byte)1);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
            }
          else
          if(SwingUtilities.isMiddleMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)4);
              applet.write(0);
              applet.write(-1);
              applet.write(4);
            }
          else
          if(SwingUtilities.isRightMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)2);
              applet.write(0);
              applet.write(-1);
              applet.write(2);
            }
          applet.writeflush();
          super.mousePressed(parMseEvent);
        }

      public void mouseReleased(MouseEvent parMseEvent)
        {
          int code = 0;

          if(mse == null)
            return;
          setMse(parMseEvent);
          if(!isHandledSource(parMseEvent))
            return;
          if(SwingUtilities.isLeftMouseButton(parMseEvent))
            {
              code = -127;
              if (parMseEvent.getClickCount()==2)
                code = -111;
              mse.setMseStatus((byte)1);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
              applet.writeflush();
            }
          else
          if (SwingUtilities.isMiddleMouseButton(parMseEvent))
            {
              code = -124;
              mse.setMseStatus((byte)4);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
              applet.writeflush();
            }
          else
          if(SwingUtilities.isRightMouseButton(parMseEvent))
            {
              code = -126;
              mse.setMseStatus((byte)2);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
              applet.writeflush();
            }
            super.mouseReleased(parMseEvent);
        }

      public void mouseEntered(MouseEvent parMseEvent)
        {
          super.mouseEntered(parMseEvent);
        }

      /**
       * Converts the event position into window-relative cells and pixels for mse. The component's
       * position in its layered pane or scroll pane is added to the event coordinates, dialogs
       * with a menu bar shift by -25 pixels, and the screen location of the top frame or applet is
       * passed alongside. Example: component x 16 and event x 20 with w 8 give column 4.
       */
      public void setMse(MouseEvent parMseEvent)
        {
          // A click on the plane itself requests focus, even when mse is null.
          if(!hasFocus)
            if (parMseEvent.getSource() instanceof JavXTextPlane)
              requestFocus();
          if(mse == null)
            return;
          int yVar;
          int xVar;
          Point point = new Point();
          Component tpFrame = getTopFrame();
          if (tpFrame != null)
            {
              point = tpFrame.getLocation();
              if(tpFrame instanceof pvxWindows && ((pvxWindows)tpFrame).isDialWMnu())
                yVar = -25;
              else
                yVar = 0;
            }
          else
            {
              if(applet != null)
                point = applet.applet.getLocation();
              yVar = 0;
            }
          Component pvxCompo = parMseEvent.getComponent();
          Component pvxCompoParent = pvxCompo.getParent();
          // Climbs until it reaches a JLayeredPane or a pvxScrollPane; for a scroll pane, the
          // pane's own position is used instead of the inner component's.
          while(!(pvxCompoParent instanceof JLayeredPane || pvxCompoParent  instanceof pvxScrollPane))
            pvxCompoParent = pvxCompoParent.getParent();
          if(pvxCompoParent instanceof pvxScrollPane)
            pvxCompo = pvxCompoParent;
          xVar =  pvxCompo.getX();
          yVar = pvxCompo.getY()+yVar;
          int x = parMseEvent.getX();
          int y = parMseEvent.getY();
          mse.setColumn((xVar+x) / w,point.x / w);
          mse.setLine((yVar+y) / fntHLine,point.y / fntHLine);
          mse.setCurrentX(xVar+x,point.x);
          mse.setCurrentY(yVar+y,point.y);
        }
    }

}
