import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

////////////////////////////////////////////////////////////
// Menu item class
////////////////////////////////////////////////////////////
public class pvxMenuItem extends JMenuItem implements ActionListener, pvxTextCtrl{
  /**
  * private vb ctrl value.  Set as -1 until a control
  * value is assigned.
  */
  int ctlValue;
  //True if menu item has focus
  boolean hasFocus;
  //Internal vb speak ctrl value
  byte major;
  //String value to set mnuItm display for the item action.
  String menItID;
  MainWindow applet;
  JFrame topFrame;
  /**
  * Menu item Constructor.
  * @param menText text to be added to menu item description.
  * @param appletParam mainVisualBas reference.
  */
  public pvxMenuItem(String menText,MainWindow appletParam){
    menItID = "";
    ctlValue = -1;
    major = 78;
    applet = appletParam;

    int pos =  menText.indexOf('&');
    if(pos!=-1){
      char mnemonic = menText.charAt(pos+1);
      menText = menText.substring(0,pos) + menText.substring(pos+1);
      setMnemonic(mnemonic);
      menItID+= mnemonic;
    }
    pos = menText.indexOf('\t');
    if(pos!=-1){
      menText = menText.substring(0,pos) + "    " + menText.substring(pos+1);
    }
    pos =  menText.indexOf('=');
    if(pos==-1){
      setText(menText);
    }
    else{
      int length = menText.length();
      setText(menText.substring(0,pos));
      int n = 1;
      //Loops to handle negative ctlValue integer.
      while((pos + n<length) && (Character.isDigit(menText.charAt(pos+n))|| menText.charAt(pos+n)=='-')){
        n++;
      }
      String value = menText.substring(pos+1,pos+n);
      if(!value.equals("")){
         ctlValue =  Integer.parseInt(value);
      }
    }
    setVisible(true);
    //Add FocusListener
    addFocusListener(new FocusEventHandler());
    addActionListener(this);
    addKeyListener(new pvxKeyListener(applet.conCon));

  }
  protected void processFocusEvent(FocusEvent fe){
    //Used for ensureing focus sent to modeless dialog
    //has proper action messenger control.
    if(applet.highWindow.isDialogue() && (getTopFrame()!=(JFrame)applet.highWindow)){
      return;
    }
    super.processFocusEvent(fe);
  }
  protected void processMouseMotionEvent(MouseEvent me){
    //Used for dialog controls
    if(applet.highWindow.isDialogue() && (getTopFrame()!=(JFrame)applet.highWindow)){
      applet.highCanvas.dispatchEvent(me);
    }
    else{
      super.processMouseMotionEvent(me);
    }
  }
  public void processMouseEvent(MouseEvent me){
    //Used for dialog controls
    if(applet.highWindow.isDialogue() && (getTopFrame()!=(JFrame)applet.highWindow)){
     applet.highCanvas.dispatchEvent(me);
    }
    else{
      super.processMouseEvent(me);
    }
  }
  public JFrame getTopFrame(){
    if(topFrame==null){
      Container comp = getParent();
      while(true){
        if(comp instanceof JFrame ||
          comp instanceof JApplet ||
          comp==null){
          break;
        }
        comp = comp.getParent();
      }
      if(comp instanceof JFrame)topFrame = (JFrame) comp;
      else topFrame = null;
    }
    return topFrame;
  }
  /**
  * Sets ctlValue if none was assigned yet and prefixes
  * stringId to the menItID string.
  */
  public void setCtl(int ctlValParam,String stringId){
    if(ctlValue == -1)ctlValue = ctlValParam;
    menItID =stringId + menItID;
  }
  /**
  * Returns Major control value
  * @return major
  */
 public byte getMajor(){return major;}
  /**
  * ConnectionControl interface funcion.
  * Returns vb tools control value.
  * @return ctlValue
  */
  public int getCtl(){return ctlValue;}
  /**
  * Interface function.  Currently unimplemented
  * @return String.
  */
  public String getProps(){
    return "";
  }
  /**
  * Interface function.  Currently unimplemented
  */
  public String getPropVal(String propName){
    return "";
  }
  /**
  * Interface function.  Currently unimplemented
  */
  public void setPropVal(String propName,String propVal){

  }
  /**
  * Interface function.  Currently unimplemented
  * @return String.
  */
  public String getMessage(){
    return "";
  }
  /**
  * Interface function.  Currently unimplemented
  */
  public void setMessage(String msg){
  }

  /**============================================================
  registerCtl():  FOR DEFINING THIS CONTROL AS THE ONE WHICH HAS
  CURRENT FOCUS FOR TRANSFERRING BYTES:
  ============================================================*/

  public void registerCtl(){
    applet.setHighCtrl(this);
  }
  public void registerCtlLostFocus(){
    applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  }
  /**
  * ActionListener interface method.
  * @param ae ActionEvent
  */
  public void actionPerformed(ActionEvent ae){
    applet.sendCtl(ctlValue);
    applet.chosenMnuItm = menItID;
  }
  /**
  * function.
  * @return String representation of the menu item
  * contrlValue.  Allows use of java.util.HashTable to pass useful
  * information about control.
  */
  public String getCtlString(){
    return "Ctl" + ctlValue;
  }
  /**
   * Shows a check icon while the item is selected.
   */
  public void setSelected(boolean sel){
    if(sel){
      setIcon(new ImageIcon(applet.conCon.getBMP("check.gif",false)));
    }
    else {
      setIcon(null);
    }
    super.setSelected(sel);
  }

/**
* Focus handler.  Registers this item as the current control.
*/
 class FocusEventHandler extends FocusAdapter{
   public void focusGained(FocusEvent F){
   hasFocus =true;
   registerCtl();
   }
  public void focusLost(FocusEvent F){
    hasFocus=false;
    registerCtlLostFocus();
  }
}
//Public Ctl Property functions to access property functions in subclasses
/**
 * Focus traversal is enabled only on 1.4 VMs.
 */
 public boolean isFocusTraversable(){
   return ConnectionControl.IS_1_4_VM;
 }

 public void setAuto(boolean value){

 }
 public boolean getAuto(){
    return false;
 }
 public void setFocusVal(int val){

 }
 public String getFocusVal(){
   return "0";
 }

}
