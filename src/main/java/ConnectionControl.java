import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/***********************************************************************
The ConnectionControl Class manages the socket connection to the
server and the byte level packet protocol spoken over it.
********************************************************************/

public class ConnectionControl implements Runnable {

    /**
     * Read once when the class loads. The static block below compares it as a string, not as a
     * number, so "1.3.1_02" sorts below "1.4" (the '3' is less than the '4') and "1.4.2" sorts
     * above it.
     */
    public static final String VMVERSION = System.getProperty("java.vm.version");
    /**
     * Printed by printReleaseInfo. The get_tcb reply for 29 in run() sends the same digits as a
     * separate literal, so the two have to be changed together.
     */
    public static final String JAVX_RELEASE = "1520001";
    public static final String RELEASE_DATE = "03oct2003";

    /**
     * Guards the calls that need the 1.4 focus API: setFocusTraversalKeysEnabled, and the code
     * that gives focus back to the focus owner after a control is added.
     */
    public static boolean IS_1_4_VM;

    static
    {
        // This is a lexical String comparison, so any version string whose leading characters sort
        // at or after "1.4" turns the flag on.
        if (VMVERSION.compareTo("1.4") >= 0)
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
    /**
     * Assigned only in connect(), and only for an applet whose system look and feel is Windows or
     * Mac. getBMP appends the image name to it when an image is neither a class resource nor a
     * local file.
     */
    public String imageBase;
    /**
     * The server port. It is used for the first socket, by get_addr in its "address;port;hostname"
     * reply, and by *client;launch, which spawns a second session on the same port.
     */
    public int port;
    /**
     * Shared read cursor into a message byte array. getStrExprs, getOpt and getFntOpt read at indx
     * and move it past the field they consume, so a caller sets indx to the offset of the first
     * field and must call them in the order the record lists its fields.
     */
    public int indx;
    /**
     * May be passed in ready-made by the constructors. When it is null, connect() opens it.
     */
    private Socket socket;
    private SocketUtil socketUtil;
    /**
     * Characters from this reader are treated as bytes. read() and readSyncPkt() depend on
     * mark/reset to look ahead over SYN bytes and then go back.
     */
    public BufferedReader intry;
    /**
     * Every write method goes through this stream. Nothing leaves the client until writeflush() is
     * called.
     */
    public BufferedOutputStream out;
    private URL url;
    private MainWindow mainWindow;

    /**
     * Percentage taken from the set_mf parameter (default "50") in initUi. Single-line controls
     * are made taller by this percentage of the font height and moved up by half of it.
     */
    public float param_fm = 50.0f;
    public boolean webstart;
    /**
     * Created when the server opens "*winprt*". printDoc shows its dialog, and closing that
     * channel prints the collected Book with it.
     */
    PrinterJob prnJob;
    int major;
    int minor;
    /**
     * Last result of PVK_open. -1 means the open failed.
     */
    int retcode;
    int fontSze;
    /**
     * Channel table of 255 slots, indexed by the channel number given to the server. 0 marks a
     * free slot. Slot 0 is never handed out because getFileNumber starts at 1. A slot holds either
     * a Jkio handle or, for the printer, the channel number itself.
     */
    int[] fileHandles;
    /**
     * Created on the first local file open that uses it, with the licence values from the
     * parameters.
     */
    Jkio jkio;
    /**
     * Payload of the frame being handled. readSyncPkt replaces it before each run(), except for
     * empty frames and majors 208 and 80, which keep the previous array.
     */
    byte[] dta;
    /**
     * A value of 1 marks a channel opened through jkio, so eio_close knows to call PVK_close
     * rather than treat the channel as a print channel.
     */
    byte[] jkioNumbs;
    // Copy of the bytes most recently sent
    byte[] sentBuffer;
    char[] dataBuf;
    /*
     * pvx_frms is read from the pvx_frms
     * parameter and defaults to true.
     */
    public static boolean pvx_frms;
    /**
     * Set by the spawn_rmt call when its second argument is "#EMBED". It is cleared when the
     * second argument is missing or not a String.
     */
    public static boolean spwEmbed;
    public static boolean DEBUG;
    /**
     * When on, every byte read or written is printed to standard output as two hex digits, with
     * the character shown for letters and digits.
     */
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
    /**
     * Chosen instead of optUpperCase for option character 'U' when getOpt is called with isTxt
     * true, which addButtonCtrl does.
     */
    public final static int optHyperlink = 0x2000000;
    public final static int optHover = 0x4000000;
    /**
     * Set by option character '!'.
     */
    public final static int optBmpInData = 0x8000000;

    public boolean Jkio;
    /**
     * startSession keeps calling readSyncPkt while this is true. freeUpFrame clears it to end the
     * loop.
     */
    public boolean readLoop;
    /**
     * While both this flag and speedVisible are true, adding a control hides the canvas's layered
     * pane.
     */
    public boolean lpisvisible = true;
    public boolean paintPrev;
    public boolean speedVisible = true;
    /**
     * Once set, synCan sends nothing more and run() skips its automatic reply. Handlers that send
     * their own reply set it on purpose. run() clears it in its finally block, so it covers one
     * frame only.
     */
    public boolean err;
    public boolean sxFlag;
    public boolean windowPlaf;
    public boolean macPlaf;
    /**
     * Decides between applet behaviour (showDocument, document base images, no local exec) and
     * application behaviour in many handlers.
     */
    public boolean isApplet;
    public boolean printIt;
    public boolean backgr;
    /**
     * Set by dialog_end ('z') and by the force_quit call. freeUpFrame then skips the reconnect
     * attempt.
     */
    public boolean endSession;
    /**
     * Makes the teardown in freeUpFrame run at most once per instance, so spawnCtr is decremented
     * once per session.
     */
    private boolean framesFreed;

    //flags for holding the client's OS
    public static boolean isWindows;
    public static boolean isLinux;
    public static boolean isMac;
    public static String clientOS;

    static
    {
        // Only the first match is set. An os.name containing "Window" marks Windows, one
        // containing "Linux" marks Linux, and only one containing "Apple" sets isMac.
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
    /**
     *  Static array used to hold the basic colours
     */
    static Color[] screenColours = {new Color(0, 0, 0), new Color(255, 0, 0), new Color(0, 255, 0),
            new Color(255, 255, 0), new Color(0, 0, 255), new Color(255, 0, 255), new Color(0, 255, 255),
            new Color(255, 255, 255), new Color(128, 128, 128), new Color(128, 0, 0), new Color(0, 128, 0),
            new Color(128, 128, 0), new Color(0, 0, 128), new Color(128, 0, 128), new Color(0, 128, 128),
            new Color(192, 192, 192)};
    /**
     * Static and shared by every session. It is set only when ml_padding has exactly four
     * comma-separated numbers.
     */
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
    /**
     * Filled by the static block further down. Keys are upper case because accessProperty
     * upper-cases the requested name before the lookup.
     */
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

    /**
     * Controls of the active layer, keyed "Ctl<id>", or "Ctl<id>:<sub>" for a button in a group.
     * Values are the controls themselves, the scroll panes that wrap them, or a pvxButtonGroup
     * stored under the plain "Ctl<id>" key.
     */
    Hashtable highActiveCtrls;
    /**
     * Menu bars built by addMenuBar, keyed "Ctl<id>". A dialog frame keeps its own table instead.
     */
    Hashtable menuBars = new Hashtable();
    Hashtable topMenu = new Hashtable();
    Hashtable pvxBMPs = new Hashtable();
    /**
     * Replaced by initParams with the caller's table. spawnClient passes this same table to the
     * child session, so keys such as "hthostspawn" and "callArgs" written here are read by the
     * child.
     */
    Hashtable params = new Hashtable(15);
    /**
     * Created on first use by printDoc. Keys are "Printable" plus the channel number, for example
     * "Printable3" for channel 3.
     */
    Hashtable printPlanes;
    public int curAttOpt = 32;
    public int curAttBGCol = 7;
    public int curAttFGCol = 0;
    /**
     * Both counters advance only while appClient is set; sentBytes also advances while sentBuffer
     * is set.
     */
    public int recvBytes;
    public int sentBytes;
    JavXTextPlane oldCvs;
    JInternalFrame spwner;
    /**
     * Collects the font and justification flags that getFntOpt finds for the control being built.
     * It is reset at the start of each control because addListCtrl and addButtonCtrl call
     * getFntOpt with isFrame true.
     */
    private ImageVector imageVector = new ImageVector();
    private String licString;
    private int licNumber;
	/**
	 * When true, run() sends no automatic ACK. It is set for majors above 127 and for 'P'.
	 */
	private boolean binaryReply;
    public static Color fieldBackgroundUnused;
/**
 * Text-field background captured by applyLookAndFeel. accessProperty uses it both to set "DEFAULT"
 * colours and to report them.
 */
private static Color defaultColour;
/**
 * A separate ImageVector for the FONT property in accessProperty, so that setting a font does not
 * reset the flags in imageVector.
 */
private ImageVector fontVector = new ImageVector();

    /*
     * Maps the upper case field names to their ids
     */
    static
    {
        // Names missing from this map are not an error: accessProperty passes them to the
        // control's own setPropVal/getPropVal.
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
        // A null socket is allowed; connect() then opens one to host and port.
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
        // spwner is the frame that gets focus back from freeUpFrame when this spawned session
        // closes and others remain.
        this.isApplet = true;
        this.applet = ap;
        this.socket = s;
        this.host = host;
        this.port = port;
        this.spwner = spwner;
        initParams(p);
    }

    /**
     * With false, Tab and Shift-Tab reach the component's key listeners instead of moving focus.
     * Older VMs skip the call because the method does not exist before 1.4.
     */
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
        // The caller's table is kept as is, not copied, so the defaults put into it below are
        // visible to the caller and to every session that shares it.
        this.params = p;
        if (!params.containsKey("set_mf")) {
            params.put("set_mf", "50");
        }
        if (params.containsKey("jkio_lic_str")) {
            // StringBuffer.append turns any stored object into its string form, so the value does
            // not have to be a String.
            licString = (new StringBuffer()).append(params.get("jkio_lic_str")).toString();
        }
        if (params.containsKey("jkio_lic_num")) {
            // A value that is not an integer throws NumberFormatException out of the constructor.
            licNumber = Integer.parseInt((new StringBuffer()).append(params.get("jkio_lic_num")).toString());
        }
        // Only the first character is checked, so "12pt" is kept while "", "x" and a missing value
        // all become "14".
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

        // For example "2,4,2,4" gives Insets(2,4,2,4). Any other number of tokens leaves the
        // static mlPad unchanged. A token that is not a number throws NumberFormatException.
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
            // Boolean(String) is true only for "true" in any case, so "yes" or "1" turn the flag
            // off.
            pvx_frms = (new Boolean((String) params.get("pvx_frms"))).booleanValue();
        } else {
            pvx_frms = true;
        }
        if (params.containsKey("debug")) {
            DEBUG = (new Boolean(((String) params.get("debug")).trim())).booleanValue();
        }
        if (params.containsKey("startdebug")) {
            // startdebug is checked after debug, so it wins when both are given. It also switches
            // byte tracing on.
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
            // The "!" prefix sends uniGetImage to getBMP, which looks for "stop.gif" as a class
            // resource first. Only the session with spawnCtr 1 does this.
            Image b1 = uniGetImage("!stop", false);

            if (b1 != null) {
                ImageIcon icon = new ImageIcon(b1);
                new JButton(icon);
            }
        }

        backgr = false;
        // Parsed as a float, so "50" gives 50.0. A non-numeric set_mf throws NumberFormatException
        // here, after the MainWindow exists.
        param_fm = Float.parseFloat(params.get("set_mf").toString());

    }

    /*
     * Connects to the host and runs the session.
     */
    public synchronized void connect() {

        // The method is synchronized because wait(250) needs this object's monitor. waitForData
        // waits on the same monitor.
        err = false;

        /*****************************************************************
         * determine a few settings based on the look and feel
         *****************************************************************/
        if (UIManager.getSystemLookAndFeelClassName().equals(
                "com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
            windowPlaf = true;
            if (this.isApplet) {
                imageBase = applet.getDocumentBase() + "images/";
            }
        } else if (UIManager.getSystemLookAndFeelClassName().equals(
                "com.apple.mrj.swing.MacLookAndFeel")) {
            macPlaf = true;
            if (this.isApplet) {
                String doc = applet.getDocumentBase().toString();

                imageBase = doc.substring(0, doc.lastIndexOf("/") + 1) + "images/";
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
                    // Only ConnectException is retried. UnknownHostException and other
                    // IOExceptions leave the loop through the outer catches after one attempt. 100
                    // attempts at 250 ms give roughly 25 seconds before giving up.
                    this.socket = new Socket(this.host, port);

                } catch (ConnectException ce) {
                    System.out.println("Trying to connect on Socket = " + port + " Attempt Number " + j);
                    try {
                        // wait releases the monitor while sleeping. An interrupt just ends this
                        // pause early and the next attempt starts at once.
                        wait(250);
                    } catch (InterruptedException ie) {
                    }
                }
            }
            // Couldn't make a socket, let's give up
            if (this.socket == null) {
                // After the last failed attempt, the user sees a warning with the port number, and
                // freeUpFrame counts this session off.
                System.out.println(" Could not connect to host");

                JOptionPane msg;
                msg = new JOptionPane("Unable to connect to host on Socket ".concat(
                        String.valueOf(port)), JOptionPane.WARNING_MESSAGE);
                msg.createDialog(null, "Connection Error").show();
                freeUpFrame();
                return;
            }
            // Disables Nagle's algorithm so the short ACK and control frames go out at once
            // instead of being held back to merge with later data.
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

        // The streams come from SocketUtil. setPipe can replace them later, and every read and
        // write method uses whatever is current.
        socketUtil = new SocketUtil(socket);
        out = socketUtil.getBufferdOutputStream();
        intry = socketUtil.getBufferdReader();

        // A "true" value (any case) means the session must log on to the application server before
        // any frames are handled.
        if (((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
            // spawn_rmt puts hthostspawn into the shared table before spawning. The child removes
            // it here, skips the logon, and so consumes the flag for itself alone.
            if (params.containsKey("hthostspawn") &&
                    ((String) (params.get("hthostspawn"))).equals("true")) {
                params.remove("hthostspawn");
            }
            else {
                appClient = new AppClient(out, intry, params, this);
                boolean connected;
                // Sessions after the first are launched with the arguments that *client;launch
                // stored under "callArgs". Only the first session performs the plain logon.
                if (spawnCtr > 1) {
                    connected = appClient.launch((Vector)params.get("callArgs"));
                }
                else {
                    connected = appClient.connectToAppServer();
                }

                // On failure the server's message is shown and the session is counted off through
                // freeUpFrame.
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
            // The main window must exist before the loop, because readSyncPkt reads
            // mainWindow.highCanvas on every pass.
            mainWindow = new MainWindow(applet, this);
            JavXTextPlane.curCursor = Cursor.DEFAULT_CURSOR;
            initUi();
            // Set just before the loop. freeUpFrame clears it from any read or write failure,
            // which ends the loop after the current packet.
            readLoop = true;

            while (readLoop) {
                if (TRACE) {
                    System.out.println("");
                }
                readSyncPkt();
            }
        }

    /**
     * Replaces the streams used by all read and write methods, and the SocketUtil.
     */
    public void setPipe(BufferedReader read, BufferedOutputStream write, SocketUtil util) {
        this.intry = read;
        this.out = write;
        socketUtil = util;
    }

    /*********************************************************
     * Send a SYN ACK with no data.
     *********************************************************/
    public void synAck() {
        // A bare ACK frame: SYN (22), ACK (6) and a length of zero in two bytes. An empty payload
        // carries no checksum bytes.
        write(22);
        write(6);
        write(0);
        write(0);
        writeflush();
    }

    // Send a SYN ACK for a file transfer
    public void synAckFile() {
        // A fixed eight-byte frame sent after eio_write. Its bytes are constant, so no checksum is
        // computed here.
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
        // The length goes out high byte first. Because of the & 0xff masks, lengths up to 65535
        // survive the cast to short: 40000 becomes -25536 as a short, yet still goes out as 0x9C,
        // 0x40.
        short length = (short) sendBuf.length;

        write(22);
        write(6);
        write((byte) ((length >> 8) & 0xff));
        write((byte) (length));
        // For a non-empty payload, the frame is SYN, ACK, length high, length low, checksum high,
        // checksum low, then the payload. A three-byte reply therefore takes nine bytes on the
        // wire.
        if (length != 0) {
            // Checksum of the whole payload, computed with seed 0.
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
        // Sent by waitForData when no data came in time. The frame has no length field.
        write(22);
        write(21);
        writeflush();
    }

    /***********************************************
     * Send a SYN CAN with the given code, once
     ***********************************************/
    public void synCan(int sig) {
        // CAN is sent at most once per frame. Setting err also stops run() from sending an ACK
        // after it, because the reply is the CAN with its error code.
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
        // Returns one payload byte and collapses runs of SYN. If three SYNs and a 2 appear inside
        // the payload, the six header bytes that follow are skipped and the first byte after them
        // is returned. If only two or three SYNs appear, the stream goes back to the mark and a
        // single 22 is returned as data.
        try {
            int c;
            int byteCnt = 1;

            // Limit of 4 characters matches the loop below, which reads at most four before
            // deciding whether to reset.
            intry.mark(4);
            c = rawRead();
            while (intry.ready() && (c == 22)
                    && (byteCnt < 4)) {
                byteCnt++;
                c = rawRead();
            }
            // This is an embedded frame header. The next six reads consume major, minor, length
            // and checksum, and the seventh read yields the data byte handed back to the caller.
            if ((byteCnt == 4) && (c == 2)) {
                if (ConnectionControl.TRACE) {
                    System.out.print("-Split Packet ");
                }
                c = rawRead();
                c = rawRead();
                int len_h = rawRead();
                int len_l = rawRead();
                int len = (len_h & 0xff) << 8 | len_l;
                len_h = rawRead();
                len_l = rawRead();
                int chkSum = (len_h & 0xff) << 8 | len_l;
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
            // On a stream failure freeUpFrame returns -1, or the next byte when a reconnect
            // succeeds.
            return freeUpFrame();
        }
    }

    /***********************************************
     * Read a byte, waiting for data if none is ready
     ***********************************************/
    public int nonBlockingRawRead() throws IOException {
        // Despite the name, this waits through waitForData when nothing is buffered.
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
        // Checks for input every 500 ms, up to 20 times, which is about 10 seconds. On timeout it
        // sends NAK and throws IOException, so the caller treats the packet as lost.
        boolean rdy = false;
        int c = -1;
        int j = 0;

        try {
            // An interrupt ends the polling. rdy is then still false, so the NAK path below is
            // taken.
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
        // BufferedReader.read() returns -1 at end of stream, and that value is passed up
        // unchanged.
        try {
            int c = intry.read();

            if (appClient != null) {
                recvBytes++;
            }
            if (TRACE) {
                // OR-ing with 0x100 always gives three hex digits, and substring(1) drops the
                // leading 1. For c = 10 this gives "10a", which prints as "0a".
                String s = Integer.toString((0x100 | (c & 0xFF)), 16).substring(1);
                System.out.print(s);
                if (Character.isLetterOrDigit((char) c)) {
                    System.out.print("-(" + (char) c + ") ");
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
        // Fills length characters from offset, calling read again until they have all arrived. A
        // short read is normal for a reader, and only a -1 before the buffer is full counts as a
        // broken packet.
        try {
            int c = intry.read(buf, offset, length);

            // Shouldn't happen, but to make sure
            while (c < length) {
                // When the first read already returned -1, n is forced to -1 without another read,
                // so the end of stream goes straight to freeUpFrame.
                int n = c < 0 ? -1 : intry.read(buf, offset + c, length - c);
                if (n < 0) {
                    // the stream ended in the middle of the packet
                    return freeUpFrame();
                }
                c += n;
            }
            if (appClient != null) {
                recvBytes += c;
            }
            if (TRACE) {
                for (int j = 0; j < length; j++) {
                    String s = Integer.toString((0x100 | (buf[j] & 0xFF)), 16).substring(1);
                    System.out.print(s);
                    if (Character.isLetterOrDigit(buf[j])) {
                        System.out.print("-(" + buf[j] + ") ");
                    }
                }
                System.out.println("");
            }
            // Returns length on success, or freeUpFrame's result when the stream ended or failed.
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
        // An unframed four-byte message: 0, 0x80 (written as -128), then the value high byte
        // first. Offset 300 goes out as 0, 0x80, 0x01, 0x2C. focusCtrl writes the same bytes
        // inline.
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
        // BufferedOutputStream.write(int) sends only the low eight bits, so write(-128) sends 0x80
        // and write(-1) sends 0xFF.
        try {
            if (sentBuffer != null) {
                // buffer full: drop the oldest byte
                if (sentBytes > SENT_BUF_SIZE - 1) {
                    System.arraycopy(sentBuffer, 1, sentBuffer, 0, SENT_BUF_SIZE - 1);
                    sentBuffer[SENT_BUF_SIZE - 1] = (byte) data;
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
                System.out.print("<< " + s);
                if (Character.isLetterOrDigit((char) b)) {
                    System.out.println("-(" + (char) b + ") ");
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
        // Copies buf into sentBuffer before it goes to the stream. If the new total would pass
        // SENT_BUF_SIZE, existing bytes shift left by buf's length and buf fills the tail. A buf
        // longer than the capacity keeps only its own last SENT_BUF_SIZE bytes.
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
                        System.out.print("-(" + (char) b + ") ");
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
            // Every frame-sending method ends with this call. Until then the frame may still sit
            // in the output buffer.
            out.flush();
        } catch (IOException e) {
            freeUpFrame();
        }
    }

    /***********************************************
     * Sets up the page and a print plane, then
     * shows the print dialog.
     ***********************************************/
    public void printDoc(PageFormat p, int channel) {

        // The imageable area is moved to 0,0 and grown by the margins, so drawing coordinates
        // start at the paper corner. validatePage may still adjust it to what the printer accepts.
        double leftMargin = p.getImageableX();
        double upperMargin = p.getImageableY();
        double pageHeight = p.getImageableHeight();
        double pageWidth = p.getImageableWidth();
        Paper pad = p.getPaper();

        // X,Y for origin
        pad.setImageableArea(0, 0, pageWidth + leftMargin, pageHeight + upperMargin);
        p.setPaper(pad);
        PageFormat np = prnJob.validatePage(p);
        Book book = new Book();
        // The plane is stored under "Printable<channel>" before the dialog appears. Print codes
        // for the channel are collected into it, and eio_close prints its Book only if the user
        // accepted the dialog.
        PrintPlane printPlane = new PrintPlane(1, this,
                np, book);
        if (printPlanes == null) {
            printPlanes = new Hashtable();
        }
        printPlanes.put(new StringBuffer("Printable").append
                (Integer.toString(channel)).toString(),
                printPlane);
        if (prnJob.printDialog()) {
            printPlane.setPrintIt(true);
        } else {
            printPlane.setPrintIt(false);
        }
    }
 
	/**
	 * Common handler for read and write failures and for session end. It returns -1, so readers
	 * can return its result as the end of data. If the session may reconnect, a successful
	 * AppClient.reConnect resumes reading and returns the next byte. Otherwise it closes the
	 * streams, destroys the windows, counts the session off and ends the read loop.
	 */
	public int freeUpFrame()
	{
		if(framesFreed)
			return -1;	// already closed: its window is counted off once
		if(!endSession)
		{
			// The reconnect is tried only when the session was not ended on purpose and a copy of
			// recently sent bytes exists to replay.
			if(sentBuffer!=null && appClient.allowReconnect!=0)
				if(appClient.reConnect(sentBuffer))
								return read();
		}

		framesFreed=true;
		try
			{
				intry.close();
				out.close();
				if(mainWindow!=null)
				{
			  mainWindow.setVisible(false);
		 	mainWindow.destroyNxtWind(255);
		  // Window1 is the frame built for this session. Its canvas listeners are removed and the
		  // frame disposed; in an applet it is also taken off the applet desktop.
		  JavXInternalFrame window1 = (JavXInternalFrame)mainWindow.ActiveWindows.get("Window1");
		  mainWindow.ActiveWindows.remove("Window1");
		    window1.getCanvas().removeAllListeners();
		    window1.setVisible(false);
				    window1.dispose();
				    if(applet != null)
		    			applet.getDeskTop().remove(window1);
		    mainWindow.dispose();
				}
			}
			catch(IOException e){
				System.out.println("IOException: "+e);
				e.printStackTrace();}
			catch(Exception ex){}
			finally
			{
			// Runs even when closing fails, so spawnCtr drops exactly once per session thanks to
			// framesFreed.
			spawnCtr--;
			readLoop=false;
			if(spawnCtr==0)
			{
				if(applet != null)
				{
					applet.destroy();
				}
				else
				{
					// Ends the whole VM, including any other session threads, once the last
					// session closes outside an applet.
					System.exit(0);
				}
 			}
			else if(spwner!=null && applet != null){
				// Other sessions remain, so focus goes back to the frame that spawned this one.
				applet.getDeskTop().setSelectedFrame(spwner);
				applet.jsForceFocus();
			}
			}
		 return -1;
	}
	
	
	/**
	 * One pass of the read loop. It repaints the canvas when it is idle, then reads either a
	 * complete frame, which it dispatches to run() on the event thread, or a single terminal byte,
	 * which it feeds to the canvas.
	 */
	public void readSyncPkt()
	{
			int s,t;
			int a=1;
		try{

			// The canvas is repainted when no input is waiting and its pending repaint x differs
			// from 2000000, or when its chrCtr has reached 10000.
			if((!intry.ready() && mainWindow.highCanvas.repaint.x!=2000000) || (mainWindow.highCanvas.chrCtr==10000))
			{
				mainWindow.highCanvas.doPaint();
			}
				 
		// The count below starts at 1 for the first byte. A frame header is three SYN bytes
		// followed by 2: the reads give 22, 22, 22, 2, so a reaches 4 with ch1 equal to 2.
		intry.mark(3);
		// count the SYN (22) bytes that precede a sync packet (2)
 		int ch1=rawRead(); 	
		while(intry.ready() && ch1==22){a++;
							    ch1=rawRead();}
		if(a==4 && ch1==2)
		{
			// Header fields are read through read(), which also collapses SYN runs. major and
			// minor are kept in fields for run().
			major= read();
			minor= read();
			// s becomes the payload length and t the checksum, each built high byte first. Bytes
			// 0x01 and 0x2C give length 300.
			s=read();
			s=s&255;
			s=s<<8;
			t=read();
			s=s|t;
			t=read();
			t=t&255;
			t=t<<8;
			t=t|read();
			// Majors 80 ('P') and 208 (80 with the high bit) leave their bytes in the stream for
			// run() to read itself. For those majors, and for empty frames, dta still holds the
			// previous frame's payload.
			if(s!=0 && major!=208 && major!=80)
			{
				dta= new byte[s];
				char chBuffer[]= new char[s];
				read(chBuffer,0,s);
				// Each character is narrowed to its low eight bits, so dta holds the raw bytes.
				for(int i=0;i<chBuffer.length;i++)
				 dta[i]=(byte)chBuffer[i];
 			}
			// Blocks this reader thread until run() has finished on the event thread, so major,
			// minor and dta cannot change under it. Exceptions from run() or from the handoff are
			// ignored.
			try{SwingUtilities.invokeAndWait(this);}catch(Exception ex){}
			}
			else
			{
				if(a==1)
				{
				// -1 means end of stream. If freeUpFrame reconnects it returns a byte other than
				// -1, and the stream is then reset.
				if(ch1==-1){if(freeUpFrame()!=-1)reset();}
				else mainWindow.highCanvas.scanRead(ch1);
				}
		      else
		      {
			 if(appClient!=null)this.recvBytes=-a;
		      	// SYN bytes that did not start a frame: the stream goes back to the mark and only
		      	// the first byte, a 22, goes to the canvas. The remaining bytes are read again on
		      	// later passes.
		      	reset();
		      	ch1=rawRead();
	      	  	mainWindow.highCanvas.scanRead(ch1);
	 	   }
		}
		}
 		catch(IOException e){
 			 System.out.println("IOException: "+e);
				e.printStackTrace(); freeUpFrame();}
	}


// Major code receiving and processing

	public void run() {
		try {
			byte[] callBk = null;
			binaryReply = false;
			int cde = major;

			// A major above 127 is the same command with the automatic ACK suppressed. 208 becomes
			// 80 ('P') with binaryReply set.
			if( cde > 127 ) {

				cde -= 128;

				binaryReply = true;

			}

			int minor = this.minor;

			boolean ok = false;

			// Several groups below fall through on purpose. A group that does not handle the minor
			// leaves ok false and drops into the next case, so for example major '-' with minor
			// 'F' is handled by the 'G' group as ctrl_get_prop.
			switch ( (byte) cde ) {

			case (byte) ' ': {
				// local host address, prefixed with 'J'
				byte[] addr = InetAddress.getLocalHost().getAddress();
				byte[] reply = new byte[addr.length + 1];
				reply[0] = (byte) 'J';
				for( int i = 0; i < addr.length; i++ )
					reply[i + 1] = addr[i];
				callBk = reply;
				break;
			}

			case (byte) '$': {
				// local execution: call string followed by typed arguments
				int callLen = byteToInt( dta[0], dta[1] );
				Vector args = new Vector();
				String call = new String( dta, 2, callLen, "ISO-8859-1" );
				// Lower-cased with the US locale, so every comparison below uses lower-case
				// literals. The original case is kept in call.
				String callStr = call.toLowerCase( local );
				int pos = 2 + callLen;
				// Offset of the first argument. Several replies echo the raw argument bytes from
				// here back to the server.
				int argStart = pos;
				while( pos < dta.length ) {
					int argLen;
					// A type byte of 0 takes its length from the next single byte and advances by
					// length + 2. Any other type uses the two bytes after it and advances by
					// length + 3.
					if( dta[pos] == 0 )
						argLen = byteToInt( dta[pos], dta[pos + 1] );
					else
						argLen = byteToInt( dta[pos + 1], dta[pos + 2] );
					if( argLen != 0 ) {
						if( dta[pos] == (byte) 'S' )
							args.add( new String( dta, pos + 3, argLen ) );
						else
							args.add( new Integer( new String( dta, pos + 3, argLen ) ) );
					}
					else
						args.add( null );
					if( dta[pos] == 0 ) {
						pos += argLen + 2;
						continue;
					}
					pos += argLen + 3;
				}

				switch ( (byte) minor ) {
				case (byte) 'C':
					// The reply echoes the argument bytes and then appends an 'S' field with the
					// value. For "who" and "ssn" only the 6-byte echo of that argument is kept (3
					// header bytes plus 3 characters). Any other first argument echoes all the
					// argument bytes and adds an empty value.
					if( callStr.equals( "*windx.utl;get_val" ) ) {
						if( !args.isEmpty() && args.firstElement() instanceof String ) {
							String value = "";
							int prefixLen = dta.length - argStart;
							if( !( (String) args.elementAt( 0 ) ).equalsIgnoreCase( "arg(-1)" ) ) {
								if( ( (String) args.elementAt( 0 ) ).equalsIgnoreCase( "who" ) ) {
									// A standalone application reports the OS user name. Applets
									// and Web Start sessions report the fixed name "javx".
									if( !this.isApplet && !this.webstart ) {
										try {
											prefixLen = 6;
											value = System.getProperty( "user.name" );
										}
										catch( Exception ex ) {
											System.out.println( " e =" + ex.getMessage() );
										}
									}
									else {
										prefixLen = 6;
										value = "javx";
									}
								}
								else if( ( (String) args.elementAt( 0 ) ).equalsIgnoreCase( "ssn" ) ) {
									prefixLen = 6;
									value = "01500010000000";
								}
							}
							// Example: "who" with user name "xyz" replies
							// 'S',0,3,'w','h','o','S',0,3,'x','y','z'.
							byte[] bytes = value.getBytes();
							callBk = new byte[prefixLen + ( bytes.length + 3 )];
							System.arraycopy( dta, argStart, callBk, 0, prefixLen );
							callBk[prefixLen] = (byte) 'S';
							callBk[prefixLen + 1] = (byte) ( ( bytes.length >> 8 ) & 0xFF );
							callBk[prefixLen + 2] = (byte) bytes.length;
							System.arraycopy( bytes, 0, callBk, prefixLen + 3, bytes.length );
						}
						break;
					}
					if( callStr.equals( "*windx.utl;get_num" ) && !args.isEmpty()
							&& args.firstElement() instanceof String
							&& ( (String) args.elementAt( 0 ) ).equalsIgnoreCase( "tcb(29)" ) ) {
						// "tcb(29)" answered with the number 1501000
						callBk = new byte[] { 83, 0, 7, 116, 99, 98, 40, 50, 57, 41,
								78, 0, 7, 49, 53, 48, 49, 48, 48, 48 };
						break;
					}
					if( callStr.equals( "*windx.utl;spawn_rmt" ) ) {
						// The first argument is the port as text for the new session. parseInt of
						// text that is not a number ends in CAN 11 through the RuntimeException
						// catch, after the ACK has already gone out.
						String portStr = (String) args.elementAt( 0 );
						if( args.size() > 1 && args.elementAt( 1 ) instanceof String ) {
							if( ( (String) args.elementAt( 1 ) ).equals( "#EMBED" ) )
								spwEmbed = true;
						}
						else
							spwEmbed = false;
						callBk = new byte[dta.length - argStart];
						System.arraycopy( dta, argStart, callBk, 0, callBk.length );
						// The ACK with the echoed arguments goes out before the new session
						// starts. err then stops run() from sending a second reply.
						synAck( callBk );
						this.err = true;
						// Tells the spawned session's startSession to skip the application-server
						// logon.
						this.params.put( "hthostspawn", "true" );
						spawnClient( Integer.parseInt( portStr ), null );
						break;
					}
					if( callStr.equals( "*windx.utl;get_tcb" ) ) {
						// The argument must have come in as a number. A String argument throws
						// ClassCastException, answered with CAN 11.
						int tcb = (Integer) args.elementAt( 0 );
						String value = "0";
						switch ( tcb ) {
						case 25:
							value = "500";
							break;
						case 29:
							value = "1520001";
							break;
						default:
							break;
						}
						// Reply is an 'N' field holding the value as decimal text. For 25 it is
						// 'N',0,3,'5','0','0'. Numbers not listed answer "0".
						int length = value.length();
						callBk = new byte[3 + length];
						callBk[0] = (byte) 'N';
						callBk[1] = (byte) ( ( length >> 8 ) & 0xFF );
						callBk[2] = (byte) length;
						System.arraycopy( value.getBytes(), 0, callBk, 3, length );
						break;
					}
					if( callStr.equals( "*windx.utl;get_addr" ) ) {
						// reply as "address;port;hostname"
						String addr = InetAddress.getLocalHost().toString();
						int slash = addr.indexOf( '/' );
						if( slash > 0 )
							addr = addr.substring( slash + 1 ) + ";" + this.port + ";"
									+ addr.substring( 0, slash );
						int length = addr.length();
						callBk = new byte[length + 3];
						callBk[0] = (byte) 'S';
						callBk[1] = (byte) ( ( length >> 8 ) & 0xFF );
						callBk[2] = (byte) length;
						for( int i = 0; i < length; i++ )
							callBk[i + 3] = (byte) addr.charAt( i );
						break;
					}
					if( callStr.equals( "*starttimer" ) ) {
						Stopwatch.start();
						break;
					}
					if( callStr.equals( "*stoptimer" ) ) {
						Stopwatch.stop();
						break;
					}
					if( callStr.equals( "*gettime" ) ) {
						// The elapsed time is read but not put into the reply, so the server gets
						// a plain ACK.
						Stopwatch.getElapsedTime();
						break;
					}
					if( callStr.startsWith( "[system.out.println]" ) ) {
						// "[system.out.println]" is 20 characters long, so the rest of the
						// original-case call text is printed.
						System.out.println( call.substring( 20 ) );
						break;
					}
					if( callStr.equals( "*client;getclientinformation" ) ) {
						// These client calls need an application-server session. Without one they
						// answer CAN 65.
						if( this.appClient == null ) {
							synCan( 65 );
							break;
						}
						callBk = this.appClient.getclientinformation( args );
						break;
					}
					if( callStr.equals( "*client;setclientinformation" ) ) {
						if( this.appClient == null ) {
							synCan( 65 );
							break;
						}
						this.appClient.setclientinformation( args );
						callBk = new byte[dta.length - argStart];
						System.arraycopy( dta, argStart, callBk, 0, callBk.length );
						break;
					}
					if( callStr.equals( "*client;launch" ) ) {
						if( this.appClient == null ) {
							synCan( 65 );
							break;
						}
						// The ACK is sent first, err suppresses the second reply, and spawnClient
						// stores args under "callArgs" for the new session's launch.
						callBk = new byte[dta.length - argStart];
						System.arraycopy( dta, argStart, callBk, 0, callBk.length );
						synAck( callBk );
						this.err = true;
						spawnClient( getPort(), args );
						break;
					}
					if( callStr.startsWith( "[java]" ) ) {
						try {
							// substring(7) skips "[java]" and one separator character. The class
							// is created through its no-argument constructor, and a failure
							// answers CAN 18.
							String className = call.substring( 7 );
							System.out.println( "className :" + className );
							Class.forName( className ).newInstance();
							break;
						}
						catch( ClassNotFoundException ex ) {
							synCan( 18 );
							break;
						}
						catch( Exception ex ) {
							synCan( 18 );
							break;
						}
					}
					// Any call text not recognised above ends here with CAN 98.
					System.out.println( "Local Execution callStr: " + callStr + " not recognized" );
					synCan( 98 );
					break;

				case (byte) 'E':
					// Only a perform call ending in ;force_quit" is handled: the arguments are
					// echoed and the session is marked ended, so a later stream close does not try
					// to reconnect. Other 'E' calls get a plain ACK.
					if( callStr.startsWith( "perform" ) && callStr.endsWith( ";force_quit\"" ) ) {
						this.endSession = true;
						callBk = new byte[dta.length - argStart];
						System.arraycopy( dta, argStart, callBk, 0, callBk.length );
						synAck( callBk );
						this.err = true;
					}
					break;

				case (byte) 'I':
					if( this.isApplet ) {
						synCan( 98 );
						break;
					}
					// The whole call text runs as an operating-system command. Applets answer CAN
					// 98 instead.
					Runtime.getRuntime().exec( call );
					break;

				default:
					synCan( 98 );
					break;
				}
				break;
			}

			case (byte) '*':
				// The reply is whatever the canvas's mse object reports.
				callBk = this.mainWindow.highCanvas.mse.getMseValue();
				break;

			case (byte) '-':
			case (byte) '|':
				// mctrl fctrl
				switch ( (byte) minor ) {
				case (byte) '&':
					// fctrl_add_scb
					addScrollBar( dta, (byte) cde );
					ok = true;
					break;
				case (byte) 'R':
					// fctrl_rdctdty
					callBk = fetchCtrlBytes( dta );
					ok = true;
					break;
				case (byte) 'W':
					// fctrl_wrctdty
					storeCtrlBytes( dta );
					ok = true;
					break;
				default:
					break;
				}

				// no breaks on purpose.
				if( ok )
					break;

			// Grid operations keyed by controlKey(dta). Most take two more two-byte values at
			// offsets 2 and 4.
			case (byte) 'G':
				switch ( (byte) minor ) {
				case (byte) '!':
					// ctrl_get_info
					callBk = getCtrlInfo( dta,
							this.highActiveCtrls );
					ok = true;
					break;
				case (byte) '=':
					// ctrl_refresh
					refreshCtrl( dta );
					ok = true;
					break;
				case (byte) 'A':
					// ctrl_set_text
					setCtrlText( controlKey( dta ),
							this.highActiveCtrls );
					ok = true;
					break;
				case (byte) 'F':
					// ctrl_get_prop
					callBk = getCtrlProp( controlKey( dta ),
							this.highActiveCtrls,
							byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'G':
					// ctrl_set_prop
					setCtrlProp( controlKey( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'L':
					// ctrl_set_size
					setCtrlSize( controlKey( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'R':
					// ctrl_get_text
					callBk = getCtrlText( dta,
							this.highActiveCtrls );
					ok = true;
					break;
				case (byte) 'U':
					// ctrl_set_pos
					setCtrlPos( controlKey( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'W':
					// ctrl_set_flag
					setCtrlFlag( dta, this.highActiveCtrls );
					ok = true;
					break;
				case (byte) 'a':
					// ctrl_adjust
					adjustCtrl( controlKey( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'c':
					// ctrl_resize
					resizeCtrl( controlKey( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ), byteToInt( dta[6],
									dta[7] ), byteToInt( dta[8], dta[9] ) );
					ok = true;
					break;
				case (byte) 'd':
					// ctrl_move
					moveCtrl( controlKey( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				default:
					break;
				}

				// no breaks on purpose.
				if( ok )
					break;

			// List-type controls. Major 'G' with minor '&' falls into this group from above and
			// builds a grid through addListCtrl.
			case (byte) 'D':
			case (byte) 'L':
			case (byte) 'M':
			case (byte) 'd':
			case (byte) 'l':
				switch ( (byte) minor ) {
				case (byte) '&':
					addListCtrl( dta, (byte) cde );
					ok = true;
					break;
				case (byte) 'F':
					callBk = findInCtrl( controlKey( dta ), byteToInt( dta[2], dta[3] ) );
					ok = true;
					break;
				case (byte) 'R':
					// Byte 2 picks the reply type: 'S' for text, 'N' for the numeric selection. A
					// text request with nothing to return answers the three bytes 0, 255, 255
					// instead of an empty ACK.
					if( dta[2] == (byte) 'S' ) {
						callBk = getCtrlStrValue( controlKey( dta ) );
						if( callBk == null ) {
							callBk = new byte[3];
							callBk[0] = 0;
							callBk[1] = (byte) 255;
							callBk[2] = (byte) 255;
						}
					}
					else if( dta[2] == (byte) 'N' )
						callBk = getCtrlNumValue( controlKey( dta ), this.highActiveCtrls );
					ok = true;
					break;
				case (byte) 'S':
					// crt_upd_stat_ctrl
					setCtrlEnabled( dta, false );
					ok = true;
					break;
				case (byte) 'W':
					// crt_wr_info
					writeFileInfo( this.dta );
					ok = true;
					break;
				default:
					break;
				}

				// no breaks on purpose.
				if( ok )
					break;

			// Button-type controls, and the last stop for minors not handled by the groups above.
			// Here an unknown minor gets a plain ACK.
			case (byte) 'B':
			case (byte) 'C':
			case (byte) 'R':
			case (byte) 'T':
				switch ( (byte) minor ) {
				case (byte) '&':
					addButtonCtrl( dta, (byte) cde );
					break;
				case (byte) '-':
					removeCtrl( controlKey( dta ),
							this.mainWindow.highWindow );
					break;
				case (byte) '=':
					refreshCtrl( dta );
					break;
				case (byte) 'D':
					enableCtrl( controlKey( dta ), false,
							this.highActiveCtrls );
					break;
				case (byte) 'E':
					enableCtrl( controlKey( dta ), true,
							this.highActiveCtrls );
					break;
				case (byte) 'F': {
					String name = controlKey( dta );
					if( this.highActiveCtrls.containsKey( name )
							&& this.highActiveCtrls.get( name ) instanceof JToggleButton ) {
						AbstractButton button = (JToggleButton) this.highActiveCtrls.get( name );
						// The group is stored under the name without its sub id, so "Ctl12:3"
						// belongs to the group "Ctl12".
						ButtonGroup group = (pvxButtonGroup) this.highActiveCtrls.get( name.substring( 0,
								name.indexOf( ":" ) ) );
						// a grouped button can only be deselected outside its group
						group.remove( button );
						button.setSelected( false );
						group.add( button );
						break;
					}
					// Missing names and controls that are not toggle buttons answer CAN 65.
					synCan( 65 );
					break;
				}
				case (byte) 'G':
					focusCtrl( controlKey( dta ), this.highActiveCtrls );
					break;
				case (byte) 'L':
					lockCtrl( controlKey( dta ), this.highActiveCtrls );
					break;
				case (byte) 'N':
					clickButton( controlKey( dta ), this.highActiveCtrls );
					break;
				case (byte) 'R':
					callBk = getCtrlValue( controlKey( dta ), this.highActiveCtrls );
					break;
				case (byte) 'S':
					// crt_upd_act_ctrl
					setCtrlEnabled( dta, true );
					break;
				case (byte) 'U':
					unlockCtrl( controlKey( dta ), this.highActiveCtrls );
					break;
				case (byte) 'W':
					writeCtrl( this.dta, this.highActiveCtrls );
					break;
				case (byte) 'h':
					hideCtrl( controlKey( dta ), this.highActiveCtrls );
					break;
				case (byte) 's':
					showCtrl( controlKey( dta ), this.highActiveCtrls );
					break;
				default:
					break;
				}
				break;

			case (byte) '<': {
				// enable a list of controls
				int count = byteToInt( dta[0], dta[1] );
				for( int i = 0; i < count; i++ ) {
					if( !this.highActiveCtrls.isEmpty() ) {
						enableCtrl( "Ctl" + Integer.toString( byteToInt( dta[i + 2], dta[i + 3] ) ),
								true, this.highActiveCtrls );
						i += 2;
					}
				}
				break;
			}

			case (byte) '>': {
				// disable a list of controls
				int count = byteToInt( dta[0], dta[1] );
				for( int i = 0; i < count; i++ ) {
					if( !this.highActiveCtrls.isEmpty() ) {
						enableCtrl( "Ctl" + Integer.toString( byteToInt( dta[i + 2], dta[i + 3] ) ),
								false, this.highActiveCtrls );
						i += 2;
					}
				}
				break;
			}

			case (byte) '?':
				switch ( (byte) minor ) {
				case (byte) ' ':
					// The reply is the name of the chosen action, such as "YES" or "CANCEL".
					callBk = showMessageBox( dta, (byte) cde ).getBytes();
					break;
				default:
					break;
				}
				break;

			case (byte) 'A':
				switch ( (byte) minor ) {
				case (byte) 'R':
					// For a non-negative first pair the shifted part is 0, so the control number
					// is simply the value of bytes 2 and 3. The reply text is encoded as
					// ISO-8859-1 bytes.
					callBk = accessProperty( ( ( byteToInt( dta[0], dta[1] ) >> 16 ) & 0xFF )
							| byteToInt( dta[2], dta[3] ), dta, false ).getBytes( "ISO-8859-1" );
					break;
				case (byte) 'W':
					accessProperty( ( ( byteToInt( dta[0], dta[1] ) >> 16 ) & 0xFF )
							| byteToInt( dta[2], dta[3] ), dta, true );
					break;
				default:
					break;
				}
				break;

			case (byte) 'F':
				// An UnsatisfiedLinkError from Jkio's native code answers CAN 18.
				try {

					switch ( (byte) minor ) {

					case (byte) 'C': {

						// eio_close

						int handle = byteToInt( dta[0],
								dta[1] );

						int fh = this.fileHandles[handle];
						// A jkio channel is closed through PVK_close, and a failure answers CAN 14
						// and keeps the flag. Any other channel is treated as a print channel: its
						// Book is printed when the dialog was accepted, and its plane is dropped
						// either way.
						if( this.jkio != null && this.jkioNumbs[handle] == 1 ) {
							if( this.jkio.PVK_close( fh ) == -1 )
								synCan( 14 );
							else
								this.jkioNumbs[handle] = 0;
						}
						else {
							if( this.printPlanes != null
									&& this.printPlanes.containsKey( "Printable"
											+ Integer.toString( handle ) ) ) {
								PrintPlane pp = (PrintPlane) this.printPlanes.get( "Printable"
										+ Integer.toString( handle ) );
								if( pp.getPrintIt() ) {
									try {
										prnJob.setPageable( pp.getBook() );
										prnJob.print();
									}
									catch( PrinterException ex ) {
									}
								}
							}
							if( this.printPlanes != null )
								printPlanes.remove( "Printable" + Integer.toString( handle ) );
						}

						// The slot is freed whatever happened, so getFileNumber can hand the
						// channel out again.
						this.fileHandles[handle] = 0;
						break;
					}

					case (byte) 'K':
					case (byte) 'R': {

						// eio_read
						int tp = 2;

						int fh = this.fileHandles[byteToInt( dta[0], dta[1] )];

						// Read mode 'F' seeks to the start and reads with mode 1. Every other mode
						// reads with mode 2.
						String readMode = Character.toString( (char) dta[3] );

						switch ( ( readMode.charAt( 0 ) ) ) {
						case 'F':
							this.jkio.PVK_seek( fh, "", 0, 0 );

							tp = 1;

							break;
						default:
							break;
						}

						String sf = this.jkio.PVK_read( fh, tp );

						// On the text "null", CAN 14 sets err, so the bytes built below are never
						// sent.
						if( sf.equals( "null" ) )
							synCan( 14 );

						callBk = sf.getBytes( "ISO-8859-1" );

						// The first two bytes of the returned record are overwritten with 255
						// before it is sent.
						callBk[0] = (byte) 255;

						callBk[1] = (byte) 255;

						break;
					}

					case (byte) 'O': {

						// eio_open

						int ln = getFileNumber();

						byte uni = dta[0];
						callBk = new byte[4];
						// Needs more than five payload bytes and a free slot below 255. Otherwise
						// CAN 98. The file name is taken from payload offset 5 up to two bytes
						// before the end, in lower case.
						if( dta.length > 5 && ln < 255 ) {
							StringBuffer sb = new StringBuffer();

							for( int i = 0; i < dta.length; i++ )
								sb.append( (char) dta[i] );

							String fl = sb.substring( 5, sb.length() - 2 ).toLowerCase( local );

							if( fl.equals( "*winprt*" ) && !this.isApplet ) {
								// Reply: channel number high and low, then 4 and 0. Channel 1
								// answers 0, 1, 4, 0.
								callBk[0] = (byte) ( ( ln >> 8 ) & 0xFF );
								callBk[1] = (byte) ( ( ln )
										& 0xFF );
								callBk[2] = (byte) ( ( 4 ) & 0xFF );
								callBk[3] = (byte) ( ( 0 ) & 0xFF );

								this.fileHandles[ln] = ln;

								prnJob = PrinterJob.getPrinterJob();
								// The printer dialog opens at this point, inside the open request.
								printDoc( prnJob.defaultPage(), ln );
							}
							else {
								// Only a first payload byte of ' ' opens a file through Jkio.
								// Anything else answers CAN 12.
								if( uni == (byte) ' ' ) {

									if( this.jkio == null ) {
										jkioNumbs = new byte[255];
										this.jkio = new Jkio( licString, licNumber, this );
										// The Jkio constructor gets this instance and may already
										// have answered with synCan. err is checked so nothing
										// more is done.
										if( this.err ) {
											break;
										}
									}

									this.retcode = this.jkio.PVK_open( fl );
									if( this.retcode == -1 ) {
										synCan( 12 );
										break;
									}
									this.fileHandles[ln] = this.retcode;

									callBk[0] = (byte) ( ( ln >> 8 ) & 0xFF );
									callBk[1] = (byte) ( ( ln )
											& 0xFF );
									callBk[2] = (byte) ( ( 4 ) & 0xFF );
									callBk[3] = (byte) ( ( 0 ) & 0xFF );

									this.jkioNumbs[ln] = 1;
								}
								else
									synCan( 12 );
							}
						}
						else
							synCan( 98 );

						break;
					}

					case (byte) 'W': {

						// eio_write
						int handle = byteToInt( dta[0],
								dta[1] );

						// Payload: handle in bytes 0 and 1, data length in bytes 10 and 11, data
						// from byte 12. Only length - 1 characters are written.
						int lng = byteToInt( dta[10], dta[11] );

						StringBuffer temp = new StringBuffer();
						for( int i = 0; i < lng - 1; i++ )
							temp.append( (char) dta[i + 12] );

						if( this.jkio.PVK_write( this.fileHandles[handle],
								temp.toString(), lng - 1, "", 0 ) == -1 )
							synCan( 14 );

						// This handler sends its own fixed reply and sets err, so run() adds no
						// ACK.
						synAckFile();

						this.err = true;
						break;
					}

					case (byte) 'p': {
						// pass print codes to the print plane of the channel
						int handle = byteToInt( dta[0], dta[1] );
						if( this.printPlanes != null
								&& this.printPlanes.containsKey( "Printable"
										+ Integer.toString( handle ) ) ) {
							PrintPlane pp = (PrintPlane) this.printPlanes.get( "Printable"
									+ Integer.toString( handle ) );
							// Each payload byte after the count becomes one print code. scanR
							// returns the index of the last code it used, and the loop carries on
							// after it.
							int count = byteToInt( dta[2], dta[3] );
							int[] codes = new int[count];
							for( int i = 0; i < count; i++ )
								codes[i] = dta[i + 4];
							int i = 0;
							while( i < count )
								i = pp.scanR( codes, i ) + 1;
						}
						break;
					}

					default:
						break;
					} // case 'F' switch

				}
				catch( UnsatisfiedLinkError ule ) {
					synCan( 18 );
				}

				break; // case 'F'

			case (byte) 'H': {
				// sys_help, win_url

				StringBuffer sb = new StringBuffer();

				// Payload: a two-byte length followed by the text.
				int le = byteToInt( dta[0],
						dta[1] );

				for( int i = 0; i < le; i++ )
					sb.append( (char) dta[i + 2] );
				String in = sb.toString();
				String lowerIn = in.toLowerCase( ConnectionControl.local );
				try {
					if( lowerIn.startsWith( "http://" )
							|| lowerIn.startsWith( "https://" )
							|| lowerIn.startsWith( "ftp://" ) ) {
						// Text after '~' names the browser target (default "_blank"). A target
						// starting with "[resource]" (10 characters) means the URL is downloaded
						// and saved to a file with the rest of the target as its name.
						int tr = in.indexOf( '~' );
						boolean download = false;
						String target = "_blank";
						if( tr != -1 ) {
							target = in.substring( tr + 1 );
							in = in.substring( 0, tr );
							if( lowerIn.substring( tr + 1 ).startsWith( "[resource]" ) ) {
								target = target.substring( 10 );
								download = true;
								System.out.println( "target = " + target );
							}
						}
						URL url = new URL( in );
						if( this.isApplet )
							if( !download )
								this.applet.getAppletContext().showDocument(
										url, target );
							else {
								this.mainWindow.highCanvas.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
								DownloadResource dr = new DownloadResource( url );
								dr.download();
								dr.save( new File( target ) );
								this.mainWindow.highCanvas.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
							}
						else
							BrowserControl.displayURL( in );
					}
					else if( !this.isApplet )
						Runtime.getRuntime().exec( in );
				}
				catch( Exception ex ) {
					System.out.println( "System_Help error" );
				}

				break;
			}

			case (byte) 'N':
				// menu_module
				switch ( (byte) minor ) {
				case (byte) '&':
					addMenuBar( this.dta );
					break;

				case (byte) '-': {
					// menu_bar_destroy

					JFrame frx = this.mainWindow.highCanvas.getTopFrame();
					if( frx != null ) {
						// The old bar is emptied and replaced by an empty JMenuBar rather than
						// removed, so the frame keeps a bar object.
						frx.invalidate();
						JMenuBar jmb = frx.getJMenuBar();
						jmb.removeAll();
						frx.remove( jmb );
						frx.setJMenuBar( new JMenuBar() );
						frx.validate();
					}
					else {

						if( this.applet != null ) {

						}
					}
					break;
				}

				case (byte) 'D':
					// menu_bar_disable
					menuBarDisable( this.dta );
					break;

				case (byte) 'E':
					// menu_bar_enable
					menuBarEnable( this.dta );
					break;

				case (byte) 'G':
					// menu_bar_focus
					if( this.mainWindow != null ) {
						JFrame fr = this.mainWindow.highCanvas.getTopFrame();
						if( fr != null ) {
							fr.getJMenuBar().getMenu( 0 ).setSelected( true );
						}
						else if( this.applet != null ) {

						}
					}
					break;

				case (byte) 'N':
					menuBarOnOff( this.dta, false );
					break;

				case (byte) 'R':
					// this is flaged set to false by default in returnScan
					if( !this.mainWindow.chosenMnuItm.equals( "" ) ) {
						callBk = new byte[this.mainWindow.chosenMnuItm.length()];
						callBk = this.mainWindow.chosenMnuItm.toUpperCase().getBytes();
						this.mainWindow.chosenMnuItm = "";
					}
					break;

				case (byte) 'Y':
					menuBarOnOff( this.dta, true );
					break;

				case (byte) 'c': {
					JFrame fr = this.mainWindow.highCanvas.getTopFrame();
					if( fr != null ) {
						JMenuBar jmb = fr.getJMenuBar();
						if( jmb == null ) {
							// A frame without a bar of its own falls back to the main window's
							// bar.
							fr = this.mainWindow;
							jmb = this.mainWindow.getJMenuBar();
						}
						// no menu bar at all: nothing is sent back
						if( jmb == null )
							return;
						jmb.removeAll();
						jmb.setVisible( false );
						fr.setMenuBar( null );
					}
					break;
				}

				case (byte) 'r':
					// menu_bar_create
					addMenuBar( null );
					break;

				default:
					break;
				}
				break;

			case (byte) 'O': {
				String name = controlKey( dta );
				this.mainWindow.highCanvas.speedVisible();
				// Control id 0 means the high window itself. Unknown ids answer CAN 65.
				if( byteToInt( dta[0], dta[1] ) == 0 ) {
					callBk = new Obj( (pvxTextCtrl) this.mainWindow.highWindow,
							this.mainWindow.highCanvas ).getValue();
					break;
				}
				if( this.highActiveCtrls.containsKey( name ) ) {
					callBk = new Obj( (pvxTextCtrl) this.highActiveCtrls.get( name ),
							this.mainWindow.highCanvas ).getValue();
					break;
				}
				synCan( 65 );
				break;
			}

			case (byte) 'P':
				// controlList

				binaryReply = true;
				// readSyncPkt left this frame's bytes in the stream. One byte is read here and fed
				// to the canvas, and binaryReply stops the ACK.
				this.mainWindow.highCanvas.scanRead( read() );
				break;

			case (byte) 'S':
				switch ( (byte) minor ) {
				case (byte) ' ':
					// "Ctl0" gives focus to the canvas itself.
					if( controlKey( dta ).equals( "Ctl0" ) ) {
						this.mainWindow.highCanvas.requestFocus();
						break;
					}
					if( !this.highActiveCtrls.isEmpty() )
						focusCtrl( controlKey( dta ), this.highActiveCtrls );
					break;

				case (byte) 'R':
					callBk = new byte[2];

					if( this.mainWindow.highCtl != null ) {
						// Reply is the id of the current high control as two bytes, or 0, 0 when
						// there is none.
						int ctl = this.mainWindow.highCtl.getCtl();

						callBk[0] = (byte) ( ( ctl >> 8 ) & 0xFF );
						callBk[1] = (byte) ( ( ctl )
								& 0xFF );
					}
					else {

						callBk[0] = 0;
						callBk[1] = 0;
					}
					break;

				default:
					break;
				}
				break;

			// The lower-case button majors work on mainWindow.globalCtrls instead of the active
			// layer.
			case (byte) 'b':
			case (byte) 'c':
			case (byte) 'r':
			case (byte) 't':

				// dlg
				switch ( (byte) minor ) {
				case (byte) '&':
					// htm_add_wndw
					addButtonCtrl( dta, (byte) cde );

					break;

				case (byte) '-':
					// dialog_clear
					removeCtrl( controlKey( dta ), null );

					break;

				case (byte) 'D':
					// dialog_disable
					enableCtrl( controlKey( dta ), false,
							this.mainWindow.globalCtrls );

					break;

				case (byte) 'E':
					// dialog_enable
					enableCtrl( controlKey( dta ), true,
							this.mainWindow.globalCtrls );

					break;

				case (byte) 'G':
					// dialog_focus
					focusCtrl( controlKey( dta ),
							this.mainWindow.globalCtrls );
					break;

				case (byte) 'L':
					lockCtrl( controlKey( dta ), this.mainWindow.globalCtrls );
					break;

				case (byte) 'N':
					clickButton( controlKey( dta ), this.mainWindow.globalCtrls );
					break;

				case (byte) 'R':
					// dialog_get_text
					callBk = getCtrlValue( controlKey( dta ),
							this.mainWindow.globalCtrls );

					break;

				case (byte) 'U':
					unlockCtrl( controlKey( dta ), this.mainWindow.globalCtrls );
					break;

				case (byte) 'W':
					writeCtrl( this.dta, this.mainWindow.globalCtrls );

					break;

				case (byte) 'h':
					// dialog_hide
					hideCtrl( controlKey( dta ), this.mainWindow.globalCtrls );

					break;

				case (byte) 's':
					// dialog_show
					showCtrl( controlKey( dta ), this.mainWindow.globalCtrls );

					break;

				default:
					break;
				}
				break;

			case (byte) 'f':

				switch ( (byte) minor ) {
				case (byte) 'b':

					callBk = new FIB( this.mainWindow.highCanvas ).getFIBValue();
					break;
				case (byte) 'f':

					// With bytes 2 and 3 equal to 0, the reply lists font families, skipping the
					// first family and any name containing '.', "BOLD" or "ITALIC". Each name ends
					// with a comma. Otherwise the reply lists the sizes "4,5,...,127,".
					if( byteToInt( dta[2], dta[3] ) == 0 ) {
						String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
								.getAvailableFontFamilyNames();
						int dl = fonts.length;
						StringBuffer sb = new StringBuffer();

						for( int i = 1; i < dl; i++ )
							if( ( fonts[i].indexOf( '.' ) < 0 )
									&& ( fonts[i].toUpperCase( local )
											.indexOf( "BOLD" ) < 0 )
									&& ( fonts[i].toUpperCase( local )
											.indexOf( "ITALIC" ) < 0 ) )
								sb.append( fonts[i] + "," );

						callBk = sb.substring( 0, sb.length() ).getBytes();
					}
					else {
						StringBuffer sb = new StringBuffer();
						for( int i = 4; i < 128; i++ ) {
							sb.append( Integer.toString( i ) );
							sb.append( ',' );
						}
						callBk = sb.toString().getBytes();
					}

					break;
				case (byte) 'h':
					// Text height in server graphic units, sent as a four-byte big-endian int.
					int lng = getTextExtent( dta, false );
					callBk = new byte[4];
					callBk[0] = (byte) ( ( lng >> 24 ) & 0xFF );
					callBk[1] = (byte) ( ( lng >> 16 ) & 0xFF );
					callBk[2] = (byte) ( ( lng >> 8 ) & 0xFF );
					callBk[3] = (byte) ( ( lng ) & 0xFF );

					break;
				case (byte) 'n':
					if( dta.length <= 2 )
						callBk = new FIN( this.mainWindow.highCanvas ).getValue();
					else {
						// The query string starts at payload offset 2. getStrExprs moves indx past
						// it.
						this.indx = 2;
						String str = getStrExprs( this.dta ).toUpperCase( local );
						if( str.startsWith( "GETPARAM" ) )
							if( this.applet != null )
								callBk = this.applet.getParameter( str.substring( 9 ) ).getBytes();
							else {
								// "GETPARAM " is 9 characters long, so "GETPARAM FONTSIZE" looks
								// up "fontsize". A missing key leaves callBk null and the reply is
								// a plain ACK.
								String par = str.substring( 9 ).toLowerCase( local );
								if( this.params.containsKey( par ) )
									callBk = ( (String) this.params.get( par ) ).getBytes();
							}
						else if( str.startsWith( "GETVMVENDOR" ) )
							callBk = System.getProperty( "java.vm.vendor" ).getBytes();
						else if( str.startsWith( "GETVMVERSION" ) )
							callBk = System.getProperty( "java.vm.version" ).getBytes();
						else if( str.startsWith( "GETVMNAME" ) )
							callBk = System.getProperty( "java.vm.name" ).getBytes();
						else if( str.startsWith( "GETCLIENTVM" ) )
							callBk = System.getProperty( "java.vm.name" ).getBytes();
						else if( str.startsWith( "GETCLIENTOS" ) )
							callBk = clientOS.getBytes();
						else if( str.startsWith( "GETLOOKANDFEEL" ) )
							callBk = UIManager.getLookAndFeel().getName().getBytes();
						else if( str.startsWith( "ISAPPLET" ) ) {
							// "2" marks an applet started through Web Start, "1" any other applet,
							// and "0" a standalone application.
							if( this.isApplet ) {

								if( isAppletWebstart() )
									callBk = "2".getBytes();
								else
									callBk = "1".getBytes();
							}

							else {
								callBk = "0".getBytes();

							}
						}
						else
							callBk = new FIN( this.mainWindow.highCanvas ).getValue();
					}
					break;
				case (byte) 'w':
					lng = getTextExtent( dta, true );
					callBk = new byte[4];
					callBk[0] = (byte) ( ( lng >> 24 ) & 0xFF );
					callBk[1] = (byte) ( ( lng >> 16 ) & 0xFF );
					callBk[2] = (byte) ( ( lng >> 8 ) & 0xFF );
					callBk[3] = (byte) ( lng & 0xFF );

					break;
				default:
					break;
				}

				break;

			case (byte) 'h': {
				// hide a list of controls
				int count = byteToInt( dta[0], dta[1] );
				for( int i = 0; i < count; i++ ) {
					if( !this.highActiveCtrls.isEmpty() ) {
						hideCtrl( "Ctl" + Integer.toString( byteToInt( dta[i + 2], dta[i + 3] ) ),
								this.highActiveCtrls );
						i += 2;
					}
				}
				break;
			}

			case (byte) 'm':
				// Always answers two zero bytes.
				callBk = new byte[2];
				callBk[0] = 0;
				callBk[1] = 0;
				break;

			case (byte) 's': {
				// show a list of controls
				int count = byteToInt( dta[0], dta[1] );
				for( int i = 0; i < count; i++ ) {
					if( !this.highActiveCtrls.isEmpty() ) {
						showCtrl( "Ctl" + Integer.toString( byteToInt( dta[i + 2], dta[i + 3] ) ),
								this.highActiveCtrls );
						i += 2;
					}
				}
				break;
			}

			case (byte) 'z':
				// dialog_end
				this.endSession = true;
				break;

			default:
				// client side send no option error
				synCan( 98 );
				break;
			}

			// Reached by every handler that did not return. A reply is sent only when nothing
			// suppressed it, and an empty callBk becomes the bare four-byte ACK.
			if( !binaryReply ) {
				if( !this.err ) {
					if( callBk != null )
						synAck( callBk );
					else
						synAck();
				}

			}

		}
		catch( NullPointerException npe ) {

			// Most missing controls and missing fields show up as NullPointerException and are
			// reported as CAN 65.
			synCan( 65 );

		}
		catch( StringIndexOutOfBoundsException siobe ) {

			synCan( 11 );

		}
		catch( ArrayIndexOutOfBoundsException aioe ) {

			synCan( 11 );

		}
		catch( RuntimeException re ) {

			synCan( 11 );

		}
		catch( IOException iOe ) {

			synCan( 11 );

		}
		finally {
			// err is cleared even after a CAN, so the next frame can send its own reply.
			this.err = false;
		}

	}

    /**
     * Starts another session on a new thread, connecting to the same host on the given port. The
     * args go into the shared params table, where the new session's startSession reads them under
     * "callArgs".
     */
    public void spawnClient(final int port,Vector args)
    {
        if (args != null) {
            params.put("callArgs", args);
        }
        Thread t1 = new Thread() {

            public void run() {
                // The count rises in the new thread before connect(). A failed connect counts the
                // session off again through freeUpFrame.
                spawnCtr++;
                final ConnectionControl conn_spawn;
                if (isApplet) {
                    JavXInternalFrame ji = (JavXInternalFrame) mainWindow
                        .ActiveWindows.get("Window1");
                    // When Window1 is embedded in the applet (it has no top frame), it is
                    // remembered as spwner so it gets focus back when the child closes.
                    if (ji.getCanvas().getTopFrame() == null) {
                        spwner = ji;

                    } else {

                        spwner = null;
                    }
                    // A null socket makes the new session open its own connection in connect().
                    conn_spawn = new ConnectionControl(host, port,applet,params,spwner, null);
                } else {

                    conn_spawn = new ConnectionControl(host,port,params, null);
                }
                conn_spawn.connect();
            }
        }
        ;
        t1.start();
    }
    
    public boolean getIsApplet(){ return isApplet; }

    
    /**
     * "metal", "windows", "motif" and "mac" name built-in classes, and a value starting with
     * "custom " is mapped to the Mac class as well. An empty value selects the system look and
     * feel, and any other value is used as a class name.
     */
    private  void  applyLookAndFeel(String initialLook) {
        String plaf = initialLook;
        if (plaf.equalsIgnoreCase("metal")) {
            plaf = "javax.swing.plaf.metal.MetalLookAndFeel";
            macPlaf = false;
        } else if (plaf.equalsIgnoreCase("windows")) {
            plaf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            macPlaf = false;
        } else if (plaf.equalsIgnoreCase("motif")) {
            plaf = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
            macPlaf = false;
        } else if (plaf.equalsIgnoreCase("mac")) {
            plaf = "com.apple.mrj.swing.MacLookAndFeel";
            macPlaf = true;
        }
        else if (plaf.startsWith("custom ")) {
            plaf = "com.apple.mrj.swing.MacLookAndFeel";
            macPlaf = true;
        }
        try {
            if (plaf.equals(""))
                UIManager.setLookAndFeel(UIManager
                                         .getSystemLookAndFeelClassName());
            else
                UIManager.setLookAndFeel(plaf);
            // Button and text-field backgrounds are captured after the switch, so palette entry 15
            // and defaultColour follow the new look and feel. A failed switch is only printed and
            // leaves them unchanged.
            ConnectionControl.screenColours[15] = new JButton().getBackground();
            defaultColour = new JTextField().getBackground();
            if  (mainWindow != null) {
                mainWindow.desktop.setBackground(ConnectionControl.screenColours[15]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateLookAndFeel(String newLook, boolean canvas ) {
        // With canvas true, the existing components of the main window are given the new UI
        // delegates as well.
        applyLookAndFeel(newLook);
        if (canvas) {
            SwingUtilities.updateComponentTreeUI(mainWindow);
        }
    }

    // CRC-16 over the first len bytes, using two nibble lookup tables
    private int checksum(byte rbytes[], int len, int seed) {

        // Each byte is XORed into the low byte of crc. The next crc is crc shifted right by 8,
        // XORed with one table entry chosen by the low nibble and one chosen by the high nibble,
        // then kept to 16 bits. An empty input returns the seed.
        int[] t1 = {0x0000, 0xC0C1, 0xC181, 0x0140, 0xC301, 0x03C0, 0x0280,
            0xC241, 0xC601, 0x06C0, 0x0780, 0xC741, 0x0500, 0xC5C1, 0xC481,
            0x0440};
        int[] t2 = {0x0000, 0xCC01, 0xD801, 0x1400, 0xF001, 0x3C00, 0x2800,
            0xE401, 0xA001, 0x6C00, 0x7800, 0xB401, 0x5000, 0x9C01, 0x8801,
            0x4400};
        int i = 0;
        int crc = seed & 0xFFFF;
        int n = len;
        byte val;
        while (n > 0) {
            --n;
        	val = rbytes[i++];
            val = (byte) (val ^ crc);
            val = (byte) (val & 0xFFFF);
            crc = ( ( (crc >> 8) ^ t1[val & 0xF]) ^ t2[(val >> 4) & 0xF]);
            crc = crc & 0xFFFF;
        }
        return (crc);
    }

    /**
     * Function int byteToInt(byte hi, byte lo)
     *
     * return hi and lo as a two byte numeric value. Shift and OR the bytes
     * to form int value.
     *
     * @param hi,
     *            the high byte of value
     * @param lo,
     *            the low byte of value
     *
     * @return int the two byte value
     */
    public int byteToInt(byte hi, byte lo) {
        // For example 0x01, 0x2C gives 300 and 0x00, 0xFF gives 255, because lo is masked. hi is
        // not masked, so 0xFF, 0xFF gives -1.
        return (hi << 8 | (lo & 0x000000FF) );
    }


    /**
     * Same value as byteToInt, as a float. Callers divide by 100 because positions and sizes come
     * in hundredths: 250 becomes 2.5 columns or lines.
     */
    public float byteToFloat(byte hi, byte lo) {
        return ((hi << 8) | (lo & 0x000000FF) );
    }


    /** return image from a resource name ('!' prefix), a URL or a local file
     *  need to be public for pvxGrid
     **********************************************/
    public Image uniGetImage(String path, boolean restore) {
        Image bg_image = null;
        // A leading '!' names an image resource, an http or https URL is loaded from the network,
        // and anything else is a local file path. A bad URL answers CAN 12 and returns null.
        if (path.charAt(0) == '!') {
            /* substring is good enough */
            bg_image = getBMP(path.substring(1), restore);
        }
        else if ( (path.regionMatches(0, "http://", 0, 7)) ||
                 (path.regionMatches(0, "https://", 0, 7)) ) {
            /* uri conection needed */
            try {
                bg_image = loadImage(new URL(path));
            }
            catch (Exception e) {
                synCan(12);
            }
        }
        else {
            bg_image = loadImage(path);
        }
        return bg_image;
    }


    // preload an image URL
private Image loadImage(URL url) throws Exception {
    // Blocks until the image has loaded or failed. A failed load still returns the Image object,
    // not null.
    Image img = null;
    Toolkit toolkit = mainWindow.highCanvas.getToolkit();
    img = toolkit.getImage(url);
    MediaTracker tracker = new MediaTracker( mainWindow);
    int ID = 1;
    tracker.addImage(img, ID);
    tracker.waitForID(ID);
    if (tracker.isErrorAny()) {
        // errors are ignored here
    }
    return img;
}


    /**
     * getHost returns the host name to which connected
     *
     * @return a string containing the name of the host.
     */
    public String getHost() {
        return this.host;
    }

    /**
     * getPort returns host port connected.
     *
     * @return int the port number.
     *
     */
   public int getPort() {
        return this.port;
    }


    
   /**
     * getNumBytesSent returns the total number of bytes sent.
     *
     * @return int the total number of bytes sent.
     *
     */
    public int getNumBytesSent() {
        return this.sentBytes;
    }

    
    /**
     * getNumBytesRecvd returns the total number of bytes read.
     *
     * @return int the total number of bytes received.
     *
     */
    public int getNumBytesRecvd() {
        return this.recvBytes;
    }

    /**
     * The table is allocated on first use. The search returns the lowest slot from 1 whose entry
     * is 0, and eio_open refuses the result 255.
     */
    public int getFileNumber() {
        int posn;
        if (fileHandles == null) { // first time here so setup
            fileHandles = new int[255];
            Arrays.fill(fileHandles, 0);
        }
        posn = 1;
        while ((fileHandles[posn] != 0) && (posn < 255)) {
            posn++;
        }
        return posn;
    }





    /**
     * Method Image getBMP()
     *
     * Return the image with the indicated name.
     *
     * @param imageName,
     *            the simple name of the image (without the path)
     * @return Image, the image or null if image could not be
     *         created.
     */
    public Image getBMP(String imageName, boolean fromImages) {
        Image img = null;
        int ID = 1;
        // A name without an extension is lower-cased and given ".gif", so "stop" looks for
        // "stop.gif".
        if (imageName.indexOf('.') < 0) { // add a .gif suffix when no ext
            imageName = imageName.toLowerCase(local) + ".gif";
        }
        // Looked up as a class resource first, relative to this class. Without a resource, an
        // applet builds a URL from imageBase and an application reads "images/<name>" from the
        // working directory.
        URL url = getClass().getResource(imageName);
        try {
            if (url != null) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                img = toolkit.getImage(url);
                MediaTracker tracker = new MediaTracker(mainWindow);
                tracker.addImage(img, ID);
                tracker.waitForID(ID);
                if (tracker.isErrorAny()) {
                    System.out.println(" cannot find image: " + imageName);
                }
            }
            else if (isApplet) {
                URL baseURL = new URL(imageBase + imageName);
                img = loadImage(baseURL);
            }
            else {
                img = loadImage("images/" + imageName);
            }
        } catch ( Exception e) {
            // Any failure while loading answers CAN 12 and returns what was loaded so far,
            // possibly null.
            synCan(12);
        }

        return img;
    }

    /**
     * The path is resolved by Toolkit relative to the working directory. A failed wait answers CAN
     * 12.
     */
    private Image loadImage(String imageName) {
        Image img = null;
        try {
            Toolkit toolkit = mainWindow.getToolkit();
            img = toolkit.getImage(imageName);
            MediaTracker tracker = new MediaTracker(mainWindow);
            int ID = 1;
            tracker.addImage(img, ID);
            tracker.waitForID(ID);
            if (tracker.isErrorAny()) {
                System.out.println(" cannot find image: " + imageName);
            }
        }
        catch (Exception e) {
            synCan(12);
            System.out.println(" prob in waitForImage image: " + imageName);
        }
        return img;
    }

    /**
     * getStrExprs reads a two byte length prefixed string at indx and
     * advances indx past it.
     *
     * @param values
     *            the record holding the string
     * @return the string read
     */
    public String getStrExprs(byte values[]) {
        // Example: bytes 0, 3, 'a', 'b', 'c' at indx give "abc" and move indx forward by 5. A zero
        // length gives "" and moves it by 2.
        StringBuffer sb = new StringBuffer();
        int strLength = byteToInt(values[indx], values[indx + 1]);
        int i;
        if (strLength == 0) {
            indx += 2;
            return "";

        } else {
            for (i = 0; i < strLength; i++) {
                // Masking with 0xff turns bytes 0x80 to 0xFF into the Latin-1 characters 128 to
                // 255 instead of negative values.
                sb.append( (char) (0 | values[i + indx + 2] & 0xff));
            }
        }
        indx += (strLength + 2);
        return sb.toString();
    }


    /*
     * Builds a control from a record and adds it to the layered pane of the
     * active window, or to the toolbar when it lies above the first line.
     */
    private void addListCtrl(byte value[], byte vtype) {
        // Record layout: bytes 0-1 id, 2-3 column, 4-5 line, 6-7 width, 8-9 height (all in
        // hundredths), 10 hot key, 11-12 a value passed to the text controls. Length-prefixed
        // fields follow from byte 13, or from byte 12 for grids, which take a tab count from byte
        // 11 and have no glegend or htmlSite field.
        int prcx, prcy, prcw, prch; // these combined with the line/col gives
                                    // you the real x,y below
        KeyStroke kchar;
        int tmpopt, i;
        int IDvalue;
        int mvalue;
        String FldLegend;
        String fontS;
        String glegend;
        String CtrlLoc;
        String htmlSite;
        String horzlegend;
        String slegend;
        int tabmax;
        URL htmlUrl;
        int value_length = value.length;
        IDvalue = byteToInt(value[0], value[1]);
        kchar = getHotKey((char) value[10]);
        // groups take this from byte 11, all others from the last byte
        tabmax = byteToInt((byte) 0, value[value_length - 1]);
        mvalue = byteToInt(value[11], value[12]);
        JavXTextPlane vw = mainWindow.highWindow.getCanvas();
        if (vtype == 'G') { //groups
            tabmax = byteToInt((byte) 0, value[11]);
            indx = 12;
            FldLegend = getStrExprs(value);
            // Font options come before the option characters in both layouts, and getFntOpt resets
            // imageVector for this control.
            fontS = getFntOpt(value, imageVector, true);
            tmpopt = getOpt(value, false); // groups have no help context value
            CtrlLoc = getStrExprs(value);
            horzlegend = getStrExprs(value);
            glegend = new String();
            htmlSite = new String();
        } else { // normal item
            indx = 13;
            FldLegend = getStrExprs(value);
            fontS = getFntOpt(value, imageVector, true);
            tmpopt = getOpt(value, false);
            CtrlLoc = getStrExprs(value);
            glegend = getStrExprs(value);
            horzlegend = getStrExprs(value);
            htmlSite = getStrExprs(value);
        }
        Font fnt = null;  
        if ((fontS != null) && (!fontS.equals(""))) {
            fnt = Font.decode(fontS);
        }
        else {
            fnt = Font.decode(vw.winDefPvxFont.fntSpecs); // no font in use
        }
        // A plain font with the canvas's fs family and fnt's size. The single-line and drop-box
        // heights below are measured with it.
        Font fnt2 = new Font(vw.fs, 0, fnt.getSize()); //s/b plain
        Hashtable h = highActiveCtrls; //symbolName = controlID
        String ctlKey = "Ctl" + Integer.toString(IDvalue);
        // A control id already in the active table answers CAN 65 and nothing is built.
        if (h.containsKey(ctlKey)) {
            synCan(65);
        }
        else {
            JLayeredPane lp;
            lp = vw.getLayPane();
            if ((vw.ctrlAdded == false)) {
                // The wait cursor is set only the first time a control is added to this canvas.
                // After that ctrlAdded is already true.
                vw.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            vw.ctrlAdded = true;
            if ((lpisvisible == true) && (speedVisible == true)) {
                lp.setVisible(false);
            }
            // A column value of 250 with canvas w of 8 gives 20 pixels, plus minColumIx times w.
            // Lines work the same way with fntHLine.
            prcx = (int) ( (byteToFloat(value[2], value[3]) / 100) *
                           vw.w) + vw.minColumIx * vw.w;
            prcy = (int) ( (byteToFloat(value[4], value[5]) / 100) *
                           vw.fntHLine) +
                vw.minLineIx * vw.fntHLine;
            prcw = (int) ( (byteToFloat(value[6], value[7]) / 100) * vw.w);
            prch = (int) ( (byteToFloat(value[8], value[9]) / 100) *
                           vw.fntHLine);
            int fValue;
            if (mainWindow.highWindow.isDialWMnu()) {
                // Dialogs with a menu bar push controls down 25 pixels, below the bar.
                prcy += 25;
            }
            int vlen;
            String format = CtrlLoc.trim();
            vlen = format.length();

            switch (vtype) {
                case 71: // grid
                {
                    PvxGrid pg;
                    int j1 = 1;
                    int k = 0;
                    String tmpStr;
                    if (vlen > 0) {
                        String s =  format.trim();
                        // Tokens are joined back together while a '[' group is still open, and the
                        // list is prefixed with the default column "[ ]l4". For the format "A B"
                        // the legend becomes "[ ]l4,A,B," and k counts 3 commas.
                        StringTokenizer st = new StringTokenizer(s, ", ");
                        j1 = st.countTokens();
                        StringBuffer buf;
                        buf = new StringBuffer("[ ]l4" + ","); // default column
                        for (i = 0; i < j1; i++) {
                            tmpStr = st.nextToken();
                            // join tokens split inside a [...] group
                            while (tmpStr.indexOf('[') > tmpStr.indexOf(']') ) {
                                tmpStr +=  (" " + st.nextToken());
                                i++;
                            }
                            buf.append(tmpStr.trim());
                            buf.append(',');
                        }
                        slegend = buf.toString();
                        k = getOccur(slegend,',');
                    }
                    else {
                        slegend = "[ ]l4";
                        k = 1;
                    }

                    // Visible row count is the height in pixels divided by the line height.
                    pg = new PvxGrid(IDvalue, prch / vw.fntHLine, FldLegend, fnt,
                                         tmpopt, horzlegend,  kchar, (byte) 71,
                                         slegend, k, tabmax, mainWindow);
                    addControl(IDvalue, pg, prcx, prcy, prcw, prch, h, lp, vw);
                }
                    break;

                case 108: // var length list
                    addControl(IDvalue,
                               new pvxVarListBox(IDvalue, prch, FldLegend, fnt,
                                              tmpopt, horzlegend, htmlSite, kchar,vtype,mainWindow),
                               prcx, prcy, prcw, prch, h, lp, vw);
                    break;

                case 76: // list, table or tree
                     pvxTextCtrl listOb;
                    // An empty format gives a plain list box, a non-empty one a table, and the
                    // tree option bit gives a pvxTree.
                    if ( (tmpopt & optTreeView) == 0 ) {
                        if (format.equals("")) {
                            listOb = new pvxListBox(IDvalue, prch, FldLegend, fnt,
                                            tmpopt, horzlegend, htmlSite, kchar,vtype,mainWindow);
                        }
                        else {
                        // count the columns from the words in the spec
                        int max_wds = getOccur(format, ' ' );
                        int k_pos =0;
                        while ((k_pos = format.indexOf("  ", k_pos)) > -1 ) {
                            max_wds--; // one of the word is empty.
                            k_pos = Math.min(k_pos+1,vlen);
                        }
                        if (format.indexOf("{}") != -1)  { // empty set
                            max_wds--;
                        }
                        max_wds++;
                        for (i = 0; i < format.length(); i++) {
                            switch (format.charAt(i)) {
                                case '[' : // a space inside [...] is not a separator
                                int k_end = format.indexOf(']',i);
                                StringBuffer bracketed =new
                                            StringBuffer(format.substring(i+1,k_end));
                                if (bracketed.indexOf(" ") != -1 )
                                    max_wds--;
                                i = k_end;
                                break;
                            }
                        }
                        // Each 'b' or 'B' in the format appends one " P0" column and adds one to
                        // the count.
                        if ((format.indexOf('B') != -1) ||
                         (format.indexOf('b') != -1 ) ) {
                            int max_charts = Math.max(this.getOccur(format,'b'),0);
                            max_charts += Math.max(this.getOccur(format,'B'),0);

                            if (max_charts != 0 ) { // have charts
                            for (int n = 0; n < max_charts; n++) {
                               format +=  " P0";
                              }

                           }

                          max_wds += max_charts ;

                          }
                        listOb = new pvxTable(IDvalue, prch, FldLegend, fnt, tmpopt,
                                     horzlegend,  kchar, (byte) 126, format, max_wds,
                                    tabmax, mainWindow);
                        }
                    } else {
                        listOb = new pvxTree(IDvalue, FldLegend, fnt,
                                            tmpopt, horzlegend,kchar,(byte)'e', format, tabmax, mainWindow ,new
                                            DefaultMutableTreeNode(new
                            PvxNode(1,"top Pvx Node",true)
                           ));
                    }
                    addControl(IDvalue, listOb, prcx, prcy, prcw, prch, h, lp, vw);

                    break;

                case 100: // drop-down
                case 68:
                {
                    pvxDropBox cb;

                    fValue = byteToInt(value[8], value[9]);
                    int ars_size;
                    // The height in hundredths becomes a row count: 500 gives 5 rows.
                    ars_size = (fValue / 100);
                    cb = new pvxDropBox(IDvalue, ars_size,FldLegend, fnt, tmpopt,
                                           horzlegend, htmlSite, kchar, vtype, mainWindow);
                    h.put("Ctl" + Integer.toString(cb.ctlValue), cb);
                    int cbht;
                    if (fnt != null) { // not using vw metrics for ht, use object
                                        //s
                     FontMetrics fm = vw.getFontMetrics(fnt2);
                     cbht = fm.getHeight() ;

                    }
                    else {
                        cbht = vw.fntHLine;

                    }
                    // With a font height of 16 and param_fm 50 the box is 24 pixels tall and its
                    // top moves up by 6. One pixel is added back before the check.
                    cbht = cbht + (int) ( (cbht) * (param_fm / 100));
                    int cbtop = prcy - (int) ( (cbht) *  (param_fm / 2) / 100);
                    if (++cbtop >= 0) { // added 1 to align with other text.
                        cb.setBounds(prcx, cbtop, prcw, cbht);
                        // A top of 0 or more places the box on the canvas. A negative top puts it
                        // on the toolbar instead.
                        lp.add(cb, JLayeredPane.MODAL_LAYER);
                    } else {
                        mainWindow.toolBar.add(cb);
                        cb.setBounds(prcx, 0, prcw, vw.fntHLine);
                        cb.setVisible(true);

                    }

                    this.setFocusTraversalKeysEnabled(cb) ;
                }
                break;

                case 'M':  // multi-line unless html option
                {
				float  heightLines = byteToFloat(value[8], value[9]) / 100;
                 // A height below 1.9 lines gives a one-line field, a password field when the '$'
                 // option is set. Taller controls become an HTML view when glegend is an http or
                 // https URL, and a multi-line text area otherwise.
                 if (heightLines < 1.9) {
                     if ( (tmpopt & optPssWrd) != 0 ) { // password line
                      pvxPassLine pwta = new pvxPassLine(IDvalue,FldLegend,
                         fnt,  tmpopt, horzlegend, mvalue, glegend, kchar,
						  (byte) 'P',mainWindow);
                      pwta.addMouseListener(vw.mwh);
                      h.put("Ctl" + Integer.toString(pwta.ctlValue), pwta);
                      if (prcy >= 0) {
                         int slht;
                         if (fnt2 != null) {
                              FontMetrics fm = vw.getFontMetrics(fnt2);
                              slht = fm.getHeight() ;
                         }
			   else {
                         	slht = vw.fntHLine;
                         }
                         // Height 16 with param_fm 50 gives a 24-pixel field whose top moves up by
                         // 4, so the text stays centred on its line.
                         int pwht = slht + (int) ( (slht) * (param_fm / 100));
                         pwta.setBounds(prcx, prcy -
                                           (int) ( (slht) * (param_fm / 2) /
                                                  100), prcw, pwht);
                         lp.add(pwta, JLayeredPane.MODAL_LAYER);
                      } else {
                          mainWindow.toolBar.add(pwta);
                          pwta.setBounds(prcx, 0, prcw, vw.fntHLine);
                          pwta.setVisible(true);


                      }
                      this.setFocusTraversalKeysEnabled(pwta) ;





                     } else {
                         pvxSingleLine line1;
                         line1 = new pvxSingleLine(IDvalue, FldLegend,
                                  fnt, tmpopt, horzlegend, mvalue, glegend, format, kchar ,(byte) 'S', mainWindow);
                         line1.addMouseListener(vw.mwh);
                         h.put("Ctl" + Integer.toString(line1.ctlValue), line1);
                         if (prcy >= 0) {
                          int slht;
                          if (fnt2 != null) {
                           FontMetrics fm = vw.getFontMetrics(fnt2);
                           slht = fm.getHeight();
                          }
                          else {
                              slht = vw.fntHLine;

                          }
                          int slbht = slht + (int) ( (slht) *
                             (param_fm / 100));
                          line1.setBounds(prcx, prcy -
                                           (int) ( (slht) *
                             (param_fm / 2) / 100), prcw, slbht);
                          lp.add(line1, JLayeredPane.MODAL_LAYER);
                         } else {
                          mainWindow.toolBar.add(line1);
                          line1.setBounds(prcx, 0, prcw, vw.fntHLine);
                          line1.setVisible(true);

                        }

                         this.setFocusTraversalKeysEnabled(line1) ;
                        }
					 } // Html now
					else if (!glegend.equals("")
                            && (glegend.regionMatches(0, "http://", 0, 7)
                                || glegend.regionMatches(0, "https://", 0, 7))) {
				// A malformed URL or a failed load leaves the control out without any CAN, and the
				// ACK still goes out.
				try {
			        htmlUrl = new URL(glegend);
          			pvxHtmlLine line3 = new pvxHtmlLine(IDvalue,FldLegend,
			                       tmpopt, horzlegend, htmlUrl, kchar,
	  			         (byte)'H',mainWindow );
                    line3.addMouseListener(vw.mwh );
		 	        pvxScrollPane scrollPane2 = 
			           new pvxScrollPane(line3,(byte)'H',IDvalue);
		 	        scrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			       	scrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    h.put("Ctl" + Integer.toString(line3.ctlValue), scrollPane2);
			        if (prcy >= 0) {
			    	    int sprh = prch + (int) ((vw.fntHLine * (this.param_fm / 100)));
			      	    scrollPane2.setBounds(prcx, prcy -
			                       (int) ( (vw.fntHLine) *
			                      (param_fm / 2) / 100), prcw,sprh );
			  	        lp.add(scrollPane2, JLayeredPane.MODAL_LAYER);
			        }
			        else {
       			    mainWindow.toolBar.add(scrollPane2);
	  		        scrollPane2.setBounds(prcx,    0   ,
                                      prcw, vw.fntHLine);
			        scrollPane2.setVisible(true);
	  		    }
			   if ((line3.options & optHide )!= 0) {
			       scrollPane2.setVisible(false);
			     } else {
			       scrollPane2.setVisible(true);
			    }

                this.setFocusTraversalKeysEnabled(line3) ;
				} catch (MalformedURLException e) {
					// control not created
				} catch (IOException e2) {
					// control not created
				}
			   }
			 else {
                      pvxMultiLine line2;
                      line2 = new pvxMultiLine(IDvalue,prch, prcw, FldLegend,
                                               fnt, tmpopt, horzlegend, mvalue, glegend,
									 kchar, vtype, mainWindow, tabmax);
                      line2.addMouseListener(vw.mwh); // needed to get the mouse stuff
				  	pvxScrollPane scrollPane = 
					        new pvxScrollPane(line2,(byte)'M',IDvalue);
				  	// Without a border there is no vertical bar. optHorScrl shows both bars at all
				  	// times, and everything else shows the vertical bar only.
				  	if ((line2.options & optNoBorder) != 0) {
					       scrollPane.setBorder(null);

					      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
				     }
				     else if ((line2.options & optHorScrl) != 0) {
                        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                       scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                    } else {
                      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                   }

				  	h.put("Ctl" + Integer.toString(line2.ctlValue), scrollPane);
				  	if (prcy >= 0) {

				  		// The pane gets extra height of param_fm percent of a line and moves up by
				  		// half that.
				  		int sprh =  prch +  (int) (  (vw.fntHLine *  (this.param_fm / 100)));
				      scrollPane.setBounds(prcx, prcy -
                                           (int) ( ( vw.fntHLine) *  (param_fm / 2) / 100), prcw,sprh );
				      lp.add(scrollPane, JLayeredPane.MODAL_LAYER);

				    } else {
                      mainWindow.toolBar.add(scrollPane);
				      scrollPane.setBounds(prcx, 0, prcw, vw.fntHLine);
                     }
               if ((line2.options & optHide) != 0) {
			       scrollPane.setVisible(false);
			    } else {
			       scrollPane.setVisible(true);
			    }
			   this.setFocusTraversalKeysEnabled(line2) ;
			}

            } // end mutiline
                break;

            }

        // Adding components can move focus. Focus is given back to the frame's focus owner, or to
        // the canvas when there is none. Embedded applet windows have no top frame and skip this.
        if (IS_1_4_VM && vw.getTopFrame() != null) { // none when embedded in the applet
            Component tmp = vw.getTopFrame().getFocusOwner();
            if (tmp == null) { // aim for canvas
                vw.requestFocus();
            }
            else {
                tmp.requestFocus();
            }
        }

        }
    }




    /**
     * Add Control
     *
     * @param message
     *            The message received from server
     * @param messageType
     *            The type of the message
     */
    private void addButtonCtrl(byte message[], byte messageType) {
        // Record layout: bytes 0-1 id, 2 sub id, 3-4 column, 5-6 line, 7-8 width, 9-10 height
        // (hundredths), then the length-prefixed text at 11, help, options, tip, colour and font.
        // '~' in acc means no mnemonic.
        char acc = '~'; // 126;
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
            // Text that starts with '{' makes the button not push-like. "{...}" holds up to three
            // icon names separated by '|', optionally preceded by "&x" for the accelerator.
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
                // "&x" sets x as the accelerator and keeps x in the text, while "&&" keeps one
                // '&'. For "{disk.gif|disk2.gif}&Save" the icons are "disk.gif" and "disk2.gif",
                // acc is 'S' and the text is "Save".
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
        // indx moves past the text field (its length + 2) so that the following getStrExprs call
        // reads the help field.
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
        // The bitmap holds four frames side by side. Each quarter of its width is scaled to the
        // control size, so a 64-pixel-wide image yields four 16-pixel frames in icons 0 to 3.
        if ((options & optBitBtn) != 0) {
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
                // 0x20000 is the bit getOpt sets for option character 'e'. Here it stretches the
                // single icon to the control size.
                if ((options & 0x20000) != 0) {
                    // Scale the icon to the size of the control.
                    tempHolder = uniGetImage(iconName1.toString().trim(), false);
                    Image scaledImage = highCanvas.createImage(w, h);
                    Graphics2D scaledGraph = (Graphics2D) scaledImage.getGraphics();
                    scaledGraph.drawImage(tempHolder, 0, 0, w, h, 0, 0, tempHolder.getWidth(highCanvas), tempHolder
                            .getHeight(highCanvas), null);

                    if (scaledGraph != null)
                        scaledGraph.dispose();

                    tempHolder = scaledImage;
                } else {
                    tempHolder = uniGetImage(iconName1.toString().trim(), false);
                }
                if (tempHolder != null) {
                    icons[0] = new ImageIcon(tempHolder);
                } else {
                    // A missing icon answers CAN 12 and stops before anything is added to a table.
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
        // The lower-case types 'b', 'r', 'c' and 't' (98, 114, 99, 116) go into the global table.
        // Upper-case ones go into the active layer.
        if (messageType == 98 || messageType == 114 || messageType == 99 || messageType == 116) {
            controlHolder = mainWindow.globalCtrls;
        } else {
            // LayerID
            controlHolder = highActiveCtrls;
        }
        // wrap long tool tips
        if (tip.length() > 50) {
            // Long tool tips are wrapped as HTML in a 250-pixel-wide table, so they break over
            // several lines.
            tip = "<html><table width=\"250\"><tr><td>" + tip + "</td></tr></table></html>";
        }
        // Radio types skip the duplicate-id test because the group is stored under the plain id.
        // Each member's "id:sub" key is checked further down instead.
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

                    // A button of height 0 is made one line plus param_fm percent tall and moved
                    // up by half the extra.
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
                    // The first member of a group creates the pvxButtonGroup under "Ctl<id>".
                    // Later members join it unless their sub id is already taken, or the key holds
                    // something other than a group, either of which answers CAN 65.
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
            // Grouped buttons are stored under "Ctl<id>:<sub>", all others under "Ctl<id>".
            controlHolder.put(curCtlCompId, cntrl);
            // A negative y places the control on the toolbar, one line tall.
            if (y < 0) {
                mainWindow.toolBar.add(cntrl);
                cntrl.setBounds(x, 0, w, highCanvas.fntHLine);
            } else {
                cntrl.setBounds(x, y, w, h);
                layPane.add(cntrl, JLayeredPane.MODAL_LAYER);
                cntrl.addMouseListener(highCanvas.mwh);
                // make it the default button if requested
                if ((options & optDefPush) != 0 && cntrl instanceof pvxButton) {
                    // optDefPush makes the button the root pane's default button, so Enter presses
                    // it.
                    layPane.getRootPane().setDefaultButton((pvxButton) cntrl);
                }
            }
            setFocusTraversalKeysEnabled(cntrl);

            if (IS_1_4_VM && highCanvas.getTopFrame() != null) { // none when embedded in the applet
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
        // Record layout: bytes 0-1 id, 2-9 position and size in hundredths, then options at byte
        // 10. cde '-' (45) is horizontal and '|' (124) vertical. A duplicate id answers CAN 65.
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
                    // All-zero bounds attach a vertical bar at the right edge, two canvas w wide
                    // and full height, and widen the window.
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
                // A vertical bar shorter than two lines is flagged as a spinner.
                if (byteToFloat(message[8], message[9]) / 100 < 2) {
                    scBar.spiner = true;
                }
                break;
            }
            }
            // Input-focus on Canvas
            if (IS_1_4_VM && canvas.getTopFrame() != null) { // none when embedded in the applet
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
     * @param messageType
     *            The type of the message
     * @return the action chosen by the user
     */
    private String showMessageBox(byte message[], byte messageType) {

        // Three length-prefixed strings in a row: message text, title and button spec. The text
        // has byte 138 replaced by a newline and tabs replaced by four spaces.
        indx = 0;
        String sData = getStrExprs(message);

        //get text for show in MessageBox

        //set new line 
        while (sData.indexOf(138) > 0) {
            sData = new StringBuffer(sData.substring(0, sData.indexOf(138))).append("\n").append(
                    sData.substring(sData.indexOf(138) + 1)).toString();
        }
        //set tab
        while (sData.indexOf('\t') > 0) {
            sData = new StringBuffer(sData.substring(0, sData.indexOf('\t'))).append("    ").append(
                    sData.substring(sData.indexOf('\t') + 1)).toString();
        }
        // get title
        String title = getStrExprs(message);
        // get buttongroup
        String buttonGroup = getStrExprs(message);
        // An empty title becomes "Error".
        if (title.equals("")) {
            title = "Error";
        }
        int sMsgType = -1; // inicialize MessageIcon
        int sOpType = -1; // inacialize kind of Buttons
        // Icon Types of MessageBox
        if (!buttonGroup.equals("")) {
            // The spec is a comma list mixing one icon word (stop, info, question or ?,
            // exclamation or !) and one button-set word. When several words of one kind appear,
            // the last wins.
            StringTokenizer ButStrTZ = new StringTokenizer(buttonGroup, ",");
            int nTokens = ButStrTZ.countTokens();
            // string segment
            String segment;

            // get the buttons that are present here
            for (int i = 0; i < nTokens; i++) {
                segment = ButStrTZ.nextToken().trim();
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
            // An applet window without a top frame disables the applet frame while the modal
            // dialog is open. The finally block enables it again and gives focus back to the
            // canvas, even if showing the dialog fails.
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

        // A closed dialog gives no value. The answer then depends on the spec: "NO" for YESNO,
        // "YES" for YES, "ABORT" for ABORT, "OK" for OK and "CANCEL" otherwise.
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
            // ABORT and RETRYCANCEL dialogs use yes/no buttons. Their answers are renamed to
            // ABORT/RETRY and RETRY/CANCEL.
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
        // Bytes 0 and 1 give the id. A positive byte 2 adds ":sub" unless it is 'S' or 'N' (83,
        // 78), which mark the reply type in read requests. 0, 12, 3 gives "Ctl12:3", and 0, 12,
        // 'S' gives "Ctl12".
        String curCtlCompId = "Ctl" + Integer.toString(byteToInt(message[0], message[1]));
        if (message.length > 2 && message[2] > 0) {
            if (message[2] != 83 && message[2] != 78) {
                curCtlCompId += ":" + Integer.toString(message[2]);
            }
        }
        return curCtlCompId;
    }



 /**
  * Clears the given table and topMenu, then empties every top menu of the frame's bar and removes
  * the bar from the frame. It needs a frame that already has a bar.
  */
 public void rstMnu(JFrame j, Hashtable mnu)
 {

    mnu.clear();

    topMenu.clear();

    if (j != null) {
       JMenuBar jmb = j.getJMenuBar();
       for (int i = 0; i < jmb.getMenuCount(); i++) {
          Component tmp = jmb.getComponent(i);
             if (tmp instanceof pvxMenuItem) {
                 ((pvxMenuItem)tmp).removeAll();
             } else if (tmp instanceof pvxMenu) {
                 ((pvxMenu)tmp).removeAll();
             }
          }
          jmb.removeAll();
          j.remove(jmb);
    }

    mnu = new Hashtable();


 }



 /* Add a MenuBar */
 public void addMenuBar(byte[] addData) {

    String menuText;
    JMenuBar menuBar = null;
    Hashtable menuDef = new Hashtable();
    Hashtable originalMenuDef = new Hashtable();

    /* Need to Selectivly Reset Menu Bars, if Parent */

    JFrame j = mainWindow.highCanvas.getTopFrame();

    int menBarCtl;

    Hashtable menuBars = this.menuBars;
    // A dialog frame without its own bar puts the bar on the main window, and each dialog keeps
    // menu bars in its own table.
    if (mainWindow.highWindow instanceof JavXDialogFrame) {
       JavXDialogFrame jdf = (JavXDialogFrame)mainWindow.highWindow;
       if (!jdf.mnuBar) {
          j = mainWindow;
          rstMnu(j,menuBars);
       }
       menuBars = jdf.menuBars;
    }

    menBarCtl = 500000;
    if (addData == null) { // Clear All Menus from top
       rstMnu(j,menuBars);
       Vector mnList = new Vector();
       mnList.add(new pvxMenu(" ",mainWindow));
       menuDef.put("Menu",mnList);
       menuBar = buildMenuBar(menuDef,originalMenuDef,menBarCtl);
    } else {

    menBarCtl = byteToInt(addData[0],addData[1]);

    // A bar id that already exists answers CAN 65 and builds nothing.
    if (!menuBars.containsKey("Ctl"+ menBarCtl))  {

    int dlim = byteToInt(addData[2],addData[3]) + 4;
    menuText = new String(addData,4,dlim - 4);

    int len = menuText.length();

    int subMenuPos;

    while (len > 1) {
        // Submenus ("name:[...]") are parsed before the top-level list, each pass storing the
        // remaining text under "dataStr".
        if ((subMenuPos = menuText.indexOf(":[")) > 0 )  {
            parseMenuSpec(menuText,subMenuPos+1,false,originalMenuDef);
            menuText = (String)originalMenuDef.get("dataStr");
        } else {
            parseMenuSpec(menuText,menuText.indexOf('['),true,menuDef);
            menuText = (String)menuDef.get("dataStr");
        }
        len = menuText.length();
    }

    if (originalMenuDef.containsKey("dataStr")) originalMenuDef.remove("dataStr");
    if (menuDef.containsKey("dataStr")) menuDef.remove("dataStr");

    menuBar = buildMenuBar(menuDef,originalMenuDef,menBarCtl);
    menuBars.put("Ctl"+ menBarCtl,menuBar);
    } else { // Double Menu Synch
        synCan(65);
    }

    }

    if (j==null) {
       if (isApplet) {
       }
    } else {

    if (j instanceof JavXDialogFrame) {
       j.invalidate();
       menuBar.setBorderPainted(false);
       j.setJMenuBar(menuBar);
       j.validate();
       ((JavXDialogFrame)j).mnuBarCtl = menBarCtl;
    } else {
       j.invalidate();
       menuBar.setBorderPainted(false);
       j.setJMenuBar(menuBar);
       j.validate();
    }

    }

 }

    /**
     * Every top-level pvxMenu gets its items from originalMenuDef. A menu with no items becomes a
     * plain menu item directly on the bar, with the same id and mnemonic.
     */
    private JMenuBar buildMenuBar(Hashtable menuDef, Hashtable originalMenuDef, int parCtl) {
        pvxMenu m;
        Vector v;

        JMenuBar menuBar = new JMenuBar();


        if (menuDef.containsKey("Menu")) {
            v = (Vector)menuDef.get("Menu");
            Enumeration en = v.elements();
            while (en.hasMoreElements()) {
                m = (pvxMenu)en.nextElement();
                // An entry whose ctlValue is 1000001 takes the bar id instead.
                if (m.ctlValue == 1000001) m.ctlValue = parCtl;
                addMenuItems(m,originalMenuDef,parCtl);
                // if No Sub Menu Items for top menu- add Menu Item - overlay
                if (m.getItemCount() == 0) {
                    pvxMenuItem tmpM = new pvxMenuItem(m.getText(),mainWindow);
                    tmpM.setCtl(m.ctlValue,String.valueOf((char)m.getMnemonic()));
                    tmpM.setMnemonic((char)m.getMnemonic());
                    menuBar.add(tmpM);
                } else menuBar.add(m);
            }
        }


        return menuBar;
    }

    /**
     * Items are looked up under the menu's id in upper case, then lower case. An item that has
     * entries of its own is rebuilt as a submenu and filled recursively, and a "sep" string fails
     * the cast and becomes a separator.
     */
    private void addMenuItems(pvxMenu m, Hashtable menuDef, int parCtl) {
        Vector v = null;
        String menItID = m.menItID;

        if (menuDef.containsKey((menItID).toUpperCase(local))) {
            v = (Vector)menuDef.get((menItID).toUpperCase(local));
        } else if (menuDef.containsKey((menItID).toLowerCase(local))) {
            v = (Vector)menuDef.get((menItID).toLowerCase(local));
        } else return;



        for (Enumeration en = v.elements();en.hasMoreElements();) {

           try {
              pvxMenuItem tmpM = (pvxMenuItem)en.nextElement();

              tmpM.setCtl(parCtl,menItID);
              String tmpID = (tmpM.menItID);

              if ( (menuDef.containsKey(tmpID.toUpperCase(local))) ||
                   (menuDef.containsKey(tmpID.toLowerCase(local)))) {
                 // item has its own entries - build it as a sub-menu
                 pvxMenu tmpN = new pvxMenu(tmpM.getText(),mainWindow);
                 tmpN.setMnemonic(tmpM.getMnemonic());
                 tmpN.menItID = tmpID;
                 addMenuItems(tmpN,menuDef,parCtl);
                 m.add(tmpN);
              } else  m.add(tmpM);
           } catch (ClassCastException jx) {
              // non-item entries become separators
              m.addSeparator();
           }
        }

        return;
    }

    /**
     * Returns the first item whose id or text matches, ignoring case, searching submenus
     * recursively. When the search text ends in 'M', an item also matches if the second-last
     * character of its id equals the second-last character of the text. Text shorter than two
     * characters finds nothing.
     */
    private JComponent findMenuItem(String text, JMenu menu) {
        JComponent tmpComp = null;
        String menuID;
        int len = text.length();
        char m1;
        char em2;

        if (len < 2) return null;

        m1 = text.toUpperCase().charAt(len-1);
        em2 = text.toUpperCase().charAt(text.length() - 2);


        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof pvxMenuItem) {
                pvxMenuItem item = (pvxMenuItem)menu.getItem(i);
                menuID = item.menItID;
                if ((menuID).equalsIgnoreCase(text)) {
                    tmpComp = item;
                    break;
                }
                if ( (item.getText()).equalsIgnoreCase(text)) {
                    tmpComp = item;
                    break;
                }
                if ((m1 == 'M') && (menuID.length() >= 2)) {
                    if ((menuID.toUpperCase().charAt(menuID.length()-2) == em2)) {
                       tmpComp = item;
                       break;
                    }
                }
            } else if (menu.getItem(i) instanceof pvxMenu) {
                // check if menu entry is a sub-menu
                pvxMenu item = (pvxMenu)menu.getItem(i);
                if ((item.menItID).equalsIgnoreCase(text)) {
                    tmpComp = item;
                    break;
                }
                JComponent checkThis = findMenuItem(text,(JMenu)menu.getItem(i));

                if (checkThis instanceof pvxMenuItem) {
                    pvxMenuItem x = (pvxMenuItem)checkThis;
                    menuID = x.menItID;
                    if (x != null && (menuID).equalsIgnoreCase(text)) {
                       tmpComp = x;
                       break;
                    }
                    if ((m1 == 'M') && (menuID.length() >= 2)) {
                         if ((menuID.toUpperCase().charAt(menuID.length()-2) == em2)) {
                            tmpComp = x;
                            break;
                         }
                    }
                }
            }
        }

        return tmpComp;
    }

    /**
     * Searches the top frame's menu bar, checking top-level ids first and then inside each menu.
     * Without a top frame the result is null.
     */
    public JMenuItem getMenuItem(String arg) {
        JMenuBar mb;
        JComponent jc = null;
        JFrame j = mainWindow.highCanvas.getTopFrame();

        if (j != null) {
           mb = j.getJMenuBar();
           for (int i = 0; i < mb.getMenuCount(); i++) {
              jc = null;
              if (mb.getComponentAtIndex(i) instanceof pvxMenu) {
                 pvxMenu tmp = (pvxMenu)mb.getMenu(i);
                 String menuID = tmp.menItID;
                 if ((menuID).equalsIgnoreCase(arg)) {
                     jc = tmp;
                     break;
                 }
                 jc = findMenuItem(arg, tmp);
                 if (jc instanceof JMenuItem) {
                    return (JMenuItem)jc;
                 } else if (jc instanceof pvxMenuItem) {
                    pvxMenuItem x = (pvxMenuItem)jc;
                    menuID = x.menItID;
                    if (x != null && (menuID).equalsIgnoreCase(arg))
                    break;
                 }
              } else if (mb.getComponentAtIndex(i) instanceof pvxMenuItem) {
                 pvxMenuItem tmp = (pvxMenuItem)mb.getComponentAtIndex(i);
                 String menuID = tmp.menItID;
                 if ((menuID).equalsIgnoreCase(arg)) {
                     jc = tmp;
                     break;
                 }
              }
           }

        } else if (applet != null) {
        }

        return (JMenuItem)jc;
    }


    public void menuBarOnOff(byte[] addData, boolean on) { //menu Bar ON
        JMenuItem jitem;

        // Payload: a two-byte length and the item name. A name that is not found causes a
        // NullPointerException, answered with CAN 65.
        int mnul = byteToInt(addData[0],addData[1]);
        String menuBarSel = new String(addData,2,mnul);
        jitem = getMenuItem(menuBarSel);
        jitem.setSelected(on);
    }

    public void menuBarDisable(byte[] addData) {
        JMenuItem jmi;

        int mnul = byteToInt(addData[0],addData[1]);
        String menDis = new String(addData,2,mnul);


        // A comma list disables each named item in turn, and a single name disables just that
        // item.
        if (menDis.indexOf(',') != -1) {
           StringTokenizer st = new StringTokenizer(menDis,",");
           mnul = st.countTokens();
           while (mnul > 0) {
              jmi = getMenuItem(st.nextToken());
              jmi.setEnabled(false);
              mnul--;
           }

        } else {
           jmi = getMenuItem(menDis);
           jmi.setEnabled(false);
        }
    }

    public void menuBarEnable(byte[] addData) {
        JMenuItem jmi;

        int mnul = byteToInt(addData[0],addData[1]);
        String menEnb = new String(addData,2,mnul);

        if (menEnb.indexOf(',') != -1) {
            StringTokenizer stk = new StringTokenizer(menEnb,",");
            mnul = stk.countTokens();
            while (mnul > 0) {
                jmi = getMenuItem(stk.nextToken());
                jmi.setEnabled(true);
                mnul--;
            }
        } else {
            jmi = getMenuItem(menEnb);
            jmi.setEnabled(true);
        }
    }


    /* Parse Option Chars at the current index and return the combined option bits */

    public int getOpt(byte[] ptr,boolean isTxt) { /* UC and LC option chars map to different values */


       int rtn=0;

       int noOpt= byteToInt(ptr[indx],ptr[indx+1]);

       if (noOpt == 0)  indx+=2;
       else {

       for (int j=0;j<noOpt;j++) {
           switch (ptr[indx+2+j]) {
   	     case '!': { rtn |= optBmpInData; break;}
   	     case '#': { rtn |= optMultEntry; break;}
   	     case '$': { rtn |= optPssWrd; break;}
   	     case '*': { rtn |= optDefPush; break;}
   	     case '>': { rtn |= optHorScrl; break;}
   	     case 'A': { rtn |= optAuto; break;}
   	     case 'B': { rtn |= optBitBtn; break;}
   	     case 'C': { rtn |= optCentrJust; break;}
   	     case 'D': { rtn |= optDisabled; break;}
   	     case 'E': { rtn |= optEdit; break;}
   	     // 'f' falls into the 'F' case, so it sets both optFlatNoShift and optFlat.
   	     case 'f': { rtn |= optFlatNoShift; } // also sets the 'F' bit
   	     case 'F': { rtn |= optFlat; break;}
   	     case 'H': { rtn |= optHide; break;}
   	     case 'L': { rtn |= optLock; break;}
   	     case 'R': { rtn |= optRightJust; break;}
   	     case 'S': { rtn |= optSignlOnly; break;}
   	     case 'T': { rtn |= optStpTrl; break;}

   	     case 'U': {
               if (isTxt) rtn |= optHyperlink; else rtn |=optUpperCase;
               break;
             }

   	     case 'V': { rtn |= optHover; break;}
   	     case 'X': { rtn |= optSignlExit; break;}
   	     case 'e': { rtn |= optTreeView; break;}
   	     case 'l': { rtn |= optListView; break;}
   	     case 'r': { rtn |= optReportView; break;}
   	     case 's': { rtn |= optScroll; break;}
   	     case '|': { rtn |= optShowTreeLines; break;}
   	     case '~': { rtn |= optShrinkLst; break;}
   	     default: { break;}
           }
       }

       indx+=noOpt+2;
       }

       return rtn;

    }

    /* Parse Font Option Chars at the current index and return concatenated font string*/

    public String getFntOpt(byte[] ptr,ImageVector imv,boolean isFrame) {

       String fontOps="";
       StringBuffer fontOpt = new StringBuffer();
       int noOpt=0;
       String fntSze="";
       float osc=1.0f;
       int val=0;

       // A new control starts with no font flags. Callers that pass false keep the flags collected
       // so far.
       if (isFrame) imv.resetFont(); // Clears All Font Options for new control

       StringBuffer numBuf = new StringBuffer();

       noOpt= byteToInt(ptr[indx],ptr[indx+1]);

       if (noOpt == 0)  indx+=2;
       else {

       for (int j=0;j<noOpt;j++) {
           if ((char)ptr[indx+2+j] == ',') {
              ++j;
              numBuf.setLength(0);
              while ((j != noOpt) && ((char)ptr[indx+2+j] != ',')) {
                 numBuf.append((char)ptr[indx+2+j]);
                 j++;
              }
              osc = Float.parseFloat(numBuf.toString());



              // negative sizes are absolute, positive ones scale the canvas font
              if (osc < 0) {
                // A negative number is an absolute point size. A positive number scales the canvas
                // font size.
                val=(int)(0-osc);
              } else {
                val = (int)(mainWindow.highCanvas.font.getSize() * osc);
              }
              fntSze=Integer.toString(val);
              if (j != noOpt) {
                 fontOps="";
                 ++j;
                 for (int i=j;i<noOpt;i++) {
                   switch ((char)ptr[indx+2+i]) {


         		    case 'B':
         		    case 'b': {
         			// Bold and italic together give "bolditalic", which Font.decode accepts.
         			fontOps=fontOps.concat("bold");
                                  if (isFrame) imv.setControlFntOpt('B');
         			break;
         		    }
         		    case 'I':
         		    case 'i': {
         			fontOps=fontOps.concat("italic");
                                  if (isFrame) imv.setControlFntOpt('I');
         			break;
         		    }
         		    case 'U':
                            case '_':
                            case 'u': { // Frame Control Only - not Data
                                    if (isFrame) imv.setControlFntOpt('U');
         			    break;
                            }
                            case 'C':
                            case 'c': {
                                 imv.setJust(1);
                                 break;
                            }
                            case 'r':
                            case 'R':
                            case '#': {
                                 imv.setJust(2);
                                 break;
                            }
         		    case '&': {
         			imv.setAmp(true);
         			break;
         		    }
         		    case 'w':
                            case 'W': {
                                imv.setWrap(true);
                                break;
                            }
         		    // Letters not listed are kept by imv.setFntOpt.
         		    default: { // Handle all undocumented Font Options
         			imv.setFntOpt((char)ptr[indx+2+i]);
         			break;
         		    }
                         }
                         j++;
                       }
                 fontOpt.append(new StringBuffer("-").append(fontOps).append("-").append(fntSze).toString());
        	   } else fontOpt.append("--".concat(fntSze));
               }
             else fontOpt.append((char)ptr[indx+2+j]);


       }

       indx+=noOpt+2;
       }


       return fontOpt.toString();

    }

     /* Wrap HTML Around String for Underscore - If does not already has HTML */

  public StringBuffer htmlText(StringBuffer str, char mCh) {

    StringBuffer checkStr;
    StringBuffer rstr;

    checkStr = str;
    rstr = new StringBuffer();
    if (checkStr.toString().toLowerCase().startsWith("<html>")) return str;

    rstr.append("<html>");
    rstr.append(imageVector.getControlFntOpt());
    if (mCh != '~') {
        int j = checkStr.indexOf(String.valueOf(mCh));
        checkStr.insert(Math.max(j,0),"<U>");
        // j + 4 is the position just after "<U>" plus the marked character. If mCh is not found, j
        // is -1 and the result starts with an empty "<U></U>".
        checkStr.insert(Math.min(j+4,checkStr.length()),"</U>");
    }
    rstr.append(checkStr);
    rstr.append("</html>");

    return rstr;
  }

  private void addControl(int ctlValue, pvxTextCtrl cb, int x, int y, int w, int h, Hashtable hashTbl, JLayeredPane lp, JavXTextPlane mtp)
  throws NullPointerException {

    JComponent toAdd = (JComponent)cb;
    int opt=0;
 /* Bounds Set before add */

    byte major = cb.getMajor();

    // Tables and grids ('1', 'G', '~') are trimmed to whole rows unless they are grids or have
    // optShrinkLst. A 100-pixel table with 16-pixel rows becomes 96 pixels. List boxes are trimmed
    // the same way by font height.
    switch(major) {
       case '1':
       case 'G':
       case '~': {
          opt = ((pvxTable)cb).options;
          if (!((major == 'G') || (opt & optShrinkLst) != 0)) {
           h -= (h % ((pvxTable)cb).getRowHeight());
          }
          break;
       }
       case 'L': {
          pvxListBox lb = (pvxListBox)cb;
          opt = lb.options;
          if (!((opt & optShrinkLst) != 0)) {
             h -= (h % lb.getFontMetrics(lb.getFont()).getHeight());
          }
          break;
       }
       case 'e': {
          opt = ((pvxTree)cb).options;
          break;
       }
       case 'l': { //Varible List Box
          pvxVarListBox vlb = (pvxVarListBox)cb;
          // A variable list box has its own scroll pane, so it is added directly and the method
          // returns.
          hashTbl.put("Ctl".concat(Integer.toString(vlb.ctlValue)),vlb);
          if (y >= 0) {
             vlb.setBounds(x,y,w,h);
             lp.add(vlb,JLayeredPane.MODAL_LAYER);
          } else {
             mainWindow.toolBar.add(vlb);
             vlb.setBounds(x,0,w,mtp.fntHLine);
             vlb.setVisible(true);
          }
          return;
       }
       default: {
          break;
       }
    }

    JScrollPane areaScrl1 = new pvxScrollPane(toAdd,cb.getMajor(),ctlValue);
    areaScrl1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Horizontal scrolling is allowed only for grids, trees and controls with optScroll or
    // optReportView.
    if ( (major == 'G') || (major == 'e') || (((opt & optScroll) != 0)) || ((opt & optReportView) != 0)) {
       areaScrl1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    } else
       areaScrl1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // The component is grown by the border insets, and the pane gets the component's height and
    // its width plus the pane insets.
    if (areaScrl1.getBorder() != null) {
       Insets tmp = areaScrl1.getBorder().getBorderInsets(areaScrl1);
       toAdd.setBounds(x, y,w + tmp.left + tmp.right ,h + tmp.bottom + tmp.top);
    } else
        toAdd.setBounds(x,y,w,h);
    areaScrl1.setOpaque(true);

        hashTbl.put("Ctl".concat(Integer.toString(ctlValue)),areaScrl1);
    if (y >= 0) {
       areaScrl1.setBounds(x, y,toAdd.getWidth() + areaScrl1.getInsets().left + areaScrl1.getInsets().right, toAdd.getHeight());
     lp.add(areaScrl1,JLayeredPane.MODAL_LAYER);
    } else {
      mainWindow.toolBar.add(areaScrl1);
          areaScrl1.setBounds(x,0,w,mtp.fntHLine);
    }

    if ( ((opt & optHide) != 0)) areaScrl1.setVisible(false);
    else areaScrl1.setVisible(true);

    toAdd.addMouseListener(mtp.mwh);

    setFocusTraversalKeysEnabled(toAdd);

  }

  public void clickButton(String butCtl, Hashtable hashTbl) throws NullPointerException {
    // doClick(500) shows the button pressed for 500 ms before firing.
    if (hashTbl.containsKey(butCtl)) ((pvxTextCtrl)hashTbl.get(butCtl)).doClick(500);
    else synCan(65);
  }


  /**
   * A name that is not in the table is ignored without any CAN.
   */
  private void enableCtrl(String ctl, boolean on, Hashtable hashTbl) throws NullPointerException {
     JScrollPane areaScrl1;
     Component saComp;
     if (hashTbl.containsKey(ctl)) {
        mainWindow.highCanvas.speedVisible();
        pvxTextCtrl x = (pvxTextCtrl)hashTbl.get(ctl);
        byte major = x.getMajor();
        pvxSingleLine tmpSL;
        Object tmpObj;

        switch (major) {
            // The variable list box enables its text field and then falls into the next cases to
            // enable the list in its scroll pane as well.
            case 'l': {
                tmpSL = ((pvxVarListBox)hashTbl.get(ctl)).txtFld;
                tmpSL.setEnabled(on);
                tmpSL.setEditable(on);
            }
            // the variable list box also enables its scrolled view
            case 'G':
            case 'L':
            case 'M': {
                if (x.getMajor() == 'l') {
                    areaScrl1 = ((pvxVarListBox)hashTbl.get(ctl)).areaScrl1;
                } else areaScrl1 = (JScrollPane)hashTbl.get(ctl);
                saComp = areaScrl1.getViewport().getView();
                saComp.setEnabled(on);
                if (saComp instanceof JTextComponent) ((JTextComponent)saComp).setEditable(on);
                break;
            }
            default:  {
               tmpObj = hashTbl.get(ctl);
               Enumeration enr;

               // A group enables or disables every button in it. Scroll panes pass the change on
               // to their view, and text components are also made editable or read-only.
               if (tmpObj instanceof ButtonGroup) {
                  enr = ((ButtonGroup)tmpObj).getElements();
                  while (enr.hasMoreElements()) {
                     JToggleButton jtb = (JToggleButton)enr.nextElement();
                     jtb.setEnabled(on);
                  }
                  return;
               } else {
                  if (tmpObj instanceof JScrollPane) {
                     saComp = ((JScrollPane)tmpObj).getViewport().getView();
                  } else saComp = (JComponent)tmpObj;
                  saComp.setEnabled(on);
                  if (saComp instanceof JTextComponent) ((JTextComponent)saComp).setEditable(on);
                  return;
               }
            }
        }
     }

  }


  private void hideCtrl(String ctlName, Hashtable hashTbl) throws NullPointerException {

     // A group hides each of its buttons. A missing name does nothing.
     if (hashTbl.get(ctlName) instanceof ButtonGroup) {
        Enumeration enr = ((ButtonGroup)hashTbl.get(ctlName)).getElements();
        while (enr.hasMoreElements()) {
           JToggleButton jtb = (JToggleButton)enr.nextElement();
           jtb.setVisible(false);
        }
     } else {
        if (hashTbl.containsKey(ctlName))
        ((JComponent)hashTbl.get(ctlName)).setVisible(false);
     }
  }

  public void showCtrl(String ctlName, Hashtable hashTbl) throws NullPointerException {
     if (hashTbl.get(ctlName) instanceof ButtonGroup) {
        Enumeration enr = ((ButtonGroup)hashTbl.get(ctlName)).getElements();
        while (enr.hasMoreElements()) {
           JToggleButton jtb = (JToggleButton)enr.nextElement();
           jtb.setVisible(true);
        }
     } else {
        if (hashTbl.containsKey(ctlName))
        ((JComponent)hashTbl.get(ctlName)).setVisible(true);
     }

  }


    private byte[] getCtrlNumValue(String NAME,Hashtable hashTbl) throws NullPointerException {
        // Starts as three zero bytes, which is what a control type not listed here returns. A
        // missing name answers CAN 65, whose err flag keeps the array from being sent.
        byte[] btSet = new byte[3];
        if (hashTbl.containsKey(NAME) == false) synCan(65);
        else {
            pvxTextCtrl obj = (pvxTextCtrl)hashTbl.get(NAME);
            switch(obj.getMajor()) {
                case 71:
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
                          btSet = tbl.getSelectedPvxRow();
                          break;
                case 68: pvxDropBox db = (pvxDropBox)hashTbl.get(NAME);
                         btSet = db.getSelectedPvxRow();
                         break;
                case 76:
                case 108: JScrollPane lbscrl;
                          if (obj.getMajor() == 108) {
                	          pvxVarListBox vlb = (pvxVarListBox)hashTbl.get(NAME);
                	          lbscrl = vlb.areaScrl1;
                          }
                          else lbscrl = (JScrollPane)hashTbl.get(NAME);
                          pvxListBox lb = (pvxListBox)lbscrl.getViewport().getView();
                          btSet = lb.getSelectPvxRow();
                          break;
                case 101: pvxTree tree = (pvxTree)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
                          btSet = tree.getSelectedPvxRow();
            }
        }
        return btSet;
    }

    private byte[] getCtrlStrValue(String NAME) throws NullPointerException {
        byte[] btSet = null;
        if (highActiveCtrls.containsKey(NAME) == true) {
            pvxTextCtrl obj = (pvxTextCtrl)highActiveCtrls.get(NAME);
            switch(obj.getMajor()) {
                case 71:
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          btSet = tbl.getSelectTxt();
                          break;
                case 83: pvxSingleLine sl = (pvxSingleLine)highActiveCtrls.get(NAME);
                         btSet = sl.getPvxText();
                         break;
                case 80: pvxPassLine pl = (pvxPassLine)highActiveCtrls.get(NAME);
                         btSet = pl.getPvxText();
                         break;
                case 72: pvxHtmlLine hl = (pvxHtmlLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         btSet = hl.getPvxText();
                         break;
                case 77: pvxMultiLine ml = (pvxMultiLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         btSet = ml.getPvxText();
                         break;
                case 101: pvxTree tree = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          btSet = tree.getSelectTxt(-1);
                          break;
                case 76: pvxListBox lb = (pvxListBox)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         btSet = lb.getSelValBytes();
                         break;
                case 108: pvxVarListBox vlb = (pvxVarListBox)highActiveCtrls.get(NAME);
                          btSet = vlb.txtFld.getPvxText();
                          break;
                case 68: pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
                         if (db.getSelectedItem() != null) btSet = db.getPvxSelectedItem();
                         else synCan(11);
            }
        }
        else if (NAME.equalsIgnoreCase("ctl0") == true) {
            Frame tp = mainWindow.highCanvas.getTopFrame();
            if (tp != null) {
                String tpStr = tp.getTitle();
                int siz = tpStr.length();
                btSet = new byte[3 + siz];
                btSet[0] = 0;
                btSet[1] = -1;
                btSet[2] = -1;
                for (int x = 0; x < siz; x++) btSet[3 + x] = (byte)tpStr.charAt(x);
            }
        }
        else synCan(65);
        return btSet;
    }

    private byte[] getCtrlValue(String NAME,Hashtable hashTbl) {
        byte[] fnd = null;
        if (hashTbl.containsKey(NAME) == true) {
            char rcpBtn = 'r';
            pvxTextCtrl obj = null;
            // A group is reported through the state of its selected button. With no selection the
            // result is null and the reply is a plain ACK.
            if (hashTbl.get(NAME) instanceof ButtonGroup) rcpBtn = 'R';
            else {
                obj = (pvxTextCtrl)hashTbl.get(NAME);
                rcpBtn = (char)obj.getMajor();
            }
            switch(rcpBtn) {
               case 'b':
               case 'B': fnd = ((pvxButton)obj).getActivatedBy().getBytes();
                         break;
               case 'c':
               case 'C': fnd = ((pvxCheck)obj).getChkState().getBytes();
                         break;
               case 'R':
               case 'r': ButtonGroup grp = (ButtonGroup)hashTbl.get(NAME);
                         Enumeration bEnum = grp.getElements();
                         while(bEnum.hasMoreElements()) {
                        	 JToggleButton btn = (JToggleButton)bEnum.nextElement();
                             if (btn.isSelected() == true) {
                            	 if (btn instanceof pvxRadio) fnd = ((pvxRadio)btn).getChkState();
                            	 else fnd = ((pvxToggle)btn).getChkState();
                             }
                         }
                         break;
               case 't':
               case 'T': fnd = ((pvxTriBtn)obj).getTriState();
                         break;
            }
        }
        else synCan(65);
        return fnd;
    }

    public byte[] findInCtrl(String NAME,int row) throws NullPointerException {
        byte[] fnd = null;
        if (highActiveCtrls.containsKey(NAME) == true) {
            pvxTextCtrl obj = (pvxTextCtrl)highActiveCtrls.get(NAME);
            switch(obj.getMajor()) {
                case 71 :
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          fnd = tbl.findTxt(row);
                          break;
                case 101: pvxTree tree = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          fnd = tree.getSelectTxt(row);
                          break;
                case 76:
                case 108: JScrollPane lbScrl;
                          if (obj.getMajor() == 108) {
                        	  pvxVarListBox vlb = (pvxVarListBox)highActiveCtrls.get(NAME);
                        	  lbScrl = vlb.areaScrl1;
                          }
                          else lbScrl = (JScrollPane)highActiveCtrls.get(NAME);
                          pvxListBox lb = (pvxListBox)lbScrl.getViewport().getView();
                          DefaultListModel lMod = (DefaultListModel)lb.getModel();
                          // Rows arrive 1-based and are converted to 0-based for lists and drop
                          // boxes. A row past the end answers CAN 11.
                          row--;
                          if (lMod.getSize() > row) fnd = lMod.getElementAt(row).toString().getBytes();
                          else synCan(11);
                          break;
                case 68 : pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
                          row--;
                          if (db.getItemCount() > row) fnd = db.getItemAt(row).toString().getBytes();
                          else synCan(11);
            }
        }
        else synCan(65);
        return fnd;
    }

    /**
     * Layout: key, selection position in bytes 2-3, then for grids the row in bytes 4-5 and text
     * length in bytes 6-7 with text from byte 8. Other controls have the text length in bytes 4-5
     * and text from byte 6.
     */
    private void refreshCtrl(byte[] data) throws ArrayIndexOutOfBoundsException,NullPointerException {
        String NAME = controlKey(data);
        int selPos = byteToInt(data[2],data[3]);
        if (highActiveCtrls.containsKey(NAME) == false) {
            synCan(65);
        }
        else {
           pvxTextCtrl ctrl = (pvxTextCtrl)highActiveCtrls.get(NAME);
           String value = "";
           byte major = ctrl.getMajor();
           if (major == 71) {
              int splitPos = selPos;
              String rowCol = mainWindow.arrayToString(data,8,8 + byteToInt(data[6],data[7]));
              PvxGrid grd =  (PvxGrid)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
              int rw = byteToInt(dta[4],dta[5]);
              grd.loadXTxt(rowCol,splitPos,rw);
          }
          else {
             value = mainWindow.arrayToString(data,6,6 + byteToInt(data[4],data[5]));
             switch(major) {
                case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          // A table receives -3 when the server sends -1.
                          if (selPos == -1) selPos = -3;
                          tbl.loadTxt(value,selPos);
                          break;
                case 68:  pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
                          db.loadTxt(value,selPos);
                           break;
                case 76: pvxListBox lb = (pvxListBox)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                         lb.loadTxt(value,selPos);
                         break;
                case 108: pvxVarListBox vlst = (pvxVarListBox)highActiveCtrls.get(NAME);
                	      pvxListBox lb1 = (pvxListBox)vlst.areaScrl1.getViewport().getView();
                	      lb1.loadTxt(value,selPos);
                          break;
                case 101: pvxTree tre = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
                          // Tree positions are passed on one lower than received.
                          tre.loadTxt(value,selPos - 1);
                          break;
            }
          }
        }
    }

    /**
     * Sets a control's value from the text at byte 6. For selection controls, a byte 2 of -1
     * selects by value and anything else selects the 1-based index in bytes 2-3.
     */
    private void writeFileInfo(byte[] dta) throws NullPointerException {
        String value = "";
        String NAME = controlKey(dta);
        if (highActiveCtrls.containsKey(NAME) == true) {
            pvxTextCtrl ctrl = (pvxTextCtrl)highActiveCtrls.get(NAME);
            value = mainWindow.arrayToString(dta,6,6 + byteToInt(dta[4],dta[5]));
            switch(ctrl.getMajor()) {
            	case 80: ((JTextComponent)highActiveCtrls.get(NAME)).setText(value);
            					 break;
            	case 72: pvxHtmlLine hl = (pvxHtmlLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	         hl.setText("");
            	         hl.setText(value);
            	         break;
            	case 77: pvxMultiLine ml = (pvxMultiLine)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	         ml.setText(value);
            	         break;
            	case 83: pvxSingleLine ptxt = (pvxSingleLine)highActiveCtrls.get(NAME);
            	         ptxt.setPvxText(value);
            	         break;
            	case 101 : pvxTree treDat = (pvxTree)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	           if (dta[2] == -1) treDat.setSelectedVal(value);
            	           else {
            		          int treRw = byteToInt(dta[2],dta[3]) - 1;
            		          treDat.setSelectionRow(treRw);
            	           }
            	           treDat.repaint();
            	           break;
            	case 76:    pvxListBox lst = (pvxListBox)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	            if (dta[2] == -1) lst.setSelectedPvxValue(value);
            	            else {
            		           int lstPos =  lst.getModel().getSize();
            		           // An empty list returns without selecting anything. The ACK is
            		           // still sent by run().
            		           if (lstPos == 0) return;
            		           lstPos = byteToInt(dta[2],dta[3]) - 1;
            		           // Index 0 from the server clears the selection.
            		           if (lstPos == -1) lst.clearSelection();
            		           else lst.setSelectedIndex(lstPos);
                         }
           	             break;
            	case 71: 
            	case 126: pvxTable tbl = (pvxTable)((JScrollPane)highActiveCtrls.get(NAME)).getViewport().getView();
            	          if (dta[2] == -1) tbl.setSelectedVal(value);
   	         			  else {
   	         				  int tblPos = byteToInt(dta[2],dta[3]) - 1;
   	         			      int ttlRows = tbl.getRowCount();
   	         			      if (ttlRows == 0) return;
   	         			      if (tblPos < ttlRows) {
   	         				     tbl.setRowSelectionInterval(tblPos,tblPos);
   	         			      }
   	         			      else synCan(11);
   	         		      }
   	         		      break;
            	case 68: pvxDropBox db = (pvxDropBox)highActiveCtrls.get(NAME);
            	         if (dta[2] == -1) db.setPvxSelectedItem(value);
   	      			     else {
   	      		            int dbPos = db.getModel().getSize();
   	      		            if (dbPos == 0) return;
   	      		            db.setPvxSelectedIndex(byteToInt(dta[2],dta[3]) - 1);
   	      		         }
   	      		         break;
   	        }
   	    }
        else synCan(65);
    }

    public void writeCtrl(byte[] dta,Hashtable hashTbl) throws NullPointerException {
        String uniqueId = controlKey(dta);
        if (hashTbl.containsKey(uniqueId) == true) {
            pvxTextCtrl ctrl = (pvxTextCtrl)hashTbl.get(uniqueId);
	        String state = "";
	        // The new state is the single character in byte 3. Only check boxes and tri-state
	        // buttons are changed, and other types are ignored.
	        state = state.concat(String.valueOf((char)dta[3]));
	        switch(ctrl.getMajor()) {
	           case 67 :
	           case 99 : ((pvxCheck)ctrl).setPvxState(state);
	                     break;
	           case 84 :
	           case 116: ((pvxTriBtn)ctrl).setState(state);
	        }
	    }
    }

   // Width (or height) of the text in the message, in server graphic units, using the
   // message's font or the current default font when none is given.
   private int getTextExtent(byte[] data,boolean useWidth) {
        int txtLen = byteToInt(data[2],data[3]);
        int fntLen = byteToInt(data[8 + txtLen],data[9 + txtLen]);
        String txt = mainWindow.arrayToString(data,4,4 + txtLen);
        Font fnt;
        if (fntLen == 0) fnt = Font.decode(mainWindow.highCanvas.lnkedList.end.val.getFntSpecs());
        else {
            indx = 8 + txtLen;
            fnt = Font.decode(getFntOpt(data,imageVector,true));
            // indx is reset to 0 after the font field is read.
            indx = 0;
        }
        FontMetrics fm = mainWindow.getFontMetrics(fnt);
        int units;
        if (useWidth) units = mainWindow.highCanvas.getGraphUnitsForServer(fm.stringWidth(txt));
        else units = mainWindow.highCanvas.getGraphUnitsForServer(fm.getHeight());
        return units;
   }

    /**
     * Multi-line controls are reached through their scroll pane and variable lists through their
     * text field. Any other type that is not a text component is ignored.
     */
    private void lockCtrl(String NAME,Hashtable hashTbl) throws NullPointerException {
        if (hashTbl.containsKey(NAME)) {
    	    pvxTextCtrl obj = (pvxTextCtrl)hashTbl.get(NAME);
    	    switch(obj.getMajor()) {
    	       case 77: pvxMultiLine ml = (pvxMultiLine)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
    	                ml.setEditable(false);
   	                    break;
    	       case 108: pvxVarListBox vl = (pvxVarListBox)hashTbl.get(NAME);
   	                     vl.txtFld.setEditable(false);
   	                     break;
    	       default :       	         try { ((JTextComponent)hashTbl.get(NAME)).setEditable(false);
    	       }   	                     catch(ClassCastException ccex) { }
    	 }
     }
     else synCan(65);
   }

   private void unlockCtrl(String NAME,Hashtable hashTbl) throws NullPointerException {
	  if (hashTbl.containsKey(NAME)) {
        pvxTextCtrl obj = (pvxTextCtrl)hashTbl.get(NAME);
        switch(obj.getMajor()) {
           case 77:  pvxMultiLine ml = (pvxMultiLine)((JScrollPane)hashTbl.get(NAME)).getViewport().getView();
        	         ml.setEditable(true);
        	         break;
           case 108: pvxVarListBox vl = (pvxVarListBox)hashTbl.get(NAME);
   	                 vl.txtFld.setEditable(true);
   	                 break;
           default :     	         try { ((JTextComponent)hashTbl.get(NAME)).setEditable(true); }
    	              	 catch(ClassCastException ccex) { }
        }
   	  }
   	  else synCan(65);
   }

   private void setCtrlEnabled(byte[] dta,boolean useShort) throws NullPointerException {
        String uId = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
        // Uses the frame's major, not the record's: for 'R' (82), the sub id in byte 2 is appended
        // to the key.
        if (major == 82) uId = uId.concat(":" + dta[2]);
        int focus = 0;
        if (useShort) focus = byteToInt(dta[3],dta[4]);
        else focus = byteToInt(dta[2],dta[3]);
        if (highActiveCtrls.containsKey(uId) == true) {
           pvxTextCtrl obj = (pvxTextCtrl)highActiveCtrls.get(uId);
           if (obj instanceof JScrollPane) {
               Component act = ((JScrollPane)obj).getViewport().getView();
               if (act instanceof pvxTextCtrl) obj = (pvxTextCtrl)act;
           }
           obj.setFocusVal(focus);
        }
        else synCan(65);
   }

   /**
    * The grid is reached as the view of its scroll pane. A missing name answers CAN 65.
    */
   private void adjustCtrl(String NAME,Hashtable hashTbl,int type,int val) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
          JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
          PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
          grd.AddRwCl(type,val);
       }
       else {
           System.out.println("Not a grid");
           synCan(65);
       }
   }

   private void moveCtrl(String NAME,Hashtable hashTbl,int type,int val) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
    	   // Type 0 with value 0 removes the whole grid instead of a row or column.
    	   if (type == 0 && val == 0) removeCtrl(NAME,mainWindow.highWindow);
    	   else grd.delRwCl(type,val);
       }
       else {
    	   System.out.println("Not a grid");
    	   synCan(65);
       }
   }

   private void resizeCtrl(String NAME,Hashtable hashTbl,int type,int startVal,int endVal,int clearVal) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.clearRwCl(type,startVal,endVal,clearVal);
       }
       else {
           System.out.println("Not a grid");
	       synCan(65);
       }
   }

   private byte[] getCtrlText(byte[] dta,Hashtable hashTbl) {
	   String NAME = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
	   byte[] lst = null;
	   if (hashTbl.containsKey(NAME)) {
          byte op = dta[2];
          JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
          PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
          switch(op) {
             // ' ' starts a read and 'N' continues it. Any other operation answers CAN 98.
             case ' ': lst = grd.XRead();
                       break;
             case 'N': lst = grd.XReadNext();
                       break;
             default : synCan(98);
          }
       }
       else {
    	   System.out.println("Not a grid");
           synCan(65);
       }
	   return lst;
   }

   private void setCtrlPos(String NAME,Hashtable hashTbl,int startVal,int endVal) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           // setCtrlPos locks the cell range and setCtrlSize unlocks it.
           grd.lockCells(startVal,endVal,true);
       }
       else {
           System.out.println("Not a grid");
           synCan(65);
       }
   }

   private void setCtrlSize(String NAME,Hashtable hashTbl,int startVal,int endVal) throws NullPointerException {
       if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.lockCells(startVal,endVal,false);
       }
       else {
           System.out.println("Not a grid");
           synCan(65);
       }
   }

   private void setCtrlFlag(byte[] dta,Hashtable hashTbl) {
        String NAME = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
        if (hashTbl.containsKey(NAME)) {
            JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
            PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
            // Row in bytes 2-3, a length in bytes 4-5, and in bytes 6-7 the number of text bytes
            // that start at byte 8.
            int row = byteToInt(this.dta[2],this.dta[3]);
            int len = byteToInt(this.dta[4],this.dta[5]);
            int off = byteToInt(this.dta[6],this.dta[7]);
            String data = new String(dta,8,off);
            grd.XWrite(row,len,data);
        }
        else synCan(65);
   }

   private byte[] getCtrlInfo(byte[] dta,Hashtable hashTbl) {
        String NAME = "Ctl" + Integer.toString(byteToInt(dta[0],dta[1]));
        byte[] data = null;
        if (hashTbl.containsKey(NAME)) {
            byte opCode = dta[2];
            JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
            PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
            switch(opCode) {
               case 'R': data = grd.SelectRead();
                         break;
               case 'N': data = grd.SelectReadNext();
                         break;
               // ' ' moves to a cell using the four two-byte values at bytes 3 to 10.
               case ' ': grd.gotoCell(byteToInt(this.dta[3],this.dta[4]),byteToInt(this.dta[5],this.dta[6]),false,
                                 byteToInt(this.dta[7],this.dta[8]),byteToInt(this.dta[9],this.dta[10]));
                         break;
               case 'r': grd.XSelectReset();
                         break;
               default : synCan(98);
           }
       }
       else synCan(65);
       return data;
   }

   private byte[] getCtrlProp(String NAME,Hashtable hashTbl,int type,int startVal) throws NullPointerException {
	    byte[] fnd = null;
	    // Type 0 with start 0 is refused with CAN 60.
	    if (type == 0 && startVal == 0) synCan(60);
	    else if (hashTbl.containsKey(NAME) == false) synCan(65);
	    else {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           fnd =  grd.XFind(type,startVal);
        }
        return fnd;
    }

   private void resetGrid(String NAME,Hashtable hashTbl) throws NullPointerException {
	    if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.gotoGridCell(true);
        }
        else synCan(65);
    }

   private void setCtrlProp(String NAME,Hashtable hashTbl,int type,int startVal) throws NullPointerException {
	    // Type 0 with start 0 resets the grid's cell position instead of moving to a cell.
	    if (type == 0 && startVal == 0) resetGrid(NAME,hashTbl);
	    else if (hashTbl.containsKey(NAME)) {
           JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
           PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
           grd.gotoCell(type,startVal,true);
        }
        else synCan(65);
    }

   private void setCtrlText(String NAME,Hashtable hashTbl) throws NullPointerException {
        if (hashTbl.containsKey(NAME)) {
            JScrollPane scrl = (JScrollPane)hashTbl.get(NAME);
            PvxGrid grd = (PvxGrid)scrl.getViewport().getView();
            grd.setAuto(true);
        }
        else synCan(65);
   }


    /**
     * Gives focus to a control. A control that already has focus is left alone, and a disabled or
     * hidden one answers CAN 13. Drop boxes, radio groups, variable lists and grids need special
     * targets, and everything else gets focus directly or through its scroll-pane view.
     */
    private void focusCtrl(String name, Hashtable activeCtrlsHash)
    throws NullPointerException
    {    // if name = an existing control
        if(activeCtrlsHash.containsKey(name))
        {
            pvxTextCtrl textCtrl = (pvxTextCtrl)activeCtrlsHash.get(name);

            if(textCtrl instanceof JComponent)
            {
                JComponent jComp = (JComponent)textCtrl;

                //performance tweak
                if(jComp.hasFocus())
                {
                    return;
                }

                if(!jComp.isEnabled() || !jComp.isVisible())
                {
                    synCan(13);
                    return;
                }

                jComp.setRequestFocusEnabled(true);
            }

            switch(textCtrl.getMajor())
            {
                case 68: // 'D' drop box
                {
                    pvxDropBox tmp =
                        (pvxDropBox)activeCtrlsHash.get(name);

                    // Under metal the editor component inside the drop box takes focus.
                    if(tmp.metal)
                    {
                      tmp.getEditor().getEditorComponent().requestFocus();
                      return;
                    }
                    else
                    {
                        //the control may not be a JComponent
                        try
                        {
                             ((JComponent)activeCtrlsHash.get(name)).requestFocus();
                             return;
                        }
                        catch(ClassCastException anErr){
                            synCan(65);
                            return;
                        }
                    }
                }
                case 82: case 114: // 'R', 'r'
                {
                    // A group name without ":sub" focuses the group. The focus value comes from
                    // the first button if it is a pvxRadio; toggle groups keep 0.
                    if(name.indexOf(':') == -1)
                    {
                        boolean hasFocus = false;
                        boolean hasEnabledComponent = false;
                        int focusVal = 0;


                        ButtonGroup btnGrp =
                           (pvxButtonGroup)
                             activeCtrlsHash.get(name);

                        Enumeration enumElem = btnGrp.getElements();
                        JToggleButton tglBtn =
                            (JToggleButton)enumElem.nextElement();
                        if(tglBtn instanceof pvxRadio)
                        {
                            focusVal =
                                ((pvxRadio)tglBtn).focusValue;
                        }
                        // Below 32000, and only when no button has focus, the value is sent to the
                        // server in the same four bytes as sendCtl. A group with no enabled
                        // visible button answers CAN 13.
                        if(focusVal < 32000)
                        {
                            enumElem = btnGrp.getElements();

                            while(enumElem.hasMoreElements())
                            {
                               tglBtn =
                                   (JToggleButton)enumElem.nextElement();

                               hasFocus = tglBtn.hasFocus();
                               if(tglBtn.isEnabled() && tglBtn.isVisible())
                               {
                                    hasEnabledComponent = true;
                               }

                               if(hasFocus)
                               {
                                    break;
                               }
                            }

                            if(!hasEnabledComponent)
                            {
                                synCan(13);
                                return;
                            }

                            if(!hasFocus)
                            {
                                write(0);
                                write(-128);
                                write((byte)((focusVal >> 8) & 0xff)); // high value
                                write((byte)focusVal); // low value
                                writeflush();
                            }
                        }

                        btnGrp =
                           (pvxButtonGroup)
                             activeCtrlsHash.get(name);

                        enumElem = btnGrp.getElements();
                        tglBtn = (JToggleButton)enumElem.nextElement();
                        // The first button of the group gets focus whether or not the value was
                        // sent.
                        tglBtn.requestFocus();
                        return;
                    }
                    break;
                }
                case 108: // 'l'
                //need to give focus to the actual text box in
                //the listbox and NOT the scrollpane
                {
                    ((pvxVarListBox)activeCtrlsHash.get(name)).txtFld.requestFocus();
                    return;
                }
                case 71: // 'G'
                {
                    PvxGrid grid =
                        (PvxGrid)((JScrollPane)(activeCtrlsHash.get(name))).getViewport().getView();
                    grid.gotoCell(true);
                    return;
                }
            }

            try
            {
                Object aCtrl = activeCtrlsHash.get(name);
                if(aCtrl instanceof JScrollPane)
                    ((JScrollPane)aCtrl).getViewport().getView().requestFocus();
                else
                {
                    ((JComponent)aCtrl).requestFocus();
                    //select the input text unless the field is in edit mode
                    if(aCtrl instanceof pvxSingleLine &&
                        !((pvxSingleLine)aCtrl).editMode)
                    {
                        ((pvxSingleLine)aCtrl).selectAll();
                    }
                    else if(aCtrl instanceof pvxPassLine &&
                        !((pvxPassLine)aCtrl).editMode)
                    {
                        ((pvxPassLine)aCtrl).selectAll();
                    }
                }
            }
            catch(ClassCastException aFmtErr)
            {
                synCan(65);
            }
        } // end if the name is a key in the hashtable of controls
        else
        {
            synCan(65);
        }
    }

    /**
     * The window's active table and layered pane are used, or the global ones when aWindow is
     * null. A missing name answers CAN 65.
     */
    public void removeCtrl(String ctrlName, pvxWindows aWindow)
    {
        Component ctrl = null;
        Hashtable hashTbl;
        Container parentPane;

        if(aWindow != null)
        {
            hashTbl = aWindow.getActiveCtrls();
            parentPane = aWindow.getRootPane().getLayeredPane();
        }
        else
        {
            hashTbl = mainWindow.globalCtrls;
            parentPane = mainWindow.getRootPane().getLayeredPane();
        }

        if(hashTbl.containsKey(ctrlName))
        {
            pvxTextCtrl textCtrl = (pvxTextCtrl)hashTbl.get(ctrlName);

            switch(textCtrl.getMajor())
            {
              case 49: case 71: case 126: // '1', 'G', '~'
              {
                if(textCtrl instanceof pvxScrollPane)
                {
                    pvxScrollPane scrllPane = (pvxScrollPane)textCtrl;
                    scrllPane.setVisible(false);
                    hashTbl.remove(ctrlName);
                    parentPane.remove(scrllPane);

                    // The table is detached from its pane and cleared with setToNull once the pane
                    // is gone from the window.
                    pvxTable tbl =
                      (pvxTable)scrllPane.getViewport().getView();
                    tbl.setToNull();
                    scrllPane.getViewport().setView(null);

                    ctrl = tbl;
                }
                break;
              }
              case 82: case 114: // 'R', 'r'
              {
                // A radio or toggle can only be removed by its "id:sub" key. The bare group key
                // answers CAN 26.
                if(ctrlName.indexOf(":") == -1)
                  {
                      synCan(26);
                      return;
                  }
                  String btnGrpName = "Ctl";
                  JToggleButton btnCtrl =
                      (JToggleButton)hashTbl.get(ctrlName);


                    btnCtrl.setVisible(false);

                    if(hashTbl.get(ctrlName) instanceof pvxRadio)
                    {
                    btnGrpName += Integer.toString(((pvxRadio)btnCtrl).ctlValue);
                    }
                    else
                    {
                    btnGrpName += Integer.toString(((pvxToggle)btnCtrl).ctlValue);
                    }

                    ButtonGroup btnGrp =
                        (ButtonGroup)hashTbl.get(btnGrpName);

                    btnGrp.remove(btnCtrl);
                    hashTbl.remove(ctrlName);

                    // The group entry is removed along with its last button.
                    if(!btnGrp.getElements().hasMoreElements())
                    {
                        hashTbl.remove(btnGrpName);
                    }

                    if(btnCtrl == mainWindow.highCtl)
                    {
                        mainWindow.highCtl = null;
                    }

                    parentPane.remove(btnCtrl);

                    ctrl = btnCtrl;
                    break;
                }
              case 45: case 124: // '-', '|'
              {
                // A scroll bar attached to the window edge shrinks the window again before the bar
                // itself is removed in the default case below.
                if(((pvxScroll)textCtrl).windowScroll)
                  {
                    if(textCtrl.getMajor() == 45)
                    {
                      mainWindow.highWindow.addToHeight(-1 * mainWindow.highCanvas.fntHLine);
                      mainWindow.highWindow.setScrllHeight(false);
                    }
                    else
                    {
                      mainWindow.highWindow.addToWidth(-1 * (mainWindow.highCanvas.w + 7));
                      mainWindow.highWindow.setScrllWidth(false);
                    }
                  }
                  // *** FALL THRU: the scroll bar itself is removed below
              }
              default:
                {             // remove the control

                    ctrl = (Component)hashTbl.get(ctrlName);
                    ctrl.setVisible(false);
                    hashTbl.remove(ctrlName);
                    parentPane.remove(ctrl);
                    break;
                }
            }
            if(mainWindow.highCtl == ctrl)
            {
                mainWindow.highCtl = null;
            }
        } // end if the ctrlName is in the hashtbl
        else
        {
            synCan(65);
        }
    }

    public KeyStroke getHotKey(char c)
    {
        // The key stroke is the character with the Alt modifier.
        return KeyStroke.getKeyStroke(c, KeyEvent.ALT_MASK);
    }

    /**
     * Counts occurrences of oneChar by jumping from one match to the next. ("a,b,", ',') gives 2,
     * and an empty string gives 0.
     */
    public int getOccur(String labelStr, char oneChar)
    {
        int indx = 0; // postion
        int total = 0;
        for(indx = 0; indx < labelStr.length(); indx++)
        {
            indx = labelStr.indexOf(oneChar, indx);
            if(indx == -1)
            {
                indx = labelStr.length() + 1;
            }
            else
            {
                total++;
            }
        }
        return total;
    }

    /**
     * Parses one bracketed list starting at index (93 is ']', 44 is ','). Top-level lists store
     * pvxMenu objects under "Menu", and submenu lists store pvxMenuItem objects, with "sep" for
     * empty entries, under the name before ":[". "File:[Open,,Exit]" stores Open, sep, Exit under
     * "File". The unparsed rest is stored under "dataStr".
     */
    private void parseMenuSpec(String inputStr, int index,
    boolean isTopLevel, Hashtable hashTbl)
    {
        int prevBrak = 0;
        int nxtBrak = 0;
        String itemStr = "";
        Vector itemColl = new Vector();
        Vector menuColl = new Vector();
        String menuStr = "";
        int prevCloseBrak = inputStr.lastIndexOf(93, index);
        if(isTopLevel)
        {
            menuStr = "Menu";
        }
        else
        {
            if(prevCloseBrak == -1)
            {  // first top level menu
                menuStr = inputStr.substring(0, index - 1);
            }
            else
            {
            	// The name runs from after the previous "]," (hence + 2) up to the ':' before the
            	// '['.
            	menuStr =
                	inputStr.substring(prevCloseBrak + 2, index - 1);
            }
        }
        prevBrak = index;
        // get next close brak
        nxtBrak = inputStr.indexOf(93, prevBrak);
        // get next comma
        index = inputStr.indexOf(44, prevBrak);
        if(index != -1 && nxtBrak != -1)
        { // both a comma and a close brak follow
            int prevTemp = prevBrak;
            prevBrak = Math.min(index, nxtBrak);
            if(index < nxtBrak)
            { // the first token is a comma
                itemStr =
                    inputStr.substring(prevTemp + 1, prevBrak);
                while(index < nxtBrak && index != -1)
                {
                    if(isTopLevel)
                    { // add the entry as a menu
                        menuColl.add(new
                            pvxMenu(itemStr, mainWindow));
                        hashTbl.put(menuStr, menuColl);
                    }
                    else
                    {
                        if(itemStr.equals(""))
                        {   // if itemStr is empty it is SEP
                            itemColl.add("sep");
                        }
                        else
                        {
                            itemColl.add(new
                            pvxMenuItem(itemStr, mainWindow));
                        }
                        hashTbl.put(menuStr, itemColl);
                    } // end if add itemStr to menu or this is a top level menu
                    nxtBrak = inputStr.indexOf(93, prevBrak + 1);
                    prevTemp = prevBrak;
                    index = inputStr.indexOf(44, prevTemp + 1);
                    if(index != -1 && nxtBrak != -1)
                    {
                        prevBrak = Math.min(index, nxtBrak);
                        itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                    }
                    else
                    {
                        // After the last comma, max() picks the ']' position, since the comma
                        // index is -1.
                        prevBrak = Math.max(index, nxtBrak);
                        itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                    }
                } // end while the next comma comes before the next close brak
                if(isTopLevel)
                { // add the entry as a menu
                    menuColl.add(new pvxMenu(itemStr, mainWindow));
                    hashTbl.put(menuStr, menuColl);
                }
                else
                {
                    // if itemStr is empty
                    if(itemStr.equals(""))
                    {   // it is a SEP
                        itemColl.add("sep");
                    }
                    else
                    {
                        itemColl.add(new pvxMenuItem(itemStr, mainWindow));
                    }
                    hashTbl.put(menuStr, itemColl);
                }
                // substring the inputStr by removing the last item
                inputStr = menuDataStr(inputStr, prevCloseBrak, prevBrak);
            }
            else
            { // a close brak
                itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                if(isTopLevel)
                {
                    menuColl.add(new pvxMenu(itemStr, mainWindow));
                    hashTbl.put(menuStr, menuColl);
                }
                else
                {
                    if(itemStr.equals(""))
                    {   // it is a SEP
                        itemColl.add("sep");
                    }
                    else
                    {
                        itemColl.add(new pvxMenuItem(itemStr, mainWindow));
                    }
                    hashTbl.put(menuStr, itemColl);
                }
                // substring the inputStr by removing the last item
                inputStr = menuDataStr(inputStr, prevCloseBrak, prevBrak);
            } // end if first token was comma
        }
        else
        { // no comma or no close brak
            if(index != -1 || nxtBrak != -1)
            {
                if(nxtBrak != -1)
                { // next is a close brak
                    int prevTemp = prevBrak;
                    prevBrak = nxtBrak;
                    itemStr = inputStr.substring(prevTemp + 1, prevBrak);
                    if(isTopLevel)
                    {
                        menuColl.add(new pvxMenu(itemStr, mainWindow));
                        hashTbl.put(menuStr, menuColl);
                    }
                    else
                    {   // not a top level menu
                        // if itemStr is empty
                        if(itemStr.equals(""))
                        {   // it is a SEP
                            itemColl.add("sep");
                        }
                        else
                        {
                            itemColl.add(new pvxMenuItem(itemStr, mainWindow));
                        }
                        hashTbl.put(menuStr, itemColl);
                    } // end if top level menu
                    // substring the inputStr by removing the last item
                    inputStr = menuDataStr(inputStr, prevCloseBrak, prevBrak);
                }
            } // end not comma or brak
        } // either there are no more commas (brakets) or
        //there are no more entries
        hashTbl.put("dataStr", inputStr);
    } // end method parseMenuSpec()

    /**
     * Layout: two-byte id, then three 32-bit values, each made of a high half shifted left 16 and
     * a masked low half. Halves 0x0001 and 0x0002 give 65538. A request not 14 bytes long returns
     * null and gets a plain ACK.
     */
    private byte[] fetchCtrlBytes(byte[] readByte)
    {
        // control id (2 bytes) followed by three values of 4 bytes each;
        // returns the scroll value as 4 bytes, most significant first
        byte[] retArr = null;
        if(readByte.length == 14)
        {
            int i0 = byteToInt(readByte[0], readByte[1]);
            int i1 = byteToInt(readByte[2], readByte[3]);
            int i2 = byteToInt(readByte[4], readByte[5]);

            i1 = i1 << 16;
            int incr = (i1 | (i2 & 0xffff));

            i1 = byteToInt(readByte[6], readByte[7]);
            i2 = byteToInt(readByte[8], readByte[9]);

            i1 = i1 << 16;
            int row = (i1 | (i2 & 0xffff));

            i1 = byteToInt(readByte[10], readByte[11]);
            i2 = byteToInt(readByte[12], readByte[13]);

            i1 = i1 << 16;
            int col = (i1 | (i2 & 0xffff));

            String ctrlName = "Ctl";

            ctrlName += Integer.toString(i0);
            pvxScroll aScroll =
                    (pvxScroll)highActiveCtrls.get(ctrlName);
            if(aScroll != null)
            {
                retArr = new byte[4];
                int i3 = aScroll.getPvxValue(incr, row, col);
                retArr[0] = (byte)((i3 >> 24)  & 0xff);
                retArr[1] = (byte)((i3 >> 16)  & 0xff);
                retArr[2] = (byte)((i3 >> 8)  & 0xff);
                retArr[3] = (byte)(i3 & 0xff);
            }
            else
            {
              synCan(65);
            }
        }
        return retArr;
    }

    /**
     * A request that is not exactly 10 bytes long answers CAN 65.
     */
    private void storeCtrlBytes(byte[] readByte)
    {
        // control id (2 bytes) followed by two values of 4 bytes each
        if(readByte.length == 10)
        {
            int i0 = byteToInt(readByte[0], readByte[1]);
            int i1 = byteToInt(readByte[2], readByte[3]);
            int i2 = byteToInt(readByte[4], readByte[5]);

            i1 = i1 << 16;
            int row = (i1 | (i2 & 0xffff));

            i1 = byteToInt(readByte[6], readByte[7]);
            i2 = byteToInt(readByte[8], readByte[9]);

            i1 = i1 << 16;
            int col = (i1 | (i2 & 0xffff));

            String ctrlName = "Ctl";
            ctrlName += Integer.toString(i0);
            pvxScroll aScroll =
                (pvxScroll)highActiveCtrls.get(ctrlName);
            if(aScroll != null)
            {
                aScroll.setPvxValue(row, col);
            }
            else
            {
                synCan(65);
            }
        }
        else
        {
          synCan(65);
        }
    }

    /**
     * With no earlier ']', the text after tokenBak is kept, minus a leading comma, or "" when
     * nothing follows. Otherwise the text up to and including that ']' is joined to the text after
     * tokenBak, which cuts out the list just parsed.
     */
    public String menuDataStr(String inputStr, int prevCloseBrak, int tokenBak)
    {
        String dataStr;
        if(prevCloseBrak == -1)
        { // it is the last thing in the dataStr
            if((tokenBak + 1) > (inputStr.length() - 1))
            {
                dataStr = "";
            }
            else
            {

                dataStr = inputStr.substring(tokenBak + 1);
                if(dataStr.charAt(0) == ',')
                {
                    dataStr = dataStr.substring(1);
                }
            }
        }
        else
        {
            dataStr =
                inputStr.substring(0, prevCloseBrak + 1)
                    + inputStr.substring(tokenBak + 1);
        }
        return dataStr;
    }

  /**
   * Palette entries are matched by identity (==), so only the exact objects from screenColours get
   * names. Other colours are reported as "RGB: r g b", or "DEFAULT" for pure black.
   */
  private String colourToString(Color colour)
  {
    for(int i = 0; i < 16; i++)
    {
      if(colour == screenColours[i])
      {
        switch(i)
        {
          case 0:
          {
            return "BLACK";
          }
          case 1:
          {
            return "LIGHT RED";
          }
          case 2:
          {
            return "LIGHT GREEN";
          }
          case 3:
          {
            return "LIGHT YELLOW";
          }
          case 4:
          {
            return "LIGHT BLUE";
          }
          case 5:
          {
            return "LIGHT MAGENTA";
          }
          case 6:
          {
            return "LIGHT CYAN";
          }
          case 7:
          {
            return "WHITE";
          }
          case 8:
          {
            return "DARK GRAY";
          }
          case 9:
          {
            return "DARK RED";
          }
          case 10:
          {
            return "DARK GREEN";
          }
          case 11:
          {
            return "DARK YELLOW";
          }
          case 12:
          {
            return "DARK BLUE";
          }
          case 13:
          {
            return "DARK MAGENTA";
          }
          case 14:
          {
            return "DARK CYAN";
          }
          case 15:
          {
            return "LIGHT GRAY";
          }
        }
      }
    }

    int r = colour.getRed();
    int g = colour.getGreen();
    int b = colour.getBlue();

    if(r == 0 && g == 0 && b == 0)
    {
      return "DEFAULT";
    }
    return "RGB: " + r + " " + g + " " + b;
  }


  /**
   * "RGB:" takes three values separated by spaces or commas, and falls back to black if any value
   * has a non-digit. Other names get "DARK " or "LIGHT " in front when they have neither, then map
   * to a palette index. "RED" with darkByDefault true becomes index 9, and unknown names give
   * index 0.
   */
  public static Color getPvxColor(String colourName, boolean darkByDefault)
  {
    int colVal = 0;
    int red;
    int grn;
    int blu;
    if(colourName.startsWith("RGB:"))
    {
      red = grn = blu = 0;
      String compStr = colourName.substring(4);
      compStr.trim();

      String delimChar = " ";
      if(compStr.indexOf(',') != -1)
      {
        delimChar = ",";
      }

      StringTokenizer strtk =
        new StringTokenizer(compStr, delimChar);

      if(strtk.countTokens() > 2)
      {
        String redStr = strtk.nextToken().trim();
        String grnStr = strtk.nextToken().trim();
        String bluStr = strtk.nextToken().trim();

        String strVal = redStr + grnStr + bluStr;

        boolean containsNonDigit = false;
        for(int i = 0; i < strVal.length(); i++)
        {
          if(!Character.isDigit(strVal.charAt(i)))
          {
            containsNonDigit = true;
          }
        }

        if(!containsNonDigit)
        {
          red = Integer.parseInt(redStr);
          grn = Integer.parseInt(grnStr);
          blu = Integer.parseInt(bluStr);
        }
      }
      return new Color(red, grn, blu);
    }
    else // not starting with "RGB:"
    {
      if(!colourName.startsWith("LIGHT") &&
         !colourName.startsWith("DARK"))
      {
        if(darkByDefault)
        {
          colourName = "DARK " + colourName;
        }
        else
        {
          colourName = "LIGHT " + colourName;
        }
      }

      if(colourName.equals("DARK BLACK") ||
         colourName.equalsIgnoreCase("LIGHT BLACK"))
      {
        colVal = 0;
      }
      else if(colourName.equalsIgnoreCase("LIGHT RED"))
      {
        colVal = 1;
      }
      else if(colourName.equalsIgnoreCase("DARK RED"))
      {
        colVal = 9;
      }
      else if(colourName.equalsIgnoreCase("LIGHT GREEN"))
      {
        colVal = 2;
      }
      else if(colourName.equalsIgnoreCase("LIGHT YELLOW"))
      {
        colVal = 3;
      }
      else if(colourName.equalsIgnoreCase("LIGHT BLUE"))
      {
        colVal = 4;
      }
      else if(colourName.equalsIgnoreCase("DARK BLUE"))
      {
        colVal = 12;
      }
      else if(colourName.equalsIgnoreCase("LIGHT MAGENTA"))
      {
        colVal = 5;
      }
      else if(colourName.equalsIgnoreCase("LIGHT CYAN"))
      {
        colVal = 6;
      }
      else if(colourName.equalsIgnoreCase("LIGHT WHITE") ||
              colourName.equalsIgnoreCase("DARK WHITE"))
      {
        colVal = 7;
      }
      else if(colourName.equalsIgnoreCase("DARK GRAY"))
      {
        colVal = 8;
      }
      else if(colourName.equalsIgnoreCase("DARK GREEN"))
      {
        colVal = 10;
      }
      else if(colourName.equalsIgnoreCase("DARK YELLOW"))
      {
        colVal = 11;
      }
      else if(colourName.equalsIgnoreCase("DARK MAGENTA"))
      {
        colVal = 13;
      }
      else if(colourName.equalsIgnoreCase("DARK CYAN"))
      {
        colVal = 14;
      }
      else if(colourName.equalsIgnoreCase("LIGHT GRAY"))
      {
        colVal = 15;
      }
    }
    return screenColours[colVal];
  }

/**
 * Returns true if a security manager is installed and it allows
 * top level windows for the main window.
 */
private boolean hasTopWindowAccess() {
  boolean rc = false;
  SecurityManager sm = System.getSecurityManager();
  if(sm != null && sm.checkTopLevelWindow(mainWindow))
    return true;
  return rc;
}

public AppClient getAppClient() { return appClient; }

public boolean isAppletWebstart() { return webstart; }

/**
 * Reads or sets a property of a control.
 * The control is found in the highActiveCtrls Hashtable using the supplied
 * control number.  The property name and, when setting, the new value
 * are read from the supplied bytes.
 */
private String accessProperty(int ctrlNum, byte[] properties, boolean set)
{ 
  int        nextPropStart;
  String     prop;
  String     value = "";
  String     ctrlKey;
  Object     ctrl;
  JComponent ctrlObj;
  String     result = "";

  ctrlKey = "Ctl" + String.valueOf(ctrlNum);
  if(highActiveCtrls.containsKey(ctrlKey))
  {
    prop = new String(properties, 6, byteToInt(properties[4], properties[5]));
    if(set)
    {
      nextPropStart = 6 + byteToInt(properties[4], properties[5]);
      int nextPropLen = byteToInt(properties[nextPropStart], properties[nextPropStart + 1]);
      try
      {
// Get the property value
        value = new String(properties, 8 + byteToInt(properties[4], properties[5]), nextPropLen, "ISO-8859-1");
      } catch(UnsupportedEncodingException e) {}
    } 

    ctrl = highActiveCtrls.get(ctrlKey);
    if(ctrl instanceof pvxButtonGroup) {
      Enumeration elements = ((pvxButtonGroup)ctrl).getElements();
      ctrlObj = (JComponent)elements.nextElement();
    } else 
      ctrlObj = (JComponent)ctrl;

    // "*" lists the property names. The field names are left out for pvxButton, and the control's
    // own list is added.
    if(prop.equals("*") && (! set))
    { 
      if(! (ctrlObj instanceof pvxButton))
        result = fieldNames;
      if(ctrlObj instanceof pvxScrollPane)
        ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
      result += ((pvxTextCtrl)ctrlObj).getProps();  
    } else { 
      prop = prop.toUpperCase(local);
      if(fieldIds.containsKey(prop))
      {
        switch (((Integer)fieldIds.get(prop)).intValue())
        {
          case backcolor:
          case backcolour: { // background colour
            String rgbValue = value.toUpperCase(local);
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof PvxGrid)
            {
              if(set)
              {
                if(rgbValue.equals("DEFAULT"))
                  ((PvxGrid)ctrlObj).setXColour(defaultColour, true);
                else
                  ((PvxGrid)ctrlObj).setXColour(getPvxColor(rgbValue, true), true);
              } else
                result = colourToString(((PvxGrid)ctrlObj).getXColour(true));
              return result;
            }
            if(set)
            {
              if(rgbValue.equals("DEFAULT"))
              {
                if(ctrlObj instanceof AbstractButton)
                  ctrlObj.setBackground(screenColours[15]);
                else
                  ctrlObj.setBackground(defaultColour);
              } else
                ctrlObj.setBackground(getPvxColor(rgbValue, true));
            } else {
              Color defColor = (ctrlObj instanceof AbstractButton ? screenColours[15] : defaultColour);
              if(defColor.equals(ctrlObj.getBackground()))
                result = "DEFAULT";
              else
                result = colourToString(ctrlObj.getBackground());
            }
            break;
          }
          // Column units are multiples of the canvas w. With w 8, setting "2.5" puts x at 20, and
          // reading x 20 gives "2.5" with one decimal.
          case col: { // left in column units
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.x = (int) (Float.parseFloat(value) * mainWindow.highCanvas.w);
              ctrlObj.setBounds(rctB);
            } else {
              float value1 = (float) ctrlObj.getX() / mainWindow.highCanvas.w;
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(value1);
            }               
            break;
          }
          case cols: { // width in column units
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.width = (int) (Float.parseFloat(value) * mainWindow.highCanvas.w);
              ctrlObj.setBounds(rctB);
            } else {
              float value1 = (float) ctrlObj.getWidth() / mainWindow.highCanvas.w;
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(value1);
            }
            break;
          }
          case ctlname: { // control type
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if((ctrlObj instanceof pvxMultiLine) || (ctrlObj instanceof pvxSingleLine) || (ctrlObj instanceof pvxPassLine))
              result = "MULTI_LINE";
            else if(ctrlObj instanceof pvxButton)
              result = "BUTTON";
            else if(ctrlObj instanceof pvxCheck)
              result = "CHECK_BOX";            
            else if(ctrlObj instanceof pvxDropBox)
              result = "DROP_BOX";
            else if((ctrlObj instanceof pvxRadio) || (ctrlObj instanceof pvxToggle))
              result = "RADIO_BUTTON";
            else if(ctrlObj instanceof pvxTriBtn)
              result = "TRISTATE_BOX";
            else if(ctrlObj instanceof PvxGrid)
              result = "GRID";
            else if((ctrlObj instanceof pvxTable) || (ctrlObj instanceof pvxTree) || (ctrlObj instanceof pvxListBox))
              result = "LIST_BOX";
            break;
          }
          case enabled: { // ENABLED
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(set)
            {
              if(Float.parseFloat(value) == 1)
                ctrlObj.setEnabled(true);
              else
                ctrlObj.setEnabled(false);
            } else {
              if(ctrlObj.isEnabled())
                result += String.valueOf(1);
              else
                result += String.valueOf(0);  
            }
            break;
          }
          case height: { // height in pixels
            if(set)
            {                      
              // A drop box's height is a visible row count. Setting 80 pixels with a line height
              // of 16 gives 5 rows, and reading gives rows times the line height.
              if(ctrlObj instanceof pvxDropBox)
              {
                ((pvxDropBox)ctrlObj).setMaximumRowCount(1);
                ((pvxDropBox)ctrlObj).setMaximumRowCount((int) Float.parseFloat(value) / mainWindow.highCanvas.fntHLine);
              } else {
                Rectangle rctB = ctrlObj.getBounds();
                rctB.height = (int) (Float.parseFloat(value));
                ctrlObj.setBounds(rctB);
              } 
            } else {
              if(ctrlObj instanceof pvxDropBox)
                result += ((pvxDropBox)ctrlObj).getMaximumRowCount() * mainWindow.highCanvas.fntHLine;
              else
                result += ctrlObj.getHeight();  
            }
            break;
          }
          case hWnd: { // HWND
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            result += String.valueOf(ctrlObj);
            break;
          }
          case key: { // mnemonic key
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof AbstractButton)
              result += String.valueOf(((AbstractButton)ctrlObj).getMnemonic());
            break;
          }
          case left: { // left in pixels
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.x = (int) (Float.parseFloat(value));
              ctrlObj.setBounds(rctB);
            } else {
              result += String.valueOf(ctrlObj.getX());
            } 
            break;
          }
          case line: { // top in line units
            if(set)
            {
              int mBarLen;
              Rectangle rctB = ctrlObj.getBounds();
              mBarLen = 0;
              // Dialogs with a menu bar add MENUBAR_H to the y of the given line.
              if(mainWindow.highWindow.isDialWMnu())
                mBarLen = MainWindow.MENUBAR_H;
              rctB.y = (int) (Float.parseFloat(value) * mainWindow.highCanvas.fntHLine) + mBarLen; 
              ctrlObj.setBounds(rctB);
            } else {
              float value1 = (float) ctrlObj.getY() / mainWindow.highCanvas.fntHLine;
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(value1);
            }
            break;
          }
          case lines: { // height in line units
            if(set)
            {                      
              if(ctrlObj instanceof pvxDropBox)
              {
                ((pvxDropBox)ctrlObj).setMaximumRowCount(1);
                ((pvxDropBox)ctrlObj).setMaximumRowCount((int) Float.parseFloat(value));                
              } else if (ctrlObj instanceof JTextField) {
                // the height of a text field is left unchanged
              } else {  
                Rectangle rctB = ctrlObj.getBounds();
                int scrollHeight = 0;
                // Scroll panes add their border insets to the height set in lines, and subtract
                // them again when reading.
                if(ctrlObj instanceof pvxScrollPane)
                {
                    Border sPBorder = ctrlObj.getBorder();
                    Insets insets = sPBorder.getBorderInsets(ctrlObj);
                    scrollHeight = insets.top + insets.bottom;
                }  
                rctB.height = (int) (Float.parseFloat(value) * mainWindow.highCanvas.fntHLine);
                rctB.height += scrollHeight;
                ctrlObj.setBounds(rctB);
              } 
            } else {
              float numLines;
              if(ctrlObj instanceof pvxDropBox)
                numLines = ((pvxDropBox)ctrlObj).getMaximumRowCount();
              else if(ctrlObj instanceof JTextField) {
                // A text field reports its height divided by its own font's height. Setting lines
                // leaves its height unchanged.
                JTextField txtF =(JTextField)ctrlObj;
                Font txtFont = txtF.getFont();
                FontMetrics fM = txtF.getFontMetrics(txtFont);
                numLines = (float)ctrlObj.getHeight() / fM.getHeight();
              } else {
                numLines = ctrlObj.getHeight();
                if(ctrlObj instanceof pvxScrollPane)
                {
                    Border sPBorder = ctrlObj.getBorder();
                    Insets insets = sPBorder.getBorderInsets(ctrlObj);
                    numLines -= (insets.top + insets.bottom);
                }
                numLines /= mainWindow.highCanvas.fntHLine;
              }
              DecimalFormat formatter = new DecimalFormat("#######0.#");
              result = formatter.format(numLines);  
            }
            break;
          }
          case parent: { // top frame
            result += String.valueOf(mainWindow.highCanvas.getTopFrame());
            break;
          }
          case textcolor:
          case textcolour: { // text colour
            String rgbValue = value.toUpperCase(local);
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof PvxGrid)
            { 
              if(set)
                ((PvxGrid)ctrlObj).setXColour(getPvxColor(rgbValue, false), false);
              else
                result = colourToString(((PvxGrid)ctrlObj).getXColour(false));
              return result;
            }
            if(set)
            {
              if(rgbValue.equals("DEFAULT"))
                ctrlObj.setForeground(SystemColor.textText);
              else
                ctrlObj.setForeground(getPvxColor(rgbValue, false));
            } else {
              Color defColor = (ctrlObj instanceof AbstractButton ? screenColours[15] : defaultColour);
              if(! defColor.equals(ctrlObj.getBackground()))
                colourToString(ctrlObj.getBackground());
              result = colourToString(ctrlObj.getForeground());
            }  
            break;
          }
          case top: { // top in pixels
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.y = (int) (Float.parseFloat(value)); 
              ctrlObj.setBounds(rctB);
            } else {
              result += String.valueOf(ctrlObj.getY());
            }
            break;
          }
          case ConnectionControl.value: { // TEXT
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            // Setting or reading the value of a pvxButton answers CAN 88.
            if(ctrlObj instanceof pvxButton)
              synCan(88);
            else if(set)
            {
              if(ctrlObj instanceof JTextComponent)
                ((JTextComponent)ctrlObj).setText(value);
              else
                ((pvxTextCtrl)ctrlObj).setPropVal(prop, value);
            } else { 
              if(ctrlObj instanceof JTextComponent)
                result += ((JTextComponent)ctrlObj).getText();
              else
                result += ((pvxTextCtrl)ctrlObj).getPropVal(prop);
            } 
            break;
          }
          case visible: { // VISIBLE
            if(set)
            {
              if(Float.parseFloat(value) == 1)
                ctrlObj.setVisible(true);
              else
                ctrlObj.setVisible(false);
            } else {
              if(ctrlObj.isVisible())
                result += String.valueOf(1);
              else
                result += String.valueOf(0);  
            }  
            break;
          }
          case width: { // width in pixels
            if(set)
            {
              Rectangle rctB = ctrlObj.getBounds();
              rctB.width = (int) (Float.parseFloat(value));  
              ctrlObj.setBounds(rctB);
            } else {
              result += String.valueOf(ctrlObj.getWidth());
            }
            break;
          }
          case auto: { // AUTO
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
            {
              if(set)
              {
                boolean setAuto = false;
                int intValue = Integer.parseInt(value);
                if(intValue == 1)
                  setAuto = true;
                ((pvxTextCtrl)ctrlObj).setAuto(setAuto);
              } else {
                if(((pvxTextCtrl)ctrlObj).getAuto())
                  result += String.valueOf(1);
                else
                  result += String.valueOf(0);
              }
            }
            break;
          }
          case bigJump: { // scroll bar block increment
            if(ctrlObj instanceof pvxScroll)
            {
              pvxScroll aScroll = (pvxScroll)ctrlObj;
              if(set)
                aScroll.setBlockIncrement(Integer.parseInt(value));
              else
                result += String.valueOf(aScroll.getBlockIncrement());
            }
            break;
          }
          case currentItem: { // CURRENT ITEM
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
            { 
              int itemInt;              
              if(set)
              {
                // Items are 1-based for the server and 0-based for Swing, so reading with no
                // selection gives 0.
                itemInt = Integer.parseInt(value) - 1;
                switch(((pvxTextCtrl)ctrlObj).getMajor()) {
                  case 'G':
                  case '~': {
                    ((pvxTable)ctrlObj).setRowSelectionInterval(itemInt, itemInt);
                    break;
                  }
                  case 'D': {
                    ((pvxDropBox)ctrlObj).setSelectedIndex(itemInt);
                    break;
                  }
                  case 'L': {
                    ((pvxListBox)ctrlObj).setSelectedIndex(itemInt);
                    break;
                  }  
                  case 'e': {
                    ((pvxTree)ctrlObj).setSelectionRow(itemInt);
                    break;
                  }
                }
              } else {
                switch(((pvxTextCtrl)ctrlObj).getMajor()) {
                  case 'G':
                  case '~': {
                    itemInt = ((pvxTable)ctrlObj).getSelectedRow();
                    result += String.valueOf(itemInt + 1);
                    break;
                  }
                  case 'D': {
                    itemInt = ((pvxDropBox)ctrlObj).getSelectedIndex();
                    result += String.valueOf(itemInt + 1);
                    break;
                  }
                  case 'L': {
                    itemInt = ((pvxListBox)ctrlObj).getSelectedIndex();
                    result += String.valueOf(itemInt + 1);
                    break;
                  } 
                  case 'e': {
                    itemInt = ((pvxTree)ctrlObj).getSelectedRow();
                    result += String.valueOf(itemInt + 1);
                    break;
                  }
                }
              }
            }
            break;
          }
          case focus: { // FOCUS
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(set)
            {
              if(value.equals("1"))
                ctrlObj.requestFocus();
            } else {
              if(ctrlObj.hasFocus())
                result += String.valueOf(1);
              else
                result += String.valueOf(0);
            }
            break;
          }    
          case font: { // FONT
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();

            if(set)
            { 
              // The font field starts right after the property name. fontVector keeps this parse
              // from resetting imageVector.
              indx = 6 + byteToInt(properties[4], properties[5]); 
              Font fnt = Font.decode(getFntOpt(properties, fontVector, true));
              if(ctrlObj instanceof PvxGrid)
                ((PvxGrid)ctrlObj).setNewCellFont(fnt);
              else
                ctrlObj.setFont(fnt);
            } else {
              Font fnt = ctrlObj.getFont();
              String fName = fnt.getFontName();
              if(fName.indexOf('.') > 0)
                fName = fName.substring(0, fName.indexOf('.'));
              float screenFntSize = mainWindow.highCanvas.font.getSize();
              // The size is reported as a negative percentage of the canvas font: a 24-point font
              // on a 12-point canvas gives -50, followed by ,"B" or ,"I" for the style.
              float fntSize = -(int)((screenFntSize / fnt.getSize()) * 100);
              result += fName + "," + (int)fntSize;
              if(! fnt.isPlain()) {
                result += ",\"";
                if(fnt.isBold())
                  result += "B";
                if(fnt.isItalic())
                  result += "I";
                result += "\"";
              }
            }  
            break;
          }
          case MSG: { // message
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
              if(set)
                ((pvxTextCtrl)ctrlObj).setMessage(value);
              else
                result = ((pvxTextCtrl)ctrlObj).getMessage();  
            break;
          }
          case ONFOCUSCTL: { // FOCUSVAL
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(ctrlObj instanceof pvxTextCtrl)
              if(set)
                ((pvxTextCtrl)ctrlObj).setFocusVal(Integer.parseInt(value));
              else
                result = ((pvxTextCtrl)ctrlObj).getFocusVal();
            break;
          }
          case TEXT: { // CAPTION
            if(ctrlObj instanceof AbstractButton)
            {
              AbstractButton button = (AbstractButton)ctrlObj;
              if(set)
              {
                // An '&' marks the next character as the mnemonic and is dropped from the text, so
                // "&Save" shows "Save" with mnemonic 'S'.
                int ampIndx = value.indexOf('&');
                char mnemonic = '~';
                if(ampIndx != -1)
                  if(value.length() > ampIndx + 1)
                  {
                    mnemonic = value.charAt(ampIndx + 1);
                    String str = "";
                    if(ampIndx > 0)
                      str = value.substring(0, ampIndx);
                    str += value.substring(ampIndx + 1);
                    value = str;
                  }
                button.setText(value);
                if(mnemonic != '~')
                  button.setMnemonic(mnemonic);
              } else {  
                // The mnemonic is a key code, upper case for letters, so the text is also searched
                // in upper case. The '&' is put back before the first match.
                int mnemonic = button.getMnemonic();
                result = ((pvxTextCtrl)ctrlObj).getPropVal(prop);
                int ampIndx = result.indexOf(mnemonic);
                if(ampIndx == -1)
                  ampIndx = result.toUpperCase(local).indexOf(mnemonic);
                if(ampIndx != -1)
                {
                  String str = "";
                  if(ampIndx > 0)
                    str = result.substring(0, ampIndx);
                  str += '&' + result.substring(ampIndx);
                  result = str;
                }
              }
              break;
            }
            if(ctrlObj instanceof pvxScrollPane)
              ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
            if(set)
              ((pvxTextCtrl)ctrlObj).setPropVal(prop, value);
            else
              result = ((pvxTextCtrl)ctrlObj).getPropVal(prop);
            break;
          }
          default: {
            break;
          }
        }  
        if(set)
        { 
          ctrlObj.validate();
          ctrlObj.repaint();
        }
      } else {
        if(ctrlObj instanceof pvxScrollPane)
          ctrlObj = (JComponent)((pvxScrollPane)ctrlObj).getViewport().getView();
        if(set)
          ((pvxTextCtrl)ctrlObj).setPropVal(prop, value);
        else
          result = ((pvxTextCtrl)ctrlObj).getPropVal(prop);
      }  
    }
  } else {  
    synCan(65);
  }      
  return result;
}

}
