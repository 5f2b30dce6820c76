/*
 * An HTML editor pane, loaded from a URL, that works as a host control. A mouse press sends
 * ctlValue. Focus changes swap the status-bar message and can send focusValue or an exit notice.
 * Keys are forwarded through a pvxKeyListener in grid mode, so arrow, paging, Home and End keys
 * are not sent from here.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

//===================================================//
// Class for HtmLine : JEditorPane for displaying html text
//===================================================//

public class pvxHtmlLine extends JEditorPane implements ActionListener,pvxTextCtrl {

    int ctlValue;
    int options;
    int focusValue = 0;
    byte major;
    boolean hasFocus;

    String message;
    String prevMess;

    ActionListener actionListener;
    Hashtable actions;

    MainWindow applet;

    MouseInputAdapter mlist;

    public pvxHtmlLine(int ctl, String msg, int options, String ttip,URL modelURL, KeyStroke keyCombo, byte maj, MainWindow applet) throws IOException {
        // Loads the page from modelURL; an IOException while loading passes on to the caller.
        super(modelURL);
        this.applet =applet;
        this.major = maj;
        setOpaque(true);
        this.setCursor(Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
        ctlValue = ctl;
        ctlValue = ctl;
        this.options = options;
        this.message = msg;
        if (!ttip.equals(""))
            this.setToolTipText(ttip);
        //----------------------- Control OPTIONS
        if ((options & ConnectionControl.optNoBorder) != 0)
            this.setBorder(null);
        if ((options & ConnectionControl.optLock) != 0)
            this.setEditable(false);
        if ((options & ConnectionControl.optDisabled) != 0)
            this.setEnabled(false);
        if ((options & ConnectionControl.optHide) != 0)
            this.setVisible(false);
        else
            this.setVisible(true);
        //-----------------------
        addFocusListener(new FocusEventHandler());
        addMouseListener (new MouseEventHandler());
        // The key combo calls actionPerformed, which only moves focus here.
        this.registerKeyboardAction(this,keyCombo,WHEN_IN_FOCUSED_WINDOW);
        addKeyListener(new pvxKeyListener(this.applet.conCon, true));//grid mode : no arrow key codes
        // Cached for setEnabled, which also fetches it if it is still null.
        mlist = applet.highCanvas.mwh ;
    }

    public byte getMajor(){
	return major;
    }

    public void registerCtl(){
	applet.setHighCtrl(this);
    }

    public void registerCtlLostFocus(){
	applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    public void doClick(int type) {
    }

    public void setAuto (boolean auto){}
    public boolean getAuto (){
	return false;
    }
    /**
     * Unlike the drop box, the first byte is always 1 rather than a stored eom. Characters are cut
     * to their low 8 bits.
     */
    public byte[] getPvxText() {
        String text = getText();
        int len = text.length();
        byte b[] = new byte[len + 3];
        b[0] = 1;
        b[1] = -1;
        b[2] = -1;
        for (int i=0;i<len;i++) {
            b[i + 3] = (byte) text.charAt(i);
        }
        return b;
     }
    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        return("");
    }


    public String  getPropVal(String prop) {
        return("");
    }

    public void setPropVal(String prop, String value) {
    }

    public void setEnabled(boolean value) {
	// Adds mlist while disabled and removes it when enabled, only on a real change. This pane has
	// no grid check.
	if (value != this.isEnabled()) {
            if(mlist==null){mlist = applet.highCanvas.mwh ;}
	    if(value) {
		this.removeMouseListener(mlist);
		this.removeMouseMotionListener(mlist);
	    } else {
                this.addMouseListener(mlist);
                this.addMouseMotionListener(mlist);
	    }
	    super.setEnabled(value);
	}
    }

    public String getCtlString() {
        return "Ctl" + ctlValue;
    }

    public void actionPerformed(ActionEvent e) {
        // Requests focus only when it does not already have it, and sends nothing.
        if (!hasFocus)
            requestFocus();
    }
    public boolean isFocusTraversable(){
	return ConnectionControl.IS_1_4_VM;
    }

    public String getMessage() {
	return message;
    }

    public void setMessage (String s) {
	message = s;
    }

    public void setFocusVal(int newValue) {
        focusValue = newValue;
    }
    public String getFocusVal() {
        return ""+focusValue;
    }

    // -----  Inner classes

    class FocusEventHandler extends java.awt.event.FocusAdapter{
        public void focusGained(FocusEvent evt){
            hasFocus = true;
            registerCtl();
            if (applet.highCanvas.statusBar != null) {
                if (!message.equals("")){
                    prevMess = applet.highCanvas.statusBar.getMessage();
                    applet.highCanvas.statusBar.setMessage(message);
                }
            }
            // Skips the focusValue send when this control was also the last to lose focus.
            if (focusValue != 0 &&
                applet.highCanvas.mse.getLstCtrlToLoseFocus() != ctlValue)
                applet.sendCtl(focusValue);
        }
        public void focusLost(FocusEvent evt){
            hasFocus = false;
            if(!evt.isTemporary()) {
                if (applet.highCanvas.statusBar != null && !message.equals("")){
                    applet.highCanvas.statusBar.setMessage(prevMess);
                }

                // Only optSignlExit causes a send on a permanent exit; nothing is held pending
                // here.
                if ((options & ConnectionControl.optSignlExit) != 0)
                    applet.sendCtl(ctlValue);
            }
            registerCtlLostFocus();
        }
    } // class FocusEventHandler

    class MouseEventHandler extends MouseInputAdapter{
        public void mousePressed(MouseEvent evt){
            // Every press sends ctlValue, whatever the click count.
            applet.sendCtl(ctlValue);
	}
        public void mouseEntered(MouseEvent e){
        }
        public void mouseExited(MouseEvent e){
        }

    }//end of class MouseEventHandler

} //end of class pvxHtmlLine
