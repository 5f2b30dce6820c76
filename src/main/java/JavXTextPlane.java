import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

class JavXTextPlane extends JComponent implements Printable {

    static int curCursor;

    ConnectionControl applet;

    protected String title;

    protected String fs;

    Font font;

    public FontMetrics fontM;

    public FontMetrics gf_fontM;

    PvxFont winDefPvxFont;

    PvxFont defPvxFont;

    public int border;

    // Width of a character of the font
    public int w;

    public int gf_w;

    public int gf_fontHLine;

    public int fntH;

    public int fntHLine;

    public int offSetH;

    // This will keep the line and column values of the screen
    public int lineIx;

    public int minLineIx;

    public int maxLineIx;

    public int columIx;

    public int minColumIx;

    public int maxColumIx;

    // Initial state of frame
    public int frameState;

    // Frame type
    public int frmType;

    public int scrWinWidth;

    public int scrWinHeight;

    public int winWidth;

    public int winHeight;

    public int scrOffRow;

    public int scrOffCol;

    public int windowNumbr;

    // Boolean to determine if this is a text window or a screen
    public boolean textwdw;

    public boolean wTextAttrb;

    // For the Status Bar
    StatusBar statusBar;

    public int chrCtr;

    public boolean cursorInsrt;

    public boolean cursorBlink;

    // Attributes

    static final int underlineOpt = 1;

    static final int underscoreOpt = 2;

    static final int boldOpt = 4;

    static final int graphicsOpt = 8;

    static final int revVidOpt = 16;

    static final int wrapOpt = 32;

    static final int dimOpt = 64;

    char[][] screenBuffer;

    int[][] attrbOpt;

    int[][] attrbBGCol;

    int[][] attrbFGCol;

    // Current attribute options and colours

    int curAttrbOpt;

    int curAttrbBGCol;

    int curAttrbFGCol;

    // Default attribute options and colours

    int defAttrbOpt;

    int defAttrbBGCol;

    int defAttrbFGCol;

    // Colours of the text

    Color[] screenColours;

    // holds information about what should be repainted

    Rectangle repaint;

    Rectangle clip = new Rectangle();

    public boolean dial;

    public boolean textWin;

    /*

     * Stores the JPopUpMenu used to provide Trace Packets and Command mode support.

     */
    JPopupMenu popup;

    ActionListener actionListener;

    private JLayeredPane layeredPane;

    JavXDialogFrame debugwin;

    JFrame tpFrame;

    public int m_maxNumPage = 1;

    public boolean firstW;

    public boolean macPlaf;

    // Linked list for holding screen data
    LinkedList lnkedList;

    // Boolean variables

    public boolean print;

    public boolean makeVisible;

    public boolean hasFocus;

    public boolean cursorOn;

    public boolean pvxPie;

    public boolean defaultAmp;

    public boolean ctrlAdded;

    // Event Handlers

    MouseEventHandler mwh;

    FocusEventHandler feh;

    KeyEventHandler keh;

    Mse mse;

    public Timer cursorTimer;

    protected BufferedImage m_bi = null;

    /*

     * Tracks the keyboard focus of the window and reports it to the Mse object.

     */
    class FocusEventHandler extends FocusAdapter {

        private final JavXTextPlane owner;

        public void focusGained(FocusEvent focusevent) {

            owner.hasFocus = true;

            if (owner.mse != null) {

                owner.mse.setCurCtrl(0);

            }

        }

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

    JavXTextPlane(int winWidth, int winHeight, int border, int[] initCodes, int windowNumbr, boolean textwdw,
            ConnectionControl applet, String title, boolean print, StatusBar statusBar) {

        this.applet = applet;

        macPlaf = this.applet.macPlaf;

        this.statusBar = statusBar;

        this.title = title;

        this.print = print;

        makeVisible = true;

        lnkedList = new LinkedList();

        ImageVector vector = new ImageVector("*default*");

        lnkedList.addElement(vector);

        chrCtr = 0;

        frameState = 1;

        cursorInsrt = false;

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

        attrbBGCol = new int[this.winHeight][this.winWidth];

        attrbFGCol = new int[this.winHeight][this.winWidth];

        attrbOpt = new int[this.winHeight][this.winWidth];

        screenBuffer = new char[this.winHeight][this.winWidth];

        screenColours = ConnectionControl.screenColours;

        if (this.applet.windowPlaf) {

            fs = "Lucida Console";

        } else {

            fs = "Courier";

        }

        font = new Font(fs, 0, this.applet.fontSze);

        winDefPvxFont = new PvxFont(0, false, fs + "--" + (this.applet.fontSze - 1), "", false, 0.0F);

        defPvxFont = winDefPvxFont;

        setFont(font);

        fontM = getFontMetrics(font);

        w = fontM.charWidth('m');

        gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));

        gf_w = gf_fontM.charWidth('X');

        gf_fontHLine = gf_fontM.getHeight();

        fntH = fontM.getHeight();

        offSetH = fontM.getDescent();

        for (int i = 0; i < this.winHeight; i++) {

            Arrays.fill(screenBuffer[i], 0, this.winWidth, ' ');

        }

        if (initCodes != null) {

            // scanR consumes one entry and returns the index of its last element
            for (int i = 0; i < initCodes.length; i++) {

                i = scanR(initCodes, i);

            }

        }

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

                if ((attrbOpt[0][i + 1] & graphicsOpt) != 0) {

                    attrbOpt[0][i + 1] = attrbOpt[0][i + 1] ^ graphicsOpt;

                }

                screenBuffer[0][i + 1] = this.title.charAt(i);

            }

        }

        mse = new Mse(this);

        fntHLine = fntH;

        scrWinWidth = this.winWidth * w;

        scrWinHeight = this.winHeight * fntHLine;

        setRepaint(0, 0, scrWinWidth, scrWinHeight);

        setSize(scrWinWidth, scrWinHeight);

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

                cursorOn = !cursorOn;

                if (hasFocus) {

                    repaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);

                }

            }

        });

        cursorTimer.start();

    }

    public void addDebugWin() {

        debugwin = new JavXDialogFrame(winWidth, winHeight, applet);

        debugwin.setOwner(this);

    }

    public void removeDebugWin() {

        debugwin = null;

    }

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

    public void addStatusBar(StatusBar statusBar) {

        statusBar.setBackground(screenColours[15]);

        this.statusBar = statusBar;

    }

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

        removeMouseMotionListener(mwh);
        removeMouseListener(mwh);
        removeFocusListener(feh);
        removeKeyListener(keh);

    }

    /*
     * Sets the line and column limits and the screen offsets, with or without a one character frame.
     */
    public void setScroll(boolean framed) {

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

    public void addDialFrm(boolean clearItem) {

        if (ConnectionControl.DEBUG) {

            addDebugPopUp(clearItem);

        }

        setScroll(true);

        frmType = 2;

    }

    public Dimension getMinimumSize() {

        int i = border;

        int j = fontM.charWidth('m');

        return new Dimension(j + 2 * i, fontM.getHeight() + 2 * i);

    }

    public Dimension getMaximumSize() {

        int i = getPreferredSize().height;

        return new Dimension(32767, i);

    }

    public boolean isFocusTraversable() {

        return ConnectionControl.IS_1_4_VM;

    }

    public boolean isManagingFocus() {

        return true;

    }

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

    public void createComponentImage() {

        m_bi = (BufferedImage) createImage(getWidth(), getHeight());

        Graphics g = m_bi.getGraphics();

        g.setClip(0, 0, getWidth(), getHeight());

        paint(g);

    }

    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {

        if (pi >= m_maxNumPage || m_bi == null) {

            return -1;

        }

        g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

        int wPage = (int) pf.getWidth();

        int hPage = (int) pf.getHeight();

        int wPaper = (int) pf.getImageableWidth();

        int hPaper = (int) pf.getImageableHeight();

        int wComp = this.getWidth();

        int hComp = this.getHeight();

        if (wComp == 0 || hComp == 0) {

            return -1;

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

}
