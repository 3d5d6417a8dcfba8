/*
 * Shows a user's posted golf rounds and current handicap index. When the base activity reports
 * authentication, onUserAuthenticated loads the layout and, if m_UserHandicap is still empty,
 * starts HandicapRetrieve. That task shows a wait dialog, builds and sends a SOAP request in
 * GetHandicap_ByUserId, and parses the reply into m_UserHandicap with Load_HandicapResults. Back
 * on the UI thread it either calls Bind_Controls or shows an error dialog. Bind_Controls picks the
 * UK or US table from the user's handicap system code, adds one inflated row per posted round, and
 * needs m_UserHandicap to be set before it runs.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class HandicapViewWindow extends UserBaseActivity {
	/**
	 * Parsed server reply. It stays null until a load succeeds, and while it is null every
	 * authentication starts a new fetch.
	 */
	private UserHandicap m_UserHandicap;	
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// requestWindowFeature has to come before setContentView, which only happens later in
    	// setupViews.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.setTheme(this.app().Get_ThemeId());    	
    }
    
  //-------------------------------------------------------
  // onUserAuthenticated - called from base class after
  // user has been authenticated
  //-------------------------------------------------------
  @Override
  public void onUserAuthenticated()
  {
  	super.onUserAuthenticated();
  	
    // The layout is loaded before binding because Bind_Controls looks its views up in it.
    // Reloading also gives an empty list container, so cached data is never appended twice.
    setupViews();
    if (m_UserHandicap == null)
  		new HandicapRetrieve().execute();
  	else
  		Bind_Controls();
  	
		Log.v("HandicapViewWindow", "onUserAuthenticated");			    	
  }
    
  //-------------------------------------------------------
  // setupViews - Load layout from xml file
  //-------------------------------------------------------	
	private void setupViews()
	{	
	  setContentView(R.layout.handicap_view);
	}

  //-------------------------------------------------------
  // Bind_Controls - populate UI controls
  //-------------------------------------------------------	
	public void Bind_Controls()
	{
	  // Determine handicap system of the user
		int nHandicapSystem = 0;
		
	  // The code match ignores case, so "uk" gives 1 and "Au" gives 2. Any other code keeps 0.
	  if (m_userInfo.HandicapSystemCode.equalsIgnoreCase("UK"))
	  	nHandicapSystem = 1;
	  else if (m_userInfo.HandicapSystemCode.equalsIgnoreCase("AU"))
    	nHandicapSystem = 2;	

	  // Display correct header
	  LinearLayout layoutTableUKHeader = (LinearLayout)findViewById(R.id.layoutTableUKHeader);
	  LinearLayout layoutTableUSHeader = (LinearLayout)findViewById(R.id.layoutTableUSHeader);
	  // Only the UK system gets the UK header; the US and AU systems both get the US header.
	  // INVISIBLE keeps the hidden header's space in the layout.
	  if (nHandicapSystem == 1)
	  {
		  layoutTableUKHeader.setVisibility(LinearLayout.VISIBLE);
		  layoutTableUSHeader.setVisibility(LinearLayout.INVISIBLE);	  
	  }
	  else
	  {
		  layoutTableUKHeader.setVisibility(LinearLayout.INVISIBLE);
		  layoutTableUSHeader.setVisibility(LinearLayout.VISIBLE);	  
	  }
		  
	  LinearLayout layoutHandicapList = (LinearLayout)findViewById(R.id.layoutHandicapList);
	  if (layoutHandicapList != null)
	  {
  	  // With five UK rounds the rows come out as R1, R2, R3, the initial-handicap row, R4, R5.
  	  // With fewer than three rounds no initial row is added.
  	  for (int i = 0; i < m_UserHandicap.PostedRounds.size(); i++) 
  	  {
  	  	if (nHandicapSystem == 1)
  	  	{
  	  		Draw_UKHandicapRow(layoutHandicapList, m_UserHandicap.PostedRounds.get(i));
  	  		// Initial handicap row follows the third round
  	  		if (i == 2) {
  	  		  Draw_UKInitialHandicapRow(layoutHandicapList, m_UserHandicap.UKInitialHandicapIndex);
  	  		}
  	  	}
  	  	else 
  	  		Draw_USHandicapRow(layoutHandicapList, m_UserHandicap.PostedRounds.get(i));
  	  }
	  }
	  
  	// The overall index is shown rounded to one decimal by the helper.
  	TextView txtHandicapIndexValue = (TextView) findViewById(R.id.txtHandicapIndexValue);
  	if (txtHandicapIndexValue != null)
  		txtHandicapIndexValue.setText(ActivityHelper.roundOneDecimals(m_UserHandicap.Handicap));
	}
	
  //-------------------------------------------------------
  // Draw_USHandicapRow - display row for US handicap
  //-------------------------------------------------------		
	private void Draw_USHandicapRow(LinearLayout parentControl, HandicapPostedRound handicapItem)
	{
		// A null round is skipped without a row, so the list can hold fewer rows than
		// PostedRounds.
		if (handicapItem != null)
		{
  		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	  View vwHandicapItem = vi.inflate(R.layout.handicap_us_listitem, null);
  	  if (vwHandicapItem != null) 
  	  {
  	    TextView txtScore = (TextView) vwHandicapItem.findViewById(R.id.txtScore);
  	    TextView txtCourseName = (TextView) vwHandicapItem.findViewById(R.id.txtCourseName);
  	    TextView txtScoreDate = (TextView) vwHandicapItem.findViewById(R.id.txtScoreDate);
  	    TextView txtDifferential = (TextView) vwHandicapItem.findViewById(R.id.txtDifferential);
  	    
  	    if (txtScore != null)
  	    	txtScore.setText(String.valueOf(handicapItem.Score));
  	    
  	    if (txtCourseName != null)
  	    	txtCourseName.setText(handicapItem.CourseName);

  	    if (txtScoreDate != null)
  	    {
  	      // A date the helper cannot convert leaves the field empty rather than showing stale
  	      // text.
  	      Date date = ActivityHelper.ConvertToDate(handicapItem.Date);
  	    
  			if (date != null)
  			{
  				// Month names follow the device's default locale.
  				SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
  		    txtScoreDate.setText(postFormater.format(date));
  			} 
  			else
  				txtScoreDate.setText("");
  	    }
  	    
  	    // Rounds used in the handicap calculation are marked with an asterisk
  	    if (txtDifferential != null)
  	    	txtDifferential.setText(String.valueOf(handicapItem.RoundDifferential) + (handicapItem.IsRoundUsed ? "*" : ""));
  	    	  	    	
  	    parentControl.addView(vwHandicapItem);
  	  }		
		}
	}
	
  //-------------------------------------------------------
  // Draw_UKHandicapRow - display row for UK handicap
  //-------------------------------------------------------		
	private void Draw_UKHandicapRow(LinearLayout parentControl, HandicapPostedRound handicapItem)
	{
		// Same as the US row, plus the gross score and the handicap after that round.
		if (handicapItem != null)
		{
  		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	  View vwHandicapItem = vi.inflate(R.layout.handicap_uk_listitem, null);
  	  if (vwHandicapItem != null) 
  	  {
  	    TextView txtScore = (TextView) vwHandicapItem.findViewById(R.id.txtScore);
  	    TextView txtCourseName = (TextView) vwHandicapItem.findViewById(R.id.txtCourseName);
  	    TextView txtScoreDate = (TextView) vwHandicapItem.findViewById(R.id.txtScoreDate);
  	    TextView txtGrossScore = (TextView) vwHandicapItem.findViewById(R.id.txtGrossScore);
  	    TextView txtHandicap = (TextView) vwHandicapItem.findViewById(R.id.txtHandicap);
  	    
  	    if (txtScore != null)
  	    	txtScore.setText(String.valueOf(handicapItem.Score));
  	    
  	    if (txtCourseName != null)
  	    	txtCourseName.setText(handicapItem.CourseName);

  	    if (txtScoreDate != null)
  	    {
  	      Date date = ActivityHelper.ConvertToDate(handicapItem.Date);
  	    
  			if (date != null)
  			{
  				SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
  		    txtScoreDate.setText(postFormater.format(date));
  			} 
  			else
  				txtScoreDate.setText("");
  	    }
  	    
  	    if (txtGrossScore != null)
  	    	txtGrossScore.setText(String.valueOf(handicapItem.GrossScore));

  	    if (txtHandicap != null)
  	    	txtHandicap.setText(ActivityHelper.roundOneDecimals(handicapItem.HandicapValue));
  	    	  	    	
  	    parentControl.addView(vwHandicapItem);
  	  }
		}
	}

  //-------------------------------------------------------
  // Draw_UKInitialHandicapRow - display row for UK initial handicap
  //-------------------------------------------------------		
	private void Draw_UKInitialHandicapRow(LinearLayout parentControl, double InitialIndex)
	{
		// This row carries only the initial index, rounded to one decimal.
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  View vwInitialItem = vi.inflate(R.layout.handicap_uk_initialitem, null);
	  if (vwInitialItem != null) 
	  {
	    TextView txtInitialIndex = (TextView) vwInitialItem.findViewById(R.id.txtInitialIndex);
	    
	    if (txtInitialIndex != null)
	    	txtInitialIndex.setText(ActivityHelper.roundOneDecimals(InitialIndex));
	    
	  	parentControl.addView(vwInitialItem);	    	  	    	
	  }		
	}
		
  //-------------------------------------------------------
  // onBackButtonClick - close the screen
  //-------------------------------------------------------		
	public void onBackButtonClick(View view)
	{
    // Hands RESULT_CANCELED back to any caller waiting for a result.
    setResult(RESULT_CANCELED);
    finish();
	}
	 	
  //-------------------------------------------------------
  // GetHandicap_ByUserId - request handicap data from server
  //-------------------------------------------------------		
	private String GetHandicap_ByUserId() throws Exception
  {
    try
    {    	 
      // Authentication information
      long timeStamp = System.currentTimeMillis()/1000; 
  	  String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, timeStamp, m_userInfo.AuthKey);     
	
  	  XmlSerializer serializer = Xml.newSerializer();
  	  StringWriter writer = new StringWriter();
  	  WebService ws = new WebService();

  	  // The request is written in nesting order: SOAP start, operation element, auth details,
  	  // parameters. The tags are then closed in the reverse order they were opened.
  	  serializer.setOutput(writer);
  	  serializer.startDocument("UTF-8", true);  			
  	  ws.Write_SOAPStart(serializer);
  	  serializer.startTag("", "MobileRetrieveHandicap");
  	  serializer.attribute("", "xmlns", "http://services.example/DataServices/");

  	  ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(), String.valueOf(timeStamp), Checksum);

  	  ws.Write_Node(serializer, "UserID", m_userInfo.UserID);
  	  ws.Write_Node(serializer, "HandicapDate", ActivityHelper.getCurrentDateTime());
    	
  		serializer.endTag("", "MobileRetrieveHandicap");
  		ws.Write_SOAPEnd(serializer);
			serializer.endDocument();				

			// The raw response text is returned unparsed for Load_HandicapResults.
			String Request = writer.toString();			
	  	String result = ws.Execute_Request(getString(R.string.webservice_url), 
  				                               getString(R.string.user_golf_handicap_retrieve),
  				                               Request);

    	return result;	   
    }  
    catch (IOException ex)
    {
      // Only IOException is turned into this message; other exceptions pass up unchanged. Either
      // way, doInBackground catches them and reports failure.
      throw new Exception(getString(R.string.score_list_error_message));
    }	
  }  
	 
  //-------------------------------------------------------
  // Load_HandicapResults - parse handicap response
  //-------------------------------------------------------		
	public void Load_HandicapResults(String Results) throws Exception
  { 		  	
	  // The reply is turned into bytes with the platform default charset before parsing.
	  ByteArrayInputStream resultsStream = new ByteArrayInputStream(Results.getBytes());
	  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	  DocumentBuilder builder = factory.newDocumentBuilder();
	  Document dom = builder.parse(resultsStream);
	  
	  Element documentElement = dom.getDocumentElement();		  
	  // The search covers all descendants, so the SOAP envelope around the result does not matter.
	  // Only the first match is used; with none, the load fails.
	  NodeList items = documentElement.getElementsByTagName("MobileRetrieveHandicapResult");
	  if (items.getLength() > 0)
	  {
	  	m_UserHandicap = new UserHandicap(items.item(0));
	  }
	  else
	  	throw new Exception(getString(R.string.generic_retrieve_error_message));
	  
	  // The stream is closed only on the success path.
	  resultsStream.close();
  }  

  //-------------------------------------------------------
  // HandicapRetrieve - background task to handle retrieving
  // handicap data from server
  //-------------------------------------------------------		  
	private class HandicapRetrieve extends AsyncTask<String, Void, Boolean>
  {
  	/**
  	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
  	 */
  	private CustomWaitDialog dialog;
  
    @Override
    protected void onPreExecute() 
    {
  		dialog = CustomWaitDialog.show(HandicapViewWindow.this);
    }
  
    @Override
    protected Boolean doInBackground(final String... args) 
    {        
     // Runs off the UI thread, so both the network call and the parsing happen here. Any exception
     // becomes false and its message is dropped.
     String Results = "";      		
  
     try
     {
     	Results = GetHandicap_ByUserId();
    	Load_HandicapResults(Results);
     }
     catch (Exception e) {
   		return false;
     }
                
      return true;
    }

    @Override
    protected void onPostExecute(final Boolean bResult) 
    {
    	// The dialog is dismissed only if it is still showing.
    	if (dialog.isShowing())
    		dialog.dismiss();
    	   	
    	// On success m_UserHandicap is set, so Bind_Controls can read it.
    	if (bResult)
    		Bind_Controls();
    	else
      {
        ActivityHelper.Show_MessageDialog(HandicapViewWindow.this, 
        		                           getString(R.string.error_title),
              	                       getString(R.string.generic_retrieve_error_message));
      }
    }
  }	
}
