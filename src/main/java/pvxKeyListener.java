/*
 * Turns key presses into bytes written to the host through ConnectionControl. Most handled keys go
 * out as three bytes (0, modifier, key code) followed by a flush; a plain Tab goes out as the
 * single code. The modifier adds 1 for Shift and 2 for Ctrl. gridMode stops arrow, paging, Home
 * and End keys, tabMode stops Tab, and keys outside the switch write nothing.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//===================================================//
// Key listener forwarding special keys to the host
//===================================================//

public class pvxKeyListener extends KeyAdapter {

    private ConnectionControl conCon;
    /**
     * When set, navigation keys are left to the component and not sent.
     */
    private boolean gridMode;
    /**
     * When set, Tab is consumed but not sent.
     */
    private boolean tabMode;

    public pvxKeyListener(ConnectionControl cc) {
        conCon = cc;
    }

    public pvxKeyListener(ConnectionControl cc, boolean gridMode) {
        conCon = cc;
        this.gridMode = gridMode;
    }

    public void setTabMode(boolean tabMode) {
        this.tabMode = tabMode;
    }


    public void keyPressed(KeyEvent e) {
        int scan = e.getKeyCode();
        // Shift or Ctrl pressed alone sends nothing; their state is read when another key is
        // pressed.
        if (scan == KeyEvent.VK_SHIFT || scan == KeyEvent.VK_CONTROL)
            return;
        // Example: Ctrl+Shift+Escape gives modif 3 and writes 0, 3, 27.
        int modif = 0;
        if (e.isShiftDown() == true) {
            modif++;
        }//end if
        if (e.isControlDown() == true) {
            modif += 2;
        }
        switch(scan) {
        case KeyEvent.VK_TAB:
            if (!tabMode) {
                if (modif > 0)
                    write3BKeyCode(scan,modif);
                else
                    write1BKeyCode(scan);
            }
            // Tab is consumed in both modes.
            e.consume();
            break;
        case KeyEvent.VK_ESCAPE:
	    write3BKeyCode(scan,modif);
            break;
	case KeyEvent.VK_INSERT:
	    // Insert and Delete are sent under the VK_MINUS and VK_PERIOD codes.
	    write3BKeyCode(KeyEvent.VK_MINUS,modif);
            break;
	case KeyEvent.VK_DELETE:
	    write3BKeyCode(KeyEvent.VK_PERIOD,modif);
            break;
        case KeyEvent.VK_UP:
	case KeyEvent.VK_DOWN:
	case KeyEvent.VK_LEFT:
	case KeyEvent.VK_RIGHT:
	    if (!gridMode)
		write3BKeyCode(scan,modif);
	    break;
	case KeyEvent.VK_PAGE_UP:
	case KeyEvent.VK_PAGE_DOWN:
	    if (!gridMode)
		write3BKeyCode(scan,modif);
	    break;
	case KeyEvent.VK_HOME:
	    if (!gridMode)
		write3BKeyCode(scan,modif);
	    break;
	case KeyEvent.VK_END:
	    if (!gridMode)
		write3BKeyCode(scan,modif);
	    break;
	case KeyEvent.VK_F1 :
	case KeyEvent.VK_F2 :
	case KeyEvent.VK_F3 :
	case KeyEvent.VK_F4 :
	case KeyEvent.VK_F5 :
	case KeyEvent.VK_F6 :
	case KeyEvent.VK_F7 :
	case KeyEvent.VK_F8 :
	case KeyEvent.VK_F9 :
	case KeyEvent.VK_F10 :
	case KeyEvent.VK_F11 :
	case KeyEvent.VK_F12 :
	    // give focus to the main canvas before passing function key to host
            conCon.getMainWindow().highCanvas.requestFocus();
	    write3BKeyCode(scan,modif);
	    break;
        }//end switch
    }//end KeyPressed

    public void write3BKeyCode(int scan,int modif) {
        // Three writes and then one flush, so the host gets the triple together.
        conCon.write(0);
        conCon.write(modif);
        conCon.write(scan);
        conCon.writeflush();
    }

    public void write1BKeyCode(int scan) {
        conCon.write(scan);
        conCon.writeflush();

    }


}
