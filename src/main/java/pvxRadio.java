/*
 * A radio button that reports user actions to the host window. Each action event sends its control
 * value, and key, mouse and tab input leave an end-of-message code that getChkState reads and
 * clears along with the sub-id. Arrow keys move focus in a cycle through the ButtonGroup stored in
 * the connection's active-control map under "Ctl"+ctlValue. Labels can name an image in braces,
 * which setText loads and removes from the text. Focus changes register the control with the
 * window and swap in its status-bar message.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxRadio extends JRadioButton implements pvxTextCtrl,ActionListener{

int ctlValue;
int options;
int subId;
int focusValue;
boolean hasFocus;
boolean signlOnly;
String message;
String prevMess;
byte major;
byte eom;
MainWindow applet;
ButtonGroup butGrp;
/**
 * Canvas mouse handler, attached only while the button is disabled so that clicks still reach the
 * canvas.
 */
MouseInputAdapter mlist;
String iconName;
public pvxRadio(int ctlValue,String text,ImageIcon[] icons,int options,String toolTip,Font font,int subId,
	       String message,char mnemChar,byte major,MainWindow applet,Color bkCol){
super();
focusValue=0;
setBackground(bkCol);
this.applet=applet;
// scanOptions on the next lines may call setEnabled, which also needs applet.
setText(text); //once applet is set, as setText needs it
this.options=options;
scanOptions();
setContentAreaFilled(true);		  
// A trailing colon puts the text before the icon and drops the colon, so "Name:" shows as "Name".
if(text.endsWith(":")){
	setHorizontalTextPosition(SwingConstants.LEADING);
	setHorizontalAlignment(SwingConstants.LEFT);
	setText(text.substring(0,text.length()-1));
}
this.major=major;
this.subId=subId;
if((this.options&ConnectionControl.optBitBtn)!=0){ //user-defined images for each button state
	 setBorder(null);
	 // The icons array must hold four entries in this order: disabled, normal, rollover, selected.
	 setDisabledIcon(icons[0]);
	 setIcon(icons[1]);
	 setRolloverIcon(icons[2]);
	 setSelectedIcon(icons[3]);
	 setHorizontalTextPosition(SwingConstants.CENTER);
}else{
	 if(icons[0]!=null){
		  setIcon(icons[0]);
		  setContentAreaFilled(true);
	 }
	 if(icons[1]!=null ){
		 setSelectedIcon(icons[1]);
	 }
}
// '~' means the button has no mnemonic.
if(mnemChar!='~'){
 	setMnemonic(mnemChar);
}
setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
if(!toolTip.equals("")){setToolTipText(toolTip);}
setFont(font);
this.ctlValue=ctlValue;
this.message=message;
addFocusListener(new FocusEventHandler());
addActionListener(this);
enableEvents(AWTEvent.KEY_EVENT_MASK);
addKeyListener(new pvxKeyListener(applet.conCon,true));
// setEnabled adds or removes this handler later.
mlist=applet.highCanvas.mwh;
addMouseListener(new MouseEventHandler());
}

public void processKeyEvent(KeyEvent e){
	if (e.getID()==KeyEvent.KEY_PRESSED){
		switch(e.getKeyCode()){
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
			moveFocus(false);
			e.consume();
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
			moveFocus(true);
			e.consume();
			break;
		case KeyEvent.VK_ENTER:
			// Enter records end-of-message 13 and also writes 13 straight to the connection and
			// flushes it.
			setEOM((byte)13);
			applet.conCon.write(13);
			applet.conCon.writeflush();			
			e.consume();
			break;
		case KeyEvent.VK_TAB:
			// Tab is not consumed, so normal focus traversal still happens after the code is
			// recorded.
			setEOM((byte)9);
			break;
		default:
			super.processKeyEvent(e);
			break;
		}		
	}else{
		super.processKeyEvent(e);
	}
}

/**
 * Finds this button in the group and focuses its neighbour, wrapping at both ends. In group A,B,C,
 * forward from C restarts the enumeration and focuses A. Backward from A has no previous button,
 * so it runs on to C.
 */
private void moveFocus(boolean forward) {
	JComponent nextButton,lastButton,btn;
	lastButton=null;
	nextButton=null;
	ButtonGroup btnGrp=getPvxBtnGrp();
	Enumeration elm=btnGrp.getElements();
	 while(elm.hasMoreElements()){ //get the buttons in the group
		 btn=(JComponent)elm.nextElement();
		 if(btn==this){
			 if(forward){
				 if(!elm.hasMoreElements()){elm=btnGrp.getElements();}
				 nextButton=(JComponent)elm.nextElement();
				 nextButton.requestFocus();
				 break;
			 }else{
				 if(lastButton!=null){
					 lastButton.requestFocus();
					 break;
				 }else{
					 // In a one-button group the button ends up focusing itself.
					 lastButton=btn;
					 while(elm.hasMoreElements()){//find last button
						 lastButton=(JComponent)elm.nextElement();
					 }
					 lastButton.requestFocus();
					 break;
				 }
			 }
		 }
		 lastButton=btn;
	 }
}

public  ButtonGroup getPvxBtnGrp(){
// Looked up on first use and cached afterwards.
if(butGrp==null){
	butGrp=(ButtonGroup)applet.conCon.highActiveCtrls.get("Ctl"+Integer.toString(ctlValue));
}
return butGrp;
}

public void scanOptions(){
	if((options&ConnectionControl.optDisabled)!=0)            {setEnabled(false);}
	if((options&ConnectionControl.optHide)!=0)           {setVisible(false);}
	if((options&ConnectionControl.optFlat)!=0||(options&ConnectionControl.optFlatNoShift)!=0)         {setBorderPainted(false);}
	if((options&0x100000)!=0)         {setContentAreaFilled(false);}
	if((options&ConnectionControl.optSignlOnly)!=0)         {signlOnly=true;setRequestFocusEnabled(false);}
}

public boolean isManagingFocus(){return true;}

public boolean isFocusTraversable(){
return ConnectionControl.IS_1_4_VM;
}

public void actionPerformed(ActionEvent e) {	
	applet.sendCtl(ctlValue);
}

/**
 * Returns {subId, eom} and clears eom. With subId 3 after Enter this gives {3,13}, and the next
 * call gives {3,0}.
 */
public byte[] getChkState(){
  byte[] res=new byte[2];
  res[0]=(byte)subId;
  res[1]=getEOM();
  return res;
}


/**
 * Read-and-clear: the code is reported once, and later calls return 0 until new input sets it
 * again.
 */
public byte getEOM(){
byte temp=eom;
eom=0;
return temp;
}

public void setEOM(byte val){
eom=val;
}


public byte getMajor(){return major;}

public void registerCtl(){
applet.setHighCtrl(this);
}
public void registerCtlLostFocus(){
applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
}

public void setEnabled(boolean turnOn){
	if(turnOn!=isEnabled()){
		// This can run from scanOptions in the constructor, before mlist is assigned.
		if(mlist==null){mlist=applet.highCanvas.mwh;}
	    if(turnOn){
			removeMouseListener(mlist);
			removeMouseMotionListener(mlist);
	    }else{
			addMouseListener(mlist);
			addMouseMotionListener(mlist);
	    }
		super.setEnabled(turnOn);
	}
}

public int getCtl(){return ctlValue;}

/**
 * Selects the button with its own listener detached, so no sendCtl is sent. pressTime is ignored.
 */
public void doClick(int pressTime){
	this.removeActionListener(this);
	super.setSelected(true);
	this.addActionListener(this);
}

public String getCtlString(){
return "Ctl"+ctlValue+":"+subId;
}

public String getProps(){return "";}

public String getMessage(){return message;}
public void setMessage(String msg){message=msg;}
public void setAuto(boolean aut){}
public boolean getAuto(){return false;}
public void setFocusVal(int val){focusValue=val;}
public String getFocusVal(){return ""+focusValue;}

public void setText(String label){
	iconName="";
	int posStart=label.indexOf('{');//first image
	if(posStart!=-1){
		int posEnd=label.indexOf('}');
		// Needs at least one character between the braces. "{}" or a '}' before the '{' leaves the
		// label as it is. "{ok.gif}Yes" looks up "ok.gif" and shows "Yes". The braces are stripped
		// even if no image is found, and iconName then stays "".
		if(posEnd>posStart+1){
			String sub=label.substring(posStart+1,posEnd);
			Image img=applet.conCon.uniGetImage(sub.trim(),false);
			if(img!=null){
				iconName=sub;
				setIcon(new ImageIcon(img));
				setContentAreaFilled(true);
				setBorderPainted(true);
			}
			label=label.substring(0,posStart)+label.substring(posEnd+1);
		}
	}else{
		// A label with no braces removes any icon set earlier.
		if(getIcon()!=null){
			setIcon(null);
			setContentAreaFilled(false);
			setBorderPainted(false);
		}
	}
	super.setText(label);
}
public void setIconName(String iconName){
	this.iconName=iconName;
}
public String getIconName(){
	return iconName;
}
public String getPropVal(String id){
	String res="";
	if(id.equalsIgnoreCase("text")){
		res=super.getText();
		if(getIcon()!=null){
			// The image name is always appended at the end, wherever the braces were in the
			// original label.
			res+="{"+iconName+"}";
		}
	}
	return res;
}
public void setPropVal(String id,String val){}

class MouseEventHandler extends MouseInputAdapter{
public void mousePressed(MouseEvent me) {
// A multi-click records 2 and a single press records 1.
if(me.getClickCount()>1){
	setEOM((byte)2);
}else{
	setEOM((byte)1);
}
} 
} 


class FocusEventHandler extends FocusAdapter{
public void focusGained(FocusEvent event){
		hasFocus=true;
		registerCtl();
		if(applet.highCanvas.statusBar!=null && !message.equals("")){
 			// If focus is regained after a temporary loss, prevMess is not overwritten with this
 			// button's own message.
 			if(prevMess==null){prevMess=applet.highCanvas.statusBar.getMessage();} //kept over a temporary loss
			applet.highCanvas.statusBar.setMessage(message);
		}
}

public void focusLost(FocusEvent event){
		hasFocus=false;
	   // Only a permanent loss restores the saved message and resets the saved state.
	   // registerCtlLostFocus still runs on a temporary loss.
	   if(!event.isTemporary()){
		if(applet.highCanvas.statusBar!=null && !message.equals("")){
			applet.highCanvas.statusBar.setMessage(prevMess);
		}			
		prevMess=null;
		if(signlOnly){setRequestFocusEnabled(false);}
	   }
registerCtlLostFocus();
}

}

}
