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

	public JavXInternalFrame addChildWindow(int wdth,int hite, int xPos,int yPos, String title,int[] icons,int Ctl,boolean visable,
										boolean resizable,boolean closable,boolean maxim,boolean iconify,
										int index,boolean scalable,boolean verticalSC,
										boolean typeDial,ConnectionControl conCont) ;

	public Hashtable getActiveCtrls();
	public void dispose();
	public void toFront();
	public JRootPane getRootPane();
	public JDesktopPane getDeskTop();
	public void setVisible(boolean val);
	public void removeAllCtrl(boolean removePan);
	public void scrlRemoveCtls(int startAry,int startCtrl,int toRemove,int upTo);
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
