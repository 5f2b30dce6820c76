/*
 * Implements a toggle button control that belongs to a ButtonGroup sharing one control code, each
 * button told apart by its subId. A click fires actionPerformed, which sends the control code to
 * the host, and getChkState then reports the subId with the end-of-message byte recorded by
 * KeyEventHandler. Arrow keys move focus round the group and Enter sends code 0, both handled in
 * processKeyEvent ahead of the key listeners. setText and getPropVal encode an icon as {name}
 * inside the label text.
 */
import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxToggle extends JToggleButton implements pvxTextCtrl, ActionListener {
	/**
	 * ctlValue is shared by the buttons of one group; subId tells them apart in getChkState and
	 * getCtlString.
	 */
	int ctlValue, options, subId;
	/**
	 * sendctl false suppresses exactly one actionPerformed send, after which it is set true again.
	 */
	boolean hasFocus, signlOnly, sendctl=true;
	String message, prevMess;
	byte major, eom;
	MainWindow applet;
	ButtonGroup butGrp;
	MouseInputAdapter mlist;
	String iconName;


  public pvxToggle(int id, String text, ImageIcon[] icons, int options, String hint, Font font, int subId, String mes, char ch,
  		byte major, MainWindow applet) {
	  super();
		this.applet=applet;
		setText(text); //once applet is set, as setText needs it
 	  this.options=options;
    scanOptions();
    setContentAreaFilled(true);
		// A trailing colon puts the text before the icon, left aligned, and drops the colon, so
		// "Name:" shows as "Name".
		if (text.endsWith(":")) {
			setHorizontalTextPosition(AbstractButton.LEADING);
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(text.substring(0, text.length()-1));
			}
		this.major=major;
		this.subId=subId;
		// With the bitmap-button option, icons needs at least four entries, used as disabled,
		// normal, rollover and selected images; otherwise only entries 0 and 1 are used and null
		// ones are skipped.
		if ((this.options&ConnectionControl.optBitBtn)!=0) {
			setBorder(null);
			setDisabledIcon(icons[0]);
			setIcon(icons[1]);
			setRolloverIcon(icons[2]);
			setSelectedIcon(icons[3]);
			setHorizontalTextPosition(SwingConstants.CENTER);
			}
		else {
			if (icons[0]!=null) {
				setIcon(icons[0]);
				setContentAreaFilled(true);
				}
			if (icons[1]!=null)
				setSelectedIcon(icons[1]);
			}
		// '~' means no mnemonic.
		if (ch!='~')
			setMnemonic(ch);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (!hint.equals(""))
			setToolTipText(hint);
		setFont(font);
    this.ctlValue=id;
    message=mes;
    addFocusListener(new FocusEventHandler());
    addActionListener(this);
		// Enabled so processKeyEvent receives every key event.
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		addKeyListener(new KeyEventHandler());
		addKeyListener(new pvxKeyListener(this.applet.conCon));
		mlist=this.applet.highCanvas.mwh;
	}
  public void scanOptions() {
    if ((options&ConnectionControl.optDisabled)!=0)
      setEnabled(false);
		if ((options&ConnectionControl.optHide)!=0)
			setVisible(false);
		if ((options&ConnectionControl.optFlat)==0) {
			if ((options&ConnectionControl.optFlatNoShift)!=0) {			
				}
			}
		// Bit 0x100000 makes the button paint neither its background nor its content area.
		if ((options&0x100000)!=0) {
			setOpaque(false);
			setContentAreaFilled(false);
			}
		// Signal-only buttons do not take focus when clicked.
		if ((options&ConnectionControl.optSignlOnly)!=0) {
			signlOnly=true;
			setRequestFocusEnabled(false);
			}
	}
  /**
   * Presses of Enter and the four arrows are handled here and not passed to super, so the added
   * key listeners never receive them; all other events go through super, which dispatches to those
   * listeners.
   */
  public void processKeyEvent(KeyEvent event) {
  	if (event.getID() == KeyEvent.KEY_PRESSED) {
  		switch (event.getKeyCode()) {
  			case KeyEvent.VK_ENTER:
  				applet.sendCtl(0);
  				event.consume();
  				break;
  			case KeyEvent.VK_DOWN:
  			case KeyEvent.VK_RIGHT:
  				moveFocus(true);
  				event.consume();
  				break;
  			case KeyEvent.VK_UP:
  			case KeyEvent.VK_LEFT:
  				moveFocus(false);
  				event.consume();
  				break;
  			default:
  				super.processKeyEvent(event);
  				break;
  		}
  	}
  	else 
			super.processKeyEvent(event);
  }
	/**
	 * Looked up once in highActiveCtrls under "Ctl" plus the control code, then cached.
	 */
	public ButtonGroup getPvxBtnGrp() {
		if (butGrp == null )
			butGrp=(ButtonGroup)applet.conCon.highActiveCtrls.get("Ctl" + Integer.toString(ctlValue));
			return(butGrp);
	}
	/**
	 * Forward focuses the button after this one, wrapping to the first; backward focuses the one
	 * before, or the last when this is first. With A, B, C, forward from C restarts the
	 * enumeration and focuses A, and backward from A runs on to C. If this button is not in the
	 * group, nothing gets focus.
	 */
	private void moveFocus(boolean forward) {
		ButtonGroup bg = getPvxBtnGrp(); 
		JComponent prev = null;
		Enumeration bList = bg.getElements();
		while(bList.hasMoreElements()) {
			JComponent next=(JComponent)(bList.nextElement());
			if (next == this) {
				if (forward) {
					if (!bList.hasMoreElements())
						bList = bg.getElements();
				((JComponent)(bList.nextElement())).requestFocus();
				}
				else {
					if (prev != null)
						prev.requestFocus();
					else {
						while(bList.hasMoreElements())
							next = (JComponent)(bList.nextElement());
						next.requestFocus();
					}
				}		
			break;
			}
			prev = next;
		}
	}
  public boolean isManagingFocus() {
    return(true);
  }
  public boolean isFocusTraversable() {
  	return(ConnectionControl.IS_1_4_VM);
  }
  /**
   * A suppressed send re-arms sendctl instead of sending.
   */
  public void actionPerformed(ActionEvent e) {
  	if (sendctl)
    	applet.sendCtl(ctlValue);
    else
  	  sendctl = true;
  }
  /**
   * The subId cut to a byte, then the end-of-message code, which this read clears.
   */
  public byte[] getChkState() {
  		byte[] arr = new byte[2];
  		arr[0]= (byte)subId;
  		arr[1]=getEOM();
      return(arr);
  }
  public byte getMajor() {
      return(major);
  }
	
	public void registerCtl() {
		applet.setHighCtrl(this);
	}
	public void registerCtlLostFocus() {
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
	}
	/**
	 * While disabled, the canvas's shared mouse handler listens on the button; enabling removes
	 * it. Only a real change of state adds or removes it.
	 */
	public void setEnabled(boolean enable) {
		if (enable != isEnabled()) {
			if (mlist == null)
				mlist = applet.highCanvas.mwh;
			if (enable) {
				removeMouseListener(mlist);
				removeMouseMotionListener(mlist);
			}
			else {
				addMouseListener(mlist);
				addMouseMotionListener(mlist);
			}
			super.setEnabled(enable);
		}
	}
	public int getCtl() {
  	return(ctlValue);
	}
	public String getProps() {
		return("");
	}
	/**
	 * Uses the first '{' and first '}': with at least one character between them, that name
	 * (trimmed) is loaded as the icon and the braced part removed, so "Save{disk}" shows "Save"
	 * with that image. A missing image still removes the braces but keeps no icon or name; "{}" or
	 * a '}' before the '{' leaves the text as is. Text without '{' clears any icon.
	 */
	public void setText(String text) {
		iconName="";
		int iconStart = text.indexOf('{');
		if (iconStart != -1) {
			int iconEnd = text.indexOf('}');
			if (iconEnd > iconStart + 1) {
				String name = text.substring(iconStart + 1, iconEnd);
				Image img = applet.conCon.uniGetImage(name.trim(), false); 
				if(img != null) {
					iconName=name;
					setIcon(new ImageIcon(img));
				}
				text = text.substring(0, iconStart) + text.substring(iconEnd + 1);
			}
		}
		else if (getIcon()!=null)
			setIcon(null);
		super.setText(text);
	}
	public void setIconName(String val) {
		iconName=val;
	}
	public String getIconName() {
		return(iconName);
	}
	/**
	 * Only "text" (any case) is answered: the label plus "{iconName}" when an icon is shown, such
	 * as "Save{disk}"; other names give an empty string.
	 */
	public String getPropVal(String prop) {
		String val="";
		if (prop.equalsIgnoreCase("text")) {
			val=super.getText();
			if (getIcon()!=null)
				val+="{" + iconName + "}";
		}
		return(val);
	}
	public void setPropVal(String prop, String val) {
		
	}
	/**
	 * This listener is removed during the programmatic click, so it sends nothing. On a Mac
	 * sendctl is also cleared and stays false afterwards, so the next action event is the one
	 * whose send is skipped.
	 */
	public void doClick(int pressTime) {
		if (ConnectionControl.isMac)
			sendctl = false;
		removeActionListener(this);
		super.doClick(pressTime);
		addActionListener(this);
	}
	public String getCtlString() {
		return("Ctl" + ctlValue + ":" + subId);
	}
  public String getMessage() {
  	return(message);
  }
  public void setMessage(String mess) {
  	message=mess;
  }
  public void setAuto(boolean val) {
	}
	public boolean getAuto() {
  	return(false);
	}
  public void setFocusVal(int val) {
	}
  public String getFocusVal() {
  	return("0");
	}
  public byte getEOM() {
  	byte temp = eom;
		eom = 0;
		return(temp);
	}
  public void setEOM(byte value) {eom=value;}
  class FocusEventHandler extends FocusAdapter {
      public void focusGained(FocusEvent e) {
        hasFocus=true;
				registerCtl();
        if (applet.highCanvas.statusBar!=null)
          if (!message.equals("")) {
           if (prevMess == null) //kept over a temporary loss
             prevMess = applet.highCanvas.statusBar.getMessage();
           applet.highCanvas.statusBar.setMessage(message);
           }
        }
      public void focusLost (FocusEvent e) {
        hasFocus=false;
				// Only a permanent loss restores the status bar, clears prevMess and keeps
				// signal-only buttons from taking focus on click.
				if (!e.isTemporary()) {
	        if (applet.highCanvas.statusBar!=null)
	          if (!message.equals(""))
	            applet.highCanvas.statusBar.setMessage(prevMess);
	        prevMess = null;
          if (signlOnly)
          	setRequestFocusEnabled(false);
					}
				// Recorded for temporary losses too.
				registerCtlLostFocus();
     }
  }
  /**
   * Records EOM 13 for Enter and 9 for Tab, for getChkState to report.
   */
  class KeyEventHandler extends KeyAdapter {
  	public void keyPressed(KeyEvent event) {
  		switch(event.getKeyCode()) {
  		case KeyEvent.VK_ENTER:
  			setEOM((byte)13);
  			return;
  		case KeyEvent.VK_TAB:
  			setEOM((byte)9);
  			break;
  		}
  	}
  }
}
