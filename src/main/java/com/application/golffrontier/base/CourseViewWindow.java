/*
 * Shows the locally stored golf courses in a list and lets the user act on one: download its tee
 * data, select it, open its description page, dial it, get map directions or delete it. onCreate
 * reads an optional search location. populateData loads every course row from GPSDBAdapter into
 * m_CourseChooserItems, sorted by distance when a location is known. Bind_Data then wraps that
 * list in a CourseChooserAdapter for the ListView. Tapping a row opens an options dialog:
 * selecting a course or downloading its tee data ends the activity with result code 1 or 2 and the
 * map and course ids, while deleting a course or returning from Search reloads and rebinds the
 * list.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CourseViewWindow extends Activity {
	
	/**
	 * Request code for the Search activity started by onAddCourseClick; onActivityResult matches
	 * on it.
	 */
	public static final int ACTIVITY_DOWNLOAD_COURSES = 0;
	/**
	 * Search location from the caller or from saved state; it may be null, in which case the list
	 * keeps database order and map directions omit a start point.
	 */
	protected Location m_Location;
	private GPSApplication m_app;
	/**
	 * Courses currently shown; populateData replaces it with a new list each time, and Bind_Data
	 * builds a new adapter over it.
	 */
	private ArrayList<CourseChooserListItem> m_CourseChooserItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {	
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, which setupViews calls later, because window features
        // can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        m_app = (GPSApplication) this.getApplication();
		
		// The theme is set before setupViews inflates the layout so the views pick it up.
		setTheme(m_app.Get_ThemeId());
		
		// Must come before setupViews, because populateData uses this location for distances and
		// sorting.
		m_Location = ActivityHelper.getBundleValueLocation(this, savedInstanceState, LandingBaseActivity.SEARCH_LOCATION);
		
		setupViews();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ACTIVITY_DOWNLOAD_COURSES:
                // Codes 1, 2 and 3 from Search are passed straight back to this activity's caller
                // with the same intent, so a course picked there also ends this screen; any other
                // code, including cancel, means the database may hold new courses, so the list is
                // reloaded.
                if ((resultCode == 1) ||
                		(resultCode == 2) ||
                		(resultCode == 3)) {
                	this.setResult(resultCode, intent);
                	finish();
                } else {
	                // Load the new courses
	                populateData();
	                Bind_Data();
                }
                break;
        }
    }
	
	private void setupViews() 
	{
		setContentView(R.layout.course_view);
		
		// On first creation the list is null, so the database is read once here.
		if (m_CourseChooserItems == null)
			populateData();
		
		Bind_Controls();
	}
	
	public void Bind_Controls()
	{
		ListView lvCourseChooser = (ListView)this.findViewById(R.id.lvCourseChooser);
		if (lvCourseChooser != null)
		{
			lvCourseChooser.setOnItemClickListener(new CourseChooserItemClickListener());
			
			Bind_Data();
		}
	}
	
	public void onBackButtonClick(View v){
		this.setResult(RESULT_CANCELED);
		finish();
	}
	
	public void onAddCourseClick(View v)
	{
		Intent downloadIntent = new Intent(this, Search.class);
		if(m_Location != null)
			downloadIntent.putExtra(LandingBaseActivity.SEARCH_LOCATION, m_Location);
    	startActivityForResult(downloadIntent, ACTIVITY_DOWNLOAD_COURSES);
	}
	
	private void Bind_Data() 
	{
		//bind the listview
		ListView lvCourseChooser = (ListView)this.findViewById(R.id.lvCourseChooser);
		if (lvCourseChooser != null)
		{	
			// A new adapter is built on each call, so after populateData replaces the list the
			// view shows the fresh rows.
			lvCourseChooser.setAdapter(new CourseChooserAdapter(this, R.layout.course_view_listitem, m_CourseChooserItems));
			//select & filter
			lvCourseChooser.setTextFilterEnabled(true);
		}
	}
	
	private void populateData() 
	{
		// A new list on each call; if the cursor has no rows it stays empty.
		m_CourseChooserItems = new ArrayList<CourseChooserListItem>();
		
		//get the data from the local database
        GPSDBAdapter dbHelper = new GPSDBAdapter(this);
        dbHelper.open();

        Cursor courseCursor = dbHelper.fetchAllCourses();
        startManagingCursor(courseCursor);
        
        // The getCount check skips the loop on an empty table; the do-while then reads the first
        // row before it advances.
        if ((courseCursor.getCount() > 0) && (courseCursor.moveToFirst()))
        {
        	// Column indexes are looked up once here rather than once per row.
        	int course_name = courseCursor.getColumnIndex("course_name");
        	int locationText = courseCursor.getColumnIndex("location");
        	int map_id = courseCursor.getColumnIndex("map_id");
        	int course_id = courseCursor.getColumnIndex("course_id");
        	int lat_index = courseCursor.getColumnIndex("latitude");
        	int lng_index = courseCursor.getColumnIndex("longitude");
        	int phone_index = courseCursor.getColumnIndex("phone");
        	int official_index = courseCursor.getColumnIndex("official");
        	int changedate_index = courseCursor.getColumnIndex("change_date");
        	
            do{
            	// Add each of the courses to the listviewer
            	CourseChooserListItem item = new CourseChooserListItem();
            	
            	item.setCourseName(courseCursor.getString(course_name));
            	item.setLocationText(courseCursor.getString(locationText));
            	item.setMapID(courseCursor.getString(map_id));
            	item.setCourseID(courseCursor.getString(course_id));
            	item.setPhone(courseCursor.getString(phone_index));
            	item.setLatitude(courseCursor.getDouble(lat_index));
            	item.setLongitude(courseCursor.getDouble(lng_index));
            	item.setOfficial(courseCursor.getInt(official_index));
            	item.setChangeDate(courseCursor.getString(changedate_index));
            	// Distance from the search location, in the unit chosen in settings; the adapter
            	// shows a negative distance as blank.
            	item.calculateDistance(m_Location, m_app.Get_GPSMeasurementUnit());
            	
            	m_CourseChooserItems.add(item);
            	
            } while (courseCursor.moveToNext());
        }

        // The cursor is unmanaged before it is closed so the activity won't try to requery or
        // close it again later.
        stopManagingCursor(courseCursor);
        courseCursor.close();
        dbHelper.close();
        
        // Sorting only happens when a location is known; otherwise rows keep the order
        // fetchAllCourses returned.
        if((m_Location != null)&& (m_CourseChooserItems.size() > 0))
        {
        	// sort on distance
        	Collections.sort(m_CourseChooserItems, new Comparator<Object>() {

        	     /**
        	      * Compares two course items by distance.
        	      */
        	     public int compare(Object arg0, Object arg1) {

        	    	 CourseChooserListItem lItem1 = (CourseChooserListItem) arg0;
        	    	 CourseChooserListItem lItem2 = (CourseChooserListItem) arg1;

        	          // Sorts by ascending distance, nearest first: for distances 2.5 and 7.1 this
        	          // returns -1, so the 2.5 course comes first.
        	          if (lItem1.getDistance() > lItem2.getDistance())
        	              return 1;

        	          else if (lItem1.getDistance() < lItem2.getDistance())
        	              return -1;

        	          return 0;
        	         }
    	    });
        }
	}
	
	public class CourseChooserItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
			// getView set each row's tag to its item, so the item is read from the clicked view
			// rather than looked up by position.
			final CourseChooserListItem selectedItem = (CourseChooserListItem)v.getTag();
			
			if (selectedItem != null)
			{
				// The dialog's choices come from a resource array whose order must match the index
				// checks below: 0 tee download, 1 select, 2 description, 3 dial, 4 directions, 5
				// delete.
				final CharSequence[] items = getResources().getTextArray(R.array.menuCourseChooserOptions);
				AlertDialog.Builder builder = new AlertDialog.Builder(CourseViewWindow.this);
				
				builder.setTitle(selectedItem.getCourseName());
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        try {
				        	if (item == 0)
				        	{
				        		// download tee data
				        		new TeeDownload().execute(selectedItem.getMapID(), selectedItem.getCourseID());
				        	}
				        	else if (item == 1)
				        	{
								// select the course
				        		Intent resultIntent = new Intent();
			            		resultIntent.putExtra(LandingBaseActivity.SELECTED_MAP_ID, selectedItem.getMapID());
			            		resultIntent.putExtra(LandingBaseActivity.SELECTED_COURSE_ID, selectedItem.getCourseID());
					        	// Result code 1 tells the caller a course was chosen; the extras
					        	// identify it.
					        	setResult(1, resultIntent);
					        	finish();
				        	} else if (item == 2) {
				        		// course description
				            	startActivity(new Intent(Intent.ACTION_VIEW, 
				        	              Uri.parse("http://www.courses.example/viewcourseinformation.aspx?courseid=" + selectedItem.getCourseID())));
				        	} else if (item == 3) {
				        		// call main contact
				        		startActivity(new Intent(Intent.ACTION_DIAL, 
				        				Uri.parse("tel:" + selectedItem.getPhone())));
				        	} else if (item == 4) {
				        		// With a search location the route starts there; without one only
				        		// the destination, the course's stored latitude and longitude,
				        		// goes into the query.
				        		String url;
				        		if(m_Location != null)
				        		{
				        			url = "http://maps.google.com/maps?saddr=" + String.valueOf(m_Location.getLatitude()) +
				        					"," + String.valueOf(m_Location.getLongitude()) +
				        					"&daddr=" + String.valueOf(selectedItem.getLocation().getLatitude()) +
				        					"," + String.valueOf(selectedItem.getLocation().getLongitude());
				        		}
				        		else
				        		{
				        			url = "http://maps.google.com/maps?daddr=" + String.valueOf(selectedItem.getLocation().getLatitude()) +
				        				"," + String.valueOf(selectedItem.getLocation().getLongitude());
				        		}
		                        Intent mapCall = new Intent(Intent.ACTION_VIEW,
		                        		Uri.parse(url));
		                        startActivity(mapCall);
				        	} else if (item == 5) {
				        		// delete the course
				        		deleteCourse(selectedItem.getMapID());
				        		// refresh the data
				        		populateData();
				        		// The list is reloaded after deletion so the removed course
				        		// disappears, and a new adapter is bound to the new list.
				        		Bind_Data();
				        	}
				        } catch (Exception e) {
				        	// A failure in any chosen action, such as no app able to handle the
				        	// intent, is only logged, and the dialog still closes.
				        	e.printStackTrace();
				        }
				    }
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
	
	/**
	 * Opens its own GPSDBAdapter, removes the course stored under the given map id, then closes
	 * the adapter.
	 */
	private void deleteCourse(String mapId)
	{
		//get the data from the local database
        GPSDBAdapter dbHelper = new GPSDBAdapter(this);
        dbHelper.open();
        dbHelper.deleteCourse(mapId);
        dbHelper.close();
	}
	
	/**
	 * Fills each course_view_listitem row from a CourseChooserListItem, loading course thumbnails
	 * through BitmapManager.
	 */
	private class CourseChooserAdapter extends ArrayAdapter<CourseChooserListItem> 
	{
        private ArrayList<CourseChooserListItem> items;
        private Drawable dCourseIcon;
        
        public CourseChooserAdapter(Context context, int textViewResourceId, ArrayList<CourseChooserListItem> items) 
        {
                super(context, textViewResourceId, items);
                // Sets BitmapManager's shared placeholder image to the download icon each time an
                // adapter is built.
                BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.white_ic_download));
                dCourseIcon = getResources().getDrawable(R.drawable.white_ic_download);
                this.items = items;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                // A recycled row view is reused, and only a missing one is inflated, so every
                // field below must be overwritten rather than left as it was.
                if (v == null) {
                    LayoutInflater vi =
                        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.course_view_listitem, null);
                }
                CourseChooserListItem o = items.get(position);
                if (o != null){
                	// The tag lets CourseChooserItemClickListener find this row's item.
                	v.setTag(o);
                    ImageView iv = (ImageView) v.findViewById(R.id.menu_icon);
                    TextView cn = (TextView) v.findViewById(R.id.course_name);
                    TextView addr = (TextView) v.findViewById(R.id.address);
                    TextView phone = (TextView) v.findViewById(R.id.phone_number);
                    TextView dist = (TextView) v.findViewById(R.id.distance);
                    TextView cd = (TextView) v.findViewById(R.id.change_date);
                    
                    if (iv != null) {
                    	// Courses without a known id get the default icon
                    	if(o.getCourseID().compareToIgnoreCase(ActivityHelper.DEFAULT_ENTITY_ID) != 0)
                    	{
                    		// The thumbnail address is the thumbnail_download_url format string
                    		// with the course id filled in.
                    		String imageUrl = String.format(getString(R.string.thumbnail_download_url), o.getCourseID());
                    		BitmapManager.INSTANCE.loadBitmap(imageUrl, iv, 0, 0);
                    	}
                    	else
                    	{
                    		// Setting the icon here also replaces any thumbnail left on a recycled
                    		// row.
                    		iv.setImageDrawable(dCourseIcon);
                    	}
                    }
                    if (cn != null) {
                        cn.setText(o.getCourseName());
                    }
                    if (addr != null) {
                        addr.setText(o.getLocationText());
                    }
                    if (dist != null){
                    	// A negative distance means no distance was computed, so the field is left
                    	// blank; otherwise unit 0 shows miles and any other unit shows kilometers,
                    	// both rounded by roundTwoDecimals.
                    	if (o.getDistance() < 0) {
                    		dist.setText("");
                    	} else if (m_app.Get_GPSMeasurementUnit() == 0) {
                            dist.setText(ActivityHelper.roundTwoDecimals(o.getDistance()) + " " + getString(R.string.measure_miles));
                        } else { 
                            dist.setText(ActivityHelper.roundTwoDecimals(o.getDistance()) + " " + getString(R.string.measure_kilometers));
                        }
                    }
                    if (phone != null) {
                    	phone.setText(o.getPhone());
                    }
                    // change date
                    if (cd != null){
                    	// ConvertToDate returns null for a date it can't parse, which leaves the
                    	// field blank.
                    	Date cDate = ActivityHelper.ConvertToDate(o.getChangeDate());
                    	if(cDate != null)
                    	{
                    		// Translate the date format into a new format
                    		SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
                    		// Set it in the textView
                    		cd.setText(getString(R.string.change_date) + " " + postFormater.format(cDate));
                    	}
                    	else
                    	{
                    		// Clearing is needed because the row may be recycled from a course
                    		// that had a date.
                    		cd.setText("");
                    	}
                    }
                }
                return v;
        }
	}
	
	/**
	 * Downloads and saves one course's tee data off the UI thread behind a wait dialog, then ends
	 * the activity with result code 2 whether or not the download worked.
	 */
	public class TeeDownload extends AsyncTask<String, Void, Long> {
    	private String m_MapID;
    	private String m_CourseID;
    	private CustomWaitDialog dialog;

        protected void onPreExecute() {
        	dialog = CustomWaitDialog.show(CourseViewWindow.this);
        }
        
        // can't use UI thread here
        protected Long doInBackground(String... args) {
        	try {
            	// args must hold the map id followed by the course id, the order the dialog's
            	// first option passes them in.
            	m_MapID = args[0];
            	m_CourseID = args[1];
            	// Download the tee data
                if(ActivityHelper.IsOnline(CourseViewWindow.this))
                {
                	String TeeData = ActivityHelper.Download_TeeData(CourseViewWindow.this, m_CourseID);
                	// An empty response isn't saved, so any tee data already stored for the course
                	// stays as it is.
                	if(!"".equals(TeeData))
                	{
                		ActivityHelper.Save_TeeData(CourseViewWindow.this, m_CourseID, TeeData);
                	}
                }
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            // The return value is never used; onPostExecute runs the same way after success,
            // failure or no connection.
            return 0L;
        }

        protected void onPostExecute(Long nResult) {
        	if (dialog.isShowing()) {
        		dialog.dismiss();
        	}
        	
        	Intent resultIntent = new Intent();
    		resultIntent.putExtra(LandingBaseActivity.SELECTED_MAP_ID, m_MapID);
    		resultIntent.putExtra(LandingBaseActivity.SELECTED_COURSE_ID, m_CourseID);
        	// Result code 2 tells the caller that a tee download ran for this map and course id.
        	setResult(2, resultIntent);
        	finish();
        }
    }
}
