import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 *  Gives a button with three states
 */

public class pvxTriBtn extends JButton implements pvxTextCtrl, ActionListener {

	/**
	 * stateCtr is the state on show, 0 to 2. A nonzero focusValue is sent as a control code when
	 * focus is gained.
	 */
	int ctlValue, options, stateCtr, focusValue = 0;
	/**
	 * noImage means the stock state images are in use. swap false means the icon never changes and
	 * paintComponent marks the state instead.
	 */
	boolean hasFocus, noImage, swap, signlOnly;
	String message, prevMess;
	ImageIcon icn1, icn2, icn3;
	byte major, eom;
	Color bgCol;
	MainWindow applet;
	MouseInputAdapter mlist;
	String iconName;

	/**
	 * Constructor pass parameters about the trinary button
	 */
	public pvxTriBtn(int ctlVal, String nam, ImageIcon icons[], int opt,
			String tip, Font fnt, String msg, char acc, byte maj,
			MainWindow app) {
		super();
		applet = app;
		setText(nam); //once applet is set, as setText needs it
		major = maj;
		icn1 = icons[0];
		icn2 = icons[1];
		icn3 = icons[2];
		noImage = false;
		swap = true;
		// With neither of the first two icons given, all three states use the stock images on a
		// transparent, borderless button.
		if (icn1 == null && icn2 == null) {
			icn1 = new ImageIcon(applet.conCon
					.getBMP("state1.gif", false));
			setOpaque(false);
			setBorderPainted(false);
			noImage = true;
		}
		setHorizontalAlignment(SwingConstants.LEFT);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (!tip.equals(""))
			setToolTipText(tip);
		if (acc != '~')
			setMnemonic(acc);
		// A first icon without a second keeps that one icon for every state.
		if (icn2 == null) {
			if (noImage)
				icn2 = new ImageIcon(applet.conCon
						.getBMP("state2.gif", false));
			else {
				noImage = false;
				swap = false;
			}
		}
		if (icn3 == null)
			icn3 = new ImageIcon(applet.conCon
					.getBMP("state3.gif", false));
		setFont(fnt);
		ctlValue = ctlVal;
		options = opt;
		message = msg;
		options = opt;
		// scanOptions may call setEnabled before mlist is assigned below, so setEnabled fetches
		// the handler itself in that case.
		scanOptions();
		// When set, this replaces any icon that setText took from a "{name}" in the label.
		if (icn1 != null)
			setIcon(icn1);
		stateCtr = 0;
		addFocusListener(new FocusEventHandler());
		addActionListener(this);
		addKeyListener(new KeyEventHandler());
		addKeyListener(new pvxKeyListener(applet.conCon));
		mlist = applet.highCanvas.mwh;
		// Read after scanOptions. paintComponent fills the state 1 background with it.
		bgCol = getBackground();
	}

	/***************************************************************
	 * METHOD: scanOptions DESCRIPTN: This method decodes the passed options.
	 * NOTES:
	 ***************************************************************/
	public void scanOptions() {

		if ((options & ConnectionControl.optDisabled) != 0) // disable it
			setEnabled(false);
		if ((options & ConnectionControl.optHide) != 0) // make invisible
			setVisible(false);
		if ((options & ConnectionControl.optFlat) != 0) // no border
			setBorderPainted(false);
		if ((options & 0x100000) != 0) // transparent
			setOpaque(false);
		if ((options & ConnectionControl.optFlatNoShift) != 0) // no border
			setBorderPainted(false);
		if ((options & ConnectionControl.optSignlOnly) != 0) // signal only
		{
			// Signal-only buttons cannot take focus by mouse, yet actionPerformed still cycles
			// them.
			signlOnly = true;
			setRequestFocusEnabled(false);
		}
	}

	/***************************************************************
	 * METHOD: getTriState DESCRIPTN: Retrieves triadic settings for
	 * triaire group. NOTES:
	 ***************************************************************/
	public byte[] getTriState() {
		byte answ[] = new byte[2];
		// The state as an ASCII digit, then the pending terminator. For example, state 2 after
		// Enter gives {50, 13}.
		answ[0] = (byte) (48 + stateCtr);
		answ[1] = getEOM();
		return (answ);
	}

	/***************************************************************
	 * METHOD: actionPerformed DESCRIPTN: This method handles the click on the
	 * button. NOTES:
	 ***************************************************************/
	public void actionPerformed(ActionEvent e) {

		// Clicks are ignored unless the button has focus or is signal-only.
		if (!hasFocus && !signlOnly)
			;
		else {
			// Cycles 0, 1, 2, 0. The new state is shown before the control code goes out.
			if (stateCtr == 2)
				stateCtr = -1;
			stateCtr++;
			invalidate();
			setState(stateCtr);

			validate();
			applet.sendCtl(ctlValue);
		}
	}

	/***************************************************************
	 * METHOD: setState DESCRIPTN: This method sets the button to the
	 * given state. NOTES:
	 ***************************************************************/
	public void setState(int newState) {
		setState(newState + "");
	}

	/***************************************************************
	 * METHOD: setState DESCRIPTN: This method sets the button to the
	 * given state. NOTES:
	 ***************************************************************/
	public void setState(String newState) {
		// Throws NumberFormatException on a non-numeric string. Values outside 0 to 2 are stored
		// but leave the icon alone.
		stateCtr = Integer.parseInt(newState);
		switch (stateCtr) {

		case 0:
			// With a supplied image and no second one, the icon stays and paintComponent draws the
			// state.
			if (!noImage) {
				if (swap)
					setIcon(icn1);
			} else
				setIcon(icn1);
			break;
		case 1:
			if (!noImage) {
				if (swap)
					setIcon(icn2);
			} else
				setIcon(icn2);
			break;

		case 2:
			if (!noImage) {
				if (swap)
					setIcon(icn3);
			} else
				setIcon(icn3);
			break;
		}
	}

	/*
	 * ************************************************** METHOD:
	 * isManagingFocus DESCRIPTN: An override of a JComponent method... this
	 * reports that it manages focus itself. NOTES:
	 ***************************************************/
	public boolean isManagingFocus() {
		return true;
	}

	/*
	 * ************************************************** METHOD:
	 * isFocusTraversable DESCRIPTN: An override of a JComponent method... this
	 * returns if it is a valid focus target in a 1.4 vm NOTES:
	 ***************************************************/
	public boolean isFocusTraversable() {
		// A focus traversal target only when running on a 1.4 VM.
		return (ConnectionControl.IS_1_4_VM);
	}

	public byte getMajor() {
		return major;
	}

	public byte getEOM() {
		// Read-and-clear, so a Tab or Enter terminator is reported once.
		byte rc = eom;
		eom = 0;
		return rc;
	}

	public void setEOM(byte _eom) {
		eom = _eom;
	}

	/*
	 * ************************************************** METHOD: registerCtl
	 * DESCRIPTN: Tell main frame this field has focus.
	 * 
	 * NOTES:
	 ***************************************************/
	public void registerCtl() {
		applet.setHighCtrl(this);
	}

	/***************************************************************
	 * METHOD: registerCtlLostFocus DESCRIPTN: Inform the mouse handler that
	 * this control lost focus NOTES:
	 ***************************************************************/
	public void registerCtlLostFocus() {
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
	}

	public void setEnabled(boolean newVal) {

		// Returning on no change keeps the mouse listeners from being added twice.
		if (newVal == this.isEnabled())
			return;
		if (mlist == null)
			mlist = applet.highCanvas.mwh;
		// Disabled buttons pass mouse events to the canvas handler, and enabling removes it again.
		if (newVal) {
			this.removeMouseListener(mlist);
			this.removeMouseMotionListener(mlist);
		} else {
			this.addMouseListener(mlist);
			this.addMouseMotionListener(mlist);
		}
		super.setEnabled(newVal);
		return;

	}

	public int getCtl() {
		return ctlValue;
	}

	public String getProps(){
		return("");
	}
	public void setText(String newText)
	{

		int pos,pos2;
		iconName="";
		// A "{name}" picks an image. For example, "Save {disk}" shows "Save " with image disk, and
		// the braces part is dropped even if no image is found. Text with no '{' clears any icon.
		if ((pos=newText.indexOf('{'))!=-1)
		{
			// Needs the first '}' at least two places after '{', so the name is not empty.
			// Otherwise the text stays whole.
			if((pos2=newText.indexOf('}'))>pos+1)
			{	
				String name=newText.substring(pos+1, pos2);
				Image img= applet.conCon.uniGetImage(name.trim(), false);
				if (img!=null)
				{
					// Stored untrimmed; only the lookup trims it.
					iconName = name;
					setIcon(new ImageIcon(img));
				}
				newText=newText.substring(0,pos)+newText.substring(pos2+1);
			}
		} 
		else 
			if (getIcon() != null)
				setIcon(null);
		super.setText(newText);
	}

	public void setIconName(String iconName) {
		this.iconName=iconName;		
	}

	public String getIconName() {
		return(iconName);
	}

	public String getPropVal(String propName)
	{
		String answ="";
		if (propName.equalsIgnoreCase("text"))
		{
			answ=super.getText();
			// The icon name goes at the end, wherever it stood in the text given.
			if (this.getIcon()!=null && !iconName.equals(""))
				answ=answ+ ("{" + iconName +"}");
		}
		return(answ);
	}	

	public void setPropVal(String propName, String val)
	{		
	} 

	public void doClick(int val)
	{
		// A programmatic click skips this listener, so the state does not cycle and no control
		// code is sent. Other action listeners still run.
		removeActionListener(this);
		super.doClick(val);
		addActionListener(this);
		return;
	}

	public void setAuto(boolean newAuto)
	{

	}

	public boolean getAuto()
	{
		return false;
	}

	public String getCtlString(){ return( "Ctl" + ctlValue );}

	public void paintComponent(Graphics g) {

		// Only for a supplied image without a second one. State 1 crosses the button, state 2
		// fills it dark gray, and state 0 restores opacity. Clearing opacity stops
		// super.paintComponent from painting over these marks.
		if (!noImage&&!swap)
		{
			if (stateCtr==1)
			{
				setOpaque(false);
				g.setColor(bgCol);
				g.fillRect(0,0,getWidth(),getHeight());
				g.setColor(Color.darkGray);
				g.drawLine(0,getHeight(),getWidth(), 0);
				g.drawLine(0,0,getWidth(), getHeight());
			}
			else if (stateCtr==2)
			{	
				setOpaque(false);
				g.setColor(Color.darkGray);
				g.fillRect(0,0,getWidth(),getHeight());
			}
			else if (!isOpaque())
				setOpaque(true);
		}


		super.paintComponent(g);
	}

	public String getMessage()
	{return( message );}

	public void setMessage( String newMes  )
	{ message = newMes; return;}

	public void setFocusVal(int focusValue) {
		this.focusValue = focusValue;
	}

	public String getFocusVal() {
		return (focusValue + "");
	}		

	/**
	 * This class is used to handle focus events on the button
	 */
	class FocusEventHandler extends FocusAdapter {
		/******************************************************************
		 * METHOD: focusGained DESCRIPTN: Handles gain of focus NOTES:
		 *******************************************************************/
		public void focusGained(FocusEvent e) {

			hasFocus = true;
			registerCtl();

			if (applet.highCanvas.statusBar != null && !message.equals("")) {

				if (prevMess == null) //kept over a temporary loss
					prevMess = applet.highCanvas.statusBar.getMessage();
				applet.highCanvas.statusBar.setMessage(message);

			}
			// Not sent when focus returns to the control that last lost it.
			if (focusValue!=0)
				if (applet.highCanvas.mse.getLstCtrlToLoseFocus() != ctlValue)
					applet.sendCtl(focusValue);

			return;
		}

		/******************************************************************
		 * METHOD: focusLost DESCRIPTN: Handles loss of focus NOTES:
		 *******************************************************************/
		public void focusLost(FocusEvent e) {

			hasFocus = false;

			// A temporary loss keeps the saved status message. The lost-focus notice below is sent
			// either way.
			if (!e.isTemporary()) {

				if (applet.highCanvas.statusBar != null
						&& !message.equals(""))
					applet.highCanvas.statusBar.setMessage(prevMess);
				prevMess = null;

				if (signlOnly) {
					setRequestFocusEnabled(false);
				}
			}
			registerCtlLostFocus(); 
		}
	} 

	/**
	 * This class is used to handle key events on the button
	 */
	class KeyEventHandler extends KeyAdapter {

		public void keyPressed(KeyEvent e) {

			switch (e.getKeyCode()) {
			case KeyEvent.VK_TAB:
				// ASCII tab and carriage return, handed out by getTriState as the terminator.
				setEOM((byte) 9);
				break;
			case KeyEvent.VK_ENTER:
				setEOM((byte) 13);
				break;

			}

		}

	}
}
