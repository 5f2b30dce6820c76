/*
 * Packs a snapshot of one control into a 64-byte array that getValue returns. The control's major
 * character selects a type code. Flags record selection, a visible popup, focus and the disabled
 * state. Further fields hold the control's cell position and size, its screen location and pixel
 * size, and its bounds within the top window. Each field is a 16-bit value, high byte first.
 */
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class Obj {
  /**
   * Byte layout: 0-1 type, 2-3 flags, 4-11 col, row, w, h in cells, 20-27 screen x, y and pixel
   * width, height, 28-35 bounds x, y, w, h; the other bytes stay zero.
   */
  private byte[] value;
  JavXTextPlane tp;

  public Obj(pvxTextCtrl ctrl,JavXTextPlane tp) {
    value = new byte[64];
    Arrays.fill(value,(byte)0);
    this.tp=tp;
    byte major = ctrl.getMajor();
    int itype = 0;
    int iflags = 0;
    int col = 0;
    int row = 0;
    int w = 0;
    int h = 0;

    JFrame topWin = tp.getTopFrame();

    // Cases are the character codes of the major letter; for example 'B' (66) or 'b' (98) gives
    // type 1 and adds flag 2048 when the button is selected. 'W' and any unlisted letter leave
    // type 0, which is later sized from the text plane rather than the control.
    switch (major) {
      case 84: // T
      case 116: // t
        itype = 3;
        break;
      case 87: // W
        iflags = iflags | 160;
        break;
      case 66: // B
      case 98: // b
        // Major B or b requires ctrl to be a JButton, and D or d a pvxDropBox; any other type here
        // throws ClassCastException.
        if (((JButton) ctrl).isSelected())iflags = iflags | 2048;
        itype = 1;
        break;
      case 114: // r
      case 82: // R
        itype = 9;
        break;
      case 68: // D
        itype = 6;
        if (((pvxDropBox) ctrl).isPopupVisible())iflags = iflags | 1;
        break;

      case 100: // d
        itype = 7;
        if (((pvxDropBox)ctrl).isPopupVisible())iflags=iflags|1;
        break;
      case 124: // |
        itype = 16;
        break;
      case 101: // e
        itype = 12;
        break;
      case 67: // C
      case 99: // c
        itype = 2;
        break;

      case 77: // M
        itype = 8;
        break;
      case 76: // L
        itype = 4;
        break;
      case 108: // l
        itype = 5;
        break;
      case 45: // -
        itype = 32;
        break;
      case 83: // S
        itype = 8;
        break;
      case 72: //H
        itype = 8;
        break;
      case 71: // G
        itype = 13;
        break;
      case 126: // ~
        itype = 11;
        break;
      default:
        itype = 0;
        break;
    }

    Component src=null;

    // A ButtonGroup takes its focus, enabled state and geometry from its first member; an empty
    // group throws NoSuchElementException here.
    if (ctrl instanceof ButtonGroup)
         src=(Component) ((ButtonGroup)ctrl).getElements().nextElement();
    else src=(Component)ctrl;

    if (src.hasFocus()) iflags = iflags | 4;
    if (!src.isEnabled()) iflags = iflags | 32768;

    //---------------------------------------------------------
    value[0] = (byte) ( (itype >> 8) & 255);
    value[1] = (byte) (itype & 255);
    value[2] = (byte) ( (iflags >> 8) & 255);
    value[3] = (byte) (iflags & 255);

    Rectangle cBounds= src.getBounds(); // get fonted offset from container

    // Integer division turns pixels into cells; for example x=85 with a cell width of 8 gives col
    // 10.
    if (itype==0) {
      cBounds=tp.getBounds();
      col=0;
      row=0;
      w=cBounds.width/tp.w;
      h=cBounds.height/tp.fntHLine;
    } else{
      col = cBounds.x/tp.w;
      row = cBounds.y/tp.fntHLine;
      w = cBounds.width/tp.w;
      h = cBounds.height/tp.fntHLine;
    }

    value[4] = (byte) ( (col >> 8) & 255);
    value[5] = (byte) (col & 255);
    value[6] = (byte) ( (row >> 8) & 255);
    value[7] = (byte) (row & 255);
    value[8] = (byte) ( (w >> 8) & 255);
    value[9] = (byte) (w & 255);
    value[10] = (byte) ( (h >> 8) & 255);
    value[11] = (byte) (h & 255);

    boolean vis=src.isVisible();

    // An internal frame counts as visible only if its canvas's top frame is visible, when it has
    // one.
    if ((src instanceof JavXInternalFrame) && (((JavXInternalFrame) src).canvas.getTopFrame()!=null))
           vis = ((JavXInternalFrame) src).canvas.getTopFrame().isVisible();


    Point p;
    // getLocationOnScreen throws when the component is not showing, so hidden controls report 0,0
    // instead.
    if (vis && src.isShowing()){
        p= src.getLocationOnScreen();
    }
    else p=new Point();

    int x,y;

    x=(int)p.getX();
    y=(int)p.getY();
    int wid=cBounds.width;
    int ht=cBounds.height;

    value[20] = (byte) ( (x >> 8) & 255);
    value[21] = (byte) (x & 255);
    value[22] = (byte) ( (y >> 8) & 255);
    value[23] = (byte) (y & 255);
    value[24] = (byte) ( (wid >> 8) & 255);
    value[25] = (byte) (wid & 255);
    value[26] = (byte) ( (ht >> 8) & 255);
    value[27] = (byte) (ht & 255);


    // -------------------------------------------------------

    Insets insets;
        if (topWin!=null){
            insets = topWin.getInsets();
        }
        else {
            insets = new Insets(0,0,0,0);
        }

    int b_x=0;
    int b_y=0;
    int b_w=0;
    int b_h=0;
 



    if (itype!=0){  // a control: pixel bounds within the top window
     b_x=cBounds.x+insets.left;
     b_y=cBounds.y+insets.top;
     b_w=cBounds.width;
     b_h=cBounds.height;
    }
    else {
      // For a type 0 internal frame, the bounds width and height are its inner size in cells:
      // width less the side insets over tp.w, height less the top inset over fntHLine.
      if (ctrl instanceof JavXInternalFrame){
         w=col;
         h=row;

         JComponent frame = (JavXInternalFrame)ctrl;
         Insets in=frame.getInsets();
         col=( (frame.getWidth() - (in.left + in.right)) /
                    tp.w);
         row=(frame.getHeight() - in.top)/tp.fntHLine;

         b_w=col;
         b_h=row;

      }
      else
      if (topWin!=null){
          // Width in cells excludes the side insets. The pixel height loses the top inset, any
          // dialog or main-window menu bar and status bar, and the applet warning bar when the
          // security manager refuses a plain top-level window, and is then divided into lines. For
          // example, height 400, top inset 20 and no bars with fntHLine 16 gives 23.
          col=( (topWin.getWidth() - (insets.left + insets.right)) /
                      tp.w);
          int trow=topWin.getHeight();
          trow=trow-insets.top; // remove top inset
          trow=(topWin instanceof JavXDialogFrame)?
                 (((JavXDialogFrame)topWin).isDialWMnu())?trow-MainWindow.MENUBAR_H:trow:trow;  // remove
          trow=(topWin instanceof JavXDialogFrame)?
                 (((JavXDialogFrame)topWin).statBar==true)?trow-((JavXDialogFrame)topWin).statusBar.getHeight():trow:trow;
                 b_x=0;
                 b_y=0;
                 b_w=col;
                 trow=(topWin instanceof MainWindow)?
                        (((MainWindow)topWin).getMenuBar()!=null)?trow-MainWindow.MENUBAR_H:trow:trow;  // remove
                 trow=(topWin instanceof MainWindow)?
                        (((MainWindow)topWin).statusBar!=null)?trow-((MainWindow)topWin).statusBar.getHeight():trow:trow;
                 SecurityManager sm = System.getSecurityManager();
                 if (sm != null) {
                     if (!sm.checkTopLevelWindow(topWin)) {
                         trow -= MainWindow.appletWarningBar;
                     }
                 }
                 b_h=trow/tp.fntHLine;
         }
     }


    value[28] = (byte) ( (b_x >> 8) & 255);
    value[29] = (byte) (b_x & 255);
    value[30] = (byte) ( (b_y >> 8) & 255);
    value[31] = (byte) (b_y & 255);
    value[32] = (byte) ( (b_w >> 8) & 255);
    value[33] = (byte) (b_w & 255);
    value[34] = (byte) ( (b_h >> 8) & 255);
    value[35] = (byte) (b_h & 255);

  }

  /**
   * Returns the array itself, so a caller's changes alter this snapshot.
   */
  public byte[] getValue(){
    return value;
  }

}
