/*
 * Runs the app's home screen. It shows a location status, the number of saved courses, the build
 * version, a login or logout label, and either the main button rows or a round-in-progress row.
 * Each onResume rebuilds that state: it registers one location listener, network first and GPS
 * second, which onPause removes, and it reads the course count from the database and checks for
 * the saved-round file. Buttons start other screens with request codes. onActivityResult then
 * passes their results on, for example turning a chosen course into a map screen or a score
 * window, and a finished score window into a map that tracks the scorecard.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class LandingBaseActivity extends Activity
{	
	// Externalized Resources
	public static final String SEARCH_LOCATION = "SearchLocation";
	/**
	 * Extra keys shared by the intents this screen sends and the results it reads back;
	 * SEARCH_LOCATION carries a Location as a parcelable extra.
	 */
	public static final String SELECTED_MAP_ID = "SelectedMapID";
	public static final String SELECTED_COURSE_ID = "SelectedCourseID";
	/**
	 * Sent as the string "True" or "False" rather than a boolean.
	 */
	public static final String TRACK_SCORECARD = "TrackScorecard";
	/**
	 * Zero-based hole index; the GPS screen receives 0 for new rounds and a computed index when a
	 * saved round resumes.
	 */
	public static final String STARTING_HOLE_INDEX = "StartingHoleIndex";
	
	/**
	 * Request code for the preferences screen; onActivityResult refreshes application preferences
	 * when it returns.
	 */
	public static final int ACTIVITY_SETTINGS = 1;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult's switch.
	 */
	public static final int ACTIVITY_OPEN_COURSEMAP = 1;
	public static final int ACTIVITY_OPEN_COURSEMAP_SCORECARD = 2;
    public static final int ACTIVITY_SEARCH_COURSE = 3;
    public static final int ACTIVITY_OPEN_APP_BILLING_UNLOCK = 3;
    public static final int ACTIVITY_GPS_ROOT_WINDOW = 4;
    public static final int ACTIVITY_ADD_SCORE_WINDOW = 5;
    public static final int ACTIVITY_VIEW_SCORELIST = 6;
    public static final int ACTIVITY_VIEW_HANDICAP = 7;
    public static final int ACTIVITY_VIEW_EQUIPMENT = 8;
    
    /**
     * Account request codes sit apart at 101 and 102 and share one result branch.
     */
    public static final int ACTIVITY_USER_CREATE_ACCOUNT = 101;
    public static final int ACTIVITY_USER_LOGIN_ACCOUNT = 102;
    
    /**
     * Set on every onResume from the database; onLaunchCourseButtonClick reads it to choose
     * between the course list and the search screen.
     */
    public int m_nCourseCount; 
	
    /**
     * Latest location fix, or null until one arrives after onCreate; passed along to the course
     * and search screens when present.
     */
    private Location m_Location;
    
    protected LocationManager	m_LocManager;
    /**
     * Non-null only while registered with m_LocManager; onResume and onPause both unregister and
     * clear it so a single listener stays active.
     */
    private LocationListener	m_LocListener;
    private GPSApplication		m_app;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        
        // Get the intent that started this activity
        if (!isTaskRoot()) 
        { 
            // A launcher start on top of an existing task would stack a second landing screen;
            // finishing here returns the user to the running task instead.
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
            {
                Log.v("Launcher", "Activity is not root. Finishing Activity instead of launching.");
                finish();
                // Returning skips the rest of setup, so no layout or theme is applied to an
                // activity that is finishing.
                return; 
            }
        }
        
        // Window features must be requested before setContentView, so this line comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        // Store global application information
        m_app = ((GPSApplication)getApplication());
        
        m_Location = null;
        
        // The theme id comes from the application object and is set before the layout is inflated
        // so that the views use it.
        setTheme(m_app.Get_ThemeId());
        
        setContentView(R.layout.landing);
        
        Log.v("LandingBaseActivity", "onCreate");
    }
    
    @Override
    protected void onResume()
    {
    	// The manager is fetched again on every resume because onPause only unregisters the
    	// listener.
    	m_LocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    	
    	// Drop a listener left from an earlier call so only one stays registered
    	if (m_LocListener != null)
    	{
    		m_LocManager.removeUpdates( m_LocListener );
    		m_LocListener = null;
    	}
    	
        // Add locations
    	if (m_LocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
	        m_LocListener = new LandingLocationListener();
	        // Updates come at most every 5000 ms and only after moving at least 5 m; the network
	        // provider wins when both providers are on.
	        m_LocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 5000, 5, m_LocListener );
	        setGPSStatus(getString(R.string.gps_enabled_acquiring));
	        setVisibility_pbGPSWait(ProgressBar.VISIBLE);
	        setVisibility_btGPSSettings(Button.GONE);
        }
    	else if (m_LocManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
	        m_LocListener = new LandingLocationListener();
	        m_LocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 5000, 5, m_LocListener );
	        setGPSStatus(getString(R.string.gps_enabled_acquiring));
	        setVisibility_pbGPSWait(ProgressBar.VISIBLE);
	        setVisibility_btGPSSettings(Button.GONE);
        }
        else 
        {
        	// With neither provider enabled, the spinner is hidden and the settings button is
        	// shown so the user can turn location on.
        	setGPSStatus(getString(R.string.gps_disabled));
        	setVisibility_pbGPSWait(ProgressBar.GONE);
        	setVisibility_btGPSSettings(Button.VISIBLE);
        }
        
    	// Any exception, such as getPackageInfo failing or a row view being absent, stops the
    	// remaining UI updates in this block; it is printed and the screen keeps its earlier
    	// state.
    	try
        {
        	m_nCourseCount = Get_CoursesCount();
        	SquareButton btLaunchCourse = (SquareButton)findViewById(R.id.btLaunchCourse);
        	if (btLaunchCourse != null)
    		{
        		// For example, three saved courses give a label of the form "<my_courses> (3)".
        		btLaunchCourse.setText(getString(R.string.my_courses) + " (" + String.valueOf(m_nCourseCount) + ")");
    		}
        	
        	// Build Version
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            
            TextView txtBuildVersion = (TextView)findViewById(R.id.txtBuildVersion);
            if (txtBuildVersion != null)
            {
            	txtBuildVersion.setText(getString(R.string.version_number) + " " + info.versionName);
            }
            
            Button cmdLoginLogout = (Button)findViewById(R.id.cmdLoginLogout);
            if (cmdLoginLogout != null)
            {
            	// A stored user record means someone is logged in, so the button offers logout;
            	// with none, it offers login.
            	UserInformation userInfo = ActivityHelper.Load_UserInformation(LandingBaseActivity.this);
            	if (userInfo != null)
                {
            		cmdLoginLogout.setText(getString(R.string.logout_label));
                }
            	else
            	{
            		cmdLoginLogout.setText(getString(R.string.login_label));
            	}
            }
            
            TableRow rowLandingButtons1 = (TableRow)findViewById(R.id.rowLandingButtons1);
            TableRow rowLandingButtons2 = (TableRow)findViewById(R.id.rowLandingButtons2);
            TableRow rowRoundInProgress = (TableRow)findViewById(R.id.rowRoundInProgress);
            TextView txtRoundInProgress = (TextView)findViewById(R.id.txtRoundInProgress);
            
        	// The saved current-round file decides the layout: if it exists, the normal button
        	// rows are hidden and the resume or cancel row is shown.
        	File file = getFileStreamPath(ActivityHelper.CURRENT_ROUND_FILENAME);
            if (file.exists())
            {
            	rowLandingButtons1.setVisibility(TableRow.GONE);
            	rowLandingButtons2.setVisibility(TableRow.GONE);
            	rowRoundInProgress.setVisibility(TableRow.VISIBLE);
            	txtRoundInProgress.setVisibility(TextView.VISIBLE);
            }
            else
            {
            	rowLandingButtons1.setVisibility(TableRow.VISIBLE);
            	rowLandingButtons2.setVisibility(TableRow.VISIBLE);
            	rowRoundInProgress.setVisibility(TableRow.GONE);
            	txtRoundInProgress.setVisibility(TextView.GONE);
            }
        }
        catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
        
    	// super.onResume runs after the UI work here; the same method is also called directly to
    	// refresh the screen after login changes.
    	super.onResume();
        
    	Log.v("LandingBaseActivity", "onResume");
    }
    
    @Override
    protected void onPause() 
    {
    	// Remove locations
    	if (m_LocListener != null)
    	{
            // Stops location updates while the screen is not in front; onResume registers a new
            // listener.
            m_LocManager.removeUpdates( m_LocListener );
            m_LocListener = null;
    	}
    	
        super.onPause();
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
		switch(requestCode)
		{
		    // Both the search screen and the course view return 1 for "open map", 2 for "add
		    // score" and 3 for "purchase", each carrying map and course ids for the first two.
		    case ACTIVITY_SEARCH_COURSE:
		    case ACTIVITY_OPEN_COURSEMAP_SCORECARD:
		    {
		    	if (resultCode == 1 || resultCode == 2)
				{
	            	// The result intent is assumed to hold both id extras whenever the code is 1
	            	// or 2.
	            	Bundle extras = intent.getExtras();
	        		String MapID = extras.getString(SELECTED_MAP_ID);
	        		String CourseID = extras.getString(SELECTED_COURSE_ID);
	        		
	        		if (resultCode == 1)
                    {
        				// Launch map
                        Intent targetIntent = new Intent(this, GPSActivity.class);
                		targetIntent.putExtra(SELECTED_MAP_ID, MapID);
                		targetIntent.putExtra(SELECTED_COURSE_ID, CourseID);
                		// A plain map launch does not track a scorecard and starts at hole index
                		// 0.
                		targetIntent.putExtra(TRACK_SCORECARD, "False");
                		targetIntent.putExtra(STARTING_HOLE_INDEX, 0);
                	    startActivityForResult(targetIntent, ACTIVITY_GPS_ROOT_WINDOW);
                    }
	        		else if (resultCode == 2)
                    {
	        			// Launch add score window
	        			Intent targetIntent = new Intent(this, ScoreAddRoundWindow.class);
	                	targetIntent.putExtra(SELECTED_MAP_ID, MapID);
	                	targetIntent.putExtra(SELECTED_COURSE_ID, CourseID);
	        			startActivityForResult(targetIntent, ACTIVITY_ADD_SCORE_WINDOW);
                    }
				}
	        	else if (resultCode == 3)
				{
	                // Display in-app purchase
	        		PurchaseApp();
				}
	        	
	        	break;
		    }
		    // A confirmed score window leads straight into the map with scorecard tracking on,
		    // starting from the first hole.
		    case ACTIVITY_ADD_SCORE_WINDOW:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					Bundle extras = intent.getExtras();
	        		String MapID = extras.getString(SELECTED_MAP_ID);
	        		String CourseID = extras.getString(SELECTED_COURSE_ID);
	        		
	        		// Launch GPS activity
	        		Intent targetIntent = new Intent(LandingBaseActivity.this, GPSActivity.class);
	            	targetIntent.putExtra(SELECTED_MAP_ID, MapID);
	            	targetIntent.putExtra(SELECTED_COURSE_ID, CourseID);
	            	targetIntent.putExtra(TRACK_SCORECARD, "True");
	            	targetIntent.putExtra(STARTING_HOLE_INDEX, 0);
	    		    startActivityForResult(targetIntent, ACTIVITY_GPS_ROOT_WINDOW);
				}
				
				break;
			}
			// Preferences are reloaded whatever the result code, because the settings screen has
			// no explicit confirm step.
			case ACTIVITY_SETTINGS:
			{
				GPSApplication app = (GPSApplication)this.getApplication();
        	    app.Refresh_Preferences();
				
				break;
			}
			case ACTIVITY_USER_CREATE_ACCOUNT:
			case ACTIVITY_USER_LOGIN_ACCOUNT:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					// Populate user information.
                	Bundle extras = intent.getExtras();
					String UserInfoResult = extras.getString(UserBaseActivity.KEY_USER_INFO);
					String ParentElement = extras.getString(UserBaseActivity.KEY_PARENT_ELEMENT);
					Log.v("LandingBaseActivity", "User information received");
					try
					{
						// Parses the returned user data under the given parent element and stores
						// it; on failure an error dialog is shown but the screen is still
						// refreshed.
						ActivityHelper.Load_MobileUserInfo(LandingBaseActivity.this, UserInfoResult, ParentElement);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						ActivityHelper.Show_MessageDialog(LandingBaseActivity.this, getString(R.string.error_title), getString(R.string.user_info_general_error));
					}
					
                	// Update screen with button status change
                	onResume();
				}
				
				// Cancel handled automatically
				break;
			}
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.context_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Only the settings item is handled here; every other item falls through to the base class
		// result.
		boolean bResult = true;
		switch(item.getItemId()) 
		{
			case R.id.context_settings:
			{
				Intent i = new Intent(getBaseContext(), Preferences.class);
			    startActivityForResult(i, ACTIVITY_SETTINGS);
			    break;
			}
		    default:
		    {
		        bResult = super.onOptionsItemSelected(item);
		    }
	    }
	    
	    return bResult;
	}
    
	private class LandingLocationListener implements LocationListener
    {
		@Override
        public void onLocationChanged( Location loc )
        {
            // Forwards each fix to the activity; the other provider callbacks deliberately do
            // nothing.
            LandingBaseActivity.this.onLandingLocationUpdate(loc);
        }

        @Override
        public void onProviderDisabled( String provider )
        {
        }

        @Override
        public void onProviderEnabled( String provider )
        {
        }

        @Override
        public void onStatusChanged( String provider, int status, Bundle extras )
        {
        }
    }
	
    public void onLandingLocationUpdate(Location loc)
    {
        if ( loc != null ) 
        {
        	try
            {	
            	m_Location = loc;
            	// The status shows latitude and longitude rounded to two decimals, then hides the
            	// spinner and the settings button now that a fix exists.
            	setGPSStatus(getString(R.string.gps_enabled_fix_at) + " " + ActivityHelper.roundTwoDecimals(loc.getLatitude()) + "," + ActivityHelper.roundTwoDecimals(loc.getLongitude()));
            	setVisibility_pbGPSWait(ProgressBar.GONE);
            	setVisibility_btGPSSettings(Button.GONE);
            }
            catch (Exception ex)
            {
            }
        }
    }
    
    /**
     * Each setter looks its view up by id and does nothing if the current layout lacks it.
     */
    public void setGPSStatus(String Output)
    {
    	TextView txtGPSStatus = (TextView)findViewById(R.id.txtGPSStatus);
  		if (txtGPSStatus != null)
 		{
      		txtGPSStatus.setText(Output);
 		}
    }
    
    public void setVisibility_pbGPSWait(int status)
    {
    	ProgressBar PbGPSWait = (ProgressBar)findViewById(R.id.PbGPSWait);
		if (PbGPSWait != null)
 		{
			PbGPSWait.setVisibility(status);
 		}
    }
    
    public void setVisibility_btGPSSettings(int status)
    {
    	Button btGPSSettings = (Button)findViewById(R.id.btGPSSettings);
    	if (btGPSSettings != null)
		{
    		btGPSSettings.setVisibility(status);
		}
    }
    
    public int Get_CoursesCount()
    {
    	int nCount = 0;
    	// Opens the course database, reads its row count and closes it again on every call, so no
    	// connection outlives the call.
    	GPSDBAdapter DbHelper = new GPSDBAdapter(this);
        
    	// Open or create a database from current file system location       
        DbHelper.open();
        
        // get number of rows in database
        nCount = DbHelper.getCourseCount();
        
        DbHelper.close();
    	
    	return nCount;
    }
	
	// Purchase app dialog
	public void PurchaseApp()
	{
		Toast toast = Toast.makeText(this, "onPurchaseApp Super", Toast.LENGTH_LONG);
		toast.show();
	}
	
    public void onPurchaseAppClick(View view)
    {
    	// Layout click handler that shares its behaviour with result code 3 from the course
    	// screens.
    	PurchaseApp();
    }
	
	// Launch course from landing button
    public void onLaunchCourseButtonClick(View view)
    {
    	// Uses the count from the last onResume: with at least one course the saved list opens,
    	// and with zero the search screen opens.
    	if (m_nCourseCount > 0)
    	{
    		// Launch course view window
        	Intent i = new Intent(this, CourseViewWindow.class);
        	if (m_Location != null)
        	{
        		i.putExtra(SEARCH_LOCATION, m_Location);
        	}
    	    // Both targets report back through the same result branch in onActivityResult.
    	    startActivityForResult(i, ACTIVITY_OPEN_COURSEMAP_SCORECARD);
    	}
    	else
    	{
    		// Launch new course search window
        	Intent i = new Intent(this, Search.class);
        	if (m_Location != null)
        	{
        		i.putExtra(SEARCH_LOCATION, m_Location);
        	}
    	    startActivityForResult(i, ACTIVITY_SEARCH_COURSE);
    	}
    }
    
    public void onSettingsClick(View view)
    {   
    	//Launch settings activity
	    Intent i = new Intent(getBaseContext(), Preferences.class);
	    startActivityForResult(i, ACTIVITY_SETTINGS);
    }
    
    public void onUserLoginLogoutClick(View view)
    {
    	// With a user stored, the dialog offers logout; otherwise it offers to create an account
    	// or sign in to an existing one.
    	UserInformation userInfo = ActivityHelper.Load_UserInformation(this);
    	if (userInfo != null)
        {
    		AlertDialog.Builder builder = new AlertDialog.Builder(LandingBaseActivity.this);
            builder.setTitle(getString(R.string.user_logout_title));
            builder.setMessage(getString(R.string.user_logout_message));
            builder.setPositiveButton(getString(R.string.logout_label), new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int which)
                {
            		// Deletes the stored user, then refreshes the screen so the button reads login
            		// again.
            		ActivityHelper.Remove_UserInformation(LandingBaseActivity.this);
            		
            		// Update screen with button status change
                	onResume();
            	}
        	});
        	builder.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener()
        	{
        		public void onClick(DialogInterface dialog, int which)
        		{
        			// Update screen with button status change
                	onResume();
        		}
        	});
        	builder.show();
        }
    	else
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(LandingBaseActivity.this);
            builder.setTitle(getString(R.string.login_label));
            builder.setMessage(getString(R.string.user_login_option_message));
            builder.setPositiveButton(getString(R.string.create_label), new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int which)
                {
            		Intent i = new Intent(LandingBaseActivity.this, UserCreateAccountWindow.class);
            	    // Account screens report back with ACTIVITY_USER_CREATE_ACCOUNT or
            	    // ACTIVITY_USER_LOGIN_ACCOUNT, which onActivityResult handles the same way.
            	    startActivityForResult(i, ACTIVITY_USER_CREATE_ACCOUNT);
            	}
        	});
            builder.setNeutralButton(getString(R.string.existing_label), new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int which)
                {
            		Intent i = new Intent(LandingBaseActivity.this, UserLoginAccountWindow.class);
            	    startActivityForResult(i, ACTIVITY_USER_LOGIN_ACCOUNT);
            	}
        	});
        	builder.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener()
        	{
        		public void onClick(DialogInterface dialog, int which)
        		{
        		}
        	});
        	builder.show();
    	}
    }
    
    public void onViewScorelistButtonClick(View view)
    {
    	//Launch view score list window
    	Intent i = new Intent(this, ScoreListWindow.class);
	    startActivityForResult(i, ACTIVITY_VIEW_SCORELIST);
    }
    
    public void onViewHandicapButtonClick(View view)
    {
    	//Launch view handicap window
    	Intent i = new Intent(this, HandicapViewWindow.class);
	    startActivityForResult(i, ACTIVITY_VIEW_HANDICAP);
    }
    
    public void onViewEquipmentButtonClick(View view)
    {
    	//Launch view equipment window
    	Intent i = new Intent(this, EquipmentViewWindow.class);
	    startActivityForResult(i, ACTIVITY_VIEW_EQUIPMENT);
    }
    
    public void onResumeRoundClick(View view)
    {
    	try
        {
        	// Loads the saved round that made the round-in-progress row visible in onResume.
        	GolfRound golfRound = ActivityHelper.Load_GolfRound(this);
   			
   			// Determine last hole not complete
   			int nStartingHoleIndex = 0;
   			// The index ends up one past the last completed hole, capped at the final hole. With
   			// 18 holes and holes 0 to 4 complete it is 5; with all complete it is min(18, 17) =
   			// 17; with none complete it stays 0. Gaps are not filled: if only holes 0 and 2 are
   			// complete, the index is 3.
   			for (int i = 0; i < golfRound.Scores.size(); i++)
   			{
   				if (golfRound.Scores.get(i).IsComplete)
   				{
   					nStartingHoleIndex = Math.min(i+1, golfRound.Scores.size() - 1);
   				}
   			}
   			Log.v("onResumeRoundClick", "Starting Hole Index: " + String.valueOf(nStartingHoleIndex));
   			
	   		Intent targetIntent = new Intent(this, GPSActivity.class);
        	targetIntent.putExtra(SELECTED_MAP_ID, golfRound.MapID);
        	targetIntent.putExtra(SELECTED_COURSE_ID, golfRound.CourseID);
        	// A resumed round always tracks the scorecard and starts at the computed hole.
        	targetIntent.putExtra(TRACK_SCORECARD, "True");
        	targetIntent.putExtra(STARTING_HOLE_INDEX, nStartingHoleIndex);
		    startActivityForResult(targetIntent, ACTIVITY_GPS_ROOT_WINDOW);
        }
    	catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
    }
    
    public void onCancelRoundClick(View view)
    {
    	try
        {
    		AlertDialog.Builder builder = new AlertDialog.Builder(LandingBaseActivity.this);
            builder.setTitle(getString(R.string.cancel_round));
            builder.setMessage(getString(R.string.confirm_cancel_round_message));
            builder.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int which)
                {
            		// Deletes the saved round, then flips the rows directly to match what onResume
            		// shows when the round file is absent.
            		ActivityHelper.Remove_GolfRound(LandingBaseActivity.this);
            		
            		// Update Screen
                	TableRow rowLandingButtons1 = (TableRow)findViewById(R.id.rowLandingButtons1);
                	TableRow rowLandingButtons2 = (TableRow)findViewById(R.id.rowLandingButtons2);
                	rowLandingButtons1.setVisibility(TableRow.VISIBLE);
                	rowLandingButtons2.setVisibility(TableRow.VISIBLE);
                	TableRow rowRoundInProgress = (TableRow)findViewById(R.id.rowRoundInProgress);
                	TextView txtRoundInProgress = (TextView)findViewById(R.id.txtRoundInProgress);
                	rowRoundInProgress.setVisibility(TableRow.GONE);
                	txtRoundInProgress.setVisibility(TextView.GONE);
            	}
        	});
        	builder.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener()
        	{
        		public void onClick(DialogInterface dialog, int which)
        		{
        			
        		}
        	});
        	builder.show();
        }
    	catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
    }
    
    public void onGPSSettingsButtonClick(View view)
    {
    	// Launch Location (GPS) Settings
    	Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
    	// Opens the system location settings; on return, onResume re-checks the providers and
    	// updates the status.
    	startActivity(gpsOptionsIntent); 
    }
    
    public void onViewUserGuide(View view)
    {
    	// Opens the user guide through an online document viewer in whatever app handles web
    	// links.
    	startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("http://docs.google.com/viewer?url=http://www.vendor.example/gps_userguide.pdf")));
    }
}
