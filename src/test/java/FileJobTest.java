/*
 * Runs one scripted file job (open, read, write and close on a channel) twice and checks the
 * client's answers. The first run goes through Session.runProgram with the native library path
 * set. There the first four answers are three refusals and a data acknowledgement. The second run
 * is in-process, and each file call is cancelled with code 18. The answers helper keeps only ACK
 * and CAN replies.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Client-side files through Jkio: with the stand-in library Jvkio32 (licence refused) and without it. */
public class FileJobTest {

    static final String FILE_JOB = "send 1B \"!w\"\n"
            + "packet F O \" \" 00 00 00 00 \"target/file-job.txt\" 00 00\n"
            + "packet F R 00 01 00 \"F\"\n"
            + "packet F W 00 01 00 00 00 00 00 00 00 00 00 03 \"hi\" 00\n"
            + "packet F C 00 01\n";

    @Test
    public void fileCallsAreRefusedByTheUnregisteredLibrary() throws Exception {
        Session s = new Session(FILE_JOB + "end\n");
        assertEquals(0, Session.runProgram("localNetworkClientTest",
                "server=127.0.0.1;port=" + s.server.port() + ";program=test", "-Djava.library.path=target/native"));
        // Only the first four answers are compared; any later replies are ignored.
        assertEquals("[CAN 12, CAN 14, CAN 14, ACK DATA FF FF]", answers(s).subList(0, 4).toString());
    }

    @Test
    public void missingLibraryAnswersCan18() throws Exception {
        Session s = Session.start(FILE_JOB + "packet m 00 00\n", "");
        s.await("ACK DATA 00 00");
        assertEquals("[CAN 18, CAN 18, CAN 18, ACK, ACK DATA 00 00]", answers(s).toString());
    }

    private static List<String> answers(Session s) {
        List<String> out = new ArrayList<String>();
        for (String l : s.replies()) {
            if (l.startsWith("CAN") || l.startsWith("ACK")) {
                // Cuts each reply at its first space that is followed by a bracket or bar, e.g.
                // "CAN 65 (41)" becomes "CAN 65" and "ACK DATA 00 00 |..|" becomes "ACK DATA 00
                // 00".
                out.add(l.replaceAll(" [(|].*", ""));
            }
        }
        return out;
    }
}
