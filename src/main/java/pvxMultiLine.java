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
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AbstractDocument;

public class pvxMultiLine extends JTextArea implements ActionListener, DocumentListener, pvxTextCtrl
{

   int ctlValue;
   int options,sep,focusValue=0;
   int mxChr;
   byte major;
   private byte eomValue=0;
   boolean hasFocus,auto,striptrl,inGrid,ctlSent,ctlSend;
   public boolean changed;
   String message,prevMess;
   ActionListener actionListener;
   Hashtable actions;
   private static final Hashtable PROP_IDS = new Hashtable();
   private static final Integer LEN_OPT = new Integer(1);
   private static final Integer SEL_LEN = new Integer(2);
   private static final Integer SEL_OFF = new Integer(3);

   MainWindow applet;
   MouseInputAdapter mlist;
   pvxKeyListener pkl;

   static
   {
      PROP_IDS.put("LEN", LEN_OPT);
      PROP_IDS.put("SELECTLENGTH", SEL_LEN);
      PROP_IDS.put("SELECTOFFSET", SEL_OFF);
   }

   public pvxMultiLine(int ctlValue,MainWindow applet)
   {
      this.ctlValue=ctlValue;
      this.applet=applet;
      message="";
      inGrid=true;
      AbstractDocument doc = new LimitedPlainDocument(0,0,this.applet.conCon);
      setDocument(doc);
      doc.addDocumentListener(this);
      initListeners();
   }

   public pvxMultiLine(int ctlValue,int rows,int cols,String message,Font font,int options,String tip,
   int maxChars,String def,KeyStroke key,byte ctlType,MainWindow applet,int sepChar)
   {
      super(rows,cols);
      this.sep=sepChar;
      this.applet=applet;
      major=ctlType;
      setOpaque(true);
      this.mxChr=maxChars;
      AbstractDocument doc = new LimitedPlainDocument(0,options,this.applet.conCon);
      setDocument(doc);
      doc.addDocumentListener(this);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.ctlValue=ctlValue;
      setFont(font);
      this.ctlValue=ctlValue;
      this.options=options;
      this.message=message;
      this.setLineWrap(true);
      this.setWrapStyleWord(true);
      this.setText(def);
      if(!tip.equals(""))
         setToolTipText(tip);
      scanOptions();
      this.registerKeyboardAction(this,key,JComponent.WHEN_IN_FOCUSED_WINDOW);
      initListeners();
   }

   private void initListeners()
   {
      addFocusListener(new FocusEventHandler());
      addKeyListener(new enterListener());
      pkl=new pvxKeyListener(applet.conCon,true);
      addMouseListener(new MouseEventHandler());
      mlist=applet.highCanvas.mwh;
   }

public void scanOptions()
{
   if((options&ConnectionControl.optNoBorder)!=0)
      setBorder(null);
   if((options&ConnectionControl.optLock)!=0)
      setEditable(false);
   if((options&ConnectionControl.optDisabled)!=0)
      setEnabled(false);
   if((options&ConnectionControl.optDisabled)!=0)
      super.setEnabled(false);
   if((options&ConnectionControl.optAuto)!=0)
      auto=true;
   if((options&ConnectionControl.optStpTrl)!=0)
      striptrl=true;
   Insets margin=ConnectionControl.mlPad;
   if(margin!=null)
      setMargin(margin);
}

public byte getMajor()
{return major;}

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

public int getCtl()
{return ctlValue;}

/**
* Returns a string containing all the property names of this control
*/
public String getProps()
{
   return ",Len,SelectLength,SelectOffset,";
}

/**Gets the value of a desired property of this control
*@param prop	key of the desired property
*@return	the desired property
*/
public String getPropVal(String prop)
{
   String propVal="";
   if (PROP_IDS.containsKey(prop))
   {
      switch (((Integer)PROP_IDS.get(prop)).intValue())
      {
         case 1: //LEN_OPT
            propVal=Integer.toString(mxChr);
            break;
         case 2: //SEL_LEN
            if (getSelectedText() == null) return "0";
            propVal=Integer.toString(getSelectionEnd()-getSelectionStart());
            break;
         case 3: //SEL_OFF
            if (getSelectedText() == null) return "0";
               int offset=getSelectionStart();
               if (offset < 0)
                  offset=getText().length();
               propVal=Integer.toString(offset);
               break;
      }
   }
   return propVal;
}

public void setPropVal(String prop,String val)
{
   if (PROP_IDS.containsKey(prop))
   {
      switch (((Integer)PROP_IDS.get(prop)).intValue())
      {
         case 1: //LEN_OPT
            mxChr=Integer.parseInt(val);
            break;
         case 2: //SEL_LEN
            int end = Integer.parseInt(val) + getSelectionStart();
            setSelectionEnd(end);
            break;
         case 3: //SEL_OFF
            int off = Integer.parseInt(val);
            setSelectionStart(off);
            break;
      }
   }
}

//following methods don't do anything, they're simply required by the interface
public void doClick(int time)
{}

/**
*Gets the string identifier of the current control
*@return a string containing the string value of the ctrl int
*/
public String getCtlString()
{return "Ctl" + ctlValue;}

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

public String getText()
{
   if(!inGrid)
      changed=false;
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

public void setText(String value)
{
  String temp = value.replace((char)sep,'\n');
  if(striptrl)
   super.setText(temp.trim());
  else
   super.setText(temp);
  if(!inGrid)
   changed=false;
  setCaretPosition(0);
}

public void changedUpdate(DocumentEvent event)
{}

public void removeUpdate(DocumentEvent event)
{changed=true;}

public void insertUpdate(DocumentEvent event)
{changed=true;}

public void actionPerformed(ActionEvent ae)
{
   if(hasFocus==false)
      requestFocus();
}

public boolean isManagingFocus()
{return true;}

public boolean isFocusTraversable()
{return ConnectionControl.IS_1_4_VM;}

public String getMessage()
{return message;}

public void setMessage(String message)
{this.message=message;}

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
         if(!inGrid)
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
               if (((options&ConnectionControl.optSignlExit) != 0)||changed)
                  applet.sendCtl(ctlValue);
            }
            changed=false;
         }//end if(!fe.isTemporary())
         if(!inGrid)
            registerCtlLostFocus();
         ctlSent=false;
      }//end focusLost
   }//end FocusEventHandler

   class MouseEventHandler extends MouseInputAdapter
   {
      public void mouseEntered(MouseEvent me)
      {}

      public void mouseExited(MouseEvent me)
      {}

      public void mousePressed(MouseEvent me)
      {}

      public void mouseReleased(MouseEvent me)
      {}

      public void mouseClicked(MouseEvent me)
      {
         if(me.getClickCount()>1)
            setEOM((byte)2);
         else
            setEOM((byte)1);
         if(auto==true)
            applet.sendCtl(ctlValue);
         else if(me.getClickCount()>1)
            applet.sendCtl(ctlValue);
      }//end mouseClicked
   }

class enterListener extends KeyAdapter
{
    public void keyTyped(KeyEvent ke)
    {
      if(mxChr!=0)
      {
         if(getDocument().getLength()>=mxChr)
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
      setEOM((byte)13);
      break;
      case KeyEvent.VK_TAB:
         setEOM((byte)9);
         ctlSend=true;
         break;
      }
      if((auto)||(changed&&ctlSend))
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
