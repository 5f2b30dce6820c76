/*
 * A scroll bar control with a 1-based value whose maximum follows an item count. Releasing the
 * mouse sends its control value to the window. The value field records only changes the user
 * makes, because setPvxValue raises pvxEvent while it sets the value. Enabled bars put their own
 * mouse handler on themselves and their child components. Disabled bars route mouse input to the
 * canvas handler instead.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxScroll extends JScrollBar implements pvxTextCtrl,AdjustmentListener{

int ctlValue;
boolean hasFocus;
boolean windowScroll;
byte major;
String menItID;
int value;
MainWindow applet;
MouseEventHandler meh;
boolean pvxEvent;
public  boolean  spiner;
	
public pvxScroll(int ctlVal,byte major,MainWindow applet){
super();
menItID="";
setMinimum(1);
setMaximum(100);
setValue(1);
this.applet=applet;
pvxEvent=false;
windowScroll=false;
value=1;
this.major=major;
// '|' gives a vertical bar, and any other major gives a horizontal one.
if(this.major==(byte)'|'){setOrientation(SwingConstants.VERTICAL);}
else {setOrientation(SwingConstants.HORIZONTAL);}
ctlValue=ctlVal;
setVisible(true);
meh=new MouseEventHandler();
// Swaps in the bar's own handler as the initial state for an enabled bar.
swapToScrollHandler();
addFocusListener(new FocusEventHandler());
addAdjustmentListener(this);
}

private void swapToScrollHandler(){
  int num=getComponentCount();
  addMouseListener(meh);
  removeMouseListener(applet.highCanvas.mwh);
  for(int i=0;i<num;i++){
	getComponent(i).addMouseListener(meh);
	getComponent(i).removeMouseListener(applet.highCanvas.mwh);
  }
}

private void swapToCanvasHandler(){
  int num=getComponentCount();
  addMouseListener(applet.highCanvas.mwh);
  removeMouseListener(meh);
  for(int i=0;i<num;i++){
	getComponent(i).removeMouseListener(meh);
	getComponent(i).addMouseListener(applet.highCanvas.mwh);
  }
}
public void adjustmentValueChanged(AdjustmentEvent ev){
if(!pvxEvent){
// Skipped during setPvxValue, so value keeps the last position set by the user.
value=getValue();
}
}

/**
 * With the JScrollBar default extent of 10, a non-spinner bar with 5 items gets a maximum of 15,
 * so its top value is 5. A spinner's maximum never drops below 14.
 */
public int getPvxValue(int numItems,int win,int other){
	if(spiner){
		setMaximum(Math.max(numItems,14));
	}else{
		setMaximum(numItems+10);
	}
	return getValue();
}

public void setPvxValue(int value,int numItems){
	if(spiner){
		setMaximum(Math.max(numItems,14));
	}else{
		setMaximum(numItems+10);
	}
	pvxEvent=true;
	setValue(value);
	pvxEvent=false;
}


public byte getMajor(){return major;}
public int getCtl(){return ctlValue;}
public String getProps(){return ",BigJump";}
public String getPropVal(String id){return "";}
public void  setPropVal(String id,String val){}
public String getCtlString(){
return "Ctl"+ctlValue;
}
public void doClick(int pressTime){}
public void setAuto(boolean aut){}
public boolean getAuto(){return false;}
public void registerCtl(){
applet.setHighCtrl(this);
}
public void registerCtlLostFocus(){
applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
}

public boolean isFocusTraversable(){
return ConnectionControl.IS_1_4_VM;
}

public String getMessage(){return "";}
public void setMessage(String msg){}
public void setFocusVal(int val){}
public String getFocusVal(){return "0";}

public void setEnabled(boolean enable){
	// Acts only on a real change, so the handlers are never added twice.
	if(enable!=isEnabled()){
	    if(enable){
	         swapToScrollHandler();
	    }else{
	         swapToCanvasHandler();
	    }
	super.setEnabled(enable);
	}
}

class MouseEventHandler extends MouseInputAdapter{
public void mousePressed(MouseEvent me) {
	
} 

public void mouseReleased(MouseEvent me) {
		applet.sendCtl(ctlValue);
}
}


class FocusEventHandler extends FocusAdapter{
public void focusGained(FocusEvent event){
		hasFocus=true;
		registerCtl();
}

public void focusLost(FocusEvent event){
		hasFocus=false;
		registerCtlLostFocus();
}

}

}
