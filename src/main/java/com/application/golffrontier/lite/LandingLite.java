package com.application.golffrontier.lite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.application.golffrontier.base.ActivityHelper;
import com.application.golffrontier.base.AppRater;
import com.application.golffrontier.base.CourseViewWindow;
import com.application.golffrontier.base.CustomWaitDialog;
import com.application.golffrontier.base.GPSApplication;
import com.application.golffrontier.base.LandingBaseActivity;
import com.application.golffrontier.base.Search;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Landing screen of the lite build. It checks through in-app billing whether the full version is
 * unlocked; if not, it shows the price and how many of the five free course downloads remain.
 */
public class LandingLite extends LandingBaseActivity {
  // unique request code for unlocking the full version
  static public final int ACTIVITY_UNLOCK_FULL_VERSION = 1000;
  static public final String SKU_UNLOCK_FULL_VERSION = "unlock_full_version"; 
  private static final int PLUS_ONE_REQUEST_CODE = 0;
  // The URL to +1.  Must be a valid URL.
  private static final String PLUS_ONE_URL = "https://play.google.com/store/apps/details?id=com.application.golffrontier.lite";
  // Public key used to verify in-app billing purchases, stored in parts
  private static final String PUBLIC_API_KEY_PART1 = "YOUR_PUBLIC_KEY_PART1";
  private static final String PUBLIC_API_KEY_PART2 = "YOUR_PUBLIC_KEY_PART2";
  private static final String PUBLIC_API_KEY_PART3 = "YOUR_PUBLIC_KEY_PART3";
  private static final String PUBLIC_API_KEY_PART4 = "YOUR_PUBLIC_KEY_PART4";
  private static final String PUBLIC_API_KEY_PART5 = "YOUR_PUBLIC_KEY_PART5";
  private static final String PUBLIC_API_KEY_PART6 = "YOUR_PUBLIC_KEY_PART6";
  private static final String PUBLIC_API_KEY_PART7 = "YOUR_PUBLIC_KEY_PART7";
  // In App Billing
  IInAppBillingService mService;
  private ServiceConnection m_ServiceConn;  
  // Shared Members
  private GPSApplication m_app;
  static public final String DOWNLOADS_REMAINING_COUNT = "DownloadsRemainingCount";
  // Members
  private boolean m_bIsUnlocked;
  private int m_nDownloadCount, m_nDownloadsRemaining;
  private String  m_sAppCharge;
  private String m_DeviceID;
    
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      m_app = (GPSApplication)getApplication();
      m_bIsUnlocked = false;
      m_nDownloadCount = m_app.Get_DownloadCount();
      // The free quota is five downloads, floored at zero. A count of 3 gives 2 remaining, and a
      // count of 7 gives 0 rather than -2.
      m_nDownloadsRemaining = Math.max(5 - m_nDownloadCount, 0); 
      m_sAppCharge = "";
      m_DeviceID = ActivityHelper.Get_DeviceID(this);
      
      // In App Billing
      m_ServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
          mService = null;
        }   
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
          // Purchase validation needs mService, so it starts only once the billing service is
          // connected.
          mService = IInAppBillingService.Stub.asInterface(service);
          
          new ValidatePurchase().execute();
        }
      };
      // Binding is asynchronous, so mService stays null until onServiceConnected runs.
      // BIND_AUTO_CREATE starts the billing service if it is not already running.
      bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), m_ServiceConn, Context.BIND_AUTO_CREATE);
            
      // Rate the App
      AppRater.app_launched(this);      
  }
    
  @Override
  protected void onResume() {
    super.onResume();
    
    // Refresh the views
    refreshViews();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      
      // Test if the activity returned to us is for buying the application
      if(requestCode == ACTIVITY_UNLOCK_FULL_VERSION)
      {
        try {
          // Complete the transaction
          Purchase purchaseInfo = BillingHelper.Complete_Purchase(PUBLIC_API_KEY_PART1 + PUBLIC_API_KEY_PART2 + PUBLIC_API_KEY_PART3 + PUBLIC_API_KEY_PART4 + PUBLIC_API_KEY_PART5 + PUBLIC_API_KEY_PART6 + PUBLIC_API_KEY_PART7, resultCode, data);
          
          // Test if the purchase is successful
          if(purchaseInfo != null)
          {
              // Save the status to the preference
              m_bIsUnlocked = true;
              // The unlock flag is stored under the SKU string as its preference key. commit()
              // writes synchronously before the view is refreshed.
              SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
              SharedPreferences.Editor editor = prefs.edit();
              editor.putBoolean(SKU_UNLOCK_FULL_VERSION, m_bIsUnlocked);
              editor.commit();
              
              // Now update the view
              refreshViews();
          }
        }
        catch (Exception e)  { 
          // Any failure while completing the purchase leaves m_bIsUnlocked unchanged and only
          // shows an error toast.
          e.printStackTrace();
          
          Toast error = Toast.makeText(this, R.string.app_purchase_error, Toast.LENGTH_LONG);
          error.show();
        }
      }
  } 
  
  @Override
  public void onDestroy() {
    super.onDestroy();

    if (m_ServiceConn != null) {
      // Unbinding releases the connection made by bindService in onCreate.
      unbindService(m_ServiceConn);
    }
  }
  
  /**
   * Every view is null-checked, so a layout that lacks any of them is still handled.
   */
  private void refreshViews()
  { 
      // Get the TextView handle
      TextView txtDeviceID = (TextView)findViewById(R.id.txtDeviceID);
      TextView txtLandingMessage = (TextView)findViewById(R.id.txtLandingMessage);
      Button btPurchaseApp = (Button)findViewById(R.id.btPurchaseApp);
      
      // If the app is unlocked
      if (m_bIsUnlocked)
      {
        // Hide the purchase button
        if(btPurchaseApp != null)
          btPurchaseApp.setVisibility(View.GONE);
      
        // Hide the device id string
        if(txtDeviceID != null)
          txtDeviceID.setVisibility(View.GONE);
        
        if(txtLandingMessage != null)
        {
          txtLandingMessage.setText(R.string.app_unlocked_message);
          txtLandingMessage.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        // Update the button
        if(btPurchaseApp != null)
        {
          // The price is prefixed only after GetDownloadCount has fetched a non-empty value.
          // Otherwise the button shows just the purchase text.
          if(m_sAppCharge != null && m_sAppCharge.length() != 0)
            btPurchaseApp.setText(m_sAppCharge + " " + getString(R.string.app_purchase_now));
          else
            btPurchaseApp.setText(getString(R.string.app_purchase_now));
          btPurchaseApp.setVisibility(View.VISIBLE);
        }
        
        // Set the device id string
        if(txtDeviceID != null)
        {
          txtDeviceID.setText(getString(R.string.device_id) + " " + m_DeviceID);
          txtDeviceID.setVisibility(View.VISIBLE);
        }
        
        if(txtLandingMessage != null)
        {
          // Update the balance remaining
          txtLandingMessage.setText(String.format(getString(R.string.course_downloads_remaining), m_nDownloadsRemaining, m_sAppCharge));
          txtLandingMessage.setVisibility(View.VISIBLE);
        }
      }
  }
  
  @Override
  public void PurchaseApp()
  {
    // Check for Google Play services
    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LandingLite.this);
    // The billing flow depends on Google Play services. Its result comes back in onActivityResult
    // under ACTIVITY_UNLOCK_FULL_VERSION.
    if(result == ConnectionResult.SUCCESS)
    {
      // Start off the billing process with the correct arguments
      BillingHelper.Start_Purchase(mService, LandingLite.this, getPackageName(), "inapp", ACTIVITY_UNLOCK_FULL_VERSION, SKU_UNLOCK_FULL_VERSION);
    }
    else
    {
      // Notify that we are dependent on the Google Play Services
      Toast toast = Toast.makeText(LandingLite.this, getString(R.string.google_play_services_required_message), Toast.LENGTH_LONG);
      toast.show(); 
    }
  }
  
  @Override
  public void onLaunchCourseButtonClick(View view)
  {
      // The last known GPS fix may be null. In that case the target screen gets no SearchLocation
      // extra.
      Location loc = m_LocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

      // With courses available, the course view opens; with none, the search screen opens.
      if(m_nCourseCount > 0)
      {          
          // Fire up the course view window to show the courses around the location
          Intent i = new Intent(LandingLite.this, CourseViewWindow.class);
          if(loc != null)
            i.putExtra(SEARCH_LOCATION, loc);
          startActivityForResult(i, ACTIVITY_OPEN_COURSEMAP_SCORECARD);
      }
      else
      {
          // Fire up the search windows to collect a search specification 
          Intent i = new Intent(LandingLite.this, Search.class);
          if(loc != null)
            i.putExtra(SEARCH_LOCATION, loc);
          startActivityForResult(i, ACTIVITY_SEARCH_COURSE);
      } 
  }
  
  // ==========================================================================================
  // Async classes
  // ========================================================================================== 
  // This class validates whether the app is purchased by the customer
  public class ValidatePurchase extends AsyncTask<String, Void, Purchase> {    
    private CustomWaitDialog dialog;
    /**
     * The package name is read when the task is constructed, on the UI thread, before the
     * background work starts.
     */
    private final String packageName = getPackageName();
    @Override
    protected void onPreExecute() {
      dialog = CustomWaitDialog.show(LandingLite.this);
    }
   
    @Override
    protected Purchase doInBackground(String... params) {
        Purchase purchaseInfo = null;
        
        try {
          purchaseInfo = BillingHelper.Get_Purchase(mService, PUBLIC_API_KEY_PART1 + PUBLIC_API_KEY_PART2 + PUBLIC_API_KEY_PART3 + PUBLIC_API_KEY_PART4 + PUBLIC_API_KEY_PART5 + PUBLIC_API_KEY_PART6 + PUBLIC_API_KEY_PART7, packageName, "inapp", SKU_UNLOCK_FULL_VERSION);
        }
        catch (Exception e)  { 
          // Any error leaves purchaseInfo null, which is then treated as not purchased.
          e.printStackTrace();
        }
        
        return purchaseInfo;
    }
   
    @Override
    protected void onPostExecute(Purchase purchaseInfo) {
      // Dismiss the progress dialog
      if(dialog.isShowing()) 
        dialog.dismiss();
      
      // Save the status to the preference
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      SharedPreferences.Editor editor = prefs.edit();
      // The stored flag is overwritten on every validation, so a null result records false.
      editor.putBoolean(SKU_UNLOCK_FULL_VERSION, (purchaseInfo != null));
      editor.commit();
      
      // Test if the purchase is successful
      if(purchaseInfo != null)
      {
        // Mark the app as unlocked
        m_bIsUnlocked = true;
        
        // Now update the view
        refreshViews();
      }
      else
      {
        m_bIsUnlocked = false;

        // Now get the download count remaining for a free app to display in the view
        new GetDownloadCount().execute();
      }
    }
  }
  
  // This class fetches the app price and the download count of the device
  public class GetDownloadCount extends AsyncTask<String, Void, Integer> {    
    private CustomWaitDialog dialog;
    private final String packageName = getPackageName();
    @Override
    protected void onPreExecute() {
      dialog = CustomWaitDialog.show(LandingLite.this);
    }
   
    @Override
    protected Integer doInBackground(String... params) {
        // -1 marks the count as unavailable.
        int nCount = -1;
        
        // Now get the pricing of the app dynamically
        try {
          // The price is cleared first, so a failed lookup leaves it empty instead of keeping an
          // earlier value.
          m_sAppCharge = "";
          SkuDetails products = BillingHelper.Get_SkuDetails(mService, packageName, "inapp", SKU_UNLOCK_FULL_VERSION);
          if(products != null)
          {
            m_sAppCharge = products.getPrice();
          }  
        }
        catch (Exception e)  { 
          e.printStackTrace();
        }
        
        try {
            nCount = ActivityHelper.Get_DeviceDownloadCount(LandingLite.this, m_DeviceID);
        }
        catch (Exception e)  { e.printStackTrace(); }
        
        return nCount;
    }
   
    @Override
    protected void onPostExecute(Integer nDownloadCount) {
        if(dialog.isShowing()) 
          dialog.dismiss();
        
        // Test if we have the download count
        if(nDownloadCount > -1)
        {
          // Store the count and update the remaining downloads shown
          m_app.Set_DownloadCount(nDownloadCount);
          m_nDownloadCount = nDownloadCount;
          m_nDownloadsRemaining = Math.max(5 - m_nDownloadCount, 0);
        }
        
        // Now refresh the views
        refreshViews();
    }
  } 
}
