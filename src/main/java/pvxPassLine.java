import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AbstractDocument;

public class pvxPassLine extends JPasswordField implements ActionListener,pvxTextCtrl,DocumentListener
{
   int ctlValue,options,focusValue=0;
   byte major;
   private byte eomValue=0;
   boolean hasFocus,changed,auto,striptrl,editMode,ctlSent,ctlSend;
   String message,prevMess;
   ActionListener actionListener;
   MainWindow applet;
   MouseInputAdapter mlist;
   pvxKeyListener pkl;
   TextFieldPropUtil propUtil;

   public pvxPassLine(int ctlValue,String message,Font font,int options,String tip,
   int maxChars,String def,KeyStroke key,byte ctlType,MainWindow applet)
   {
      super(def);
      this.applet=applet;
      changed=false;
      setOpaque(true);
      major=ctlType;
      AbstractDocument doc = new LimitedPlainDocument(0,options,this.applet.conCon);
      setDocument(doc);
      setText(def);
      doc.addDocumentListener(this);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.ctlValue=ctlValue;
      setFont(font);
      this.ctlValue=ctlValue;
      this.options=options;
      this.message=message;
      setEchoChar('$');
      scanOptions();
      if(!tip.equals(""))
         setToolTipText(tip);

      addFocusListener(new FocusEventHandler());
      registerKeyboardAction(this,key,JComponent.WHEN_IN_FOCUSED_WINDOW);
      pkl=new pvxKeyListener(this.applet.conCon,true);
      addKeyListener(new enterListener());
      mlist=this.applet.highCanvas.mwh;
      propUtil = new TextFieldPropUtil(this,options,maxChars);
   }
   public void scanOptions()
   {
      if((options&ConnectionControl.optNoBorder)!=0)
         setBorder(null);
      if((options&ConnectionControl.optLock)!=0)
         setEditable(false);
      if((options&ConnectionControl.optDisabled)!=0)
         setEnabled(false);
      if((options&ConnectionControl.optHide)!=0)
         setVisible(false);
      else
         setVisible(true);
      if((options&ConnectionControl.optAuto)!=0)
         auto=true;
      if((options&ConnectionControl.optStpTrl)!=0)
         striptrl=true;
      if((options&ConnectionControl.optEdit)!=0)
         editMode=true;
      Insets margin=ConnectionControl.mlPad;
      if(margin!=null)
         setMargin(margin);
   }
   public void actionPerformed(ActionEvent ae)
   {
      if(hasFocus==false)
         requestFocus();
   }

   public boolean isManagingFocus()
   {
      return true;
   }
   public boolean isFocusTraversable()
   {
      return ConnectionControl.IS_1_4_VM;
   }

   public byte getMajor()
   {return major;}

   public String getMessage()
   {return message;}

   public void setMessage(String message)
   {this.message=message;}

   public byte getEOM()
   {
      byte value=eomValue;
      eomValue=0;
      return value;
   }
   public void setEOM(byte value)
   {eomValue=value;}

   public void registerCtl()
   {applet.setHighCtrl(this);}

   public void registerCtlLostFocus()
   {applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);}

   public String getText()
   {
      if(striptrl)
         return(super.getText().trim());
      else
         return(super.getText());
   }

   public byte[] getPvxText()
   {
      String src=getText();
      int len=src.length();
      byte[] dst=new byte[len+3];
      dst[0]=getEOM();
      dst[1]=-1;
      dst[2]=-1;
      for(int a=0;a<len;a++)
         dst[a+3]=(byte)src.charAt(a);
      return dst;
   }

   public void setText(String value)
   {
      if(striptrl)
         super.setText(value.trim());
      else
         super.setText(value);
   }

   public int getCtl()
   {
      return ctlValue;
   }

/**
* Returns a string containing all the property names of this control
*/
public String getProps()
{
   return(",Len,SelectLength,SelectOffset,SignalOnExit,");
}

/**Gets the value of a desired property of this control
*@param key  key of the desired property
*@return   the desired property
*/
public String getPropVal(String key)
{
   return propUtil.getPropVal(key);
}

/**Sets the value of a desired property of this control
*@param key  key of the desired property
*@param value   desired value
*/
public void setPropVal(String key,String value)
{
   propUtil.setPropVal(key,value);
}

   //following methods don't do anything, they're simply required by the interface
   public void doClick(int time)
   {}

   /**
   *Sets the autoSend flag of the current control
   *@param state value to set the flag to
   */
   public void setAuto(boolean state)
   {auto=state;}

  /**
   *Gets the autoSend flag of the current control
   *@return the state of the autoSend flag
   */
   public boolean getAuto()
   {return auto;}

   public void setEnabled(boolean enable)
   {
      if (enable != isEnabled())
      {
         if(mlist==null)
            mlist=applet.highCanvas.mwh;
         if (enable)
         {
            removeMouseListener(mlist);
            removeMouseMotionListener(mlist);
         }
         else
         {
            addMouseListener(mlist);
            addMouseMotionListener(mlist);
         }
         super.setEnabled(enable);
      }
   }

   /**
   *Gets the string identifier of the current control
   *@return a string containing the string value of the ctrl int
   */
   public String getCtlString()
   {return "Ctl" + ctlValue;}

   public void setFocusVal(int focusValue)
   {this.focusValue=focusValue;}

   public String getFocusVal()
   {return "" + focusValue;}

   class FocusEventHandler extends FocusAdapter
   {
      public void focusGained(FocusEvent fe)
      {
         hasFocus=true;
         changed=false;
         registerCtl();
         if(applet.highCanvas.statusBar!=null&&!message.equals(""))
         {
            prevMess=applet.highCanvas.statusBar.getMessage();
            applet.highCanvas.statusBar.setMessage(message);
         }
         if(focusValue!=0)
            if(applet.highCanvas.mse.getLstCtrlToLoseFocus()!=ctlValue)
               applet.sendCtl(focusValue);
      }//end focusGained

      public void focusLost(FocusEvent fe)
      {
         hasFocus=false;
         if(!fe.isTemporary())
         {
            if(applet.highCanvas.statusBar!=null&&!message.equals(""))
               applet.highCanvas.statusBar.setMessage(prevMess);
            if(ctlSent==false)
            {
               if (((propUtil.options&ConnectionControl.optSignlExit) != 0)||changed)
                  applet.sendCtl(ctlValue);
            }
         }
         registerCtlLostFocus();
         ctlSent=false;
       }//end focusLost
   }//end FocusEventHandler

   public void changedUpdate(DocumentEvent event)
   {
   }
   public void removeUpdate(DocumentEvent event)
   {
      changed=true;
   }

   public void insertUpdate(DocumentEvent event)
   {
      changed=true;
   }

 class enterListener extends KeyAdapter
{
   public void keyTyped(KeyEvent ke)
   {
      int maxChars = propUtil.mxChr;
      if(maxChars!=0)
      {
         if(getText().length()>=maxChars)
            if(ke.getKeyChar()!='\u0008'&&getSelectedText()==null)
            {
               ke.consume();
               Toolkit.getDefaultToolkit().beep();
            }
      }
    }//end keyTyped

   public void keyPressed(KeyEvent ke)
   {
      int key=ke.getKeyCode();
      switch(key)
      {
      case KeyEvent.VK_UP:
      applet.sendCtl(-1011);
      return;
      case KeyEvent.VK_DOWN:
      applet.sendCtl(-1012);
      return;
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
         if(changed)
            setEOM((byte)(key+17));
         else
            setEOM((byte)0);
         ctlSend=true;
         break;
      case KeyEvent.VK_ENTER:
         if(ConnectionControl.tabAsEnter)
         {
            setEOM((byte)0);
            applet.sendCtl(-1015);
            return;
         }
         setEOM((byte)13);
         applet.sendCtl(ctlValue);
         return;
      case KeyEvent.VK_TAB:
         setEOM((byte)9);
         ctlSend=true;
         break;
      }
      if(auto||(changed&&ctlSend))
      {
         applet.sendCtl(ctlValue);
         changed=false;
         ctlSend=false;
      }
      else
         ctlSend=false;
      pkl.keyPressed(ke);
   }
   }
}
