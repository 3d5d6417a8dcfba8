/*
 * Drives the on-course GPS screen for one golf course: it loads the course layout from the local
 * database in the background, then shows distances from the player's position to the green, the
 * hole's features and the chosen equipment. Positions arrive through a local broadcast that the
 * started GPSLocationService sends; each broadcast replaces m_GPSCurrentState and calls
 * onGPSLocationUpdate. That method recomputes the home, list, map and equipment views and can
 * offer an automatic move to the next hole. Hole changes flow through switchHoles, moveNextHole,
 * movePreviousHole and Choose_HoleNumber into RefreshHole, which resets the selected feature and
 * redraws the map. m_bShowNotification decides whether onStop posts a "continue GPS" notification;
 * it is cleared before any in-app navigation away.
 */
package com.application.golffrontier.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the map's marker-drag and camera-change listener, so dragging the target ring and
 * moving the camera both feed back into the distance labels and the hole overlay.
 */
public class GPSActivity extends FragmentActivity implements GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener {
	
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * ACTIVITY_EDIT_HOLE and ACTIVITY_VIEW_SCORECARD are sent but have no case there, so their
     * results are ignored.
     */
    protected static final int ACTIVITY_SETTINGS = 1;
    protected static final int ACTIVITY_EDIT_HOLE = 2;
    protected static final int ACTIVITY_EDIT_HOLE_NEXT = 3;
    protected static final int ACTIVITY_EDIT_HOLE_PREVIOUS = 4;
    protected static final int ACTIVITY_VIEW_SCORECARD = 5;
	protected static final int ACTIVITY_SUBMIT_SCORECARD = 6;
	protected static final int ACTIVITY_USER_COURSE_STATS = 7;
	protected static final int ACTIVITY_DEBUGWINDOW = 8;
    /**
     * Child indexes of m_ViewFlipper; onReturnButtonClick and the drawer handlers rely on the
     * layout's children being in this order.
     */
    public static final int LAYOUT_HOME_VIEW = 0;
    public static final int LAYOUT_LIST_VIEW = 1;
    public static final int LAYOUT_MAP_VIEW = 2;
    public static final int LAYOUT_EQUIPMENT_VIEW = 3;
    /**
     * Result code matched in onActivityResult for the next-hole edit window; its value 1 is
     * distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_SUBMIT_SCORECARD = 1;
    /**
     * Id under which the "continue GPS" notification is posted in onStop and cancelled in onStart,
     * so each launch replaces or removes the same notification.
     */
    public static final int NOTIFICATION_MESSAGE_CONTINUE_GPS = 12;

    /**
     * Receives GPSLocationService broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver m_LocationReceiver;
    private GPSApplication m_app;
    /**
     * Round loaded in onStart; its HoleOrder shapes the course map and its approach statistics
     * feed the equipment list.
     */
    private GolfRound m_golfRound;

    private UserInformation m_userInfo;
    /**
     * Course key from the launching intent or saved state; the background loader reads the layout
     * with it.
     */
    private String m_MapID;
    private boolean m_bTrackScore;
    /**
     * True while the activity is visible; cleared before launching settings, score windows or
     * finishing, so that onStop only notifies when the user leaves the app rather than moving to
     * one of its own screens.
     */
    private boolean m_bShowNotification;
    private boolean m_bShowAltitude;
    /**
     * Latest state from the location service; null until the first broadcast, and most distance
     * code checks both it and its CurrentLocation first.
     */
    private GPSCurrentState m_GPSCurrentState;
    private GPSCourseMap m_GPSCourseMap;
    /**
     * Position in the course map's hole list, not the printed hole number; wraps from the last
     * position to 0 and back.
     */
    private int m_nCurrentHoleIndex;
    /**
     * 0 selects the green; a value k from 1 to Features().size() selects Features().get(k - 1).
     */
    private int m_nCurrentFeature;
    /**
     * Drive distance recorded through the mark-shot dialog; reset to 0 on every hole change and
     * passed to the hole edit window when moving to the next hole.
     */
    private int m_nDriveDistance;
    private HoleMap m_HoleMap;
    private GoogleMap  m_Map;
    /**
     * Marker following the player's position; stays at (0,0) until the first location is applied.
     */
    private Marker m_CurrentPosition;
    /**
     * Draggable marker the player moves to measure; placed on the hole point whenever a hole is
     * shown.
     */
    private Marker m_TargetRing;
    /**
     * Two-point line from the player (index 0) to the target ring (index 1); the drag and location
     * handlers replace those exact indexes.
     */
    private Polyline m_MarkerOverlay;
    /**
     * Two-point line from the target ring (index 0) to the green centre (index 1).
     */
    private Polyline m_GreenOverlay;
    public ViewFlipper m_ViewFlipper;
    public LinearLayout m_layoutGPSAcquiring;
    public LinearLayout m_layoutGPSDisabled;
    public RelativeLayout m_layoutGPSReady;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set and the no-title feature requested before setContentView,
        // otherwise they would not apply to the inflated layout.
        super.onCreate(savedInstanceState);
        Log.v("GPSActivity","onCreateStart");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        m_app = (GPSApplication)getApplication();
		setTheme(m_app.Get_ThemeId());
        setContentView(R.layout.gps_activity);
		
        m_ViewFlipper = (ViewFlipper) findViewById(R.id.vwGPSFlipper);
    	m_layoutGPSAcquiring = (LinearLayout) findViewById(R.id.layoutGPSAcquiring); 
    	m_layoutGPSReady = (RelativeLayout) findViewById(R.id.layoutGPSReady);
    	m_layoutGPSDisabled = (LinearLayout) findViewById(R.id.layoutGPSDisabled);
    	 
    	// All three GPS state panels start hidden; onGPSLocationUpdate reveals exactly one once a
    	// state broadcast arrives.
    	m_layoutGPSAcquiring.setVisibility(View.INVISIBLE);
    	m_layoutGPSDisabled.setVisibility(View.INVISIBLE);
    	m_layoutGPSReady.setVisibility(View.INVISIBLE);

    	// The map and its markers are only built when Google Play services reports SUCCESS;
    	// otherwise m_Map, m_TargetRing and m_CurrentPosition stay null and the map code paths
    	// skip themselves through their null checks.
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	
        if (resultCode == ConnectionResult.SUCCESS){

	        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
	    	// getMap can return null when the map is not ready, so listeners and markers are
	    	// attached only when a map was returned.
	    	m_Map = fragment.getMap();
	    	if (m_Map != null){
				m_Map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				m_Map.setOnMarkerDragListener(this);
				m_Map.setOnCameraChangeListener(this);
				m_Map.setMyLocationEnabled(true);
				// The target ring is anchored at its centre (0.5, 0.5) so the dragged position is
				// the middle of the ring image, not its bottom edge.
				m_TargetRing = m_Map.addMarker(new MarkerOptions()
		        		.position(new LatLng(0,0))
		        		.icon(BitmapDescriptorFactory.fromResource(R.drawable.locmarker))
		        		.anchor(0.5f, 0.5f)
		        		.draggable(true));
				m_CurrentPosition = m_Map.addMarker(new MarkerOptions()
		        		.position(new LatLng(0,0))
		        		.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_position)));
	
	    	}
        }
        else {
        	// Without Play services the map fragment and the map-only distance labels are hidden
        	// and an explanatory text plus the library's error dialog are shown instead.
        	Log.v("GPSActivity", "Google Play Services Not Installed");
        	SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        	View v = fragment.getView();
        	if (v != null){
        		v.setVisibility(View.GONE);
        	}
        	TextView txtMarkerDistance = (TextView) findViewById(R.id.txtMarkerDistance);
        	if (txtMarkerDistance != null) {
        		txtMarkerDistance.setVisibility(View.GONE);
        	}
        	TextView txtGreenDistance = (TextView) findViewById(R.id.txtGreenDistance);
        	if (txtGreenDistance != null) {
        		txtGreenDistance.setVisibility(View.GONE);
        	}
        	TextView txtTargetLockInfo = (TextView) findViewById(R.id.txtTargetLockInfo);
        	if (txtTargetLockInfo != null) {
        		txtTargetLockInfo.setVisibility(View.GONE);
        	}
        	TextView txtGooglePlayServices = (TextView) findViewById(R.id.txtGooglePlayServices);
        	if (txtGooglePlayServices != null) {
        		txtGooglePlayServices.setVisibility(View.VISIBLE);
        	}
    		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1);
    		dialog.show();
        }
	   
    	m_bShowAltitude = false;
    	m_nCurrentFeature = 0;
		
		// Reads the value from saved state or the intent extras through ActivityHelper; without a
		// course key there is nothing to load, so the activity finishes.
		m_MapID = ActivityHelper.getBundleValueString(this, savedInstanceState,LandingBaseActivity.SELECTED_MAP_ID);
    	if (m_MapID == null){
    		Log.v("GPSActivity","MapID does not exist in the current activity bundle");
    		finish();
    	}
    	else {
        	String TrackScorecard = ActivityHelper.getBundleValueString(this, savedInstanceState,LandingBaseActivity.TRACK_SCORECARD);
        	// Score tracking is on only for the string "True" in any letter case; a missing or
        	// other value leaves it off.
        	if (TrackScorecard != null && TrackScorecard.equalsIgnoreCase("True")){
    			m_bTrackScore = true;
    		}
    		else {
    			m_bTrackScore = false;
    		}
        	
        	m_nCurrentHoleIndex = ActivityHelper.getBundleValueInt(this, savedInstanceState,LandingBaseActivity.STARTING_HOLE_INDEX);
        	m_nDriveDistance  = 0;

            // Each broadcast carries a serialized GPSCurrentState under
            // GPS_LOCATION_CURRENTSTATE_MESSAGE; intents without extras are ignored.
            this.m_LocationReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) 
                {
                	Bundle extras = intent.getExtras();
                    if (extras != null){
                        m_GPSCurrentState = (GPSCurrentState)extras.get(GPSLocationService.GPS_LOCATION_CURRENTSTATE_MESSAGE);
                        onGPSLocationUpdate();
                    }
                }
            };
            
            // Registration is local to this process, so only broadcasts sent through
            // LocalBroadcastManager with GPS_LOCATION_SERVICE_ACTION reach the receiver.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            manager.registerReceiver(this.m_LocationReceiver,new IntentFilter(GPSLocationService.GPS_LOCATION_SERVICE_ACTION));
            
            // Notice that we are starting the service
            // We are NOT binding to the service!

            this.startService(new Intent(this, GPSLocationService.class));

            Log.v("GPSActivity","onCreateEnd");
    	}

    }
    
    @Override
    protected void onStart() {
    	// Runs on first start and each return from another screen; m_bShowNotification is re-armed
    	// here because every outgoing navigation clears it.
    	super.onStart();
		try {   
	    	m_bShowNotification = true;
	    	View v = findViewById(R.id.vwActivity);
		    if (v != null) {
		    	v.setKeepScreenOn(m_app.Keep_ScreenOn());
		    }
	    	
	    	// The round and the course layout are loaded only once; a later onStart reuses them
	    	// and just rebinds the controls.
	    	if (m_golfRound == null) {
	    		m_golfRound = ActivityHelper.Load_GolfRound(this);
	    	}

	    	if (m_GPSCourseMap == null)
	    	{
	    		// The layout is read off the UI thread; Bind_Controls runs from onPostExecute once
	    		// m_GPSCourseMap is set.
	    		new Load_CourseLayout().execute();
	    	}
	    	else {
				Bind_Controls();   
	    	}

			// Any "continue GPS" notification from an earlier onStop is removed now that the
			// screen is visible again.
			ActivityHelper.Cancel_NotificationMessage(this, NOTIFICATION_MESSAGE_CONTINUE_GPS);
	    	Log.v("GPSActivity","onStart");
		} catch (Exception ex) {
			ex.printStackTrace();
		}   
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("GPSActivity", "onResume");
    }
    
    @Override
	public void onPause(){
		super.onPause();
    	Log.v("GPSActivity", "onPause");
    }
    
    @Override 
    protected void onStop() {
	    try {
	    	// The notification text is built from the current hole, for example "<hole label>7
	    	// <par label> 4"; the par part is omitted when Par is 0 or less.
	    	if (m_bShowNotification && m_GPSCourseMap != null) {
	    		GolfHole currentHole = m_GPSCourseMap.Get_Hole(m_nCurrentHoleIndex);
	    		String value =  getString(R.string.hole_number)+String.valueOf(currentHole.HoleNumber);
				if (currentHole.Par > 0){
					value += " " + getString(R.string.par_string) + " " + String.valueOf(currentHole.Par);
				}
				
				ActivityHelper.Show_NotificationMessage(this,value,NOTIFICATION_MESSAGE_CONTINUE_GPS, GPSActivity.class);
	    	}
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
		super.onStop();
        Log.v("GPSActivity", "onStop");

    }
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
	    // The receiver and the location service are torn down together, so no updates are
	    // delivered after the activity is gone.
	    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
	    manager.unregisterReceiver(this.m_LocationReceiver);
		
	    // Make sure our service is stopped
	
	    this.stopService(new Intent(this, GPSLocationService.class));
        Log.v("GPSActivity", "onDestroy");
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.context_menu_score, menu);
        Log.v("GPSActivity","onCreateOptionsMenu");
        
        return true;    
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled here; anything else goes to the base class.
		boolean retResult = true;

        int itemId = item.getItemId();
        if (itemId == R.id.context_settings) {
        	m_bShowNotification = false;
    		Intent i = new Intent(getBaseContext(), Preferences.class);
    		startActivityForResult(i, ACTIVITY_SETTINGS);
            
        } 
		else {
			retResult = super.onOptionsItemSelected(item);
		}

		return retResult;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches results of the windows this screen launched, keyed by the request codes
        // above.
        switch (requestCode) {
	        case ACTIVITY_SETTINGS: {
	        	// After the preferences window closes, preferences are re-read and the location
	        	// service is stopped and started again.
	        	m_app.Refresh_Preferences();

	        	// Make sure our service is stopped
	
		        this.stopService(new Intent(this, GPSLocationService.class));

	            // Notice that we are starting the service
	            // We are NOT binding to the service!
		
		        this.startService(new Intent(this, GPSLocationService.class));
	            break;
	        }
	        case ACTIVITY_EDIT_HOLE_NEXT: {

	        	// RESULT_OK from the hole edit window advances the hole; RESULT_SUBMIT_SCORECARD
	        	// instead opens the finish-round window.
	        	if (resultCode == RESULT_OK) {
	
	        		moveNextHole();
	        	}
	        	else if (resultCode == RESULT_SUBMIT_SCORECARD) {
	        		m_bShowNotification = false;
					Intent targetIntent = new Intent(this, ScoreFinishRoundWindow.class);
					startActivityForResult(targetIntent, ACTIVITY_SUBMIT_SCORECARD);
	        	}
	        	
	            break;
	        }
	        case ACTIVITY_EDIT_HOLE_PREVIOUS: {

	        	if (resultCode == RESULT_OK) {
	
	        		movePreviousHole();
	        	}
	        		
	            break;
	        }
			case ACTIVITY_SUBMIT_SCORECARD: {
	            
	            // RESULT_OK from the finish-round window ends this screen; result code 2 reopens
	            // that window.
	            if (resultCode == RESULT_OK){
        			m_bShowNotification = false;
        			finish();

	            }     
	            else if (resultCode == 2){
        			m_bShowNotification = false;
					
					Intent targetIntent = new Intent(this, ScoreFinishRoundWindow.class);
					startActivityForResult(targetIntent, ACTIVITY_SUBMIT_SCORECARD);
	            }
	
	            break;
			}
	    }
	}
    
    @Override 
    public void onBackPressed() {

    	// Leaving asks for confirmation; only the positive button finishes the activity, with
    	// RESULT_CANCELED for the caller.
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

    	alertbox.setMessage(getString(R.string.exit_gpsactivity_confirm));
	    
	    // Set up the positive button click listener
	    alertbox.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface arg0, int arg1) {
	        		setResult(RESULT_CANCELED);
        			m_bShowNotification = false;
        			finish();
	        	}
	    });

	    // Set up the cancel button click listener
	    alertbox.setNeutralButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface arg0, int arg1) {
	            //do nothing
	        }
	    });

	    alertbox.show();
    }
    
    @Override
	public void onCameraChange(CameraPosition position) {
    	// Each camera move refreshes the hole overlay with the last known position, provided the
    	// overlay and a location both exist.
    	if (m_HoleMap != null && m_GPSCurrentState != null && m_GPSCurrentState.CurrentLocation != null){

			m_HoleMap.updateLocation(m_GPSCurrentState.CurrentLocation);
    	}
	}
    
	@Override
	public void onMarkerDrag(Marker marker) 
	{
		// While dragging, the ring's live position replaces the far end of the player line and the
		// near end of the green line, then the distance labels are recomputed.
		if (m_MarkerOverlay != null){
			List<LatLng> points = m_MarkerOverlay.getPoints();
			points.remove(1);
			points.add(1,marker.getPosition());
			m_MarkerOverlay.setPoints(points);
		}
		if (m_GreenOverlay != null){
			List<LatLng> points = m_GreenOverlay.getPoints();
			points.remove(0);
			points.add(0,marker.getPosition());
			m_GreenOverlay.setPoints(points);
		}
		GolfHole currentHole = m_GPSCourseMap.Get_Hole(m_nCurrentHoleIndex);
		SetMapOverlayText(currentHole);
	}

	@Override
	public void onMarkerDragEnd(Marker marker) 
	{
		if (m_MarkerOverlay != null){
			m_MarkerOverlay.setColor(Color.WHITE);
		}
		if (m_GreenOverlay != null){
			m_GreenOverlay.setColor(Color.GRAY);
		}
		TextView txtMarkerDistance = (TextView) findViewById(R.id.txtMarkerDistance);
		if (txtMarkerDistance != null){
			txtMarkerDistance.setTextColor(Color.WHITE);
		}
		TextView txtGreenDistance = (TextView) findViewById(R.id.txtGreenDistance);
		if (txtGreenDistance != null){
			txtGreenDistance.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) 
	{
		// Lines and labels share one highlight colour during a drag, undone in onMarkerDragEnd.
		if (m_MarkerOverlay != null){
			m_MarkerOverlay.setColor(0xffd9c36f);
		}
		if (m_GreenOverlay != null){
			m_GreenOverlay.setColor(0xffd9c36f);
		}
		TextView txtMarkerDistance = (TextView) findViewById(R.id.txtMarkerDistance);
		if (txtMarkerDistance != null){
			txtMarkerDistance.setTextColor(0xffd9c36f);
		}
		TextView txtGreenDistance = (TextView) findViewById(R.id.txtGreenDistance);
		if (txtGreenDistance != null){
			txtGreenDistance.setTextColor(0xffd9c36f);
		}
	}


	/**
	 * Called after the course layout is available; fills the static controls, then draws the
	 * current hole.
	 */
	public void Bind_Controls() {
		try {
			TextView txtCourseName = (TextView) findViewById(R.id.txtCourseName);	    			
			txtCourseName.setText(this.m_GPSCourseMap.CourseName);	    
			
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.white_ic_download));
			
			ImageButton btEquipmentView = (ImageButton) findViewById(R.id.btEquipmentView);
			ImageButton btEditScore = (ImageButton) findViewById(R.id.btEditScore);
			ImageButton btScorecard = (ImageButton) findViewById(R.id.btScorecard);
			ImageButton btSubmitScore = (ImageButton) findViewById(R.id.btSubmitScore);

			TextView txtEquipViewLabel = (TextView) findViewById(R.id.txtEquipViewLabel);
			TextView txtEditScoreLabel = (TextView) findViewById(R.id.txtEditScoreLabel);
			TextView txtScorecardLabel = (TextView) findViewById(R.id.txtScorecardLabel);
			TextView txtSubmitScoreLabel = (TextView) findViewById(R.id.txtSubmitScoreLabel);
			
			// User information is loaded once; when present, the equipment button and the
			// equipment flipper page become reachable.
			if (m_userInfo == null) {
				m_userInfo = ActivityHelper.Load_UserInformation(this);
			}
	        // Score controls and all four labels, the equipment label included, are shown only
	        // when score tracking is on.
	        if (m_bTrackScore == true){
	        	btEditScore.setVisibility(View.VISIBLE);
	        	btScorecard.setVisibility(View.VISIBLE);
	        	btSubmitScore.setVisibility(View.VISIBLE);
				txtEquipViewLabel.setVisibility(View.VISIBLE);
				txtEditScoreLabel.setVisibility(View.VISIBLE);
				txtScorecardLabel.setVisibility(View.VISIBLE);
				txtSubmitScoreLabel.setVisibility(View.VISIBLE);
	        }
	        else {
	        	btEditScore.setVisibility(View.INVISIBLE);
	        	btScorecard.setVisibility(View.INVISIBLE);
	        	btSubmitScore.setVisibility(View.INVISIBLE);
				txtEquipViewLabel.setVisibility(View.INVISIBLE);
				txtEditScoreLabel.setVisibility(View.INVISIBLE);
				txtScorecardLabel.setVisibility(View.INVISIBLE);
				txtSubmitScoreLabel.setVisibility(View.INVISIBLE);
	        }

			if (m_userInfo != null) {
				btEquipmentView.setVisibility(View.VISIBLE);
			}
			else {
				btEquipmentView.setVisibility(View.INVISIBLE);
			}
			
			// Draws the hole at m_nCurrentHoleIndex, which may come from the launch extras.
			RefreshHole(true);

		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Called from the broadcast receiver on each state update; it colours and fills the accuracy
	 * label, may offer an automatic hole change, recalculates distances, then picks the visible
	 * GPS panel.
	 */
	public void onGPSLocationUpdate(){	
		if (m_GPSCurrentState != null)
		{
			TextView txtGPSAccuracy = (TextView) findViewById(R.id.txtGPSAccuracy);
			if (txtGPSAccuracy != null) {

				// GPSStatus values 0, 1 and 2 each get their own text colour; any other value
				// leaves the colour as it was.
				switch (m_GPSCurrentState.GPSStatus) {
					case 0:
						txtGPSAccuracy.setTextColor(Color.parseColor("#FFFF0000"));
						break;
					case 1:
						txtGPSAccuracy.setTextColor(Color.parseColor("#FFFFD300"));
						break;
					case 2:
						txtGPSAccuracy.setTextColor(Color.parseColor("#FF8CB45F"));
						break;
					default:
						break;
				}
			}
			if (m_GPSCurrentState.CurrentLocation != null)
			{
				if (txtGPSAccuracy != null) {
					// Accuracy is cut to a whole number and capped at 50 before display: 73.6
					// becomes 73, then 50; 12.9 becomes 12.
					float Accuracy = Math.min((int)m_GPSCurrentState.CurrentLocation.getAccuracy(), 50);
					txtGPSAccuracy.setText("±"+ActivityHelper.roundOneDecimals(Accuracy));
				}
				if (m_GPSCourseMap != null){
					GolfHole currentHole = m_GPSCourseMap.Get_Hole(m_nCurrentHoleIndex); 
					if (currentHole != null) {
						// Both the app-wide preference and the hole's own flag must be set for the
						// automatic transition to be offered.
						if (m_app.Hole_AutoTransition() && currentHole.AutoTransition) {
							float distanceToGreen = (float)ActivityHelper.DistanceToNoLimit(m_GPSCurrentState.CurrentLocation, currentHole.GreenCenter(), m_app.Get_GPSMeasurementUnit());
							// When the distance to the green centre falls below 35 in the
							// configured unit, the green is reselected and the hole's flag is
							// cleared, so this hole object offers the transition only once.
							if (distanceToGreen < 35) {
								m_nCurrentFeature = 0;
								currentHole.AutoTransition = false;
								
								TimedDialog td = new TimedDialog(this, new TimedDialogListener());
								td.setDialogTitle(getString(R.string.transition_title));
								// The TimedDialogListener below receives the result. Only a
								// response of DIALOG_RESPONSE_OK advances the hole, through the same path as the
								// Next button.
								td.showDialog(30000);
							}
						}
					}
					// Runs even when Get_Hole returned null; CalculateNewLocation itself ignores a
					// null hole.
					CalculateNewLocation(currentHole);
				}
			}
			
			// Exactly one of the three panels is made visible: disabled when the service reports
			// GPS off, acquiring while enabled without a fix, ready once a location exists.
			if (m_GPSCurrentState.IsEnabled == true){
		    	m_layoutGPSDisabled.setVisibility(View.INVISIBLE);
				if (m_GPSCurrentState.CurrentLocation != null)
				{
			    	m_layoutGPSAcquiring.setVisibility(View.INVISIBLE);
			    	m_layoutGPSReady.setVisibility(View.VISIBLE);
				}
				else {
			    	m_layoutGPSAcquiring.setVisibility(View.VISIBLE);
			    	m_layoutGPSReady.setVisibility(View.INVISIBLE);
				}

			}
			else {
		    	m_layoutGPSDisabled.setVisibility(View.VISIBLE);
		    	m_layoutGPSAcquiring.setVisibility(View.INVISIBLE);
		    	m_layoutGPSReady.setVisibility(View.INVISIBLE);
			}

		}
    	Log.v("GPSActivity","onGPSLocationUpdate");

		
	}

	public void onListenerGPSStatusChanged(int event, int time){
	    Log.v("MapActivity", "onListenerGPSStatusChanged");
	}

	public void onGPSSettingsButtonClick(View view){
		m_bShowNotification = false;
        Intent gpsOptionsIntent = new Intent(  
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
          
        startActivity(gpsOptionsIntent);
	}
	
	public void onBackButtonClick(View view){
		onBackPressed();
	}
	
	public void onPrevButtonClick(View view){
		switchHoles(ACTIVITY_EDIT_HOLE_PREVIOUS);
	}

	public void onNextButtonClick(View view){
		switchHoles(ACTIVITY_EDIT_HOLE_NEXT);
	}

	/**
	 * The first press stores the current position as the mark; a later press with a mark set opens
	 * the dialog showing the distance from the mark.
	 */
	public void onMarkShotButtonClick(View view){
		if (m_GPSCurrentState != null && m_GPSCurrentState.CurrentLocation != null){
			if (m_app.Is_LocationMarked()){
				MarkShotDialog markShotDialog = new MarkShotDialog(this, m_GPSCurrentState.CurrentLocation);
				markShotDialog.setTitle(getString(R.string.Marked_title));
				markShotDialog.show();
			}
			else {
				m_app.Set_MarkedLocation(m_GPSCurrentState.CurrentLocation);
				Toast msg = Toast.makeText(this, getString(R.string.Marked_start_message), Toast.LENGTH_LONG) ;
				msg.show();
			}
		}
	}
	
	public void onReturnButtonClick(View view){
		
		// Cycles the flipper: home to list to map, then to equipment when user information exists
		// or back to home, and equipment back to home.
		int currentChild = m_ViewFlipper.getDisplayedChild();
		if (currentChild == LAYOUT_HOME_VIEW) {
			m_ViewFlipper.setDisplayedChild(LAYOUT_LIST_VIEW);
		}
		else if (currentChild == LAYOUT_LIST_VIEW){
			m_ViewFlipper.setDisplayedChild(LAYOUT_MAP_VIEW);
		}
		else if (currentChild == LAYOUT_MAP_VIEW){
			if (m_userInfo != null) {
				m_ViewFlipper.setDisplayedChild(LAYOUT_EQUIPMENT_VIEW);
			}
			else {
				m_ViewFlipper.setDisplayedChild(LAYOUT_HOME_VIEW);
			}
		}
		else if (currentChild == LAYOUT_EQUIPMENT_VIEW){
			m_ViewFlipper.setDisplayedChild(LAYOUT_HOME_VIEW);
		}
		
	}

	/**
	 * Steps through 0 (green) and 1 to Features().size(), wrapping to 0: with 3 features the
	 * sequence is 0, 1, 2, 3, 0.
	 */
	public void onUpTargetButtonClick(View view)
	{
		GolfHole currentHole = m_GPSCourseMap.Get_Hole(m_nCurrentHoleIndex); 
		if (currentHole != null){
			if (m_nCurrentFeature < currentHole.Features().size()){
				m_nCurrentFeature++;
			}
			else {
				m_nCurrentFeature = 0;
			}
			
			CalculateNewLocation(currentHole);
		}
	}
	/**
	 * Steps backwards, wrapping from the green to the last feature: with 3 features, 0 goes to 3.
	 */
	public void onDownTargetButtonClick(View view)
	{
		GolfHole currentHole = m_GPSCourseMap.Get_Hole(m_nCurrentHoleIndex); 
		if (currentHole != null){
			if (m_nCurrentFeature > 0){
				m_nCurrentFeature--;
			}
			else {
				m_nCurrentFeature = currentHole.Features().size();
			}

			CalculateNewLocation(currentHole);
		}
		
	}


	public void onHomeViewClick(View view) {
		closeDrawer();
		m_ViewFlipper.setDisplayedChild(LAYOUT_HOME_VIEW);
	}
	public void onListViewClick(View view) {
		closeDrawer();
		m_ViewFlipper.setDisplayedChild(LAYOUT_LIST_VIEW);
	}
	public void onMapViewClick(View view){
		closeDrawer();
		m_ViewFlipper.setDisplayedChild(LAYOUT_MAP_VIEW);
	}
	public void onEquipmentViewClick(View view){
		closeDrawer();
		m_ViewFlipper.setDisplayedChild(LAYOUT_EQUIPMENT_VIEW);
	}
	public void onHoleNumberClick(View view) {
		Choose_HoleNumber();
	}
	/**
	 * The edit window receives -1 as drive distance here, unlike the next-hole path in
	 * switchHoles, which passes m_nDriveDistance.
	 */
	public void onEditScoreClick(View view){
		if (m_bTrackScore == true) {
			
			m_bShowNotification = false;
			closeDrawer();
			Intent targetIntent = new Intent(this, ScoreEditHoleWindow.class);
			targetIntent.putExtra(ScoreEditHoleWindow.SELECTED_HOLE_INDEX,m_nCurrentHoleIndex);
			targetIntent.putExtra(ScoreEditHoleWindow.HOLE_DRIVE_DISTANCE,-1);
			startActivityForResult(targetIntent, ACTIVITY_EDIT_HOLE);
		}
	}
	public void onScorecardClick(View view){
		if (m_bTrackScore == true) {
			m_bShowNotification = false;
			closeDrawer();
	        // The round is reloaded here so the scorecard shows what ActivityHelper currently
	        // holds, not the copy kept in m_golfRound.
	        GolfRound golfRound = ActivityHelper.Load_GolfRound(this);
			Intent targetIntent = new Intent(this, ScoreViewWindow.class);
			targetIntent.putExtra(ScoreViewWindow.SCORE_GOLF_ROUND,golfRound);
			startActivityForResult(targetIntent, ACTIVITY_VIEW_SCORECARD);
		}
	}
	public void onSubmitScoreClick(View view){
		if (m_bTrackScore) {
			m_bShowNotification = false;
			closeDrawer();
	    	Intent targetIntent = new Intent(getBaseContext(), ScoreFinishRoundWindow.class);
	    	startActivityForResult(targetIntent, ACTIVITY_SUBMIT_SCORECARD);
		}
	}
	public void onSettingsClick(View view){
		m_bShowNotification = false;
		closeDrawer();
		Intent i = new Intent(getBaseContext(), Preferences.class);
		startActivityForResult(i, ACTIVITY_SETTINGS);
	}
    
    
	/**
	 * Builds one entry per hole in course order, labelled with its 1-based position and printed
	 * hole number, for example "3  <hole label>12 <par label> 5"; the tapped position becomes the
	 * current index.
	 */
	public void Choose_HoleNumber() {
	    CharSequence[] items = new CharSequence[m_GPSCourseMap.Get_HoleCount()];
	    int i = 0;
	    // items is sized by Get_HoleCount, so Get_Holes must hold exactly that many holes, or the
	    // array index will overflow.
	    for(Iterator<GolfHole> itr = m_GPSCourseMap.Get_Holes().iterator(); itr.hasNext();) {
	    	GolfHole currentHole = itr.next();
	    	String value =  String.valueOf(i+1)+"  "+ getString(R.string.hole_number)+String.valueOf(currentHole.HoleNumber);
			if (currentHole.Par > 0){
				value += " " + getString(R.string.par_string) + " " + String.valueOf(currentHole.Par);
			}

	        items[i++] = value;
	    }
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.menu_choosehole_action));
	    builder.setItems(items, new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int item) {
	    	    try {
	        		// A direct pick resets the drive distance like any other hole change, but does
	        		// not clear the map-movable location as moveNextHole does.
	        		m_nCurrentHoleIndex = item;
	            	m_nDriveDistance = 0;
			        RefreshHole(true);
	    	    }catch (Exception ex) {
	    	    	ex.printStackTrace();
	    	    }
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	public void closeDrawer() {
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slideDrawer);
		drawer.animateClose();
	}
	
	/**
	 * With score tracking, moving forward first opens the hole edit window and the actual move
	 * happens in onActivityResult on RESULT_OK; without it the move is immediate. Moving back
	 * never goes through the edit window.
	 */
	public void switchHoles(int requestCode){
    	if (requestCode == ACTIVITY_EDIT_HOLE_NEXT){
			if (m_bTrackScore) {
    			m_bShowNotification = false;
    			Intent targetIntent = new Intent(this, ScoreEditHoleWindow.class);
				targetIntent.putExtra(ScoreEditHoleWindow.SELECTED_HOLE_INDEX,m_nCurrentHoleIndex);
				targetIntent.putExtra(ScoreEditHoleWindow.HOLE_DRIVE_DISTANCE,m_nDriveDistance);
				startActivityForResult(targetIntent, requestCode);
			}
			else {
				moveNextHole();
			}
    	}
    	else {
			movePreviousHole();
    	}
	}
	
	private void moveNextHole(){
		// Clearing the movable location makes RefreshHole store the new hole's location there.
		m_app.Set_MapMovableLocation(null);

		// Wraps at the end: with 18 holes, index 17 goes to 0.
		if (m_nCurrentHoleIndex < m_GPSCourseMap.Get_HoleCount() - 1){
    		m_nCurrentHoleIndex++;
    	}
    	else {
    		m_nCurrentHoleIndex = 0;
    	}
    	m_nDriveDistance = 0;
    	RefreshHole(true); 
	}

	public void movePreviousHole(){
		m_app.Set_MapMovableLocation(null);

		// Wraps at the start: index 0 goes to Get_HoleCount() - 1.
		if (m_nCurrentHoleIndex > 0){
    		m_nCurrentHoleIndex--;
    	}
    	else {
    		m_nCurrentHoleIndex = m_GPSCourseMap.Get_HoleCount() - 1;
    	}
 		m_nDriveDistance = 0;
		RefreshHole(true);
	}

	private void RefreshHole(boolean transition){
    	// Does nothing until the course map exists and the index is within range.
    	if (m_GPSCourseMap != null && m_nCurrentHoleIndex >= 0 && m_nCurrentHoleIndex < m_GPSCourseMap.Get_HoleCount()){
			GolfHole currentHole = m_GPSCourseMap.Get_Hole(m_nCurrentHoleIndex);
    		// Every hole change starts on the green target.
    		m_nCurrentFeature = 0;
		
			if (m_app.Get_MapMovableLocation() == null){
				m_app.Set_MapMovableLocation(currentHole.HoleLocation());
			}
			
			// ActivityHelper fills the shared hole header; equipment, distances and the map are
			// then rebuilt for the same hole.
			ActivityHelper.RefreshHole(this,m_nCurrentHoleIndex,currentHole,m_app.Get_GPSMeasurementUnit());
			CalculateNewEquipment(currentHole);
			CalculateNewLocation(currentHole);
			SetMapPosition(currentHole);
    	}

	}
	/**
	 * The equipment list is rebuilt only when the user has at least one equipment item; the hole
	 * number lets the adapter look up per-hole statistics.
	 */
	private void CalculateNewEquipment(GolfHole currentHole) {
		if (m_userInfo != null && m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0){
			ListView lvEquipment = (ListView) findViewById(R.id.lvEquipment);
			if (lvEquipment != null) {
				lvEquipment.setAdapter(new GPSEquipmentListItemAdapter(this, R.layout.user_equipment_view_listitem, m_userInfo.UserEquipment, currentHole.HoleNumber));
				lvEquipment.setTextFilterEnabled(true);
			}
		}
	}
	
	/**
	 * The four views are recalculated only when a hole and a current location are both known.
	 */
	private void CalculateNewLocation(GolfHole currentHole) {
		int MeasurementUnit = m_app.Get_GPSMeasurementUnit();
		
		if (currentHole != null && m_GPSCurrentState != null && m_GPSCurrentState.CurrentLocation != null){
			CalculateNewLocation_RootView(currentHole,MeasurementUnit); 
			CalculateNewLocation_ListView(currentHole,MeasurementUnit);
			CalculateNewLocation_MapView(currentHole,MeasurementUnit);
			CalculateNewLocation_EquipmentSelection(currentHole,MeasurementUnit);
		}
	}
	
	/**
	 * Two camera moves are made: the first fits tee, hole point and back of green into the screen
	 * minus 340 pixels of height with 10 pixels of padding, which sets the zoom; the second keeps
	 * that zoom but centres between the hole point and the back of the green and turns the bearing
	 * to the hole's heading.
	 */
	public void SetMapPosition(GolfHole currentHole) {
		if (m_Map != null && currentHole != null){
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
	        builder.include(currentHole.geoPointTee());
	        builder.include(currentHole.geoPointHole());
	        builder.include(currentHole.geoPointGreenBack());

			Point size = ActivityHelper.Get_ScreenSize(this);
	        m_Map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), size.x, size.y-340, 10));
	        
	        // Midpoint by plain averaging: hole point (10.0, 20.0) and green back (10.2, 20.4)
	        // give (10.1, 20.2).
	        LatLng cameraLoc = new LatLng((currentHole.geoPointHole().latitude+currentHole.geoPointGreenBack().latitude)/2,
	        		(currentHole.geoPointHole().longitude+currentHole.geoPointGreenBack().longitude)/2);
	               	
        	CameraPosition currentPlace = new CameraPosition.Builder()
                .target(cameraLoc)
                .bearing(currentHole.Heading())
                .zoom(m_Map.getCameraPosition().zoom)
                .build();
        	m_Map.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
			m_TargetRing.setPosition(currentHole.geoPointHole());
			
		    // The previous hole's overlay and lines are removed before new ones are added, so only
		    // the current hole is drawn.
		    if (m_HoleMap != null){
		    	m_HoleMap.remove();
		    }
		    
			m_HoleMap = new HoleMap(this, m_Map, currentHole, m_app.Get_GPSMeasurementUnit(), m_app.Display_YardageArcs());
			if (m_GPSCurrentState != null && m_GPSCurrentState.CurrentLocation != null){
				m_HoleMap.updateLocation(m_GPSCurrentState.CurrentLocation);
			}
			if (m_MarkerOverlay != null) {
				m_MarkerOverlay.remove();
			}
	        // The player line starts at the tee and is moved to the player's position by
	        // CalculateNewLocation_MapView just below.
	        m_MarkerOverlay = m_Map.addPolyline(new PolylineOptions()
	        	.add(currentHole.geoPointTee(), currentHole.geoPointHole())
	        	.width(5)
	        	.color(Color.WHITE)
	        	.geodesic(true));
	        
			if (m_GreenOverlay != null) {
				m_GreenOverlay.remove();
			}
	        m_GreenOverlay = m_Map.addPolyline(new PolylineOptions()
	        	.add(currentHole.geoPointHole(), currentHole.geoPointGreenCenter())
	        	.width(5)
	        	.color(Color.GRAY)
	        	.geodesic(true));
	        
	        CalculateNewLocation_MapView(currentHole, m_app.Get_GPSMeasurementUnit());
		}
	}
	/**
	 * Marker distance runs from the player to the target ring; green distance runs from the ring
	 * to the green centre, so together they split the shot in two legs.
	 */
	private void SetMapOverlayText(GolfHole currentHole){
		
		int MeasurementUnit = m_app.Get_GPSMeasurementUnit();
		
		if (m_CurrentPosition != null && m_TargetRing != null && currentHole != null && m_GPSCurrentState != null && m_GPSCurrentState.CurrentLocation != null){
			TextView txtMarkerDistance = (TextView) findViewById(R.id.txtMarkerDistance);
			if (txtMarkerDistance != null){
				txtMarkerDistance.setText(ActivityHelper.DistanceToLatLng(m_GPSCurrentState.CurrentLocation,m_TargetRing.getPosition(), MeasurementUnit));
			}
			TextView txtGreenDistance = (TextView) findViewById(R.id.txtGreenDistance);
			if (txtGreenDistance != null){
				txtGreenDistance.setText(ActivityHelper.DistanceToLatLng(currentHole.GreenCenter(),m_TargetRing.getPosition(), MeasurementUnit));
			}
		}
	}
	private void CalculateNewLocation_RootView(GolfHole currentHole, int MeasurementUnit) {
    	Log.v("GPSRootWindow","CalculateNewLocation");

    	
    	int imageID;
    	String featureDescription;
		// Feature 0 shows back, centre and front of the green; any other value shows the chosen
		// feature's carry and reach.
		if (m_nCurrentFeature == 0) {
			
			featureDescription = getString(R.string.green_string);
			imageID = R.drawable.greenmiddle;
			
			Location greenCenter = currentHole.GreenCenter();
			Location greenFront = currentHole.GreenFront();
			Location greenBack = currentHole.GreenBack();
			
			TextView tvBackDistance = (TextView) findViewById(R.id.tvBackDistance);
    		if (tvBackDistance != null) {
    			tvBackDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, greenBack, MeasurementUnit));
    		}

    		TextView tvCenterDistance = (TextView) findViewById(R.id.tvCenterDistance);
    		if (tvCenterDistance != null) {
    			tvCenterDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation,greenCenter, MeasurementUnit));
    		}
    		
    		TextView tvFrontDistance = (TextView) findViewById(R.id.tvFrontDistance);
    		if (tvFrontDistance != null) {
    			tvFrontDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation,greenFront, MeasurementUnit));
    		}
    		
    		TextView tvAltitude = (TextView) findViewById(R.id.tvAltitude);
    		if (tvAltitude != null) {
    			if (m_bShowAltitude){
    				// Altitude difference to the green is scaled by
    				// ActivityHelper.MeasurementUnit: a difference of 10 with a factor of 1 shows
    				// "Elevation: +10"; negative values keep the minus sign from Math.round.
    				float AltDiff = (float)((m_GPSCurrentState.CurrentLocation.getAltitude() - currentHole.GreenAltitude) * (ActivityHelper.MeasurementUnit(MeasurementUnit)));
    				tvAltitude.setText("Elevation: "+(AltDiff > 0 ? "+" : "")+String.valueOf(Math.round(AltDiff)));
    			}
    			else {
    				tvAltitude.setVisibility(View.GONE);
    			}
    		}    		

		} else {
			
			// m_nCurrentFeature is 1-based for features, hence the -1.
			GolfFeature currentFeature = currentHole.Features().get(m_nCurrentFeature - 1);
			featureDescription = currentFeature.Description;
			// Two-letter feature codes choose the icon; unknown codes fall back to the green icon.
			if (currentFeature.FeatureType.equalsIgnoreCase("BK")){
    			imageID = R.drawable.bunker; 
			}
			else if (currentFeature.FeatureType.equalsIgnoreCase("WT")){
    			imageID = R.drawable.water; 
			}
			else if (currentFeature.FeatureType.equalsIgnoreCase("TR")){
    			imageID = R.drawable.tree; 
			}
			else if (currentFeature.FeatureType.equalsIgnoreCase("OB")){
    			imageID = R.drawable.hazard; 
			}
			else if (currentFeature.FeatureType.equalsIgnoreCase("LM")){
    			imageID = R.drawable.landmark; 
			}
			else {
    			imageID = R.drawable.greenmiddle; 
			}

    		TextView tvBackDistance = (TextView) findViewById(R.id.tvBackDistance);
    		if (tvBackDistance != null) {
    			// ShowMarker 0 shows both distances, 2 only the back (carry) distance and 1 only
    			// the front (reach) distance; a hidden one shows "---".
    			if (currentFeature.ShowMarker == 0 || currentFeature.ShowMarker == 2){
    				Location featureCarry = currentFeature.BackLocation();
   	    			tvBackDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, featureCarry, MeasurementUnit));
    			}
    			else {
    				tvBackDistance.setText("---");
    			}
    		}
    		
    		TextView tvCenterDistance = (TextView) findViewById(R.id.tvCenterDistance);
    		if (tvCenterDistance != null) {
				tvCenterDistance.setText("---");
    		}
    		
    		TextView tvFrontDistance = (TextView) findViewById(R.id.tvFrontDistance);
    		if (tvFrontDistance != null) {
    			if (currentFeature.ShowMarker == 0 || currentFeature.ShowMarker == 1){
    				Location featureReach = currentFeature.FrontLocation();
   	    			tvFrontDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, featureReach, MeasurementUnit));
    			}
    			else {
    				tvFrontDistance.setText("---");
    			}
    		}
    		
    		TextView tvAltitude = (TextView) findViewById(R.id.tvAltitude);
    		if (tvAltitude != null) {
				tvAltitude.setVisibility(View.GONE);
    		}    		

		}
		
		TextView tvFeatureDesc = (TextView) findViewById(R.id.tvFeatureDesc);
	    if (tvFeatureDesc != null) {
	    	// Shows the position among the green plus all features: feature 2 of a hole with 3
	    	// features reads "(3/4)".
	    	tvFeatureDesc.setText(featureDescription + " (" + String.valueOf(m_nCurrentFeature + 1) + "/" + String.valueOf(currentHole.Features().size() + 1) + ")");
	    }

	    ImageView ivFeatureDesc = (ImageView) findViewById(R.id.imgFeatureDesc);
	    if (ivFeatureDesc != null) {
	    	ivFeatureDesc.setImageResource(imageID);
	    }
	    
	    TextView tvMarkDistance = (TextView) findViewById(R.id.markDistance);
	    if (tvMarkDistance != null){
	        // The mark distance uses the app-wide marked location, so it survives hole changes
	        // until cleared.
	        if (m_app.Is_LocationMarked() && m_GPSCurrentState.CurrentLocation != null){
	        	int measurementUnit = m_app.Get_GPSMeasurementUnit();
	        	tvMarkDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, m_app.Get_MarkedLocation(), measurementUnit));
	        }
	        else {
	        	tvMarkDistance.setText(getString(R.string.not_set));
	        }
	    }

	}

	/**
	 * Rebuilds the whole list on each update: back, centre and front of the green first, then one
	 * row per feature in hole order.
	 */
	private void CalculateNewLocation_ListView(GolfHole currentHole,int MeasurementUnit) {
    	ArrayList<GPSListItem> gpsListItems = new ArrayList<GPSListItem>();
    	GPSListItem item;

		Location greenCenter = currentHole.GreenCenter();
		Location greenFront = currentHole.GreenFront();
		Location greenBack = currentHole.GreenBack();

		item = new GPSListItem();
    	item.setFrontDistance(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, greenBack, MeasurementUnit));
    	item.setDescription(getString(R.string.back_str));
    	item.setItemType("GB");
    	item.setFrontString(getString(R.string.reach_str));
    	gpsListItems.add(item);
    	
		item = new GPSListItem();
    	item.setFrontDistance(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation,greenCenter, MeasurementUnit));
    	item.setDescription(getString(R.string.center_str));
    	item.setItemType("GM");
    	item.setFrontString(getString(R.string.reach_str));
    	gpsListItems.add(item);
    	
		item = new GPSListItem();
    	item.setFrontDistance(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation,greenFront, MeasurementUnit));
    	item.setDescription(getString(R.string.front_str));
    	item.setItemType("GF");
    	item.setFrontString(getString(R.string.reach_str));
    	gpsListItems.add(item);
    	
		for(int i = 0; i < currentHole.Features().size(); i++){
			GolfFeature currentFeature = currentHole.Features().get(i);
	    	item = new GPSListItem();
			// Feature rows get a reach value for ShowMarker 0 or 1 and a carry value for 0 or 2;
			// the other fields stay unset.
			if (currentFeature.ShowMarker == 0 || currentFeature.ShowMarker == 1){
				item.setFrontDistance(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, currentFeature.FrontLocation(), MeasurementUnit));
    			item.setFrontString(getString(R.string.reach_str));
			}
			if (currentFeature.ShowMarker == 0 || currentFeature.ShowMarker == 2){
				item.setBackDistance(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, currentFeature.BackLocation(), MeasurementUnit));
    			item.setBackString(getString(R.string.carry_str));
			}
	    	item.setDescription(currentFeature.Description);
	    	item.setItemType(currentFeature.FeatureType);
	    	gpsListItems.add(item);
		}

		ListView lvGPS = (ListView) findViewById(R.id.lvTargets);
		if (lvGPS != null) {
			lvGPS.setAdapter(new GPSListItemAdapter(this, R.layout.gps_row, gpsListItems));
			lvGPS.setTextFilterEnabled(true);
		}

	}
	
	/**
	 * Moves the player end of the line and the position marker to the current fix, updates the
	 * hole overlay, then always refreshes the drag labels.
	 */
	private void CalculateNewLocation_MapView(GolfHole currentHole, int MeasurementUnit){
		if (m_GPSCurrentState != null && m_GPSCurrentState.CurrentLocation != null){
			if (m_MarkerOverlay != null){
				List<LatLng> points = m_MarkerOverlay.getPoints();
				points.remove(0);
				points.add(0,new LatLng(m_GPSCurrentState.CurrentLocation.getLatitude(), m_GPSCurrentState.CurrentLocation.getLongitude()));
				m_MarkerOverlay.setPoints(points);
			}
			if (m_CurrentPosition != null){
				m_CurrentPosition.setPosition(new LatLng(m_GPSCurrentState.CurrentLocation.getLatitude(), m_GPSCurrentState.CurrentLocation.getLongitude()));
			}
			if (m_HoleMap != null){
				m_HoleMap.updateLocation(m_GPSCurrentState.CurrentLocation);
			}
		}
		SetMapOverlayText(currentHole);
	}

	/**
	 * Fills the front, middle and back green distances shown above the equipment list.
	 */
	private void CalculateNewLocation_EquipmentSelection(GolfHole currentHole, int MeasurementUnit) {

		Location greenCenter = currentHole.GreenCenter();
		Location greenFront = currentHole.GreenFront();
		Location greenBack = currentHole.GreenBack();

		TextView txtEqFrontDistance = (TextView) findViewById(R.id.txtEqFrontDistance);
		if (txtEqFrontDistance != null) {
			txtEqFrontDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, greenFront, MeasurementUnit));
		}
		TextView txtEqMiddleDistance = (TextView) findViewById(R.id.txtEqMiddleDistance);
		if (txtEqMiddleDistance != null) {
			txtEqMiddleDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation, greenCenter, MeasurementUnit));
		}
		TextView txtEqBackDistance = (TextView) findViewById(R.id.txtEqBackDistance);
		if (txtEqBackDistance != null) {
			txtEqBackDistance.setText(ActivityHelper.DistanceTo(m_GPSCurrentState.CurrentLocation,greenBack, MeasurementUnit));
		}
	}
	
	/**
	 * Built when a mark already exists; newLoc is the player's current position and the shown
	 * distance runs from the mark to it.
	 */
	private class MarkShotDialog extends Dialog {

        public MarkShotDialog(Context context, final Location newLoc) {
            super(context);

            setContentView(R.layout.mark_distance_dialog);
			int MeasurementUnit = m_app.Get_GPSMeasurementUnit();
            // The truncated value of this distance becomes the drive distance: 245.8 is stored as
            // 245.
            final float Distance = (float)ActivityHelper.DistanceToNoLimit(newLoc, m_app.Get_MarkedLocation(), MeasurementUnit);
            
    		TextView txtMarkedMessage = (TextView) findViewById(R.id.txtMarkedMessage);
    		if (txtMarkedMessage != null) {
    			txtMarkedMessage.setText(getString(R.string.Marked_end_message)+" "+ActivityHelper.DistanceTo(newLoc, m_app.Get_MarkedLocation(), MeasurementUnit)+" "+m_app.Get_GPSMeasurementUnitString());
    		}

    		Button btMarkDrive = (Button) findViewById(R.id.btMarkDrive);
    		if (btMarkDrive != null) {
    			// Recording a drive is offered only when scores are tracked, because only the
    			// score path hands m_nDriveDistance to the edit window.
    			if (m_bTrackScore) {
    				btMarkDrive.setVisibility(View.VISIBLE);
	    			btMarkDrive.setOnClickListener(new View.OnClickListener() {
	    				public void onClick(View v) {
	    					m_nDriveDistance = (int)Distance; 
	    					m_app.Clear_MarkedLocation();
	    		    		TextView tvMarkDistance = (TextView) GPSActivity.this.findViewById(R.id.markDistance);
	    		    		if (tvMarkDistance != null){
	    		    			tvMarkDistance.setText(getString(R.string.not_set));
	    		    		}
	    		    		dismiss();
	    				}
	    			});
    			}
    			else {
    				btMarkDrive.setVisibility(View.INVISIBLE);
    			}
    		}

    		Button btContinueMeasure = (Button) findViewById(R.id.btContinueMeasure);
    		if (btContinueMeasure != null){
    			btContinueMeasure.setOnClickListener(new View.OnClickListener() {
    				// Cancel leaves the mark in place so measuring continues from the same point.
    				public void onClick(View v) {
    		    		cancel();
    				}
    			});
    		}

    		Button btMarkFromHere = (Button) findViewById(R.id.btMarkFromHere);
    		if (btMarkFromHere != null){
    			btMarkFromHere.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					// Restarts measuring from the current position.
    					m_app.Set_MarkedLocation(newLoc); 
    		    		dismiss();
    				}
    			});
    		}

    		Button btClearLocation = (Button) findViewById(R.id.btClearLocation);
    		if (btClearLocation != null){
    			btClearLocation.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					m_app.Clear_MarkedLocation();
    		    		TextView tvMarkDistance = (TextView) GPSActivity.this.findViewById(R.id.markDistance);
    		    		if (tvMarkDistance != null){
    		    			tvMarkDistance.setText(getString(R.string.not_set));
    		    		}
    		    		dismiss();
    				}
    			});
    		}
        }
    }

	/**
	 * Row adapter for the targets list; views are recycled, so each field is set again from the
	 * item on every call.
	 */
	private class GPSListItemAdapter extends ArrayAdapter<GPSListItem> {
		
		private ArrayList<GPSListItem> items;

	    public GPSListItemAdapter(Context context, int textViewResourceId, ArrayList<GPSListItem> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.gps_row, null);
	            }
	            GPSListItem o = items.get(position);
	            if (o != null) {
	                    // Bind the XML resources with the Code
	            		ImageView iv = (ImageView) v.findViewById(R.id.gpsrow_icon);
	                    TextView ft  = (TextView) v.findViewById(R.id.frontdistancetext);
	                    TextView fbt  = (TextView) v.findViewById(R.id.frontbottomtext);
	                    TextView bt  = (TextView) v.findViewById(R.id.backdistancetext);
	                    TextView bbt  = (TextView) v.findViewById(R.id.backbottomtext);
	                    TextView dt = (TextView) v.findViewById(R.id.descriptiontext);
	                    if(iv !=null)
	                    {
	                    	// Green rows use the GF, GM and GB codes set in
	                    	// CalculateNewLocation_ListView; features use their own FeatureType
	                    	// codes.
	                    	if (o.getItemType().equalsIgnoreCase("GF")){
	        	    			iv.setImageResource(R.drawable.greenfront);
	        	    		}
	        	    		else if (o.getItemType().equalsIgnoreCase("GM")){
	        	    			iv.setImageResource(R.drawable.greenmiddle);
	        	    		}
	        	    		else if (o.getItemType().equalsIgnoreCase("GB")){
	        	    			iv.setImageResource(R.drawable.greenback);
	        	    		}
	        	    		else if (o.getItemType().equalsIgnoreCase("BK")){
	        	    			iv.setImageResource(R.drawable.bunker); 
	        				}
	        				else if (o.getItemType().equalsIgnoreCase("WT")){
	        	    			iv.setImageResource(R.drawable.water); 
	        				}
	        				else if (o.getItemType().equalsIgnoreCase("TR")){
	        	    			iv.setImageResource(R.drawable.tree); 
	        				}
	        				else if (o.getItemType().equalsIgnoreCase("OB")){
	        	    			iv.setImageResource(R.drawable.hazard); 
	        				}
	        				else if (o.getItemType().equalsIgnoreCase("LM")){
	        	    			iv.setImageResource(R.drawable.landmark); 
	        				}
	                    }
	                    if(ft!=null){
	                          ft.setText(o.getFrontDistance());                            
	                    }
	                    if(fbt!=null){
	                          fbt.setText(o.getFrontString());                            
	                    }
	                    if(bt != null){
	                          bt.setText(o.getBackDistance());
	                    }
	                    if(bbt!=null){
	                        bbt.setText(o.getBackString());                            
	                    }
	                    if(dt != null){
	                          dt.setText(o.getDescription());
	                    }
	            }
	            return v;
	    }
	}
	/**
	 * Row adapter for the equipment list; the row layout depends on whether scores are tracked,
	 * and statistics are shown only in the tracking layout.
	 */
	private class GPSEquipmentListItemAdapter extends ArrayAdapter<UserEquipmentItem> {
		
		private ArrayList<UserEquipmentItem> items;
		private Drawable dEquipmentIcon;
		private int holeNumber;

	    public GPSEquipmentListItemAdapter(Context context, int textViewResourceId, ArrayList<UserEquipmentItem> items, int HoleNumber) {
            super(context, textViewResourceId, items);
            // Sets the shared placeholder bitmap used while remote thumbnails load; dEquipmentIcon
            // is used for items without a portrait.
            BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.white_ic_download));
            dEquipmentIcon = getResources().getDrawable(R.drawable.white_ic_download);

            this.items = items;
            this.holeNumber = HoleNumber;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            if (m_bTrackScore == true) {
	            	v = vi.inflate(R.layout.user_equipment_view_listitem, null);
	            }	
	            else {
	            	v = vi.inflate(R.layout.user_equipment_view_listitem_noscore, null);
	            }	
	        }
	        UserEquipmentItem o = items.get(position);
	        if (o != null) {
	    		ImageView imgEquipmentIcon = (ImageView) v.findViewById(R.id.imgEquipmentIcon);
	    		TextView txtEquipmentDistance = (TextView) v.findViewById(R.id.txtEquipmentDistance);
	    		TextView txtEquipmentName = (TextView) v.findViewById(R.id.txtEquipmentName);
	    		
	            if(imgEquipmentIcon != null){
	            	if (o.HasPortrait == true) {
		        		// The thumbnail address comes from the thumbnail_download_url format
		        		// string with the equipment id inserted.
		        		String imageUrl = String.format(getString(R.string.thumbnail_download_url), o.EquipmentID);  
		            	BitmapManager.INSTANCE.loadBitmap(imageUrl, imgEquipmentIcon,0,0);
	            	}
	            	else {
	            		imgEquipmentIcon.setImageDrawable(dEquipmentIcon);
	            	}
	            }
	            if(txtEquipmentDistance != null){
	            	txtEquipmentDistance.setText(String.valueOf ( o.Distance ));  
	            }
	            if(txtEquipmentName != null){
	            	txtEquipmentName.setText(o.EquipmentSubType+" "+ o.EquipmentName);
	            }

			    if (m_bTrackScore == true) {

		    		TextView txtAttempts = (TextView) v.findViewById(R.id.txtAttempts);
		    		TextView txtAverageScore = (TextView) v.findViewById(R.id.txtAverageScore);
		    		TextView txtGreensHit = (TextView) v.findViewById(R.id.txtGreensHit);
		    		TextView txtAvg1stPutt = (TextView) v.findViewById(R.id.txtAvg1stPutt);

		    		// The statistic fields are blanked first because a recycled row may still hold
		    		// another item's values.
		    		txtAttempts.setText("");
		    		txtAverageScore.setText("");
		    		txtGreensHit.setText("");
		    		txtAvg1stPutt.setText("");

		    		if (m_golfRound != null) {
			    		for (int i=0; i<m_golfRound.UserApproachStatistics.size(); i++) {
			    			UserApproachStatistic statisticItem = m_golfRound.UserApproachStatistics.get(i);
				    		// Only the first statistic for this hole number and equipment index is
				    		// used; the loop stops there.
				    		if (statisticItem.HoleNumber == this.holeNumber && o.EqIndex == statisticItem.EqIndex) {
					            if(txtAttempts != null){
					            	txtAttempts.setText(getString(R.string.attempts)+" "+String.valueOf (statisticItem.Attempts));  
					            }
					            if(txtAverageScore != null){
					            	txtAverageScore.setText(getString(R.string.average_score)+" "+ActivityHelper.roundTwoDecimals (statisticItem.AverageScore));  
					            }
					            if(txtGreensHit != null){
					            	txtGreensHit.setText(getString(R.string.greens_hit)+" "+String.valueOf (statisticItem.GreensHit) +"/" + String.valueOf (statisticItem.Attempts));  
					            }
					            if(txtAvg1stPutt != null){
					            	txtAvg1stPutt.setText(getString(R.string.first_putt_average)+" "+ActivityHelper.roundTwoDecimals (statisticItem.Average1stPutt));  
					            }
				        		break;
				    		}
			    		}
		    		}
		        }
	        }
	            
	        return v;
	    }
	}
	/**
	 * Loads the course layout on a worker thread while a wait dialog shows; the result drives
	 * Bind_Controls or an error message.
	 */
	private class Load_CourseLayout extends AsyncTask<String, Void, Boolean>{
		private CustomWaitDialog dialog;
		  
	    protected void onPreExecute() {
	    	dialog = CustomWaitDialog.show(GPSActivity.this);
        }

		protected Boolean doInBackground(String... args) {

			try 
	    	{

	    		GPSDBAdapter dbHelper = new GPSDBAdapter(GPSActivity.this);
	            dbHelper.open();
	    		
	            CourseSelectedItem courseSelectedItem;
	            try {
	            	// The database is closed in finally so a failing fetch does not leave it open.
	            	courseSelectedItem = dbHelper.fetchCourseLayout(m_MapID);
	            } finally {
	            	dbHelper.close();
	            }

    			// When a round exists its hole order is passed to the course map; otherwise null
    			// is passed with the same starting index.
    			if (m_golfRound != null) {
    				m_GPSCourseMap = new GPSCourseMap(courseSelectedItem, m_golfRound.HoleOrder, m_nCurrentHoleIndex);	
    			}
    			else {
    				m_GPSCourseMap = new GPSCourseMap(courseSelectedItem, null, m_nCurrentHoleIndex );
    			}
	            return true;
	    	}
	    	catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}

	    	return false;
		}


        protected void onPostExecute(Boolean bResult) {
            
        	// The wait dialog may already be gone, so it is dismissed only while showing.
        	if (dialog.isShowing()){
        		dialog.dismiss();
        	}
            if (bResult == true)
            {
				Bind_Controls();               

            }
            else {
    			ActivityHelper.Show_MessageDialog(GPSActivity.this, getString(R.string.error_title), getString(R.string.invalid_map_id_error_message));
            }
        }
	}

	private class TimedDialogListener implements TimedDialogResponse { 

		public void returnResponse(int returnValue) {

			Log.v("TimedDialogListener","returnResponse");
			// Only DIALOG_RESPONSE_OK moves on; any other response leaves the current hole in
			// place.
			if (returnValue == TimedDialogResponse.DIALOG_RESPONSE_OK) {
	            switchHoles(ACTIVITY_EDIT_HOLE_NEXT);
			}
		}
	}

	/**
	 * Fills every incomplete hole of the stored round with random values and writes the round back
	 * to CURRENT_ROUND_FILENAME.
	 */
	public void Generate_RandomScorecard() {

		m_golfRound = ActivityHelper.Load_GolfRound(this);
		if (m_golfRound != null){
		    	Random rnd = new Random();
			for (int i=0 ; i< m_golfRound.Scores.size(); i++) {
				ScoreItem golfScore = m_golfRound.Scores.get(i);
				if (!golfScore.IsComplete) {
			    	// Par, yardage and handicap are randomised only when the round's tee id equals
			    	// DEFAULT_ENTITY_ID.
			    	if (ActivityHelper.DEFAULT_ENTITY_ID.equals(m_golfRound.TeeID)){
			    		golfScore.Par = ActivityHelper.getRandomInteger(3,5,rnd);
			    		golfScore.Yardage = ActivityHelper.getRandomInteger(100,600,rnd);
			    		golfScore.Handicap = ActivityHelper.getRandomInteger(1,18,rnd);
					}
			    	golfScore.IsComplete = true;

					// Play type "SB" and "MP" get small score ranges; any other code uses scores
					// from 2 to 8 with putts, chips and penalties bounded by the strokes left.
					if (m_golfRound.PlayTypeCode.equalsIgnoreCase("SB")) {
				    	golfScore.Score = ActivityHelper.getRandomInteger(-3,5,rnd);
				    	golfScore.Putts = ActivityHelper.getRandomInteger(0,4,rnd);
				    	golfScore.ChipPitchSand = ActivityHelper.getRandomInteger(0,4,rnd);
				    	golfScore.PenaltyStrokes = ActivityHelper.getRandomInteger(0,4,rnd);
					}
					else if (m_golfRound.PlayTypeCode.equalsIgnoreCase("MP")) {
				    	golfScore.Score = ActivityHelper.getRandomInteger(-1,2,rnd);
				    	golfScore.Putts = ActivityHelper.getRandomInteger(0,4,rnd);
				    	golfScore.ChipPitchSand = ActivityHelper.getRandomInteger(0,4,rnd);
				    	golfScore.PenaltyStrokes = ActivityHelper.getRandomInteger(0,4,rnd);
				    	
				    	if (m_golfRound.Player2Name != null && m_golfRound.Player2Name.length() > 0) {
	    			    	golfScore.Player2Score = ActivityHelper.getRandomInteger(-1,2,rnd);
		    			    golfScore.Player2Putts = ActivityHelper.getRandomInteger(0,4,rnd);
				    	}
				    	if (m_golfRound.Player3Name != null && m_golfRound.Player3Name.length() > 0) {
	    			    	golfScore.Player3Score = ActivityHelper.getRandomInteger(-1,2,rnd);
			    			golfScore.Player3Putts = ActivityHelper.getRandomInteger(0,4,rnd);
				    	}
				    	if (m_golfRound.Player4Name != null && m_golfRound.Player4Name.length() > 0) {
	    			    	golfScore.Player4Score = ActivityHelper.getRandomInteger(-1,2,rnd);
			    			golfScore.Player4Putts = ActivityHelper.getRandomInteger(0,4,rnd);
				    	}
					}
					else {
				    	golfScore.Score = ActivityHelper.getRandomInteger(2,8,rnd);
				    	// Each count is capped by what remains: a score of 6 allows putts up to 4;
				    	// with 3 putts, chips up to 3; with 2 chips, penalties up to 1.
				    	golfScore.Putts = ActivityHelper.getRandomInteger(0,golfScore.Score-2,rnd);
				    	golfScore.ChipPitchSand = ActivityHelper.getRandomInteger(0,golfScore.Score-golfScore.Putts,rnd);
				    	golfScore.PenaltyStrokes = ActivityHelper.getRandomInteger(0,golfScore.Score-golfScore.Putts-golfScore.ChipPitchSand,rnd);
				    	
				    	if (m_golfRound.Player2Name != null && m_golfRound.Player2Name.length() > 0) {
	    			    	golfScore.Player2Score = ActivityHelper.getRandomInteger(2,8,rnd);
		    			    golfScore.Player2Putts = ActivityHelper.getRandomInteger(0,golfScore.Player2Score-2,rnd);
				    	}
				    	if (m_golfRound.Player3Name != null && m_golfRound.Player3Name.length() > 0) {
	    			    	golfScore.Player3Score = ActivityHelper.getRandomInteger(2,8,rnd);
			    			golfScore.Player3Putts = ActivityHelper.getRandomInteger(0,golfScore.Player3Score-2,rnd);
				    	}
				    	if (m_golfRound.Player4Name != null && m_golfRound.Player4Name.length() > 0) {
	    			    	golfScore.Player4Score = ActivityHelper.getRandomInteger(2,8,rnd);
			    			golfScore.Player4Putts = ActivityHelper.getRandomInteger(0,golfScore.Player4Score-2,rnd);
				    	}
					}
			    	
			    	// A 0-or-1 draw turns into the fairway and green booleans.
			    	golfScore.Fairway = ActivityHelper.getRandomInteger(0,1,rnd) == 1;
			    	golfScore.Green = ActivityHelper.getRandomInteger(0,1,rnd) == 1;
			    	golfScore.PuttDistance = ActivityHelper.getRandomInteger(0,100,rnd);
			    	golfScore.SandSave = ActivityHelper.getRandomInteger(0,3,rnd);
				}
			}
			
			try 
		    {
		        // The round is serialized whole with Java object serialization into the app's
		        // private storage, replacing the previous file.
		        FileOutputStream fos =
		            this.openFileOutput(ActivityHelper.CURRENT_ROUND_FILENAME, Context.MODE_PRIVATE);
		        ObjectOutputStream out = new ObjectOutputStream(fos);
		        out.writeObject(m_golfRound);
		        out.close();
		        fos.close();
		    }
		    catch (Exception ex){
				ex.printStackTrace();
		    }
		    
		}
		
	}
}
