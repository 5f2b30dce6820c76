/*
 * Starts a client from the command line. It parses the first argument as semicolon-separated
 * key=value pairs, fills in defaults for missing keys, opens a socket and hands the connection to
 * ConnectionControl. With applicationserver=true the open socket is reused on the same port;
 * otherwise SocketUtil asks the server for a new port for the program and connect string, and
 * ConnectionControl gets that port with no socket. An IOException shows a warning dialog and ends
 * the process with status -1.
 */
import java.awt.Point;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class localNetworkClientTest
{
  public Hashtable params = new Hashtable();
  /**
   * Static, so it is shared by all instances and the most recent connection replaces it.
   */
  static ConnectionControl nwClient;

  localNetworkClientTest(String[] args)
  {
    if(args.length>0 && !args[0].equals(""))
    {
      // For server=host;Port=9000;junk, keys are lowercased and values only trimmed, tokens
      // without '=' are skipped, and a repeated key keeps its last value.
      StringTokenizer tk = new StringTokenizer(args[0],";");
      String str;
      String key;
      String val;
      int sep;
      int i=0;
      int n=tk.countTokens();
      for( ; i<n; i++)
      {
        str = tk.nextToken().trim();
        if(str.indexOf('=')>=0)
        {
          sep = str.indexOf('=');
          key = str.substring(0,sep).trim().toLowerCase(ConnectionControl.local);
          val = str.substring(sep+1).trim();
          params.put(key,val);
        }
      }
    }
    if(!params.containsKey("server"))
    {
      params.put("server", "127.0.0.1");
    }
    if(!params.containsKey("port"))
    {
      params.put("port", "10000");
    }
    if(!params.containsKey("program"))
    {
      params.put("program", "");
    }
    if(!params.containsKey("connectstring"))
    {
      params.put("connectstring", "");
    }
    if(!params.containsKey("applicationserver"))
      params.put("applicationserver","false");

    // Only the exact value false removes the key; any other value, including False, is kept.
    if(params.containsKey("ssl") && ((String)params.get("ssl")).equals("false")) params.remove("ssl");

    // A port that is not a decimal integer makes parseInt throw NumberFormatException before any
    // connection is attempted.
    establishConnection(params.get("server").toString(), params.get("program").toString(), Integer.parseInt(params.get("port").toString()), params.get("connectstring").toString());

  }
  public static void main(String[] args)
  {
    ConnectionControl.printReleaseInfo();
    new localNetworkClientTest(args);
  }

  public void establishConnection(String host,String program,int port,String connectString)
  {
    try
    {
      int newPort;
      Socket connection=null;

      connection = new Socket(host,port);
      SocketUtil sktUtil = new SocketUtil(connection);

      if(((String)params.get("applicationserver")).equalsIgnoreCase("true"))
        nwClient = new ConnectionControl(host,port,params, connection);
      else
      {
        newPort=sktUtil.getNtPort(program, connectString);
        nwClient = new ConnectionControl(host,newPort,params, null);
      }
      nwClient.connect();
    }
    catch(IOException e)
    {
      System.out.println("IOException: " + e);
      e.printStackTrace();
      JOptionPane optionPane = new JOptionPane("Connection refused on Socket "  + port,JOptionPane.WARNING_MESSAGE);
      JDialog dialog = optionPane.createDialog(null, "Connection Error");
      // The dialog from createDialog is modal, so the process exits only after the user closes it.
      dialog.show();
      System.exit(-1);
    }
  }
  public String getParameter(String param)
  {
    return "";
  }

  public ConnectionControl getConnectionControl()
  {
    return nwClient;
  }

  public void dispose()
  {
    return;
  }

  public Point getLocation()
  {
    return nwClient.getMainWindow().getLocation();
  }

}
