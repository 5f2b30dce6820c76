/*
 * Internal-frame UI delegate that lets only the main window's current high window react to mouse
 * actions on its border and title bar. createBorderListener keeps the look-and-feel's own border
 * listener in mia and returns a BorderListener. That listener forwards each mouse event to mia
 * only when its frame is mt.highWindow, so every other frame ignores clicks, drags and moves
 * there.
 */
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class pvxTitleBarIntFrm extends BasicInternalFrameUI {
	MouseInputAdapter mia;

	public pvxTitleBarIntFrm(JInternalFrame b) {
		super(b);
	}
	
	protected MouseInputAdapter createBorderListener(JInternalFrame w) {
		// mia is set here, before any BorderListener can forward to it.
		mia = super.createBorderListener(w);
		return(new BorderListener(w));
	}

	protected class BorderListener extends MouseInputAdapter	{
		JavXInternalFrame win;
		MainWindow mt;
		
		public BorderListener(JInternalFrame w) {
			// The cast requires every frame using this UI to be a JavXInternalFrame.
			win = (JavXInternalFrame)w;
			mt = win.applet.getMainWindow();
		}
		public void mouseClicked(MouseEvent e) {
			// The main window is looked up again for as long as it is still null.
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mouseClicked(e);
			}
		}	
		public void mouseDragged(MouseEvent e) {
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mouseDragged(e);
			}
		}	
		public void mouseEntered(MouseEvent e) {
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mouseEntered(e);
			}
		}	
		public void mouseExited(MouseEvent e) {
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mouseExited(e);
			}
		}	
		public void mouseMoved(MouseEvent e) {
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mouseMoved(e);
			}
		}	
		public void mousePressed(MouseEvent e) {
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mousePressed(e);
			}
		}	
		public void mouseReleased(MouseEvent e) {
			if (mt==null)
				mt=win.applet.getMainWindow();
			if(win == mt.highWindow) {
				mia.mouseReleased(e);
			}
		}	
	}
}
