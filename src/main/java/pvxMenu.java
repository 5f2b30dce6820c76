import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;

////////////////////////////////////////////////////////////
// Menu class
////////////////////////////////////////////////////////////
public class pvxMenu extends JMenu implements ActionListener, pvxTextCtrl{
  /**
  * private vb ctrl value.  Set to 1000001 as default,
  * meaning no control value was assigned.
  */
  int ctlValue;
  //True if menu has focus
  boolean hasFocus;
  //Internal vb speak ctrl value
  byte major;

  //String value to set mnuItm display for the item action.
  String menItID;
  MainWindow applet;
  JFrame topFrame;
  /**
  * Menu Constructor.
  * @param menText text to be added to menu description.
  * @param appletParam mainVisualBas reference.
  */
  public pvxMenu(String menText,MainWindow appletParam){
    menItID = "";
    ctlValue = 1000001;
    major = 78;
    applet = appletParam;
    //caption
    //Scan menText for & char.  Strip characters than add as mnemonic
    int pos =  menText.indexOf('&');
    if(pos!=-1){
      char mnemonic = menText.charAt(pos+1);
      menText = menText.substring(0,pos) + menText.substring(pos+1);
      setMnemonic(mnemonic);
      menItID+= mnemonic;
    }
    pos =  menText.indexOf('=');
    if(pos==-1){
      setText(menText);
    }
    else{
      int length = menText.length();
      setText(menText.substring(0,pos));
      if(length > pos+1){
        if(Character.isDigit(menText.charAt(pos+1))){
          ctlValue = Integer.parseInt(menText.substring(pos+1).trim());
          }
      }
    }
    setVisible(true);
    addActionListener(this);
    //Add KeyListener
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
  */
  public String getMessage(){
    return "";
  }
  /**
  * Interface function.  Currently unimplemented
  */
  public void setMessage(String msg){

  }
  /**
  * Interface function
  * @return String representation of the menu
  * contrlValue.  Allows use of java.util.HashTable to pass useful
  * information about control.
  */
  public String getCtlString(){
    return "Ctl" + ctlValue;
  }
  /**
  * ActionListener interface method.
  * @param ae ActionEvent
  */
  public void actionPerformed(ActionEvent ae){
    //Sends sel value to applet.  vb will decide if ctl has value,
    //and handle accordingly.
    if(ctlValue!=1000001){
    //1000001 means no control value was assigned.
      applet.sendCtl(ctlValue);
      applet.chosenMnuItm = menItID;
    }
  }
  public boolean isManagingFocus(){return true;}
public boolean isFocusTraversable(){
  return ConnectionControl.IS_1_4_VM;
}
/**
* Public Ctl Property functions to access
* stored Ctl properties in sub classes
*/
public void setAuto(boolean value){

}
public boolean getAuto(){
  return false;
}
public void setFocusVal(int focVal){

}
public String getFocusVal(){
  return "0";
}
}
