import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.print.Printable;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements Printable {

    static int curCursor;
    PvxFont winDefPvxFont;
    PvxFont defPvxFont;
    Font font;
    public int border;
    public int fntHLine;
    public int lineIx;
    public int minLineIx;
    public int maxLineIx;
    public int columIx;
    public int minColumIx;
    public int maxColumIx;
    public int windowNumbr;
    public int w;
    public int winWidth;
    public int winHeight;
    public int scrOffRow;
    public int scrOffCol;
    public int scrWinWidth;
    public int scrWinHeight;
    Color[] screenColours;         // table of all screen colours
    int curAttrbOpt;
    int curAttrbBGCol;
    int curAttrbFGCol;
    int defAttrbBGCol;
    int defAttrbFGCol;
    LinkedList lnkedList;          // stores fonts
    public boolean dial;           // window style
    public boolean textWin;        // window style
    public boolean pvxPie;
    StatusBar statusBar;           // status-bar
    protected String fs;
    ConnectionControl applet;

    private void _$8809(int command, int cnt, boolean textIn,
            int bufferPointer, int[] data) {
        int tCurColumIx, tCurLineIx, len;
        int[] args = new int[cnt];
        if (textIn) {
            for (int i = 0; i < cnt; i++) {
                args[i] = applet.read();
            }
        } else {
            for (int i = 0; i < cnt; i++) {
                args[i] = data[bufferPointer + i];
            }
        }
        switch (command) {
            case 1: { // $DrawBox$

                tCurColumIx = columIx;
                tCurLineIx = lineIx;
                if (args[7] < 255) {
                    int txtLen = args[8 + args[7]];
                    int k = 8 + args[7] + 1;
                    int v2[] = new int[txtLen];
                    if (txtLen < 255) {
                        for (int j = 0; j < txtLen; j++) {
                            v2[j] = args[k + j];
                        }
                        for (int l = 0; l < txtLen; l++) {
                            // step through each character of the string
                            l = scanR(v2, l);
                        }
                    }
                }
                curAttrbOpt |= 8; // 8 = wide.
                int tmp = 1;
                if (args[2] * 256 + args[3] < maxLineIx
                        && args[0] * 256 + args[1] < maxColumIx) {
                    columIx = args[0] * 256 + args[1] + minColumIx;
                    lineIx = args[2] * 256 + args[3] + minLineIx;
                    if (args[4] > 1 && args[5] > 1) {
                        // top edge
                        sendToScreen(65);
                        for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; ++i) {
                            sendToScreen(69);
                        }
                        if (columIx < maxColumIx) {
                            sendToScreen(66);
                        }
                        columIx = args[0] * 256 + args[1] + minColumIx;
                        lineIx++;
                        if (lineIx < maxLineIx && columIx < maxColumIx) {
                            // left and right sides
                            for (int j = 0; j < args[5] - 2 && lineIx < maxLineIx - 1; ++j) {
                                sendToScreen(70);
                                columIx = columIx + args[4] - 2;
                                if (columIx < maxColumIx) {
                                    sendToScreen(70);
                                }
                                lineIx++;
                                columIx = args[0] * 256 + args[1] + minColumIx;
                            }
                            if (lineIx < maxLineIx) {
                                // bottom edge
                                sendToScreen(67);
                                for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; ++i) {
                                    sendToScreen(69);
                                }
                                if (columIx < maxColumIx) {
                                    sendToScreen(68);
                                }
                            }
                        }
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + tmp + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & 8) != 0) {
                                curAttrbOpt ^= 8; // toggle
                            }
                            int i = 0;
                            while (i < Math.min(args[7], args[4] - 1)
                                    && columIx < maxColumIx - 1) {
                                sendToScreen(args[8 + i]);
                                ++i;
                            }
                        }
                    } else if (args[5] > 1) {
                        int i = 0;
                        while (i < args[5]) {
                            sendToScreen(70);
                            ++lineIx;
                            if (lineIx > maxLineIx - 1) {
                                i = args[5] + 1;
                            }
                            ++i;
                            columIx = args[0] * 256 + args[1] + minColumIx;
                        }
                    } else if (args[4] > 1) {
                        int i = 0;
                        while (i < args[4]) {
                            sendToScreen(69);
                            if (columIx > maxColumIx - 1) {
                                i = args[4] + 1;
                            }
                            ++i;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                        }
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + tmp + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & 8) != 0) {
                                curAttrbOpt ^= 8; // toggle
                            }
                            i = 0;
                            while (i < Math.min(args[7], args[4] - 2)
                                    && columIx < maxColumIx - 1) {
                                sendToScreen(args[8 + i]);
                                ++i;
                            }
                        }
                    } else {
                        sendToScreen(70);
                    }
                }
                if ((curAttrbOpt & 8) != 0) {
                    curAttrbOpt ^= 8; // toggle off.
                }
                columIx = tCurColumIx;
                lineIx = tCurLineIx;
                return;
            }
            case 27: // $TextMode$
                textWin = true;
                // fall through
            case 20: // $DialogueMode$
                if (!textWin) {
                    dial = true;
                }
                break;

            case 16: { // $PenAttr$shortint,shortint,shortint
                int penStyle = args[0] * 256 + args[1];
                float penWidth = args[2] * 256 + args[3];   // (uint16)
                int pcolr;
                pcolr = args[4] * 256 + args[5];    // (uint16)
                lnkedList.end.val.penStyle = penStyle;
                lnkedList.end.val.penWidth = penWidth;
                lnkedList.end.val.setPenColor(screenColours[pcolr]);
                return;
            }

            case 17: { // $FillAttr$wordint,globaltype
                short pattern;
                pattern = byteToShort(args[0], args[1]);    // uint16
                int fcolr;
                fcolr = (args[2] & 0xff) << 8 | args[3];    // uint16
                lnkedList.end.val.fillPattern = pattern;
                lnkedList.end.val.setFillColor(screenColours[fcolr]);
                return;
            }

            case 18: { // $Font$
                int j = 1;
                boolean bold = false;
                lnkedList.end.val.fontObj = new PvxFont();
                boolean italic = false;
                boolean underline = false;
                float r = 0F;
                int v = 1;
                v = font.getSize();
                len = args.length;
                StringBuffer tmp = new StringBuffer();
                StringBuffer lfntSpecs = new StringBuffer();
                char ch = (char) args[1];
                if ('^' == ch || '~' == ch) {
                    // look and feel instruction, not $Font$
                    String attrTmp = "";
                    boolean swap = false;
                    if (ch == '^') {
                        swap = true;
                    }
                    j = 2;
                    while (j < len) {
                        attrTmp = attrTmp.concat(String.valueOf(((char) args[j])));
                        j++;
                    }
                    applet.updateLookAndFeel(attrTmp, swap);
                    return;
                } else {
                    j = 1;
                    while (j < len) {
                        tmp.append((char) args[j]);
                        j++;
                    }
                    int hyphenIx = tmp.toString().indexOf((char) 44);
                    int hyphen29 = tmp.toString().indexOf((char) 1);
                    // comma separated specification without 0x01: let getFntOpt parse it
                    if (hyphenIx != -1 && hyphen29 == -1) {
                        int line = args[0];                 // length of the specification
                        byte[] bSpecs = new byte[line + 2];    // length high and low then string.
                        bSpecs[0] = (byte) (line & 0xFF00);
                        bSpecs[1] = (byte) line;
                        int i = 1;
                        int n = 2;
                        while (i < len) {
                            bSpecs[n] = (byte) args[i];
                            i++;
                            n++;
                        }
                        applet.indx = 0;
                        lfntSpecs = new StringBuffer(applet.getFntOpt(bSpecs, lnkedList.end.val, false));
                    } else {
                        j = 1;
                        while (j < args[0] + 1) {                //  font id
                            lfntSpecs.append((char) args[j]);
                            j++;
                        }
                        j = args[0] + 1;            // shift j past font id and its length
                        if (len > j) {
                            short fntSize = (short) (args[args[0] + 1] * 256 + args[args[0] + 2]);
                            if (fntSize < 0) {
                                v = (fntSize * -1) / 100;
                            } else {
                                v = (fntSize * font.getSize()) / 100;
                            }
                        }
                        String fntAttr = new String("".concat(String.valueOf(String.valueOf(v))));
                        if (len > (j = args[0] + 3)) {
                            int i = 0;
                            int jj = args[j];
                            while (i < jj) {
                                switch (args[(i + (int) ((j + 1)))]) {
                                    case 76:
                                    case 108: {       //  Left justify
                                        lnkedList.end.val.setJust(0);
                                        break;
                                    }

                                    case 35:
                                    case 82:
                                    case 114: {       //  Right justify
                                        lnkedList.end.val.setJust(2);
                                        break;
                                    }

                                    case 67:
                                    case 99: {        //  Center justify
                                        lnkedList.end.val.setJust(1);
                                        break;
                                    }

                                    case 66:
                                    case 98: {        //  Bold
                                        bold = true;
                                        break;
                                    }

                                    case 73:
                                    case 105: {       //  Italic
                                        italic = true;
                                        break;
                                    }

                                    case 85:
                                    case 95: {        //  Underline
                                        underline = true;
                                        break;
                                    }

                                    case 87: {        //  Word wrap
                                        lnkedList.end.val.setWrap(true);
                                        break;
                                    }

                                    case 38: {        //  ampersand option
                                        lnkedList.end.val.setAmp(true);
                                        break;
                                    }

                                    default: {
                                        lnkedList.end.val.setFntOpt(
                                                ((char) (args[i + (j + 1)])));
                                        break;
                                    }


                                }       // end switch
                                i++;
                            }       // end while


                            // Order in which attributes appear in lfntSpecs is important.
                            if (bold == true) {
                                lfntSpecs.append("-bold");
                            }
                            if (italic == true) {
                                if (bold == true) {
                                    lfntSpecs.append("italic");
                                } else {
                                    lfntSpecs.append("-italic");
                                }
                            }
                            lfntSpecs.append('-');
                            lfntSpecs.append(fntAttr);
                            if (underline != false) {
                                curAttrbOpt |= 2;
                            } else if ((curAttrbOpt & 2) != 0) {
                                curAttrbOpt ^= 2;
                            }

                            j = args[0] + 3 + (args[args[0] + 3] + 1);

                            // optional rotation follows the options
                            if (len > j) {
                                r = byteToShort(args[j], args[j + 1]);
                            }
                        } else {
                            lfntSpecs = lfntSpecs.append("-");
                            lfntSpecs = lfntSpecs.append(fntAttr);
                        }

                    } // otherwise

                    // remove the '&' from lfntSpecs and toggle the global variable.
                    hyphenIx = lfntSpecs.toString().indexOf((char) 38);
                    if (hyphenIx != -1) {
                        lnkedList.end.val.setAmp(true);
                        StringBuffer n = new StringBuffer(lfntSpecs.substring(0, hyphenIx));
                        n = n.append(lfntSpecs.substring(hyphenIx + 1));
                        lfntSpecs = n;
                    }

                    lnkedList.end.val.setRotation(r);

                    String tLfntSpecs = lfntSpecs.toString();
                    if (tLfntSpecs.startsWith("-")) {
                        String preLTmp = lnkedList.end.val.getFntSpecs();
                        if (preLTmp != null) {
                            hyphenIx = preLTmp.indexOf("-");
                            if (hyphenIx > 0) {
                                tLfntSpecs = String.valueOf(String.valueOf(preLTmp.substring(0, hyphenIx))) + String.valueOf(String.valueOf(tLfntSpecs));
                            } else {
                                tLfntSpecs = String.valueOf(String.valueOf(this.fs)) + String.valueOf(String.valueOf(tLfntSpecs));
                            }
                        }
                    }
                    lnkedList.end.val.setFntSpecs(tLfntSpecs);
                    defPvxFont = new PvxFont(lnkedList.end.val.getJust() ,
                            lnkedList.end.val.getAmp() ,
                            lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt() ,
                            lnkedList.end.val.getWrap() , lnkedList.end.val.getRotation());
                    return;
                }

            } // end case
            case 3: { // $DestroyWindow$charstring
                speedVisible();
                applet.getMainWindow().destroyNxtWind(args[0]);
                return;
            }

            case 4: { // $GotoWindow$globaltype
                if (windowNumbr != args[0]) {
                    speedVisible();
                    applet.getMainWindow().gotoWindow(args[0]);
                }
                return;
            }
            case 5: { // $MoveWindow$charstring,wordint,wordint
                // converted to short so that negative positions are kept
                short xLeft = (short) (args[0] << 8 | args[1]);
                short yBound = (short) (args[2] << 8 | args[3]);
                speedVisible();
                applet.getMainWindow().moveWindow(xLeft, yBound);
                makeSureOnTop();
                return;
            }

            case 6: { // $SetWindow$charstring$
                int x = args[0]; // xLeft
                int y = args[1]; // yBound
                int width = args[2]; // columns
                int h = args[3]; // lines
                scrOffCol = (int) (x * w);
                scrOffRow = (int) (y * fntHLine);
                scrWinWidth = (int) (width * w);
                scrWinHeight = (int) (h * fntHLine);
                /* set initial limits */
                minColumIx = x;
                minLineIx = y;
                maxColumIx = Math.min(winWidth - 1, x + width);
                maxLineIx = Math.min(winHeight - 1, y + h);
                columIx = minColumIx;
                lineIx = minLineIx;
                return;
            }

            case 7:     // $SetColour$intvec
                if (cnt == 2) { // foreground and background colour
                    if (args[0] == 255) {
                        //use default
                        args[0] = defAttrbFGCol;
                    }
                    if (args[1] == 255) {
                        //use default
                        args[1] = defAttrbBGCol;
                    }
                    args[0] &= 0xf;  // 0-15. Modulo 16
                    args[1] &= 0xf;
                    curAttrbFGCol = args[0];
                    if (args[1] == 7 || args[1] == 0) {
                        curAttrbBGCol = args[1];
                    } else if (args[1] == 15 || args[1] == 8) {
                        curAttrbBGCol = args[1];
                    } else if (args[1] < 8) {
                        curAttrbBGCol = args[1] + 8;
                    } else {
                        curAttrbBGCol = args[1] - 8;
                    }
                } else if (cnt == 3) { // attributes plus colours
                    if ((args[0] & 2) != 0) {
                        curAttrbOpt |= 16;
                    }
                    if ((args[0] & 8) != 0) {
                        curAttrbOpt |= 1;
                    }
                    if ((args[0] & 10) != 0) {
                        curAttrbOpt |= 8;        // Wide
                    }
                    if (args[1] < 17) {
                        curAttrbFGCol = args[1];
                    }
                    if (args[2] == 7 || args[2] == 0) {
                        curAttrbBGCol = args[2];
                    } else if (args[2] < 8) {
                        curAttrbBGCol = args[2] + 8;
                    } else if (args[2] < 17) {
                        curAttrbBGCol = args[2];
                    }

                }

                return;
            case 23: // $SetCursor$
                switch (args[0]) {
                    case 0:
                        curCursor = Cursor.DEFAULT_CURSOR;
                        break;
                    case 1:
                        curCursor = Cursor.WAIT_CURSOR;
                        break;
                    case 2:
                        curCursor = Cursor.TEXT_CURSOR;
                        break;
                    case 3:
                        curCursor = Cursor.MOVE_CURSOR;
                        break;
                    case 4:
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    case 5:
                        curCursor = Cursor.HAND_CURSOR;
                        break;
                    case 10:
                        curCursor = Cursor.N_RESIZE_CURSOR;
                        break;
                    case 11:
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    default:
                        break;
                }
                setCursor(Cursor.getPredefinedCursor(curCursor));
                return;
            case 24: { // $SetStatusBarText$charstring,charstring

                int line;
                if (statusBar != null) {
                    line = args[0];
                    StringBuffer line2Text = new StringBuffer();
                    int i = 1;
                    while (i < line + 1) {
                        if (args[i] == 9) {
                            line2Text.append("    ");
                        } else {
                            line2Text.append((char) args[i]);
                        }
                        i++;
                    }
                    int offset = 0;
                    if (args.length > line + 2) {
                        offset = applet.byteToInt((byte) args[line + 1], (byte) args[line + 2]);
                    }
                    statusBar.setMessage(line2Text.toString(), offset);
                }
                return;

            }

            case 29: // status bar segment widths
                if (statusBar != null) {
                    int[] widths = new int[cnt / 2];
                    int k = 0;
                    for (int i = 0; i < cnt; i += 2) {
                        widths[k] = applet.byteToInt((byte) args[i], (byte) args[i + 1]) * w;
                        k++;
                    }
                    statusBar.defStatus(widths);
                }
                return;

            case 30: { // $Resize$wordint,wordint,charstring
                int barH = 0; //  # screen pixels for status bar
                short screenW = byteToShort(args[0], args[1]);
                short screenH = byteToShort(args[2], args[3]);
                if (statusBar != null) {
                    barH += MainWindow.STATBAR_H;
                }
                if (!applet.getMainWindow().highWindow.isDialogue()) {
                    JavXInternalFrame f =
                            (JavXInternalFrame) applet.getMainWindow().highWindow;
                    int insetAdjH = 0;
                    if (f.getResizable()) {
                        if ((f.getTitle()).equals(null)) {
                            insetAdjH = 19;
                        }
                        f.setSize(screenW * w + f.getInsets().right
                                + f.getInsets().left,
                                screenH * fntHLine + barH + f.getInsets().top
                                + f.getInsets().bottom + getInsets().top
                                + insetAdjH);
                    }
                } else {
                    barH += MainWindow.appletWarningBar;
                    JavXDialogFrame d =
                            (JavXDialogFrame) applet.getMainWindow().highWindow;
                    Insets checkInsets = d.getInsets();
                    int frmInsetsW = checkInsets.left + checkInsets.right;
                    if (d.mnuBar == true) {
                        barH += MainWindow.FRM_INSETS_H;
                    }
                    if (!d.isVisible()) {
                        speedVisible();
                    }
                    d.setSize(screenW * w + getInsets().right
                            + getInsets().left + border + frmInsetsW,
                            screenH * fntHLine + d.getInsets().top
                            + d.getInsets().bottom + barH);
                }
                makeSureOnTop();
                return;
            }

            case 12: // $DrawPie$
                pvxPie = true;
                // fall through
            case 14: { // $DrawArc$
                float arcStart = 0.0f;
                float arcEnd = 360.0f;

                int ratio = 100;
                int x = args[0] * 256 + args[1],
                        y = args[2] * 256 + args[3],
                        r = args[4] * 256 + args[5];
                if (args.length == 8) {
                    ratio = (int) ((args[6] * 256 + args[7]) / 100);
                } else if (args.length > 8) {
                    ratio = (int) ((args[6] * 256 + args[7]) / 100);
                    arcStart = (int) (args[8] * 256 + args[9]);
                    arcEnd = (int) (args[10] * 256 + args[11]);
                }
                x = (x * w) / 16;
                y = (y * w) / 16;
                r = (r * w) / 16;
                int a = r * ratio;
                int b = (int) (r / ratio);
                int height = r / ratio * (2);
                int width = r * ratio * (2);
                /* top-left corner of the bounding box */
                int itemX = x - (int) (a);
                int itemY = y - (int) (b);
                if (pvxPie) {
                    addGoToList(new graphicObj(itemX, itemY,
                            width, height, arcStart, arcEnd, x, y, r, // x, y is the centre point

                            5, lnkedList.end.val.fillPattern,
                            lnkedList.end.val.getFillColor(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                    pvxPie = false;
                } else {
                    addGoToList(new graphicObj(itemX, itemY,
                            width, height, arcStart, arcEnd, x, y, r,
                            // x, y centre point

                            7, lnkedList.end.val.fillPattern,
                            lnkedList.end.val.getFillColor(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                }
                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }
            case 13: { // $PaintCircle$wordword
                int ratio = 1;         // ellipse ratio
                if (args.length == 8) {
                    ratio = (int) ((args[args.length - 2] * 256
                            + args[args.length - 1]) / 100);
                }

                int x, y, r;
                // x, y is centre of circle
                x = _$8812(args[0] * 256 + args[1]);
                y = _$8812(args[2] * 256 + args[3]);
                r = _$8812(args[4] * 256 + args[5]);
                addGoToList(new graphicObj(x - (int) (r * ratio),
                        y - (int) (r / ratio),
                        r * ratio * (2), r / ratio * (2), 6,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                        lnkedList.end.val.getPenColor()));
                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case 8: { // $PaintBitmap$
                String fname;
                int x = _$8812(byteToShort(args[0], args[1]));
                int y = _$8812(byteToShort(args[2], args[3]));
                int w = _$8812(byteToShort(args[4], args[5]));
                int h = _$8812(byteToShort(args[6], args[7]));
                fname = "";
                int vlen = 0;
                vlen = args[8];
                int i = 0;
                while (i < vlen) {

                    fname = fname.concat("");
                    fname = fname.concat(String.valueOf((char) (args[9 + i])));
                    i++;
                }
                int offsetX = 0;
                if (cnt - 9 > vlen) {
                    offsetX = args[9 + vlen] * 256 + args[10 + vlen];
                }
                Image f = applet.uniGetImage(fname, true);
                if (f != null) {
                    int fw = f.getWidth(this);
                    int fh = f.getHeight(this);
                    addGoToList(new graphicObj(x, y, w, h, f, offsetX, fw, fh,
                            1));
                    setRepaint(x, y, w, h);
                }
                return;
            }

            case 9: { // $DrawPixel$intvec
                int[] xy;
                int x;
                int vlen;
                vlen = args.length / 2;
                xy = new int[vlen];
                int i = 0;
                x = 0;
                while (i < args.length) {
                    x = args[i] * 256 + args[i + 1];
                    xy[i / 2] = (int) (x * w / 16);
                    i = i + 2;
                }
                addGoToList(new graphicObj(xy, 2, lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case 10: { // $Rectangle$wordwordwordword
                int tmp;
                int x1 = _$8812(byteToShort(args[0], args[1]));
                int y1 = _$8812(byteToShort(args[2], args[3]));
                int x2 = _$8812(byteToShort(args[4], args[5]));
                int y2 = _$8812(byteToShort(args[6], args[7]));
                if (x1 > x2) {          /* swap */
                    tmp = x2;
                    x2 = x1;
                    x1 = tmp;
                }
                if (y1 > y2) {          /* swap */
                    tmp = y2;
                    y2 = y1;
                    y1 = tmp;
                }
                int w = x2 - (x1 - 1);
                int h = y2 - (y1 - 1);
                /* x1, y1, w, h */
                addGoToList(new graphicObj(x1, y1, w, h, 3,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                        lnkedList.end.val.getPenColor()));
                setRepaint(x1, y1, w, h);
                return;
            }

            case 25: { // $FontControl$charstring
                String fname = "";
                switch (args[0]) { // first attribute.
                    case 169:   { // disable
                        fname = _$8810(args);
                        if (lnkedList != null) {
                            if (lnkedList.contains(fname)) {
                                lnkedList.getEntry(fname).setEnabled(false);
                            }
                        }
                        break;
                    }

                    case 170:   { // enable
                        fname = _$8810(args);
                        if (lnkedList != null) {
                            if (lnkedList.contains(fname)) {
                                lnkedList.getEntry(fname).setEnabled(true);
                            }
                        }
                        break;
                    }

                    case 158:   { // remove
                        fname = _$8810(args);
                        /* remove custom fonts */
                        if (lnkedList != null) {
                            if (lnkedList.contains(fname)) {
                                lnkedList.removeElement(fname);
                            }
                        }
                        /* new font */
                        defPvxFont =
                                new PvxFont(winDefPvxFont.justifi,
                                winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,
                                winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,
                                winDefPvxFont.rotation);
                        break;
                    }

                    case 156:   { // select
                        fname = _$8810(args);
                        if (fname.equals("")) {
                            fname = new String("*default*");
                        }
                        if (lnkedList == null) {
                            // instantiate
                            lnkedList = new LinkedList();
                        }
                        // empty then add window default attributes
                        if (lnkedList.isEmpty()) {
                            ImageVector def =
                                    new ImageVector("*default*");
                            defPvxFont =
                                    new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl,
                                    winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt,
                                    winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            def.fontObj = winDefPvxFont;
                            lnkedList.addElement(def);
                        }
                        if (!lnkedList.contains(fname)) {
                            // first time we've used this font, initialise it now!!
                            ImageVector o =
                                    new ImageVector(fname);
                            o.fontObj = winDefPvxFont;
                            defPvxFont =
                                    new PvxFont(
                                    winDefPvxFont.justifi, winDefPvxFont.imAmpl,
                                    winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt,
                                    winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            lnkedList.addElement(o);
                        } else {
                            // list previously contained this font
                            ImageVector o = lnkedList.getEntry(fname);
                            defPvxFont =
                                    new PvxFont(
                                    o.fontObj.justifi, o.fontObj.imAmpl,
                                    o.fontObj.fntSpecs, o.fontObj.fntOpt,
                                    o.fontObj.wrapFontedTxt, o.getRotation());
                            // remove the font and re-add it at the end.
                            lnkedList.removeElement(fname);
                            lnkedList.addElement(o);
                        }
                        break;
                    }


                }   // switch
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
            }

            case 22: { // $LineSpacing$wordint
                short val = (short) (args[0] << 8 | args[1]);
                _$8787(val);
                return;
            }

            case 2:
                break;

            case 28: { // $PrintBox$
                String chars = "";
                short marg = byteToShort(args[8], args[9]);
                boolean cropDescend = true;
                if (marg < 0) {
                    cropDescend = false;
                    marg *= -1;
                }
                int left = _$8812(byteToShort(args[0], args[1]));
                int top = _$8812(byteToShort(args[2], args[3]));
                int width = _$8812(byteToShort(args[4], args[5])) - left - marg;
                int height = _$8812(byteToShort(args[6], args[7]));
                if (args.length - 10 > 0) {
                    int vlen;
                    vlen = args[10];
                    int i = 0;
                    while (i < vlen) {
                        chars = chars.concat(String.valueOf((char) (args[11 + i])));
                        i++;
                    }
                    if (ConnectionControl.pvx_frms) {
                        //leave a symbol space in allowance
                        left += (int) (w / 2);
                        width -= w + 1;
                        if (height > fntHLine) {
                            // greater than one line, box height
                            height = height - (top - marg) - fntHLine;
                            top += (int) (fntHLine / 2);
                        } else {
                            // single line
                            top += height - marg;
                            height = 1;
                        }
                    }
                } else if (height > fntHLine) {
                    height -= (top - marg);
                } else {
                    //leave a symbol space in allowance
                    left += ((int) (w / 2));
                    width -= w + 1;
                    top += height - marg;
                    height = 1;
                }
                addGoToList(new graphicObj(chars, left, top, width, height,
                        marg, cropDescend, 9,
                        screenColours[getAdjCurBG()], lnkedList.end.val.getAmp(),
                        lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt()));
                setRepaint(left, top, width, Math.max(height, fntHLine));
                return;
            }

            case 11: { // $DrawPoly$intvec x, y
                int[] xPoly;
                int[] yPoly;

                // two 2-byte coordinates per point
                int vlen = args.length / 2 / 2;
                xPoly = new int[vlen];
                yPoly = new int[vlen];
                int val = 0;
                int minX = 1000000;
                int minY = 1000000;
                int maxX = 0;
                int maxY = 0;
                for (int i = 0; i < args.length; i += 4) {
                    val = _$8812(byteToShort(args[i], args[i + 1]));
                    xPoly[i / 4] = val;
                    minX = Math.min(minX, val);
                    maxX = Math.max(maxX, val);
                }
                for (int i = 2; i < args.length; i += 4) {
                    val = _$8812(byteToShort(args[i], args[i + 1]));
                    yPoly[i / 4] = val;
                    minY = Math.min(minY, val);
                    maxY = Math.max(maxY, val);
                }
                addGoToList(new graphicObj(xPoly, yPoly, vlen, 4, lnkedList.end.val.fillPattern,
                        lnkedList.end.val.getFillColor(), lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                        lnkedList.end.val.getPenColor()));
                setRepaint(minX, minY, maxX, maxY);
                return;
            }

            case 21: { // $SetWindowTitle$stringvec

                String mess;
                // skip the first byte
                mess = "";
                int i = 1;
                while (i < args.length) {
                    mess = mess.concat("");
                    mess = mess.concat(String.valueOf((char) (args[i])));
                    i++;
                }
                try {
                    getTopFrame().setTitle(mess);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            }

            case 38: {// $TintAttr$wordint, charstring
                short fillPattern;
                fillPattern = byteToShort(args[0], args[1]);
                len = args[2];
                Color tint;
                StringBuffer col = new StringBuffer();
                int i = 3;
                while (i < (3 + len)) {
                    col.append((char) args[i]);
                    i++;
                }
                tint = ConnectionControl.getPvxColor(col.toString(), true);
                lnkedList.end.val.fillPattern = fillPattern;
                lnkedList.end.val.setFillColor(tint);
                return;
            }

            case 39: { // $Color$wordint,wordint,charstring()
                Color curCol;
                StringBuffer tmp = new StringBuffer();
                int penStyle = args[0] * 256 + args[1];
                float penWidth = args[2] * 256 + args[3];       // (uint16)
                len = args[4];
                int i = 5;
                while (i < (5 + len)) {
                    tmp.append((char) args[i]);
                    i++;
                }
                curCol = ConnectionControl.getPvxColor(tmp.toString(), true);
                lnkedList.end.val.penStyle = penStyle;
                lnkedList.end.val.penWidth = penWidth;
                lnkedList.end.val.setPenColor(curCol);
                return;
            }

            case 26: { // $Q$
                int x1 = _$8812((args[0] & 0xff) << 8
                        | args[1]);                         // uint16
                int y1 = _$8812((args[2] & 0xff) << 8
                        | args[3]);                         // uint16
                int x2 = _$8812((args[4] & 0xff) << 8
                        | args[5]);                         // uint16
                int y2 = _$8812((args[6] & 0xff) << 8
                        | args[7]);                         // uint16

                boolean scaling = lnkedList.end.val.getAmp();
                boolean wrap = lnkedList.end.val.getWrap();
                int justify = lnkedList.end.val.getJust();
                String fntOpt = lnkedList.end.val.getFntOpt();
                String optStr = lnkedList.end.val.getFntOpt();

                StringBuffer fntOptTmp = new StringBuffer();
                int text;
                int vlen = 0;
                vlen = args[8];
                text = 9;
                while (text < vlen + 9) {
                    fntOptTmp.append((char) args[text]);
                    text++;
                }
                String mess = fntOptTmp.toString();
                fntOptTmp.delete(0, fntOptTmp.length());
                text = 10 + vlen;        // option string follows its length byte
                if (text < args.length) {
                    vlen = args[text - 1];
                    if (!(vlen == 0)) {
                        int end = vlen + text;
                        while (text < end) {
                            fntOptTmp.append((char) args[text]);
                            text++;
                        }
                        optStr = fntOptTmp.toString();
                    }
                }

                if (!optStr.equals("")) {

                    String lfntOpt = optStr.toUpperCase(ConnectionControl.local);
                    if (!(lfntOpt.indexOf("C") == -1)) {
                        justify = 1;
                    }
                    if (!(lfntOpt.indexOf("R") == -1)) {
                        justify = 2;
                    } else if (!(lfntOpt.indexOf("#") == -1)) {
                        justify = 2;
                    }
                    if (!(lfntOpt.indexOf("&") == -1)) {
                        scaling = true;
                    }
                    if (!(lfntOpt.indexOf("S") == -1)) {
                        fntOpt = String.valueOf(fntOpt).concat("S");
                    }
                    if (!(lfntOpt.indexOf("W") == -1)) {
                        wrap = true;
                    }        // word wrapping

                }

                addGoToList(new graphicObj(mess, lnkedList.end.val.getFntSpecs(), x1, y1,
                        x2 - x1, y2 - y1, 8, _$8775(), screenColours[getAdjCurFG()],
                        screenColours[getAdjCurBG()], scaling, fntOpt, wrap,
                        justify, lnkedList.end.val.getRotation()));
                setRepaint(0, 0, getWidth(), getHeight());
                return;
            }

            default:
                return;
        } // end switch

        // cases 2, 20 and 27: position, size, text and two option vectors
        int[] txtVec = null;
        String label;
        if (args[7] < 254) {
            int k = 8 + args[7];
            if (args[k] < 255) {
                txtVec = new int[args[k]];
                for (int i = 0; i < args[k]; i++) {
                    txtVec[i] = args[k + 1 + i];
                }
            }
            char[] chars = new char[args[7]];
            for (int i = 0; i < args[7]; i++) {
                chars[i] = (char) args[8 + i];
            }
            label = new String(chars);
        } else {
            label = null;
        }
        int[] optVec = new int[0];
        int textLen = args[7];
        if (textLen < 255) {
            int vecLen = args[8 + args[7]];
            if (vecLen < 255) {
                int optLen = args[9 + args[7] + args[8 + args[7]]];
                if (optLen < 255) {
                    optVec = new int[optLen];
                    for (int i = 0; i < optLen; i++) {
                        optVec[i] = args[i + 10 + textLen + vecLen];
                    }
                }
            } else {
                int optLen = args[9 + textLen];
                if (optLen < 255) {
                    optVec = new int[optLen];
                    for (int i = 0; i < optLen; i++) {
                        optVec[i] = args[i + 10 + textLen];
                    }
                }
            }
        } else {
            int optLen = args[9];
            if (optLen < 255) {
                optVec = new int[optLen];
                for (int i = 0; i < optLen; i++) {
                    optVec[i] = args[i + 10];
                }
            }
        }
        _$8816((short) (args[0] << 8 | args[1]), (short) (args[2] << 8 | args[3]),
                args[4], args[5], label, args[6], txtVec, optVec);
    }
}
