import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 *  Window listener for a frame
 */

public class pvxWindowListener extends WindowAdapter {
	JFrame windw;
	MainWindow applet;
	/**
	 * Constructor method.
	 */
	public pvxWindowListener(JFrame frm, MainWindow par) {windw=frm; applet=par;} 

	public void windowDeiconified(WindowEvent e) {
		// Shrinks the frame back by the amount added when it was iconified

		windw.getToolkit().getScreenSize();
		Point p=windw.getLocation();
		windw.setSize(windw.getSize().width-2,windw.getSize().height-2);
		// The location is set again after the resize, then the frame is shown.
		windw.setLocation(p.x,p.y);
		windw.setVisible(true);
    }

 	public void windowClosing(WindowEvent e) 
	{
		 // Closing is reported to the host as a control code; this listener does not dispose the
		 // frame.
		 applet.sendCtl(-1999); }
    
    public void windowDeactivated(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

   public void windowIconified(WindowEvent e) {
   		// Grows by 2 pixels each way. windowDeiconified takes them off again, so the size returns
   		// unchanged.
   		windw.setSize(windw.getSize().width+2,windw.getSize().height+2);
   }


}
