import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

// Major code receiving and processing
public class ConnectionControl implements Runnable {

	int major, minor, retcode;
	int fileHandles[];
	private MainWindow mainWindow;
	private AppClient appClient;

	Hashtable params = new Hashtable( 15 );

	public boolean err, Jkio, isApplet, webstart, endSession;

	public static String clientOS;

	public static final Locale local;

	public static boolean spwEmbed;

	byte[] dta, jkioNumbs;

	public int port, indx;
	private boolean binaryReply;
	Hashtable highActiveCtrls;
	Hashtable printPlanes;
	private String jkioHost;
	private int jkioPort;
	public NetworkClientApplet applet;
	PrinterJob prnJob;
	Jkio jkio;

	public void run() {
		try {
			byte[] callBk = null;
			binaryReply = false;
			int cde = major;

			if( cde > 127 ) {

				cde -= 128;

				binaryReply = true;

			}

			int minor = this.minor;

			boolean ok = false;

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
				String callStr = call.toLowerCase( local );
				int pos = 2 + callLen;
				int argStart = pos;
				while( pos < dta.length ) {
					int argLen;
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
					if( callStr.equals( "*windx.utl;get_val" ) ) {
						if( !args.isEmpty() && args.firstElement() instanceof String ) {
							String value = "";
							int prefixLen = dta.length - argStart;
							if( !( (String) args.elementAt( 0 ) ).equalsIgnoreCase( "arg(-1)" ) ) {
								if( ( (String) args.elementAt( 0 ) ).equalsIgnoreCase( "who" ) ) {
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
						String portStr = (String) args.elementAt( 0 );
						if( args.size() > 1 && args.elementAt( 1 ) instanceof String ) {
							if( ( (String) args.elementAt( 1 ) ).equals( "#EMBED" ) )
								spwEmbed = true;
						}
						else
							spwEmbed = false;
						callBk = new byte[dta.length - argStart];
						System.arraycopy( dta, argStart, callBk, 0, callBk.length );
						synAck( callBk );
						this.err = true;
						this.params.put( "hthostspawn", "true" );
						spawnClient( Integer.parseInt( portStr ), null );
						break;
					}
					if( callStr.equals( "*windx.utl;get_tcb" ) ) {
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
						String addr = new String( InetAddress.getLocalHost().toString() );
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
						Stopwatch.getElapsedTime();
						break;
					}
					if( callStr.startsWith( "[system.out.println]" ) ) {
						System.out.println( callStr.substring( 20 ) );
						break;
					}
					if( callStr.equals( "*client;getclientinformation" ) ) {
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
						callBk = new byte[dta.length - argStart];
						System.arraycopy( dta, argStart, callBk, 0, callBk.length );
						synAck( callBk );
						this.err = true;
						spawnClient( getPort(), args );
						break;
					}
					if( callStr.startsWith( "[java]" ) ) {
						try {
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
					System.out.println( "Local Execution callStr: " + callStr + " not recognized" );
					synCan( 98 );
					break;

				case (byte) 'E':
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
					Runtime.getRuntime().exec( callStr );
					break;

				default:
					synCan( 98 );
					break;
				}
				break;
			}

			case (byte) '*':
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
					setCtrlText( readString( dta ),
							this.highActiveCtrls );
					ok = true;
					break;
				case (byte) 'F':
					// ctrl_get_prop
					callBk = getCtrlProp( readString( dta ),
							this.highActiveCtrls,
							byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'G':
					// ctrl_set_prop
					setCtrlProp( readString( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'L':
					// ctrl_set_size
					setCtrlSize( readString( dta ),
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
					setCtrlPos( readString( dta ),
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
					adjustCtrl( readString( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ) );
					ok = true;
					break;
				case (byte) 'c':
					// ctrl_resize
					resizeCtrl( readString( dta ),
							this.highActiveCtrls, byteToInt( dta[2], dta[3] ),
							byteToInt( dta[4], dta[5] ), byteToInt( dta[6],
									dta[7] ), byteToInt( dta[8], dta[9] ) );
					ok = true;
					break;
				case (byte) 'd':
					// ctrl_move
					moveCtrl( readString( dta ),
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
					callBk = findInCtrl( readString( dta ), byteToInt( dta[2], dta[3] ) );
					ok = true;
					break;
				case (byte) 'R':
					if( dta[2] == (byte) 'S' ) {
						callBk = getCtrlStrValue( readString( dta ) );
						if( callBk == null ) {
							callBk = new byte[3];
							callBk[0] = 0;
							callBk[1] = (byte) 255;
							callBk[2] = (byte) 255;
						}
					}
					else if( dta[2] == (byte) 'N' )
						callBk = getCtrlNumValue( readString( dta ), this.highActiveCtrls );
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

			case (byte) 'B':
			case (byte) 'C':
			case (byte) 'R':
			case (byte) 'T':
				switch ( (byte) minor ) {
				case (byte) '&':
					handleMainWindow( dta, (byte) cde );
					break;
				case (byte) '-':
					removeCtrl( readString( dta ),
							this.mainWindow.highWindow );
					break;
				case (byte) '=':
					refreshCtrl( dta );
					break;
				case (byte) 'D':
					enableCtrl( readString( dta ), false,
							this.highActiveCtrls );
					break;
				case (byte) 'E':
					enableCtrl( readString( dta ), true,
							this.highActiveCtrls );
					break;
				case (byte) 'F': {
					String name = readString( dta );
					if( this.highActiveCtrls.containsKey( name )
							&& this.highActiveCtrls.get( name ) instanceof JToggleButton ) {
						AbstractButton button = (JToggleButton) this.highActiveCtrls.get( name );
						ButtonGroup group = (pvxButtonGroup) this.highActiveCtrls.get( name.substring( 0,
								name.indexOf( ":" ) ) );
						// a grouped button can only be deselected outside its group
						group.remove( button );
						button.setSelected( false );
						group.add( button );
						break;
					}
					synCan( 65 );
					break;
				}
				case (byte) 'G':
					focusCtrl( readString( dta ), this.highActiveCtrls );
					break;
				case (byte) 'L':
					lockCtrl( readString( dta ), this.highActiveCtrls );
					break;
				case (byte) 'N':
					clickButton( readString( dta ), this.highActiveCtrls );
					break;
				case (byte) 'R':
					callBk = getCtrlValue( readString( dta ), this.highActiveCtrls );
					break;
				case (byte) 'S':
					// crt_upd_act_ctrl
					setCtrlEnabled( dta, true );
					break;
				case (byte) 'U':
					unlockCtrl( readString( dta ), this.highActiveCtrls );
					break;
				case (byte) 'W':
					writeCtrl( this.dta, this.highActiveCtrls );
					break;
				case (byte) 'h':
					hideCtrl( readString( dta ), this.highActiveCtrls );
					break;
				case (byte) 's':
					showCtrl( readString( dta ), this.highActiveCtrls );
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
					callBk = getCtrlExpr( dta, (byte) cde ).getBytes();
					break;
				default:
					break;
				}
				break;

			case (byte) 'A':
				switch ( (byte) minor ) {
				case (byte) 'R':
					callBk = accessBuffer( ( ( byteToInt( dta[0], dta[1] ) >> 16 ) & 0xFF )
							| byteToInt( dta[2], dta[3] ), dta, false ).getBytes( "ISO-8859-1" );
					break;
				case (byte) 'W':
					accessBuffer( ( ( byteToInt( dta[0], dta[1] ) >> 16 ) & 0xFF )
							| byteToInt( dta[2], dta[3] ), dta, true );
					break;
				default:
					break;
				}
				break;

			case (byte) 'F':
				try {

					switch ( (byte) minor ) {

					case (byte) 'C': {

						// eio_close

						int tmpd = byteToInt( dta[0],
								dta[1] );

						int tmpd2 = this.fileHandles[tmpd];
						if( this.jkio != null && this.jkioNumbs[tmpd] == 1 ) {
							if( this.jkio.PVK_close( tmpd2 ) == -1 )
								synCan( 14 );
							else
								this.jkioNumbs[tmpd] = 0;
						}
						else {
							if( this.printPlanes != null
									&& this.printPlanes.containsKey( "Printable"
											+ Integer.toString( tmpd ) ) ) {
								PrintPlane pp = (PrintPlane) this.printPlanes.get( "Printable"
										+ Integer.toString( tmpd ) );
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
								printPlanes.remove( "Printable" + Integer.toString( tmpd ) );
						}

						this.fileHandles[tmpd] = 0;
						break;
					}

					case (byte) 'K':
					case (byte) 'R': {

						// eio_read
						int tp = 2;

						int fh = this.fileHandles[byteToInt( dta[0], dta[1] )];

						String nioChrInEnv = Character.toString( (char) dta[3] );

						switch ( ( nioChrInEnv.charAt( 0 ) ) ) {
						case (char) 'F':
							this.jkio.PVK_seek( fh, "", 0, 0 );

							tp = 1;

							break;
						default:
							break;
						}

						String sf = this.jkio.PVK_read( fh, tp );

						if( sf.equals( "null" ) )
							synCan( 14 );

						callBk = sf.getBytes( "ISO-8859-1" );

						callBk[0] = (byte) 255;

						callBk[1] = (byte) 255;

						break;
					}

					case (byte) 'O': {

						// eio_open

						int ln = getFileNumber();

						byte uni = dta[0];
						callBk = new byte[4];
						if( dta.length > 5 && ln < 255 ) {
							StringBuffer sb = new StringBuffer();

							for( int i = 0; i < dta.length; i++ )
								sb.append( (char) dta[i] );

							String fl = sb.substring( 5, sb.length() - 2 ).toLowerCase( local );

							if( fl.equals( "*winprt*" ) && !this.isApplet ) {
								callBk[0] = (byte) ( ( ln >> 8 ) & 0xFF );
								callBk[1] = (byte) ( ( ln )
										& 0xFF );
								callBk[2] = (byte) ( ( 4 ) & 0xFF );
								callBk[3] = (byte) ( ( 0 ) & 0xFF );

								this.fileHandles[ln] = ln;

								prnJob = PrinterJob.getPrinterJob();
								printDoc( prnJob.defaultPage(), ln );
							}
							else {
								if( uni == (byte) ' ' ) {

									if( this.jkio == null ) {
										jkioNumbs = new byte[255];
										this.jkio = new Jkio( jkioHost, jkioPort, this );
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

						int lng = byteToInt( dta[10], dta[11] );

						StringBuffer temp = new StringBuffer();
						for( int i = 0; i < lng - 1; i++ )
							temp.append( (char) dta[i + 12] );

						if( this.jkio.PVK_write( this.fileHandles[handle],
								temp.toString(), lng - 1, "", 0 ) == -1 )
							synCan( 14 );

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

				int le = byteToInt( dta[0],
						dta[1] );

				for( int i = 0; i < le; i++ )
					sb.append( (char) dta[i + 2] );
				String in = sb.toString();
				String sbDwnLd = in.toLowerCase( ConnectionControl.local );
				try {
					if( sbDwnLd.toString().startsWith( "http://" )
							|| sbDwnLd.toString().startsWith( "https://" )
							|| sbDwnLd.toString().startsWith( "ftp://" ) ) {
						int tr = in.indexOf( '~' );
						boolean download = false;
						String target = "_blank";
						if( tr != -1 ) {
							target = in.substring( tr + 1 );
							in = in.substring( 0, tr );
							if( sbDwnLd.substring( tr + 1 ).startsWith( "[resource]" ) ) {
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
						frx.invalidate();
						JMenuBar jmb = (JMenuBar) frx.getJMenuBar();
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
				String name = readString( dta );
				this.mainWindow.highCanvas.speedVisible();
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
				this.mainWindow.highCanvas.scanRead( read() );
				break;

			case (byte) 'S':
				switch ( (byte) minor ) {
				case (byte) ' ':
					if( readString( dta ).equals( "Ctl0" ) ) {
						this.mainWindow.highCanvas.requestFocus();
						break;
					}
					if( !this.highActiveCtrls.isEmpty() )
						focusCtrl( readString( dta ), this.highActiveCtrls );
					break;

				case (byte) 'R':
					callBk = new byte[2];

					if( this.mainWindow.highCtl != null ) {
						int ctl = this.mainWindow.highCtl.getCtl();

						callBk[0] = (byte) ( ( ctl >> 8 ) & 0xFF );
						callBk[1] = (byte) ( ( ctl )
								& 0xFF );
					}
					else {

						callBk[0] = (byte) 0;
						callBk[1] = (byte) 0;
					}
					break;

				default:
					break;
				}
				break;

			case (byte) 'b':
			case (byte) 'c':
			case (byte) 'r':
			case (byte) 't':

				// dlg
				switch ( (byte) minor ) {
				case (byte) '&':
					// htm_add_wndw
					handleMainWindow( dta, (byte) cde );

					break;

				case (byte) '-':
					// dialog_clear
					removeCtrl( readString( dta ), null );

					break;

				case (byte) 'D':
					// dialog_disable
					enableCtrl( readString( dta ), false,
							this.mainWindow.globalCtrls );

					break;

				case (byte) 'E':
					// dialog_enable
					enableCtrl( readString( dta ), true,
							this.mainWindow.globalCtrls );

					break;

				case (byte) 'G':
					// dialog_focus
					focusCtrl( readString( dta ),
							this.mainWindow.globalCtrls );
					break;

				case (byte) 'L':
					lockCtrl( readString( dta ), this.mainWindow.globalCtrls );
					break;

				case (byte) 'N':
					clickButton( readString( dta ), this.mainWindow.globalCtrls );
					break;

				case (byte) 'R':
					// dialog_get_text
					callBk = getCtrlValue( readString( dta ),
							this.mainWindow.globalCtrls );

					break;

				case (byte) 'U':
					unlockCtrl( readString( dta ), this.mainWindow.globalCtrls );
					break;

				case (byte) 'W':
					writeCtrl( this.dta, this.mainWindow.globalCtrls );

					break;

				case (byte) 'h':
					// dialog_hide
					hideCtrl( readString( dta ), this.mainWindow.globalCtrls );

					break;

				case (byte) 's':
					// dialog_show
					showCtrl( readString( dta ), this.mainWindow.globalCtrls );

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
					int lng = getWinCount( dta, false );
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
						this.indx = 2;
						String str = getStrExprs( this.dta ).toUpperCase( local );
						if( str.startsWith( "GETPARAM" ) )
							if( this.applet != null )
								callBk = this.applet.getParameter( str.substring( 9 ) ).getBytes();
							else {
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
					lng = getWinCount( dta, true );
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

			synCan( 65 );

		}
		catch( StringIndexOutOfBoundsException siobe ) {

			synCan( 11 );

		}
		catch( ArrayIndexOutOfBoundsException aioe ) {

			synCan( 11 );

		}
		catch( IOException iOe ) {

			synCan( 11 );

		}
		finally {
			this.err = false;
		}

	}
}
