/*
 * Shows the last step of scoring a round. Once the user is authenticated, it loads the saved
 * GolfRound and lists the holes whose ScoreItem is not complete. That list also sets the round
 * status and decides whether the finish button shows. Tapping a listed hole opens
 * ScoreEditHoleWindow for it, and the scorecard button opens ScoreViewWindow with the whole round.
 * Submitting copies the notes into the round and, when online, runs SaveGolfRound, which
 * re-authenticates, turns the round and every score into a SOAP request through Save_Score, and
 * finishes the activity with a result code; m_GolfRound and m_userInfo are shared between the UI
 * thread and that background task.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class ScoreFinishRoundWindow  extends UserBaseActivity 
{	
	/**
	 * Request codes given to startActivityForResult, so the hole editor launch can be told apart
	 * from the scorecard launch.
	 */
	protected static final int ACTIVITY_EDIT_HOLE = 0;	
	protected static final int ACTIVITY_VIEW_SCORECARD = 1;	
	
	/**
	 * Set in onUserAuthenticated; if loading returns null, no view is filled in and it stays null.
	 */
	private GolfRound m_GolfRound;
	/**
	 * The entries of m_GolfRound.Scores with IsComplete false, in round order; it backs the list
	 * adapter, so a list position indexes straight into it.
	 */
	private ArrayList<ScoreItem> m_incompleteScores;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content view is set; the layout is only
        // set later, in setupViews, so the title-less window takes effect and the theme is in
        // place before inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(app().Get_ThemeId());
    }

    @Override
	public void onUserAuthenticated()
	{
		// The screen is built only after authentication, and the layout is set before
		// check_RoundCompleteness because that method looks its views up by id.
		super.onUserAuthenticated();
		
		try
		{			
			setupViews();
			
            m_GolfRound = ActivityHelper.Load_GolfRound(this);
			
			if (m_GolfRound != null)
			{
				getWindow().setTitle(m_GolfRound.CourseName);	
				check_RoundCompleteness();	
			}
		}
		catch(Exception ex)
		{
			// Any exception, such as a view missing from the layout, is only printed, which can
			// leave the screen partly filled in.
			ex.printStackTrace();
		}
		
		Log.v("ScoreFinishRoundWindow", "onUserAuthenticated");        
	}
	
    private void setupViews() 
	{
    	setContentView(R.layout.score_finish_round);		    	
	}

	/**
	 * Example: 18 scores with holes 5 and 9 unfinished give two list rows, status "IP" and a
	 * hidden finish button; with no unfinished holes the status becomes "CP" and the button shows.
	 * The status is set only on the in-memory round and reaches the server through Save_Score.
	 */
	private void check_RoundCompleteness()
	{
		EditText txtEditNotes = (EditText)findViewById(R.id.txtEditNotes);
		if (txtEditNotes != null)
		{
			txtEditNotes.setText(m_GolfRound.Notes);
		}
		
		// Rebuilt from scratch on each call, so a repeated check does not add the same hole twice.
		m_incompleteScores = new ArrayList<ScoreItem>();
		
		for (int i = 0; i < m_GolfRound.Scores.size(); ++i)
		{
			if (!m_GolfRound.Scores.get(i).IsComplete)
			{
				m_incompleteScores.add(m_GolfRound.Scores.get(i));
			}
		}

		TextView txtFinishRoundInstructions = (TextView)findViewById(R.id.txtFinishRoundInstructions);
		Button cmdScoreFinish = (Button)findViewById(R.id.cmdScoreFinish);
										
		if (m_incompleteScores.size() > 0)
		{
			m_GolfRound.RoundStatusCode = "IP";			
			txtFinishRoundInstructions.setText(getString(R.string.instruction_incomplete_round));
			// INVISIBLE hides the button but keeps its space in the layout.
			cmdScoreFinish.setVisibility(View.INVISIBLE);
		}
		else
		{
			m_GolfRound.RoundStatusCode = "CP";
			txtFinishRoundInstructions.setText(getString(R.string.instruction_complete_round));			
			cmdScoreFinish.setVisibility(View.VISIBLE);
		}
					
		ListView lvIncompleteHoles = (ListView)findViewById(R.id.lvIncompleteHoles);
		if (lvIncompleteHoles != null)
		{							
			lvIncompleteHoles.setAdapter(new IncompleteScoreItemAdapter(ScoreFinishRoundWindow.this, R.layout.tee_listitem, m_incompleteScores));
						
			lvIncompleteHoles.setTextFilterEnabled(true);
			lvIncompleteHoles.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			 	@Override
			 	public void onItemClick(AdapterView<?> l, View v, int position, long id) 
				{
					// Turns the one-based HoleOrder into the index sent as SELECTED_HOLE_INDEX: a
					// row for HoleOrder 5 sends 4.
					int nHoleIndex = m_incompleteScores.get(position).HoleOrder - 1;
					
			    	Intent targetIntent = new Intent(ScoreFinishRoundWindow.this, ScoreEditHoleWindow.class);
					targetIntent.putExtra(ScoreEditHoleWindow.SELECTED_HOLE_INDEX, nHoleIndex);
					
					startActivityForResult(targetIntent, ACTIVITY_EDIT_HOLE);
			  	}			 	
			});			
		}
		
		Log.v("ScoreFinishRoundWindow", "check_RoundCompleteness");		
	}
			
	public void onScorecardClick(View view)
	{
    	// Hands the whole round to the scorecard screen as an intent extra under
    	// ScoreViewWindow.SCORE_GOLF_ROUND.
    	Intent targetIntent = new Intent(this, ScoreViewWindow.class);
		targetIntent.putExtra(ScoreViewWindow.SCORE_GOLF_ROUND, m_GolfRound);
    	
		startActivityForResult(targetIntent, ACTIVITY_VIEW_SCORECARD);
	}
	
	public void onCancelButtonClick(View view)
	{
    	// Leaves without saving; the locally kept round is removed only after a successful submit,
    	// so it stays in place here.
    	setResult(Activity.RESULT_CANCELED);
    	finish();
	}
	    
    public void onSubmitButtonClick(View view)
    {
    	try
    	{
	    	// The continue-GPS notification is cleared first, so it is gone even when the device
	    	// is offline or the save later fails.
	    	ActivityHelper.Cancel_NotificationMessage(this, GPSActivity.NOTIFICATION_MESSAGE_CONTINUE_GPS);
	    	
	    	EditText txtEditNotes = (EditText)findViewById(R.id.txtEditNotes);
			if (txtEditNotes != null)
			{
				// Save_Score reads m_GolfRound.Notes, so the edited text has to be copied in
				// before the task starts.
				m_GolfRound.Notes = txtEditNotes.getText().toString();
			}			
				
	    	if (ActivityHelper.IsOnline(this)  == true)
			{
				new SaveGolfRound().execute();
			}
	    	else
	    	{
	    		// Offline, only an error dialog appears; the activity stays open and the round is
	    		// not sent.
	    		ActivityHelper.Show_MessageDialog(ScoreFinishRoundWindow.this, getString(R.string.error_title), getString(R.string.error_connection_timeout));
	    	}
    	}
    	catch (Exception e) 
    	{
			e.printStackTrace();
		} 	
    	
    	Log.v("ScoreFinishRoundWindow", "onSubmitButtonClick");  
    }
    
    /**
     * Renders each incomplete score as a tee_listitem row: a colour swatch from the round's
     * ColorCode, which is the same for every row, and a label built from hole order, hole number
     * and par.
     */
    private class IncompleteScoreItemAdapter extends ArrayAdapter<ScoreItem> 
    {

        private ArrayList<ScoreItem> items;

        public IncompleteScoreItemAdapter(Context context, int textViewResourceId, ArrayList<ScoreItem> items) 
        {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                // A row is inflated only when the list has no recycled view to reuse.
                if (v == null) 
        		{
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.tee_listitem, null);
        		}
               
        		ScoreItem o = items.get(position);
        		
        		if (o != null) 
        		{
        				ImageView tc = (ImageView) v.findViewById(R.id.teecolor_icon);
        				TextView td = (TextView) v.findViewById(R.id.teeDisplayName);
        				
                		if (tc != null) 
                		{
                			String ColorValue = ActivityHelper.Get_TeeBackgroundColor(m_GolfRound.ColorCode);	
                			tc.setBackgroundColor(Color.parseColor(ColorValue));
                		}
        				
        				if (td != null) 
        				{
        					// Example: HoleOrder 3, HoleNumber 12 and Par 4 give "3  ", then the
        					// hole_number text and "12", then a space, the par_string text and "
        					// 4". Par is left out when it is 0, the default for a ScoreItem whose
        					// par was never set.
        					String displayValue = String.valueOf(o.HoleOrder) + "  " + getString(R.string.hole_number) + String.valueOf(o.HoleNumber);
        					if (o.Par > 0)
        					{
        						displayValue += " " + getString(R.string.par_string) + " " + String.valueOf(o.Par);
        					}
        						
        					td.setText(displayValue);
        				}
        		}
        		return v;
        }
   }   
    
    /**
     * Runs the save off the UI thread, and doInBackground yields 0 on success, 1 when Save_Score
     * throws, and 2 when re-authentication fails. Back on the UI thread, onPostExecute turns 1
     * into an error dialog and 2 into clearing the stored auth key and finishing with result code
     * 2. On 0 it removes the locally kept round and finishes with RESULT_OK.
     */
    private class SaveGolfRound extends AsyncTask<String, Void, Long>
    {
    	/**
    	 * Shown in onPreExecute and dismissed in onPostExecute whatever the outcome.
    	 */
    	private CustomWaitDialog dialog;
    	
    	/**
    	 * Set only on the result-1 path, where onPostExecute shows it.
    	 */
    	private String errormessage = null;		
		
        @Override
        protected void onPreExecute() 
        {
        	dialog = CustomWaitDialog.show(ScoreFinishRoundWindow.this);
        }
        
		@Override
		protected Long doInBackground(String... args) 
		{
			long nResult = 0;
			
			try 
			{
				// Re-authentication must come first: it refreshes m_userInfo, whose AuthKey
				// Save_Score uses for the request checksum. Any failure here returns 2 before
				// anything is sent.
				String Results = Service_MobileUserAuthenticate(m_userInfo.UserID,  m_userInfo.AuthKey);
				m_userInfo = ActivityHelper.Load_MobileUserInfo(ScoreFinishRoundWindow.this, Results, "MobileUserAuthenticateResult");	
			} 
			catch (Exception e) 
			{
				return 2L;
			}
			
			try
			{
				Save_Score();
				nResult = 0;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				errormessage = getString(R.string.generic_save_error_message);
				nResult = 1;   
			}
			
			return nResult;
		}
		
		@Override
		protected void onPostExecute(Long nResult) 
		{
			if(dialog.isShowing())
				dialog.dismiss();
			    
			if (nResult == 1)
				ActivityHelper.Show_MessageDialog(ScoreFinishRoundWindow.this, getString(R.string.error_title), errormessage);
			else if (nResult == 2)
			{		
				app().Set_AuthKey("");
				
				setResult(2);
	    		finish();	
			}
			else
			{
				// The local copy is removed only on success, so a failed save leaves it in place.
				ActivityHelper.Remove_GolfRound(ScoreFinishRoundWindow.this);							
			
				setResult(Activity.RESULT_OK);
				finish();
			}
		}	
    }
	
    /**
     * Builds the SOAP request by hand with an XmlSerializer and posts it to the configured web
     * service URL, returning the response text. Every startTag below has a matching endTag, closed
     * in reverse order of opening. It runs on the background thread of SaveGolfRound.
     */
    private String Save_Score()
			throws FileNotFoundException, Exception
	{	
		// The timestamp is in whole seconds. This one reading feeds both the checksum and, as
		// text, the auth details, so the two stay equal.
		long TimeStamp = System.currentTimeMillis() / 1000L;
		
		String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, TimeStamp, m_userInfo.AuthKey);	     	
		      	
		final XmlSerializer serializer = Xml.newSerializer();
	    final StringWriter writer = new StringWriter();
	    
	    WebService ws = new WebService();
	    
	    serializer.setOutput(writer);
 
	    serializer.startDocument("UTF-8", true);   		
	    		    
	    ws.Write_SOAPStart(serializer);
	    
    	serializer.startTag("", "MobileUserUpdateRoundInformation");
    	    	
    	serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");
    	
    	ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(), String.valueOf(TimeStamp), Checksum);		    	
    	    	
    	serializer.startTag("", "UpdateInformation");
    	
    	// Round-level fields; numbers are written as decimal text through String.valueOf.
    	ws.Write_Node(serializer, "UpdateParameters", "Add");			         
    	ws.Write_Node(serializer, "RoundID", m_GolfRound.RoundID);
    	ws.Write_Node(serializer, "PersonID", m_GolfRound.PersonID);
    	ws.Write_Node(serializer, "CourseID", m_GolfRound.CourseID);
    	ws.Write_Node(serializer, "TeeID", m_GolfRound.TeeID);
    	ws.Write_Node(serializer, "RoundSlope", String.valueOf(m_GolfRound.RoundSlope));
    	
    	ws.Write_Node(serializer, "CourseName", m_GolfRound.CourseName);
    	
    	serializer.startTag("", "RoundInfo");
    	
    	ws.Write_Node(serializer, "RoundDate", m_GolfRound.RoundDate);
    	ws.Write_Node(serializer, "HoleTypeCode", m_GolfRound.HoleTypeCode);
    	ws.Write_Node(serializer, "ScoreTypeCode", m_GolfRound.ScoreTypeCode);
    	ws.Write_Node(serializer, "PlayTypeCode", m_GolfRound.PlayTypeCode);
    	ws.Write_Node(serializer, "RoundStatusCode", m_GolfRound.RoundStatusCode);
    	
    	ws.Write_Node(serializer, "Notes", m_GolfRound.Notes);
			    	
    	ws.Write_Node(serializer, "StablefordFormatID", String.valueOf(1));
    	
    	ws.Write_Node(serializer, "GroupScoring", String.valueOf(m_GolfRound.GroupScoring));
    	
    	ws.Write_Node(serializer, "Player2Name", m_GolfRound.Player2Name);	    	
    	ws.Write_Node(serializer, "Player3Name", m_GolfRound.Player3Name);	    	
    	ws.Write_Node(serializer, "Player4Name", m_GolfRound.Player4Name);	    	
			    	
    	serializer.endTag("", "RoundInfo");

    	serializer.startTag("", "MobileTeeUpdateInfo");
    	
    	ws.Write_Node(serializer, "GenderTypeCode", String.valueOf(m_GolfRound.GenderTypeCode));    		
    	ws.Write_Node(serializer, "TeeName", String.valueOf(m_GolfRound.TeeName));    		
    	ws.Write_Node(serializer, "ColorCode", String.valueOf(m_GolfRound.ColorCode));
	    	    	
    	ws.Write_Node(serializer, "TotalCR", String.valueOf(m_GolfRound.RoundCR));
    	ws.Write_Node(serializer, "TotalSlope", String.valueOf(m_GolfRound.RoundSlope));
    	ws.Write_Node(serializer, "SSS", String.valueOf(m_GolfRound.RoundSSS));	    	
		    	
    	serializer.endTag("", "MobileTeeUpdateInfo");

    	serializer.startTag("", "Scores");

    	// Writes one ScoreListItem element for each entry of m_GolfRound.Scores, in list order,
    	// with booleans such as Fairway written as "true" or "false".
    	for (int i = 0; i < m_GolfRound.Scores.size(); ++i)
	    {
    		ScoreItem currentScore = m_GolfRound.Scores.get(i);
	    			
	    	serializer.startTag("", "ScoreListItem");

			ws.Write_Node(serializer, "HoleNumber", String.valueOf(currentScore.HoleNumber));
	    	ws.Write_Node(serializer, "HoleOrder", String.valueOf(currentScore.HoleOrder));
	    	ws.Write_Node(serializer, "Yardage", String.valueOf(currentScore.Yardage));
	    	ws.Write_Node(serializer, "Par", String.valueOf(currentScore.Par));
	    	ws.Write_Node(serializer, "Handicap", String.valueOf(currentScore.Handicap));
	    	ws.Write_Node(serializer, "Score", String.valueOf(currentScore.Score));
	    	ws.Write_Node(serializer, "Putts", String.valueOf(currentScore.Putts));
	    	ws.Write_Node(serializer, "DriveClub", String.valueOf(currentScore.DriveClub));
	    	ws.Write_Node(serializer, "DriveDistance", String.valueOf(currentScore.DriveDistance));
	    	ws.Write_Node(serializer, "ApproachClub", String.valueOf(currentScore.ApproachClub));
	    	ws.Write_Node(serializer, "PenaltyStrokes", String.valueOf(currentScore.PenaltyStrokes));				    	
	    	ws.Write_Node(serializer, "Fairway", String.valueOf(currentScore.Fairway));
	    	ws.Write_Node(serializer, "Green", String.valueOf(currentScore.Green));
	    	ws.Write_Node(serializer, "SandSave", String.valueOf(currentScore.SandSave));
	    	ws.Write_Node(serializer, "PuttDistance", String.valueOf(currentScore.PuttDistance));
	    	ws.Write_Node(serializer, "ChipPitchSand", String.valueOf(currentScore.ChipPitchSand));
			
	    	ws.Write_Node(serializer, "Player2Score", String.valueOf(currentScore.Player2Score));
	    	ws.Write_Node(serializer, "Player2Putts", String.valueOf(currentScore.Player2Putts));
			
	    	ws.Write_Node(serializer, "Player3Score", String.valueOf(currentScore.Player3Score));
	    	ws.Write_Node(serializer, "Player3Putts", String.valueOf(currentScore.Player3Putts));
			
	    	ws.Write_Node(serializer, "Player4Score", String.valueOf(currentScore.Player4Score));
	    	ws.Write_Node(serializer, "Player4Putts", String.valueOf(currentScore.Player4Putts));
    	
	    	serializer.endTag("", "ScoreListItem");
		}
	    	
    	serializer.endTag("", "Scores");
		 
	    serializer.endTag("", "UpdateInformation");
	    	
    	serializer.endTag("", "MobileUserUpdateRoundInformation");
    	    		    
	    ws.Write_SOAPEnd(serializer);
	      
	    serializer.endDocument();
 
	    String Request = writer.toString();
	    
	    // The request carries the auth checksum, so only the call is logged
	    Log.v("ScoreFinishRoundWindow", "Save_Score"); 
	    
		return ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_mobile_update_round_info), Request);
	}	
}
