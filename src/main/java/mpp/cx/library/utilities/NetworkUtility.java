package mpp.cx.library.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
* 
* Common utilities functions for application-network
*/
public class NetworkUtility
{
    private static NetworkUtility instance;
    private ConnectivityManager connectivityManager = null;
    private NetworkInfo networkInfo = null;
    int networkType = -1;
    private Context appContext;

    private NetworkUtility(Context context)
    {
        appContext = context;
    }

    /**
     * Singleton. Make sure there is only one instance of this class
     * @param  context         
     * @return  NetworkUtility instance
     */
    public static NetworkUtility getInstance(Context context)
    {

        // The first caller's application context is kept for the life of the process; later calls
        // ignore their argument, so every query runs against that first context.
        if (instance == null)
        {
            instance = new NetworkUtility(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Check if network is available.  
     * @return  true if available (WIFI or Mobile), false otherwise
     */
    public boolean isNetworkAvailable()
    {
        // The active network is re-read on each call, and networkType is cached for isWIFI and
        // isMobile.
        connectivityManager = (android.net.ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE); //Get system networkconnection
        networkInfo = connectivityManager.getActiveNetworkInfo();

        //check what data network currently support 
        if ( networkInfo != null && networkInfo.isConnected()) networkType = networkInfo.getType();
        else networkType = -1;

        // Only WIFI or MOBILE count as available; any other connected type, such as Ethernet,
        // yields false.
        return (networkType != -1 && (isWIFI() || isMobile())) ? true : false;
    }


    /**
     * Check if the current network is WIFI.  
     * @return  true if WIFI, false otherwise
     */

    public boolean isWIFI()
    {
        // Reflects the type stored by the last isNetworkAvailable call, not the live network;
        // before any such call networkType is -1 and this returns false.
        return networkType == ConnectivityManager.TYPE_WIFI ? true : false;
    }
	
    /**
     * Check if the current network is Mobile.  
     * @return  true if mobile, false otherwise
     */
	
    public boolean isMobile()
    {
        return networkType == ConnectivityManager.TYPE_MOBILE ? true : false;
    }


    /**
     * Display alert if no network is available. 
     *  
     * @param  context         
     */
    public static void noNetworkDialog(final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Please connect to a data network and try again.")
            .setCancelable(false)
            .setPositiveButton("Okay!",
            new DialogInterface.OnClickListener()
            {
                // The listener does nothing, so tapping the button only dismisses the dialog,
                // which is the sole way out because it is not cancelable.
                public void onClick(DialogInterface dialog, int id)
                {
                   
                }
            });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
