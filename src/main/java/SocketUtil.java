/*
 * Wraps one connected socket and builds stream views over it on demand; each getter makes a new
 * wrapper, so repeated calls give separate buffers over the same socket. getNtPort holds the
 * protocol logic: it sends a request naming the program, reads back a decimal port number, stores
 * it for getPort and closes the socket's streams. The checksum getters attach a new CRC32 to the
 * raw streams, and the file getters open local files with no link to the socket.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

public class SocketUtil {

    private Socket socket;
    private BufferedInputStream inStream;
    private BufferedOutputStream outStream;
    private int port;

    public SocketUtil(Socket client) {
        this.socket = client;
    }

    public SocketUtil(String ntCmd) {

    }

    /**
     * Stays 0 until getNtPort has succeeded.
     */
    public int getPort() {
        return port;
    }

    public BufferedInputStream getDataStream() throws IOException {
        return new BufferedInputStream(new DataInputStream(socket.getInputStream()));
    }

    public BufferedInputStream getBufferdInputStream() throws IOException {
        return new BufferedInputStream(socket.getInputStream());
    }

    public BufferedReader getBufferdReader () throws IOException {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")) ;
    }

    public BufferedOutputStream getBufferdOutputStream() throws IOException {
        return new BufferedOutputStream( socket.getOutputStream());
    }

    public DataInputStream getUnbufferedDataStream() throws IOException {
        return new DataInputStream(socket.getInputStream());
    }

    public InputStream getJustInputStream() throws IOException {
        return (socket.getInputStream());
    }

    public OutputStream getPrintStream() throws IOException {
        return (socket.getOutputStream());
    }

    /**
     * With an empty connect string the request is "V2", separator byte 138, the program name, 138,
     * "T0", 138; otherwise it is the connect string with each '|' turned into 138. Program "calc"
     * thus gives V2, 138, calc, 138, T0, 138. Each character is cast to byte, so only its low
     * eight bits are sent.
     */
    public int getNtPort(String appname, String nport_cs) throws IOException {
        try {
            outStream = this.getBufferdOutputStream();
            inStream = this.getBufferdInputStream();
            if (nport_cs.equals("")) {
                outStream.write('V');
                outStream.write('2');
                outStream.write((byte)138);
                if (!appname.equals("")) {
                    for (int i=0; i < appname.length(); i++) {
                        outStream.write((byte)((appname.charAt(i))));
                    }
                }
                outStream.write((byte)138);
                outStream.write('T');
                outStream.write('0');
                outStream.write((byte)138);
            } else {
                for (int i=0; i < nport_cs.length(); i++) {
                    if (nport_cs.charAt(i) == '|') {
                        outStream.write( (byte) 138);
                    } else {
                        outStream.write( (byte) (nport_cs.charAt(i)));
                    }
                }
            }
            outStream.flush();

            // wait for the port number sent back, up to the end of the stream:
            // blocking reads (a TLS socket shows nothing available before them)
            // and the digits may come in several of them
            byte value[] = new byte[16];
            int noAvail = 0, n;

            // The loop ends at end of stream or once 16 bytes are stored, because a zero-length
            // read then returns 0; longer replies are cut at 16 bytes.
            while((n = inStream.read(value,noAvail,value.length-noAvail)) > 0) {
                noAvail += n;
            }
            StringBuffer sb = new StringBuffer();
            int i = 0;

            for (i=0;i < noAvail;i++) {
                sb.append((char) value[i]);
            }
            // The reply must parse as a decimal integer: "4321" gives 4321, while an empty reply
            // or one ending in a newline throws NumberFormatException, turned into an IOException
            // below.
            port = Integer.parseInt(sb.toString());
            // Closing a socket's stream closes the socket too, so the socket cannot be reused
            // after the port is read.
            inStream.close();
            outStream.close();
        }
        catch (NumberFormatException e) {
            // Both failure paths close the socket before rethrowing, so no socket is left open
            // after a failed exchange.
            socket.close();
            throw new IOException("no port number from the server", e);
        }
        catch (IOException e) {
            System.out.println("IOException: " + e);
            e.printStackTrace();
            socket.close();
            throw e;
        }
        return port;
    }

    /**
     * Each call makes a new CRC32, so its checksum counts only the bytes read through this
     * wrapper.
     */
    public CheckedInputStream getCheckedInputStream() throws IOException {
        Checksum cks = new CRC32();

        return new CheckedInputStream(socket.getInputStream(), cks);
    }

    public CheckedOutputStream getCheckedOutputStream() throws IOException {
        Checksum cks = new CRC32();
        return new CheckedOutputStream(socket.getOutputStream(), cks);

    }

    public URL getURLConnection() throws IOException {
        return new URL("http://172.16.68.2");
    }


    public FileWriter getFileWriterStream() throws IOException  {
        // A relative name, so the file lands in the working directory and is overwritten on each
        // call.
        return new FileWriter("readChars.txt");
    }


    public FileOutputStream getFileOutputStream() throws IOException  {
        return new FileOutputStream("readChars.txt");
    }


    public FileReader getFileReader(String filename) throws IOException  {
        return new FileReader(filename);
    }
}
