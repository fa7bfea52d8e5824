/*
 * Shows a centred "Configure OCALA" button; clicking it launches a separate Java program as a
 * child process and waits for it to exit, or shows an error dialog if the launch fails.
 */
package briralio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigurePanel extends JPanel implements ActionListener
{
    //Gui components
    JButton mConfigureBt;
        
    public ConfigurePanel()
    {
        //Layout the components
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        // Glue on both sides of the button centres it horizontally in the row.
        add(Box.createHorizontalGlue());
        
        //Button to handle configuration.
        mConfigureBt = new JButton("Configure OCALA");
        mConfigureBt.addActionListener(this);
        // This string must match the one tested in actionPerformed, or clicks are ignored.
        mConfigureBt.setActionCommand("CONFIGURE");
        add(mConfigureBt);  
        
        add(Box.createHorizontalGlue());
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand().equals("CONFIGURE"))
        {
            configureProxy();
        }
    }
    
    public void configureProxy()
    {    
        Process p = null;
        boolean retval = true;
        try {
            // Start the Wizard
            p = Runtime.getRuntime().exec("java -jar ProxyConfig.jar wizard");
            if(p == null)
            {
                retval = false;
            }
        } catch (IOException ex) {
            retval = false;
            ex.printStackTrace();
        }

        // Returning here skips waitFor, so p is never used when it is null.
        if(!retval)
        {
            //Show an error dialog
            JOptionPane.showMessageDialog(null, "Error while launching configuration GUI.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        //Wait until the gui has finished
        try
        {
            // The exit status is discarded; this call returns only after the wizard process ends,
            // holding the calling thread until then.
            p.waitFor();
        }
         catch (Exception ce)
        {
             ce.printStackTrace();
         }
    }

}
