import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

public class ConnectionControl implements Runnable {

    public int indx;

    private MainWindow mainWindow;

    public boolean isApplet;

    public NetworkClientApplet applet;

    public boolean lpisvisible = true;
    public boolean speedVisible = true;

    public static boolean IS_1_4_VM;

    static final int height = 6;

    static Color screenColours[];

    public float param_fm = 50;

    Hashtable highActiveCtrls;
    private ImageVector imageVector = new ImageVector();


    /**
     * Add Control
     *
     * @param message
     *            The message received from server
     * @param messageType
     *            The type of the message
     */
    private void addControl(byte message[], byte messageType) {
        char acc = '~'; // 126;
        int l = message.length;
        int ctlID = byteToInt(message[0], message[1]);
        JavXTextPlane highCanvas = mainWindow.highCanvas;
        int w = (int) (byteToFloat(message[7], message[8]) / 100 * highCanvas.w);
        int h = (int) (byteToFloat(message[9], message[10]) / 100 * highCanvas.fntHLine);
        int textLength = byteToInt(message[11], message[12]);
        StringBuffer txt = new StringBuffer();
        StringBuffer iconName1 = new StringBuffer();
        StringBuffer iconName2 = new StringBuffer();
        StringBuffer iconName3 = new StringBuffer();
        boolean pushLike = true;
        indx = 11;
        boolean isGroup = false;
        int increment;
        if (textLength == 0) {
            increment = 2;
        } else {
            if ((char) message[0 + indx + 2] == '{')
                pushLike = false;
            for (int i = 0; i < textLength; i++) {
                if ((char) message[i + indx + 2] == '{') {
                    isGroup = true;
                    i++;
                    if ((char) message[i + indx + 2] == '&') {
                        i++;
                        acc = (char) (message[i + indx + 2]);
                        i++;
                    }
                    while (i != textLength && message[i + indx + 2] != '}') {
                        if ((char) message[i + indx + 2] == '|') {
                            i++;
                            while (i != textLength && (char) message[i + indx + 2] != '}') {
                                if ((char) message[i + indx + 2] == '|') {
                                    i++;
                                    while (i != textLength && (char) message[i + indx + 2] != '}') {
                                        iconName3.append((char) message[i + indx + 2]);
                                        i++;
                                    }
                                } else {
                                    iconName2.append((char) message[i + indx + 2]);
                                    i++;
                                }
                            }
                        } else {
                            iconName1.append((char) message[i + indx + 2]);
                            i++;
                        }
                    }
                    if (i != textLength) {
                        i++;
                    }
                }
                if ((char) message[i + indx + 2] == '&') {
                    i++;
                    if ((char) message[i + indx + 2] != '&')
                        acc = (char) (message[i + indx + 2]);
                }
                if (i < textLength) {
                    txt.append((char) message[i + indx + 2]);
                }
            }
            increment = textLength + 2;
        }
        indx += increment;
        String help = getStrExprs(message);
        // get Options
        int options = getOpt(message, true);
        // get Tip-text
        String tip = getStrExprs(message);
        // Retrieve Icons.
        ImageIcon[] icons = new ImageIcon[4];
        icons[0] = null;
        icons[1] = null;
        icons[2] = null;
        icons[3] = null;
        if ((options & 0x80000) != 0) {
            // The icon is a bundle of four graphics
            // and thus must be split into its constituent parts.
            Image tempHolder = uniGetImage(iconName1.toString().trim(), false); // The icon must be stored
            // in an Image object.
            int stage_w = tempHolder.getWidth(mainWindow.highCanvas);
            int wid = stage_w / 4;
            int ht = tempHolder.getHeight(mainWindow.highCanvas);
            int final_wid;
            int final_ht;
            final_wid = w;
            final_ht = h;
            // starting point in X-axis
            int src_x1 = 0;
            // final point in X-axis
            int src_x2 = 0;
            // starting point in Y-axis
            int src_y1 = 0;
            // final point in Y-axis
            int src_y2 = 0;
            Graphics2D g = null;
            for (int k = 0; k < 4; k++) {
                src_x1 = k * wid;
                src_x2 = k * wid + wid;
                Image curImage = highCanvas.createImage(final_wid, final_ht);
                g = (Graphics2D) curImage.getGraphics();
                g.drawImage(tempHolder, 0, 0, final_wid, final_ht, src_x1, src_y1, src_x2, ht, null);
                icons[k] = new ImageIcon(curImage);
            }
            if (g != null)
                g.dispose();
        } else {
            if (!iconName1.toString().equals("")) {
                Image tempHolder;
                if ((options & 0x20000) != 0) {
                    // Scale the icon to the size of the control.
                    tempHolder = uniGetImage(iconName1.toString().trim(), false);
                    Image inverseContext = highCanvas.createImage(w, h);
                    Graphics2D inverseGraph = (Graphics2D) inverseContext.getGraphics();
                    inverseGraph.drawImage(tempHolder, 0, 0, w, h, 0, 0, tempHolder.getWidth(highCanvas), tempHolder
                            .getHeight(highCanvas), null);

                    if (inverseGraph != null)
                        inverseGraph.dispose();

                    tempHolder = inverseContext;
                } else {
                    tempHolder = uniGetImage(iconName1.toString().trim(), false);
                }
                if (tempHolder != null) {
                    icons[0] = new ImageIcon(tempHolder);
                } else {
                    synCan(12); // if not correct Image = false Bitmap
                    return;
                }
            }
            if (!iconName2.toString().equals("")) {
                Image tempHolder = uniGetImage(iconName2.toString().trim(), false);
                // check Bitmap
                if (tempHolder != null) {
                    icons[1] = new ImageIcon(tempHolder);
                } else {
                    synCan(12);
                    return;
                }
            }
            if (!iconName3.toString().equals("")) {
                Image tempHolder = uniGetImage(iconName3.toString().trim(), false);
                // check Bitmap
                if (tempHolder != null) {
                    icons[2] = new ImageIcon(tempHolder);
                } else {
                    synCan(12);
                    return;
                }
            }
        }
        String color = getStrExprs(message);
        String fs = getFntOpt(message, imageVector, true);
        Font fntSpecs;
        if (fs == null || fs.equals("")) {
            fntSpecs = Font.decode(highCanvas.winDefPvxFont.fntSpecs);
        } else {
            fntSpecs = Font.decode(fs);
        }
        // global controls or those of the active layer
        Hashtable controlHolder;
        if (messageType == 98 || messageType == 114 || messageType == 99 || messageType == 116) {
            controlHolder = mainWindow.globalCtrls;
        } else {
            // LayerID
            controlHolder = highActiveCtrls;
        }
        // wrap long tool tips
        if (tip.length() > 50) {
            tip = "<html><table width=\"250\"><tr><td>" + tip + "</td></tr></table></html>";
        }
        if (!controlHolder.containsKey("Ctl" + Integer.toString(ctlID))
                || (messageType == 82 || messageType == 114)) {
            int x = (int) (byteToFloat(message[3], message[4]) / 100 * highCanvas.w) + highCanvas.minColumIx
                    * highCanvas.w;
            int y = (int) (byteToFloat(message[5], message[6]) / 100 * highCanvas.fntHLine) + highCanvas.minLineIx
                    * highCanvas.fntHLine;
            if (mainWindow.highWindow.isDialWMnu() && y > -1) {
                y += 25;
            }
            JLayeredPane layPane = highCanvas.getLayPane();
            highCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            highCanvas.ctrlAdded = true;
            if (lpisvisible && speedVisible) {
                layPane.setVisible(false);
            }
            AbstractButton cntrl = null;
            String curCtlCompId = "";
            switch (messageType) {
            case 66:
            case 98:
                pvxButton btnGlob = new pvxButton(ctlID, txt.toString(), icons, options, tip, fntSpecs, help, acc,
                        messageType, mainWindow, pushLike);
                cntrl = btnGlob;
                curCtlCompId = "Ctl" + ctlID;
                if (!iconName1.toString().equals("")) {
                    btnGlob.setIconName(iconName1.toString().trim());
                }
                // Special Case when creating a button with height=0
                if (h < 1) {

                    h = highCanvas.fntHLine + (int) (highCanvas.fntHLine * (param_fm / 100));

                    y = y - (int) (highCanvas.fntHLine * (param_fm / 2) / 100);
                }
                break;

            case 67:
            case 99:
                pvxCheck chkGlob = new pvxCheck(ctlID, txt.toString(), icons, options, tip, color, fntSpecs, message[2],
                        help, acc, messageType, mainWindow, byteToInt(message[7], message[8]) / 100,
                        screenColours[highCanvas.curAttrbBGCol]);
                cntrl = chkGlob;
                curCtlCompId = "Ctl" + ctlID;
                if (!iconName1.toString().equals("")) {
                    chkGlob.setIconName(iconName1.toString().trim());
                }
                break;

            case 82:
            case 114:
                if (isGroup) {
                    pvxToggle g = new pvxToggle(ctlID, txt.toString(), icons, options, tip, fntSpecs, message[2],
                            help, acc, messageType, mainWindow);
                    cntrl = g;
                    if (!iconName1.toString().equals("")) {
                        g.setIconName(iconName1.toString().trim());
                    }
                    if (controlHolder.containsKey("Ctl" + Integer.toString(g.ctlValue))) {
                        try {
                            pvxButtonGroup bg = (pvxButtonGroup) controlHolder.get("Ctl"
                                    + Integer.toString(g.ctlValue));
                            if (!controlHolder.containsKey("Ctl" + Integer.toString(g.ctlValue) + ":"
                                    + Integer.toString(g.subId))) {
                                bg.add(g);
                            } else {
                                synCan(65);
                                return;
                            }
                            curCtlCompId = "Ctl" + Integer.toString(g.ctlValue) + ":" + Integer.toString(g.subId);
                        } catch (java.lang.ClassCastException e) {
                            synCan(65);
                            return;
                        }

                    } else {
                        ButtonGroup bg = new pvxButtonGroup();
                        bg.add(g);
                        controlHolder.put("Ctl" + Integer.toString(g.ctlValue), bg);
                        curCtlCompId = "Ctl" + Integer.toString(g.ctlValue) + ":" + Integer.toString(g.subId);
                    }
                } else {
                    pvxRadio g = new pvxRadio(ctlID, txt.toString(), icons, options, tip, fntSpecs, message[2], help,
                            acc, messageType, mainWindow, screenColours[highCanvas.curAttrbBGCol]);
                    cntrl = g;
                    if (!iconName1.toString().equals("")) {
                        g.setIconName(iconName1.toString().trim());
                    }
                    if (controlHolder.containsKey("Ctl" + Integer.toString(g.ctlValue))) {
                        try {
                            pvxButtonGroup bg = (pvxButtonGroup) controlHolder.get("Ctl"
                                    + Integer.toString(g.ctlValue));
                            if (!controlHolder.containsKey("Ctl" + Integer.toString(g.ctlValue) + ":"
                                    + Integer.toString(g.subId))) {
                                bg.add(g);
                            } else {
                                synCan(65);
                                return;
                            }
                            curCtlCompId = "Ctl" + Integer.toString(g.ctlValue) + ":" + Integer.toString(g.subId);
                        } catch (java.lang.ClassCastException e) {
                            synCan(65);
                            return;
                        }

                    } else {
                        ButtonGroup bg = new pvxButtonGroup();
                        bg.add(g);
                        controlHolder.put("Ctl" + Integer.toString(g.ctlValue), bg);
                        curCtlCompId = "Ctl" + Integer.toString(g.ctlValue) + ":" + Integer.toString(g.subId);
                    }
                }
                break;

            case 116:
            case 84:
                pvxTriBtn tView = new pvxTriBtn(ctlID, txt.toString(), icons, options, tip, fntSpecs, help, acc,
                        messageType, mainWindow);
                cntrl = tView;
                curCtlCompId = "Ctl" + ctlID;
                if (!iconName1.toString().equals("")) {
                    tView.setIconName(iconName1.toString().trim());
                }
                break;
            }
            controlHolder.put(curCtlCompId, cntrl);
            if (y < 0) {
                mainWindow.toolBar.add(cntrl);
                cntrl.setBounds(x, 0, w, highCanvas.fntHLine);
            } else {
                cntrl.setBounds(x, y, w, h);
                layPane.add(cntrl, JLayeredPane.MODAL_LAYER);
                cntrl.addMouseListener(highCanvas.mwh);
                // make it the default button if requested
                if ((options & 0x1000000) != 0 && cntrl instanceof pvxButton) {
                    layPane.getRootPane().setDefaultButton((pvxButton) cntrl);
                }
            }
            setFocusTraversalKeysEnabled(cntrl);

            if (IS_1_4_VM) {
                Component comp = highCanvas.getTopFrame().getFocusOwner();
                if (comp == null) {
                    highCanvas.requestFocus();
                } else {
                    comp.requestFocus();
                }
            }
        } else {
            // Duplicate Control-ID
            synCan(65);
            return;
        }
    }

    /**
     * create Control on the Form
     * 
     * @param message
     *            The message received from server
     * @param messageType
     *            The type of the message
     */
    public void addScrollBar(byte message[], byte messageType) {
        int l = message.length;
        int ctlID = byteToInt(message[0], message[1]);
        indx = 10;

        getOpt(message, false);
        // Scrollbar
        pvxScroll scBar = new pvxScroll(ctlID, messageType, mainWindow);
        Hashtable controlHolder = highActiveCtrls;
        // if the Controll-ID not exist create it
        if (!controlHolder.containsKey("Ctl" + Integer.toString(ctlID))) {
            JavXTextPlane canvas = mainWindow.highWindow.getCanvas();
            JLayeredPane layPane = canvas.getLayPane();
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            canvas.ctrlAdded = true;
            if (lpisvisible && speedVisible) {
                layPane.setVisible(false);
            }
            int x = (int) (byteToFloat(message[2], message[3]) / 100 * canvas.w) + canvas.minColumIx * canvas.w;
            int y = (int) (byteToFloat(message[4], message[5]) / 100 * canvas.fntHLine) + canvas.minLineIx
                    * canvas.fntHLine;
            int w = (int) (byteToFloat(message[6], message[7]) / 100 * canvas.w);
            int h = (int) (byteToFloat(message[8], message[9]) / 100 * canvas.fntHLine);
            if (mainWindow.highWindow.isDialWMnu()) {
                y += 25;
            }
            switch (messageType) {
            // Scrollbar horizontal
            case 45: {
                controlHolder.put("Ctl" + Integer.toString(ctlID), scBar);
                // no bounds given: attach to the window
                if (x + y + w + h == 0) {
                    x = 0;
                    y = mainWindow.highCanvas.getSize().height;
                    w = mainWindow.highCanvas.getSize().width;
                    h = mainWindow.highCanvas.fntHLine;
                    mainWindow.highWindow.addToHeight(h);
                    scBar.windowScroll = true;
                    mainWindow.highWindow.setScrllHeight(true);
                }
                scBar.setBounds(x, y, w, h);
                layPane.add(scBar, JLayeredPane.MODAL_LAYER);
                break;
            }
            // Scrollbar vertical
            case 124: {
                controlHolder.put("Ctl" + Integer.toString(ctlID), scBar);
                // no bounds given: attach to the window
                if (x + y + w + h == 0) {
                    x = mainWindow.highCanvas.getSize().width - 4;
                    y = 1;
                    w = mainWindow.highCanvas.w * 2;
                    h = mainWindow.highCanvas.getSize().height;
                    mainWindow.highWindow.addToWidth(w);
                    scBar.windowScroll = true;
                    mainWindow.highWindow.setScrllWidth(true);
                }
                scBar.setBounds(x, y, w, h);
                layPane.add(scBar, JLayeredPane.MODAL_LAYER);
                if (byteToFloat(message[8], message[9]) / 100 < 2) {
                    scBar.spiner = true;
                }
                break;
            }
            }
            // Input-focus on Canvas
            if (IS_1_4_VM) {
                Component comp = canvas.getTopFrame().getFocusOwner();
                if (comp == null) {
                    canvas.requestFocus();
                } else {
                    comp.requestFocus();
                }
            }
        } else {
            // Duplicate Control-ID
            synCan(65);
        }
    }

    /**
     * Display a MessageBox
     * 
     * @param message
     *            The message
     * @param buttons
     *            The type of the message
     * @return the action chosen by the user
     */
    private String showMessageBox(byte message[], byte buttons) {

        indx = 0;
        String sData = getStrExprs(message);

        //get text for show in MessageBox

        //set new line 
        while (sData.indexOf(138) > 0) {
            sData = new StringBuffer(sData.substring(0, sData.indexOf(138))).append("\n").append(
                    sData.substring(sData.indexOf(138) + 1)).toString();
        }
        //set tab
        while (sData.indexOf((int) '\t') > 0) {
            sData = new StringBuffer(sData.substring(0, sData.indexOf((int) '\t'))).append("    ").append(
                    sData.substring(sData.indexOf((int) '\t') + 1)).toString();
        }
        // get title
        String title = getStrExprs(message);
        // get buttongroup
        String buttonGroup = getStrExprs(message);
        if (title.equals("")) {
            title = "Error";
        }
        int sMsgType = -1; // inicialize MessageIcon
        int sOpType = -1; // inacialize kind of Buttons
        // Icon Types of MessageBox
        if (!buttonGroup.equals("")) {
            StringTokenizer ButStrTZ = new StringTokenizer(buttonGroup, ",");
            int nTokens = ButStrTZ.countTokens();
            // string segment
            String segment;

            // get the buttons that are present here
            for (int i = 0; i < nTokens; i++) {
                segment = ButStrTZ.nextToken().toString().trim();
                if (segment.equalsIgnoreCase("stop")) {
                    sMsgType = JOptionPane.ERROR_MESSAGE;
                } else if (segment.equalsIgnoreCase("info")) {
                    sMsgType = JOptionPane.INFORMATION_MESSAGE;
                } else if (segment.equalsIgnoreCase("question") || segment.equals("?")) {
                    sMsgType = JOptionPane.QUESTION_MESSAGE;
                } else if (segment.equalsIgnoreCase("exclamation") || segment.equals("!")) {
                    sMsgType = JOptionPane.WARNING_MESSAGE;
                }

                // Buttons
                else if (segment.equalsIgnoreCase("YESNO")) { // YES NO
                    sOpType = JOptionPane.YES_NO_OPTION;
                } else if (segment.equalsIgnoreCase("YES")) {
                    sOpType = JOptionPane.YES_NO_OPTION;
                } else if (segment.equalsIgnoreCase("CANCEL")) {
                    sOpType = JOptionPane.CANCEL_OPTION;
                } else if (segment.equalsIgnoreCase("YESNOCANCEL")) { // YES NO CANCEL
                    sOpType = JOptionPane.YES_NO_CANCEL_OPTION;
                } else if (segment.equalsIgnoreCase("ABORT")) { // ABORT RETRY IGNORE
                    sOpType = JOptionPane.YES_NO_CANCEL_OPTION;
                } else if (segment.equalsIgnoreCase("RETRYCANCEL")) {
                    sOpType = JOptionPane.YES_NO_OPTION;
                }

            }
        }
        int nLines = sData.length();

        JOptionPane pane = new PvxOptionPane(sData, sMsgType, sOpType, nLines);
        JFrame topframe = mainWindow.highCanvas.getTopFrame();
        try {
            mainWindow.optionPanVis = true;
            if (topframe == null && isApplet) {
                mainWindow.getAppletFrame().setEnabled(false);
                try {
                    Dialog dlg = pane.createDialog(JOptionPane.getFrameForComponent(applet.getConnectionControl()
                            .getMainWindow()), title);
                    dlg.setModal(true);
                    dlg.show();
                } finally {
                    mainWindow.getAppletFrame().setEnabled(true);
                    mainWindow.getAppletFrame().requestFocus();
                    mainWindow.highCanvas.requestFocus();
                }
            } else {
                Dialog dlg = pane.createDialog(topframe, title);
                dlg.show();
            }
        } finally {
            mainWindow.optionPanVis = false;
        }

        Object selectedValue = pane.getValue();
        String sAction = "CANCEL";
        if (selectedValue == null) {
            if (buttonGroup.equalsIgnoreCase("YESNO")) {
                sAction = "NO";
            } else if (buttonGroup.equalsIgnoreCase("YES")) {
                sAction = "YES";
            } else if (buttonGroup.equalsIgnoreCase("CANCEl")) {
                sAction = "CANCEL";
            } else if (buttonGroup.equalsIgnoreCase("YESNOCANCEL")) {
                sAction = "CANCEL";
            } else if (buttonGroup.equalsIgnoreCase("ABORT")) {
                sAction = "ABORT";
            } else if (buttonGroup.equalsIgnoreCase("RETRYCANCEL")) {
                sAction = "CANCEL";
            } else if (buttonGroup.equalsIgnoreCase("OK")) {
                sAction = "OK";
            }

        } else if (selectedValue instanceof Integer) {
            switch (((Integer) selectedValue).intValue()) {
            case JOptionPane.CLOSED_OPTION:
                sAction = "OK";
                break;
            case JOptionPane.YES_OPTION:
                if (buttonGroup.equalsIgnoreCase("ABORT")) {
                    sAction = "ABORT";
                } else if (buttonGroup.equalsIgnoreCase("RETRYCANCEL")) {
                    sAction = "RETRY";
                } else {
                    sAction = "YES";
                }
                break;
            case JOptionPane.NO_OPTION:
                if (buttonGroup.equalsIgnoreCase("ABORT")) {
                    sAction = "RETRY";
                } else if (buttonGroup.equalsIgnoreCase("RETRYCANCEL")) {
                    sAction = "CANCEL";
                } else {
                    sAction = "NO";
                }
                break;
            case JOptionPane.CANCEL_OPTION:
                sAction = "CANCEL";
                break;
            }
        }
        return sAction;
    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    /**
     * Builds the lookup key of a control, with its sub id where one is given.
     */
    private String controlKey(byte message[]) {
        String curCtlCompId = "Ctl" + Integer.toString(byteToInt(message[0], message[1]));
        if (message.length > 2 && message[2] > 0) {
            if (message[2] != 83 && message[2] != 78) {
                curCtlCompId += ":" + Integer.toString(message[2]);
            }
        }
        return curCtlCompId;
    }

}
