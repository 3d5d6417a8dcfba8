/*
 * Shows one golf round as a read-only scorecard: two tables in a ViewFlipper, with the front nine
 * in child 0 and the back nine in child 1. onCreate reads the GolfRound from the saved state or
 * the launching intent. The layout, animations and gesture detector are only built when
 * onUserAuthenticated runs setupViews, which then calls Draw_Scorecard. Each Draw_*Row method
 * turns one statistic of m_GolfRound.Scores into a list of scTableCell values, and Draw_TableRow
 * inflates a bordered cell per value and appends the row to the table. Horizontal flings, caught
 * in dispatchTouchEvent, switch between the two nines through MoveFlipper.
 */
package com.application.golffrontier.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScoreViewWindow extends UserBaseActivity
{
   
	//Bundle keys
	public static final String SCORE_GOLF_ROUND = "GolfRound";
	
	/**
	 * Fling limits checked in onFling, in the pixel and pixels-per-second units that
	 * GestureDetector reports: a drift of more than 250 px in Y cancels the swipe, and a swipe
	 * must cover more than 120 px in X at a speed above 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Child indices of vwScorecardFlipper; the front nine table must be child 0 and the back nine
     * child 1 for the swipe switch in onFling to land on the right view.
     */
    private static final int LAYOUT_SCORECARD_VIEW_FRONT9 = 0; 
    private static final int LAYOUT_SCORECARD_VIEW_BACK9 = 1;
    
    /**
     * Loaded in setupViews; the left pair animates a move forward to the back nine and the right
     * pair animates a move back to the front nine.
     */
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    
    private ViewFlipper m_ViewFlipper;
    
    /**
     * Created in setupViews and fed every touch by dispatchTouchEvent, so touches only reach it
     * once onUserAuthenticated has run.
     */
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
	
	/**
	 * Stays null when neither the saved state nor the intent extras hold a round; Draw_Scorecard
	 * is then skipped and the tables stay empty.
	 */
	private GolfRound m_GolfRound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Has to come before any content is set, and setContentView is only called later, in
		// setupViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(app().Get_ThemeId());
		
		// Only reads the data here; drawing waits for onUserAuthenticated because
		// Get_EquipmentName needs m_userInfo from the base class.
		m_GolfRound = getBundleValueGolfRound(savedInstanceState, SCORE_GOLF_ROUND);
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.v("ScoreViewWindow","onResume");
		
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        // Normal dispatch runs first so child views still get the event; the method then returns
        // the detector's result instead of the one from super.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }
	
	@Override
	public void onUserAuthenticated()
	{
		super.onUserAuthenticated();
		
		try
		{
			// Must run first: it sets the content view and creates m_ViewFlipper, which the next
			// line and every Draw_* lookup by id depend on.
			setupViews();        
			// Always opens on the front nine, even when the callback runs again and setupViews
			// re-inflates the layout.
			m_ViewFlipper.setDisplayedChild(LAYOUT_SCORECARD_VIEW_FRONT9);
	        
			// Any exception while building the views or drawing rows is printed and the screen
			// stays as far as it got.
			if (m_GolfRound != null)
			{
				Draw_Scorecard();
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }

		Log.v("ScoreViewWindow","onUserAuthenticated");
		
	}

	 private void setupViews()
	 {
		 // Inflating score_view again gives fresh empty tables, so rows from an earlier
		 // Draw_Scorecard are not stacked twice.
		 setContentView(R.layout.score_view);
	        
		 // Cast unchecked; the id must name a ViewFlipper in score_view.
		 m_ViewFlipper = (ViewFlipper) this.findViewById(R.id.vwScorecardFlipper);
			
		//set up some animations
		 slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
     	 slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
     	 slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
     	 slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
     
        // Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
        // Forwards touches to the same detector that dispatchTouchEvent feeds.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
	    
	 }
	
	 /**
	  * Looks the key up in the saved state first and falls back to the launching intent's extras.
	  * It returns null when both lack the key, and a cast exception if the stored value is not a
	  * GolfRound.
	  */
	 public GolfRound getBundleValueGolfRound(Bundle savedInstanceState, String BundleName)
	 {
	   GolfRound BundleValue;
		 
	   BundleValue = null;
	    
	    // Null on a first launch, so the value then comes from the intent.
	    if (savedInstanceState != null)
	    {
	    	BundleValue = (GolfRound)savedInstanceState.get(BundleName);
	    }
	    
	    // Also reached when a saved state exists but lacks the key.
	    if (BundleValue == null)
	    {
		    Bundle extras = getIntent().getExtras(); 
		    if (extras != null) 
		    {
		    	BundleValue = (GolfRound)extras.get(BundleName);
		    }
	    }
	    
	    return BundleValue;
	}
	 
	public void onBackButtonClick(View view)
	{
		// Leaving this screen never returns data to the caller; it always reports cancelled.
		setResult(RESULT_CANCELED);
		finish();
	}
	
    /**
     * Forward picks the left-slide pair and backward the right-slide pair, so the motion follows
     * the swipe direction.
     */
    public void MoveFlipper(int DisplayChild, boolean Forward)
    {
    	if (Forward)
    	{
            m_ViewFlipper.setInAnimation(slideLeftIn);
            m_ViewFlipper.setOutAnimation(slideLeftOut);
    	}
    	else
    	{
           m_ViewFlipper.setInAnimation(slideRightIn);
           m_ViewFlipper.setOutAnimation(slideRightOut);
    		
    	}
    	
    	// The in/out animations set above apply to this switch, so they must be set first.
    	m_ViewFlipper.setDisplayedChild(DisplayChild);
    }
    
    //Draws the front 9 table and, for 18 hole rounds, the back 9 table
    private void Draw_Scorecard()
    {
    	if (m_GolfRound != null)
    	{
    		int nNumberOfHoles;

    		// The hole count only decides whether the back nine table gets drawn; the front table
    		// always reads Scores indices 0 to 8, and the back table 9 to 17.
    		if (m_GolfRound.Is_NineHoleRound())
    		{
    			nNumberOfHoles = 9;
    		}
    		else
    		{
    			nNumberOfHoles = 18;
    		}
    		
    		//Course Name
    		Set_TextViewValue(R.id.txtCourseName, m_GolfRound.CourseName);
    		//Round Date
    		Date RoundDate = ActivityHelper.ConvertToDate(m_GolfRound.RoundDate);
    		// When the stored date cannot be converted, the date view is left as the layout had
    		// it.
    		if (RoundDate != null)
    		{
    			// Prints day, abbreviated month name and four-digit year, with the month name in
    			// the device's default locale.
    			SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
    			Set_TextViewValue(R.id.txtRoundDate, postFormater.format(RoundDate));
    		}
    		
    		// Rows appear in the order of these calls, so moving a call moves its row; every call
    		// passes the range 0 to 9 so only the first nine Scores entries are read.
    		TableLayout table = (TableLayout)findViewById(R.id.tblScorecardFront);
    		if (table != null)
    		{
    			// Top Row
    			Draw_HoleNumberRow(table, 0, 9);
    			
    			// Row 2
    			Draw_ParNumberRow(table, 0, 9);
    			// Row 3
    			Draw_ScoreNumberRow(table, 0, 9);
    			// Row 4
    			if (m_GolfRound.PlayTypeCode.equalsIgnoreCase("ST"))
    			{
    				// The Stableford points row is only shown when the play type code is ST, in
    				// any letter case.
    				Draw_StablefordRow(table, 0, 9);
    			}
    			// Row 5
    			Draw_PuttsNumberRow(table, 0, 9);
    			// Row 6
    			Draw_FairwayRow(table, 0, 9);
    			//Row 7
    			Draw_GIRRow(table, 0, 9);
    			// Row 8
    			Draw_EquipmentRow(table, false, 0, 9);
    			// Row 9
    			Draw_EquipmentRow(table, true, 0, 9);
    			// Row 10
    			Draw_SandRow(table, 0, 9);
    			// Row 11
    			Draw_PenaltyRow(table, 0, 9);
    			
    			// Each extra player gets a score row and a putts row, but only when group scoring
    			// is on and that player's name is non-empty; players 2, 3 and 4 are checked on
    			// their own, so gaps are allowed.
    			if (m_GolfRound.GroupScoring)
    			{
    				// Row 12 (Group2)
    				if ((m_GolfRound.Player2Name != null) && (m_GolfRound.Player2Name.length() > 0))
    				{
    					Draw_AdditionalScoreNumberRow(table, 2, 0, 9);
    	    			//Row 13 (Group2)
    					Draw_AdditionalPuttsNumberRow(table, 2, 0, 9);
    				}

    				// Row 14 (Group3)
    				if ((m_GolfRound.Player3Name != null) && (m_GolfRound.Player3Name.length() > 0))
    				{
    					Draw_AdditionalScoreNumberRow(table, 3, 0, 9);
    	    			//Row 15 (Group3)
    					Draw_AdditionalPuttsNumberRow(table, 3, 0, 9);
    				}
    				
    				// Row 16 (Group4)
    				if ((m_GolfRound.Player4Name != null) && (m_GolfRound.Player4Name.length() > 0))
    				{
    					Draw_AdditionalScoreNumberRow(table, 4, 0, 9);
    	    			//Row 17 (Group4)
    					Draw_AdditionalPuttsNumberRow(table, 4, 0, 9);
    				}
    			}
    			
    			//Last Row
    			Draw_HandicapIndexRow(table, 0, 9);
    		}
    		
    		// Nine-hole rounds leave tblScorecardBack empty, and onFling never flips to it for
    		// them.
    		if (nNumberOfHoles == 18)
    		{
        		// Same row sequence as the front table over indices 9 to 17; the row methods add
        		// the extra whole-round total column for this range.
        		TableLayout tableBack = (TableLayout)findViewById(R.id.tblScorecardBack);
        		if (tableBack != null)
        		{
        			// Top Row
        			Draw_HoleNumberRow(tableBack, 9, 18);
        			
        			// Row 2
        			Draw_ParNumberRow(tableBack, 9, 18);
        			// Row 3
        			Draw_ScoreNumberRow(tableBack, 9, 18);
        			// Row 4
        			if (m_GolfRound.PlayTypeCode.equalsIgnoreCase("ST"))
        			{
        				Draw_StablefordRow(tableBack, 9, 18);
        			}
        			// Row 5
        			Draw_PuttsNumberRow(tableBack, 9, 18);
        			// Row 6
        			Draw_FairwayRow(tableBack, 9, 18);
        			// Row 7
        			Draw_GIRRow(tableBack, 9, 18);
        			// Row 8
        			Draw_EquipmentRow(tableBack, false, 9, 18);
        			// Row 9
        			Draw_EquipmentRow(tableBack, true, 9, 18);
        			// Row 10
        			Draw_SandRow(tableBack, 9, 18);
        			// Row 11
        			Draw_PenaltyRow(tableBack, 9, 18);
        			
    				if (m_GolfRound.GroupScoring)
    				{
        				// Row 12 (Group2)
        				if ((m_GolfRound.Player2Name != null) && (m_GolfRound.Player2Name.length() > 0))
        				{
        					Draw_AdditionalScoreNumberRow(tableBack, 2, 9, 18);
        					//Row 13 (Group2)
        					Draw_AdditionalPuttsNumberRow(tableBack, 2, 9, 18);
        				}

        				// Row 14 (Group3)
        				if ((m_GolfRound.Player3Name != null) && (m_GolfRound.Player3Name.length() > 0))
        				{
        					Draw_AdditionalScoreNumberRow(tableBack, 3, 9, 18);
        	    			//Row 15 (Group3)
        					Draw_AdditionalPuttsNumberRow(tableBack, 3, 9, 18);
        				}
        				
        				// Row 16 (Group4)
        				if ((m_GolfRound.Player4Name != null) && (m_GolfRound.Player4Name.length() > 0))
        				{
        					Draw_AdditionalScoreNumberRow(tableBack, 4, 9, 18);
        	    			//Row 17 (Group4)
        					Draw_AdditionalPuttsNumberRow(tableBack, 4, 9, 18);
        				}
    				}
    				
        			// Last Row
        			Draw_HandicapIndexRow(tableBack, 9, 18);
        		}
    		}

    	}
    }
    
    /**
     * Builds the header row: a label cell, one cell per hole number, then one Out label for the
     * front table or In and Total labels for the back. Front rows have 11 cells and back rows 12,
     * and every other row must match these counts.
     */
    private void Draw_HoleNumberRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		//Header
		scRow.add(new scTableCell(getString(R.string.hole_number), null, null, false, false));

		score: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			scRow.add(new scTableCell(String.valueOf(currentScore.HoleNumber), null, null));
		}
		
		// A start index of 0 marks the front table; any other start is treated as the back table.
		if (nStartIndex == 0)
		{
			scRow.add(new scTableCell(getString(R.string.out_string), null, null));
		}
		else
		{
			scRow.add(new scTableCell(getString(R.string.in_string), null, null));
			scRow.add(new scTableCell(getString(R.string.total_string), null, null));
		}

		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * Colors the whole par row from the round's tee color code, through ActivityHelper's text and
     * background lookups.
     */
    private void Draw_ParNumberRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		// Both lookups return color strings that Draw_TableRow passes to Color.parseColor, so a
		// null return leaves that color at the layout default.
		String ParBkgColor = ActivityHelper.Get_TeeBackgroundColor(m_GolfRound.ColorCode);
		String ParTextColor = ActivityHelper.Get_TeeTextColor(m_GolfRound.ColorCode);
		
		//Header
		scRow.add(new scTableCell(getString(R.string.par_string), ParTextColor, ParBkgColor, false, false));
		
		int nParTotal = 0;

		par: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			nParTotal += currentScore.Par;
			scRow.add(new scTableCell(String.valueOf(currentScore.Par), ParTextColor, ParBkgColor));
		}
		
		// Back table only: first the back nine par, then a second sum over indices 0 up to
		// nEndIndex for the round. With nine par-4 holes per side this gives 36 then 72.
		if (nStartIndex != 0)
		{
			scRow.add(new scTableCell(String.valueOf(nParTotal), ParTextColor, ParBkgColor));

			nParTotal = 0;
			
			// Starts at 0 rather than nStartIndex, so the total covers the front nine too.
			par2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);

				nParTotal += currentScore.Par;
			}
			
			scRow.add(new scTableCell(String.valueOf(nParTotal), ParTextColor, ParBkgColor));

		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nParTotal), ParTextColor, ParBkgColor));
		}
		
		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * Formats each hole's score by play type, sums the raw Score values for the nine, and on the
     * back table also sums the whole round; totals are drawn bold.
     */
    private void Draw_ScoreNumberRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		String PlayTypeCode = m_GolfRound.PlayTypeCode;
		
		//Header
		scRow.add(new scTableCell(getString(R.string.score_string), null, null, false, false));

		int nScoreTotal = 0;
		
		score: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			nScoreTotal += currentScore.Score;
			String ScoreBkgColor = "#FFFFFF";
			String ScoreTextColor = "#000000";
			String ScoreValue = "";
			
			// SB shows the raw number on the default white background with black text, including
			// 0.
			if (PlayTypeCode.equalsIgnoreCase("SB"))
			{
				ScoreValue = String.valueOf(currentScore.Score);
			}
			else if (PlayTypeCode.equalsIgnoreCase("MP"))
			{
				// For MP, a negative hole value gets an orange background and a positive one gets
				// a leading plus and blue; for example 1 shows as +1 and -1 as -1.
				if (currentScore.Score < 0)
				{
					ScoreBkgColor = "#F9C877";
					ScoreValue = String.valueOf(currentScore.Score);
				}
				else if (currentScore.Score > 0)
				{
					ScoreBkgColor = "#99D8E7";
					ScoreValue = "+" + String.valueOf(currentScore.Score);
				}
				else
				{
					ScoreBkgColor = "#E5E5E5";
					ScoreValue = String.valueOf(0);
				}
			}
			else
			{
				// Any other play type treats 0 as no score entered: the cell is blank and both
				// colors stay null, so the layout's own colors show.
				if (currentScore.Score == 0)
				{
					ScoreBkgColor = null;
					ScoreTextColor = null;
					ScoreValue = "";
				}
				else
				{
					//Background color of cells is based on the relation to par
					//Eagle or better -> Dark blue background with white text
					//Birdie -> Light blue background
					//Par -> Grey background
					//Bogey -> Light orange background
					//Double Bogey -> Orange background
					//Worse than Double Bogey -> Red background
					
					if (currentScore.Score <= (currentScore.Par - 2))
					{
						// Worked against par 4: a 2 or lower gets dark blue with white text, 3
						// light blue, 4 grey, 5 light orange, 6 orange, and 7 or more red.
						ScoreBkgColor = "#1C6397";
						ScoreTextColor = "#FFFFFF";
						ScoreValue = String.valueOf(currentScore.Score);
					}
					else if (currentScore.Score == (currentScore.Par - 1))
					{
						ScoreBkgColor = "#99D8E7";
						ScoreValue = String.valueOf(currentScore.Score);
					}
					else if (currentScore.Score == currentScore.Par)
					{
						ScoreBkgColor = "#E5E5E5";
						ScoreValue = String.valueOf(currentScore.Score);
					}
					else if (currentScore.Score == (currentScore.Par + 1))
					{
						ScoreBkgColor = "#F9C877";
						ScoreValue = String.valueOf(currentScore.Score);
					}
					else if (currentScore.Score == (currentScore.Par + 2))
					{
						ScoreBkgColor = "#FC8341";
						ScoreValue = String.valueOf(currentScore.Score);
					}
					else
					{
						ScoreBkgColor = "#FF0000";
						ScoreValue = String.valueOf(currentScore.Score);
					}
				}
			}
			
			scRow.add(new scTableCell(ScoreValue, ScoreTextColor, ScoreBkgColor));
		}
		
		// Totals add the plus sign only for MP and only above zero; negative totals keep the minus
		// from String.valueOf, and every other play type prints the plain sum.
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			if (PlayTypeCode.equalsIgnoreCase("MP") && (nScoreTotal > 0))
			{
				scRow.add(new scTableCell("+" + String.valueOf(nScoreTotal), null, null, true));
			}
			else
			{
				scRow.add(new scTableCell(String.valueOf(nScoreTotal), null, null, true));
			}
			
			nScoreTotal = 0;
			// Like the par row, this recount starts at hole index 0 for the whole-round column.
			score2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				nScoreTotal += currentScore.Score;
			}
			
			//Next print totals for the whole round
			if (PlayTypeCode.equalsIgnoreCase("MP") && (nScoreTotal > 0))
			{
				scRow.add(new scTableCell("+" + String.valueOf(nScoreTotal), null, null, true));
			}
			else
			{
				scRow.add(new scTableCell(String.valueOf(nScoreTotal), null, null, true));
			}
		}
		else
		{
			if (PlayTypeCode.equalsIgnoreCase("MP") && (nScoreTotal > 0))
			{
				scRow.add(new scTableCell("+" + String.valueOf(nScoreTotal), null, null, true));
			}
			else
			{
				scRow.add(new scTableCell(String.valueOf(nScoreTotal), null, null, true));
			}

		}
		
		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * Zero putts show as an empty cell yet still add 0 to the totals, so a nine with no putts
     * entered totals 0 rather than blank.
     */
    private void Draw_PuttsNumberRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		//Header
		scRow.add(new scTableCell(getString(R.string.putts_string), null, null, false, false));

		int nPuttTotal = 0;
		
		putt: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);
			String PuttValue = "";

			nPuttTotal += currentScore.Putts;
			
			// Blank is used so holes without putt data do not show a misleading 0.
			if (currentScore.Putts == 0)
			{
				PuttValue = "";
			}
			else
			{
				PuttValue = String.valueOf(currentScore.Putts);
			}

			scRow.add(new scTableCell(PuttValue, null, null));
		}
		
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			scRow.add(new scTableCell(String.valueOf(nPuttTotal), null, null, true));
			
			nPuttTotal = 0;
			
			putt2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				nPuttTotal += currentScore.Putts;
			}
			
			//Next print totals for the whole round
			scRow.add(new scTableCell(String.valueOf(nPuttTotal), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nPuttTotal), null, null, true));
		}
		
		
		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * Drawn only for the ST play type; unlike the score and putts rows, zero points are shown as 0
     * instead of blank.
     */
    private void Draw_StablefordRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		//Header
		scRow.add(new scTableCell(getString(R.string.stableford_points), null, null, false, false));

		int nPointTotal = 0;
		
		stablefordscore: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			nPointTotal += currentScore.StablefordPoints;
			scRow.add(new scTableCell(String.valueOf(currentScore.StablefordPoints), null, null));
		}
		
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			scRow.add(new scTableCell(String.valueOf(nPointTotal), null, null, true));
			
			nPointTotal = 0;
			
			stablefordscore2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				nPointTotal += currentScore.StablefordPoints;
			}
			
			//Next print totals for the whole round
			scRow.add(new scTableCell(String.valueOf(nPointTotal), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nPointTotal), null, null, true));
		}

		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * Counts holes with Fairway set and marks each with the {Check} marker, which Draw_TableRow
     * turns into a checkmark image; the totals are counts of hit fairways, such as 5 of 9.
     */
    private void Draw_FairwayRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		String FairwayValue;

		//Header
		scRow.add(new scTableCell(getString(R.string.fairway_string), null, null, false, false));
		
		int nFairwayTotal = 0;
		
		fairway: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			// The count and the marker are decided by two separate tests on the same flag, so they
			// always agree.
			if (currentScore.Fairway == true)
			{
				nFairwayTotal += 1;
			}

			if (currentScore.Fairway == true)
			{
				FairwayValue = "{Check}";
			}
			else
			{
				FairwayValue = "";
			}
			
			scRow.add(new scTableCell(FairwayValue, null, null));
		}
		
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			scRow.add(new scTableCell(String.valueOf(nFairwayTotal), null, null, true));
			
			nFairwayTotal = 0;
			
			fairway2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				if (currentScore.Fairway == true)
				{
					nFairwayTotal += 1;
				}
			}
			
			//Next print totals for the whole round
			scRow.add(new scTableCell(String.valueOf(nFairwayTotal), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nFairwayTotal), null, null, true));
		}
		

		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * Same scheme as the fairway row, using the Green flag for greens in regulation.
     */
    private void Draw_GIRRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
    	
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		String GIRValue;

		//Header
		scRow.add(new scTableCell(getString(R.string.greeninregulation_string), null, null, false, false));
		
		int nGIRTotal = 0;
		
		gir: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);
			if (currentScore.Green == true)
			{
				nGIRTotal += 1;
			}
			if (currentScore.Green == true)
			{
				GIRValue = "{Check}";
			}
			else
			{
				GIRValue = "";
			}
			
			scRow.add(new scTableCell(GIRValue, null, null));
		}
		
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			scRow.add(new scTableCell(String.valueOf(nGIRTotal), null, null, true));
			
			nGIRTotal = 0;
			
			gir2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				if (currentScore.Green == true)
				{
					nGIRTotal += 1;
				}
			}
			
			//Next print totals for the whole round
			scRow.add(new scTableCell(String.valueOf(nGIRTotal), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nGIRTotal), null, null, true));
		}

		Draw_TableRow(table, scRow, false);
    	
    }
    
    /**
     * One method serves two rows: Approach false lists the driving club per hole and Approach true
     * the approach club. Names use a 9sp text size so they fit the narrow hole columns.
     */
    private void Draw_EquipmentRow(TableLayout table, boolean Approach, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		String ClubValue;
		
		//Header
		if (Approach)
		{
			scRow.add(new scTableCell(getString(R.string.approach_club_string), null, null, false, false));
		}
		else
		{
			scRow.add(new scTableCell(getString(R.string.drive_club_string), null, null, false, false));
		}
		
		equ: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ClubValue = "";
			ScoreItem currentScore = m_GolfRound.Scores.get(i);
			// A club index of 0 or below means no club recorded, and the cell stays blank.
			if (Approach && (currentScore.ApproachClub > 0))
			{
				ClubValue = Get_EquipmentName(currentScore.ApproachClub);
			}
			else if (!Approach && (currentScore.DriveClub > 0))
			{
				ClubValue = Get_EquipmentName(currentScore.DriveClub);
			}
			
			scTableCell cell = new scTableCell(ClubValue, null, null);
			// Overrides the default of 0, which leaves the layout's text size.
			cell.TextSize = 9;
			scRow.add(cell);
			
		}
		
		// Blank padding cells keep this row at the same cell count as the header row: one for Out
		// on the front, two for In and Total on the back.
		if (nStartIndex == 0)
		{
			scRow.add(new scTableCell("", null, null));
		}
		else
		{
			scRow.add(new scTableCell("", null, null));
			scRow.add(new scTableCell("", null, null));
		}
		
		Draw_TableRow(table, scRow, false);
    	
    }

    /**
     * Finds the first user equipment item whose EqIndex matches, shortens any spelled-out degree
     * unit to the degree sign, and trims long names. Returns an empty string when the list is
     * null, empty or has no match.
     */
    private String Get_EquipmentName(int EqIndex)
    {
    	String EqName = "";
    	
        if ((m_userInfo.UserEquipment != null) && (m_userInfo.UserEquipment.size() > 0))
        {
        	for (int i = 0; i < m_userInfo.UserEquipment.size(); i++)
    		{
       		UserEquipmentItem equipItem =  m_userInfo.UserEquipment.get(i);
    			
    			if (equipItem.EqIndex == EqIndex)
    			{
    				EqName = equipItem.EquipmentSubType;
    				// The plural forms are replaced before the singular ones; in the other order,
    				// " degrees" would keep a trailing s after the sign.
    				EqName = EqName.replace(" degrees", "\u00b0");
    				EqName = EqName.replace(" degree", "\u00b0");
    				EqName = EqName.replace(" Degrees", "\u00b0");
    				EqName = EqName.replace(" Degree", "\u00b0");
    				
    				// Names longer than six characters are cut to their first five; for example a
    				// ten-character name keeps its first five characters, while a name of exactly
    				// six stays whole.
    				if (EqName.length() > 6)
    				{
    					EqName = EqName.substring(0,  5);
    				}
    				
    				return EqName;
    			}
    		}
        }
        
        return EqName;
    }


    /**
     * A SandSave of 1 is a failed attempt shown with the {Fail} marker and 2 is a success shown
     * with {Check}; any other value is not counted and leaves the cell blank.
     */
    private void Draw_SandRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		//Header
		scRow.add(new scTableCell(getString(R.string.sandsave_string), null, null, false, false));
		
		int nSandSuccess = 0;
		int nSandAttempt = 0;
		
		grs: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			// Every attempt, failed or saved, raises the attempt count, and only a save also
			// raises the success count.
			if (currentScore.SandSave == 1)
			{
				nSandAttempt += 1;
				scRow.add(new scTableCell("{Fail}", null, null));
			}
			else if (currentScore.SandSave == 2)
			{
				nSandAttempt += 1;
				nSandSuccess += 1;
				scRow.add(new scTableCell("{Check}", null, null));
			}
			else
			{
				//N/A...leave empty
				scRow.add(new scTableCell("", null, null));
			}
		}
		
		// Totals read successes over attempts; for example two saves and one failure give 2/3, and
		// a nine with no bunker shots gives 0/0.
		if (nStartIndex != 0)
		{
			//1st print the totals from the back 9
			scRow.add(new scTableCell(String.format("%d/%d", nSandSuccess, nSandAttempt), null, null, true));
			
			nSandSuccess = 0;
			nSandAttempt = 0;
			
			grs2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);

				if (currentScore.SandSave == 1)
				{
					nSandAttempt += 1;
				}
				else if (currentScore.SandSave == 2)
				{
					nSandAttempt += 1;
					nSandSuccess += 1;
				}
			}

			//Next print the totals for the whole round
			scRow.add(new scTableCell(String.format("%d/%d", nSandSuccess, nSandAttempt), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.format("%d/%d", nSandSuccess, nSandAttempt), null, null, true));
		}

		Draw_TableRow(table, scRow, false);
    	
    }

    
    /**
     * Holes with no penalty strokes show blank, but totals always print a number, 0 included.
     */
    private void Draw_PenaltyRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		//Header
		scRow.add(new scTableCell(getString(R.string.penalty_string), null, null, false, false));

		int nPenaltyTotal = 0;
		
		pen: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			nPenaltyTotal += currentScore.PenaltyStrokes;
			
			// The ternary keeps zero-penalty holes blank so only real penalties stand out.
			scRow.add(new scTableCell(currentScore.PenaltyStrokes == 0 ? "" : String.valueOf(currentScore.PenaltyStrokes), null, null));

		}
		
		if (nStartIndex != 0)
		{
			//1st print the total for the back 9
			scRow.add(new scTableCell(String.valueOf(nPenaltyTotal), null, null, true));
			
			nPenaltyTotal = 0;
			
			pen2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				nPenaltyTotal += currentScore.PenaltyStrokes;
			}
			
			//Next print the totals for the whole round
			scRow.add(new scTableCell(String.valueOf(nPenaltyTotal), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nPenaltyTotal), null, null, true));
		}
		
		Draw_TableRow(table, scRow, false);
    	
    }

    /**
     * Prints each hole's Handicap value as-is, with no total; the trailing blank cells pad the row
     * to the header's column count.
     */
    private void Draw_HandicapIndexRow(TableLayout table, int nStartIndex, int nEndIndex)
    {
		
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		
		//Header
		scRow.add(new scTableCell(getString(R.string.handicap_string), null, null, false, false));

		hcp: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			scRow.add(new scTableCell(String.valueOf(currentScore.Handicap), null, null));
		}
		
		// One blank cell on the front table and two on the back, matching the Out versus In and
		// Total columns.
		if (nStartIndex == 0)
		{
			scRow.add(new scTableCell("", null, null));
		}
		else
		{
			scRow.add(new scTableCell("", null, null));
			scRow.add(new scTableCell("", null, null));
		}
		
		// The only row drawn with a top border, which separates the last row from the rows above
		// it.
		Draw_TableRow(table, scRow, true);
    	
    }

    /**
     * Builds a score row for player 2, 3 or 4 with the same coloring and totals rules as
     * Draw_ScoreNumberRow, reading the matching PlayerNScore field. Any other player index leaves
     * the name empty and every value at 0.
     */
    private void Draw_AdditionalScoreNumberRow(TableLayout table, int nPlayerIndex, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		String PlayTypeCode = m_GolfRound.PlayTypeCode;
		String PlayerName = "";
		
		//Header
		if (nPlayerIndex == 2)
		{
			PlayerName = m_GolfRound.Player2Name;
		}
		else if (nPlayerIndex == 3)
		{
			PlayerName = m_GolfRound.Player3Name;
		}
		else if (nPlayerIndex == 4)
		{
			PlayerName = m_GolfRound.Player4Name;
		}
		
		//There is not enough room to print the entire name (name is truncated to 13 characters with 3 periods appended)
		if (PlayerName.length() > 14)
		{
			// Names of 15 or more characters are cut to 13 and given three periods, giving 16
			// characters; a 14-character name is kept whole.
			PlayerName = PlayerName.substring(0,  13) + "...";
		}
		
		scRow.add(new scTableCell(PlayerName, null, null, false, false));

		int nScoreTotal = 0;
		// Declared outside the loop, so an unmatched player index keeps the last value, which
		// starts at 0.
		int scoreSourceValue = 0;
		
		additionalscore: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);

			String ScoreBkgColor = "#FFFFFF";
			String ScoreTextColor = "#000000";
			String ScoreValue = "";

			// The player index picks which per-hole field feeds the cell; the totals below repeat
			// the same choice.
			if (nPlayerIndex == 2)
			{
				scoreSourceValue = currentScore.Player2Score;
			}
			else if (nPlayerIndex == 3)
			{
				scoreSourceValue = currentScore.Player3Score;
			}
			else if (nPlayerIndex == 4)
			{
				scoreSourceValue = currentScore.Player4Score;
			}
			
			nScoreTotal += scoreSourceValue;
			
			if (PlayTypeCode.equalsIgnoreCase("SB"))
			{
				ScoreValue = String.valueOf(scoreSourceValue);
			}
			else if (PlayTypeCode.equalsIgnoreCase("MP"))
			{
				if (scoreSourceValue < 0)
				{
					ScoreBkgColor = "#F9C877";
					ScoreValue = String.valueOf(scoreSourceValue);
				}
				else if (scoreSourceValue > 0)
				{
					ScoreBkgColor = "#99D8E7";
					ScoreValue = "+" + String.valueOf(scoreSourceValue);
				}
				else
				{
					ScoreBkgColor = "#E5E5E5";
					ScoreValue = String.valueOf(0);
				}
			}
			else
			{
				if (scoreSourceValue == 0)
				{
					ScoreBkgColor = null;
					ScoreTextColor = null;
					ScoreValue = "";
				}
				else
				{
					//Background color of cells is based on the relation to par
					//Eagle or better -> Dark blue background with white text
					//Birdie -> Light blue background
					//Par -> Grey background
					//Bogey -> Light orange background
					//Double Bogey -> Orange background
					//Worse than Double Bogey -> Red background
					
					if (scoreSourceValue <= (currentScore.Par - 2))
					{
						ScoreBkgColor = "#1C6397";
						ScoreTextColor = "#FFFFFF";
						ScoreValue = String.valueOf(scoreSourceValue);
					}
					else if (scoreSourceValue == (currentScore.Par - 1))
					{
						ScoreBkgColor = "#99D8E7";
						ScoreValue = String.valueOf(scoreSourceValue);
					}
					else if (scoreSourceValue == currentScore.Par)
					{
						ScoreBkgColor = "#E5E5E5";
						ScoreValue = String.valueOf(scoreSourceValue);
					}
					else if (scoreSourceValue == (currentScore.Par + 1))
					{
						ScoreBkgColor = "#F9C877";
						ScoreValue = String.valueOf(scoreSourceValue);
					}
					else if (scoreSourceValue == (currentScore.Par + 2))
					{
						ScoreBkgColor = "#FC8341";
						ScoreValue = String.valueOf(scoreSourceValue);
					}
					else
					{
						ScoreBkgColor = "#FF0000";
						ScoreValue = String.valueOf(scoreSourceValue);
					}
				}
			}
			
			scRow.add(new scTableCell(ScoreValue, ScoreTextColor, ScoreBkgColor));
		}
		
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			if (PlayTypeCode.equalsIgnoreCase("MP") && (nScoreTotal > 0))
			{
				scRow.add(new scTableCell("+" + String.valueOf(nScoreTotal), null, null, true));
			}
			else
			{
				scRow.add(new scTableCell(String.valueOf(nScoreTotal), null, null, true));
			}
			
			nScoreTotal = 0;
			// The whole-round recount repeats the player choice because each hole keeps separate
			// fields per player.
			additionalscore2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);

				if (nPlayerIndex == 2)
				{
					scoreSourceValue = currentScore.Player2Score;
				}
				else if (nPlayerIndex == 3)
				{
					scoreSourceValue = currentScore.Player3Score;
				}
				else if (nPlayerIndex == 4)
				{
					scoreSourceValue = currentScore.Player4Score;
				}
				
				nScoreTotal += scoreSourceValue;
			}
			
			//Next print totals for the whole round
			if (PlayTypeCode.equalsIgnoreCase("MP") && (nScoreTotal > 0))
			{
				scRow.add(new scTableCell("+" + String.valueOf(nScoreTotal), null, null, true));
			}
			else
			{
				scRow.add(new scTableCell(String.valueOf(nScoreTotal), null, null, true));
			}
		}
		else
		{
			if (PlayTypeCode.equalsIgnoreCase("MP") && (nScoreTotal > 0))
			{
				scRow.add(new scTableCell("+" + String.valueOf(nScoreTotal), null, null, true));
			}
			else
			{
				scRow.add(new scTableCell(String.valueOf(nScoreTotal), null, null, true));
			}

		}
		
		Draw_TableRow(table, scRow, false);
    	
    }


    
    /**
     * Putts row for player 2, 3 or 4, labelled with the same Putts text as the main row and laid
     * out like Draw_PuttsNumberRow, with zero putts shown blank.
     */
    private void Draw_AdditionalPuttsNumberRow(TableLayout table, int nPlayerIndex, int nStartIndex, int nEndIndex)
    {
		ArrayList<scTableCell> scRow = new ArrayList<scTableCell>();
		int puttSourceValue = 0;
		
		//Header
		scRow.add(new scTableCell(getString(R.string.putts_string), null, null, false, false));

		int nPuttTotal = 0;
		
		additionalPutt: for (int i = nStartIndex; i < nEndIndex; i++)
		{
			ScoreItem currentScore = m_GolfRound.Scores.get(i);
			String PuttValue = "";

			// Same player selection as the score row, so the putts row lines up under that
			// player's scores.
			if (nPlayerIndex == 2)
			{
				puttSourceValue = currentScore.Player2Putts;
			}
			else if (nPlayerIndex == 3)
			{
				puttSourceValue = currentScore.Player3Putts;
			}
			else if (nPlayerIndex == 4)
			{
				puttSourceValue = currentScore.Player4Putts;
			}
			
			nPuttTotal += puttSourceValue;
			
			if (puttSourceValue == 0)
			{
				PuttValue = "";
			}
			else
			{
				PuttValue = String.valueOf(puttSourceValue);
			}

			scRow.add(new scTableCell(PuttValue, null, null));
		}
		
		if (nStartIndex != 0)
		{
			//1st print totals on the back 9
			scRow.add(new scTableCell(String.valueOf(nPuttTotal), null, null, true));
			
			nPuttTotal = 0;
			additionalPutt2: for (int i = 0; i < nEndIndex; i++)
			{
				ScoreItem currentScore = m_GolfRound.Scores.get(i);
				
				if (nPlayerIndex == 2)
				{
					puttSourceValue = currentScore.Player2Putts;
				}
				else if (nPlayerIndex == 3)
				{
					puttSourceValue = currentScore.Player3Putts;
				}
				else if (nPlayerIndex == 4)
				{
					puttSourceValue = currentScore.Player4Putts;
				}
				
				nPuttTotal += puttSourceValue;
			}
			
			//Next print totals for the whole round
			scRow.add(new scTableCell(String.valueOf(nPuttTotal), null, null, true));
		}
		else
		{
			scRow.add(new scTableCell(String.valueOf(nPuttTotal), null, null, true));
		}
		
		
		Draw_TableRow(table, scRow, false);
    	
    }

    
    /**
     * Inflates one TextViewBorder per cell from table_text_column, applies colors, marker images,
     * bold, alignment and size, and adds the finished row to the table. Cells are added in list
     * order, so list position is column position.
     */
    private void Draw_TableRow(TableLayout table, ArrayList<scTableCell> scRow, boolean drawTopBorder)
    {
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
		
		rowitem: for (int i = 0; i < scRow.size(); i++)
		{
			scTableCell curCell = scRow.get(i);
			TextViewBorder tvCell = (TextViewBorder)getLayoutInflater().inflate(R.layout.table_text_column, null);
	        
			// Set on every cell, so a whole row either has a top border or not.
			tvCell.drawTopBorder(drawTopBorder);
			
			// Only the last cell draws a right border, closing the row's right edge.
			if (i == (scRow.size() - 1))
			{
				tvCell.drawRightBorder(true);
			}

			// Colors are #RRGGBB strings parsed here; null keeps the inflated layout's color.
			if (curCell.BackgroundColor != null)
			{
				tvCell.setBackgroundColor(Color.parseColor(curCell.BackgroundColor));
			}
			
			if (curCell.TextColor != null)
			{
				tvCell.setTextColor(Color.parseColor(curCell.TextColor));
			}
			
			// The marker strings are compared with ==, which matches because the row builders pass
			// the same string literals. A marker cell gets a checkmark drawable as its background
			// instead of text, replacing any background color set above.
			if (curCell.TextValue == "{Check}")
			{
				tvCell.setBackgroundResource(R.drawable.checkmark_checked_bitmap);
			}
			else if (curCell.TextValue == "{Fail}")
			{
				tvCell.setBackgroundResource(R.drawable.checkmark_unchecked_bitmap);
			}
			else if (curCell.Bold)
			{
				// The bold style span covers the whole text, from 0 to its length.
				SpannableString s = new SpannableString(curCell.TextValue);
				s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
				tvCell.setText(s);
			}
			else
			{
				tvCell.setText(curCell.TextValue);
			}
			
			// Header cells are built with Center false and align left; every other cell is
			// centred.
			if (curCell.Center)
			{
				tvCell.setGravity(Gravity.CENTER);
			}
			else
			{
				tvCell.setGravity(Gravity.LEFT);
			}
			
			if (curCell.TextSize > 0)
			{
				tvCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, curCell.TextSize);
			}
			
			// Padding is in pixels, not dp, so its size on screen varies with density.
			tvCell.setPadding(4, 4, 4, 4); 
			tvCell.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			tr.addView(tvCell);
		}
        
		table.addView(tr);
    	
    }
    
    /**
     * Turns horizontal flings into scorecard page changes. It always returns false, so a fling is
     * never reported as consumed.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener 
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try 
            {
                // Flings that drift more than 250 px vertically are ignored, whatever their
                // horizontal movement.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                    return false;
                }
            	
                // right to left swipe - move to back 9
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                	// A right-to-left fling, for example from x 400 to x 250 (150 px, above 120)
                	// at more than 200 px/s, moves forward to the back nine.
                	int currentChild = m_ViewFlipper.getDisplayedChild();
                	switch (currentChild)
                	{
                		case LAYOUT_SCORECARD_VIEW_BACK9:
                			//do nothing... already on 2nd layout
                		break;
                		
                		case LAYOUT_SCORECARD_VIEW_FRONT9:
                			// Nine-hole rounds have an empty back table, so the flip is refused.
                			if (!m_GolfRound.Is_NineHoleRound())
                			{
                				MoveFlipper(LAYOUT_SCORECARD_VIEW_BACK9, true);
                			}
                		break;
                		
                	}
                }
            	else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    //left to right swipe - move to front 9
            		int currentChild = m_ViewFlipper.getDisplayedChild();
            		// A left-to-right fling returns from the back nine to the front and does
            		// nothing on the front.
            		switch (currentChild)
            		{
	            		case LAYOUT_SCORECARD_VIEW_BACK9:
	            			MoveFlipper(LAYOUT_SCORECARD_VIEW_FRONT9, false);
	            		break;
	            		            			
	            		case LAYOUT_SCORECARD_VIEW_FRONT9:
	            			//do nothing... already on 1st layout
	            		break;
            		}

                }
             } 
            catch (Exception ex) 
            {
             }
             
            // An exception inside the checks is swallowed and the fling is likewise reported as
            // not handled.
            return false;
        }
    }
    
    /**
     * Plain value holder for one table cell, filled by the Draw_*Row methods and read only by
     * Draw_TableRow. Null colors mean layout defaults, and a TextSize of 0 means the layout's
     * size.
     */
    public class scTableCell
    {
    	public String TextValue;
    	public String TextColor;
    	public String BackgroundColor;
    	public boolean Bold;
    	public boolean Center;
    	public int TextSize;
    	
    	/**
    	 * Data cell: not bold, centred.
    	 */
    	public scTableCell(String _textValue, String _textColor, String _backgroundColor)
    	{
    		TextValue = _textValue;
    		TextColor = _textColor;
    		BackgroundColor = _backgroundColor;
    		Bold = false;
    		Center = true;
    		TextSize = 0; //0 indicates to use default device text size
    	}

    	public scTableCell(String _textValue, String _textColor, String _backgroundColor, boolean _bold)
    	{
    		TextValue = _textValue;
    		TextColor = _textColor;
    		BackgroundColor = _backgroundColor;
    		Bold = _bold;
    		Center = true;		
    		TextSize = 0; //0 indicates to use default device text size
    	}

    	/**
    	 * Header cells use this form with Bold and Center both false, giving plain left-aligned
    	 * labels.
    	 */
    	public scTableCell(String _textValue, String _textColor, String _backgroundColor, boolean _bold, boolean _center)
    	{
    		TextValue = _textValue;
    		TextColor = _textColor;
    		BackgroundColor = _backgroundColor;
    		Bold = _bold;
    		Center = _center;    		
    		TextSize = 0; //0 indicates to use default device text size
    	}
    }

}
