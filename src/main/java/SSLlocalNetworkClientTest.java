/*
 * Command-line counterpart of the applet connection code: main builds the object from its
 * arguments, and establishConnection opens a plain socket or, with the "ssl" parameter, a TLS
 * socket to the host. With "applicationserver" set to "true" the socket goes straight to
 * ConnectionControl; otherwise SocketUtil.getNtPort asks the server for a port and
 * ConnectionControl gets that port and no socket. An SSL setup failure or an IOException prints a
 * message and ends the process with status -1.
 */
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public class SSLlocalNetworkClientTest extends localNetworkClientTest{

    /**
     *Construct  the test object.
     */
    public SSLlocalNetworkClientTest(String[] args) {
        super(args);
    }

    public static void main(String[] args) {
        // The object is created only for what its constructor does; the reference is not kept.
        new SSLlocalNetworkClientTest(args);
    }


    //get the assign port no from nttransmit...
    public void establishConnection(String host, String program, int port, String connectString) {
        // Outside the handshake block only IOException is caught, so runtime exceptions from the
        // plain branch or from connect() propagate to the caller instead of ending the process.
        try {
            if (!(params.containsKey("ssl"))) { // SSL parameter does not exist - plain text
                Socket client = new Socket(host,port);
                SocketUtil sktUtil = new SocketUtil(client);
                if(((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
                    nwClient = new ConnectionControl(host, port, params, client);
                } else {
                    nwClient = new ConnectionControl(host, sktUtil.getNtPort(program, connectString), params, null);
                }
                nwClient.connect();
            } else {   //ssl
                SSLSocket client = null;
                try {
                    SSLContext sslCont = null;
                    sslCont = SSLContext.getInstance("SSL");
                    // default trust managers verify the server certificate
                    sslCont.init(null, null, new SecureRandom());
                    client = (SSLSocket)sslCont.getSocketFactory().createSocket(host,port);
                    client.setUseClientMode(true);
                    client.startHandshake();
                } catch (Exception e2) {
                    System.out.println("Unknown SSL error: " + e2.getMessage());
                    // Exiting here means the code after this block always works with a TLS socket
                    // whose handshake has succeeded.
                    System.exit(-1);
                }
                SocketUtil sktUtil = new SocketUtil(client);
                if(((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
                    nwClient = new ConnectionControl(host, port, params, client);
                } else {
                    // getNtPort sends the connect string over the TLS socket and closes it after
                    // reading the reply, so ConnectionControl receives only the port number.
                    nwClient = new ConnectionControl(host, sktUtil.getNtPort(program, connectString), params, null);
                }
                nwClient.connect();
            }
        } catch (IOException e) {
            System.out.println("IOException: " + e);
            e.printStackTrace();
            System.exit(-1);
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
