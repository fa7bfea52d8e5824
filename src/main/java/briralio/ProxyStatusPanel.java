package briralio;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ProxyStatusPanel extends JPanel implements ActionListener
{

    //GUI Components
    JLabel mStatusLb;
    JButton mStartStopBt;
    
    public ProxyStatusPanel()
    {
        //Layout the components
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        add(Box.createHorizontalGlue());
        //Label for indicating the status
        mStatusLb = new JLabel("Current status of OCALA unknown");
        add(mStatusLb);
        add(Box.createRigidArea(new Dimension(10, 10)));
        
        //Button to handle starting and stoping proxy.
        mStartStopBt = new JButton("Start");
        mStartStopBt.addActionListener(this);
        mStartStopBt.setActionCommand("START");
        add(mStartStopBt);        
        
        add(Box.createHorizontalGlue());
        
 
        
        // The status is checked once right away, so the label does not show "unknown" for the
        // first five seconds.
        updateStatus();
        //Refresh the status every 5 seconds
        AbstractAction actionListener = new AbstractAction()
            {
                public void actionPerformed( ActionEvent actionEvent )
                {
                    updateStatus();
                }
            }
        ;
        // The timer fires every 5000 ms on the event thread, and each tick runs the perl check and
        // waits for it. A started Swing timer keeps running after this constructor returns, even
        // though no reference to it is held.
        Timer timer = new Timer(5000, actionListener);
        timer.start();
    }
    
    void updateStatus()
    {
        if(isProxyRunning())
        {
            setStatusStarted();
        }
        else
        {
            setStatusStopped();
        }
    }
        
    void setStatusStarted()
    {
        //Update the label appropriately
        mStatusLb.setText("OCALA Proxy is currently running");
        
        //Update the button appropriately
        mStartStopBt.setText("Stop");
        mStartStopBt.setActionCommand("STOP");
        mStartStopBt.setEnabled(true);
    }
    
    void setStatusStopped()
    {
        //Update the label appropriately
        mStatusLb.setText("OCALA Proxy is NOT running");
        
        //Update the button appropriately
        mStartStopBt.setText("Start");
        mStartStopBt.setActionCommand("START");
        mStartStopBt.setEnabled(true);
    }
    
    void setStatusStopping()
    {
        //Update the label appropriately
        mStatusLb.setText("OCALA Proxy is stopping");
        
        //Update the button appropriately
        mStartStopBt.setText("Please Wait");
        mStartStopBt.setActionCommand("STOPPING");
        mStartStopBt.setEnabled(false);
    }    
    
    /**
     * Disables the button. Its command matches neither branch of actionPerformed, so clicks during
     * this state do nothing.
     */
    void setStatusStarting()
    {
        //Update the label appropriately
        mStatusLb.setText("OCALA Proxy is starting");
        
        //Update the button appropriately
        mStartStopBt.setText("Please Wait");
        mStartStopBt.setActionCommand("STARTING");
        mStartStopBt.setEnabled(false);
    }      
    
    public void actionPerformed(ActionEvent e)
    {
        // Only START and STOP trigger work. STARTING and STOPPING belong to the disabled "Please
        // Wait" state and fall through.
        if(e.getActionCommand().equals("START"))
        {
            //Start the proxy
            startProxy();
        }
        else if(e.getActionCommand().equals("STOP"))
        {
            //Stop the proxy
            stopProxy();
        }        
    }
    
    public void startProxy()
    {                
        //IF Proxy already running.   Show a warning and return
        if(isProxyRunning())
        {
            JOptionPane.showMessageDialog(null, "Proxy already running.  Not restarting.",
                                                "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        //IF the current user is not a super user, show a warning.
        if(!BriraLio.isSuperUser())
        {
            JOptionPane.showMessageDialog(null, "You cannot start the OCALA proxy"
                                        + " as you are currently not a superuser.\n" +
                                        "Restart Ocala Monitor with super user privileges",
                                                "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
                
        setStatusStarting();
        // ./OCALA_proxy is resolved against the working directory and run with -d. Its process is
        // never waited on.
        boolean retval = true;
        
        //Start proxy in detached mode
        try {
            // Start the proxy
            Process p = Runtime.getRuntime().exec("./OCALA_proxy -d");
            if(p == null)
            {
                retval = false;
            }
        } catch (IOException ex) {
            retval = false;
            ex.printStackTrace();
        }
        
        if(!retval)
        {
            //Show an error dialog
            JOptionPane.showMessageDialog(null, "Error while starting the proxy.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        //Wait for the proxy to start.  Hack it to 3 seconds.
        try 
        {
            // This is a fixed 3000 ms pause on the event thread, so the window freezes meanwhile.
            // The status is then shown as started without running the check again.
            Thread.sleep(3000);
        } 
        catch (Exception ce) 
        {
            ce.printStackTrace();
        }
        
        setStatusStarted();
    }
    
    public void stopProxy()
    {
        //IF Proxy already stopped.   Show a warning and return
        if(!isProxyRunning())
        {
            JOptionPane.showMessageDialog(null, "Proxy not currently running.  Doing nothing..",
                                                "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        //IF the current user is not a super user, show a warning.
        if(!BriraLio.isSuperUser())
        {
            JOptionPane.showMessageDialog(null, "You cannot stop the OCALA proxy"
                                        + " as you are currently not a superuser.\n" +
                                        "Restart Ocala Monitor with super user privileges",
                                                "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        setStatusStopping();
        boolean retval = true;
        
        //Kill the proxy
        try {
            // pkill -9 sends SIGKILL to every process named OCALA_proxy. Its exit status is not
            // read, so a successful launch does not mean the proxy stopped.
            Process p = Runtime.getRuntime().exec("pkill -9 OCALA_proxy");
            if(p == null)
            {
                retval = false;
                System.out.println("HAHA\n");
            }
        } catch (IOException ex) {
            retval = false;
            ex.printStackTrace();
        }
        
        if(!retval)
        {
            //Show an error dialog
            JOptionPane.showMessageDialog(null, "Unable to stop proxy.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }        

        //Wait for the proxy to stop.  Hack it to 1 seconds.
        try 
        {
            // After a 1000 ms pause, isProxyRunning is called again. That recheck, not the pkill
            // call, decides whether the panel shows stopped or an error dialog.
            Thread.sleep(1000);
        } 
        catch (Exception ce) 
        {
            ce.printStackTrace();
        }
        
        //Now make sure that we stopped
        if(!isProxyRunning())
        {
            //Update GUI.
            setStatusStopped();
        }
        else
        {
            //Show an error dialog
            JOptionPane.showMessageDialog(null, "Unable to stop proxy. Proxy still running.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public boolean isProxyRunning()
    {
        
        int proxyRunning;  
         //These variables are used to keep track of process information
         //needed to find if the proxy is running
         Process p = null;

         try {
             // Start the perl program
             p = Runtime.getRuntime().exec("perl IsOcalaRunning.pl");
             if(p == null)
             {
                 return false;
             }
         } catch (Exception ex) {
             ex.printStackTrace();
             return false;
         }


         //Find if the proxy is running, by running a perl program which finds it
         try
         {
             // Exit status 1 from IsOcalaRunning.pl means running. Any other status, a launch
             // failure, or an interrupted wait is treated as not running.
             if(p.waitFor() == 1)
             {
                 proxyRunning = 1;
             }
             else
             {
                 proxyRunning = 0;
             }
         }
          catch (Exception ce)
         {
              ce.printStackTrace();
              proxyRunning = 0;
          }

         if(proxyRunning == 1)
         {
             return true;
         }
         else
         {
             return false;
         }
    }
}
