/*
 * Loads one golf round by its round ID from a SOAP web service and shows it as a summary page with
 * score, course details, computed statistics and an optional comments list. m_RoundID is read in
 * onCreate. After the base activity reports authentication, onUserAuthenticated inflates the
 * layout and starts Get_Score. Get_Score builds the request in RoundRetrieve_ByRoundId and parses
 * the reply into m_GolfRound with Load_GolfRoundResult, both on a background thread. Bind_Controls
 * then fills the views on the UI thread. A ViewFlipper swaps between the summary page and the
 * comments page.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Uses the inherited m_userInfo for the AuthKey, UserID and HandicapSystemCode it needs, so
 * requests and labels are only built after onUserAuthenticated has run.
 */
public class ScoreSummaryWindow extends UserBaseActivity
{
	/**
	 * Child indexes inside vwScoreSummaryFlipper; onFlipView compares getDisplayedChild() against
	 * these, so the layout must keep the summary first and the comments second.
	 */
	public static final int LAYOUT_VIEW_SCORE_SUMMARY = 0;
	public static final int LAYOUT_VIEW_SCORE_COMMENTS = 1;
	
	public ViewFlipper m_ViewFlipper;
	
	/**
	 * Sent as the RoundID node of the request; an empty value makes Get_Score skip the fetch
	 * entirely.
	 */
	private String m_RoundID;
	/**
	 * Stays null until Load_GolfRoundResult finds a result element; once set, later
	 * onUserAuthenticated calls rebind it instead of fetching again.
	 */
	private GolfRound m_GolfRound;
	
	/**
	 * Request code handed to startActivityForResult when the scorecard screen is opened.
	 */
	public static final int ACTIVITY_VIEW_SCORECARD = 1;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		
        // Must run before any setContentView call; the content view is set later, in setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(app().Get_ThemeId());
    
        // Taken from the saved state or the launching intent under ScoreListWindow's key, so the
        // ID survives recreation of the activity.
        m_RoundID = ActivityHelper.getBundleValueString(this, savedInstanceState, ScoreListWindow.SCORE_ROUND_ID);
    }
    
    protected void onResume() 
	{
        super.onResume();
    	Log.v("ScoreViewWindow", "onResume");

    }

	/**
	 * Each call re-inflates the layout, so a cached round must be bound again onto the new views.
	 * Any exception is printed and swallowed, leaving the screen blank rather than closing it.
	 */
	public void onUserAuthenticated()
	{
		super.onUserAuthenticated();

		try
		{
			setupViews();

			if (m_GolfRound == null)
				new Get_Score().execute();
			else
				Bind_Controls();		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		Log.v("ScoreSummaryWindow", "onUserAuthenticated");
	}
	
	private void setupViews()
	{
		// Replaces the whole view tree, which is why Bind_Controls always runs after this and
		// never before.
		setContentView(R.layout.score_summary);

		m_ViewFlipper = (ViewFlipper)findViewById(R.id.vwScoreSummaryFlipper);
	}
	
    public void onBackButtonClick(View view)
    {
    	// RESULT_CANCELED is reported to the caller whenever this screen is left through the back
    	// button.
    	setResult(RESULT_CANCELED);
    	finish();
    }  

    public void onScorecardView(View view)
    {
		////////////////////////////////////////////////////////////
		// START EVENT: onViewScore
		////////////////////////////////////////////////////////////

		Intent targetIntent = new Intent(this, ScoreViewWindow.class);
		// Hands the whole loaded round to the scorecard screen, so GolfRound must be Serializable
		// or Parcelable for this putExtra overload.
		targetIntent.putExtra(ScoreViewWindow.SCORE_GOLF_ROUND, m_GolfRound);
		startActivityForResult(targetIntent, ACTIVITY_VIEW_SCORECARD);
		
		////////////////////////////////////////////////////////////
		// END EVENT: onViewScore
		////////////////////////////////////////////////////////////
    }
    
    public void onViewStatsSummary(View view)
    {
		////////////////////////////////////////////////////////////
		// START EVENT: onViewStatsSummary
		////////////////////////////////////////////////////////////

    	StringBuffer sURL = new StringBuffer();
    	
    	sURL.append("https://www.scorecard-portal.example/AppLogin.aspx?");
    	// The auth key travels as a plain query parameter of the login link.
    	sURL.append("AuthKey=" + m_userInfo.AuthKey );
    	sURL.append("&");
    	// The target page and its PersonID are percent-encoded (%2F '/', %3F '?', %3D '=') so the
    	// login page receives them as the single URL parameter value.
    	sURL.append("URL=%2FViewScoringSummary.aspx%3FPersonID%3D" + m_userInfo.UserID);
    	
		// ACTION_VIEW lets whatever app handles web links open the page, outside this activity.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sURL.toString())));

		////////////////////////////////////////////////////////////
		// END EVENT: onViewStatsSummary
		////////////////////////////////////////////////////////////
    }

    public void onFlipView(View view)
    { 
		////////////////////////////////////////////////////////////
		// START EVENT: onFlipView
		////////////////////////////////////////////////////////////

    	int nViewIndex;
    	Button cmdFlipView;
    	
    	// A two-state toggle: the button text always names the page that is not currently shown.
    	nViewIndex = m_ViewFlipper.getDisplayedChild();
    	cmdFlipView = (Button)findViewById(R.id.cmdFlipView);
    	
    	if (nViewIndex == LAYOUT_VIEW_SCORE_SUMMARY)
    	{
    		m_ViewFlipper.setDisplayedChild(LAYOUT_VIEW_SCORE_COMMENTS);
    		cmdFlipView.setText(this.getString(R.string.summary_string));
    	}
    	else
    	{
    		m_ViewFlipper.setDisplayedChild(LAYOUT_VIEW_SCORE_SUMMARY);
    		cmdFlipView.setText(this.getString(R.string.comments_string));
    	}
		////////////////////////////////////////////////////////////
		// END EVENT: onFlipView
		////////////////////////////////////////////////////////////
    }
    
    /**
     * Fills every summary view from m_GolfRound and returns early when no round was loaded.
     * Per-hole averages divide by nTotalHoles, which is 9 for nine-hole rounds and 18 otherwise.
     */
    private void Bind_Controls()
    {	
    	int nTotalHoles;
		double dComputedValue;

    	if (m_GolfRound == null)
    		return;
		
		if (m_GolfRound.Is_NineHoleRound())
			nTotalHoles = 9;
		else
			nTotalHoles = 18;
		
		Set_TextViewValue(R.id.txtInstructions, this.m_GolfRound.CourseName);
		
		// When the date cannot be converted, txtRoundDate keeps its layout text.
		Date date = ActivityHelper.ConvertToDate(this.m_GolfRound.RoundDate);
		if (date != null)
		{
			SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");		
			Set_TextViewValue(R.id.txtRoundDate, postFormater.format(date));
		}

		String holesPlayed;
		
		// Maps the hole type code case-insensitively to a label; any unrecognised code falls back
		// to the plain 18-hole label.
		if (this.m_GolfRound.HoleTypeCode.equalsIgnoreCase("18F"))
			holesPlayed = getString(R.string.holes_played_18F);
		else if (this.m_GolfRound.HoleTypeCode.equalsIgnoreCase("18B"))
			holesPlayed = getString(R.string.holes_played_18B);
		else if (this.m_GolfRound.HoleTypeCode.equalsIgnoreCase("F9"))
			holesPlayed = getString(R.string.holes_played_F9);
		else if (this.m_GolfRound.HoleTypeCode.equalsIgnoreCase("B9"))
			holesPlayed = getString(R.string.holes_played_B9);
		else if (this.m_GolfRound.HoleTypeCode.equalsIgnoreCase("9O"))
			holesPlayed = getString(R.string.holes_played_9O);
		else if (this.m_GolfRound.HoleTypeCode.equalsIgnoreCase("9T"))
			holesPlayed = getString(R.string.holes_played_9T);
		else
			holesPlayed = getString(R.string.holes_played_18);

		// MP shows a match result, SB shows points, and every other code is treated as stroke
		// play, which also reveals the handicap differential row.
		if (this.m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP"))
		{
			Set_TextViewValue(R.id.txtTotalScoreLabel, getString(R.string.match_results_string));
			
			// The sign picks the wording: 3 becomes "3 " plus the up text, -2 becomes "-2 " plus
			// the down text because String.valueOf keeps the minus sign, and 0 shows only the
			// halved text.
			if (this.m_GolfRound.TotalScore > 0)
				Set_TextViewValue(R.id.txtTotalScore, String.valueOf(this.m_GolfRound.TotalScore) + " " + this.getString(R.string.matchplay_result_up));
			else if (this.m_GolfRound.TotalScore < 0)
				Set_TextViewValue(R.id.txtTotalScore, String.valueOf(this.m_GolfRound.TotalScore) + " " + this.getString(R.string.matchplay_result_down));
			else
				Set_TextViewValue(R.id.txtTotalScore, this.getString(R.string.matchplay_result_half));

			holesPlayed += " - " + getString(R.string.playtype_matchplay);
		}
		else if (this.m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB"))
		{
			Set_TextViewValue(R.id.txtTotalScoreLabel, this.getString(R.string.total_points_string));
			Set_TextViewValue(R.id.txtTotalScore, String.valueOf(this.m_GolfRound.TotalScore));

			holesPlayed += " - " + getString(R.string.playtype_stableford);
		}
		else
		{
			Set_TextViewValue(R.id.txtTotalScoreLabel, this.getString(R.string.total_score_string));
			Set_TextViewValue(R.id.txtTotalScore, String.valueOf(this.m_GolfRound.TotalScore));
			Set_TextViewVisibility(R.id.lblHandicapDifferential, View.VISIBLE);
			Set_TextViewVisibility(R.id.txtHandicapDifferential, View.VISIBLE);

			// UK handicap users see ConguAdjGross under the gross-score label; everyone else sees
			// RoundDiff as a handicap differential.
			if (m_userInfo.HandicapSystemCode.equalsIgnoreCase("UK"))
			{
				Set_TextViewValue(R.id.lblHandicapDifferential, getString(R.string.gross_score));
				Set_TextViewValue(R.id.txtHandicapDifferential, String.valueOf(this.m_GolfRound.ConguAdjGross));
			}
			else
			{
				Set_TextViewValue(R.id.lblHandicapDifferential, getString(R.string.handicap_differential));
				Set_TextViewValue(R.id.txtHandicapDifferential, String.valueOf(this.m_GolfRound.RoundDiff));
			}
				
			holesPlayed += " - " + getString(R.string.playtype_strokeplay);
		}
		
		Set_TextViewValue(R.id.txtHolesPlayed, holesPlayed);
		// Builds e.g. "White 71.2/128" from tee name, course rating and slope.
		Set_TextViewValue(R.id.txtTeeName, this.m_GolfRound.TeeName + " "+ String.valueOf(this.m_GolfRound.RoundCR) + "/" + String.valueOf(this.m_GolfRound.RoundSlope));
		
		Set_TextViewValue(R.id.txtNotes, this.m_GolfRound.Notes);
		
		LinearLayout layoutStatisticsList = (LinearLayout)findViewById(R.id.layoutStatisticsList);
		// Statistics are drawn only when the layout provides this container; the list is built
		// first and then turned into rows in order.
		if (layoutStatisticsList != null)
		{
			ArrayList<StatisticListItem> statsList = new ArrayList<StatisticListItem>();

			// Shown only when putts were recorded; for example, 32 putts over 18 holes gives
			// 1.777…, passed through ActivityHelper.roundTwoDecimals for display.
			if (this.m_GolfRound.TotalPutts > 0)
			{
				dComputedValue = (double)this.m_GolfRound.TotalPutts / (double)nTotalHoles;
				statsList.add(new StatisticListItem(getString(R.string.putts_per_hole), String.format("%s", ActivityHelper.roundTwoDecimals(dComputedValue)), "#ABBEC5"));
			}

			if (this.m_GolfRound.TotalChipPitchSand > 0)
			{
				dComputedValue = (double)this.m_GolfRound.TotalChipPitchSand / (double)nTotalHoles;
				statsList.add(new StatisticListItem(getString(R.string.chips_per_hole), String.format("%s", ActivityHelper.roundTwoDecimals(dComputedValue)), "#ADA675"));
			}

			// Only play type ST gets points and scoring-distribution rows. Points are scaled to 18
			// holes, so a nine-hole round with 18 points shows 18 / 9 × 18 = 36.
			if (this.m_GolfRound.PlayTypeCode.equalsIgnoreCase("ST"))
			{
				dComputedValue = ((double)this.m_GolfRound.TotalPoints / (double)nTotalHoles) * 18.0f;
				statsList.add(new StatisticListItem(getString(R.string.stableford_points), String.format("%s", ActivityHelper.roundTwoDecimals(dComputedValue)), "#DDA0DD"));

				// Each distribution row is the share of holes times 100 plus the raw count; for
				// example, 3 eagles over 18 holes computes 16.66… and shows with "% (3)".
				dComputedValue = ((double)this.m_GolfRound.Eagles / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.eagle_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.Eagles), "#1C6397"));

				dComputedValue = ((double)this.m_GolfRound.Birdies / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.birdie_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.Birdies), "#99D8E7"));

				dComputedValue = ((double)this.m_GolfRound.Pars / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.par_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.Pars), "#E5E5E5"));

				dComputedValue = ((double)this.m_GolfRound.Bogeys / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.bogey_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.Bogeys), "#F9C877"));

				dComputedValue = ((double)this.m_GolfRound.DoubleBogeys / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.double_bogey_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.DoubleBogeys), "#FC8341"));

				dComputedValue = ((double)this.m_GolfRound.Others / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.other_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.Others), "#FF0000"));

				dComputedValue = ((double)this.m_GolfRound.NotRecorded / (double)nTotalHoles) * 100.0f;
				statsList.add(new StatisticListItem(getString(R.string.not_recorded_string), String.format("%s%% (%d)", ActivityHelper.roundTwoDecimals(dComputedValue), this.m_GolfRound.NotRecorded), "#7F0000"));
			}

			// Greens and fairways are always listed as raw totals, even when zero.
			statsList.add(new StatisticListItem(getString(R.string.total_greens_string), String.valueOf(this.m_GolfRound.Greens), "#B5D629"));
			statsList.add(new StatisticListItem(getString(R.string.total_fairways_string), String.valueOf(this.m_GolfRound.Fairways), "#6BAD21"));
			
			// Guards against dividing by zero attempts; 2 saves from 5 attempts gives 40, and no
			// attempts shows 0.
			if (this.m_GolfRound.SandSaveAttempts > 0)
				dComputedValue = ((double)this.m_GolfRound.SandSaves / (double)this.m_GolfRound.SandSaveAttempts) * 100.0f;
			else
				dComputedValue = 0;
			
			statsList.add(new StatisticListItem(getString(R.string.sand_save_percentage), String.format("%s%%", ActivityHelper.roundTwoDecimals(dComputedValue)), "#FFEF8C"));

			statsList.add(new StatisticListItem(getString(R.string.up_and_down_string), String.valueOf(this.m_GolfRound.UpAndDowns), "#FFA500"));
			statsList.add(new StatisticListItem(getString(R.string.number_penalty_strokes), String.valueOf(this.m_GolfRound.PenaltyStrokes), "#FF7F7F"));

			// Rows are appended to layoutStatisticsList in the order built above, which sets their
			// order on screen.
			for (int i = 0; i < statsList.size(); i++)
			{
				Draw_StatisticRow(layoutStatisticsList, statsList.get(i));
			}
		}
		
		Button cmdFlipView = (Button)findViewById(R.id.cmdFlipView);

		// Without comments the flip button is hidden but keeps its space in the layout, so the
		// comments page cannot be reached.
		if ((this.m_GolfRound.Comments == null) || (this.m_GolfRound.Comments.size() == 0))
		{
			cmdFlipView.setVisibility(View.INVISIBLE);
		}
		else
		{
			cmdFlipView.setVisibility(View.VISIBLE);
			
			ListView lvComments = (ListView)findViewById(R.id.lvComments);
			if (lvComments != null)
			{
				// The adapter receives the round's own comment list, not a copy, so it reads
				// m_GolfRound.Comments directly.
				lvComments.setAdapter(new CommentsListItemAdapter(ScoreSummaryWindow.this, R.layout.comment_listitem, m_GolfRound.Comments));
				lvComments.setTextFilterEnabled(true);
			}
		}
    }

	////////////////////////////////////////////////////////////////
	// START INNER CLASS: CommentsListItemAdapter
	////////////////////////////////////////////////////////////////
	private class CommentsListItemAdapter extends ArrayAdapter<CommentItem>
	{
		/**
		 * Same list handed to the ArrayAdapter superclass; getView reads rows from this field by
		 * position.
		 */
		private ArrayList<CommentItem> items;

		public CommentsListItemAdapter(Context context, int textViewResourceId, ArrayList<CommentItem> items) 
		{
			// Before rows are drawn, the constructor sets the shared BitmapManager placeholder to
			// a decoded download icon; this is a global setting, not limited to this adapter.
			super(context, textViewResourceId, items);
			
			/*Set a temporary bitmap as a placeholder*/
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.white_ic_download));
			
			this.items = items;
		}

		/**
		 * Reuses convertView when the ListView offers one and inflates a new row only otherwise,
		 * so every field set below must overwrite what a previous comment left.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)ScoreSummaryWindow.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.comment_listitem, null);
			}
			
			CommentItem o = items.get(position);

			if (o != null) 
	        {
				ImageView imgUserIcon = (ImageView)v.findViewById(R.id.imgUserIcon);
				
				TextView txtSubmitName = (TextView)v.findViewById(R.id.txtSubmitName);
				TextView txtSubmitDate = (TextView)v.findViewById(R.id.txtSubmitDate);
				TextView txtComment = (TextView)v.findViewById(R.id.txtComment);

				
				if (imgUserIcon != null) 
				{		
					// The thumbnail URL comes from formatting the thumbnail_download_url string
					// resource with the commenter's SubmitID.
					String imageUrl = String.format(ScoreSummaryWindow.this.getString(R.string.thumbnail_download_url), o.SubmitID);
					BitmapManager.INSTANCE.loadBitmap(imageUrl, imgUserIcon, 0, 0);
				}
				
				if (txtSubmitName != null)
					txtSubmitName.setText(o.SubmitName);
					
				if (txtSubmitDate != null)
				{
					// If the date cannot be converted, the recycled row keeps whatever date text
					// it held before.
					Date date = ActivityHelper.ConvertToDate(o.SubmitDate);
					if (date != null)
					{
						SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");		
						txtSubmitDate.setText(postFormater.format(date));
					}
				}

				if (txtComment != null)
					txtComment.setText(o.Comment);
	        }
	        
	        return v;
		}
	}
	////////////////////////////////////////////////////////////////
	// END INNER CLASS: CommentsListItemAdapter
	////////////////////////////////////////////////////////////////
    
	private void Draw_StatisticRow(LinearLayout parentControl, StatisticListItem statsItem)
	{
		// Inflates one statistic row, fills it from statsItem, and appends it to parentControl; a
		// null item adds nothing.
		if (statsItem == null)
			return;
		
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// Inflated without a parent, so the row's root layout parameters are dropped and addView
		// applies the parent's defaults.
		View vwStatItem = vi.inflate(R.layout.statistic_listitem, null);

		if (vwStatItem != null)
		{
			ImageView imgStatColor = (ImageView)vwStatItem.findViewById(R.id.imgStatColor);
			TextView txtStatName = (TextView)vwStatItem.findViewById(R.id.txtStatName);
			TextView txtStatValue = (TextView)vwStatItem.findViewById(R.id.txtStatValue);

			if (imgStatColor != null)
				imgStatColor.setImageBitmap(ActivityHelper.Get_ColorSwatch(statsItem.ColorCode, 28, 28));
				
			if (txtStatName != null)
				txtStatName.setText(statsItem.StatisticName);
				
			if (txtStatValue != null)
				txtStatValue.setText(statsItem.StatisticValue);
			
			parentControl.addView(vwStatItem);
		}
	}

	/**
	 * Runs on Get_Score's background thread. Only the first MobileRetrieveGolfRoundResult element
	 * is used; if none exists, m_GolfRound is left as it was. Parse errors propagate to the
	 * caller.
	 */
	public void Load_GolfRoundResult(String Results) throws Exception
    {
		//Create a new stream from the string
    	ByteArrayInputStream resultsStream = new ByteArrayInputStream(Results.getBytes());

    	//DocumentBuilderFactory standard calls
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //Do not expand entity references from the response
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
    
        //Parse the XML to a DOM document
        Document dom = builder.parse(resultsStream);

        //Element from which parsing of all data takes place
        Element resultsRootElem = dom.getDocumentElement();
        
        //Get the result nodes for the golf round
        NodeList retrieveScoreItems = resultsRootElem.getElementsByTagName("MobileRetrieveGolfRoundResult");
        // The tag is searched at any depth below the root, so the SOAP envelope around the result
        // does not need to be walked.
        if (retrieveScoreItems.getLength() > 0)
        {
			//Get the parent node for the current item
    		Node retrieveScoreItem = retrieveScoreItems.item(0);
    		m_GolfRound = new GolfRound(retrieveScoreItem);
        }

        resultsStream.close();
    }
	
	/**
	 * Builds the SOAP request as a string and returns the raw response text for
	 * Load_GolfRoundResult.
	 */
	private String RoundRetrieve_ByRoundId() throws Exception
    {
		try
		{
		    //Obtain the current Unix timestamp
		    long timeStamp = System.currentTimeMillis()/1000;
		    // The checksum is derived from this same timeStamp and the AuthKey, and the same value
		    // is written into the auth details below, so both must come from this single reading.
		    String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, timeStamp, m_userInfo.AuthKey);
		    
		    //Create the forward serializer
		    XmlSerializer serializer = Xml.newSerializer();

		    //Use a writer to write the request
		    StringWriter writer = new StringWriter();
		    WebService ws = new WebService();

			//Set the output target and begin the document
			serializer.setOutput(writer);
			// Written as a standalone UTF-8 document; the calls that follow must nest in this
			// order (envelope start, request element, auth, fields, closing tags) or the
			// serializer produces malformed XML.
			serializer.startDocument("UTF-8", true);

			ws.Write_SOAPStart(serializer);
			
			//Create the MobileRetrieveGolfRound element and add its attributes
			serializer.startTag("","MobileRetrieveGolfRound");
			// The namespace is written as an ordinary attribute, so it appears exactly as given on
			// the request element.
			serializer.attribute("","xmlns", "http://dataservices.example/DataServices/");

			ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(),
					String.valueOf(timeStamp), Checksum);

       	   	// UserID and RoundID are the only request fields besides the auth details.
       	   	ws.Write_Node(serializer, "UserID", m_userInfo.UserID);
       	   	ws.Write_Node(serializer, "RoundID", m_RoundID);

			//End the tags
			serializer.endTag("","MobileRetrieveGolfRound");
			
			ws.Write_SOAPEnd(serializer);

			serializer.endDocument();

			//Obtain the formatted retrieval data as a string
			String Request = writer.toString();
			
			// Sends the request to the service URL with the round-retrieve action, both read from
			// string resources.
			return ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_golf_round_retrieve), Request);
		}
		catch (IOException e)
		{
			// Only IOException is replaced by the generic score-list message; other exceptions
			// pass through unchanged.
			throw new Exception(this.getString(R.string.score_list_error_message));
		}
    }

	////////////////////////////////////////////////////////////////
	// START INNER CLASS: Get_Score
	// This asynchronous task retrieves the golf round for the
	// current round ID and binds it to the controls
	////////////////////////////////////////////////////////////////
	private class Get_Score extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private CustomWaitDialog dialog;
		/**
		 * Keeps the raw service response between the request and the parse.
		 */
		private String scoreViewResults;

		@Override
		protected void onPreExecute()
		{
			//We display a waiting dialog here
			dialog = CustomWaitDialog.show(ScoreSummaryWindow.this);

			Log.v("Get_Score", "onPreExecute");
		}

		@Override
		protected Boolean doInBackground(final String... args) 
		{
			try 
			{
				// An empty round ID skips both the request and the parse yet still returns true,
				// so Bind_Controls runs and returns early on a null round.
				if (!"".equals(m_RoundID))
				{
					scoreViewResults = RoundRetrieve_ByRoundId();
					Load_GolfRoundResult(scoreViewResults);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any failure in the request or the parse leads onPostExecute to show the generic
				// error dialog.
				return false;
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean bResult) 
		{
		    // The dialog is dismissed before the result is handled, so neither binding nor the
		    // error dialog appears beneath it.
		    if (dialog.isShowing())
        	{
        		dialog.dismiss();
        	}

			// Bind_Controls touches views, so it runs here on the UI thread and not in
			// doInBackground.
			if (bResult)
			{
				Bind_Controls();
			}
			else
				ActivityHelper.Show_MessageDialog(ScoreSummaryWindow.this, getString(R.string.error_title), getString(R.string.generic_retrieve_error_message));
		}
	}
	////////////////////////////////////////////////////////////////
	// END INNER CLASS: Get_Score
	////////////////////////////////////////////////////////////////

}
