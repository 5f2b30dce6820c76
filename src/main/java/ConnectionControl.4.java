import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

// State fields, image and look-and-feel handling, byte decoding helpers,
// and the control builder.
// Members used here but declared elsewhere in the class:
//   public ConnectionControl(String host, int port, Hashtable hashtable, Socket socket)
//   public ConnectionControl(String host, int port, NetworkClientApplet applet, Hashtable hashtable, JInternalFrame spwner, Socket socket)
//   public static void setFocusTraversalKeysEnabled(JComponent component)
//   public synchronized void connect()
//   public void synCan(int i)
//   public int getOpt(byte[] bytes, boolean flag)
//   public String getFntOpt(byte[] bytes, ImageVector vector, boolean flag)
//   private void addControl(int ctlId, pvxTextCtrl ctrl, int x, int y, int w, int h, Hashtable highCtrls, JLayeredPane pane, JavXTextPlane canvas) throws NullPointerException
//   public KeyStroke getHotKey(char c)
//   public int getOccur(String s, char c)
public class ConnectionControl extends Object
    implements Runnable {

    public NetworkClientApplet applet;

    /**
     * have to know for certain at start
     */
    public boolean isApplet;

    private  ImageVector imageVector = new ImageVector();

    /** Indicates whether a 1.4 Virtual Machine is being used.
     *
     */
    public static boolean IS_1_4_VM;

    public int recvBytes;
    public int sentBytes;
    int[] fileHandles;

    public static int spawnCtr;


    public void spawnClient(final int port,Vector args)
    {
        if (args != null) {
            params.put("callArgs", args);
        }
        Thread t1 = new Thread() {

            public void run() {
                spawnCtr++;
                final ConnectionControl conn_spawn;
                if (isApplet) {
                    JavXInternalFrame ji = (JavXInternalFrame) mainwindow
                        .ActiveWindows.get("Window1");
                    if (ji.getCanvas().getTopFrame() == null) {
                        spwner = ji;

                    } else {

                        spwner = null;
                    }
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


    public String host;

    public String imageBase;

    public int port;

    public int indx;

    private MainWindow mainwindow;

    public float param_fm = (float) 50;



    public boolean lpisvisible = true;

    public boolean speedVisible = true;

    public boolean macPlaf = false;

    public static Color fieldBackgroundUnused;

    private static Color fieldBackground; // updated on look-and-feel change

    static Color[] screenColours;

    static final int height = 6;

    static final int line = 10;

    public static final Locale local;

    Hashtable highActiveCtrls;

    Hashtable params = new Hashtable(15);


    JInternalFrame spwner; // now only null or the spawner,
                            // not used if NOT applet.

    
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
            ConnectionControl.screenColours[15] = new JButton().getBackground();
            fieldBackground = new JTextField().getBackground();
            if  (mainwindow != null) {
                mainwindow.desktop.setBackground(ConnectionControl.screenColours[15]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateLookAndFeel(String newLook, boolean canvas ) {
        applyLookAndFeel(newLook);
        if (canvas) {
            SwingUtilities.updateComponentTreeUI(mainwindow);
        }
    }

    // CRC-16 over the first len bytes, using two nibble lookup tables
    private int crc16(byte rbytes[], int len, int seed) {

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
     * Function int byteToInt(byte src, byte dst)
     *
     * return src and dst as a two byte numeric value. Shift and OR the bytes
     * to form int value.
     *
     * @param src,
     *            the high byte of value
     * @param dst,
     *            the low byte of value
     *
     * @return int the two byte value
     */
    public int byteToInt(byte src, byte dst) {
        return (int) (src << 8 | (dst & 0x000000FF) );
    }


    public float byteToFloat(byte src, byte dst) {
        return (float) ((src << 8) | (dst & 0x000000FF) );
    }


    /** return image from a resource name ('!' prefix), a URL or a local file
     *  need to be public for pvxGrid
     **********************************************/
    public Image uniGetImage(String path, boolean restore) {
        Image bg_image = null;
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
    Image img = null;
    Toolkit toolkit = mainwindow.highCanvas.getToolkit();
    img = toolkit.getImage(url);
    MediaTracker tracker = new MediaTracker( mainwindow);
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
        if (imageName.indexOf('.') < 0) { // add a .gif suffix when no ext
            imageName = imageName.toLowerCase(local) + ".gif";
        }
        URL url = getClass().getResource(imageName);
        try {
            if (url != null) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                img = toolkit.getImage(url);
                MediaTracker tracker = new MediaTracker(mainwindow);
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
            synCan(12);
        }

        return img;
    }

    private Image loadImage(String imageName) {
        Image img = null;
        try {
            Toolkit toolkit = mainwindow.getToolkit();
            img = toolkit.getImage(imageName);
            MediaTracker tracker = new MediaTracker(mainwindow);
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
        StringBuffer sb = new StringBuffer();
        int strLength = byteToInt(values[indx], values[indx + 1]);
        int i;
        if (strLength == 0) {
            indx += 2;
            return "";

        } else {
            for (i = 0; i < strLength; i++) {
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
    private void buildControl(byte value[], byte vtype) {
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
        URL HtmTable;
        int value_length = value.length;
        IDvalue = byteToInt(value[0], value[1]);
        kchar = getHotKey((char) value[10]);
        // groups take this from byte 11, all others from the last byte
        tabmax = byteToInt((byte) 0, value[value_length - 1]);
        mvalue = byteToInt(value[11], value[12]);
        JavXTextPlane vw = mainwindow.highWindow.getCanvas();
        if (vtype == 'G') { //groups
            tabmax = byteToInt((byte) 0, value[11]);
            indx = 12;
            FldLegend = getStrExprs(value);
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
            fnt = fnt.decode(fontS);
        }
        else {
            fnt = fnt.decode(vw.winDefPvxFont.fntSpecs); // no font in use
        }
        Font fnt2 = new Font(vw.fs, 0, fnt.getSize()); //s/b plain
        Hashtable h = highActiveCtrls; //symbolName = controlID
        String tz = "Ctl" + Integer.toString(IDvalue);
        if (h.containsKey(tz)) {
            synCan(65);
        }
        else {
            Object setOb = null;
            JLayeredPane lp;
            lp = vw.getLayPane();
            if ((vw.ctrlAdded == false)) {
                vw.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            vw.ctrlAdded = true;
            if ((lpisvisible == true) && (speedVisible == true)) {
                lp.setVisible(false);
            }
            prcx = (int) ( (byteToFloat(value[2], value[3]) / 100) *
                           vw.w) + vw.minColumIx * vw.w;
            prcy = (int) ( (byteToFloat(value[4], value[5]) / 100) *
                           vw.fntHLine) +
                vw.minLineIx * vw.fntHLine;
            prcw = (int) ( (byteToFloat(value[6], value[7]) / 100) * vw.w);
            prch = (int) ( (byteToFloat(value[8], value[9]) / 100) *
                           vw.fntHLine);
            int fValue;
            if (mainwindow.highWindow.isDialWMnu()) {
                prcy += 25;
            }
            int vlen;
            String classCast2 = CtrlLoc.trim();
            vlen = classCast2.length();

            switch (vtype) {
                case 71: // grid
                {
                    PvxGrid pg;
                    int j1 = 1;
                    int k = 0;
                    String tmpStr;
                    if (vlen > 0) {
                        String s =  classCast2.trim();
                        StringTokenizer st = new StringTokenizer(s, ", ");
                        j1 = st.countTokens();
                        StringBuffer buf;
                        buf = new StringBuffer("[ ]l4" + ","); // default column
                        for (i = 0; i < j1; i++) {
                            tmpStr = st.nextToken().toString();
                            // join tokens split inside a [...] group
                            while (tmpStr.indexOf('[') > tmpStr.indexOf(']') ) {
                                tmpStr +=  (" " + st.nextToken().toString());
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

                    pg = new PvxGrid(IDvalue, prch / vw.fntHLine, FldLegend, fnt,
                                         tmpopt, horzlegend,  kchar, (byte) 71,
                                         slegend, k, tabmax, mainwindow);
                    addControl(IDvalue, pg, prcx, prcy, prcw, prch, h, lp, vw);
                }
                    break;

                case 108: // var length list
                    addControl(IDvalue,
                               new pvxVarListBox(IDvalue, prch, FldLegend, fnt,
                                              tmpopt, horzlegend, htmlSite, kchar,vtype,mainwindow),
                               prcx, prcy, prcw, prch, h, lp, vw);
                    break;

                case 76: // list, table or tree
                     pvxTextCtrl listOb;
                    if ( (tmpopt & 0x20000) == 0 ) {
                        if (classCast2.equals("")) {
                            listOb = new pvxListBox(IDvalue, prch, FldLegend, fnt,
                                            tmpopt, horzlegend, htmlSite, kchar,vtype,mainwindow);
                        }
                        else {
                        // count the columns from the words in the spec
                        int max_wds = getOccur(classCast2, ' ' );
                        int k_pos =0;
                        while ((k_pos = classCast2.indexOf("  ", k_pos)) > -1 ) {
                            max_wds--; // one of the word is empty.
                            k_pos = Math.min(k_pos+1,vlen);
                        }
                        if (classCast2.indexOf("{}") != -1)  { // empty set
                            max_wds--;
                        }
                        max_wds++;
                        for (i = 0; i < classCast2.length(); i++) {
                            switch (classCast2.charAt(i)) {
                                case '[' : // a space inside [...] is not a separator
                                int k_end = classCast2.indexOf(']',i);
                                StringBuffer sb_t4 =new
                                            StringBuffer(classCast2.substring(i+1,k_end));
                                if (sb_t4.indexOf(" ") != -1 )
                                    max_wds--;
                                i = k_end;
                                break;
                            }
                        }
                        if ((classCast2.indexOf('B') != -1) ||
                         (classCast2.indexOf('b') != -1 ) ) {
                            int max_charts = Math.max(this.getOccur(classCast2,'b'),0);
                            max_charts += Math.max(this.getOccur(classCast2,'B'),0);

                            if (max_charts != 0 ) { // have charts
                            for (int n = 0; n < max_charts; n++) {
                               classCast2 +=  " P0";
                              }

                           }

                          max_wds += max_charts ;

                          }
                        listOb = new pvxTable(IDvalue, prch, FldLegend, fnt, tmpopt,
                                     horzlegend,  kchar, (byte) 126, classCast2, max_wds,
                                    tabmax, mainwindow);
                        }
                    } else {
                        listOb = new pvxTree(IDvalue, FldLegend, fnt,
                                            tmpopt, horzlegend,kchar,(byte)'e', classCast2, tabmax, mainwindow ,new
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
                    ars_size = (fValue / 100);
                    cb = new pvxDropBox(IDvalue, ars_size,FldLegend, fnt, tmpopt,
                                           horzlegend, htmlSite, kchar, vtype, mainwindow);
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
                    cbht = cbht + (int) ( (cbht) * (param_fm / 100));
                    int cbtop = prcy - (int) ( (cbht) *  (param_fm / 2) / 100);
                    if (++cbtop >= 0) { // added 1 to align with other text.
                        cb.setBounds(prcx, cbtop, prcw, cbht);
                        lp.add(cb, JLayeredPane.MODAL_LAYER);
                    } else {
                        mainwindow.toolBar.add(cb);
                        cb.setBounds(prcx, 0, prcw, vw.fntHLine);
                        cb.setVisible(true);

                    }

                    this.setFocusTraversalKeysEnabled(cb) ;
                }
                break;

                case 'M':  // multi-line unless html option
                {
				float  tspc_opp = byteToFloat(value[8], value[9]) / 100;
                 if (tspc_opp < 1.9) {
                     if ( (tmpopt & 0x20) != 0 ) { // password line
                      pvxPassLine pwta = new pvxPassLine(IDvalue,FldLegend,
                         fnt,  tmpopt, horzlegend, mvalue, glegend, kchar,
						  (byte) 'P',mainwindow);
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
                         int pwht = slht + (int) ( (slht) * (param_fm / 100));
                         pwta.setBounds(prcx, prcy -
                                           (int) ( (slht) * (param_fm / 2) /
                                                  100), prcw, pwht);
                         lp.add(pwta, JLayeredPane.MODAL_LAYER);
                      } else {
                          mainwindow.toolBar.add(pwta);
                          pwta.setBounds(prcx, 0, prcw, vw.fntHLine);
                          pwta.setVisible(true);


                      }
                      this.setFocusTraversalKeysEnabled(pwta) ;





                     } else {
                         pvxSingleLine line1;
                         line1 = new pvxSingleLine(IDvalue, FldLegend,
                                  fnt, tmpopt, horzlegend, mvalue, glegend, classCast2, kchar ,(byte) 'S', mainwindow);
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
                          mainwindow.toolBar.add(line1);
                          line1.setBounds(prcx, 0, prcw, vw.fntHLine);
                          line1.setVisible(true);

                        }

                         this.setFocusTraversalKeysEnabled(line1) ;
                        }
					 } // Html now
					else if (!glegend.equals("")
                            && (glegend.regionMatches(0, "http://", 0, 7)
                                || glegend.regionMatches(0, "https://", 0, 7))) {
				try {
			        HtmTable = new URL(glegend);
          			pvxHtmlLine line3 = new pvxHtmlLine(IDvalue,FldLegend,
			                       tmpopt, horzlegend, HtmTable, kchar,
	  			         (byte)'H',mainwindow );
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
       			    mainwindow.toolBar.add(scrollPane2);
	  		        scrollPane2.setBounds(prcx,    0   ,
                                      prcw, vw.fntHLine);
			        scrollPane2.setVisible(true);
	  		    }
			   if ((line3.options & 2 )!= 0) {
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
									 kchar, vtype, mainwindow, tabmax);
                      line2.addMouseListener(vw.mwh); // needed to get the mouse stuff
				  	pvxScrollPane scrollPane = 
					        new pvxScrollPane(line2,(byte)'M',IDvalue);
				  	if ((line2.options & 0x80000) != 0) {
					       scrollPane.setBorder(null);

					      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
				     }
				     else if ((line2.options & 0x10) != 0) {
                        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                       scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                    } else {
                      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                   }

				  	h.put("Ctl" + Integer.toString(line2.ctlValue), scrollPane);
				  	if (prcy >= 0) {

				  		int sprh =  prch +  (int) (  (vw.fntHLine *  (this.param_fm / 100)));
				      scrollPane.setBounds(prcx, prcy -
                                           (int) ( ( vw.fntHLine) *  (param_fm / 2) / 100), prcw,sprh );
				      lp.add(scrollPane, JLayeredPane.MODAL_LAYER);

				    } else {
                      mainwindow.toolBar.add(scrollPane);
				      scrollPane.setBounds(prcx, 0, prcw, vw.fntHLine);
                     }
               if ((line2.options & 2) != 0) {
			       scrollPane.setVisible(false);
			    } else {
			       scrollPane.setVisible(true);
			    }
			   this.setFocusTraversalKeysEnabled(line2) ;
			}

            } // end mutiline
                break;

            }

        if (IS_1_4_VM) {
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


}
