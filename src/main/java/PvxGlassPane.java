/*
 * Glass pane that catches mouse press, release and click events and routes each one. They go to
 * the highlighted text canvas when the top window is a dialogue or the main window itself.
 * Otherwise they go to a global control under the pointer on the desktop, or to the canvas when
 * none is there. Forwarded events are wrapped in SpecialMouseEvent, which processMouseEvent
 * ignores, so re-dispatched events are not routed twice.
 */
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PvxGlassPane extends JComponent{
  ConnectionControl conCon;
  JDesktopPane desktop;
  MainWindow mt;

  public PvxGlassPane(ConnectionControl nwClient) {
     this.conCon=nwClient;
     enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /**
   * Mouse events reach processMouseEvent only while the pane is visible.
   */
  public void setVisible(boolean value) {
     if (value==true) enableEvents(AWTEvent.MOUSE_EVENT_MASK);
     else disableEvents(AWTEvent.MOUSE_EVENT_MASK);
     super.setVisible(value);
  }

  public void processMouseEvent(MouseEvent e){
      if (e instanceof SpecialMouseEvent){
              return;
      }
     switch(e.getID()){
             case MouseEvent.MOUSE_PRESSED:
             case MouseEvent.MOUSE_RELEASED:
             case MouseEvent.MOUSE_CLICKED:

             // The main window is looked up on the first routed event and then cached.
             if (mt==null) mt = conCon.getMainWindow();
             if (mt.highWindow.isDialogue() || mt.highWindow == mt){
                 dispatchToPlane(e,mt.highCanvas);
                 return;
             }
              setVisible(false);
              // The desktop is cached on first use, so later changes to highDesktop are not seen
              // here.
              if (desktop==null) desktop=mt.highDesktop;
              Hashtable globalCtrls=mt.globalCtrls;
              Point glassPanePoint = e.getPoint();
              Point containerPoint = SwingUtilities.convertPoint(this, glassPanePoint, desktop);

              Component component = SwingUtilities.getDeepestComponentAt(desktop, containerPoint.x, containerPoint.y);
              if (component!=null && globalCtrls.contains(component))
                  component.dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this, e, component)));
              else
                  dispatchToPlane(e,mt.highCanvas);

              setVisible(true);
              break;
            // Other mouse events, such as enter and exit, are re-dispatched to the pane itself as
            // SpecialMouseEvents, which the check above then drops.
            default:
              dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this, e, this)));
            }
  }

  /**
   * If the canvas lacks focus, its top frame is raised and focused first; the event is then
   * delivered in canvas coordinates.
   */
  private void dispatchToPlane(MouseEvent e, JavXTextPlane tp){
      if (!tp.hasFocus()){
          JFrame topWin = tp.getTopFrame();
          topWin.toFront();
          topWin.requestFocus();
          tp.requestFocus();
      }
      tp.dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this, e, tp)));

  }

  // marks events already forwarded by the glass pane
  static class SpecialMouseEvent extends MouseEvent{
      /**
       * Copies source, id, time, modifiers, position, click count and the popup flag from an event
       * that has already been converted to the target.
       */
      SpecialMouseEvent(MouseEvent e){
       super((Component)e.getSource(),e.getID(),e.getWhen(),e.getModifiers(),e.getX(),
                      e.getY(),e.getClickCount(),e.isPopupTrigger());
     }
  }

}
