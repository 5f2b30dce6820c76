/*
 * Shows a character-cell JavXTextPlane in a top-level Swing window, optionally with a menu bar, a
 * status bar and child internal frames stacked in the layered pane. DlFrameInit builds the canvas,
 * then layoutCanvas converts columns and rows into a pixel frame size, which is recorded as
 * origWidth and origHeight. The resize listener later clamps the frame back to that size unless
 * pvxMaximize has set fullscreen. Controls sit in the layered pane's MODAL_LAYER and are tracked
 * in activeCtrls, which is shared with the ConnectionControl as highActiveCtrls. removeAllCtrl,
 * scrlRemoveCtls and dispose take controls out of both the layer and that table.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;

class JavXDialogFrame extends JFrame implements pvxWindows, pvxTextCtrl {
    public StatusBar statusBar;
    public JavXTextPlane canvas;
    public JavXTextPlane owner;
    public PrintPlane printableCvs;
    public MainWindow mainWin;
    /**
     * Menu bars keyed as "Ctl" plus a control number; dispose looks up mnuBarCtl here before the
     * connection's own table.
     */
    Hashtable menuBars = new Hashtable();
    JDesktopPane desktop;
    private boolean scrllWidth = false;
    private boolean scrllHeight = false;
    /**
     * Keys are "Ctl" plus a control id, and for radio or toggle buttons also "Ctl<id>:<subId>"; a
     * group's base key may map to its ButtonGroup. DlFrameInit hands this same table to the
     * connection as highActiveCtrls, so clearing it clears theirs too.
     */
    private Hashtable activeCtrls = new Hashtable();
    /**
     * Grid size in columns and rows; multiplied by canvas.w and canvas.fntHLine to get pixels.
     */
    int argWidth;
    int argHeight;
    int mnuBarCtl = -500000;
    boolean statBar;
    boolean mnuBar;
    /**
     * Set false by layoutCanvas when the security manager refuses this window as a plain top-level
     * window.
     */
    boolean secure = true;
    /**
     * Chooses the warning-bar height in layoutCanvas; separate from Swing's setResizable, which
     * DlFrameInit drives from canResize.
     */
    boolean resizable;
    /**
     * DlFrameInit sets this false before layoutCanvas runs, so as constructed the scroll-pane
     * branch there is not taken.
     */
    boolean rszWScrl;
    boolean debugWin;
    /**
     * While true the resize listener lets the frame exceed origWidth and origHeight; set by
     * pvxMaximize, cleared by pvxRestore.
     */
    boolean fullscreen;
    ConnectionControl applet;
    JMenuBar mb;
    /**
     * Frame size right after layoutCanvas; the resize listener treats it as the ceiling when not
     * fullscreen.
     */
    int origWidth;
    int origHeight;
    int restoreWidth;
    int restoreHeight;
    public static final int borderW = 8;
    /**
     * Null until the first pvxMaximize, which makes pvxRestore a no-op before that.
     */
    Point restoreXY;

    /**
     * Keeps a non-fullscreen frame no larger than its built size and at least 112 pixels wide.
     * With origWidth 640 and origHeight 400, a drag to 700x380 becomes setSize(640, 380), and a
     * drag to 700x450 snaps back to 640x400.
     */
    class MyCompListener extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent e) {
            e.getComponent().getBounds();
            int wdth = e.getComponent().getWidth();
            int hght = e.getComponent().getHeight();

            int adjWidth = wdth;
            if (!fullscreen && wdth > origWidth && hght > origHeight) {
                setSize(Math.max(origWidth, 112), origHeight);
            } else {
                if (!fullscreen && wdth > origWidth) {
                    adjWidth = origWidth;
                }

                int adjHeight = hght;
                if (!fullscreen && hght > origHeight) {
                    adjHeight = origHeight;
                }

                setSize(Math.max(adjWidth, 112), adjHeight);
            }

            // The status bar is placed by absolute coordinates in the layered pane, so it must be
            // moved to the new bottom edge and stretched to the new width on every resize.
            if (statusBar != null) {
                sizeStatusBar();
                statusBar.setSize(getWidth(), statusBar.getHeight());
            }

            super.componentResized(e);
            // Tells the connection a resize happened, after the size has been clamped.
            applet.sendCtl(-1105);
        }
    }

    /**
     * Rebuilds a ComponentEvent with the same source and id as the one given.
     */
    class PvxCompEvent extends ComponentEvent {
        PvxCompEvent(ComponentEvent n) {
            super((Component) n.getSource(), n.getID());
        }
    }

    public JavXDialogFrame(int offX, int offY, int cols, int rows, String title,
            int[] initCodes, int windNum, boolean frmResizable, boolean closable, boolean maximize,
            boolean iconify, boolean titlebar, boolean boxed, boolean hasStatBar,
            ConnectionControl conCon, boolean hasMenuBar, boolean canResize, boolean noAutoFrame) {
        super(title);
        this.DlFrameInit(offX, offY, cols, rows, title, initCodes, windNum, frmResizable, closable,
                maximize, iconify, titlebar, boxed, hasStatBar, conCon, hasMenuBar, canResize,
                noAutoFrame);
        // Added only after DlFrameInit, so the setSize calls made during layout are not clamped,
        // and origWidth and origHeight hold the unclamped layout size.
        this.addComponentListener(new MyCompListener());
    }

    /**
     * Debug window: sized straight from cell metrics, disposed on close instead of being left to
     * the window listener, and given no resize listener, so it is never clamped.
     */
    public JavXDialogFrame(int cols, int rows, ConnectionControl conCon) {
        super("Debug");
        debugWin = true;
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        canvas = new JavXTextPlane(cols, rows, 2, null, 0, false, "Debug", conCon);
        this.setSize(canvas.w * cols + canvas.border + this.getInsets().left + this.getInsets().right + 3,
                canvas.fntHLine * rows + this.getInsets().top + this.getInsets().bottom);
        rootPane.getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);
        canvas.reshape(0, 0, canvas.w * cols + this.getInsets().left, canvas.fntHLine * rows);
        applet = conCon;
        mainWin = applet.getMainWindow();
        canvas.addDialFrm(true);
        this.setVisible(true);
    }

    /**
     * Order matters: the menu bar and flags must be set before layoutCanvas reads them, and the
     * canvas must exist before layoutCanvas sizes around it. origWidth and origHeight are read
     * only after layoutCanvas has called setSize.
     */
    public void DlFrameInit(int offX, int offY, int cols, int rows, String title, int[] initCodes,
            int windNum, boolean frmResizable, boolean closable, boolean maximize, boolean iconify,
            boolean titlebar, boolean boxed, boolean hasStatBar, ConnectionControl conCon,
            boolean hasMenuBar, boolean canResize, boolean noAutoFrame) {
        this.rszWScrl = false;
        mnuBar = hasMenuBar;
        this.setResizable(canResize);
        if (mnuBar) {
            mb = new JMenuBar();
            mb.setBorderPainted(false);
            JMenu ctlHelp = new JMenu("Help");
            mb.add(ctlHelp);
            rootPane.setJMenuBar(mb);
        }

        applet = conCon;
        mainWin = applet.getMainWindow();
        resizable = frmResizable;
        argWidth = cols;
        argHeight = rows;
        statBar = hasStatBar;
        // Only a window with exactly this title gets the canvas constructor that takes the extra
        // true argument.
        if (title != null && title.equals("Page To Print")) {
            canvas = new JavXTextPlane(argWidth, argHeight, 2, initCodes, windNum, boxed, title,
                    applet, true);
        } else {
            canvas = new JavXTextPlane(argWidth, argHeight, 2, initCodes, windNum, boxed, title,
                    applet);
        }

        this.layoutCanvas();
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new pvxWindowListener(this, mainWin));
        // Turns cell offsets into pixels and shifts left by the canvas border and up by the top
        // inset, so the canvas itself lands on the grid. With w 8, offX 10 and border 2, x is 78.
        this.setLocation(canvas.w * offX - canvas.border, canvas.fntHLine * offY - this.getInsets().top);
        canvas.addDialFrm(false);
        // The connection now refers to this window's control table; dispose drops that link only
        // if it still points here.
        applet.highActiveCtrls = activeCtrls;
        origWidth = this.getWidth();
        origHeight = this.getHeight();
        restoreWidth = origWidth;
        restoreHeight = origHeight;
        // The glass pane is installed hidden; other code can show it to cover the window.
        this.setGlassPane(new PvxGlassPane(applet));
        this.getGlassPane().setVisible(false);
    }

    /**
     * Frame size is the canvas pixel size plus insets and fixed padding. With w 8, 80 columns,
     * border 2 and zero insets, the width is 640+2+3+8 = 653. With fntHLine 16 and 25 rows, the
     * height is 400+25 = 425, plus MENUBAR_H when there is a menu bar, plus the warning bar and
     * status bar when present.
     */
    private void layoutCanvas() {
        int menuBarAdj = 0;
        int heightAdj = 25;
        int canvasWSBadj = 0;
        // The menu bar takes space at the top, so the canvas is shifted down by its height and the
        // frame made taller by the same amount.
        if (mnuBar) {
            menuBarAdj = MainWindow.MENUBAR_H;
            heightAdj += MainWindow.MENUBAR_H;
        }

        if (rszWScrl) {
            JScrollPane scroll = new JScrollPane();
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The layered pane itself becomes the scroll viewport's view; the extra 12 pixels of
            // height and 8 of width leave room for scroll bars.
            rootPane.getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);
            scroll.setViewportView(rootPane.getLayeredPane());
            canvas.setPreferredSize(new Dimension(canvas.w * argWidth + this.getInsets().left, canvas.fntHLine * argHeight));
            JPanel z = new JPanel(new BorderLayout());
            z.setPreferredSize(new Dimension(canvas.w * argWidth + this.getInsets().left, canvas.fntHLine * argHeight));
            z.add(scroll, BorderLayout.CENTER);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(z, BorderLayout.CENTER);
            heightAdj += 12;
            canvasWSBadj = 8;
            this.setResizable(true);
        } else {
            rootPane.getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);
            canvas.reshape(0, menuBarAdj, canvas.w * argWidth + this.getInsets().left, canvas.fntHLine * argHeight);
        }

        // Untrusted top-level windows get a warning bar, so leave room for it
        SecurityManager security = System.getSecurityManager();
        if (security != null && !canvas.macPlaf && !security.checkTopLevelWindow(this)) {
            if (resizable) {
                heightAdj += MainWindow.appletWarningBar;
            } else {
                heightAdj += 16;
            }
            // Only records the outcome; the extra height was already added above.
            secure = false;
        }

        int stwidth = canvas.w * argWidth + canvas.border + this.getInsets().left + this.getInsets().right + 3
                + canvasWSBadj;
        int stheight = canvas.fntHLine * argHeight + this.getInsets().top + this.getInsets().bottom + heightAdj;
        stwidth += 8;
        // The bar is first placed just below the computed height and the frame grown to fit it;
        // sizeStatusBar then moves it to the true bottom edge, which accounts for insets.
        if (statBar) {
            statusBar = new StatusBar("", canvas, canvas.scrWinWidth, canvas.fntHLine);
            statusBar.reshape(-5, stheight, stwidth, MainWindow.STATBAR_H);
            stheight += statusBar.getHeight();
            rootPane.getLayeredPane().add(statusBar, JLayeredPane.MODAL_LAYER);
        }

        this.setSize(stwidth, stheight);
        this.sizeStatusBar();
    }

    public Hashtable getActiveCtrls() {
        return activeCtrls;
    }

    public JavXTextPlane getCanvas() {
        return canvas;
    }

    /**
     * Shows the frame first because getLocationOnScreen throws if the component is not showing.
     * The current position and size are saved for pvxRestore, and fullscreen is set before setSize
     * so the resize listener lets the screen-sized frame through.
     */
    public void pvxMaximize() {
        if (!this.isVisible()) {
            this.setVisible(true);
        }

        restoreXY = this.getLocationOnScreen();
        restoreWidth = this.getWidth();
        restoreHeight = this.getHeight();
        Dimension sz = this.getToolkit().getScreenSize();
        fullscreen = true; // not held to the size it was built with
        this.setLocation(0, 0);
        this.setSize(sz);
    }

    /**
     * Clearing fullscreen before setSize restores clamping. The saved size never exceeds the built
     * size unless the frame was resized while already fullscreen.
     */
    public void pvxRestore() {
        if (restoreXY != null) {
            fullscreen = false;
            this.setLocation(restoreXY);
            this.setSize(restoreWidth, restoreHeight);
        }
    }

    public boolean getResizable() {
        return resizable;
    }

    /**
     * Width is used as given; height adds the canvas top inset and the frame's top and bottom
     * insets, so the caller passes content height only.
     */
    public void setFrmSize(int wdth, int hgth) {
        this.setSize(wdth, hgth + canvas.getInsets().top + this.getInsets().top + this.getInsets().bottom);
    }

    /**
     * Pins the bar to the bottom: y = frame height - (top inset + bottom inset + bar height). With
     * height 441, insets 30 and 8 and a bar of 16, y is 387. The x of -5 matches the position set
     * in layoutCanvas.
     */
    public void sizeStatusBar() {
        if (statusBar != null) {
            statusBar.setLocation(-5, this.getSize().height
                    - (this.getInsets().top + this.getInsets().bottom + statusBar.getHeight()));
            statusBar.revalidate();
        }

    }

    public JRootPane getRootPane() {
        return rootPane;
    }

    /**
     * Converts cell offsets and sizes into pixels for the child frame. padTop raises the frame by
     * that many pixels and adds the same to its height, and a status bar adds 25 pixels. With w 8,
     * fntHLine 16, offX 2, offY 3 and padTop 10, the frame lands at (16, 38).
     */
    public JavXInternalFrame addChildWindow(int offX, int offY, int cols, int rows, String title,
            int[] initCodes, int windNum, boolean frmResizable, boolean closable, boolean maximize,
            boolean iconify, boolean titlebar, int padTop, boolean hasStatBar, boolean boxed,
            boolean titled, ConnectionControl conCon) {
        JavXInternalFrame iFrm = new JavXInternalFrame(offX, offY, cols, rows, title, initCodes, windNum,
                frmResizable, closable, maximize, iconify, titlebar, hasStatBar, boxed, titled, conCon);
        if (padTop > 0) {
            if (hasStatBar) {
                iFrm.reshape(iFrm.canvas.w * offX, iFrm.canvas.fntHLine * offY - padTop,
                        iFrm.canvas.w * cols + iFrm.getInsets().left + iFrm.getInsets().right,
                        iFrm.canvas.fntHLine * rows + padTop + iFrm.getInsets().top + iFrm.getInsets().bottom + 25);
            } else {
                iFrm.reshape(iFrm.canvas.w * offX, iFrm.canvas.fntHLine * offY - padTop,
                        iFrm.canvas.w * cols + iFrm.getInsets().left + iFrm.getInsets().right,
                        iFrm.canvas.fntHLine * rows + padTop + iFrm.getInsets().top + iFrm.getInsets().bottom);
            }
        } else if (hasStatBar) {
            iFrm.reshape(iFrm.canvas.w * offX, iFrm.canvas.fntHLine * offY,
                    iFrm.canvas.w * cols + iFrm.getInsets().left + iFrm.getInsets().right,
                    iFrm.canvas.fntHLine * rows + iFrm.getInsets().top + iFrm.getInsets().bottom + 25);
        } else {
            iFrm.reshape(iFrm.canvas.w * offX, iFrm.canvas.fntHLine * offY,
                    iFrm.canvas.w * cols + iFrm.getInsets().left + iFrm.getInsets().right,
                    iFrm.canvas.fntHLine * rows + iFrm.getInsets().top + iFrm.getInsets().bottom);
        }

        // Child frames share MODAL_LAYER with the controls, which is the layer the removal methods
        // scan.
        rootPane.getLayeredPane().add(iFrm, JLayeredPane.MODAL_LAYER);
        canvas.addInternalFrm(titlebar, titled);
        return iFrm;
    }

    /**
     * Removes every pvxTextCtrl from MODAL_LAYER except global controls, which stay unless
     * removeGlobals is true and are then removed through the connection. The highlighted control
     * is cleared first if it is among them.
     */
    public void removeAllCtrl(boolean removeGlobals) {
        Component[] cArray = rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
        pvxTextCtrl highCtl = mainWin.getHighCtrl();
        Hashtable gCtls = mainWin.globalCtrls;

        for (int y = 0; y < cArray.length; ++y) {
            if (cArray[y] instanceof pvxTextCtrl) {
                pvxTextCtrl ctrl = (pvxTextCtrl) cArray[y];
                if (highCtl == ctrl) {
                    mainWin.highCtl = null;
                    highCtl = null;
                }

                // Hashtable.contains tests values, so this matches the control object itself, not
                // a key.
                if (gCtls.contains(ctrl)) {
                    if (removeGlobals) {
                        applet.removeCtrl(ctrl.getCtlString(), null);
                    }
                } else {
                    // A scroll pane holding a table is hidden, its table nulled and its view
                    // detached before the pane is removed, so nothing keeps a reference to the
                    // table.
                    if (cArray[y] instanceof pvxScrollPane) {
                        pvxScrollPane pane = (pvxScrollPane) cArray[y];
                        pane.setVisible(false);
                        if (pane.getViewport().getView() instanceof pvxTable) {
                            pvxTable table = (pvxTable) pane.getViewport().getView();
                            table.setToNull();
                        }

                        pane.getViewport().setView(null);
                    }

                    rootPane.getLayeredPane().remove(cArray[y]);
                }
            }
        }

        activeCtrls.clear();
        if (applet.highActiveCtrls == activeCtrls) {
            applet.highActiveCtrls.clear();
        }

    }

    /**
     * No-op, present so the frame can stand in as a pvxTextCtrl.
     */
    public void doClick(int modifier) {
    }

    /**
     * Once the canvas reports that controls have been added, frame-level update and paint are
     * skipped. Before that, and after dispose sets canvas to null, normal painting runs.
     */
    public void update(Graphics g) {
        if (canvas == null || !canvas.ctrlAdded) {
            super.update(g);
        }
    }

    /**
     * Removes each MODAL_LAYER component whose top-left corner lies inside the pixel rectangle,
     * allowing one pixel of slack above y1. Each hit is cast to pvxTextCtrl to build its "Ctl"
     * key.
     */
    public void scrlRemoveCtls(int x1, int y1, int x2, int y2) {
        Component[] cArray = rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
        int i;
        String selectedCtl;
        for (i = 0; i < cArray.length; ++i) {
            int cmpX = cArray[i].getX();
            int cmpY = cArray[i].getY();
            if (cmpX >= x1 && cmpY >= y1 - 1 && cmpX <= x2 && cmpY <= y2) {
                selectedCtl = "Ctl" + Integer.toString(((pvxTextCtrl) cArray[i]).getCtl());
                // For a button group, the group key and each member's sub-key are dropped; control
                // 5 with a radio of subId 2 removes "Ctl5" and "Ctl5:2".
                if (activeCtrls.get(selectedCtl) instanceof ButtonGroup) {
                    ButtonGroup bg = (ButtonGroup) activeCtrls.get(selectedCtl);
                    activeCtrls.remove(selectedCtl);
                    Enumeration e = bg.getElements();

                    while (e.hasMoreElements()) {
                        JComponent comp = (JComponent) e.nextElement();
                        if (comp instanceof pvxRadio) {
                            pvxRadio b = (pvxRadio) comp;
                            activeCtrls.remove(String.valueOf(
                                    new StringBuffer(selectedCtl).append(":")
                                            .append(Integer.toString(b.subId))));
                        } else if (comp instanceof pvxToggle) {
                            pvxToggle b = (pvxToggle) comp;
                            activeCtrls.remove(String.valueOf(
                                    new StringBuffer(selectedCtl).append(":")
                                            .append(Integer.toString(b.subId))));
                        }
                    }
                }

                if (cArray[i] instanceof pvxScrollPane) {
                    pvxScrollPane pane = (pvxScrollPane) cArray[i];
                    pane.setVisible(false);
                    if (pane.getViewport().getView() instanceof pvxTable) {
                        pvxTable table = (pvxTable) pane.getViewport().getView();
                        table.setToNull();
                    }

                    pane.getViewport().setView(null);
                }

                activeCtrls.remove(selectedCtl);
                rootPane.getLayeredPane().remove(cArray[i]);
            }
        }

    }

    public JDesktopPane getDeskTop() {
        return mainWin.desktop;
    }

    public boolean isDialWMnu() {
        return mnuBar;
    }

    public void setOwner(JavXTextPlane mainCanvas) {
        owner = mainCanvas;
    }

    /**
     * Three paths. With an owner set through setOwner, only the owner is told to drop its debug
     * window. With no connection, this is a plain dispose, which is also what a second call does
     * after the full teardown below has nulled applet. Otherwise controls, menu bar and shared
     * references are torn down.
     */
    public void dispose() {
        if (owner != null) {
            owner.removeDebugWin();
            super.dispose();
        } else if (applet == null) {
            super.dispose();
        } else {
            // Must run while activeCtrls, canvas and applet are still set, since it uses all of
            // them.
            this.removeAllCtrl(true);
            // -500000 marks that no menu bar control was assigned
            if (mnuBarCtl != -500000) {
                Container z;
                if (mnuBar && menuBars.containsKey(
                        "Ctl".concat(Integer.toString(mnuBarCtl)))) {
                    menuBars.remove("Ctl".concat(Integer.toString(mnuBarCtl)));
                    z = this.getJMenuBar();
                    z.removeAll();
                    this.remove(z);
                } else if (applet.menuBars != null && applet.menuBars.containsKey(
                        "Ctl".concat(Integer.toString(mnuBarCtl)))) {
                    applet.menuBars.remove("Ctl".concat(Integer.toString(mnuBarCtl)));
                    z = this.getJMenuBar();
                    z.removeAll();
                    this.remove(z);
                }
            }

            this.setVisible(false);
            if (applet.highActiveCtrls != null && applet.highActiveCtrls == activeCtrls) {
                applet.highActiveCtrls = null;
            }

            pvxTextCtrl highCtl = mainWin.getHighCtrl();
            // Checked against activeCtrls values before the table is nulled a few lines below.
            if (highCtl != null && activeCtrls.contains(highCtl)) {
                mainWin.unsetHighCtrl();
            }

            activeCtrls = null;
            canvas.setToNull();
            canvas = null;
            statusBar = null;
            desktop = null;
            mb = null;
            // Cleared whichever window was highlighted, not only when it was this one.
            mainWin.highWindow = null;
            mainWin.highDesktop = null;
            if (mainWin.ActiveWindows.contains(this)) {
                mainWin.ActiveWindows.remove(this);
            }

            applet = null;
            super.dispose();
        }

    }

    public boolean getScrllWidth() {
        return scrllWidth;
    }

    public boolean getScrllHeight() {
        return scrllHeight;
    }

    public void setScrllWidth(boolean flag) {
        scrllWidth = flag;
    }

    public void setScrllHeight(boolean flag) {
        scrllHeight = flag;
    }

    /**
     * invalidate and validate relayout the layered contents after the size change. When not
     * fullscreen, the resize listener still clamps any growth past origWidth.
     */
    public void addToWidth(int wdth) {
        this.invalidate();
        this.setSize(this.getSize().width + wdth, this.getSize().height);
        this.validate();
        this.repaint();
    }

    public void addToHeight(int hght) {
        this.invalidate();
        this.setSize(this.getSize().width, this.getSize().height + hght);
        this.validate();
        this.repaint();
    }

    public void paint(Graphics g) {
        if (canvas == null || !canvas.ctrlAdded) {
            super.paint(g);
        }
    }

    /**
     * The remaining pvxTextCtrl methods return fixed values or do nothing, so the frame appears as
     * control 0 with no properties, message or focus value, and as a dialogue.
     */
    public byte getMajor() {
        return 87;
    }

    public int getCtl() {
        return 0;
    }

    public String getProps() {
        return "";
    }

    public String getPropVal(String prop) {
        return "";
    }

    public void setPropVal(String prop, String value) {
    }

    public String getCtlString() {
        return "0";
    }

    public boolean isDialogue() {
        return true;
    }

    public void setAuto(boolean auto) {
    }

    public boolean getAuto() {
        return false;
    }

    public void setFocusVal(int value) {
    }

    public String getFocusVal() {
        return "0";
    }

    public String getMessage() {
        return "";
    }

    public void setMessage(String msg) {
    }

    /**
     * Repositions the status bar before showing, so it appears at the current bottom edge.
     */
    public void setVisible(boolean b) {
        if (b) {
            this.sizeStatusBar();
        }

        super.setVisible(b);
    }
}
