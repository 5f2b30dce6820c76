/*
 * Provides an internal frame that shows a JavXTextPlane text canvas in the default layer of its
 * layered pane, with an optional status bar and any controls or child frames in the modal layer.
 * The constructor picks a title-bar UI, builds and sizes the canvas, adds listeners and hands its
 * activeCtrls table to applet.highActiveCtrls. addChildWindow sizes nested frames in character
 * cells. Closing under DO_NOTHING_ON_CLOSE sends -1999 to the main window instead of closing.
 * dispose and removeAllCtrl take controls down and clear the main window's references to this
 * frame.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class JavXInternalFrame extends JInternalFrame
implements pvxWindows, pvxTextCtrl {

   	public StatusBar statusBar;
   	public JavXTextPlane canvas;
   	private MainWindow mainWindow;
   	/**
   	 * Copy of the constructor flag; getResizable returns this value.
   	 */
   	boolean resizable;
	boolean windScrllWidth = false, windScrllHeight = false;
   	boolean paint;
   	/**
   	 * Controls keyed by strings such as "Ctl12" and "Ctl12:3" (control id, then sub id), as
   	 * scrlRemoveCtls builds them; the same table object is shared through applet.highActiveCtrls.
   	 */
   	private Hashtable activeCtrls;
   	ActionListener actionListener;
   	ConnectionControl applet;

   	public JavXInternalFrame( int
   								offX,
   								int offY,
   								int nCols,
   								int nRows,
   								String name,
   								int [] initCodes,
   								int
   								windNum,
   								boolean resizable,
   								boolean closeBox,
   								boolean maximize,
   								boolean iconify,
   								boolean titlebar,
   								boolean statBar,
   								boolean boxed,
   								boolean titled,
   								ConnectionControl applet
		) {

		super(name, resizable, closeBox, maximize, iconify);
		this.applet = applet;
		// The custom title-bar UI is used only for a titled, unboxed frame; every other
		// combination gets noTitleBarIntFrm.
		if(titlebar && !boxed)
			setUI(new pvxTitleBarIntFrm(this));
		else
			setUI(new noTitleBarIntFrm(this));

		this.resizable = resizable;
		activeCtrls = new Hashtable();

	    // boxed is reset only after the UI choice, so the canvas and the border test below see
	    // false when there is no title bar.
	    if(!titlebar && boxed)
	    	 boxed = false;

		canvas = new JavXTextPlane(nCols, nRows, 2, initCodes, windNum, boxed, name, applet);
		addCanvas(canvas, nCols, nRows, titlebar, titled, applet);

    	if(!titled || boxed)
			setBorder(null);

    	if(statBar){
    		// The status bar sits right under the text rows and is 25 px tall; with fntHLine 16
    		// and nRows 25 its top is at y = 400.
    		statusBar = new StatusBar("", canvas, canvas.scrWinWidth, canvas.fntHLine);
    		statusBar.reshape(0, (canvas.fntHLine*nRows), (canvas.w*nCols) + getInsets().left, 25);
    		rootPane.getLayeredPane().add(statusBar, JLayeredPane.MODAL_LAYER);
    	}
    	// Keeps the frame open on close so that setClosed can forward the request instead.
    	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    	if(closeBox)
    		addInternalFrameListener(new IntrnlWinList());
    	addComponentListener(new MyCompListener());

    	// Overwrites the applet's shared table, so the most recently built frame's controls become
    	// the current set.
    	applet.highActiveCtrls = activeCtrls;
    	setGlassPane(new PvxGlassPane(this.applet));
    	getGlassPane().setVisible(false);
   	}

   	public void addCanvas(JavXTextPlane
   							canvas,
   							int nCols,
   							int nRows,
   							boolean titlebar,
   							boolean titled,
   							ConnectionControl applet){
    	// Canvas size is in character cells plus the left inset: with w 8 and nCols 80 the width
    	// is 640 + left inset.
    	canvas.reshape(0,0, (canvas.w*nCols)+getInsets().left, canvas.fntHLine*nRows);
		rootPane.getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);
    	canvas.addInternalFrm(titlebar, titled);
    }

    public JavXInternalFrame addChildWindow(
    				int offX,
    				int offY,
    				int nCols,
    				int nRows,
    				String name,
    				int[] initCodes,
    				int
    				windNum,
    				boolean resizable,
    				boolean closable,
    				boolean maximize,
    				boolean iconify,
    				boolean titlebar,
    				int padTop,
    				boolean statBar,
    				boolean boxed,
    				boolean titled,
    				ConnectionControl applet
		) {

		JavXInternalFrame connWind =
			new JavXInternalFrame(
								offX,
								offY,
								nCols,
								nRows,
								name,
								initCodes,
								windNum,
								resizable,
								closable,
								maximize,
								iconify,
								titlebar,
								statBar,
								boxed,
								titled,
								applet);
		// A positive padTop lifts the child by padTop pixels and adds padTop to its height, and a
		// status bar adds 25; with w 8, offX 10, fntHLine 16, offY 5 and padTop 4 the child starts
		// at (80, 76).
		if(padTop > 0) {
			if(statBar)
				connWind.reshape(connWind.canvas.w*offX,
									connWind.canvas.fntHLine*offY - padTop,
									(connWind.canvas.w*nCols)+connWind.getInsets().left+connWind.getInsets().right,
									(connWind.canvas.fntHLine*nRows)+padTop+connWind.getInsets().top+connWind.getInsets().bottom+25);
			else
				connWind.reshape(connWind.canvas.w*offX,
									connWind.canvas.fntHLine*offY - padTop,
									(connWind.canvas.w*nCols)+connWind.getInsets().left+connWind.getInsets().right,
									(connWind.canvas.fntHLine*nRows)+padTop+connWind.getInsets().top+connWind.getInsets().bottom);
		}
		else {
			if(statBar)
				connWind.reshape(connWind.canvas.w*offX,
									connWind.canvas.fntHLine*offY,
									(connWind.canvas.w*nCols)+connWind.getInsets().left+connWind.getInsets().right,
									(connWind.canvas.fntHLine*nRows)+connWind.getInsets().top+connWind.getInsets().bottom+25);
			else
				connWind.reshape(connWind.canvas.w*offX,
									connWind.canvas.fntHLine*offY,
									(connWind.canvas.w*nCols)+connWind.getInsets().left+connWind.getInsets().right,
									(connWind.canvas.fntHLine*nRows)+connWind.getInsets().top+connWind.getInsets().bottom);
		}
		// Children go into this frame's modal layer, the same layer that removeAllCtrl and
		// scrlRemoveCtls scan.
		rootPane.getLayeredPane().add(connWind, JLayeredPane.MODAL_LAYER);

		return connWind;
   	}

    /**
     * Controls are removed first, while applet and activeCtrls are still set. The shared table is
     * then dropped, references are nulled and the frame leaves ActiveWindows before super.dispose.
     * Any later call that uses applet or canvas throws NullPointerException.
     */
    public void dispose() {

    	removeAllCtrl(true);
    	// Clears the shared pointer only when it still refers to this frame's table, so another
    	// frame's table is kept.
    	if(applet.highActiveCtrls != null && applet.highActiveCtrls == activeCtrls) {
	   		applet.highActiveCtrls = null;
    	}
    	pvxTextCtrl currentlyHigh = applet.getMainWindow().getHighCtrl();

	 	if(currentlyHigh != null && activeCtrls.contains(currentlyHigh))
    		applet.getMainWindow().unsetHighCtrl();

    	activeCtrls=null;
    	canvas.setToNull();
    	canvas = null;
    	statusBar = null;
    	// These main-window references are cleared whether or not they pointed at this frame.
    	applet.getMainWindow().highWindow = null;
    	applet.getMainWindow().highDesktop = null;
    	if(applet.getMainWindow().ActiveWindows.contains(this))
    		applet.getMainWindow().ActiveWindows.remove(this);
    	applet = null;
       	super.dispose();
    }

    /**
     * Paints the frame's own background only until the canvas reports that a control was added.
     */
    public void paintComponent(Graphics g) {
    	if(!canvas.ctrlAdded)
    		super.paintComponent(g);
    }

    /**
     * The action depends on the default close operation, which the constructor sets to
     * DO_NOTHING_ON_CLOSE; on that path the frame stays open and -1999 goes to the main window.
     * Vetoes from the other branches are ignored.
     */
    public void setClosed(boolean b) {

		int close = getDefaultCloseOperation();
		switch(close) {
			case DO_NOTHING_ON_CLOSE:
				applet.getMainWindow().sendCtl(-1999);
			break;
			case HIDE_ON_CLOSE:
				try {
					super.setClosed(b);
				}
				catch(PropertyVetoException e) {}
			break;
			case DISPOSE_ON_CLOSE:
				try {
					super.setClosed(b);
					dispose();
				}
				catch(PropertyVetoException e) {}
			break;

		}
    }

    public Hashtable getActiveCtrls(){

    	return activeCtrls;
    }

    public JRootPane getRootPane() {

    	return rootPane;
    }

    public boolean getResizable() {

    	return resizable;
    }

    public JavXTextPlane getCanvas() {

    	return canvas;
    }

    public boolean getScrllWidth() {

    	return windScrllWidth;
    }

    public boolean getScrllHeight() {

    	return windScrllHeight;
    }

    public void setScrllWidth(boolean flag) {

    	windScrllWidth = flag;
    }

    public void setScrllHeight(boolean flag) {

    	windScrllHeight = flag;
    }

    /**
     * Adds a pixel delta to the current width (a negative delta shrinks it) and lays the frame out
     * again.
     */
    public void addToWidth(int width) {

    	invalidate();
    	setSize(getSize().width + width, getSize().height);
    	validate();
 		repaint();
    }

    public void addToHeight(int height) {

    	invalidate();
		setSize(getSize().width, getSize().height + height);
    	validate();
  		repaint();
    }

    public JDesktopPane getDeskTop() {

    	return applet.getMainWindow().desktop;
    }

    /**
     * Each pvxTextCtrl in the modal layer is taken out, except global controls listed in the main
     * window, which are removed through applet.removeCtrl only when global is true. Scroll panes
     * release their table first. activeCtrls is emptied at the end.
     */
    public void removeAllCtrl(boolean global) {

    	Component c[] = rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
    	pvxTextCtrl ctrl;
    	pvxTextCtrl currentlyHigh = applet.getMainWindow().getHighCtrl();
    	Hashtable globalCtrls = applet.getMainWindow().globalCtrls;

    	for(int i = 0; i < c.length; i++) {

    		if(!(c[i] instanceof pvxTextCtrl))
    			continue;

    		ctrl = (pvxTextCtrl)c[i];

 			// currentlyHigh is nulled after the match so the high control is cleared only once.
 			if(currentlyHigh == ctrl) {
 				applet.getMainWindow().highCtl = null;
 				currentlyHigh = null;
 			}

    		if(globalCtrls.contains(ctrl)) {
    			if(global)
    				applet.removeCtrl(ctrl.getCtlString(), null);
    			continue;
    		}

 			// The pane is hidden and its table view released before the pane leaves the layer.
 			if(c[i] instanceof pvxScrollPane) {
				pvxScrollPane temp = (pvxScrollPane)c[i];
				temp.setVisible(false);
				if(temp.getViewport().getView() instanceof pvxTable) {
					pvxTable table = (pvxTable)temp.getViewport().getView();
					table.setToNull();
				}
				temp.getViewport().setView(null);
			}
			rootPane.getLayeredPane().remove(c[i]);
    	}
    	activeCtrls.clear();
    	if(applet.highActiveCtrls == activeCtrls)
    		applet.highActiveCtrls.clear();
    }

	/**
	 * Removes controls whose top-left corner lies in the pixel box x1..x2 by y1-1..y2; with y1 32,
	 * a control at y 31 is still removed. Keys follow "Ctl" plus getCtl(), so getCtl 12 gives
	 * "Ctl12".
	 */
	public void scrlRemoveCtls(int x1, int y1, int x2, int y2) {

    	Component  c[] = rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);

        for(int i = 0; i < c.length; i++) {
        	int cx = c[i].getX();
        	int cy = c[i].getY();
        	if((cx >= x1) && ((cy >= (y1-1)) && (cx <= x2) && (cy <= y2))) {
    			String ctlID = "Ctl".concat(Integer.toString(((pvxTextCtrl)c[i]).getCtl()));
    			// For a button group, each radio or toggle entry "Ctl12:<subId>" (for example
    			// "Ctl12:3") is dropped as well as the group entry.
    			if(activeCtrls.get(ctlID) instanceof ButtonGroup) {
    				ButtonGroup bg = (ButtonGroup)activeCtrls.get(ctlID);
    				activeCtrls.remove(ctlID);
    				Enumeration e = bg.getElements();
    				while(e.hasMoreElements()) {
    					JComponent comp = (JComponent)e.nextElement();
    					if(comp instanceof pvxRadio) {
	    					pvxRadio b = (pvxRadio)comp;
    						activeCtrls.remove(String.valueOf((new StringBuffer(ctlID)).append(":").append(Integer.toString(b.subId))));
    					}
    					else if(comp instanceof pvxToggle) {
    						pvxToggle b = (pvxToggle)comp;
	    					activeCtrls.remove(String.valueOf((new StringBuffer(ctlID)).append(":").append(Integer.toString(b.subId))));
    					}
    				}
    			}
        		if (c[i] instanceof pvxScrollPane) {
					pvxScrollPane temp = (pvxScrollPane)c[i];
					temp.setVisible(false);
					if(temp.getViewport().getView() instanceof pvxTable) {
						pvxTable table = (pvxTable)temp.getViewport().getView();
						table.setToNull();
					}
					temp.getViewport().setView(null);
				}
	        	activeCtrls.remove(ctlID);
	        	rootPane.getLayeredPane().remove(c[i]);
        	}
        }
    }

    /**
     * Keeps the status bar pinned to the bottom edge: for height 450 and insets 30 + 5 it moves to
     * y = 450 - 61 = 389. Each resize then sends -1105 to the applet.
     */
    class MyCompListener extends ComponentAdapter{
		public void componentResized(ComponentEvent e) {
			if(statusBar != null) {
				statusBar.setLocation(0, getSize().height - (getInsets().top+getInsets().bottom+26));
				statusBar.revalidate();
			}
			super.componentResized(e);
			applet.sendCtl(-1105);
		}
	}

	/**
	 * Forwards the close box to the main window as -1999, as setClosed does.
	 */
	public class IntrnlWinList extends InternalFrameAdapter {

		public void internalFrameClosing(InternalFrameEvent e) {

			applet.getMainWindow().sendCtl(-1999);
		}
  	}

	/**
	 * Fixed answers that let the frame fill the pvxTextCtrl role: major code 73 and control id 0.
	 */
	public byte getMajor() {
		return 73;
	}

	public int getCtl() {
		return 0;
	}

    public String getCtlString() {
        return "0";
	}

	public boolean isDialogue() {
		return false;
	}

	public boolean isDialWMnu() {
		return false;
	}


	/**
	 * The remaining pvxTextCtrl methods do nothing or return fixed empty values.
	 */
	public void doClick(int modifier) {
	}

    public void setAuto(boolean b){
	}

  	public boolean getAuto(){
  		return false;
  	}

	public String getMessage(){
		return "" ;
	}

    public void setMessage(String s){
	}

	public String getProps(){
		return "" ;
	}

	public String	getPropVal(String propName){
		return "" ;
	}

	public void setPropVal(String propName,String propValue) {
	}

    public void setFocusVal(int value){
    }

    public String getFocusVal(){
		return "0" ;
	}
}
