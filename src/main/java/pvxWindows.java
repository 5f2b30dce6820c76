/*
 * Methods shared by dialogue windows and document frames, so callers can treat either kind of
 * window the same way. They cover the usual window actions such as size, location, visibility and
 * repaint, together with the text canvas, a desktop pane for child internal frames and the table
 * of active controls. Further methods handle removing controls, including those in a screen
 * rectangle, growing the window and reading or setting scroll flags for width and height.
 */
import java.awt.Component;
import java.awt.Point;
import java.util.Hashtable;

import javax.swing.JDesktopPane;
import javax.swing.JRootPane;

/**
 *  This defines the interface which lets the Dialogue and Documents-Frames pass for each other.
 *  Some additional Document methods are lacking
 *
 */


public interface pvxWindows {

	public JavXTextPlane getCanvas();

	public JavXInternalFrame addChildWindow(int offX,int offY, int nCols,int nRows, String title,int[] initCodes,int windNum,boolean resizable,
										boolean closable,boolean maximize,boolean iconify,boolean titlebar,
										int padTop,boolean statBar,boolean boxed,
										boolean titled,ConnectionControl conCon) ;

	public Hashtable getActiveCtrls();
	public void dispose();
	public void toFront();
	public JRootPane getRootPane();
	public JDesktopPane getDeskTop();
	public void setVisible(boolean val);
	public void removeAllCtrl(boolean removeGlobals);
	public void scrlRemoveCtls(int x1,int y1,int x2,int y2);
    public void addToWidth(int toAdd);
    public void addToHeight(int toAdd);
	public void repaint();
	public void validate();
	public void invalidate();
	public String 	getTitle();
	public void setLocation(int x, int y);
	public void setSize(int wdth, int hght);
	public Point getLocation();
	public boolean getScrllWidth();
	public boolean getScrllHeight();
	public void setScrllWidth(boolean val);
	public void setScrllHeight(boolean val);
	public boolean isDialogue();
	public boolean isDialWMnu();
	public Component getGlassPane();

}
