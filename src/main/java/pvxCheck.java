/*
 * Swing check box used as one numbered control of a MainWindow: each action event sends ctlValue
 * through applet.sendCtl, and the selected state is exchanged as the on and off strings built from
 * onoff. A "{name}" in the caption, or icon[0], replaces the box with an image, and noImage and
 * bgCol then let paintComponent draw the selected state as a crossed background. Focus handling
 * matches the button control: it marks the high control, swaps the status-bar message with
 * prevMess and may send focusValue. Key listeners record Tab or Enter in eom and write a carriage
 * return to conCon on Enter.
 */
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
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxCheck extends JCheckBox implements pvxTextCtrl, ActionListener
{
 	boolean signlOnly;
    String off, on;
    /**
     * eom holds the last end-of-message key, '\t' or '\r', until getEOM reads it.
     */
    byte major, eom;
    String message, prevMess;
    /**
     * noImage is false while an image stands in for the box; paintComponent then draws the
     * selection itself.
     */
    boolean hasFocus, noImage;
    Color bgCol;
    MainWindow applet;
    MouseInputAdapter mlist;
    String iconName;
 	int ctlValue, focusValue = 0, options, subId;

    public pvxCheck(
                            int ctlValue,
                            String title,
                            ImageIcon icon[],
                            int options,
                            String hint,
                            String onoff,
                            Font font,
                            int subID,
                            String message,
                            char accel,
                            byte major,
                            MainWindow inApp,
                            int noAlign,        //currently ignored
                            Color bkCol
                        )
    {
        //create the checkbox
        super();
        applet = inApp;
        setText(title);     //once applet is set, as setText needs it

        setBackground(bkCol);

        // A trailing colon puts the caption before the box, left-aligned, and the colon is
        // dropped: "Name:" shows "Name".
        if (title.endsWith(":"))
        {
            setHorizontalTextPosition(SwingConstants.LEADING);
            setHorizontalAlignment(SwingConstants.LEFT);
            setText(title.substring(0, title.length() - 1));
        }

        setContentAreaFilled(true);

		this.subId = subID;
 		this.major = major;

        noImage = true;
 	    // onoff gives the state strings. Its first character is the off value and the rest is the
 	    // on value, so "NY" yields off "N" and on "Y"; an empty onoff means "0" and "1".
 	    if (onoff.equals(""))
        {
            off = "0";
            on = "1";
        }
        else
        {
            off = onoff.substring(0, 1);
            on = onoff.substring(1);
        }

        this.options = options;
        // This follows the applet assignment because optDisabled goes through the overridden
        // setEnabled, which reads applet.highCanvas.mwh.
        applyOptions();

        //optional check box as image decorations

		if ((this.options & ConnectionControl.optBitBtn) != 0)
        {
            //FR_TLBAR
			setBorder(null);
			// Bitmap mode reads four icons (disabled, normal, rollover, selected), so the icon
			// array must hold at least four entries.
			setDisabledIcon(icon[0]);		//disabled_bitmap
			setIcon(icon[1]);				//bitmap
			setRolloverIcon(icon[2]);		//focus_bitmap
			setSelectedIcon(icon[3]);		//selected_bitmap
			setHorizontalTextPosition(SwingConstants.CENTER);
		}
		else
		{
			if (icon[0] != null)
			{
				setIcon(icon[0]);
                setContentAreaFilled(true);
                setBorderPainted(true);
                // bgCol is captured here; paintComponent fills with it when the image box is
                // selected.
                bgCol = getBackground();
                noImage = false;
			}

			if (icon[1] != null)
				setSelectedIcon(icon[1]);
		}

		//apply the mnemonic
		if (accel != '~')
			setMnemonic(accel);

        //options apply for the checkbox type that are common to others
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// hint must not be null; an empty hint leaves no tooltip.
		if (!hint.equals(""))
			setToolTipText(hint);

        setFont(font);
		this.ctlValue = ctlValue;
		this.message = message;

		addFocusListener(new FocusEventHandler());
        // Unlike pvxButton, each action reaches sendCtl regardless of focus or signal-only mode;
        // doClick removes this listener to avoid that.
        addActionListener(this);
        addKeyListener(new KeyEventHandler());

        //add the listenter for mdi function keys etc
        addKeyListener(new pvxKeyListener(applet.conCon));

        // This is the canvas mouse handler that setEnabled attaches while the box is disabled, and
        // it acts only on real state changes.
        mlist = applet.highCanvas.mwh;

        //listen for enter key (focus required)
        addKeyListener(new EnterListener());
    }

    /**
     * Uses the same brace rule as the button: "Go {arrow}" loads "arrow" and shows "Go ". A found
     * image also turns on content fill and the border and sets noImage false. Text without '{'
     * removes an existing icon and turns both off again. The braces are dropped even when the
     * image is missing.
     */
    public void setText(String str)
    {
        int open;
        int close;

        iconName = "";

        //make the icon from the text
        if ((open = str.indexOf('{')) == -1)
        {
            if (getIcon() != null)
            {
                setIcon(null);
                setContentAreaFilled(false);
                setBorderPainted(false);
                bgCol = getBackground();
                noImage = true;
            }
        }
        else
        {
            if ((close = str.indexOf('}')) > open + 1)
            {
                String name = str.substring(open + 1, close);
                Image img = applet.conCon.uniGetImage(name.trim(), false);

                if (img != null)
                {
                    iconName = name;
                    setIcon(new ImageIcon(img));
                    setContentAreaFilled(true);
                    setBorderPainted(true);
                    bgCol = getBackground();
                    noImage = false;
                }
                str = str.substring(0, open) + str.substring(close + 1);
            }
        }

        super.setText(str);
    }

    private void applyOptions()
    {
        if ((options & ConnectionControl.optDisabled) != 0)
			setEnabled(false);

		if ((options & ConnectionControl.optHide) != 0)
			setVisible(false);

		if (((options & ConnectionControl.optFlat) != 0)
                || ((options & ConnectionControl.optFlatNoShift) != 0))
			setBorderPainted(false);

        // Bit 0x100000 turns off content-area filling.
        if ((options & 0x100000) != 0)
            setContentAreaFilled(false);

		//default for the accelerator and edit displays
		if ((options & ConnectionControl.optSignlOnly) != 0)
		{
			signlOnly = true;
			setRequestFocusEnabled(false);
		}
    }

    /**
     * For a selected image box, content fill is turned off and the whole area is painted with
     * bgCol and crossed by two black diagonals; super then paints the icon and text on top. An
     * unselected image box that is not opaque gets content fill back, and boxes without an image
     * paint normally.
     */
    public void paintComponent(Graphics g)
    {
		if (!noImage && isSelected())
        {
            setContentAreaFilled(false);

            g.setColor(bgCol);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(Color.black);
            g.drawLine(0, getHeight(), getWidth(), 0);
            g.drawLine(0, 0, getWidth(), getHeight());
        }
        else if (!noImage && !isOpaque())
        {
            setContentAreaFilled(true);
        }

        super.paintComponent(g);
    }

    public String getChkState()
    {
		// Reports the on or off string, never a boolean.
		return isSelected() ? on : off;
	}

    /**
     * A string matching neither value leaves the state unchanged, and on is tested first.
     * setSelected fires no action event, so nothing is sent.
     */
    public void setPvxState(String state)
    {
        if (state.equals(on))
            setSelected(true);
        else
        if (state.equals(off))
            setSelected(false);
    }

	//action event
    public void actionPerformed(ActionEvent event)
	{
        applet.sendCtl(ctlValue);
    }

 	public byte getMajor()
 	{
        return major;
    }

    /**
     * Returns the last recorded end-of-message key and resets it to 0, so each key is reported
     * once.
     */
    public byte getEOM()
    {
        byte retVal = eom;

        eom = 0;   //on request state is destroyed

        return retVal;
    }

    public void setEOM(byte eom)
    {
        this.eom = eom;
    }

	private void selectAsHighCtrl()
	{
		applet.setHighCtrl(this);
	}

    private void recordLostFocus()
    {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    public void setEnabled(boolean enable)
    {
		if (enable != isEnabled())
		{
            if (mlist == null)
            {
                mlist = applet.highCanvas.mwh;
            }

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

            //do actual component enable/disable
            super.setEnabled(enable);
        }
    }

    /**
     * A programmatic click toggles the box without sending ctlValue; the listener is re-added at
     * the end of the list.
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

    public String getProps()
	{
		return  ("");
	}

 	/**
 	 * "value" returns the on/off string. "text" returns the caption with "{iconName}" appended
 	 * when an icon shows, for example "Go{arrow}". Any other name gives an empty string.
 	 */
 	public String getPropVal(String prop)
	{
		String retVal = "";

		if (prop.equalsIgnoreCase("value"))
			return getChkState();
		else
        if (prop.equalsIgnoreCase("text"))
        {
			retVal = super.getText();
            if (getIcon() != null)
                retVal += "{" + iconName + "}";
        }

		return retVal;
	}

    /**
     * Only "value" is writable, through setPvxState.
     */
    public void setPropVal(String prop, String val)
	{
		if (prop.equalsIgnoreCase("value"))
			setPvxState(val);
	}

    public void setIconName(String name)
    {
        iconName = name;
    }

    public String getIconName()
    {
        return iconName;
    }

 	public String getCtlString()
 	{
        return "Ctl" + ctlValue;
    }

    public boolean isManagingFocus()
    {
        return true;
    }

    public boolean isFocusTraversable()
    {
		return ConnectionControl.IS_1_4_VM;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String msg)
    {
        message = msg;
    }

    public void setFocusVal(int ctl)
    {
        focusValue = ctl;
    }

    public String getFocusVal()
    {
        return "" + focusValue;
    }

	class FocusEventHandler extends FocusAdapter
	{
		/**
		 * Follows the same focus protocol as pvxButton: the saved status text survives temporary
		 * losses, and focusValue is not resent when focus returns to the control that last lost
		 * it.
		 */
		public void focusGained(FocusEvent event)
		{
			hasFocus=true;
			selectAsHighCtrl();

			//select the message for this check box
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
			hasFocus=false;

			// Only a permanent loss restores the previous status message and clears prevMess.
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

	//key event class
	class KeyEventHandler extends KeyAdapter
	{
		//record the end-of-message key
		public void keyPressed(KeyEvent ke)
		{
			// Tab and Enter are stored in eom; the break and the return end the handler the same
			// way.
			switch (ke.getKeyCode()) {
                case KeyEvent.VK_TAB:
                    setEOM((byte)'\t');
                    break;

                case KeyEvent.VK_ENTER:
                    setEOM((byte)'\r');
                    return;
            }
		}
	}

    class EnterListener extends KeyAdapter
    {
        /**
         * Enter writes byte 13 to the connection and flushes it, then consumes the event so
         * Swing's own key bindings skip it.
         */
        public void keyPressed(KeyEvent ke)
        {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    applet.conCon.write(13);
                    applet.conCon.writeflush();
                    ke.consume();
                    break;
            }
        }
    }
}
