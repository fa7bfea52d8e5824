package briralio;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class BriraLio extends JFrame implements ActionListener
{
    //Text for the title bar
    public final String mWindowTitle = "OCALA Monitor";
    
    //static color for changing color of "Panes"
    static Object panelBackgroundColor = null;
    static Object optionPaneBackgroundColor = null;
    

    //Main function executes when program is called.
    public static void main(String[] args)
    {
        // The constructor makes the frame visible, so no reference needs to be kept.
        new BriraLio(args);
    }

    //Constructor
    //Gets Called by main
    BriraLio(String args[])
    {
        //Initialize everything for ocala monitor
        setTitle(mWindowTitle);
        // Closing is handled only by the listener below. exitConfig calls System.exit(0), which
        // also ends the status timer and any other threads.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitConfig();
            }
        } );
        
        //Specify the Dimensions of the window
        int x=130, y=90;
        Dimension windowDim = new Dimension(650,300);
        
        setResizable(false);
        //Resize the main window
        setBounds(x,y,windowDim.width-(2*x),windowDim.height-(2*y));
        
        //Fill out the details of the GUI
        initGUI();
        
        //Now set the visibility to visible
        setVisible(true);
    }
    
    
    //Remember the current panel and option pane background colors, then set both to c;
    //restoreOptionPaneBackground puts the remembered colors back
    public static void changeOptionPaneBackground(Color c)
    {
        panelBackgroundColor  = UIManager.get("Panel.background");
        optionPaneBackgroundColor = UIManager.get("OptionPane.background");
        UIManager.put("Panel.background", c);
        UIManager.put("OptionPane.background", c);
    }
    
    public static void restoreOptionPaneBackground()
    {
        UIManager.put("Panel.background", panelBackgroundColor);
        UIManager.put("OptionPane.background", optionPaneBackgroundColor);
    }
    
    private void initGUI()
    {
        //Get content pane
        Container pane = this.getContentPane();
        pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        pane.add(mainPanel);
        
        //Just add some padding
        mainPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        
        //Add a status panel
        mainPanel.add(new ProxyStatusPanel());
        
        //Add some padding
        mainPanel.add(Box.createRigidArea(new Dimension(20, 20)));
        
        //Add configure button
        mainPanel.add(new ConfigurePanel());
        
        
        //Just add some padding
        mainPanel.add(Box.createRigidArea(new Dimension(10, 10)));
    }

    //Handle exiting
    void exitConfig()
    {
        System.exit(0);
    }

    public void actionPerformed(ActionEvent ae)
    {
    }
    
    public static void beep()
    {
        Toolkit.getDefaultToolkit().beep();
    }
    
    public static boolean isWindows()
    {
        // If os.name is unset, the default "windows" makes isWindows return true and isApple
        // return false. The match is case-insensitive because the name is lowercased.
        String OS = System.getProperty("os.name", "windows");
	if(OS.toLowerCase().indexOf("windows") != -1)
        {
            return true;
        }
        
        return false;
    }
    
    public static boolean isApple()
    {
        String OS = System.getProperty("os.name", "windows");
	if(OS.toLowerCase().indexOf("mac os x") != -1)
        {
            return true;
        }
        
        return false;
    }
    
    
    public static boolean isSuperUser()
    {
       int superuser;  
        //These variables are used to keep track of process information
        //needed to find if the user is a super user
        Process p = null;

        try {
            // Start the perl program
            p = Runtime.getRuntime().exec("perl IsSuperUser.pl");
            if(p == null)
            {
                // Any failure to launch the check reports "not a superuser", so callers refuse to
                // start or stop the proxy.
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }


        //Find if the user is a super user, by running a perl program which checks it
        try
        {
            // Only exit status 1 from IsSuperUser.pl means superuser. Status 0, any other code, or
            // an interrupted wait all count as not a superuser. The script is resolved against the
            // working directory.
            if(p.waitFor() == 1)
            {
                superuser = 1;
            }
            else
            {
                superuser = 0;
            }
        }
         catch (Exception ce)
        {
             ce.printStackTrace();
             superuser = 0;
         }

        if(superuser == 1)
        {
            return true;
        }
        else
        {
            return false;
        }        
        
    }

    
    
}
