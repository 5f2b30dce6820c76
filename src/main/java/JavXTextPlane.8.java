import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.awt.print.Printable;
import java.util.Enumeration;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

class JavXTextPlane extends JComponent implements Printable
{

  static int curCursor;
  PvxFont winDefPvxFont;
  PvxFont defPvxFont;
  Mse mse;
  public int fntHLine;
  public int lineIx;
  public int minLineIx;
  public int maxLineIx;
  public int columIx;
  public int minColumIx;
  public int w;
  public int scrOffCol;
  public int scrWinWidth;
  char screenBuffer[][];
  Color[] screenColours;
  JFrame tpFrame;
  int curAttrbBGCol;
  int curAttrbFGCol;
  LinkedList lnkedList;

  private JLayeredPane _$8732;

  public boolean firstW;
  public boolean cursorBlink;
  public boolean makeVisible;
  public boolean hasFocus;

  public boolean ctrlAdded;

  MouseEventHandler mwh;
  StatusBar statusBar;
  Rectangle repaint;
  ConnectionControl applet;
  public Timer cursorTimer;
  JPopupMenu popup;

  private void _$8824(Graphics2D parGrafics2D, int parCPos, int parXPos, int parYPos,
                        int parMaxWidth, int parFntHeight,
                        int parMiddle, String parStr, LineMetrics parLineMetr,
                        FontMetrics parFntmetr, boolean parRotate, boolean parUnderLine,
                        boolean parMse, int parMouseCol)
    {
      int x;
      int y;
      int sBreite = parFntmetr.stringWidth(parStr);

      if ((parMiddle == 1) && (sBreite > 0))
        {
          if (parRotate)
            y = parYPos+((int)parLineMetr.getAscent()+1);
          else
            y = parYPos+ (parFntHeight / 2) + ((int)parLineMetr.getAscent() / 2);
          x = (parXPos+parMaxWidth) - (sBreite / 2) - (parMaxWidth / 2);
        }
      else
        if (parMiddle == 2)
          {
            if (parRotate)
              x = parXPos + parCPos;
            else
              x = (parXPos+parMaxWidth) - sBreite;
            y = parYPos + ((int)parLineMetr.getAscent() + 1);
          }
        else
          {
            x = parCPos+parXPos;
            y = parYPos + ((int)parLineMetr.getAscent() + 1);
          }
      parGrafics2D.drawString(parStr,x,y);
      if (parUnderLine || parMse)
        {
          parGrafics2D.setStroke(new BasicStroke(parLineMetr.getUnderlineThickness(),
                                                 BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
          int parX1;
          int parX2;
          if(parMse)
            {
              parX1 = parFntmetr.stringWidth(parStr.substring(0,parMouseCol)) + x;
              parX2 = parFntmetr.charWidth(parStr.charAt(Math.min(parMouseCol,parStr.length() - 1))) + parX1;
            }
          else
            {
              parX1 = x;
              parX2 = x+parFntmetr.stringWidth(parStr);
            }
          int underlineOffset = (int)(parLineMetr.getUnderlineOffset() + parLineMetr.getUnderlineThickness());
          parGrafics2D.drawLine(parX1,y + underlineOffset,parX2,y + underlineOffset);
        }
    }

  private void _$8830(Graphics parGfx)
    {
      Graphics2D parGrafics2D = (Graphics2D)parGfx;

      try
        {
          ImageVector parImgVector = (ImageVector)lnkedList.getEntry("*default*");
          int index;
          int size = parImgVector.size();
          for (index = 0; index < size; index++)
            _$8821(parGrafics2D,parImgVector,index);

          ImageVector parImageVector;
          for (Enumeration e = lnkedList.elements(); e.hasMoreElements();)
            {
              parImageVector = (ImageVector)e.nextElement();
              if (parImageVector.getEnabled())
                if (!parImageVector.name.equals("*default*"))
                  {
                    size = parImageVector.size();
                    for (index = 0; index < size; index++)
                      _$8821(parGrafics2D,parImageVector,index);
                  }
            }
          super.paintComponent(parGrafics2D);
        }
      finally
        {
          parGrafics2D.dispose();
        }
    }

  private void _$8831()
    {
      if(lineIx == maxLineIx-1)
        _$8806();
      else
        {
          columIx=minColumIx;
          lineIx++;
        }
    }

  // After the background flag was set the code is a background colour, otherwise a foreground colour
  private void _$8832(int code)
    {
      if (applet.backgr)
        {
          if (code != 7)
            code += 8;
          curAttrbBGCol = code;
          applet.backgr = !applet.backgr;
        }
      else
        curAttrbFGCol = code;
    }

  public void setToNull()
    {
      cursorTimer.stop();
      cursorTimer = null;
      tpFrame =  null;
      mwh = null;
      statusBar = null;
      screenColours = null;
      screenBuffer = null;
      winDefPvxFont = null;
      defPvxFont = null;
      mse = null;
    }

  public void speedVisible()
    {
      if (!SwingUtilities.isEventDispatchThread())
        {
          try
            {
              SwingUtilities.invokeAndWait(
                new Runnable()
                {
                  public void run()
                  {
                    speedVisible();
                  }
                });
            }
          catch (Exception exc)
            {
            }
        }
      else
        {
          JFrame parFrame = getTopFrame();
          MainWindow parWindow = applet.getMainWindow();
          if (applet.oldCvs != null)
            {
              applet.oldCvs.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              if (applet.paintPrev)
                {
                  applet.oldCvs.repaint();
                  applet.paintPrev = false;
                }
            }
          if (parWindow.timer != null)
            {
              parWindow.timer.stop();
              parWindow.timer = null;
            }
          if (makeVisible && (parFrame != null))
            {
              parFrame.setVisible(true);
              parFrame.getLayeredPane().setVisible(true);
              if (firstW)
                {
                  parWindow.firstTime();
                  firstW = false;
                }
              makeVisible = false;
            }
          setCursor(Cursor.getPredefinedCursor(curCursor));
          if (ctrlAdded)
            {
              ctrlAdded = false;
              if ((cursorTimer != null) && (!cursorTimer.isRunning()) && cursorBlink)
                cursorTimer.restart();
              if (getLayPane().isVisible())
                repaint();
              else
                {
                  getLayPane().setVisible(true);
                  applet.lpisvisible = true;
                }
            }
        }
    }

  public void makeSureOnTop()
    {
      if (tpFrame != null)
        {
          tpFrame.toFront();
          if (!hasFocus())
            {
              tpFrame.requestFocus();
              requestFocus();
            }
        }
    }

  public void lineFeed()
    {
     if (lineIx<maxLineIx-1)
       {
         setRepaint(scrOffCol, lineIx*fntHLine, scrWinWidth, 2*fntHLine);
         lineIx++;
         columIx = minColumIx;
       }
     else
       _$8806();
    }

  public JLayeredPane getLayPane()
    {
      if(_$8732 == null)
        _$8732 = applet.getMainWindow().highWindow.getRootPane().getLayeredPane();
      return _$8732;
    }

  public short byteToShort(int i1,int i2)
      {
        return  (short)(i1 << 8 | i2 & 0xff);
      }

    public float byteToFloat(int i1,int i2)
      {
        return  (float)(i1 << 8 | i2 & 0xff);
      }

  class KeyEventHandler extends KeyAdapter
    {
      public void keyPressed(KeyEvent parKeyEvent)
        {
          int code=0;
          int key = parKeyEvent.getKeyCode();

          if(key == KeyEvent.VK_SHIFT || key == KeyEvent.VK_CONTROL)
            return;
          if(parKeyEvent.isShiftDown())
            code = 1;
          if(parKeyEvent.isControlDown())
            code +=2;
          switch (key)
            {
              case KeyEvent.VK_TAB:
                if (code > 0)
                  {
                    write3BKeyCode(parKeyEvent.getKeyCode(),code);
                    break;
                  }
                write1BKeyCode(KeyEvent.VK_TAB);
                parKeyEvent.consume();
                break;
              case KeyEvent.VK_PAGE_UP:
              case KeyEvent.VK_PAGE_DOWN:
              case KeyEvent.VK_END:
              case KeyEvent.VK_HOME:
              case KeyEvent.VK_LEFT:
              case KeyEvent.VK_UP:
              case KeyEvent.VK_RIGHT:
              case KeyEvent.VK_DOWN:
              case KeyEvent.VK_F1:
              case KeyEvent.VK_F2:
              case KeyEvent.VK_F3:
              case KeyEvent.VK_F4:
              case KeyEvent.VK_F5:
              case KeyEvent.VK_F6:
              case KeyEvent.VK_F7:
              case KeyEvent.VK_F8:
              case KeyEvent.VK_F9:
              case KeyEvent.VK_F10:
              case KeyEvent.VK_F11:
              case KeyEvent.VK_F12:
                write3BKeyCode(parKeyEvent.getKeyCode(),code);
                break;
              case KeyEvent.VK_DELETE:
                write3BKeyCode(KeyEvent.VK_PERIOD,code);
                break;
            case 155:
                write3BKeyCode(KeyEvent.VK_MINUS,code);
                break;
            }
        }

      public void keyTyped(KeyEvent parKeyEvent)
        {
          byte parCode = (byte)parKeyEvent.getKeyChar();
          if (parCode == '\n')
            parCode = '\r';
          if (parCode == KeyEvent.VK_TAB)
            return;
          applet.write(parCode);
          applet.writeflush();
        }

      public void write1BKeyCode(int parCode)
        {
          applet.write(parCode);
          applet.writeflush();
        }

      // Sends a zero byte, the modifier mask and the key code
      public void write3BKeyCode(int parCode,int parModi)
        {
          applet.write(0);
          applet.write((byte)parModi);
          applet.write(parCode);
          applet.writeflush();
        }
    }

  class FocusEventHandler extends FocusAdapter
    {
      public void focusGained(FocusEvent parFocusEvent)
        {
          hasFocus = true;
          if(mse != null)
            mse.setCurCtrl(0);
        }

      public void focusLost(FocusEvent parFocusEvent)
        {
          hasFocus = false;
          if(mse != null)
            {
              mse.setLstCtrlToLoseFocus(0);
            }
        }
    }

  public class MouseEventHandler extends MouseInputAdapter
    {
      public void mouseDragged(MouseEvent parMseEvent)
        {
          if(mse == null)
            return;
          setMse(parMseEvent);
          if(!isHandledSource(parMseEvent))
            return;
          applet.write(0);
          applet.write(-1);
          if(SwingUtilities.isLeftMouseButton(parMseEvent))
            {
              int code = 1;
              mse.setMseStatus((byte)1);
              applet.write(code);
            }
          else
          if (SwingUtilities.isMiddleMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)4);
              applet.write(4);
            }
          else
          if(SwingUtilities.isRightMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)2);
              applet.write(2);
            }
          applet.writeflush();
          super.mouseDragged(parMseEvent);
        }

      // Events from other enabled components are not sent to the host
      private boolean isHandledSource(MouseEvent parMseEvent)
        {
          boolean return1 = true;

          if(parMseEvent.getSource() instanceof Component)
            {
              Component component = ((Component)parMseEvent.getSource());
              if(!(component instanceof JavXTextPlane))
                {
                  if(component instanceof pvxScrollPane)
                    component = (JComponent)((pvxScrollPane)component).getViewport().getView();
                  if(component.isEnabled())
                    return1 = false;
                }
            }
          return return1;
        }

      public void mousePressed(MouseEvent parMseEvent)
        {
          int code = 1;

          if(mse == null)
            return;
          setMse(parMseEvent);
          if(!isHandledSource(parMseEvent))
            return;
          if(SwingUtilities.isLeftMouseButton(parMseEvent))
            {
              if(parMseEvent.getClickCount() == 2)
                code = 17;
              mse.setMseStatus((byte)1);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
            }
          else
          if(SwingUtilities.isMiddleMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)4);
              applet.write(0);
              applet.write(-1);
              applet.write(4);
            }
          else
          if(SwingUtilities.isRightMouseButton(parMseEvent))
            {
              mse.setMseStatus((byte)2);
              applet.write(0);
              applet.write(-1);
              applet.write(2);
            }
          applet.writeflush();
          super.mousePressed(parMseEvent);
        }

      public void mouseReleased(MouseEvent parMseEvent)
        {
          int code = 0;

          if(mse == null)
            return;
          setMse(parMseEvent);
          if(!isHandledSource(parMseEvent))
            return;
          if(SwingUtilities.isLeftMouseButton(parMseEvent))
            {
              code = -127;
              if (parMseEvent.getClickCount()==2)
                code = -111;
              mse.setMseStatus((byte)1);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
              applet.writeflush();
            }
          else
          if (SwingUtilities.isMiddleMouseButton(parMseEvent))
            {
              code = -124;
              mse.setMseStatus((byte)4);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
              applet.writeflush();
            }
          else
          if(SwingUtilities.isRightMouseButton(parMseEvent))
            {
              code = -126;
              mse.setMseStatus((byte)2);
              applet.write(0);
              applet.write(-1);
              applet.write(code);
              applet.writeflush();
            }
            super.mouseReleased(parMseEvent);
        }

      public void mouseEntered(MouseEvent parMseEvent)
        {
          super.mouseEntered(parMseEvent);
        }

      public void setMse(MouseEvent parMseEvent)
        {
          if(!hasFocus)
            if (parMseEvent.getSource() instanceof JavXTextPlane)
              requestFocus();
          if(mse == null)
            return;
          int yVar;
          int xVar;
          Point point = new Point();
          Component tpFrame = getTopFrame();
          if (tpFrame != null)
            {
              point = tpFrame.getLocation();
              if(tpFrame instanceof pvxWindows && ((pvxWindows)tpFrame).isDialWMnu())
                yVar = -25;
              else
                yVar = 0;
            }
          else
            {
              if(applet != null)
                point = applet.applet.getLocation();
              yVar = 0;
            }
          Component pvxCompo = parMseEvent.getComponent();
          Component pvxCompoParent = pvxCompo.getParent();
          while(!(pvxCompoParent instanceof JLayeredPane || pvxCompoParent  instanceof pvxScrollPane))
            pvxCompoParent = pvxCompoParent.getParent();
          if(pvxCompoParent instanceof pvxScrollPane)
            pvxCompo = pvxCompoParent;
          xVar =  pvxCompo.getX();
          yVar = pvxCompo.getY()+yVar;
          int x = parMseEvent.getX();
          int y = parMseEvent.getY();
          mse.setColumn((xVar+x) / w,point.x / w);
          mse.setLine((yVar+y) / fntHLine,point.y / fntHLine);
          mse.setCurrentX(xVar+x,point.x);
          mse.setCurrentY(yVar+y,point.y);
        }
    }

  class PopupListener extends MouseAdapter
    {
      public void mousePressed(MouseEvent e)
        {
          maybeShowPopup(e);
        }

      public void mouseReleased(MouseEvent e)
        {
          maybeShowPopup(e);
        }

      private void maybeShowPopup(MouseEvent e)
        {
          if (e.isPopupTrigger())
            popup.show(e.getComponent(),e.getX(), e.getY());
        }
    }

  class PopupActionListener implements ActionListener
    {
      public void actionPerformed(ActionEvent actionEvent)
        {
          String parStr = ((JMenuItem)actionEvent.getSource()).getText();
          if(parStr.equals("Command mode window"))
            addDebugWin();
          else
          if(parStr.equals("Clear window"))
            {
              _$8804();
              columIx = minColumIx;
              lineIx = minLineIx;
              repaint();
            }
          else
          if(parStr.equals("Trace Packets"))
              ConnectionControl.TRACE = !ConnectionControl.TRACE;
        }
    }

}
