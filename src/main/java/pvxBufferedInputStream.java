/*
 * Buffered input stream that reports how many bytes have been read since the current mark.
 */
import java.io.BufferedInputStream;
import java.io.InputStream;

public class pvxBufferedInputStream extends BufferedInputStream
{

  public pvxBufferedInputStream(InputStream in)
  {
    super(in);
  }

  /**
   * With no mark set, markpos is -1, so the count is pos + 1.
   */
  public int getRestCount()
  {
    return pos - markpos;
  }
}
