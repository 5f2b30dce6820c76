/*
 * Opens the applet's link to a server, either over a plain socket or, when the "ssl" parameter is
 * present, over a TLS socket whose handshake completes before anything is sent. When
 * "applicationserver" is "true" the open socket is handed straight to ConnectionControl. Otherwise
 * SocketUtil.getNtPort uses the socket to ask the server for a port number, and ConnectionControl
 * gets that port and no socket. Failures are shown to the user in dialogs, and socket errors also
 * call destroy().
 */
import java.io.IOException;
import java.net.Socket;
import java.security.AccessControlException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SSLNetworkClientApplet extends NetworkClientApplet {

    /**
     * The result is stored in the inherited nwClient field and started with connect(); nothing is
     * returned, and on failure nwClient keeps its earlier value.
     */
    public void establishConnection(String server, String program, int port, String connectString) {
        try {
            if (!(params.containsKey("ssl"))) { // SSL parameter does not exist - plain text
                Socket client = new Socket(server,port);
                SocketUtil sktUtil = new SocketUtil(client);
                // In this branch the socket stays open for ConnectionControl; in the other,
                // getNtPort closes its streams after reading the port, so the socket serves only
                // that one exchange.
                if(((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
                    nwClient = new ConnectionControl(server, port, this, params, null, client);
                } else {
                    nwClient = new ConnectionControl(server, sktUtil.getNtPort(program, connectString), this, params, null, null);
                }
                nwClient.connect();
            } else {   //ssl
                SSLSocket client = null;
                try {
                    SSLContext sslCont = null;
                    sslCont = SSLContext.getInstance("SSL");
                    // default trust managers verify the server certificate
                    sslCont.init(null, null, new SecureRandom());
                    client = (SSLSocket)sslCont.getSocketFactory().createSocket(server,port);
                    client.setUseClientMode(true);
                    client.startHandshake();
                } catch (Exception e2) {
                    System.out.println("Unknown SSL error: " + e2.getMessage());
                    JOptionPane msg = new JOptionPane("Unknown SSL error: " + e2.getMessage(), JOptionPane.WARNING_MESSAGE);
                    msg.createDialog(null, "Connection Error").show();
                    destroy();
                    return;
                }
                SocketUtil sktUtil = new SocketUtil(client);
                if(((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
                    nwClient = new ConnectionControl(server, port, this, params, null, client);
                } else {
                    nwClient = new ConnectionControl(server, sktUtil.getNtPort(program, connectString), this, params, null, null);
                }
                nwClient.connect();
            }

        } catch (AccessControlException e1) {
            if (nwClient == null) {
                JOptionPane msg = new JOptionPane("Access to " + server +  " has been denied " +
                "\n Possible Reason: Security restriction will not allow Connection " +
                "\n VM Error Message: " + e1.getMessage());
                System.out.println("AccessControlException :" + e1.getMessage());
                JDialog dialog = msg.createDialog(null, "Error");
                dialog.show();
            }
        } catch (IOException e) {
            System.out.println("IOException: " + e);
            e.printStackTrace();
            JOptionPane msg = new JOptionPane("Connection refused on Socket " + port, JOptionPane.WARNING_MESSAGE);
            msg.createDialog(null, "Connection Error").show();
            destroy();
        }} // end establishconnection


    class RelaxedX509TrustManager implements X509TrustManager {
        public boolean checkClientTrusted(X509Certificate[] chain) {
            return true; //don't care
        }

        public boolean isServerTrusted(X509Certificate[] chain) {
            return true; //don't care
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null; //don't care
        }

        public void checkClientTrusted(X509Certificate[] xcs,
        String string) {  //don't care
        }

        public void checkServerTrusted(X509Certificate[] xcs,
        String string) {  //don't care
        }

    }

}
