/*
 * Implements a single-line text entry control that reports user actions to the host window as
 * control codes through applet.sendCtl. A LimitedPlainDocument holds the text, and the document
 * listener methods mark the field changed on every insert or removal. Focus gain clears that flag.
 * Tab, function keys or a permanent focus loss then send the control's code only when the text
 * changed, unless auto or another option asks for it. Each key or mouse action first records an
 * end-of-message byte with setEOM, which getEOM or getPvxText later read once and reset. Option
 * bits given to the constructor are applied by scanOptions, and property reads and writes go to
 * TextFieldPropUtil.
 */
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
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

public class pvxSingleLine extends JTextField implements DocumentListener, ActionListener, KeyListener, pvxTextCtrl {
	/**
	 * ctlValue is the code sent to the host for this control, focusValue (when nonzero) is the
	 * code sent on focus gain, and options holds the ConnectionControl option bits.
	 */
	int ctlValue, focusValue=0, options;
	byte major;
	/**
	 * End-of-message byte for the last key or click; getEOM returns it once and resets it to 0.
	 */
	private byte eom = 0;
  /**
   * changed is set by document edits and cleared on focus gain, in setPvxText and after a send;
   * ctlSend marks that Tab or a function key was pressed, so the send check in keyPressed applies.
   */
  boolean hasFocus, changed, write, auto, striptrl, editMode, ctlSent, ctlSend;
  String message, prevMess, format;
  Hashtable actions;
  pvxListBox pvxList;
	protected boolean bspace, rArrow, delete, kEnd;
	/**
	 * Caret offset saved on each permanent focus loss; -1 until the first one.
	 */
	protected int pos = -1;
	LimitedPlainDocument ltd;
	MainWindow applet;
	MouseInputAdapter mlist;
	pvxKeyListener pkl;
	TextFieldPropUtil propUtil;

  public pvxSingleLine(int id, String message, Font font, int options, String hint, int length, String prompt,
  		String format, KeyStroke accel, byte major, MainWindow applet) {
		this.applet=applet;
		this.format=format;
    this.options = options;
    setOpaque(true);
		this.major = major;
		// The field listens to this document, so every insert or removal sets changed.
		ltd = new LimitedPlainDocument(0, this.options, this.applet.conCon);
		setDocument(ltd);
		ltd.addDocumentListener(this);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.ctlValue = id;
		setFont(font);
		this.ctlValue = id;
		this.message = message;
		// The prompt is set as ordinary text after the listener is attached, so it marks the field
		// changed until focus gain clears the flag.
		setText(prompt);
		if (!hint.equals("")) {
			setToolTipText(hint);
		}
		scanOptions();
		addFocusListener(new FocusEventHandler());
		addActionListener(this);
		// The accelerator works anywhere in the focused window and routes to actionPerformed,
		// which pulls focus into this field.
		registerKeyboardAction(this, accel, JComponent.WHEN_IN_FOCUSED_WINDOW);
		pkl = new pvxKeyListener(applet.conCon, true);
		// enterListener enforces the length limit and handles Enter, Tab, the arrows and function
		// keys before passing other presses on to pkl.
		addKeyListener(new enterListener());
		addMouseListener(new MouseEventHandler());
		// Shared mouse handler of the canvas, attached only while the field is disabled (see
		// setEnabled).
		mlist=applet.highCanvas.mwh;
		// Built last because it needs the field, its options and the maximum length.
		propUtil = new TextFieldPropUtil(this, this.options, length);
  }
	public void doClick(int pressTime) {
	}
  public void setAuto(boolean ok) {
  	auto = ok;
	}
  public boolean getAuto() {
  	return(auto);
	}
  /**
   * Right justification wins over centring, and hide is the only bit whose absence also forces the
   * opposite state (visible).
   */
  public void scanOptions()
  {
           //set major alignment
      if ((options&ConnectionControl.optRightJust)!=0)
        setHorizontalAlignment(JTextField.RIGHT);
      else if ((options&ConnectionControl.optCentrJust)!=0)
        setHorizontalAlignment(JTextField.CENTER);

           //set insensitive
      if ((options&ConnectionControl.optDisabled)!=0)
        setEnabled(false);

					 //set readonly
      if ((options&ConnectionControl.optLock)!=0)
        setEditable(false);

	         //set noedge
      if ((options&ConnectionControl.optNoBorder)!=0)
        setBorder(null);

         //set hidden
      if ((options&ConnectionControl.optHide)!=0)
        setVisible(false);
      else
        setVisible(true);

          //set auto
      if ((options&ConnectionControl.optAuto)!=0)
        auto=true;

					 //set strip trailing spaces
      if ((options&ConnectionControl.optStpTrl)!=0)
        striptrl=true;

					 //set edit mode
      if ((options&ConnectionControl.optEdit)!=0)
        editMode=true;

					 //set the margins
			Insets mlPad = ConnectionControl.mlPad;
			// The margin is changed only when a global padding is configured; otherwise the
			// look-and-feel margin stays.
			if (mlPad != null)
				this.setMargin(mlPad);
    }
  public byte getMajor() {
      return(major);
  }
  /**
   * Read-and-clear: a second call with no setEOM in between returns 0.
   */
  public byte getEOM() {
  		byte temp = eom;
      eom=0;
      return(temp);
  }
  public void setEOM(byte val) {
     eom=val;
  }
  /**
   * With auto on, the code is sent before the text is replaced. changed is cleared last because
   * setText itself fires the document events that set it, so a host-supplied value never counts as
   * a user edit.
   */
  public void setPvxText(String theText) {
      if (auto)
        applet.sendCtl(ctlValue);
      if (striptrl)
        theText=theText.trim();
      setText(theText);
			setCaretPosition(0);
      changed=false;
  }
  public void addListBox(pvxListBox pvx) {
     pvxList=pvx;
     // Each call adds another key listener; after it, any key except Enter clears the list's
     // selection.
     addKeyListener(new varListKeyListener());
  }
	public void registerCtl() {
		applet.setHighCtrl(this);
	}
	public void registerCtlLostFocus() {
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
	}
	/**
	 * String.trim removes whitespace at both ends, not only trailing spaces.
	 */
	public String getText() {
		if (striptrl)
    	return(super.getText().trim());
		else
    	return(super.getText());
	}
	/**
	 * Byte 0 is the end-of-message code (read and cleared here), bytes 1 and 2 are 0xFF, then one
	 * byte per character keeping only its low 8 bits; "ab" with EOM 13 gives 13, 0xFF, 0xFF, 'a',
	 * 'b'.
	 */
	public byte[] getPvxText() {
		String str = getText();
		byte[] arr = new byte[str.length()+3];
		arr[0] = getEOM();
		arr[1] = (byte)0xFF;
		arr[2] = (byte)0xFF;
		for (int i=0;i<str.length();i++)
			arr[i+3]=(byte)str.charAt(i);
		return arr;
	}
	public int getCtl() {
  	return(ctlValue);
	}
	/**
	 * Names of the properties handled by propUtil, each enclosed in commas.
	 */
	public String getProps() {
		return(",Len,SelectLength,SelectOffset,SignalOnExit,");
	}
	public String getPropVal(String prop) {
		return(propUtil.getPropVal(prop));
	}
	public void setPropVal(String prop, String val) {
		propUtil.setPropVal(prop, val);
	}
	public String getCtlString() {
		return("Ctl" + ctlValue);
	}
	/**
	 * While disabled, the canvas's shared mouse handler listens on the field; enabling removes it
	 * again. The isEnabled check keeps repeated calls from adding it twice.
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
  /**
   * Rejects a typed character once the text reaches propUtil.mxChr, unless it is a backspace or a
   * selection exists for it to replace; mxChr 0 means no limit. With mxChr 5 and text "abcde",
   * typing 'f' is consumed and beeps.
   */
  class enterListener extends KeyAdapter {
	public void keyTyped(KeyEvent e) {
		int mxChr = propUtil.mxChr;
		if (mxChr != 0 && getText().length() >= mxChr && e.getKeyChar() != KeyEvent.VK_BACK_SPACE &&
				getSelectedText() == null) {
			e.consume();
			Toolkit.getDefaultToolkit().beep();
		}
	}
  /**
   * Enter, Up and Down send their code and return at once, so pkl never sees them; Tab and F1 to
   * F12 set ctlSend, and any other key leaves it false.
   */
  public void keyPressed(KeyEvent event) {
        switch(event.getKeyCode()) {
          case KeyEvent.VK_ENTER:
						// With tabAsEnter, Enter sends the fixed code -1015 with EOM 0 instead of
						// this control's code.
						if (ConnectionControl.tabAsEnter) {
         			setEOM((byte)0);
              applet.sendCtl(-1015);
						}
						else {
         			setEOM((byte)13);
              applet.sendCtl(ctlValue);
						}
            return;
          case KeyEvent.VK_TAB:
         			setEOM((byte)9);
              ctlSend=true;
               break;
          case KeyEvent.VK_F1: case KeyEvent.VK_F2: case KeyEvent.VK_F3:
          case KeyEvent.VK_F4: case KeyEvent.VK_F5: case KeyEvent.VK_F6:
          case KeyEvent.VK_F7: case KeyEvent.VK_F8: case KeyEvent.VK_F9:
          case KeyEvent.VK_F10: case KeyEvent.VK_F11: case KeyEvent.VK_F12:
						// Only after an edit is the EOM the key code plus 0x11: VK_F1 is 0x70, so
						// F1 gives 0x81 and F12 (0x7B) gives 0x8C.
						if (changed)
         			setEOM((byte)(event.getKeyCode() + 0x11));
						else
         			setEOM((byte)0);
                ctlSend=true;
                break;
          case KeyEvent.VK_UP:
                applet.sendCtl(-1011);
                return;
          case KeyEvent.VK_DOWN:
                applet.sendCtl(-1012);
                return;
         }
         // With auto on, every key reaching here sends the code; otherwise only Tab or a function
         // key after an edit does. ctlSend is always reset, changed only after a send.
         if (auto || (changed && ctlSend)) {
				   applet.sendCtl(ctlValue);
           changed = false;
           ctlSend = false;
           }
         else
           ctlSend = false;
		pkl.keyPressed(event);
  }
  }
 class varListKeyListener extends KeyAdapter {
  	public void keyPressed(KeyEvent e) {
    	if (e.getKeyCode()!=KeyEvent.VK_ENTER)
      		pvxList.clearSelection();
   }
 }
 class MouseEventHandler extends MouseInputAdapter {
  	public void mousePressed(MouseEvent e) {
  	}
  	public void mouseReleased(MouseEvent e) {
  	}
  	/**
  	 * Double clicks record EOM 2 and single clicks 1; the code is sent only with auto on,
  	 * otherwise the EOM waits for the next read.
  	 */
  	public void mouseClicked(MouseEvent e) {
    	if (e.getClickCount()>1)
      		setEOM((byte)2);
      	else
      		setEOM((byte)1);
      	if (auto)
      		applet.sendCtl(ctlValue);
  	}
  	public void mouseEntered(MouseEvent e) {
  	}
  	public void mouseExited(MouseEvent e) {
  	}
 }
  public String getMessage() {
  	return (message);
  }
  public void setMessage(String mess) {
  	message=mess;
  }
  public boolean isManagingFocus() {
    return(true);
  }
	
  /**
   * Focus traversal is allowed only when ConnectionControl.IS_1_4_VM is set.
   */
  public boolean isFocusTraversable() {
  	return(ConnectionControl.IS_1_4_VM);
  }
  public void keyPressed(KeyEvent e) {
  }
  public void keyReleased(KeyEvent e) {
  }
  private void handleReleasedKey(int i) {
  }
  public void keyTyped(KeyEvent e) {
   }
  /**
   * Reached through the accelerator and, as the field's action listener, on Enter; it only moves
   * focus here and sends nothing.
   */
  public void actionPerformed(ActionEvent e) {
		if (!hasFocus)
			requestFocus(); 
  }
  public void changedUpdate(DocumentEvent e) {
    //Plain text components don't fire
    //these events
  }
  /**
   * Any removal, typed or programmatic, marks the text changed.
   */
  public void removeUpdate(DocumentEvent e) {
    changed=true;
  }
  public void insertUpdate(DocumentEvent e) {
   	if (ltd!=null) {
    	changed=true;
    	}
     }
  private void handleEditKey(int i) {
   }
  /**
   * Code sent on focus gain; 0 turns that send off.
   */
  public void setFocusVal(int val) {focusValue=val;}
  public String getFocusVal() {return(""+focusValue);}
  class FocusEventHandler extends FocusAdapter {
			public void focusGained(FocusEvent e) {
	        hasFocus=true;
	        changed=false;
					registerCtl();
	       // While focused, the status bar shows this control's message; the previous one is kept
	       // in prevMess for focusLost.
	       if (applet.highCanvas.statusBar!=null)
	          if (!message.equals("")) {
	             prevMess = applet.highCanvas.statusBar.getMessage();
	             applet.highCanvas.statusBar.setMessage(message);
	            }
				// The focus code is not sent when focus returns to the control that last lost it.
				if ((focusValue!=0)&& (applet.highCanvas.mse.getLstCtrlToLoseFocus() != ctlValue))
					applet.sendCtl(focusValue);
	       }
      public void focusLost (FocusEvent e) {
	       hasFocus=false;
				 // A temporary loss keeps the message and the pending change; only a permanent
				 // loss restores the status bar and may send the code.
				 if (!e.isTemporary()) {
			       if (applet.highCanvas.statusBar!=null)
			          if (!message.equals(""))
			             applet.highCanvas.statusBar.setMessage(prevMess);
			       // Sent on exit when the signal-on-exit bit is set in propUtil's options, the
			       // text changed, or an attached list changed, unless ctlSent is set.
			       if ((!ctlSent)&&(((propUtil.options & ConnectionControl.optSignlExit) != 0) || changed || ((pvxList != null) && pvxList.change)))
				       applet.sendCtl(ctlValue);
					   pos = getCaretPosition();	
	        }
				 // Runs for temporary losses too, so the last control to lose focus is always
				 // recorded; ctlSent is reset for the next focus cycle.
				 registerCtlLostFocus();
				 ctlSent = false;
     }
  }
}
