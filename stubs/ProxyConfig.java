// Stand-in for the OCALA proxy configuration wizard that ProxyConfig.jar holds, which is not part
// of this project. It shows a small window naming the mode it was started with and ends when that
// window is closed.

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ProxyConfig
{
    public static void main(final String[] args)
    {
        final String mode = args.length > 0 ? args[0] : "none";
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("OCALA Proxy Configuration");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new JLabel("Proxy configuration: " + mode + " mode", SwingConstants.CENTER));
                frame.setSize(320, 120);
                frame.setVisible(true);
            }
        });
    }
}
