/*
 * Builds and manages the main JavX window, a desktop pane that holds text-screen windows
 * registered in ActiveWindows under keys of the form "Window" plus a number. The constructor reads
 * font and base-window sizes from conCon.params and creates root frame 1. It places that frame
 * either in the applet's desktop (embedded) or in this frame with a toolbar and status bar.
 * addWindow decodes option codes into an internal frame, child frame or dialog; activateWindow
 * switches highCanvas and highWindow, glass panes and toolbar state; closeWindow and
 * destroyNxtWind tear windows down. sendCtl writes four-byte control events to the connection.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class MainWindow extends JFrame {
	/**
	 * May be null; several methods check it before using the applet's desktop.
	 */
	private NetworkClientApplet applet;

	/**
	 * Set by setHighCtrl and cleared by unsetHighCtrl.
	 */
	public pvxTextCtrl highCtl;
	Timer timer; 

	/**
	 * Hands out window numbers; addWindow treats a number of 255 or more as no window, and
	 * destroyNxtWind uses 255 both as its close-all request and as a loop stop.
	 */
	ScndWindowList winList; 
	/**
	 * The active window; after activateWindow its canvas is highCanvas.
	 */
	pvxWindows highWindow;  
	/**
	 * Maps "Window"+number to a pvxWindows, either a JavXInternalFrame or a JavXDialogFrame.
	 */
	Hashtable ActiveWindows = new Hashtable();
	/**
	 * Toolbar components listed here survive the toolbar cleanup in destroyNxtWind.
	 */
	Hashtable globalCtrls = new Hashtable();

	String chosenMnuItm = ""; 

	Thread readThread;

	boolean read = true;
	/**
	 * While true, sendCtl sends nothing.
	 */
	boolean optionPanVis;

	/**
	 * Base sizes come from params; the restore values are saved by pvxMaximize for pvxRestore.
	 */
	int bsWidth, bsHeight, bsFntSze, restoreWidth, restoreHeight;
	Point restoreXY;

	/**
	 * Canvas of the active window; addWindow, cloneHighWin and destroyNxtWind read and replace it.
	 */
	protected JavXTextPlane highCanvas;

	Point loc;

	public JPanel toolBar;
	private boolean embedded;		
	private Frame appletFrame;  
	public Dimension screenSize;

	ConnectionControl conCon;

	JDesktopPane desktop, highDesktop;
	/**
	 * Pixel heights shared by all instances; MyCompListener overwrites them with the real
	 * component heights on each resize, and FRM_INSETS_H is first set in setupWindowed after pack.
	 */
	static int STATBAR_H = 26, TOOLBAR_H = 18, MENUBAR_H = 21, FRM_INSETS_H;
	/**
	 * 22 pixels when a windowed frame on Windows would show a security warning bar, otherwise 0.
	 */
	static int appletWarningBar; 

	StatusBar statusBar;
	Image wndxImg;

	MainWindow(NetworkClientApplet applet, ConnectionControl conCon) {  
		// Kept hidden while the frame and its contents are built.
		super("JavX");
		setVisible(false);
		this.applet = applet;
		this.conCon = conCon;

		screenSize = getToolkit().getScreenSize();

		int[] emptyInts = null;

		desktop = new JDesktopPane();

		desktop.putClientProperty("JDesktopPane.dragMode", "outline");
		setContentPane(desktop);

		JMenuBar menuBar = new JMenuBar();
		menuBar.setBorderPainted(false);

		String myLF = this.conCon.params.get("lookandfeel").toString();
		// Integer.parseInt throws NumberFormatException if fontsize, basewinwidth or basewinheight
		// is not a plain integer.
		bsFntSze = Integer.parseInt(this.conCon.params.get("fontsize").toString());
		bsWidth = Integer.parseInt(this.conCon.params.get("basewinwidth").toString());
		bsHeight = Integer.parseInt(this.conCon.params.get("basewinheight").toString());

		// The font size is stored on conCon before the first JavXInternalFrame is built with
		// conCon.
		this.conCon.fontSze = bsFntSze;
		this.conCon.updateLookAndFeel(myLF, false);


		// Root frame, window number 1, sized bsWidth by bsHeight character cells.
		JavXInternalFrame iframe = new JavXInternalFrame(0, 0, bsWidth, bsHeight, null, emptyInts, 1, false, false, true, true, false, false, false, false, this.conCon);

		iframe.setBorder(null);

		// Pixel size is cell size times cell count plus insets; with w=8 and bsWidth=80 and no
		// insets the width is 640.
		int txtscrnwidth = iframe.canvas.w * bsWidth + iframe.getInsets().left + iframe.getInsets().right;
		int txtscrnhight = iframe.canvas.fntHLine * bsHeight + iframe.getInsets().top + iframe.getInsets().bottom;

		// Placed just below the toolbar strip.
		iframe.reshape(0, TOOLBAR_H, txtscrnwidth, txtscrnhight);

		winList = new ScndWindowList();
		// The key uses the number winList returns for request 1, registering the root window.
		ActiveWindows.put("Window" + Integer.toString(winList.getWindNumber(1)), iframe); 

		// set the active canvas
		highCanvas = iframe.canvas;

		// Since && binds tighter than ||, this is embedded when spwEmbed is set, or when onapplet
		// is "true" and spawnCtr is below 2, in both cases only for an applet.
		if ((this.conCon.isApplet && ConnectionControl.spwEmbed) || this.conCon.isApplet && this.conCon.params.get("onapplet").toString().equalsIgnoreCase("true") && ConnectionControl.spawnCtr < 2) {
			embedded = true;
			setupEmbedded(iframe);
		} else {
			// Built here because setupWindowed positions statusBar and must not see it null.
			statusBar = new StatusBar("JavX (Ver:" + ConnectionControl.JAVX_RELEASE + ")", iframe.canvas, screenSize.width, iframe.canvas.fntHLine);

			setupWindowed(this, menuBar, iframe);
		}

		// Gives the desktop the default button background colour.
		desktop.setBackground(new JButton().getBackground());
		highWindow = iframe;
		iframe.canvas.firstW = true;	
		// Root activation waits until an application client exists; firstTime can be called later
		// for that.
		if (this.conCon.getAppClient() != null){ // we have JavX-Client
			firstTime();
		}
	}

	/**
	 * Activates the root window with clearCvs true, so no previous canvas is kept; does nothing
	 * when embedded.
	 */
	public void firstTime() {
		if (!embedded) {
			activateWindow(highWindow, true);
		}
	}

	private void setupEmbedded(JavXInternalFrame iframe) {
		// An empty panel that is never added, so setToolBarEnabled and closeWindow still find a
		// non-null toolbar.
		toolBar = new JPanel();
		highDesktop = applet.getDeskTop(); 

		applet.requestFocus();
		highDesktop.add(iframe);
		activateWindow(iframe, false);
		iframe.toFront();
		iframe.canvas.requestFocus();
		// A vetoed selection or a non-matching type is ignored and the frame is left unselected.
		try { 
			iframe.setSelected(true);
			highDesktop.moveToFront(iframe);
		} catch (PropertyVetoException e) {
		} catch (ClassCastException ce) {
		}
	}

	private void setupWindowed(JFrame jFrame, JMenuBar menuBar, JavXInternalFrame iframe) {
		setJMenuBar(menuBar);
		getSize();
		loc = jFrame.getLocation();

		// checkTopLevelWindow returns false when the window would carry a security warning banner.
		SecurityManager securityManager = System.getSecurityManager();
		if (ConnectionControl.isWindows && securityManager != null &&
				!securityManager.checkTopLevelWindow(this)) {
			// reserve room for the applet warning bar
			appletWarningBar = 22;
		} else {
			appletWarningBar = 0;
		}

		// Packed first so the frame insets are real before they are read.
		jFrame.pack();
		FRM_INSETS_H = jFrame.getInsets().top + jFrame.getInsets().bottom;
		int tSizeH = STATBAR_H + TOOLBAR_H + MENUBAR_H + FRM_INSETS_H;
		// Width adds one extra cell plus one pixel; height adds the status, tool and menu bars and
		// the frame insets.
		jFrame.setSize(iframe.getSize().width + iframe.getInsets().left + iframe.getInsets().right + highCanvas.w + 1, iframe.getSize().height + iframe.getInsets().top + iframe.getInsets().bottom + tSizeH);

		// Offset by a sixth of the screen, then clamped on screen; on a 1200-pixel screen a frame
		// at x 0 goes to 200, and if the frame is 1100 wide it is pulled back to 100.
		loc.translate(screenSize.width / 6, screenSize.height / 6);
		loc.x = Math.max(0, Math.min(loc.x, screenSize.width - getWidth()));
		loc.y = Math.max(0, Math.min(loc.y, screenSize.height - getHeight()));
		jFrame.setLocation(loc.x, loc.y);

		// Closing the frame does nothing by itself; close events reach the window listener added
		// below.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 

		// the toolbar
		toolBar = new JPanel();
		toolBar.reshape(0, 0, this.getSize().width, TOOLBAR_H);
		toolBar.setLayout(null);
		// MODAL_LAYER sits above the default layer where the internal frames are added, so frames
		// never cover the toolbar or status bar.
		desktop.add(toolBar, JLayeredPane.MODAL_LAYER);
		// Status bar spans the full screen width starting 5 pixels left, just above the bottom
		// bars.
		statusBar.setBounds(-5, this.getSize().height - (TOOLBAR_H + STATBAR_H + FRM_INSETS_H), (int) screenSize.getWidth(), STATBAR_H);

		desktop.add(statusBar, JLayeredPane.MODAL_LAYER);

		highDesktop = desktop;

		desktop.add(iframe);

		addWindowListener(new pvxWindowListener(this, this));
		addComponentListener(new MyCompListener());
	}

	/**
	 * On resize, re-reads the real bar heights into the shared statics, re-lays out toolbar and
	 * status bar with them, then reports control code -1105 through sendCtl.
	 */
	class MyCompListener extends ComponentAdapter
	{
		public void componentResized(ComponentEvent e) {
			FRM_INSETS_H = getInsets().top + getInsets().bottom;

			if (toolBar != null) {
				TOOLBAR_H = toolBar.getHeight();
				toolBar.reshape(0, 0, getSize().width, TOOLBAR_H);
			}
			if (getJMenuBar() != null) {
				MENUBAR_H = getJMenuBar().getHeight();
			}
			if (statusBar != null) {
				STATBAR_H = statusBar.getHeight();
				statusBar.setLocation(-5, getSize().height - (STATBAR_H + TOOLBAR_H + FRM_INSETS_H));				
			}		
			sendCtl(-1105);
		}
	}

	/**
	 * Walks up the parent chain to the topmost component and caches it; the cast fails if that
	 * component is not a Frame.
	 */
	public Frame getAppletFrame() {
		if (appletFrame == null) {
			for (Component c = this; ; c = c.getParent()) {
				if (c.getParent() == null) {
					appletFrame = (Frame) c;
					break;
				}
			}
		}
		return appletFrame;
	} 
	public Image getMainWindowIcon(){ return this.wndxImg; }

	/**
	 * Saves location and size for pvxRestore, then fills the screen; the frame is shown first
	 * because getLocationOnScreen needs a showing component.
	 */
	public void pvxMaximize() {
		if (!isVisible()) {
			setVisible(true);
		}
		restoreXY = this.getLocationOnScreen();
		restoreWidth = getWidth();
		restoreHeight = getHeight();
		Dimension d = getToolkit().getScreenSize();

		this.setLocation(0, 0);
		this.setSize(d);
	}
	/**
	 * Does nothing until pvxMaximize has saved a position.
	 */
	public void pvxRestore() {
		if (restoreXY != null) {
			this.setLocation(restoreXY);
			this.setSize(restoreWidth, restoreHeight);
		}
	}

	/**
	 * Opens a new window at the active window's cell position with its size and title, then copies
	 * screen contents, attributes, cursor and scroll state into it; cSource is read before
	 * addWindow replaces highCanvas with the new canvas.
	 */
	public void cloneHighWin() {
		// 255 zeros serve as both init codes and options; zero matches no option case, so every
		// option flag stays off.
		int[] params = new int[255];
		Point p2;
		if (highCanvas.getTopFrame() != null) {
			p2 = highCanvas.getTopFrame().getLocation();
		} else {
			if (applet != null) p2 = applet.getDeskTop().getLocation();
		}

		pvxWindows highWdw = this.highWindow;

		String hName = highWdw.getTitle();
		Point p3 = highWdw.getLocation();

		// A titled window gets 21 pixels back and is moved 18 up, for its title bar.
		int extraHight = 0;
		if (hName != null) {
			if (hName.equals("")) {
				extraHight = 0;
			} else {
				extraHight = 21;
				p3.y -= 18;
			}
		}
		if (highCanvas.windowNumbr == 1) p3.y -= 18;
		JavXTextPlane cSource = highWdw.getCanvas();

		// Pixels to cells: x 160 with w 8 gives 20; a titled y 100 becomes 82, then 103, and with
		// fntHLine 16 gives row 6.
		p3.x = p3.x / highCanvas.w; 
		p3.y = (p3.y + extraHight) / highCanvas.fntHLine;         

		this.addWindow(p3.x, p3.y, cSource.winWidth, cSource.winHeight, hName, 0, params, params, false, highCanvas.textwdw);

		// The row count and copy length come from the new canvas, so every source row must be at
		// least that wide.
		highCanvas.screenBuffer = new char[highCanvas.winHeight][highCanvas.winWidth];

		for (int i = 0; i < highCanvas.winHeight; i++) {
			System.arraycopy(cSource.screenBuffer[i], 0, highCanvas.screenBuffer[i], 0, highCanvas.winWidth); 
			System.arraycopy(cSource.attrbOpt[i], 0, highCanvas.attrbOpt[i], 0, highCanvas.winWidth);
			System.arraycopy(cSource.attrbBGCol[i], 0, highCanvas.attrbBGCol[i], 0, highCanvas.winWidth);
			System.arraycopy(cSource.attrbFGCol[i], 0, highCanvas.attrbFGCol[i], 0, highCanvas.winWidth);
		}
		// Current and default attributes, cursor bounds and scroll region are copied so output
		// continues the same way in the clone.
		highCanvas.curAttrbOpt = cSource.curAttrbOpt;
		highCanvas.curAttrbBGCol = cSource.curAttrbBGCol;
		highCanvas.curAttrbFGCol = cSource.curAttrbFGCol;

		highCanvas.defAttrbOpt = cSource.defAttrbOpt;
		highCanvas.defAttrbBGCol = cSource.defAttrbBGCol;
		highCanvas.defAttrbFGCol = cSource.defAttrbFGCol;

		highCanvas.columIx = cSource.columIx;
		highCanvas.lineIx = cSource.lineIx;
		highCanvas.minColumIx =  cSource.minColumIx;
		highCanvas.minLineIx =  cSource.minLineIx;
		highCanvas.maxColumIx = cSource.maxColumIx ;
		highCanvas.maxLineIx = cSource.maxLineIx;

		highCanvas.scrOffCol = cSource.scrOffCol;
		highCanvas.scrOffRow = cSource.scrOffRow;
		highCanvas.scrWinWidth = cSource.scrWinWidth;
		highCanvas.scrWinHeight = cSource.scrWinHeight;

		highCanvas.dial = cSource.dial;

		highCanvas.wTextAttrb = cSource.wTextAttrb;
		highCanvas.textWin = cSource.textWin;
		highCanvas.pvxPie = cSource.pvxPie;
		highCanvas.textwdw = cSource.textwdw;
	}

	/**
	 * Creates window windNr from cell coordinates and option codes: onApplet frames go to the
	 * applet desktop, child frames to the current window, others to highDesktop, and dialogs
	 * become JavXDialogFrame and take highCanvas directly.
	 */
	public void addWindow(int xPos,
			int ypos,
			int width,
			int height,
			String title,
			int windNr,
			int[] initCodes, 
			int[] winOptions, 
			boolean isDlg, 
			boolean boxed
	) {

		// Without windowPlaf, positions are clamped to at least cell 1.
		if (!conCon.windowPlaf) {
			xPos = Math.max(xPos, 1);
			ypos = Math.max(ypos, 1);
		}
		// A number of 255 or more creates nothing.
		int windNum = winList.getWindNumber(windNr);

		if (windNum < 255) {
			// The wait cursor is set here and not reset in this method.
			highCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean mnuBar = false, isRzable = false, title_bar = false, child = false, fixed = false, statBar = false, titled = false, close = false, noAutoFrame = false, onApplet = false;
			int plattform_titlebar = 0;
			// Each entry is a character code: '-' and 'X' also reserve a 19-pixel title bar, and
			// 'C', 'x', 'F', 'h' and unknown codes change nothing.
			if (winOptions.length > 0) {

				for (int iw = 0; iw < winOptions.length; iw++) {
					switch (winOptions[iw]) {
					case '*':
						noAutoFrame = true;
						break;
					case '-':
						fixed = true;
						plattform_titlebar = 19;
						break;
					case 'A':
					case 'a':
						onApplet = true;
						break;
					case 'C':
					case 'x':
					case 'F':
					case 'h':
						break;
					case 'M':
						mnuBar = true;
						break;
					case 'S':
						statBar = true;
						break;
					case 'X':
						close = true;
						plattform_titlebar = 19;
						break;
					case 'Z':
					case 'z':
						isRzable = true;
						break;
					case 'c':
						child = true;
						break;
					}

				}

			}

			// set the title
			if (title == null) {
				// A null title gives no title; a non-empty one gives a title bar and, unless
				// boxed, 19 pixels; an empty one sets titled when unboxed and title_bar when
				// boxed.
				titled = false;

			} else if (!title.equals("")) {
				title_bar = true;
				titled = true;
				if (!boxed) plattform_titlebar = 19;
			} else if (title.equals("")) {
				if (!boxed) titled = true;
				else title_bar = true;
			}

			// The 'a' option only takes effect when there is an applet; otherwise the normal path
			// runs.
			if (onApplet && this.applet != null) {
				// an applet, but another window type chosen 
				JavXInternalFrame iframe;
				iframe = new JavXInternalFrame(xPos, ypos, width, height, title, initCodes, windNum, isRzable, close, fixed, fixed, title_bar, statBar, boxed, titled, this.conCon);

				// y moves up by the title bar, and height grows by it plus 25 for a status bar;
				// fntHLine 16, row 5 and a 19-pixel title bar give y 61.
				if (plattform_titlebar > 0) {
					if (statBar) iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos - plattform_titlebar, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + plattform_titlebar + iframe.getInsets().top + iframe.getInsets().bottom + 25);
					else iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos - plattform_titlebar, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + plattform_titlebar + iframe.getInsets().top + iframe.getInsets().bottom);
				} else {
					if (statBar) iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + iframe.getInsets().top + iframe.getInsets().bottom + 25);
					else iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + iframe.getInsets().top + iframe.getInsets().bottom);
				}
				// highDesktop stays on the applet desktop until activateWindow picks another.
				highDesktop = applet.getDeskTop();

				highDesktop.add(iframe);

				ActiveWindows.put("Window" + Integer.toString(windNum), iframe);
				activateWindow(iframe, false);
			} else {

				if (!isDlg) {

					JavXInternalFrame iframe;
					// Child frames are built and placed by the current window, not added to
					// highDesktop here.
					if (child){ // child of the current window
						iframe = ((pvxWindows) ActiveWindows.get("Window" + Integer.toString(highCanvas.windowNumbr))).addChildWindow(xPos, ypos, width, height, title, initCodes, windNum, isRzable, close, fixed, fixed, title_bar, plattform_titlebar, statBar, boxed, titled, this.conCon);
					} else {
						iframe = new JavXInternalFrame(xPos, ypos, width, height, title, initCodes, windNum, isRzable, close, fixed, fixed, title_bar, statBar, boxed,  titled, this.conCon);
						if (plattform_titlebar > 0) {
							// Same geometry as the applet path, shifted 16 pixels down.
							if (statBar) iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos - plattform_titlebar + 16, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + plattform_titlebar + iframe.getInsets().top + iframe.getInsets().bottom + 25);
							else iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos - plattform_titlebar + 16, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + plattform_titlebar + iframe.getInsets().top + iframe.getInsets().bottom);
						} else {
							if (statBar) iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos + 16, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + iframe.getInsets().top + iframe.getInsets().bottom + 25);
							else iframe.reshape(iframe.canvas.w * xPos, iframe.canvas.fntHLine * ypos + 16, iframe.canvas.w * width + iframe.getInsets().left + iframe.getInsets().right, iframe.canvas.fntHLine * height + iframe.getInsets().top + iframe.getInsets().bottom);
						}
						highDesktop.add(iframe);
						iframe.moveToFront();
					}
					// Registered before activation so the window is found under its number.
					ActiveWindows.put("Window" + Integer.toString(windNum), iframe);
					iframe.setVisible(true);					
					iframe.toFront();
					iframe.requestFocus();
					highCanvas.requestFocus(); 
					activateWindow(iframe, false);
				} else {
					// Dialogs switch highCanvas directly instead of through activateWindow, keep
					// the previous canvas in oldCvs, show the old window's glass pane and disable
					// the toolbar.
					JavXDialogFrame jfrm = new JavXDialogFrame(xPos, ypos, width, height, title, initCodes, windNum, isRzable, close, fixed, fixed, title_bar, boxed, statBar,this.conCon, mnuBar, isRzable, noAutoFrame);
					ActiveWindows.put("Window" + Integer.toString(windNum), jfrm);
					conCon.oldCvs = highCanvas;
					highCanvas = jfrm.canvas;

					if (highWindow instanceof JavXInternalFrame) {
						highWindow.getGlassPane().setVisible(true);
					}
					if (highWindow instanceof JavXDialogFrame) {
						highWindow.getGlassPane().setVisible(true);
					}

					highWindow = jfrm;
					setToolBarEnabled(false);
					jfrm.setVisible(true);
					jfrm.toFront();
					jfrm.requestFocus();
					highCanvas.requestFocus();
				}
			}
		} 
	}

	/**
	 * Ignores unknown numbers and refuses when only one window remains, so the last window is
	 * never closed.
	 */
	private void closeWindow(int windNum) {
		if (ActiveWindows.containsKey("Window" + Integer.toString(windNum)) ) {
			if (ActiveWindows.size() > 1) {
				winList.dropWindNum(windNum);
				// Read after dropping windNum, so the window activated next is the one winList now
				// lists last.
				int pNum = winList.getLastWindow(); 

				pvxWindows selWind = (pvxWindows) ActiveWindows.get("Window" + Integer.toString(windNum)); 
				Hashtable localCtrls = selWind.getActiveCtrls();
				Component[] myComps = toolBar.getComponents();
				int numComs = myComps.length;

				boolean changed = false;
				for (int ij1 = 0; ij1 < numComs; ij1++){
					// Hashtable.contains compares values, so toolbar components held in the
					// closing window's control table are removed.
					if (localCtrls.contains(myComps[ij1])){
						toolBar.remove(myComps[ij1]);
						changed = true;
					}
				}
				if (changed){ 
					this.repaint(); 
				}

				// The canvas is flagged before hiding and disposing the frame.
				selWind.getCanvas().makeVisible = false;
				selWind.setVisible(false);
				selWind.dispose();

				selWind = null;

				ActiveWindows.remove("Window" + Integer.toString(windNum));
				activateWindow((pvxWindows) ActiveWindows.get("Window" + Integer.toString(pNum)), true);
			}
		}
	}

	private void activateWindow(final pvxWindows newHigh, final boolean clearCvs) {		
		// Swing state must change on the event thread, so other threads hand the work over and
		// wait; failures are printed and an interrupt is re-asserted.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {  
				SwingUtilities.invokeAndWait(new Runnable() {  
					public void run() {
						activateWindow(newHigh, clearCvs);
					}  
				});  
			} catch (Exception e) {  
				System.out.println(" Error in '!w' " + e);
				if (e instanceof InterruptedException) Thread.currentThread().interrupt();
			}
		} else {    

			// The outgoing canvas runs speedVisible when controls were added to it.
			if (highCanvas.ctrlAdded){		
				highCanvas.speedVisible(); 
			}

			// With clearCvs false the outgoing canvas stays reachable as oldCvs; with true both
			// references are dropped.
			if (!clearCvs) {
				conCon.oldCvs = highCanvas;
			} else {
				highCanvas = null;
				conCon.oldCvs = null;
			}

			highCanvas = newHigh.getCanvas();
			// bring the owning frame forward and pick its desktop
			JFrame tFrame = highCanvas.getTopFrame();
			// A window with a top frame belongs to the windowed desktop; one without belongs to
			// the applet's desktop.
			if (tFrame != null) {
				tFrame.toFront();
				tFrame.requestFocus();
				highDesktop = desktop;
			} else {
				if (applet != null) {
					applet.requestFocus();
					highDesktop = applet.getDeskTop();
				}
				newHigh.toFront();
			}
			// Non-dialogs are lifted and selected; a veto or non-internal frame is ignored.
			if (!newHigh.isDialogue()) {
				try {
					JavXInternalFrame lift = (JavXInternalFrame) newHigh;

					highDesktop.moveToFront(lift);
					lift.setSelected(true);
					lift.setVisible(true);
				} catch (java.beans.PropertyVetoException e) {
				} catch (ClassCastException cce) {
				}
			}

			// The old window's glass pane is shown before highWindow changes and the new one's
			// hidden after, so reactivating the same window leaves it hidden.
			if (highWindow instanceof JavXInternalFrame) {
				highWindow.getGlassPane().setVisible(true);
			}
			if (highWindow instanceof JavXDialogFrame) {
				highWindow.getGlassPane().setVisible(true);
			}

			highCanvas.requestFocus();
			highWindow = newHigh;
			this.conCon.highActiveCtrls = highWindow.getActiveCtrls();

			if (highWindow instanceof JavXInternalFrame) {
				highWindow.getGlassPane().setVisible(false);
			}
			if (highWindow instanceof JavXDialogFrame) {
				highWindow.getGlassPane().setVisible(false);
			}
			// The toolbar is usable only for windows whose top frame is a MainWindow.
			if (tFrame instanceof MainWindow) { 
				setToolBarEnabled(true);
			} else { 
				setToolBarEnabled(false);
			}
		}
	}

	/**
	 * Applies to every component currently on the toolbar.
	 */
	private void setToolBarEnabled(boolean enabled) {
		Component[] myComps = toolBar.getComponents();
		for (int ij1 = 0; ij1 < myComps.length; ij1++){
			myComps[ij1].setEnabled(enabled);
		}
	}

	/**
	 * 255 closes every window back to the root, clears the root's controls and non-global toolbar
	 * items, and undoes scroll-bar growth; any other number closes just that window.
	 */
	public void destroyNxtWind(int wNum) {

		int wNumber = wNum;
		if (wNumber != 255) {
			closeWindow(wNumber);
		} else {
			wNumber = 1;
			pvxWindows rootw = ((pvxWindows) ActiveWindows.get("Window" + Integer.toString(wNumber)));   
			if (rootw != null) {
				highCanvas = rootw.getCanvas();

			} else return;

			wNumber = winList.getLastWindow();
			// Closes the last listed window until only the root is left or the list reports 255.
			while (wNumber != 1 && wNumber != 255) {
				closeWindow(wNumber);
				wNumber = winList.getLastWindow();
			}
			rootw.removeAllCtrl(false);
			if (toolBar != null) { 

				boolean removeCtrls = true;
				int numComps, beg;

				// After each removal the indices shift, so beg is set past the end to restart the
				// scan; the loop ends when a pass removes nothing.
				while (removeCtrls) {
					numComps = toolBar.getComponentCount();
					removeCtrls = false;
					if (numComps != 0) {
						for (beg = 0; beg < numComps; beg++) {
							if (!globalCtrls.contains(toolBar.getComponent(beg))) {
								toolBar.remove(toolBar.getComponent(beg));
								removeCtrls = true;
								beg = toolBar.getComponentCount();
							}
						}
					}
				}
			}

			// Takes back the w+7 pixels of width and one line of height added for scroll bars.
			if (rootw.getScrllWidth()){
				rootw.addToWidth(-1*(highCanvas.w+7));  
				rootw.setScrllWidth(false);
			}
			if (rootw.getScrllHeight()){
				rootw.addToHeight(-1*highCanvas.fntHLine);
				rootw.setScrllHeight(false);
			}

			Component tFrame; 
			if ((tFrame = rootw.getCanvas().getTopFrame()) != null) {
				// we are not in an applet
				conCon.addMenuBar(null);
				tFrame.repaint();				
			} else if (applet != null) {
			}
		}
		// Focus goes to the root canvas after a close-all, or to whatever closeWindow activated.
		highCanvas.requestFocus();
	}

	/**
	 * Converts cells to pixels with the same 16-pixel shift addWindow uses; column 10 with w 8
	 * gives 80, and row 5 with fntHLine 16 in a titled window gives 80-21+16=75.
	 */
	public void moveWindow(int xPos, int yPos) {
		pvxWindows tframe = highWindow;
		String hName = tframe.getTitle();
		int extraHight = 0;
		if (hName == null || hName.equals("")) {
			extraHight = 0;
		} else {
			extraHight = 21;
		}
		tframe.setLocation(xPos * tframe.getCanvas().w, yPos * tframe.getCanvas().fntHLine - extraHight + 16);
	}

	/**
	 * Unknown numbers are ignored; paintPrev is set before activation, which keeps the old canvas.
	 */
	public void gotoWindow(int windNum) {
		if (ActiveWindows.containsKey("Window" + Integer.toString(windNum)) ) { 
			conCon.paintPrev = true;
			activateWindow((pvxWindows) ActiveWindows.get("Window" + Integer.toString(windNum)), false);
		}
	}
	/**
	 * endIndx is exclusive and ISO-8859-1 maps each byte to one char, so bytes 2 to 5 give three
	 * chars; an empty or reversed range yields "".
	 */
	public String arrayToString(byte[] buff, int startIndx, int endIndx) {
		String s = "";
		if (startIndx < endIndx) {
			try {
				s = new String(buff, startIndx, endIndx - startIndx, "ISO-8859-1");
			} catch (UnsupportedEncodingException ue) {
			}
		}
		return s;
	}

	/**
	 * hControl must not be null; the canvas's mse is told its control too.
	 */
	public void setHighCtrl(pvxTextCtrl hControl) {
		highCtl = hControl;
		highCanvas.mse.setCurCtrl(hControl.getCtl());
	}

	public void unsetHighCtrl() {
		highCtl = null;
	}

	public pvxTextCtrl getHighCtrl() {
		return highCtl;
	}

	/**
	 * Sends 0, the 0x80 control mark, then the low 16 bits of etv high byte first; -1105 goes out
	 * as 0xFB 0xAF.
	 */
	public void sendCtl(int etv) {
		if (optionPanVis) return;
		conCon.write(0);// ---highctlevent
		conCon.write((byte) 0x80);// ---mark for control
		conCon.write((byte) (etv >> 8 & 0xFF));// ---etvhi
		conCon.write((byte) (etv & 0xFF));// ---etvlo
		conCon.writeflush();
	}

}
