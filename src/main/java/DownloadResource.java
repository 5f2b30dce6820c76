/*
 * Fetches a URL's whole body into memory with download and writes it to a file with save, so
 * download must come first.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadResource
{
	private URL url;
	private byte[] data;

	public DownloadResource(URL url)
	{
        this.url = url;
	}

    /**
     * Reads one byte at a time from a buffered stream; on a read failure the stream is still
     * closed and data keeps its earlier value.
     */
    public void download() throws IOException
    {
    		
    		URLConnection uc = url.openConnection();
    		InputStream in = new BufferedInputStream(uc.getInputStream());
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i;
        try
        {
            while ((i=in.read()) != -1)
            {
                out.write(i);
            }
        }
        finally
        {
            in.close();
        }
        data = out.toByteArray();
    }

    /**
     * With no completed download, data is null and the write fails after the file is opened.
     */
    public void save(File file) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(data);
            out.flush();
        }
        finally
        {
            out.close();
        }
    }
}
