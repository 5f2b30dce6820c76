/*
 * Drives the client side of a line-based handshake with an application server over streams
 * supplied by the caller. connectToAppServer asks for a session, detouring through login and
 * password-change dialogs when the server asks, and launch then starts the client program.
 * Requests go out through sendRequest as char-138-separated fields encoded by Encrypt, and
 * getResponse splits each reply into a status code and retMsg. After a drop, reConnect opens a new
 * socket, resends the bytes the server reports missing and hands the new streams to
 * ConnectionControl.
 */
import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AppClient 
{
	BufferedOutputStream out;

	BufferedReader in;

	public String Server;
	public String ClientProg;
	public String ClientLabel;
	public String protocol;
	public String ServerName;
	public String ServerSocket;
	public String SockOpt;
	public String SessionID;
	public String AppName;
	public String ClientStartInDirectory;
	public String ClientCMDOptions;
	public String ClientArguments;
	public String ClientFID;
	public String ClientPID;
	public String ClientWHnd;
	public String ClientWHO;
	public String ClientUID;          // same as ClientWHO
	public String ClientNID;
	public String ClientDomain;
	public String ClientOS;
	public String ClientTCPProperties;
	public String ClientUSR1;
	public String ClientUSR2;
	public String ClientUSR3;
	public String ClientUSR4;
	public String ProvideXEXELocation;
	public String ClientINI;
	public String ClientLang="EN";
	public String ServerDir;
	public String Protocol;

	boolean SecureSSL;
	public int ClientSoftwareVersion;

	boolean chgPass;

	public int allowReconnect;

	String user;
	String pass;
	String LeadProgram;

	String[] clientInfo = new String[14];

	/**
	 * Text of the last reply from getResponse, replaced by local messages on some failures;
	 * callers read it after a false result.
	 */
	String retMsg;

	private ConnectionControl connectionControl;

	boolean jumpToLogin;

	// Packet types 
	public static final int LOGIN        = 1;
	public static final int PASSWORD     = 2;
	public static final int SESSION      = 3;
	public static final int CLIENT       = 4;
	public static final int RECONNECT    = 5;

	/**
	 * Modes for allowReconnect: only PROMPT asks again after a refused attempt and reports
	 * success, and AUTO skips the opening question and retitles the top frame instead.
	 */
	public static final int RECON_PROMPT = 1;
	public static final int RECON_HIDDEN = 2;
	public static final int RECON_AUTO   = 3;

	private String reConnectTitle = "Re-Connect";
	private String disconnectedMessage = "The Server has Disconnected.";

	/**
	 * urlParms must hold a "program" entry, since it is read without a null check; an empty one
	 * selects "console". Other keys are optional, defaulting to "T0" for clientfid and to empty
	 * strings elsewhere, and only login equal to "true" sets jumpToLogin.
	 */
	public AppClient(BufferedOutputStream out , BufferedReader in , Hashtable urlParms, ConnectionControl connectionControl)
	{
		this.out = out;
		this.in = in;
		this.connectionControl = connectionControl;

		ServerDir="*appserv/";
		ClientProg="*client";
		Protocol="PVXAS/1.0";

		String sprogram=(String)urlParms.get("program");
		if (urlParms.get("login") != null && ((String)urlParms.get("login")).equals("true"))
			jumpToLogin = true;
		else
			jumpToLogin= false;

		if (sprogram.equals(""))
			AppName="console";
		else
			AppName=sprogram;

		if(urlParms.containsKey("clientfid"))
			ClientFID = (String)urlParms.get("clientfid");
		else
			ClientFID = "T0";
		
		if(urlParms.containsKey("clientstartindirectory"))
			ClientStartInDirectory = (String)urlParms.get("clientstartindirectory");
		else
			ClientStartInDirectory = "";
		if(urlParms.containsKey("clientcmdoptions"))
			ClientCMDOptions = (String)urlParms.get("clientcmdoptions");
		else
			ClientCMDOptions = "";
		if(urlParms.containsKey("clientarguments"))
			ClientArguments = (String)urlParms.get("clientarguments");
		else
			ClientArguments = "";
		
		if(urlParms.containsKey("clientusr1"))
			ClientUSR1 = (String)urlParms.get("clientusr1");
		else
			ClientUSR1 = "";
		
		if(urlParms.containsKey("clientusr2"))
			ClientUSR2 = (String)urlParms.get("clientusr2");
		else
			ClientUSR2 = "";
		
		if(urlParms.containsKey("clientusr3"))
			ClientUSR3 = (String)urlParms.get("clientusr3");
		else
			ClientUSR3 = "";

		if(urlParms.containsKey("clientusr4"))
			ClientUSR4 = (String)urlParms.get("clientusr4");
		else
			ClientUSR4 = "";

		Random rn = new Random();
		int number = rn.nextInt();
		if( number < 0 ) number *=-1;
		ClientPID=""+number;
		ClientWHnd="";
		ClientINI="";

		SecureSSL=false;
		ClientSoftwareVersion=1500000;
		ClientOS="";
		ClientWHO="";
		ClientUID=ClientWHO;
		ClientNID="";
		ClientDomain="";
		ClientTCPProperties ="";  		

		// Values set before a failing lookup stay; the rest keep the empty defaults above.
		try
		{
			ClientOS = System.getProperty("os.name");
			ClientWHO = System.getProperty("user.name");
			ClientUID = ClientWHO;
			ClientDomain = "";
			ClientTCPProperties = InetAddress.getLocalHost().toString();
		}	    
		catch (SecurityException e) 
		{
		}
		catch ( UnknownHostException exception )
		{
		}
	}

	/**
	 * Elements 0 to 2 must exist, though each may be null to leave its field alone. The mode comes
	 * from an Integer or a String starting with a digit, so "3" gives RECON_AUTO and "x" keeps the
	 * old mode. Mode 0 drops the resend buffer; other modes allocate it once for reConnect to
	 * replay from.
	 */
	public void setclientinformation(Vector PVARGS)
	{
		if (PVARGS.elementAt(0)!=null) AppName=""+PVARGS.elementAt(0);
		if (PVARGS.elementAt(1)!=null) LeadProgram=""+PVARGS.elementAt(1);
		if (PVARGS.elementAt(2)!=null) 
		{
			Object tempobj=PVARGS.elementAt(2);
			if(tempobj instanceof Integer)
				allowReconnect=((Integer)PVARGS.elementAt(2)).intValue();
			else if (tempobj instanceof java.lang.String &&
					!tempobj.toString().equals("") &&
					Character.isDigit(tempobj.toString().charAt(0)))				
						allowReconnect = Integer.parseInt(tempobj.toString()); 
			if(allowReconnect == 0)
				connectionControl.sentBuffer = null;
			else if(connectionControl.sentBuffer == null) 
					connectionControl.sentBuffer = new byte[ConnectionControl.SENT_BUF_SIZE];			
		}
	}

	/**
	 * Packs the first PVARGS.size() client fields, so the size must not exceed 14. Each entry is a
	 * type byte ('N' for the version at index 7, 'S' otherwise), a two-byte big-endian length and
	 * the platform-charset bytes; ClientPID "123" alone gives 'S', 0, 3, '1', '2', '3'.
	 */
	public byte[] getclientinformation(Vector PVARGS)
	{
		int PVARGSsize= PVARGS.size();

		clientInfo[0]=ClientPID;
		clientInfo[1]=ClientWHnd;
		clientInfo[2]=ClientWHO;
		clientInfo[3]=ClientUID;
		clientInfo[4]="EN";  
		clientInfo[5]=ClientNID;
		clientInfo[6]=ClientDomain;
		clientInfo[7]=""+ClientSoftwareVersion;
		clientInfo[8]=ClientOS;
		clientInfo[9]=ClientTCPProperties;
		clientInfo[10]=ClientUSR1;
		clientInfo[11]=ClientUSR2;
		clientInfo[12]=ClientUSR3;
		clientInfo[13]=ClientUSR4;

		int i;
		int bytebufsize=0;
		//sum lengths of client information against ClientInfo array
		for (i=0;i<PVARGSsize;i++)
		{
			bytebufsize+=clientInfo[i].getBytes().length;
		}
		byte[] infoBytes= new byte[bytebufsize+PVARGSsize*3];
		//add type information to ClientInfo array elements
		int point=0;
		for (i=0;i<PVARGSsize;i++)
		{
			if (i==7)
			{
				infoBytes[point]=(byte)'N';
			}
			else
			{
				infoBytes[point]=(byte)'S';
			}
			point++;
			byte[] temp = clientInfo[i].getBytes();
			//Convert length to 2 byte integer
			infoBytes[point]=(byte)((temp.length>>8)&0xff);
			point++;
			infoBytes[point]=(byte)(temp.length&0xff);
			point++;
			//Add array element to byte array
			if(!clientInfo[i].equals(""))
			{
				System.arraycopy(temp,0,infoBytes,point,temp.length);
				point+=temp.length;
			}
		}
		return infoBytes;
	}


	/**
	 * A 200 carries the session id and is followed by a second status that must be 205 or pass
	 * handleResponse. A 301 opens the login dialog and, after an optional password change,
	 * restarts the exchange recursively with jumpToLogin cleared so SESSION is sent. A cancelled
	 * dialog or an I/O failure returns false.
	 */
	public boolean connectToAppServer()
	{
		try
		{
			int retVal;
			if (jumpToLogin)
				retVal = 301;
			else
			{
				sendRequest(SESSION);
				retVal = getResponse();				
			}
			switch (retVal)
			{
				case 200 :
					SessionID=retMsg;
					retVal=getResponse();
					if (retVal==205)
						return true;
					else
						return handleResponse(retVal);

				case 301 :
					if (promptLogin() == true)
					{
						jumpToLogin = false;
						if (chgPass)
						{
							if (promptPasswordChange() == true)
								return connectToAppServer();
						}
						else
							return connectToAppServer();
					}
					break;


				default :
					return handleResponse(retVal);

			}
		}
		catch (IOException ex)
		{
			retMsg=disconnectedMessage;
		}
		return false;
	}

	/**
	 * Sends LOGIN with whatever user and pass hold once the dialog returns; user must be non-null
	 * there, and an empty name returns false without contacting the server.
	 */
	private boolean promptLogin()
	{
		new loginBox(null, "Please Enter Your Password", false,this, "User Name:","Password:");
		if (user.equals(""))
			return false;
		try
		{
			sendRequest(LOGIN);
			int retVal=getResponse();
			return handleResponse(retVal);
		}
		catch (IOException ex)
		{
			retMsg=disconnectedMessage;
		}
		return false;
	}

	/**
	 * Refusal codes in the first group keep the server's message in retMsg, while 405, 410, 412
	 * and -1 (end of stream in getResponse) replace it with local text. 302 chains into a password
	 * change; any unlisted code counts as success.
	 */
	private boolean handleResponse(int val)
	{
		switch (val)
		{
			case 302 : 
				return promptPasswordChange();
			case 414: 
			case 415: 
			case 420: 
			case 421:
			case 424:
			case 425:
			case 426:
			case 501:
			case 502: 
				return false;
			case 405:
				retMsg="Invalid Login, Please Try Again";
				return false;
			case 410:
				retMsg="The Server has denied you Access. \n Reason: Interactive Console Access is Denied.";
				return false;
			case 412:
				retMsg="Access to Server has been Denied.";
				return false;
			case -1 : 
				retMsg="Connection Timed Out waiting for your application to start";
				return false;
			default :
				return true;

		}
	}

	/**
	 * Same steps as promptLogin, but the request is PASSWORD.
	 */
	private boolean promptPasswordChange()
	{
		new loginBox(null, "Please Change Your Password", false,this, "Password:","Again");
		if (user.equals(""))
			return false;
		try
		{
			sendRequest(PASSWORD);
			int retVal=getResponse();
			return handleResponse(retVal);
		}

		catch (IOException ex)
		{
			retMsg=disconnectedMessage;
		}
		return false;


	}

	/**
	 * Optional elements override the session id, ClientINI and a mode letter; an empty third
	 * element throws on charAt. Every letter reaches the same branch, which sends CLIENT and
	 * succeeds only on 205; an I/O failure frees the frame and returns false.
	 */
	public boolean launch(Vector PVARGS)
	{
		char disabilities='R';
		if (PVARGS.size()>0&&PVARGS.elementAt(0)!=null)
			SessionID=""+PVARGS.elementAt(0);
		if (PVARGS.size()>1&&PVARGS.elementAt(1)!=null)
			ClientINI=""+PVARGS.elementAt(1);

		if (PVARGS.size()>2&&PVARGS.elementAt(2)!=null)
			disabilities=PVARGS.elementAt(2).toString().charAt(0);

		switch (disabilities)
		{
			case 'R':
			case 'r':
			default:    
				try
				{
					sendRequest(CLIENT);
					int retVal=getResponse();
					if (retVal==205)
						return true;
				}
				catch (IOException ex)
				{
					connectionControl.freeUpFrame();
				}
		}

		return false;
	}

	/**
	 * getValue is an Integer once a button is pressed and null when the window is closed, so only
	 * OK returns true.
	 */
	public boolean reConPrompt(String msg)
	{
		JOptionPane pane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(null,reConnectTitle);
		dialog.show();
		Object retVal = pane.getValue();
		if(retVal != null)
		{
			if(retVal instanceof Integer)
				if(((Integer)retVal).intValue() == JOptionPane.OK_OPTION)
					return true;
		}
		return false;
	}

    /**
     * Loops until the server answers 206, refuses, or the user declines. Each attempt opens a new
     * socket to ConnectionControl's host and port and sends RECONNECT with both byte counts; a
     * socket failure waits two seconds, and only the 30th failure asks whether to go on.
     * Synchronized because this.wait needs the monitor.
     */
    public synchronized boolean reConnect(byte[] sentBuffer)
    {
        int numWaits = 0;  
        boolean continueTrying = true;
		boolean stat = false;
		int status = -1;
		SocketUtil sutil = null;
		Socket sock = null;
		Frame topFrame = null;
		String frameTitle = "";

		if(allowReconnect == RECON_AUTO)
		{
			// Mark the top frame's title while reconnecting; it is restored
			// once the connection is back.
			topFrame = connectionControl.getMainWindow().highCanvas.getTopFrame();
			if(topFrame != null)
			{				
				frameTitle = topFrame.getTitle();
				topFrame.setTitle("Re-Connectiog " + frameTitle);
			}				
		}
		else
			continueTrying = reConPrompt(disconnectedMessage);

		while(continueTrying)
		{
			numWaits++;

			try
			{
				sock = new Socket(connectionControl.getHost(),connectionControl.getPort());

				sutil = new SocketUtil(sock);
				out = sutil.getBufferdOutputStream();
				in = sutil.getBufferdReader();   

				sendRequest(RECONNECT);      
				status = getResponse();  
			}
			catch(IOException ex)
			{
				status = -1;
				try
				{
					this.wait(2000);
					if(numWaits == 30)
						continueTrying = reConPrompt("Unable to Connect Retry?");
				}
				catch(InterruptedException iex)
				{
				}
			}
			// Statuses -1, -2 and 429 loop again, asking first only in PROMPT mode.
			switch(status)
			{
				case -1:
				case -2:
				case 429:
					if(allowReconnect == RECON_PROMPT) 
						continueTrying = reConPrompt(retMsg + ". Try again?");
					break;
				case 206:								
					
					connectionControl.setPipe(in, out, sutil);
	
					int offset;
					// Resend the bytes the server reports as not received,
					// taken from the end of the sent data.
					int numBytesToResend = Integer.parseInt(retMsg); 
					// retMsg must be a decimal count: with 5000 bytes sent and a reply of 120,
					// sentBuffer bytes 4880 to 4999 are written again.
					offset = 
						connectionControl.getNumBytesSent() - numBytesToResend; 

					try
					{
						out.write(sentBuffer,offset,numBytesToResend);
						out.flush();
						
						if(topFrame != null)						
							topFrame.setTitle(frameTitle);							
						if(allowReconnect == RECON_PROMPT)
							reConPrompt("Reconnected to host");
						// Successful
						stat = true;
						continueTrying = false;
					}
					catch(IOException ex1) 
					{
					}
					break;
				default:
					// refused (e.g. access denied): trying again would be refused too
					continueTrying = false;
					break;
			}
			// Each failed attempt closes its socket before the next; after success it stays open
			// under the installed streams.
			if(!stat && sock != null)
			{
				try
				{
					sock.close();
				}
				catch(IOException ex2)
				{
				}
			}
		}

        return stat;
    }

	public void setLogin(String user, String pass, boolean cp)
	{
		this.user=user;
		this.pass=pass;
		chgPass=cp;
	}

	/**
	 * Splits a reply such as "200 S1 PVXAS/1.0" into the returned code 200 and retMsg "S1", the
	 * text between the first and last space. End of stream returns -1; fewer than two spaces or a
	 * non-numeric code throws.
	 */
	public synchronized int getResponse() throws IOException
	{
		String temp =in.readLine();
		if (temp == null)
			return -1;
		int front=temp.indexOf(' ');
		int last=temp.lastIndexOf(' ');
		int retVal=Integer.parseInt(temp.substring(0,front));
		retMsg=temp.substring(front+1,last);
		return retVal;
	}
	
	/**
	 * Writes the header, the encoded value and Protocol separated by spaces, then CR LF. Every
	 * field, the last included, ends with char 138. Encrypt returns only hex digits, so the
	 * encoded part is ASCII under any charset; an unknown type sends an empty header and value.
	 */
	public void sendRequest(int type) throws IOException
	{
		String header="";
		String value="";
		switch (type)
		{
			case LOGIN:
				header="LOGIN";
				value=user+(char)138+pass+(char)138;
				break;
			case PASSWORD:
				header="PASSWORD";
				value=user+(char)138+pass+(char)138;
				break;
			case SESSION:
				header="SESSION";

				value=
					AppName+(char)138
					+ClientFID+(char)138
					+ClientStartInDirectory+(char)138
					+ClientCMDOptions+(char)138
					+ClientArguments+(char)138;

				break;
			case CLIENT:
				header="CLIENT";
				value=SessionID+(char)138;
				break;                     

			case RECONNECT:
				header="RECONNECT";
				value += SessionID + (char)138
				+ ClientPID + (char)138
				+ "" + connectionControl.getNumBytesSent() + (char)138
				+ "" + connectionControl.getNumBytesRecvd() + (char)138
				+ ClientTCPProperties + (char)138;
				break;
		}
		String req=header+" "+Encrypt(value)+" "+Protocol;
		out.write(req.getBytes());
		out.write(13);
		out.write(10);
		out.flush();
	}

	/**
	 * Encodes in three stages. The low eight bits of each char become two hex digits; each run of
	 * three digits maps to values up to 39 (digits 1 to 10, A to F 13 to 18, padding space 0)
	 * packed base 40 into at most 63999, which fits two bytes; each byte becomes two hex digits.
	 * For "A", digits "41" plus one pad give 5*1600+2*40+0 = 8080 = 0x1F90, so "1F90".
	 */
	public static String Encrypt(String str)
	{
		char[] hexInt = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		char[] strChar = str.toCharArray();
		char[] hexchar = new char[strChar.length*2];
		char[] outchar;
		for(int i = 0,j = 0; i < strChar.length; i++) 
		{
			hexchar[j++] = hexInt[(strChar[i]>>4 & 0x0f)];
			hexchar[j++] = hexInt[(strChar[i] & 0x0f)];
		}
		int packed = 0;
		int strlen = hexchar.length;
		outchar = new char[((strlen + 2)/3) * 2];
		int j = 0, cnt = 0, nc = 0; 
		int outLen = 0;
		// Padding spaces complete the last group, so the loop ends with cnt at 0 and every group
		// of three yields two bytes.
		while((strlen > 0) || (cnt != 0))
		{
			int inChar = 0;
			if(strlen > 0)
			{
				inChar = hexchar[j++];
				strlen--;
			}
			else // Spill out remaining bytes ...
				inChar = 0x20;
			char cval;
			if(Character.isDigit(inChar))
				cval = (char)(inChar - '0' + 1);
			else if(Character.isLetter(inChar))					
				cval = (char)(Character.toLowerCase(inChar) - 'a' + 13);
			else
			{
				switch(inChar)
				{
					case '-' : cval = 11; 
						break;
					case '.' : cval = 39; 
						break;
					case 0x20 : cval = 0; 
						break;
					case '$' : cval = 12; 
						break;
					default : cval = 0;
				}
			}
			packed = (packed * 40) + cval;
			cnt++;
			if(cnt == 3)
			{
				// We should have 16 bits that need to be assembled into 2 chars.
				outchar[nc++] = (char) (packed >> 8);
				outchar[nc++] = (char)(packed & 0x00FF);
				packed = 0;
				outLen += 2;
				cnt = 0;
				// Start it all over again if necessary
			}
		}
		char[] returnval = new char[outLen * 2];
		int ret = 0, rVal = 0;
		for(j = 0; j < outLen; j++) 
		{
			char aChar = outchar[j];
			rVal = ret;												
			returnval[rVal++] = hexInt[(aChar>>4 & 0x0f)];
			returnval[rVal++] = hexInt[(aChar & 0x0f)];
			ret += 2;
		}
		return new String(returnval, 0, outLen * 2);
	}
}
