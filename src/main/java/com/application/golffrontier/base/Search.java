/*
 * Lets the user find golf courses through a SOAP web service, either near the device's known
 * location or by name, and then act on a chosen result. The search button starts CourseSearch,
 * which builds the request XML and sends it on a background thread. It parses each result into the
 * shared m_ResultsList and then binds that list to the results page of the ViewFlipper. Tapping a
 * result opens an options dialog. The course options run CourseDownload, which fetches the course
 * map, stores it and any tee data in the local database, and then either shows a toast or returns
 * the map and course IDs to the calling activity with a result code.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class Search extends Activity {

	/**
	 * Child indexes of m_ViewFlipper: 0 is the parameter form and 1 is the result list, so the
	 * layout must keep its children in this order.
	 */
	public static final int LAYOUT_VIEW_SEARCH_PARAMETERS = 0;
	public static final int LAYOUT_VIEW_SEARCH_RESULTS = 1;

	/**
	 * Command strings passed as the first CourseSearch argument; doInBackground compares them
	 * without regard to case.
	 */
	public static final String SEARCH_BY_LOCATION = "Location";
	public static final String SEARCH_BY_NAME = "Name";

	/**
	 * Action strings passed as the third CourseDownload argument; they decide which result code
	 * the download hands back on success.
	 */
	public static final String VIEW_COURSE = "ViewCourse";
	public static final String DOWNLOAD_COURSE = "DownloadCourse";
	public static final String ADD_NEW_SCORE = "AddNewScore";

	/**
	 * Application object, used here for the theme, the distance unit setting, the unlock state and
	 * the running download count.
	 */
	private GPSApplication m_app;

	// View flipper for the layouts
	public ViewFlipper m_ViewFlipper;

	// Views
	public RadioButton m_rbLocation;
	public RadioButton m_rbCourseName;
	public EditText m_txtCourseName;

	// Current location of the device
	protected Location m_Location;

	// Last search results
	private ArrayList<SearchListItem> m_ResultsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView in setupViews, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_app = (GPSApplication) getApplication();
		// The theme is applied before setupViews inflates the layout, so the inflated views take
		// it up.
		setTheme(m_app.Get_ThemeId());

		// Null here means no location was found under SEARCH_LOCATION. setupViews then hides
		// location search, and the directions option leaves out a start point.
		m_Location = ActivityHelper
				.getBundleValueLocation(this, savedInstanceState,
						LandingBaseActivity.SEARCH_LOCATION);

		// Create display views
		setupViews();

	}

	private void setupViews() {

		// Set the layout view
		setContentView(R.layout.search);

		// Retrieve all the views
		this.m_ViewFlipper = (ViewFlipper) findViewById(R.id.vwCourseSearchFlipper);
		this.m_rbLocation = (RadioButton) findViewById(R.id.rbLocation);
		this.m_rbCourseName = (RadioButton) findViewById(R.id.rbCourseName);
		this.m_txtCourseName = (EditText) findViewById(R.id.txtCourseName);

		// Register Event handlers
		ListView lvSearchResults = (ListView) findViewById(R.id.lvSearchResults);
		if (lvSearchResults != null) {
			lvSearchResults
					.setOnItemClickListener(new SearchResultItemClickListener());
		}

		// Set up the available initial state of the form
		if (m_Location == null) {
			// Without a location only name search can work, so the location option is hidden and
			// name search is preselected with its text box enabled.
			this.m_rbLocation.setVisibility(View.GONE);
			this.m_rbCourseName.setChecked(true);
			this.m_txtCourseName.setEnabled(true);
		} else {
			this.m_rbLocation.setVisibility(View.VISIBLE);
			this.m_rbLocation.setChecked(true);
			this.m_txtCourseName.setEnabled(false);
		}

		// Wire up event handler
		this.m_rbLocation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// The two buttons are kept in step by hand: checking one unchecks the other,
					// so exactly one stays selected and the name box is enabled only for name
					// search. The isChecked guard makes the unchecked button's listener do
					// nothing, so the two listeners never call each other in a loop.
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							m_rbCourseName.setChecked(false);
							m_txtCourseName.setEnabled(false);
						}
					}
				});

		this.m_rbCourseName
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							m_rbLocation.setChecked(false);
							m_txtCourseName.setEnabled(true);
						}
					}
				});

	}

	/**
	 * Called on the UI thread after a search that found results. The adapter wraps m_ResultsList
	 * itself rather than a copy, and the results page is shown even if there is no list to bind.
	 */
	public void Bind_SearchResults() {

		// Bind the results to the list view
		if (this.m_ResultsList != null) {

			ListView lvSearchResults = (ListView) findViewById(R.id.lvSearchResults);
			if (lvSearchResults != null) {
				lvSearchResults
						.setAdapter(new CourseSearchItemAdapter(
								this,
								R.layout.course_view_listitem,
								m_ResultsList));
				// Lets typing over the list filter its rows through the adapter's filter.
				lvSearchResults.setTextFilterEnabled(true);
			}

		}

		// Display the results screen
		this.m_ViewFlipper.setDisplayedChild(LAYOUT_VIEW_SEARCH_RESULTS);

	}

	/**
	 * Back works inside the flipper first: from the results page it returns to the form, and only
	 * from the form does it cancel and close the activity.
	 */
	public void onBackButtonClick(View view) {

		int currentChild = this.m_ViewFlipper.getDisplayedChild();
		if (currentChild == LAYOUT_VIEW_SEARCH_PARAMETERS) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			this.m_ViewFlipper.setDisplayedChild(LAYOUT_VIEW_SEARCH_PARAMETERS);
		}

	}

	public void onSearchButtonClick(View view) {

		performCourseSearch();
		
	}

	public void performCourseSearch() {

		// A fresh list is made before each search; Load_SearchResults fills it on the background
		// thread and onPostExecute reads its size.
		this.m_ResultsList = new ArrayList<SearchListItem>();

		if (this.m_rbLocation.isChecked()) {

			new CourseSearch().execute(SEARCH_BY_LOCATION);

		} else if (this.m_rbCourseName.isChecked()) {

			String nameValue = m_txtCourseName.getText().toString();
			// An empty box shows an error dialog instead of starting a search task.
			if (nameValue.equalsIgnoreCase("")) {
				ActivityHelper.Show_MessageDialog(this,
						getString(R.string.Course_search_error_title),
						getString(R.string.Course_search_error_name_message));
			} else {
				new CourseSearch().execute(SEARCH_BY_NAME, nameValue);
			}

		}

	}

	/**
	 * Runs on the CourseSearch background thread. Every MobileCourseResult element found at any
	 * depth below the root becomes one SearchListItem. A response with none leaves the list empty,
	 * which onPostExecute reports as no results, while parse errors propagate and make the whole
	 * search fail.
	 */
	public void Load_SearchResults(String Results) throws Exception {

		ByteArrayInputStream resultsStream = new ByteArrayInputStream(Results
				.getBytes());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not expand entity references from the server response
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(resultsStream);

		// Parse XML
		NodeList items = dom.getDocumentElement().getElementsByTagName(
				"MobileCourseResult");

		m_ResultsList.clear();
		for (int i = 0; i < items.getLength(); i++) {

			SearchListItem courseResult = new SearchListItem(items.item(i));
			m_ResultsList.add(courseResult);

		}

		resultsStream.close();

	}

	/**
	 * Accepts the map response only if it holds exactly one RetrieveGolfCourseMapResult element;
	 * zero or several throw with the invalid map ID message. The course row is updated when its
	 * map ID already exists and added otherwise, and the full response text is stored with the
	 * parsed fields.
	 */
	public void Save_CourseMap(String CourseData) throws Exception {

		ByteArrayInputStream resultsStream = new ByteArrayInputStream(
				CourseData.getBytes());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not expand entity references from the server response
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(resultsStream);

		Element root = dom.getDocumentElement();
		NodeList items = root.getElementsByTagName("RetrieveGolfCourseMapResult");
		if (items.getLength() == 1) {

			SearchListItem courseDownload = new SearchListItem(items.item(0));

			GPSDBAdapter DbHelper = new GPSDBAdapter(this);

			// The database is opened before the existence check and closed only after the write.
			DbHelper.open();
			if (DbHelper.doesCourseExist(courseDownload.getMapID())) {
				DbHelper
						.updateCourse(courseDownload.getMapID(),
								courseDownload.getCourseName(),
								courseDownload.getCourseID(),
								courseDownload.getCourseType(),
								courseDownload.getPhone(),
								courseDownload.getLocationString(),
								courseDownload.getLocation().getLatitude(),
								courseDownload.getLocation().getLongitude(),
								courseDownload.getYTFlyoverID(),
								courseDownload.getChangeDate(),
								courseDownload.getOfficial(), CourseData);
			} else {
				DbHelper
						.addCourse(courseDownload.getMapID(),
								courseDownload.getCourseName(),
								courseDownload.getCourseID(),
								courseDownload.getCourseType(),
								courseDownload.getPhone(),
								courseDownload.getLocationString(),
								courseDownload.getLocation().getLatitude(),
								courseDownload.getLocation().getLongitude(),
								courseDownload.getYTFlyoverID(),
								courseDownload.getChangeDate(),
								courseDownload.getOfficial(), CourseData);
			}
			DbHelper.close();

		} else {
			throw new Exception(getString(R.string.invalid_map_id_error_message));
		}

		resultsStream.close();

	}

	/**
	 * Builds the SOAP envelope for a nearby-course search and returns the raw response text. Each
	 * request carries the device ID and name, a timestamp and a checksum over that timestamp.
	 * Location search adds an empty string to the checksum, while the name and map requests add
	 * their key value.
	 */
	private String Search_ByLocation(Location searchLocation) throws Exception {

		try {

			// Whole seconds, for example 12,345 ms becomes 12; the same value is both hashed into
			// the checksum and written into the auth details.
			long timeStamp = System.currentTimeMillis() / 1000L;
			String Checksum = ActivityHelper.Retrieve_MD5Checksum(this,
					timeStamp, "");

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			WebService ws = new WebService();

			serializer.setOutput(writer);
			// The serializer writes into the StringWriter, so the calls below must follow the
			// element order of the finished request.
			serializer.startDocument("UTF-8", true);

			// Write out the SOAP header
			ws.Write_SOAPStart(serializer);

			serializer.startTag("", "MobileGeoCourseSearch");
			serializer.attribute("", "xmlns",
					"http://services.example/DataServices/");
			ws.Write_AuthDetails(serializer, ActivityHelper
					.Get_DeviceID(this), ActivityHelper.Get_DeviceName(),
					String.valueOf(timeStamp), Checksum);

			ws.Write_Node(serializer, "Latitude",
					String.valueOf(searchLocation.getLatitude()));
			ws.Write_Node(serializer, "Longitude",
					String.valueOf(searchLocation.getLongitude()));
			
			// A unit setting of 0 sends Scale "M"; any other value sends "KM".
			if (this.m_app.Get_GPSMeasurementUnit() == 0) {
				ws.Write_Node(serializer, "Scale", "M");
			} else {
				ws.Write_Node(serializer, "Scale", "KM");
			}

			serializer.endTag("", "MobileGeoCourseSearch");
			ws.Write_SOAPEnd(serializer);

			serializer.endDocument();

			String Request = writer.toString();
			
			Log.v("WebService Search Location", Request);
			
			return ws
					.Execute_Request(this.getString(R.string.webservice_url),
							this.getString(R.string.geo_course_search_action),
							Request);

		} catch (IOException e) {
			// Only an IOException is turned into a user-facing message; other exceptions pass
			// through to CourseSearch unchanged.
			throw new Exception(
					getString(R.string.Course_search_error_geo_message));
		}

	}

	/**
	 * Same request pattern as Search_ByLocation, except that the checksum covers the course name
	 * and the body holds a single CourseName node.
	 */
	private String Search_ByName(String courseName) throws Exception {

		try {

			long timeStamp = System.currentTimeMillis() / 1000L;
			String Checksum = ActivityHelper.Retrieve_MD5Checksum(this,
					timeStamp, courseName);

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			WebService ws = new WebService();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			// Write out the SOAP header
			ws.Write_SOAPStart(serializer);

			serializer.startTag("", "MobileCourseNameSearch");
			serializer.attribute("", "xmlns",
					"http://services.example/DataServices/");
			ws.Write_AuthDetails(serializer, ActivityHelper
					.Get_DeviceID(this), ActivityHelper.Get_DeviceName(),
					String.valueOf(timeStamp), Checksum);
			ws.Write_Node(serializer, "CourseName", courseName);
			serializer.endTag("", "MobileCourseNameSearch");
			ws.Write_SOAPEnd(serializer);

			serializer.endDocument();

			String Request = writer.toString();

			return ws
					.Execute_Request(this.getString(R.string.webservice_url),
							this.getString(R.string.course_name_search_action),
							Request);

		} catch (IOException e) {
			throw new Exception(
					getString(R.string.Course_search_error_name_message));
		}

	}

	/**
	 * Requests one course map by map ID, hashing the ID into the checksum, and returns the raw
	 * response for Save_CourseMap. Its IOException message reuses the name search error text.
	 */
	protected String Download_Course(String mapID) throws Exception {

		try {

			long timeStamp = System.currentTimeMillis() / 1000L;
			String Checksum = ActivityHelper.Retrieve_MD5Checksum(this,
					timeStamp, mapID);

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			WebService ws = new WebService();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			// Write out the SOAP header
			ws.Write_SOAPStart(serializer);

			serializer.startTag("", "RetrieveGolfCourseMap");
			serializer.attribute("", "xmlns",
					"http://services.example/DataServices/");
			ws.Write_AuthDetails(serializer, ActivityHelper
					.Get_DeviceID(this), ActivityHelper.Get_DeviceName(),
					String.valueOf(timeStamp), Checksum);
			ws.Write_Node(serializer, "MapID", mapID);
			serializer.endTag("", "RetrieveGolfCourseMap");
			ws.Write_SOAPEnd(serializer);

			serializer.endDocument();

			String Request = writer.toString();

			return ws.Execute_Request(this
					.getString(R.string.webservice_url), this
					.getString(R.string.download_golf_course_map), Request);

		} catch (IOException e) {
			throw new Exception(
					getString(R.string.Course_search_error_name_message));
		}

	}

	protected class SearchResultItemClickListener implements
			AdapterView.OnItemClickListener {

		/**
		 * Reads the SearchListItem that CourseSearchItemAdapter stored as the row's tag, so the
		 * list position is not used; rows without a tag are ignored.
		 */
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			final SearchListItem selectedItem = (SearchListItem) v.getTag();

			if (selectedItem != null) {

				// The dialog branches on the index of the chosen entry, so courseSearchOptions
				// must keep this order: add score, view course, download map, course information,
				// call, directions.
				CharSequence[] items = getResources().getTextArray(
						R.array.courseSearchOptions);

				AlertDialog.Builder builder = new AlertDialog.Builder(Search.this);
				builder
						.setTitle(getString(R.string.Course_search_action));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						try {

							// The first three options all download and save the course first; only
							// the action string differs, and it decides what CourseDownload does
							// on success.
							if (item == 0) {

								// Add New Score
								new CourseDownload().execute(selectedItem
										.getMapID(), selectedItem.getCourseID(),
										ADD_NEW_SCORE);

							} else if (item == 1) {

								// View Course
								new CourseDownload().execute(selectedItem
										.getMapID(), selectedItem.getCourseID(),
										VIEW_COURSE);

							} else if (item == 2) {

								// Download Course Map
								new CourseDownload().execute(selectedItem
										.getMapID(), selectedItem.getCourseID(),
										DOWNLOAD_COURSE);

							} else if (item == 3) {

								// View Information

								 startActivity(
						    			  new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.coursesite.example/viewcourseinformation.aspx?courseid=" + selectedItem.getCourseID())));

							} else if (item == 4) {

								// Opens the dialer with the course number filled in; ACTION_DIAL
								// does not place the call itself.
								startActivity(new Intent(
										Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ selectedItem.getPhone())));

							} else if (item == 5) {

								String geoUriString;
								// With a known device location the map link carries both start and
								// destination coordinates; without one it carries only the course
								// as destination.
								if (m_Location != null) {
									geoUriString = "http://maps.google.com/maps?"
											+ "saddr="
											+ String.valueOf(m_Location
													.getLatitude())
											+ ","
											+ String.valueOf(m_Location
													.getLongitude())
											+ "&daddr="
											+ String
													.valueOf(selectedItem
															.getLocation()
															.getLatitude())
											+ ","
											+ String
													.valueOf(selectedItem
															.getLocation()
															.getLongitude());
								} else {
									geoUriString = "http://maps.google.com/maps?"
											+ "daddr="
											+ String
													.valueOf(selectedItem
															.getLocation()
															.getLatitude())
											+ ","
											+ String
													.valueOf(selectedItem
															.getLocation()
															.getLongitude());
								}
								
								Intent mapCall = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(geoUriString));
								startActivity(mapCall);

							}

						} catch (Exception e) {
							// Failures, such as no app handling the intent, are only printed, and
							// the dialog simply closes.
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
	 * Renders each result row and attaches the item as the row view's tag, which
	 * SearchResultItemClickListener depends on.
	 */
	public class CourseSearchItemAdapter extends ArrayAdapter<SearchListItem> {
		private ArrayList<SearchListItem> items;

		public CourseSearchItemAdapter(Context context,
				int textViewResourceId, ArrayList<SearchListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused, and a new one is inflated only when none is passed in;
			// each field found in the layout is rewritten below, so text from the earlier item
			// does not remain.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.course_view_listitem, null);
			}
			SearchListItem o = items.get(position);
			if (o != null) {

				v.setTag(o);

				ImageView view = (ImageView) v.findViewById(R.id.menu_icon);

				TextView cn = (TextView) v.findViewById(R.id.course_name);
				TextView ad = (TextView) v.findViewById(R.id.address);
				TextView pn = (TextView) v.findViewById(R.id.phone_number);
				TextView cd = (TextView) v.findViewById(R.id.change_date);
				TextView di = (TextView) v.findViewById(R.id.distance);

				if (cn != null) {
					cn.setText(o.getCourseName());
				}

				if (ad != null) {
					ad.setText(o.getLocationString());
				}

				if (pn != null) {
					pn.setText(o.getPhone());
				}

				if (cd != null) {
					// A change date that ConvertToDate cannot parse clears the field. A valid one
					// shows the label, then the day, short month name and four-digit year.
					Date date = ActivityHelper.ConvertToDate(o.getChangeDate());
					if (date != null) {
						SimpleDateFormat postFormater = new SimpleDateFormat(
								"dd MMM yyyy");
						String newDateStr = postFormater.format(date);
						cd.setText(getString(R.string.change_date) + " "
								+ newDateStr);
					} else {
						cd.setText("");
					}
				}

				if (di != null) {
					di.setText(o.getDistance());
				}

			}
			return v;
		}
	}

	/**
	 * Arguments are map ID, course ID and one of the action strings, in that order. The Long
	 * result is a code for onPostExecute: 1 add score, 2 view course, 3 download only, 4 download
	 * limit reached, and 0 any failure.
	 */
	public class CourseDownload extends AsyncTask<String, Void, Long> {

		private String m_MapID;
		private String m_CourseID;

		/**
		 * Wait dialog shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private CustomWaitDialog dialog;

		protected void onPreExecute() {
			this.dialog = CustomWaitDialog.show(Search.this);
		}

		@Override
		protected Long doInBackground(String... args) {

			long result = 0;

			try {

				String applicationName = getPackageName();
				// Only the two listed package names are limited. While the app is locked, the
				// device's download count is fetched and cached in the application, and once it
				// reaches 5 the task returns 4 before downloading anything.
				if (applicationName
						.equalsIgnoreCase("com.application.golffrontier.lite")
						|| applicationName
								.equalsIgnoreCase("com.application.golffrontier.hutchison")) {
					if (!m_app.Get_AppUnlockedState()) {
						String DeviceID = ActivityHelper.Get_DeviceID(Search.this);
						int nDownloadCount = ActivityHelper
								.Get_DeviceDownloadCount(Search.this, DeviceID);
						m_app.Set_DownloadCount(nDownloadCount);

						if (nDownloadCount >= 5) {
							result = 4;
							return result;
						}

					}
				}

				m_MapID = args[0];
				m_CourseID = args[1];

				// First retrieve and save the basic Map data
				String CourseData = Download_Course(m_MapID);
				// The map is saved before tee data is fetched, so a later tee failure still leaves
				// the map stored but gives result 0.
				Save_CourseMap(CourseData);

				// Next retrieve the tee data if it is available
				String TeeData = ActivityHelper.Download_TeeData(Search.this,
						m_CourseID);
				// An empty tee response means there is no tee data, and nothing is saved.
				if (!TeeData.equals("")) {
					ActivityHelper.Save_TeeData(Search.this, m_CourseID,
							TeeData);
				}

				// Update the download count
				int nNumberDownloads = m_app.Get_DownloadCount();
				// The cached count grows only after the map is saved; the limit check above
				// re-reads it through Get_DeviceDownloadCount on the next download.
				m_app.Set_DownloadCount(nNumberDownloads + 1);

				// Set the return condition
				if (args[2].equalsIgnoreCase(ADD_NEW_SCORE)) {

					result = 1;

				} else if (args[2].equalsIgnoreCase(VIEW_COURSE)) {

					result = 2;

				} else {

					// Any action other than add score or view course, DOWNLOAD_COURSE included,
					// counts as download only.
					result = 3;

				}

			} catch (Exception e) {
				// Any exception leaves result at 0, which onPostExecute reports with a generic
				// error.
				e.printStackTrace();
			}

			return result;

		}

		protected void onPostExecute(Long nResult) {

			// The wait dialog is closed first, whatever the outcome.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// The codes are swapped: task result 1 (add score) goes back to the caller as result
			// code 2, and task result 2 (view course) as code 1. Both pass the map and course IDs
			// and close the search.
			if (nResult == 1) {

				// Return the results to the calling activity
				Intent resultIntent = new Intent();
				resultIntent.putExtra(LandingBaseActivity.SELECTED_MAP_ID, m_MapID);
				resultIntent.putExtra(LandingBaseActivity.SELECTED_COURSE_ID, m_CourseID);
				setResult(2, resultIntent);
				finish();

			} else if (nResult == 2) {

				// Return the results to the calling activity
				Intent resultIntent = new Intent();
				resultIntent.putExtra(LandingBaseActivity.SELECTED_MAP_ID, m_MapID);
				resultIntent.putExtra(LandingBaseActivity.SELECTED_COURSE_ID, m_CourseID);
				setResult(1, resultIntent);
				finish();

			} else if (nResult == 3) {

				// Download only keeps the activity open on the results list and confirms with a
				// toast.
				Toast toast = Toast.makeText(Search.this, Search.this.getString(R.string.course_download_successful),
						Toast.LENGTH_LONG);
				toast.show();

			} else if (nResult == 4) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Search.this);

				builder.setTitle(getString(R.string.download_limit_reached_title));
				builder.setMessage(getString(R.string.download_limit_reached));

				// Upgrade closes the search with result code 3 and no extras, while cancel only
				// dismisses the dialog.
				builder.setPositiveButton(getString(R.string.upgrade_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Return the results to the calling activity
								Intent resultIntent = new Intent();
								setResult(3, resultIntent);
								finish();

							}
						});
				builder.setNeutralButton(getString(R.string.cancel_label),
						null);
				builder.show();

			} else {

				ActivityHelper.Show_MessageDialog(Search.this, getString(R.string.error_title),
						getString(R.string.generic_retrieve_error_message));

			}

		}

	}

	/**
	 * Argument 0 picks the search kind, and name search also needs the name as argument 1. Returns
	 * false on any exception and true otherwise; the results themselves travel through
	 * m_ResultsList.
	 */
	public class CourseSearch extends AsyncTask<String, Void, Boolean> {

		private CustomWaitDialog dialog;

		protected void onPreExecute() {
			this.dialog = CustomWaitDialog.show(Search.this);
		}

		@Override
		protected Boolean doInBackground(String... args) {

			try {

				if (args[0].equalsIgnoreCase(SEARCH_BY_LOCATION)) {

					String Results = Search_ByLocation(m_Location);
					Load_SearchResults(Results);

				} else if (args[0].equalsIgnoreCase(SEARCH_BY_NAME)) {

					String Results = Search_ByName(args[1]);
					Load_SearchResults(Results);

				}

				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;

		}

		protected void onPostExecute(Boolean bResult) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (bResult) {

				// A search that succeeded but found nothing shows a no-results dialog and keeps
				// the form visible instead of flipping to an empty list.
				if (m_ResultsList.size() == 0) {

					ActivityHelper.Show_MessageDialog(Search.this, getString(R.string.error_title),
							getString(R.string.Course_search_no_results));

				} else {

					// Bind the results to the list view
					Bind_SearchResults();

				}

			} else {

				// Request, network and parse failures all end here with one generic message.
				ActivityHelper.Show_MessageDialog(Search.this, getString(R.string.error_title),
						getString(R.string.generic_search_error_message));

			}

		}

	}

}
