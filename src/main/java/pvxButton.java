/*
 * Swing push button that acts as one numbered control of a MainWindow: clicks, Enter presses and
 * focus changes become applet.sendCtl calls carrying ctlValue or focusValue. The constructor reads
 * an options bit mask, an icon array and a caption, where "{name}" in the text pulls an image
 * through conCon.uniGetImage, and then registers focus, mouse and key handlers. The handlers share
 * hasFocus, signlOnly and ativatedBy with actionPerformed and getActivatedBy, and swap the
 * status-bar text with prevMess while the button is focused. Disabling the button attaches the
 * canvas mouse handler, mlist, to it.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxButton extends JButton implements ActionListener, pvxTextCtrl
{
    String message;
	byte major;
    String prevMess;
	boolean hasFocus;
	pvxSingleLine qryLine;
	boolean makeVisible;
    MainWindow applet;
    MouseInputAdapter mlist;
    ImageIcon icn[];
    String iconName;
	int ctlValue, focusValue = 0;
	/**
	 * Records how the button was last activated: '\r' for Enter, ' ' for Space, 1 for a mouse
	 * press, and 0 once getActivatedBy has read it.
	 */
	byte ativatedBy = (byte)'\r';
	boolean signlOnly;
	int options;
    Color hypOvr;
    Color hyp;

    public pvxButton()
    {
    }

	//the main constructor
	public pvxButton(
                        int ctlValue, String title,
						ImageIcon icn[], int options,
						String hint,
						Font currentFont,
						String message, char accel,
						byte major, MainWindow owner,
                        boolean txtOnLeft
					)
	{
		//create super button
		super();

        if (txtOnLeft)
            setHorizontalTextPosition(SwingConstants.LEFT);

        this.icn = icn;

        applet = owner;
        setText(title);     //once applet is set, as setText needs it
        // This runs after setText, so an icn[0] image replaces any icon named by braces in the
        // title.
        if (icn[0] != null)
            setIcon(icn[0]);

		//apply the options
		this.options = options;
        // applyOptions must follow setText and the applet assignment. optHyperlink rewraps the
        // current text, and optDisabled goes through the overridden setEnabled, which reads
        // applet.highCanvas.mwh. The rewrapped text has no brace, so it clears any icon set above.
        applyOptions();
		applet = owner;
		this.major = major;

		//optional button as image decorations
		if ((this.options & ConnectionControl.optBitBtn) != 0)
        {
            //FR_TLBAR
			setFocusPainted(true);
			// Bitmap mode reads icn in the order disabled, normal, rollover, pressed, so the array
			// must hold at least four entries.
			setBorder(null);
			setDisabledIcon(this.icn[0]);		//disabled_bitmap
			setIcon(this.icn[1]);				//bitmap
			setRolloverIcon(this.icn[2]);		//focus_bitmap
			setPressedIcon(this.icn[3]);		//selected_bitmap
			setHorizontalTextPosition(SwingConstants.CENTER);
		}
		else
        {
			// Outside bitmap mode, icn[1], when present, shows only while the button is held down.
			if (this.icn[1] != null)
				setPressedIcon(this.icn[1]);		//selected_bitmap
        }

		//margins
		setMargin(new Insets(0, 0, 0, 0));

		//options apply for the button type that are common to others
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// hint must not be null; an empty hint leaves no tooltip.
		if (!hint.equals(""))
			setToolTipText(hint);

		// '~' means no mnemonic.
		if (accel != '~')
			setMnemonic(accel);

		setFont(currentFont);
		this.ctlValue = ctlValue;
		this.message = message;

		//register the listeners
		addFocusListener(new FocusEventHandler());
		addMouseListener(new MouseEventHandler());
		addKeyListener(new KeyEventHandler());			//incase the button is activated using the ENTER key
		// Mouse clicks reach sendCtl through actionPerformed; Enter is sent by KeyEventHandler.
		addActionListener(this);
        //add the listenter for mdi function keys etc
        addKeyListener(new pvxKeyListener(applet.conCon));

        //backup for button enabling
        mlist = owner.highCanvas.mwh;
    }

    private void applyOptions()
    {
        if ((options & ConnectionControl.optDisabled) != 0)
			setEnabled(false);

		if ((options & ConnectionControl.optHide) != 0)
			setVisible(false);

		if (((options & ConnectionControl.optFlat) != 0) || ((options & ConnectionControl.optFlatNoShift) != 0))
			setBorderPainted(false);

        // Bit 0x100000 turns off opaque painting.
        if ((options & 0x100000) != 0)
            setOpaque(false);

		if ((options & ConnectionControl.optFlat) != 0)
			setBorderPainted(false);

		//default for the accelerator and edit displays
		if ((options & ConnectionControl.optSignlOnly) != 0)
		{
			// Signal-only buttons send their control even without focus (see actionPerformed and
			// the Enter handler), and they do not take focus when clicked.
			signlOnly = true;
			setRequestFocusEnabled(false);
		}

        if ((options & ConnectionControl.optHyperlink) != 0)
        {
            hyp = new Color(0,0,128);
            setForeground(hyp);
            // The caption is wrapped in HTML underline and bold tags, so a later setText replaces
            // this formatting.
            setText("<html><u><b>" + getText() + "</u></b><html>");
        }

        if ((options & ConnectionControl.optHover) != 0)
        {
            // hypOvr is shown while the mouse is over the button; hyp is restored on exit. The
            // navy hyp is created here only when optHyperlink did not already set it.
            hypOvr = new Color(0,0,255);
            if (hyp == null)
            {
                hyp = new Color(0,0,128);
                setForeground(hyp);
            }
        }
    }

    public byte getMajor()
	{
		return major;
	}

    /**
     * A programmatic click runs with this listener removed, so the button presses visually without
     * sending ctlValue. The listener is then re-added at the end of the listener list.
     */
    public void doClick(int pressTime)
    {
        //deregister the action listener
        removeActionListener(this);
        super.doClick(pressTime);
        //reregister the action listener
        addActionListener(this);
    }

    public void setAuto(boolean auto)
	{
		//auto properties
	}

	public boolean getAuto()
	{
		return false; //not auto
	}

	public int getCtl()
	{
		return ctlValue;
	}

    /**
     * Returns a fixed list of property names. getPropVal answers only "text", which is not in this
     * list, and returns an empty string for every other name.
     */
    public String getProps()
	{
		return (
                "Auto,"
				+ "BackColour,"
                + "BackColor,"
				+ "Col,Cols,"
                + "CtlName,"
				+ "CurrentItem,"
				+ "Enabled,"
                + "Focus,"
				+ "Font,"
				+ "Height,"
				+ "hWnd,"
				+ "Key,"
				+ "Left,"
				+ "Line,Lines,"
				+ "Parent,"
				+ "TextColour,"
                + "TextColor,"
				+ "Top,"
				+ "Visible,"
				+ "Width,Msg"
				);
	}

    /**
     * Example: the caption "Save" with an icon named "disk" returns "Save{disk}", the form setText
     * reads. An icon taken from the icon array leaves iconName empty, which gives "Save{}", and
     * setText keeps such empty braces literally.
     */
    public String getPropVal(String prop)
	{
		String retVal = "";

		if (prop.equalsIgnoreCase("text"))
        {
			retVal = super.getText();
            if (getIcon() != null)
                retVal += "{" + iconName + "}";
        }

		return retVal;
	}

    public void setPropVal(String prop, String val)
	{
	}

	public String getCtlString()
	{
		return "Ctl" + ctlValue;
	}

	private void selectAsHighCtrl()
	{
		applet.setHighCtrl(this);
	}

    /**
     * This is recorded on every focus loss, temporary or not, so focusGained can tell when focus
     * returns to the control that just lost it.
     */
    private void recordLostFocus()
    {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

	//action event
    public void actionPerformed(ActionEvent event)
	{
		// Without focus, only signal-only buttons forward the click.
		if (hasFocus || signlOnly)
            applet.sendCtl(ctlValue);
    }

    public void setIconName(String name)
    {
        iconName = name;
    }

    public String getIconName()
    {
        return iconName;
    }

	class FocusEventHandler extends FocusAdapter
	{
		public void focusGained(FocusEvent event)
		{
			// On focus gain the button marks itself as the applet's high control and shows its
			// message. When focusValue is non-zero it sends focusValue, except when this same
			// control was the last to lose focus; that exception skips a resend when focus briefly
			// leaves and comes back.
			hasFocus=true;
			selectAsHighCtrl();

			//select the message for this button
			if ((applet.highCanvas.statusBar != null) && !message.equals(""))
			{
				if (prevMess == null)     //kept over a temporary loss
					prevMess = applet.highCanvas.statusBar.getMessage();
				applet.highCanvas.statusBar.setMessage(message);
			}

			//send the focus ctl if we have one
			if ((focusValue != 0) && (applet.highCanvas.mse.getLstCtrlToLoseFocus() != ctlValue))
				applet.sendCtl(focusValue);
		}

		public void focusLost(FocusEvent event)
		{
			hasFocus = false;

			// Only a permanent loss restores the saved status text and clears prevMess. After a
			// temporary loss prevMess survives, so the next focusGained does not save this
			// button's own message as the previous one.
			if (!event.isTemporary())
            {
				if (applet.highCanvas.statusBar != null && !message.equals(""))
					applet.highCanvas.statusBar.setMessage(prevMess);
				prevMess = null;

				//turn focus off for signal only fields as they get cyclical focus.
				if (signlOnly)
					setRequestFocusEnabled(false);
			}

            //remember this control as the last one to lose focus
            recordLostFocus();
		}
    }

	class MouseEventHandler extends MouseInputAdapter
	{
		//mouse exited
		public void mouseExited(MouseEvent me)
		{
            // Flat buttons show a border only while hovered, so leaving hides it; hover buttons
            // return to hyp.
            if ((options & ConnectionControl.optFlat) != 0)
            {
                setBorderPainted(false);
            }

            if ((options & ConnectionControl.optHover) != 0)
            {
                setForeground(hyp);
            }

            repaint();
        }

		//mouse entered
		public void mouseEntered(MouseEvent me)
		{
            if ((options & ConnectionControl.optFlat) != 0)
            {
                // optFlatNoShift keeps the border hidden even while hovered.
                if ((options & ConnectionControl.optFlatNoShift) == 0)
                    setBorderPainted(true);
            }

            if ((options & ConnectionControl.optHover) != 0)
            {
                setForeground(hypOvr);
            }
        }

		//mouse pressed
		public void mousePressed(MouseEvent me)
		{
			ativatedBy = 1;
		}
	}

	//key event class
	class KeyEventHandler extends KeyAdapter
	{
		//listen for enter key (focus required)
		public void keyPressed(KeyEvent ke)
		{
			switch (ke.getKeyCode())
			{
				case KeyEvent.VK_ENTER:
                {
					// Enter sends ctlValue here under the same focus or signal-only rule as
					// actionPerformed.
					ativatedBy = (byte)'\r';

                    if (hasFocus || signlOnly)
                        applet.sendCtl(ctlValue);
                }
                break;
				case KeyEvent.VK_SPACE:
					ativatedBy = (byte)' ';
					break;
			}
		}
	}

    /**
     * This acts only on a real state change, so mlist is never added twice. mlist is fetched
     * lazily because applyOptions can disable the button before the constructor assigns the field.
     */
    public void setEnabled(boolean enable)
    {
		if (enable != isEnabled())
		{
            if (mlist == null)
            {
                mlist = applet.highCanvas.mwh;
            }

            if (enable == true)
            {
                removeMouseListener(mlist);
                removeMouseMotionListener(mlist);
            }
            else
            {
                addMouseListener(mlist);
                addMouseMotionListener(mlist);
            }

            //do actual component enable/disable
            super.setEnabled(enable);
        }
    }

    public boolean isManagingFocus()
    {
        return true;
    }

    public boolean isFocusTraversable()
    {
		// Focus traversal follows the ConnectionControl.IS_1_4_VM flag.
		return ConnectionControl.IS_1_4_VM;
    }

    /**
     * Returns the activation source as a one-character string and resets it to 0. A second call
     * without a new activation returns the character with code 0.
     */
    public String getActivatedBy()
    {
        String retVal = "" + (char)ativatedBy;

        ativatedBy = 0;   //on request state is destroyed

        return retVal;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String msg)
    {
        message = msg;
    }

    /**
     * Strips a "{name}" image reference from the caption. For example, "Save {disk} now" looks up
     * "disk" (trimmed), shows it as the icon if found, and sets the text to "Save  now". The
     * braces are removed even when no image is found, and any current icon stays. Text without '{'
     * clears the icon. If the first '}' is not past open+1, as in "{}", the text is left
     * unchanged.
     */
    public void setText(String text)
    {
        int open;
        int close;

        iconName = "";

        //make the icon from the text
        if ((open=text.indexOf('{')) == -1)
        {
            if (getIcon() != null)
                setIcon(null);
        }
        else
        {
            if ((close=text.indexOf('}')) > open+1)
            {
                String name = text.substring(open + 1, close);
                Image img = applet.conCon.uniGetImage(name.trim(), false);

                if (img != null)
                {
                    iconName = name;
                    setIcon(new ImageIcon(img));
                }
                text = text.substring(0, open) + text.substring(close+1);
            }
        }

        super.setText(text);
    }

    public void setFocusVal(int ctl)
    {
        focusValue = ctl;
    }

    /**
     * Returned as a decimal string; "0" means no focus control is set.
     */
    public String getFocusVal()
    {
        return "" + focusValue;
    }
}
