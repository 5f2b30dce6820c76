import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/***********************************************************************
The ConnectionControl Class manages the socket connection to the
server and the byte level packet protocol spoken over it.
********************************************************************/

public class ConnectionControl implements Runnable {

    public static final String VMVERSION = System.getProperty("java.vm.version");
    public static final String JAVX_RELEASE = "1520001";
    public static final String RELEASE_DATE = "03oct2003";

    public static boolean IS_1_4_VM;

    static
    {
        if (VMVERSION.startsWith("1.4"))
        {
            IS_1_4_VM = true;
        }
        else
        {
            IS_1_4_VM = false;
        }
    }

    // application server control
    private AppClient appClient;

    /*
     * Host of the server. Used for sockets.
     */
    public String host;
    public String imageBase;
    public int port;
    public int indx;
    private Socket socket;
    private SocketUtil socketUtil;
    public BufferedReader intry;
    public BufferedOutputStream out;
    private URL url;
    private MainWindow mainWindow;

    public float param_fm = 50.0f;
    public boolean webstart;
    PrinterJob prnJob;
    int major;
    int minor;
    int retcode;
    int fontSze;
    int[] fileHandles;
    Jkio jkio;
    byte[] dta;
    byte[] jkioNumbs;
    // Copy of the bytes most recently sent
    byte[] sentBuffer;
    char[] dataBuf;
    /*
     * pvx_frms is read from the pvx_frms
     * parameter and defaults to true.
     */
    public static boolean pvx_frms;
    public static boolean spwEmbed;
    public static boolean DEBUG;
    public static boolean TRACE;
    public static boolean RECORDING;
    public static boolean tabAsEnter;

    // spawn window counter
    public static int spawnCtr = 1;

    /*
     * These are the attribute values
     * that can be stored into an int
     */
    public final static int optDisabled = 0x0001;
    public final static int optHide = 0x0002;
    public final static int optFlat = 0x0004;
    public final static int optEdit = 0x0008;
    public final static int optHorScrl = 0x0010;
    public final static int optPssWrd = 0x0020;
    public final static int optUpperCase = 0x0040;
    public final static int optRightJust = 0x0080;
    public final static int optCentrJust = 0x0100;
    public final static int optSignlExit = 0x0200;
    public final static int optNoBorder = 0x80000;
    public final static int optLock = 0x0800;
    public final static int optAuto = 0x1000;
    public final static int optMultEntry = 0x2000;
    public final static int optShrinkLst = 0x4000;
    public final static int optListView = 0x8000;
    public final static int optReportView = 0x10000;
    public final static int optTreeView = 0x20000;
    public final static int optShowTreeLines = 0x40000;
    public final static int optBitBtn = 0x80000;
    public final static int optStpTrl = 0x100000;
    public final static int optSignlOnly = 0x200000;
    public final static int optFlatNoShift = 0x400000;
    public final static int optScroll = 0x800000;
    public final static int optDefPush = 0x1000000;
    public final static int optHyperlink = 0x2000000;
    public final static int optHover = 0x4000000;
    public final static int optBmpInData = 0x8000000;

    public boolean Jkio;
    public boolean readLoop;
    public boolean lpisvisible = true;
    public boolean paintPrev;
    public boolean speedVisible = true;
    public boolean err;
    public boolean sxFlag;
    public boolean windowPlaf;
    public boolean macPlaf;
    public boolean isApplet;
    public boolean printIt;
    public boolean backgr;
    public boolean endSession;

    //flags for holding the client's OS
    public static boolean isWindows;
    public static boolean isLinux;
    public static boolean isMac;
    public static String clientOS;

    static
    {
        clientOS = System.getProperty("os.name");
        if (clientOS.indexOf("Window") > -1) {
            isWindows = true;
        } else if (clientOS.indexOf("Linux") > -1) {
            isLinux = true;
        } else if (clientOS.indexOf("Apple") > -1) {
            isMac = true;
        }
    }

    private boolean aborted;
    public NetworkClientApplet applet;
    private static Color baseColour;
    static Color[] screenColours = {new Color(0, 0, 0), new Color(255, 0, 0), new Color(0, 255, 0),
            new Color(255, 255, 0), new Color(0, 0, 255), new Color(255, 0, 255), new Color(0, 255, 255),
            new Color(255, 255, 255), new Color(128, 128, 128), new Color(128, 0, 0), new Color(0, 128, 0),
            new Color(128, 128, 0), new Color(0, 0, 128), new Color(128, 0, 128), new Color(0, 128, 128),
            new Color(192, 192, 192)};
    static Insets mlPad = null;

        /*
	 * Field ids of control properties
	 */
    static final int backcolor = 0;
    static final int backcolour = 1;
    static final int col = 2;
    static final int cols = 3;
    static final int ctlname = 4;
    static final int enabled = 5;
    static final int height = 6;
    static final int hWnd = 7;
    static final int key = 8;
    static final int left = 9;
    static final int line = 10;
    static final int lines = 11;
    static final int parent = 12;
    static final int textcolor = 13;
    static final int textcolour = 14;
    static final int top = 15;
    static final int value = 16;
    static final int visible = 17;
    static final int width = 18;
    static final int auto = 19;
    static final int bigJump = 20;
    static final int currentItem = 21;
    static final int focus = 22;
    static final int font = 23;
    static final int MSG = 24;
    static final int ONFOCUSCTL = 25;
    static final int TEXT = 26;
    // size of sentBuffer
    static final int SENT_BUF_SIZE = 65000;
    private static final Hashtable fieldIds = new Hashtable();

    /*
     * US locale
     */
    public static final Locale local = new Locale("en", "US");

    /*
     * This string lists the field names
     */
    private static final String fieldNames = "Auto,BackColour,BackColor,Col,Cols,CtlName,"
            + "CurrentItem,Enabled,Focus,Font,Height,hWnd,Key,Left,Line,Lines,Parent,"
            + "TextColour,TextColor,Top,Value,Visible,Width,Msg";

    Hashtable highActiveCtrls;
    Hashtable menuBars = new Hashtable();
    Hashtable topMenu = new Hashtable();
    Hashtable pvxBMPs = new Hashtable();
    Hashtable params = new Hashtable(15);
    Hashtable printPlanes;
    public int curAttOpt = 32;
    public int curAttBGCol = 7;
    public int curAttFGCol = 0;
    public int recvBytes;
    public int sentBytes;
    JavXTextPlane oldCvs;
    JInternalFrame spwner;
    private ImageVector imageVector = new ImageVector();
    private String licString;
    private int licNumber;

    /*
     * Maps the upper case field names to their ids
     */
    static
    {
        fieldIds.put("BACKCOLOUR", new Integer(backcolour));
        fieldIds.put("BACKCOLOR", new Integer(backcolor));
        fieldIds.put("COL", new Integer(col));
        fieldIds.put("COLS", new Integer(cols));
        fieldIds.put("CTLNAME", new Integer(ctlname));
        fieldIds.put("ENABLED", new Integer(enabled));
        fieldIds.put("HEIGHT", new Integer(height));
        fieldIds.put("HWND", new Integer(hWnd));
        fieldIds.put("KEY", new Integer(key));
        fieldIds.put("LEFT", new Integer(left));
        fieldIds.put("LINE", new Integer(line));
        fieldIds.put("LINES", new Integer(lines));
        fieldIds.put("PARENT", new Integer(parent));
        fieldIds.put("TEXTCOLOUR", new Integer(textcolour));
        fieldIds.put("TEXT", new Integer(TEXT));
        fieldIds.put("TEXTCOLOR", new Integer(textcolor));
        fieldIds.put("TOP", new Integer(top));
        fieldIds.put("VALUE", new Integer(value));
        fieldIds.put("VISIBLE", new Integer(visible));
        fieldIds.put("WIDTH", new Integer(width));
        fieldIds.put("AUTO", new Integer(auto));
        fieldIds.put("BIGJUMP", new Integer(bigJump));
        fieldIds.put("CURRENTITEM", new Integer(currentItem));
        fieldIds.put("FOCUS", new Integer(focus));
        fieldIds.put("FONT", new Integer(font));
        fieldIds.put("MSG", new Integer(MSG));
        fieldIds.put("ONFOCUSCTL", new Integer(ONFOCUSCTL));
    }

    /************************************************
     * Constructor used when not running as an Applet.
     */
    public ConnectionControl(String host, int port, Hashtable p, Socket s) {
        this.host = host;
        this.port = port;
        socket = s;
        isApplet = false;
        initParams(p);
    }

    /*****************************************************************
     * Constructor used when running as an Applet; in this case
     * we pass a reference to the applet object, and to the
     * JInternalFrame
     *****************************************************************/
    public ConnectionControl(String host, int port, NetworkClientApplet ap, Hashtable p, JInternalFrame spwner, Socket s) {
        this.isApplet = true;
        this.applet = ap;
        this.socket = s;
        this.host = host;
        this.port = port;
        this.spwner = spwner;
        initParams(p);
    }

    public static void setFocusTraversalKeysEnabled(JComponent cmp) {
        if (IS_1_4_VM) {
            cmp.setFocusTraversalKeysEnabled(false);
        }
    }

    public static final void printReleaseInfo() {
        System.out.println("Starting JavX ");
        System.out.println("JavX Version: " + JAVX_RELEASE);
        System.out.println("Release Date: " + RELEASE_DATE);
    }

    /*************************************************************
     * Fills in defaults for missing parameters and
     * initializes settings from them.
     *************************************************************/
    private void initParams(Hashtable p) {
        this.params = p;
        if (!params.containsKey("set_mf")) {
            params.put("set_mf", "50");
        }
        if (params.containsKey("jkio_lic_str")) {
            licString = (new StringBuffer()).append(params.get("jkio_lic_str")).toString();
        }
        if (params.containsKey("jkio_lic_num")) {
            licNumber = Integer.parseInt((new StringBuffer()).append(params.get("jkio_lic_num")).toString());
        }
        if (!params.containsKey("fontsize")) {
            params.put("fontsize", "14");
        } else {
            String s = params.get("fontsize").toString();

            if (s.equals("")) {
                params.put("fontsize", "14");
            } else if (!(Character.isDigit(s.charAt(0)))) {
                params.put("fontsize", "14");
            }
        }
        if (!params.containsKey("lookandfeel")) {
            params.put("lookandfeel", "");
        }

        if (!params.containsKey("basewinwidth")) {
            params.put("basewinwidth", "80");
        }
        if (!params.containsKey("basewinheight")) {
            params.put("basewinheight", "25");
        }

        if (params.containsKey("ml_padding")) {
            String pad = (String)params.get("ml_padding");

            StringTokenizer padTokens = new StringTokenizer(pad, ",");
            if (padTokens.countTokens() == 4) {
                int top = Integer.parseInt(padTokens.nextToken());
                int left = Integer.parseInt(padTokens.nextToken());
                int bottom = Integer.parseInt(padTokens.nextToken());
                int right = Integer.parseInt(padTokens.nextToken());

                mlPad = new Insets(top, left, bottom, right);
            }
        }
        if (params.containsKey("pvx_frms")) {
            pvx_frms = (new Boolean((String) params.get("pvx_frms"))).booleanValue();
        } else {
            pvx_frms = true;
        }
        if (params.containsKey("debug")) {
            DEBUG = (new Boolean(((String) params.get("debug")).trim())).booleanValue();
        }
        if (params.containsKey("startdebug")) {
            DEBUG = (new Boolean(((String) params.get("startdebug")).trim())).booleanValue();
            TRACE = DEBUG;
        }
        if (params.containsKey("webstart")) {
            webstart = (new Boolean(((String) params.get("webstart")).trim())).booleanValue();
        }
    }

    /*******************************************************************
     * This computes settings
     *******************************************************************/
    private void initUi() {

        /*
	 * Loads the stop image once, for the first window.
	 */
        if (spawnCtr == 1) {
            Image b1 = uniGetImage("!stop", false);

            if (b1 != null) {
                ImageIcon icon = new ImageIcon(b1);
                new JButton(icon);
            }
        }

        backgr = false;
        param_fm = Float.parseFloat(params.get("set_mf").toString());

    }

    /*
     * Connects to the host and runs the session.
     */
    public synchronized void connect() {

        err = false;

        /*****************************************************************
         * determine a few settings based on the look and feel
         *****************************************************************/
        if (UIManager.getSystemLookAndFeelClassName().equals(
                "com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
            windowPlaf = true;
            if (this.isApplet) {
                imageBase = ((new StringBuffer()).append(applet.getDocumentBase()).append("images/")).toString();
            }
        } else if (UIManager.getSystemLookAndFeelClassName().equals(
                "com.apple.mrj.swing.MacLookAndFeel")) {
            macPlaf = true;
            if (this.isApplet) {
                String doc = applet.getDocumentBase().toString();

                imageBase = ((new StringBuffer()).append(doc.substring(0, doc.lastIndexOf("/") + 1))).append("images/").toString();
            }
        }

        /**********************************************************************
         * manage the socket connection
         **********************************************************************/
        try {
            //keep trying to connect until the socket
            //is alive: up to 100 attempts at 250 milis intervals

            for (int j = 0; (this.socket == null) && (j < 100); j++) {
                try {
                    this.socket = new Socket(this.host, port);

                } catch (ConnectException ce) {
                    System.out.println("Trying to connect on Socket = " + port + " Attempt Number " + j);
                    try {
                        wait(250);
                    } catch (InterruptedException ie) {
                    }
                }
            }
            // Couldn't make a socket, let's give up
            if (this.socket == null) {
                System.out.println(" Could not connect to host");

                JOptionPane msg;
                msg = new JOptionPane("Unable to connect to host on Socket ".concat(
                        String.valueOf(port)), JOptionPane.WARNING_MESSAGE);
                msg.createDialog(null, "Connection Error").show();
                freeUpFrame();
            }
            socket.setTcpNoDelay(true);
            startSession();
        } catch (UnknownHostException e) {
            System.out.println("Unknown host: " + host);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException: " + e);
            e.printStackTrace();
        }
    }

    /*
     * Opens the streams, logs on to the application
     * server if needed and runs the read loop
     */
    private void startSession() throws IOException {

        socketUtil = new SocketUtil(socket);
        out = socketUtil.getBufferdOutputStream();
        intry = socketUtil.getBufferdReader();

        if (((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
            if (params.containsKey("hthostspawn") &&
                    ((String) (params.get("hthostspawn"))).equals("true")) {
                params.remove("hthostspawn");
            }
            else {
                appClient = new AppClient(out, intry, params, this);
                boolean connected;
                if (spawnCtr > 1) {
                    connected = appClient.launch((Vector)params.get("callArgs"));
                }
                else {
                    connected = appClient.connectToAppServer();
                }

                if (!connected) {
                    System.out.println("Attempt to connect to ProvideX Application Server failed");
                    JOptionPane msg = new JOptionPane(appClient.retMsg);
                    msg.createDialog(null, "Error").show();
                    freeUpFrame();
                } else {
                    System.out.println("Connected to ProvideX Application Server");
                }
             }
        }
            mainWindow = new MainWindow(applet, this);
            JavXTextPlane.curCursor = Cursor.DEFAULT_CURSOR;
            initUi();
            readLoop = true;

            while (readLoop) {
                if (TRACE) {
                    System.out.println("");
                }
                readSyncPkt();
            }
        }

    public void setPipe(BufferedReader read, BufferedOutputStream write, SocketUtil intryStream) {
        this.intry = read;
        this.out = write;
        socketUtil = intryStream;
    }

    /*********************************************************
     * Send a SYN ACK with no data.
     *********************************************************/
    public void synAck() {
        write(22);
        write(6);
        write(0);
        write(0);
        writeflush();
    }

    // Send a SYN ACK for a file transfer
    public void synAckFile() {
        write(22);
        write(6);
        write(0);
        write(2);
        write(-80);
        write(1);
        write(-1);
        write(-1);
        writeflush();
    }

    /*********************************************************
     * Send a SYN ACK carrying data, with its length and checksum.
     *********************************************************/
    public void synAck(byte[] sendBuf) {
        short length = (short) sendBuf.length;

        write(22);
        write(6);
        write((byte) ((length >> 8) & 0xff));
        write((byte) (length));
        if (length > 0) {
            int checksum = checksum(sendBuf, sendBuf.length, 0);
            write((byte) ((checksum >> 8) & 0xff));
            write((byte) checksum);
        }
        write(sendBuf);
        writeflush();
    }

    /**********************************************
     * Not Acknowledged
     **********************************************/
    public void synNak() {
        write(22);
        write(21);
        writeflush();
    }

    /***********************************************
     * Send a SYN CAN with the given code, once
     ***********************************************/
    public void synCan(int sig) {
        if (!aborted && !err) {
            write(22);
            write(24);
            write((byte) sig);
            writeflush();
            err = true;
        }
    }

    /*********************************************
     * Read One Byte From Incoming pipe,
     * skipping repeated SYN bytes
     ********************************************/
    public int read() {
        try {
            int c;
            int byteCnt = 1;

            intry.mark(4);
            c = rawRead();
            while (intry.ready() && (c == 22)
                    && (byteCnt < 4)) {
                byteCnt++;
                c = rawRead();
            }
            if ((byteCnt == 4) && (c == 2)) {
                if (ConnectionControl.TRACE) {
                    System.out.print("-Split Packet ");
                }
                c = rawRead();
                c = rawRead();
                int len_h = rawRead();
                int len_l = rawRead();
                int chkSum = (len_h & 0xff) << 8 | len_l;
                len_h = rawRead();
                len_l = rawRead();
                int len = (len_h & 0xff) << 8 | len_l;
                c = rawRead();
            }
            else if (byteCnt > 1) {
                if (appClient != null) {
                    recvBytes = -1 * byteCnt;
                }
                reset();
                c = rawRead();
            }
            return c;
        } catch (IOException ie) {
            return freeUpFrame();
        }
    }

    /***********************************************
     * Read a byte, waiting for data if none is ready
     ***********************************************/
    public int nonBlockingRawRead() throws IOException {
        int c = -1;
        if (this.intry.ready()) {
            c = rawRead();
        } else {
            c = waitForData();
        }
        return c;
    }

    /***********************************************
     * Wait up to 20 times 500 ms for data, before giving up
     * and sending a NAK to the server
     ***********************************************/
    public synchronized int waitForData() throws IOException {
        boolean rdy = false;
        int c = -1;
        int j = 0;

        try {
            for (j = 0; j < 20; j++) {
                wait(500);
                rdy = this.intry.ready();
                if (rdy) {
                    break;
                }
            }
        } catch (InterruptedException e) {
        }
        if (rdy) {
            c = rawRead();
        } else {
            synNak();
            throw new IOException();
        }
        return c;
    }

    /***********************************************
     * Read direct from buffer
     ***********************************************/
    public int rawRead() {
        try {
            int c = intry.read();

            if (appClient != null) {
                recvBytes++;
            }
            if (TRACE) {
                String s = Integer.toString((0x100 | (c & 0xFF)), 16).substring(1);
                System.out.print(s);
                if (Character.isLetterOrDigit((char) c)) {
                    System.out.print((new StringBuffer()).append("-(").append((char) c).append(") ").toString());
                }
            }
            return c;
        } catch (IOException ie) {
            return freeUpFrame();

        }
    }

    /************************************************
     * Bulk or buffered read
     ************************************************/
    public int read(char buf[], int offset, int length) {
        try {
            int c = intry.read(buf, offset, length);

            // Shouldn't happen, but to make sure
            while (c < length) {
                c += intry.read(buf, offset + c, length - c);
            }
            if (appClient != null) {
                recvBytes += c;
            }
            if (TRACE) {
                for (int j = 0; j < length; j++) {
                    String s = Integer.toString((0x100 | (buf[j] & 0xFF)), 16).substring(1);
                    System.out.print(s);
                    if (Character.isLetterOrDigit(buf[j])) {
                        System.out.print((new StringBuffer()).append("-(").append(buf[j]).append(") ").toString());
                    }
                }
                System.out.println("");
            }
            return c;
        } catch (IOException e) {
            return freeUpFrame();
        }
    }

    /***********************************
     * Mark for Split Buffered Read
     ***********************************/
    public void mark(int offset) {
        try {
            intry.mark(offset);
        } catch (IOException e) {
            freeUpFrame();
        }
    }

    /***********************************
     * Reset for Split Buffered Read
     ***********************************/
    public void reset() {
        try {
            intry.reset();
        } catch (IOException e) {
            freeUpFrame();
        }
    }

    /********************************
     * Send a control command
     *******************************/
    public void sendCtl(int offset) {
        write(0);
        write(-128);
        write((byte) ((offset >> 8) & 0xff));
        write((byte) offset);
        writeflush();
    }

    /********************************
     * Write one byte, keeping a copy
     * in sentBuffer when it is set
     *******************************/
    public void write(int data) {
        try {
            if (sentBuffer != null) {
                // buffer full: drop the oldest byte
                if (sentBytes > 64999) {
                    System.arraycopy(sentBuffer, 1, sentBuffer, 0, 64999);
                    sentBuffer[64999] = (byte) data;
                } else {
                    sentBuffer[sentBytes] = (byte) (data);
                }
                sentBytes++;
            } else if (appClient != null) {
                sentBytes++;
            }

            out.write(data);
            if (TRACE) {
                byte b = (byte) data;

                System.out.println("");
                String s = Integer.toString((0x100 | (b & 0xFF)), 16).substring(1);
                System.out.print((new StringBuffer()).append("<< ").append(s).toString());
                if (Character.isLetterOrDigit((char) b)) {
                    System.out.println((new StringBuffer()).append("-(").append((char) b).append(") ").toString());
                } else {
                    System.out.println("");
                }
            }
        } catch (IOException e) {
            freeUpFrame();
        }
    }

    /*********************************************
     * Write a buffer, keeping the most recent
     * bytes in sentBuffer when it is set
     *********************************************/
    public void write(byte[] buf) {
        try {
            if (sentBuffer != null) {
                int len = buf.length;

                if ((sentBytes + len) > SENT_BUF_SIZE) {
                    if (len > SENT_BUF_SIZE) {
                        System.arraycopy(buf, len - SENT_BUF_SIZE, sentBuffer, 0, SENT_BUF_SIZE);
                    } else {
                        System.arraycopy(sentBuffer, len, sentBuffer, 0, SENT_BUF_SIZE - len);
                        System.arraycopy(buf, 0, sentBuffer, SENT_BUF_SIZE - len, len);
                    }
                } else {
                    System.arraycopy(buf, 0, sentBuffer, sentBytes, len);
                }
                sentBytes += len;
            } else if (appClient != null) {
                sentBytes += buf.length;
            }

            if (TRACE) {
                int len = buf.length;

                System.out.println("");
                System.out.print("<< ");
                for (int j = 0; j < len; j++) {
                    byte b = buf[j];
                    String s = Integer.toString((0x100 | (b & 0xFF)), 16).substring(1);

                    System.out.print(s);
                    if (Character.isLetterOrDigit((char) b)) {
                        System.out.print((new StringBuffer()).append("-(").append((char) b).append(") ").toString());
                    }
                }
                System.out.println("");
            }
            out.write(buf);
        } catch (IOException e) {
            freeUpFrame();
        }
    }

    /*******************************
     * Flush out-buffer
     *******************************/
    public void writeflush() {
        try {
            out.flush();
        } catch (IOException e) {
            freeUpFrame();
        }
    }

    /***********************************************
     * Sets up the page and a print plane, then
     * shows the print dialog.
     ***********************************************/
    public void printDoc(PageFormat p, int indict) {

        double pageHeight = p.getImageableX();
        double pageWidth = p.getImageableY();
        double leftMargin = p.getImageableHeight();
        double upperMargin = p.getImageableWidth();
        Paper pad = p.getPaper();

        // X,Y for origin
        pad.setImageableArea(0, 0, upperMargin + pageHeight, leftMargin + pageWidth);
        p.setPaper(pad);
        PageFormat np = prnJob.validatePage(p);
        Book book = new Book();
        PrintPlane printPlane = new PrintPlane(1, this,
                np, book);
        if (printPlanes == null) {
            printPlanes = new Hashtable();
        }
        printPlanes.put(new StringBuffer("Printable").append
                (Integer.toString(indict)).toString(),
                printPlane);
        if (prnJob.printDialog()) {
            printPlane.setPrintIt(true);
        } else {
            printPlane.setPrintIt(false);
        }
    }
}
