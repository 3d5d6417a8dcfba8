package com.application.golffrontier.base;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class ScoreListWindow extends UserBaseActivity 
{
	private ArrayList<ScoreListItem> m_ScoresList;
	private int m_pageNumber, m_recordCount, m_pageCount;
	
	public final static String SCORE_ROUND_ID = "RoundID";  // Extra key for the Round ID passed in the Intent
	
	public static final int ACTIVITY_VIEW_SCOREVIEW = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // This must run before any content view is set, which happens later in setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove the title bar   
        
        // Set the theme for this window
        setTheme(app().Get_ThemeId());
    }
    
    @Override
    public void onUserAuthenticated() 
    {
    	super.onUserAuthenticated();
        
        // Setup the views and bind them
    	setupViews();

        // Initialise the score list if it hasn't already been done
        if (m_ScoresList == null)
        {
        	// Only the first authentication fetches page 1; later calls reuse the loaded list and
        	// page state and just rebind.
        	m_ScoresList = new ArrayList<ScoreListItem>();
        	
        	m_pageNumber = 1;
        	m_recordCount = 0;
        	m_pageCount = 0;        	
        	
        	// Retrieve the results
        	new RoundRetrieve().execute();
        } 
        else
        {
        	// The views were recreated by setupViews, so the existing list and paging state must
        	// be bound to them again.
        	Bind_Controls();
        }
        		
    	Log.v("ScoreListWindow", "onUserAuthenticated");
    }
	
	/**
	 * Set up the interface views
	 */
    private void setupViews()
    {
    	// Set the view for this activity
        setContentView(R.layout.score_list);
       
        // Set the list item click listener
        ListView lvScoreList = (ListView) findViewById(R.id.score_list);
        
        if (lvScoreList != null)
        {
            lvScoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
            	@Override
            	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            	{
            		// Get the underlying Round ID in order to view the summary
                	String RoundID = m_ScoresList.get(position).RoundID;
                	
                	// Create a new Intent to view the Score Summary details
            		Intent i = new Intent(ScoreListWindow.this, ScoreSummaryWindow.class);
            		// The position indexes m_ScoresList, the same list the adapter wraps, so the
            		// clicked row and the round ID match.
            		i.putExtra(SCORE_ROUND_ID, RoundID);
            		startActivityForResult(i, ACTIVITY_VIEW_SCOREVIEW);
            	}
            });		
        }
    }
    
	/**
	 * Bind the ListView and Movement controls
	 */
	public void Bind_Controls()
	{
		// Set the page views
        TextView currentPageView = (TextView) findViewById(R.id.currentPageView);
        if (currentPageView != null)
        {
        	// Shows the current page over the total, e.g. page 2 of 5 displays "2/5".
        	currentPageView.setText(String.format("%d/%d", m_pageNumber, m_pageCount));
        }
		
		// Set the bindings for the list view
        ListView lvScoreList = (ListView) findViewById(R.id.score_list);
        if (lvScoreList != null)
        {
        	// A new adapter wraps m_ScoresList on every bind, so the list reflects the last loaded
        	// page.
        	lvScoreList.setAdapter(new ScoreListItemAdapter(this, R.layout.score_listitem, m_ScoresList));
        	lvScoreList.setTextFilterEnabled(true);
        }
        
        // Set the previous button state
        ImageButton btMovePrevious = (ImageButton) findViewById(R.id.btMovePrevious);
        if (btMovePrevious != null)
        {
        	// INVISIBLE rather than GONE keeps the button's space in the layout, so the page label
        	// doesn't shift.
        	if (m_pageNumber > 1)
        		btMovePrevious.setVisibility(View.VISIBLE);
        	else
        		btMovePrevious.setVisibility(View.INVISIBLE);
        }
        
        // Set the next button state
        ImageButton btMoveNext = (ImageButton) findViewById(R.id.btMoveNext);
        if (btMoveNext != null)
        {
        	if (m_pageNumber < m_pageCount)
	    		btMoveNext.setVisibility(View.VISIBLE);
	    	else
	    		btMoveNext.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Back button has been pressed
	 * @param view
	 */
	public void onBackButtonClick(View view)
	{
		// Finish this activity
		setResult(RESULT_CANCELED);
        // RESULT_CANCELED tells the calling activity that nothing was chosen here.
        finish();
	}
	
	/**
	 * Move to the previous page
	 * @param view
	 */
	public void onMovePreviousButtonClick(View view)
	{
		// Move to the previous page
		if (m_pageNumber > 1)
		{
			// The page number changes before the request because RoundSearch_ByUserId sends
			// m_pageNumber; if the retrieval fails it keeps the new value.
			m_pageNumber--;
			new RoundRetrieve().execute();
		}
	}
	
	/**
	 * Move to the next page
	 * @param view
	 */
	public void onMoveNextButtonClick(View view)
	{
		// Move to the next page
		if (m_pageNumber < m_pageCount)
		{
			// The page number changes before the request because RoundSearch_ByUserId sends
			// m_pageNumber; if the retrieval fails it keeps the new value.
			m_pageNumber++;
			new RoundRetrieve().execute();
		}
	}
	
	/**
	 * Load the score search results
	 * @param Results
	 * @throws Exception
	 */
	public void Load_ScoreResults(String Results) throws Exception
	{
        // Get the ByteStream from the XML 
		ByteArrayInputStream resultsStream = new ByteArrayInputStream(Results.getBytes());  

		// Set Up XML Parser
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// Refuse document type declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// The parser doesn't support this feature; continue with its defaults
		}
        DocumentBuilder builder = factory.newDocumentBuilder();
 
        // Run through the resultset and populate ArrayList
        Document dom = builder.parse(resultsStream);
        Element root = dom.getDocumentElement();
        
        // Get some of the key metrics
        m_recordCount = XMLHelper.Get_XMLNodeInteger(root, "RecordCount");
        // PageCount from the response caps paging: the Next button and onMoveNextButtonClick only
        // allow pages below this value.
        m_pageCount= XMLHelper.Get_XMLNodeInteger(root, "PageCount");

        // Now, fill a new score array list; the bound adapter keeps the old one until the rebind
        ArrayList<ScoreListItem> scoresList = new ArrayList<ScoreListItem>();
        
        // The new list starts empty, so a RecordCount of zero leaves it empty even if result
        // nodes are present.
        if (m_recordCount > 0)
        {
        	// Now, get the xml elements that represent the list of rounds
            NodeList items = root.getElementsByTagName("GolfRoundSearchResult");

            // Walking the nodes from last to first stores the rounds in m_ScoresList in reverse of
            // their order in the response.
            for (int i = (items.getLength()-1); i >= 0; i--)
            {	
    			// Create the Score List Result
            	ScoreListItem scoreResult = new ScoreListItem(items.item(i));
            	scoresList.add(scoreResult);
            }
        }
        m_ScoresList = scoresList;
        
        // Close off the results stream
        resultsStream.close();
	}
	
    /**
     * Perform a Search for rounds using the User ID
     * @throws Exception
     */
    private String RoundSearch_ByUserId() throws Exception
    {
    	try
    	{	
			// Build the authentication details for the Webservice
			long timeStamp = System.currentTimeMillis()/1000;
			String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, timeStamp ,m_userInfo.AuthKey);
			
			// Create the xmlSerialiser
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			
			// Build up the XML using the correct vertisee namespace
			WebService ws = new WebService();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			ws.Write_SOAPStart(serializer);	
			serializer.startTag("", "MobileGolfRoundSearch");
			serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");
			ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), 
					ActivityHelper.Get_DeviceName(), String.valueOf(timeStamp), Checksum);
			ws.Write_Node(serializer, "UserID", m_userInfo.UserID);
			ws.Write_Node(serializer, "PageNumber", String.valueOf(m_pageNumber));
			// Pages hold a fixed 25 results and PageNumber counts from 1.
			ws.Write_Node(serializer, "ResultCount", "25");
			serializer.endTag("", "MobileGolfRoundSearch");
			ws.Write_SOAPEnd(serializer);
			serializer.endDocument();
			
			// Get the request string
			String Request = writer.toString();
			
			// Execute the request and return the resultset
			return ws.Execute_Request(getString(R.string.webservice_url), 
					getString(R.string.user_golf_round_search), Request);
		}
		catch (IOException e) 
		{
			Log.v("RoundSearch_ByUserId", e.toString());
			e.printStackTrace();
			
			// Report the failed score list search
			throw new Exception(getString(R.string.score_list_error_message));
		}        	
    }
    
    /**
     * Retrieve the current page of rounds for the user
     *
     */
    private class RoundRetrieve extends AsyncTask<String, Void, Boolean> 
    {	
    	private CustomWaitDialog dialog;
    	
    	protected void onPreExecute() 
    	{
       	 	dialog = CustomWaitDialog.show(ScoreListWindow.this);
    	}
    	
    	protected Boolean doInBackground(final String... args)
    	{
    		Boolean bResult = true;
    		
        	try 
    		{
        		String Results = RoundSearch_ByUserId();
        		Load_ScoreResults(Results);
			} 
			catch(Exception e)
			{
				// Loading the rounds failed
				e.printStackTrace();
				// Any failure in the request or the parsing gives false, which shows the generic
				// retrieval error.
				bResult = false;
				
				// Log the error
				Log.v("RoundRetrieve", e.toString());
			}
			
			// Return the round retrieval result
			return bResult;
    	}
     	    
    	protected void onPostExecute(Boolean bResult) 
    	{
    		// The wait dialog is dismissed only if it is still showing.
    		if (dialog.isShowing()) 
    		{
    			dialog.dismiss();
    		}
    		
    		if (bResult)
    		{
    			// Check for the no rounds case
   		 		if (m_recordCount == 0)
    	    	{
    	    		// No score records
    	    		ActivityHelper.Show_MessageDialog(ScoreListWindow.this, getString(R.string.error_title), 
    	    				getString(R.string.score_list_no_scores));
    	    	}
   		 		else
   		 		{
   		 			// Bind the display controls
   		 			Bind_Controls();
   		 		}
    		}
    		else
    		{
    			// Show the generic retrieval error message
    			ActivityHelper.Show_MessageDialog(ScoreListWindow.this,
    					getString(R.string.error_title), getString(R.string.generic_retrieve_error_message));
    		}
    	}
    }
    
    /**
     * Score List item adapter class
     *
     */
    private class ScoreListItemAdapter extends ArrayAdapter<ScoreListItem> 
    {
        private ArrayList<ScoreListItem> items;

        public ScoreListItemAdapter(Context context, int textViewResourceId, ArrayList<ScoreListItem> items) 
        {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                
                // A recycled row is reused; a new one is inflated only when none is supplied.
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.score_listitem, null);
                }
                
                ScoreListItem o = items.get(position);
                
                if (o != null) 
                {
                	// Get the relevant list item display elements
                        TextView ts = (TextView) v.findViewById(R.id.totalscoretext);
                        TextView cn = (TextView) v.findViewById(R.id.coursenametext);
                        TextView sd = (TextView) v.findViewById(R.id.scoredatetext);
                        
                        // Set the text elements correctly
                        if (ts != null) 
                        {
                             // The plain total is the default, kept for "SB" and any unknown play
                             // type.
                             ts.setText(String.valueOf(o.TotalScore));
                             
                             // Handle by play type
                             if (o.PlayTypeCode.equalsIgnoreCase("SB"))
                             {
                            	 ts.setText(String.valueOf(o.TotalScore));
                            	 
                             }
                             else if (o.PlayTypeCode.equalsIgnoreCase("MP"))
                             {
                            	 // Match play shows the sign with a suffix, e.g. 2 gives "2 " plus
                            	 // the up text, -1 gives "-1 " plus the down text, and 0 shows the
                            	 // halved text alone.
                            	 if (o.TotalScore > 0)
                            		 ts.setText(String.valueOf(o.TotalScore) + " " + getString(R.string.matchplay_result_up));
                            	 else if (o.TotalScore < 0)
                            		 ts.setText(String.valueOf(o.TotalScore) + " " + getString(R.string.matchplay_result_down));
                            	 else
                            		 ts.setText(getString(R.string.matchplay_result_half));                            		 
                             }                             
                             else
                            	 ts.setText(String.valueOf(o.TotalScore));
                        }
                        
                        if(cn != null) 
                        {
                             cn.setText(o.CourseName);
                        }
                        
                        if (sd != null)
                        {
                        	Date date = ActivityHelper.ConvertToDate(o.RoundDate);
                        	
                        	// The date is cleared when it can't be converted so a recycled row
                        	// doesn't keep a previous round's date.
                        	if (date != null)
                        	{
		                	    // A two-digit day, abbreviated month name and four-digit year; the
		                	    // month name follows the default locale.
		                	    SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");            	    
		                	    sd.setText(postFormater.format(date));
                        	}
                        	else
                        		sd.setText("");
                        }
                }
                return v;
        }
    }
}
