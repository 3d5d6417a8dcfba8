/*
 * Starts a new golf round through a multi-step Android screen whose pages are children of one
 * ViewFlipper: choose a tee or type in a new one, pick scoring options, then optionally name other
 * players. onCreate reads the map and course IDs, and onUserAuthenticated inflates the layout and
 * starts LoadTeeList. That task reads the course's tee data from the local database and, when
 * online, fetches the user's approach statistics from a SOAP web service; its onPostExecute then
 * calls BindControls. Button handlers move between pages using the LAYOUT_ constants.
 * onAddRoundStart builds a GolfRound, saves checkbox and name choices to default shared
 * preferences, serializes the round to a private file and finishes with RESULT_OK.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class ScoreAddRoundWindow extends UserBaseActivity {
	public static final String CURRENT_VIEW = "CurrentView";
	
	/**
	 * Child positions passed to setDisplayedChild; they must match the order of the flipper's
	 * children in the score_add_round layout.
	 */
	public static final int LAYOUT_CHOOSE_TEE = 0;
	public static final int LAYOUT_ADD_NEW_TEE = 1;
	public static final int LAYOUT_SCORE_OPTIONS = 2;
	public static final int LAYOUT_GROUP_SCORING = 3;

    /**
     * Shared-preference keys: BindControls reads them to prefill the options and group pages, and
     * onAddRoundStart writes them back, so both sides depend on the same keys.
     */
    public static final String RECORD_EQUIPMENT_USED = "RecordEquipmentUsed";
    public static final String RECORD_ADDITIONAL_STATS = "RecordAdditionalStats";
    public static final String PLAYER_2_NAME = "Player2Name";
    public static final String PLAYER_3_NAME = "Player3Name";
    public static final String PLAYER_4_NAME = "Player4Name";
	
    private String m_ApplicationName;
	private String m_CourseID;
	private String m_MapID;
	private ViewFlipper m_ViewFlipper;
	/**
	 * Stays null until the background task parses tee or statistics data; BindControls, the
	 * handlers and Get_CreatedTeeListItem all dereference it, so they rely on the task having set
	 * it.
	 */
	private CourseTeeList m_CourseTeeList;
	/**
	 * DEFAULT_ENTITY_ID here means the tee is typed in by the user on the new-tee page; any other
	 * value is a TeeID taken from the loaded list.
	 */
	private String m_SelectedTeeID;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.v("ScoreAddRoundWindow", "onCreate");          	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_ApplicationName = getPackageName();
		setTheme(app().Get_ThemeId());

		// Only a missing course ID closes the screen; a null map ID is passed on into the
		// GolfRound and the result intent as it is.
		m_MapID = ActivityHelper.getBundleValueString(this, savedInstanceState, LandingBaseActivity.SELECTED_MAP_ID);
		m_CourseID = ActivityHelper.getBundleValueString(this, savedInstanceState, LandingBaseActivity.SELECTED_COURSE_ID);
		if(m_CourseID == null) {
			Toast msg = Toast.makeText(this, getString(R.string.invalid_map_id_error_message), Toast.LENGTH_LONG);
			msg.show();
			this.finish();
		}
    }

    @Override
    public void onUserAuthenticated() {
        super.onUserAuthenticated();
		Log.v("ScoreAddRoundWindow", "onUserAuthenticated");          	
		// setupViews must run before the task starts, because onPostExecute calls BindControls,
		// which looks up views in this layout and uses m_ViewFlipper.
		setupViews();
		new LoadTeeList().execute();
    }
    
    private void setupViews() {
        setContentView(R.layout.score_add_round);

		// For the two listed package names while the app is not unlocked, the options page's
		// continue button is relabelled to start the round and a message is shown on the group
		// page; onScoreOptionsContinue uses the same test to skip the group page.
		if (m_ApplicationName.equalsIgnoreCase("com.application.golffrontier.lite") || (m_ApplicationName.equalsIgnoreCase("com.application.golffrontier.hutchison"))) {
			if (!app().Get_AppUnlockedState()) {
	        	Button cmdScoreOptionsContinue = (Button)findViewById(R.id.cmdScoreOptionsContinue);
	        	if (cmdScoreOptionsContinue != null) {
	        		cmdScoreOptionsContinue.setText(getString(R.string.start_round_label));
	        	}

	    		TextView txtGroupScoringLiteMessage = (TextView)findViewById(R.id.txtGroupScoringLiteMessage);
		        if (txtGroupScoringLiteMessage != null) {
		        	txtGroupScoringLiteMessage.setVisibility(View.VISIBLE);
		        }
			}
		}
		
    	m_ViewFlipper = (ViewFlipper)findViewById(R.id.vwAddRoundFlipper);
    }
    
    /**
     * Runs from onPostExecute once m_CourseTeeList is non-null. An empty tee list jumps straight
     * to the new-tee page and marks the selection as user-entered, so later steps build the tee
     * with Get_CreatedTeeListItem.
     */
    private void BindControls() {
    	if (m_CourseTeeList.TeeList.size() == 0) {
    		m_SelectedTeeID = ActivityHelper.DEFAULT_ENTITY_ID;
    		m_ViewFlipper.setDisplayedChild(LAYOUT_ADD_NEW_TEE);    		
    	} else {
			m_ViewFlipper.setDisplayedChild(LAYOUT_CHOOSE_TEE);
    		
			ListView lvTeeName = (ListView)findViewById(R.id.lvTeeName);
			if (lvTeeName != null) {
				lvTeeName.setAdapter(new TeeListItemAdapter(ScoreAddRoundWindow.this, R.layout.tee_listitem, m_CourseTeeList.TeeList));
				lvTeeName.setTextFilterEnabled(true);
				// set up a listener for when each item is clicked
				lvTeeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> l, View v, int position, long id) {
						// position indexes the same list handed to the adapter, so it maps
						// directly to the clicked tee.
						m_SelectedTeeID = m_CourseTeeList.TeeList.get(position).TeeID;
						m_ViewFlipper.setDisplayedChild(LAYOUT_SCORE_OPTIONS);
					}
				});
			}
    	}
 
    	// Exactly one rating panel is visible: a UK code (case-insensitive) shows the UK panel, AU
    	// the AU panel, and any other code, including null, the US panel. Get_CreatedTeeListItem
    	// reads the fields using the same three-way test.
    	LinearLayout layoutUSTeeRating = (LinearLayout)findViewById(R.id.layoutUSTeeRating);
    	LinearLayout layoutUKTeeRating = (LinearLayout)findViewById(R.id.layoutUKTeeRating);
    	LinearLayout layoutAUTeeRating = (LinearLayout)findViewById(R.id.layoutAUTeeRating);
		
    	if ((m_CourseTeeList.HandicapSystemCode != null) && (m_CourseTeeList.HandicapSystemCode.equalsIgnoreCase("UK"))) {
	    	layoutUKTeeRating.setVisibility(View.VISIBLE);
    		layoutAUTeeRating.setVisibility(View.GONE);
    		layoutUSTeeRating.setVisibility(View.GONE);
    	} else if ((m_CourseTeeList.HandicapSystemCode != null) && (m_CourseTeeList.HandicapSystemCode.equalsIgnoreCase("AU"))) {
	    	layoutUKTeeRating.setVisibility(View.GONE);
    		layoutAUTeeRating.setVisibility(View.VISIBLE);
    		layoutUSTeeRating.setVisibility(View.GONE);
    	} else {
	    	layoutUKTeeRating.setVisibility(View.GONE);
    		layoutAUTeeRating.setVisibility(View.GONE);
	    	layoutUSTeeRating.setVisibility(View.VISIBLE);
    	}
    	
		Spinner spnHolesPlayed = (Spinner)findViewById(R.id.spnHolesPlayed);
    	if (spnHolesPlayed != null) {
    		
    		// Exactly 9 holes selects the nine-hole choices; any other count, such as 18 or 0,
    		// uses the eighteen-hole lists.
    		if (m_CourseTeeList.Holes == 9) {
				ArrayAdapter<SpinnerItem> holesPlayedAdapter = ActivityHelper.Load_SpinnerItemArrayAdapter(this, R.array.scorecard9HolesPlayedLabels, R.array.scorecard9HolesPlayedValues);
				holesPlayedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	
		    	spnHolesPlayed.setAdapter(holesPlayedAdapter);
    		} else {
    			ArrayAdapter<SpinnerItem> holesPlayedAdapter = ActivityHelper.Load_SpinnerItemArrayAdapter(this, R.array.scorecard18HolesPlayedLabels, R.array.scorecard18HolesPlayedValues);
				holesPlayedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	
		    	spnHolesPlayed.setAdapter(holesPlayedAdapter);
    		}
    	}
    	
		Spinner spnTypeOfPlay = (Spinner)findViewById(R.id.spnTypeOfPlay);
    	if (spnTypeOfPlay != null) {
			ArrayAdapter<SpinnerItem> typeOfPlayAdapter = ActivityHelper.Load_SpinnerItemArrayAdapter(this, R.array.scorecardTypeOfPlayLabels, R.array.scorecardTypeOfPlayValues);
			typeOfPlayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	
	    	spnTypeOfPlay.setAdapter(typeOfPlayAdapter);
    	}
    	// Load in any configurable preferences
        try {
    		// Keys never saved default to checked for both boxes and an empty string for names.
    		// Any exception is swallowed, leaving the controls at their layout defaults.
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());    			
    		CheckBox chkRecordEquipmentUsed = (CheckBox)findViewById(R.id.chkRecordEquipmentUsed);
    		if (chkRecordEquipmentUsed != null) {
    			chkRecordEquipmentUsed.setChecked(prefs.getBoolean(RECORD_EQUIPMENT_USED, true));
    		}	
    		
    		CheckBox chkRecordAdditionalStats = (CheckBox)findViewById(R.id.chkRecordAdditionalStats);
    		if (chkRecordAdditionalStats != null) {
    			chkRecordAdditionalStats.setChecked(prefs.getBoolean(RECORD_ADDITIONAL_STATS, true));
    		}	
    		
    		EditText txtPlayer2 = (EditText)findViewById(R.id.txtPlayer2);
    		if (txtPlayer2 != null) {
    			txtPlayer2.setText(prefs.getString(PLAYER_2_NAME, ""));
    		}
    		
    		EditText txtPlayer3 = (EditText)findViewById(R.id.txtPlayer3);
    		if (txtPlayer3 != null) {
    			txtPlayer3.setText(prefs.getString(PLAYER_3_NAME, ""));
    		}
    		
    		EditText txtPlayer4 = (EditText)findViewById(R.id.txtPlayer4);
    		if (txtPlayer4 != null) {
    			txtPlayer4.setText(prefs.getString(PLAYER_4_NAME, ""));
    		}
    	} catch(Exception ex) {
    		// do nothing
    	}
    }
    
    /**
     * Marks the tee as user-entered so onScoreOptionsPrevious returns here and onAddRoundStart
     * builds the tee from this page.
     */
    public void onAddNewTee(View view) {
		m_SelectedTeeID = ActivityHelper.DEFAULT_ENTITY_ID;
		m_ViewFlipper.setDisplayedChild(LAYOUT_ADD_NEW_TEE);
    }
    
    /**
     * Only requires a non-empty name; the rating fields are parsed later in
     * Get_CreatedTeeListItem, where bad numbers fail at round start.
     */
    public void onAddTeeContinue(View view) {
        EditText txtTeeName = (EditText)findViewById(R.id.txtTeeName);        
    	if (txtTeeName != null) {
    		String TeeName = txtTeeName.getText().toString();
    		if ((TeeName != null) && (TeeName.length() > 0)) {
    			m_ViewFlipper.setDisplayedChild(LAYOUT_SCORE_OPTIONS);
    		} else {
    	    	Toast toast = Toast.makeText(this, getString(R.string.score_teename_required), Toast.LENGTH_LONG);
    	    	toast.show();
    		}
    	}    	
    }
    
    public void onAddTeePrevious(View view) {
		m_ViewFlipper.setDisplayedChild(LAYOUT_CHOOSE_TEE);
    }
    
    public void onScoreOptionsContinue(View view) {
    	// Mirrors the test in setupViews: in the locked case the round starts immediately with the
    	// options chosen so far, and the group page is never shown.
    	if ((m_ApplicationName.equalsIgnoreCase("com.application.golffrontier.lite") || (m_ApplicationName.equalsIgnoreCase("com.application.golffrontier.hutchison"))) && (!app().Get_AppUnlockedState())) {
    		onAddRoundStart(view);
    	} else {
    		m_ViewFlipper.setDisplayedChild(LAYOUT_GROUP_SCORING);
    	}
    }
    
    public void onScoreOptionsPrevious(View view) {
    	// Returns to whichever page the tee came from, based on whether the selection is the
    	// user-entered marker.
    	if ((m_SelectedTeeID != null) && (m_SelectedTeeID.equalsIgnoreCase(ActivityHelper.DEFAULT_ENTITY_ID))) {
    		m_ViewFlipper.setDisplayedChild(LAYOUT_ADD_NEW_TEE);
    	} else {
    		m_ViewFlipper.setDisplayedChild(LAYOUT_CHOOSE_TEE);
    	}
    }
    
    /**
     * Reached from the group page or, in the locked case, directly from the options page. The
     * defaults hold unless the spinners are found; ScoreTypeCode and RoundStatusCode always stay
     * fixed. Any exception, such as a rating parse error or a failed file write, shows a generic
     * save error and keeps the screen open.
     */
    public void onAddRoundStart(View view) {
		try {
			// Retrieve the types of scoring from the page
			TeeListItem selTeeListItem = null;
			String HolesPlayedOrder = "18";
			String ScoreTypeCode = "FL";
			String PlayTypeCode = "ST";
			String RoundStatusCode = "IP";
			String Notes = "";
			
			Spinner spnHolesPlayed = (Spinner)findViewById(R.id.spnHolesPlayed);
	    	if (spnHolesPlayed != null) {
	    		// A spinner with no selection returns null, and the field access then throws into
	    		// the outer catch.
	    		SpinnerItem selectedItem = (SpinnerItem)spnHolesPlayed.getSelectedItem();
	    		HolesPlayedOrder = selectedItem.Value;
	    	}
	    	
			Spinner spnTypeOfPlay = (Spinner)findViewById(R.id.spnTypeOfPlay);
	    	if (spnTypeOfPlay != null) {
	    		SpinnerItem selectedItem = (SpinnerItem)spnTypeOfPlay.getSelectedItem();
	    		PlayTypeCode = selectedItem.Value;
	    	}
	    	
            EditText txtEditNotes = (EditText)findViewById(R.id.txtEditNotes);
            if (txtEditNotes != null) {
            	Notes = txtEditNotes.getText().toString();
            }

    		// Retrieve the Tee from the list
	    	if ((m_SelectedTeeID != null) && (m_SelectedTeeID != "")) {
    			// A listed tee is looked up in m_CourseTeeList; the marker instead builds the tee
    			// from the new-tee page's fields.
    			if (!m_SelectedTeeID.equalsIgnoreCase(ActivityHelper.DEFAULT_ENTITY_ID)) {
        			for (int i = 0; i < m_CourseTeeList.TeeList.size(); i++) {
        				TeeListItem teeListItem = m_CourseTeeList.TeeList.get(i);
        				if (teeListItem.TeeID == m_SelectedTeeID) {
        					selTeeListItem = teeListItem;
        					break;
        				}
        			}
        		} else {
        			selTeeListItem = Get_CreatedTeeListItem();
        		}
        		
	    		// If no tee was found, nothing is saved and the screen stays open with no message.
	    		if (selTeeListItem  != null) {
		    		// Create a new object to store the details of the new round
		    		GolfRound golfRoundOut = new GolfRound(
    						m_MapID,
		    				ActivityHelper.DEFAULT_ENTITY_ID,
		    				m_userInfo.UserID,
		    				m_CourseID,
		    				m_SelectedTeeID,
		    				m_CourseTeeList.CourseName,
		    				HolesPlayedOrder,
		    				ScoreTypeCode,
		    				PlayTypeCode, 
		    				RoundStatusCode, 
		    				Notes,
		    				m_CourseTeeList.MeasurementUnit,
		    				selTeeListItem);
		    		// Carries along whatever statistics the background task loaded into the tee
		    		// list, so the round has them without a further download.
		    		golfRoundOut.UserApproachStatistics = m_CourseTeeList.UserApproachStatistics;
		    		
		    		// Persist the user selected options to the preferences store
		            try {
		    			// This inner try keeps a preferences failure from blocking the round;
		    			// GolfRound fields set before the failure keep their values and the round
		    			// is still written.
		    			CheckBox chkRecordEquipmentUsed = (CheckBox)findViewById(R.id.chkRecordEquipmentUsed);
		    			if (chkRecordEquipmentUsed != null) {
		    				golfRoundOut.RecordEquipmentUsed = chkRecordEquipmentUsed.isChecked();
		    			}	
		    			
		    			CheckBox chkRecordAdditionalStats = (CheckBox)findViewById(R.id.chkRecordAdditionalStats);
		    			if (chkRecordAdditionalStats != null) {
		    				golfRoundOut.RecordAdditionalStats = chkRecordAdditionalStats.isChecked();
		    			}	

		    			EditText txtPlayer2 = (EditText)findViewById(R.id.txtPlayer2);
		        		if (txtPlayer2 != null) {
		        			golfRoundOut.Player2Name = txtPlayer2.getText().toString();
		        		}
		    			
		        		EditText txtPlayer3 = (EditText)findViewById(R.id.txtPlayer3);
		        		if (txtPlayer3 != null) {
		        			golfRoundOut.Player3Name = txtPlayer3.getText().toString();
		        		}
		        		EditText txtPlayer4 = (EditText)findViewById(R.id.txtPlayer4);
		        		if (txtPlayer4 != null) {
		        			golfRoundOut.Player4Name = txtPlayer4.getText().toString();
		        		}
		            
		        		// Group scoring is on when any of the three other names is non-empty; for
		        		// example, only Player3 filled in gives true, and all three blank gives
		        		// false.
		        		if (((golfRoundOut.Player2Name != null) && (golfRoundOut.Player2Name.length() > 0)) || 
		        			((golfRoundOut.Player3Name != null) && (golfRoundOut.Player3Name.length() > 0)) || 
		        			((golfRoundOut.Player4Name != null) && (golfRoundOut.Player4Name.length() > 0))) {
		        			golfRoundOut.GroupScoring = true;
		        		} else {
		        			golfRoundOut.GroupScoring = false;
		        		}
		        		
		        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    			SharedPreferences.Editor editor = prefs.edit();
		    			editor.putBoolean(RECORD_EQUIPMENT_USED, golfRoundOut.RecordEquipmentUsed);
		    			editor.putBoolean(RECORD_ADDITIONAL_STATS, golfRoundOut.RecordAdditionalStats);
		    			editor.putString(PLAYER_2_NAME, golfRoundOut.Player2Name);
		    			editor.putString(PLAYER_3_NAME, golfRoundOut.Player3Name);
		    			editor.putString(PLAYER_4_NAME, golfRoundOut.Player4Name);

		    			// commit writes synchronously, so the saved choices are in place before
		    			// the activity finishes.
		    			editor.commit();		        		
		            } catch(Exception ex) {
		        		//do nothing
		            }	
		    			    		
		            // Store the details of the new round to file
		            FileOutputStream fos = openFileOutput(ActivityHelper.CURRENT_ROUND_FILENAME, Context.MODE_PRIVATE); 
		            // The round is written with Java serialization under CURRENT_ROUND_FILENAME;
		            // MODE_PRIVATE replaces any earlier file, and GolfRound with everything it
		            // references must be Serializable or writeObject throws.
		            ObjectOutputStream out = new ObjectOutputStream(fos);
		            out.writeObject(golfRoundOut);
		            out.close();
		            fos.close();
		            Log.v("onAddRoundStart", "Round Started");
		            // The caller gets back the same map and course IDs this screen was opened
		            // with, together with RESULT_OK.
		            Intent resultIntent = new Intent();
		            resultIntent.putExtra(LandingBaseActivity.SELECTED_MAP_ID, m_MapID);
		            resultIntent.putExtra(LandingBaseActivity.SELECTED_COURSE_ID, m_CourseID);
		        	setResult(RESULT_OK, resultIntent);
		        	finish();	    	
	    		}	
	    	}
		} catch (Exception ex) {
			ex.printStackTrace();
			ActivityHelper.Show_MessageDialog(this, getString(R.string.error_title), getString(R.string.generic_save_error_message));
		}
    }
    
    public void onAddRoundPrevious(View view) {
		m_ViewFlipper.setDisplayedChild(LAYOUT_SCORE_OPTIONS);
    }
    
    /**
     * Builds a tee from the new-tee page using DEFAULT_ENTITY_ID, the user's gender code and a
     * fixed colour code. Empty rating fields leave TeeListItem's own values, and non-numeric text
     * throws NumberFormatException up to onAddRoundStart. One HoleListItem per course hole is
     * added, numbered from 1, so a 9-hole course gets holes 1 to 9.
     */
    public TeeListItem Get_CreatedTeeListItem() {
    	EditText txtTeeName = (EditText)findViewById(R.id.txtTeeName);
		String TeeName = txtTeeName.getText().toString();
    	TeeListItem teeListItem = new TeeListItem(
    			ActivityHelper.DEFAULT_ENTITY_ID,
    			m_userInfo.GenderTypeCode,
    			TeeName,
    			"WH");
    	
    	if ((m_CourseTeeList.HandicapSystemCode != null) && m_CourseTeeList.HandicapSystemCode.equalsIgnoreCase("UK")) {
	        EditText txtSSSValue = (EditText)findViewById(R.id.txtSSSValue);
	        if ((txtSSSValue != null) && (txtSSSValue.getText() != null) && (txtSSSValue.getText().length() > 0)) {
	        	teeListItem.SSS = Integer.parseInt(txtSSSValue.getText().toString());
	        }
    	} else if ((m_CourseTeeList.HandicapSystemCode != null) && m_CourseTeeList.HandicapSystemCode.equalsIgnoreCase("AU")) {
	        EditText txtACRValue = (EditText)findViewById(R.id.txtACRValue);
	        if ((txtACRValue != null) && (txtACRValue.getText() != null) && (txtACRValue.getText().length() > 0)) {
	        	teeListItem.SSS = Integer.parseInt(txtACRValue.getText().toString());
	        }
    	} else {
	        EditText txtCourseRating = (EditText)findViewById(R.id.txtCourseRating);
	        if ((txtCourseRating != null) && (txtCourseRating.getText() != null) && (txtCourseRating.getText().length() > 0)) {
	    		teeListItem.TotalCR = Double.parseDouble(txtCourseRating.getText().toString());
	    	}
	    	
	        EditText txtSlope = (EditText)findViewById(R.id.txtSlope);
	        if ((txtSlope != null) && (txtSlope.getText() != null) && (txtSlope.getText().length() > 0)) {
	    		teeListItem.TotalSlope = Integer.parseInt(txtSlope.getText().toString());
	    	}
    	}

        for(int i = 0; i < m_CourseTeeList.Holes; i++) {
        	teeListItem.Holes.add(new HoleListItem(i + 1));
        }
    	
    	return teeListItem;
    }
    
    /**
     * Cancels without saving anything, so the caller receives RESULT_CANCELED and no extras.
     */
    public void onBackButtonClick(View view) {
    	setResult(RESULT_CANCELED);
    	this.finish();
    }
    
	/**
	 * Builds a SOAP envelope with XmlSerializer: an envelope start, the request element with auth
	 * details, then the course and user IDs. It posts the envelope through WebService and returns
	 * the raw response text. IOException is rethrown as a plain Exception with a localized
	 * message, which the task's catch turns into a false result.
	 */
	private String Download_UserApproachStatistics(String courseID) throws Exception {
		try {
			// Unix time in seconds; the same value feeds both the checksum and the auth node, so
			// they must come from this one reading.
			long TimeStamp = System.currentTimeMillis() / 1000;
			
			String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, TimeStamp, courseID);        
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
	        WebService ws = new  WebService();
	        
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			ws.Write_SOAPStart(serializer);
			
			serializer.startTag("", "MobileRetrieveUserApproachStatistics");         		
			serializer.attribute("", "xmlns", "http://dataservices.example/DataServices/");
			
			ws.Write_AuthDetails(serializer,
	        		ActivityHelper.Get_DeviceID(this),
	        		ActivityHelper.Get_DeviceName(),
	        		String.valueOf(TimeStamp),
	        		Checksum);
			ws.Write_Node(serializer,"CourseID", courseID);
			ws.Write_Node(serializer,"UserID", m_userInfo.UserID);
			serializer.endTag("", "MobileRetrieveUserApproachStatistics");
	        
			ws.Write_SOAPEnd(serializer);
	        serializer.endDocument();
	        String Request = writer.toString();
	        // The endpoint and the SOAP action both come from string resources; the response is
	        // parsed by Load_UserApproachStatisticsResults.
	        return ws.Execute_Request(getString(R.string.webservice_url),
	        							getString(R.string.user_approach_statistics_retrieve), 
	        							Request);
		} catch (IOException ex) {
			throw new Exception(getString(R.string.Course_search_error_name_message));
		}
	}
    
    /**
     * An empty string gives an empty CourseTeeList, which BindControls treats as having no tees.
     * Otherwise only the first RetrieveGolfCourseTeeDataResult element is parsed. If there is
     * none, m_CourseTeeList keeps its previous value, and if that is still null, onPostExecute
     * reports a retrieve error. A null Results throws.
     */
    public void Load_TeeListResults(String Results) throws Exception {
    	if (Results.equalsIgnoreCase("")) {
    		m_CourseTeeList = new CourseTeeList();
    	} else {
    		ByteArrayInputStream resultsStream = new ByteArrayInputStream(Results.getBytes());
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	factory.setExpandEntityReferences(false);
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    Document dom = builder.parse(resultsStream);
    	    NodeList items = dom.getDocumentElement().getElementsByTagName("RetrieveGolfCourseTeeDataResult");
    	    if (items.getLength() > 0) {
    	    	m_CourseTeeList = new CourseTeeList(items.item(0));
    	    }
    	    resultsStream.close();
    	}
    }
    
	/**
	 * Creates an empty CourseTeeList when tee parsing produced none, so the statistics still have
	 * a place to go. As a side effect, onPostExecute then binds controls with an empty tee list
	 * instead of showing an error.
	 */
	public void Load_UserApproachStatisticsResults(String Results) throws Exception {
		ByteArrayInputStream resultsStream = new ByteArrayInputStream(Results.getBytes());
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    factory.setExpandEntityReferences(false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    Document dom = builder.parse(resultsStream);
	    NodeList items = dom.getDocumentElement().getElementsByTagName("MobileRetrieveUserApproachStatisticsResult");
	    if (items.getLength() > 0) {
	    	if (m_CourseTeeList == null) {
	    		m_CourseTeeList = new CourseTeeList();
	    	}
	    	
	    	m_CourseTeeList.LoadUserApproachStatistics(items.item(0));
	    }
	    
	    resultsStream.close();
	}
    
	/**
	 * Does the database read and the optional download off the UI thread while a wait dialog is
	 * shown. onPostExecute ignores the Boolean result and decides only on whether m_CourseTeeList
	 * ended up set.
	 */
	private class LoadTeeList extends AsyncTask<String, Void, Boolean> {
		private CustomWaitDialog	dialog;

		@Override
		protected void onPreExecute() {
			dialog = CustomWaitDialog.show(ScoreAddRoundWindow.this);
		}
		
	    @Override
	    protected Boolean doInBackground(String... args) {
	    	String TeeData;
	    	
	    	try{
				GPSDBAdapter 	dbHelper = new GPSDBAdapter(ScoreAddRoundWindow.this);
				
				dbHelper.open();
				TeeData = dbHelper.fetchCourseTeeData(m_CourseID);
				dbHelper.close();
	    		
				Load_TeeListResults(TeeData);
				// Statistics are fetched only when online. A failure there returns false, but a
				// tee list already parsed is still bound.
				if (ActivityHelper.IsOnline(ScoreAddRoundWindow.this)) {
					TeeData = Download_UserApproachStatistics(m_CourseID);
					if (TeeData != null) {
						Load_UserApproachStatisticsResults(TeeData);
					}
				}
	    		
	        } catch(Exception ex) {
	        	ex.printStackTrace();
	        	return false;
	        }
	        
			return true;
	    }

	    @Override
	    protected void onPostExecute(Boolean bResult) {
			// The wait dialog is dismissed before the screen is bound or an error dialog is shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if (m_CourseTeeList != null) {
				BindControls();
			} else {
				ActivityHelper.Show_MessageDialog(ScoreAddRoundWindow.this, getString(R.string.error_title), getString(R.string.generic_retrieve_error_message));
			}
	    }	
	}	

	/**
	 * Reuses convertView when it is given, and otherwise inflates tee_listitem. Each row shows a
	 * 28 by 28 swatch, coloured by ActivityHelper from the tee's colour code, next to the tee's
	 * display name.
	 */
	private class TeeListItemAdapter extends ArrayAdapter<TeeListItem> {
		private ArrayList<TeeListItem> 		items;
		
		public TeeListItemAdapter(Context context, int textViewResourceId, ArrayList<TeeListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tee_listitem, null);
			}
			TeeListItem o = items.get(position);
			if (o != null) {
				ImageView tc = (ImageView)v.findViewById(R.id.teecolor_icon);
				TextView td = (TextView)v.findViewById(R.id.teeDisplayName);
				
	 			if (tc != null) {
	 				String ColorValue = ActivityHelper.Get_TeeBackgroundColor(o.ColorCode);
		 			tc.setImageBitmap(ActivityHelper.Get_ColorSwatch(ColorValue, 28, 28));
	 			}
	 			
				if (td != null) {
					td.setText(o.TeeDisplayName);
				}
			}
			return v;
		}
	}
}
