/*
 * Launches the subscription build with a local HTTP server run as a separate Java process, or with
 * none, and expects LaunchScreen to reach INVALID and close on the # key; the server's output is
 * checked for the posted fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The subscription check at launch, against the stand-in server in stubs/.
 */
public class SubscriptionIT
{
    private static final int INVALID = 3;

    private Process server;

    /**
     * A StringBuffer is used because the reader thread appends to it while the test thread reads
     * it.
     */
    private final StringBuffer log = new StringBuffer();

    @Before
    public void freshPhone()
    {
        Phone.reset();
    }

    @After
    public void stopServer()
    {
        if (server != null)
        {
            server.destroy();
        }
    }

    private void startServer() throws Exception
    {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        server = new ProcessBuilder(java, "stubs/SubscriptionServer.java", "8090").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();
        // Reading this first line blocks until the server is listening, so the MIDlet is started
        // only after that.
        assertTrue(first, first.startsWith("Subscription stand-in on port 8090"));
        // Drains the rest of the server's output into log in the background.
        new Thread(() -> {
            try
            {
                for (String line; (line = out.readLine()) != null; )
                {
                    log.append(line).append('\n');
                }
            }
            catch (Exception e)
            {
            }
        }).start();
    }

    private void expectInvalidThenHashEnds()
    {
        Phone.start("subscription.jad");
        // Polls at most 80 times, 100 ms apart, which is about eight seconds.
        for (int i = 0; i < 80 && (Integer)Phone.getStatic("LaunchScreen", "state") != INVALID; i++)
        {
            Phone.sleep(100);
        }
        assertEquals(INVALID, Phone.getStatic("LaunchScreen", "state"));
        assertEquals("LaunchScreen", org.microemu.MIDletBridge.getMIDletAccess(Phone.midlet()).getDisplayAccess().getCurrent().getClass().getName());
        assertTrue(Phone.running());
        Phone.press('#');
        assertTrue(Phone.waitUntilEnded(2));
    }

    @Test
    public void refusedSubscriptionShowsInvalidAndHashEnds() throws Exception
    {
        startServer();
        expectInvalidThenHashEnds();
        String posted = log.toString();
        assertTrue(posted, posted.contains("POST /subscription"));
        // The server prints each decoded form field on its own line after two spaces, so the
        // fields must arrive in this order.
        assertTrue(posted, posted.contains("p=1001\n  c=7\n  source=tester\n  uuid=tddevice42\n  msisdn=15550100\n  subid=device42"));
    }

    @Test
    public void noServerAlsoEndsInvalid()
    {
        // No server is started here, so a request that gets no answer must also end in INVALID.
        expectInvalidThenHashEnds();
    }
}
