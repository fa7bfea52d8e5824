/*
 * Tests a Swing monitor for a proxy process named OCALA_proxy: the window layout, a status panel
 * that follows the real process, start and stop actions with warning dialogs, the superuser check,
 * a configure action that waits for a child wizard process, OS detection and option pane colours.
 * Every test shares the machine's real proxy processes, so killProxies clears them before and
 * after each one and liveProxies counts them through ps. Dialog checks run the action on a spare
 * thread and answer its modal dialog through dialogFrom.
 */
package briralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.sun.security.auth.module.UnixSystem;

// Runs in the run folder that the build lays out, as the monitor does.
public class BriraLioTest
{
    // An unexpected modal dialog blocks its test: fail it instead of waiting forever.
    @Rule
    public Timeout timeout = Timeout.seconds(30);

    /**
     * Runs before and after each test so each starts and ends with no proxy; it polls up to 100
     * times at 50 ms (about 5 s), since killed processes can still be listed briefly.
     */
    @Before
    @After
    public void killProxies() throws Exception
    {
        new ProcessBuilder("pkill", "-9", "-x", "OCALA_proxy").start().waitFor();
        for(int i = 0; i < 100 && liveProxies() > 0; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(0, liveProxies());
    }

    @Test
    public void windowHoldsStatusAndConfigurePanels()
    {
        BriraLio window = new BriraLio(new String[0]);
        try
        {
            assertEquals("OCALA Monitor", window.getTitle());
            // The content pane's first component is taken as the container holding both panels.
            List<?> parts = Arrays.asList(((java.awt.Container) window.getContentPane().getComponent(0)).getComponents());
            assertTrue(parts.stream().anyMatch(ProxyStatusPanel.class::isInstance));
            assertTrue(parts.stream().anyMatch(ConfigurePanel.class::isInstance));
        }
        finally
        {
            window.dispose();
        }
    }

    @Test
    public void statusFollowsProxyStartedAndKilledOutside() throws Exception
    {
        ProxyStatusPanel panel = new ProxyStatusPanel();
        assertStopped(panel);
        // waitFor returns when the launched command ends, so this test needs the proxy to keep
        // running after that for assertStarted to hold.
        new ProcessBuilder("./OCALA_proxy", "-d").start().waitFor();
        panel.updateStatus();
        assertStarted(panel);
        // Killing from outside the panel checks that updateStatus queries the process again rather
        // than keeping its own state.
        killProxies();
        panel.updateStatus();
        assertStopped(panel);
    }

    @Test
    public void startRunsProxyOnceAndWarnsWhenRunning() throws Exception
    {
        ProxyStatusPanel panel = new ProxyStatusPanel();
        panel.startProxy();
        assertEquals(1, liveProxies());
        assertStarted(panel);
        // A second start must warn and must not launch another proxy, so the count stays at 1.
        assertTrue(dialogFrom(panel::startProxy).startsWith("Proxy already running."));
        assertEquals(1, liveProxies());
    }

    @Test
    public void stopKillsProxyAndWarnsWhenStopped() throws Exception
    {
        new ProcessBuilder("./OCALA_proxy", "-d").start().waitFor();
        ProxyStatusPanel panel = new ProxyStatusPanel();
        panel.stopProxy();
        assertEquals(0, liveProxies());
        assertStopped(panel);
        assertTrue(dialogFrom(panel::stopProxy).startsWith("Proxy not currently running."));
    }

    @Test
    public void superUserExactlyForUidZero()
    {
        // The expected value comes from the Unix uid, so a uid of 0 must give true and any other
        // uid false.
        assertEquals(new UnixSystem().getUid() == 0, BriraLio.isSuperUser());
    }

    @Test
    public void configureWaitsForWizardToEnd() throws Exception
    {
        // Runs on its own thread because configureProxy is expected to block until the wizard
        // exits.
        Thread configure = new Thread(new ConfigurePanel()::configureProxy);
        configure.start();
        ProcessHandle wizard = null;
        for(int i = 0; i < 200 && wizard == null; i++)
        {
            Thread.sleep(50);
            // Polls the JVM's direct children up to 200 times at 50 ms; a process without a
            // readable command line counts as an empty string and never matches.
            wizard = ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").endsWith("java -jar ProxyConfig.jar wizard"))
                .findFirst().orElse(null);
        }
        assertTrue(wizard != null);
        // After half a second the wizard is still alive, so the configure thread must still be
        // waiting.
        Thread.sleep(500);
        assertTrue(configure.isAlive());
        wizard.destroy();
        configure.join(10000);
        // Ending the wizard must let configureProxy return within the 10 s join.
        assertFalse(configure.isAlive());
    }

    @Test
    public void osNameDecidesWindowsAndApple()
    {
        String osName = System.getProperty("os.name");
        try
        {
            // os.name is changed only for this test; the finally block puts back the value read
            // first.
            System.setProperty("os.name", "Windows 10");
            assertTrue(BriraLio.isWindows());
            assertFalse(BriraLio.isApple());
            System.setProperty("os.name", "Mac OS X");
            assertFalse(BriraLio.isWindows());
            assertTrue(BriraLio.isApple());
            System.setProperty("os.name", "Linux");
            assertFalse(BriraLio.isWindows());
            assertFalse(BriraLio.isApple());
        }
        finally
        {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    public void optionPaneBackgroundChangesAndRestores()
    {
        Object panel = UIManager.get("Panel.background");
        Object optionPane = UIManager.get("OptionPane.background");
        BriraLio.changeOptionPaneBackground(Color.RED);
        assertEquals(Color.RED, UIManager.get("Panel.background"));
        assertEquals(Color.RED, UIManager.get("OptionPane.background"));
        // Restoring must bring back exactly the values read before the change.
        BriraLio.restoreOptionPaneBackground();
        assertEquals(panel, UIManager.get("Panel.background"));
        assertEquals(optionPane, UIManager.get("OptionPane.background"));
    }

    private static void assertStarted(ProxyStatusPanel panel)
    {
        assertEquals("OCALA Proxy is currently running", panel.mStatusLb.getText());
        assertEquals("Stop", panel.mStartStopBt.getText());
    }

    private static void assertStopped(ProxyStatusPanel panel)
    {
        assertEquals("OCALA Proxy is NOT running", panel.mStatusLb.getText());
        assertEquals("Start", panel.mStartStopBt.getText());
    }

    // Counts the processes named OCALA_proxy that are not killed zombies.
    private static long liveProxies() throws Exception
    {
        // ps -C selects by command name and stat= prints only the state column with no header.
        Process ps = new ProcessBuilder("ps", "-C", "OCALA_proxy", "-o", "stat=").start();
        try(BufferedReader out = new BufferedReader(new InputStreamReader(ps.getInputStream())))
        {
            // A state starting with Z marks a zombie; for instance the lines "S" and "Z" give a
            // count of 1.
            return out.lines().filter(state -> !state.trim().startsWith("Z")).count();
        }
    }

    // Runs the action on its own thread, closes the modal dialog it shows and returns its message.
    private static String dialogFrom(Runnable action) throws Exception
    {
        Thread thread = new Thread(action);
        thread.start();
        for(int i = 0; i < 200; i++)
        {
            for(Window w : Window.getWindows())
            {
                if(w instanceof JDialog && w.isShowing())
                {
                    // Assumes the dialog's first content component is the JOptionPane it shows.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // Setting the value on the event thread closes the dialog, so the blocked
                    // action can return.
                    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                    thread.join(10000);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        // Reached when no dialog appears after 200 polls of 50 ms, about 10 s.
        fail("no dialog shown");
        return null;
    }
}
