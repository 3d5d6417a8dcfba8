/*
 * Edits one hole of a golf round at a time through a ViewFlipper of up to five pages: tee details,
 * score, equipment, extra stats and group scores. After the user is authenticated it loads the
 * round, picks the hole from the index passed in, computes a course handicap and binds every page
 * from that hole's ScoreItem. The next and previous buttons first copy all wheel positions back
 * into the ScoreItem through RecordScore, then step to the nearest page whose round option is on.
 * The last page serialises the whole round to a private file and finishes with a result that tells
 * the caller whether any holes are still incomplete. Wheels hold indexes, and the static valid
 * lists map each index to a stored value and, through getArrayIndex, back again.
 */
package com.application.golffrontier.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Nothing is bound in onCreate; the click handlers below dereference m_GolfRound, m_currentScore
 * and m_ViewFlipper, which are set only in onUserAuthenticated, and read m_userInfo from the base
 * activity.
 */
public class ScoreEditHoleWindow extends UserBaseActivity {

 /**
  * Direction codes for MoveFlipper: LEFT plays the slide-left pair (forward), RIGHT the
  * slide-right pair (back), and NONE leaves whatever animations the flipper last had.
  */
 public static final int ANIMATE_NONE = 0;
 public static final int ANIMATE_LEFT = 1;
 public static final int ANIMATE_RIGHT = 2;
 
 /**
  * Page indexes passed straight to setDisplayedChild and compared with getDisplayedChild, so they
  * must follow the child order of the flipper in the score_edit_hole layout.
  */
 public static final int LAYOUT_EDIT_HOLE_TEE = 0;
 public static final int LAYOUT_EDIT_HOLE_SCORE = 1;
 public static final int LAYOUT_EDIT_HOLE_EQUIPMENT = 2;
 public static final int LAYOUT_EDIT_HOLE_STATS = 3;
 public static final int LAYOUT_EDIT_HOLE_GROUP_SCORING = 4;
 
 /**
  * Keys read through ActivityHelper.getBundleValueInt in onCreate.
  */
 public static final String SELECTED_HOLE_INDEX = "SelectedHoleIndex";
 public static final String HOLE_DRIVE_DISTANCE = "HoleDriveDistance";
 
 /**
  * One digit per yardage wheel; the hundreds, tens and ones wheels together give a yardage from 0
  * to 999, and because index equals digit the lookup is an identity.
  */
 public static final int[] validYardageList = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
 /**
  * Par wheel values; index 0 is par 3, matching NumericWheelAdapter(3, 6) in BindTeeControls, so
  * par 5 sits at index 2.
  */
 public static final int[] validParList = new int[] {3, 4, 5, 6};
 /**
  * Hole stroke index 1 to 18, matching NumericWheelAdapter(1, 18); wheel index is the value minus
  * 1.
  */
 public static final int[] validHandicapList = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
 /**
  * Stroke-play score wheel: index is score minus 1, so a score of 5 sits at index 4; the putt
  * wheel listener in BindScorePuttsWheels relies on this offset.
  */
 public static final int[] validStrokeplayScoreList = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
 /**
  * Match-play wheel: index 0 stores 1 (won), index 1 stores 0 (halved), index 2 stores -1 (lost),
  * matching the labels in WheelScoreAdapter.
  */
 public static final int[] validMatchplayScoreList = new int[] {1, 0, -1};
 /**
  * Stableford wheel: index 0 stores -3, so an unentered score of 0 maps to index 3.
  */
 public static final int[] validStablefordScoreList = new int[] {-3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
 /**
  * Putts 0 to 10, index equals value; also used to map the group-player putt wheels.
  */
 public static final int[] validPuttList = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
 /**
  * First-putt distance wheel 0 to 100, index equals value, matching NumericWheelAdapter(0, 100) in
  * BindStatControls.
  */
 public static final int[] valid1stPuttList = new int[] {
	 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
	 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
	 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
	 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
	 40, 41, 42, 43, 44, 45, 46, 47, 48, 49,
	 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
	 60, 61, 62, 63, 64, 65, 66, 67, 68, 69,
	 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
	 80, 81, 82, 83, 84, 85, 86, 87, 88, 89,
	 90, 91, 92, 93, 94, 95, 96, 97, 98, 99,
	 100
 };
 /**
  * Chip shots and, below, penalty strokes run 0 to 10 with index equal to value; in stroke play
  * BindStatControls may shorten the wheel but the index mapping stays the same.
  */
 public static final int[] validChipList = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
 public static final int[] validPenaltyList = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	
 /**
  * Round loaded in onUserAuthenticated; SaveScore writes this whole object, so edits reach the
  * file only through the ScoreItems it returns from Get_ScoreByIndex.
  */
 private GolfRound m_GolfRound;
 /**
  * Computed once per load by Calculate_CourseHandicap and passed to every Get_StablefordValue
  * call.
  */
 private int m_CourseHandicap;
 /**
  * ScoreItem of the hole being edited: every Bind method reads it and RecordScore writes every
  * field back into it.
  */
 private ScoreItem m_currentScore;
 /**
  * Index into the round's scores, first from the bundle and later from the position picked in the
  * hole dialog.
  */
 private int m_nCurrentHoleIndex;
 public WheelView m_WheelScore;
 public WheelView m_WheelPutts;
 public WheelView m_WheelFairway;	
 public WheelView m_WheelGIR;
 /**
  * Free-text drive distance; RecordScore stores 0 when empty and otherwise parses the text as an
  * int.
  */
 public EditText m_DriveDistance;
 public WheelView m_Wheel1stPutt;
 public WheelView m_WheelChipShots;
 public WheelView m_WheelSandSave;
 public WheelView m_WheelNumPenalty;
 public TextView m_txtStablefordPointsValue;
 /**
  * Distance from the HOLE_DRIVE_DISTANCE key; 0 means none was passed in.
  */
 private int m_nDriveDistance;
 
 /**
  * Wheels for up to three extra players, bound and read only when the round has GroupScoring and
  * that player has a nonempty name.
  */
 public WheelView m_WheelPlayer2Score;
 public WheelView m_WheelPlayer2Putts;
 public WheelView m_WheelPlayer3Score;
 public WheelView m_WheelPlayer3Putts;
 public WheelView m_WheelPlayer4Score;
 public WheelView m_WheelPlayer4Putts;
 /**
  * One table per extra player; onViewPlayer2/3/4 show exactly one of them and hide the other two.
  */
 public TableLayout m_LayoutViewPlayer2;
 public TableLayout m_LayoutViewPlayer3;
 public TableLayout m_LayoutViewPlayer4;
 /**
  * Rebuilt by BindEquipmentControls with one radio per equipment row, "none selected" row
  * included, each tagged with its UserEquipmentItem; they stay null until equipment is bound,
  * which happens only when the user has equipment.
  */
 public ArrayList<RadioButton> m_DriverGroup;
 public ArrayList<RadioButton> m_ApproachGroup;
 /**
  * Buttons that switch player tables; BindScoreControls hides the ones whose player name is empty.
  */
 public LinearLayout m_cmdViewPlayer2;
 public LinearLayout m_cmdViewPlayer3;
 public LinearLayout m_cmdViewPlayer4;
 
/**
 * Assigned after BindControls in onUserAuthenticated; MoveFlipper and SetInstructionText need it.
 */
public ViewFlipper m_ViewFlipper;

 /**
  * Loaded once in onCreate and reused by every animated MoveFlipper call.
  */
 private Animation slideLeftIn;
 private Animation slideLeftOut;
 private Animation slideRightIn;
 private Animation slideRightOut;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set; setContentView runs
        // later, in setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme comes from the application object and has to be applied before the layout is
        // inflated so the views pick it up.
        setTheme(this.app().Get_ThemeId());
        slideLeftIn = AnimationUtils.loadAnimation(ScoreEditHoleWindow.this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(ScoreEditHoleWindow.this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(ScoreEditHoleWindow.this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(ScoreEditHoleWindow.this, R.anim.slide_right_out);
		
        // Hole index and any measured drive distance arrive here; the views and round are not
        // touched until authentication.
        m_nCurrentHoleIndex = ActivityHelper.getBundleValueInt(this, savedInstanceState, SELECTED_HOLE_INDEX);
		m_nDriveDistance = ActivityHelper.getBundleValueInt(this, savedInstanceState, HOLE_DRIVE_DISTANCE);
    }
    
    /** Called when the user has been authenticated */
    @Override
    public void onUserAuthenticated(){
    	super.onUserAuthenticated();
		try{
			// Views are inflated and the wheel fields cached first, since every Bind method below
			// uses them.
			setupViews();
			// When no round can be loaded, nothing is bound and the screen stays as the bare
			// layout.
			m_GolfRound = ActivityHelper.Load_GolfRound(ScoreEditHoleWindow.this);
			if(m_GolfRound != null){
				m_currentScore = m_GolfRound.Get_ScoreByIndex(m_nCurrentHoleIndex);
		    	// Uses the user's handicap system and handicap with the round's course rating,
		    	// slope, SSS, par and hole count; see Calculate_CourseHandicap for the per-system
		    	// rules.
		    	m_CourseHandicap = Calculate_CourseHandicap(m_userInfo.HandicapSystemCode, m_userInfo.Handicap, m_GolfRound.RoundCR, m_GolfRound.RoundSlope, m_GolfRound.RoundSSS, m_GolfRound.RoundPar, m_GolfRound.HoleCount());
		    	getWindow().setTitle(m_GolfRound.CourseName);
		    	// BindControls does not use the flipper, so it can run before m_ViewFlipper is
		    	// assigned.
		    	BindControls();
		    	
		    	m_ViewFlipper = (ViewFlipper) findViewById(R.id.vwEditScoreFlipper);
		    	// The tee page is the start page only when the round asks for new tee details;
		    	// otherwise editing starts on the score page.
		    	if(m_GolfRound.AddNewTee() == true){
		    		MoveFlipper(LAYOUT_EDIT_HOLE_TEE, ANIMATE_NONE);
		    	}else{
		    		MoveFlipper(LAYOUT_EDIT_HOLE_SCORE, ANIMATE_NONE);
		    	}
		    	SetInstructionText();
			}
		}catch(Exception ex){
			// Any failure while binding is only printed, which can leave the screen partly bound.
			ex.printStackTrace();
		}
		Log.v("ScoreEditHoleWindow", "onUserAuthenticated");
    }
     
    /**
     * Inflates the layout and caches the wheels, player tables and text fields in the public
     * fields, which RecordScore and the Bind methods read without further lookups.
     */
    private void setupViews() {
		setContentView(R.layout.score_edit_hole);
		m_WheelScore = (WheelView) findViewById(R.id.whHoleScore);
		m_WheelPutts = (WheelView) findViewById(R.id.whHolePutts);
		m_WheelFairway = (WheelView) findViewById(R.id.whHoleFairway);
		m_WheelGIR = (WheelView) findViewById(R.id.whHoleGIR);
		m_Wheel1stPutt = (WheelView) findViewById(R.id.wh1stPutt);
		m_WheelChipShots = (WheelView) findViewById(R.id.whNumChipShots);
		m_WheelSandSave = (WheelView) findViewById(R.id.whSandSave);
		m_WheelNumPenalty = (WheelView) findViewById(R.id.whNumPenalty);
		
		m_WheelPlayer2Score = (WheelView) findViewById(R.id.whPlayer2Score);
		m_WheelPlayer2Putts = (WheelView) findViewById(R.id.whPlayer2Putts);
		m_WheelPlayer3Score = (WheelView) findViewById(R.id.whPlayer3Score);
		m_WheelPlayer3Putts = (WheelView) findViewById(R.id.whPlayer3Putts);
		m_WheelPlayer4Score = (WheelView) findViewById(R.id.whPlayer4Score);
		m_WheelPlayer4Putts = (WheelView) findViewById(R.id.whPlayer4Putts);
		
		m_LayoutViewPlayer2 = (TableLayout) findViewById(R.id.layoutViewPlayer2);
		m_LayoutViewPlayer3 = (TableLayout) findViewById(R.id.layoutViewPlayer3);
		m_LayoutViewPlayer4 = (TableLayout) findViewById(R.id.layoutViewPlayer4);
		m_cmdViewPlayer2 = (LinearLayout) findViewById(R.id.cmdViewPlayer2);
		m_cmdViewPlayer3 = (LinearLayout) findViewById(R.id.cmdViewPlayer3);
		m_cmdViewPlayer4 = (LinearLayout) findViewById(R.id.cmdViewPlayer4);
		
		m_DriveDistance = (EditText) findViewById(R.id.txtDriveDistance);
		m_txtStablefordPointsValue = (TextView) findViewById(R.id.txtStablefordPointsValue);
		
	}
    
    
    public void onNextButtonClick(View view){
    	// Wheel positions from the page being left are copied into the ScoreItem before moving, so
    	// they survive the rebinding that some branches do.
    	RecordScore();
    	int currentChild = m_ViewFlipper.getDisplayedChild();
    	if(currentChild == LAYOUT_EDIT_HOLE_TEE){
    		// Writes par, stroke index and yardage from the tee wheels into the ScoreItem; the
    		// score page below depends on the par just set.
    		Set_TeeInformation();
    		if(Is_TeeInformationValid()){
    			BindHeaderControls();
    			// Rebinding after the tee page makes the score wheels, labels and drive buttons
    			// use the newly chosen par.
    			BindScoreControls();
    			if(m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0){
    				BindEquipmentControls();
    			}
    			MoveFlipper(LAYOUT_EDIT_HOLE_SCORE, ANIMATE_LEFT);
    		}
    	}else if(currentChild == LAYOUT_EDIT_HOLE_SCORE){
    		// Each branch goes to the next enabled page: equipment needs a nonempty equipment list
    		// and RecordEquipmentUsed, stats need RecordAdditionalStats, group scoring needs
    		// GroupScoring, and when none remain the score is saved and the activity ends.
    		if( (m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0) &&
    				m_GolfRound.RecordEquipmentUsed ){
    			MoveFlipper(LAYOUT_EDIT_HOLE_EQUIPMENT, ANIMATE_LEFT);
        	}else{
        		if(m_GolfRound.RecordAdditionalStats == true){
        			// Stats are rebound on entry so in stroke play the chip and penalty wheel
        			// limits follow the score and putts just chosen.
        			BindStatControls();
        			MoveFlipper(LAYOUT_EDIT_HOLE_STATS, ANIMATE_LEFT);
        		}else{
        			if(m_GolfRound.GroupScoring){
        				MoveFlipper(LAYOUT_EDIT_HOLE_GROUP_SCORING, ANIMATE_LEFT);
        			}else{
        				SaveScore();
        			}
        		}
        	}
    	}else if(currentChild == LAYOUT_EDIT_HOLE_EQUIPMENT){
    		if(m_GolfRound.RecordAdditionalStats == true){
    			BindStatControls();
    			MoveFlipper(LAYOUT_EDIT_HOLE_STATS, ANIMATE_LEFT);
    		}else{
    			if(m_GolfRound.GroupScoring){
    				MoveFlipper(LAYOUT_EDIT_HOLE_GROUP_SCORING, ANIMATE_LEFT);
    			}else{
    				SaveScore();
    			}
    		}
    	}else if(currentChild == LAYOUT_EDIT_HOLE_STATS){
    		if(m_GolfRound.GroupScoring){
				MoveFlipper(LAYOUT_EDIT_HOLE_GROUP_SCORING, ANIMATE_LEFT);
			}else{
				SaveScore();
			}
    	}else if(currentChild == LAYOUT_EDIT_HOLE_GROUP_SCORING){
    		// Save and end
    		SaveScore();
    	}
    }
    
    /**
     * Mirrors the forward chain in reverse, skipping the same disabled pages; on the tee page
     * nothing happens.
     */
    public void onPrevButtonClick(View view){
    	RecordScore();
    	int currentChild = m_ViewFlipper.getDisplayedChild();
    	// Without a tee page the score page is the first page, so going back does nothing there;
    	// MoveFlipper also hides the button in that case.
    	if(currentChild == LAYOUT_EDIT_HOLE_SCORE){
    		if(m_GolfRound.AddNewTee() == true){
    			MoveFlipper(LAYOUT_EDIT_HOLE_TEE, ANIMATE_RIGHT);
    		}
    	}else if(currentChild == LAYOUT_EDIT_HOLE_EQUIPMENT){
    		MoveFlipper(LAYOUT_EDIT_HOLE_SCORE, ANIMATE_RIGHT);
    	}else if(currentChild == LAYOUT_EDIT_HOLE_STATS){
    		if( (m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0) &&
    				m_GolfRound.RecordEquipmentUsed ){
    			MoveFlipper(LAYOUT_EDIT_HOLE_EQUIPMENT, ANIMATE_RIGHT);
        	}else{
        		MoveFlipper(LAYOUT_EDIT_HOLE_SCORE, ANIMATE_RIGHT);
        	}
    	}else if(currentChild == LAYOUT_EDIT_HOLE_GROUP_SCORING){
    		if(m_GolfRound.RecordAdditionalStats){
    			MoveFlipper(LAYOUT_EDIT_HOLE_STATS, ANIMATE_RIGHT);
    		}else{
    			if( (m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0) &&
        				m_GolfRound.RecordEquipmentUsed ){
        			MoveFlipper(LAYOUT_EDIT_HOLE_EQUIPMENT, ANIMATE_RIGHT);
            	}else{
            		MoveFlipper(LAYOUT_EDIT_HOLE_SCORE, ANIMATE_RIGHT);
            	}
    		}
    	}
    	
    }
    
    /**
     * Shows one dialog row per hole, such as order, hole number and, when known, par, so the user
     * can jump straight to any hole.
     */
    public void onHoleNumberClick(View view){
    	final CharSequence[] items = new CharSequence[m_GolfRound.Scores.size()];
    	int i = 0;
    	ScoreItem currentHole;
    	String value;
		// The chosen row position is used directly as the hole index, so rows are built in the
		// order the Scores list iterates.
		for (Iterator<ScoreItem> itr = m_GolfRound.Scores.iterator(); itr.hasNext();) {
			currentHole = itr.next();
			value = String.valueOf(currentHole.HoleOrder) + "  " + getString(R.string.hole_number) + String.valueOf(currentHole.HoleNumber);
			if(currentHole.Par > 0){
				value = value + " " + getString(R.string.par_string) + " " + String.valueOf(currentHole.Par);
			}
			items[i] = value;
			i++;
		}
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.menu_choosehole_action));
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int item) {
    	    	try{
    	    		// The hole being left is recorded into its own ScoreItem before m_currentScore
    	    		// is switched.
    	    		RecordScore();
    				m_nCurrentHoleIndex = item;
    				// A passed-in drive distance belongs only to the hole it came with, so it is
    				// cleared before binding another hole.
    				m_nDriveDistance = 0;
    				m_currentScore = m_GolfRound.Get_ScoreByIndex(m_nCurrentHoleIndex);
    				// Every page is rebound for the new hole, then the flipper jumps without
    				// animation to its first page.
    				BindControls();
    				if(m_GolfRound.AddNewTee() == true){
    	 	    		MoveFlipper(LAYOUT_EDIT_HOLE_TEE, ANIMATE_NONE);
    	 	    	}else{
    	 	    		MoveFlipper(LAYOUT_EDIT_HOLE_SCORE, ANIMATE_NONE);
    	 	    	}
    				SetInstructionText();
    	    	}catch(Exception ex){
    				ex.printStackTrace();
    			}
    	    }
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Ends with RESULT_OK without calling RecordScore or SaveScore, so wheel changes not yet saved
     * are not written by this path.
     */
    public void onBackButtonClick(View view){
    	setResult(RESULT_OK);
		finish();
    }
    
    public void onViewPlayer2(View view){
    	m_LayoutViewPlayer3.setVisibility(View.GONE);
    	m_LayoutViewPlayer4.setVisibility(View.GONE);
    	m_LayoutViewPlayer2.setVisibility(View.VISIBLE);
    }
    
    public void onViewPlayer3(View view){
    	m_LayoutViewPlayer2.setVisibility(View.GONE);
    	m_LayoutViewPlayer4.setVisibility(View.GONE);
    	m_LayoutViewPlayer3.setVisibility(View.VISIBLE);
    }
    
    public void onViewPlayer4(View view){
    	m_LayoutViewPlayer2.setVisibility(View.GONE);
    	m_LayoutViewPlayer3.setVisibility(View.GONE);
    	m_LayoutViewPlayer4.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows a flipper page after adjusting the previous button, the slide animations and the par-3
     * specific controls, then refreshes the instruction text.
     */
    public void MoveFlipper(int DisplayChild, int AnimateDirection){
    	ImageButton cmdPrevScreen = (ImageButton) findViewById(R.id.cmdPrevScreen);
    	// The previous button is hidden on whichever page comes first: the tee page, or the score
    	// page when there is no tee page.
    	if(DisplayChild == LAYOUT_EDIT_HOLE_TEE){
			// first screen, make sure button is hidden
    		cmdPrevScreen.setVisibility(View.INVISIBLE);
		}else if(DisplayChild == LAYOUT_EDIT_HOLE_SCORE && !m_GolfRound.AddNewTee()){
    		// second screen, but there is no tee selection so make sure button is hidden
			cmdPrevScreen.setVisibility(View.INVISIBLE);
    	}else{
			// make sure button is visible
    		cmdPrevScreen.setVisibility(View.VISIBLE);
		}
    	
		// With ANIMATE_NONE the in and out animations are left as they were, so the first jump
		// after loading has none but a later jump from the hole dialog reuses the last slide.
		if(AnimateDirection == ANIMATE_LEFT){
			m_ViewFlipper.setInAnimation(slideLeftIn);
			m_ViewFlipper.setOutAnimation(slideLeftOut);
		}else if(AnimateDirection == ANIMATE_RIGHT){
			m_ViewFlipper.setInAnimation(slideRightIn);
			m_ViewFlipper.setOutAnimation(slideRightOut);
		}
		
		// A par 3 has no drive to a fairway, so the fairway wheel and every driver radio are
		// hidden; RecordScore matches this by storing Fairway false and DriveClub 0.
		if(m_currentScore.Par == 3){
			m_WheelFairway.setVisibility(View.INVISIBLE);
		}else{
			m_WheelFairway.setVisibility(View.VISIBLE);
		}
		if(m_DriverGroup != null){
			for(int i=0; i<m_DriverGroup.size(); i++){
				RadioButton currentRB = m_DriverGroup.get(i);
				currentRB.setVisibility(m_currentScore.Par == 3 ? View.INVISIBLE : View.VISIBLE);
			}
		}
		
    	// The page switch comes after the visibility changes, and SetInstructionText must follow
    	// it because it reads the displayed child.
    	m_ViewFlipper.setDisplayedChild(DisplayChild);
    	SetInstructionText();
    }
  
    
    /**
     * Par 0 means the tee details were never set.
     */
    public boolean Is_TeeInformationValid(){
    	boolean bReturn = true;
    	if(m_currentScore.Par == 0){
    		bReturn = false;
    	}
    	return bReturn;
    }
    
    /**
     * Reads the tee wheels through the valid lists and stores par, stroke index and yardage in the
     * current ScoreItem.
     */
    public void Set_TeeInformation(){
    	WheelView whTeePar;
    	whTeePar = (WheelView) findViewById(R.id.whTeePar);
		// Wheel index to par: index 1 gives validParList[1] = 4.
		m_currentScore.Par = validParList[whTeePar.getCurrentItem()];
		WheelView whTeeHandicap;
		whTeeHandicap = (WheelView) findViewById(R.id.whTeeHandicap);
		m_currentScore.Handicap = validHandicapList[whTeeHandicap.getCurrentItem()];
		
		WheelView whTeeYardage100;
		whTeeYardage100 = (WheelView) findViewById(R.id.whTeeYardage100);
		int yardage100 = validYardageList[whTeeYardage100.getCurrentItem()];
		WheelView whTeeYardage10;
		whTeeYardage10 = (WheelView) findViewById(R.id.whTeeYardage10);
		int yardage10 = validYardageList[whTeeYardage10.getCurrentItem()];
		WheelView whTeeYardage1;
		whTeeYardage1 = (WheelView) findViewById(R.id.whTeeYardage1);
		int yardage1 = validYardageList[whTeeYardage1.getCurrentItem()];
		// The three digits are formatted into one string and parsed back: digits 4, 0 and 5 give
		// "405" and so 405, while 0, 8 and 5 give "085" and so 85.
		String yardageString = String.format("%d%d%d", yardage100, yardage10, yardage1);
		m_currentScore.Yardage = Integer.valueOf(yardageString);
    }
    
    /**
     * Copies every wheel and field into m_currentScore whatever page is showing, so values on
     * pages that are switched off are still stored from their bound defaults; it does nothing
     * before a hole is loaded.
     */
    public void RecordScore(){
    	if(m_currentScore != null){
	    	// The hole counts as complete as soon as it is recorded by any navigation, which is
	    	// what Get_IncompleteScoreCount in SaveScore relies on.
	    	m_currentScore.IsComplete = true;
	    	// Play type codes: "SB" uses the Stableford list, "MP" the match-play list, and any
	    	// other code the stroke-play list.
	    	if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
	    		m_currentScore.Score = validStablefordScoreList[m_WheelScore.getCurrentItem()];	
	    	}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
	    		m_currentScore.Score = validMatchplayScoreList[m_WheelScore.getCurrentItem()];	
	    	}else{
	    		m_currentScore.Score = validStrokeplayScoreList[m_WheelScore.getCurrentItem()];
	    		// Stableford points are worked out only in stroke play; example with course
	    		// handicap 20, stroke index 5, score 5, par 4: 5 is at most 20 so net is 4, the
	    		// difference is 0 and the result is 2 points.
	    		m_currentScore.StablefordPoints = Get_StablefordValue(m_CourseHandicap, m_currentScore.Handicap, m_currentScore.Score, m_currentScore.Par); 
	    	}
			m_currentScore.Putts = validPuttList[m_WheelPutts.getCurrentItem()];
			// Index 1 of the boolean wheel is the checked image, so it means a green hit in
			// regulation.
			m_currentScore.Green = m_WheelGIR.getCurrentItem() == 1;
			
			// Empty text stores 0; otherwise the text goes through Integer.parseInt.
			if(m_DriveDistance.getText().toString().length()>0){
				m_currentScore.DriveDistance = Integer.parseInt(m_DriveDistance.getText().toString());
			}else{
				m_currentScore.DriveDistance = 0;
			}
			
			if(m_currentScore.Par == 3){
				m_currentScore.Fairway = false;
			}else{
				m_currentScore.Fairway = m_WheelFairway.getCurrentItem() == 1;
			}
			// Radio lists exist only when equipment was bound, which the same condition guards; if
			// no radio is checked, the stored club stays as it was.
			if( (m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0) ){
				RadioButton currentRB;
				UserEquipmentItem rbItem;
				if(m_currentScore.Par != 3){
					for(int i=0; i<m_DriverGroup.size(); i++){
						currentRB = m_DriverGroup.get(i);
						if(currentRB.isChecked()){
							rbItem = (UserEquipmentItem) currentRB.getTag();
							m_currentScore.DriveClub = rbItem.EqIndex;
							break;
						}
					}
				}else{
					m_currentScore.DriveClub = 0;
				}
				// The approach radios are read for every par; the "none selected" row carries
				// EqIndex 0.
				for(int i=0; i<m_ApproachGroup.size(); i++){
					currentRB = m_ApproachGroup.get(i);
					if(currentRB.isChecked()){
						rbItem = (UserEquipmentItem) currentRB.getTag();
						m_currentScore.ApproachClub = rbItem.EqIndex;
						break;
					}
				}
			}
			
			// Stat wheels are mapped through their lists; the sand-save wheel index (0, 1 or 2 of
			// the three-state adapter) is stored as is.
			m_currentScore.PuttDistance = valid1stPuttList[m_Wheel1stPutt.getCurrentItem()];
			m_currentScore.ChipPitchSand = validChipList[m_WheelChipShots.getCurrentItem()];
			m_currentScore.SandSave = m_WheelSandSave.getCurrentItem();
			m_currentScore.PenaltyStrokes = validPenaltyList[m_WheelNumPenalty.getCurrentItem()];
			
			// Only players with a nonempty name are read, using the same play-type mapping as the
			// main score.
			if(m_GolfRound.GroupScoring){
				if(m_GolfRound.Player2Name != null && m_GolfRound.Player2Name.length()>0){
					if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
						m_currentScore.Player2Score = validStablefordScoreList[m_WheelPlayer2Score.getCurrentItem()];
					}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
						m_currentScore.Player2Score = validMatchplayScoreList[m_WheelPlayer2Score.getCurrentItem()];
					}else{
						m_currentScore.Player2Score = validStrokeplayScoreList[m_WheelPlayer2Score.getCurrentItem()];
					}
					m_currentScore.Player2Putts = validPuttList[m_WheelPlayer2Putts.getCurrentItem()];
				}
				if(m_GolfRound.Player3Name != null && m_GolfRound.Player3Name.length()>0){
					if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
						m_currentScore.Player3Score = validStablefordScoreList[m_WheelPlayer3Score.getCurrentItem()];
					}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
						m_currentScore.Player3Score = validMatchplayScoreList[m_WheelPlayer3Score.getCurrentItem()];
					}else{
						m_currentScore.Player3Score = validStrokeplayScoreList[m_WheelPlayer3Score.getCurrentItem()];
					}
					m_currentScore.Player3Putts = validPuttList[m_WheelPlayer3Putts.getCurrentItem()];
				}
				if(m_GolfRound.Player4Name != null && m_GolfRound.Player4Name.length()>0){
					if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
						m_currentScore.Player4Score = validStablefordScoreList[m_WheelPlayer4Score.getCurrentItem()];
					}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
						m_currentScore.Player4Score = validMatchplayScoreList[m_WheelPlayer4Score.getCurrentItem()];
					}else{
						m_currentScore.Player4Score = validStrokeplayScoreList[m_WheelPlayer4Score.getCurrentItem()];
					}
					m_currentScore.Player4Putts = validPuttList[m_WheelPlayer4Putts.getCurrentItem()];
				}
			}
    	}
    }
    
    /**
     * Records the current hole, writes the whole round with Java serialisation to the
     * current-round file in private mode, replacing what was there, then closes the activity.
     */
    public void SaveScore(){
    	try{
    		RecordScore();
    		// Save scores to file
			FileOutputStream fos = openFileOutput(ActivityHelper.CURRENT_ROUND_FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos); 
			out.writeObject(m_GolfRound);
			out.close(); 
			fos.close();
			
    		// RESULT_FIRST_USER tells the caller every hole is complete; otherwise RESULT_OK is
    		// returned.
    		if(m_GolfRound.Get_IncompleteScoreCount() == 0){
    			// set flag to indicate entire round is completed
    			setResult(RESULT_FIRST_USER);
    			finish();
    		}else{
    			setResult(RESULT_OK);
    			finish();
    		}
    	}catch(Exception ex){
			ex.printStackTrace();
			// On any write failure an error dialog is shown and the activity stays open.
			ActivityHelper.Show_MessageDialog(this, getString(R.string.error_title), getString(R.string.generic_save_error_message));
		}
    }
    
    /**
     * Works out Stableford points: strokes received on the hole lower the score, then points
     * depend on how the net score compares with par; a stroke index of 0 or less receives no
     * strokes.
     */
    public int Get_StablefordValue(int CourseHandicap, int HandicapIndex, int Score, int HolePar){
    	int NetScore = Score;
    	//Reduce score using course handicap
    	if(HandicapIndex > 0){
	    	// One stroke when the index is at most the course handicap, two when index plus 18 is,
	    	// three when index plus 36 is; example with course handicap 22 and index 3: 3 + 18 =
	    	// 21 is at most 22, so net is score minus 2.
	    	if( (HandicapIndex + 36) <= CourseHandicap){
	    		NetScore -= 3;
	    	}else if( (HandicapIndex + 18) <= CourseHandicap){
	    		NetScore -= 2;
	    	}else if(HandicapIndex <= CourseHandicap){
	    		NetScore -= 1;	
	    	}
    	}
    	
		// Points equal 2 minus (net minus par), capped at 5 for differences from -3 to -6 and 0
		// for +2 and worse; example net 3 on par 4 gives -1 and 3 points.
		int retValue = 0;
		switch(NetScore - HolePar){
		case -6:
			retValue = 5;
			break;
		case -5:
			retValue = 5;
			break;
		case -4:
			retValue = 5;
			break;
		case -3:
			retValue = 5;
			break;
		case -2:
			retValue = 4;
			break;
		case -1:
			retValue = 3;
			break;
		case 0:
			retValue = 2;
			break;
		case 1:
			retValue = 1;
			break;
		// Differences of +2 or more, and any below -6, fall through to 0 points.
		default:
			retValue = 0;
			break;
		}
		return retValue;
	}
    
    /**
     * Turns the player's handicap into a course handicap by system code; each result is cast to
     * int, which truncates toward zero, and an unmatched code returns 0.
     */
    public int Calculate_CourseHandicap(String HandicapSystemCode, double PlayerHandicap, double CR, int Slope, int SSS, int Par, int HoleCount){
    	int CourseHandicap = 0;
    	double AdjPlayerHandicap = PlayerHandicap;
    	// On a 9-hole round the handicap is halved first: 12.4 becomes 6.2.
    	if(HoleCount == 9){
        	AdjPlayerHandicap = AdjPlayerHandicap / 2; 
        }
    	// US: slope times handicap over 113 when rating and slope are known; example 12.4 with
    	// slope 130 gives 14.27, stored as 14; otherwise the truncated handicap.
    	if(HandicapSystemCode.equalsIgnoreCase("US")){
			if(CR != 0 && Slope != 0){
				CourseHandicap = (int)(Slope * AdjPlayerHandicap / 113.0);
			}else{
				CourseHandicap = (int)AdjPlayerHandicap;
			}
		}else if(HandicapSystemCode.equalsIgnoreCase("AU")){
    		// AU and UK apply the SSS minus par adjustment only on 18-hole rounds: handicap 10.6
    		// with SSS 71 on par 72 gives 10 - 1 = 9.
    		if(SSS != 0 && HoleCount == 18){
				CourseHandicap = (int)AdjPlayerHandicap + (SSS - Par);
			}else{
				CourseHandicap = (int)AdjPlayerHandicap;
			}
    	}else if(HandicapSystemCode.equalsIgnoreCase("UK")){
    		if(SSS != 0 && HoleCount == 18){
				CourseHandicap = (int)AdjPlayerHandicap + (SSS - Par);
			}else{
				CourseHandicap = (int)AdjPlayerHandicap;
			}
    	}else if(HandicapSystemCode.equalsIgnoreCase("EG")){
    		// EG adds course rating minus par to the slope formula before truncating: 10 with
    		// slope 125 gives 11.06, plus 70.5 - 72 = -1.5, is 9.56 and so 9.
    		if(CR != 0 && Slope != 0){
				CourseHandicap = (int)( (Slope * AdjPlayerHandicap / 113.0) + (CR - Par) );
			}else{
				CourseHandicap = (int)AdjPlayerHandicap;
			}
    	}
    	return CourseHandicap;
    }
    
    /**
     * Binds every page from m_currentScore in page order; the tee page only when the round asks
     * for tee details, the equipment page only when the user has equipment, so m_DriverGroup stays
     * null otherwise.
     */
    private void BindControls(){
    	Log.v("ScoreEditHoleWindow",String.format("Hole %d, Par %d",m_currentScore.HoleNumber,m_currentScore.Par));
    	BindHeaderControls();
    	if(m_GolfRound.AddNewTee()){
    		BindTeeControls();
    	}
    	BindScoreControls();
    	if(m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0){
    		BindEquipmentControls();	
    	}
    	BindStatControls();
    }
    
    /**
     * Chooses the instruction string for the displayed flipper page; nothing is written when the
     * layout has no instruction view.
     */
    private void SetInstructionText(){
    	TextView txtInstructions = (TextView) findViewById(R.id.txtInstructions);
    	if(txtInstructions != null){
    		if(m_ViewFlipper.getDisplayedChild() == LAYOUT_EDIT_HOLE_TEE){
    			txtInstructions.setText(getString(R.string.instruction_enter_tee));
    		}else if(m_ViewFlipper.getDisplayedChild() == LAYOUT_EDIT_HOLE_SCORE){
    			txtInstructions.setText(getString(R.string.instruction_enter_score));
    		}else if(m_ViewFlipper.getDisplayedChild() == LAYOUT_EDIT_HOLE_EQUIPMENT){
    			txtInstructions.setText(getString(R.string.instruction_enter_equipment));
    		}else if(m_ViewFlipper.getDisplayedChild() == LAYOUT_EDIT_HOLE_STATS){
    			txtInstructions.setText(getString(R.string.instruction_enter_stats));
    		}else if(m_ViewFlipper.getDisplayedChild() == LAYOUT_EDIT_HOLE_GROUP_SCORING){
    			txtInstructions.setText(getString(R.string.instruction_enter_group_scores));
    		}
    	}
    }
    
    /**
     * Header button shows hole order and number; the par label shows "par/stroke index" when the
     * index is known, par alone otherwise, and blank before par is set.
     */
    private void BindHeaderControls(){
    	Button cmdHoleNumber = (Button) findViewById(R.id.cmdHoleNumber);
    	if(cmdHoleNumber != null){
    		cmdHoleNumber.setText(Integer.toString(m_currentScore.HoleOrder) + "-" + getString(R.string.hole_string) + " #" + Integer.toString(m_currentScore.HoleNumber));
    	}
    	TextView txtHolePar = (TextView) findViewById(R.id.txtHolePar);
    	if(txtHolePar != null){
    		if(m_currentScore.Par > 0){
	    		if(m_currentScore.Handicap > 0){
	    			txtHolePar.setText(getString(R.string.par_string) + " " + Integer.toString(m_currentScore.Par) + "/" + Integer.toString(m_currentScore.Handicap));
	    		}else{
	    			txtHolePar.setText(getString(R.string.par_string) + " " + Integer.toString(m_currentScore.Par));
	    		}
    		}else{
    			txtHolePar.setText("");
    		}
    	}
    }
    
    /**
     * Binds the tee page from the ScoreItem, with a yardage of 400, par 4 and stroke index 1 as
     * defaults when the stored values are 0.
     */
    private void BindTeeControls(){
    	TextView txtYardageLabel = (TextView) findViewById(R.id.txtYardageLabel);
    	if(txtYardageLabel != null){
    		// Only "MT" shows the meters label; any other unit shows yards.
    		if(m_GolfRound.MeasurementUnit.equalsIgnoreCase("MT")){
    			txtYardageLabel.setText(getString(R.string.measure_meters));
    		}else{
    			txtYardageLabel.setText(getString(R.string.measure_yards));
    		}
    	}
    	
    	WheelView whTeeYardage100;
    	int yardValue100;
    	whTeeYardage100 = (WheelView) findViewById(R.id.whTeeYardage100);
		if(whTeeYardage100 != null){
			whTeeYardage100.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
			// Each digit wheel asks ActivityHelper.Get_NumberAtLocation for position 2, 1 or 0 of
			// the stored yardage and turns the digit into its index.
			if(m_currentScore.Yardage != 0){
				yardValue100 = ActivityHelper.Get_NumberAtLocation(m_currentScore.Yardage, 2);
				whTeeYardage100.setCurrentItem(getArrayIndex(validYardageList, yardValue100));
			}else{
				whTeeYardage100.setCurrentItem(getArrayIndex(validYardageList, 4));
			}
			whTeeYardage100.setCyclic(true);
			whTeeYardage100.setInterpolator(new AnticipateOvershootInterpolator());
		}
		
    	WheelView whTeeYardage10;
    	int yardValue10;
    	whTeeYardage10 = (WheelView) findViewById(R.id.whTeeYardage10);
		if(whTeeYardage10 != null){
			whTeeYardage10.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
			if(m_currentScore.Yardage != 0){
				yardValue10 = ActivityHelper.Get_NumberAtLocation(m_currentScore.Yardage, 1);
				whTeeYardage10.setCurrentItem(getArrayIndex(validYardageList, yardValue10));
			}else{
				whTeeYardage10.setCurrentItem(getArrayIndex(validYardageList, 0));
			}
			whTeeYardage10.setCyclic(true);
			whTeeYardage10.setInterpolator(new AnticipateOvershootInterpolator());
		}
		
    	WheelView whTeeYardage1;
    	int yardValue1;
    	whTeeYardage1 = (WheelView) findViewById(R.id.whTeeYardage1);
		if(whTeeYardage1 != null){
			whTeeYardage1.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
			if(m_currentScore.Yardage != 0){
				yardValue1 = ActivityHelper.Get_NumberAtLocation(m_currentScore.Yardage, 0);
				whTeeYardage1.setCurrentItem(getArrayIndex(validYardageList, yardValue1));
			}else{
				whTeeYardage1.setCurrentItem(getArrayIndex(validYardageList, 0));
			}
			whTeeYardage1.setCyclic(true);
			whTeeYardage1.setInterpolator(new AnticipateOvershootInterpolator());
		}
		
    	WheelView whTeePar;
    	whTeePar = (WheelView) findViewById(R.id.whTeePar);
		if(whTeePar != null){
			whTeePar.setViewAdapter(new NumericWheelAdapter(this, 3, 6));
			// The adapter starts at 3, so getArrayIndex gives the wheel index: par 5 is index 2.
			if(m_currentScore.Par != 0){
				whTeePar.setCurrentItem(getArrayIndex(validParList, m_currentScore.Par));
			}else{
				whTeePar.setCurrentItem(getArrayIndex(validParList, 4));
			}
		}
		WheelView whTeeHandicap;
		whTeeHandicap = (WheelView) findViewById(R.id.whTeeHandicap);
		if(whTeeHandicap != null){
			whTeeHandicap.setViewAdapter(new NumericWheelAdapter(this, 1, 18));
			if(m_currentScore.Handicap != 0){
				whTeeHandicap.setCurrentItem(getArrayIndex(validHandicapList, m_currentScore.Handicap));
			}else{
				whTeeHandicap.setCurrentItem(getArrayIndex(validHandicapList, 1));
			}
			whTeeHandicap.setCyclic(true);
			whTeeHandicap.setInterpolator(new AnticipateOvershootInterpolator());
		}
		
    }
    
    /**
     * Binds the score page and, when group scoring is on, the extra-player tables; it runs again
     * after the tee page because the par may have changed.
     */
    private void BindScoreControls(){
    	// A hole with no par yet is given par 4 in the ScoreItem itself, which is the value
    	// RecordScore and the stats then use.
    	if(m_currentScore.Par == 0){
    		m_currentScore.Par = 4;
    	}
    	
    	BindScorePuttsWheels(m_WheelScore, m_WheelPutts, m_currentScore.Score, m_currentScore.Putts, m_currentScore.Par);
    	// The live Stableford points panel appears only for play type "ST"; each turn of the score
    	// wheel recomputes it through the stroke-play list.
    	if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("ST")){
	    	LinearLayout layoutStablefordPoints = (LinearLayout) findViewById(R.id.layoutStablefordPoints);
	    	layoutStablefordPoints.setVisibility(View.VISIBLE);
	    	m_WheelScore.addChangingListener(new OnWheelChangedListener() {
	    	    @Override
	    	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
	    	    	m_txtStablefordPointsValue.setText(String.valueOf(Get_StablefordValue(m_CourseHandicap, m_currentScore.Handicap, validStrokeplayScoreList[newValue], m_currentScore.Par)));
	    	    }
	    	});
	    	int stbValue = 0;
	    	// An unentered score of 0 is previewed as if the hole were played in par, matching the
	    	// wheel default in BindScorePuttsWheels.
	    	if(m_currentScore.Score == 0){
	    		stbValue = m_currentScore.Par;
	    	}else{
	    		stbValue = m_currentScore.Score;
	    	}
	    	m_txtStablefordPointsValue.setText(String.valueOf(Get_StablefordValue(m_CourseHandicap, m_currentScore.Handicap, stbValue, m_currentScore.Par)));
    	}else{
    		LinearLayout layoutStablefordPoints = (LinearLayout) findViewById(R.id.layoutStablefordPoints);
	    	layoutStablefordPoints.setVisibility(View.GONE);
    	}
		m_WheelFairway.setViewAdapter(new WheelBooleanAdapter(this));
		m_WheelFairway.setCurrentItem((m_currentScore.Fairway == true ? 1 : 0));
		
		m_WheelGIR.setViewAdapter(new WheelBooleanAdapter(this));
		m_WheelGIR.setCurrentItem((m_currentScore.Green == true ? 1 : 0));
		
		// A drive distance passed in to the activity overrides the stored value of the hole it
		// was measured for; picking another hole from the dialog clears it.
		if(m_nDriveDistance > 0){
			m_DriveDistance.setText(String.valueOf(m_nDriveDistance));
		}else{
			m_DriveDistance.setText(String.valueOf(m_currentScore.DriveDistance));
		}
		
		// Records the first named extra player (2, 3 or 4) so that player's table starts visible.
		int nFirstPlayer = 0;
		if(m_GolfRound.GroupScoring){			
			if(m_GolfRound.Player2Name != null && m_GolfRound.Player2Name.length()>0){
				m_cmdViewPlayer2.setVisibility(View.VISIBLE);
				BindScorePuttsWheels(m_WheelPlayer2Score, m_WheelPlayer2Putts, m_currentScore.Player2Score, m_currentScore.Player2Putts, m_currentScore.Par);
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer2Name), m_GolfRound.Player2Name);
				// Summary text for an unentered player shows par and 2 putts, the same defaults
				// the wheels get, and the listeners below keep it in step with later wheel turns.
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer2Score), (m_currentScore.Player2Score == 0 ? String.valueOf(m_currentScore.Par) : String.valueOf(m_currentScore.Player2Score)));
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer2Putts), (m_currentScore.Player2Score == 0 ? "2" : String.valueOf(m_currentScore.Player2Putts)));
				SetPlayerScoreDisplayText(m_WheelPlayer2Score, (TextView) findViewById(R.id.txtViewPlayer2Score));
				SetPlayerPuttsDisplayText(m_WheelPlayer2Putts, (TextView) findViewById(R.id.txtViewPlayer2Putts));
				nFirstPlayer = 2;
			}else{
				m_cmdViewPlayer2.setVisibility(View.GONE);
				m_LayoutViewPlayer2.setVisibility(View.GONE);
			}
			if(m_GolfRound.Player3Name != null && m_GolfRound.Player3Name.length()>0){
				m_cmdViewPlayer3.setVisibility(View.VISIBLE);
				BindScorePuttsWheels(m_WheelPlayer3Score, m_WheelPlayer3Putts, m_currentScore.Player3Score, m_currentScore.Player3Putts, m_currentScore.Par);
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer3Name), m_GolfRound.Player3Name);
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer3Score), (m_currentScore.Player3Score == 0 ? String.valueOf(m_currentScore.Par) : String.valueOf(m_currentScore.Player3Score)));
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer3Putts), (m_currentScore.Player3Score == 0 ? "2" : String.valueOf(m_currentScore.Player3Putts)));
				SetPlayerScoreDisplayText(m_WheelPlayer3Score, (TextView) findViewById(R.id.txtViewPlayer3Score));
				SetPlayerPuttsDisplayText(m_WheelPlayer3Putts, (TextView) findViewById(R.id.txtViewPlayer3Putts));
				if(nFirstPlayer == 0){
					nFirstPlayer = 3;
				}
			}else{
				m_cmdViewPlayer3.setVisibility(View.GONE);
				m_LayoutViewPlayer3.setVisibility(View.GONE);
			}
			if(m_GolfRound.Player4Name != null && m_GolfRound.Player4Name.length()>0){
				m_cmdViewPlayer4.setVisibility(View.VISIBLE);
				BindScorePuttsWheels(m_WheelPlayer4Score, m_WheelPlayer4Putts, m_currentScore.Player4Score, m_currentScore.Player4Putts, m_currentScore.Par);
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer4Name), m_GolfRound.Player4Name);
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer4Score), (m_currentScore.Player4Score == 0 ? String.valueOf(m_currentScore.Par) : String.valueOf(m_currentScore.Player4Score)));
				SetPlayerDisplayText((TextView) findViewById(R.id.txtViewPlayer4Putts), (m_currentScore.Player4Score == 0 ? "2" : String.valueOf(m_currentScore.Player4Putts)));
				SetPlayerScoreDisplayText(m_WheelPlayer4Score, (TextView) findViewById(R.id.txtViewPlayer4Score));
				SetPlayerPuttsDisplayText(m_WheelPlayer4Putts, (TextView) findViewById(R.id.txtViewPlayer4Putts));
				if(nFirstPlayer == 0){
					nFirstPlayer = 4;
				}
			}else{
				m_cmdViewPlayer4.setVisibility(View.GONE);
				m_LayoutViewPlayer4.setVisibility(View.GONE);
			}
			if(nFirstPlayer == 2){
				m_LayoutViewPlayer2.setVisibility(View.VISIBLE);
			}else if(nFirstPlayer == 3){
				m_LayoutViewPlayer3.setVisibility(View.VISIBLE);
			}else if(nFirstPlayer == 4){
				m_LayoutViewPlayer4.setVisibility(View.VISIBLE);
			}
		}
    }
    
    /**
     * Sets a score wheel and its putt wheel for one player according to play type, with par as the
     * default stroke-play score and 2 as the default putts.
     */
    private void BindScorePuttsWheels(WheelView scoreWheel, WheelView puttWheel, int scoreValue, int puttsValue, int par){
    	scoreWheel.setViewAdapter(new WheelScoreAdapter(this, par));
		if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
			// Stableford: an unentered 0 selects the value 0, index 3; match play below selects
			// index 1, a half.
			if(scoreValue == 0){
				scoreWheel.setCurrentItem(getArrayIndex(validStablefordScoreList, 0));
			}else{
				scoreWheel.setCurrentItem(getArrayIndex(validStablefordScoreList, scoreValue));
			}
			scoreWheel.setCyclic(true);
			puttWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 10));
		}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
			if(scoreValue == 0){
				scoreWheel.setCurrentItem(getArrayIndex(validMatchplayScoreList, 0));
			}else{
				scoreWheel.setCurrentItem(getArrayIndex(validMatchplayScoreList, scoreValue));
			}
			puttWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 10));
		}else{
			// Stroke play: an unentered score starts at par (par 4 is index 3) and allows 0 to par
			// minus 1 putts, 0 to 3 for par 4; a stored score allows 0 to score minus 1.
			if(scoreValue == 0){
				scoreWheel.setCurrentItem(getArrayIndex(validStrokeplayScoreList, par));
				puttWheel.setViewAdapter(new NumericWheelAdapter(this, 0,Math.max(par - 1, 0)));
			}else{
				scoreWheel.setCurrentItem(getArrayIndex(validStrokeplayScoreList, scoreValue));
				puttWheel.setViewAdapter(new NumericWheelAdapter(this, 0,Math.max(scoreValue - 1, 0)));
			}
			
			scoreWheel.setCyclic(true);
			// Each score change rebuilds the putt wheel as 0 to the new index, which is the score
			// minus 1: a score of 5 (index 4) allows 0 to 4 putts.
			scoreWheel.addChangingListener(new OnWheelChangedListener() {
		    	    @Override
		    	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    	    	puttWheel.setViewAdapter(new NumericWheelAdapter(ScoreEditHoleWindow.this, 0, newValue));
		    	    }
		    	});
		}
		scoreWheel.setInterpolator(new AnticipateOvershootInterpolator());
		
		// Putt values equal their indexes, so the stored putts select directly; an unentered hole
		// starts at 2.
		puttWheel.setCurrentItem(scoreValue == 0 ? 2 : puttsValue);
		puttWheel.setCyclic(true);
		puttWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }
    
    /**
     * Writes the text only when the view exists in the layout.
     */
    private void SetPlayerDisplayText(TextView textField, String displayValue){
    	if(textField != null){
    		textField.setText(String.valueOf(displayValue));
    	}
    }
    
    /**
     * Keeps a player's summary score text in step with the wheel by mapping the new position
     * through the list for the round's play type.
     */
    private void SetPlayerScoreDisplayText(WheelView scoreWheel, TextView playerScore){
    	if(scoreWheel != null && playerScore != null){
			scoreWheel.addChangingListener(new OnWheelChangedListener() {
		    	    @Override
		    	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    	    	int resultValue;
		    	    	if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
		    	    		resultValue = validStablefordScoreList[wheel.getCurrentItem()];
		    	    		playerScore.setText(String.valueOf(resultValue));
		    	    	}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
		    	    		resultValue = validMatchplayScoreList[wheel.getCurrentItem()];
		    	    		playerScore.setText(String.valueOf(resultValue));
		    	    	}else{
		    	    		resultValue = validStrokeplayScoreList[wheel.getCurrentItem()];
		    	    		playerScore.setText(String.valueOf(resultValue));
		    	    	}
		    	    }
		    	});
    	}
    }
    
    /**
     * Keeps a player's summary putts text in step with the putt wheel.
     */
    private void SetPlayerPuttsDisplayText(WheelView puttWheel, TextView playerPutts){
    	if(puttWheel != null && playerPutts != null){
			puttWheel.addChangingListener(new OnWheelChangedListener() {
		    	    @Override
		    	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    	    	playerPutts.setText(String.valueOf(validPuttList[wheel.getCurrentItem()]));
		    	    }
		    	});
    	}
    }
    
    /**
     * Rebuilds the equipment page: clears old rows, starts new radio lists and draws a "none
     * selected" row followed by one row per user equipment item.
     */
    private void BindEquipmentControls(){
    	LinearLayout layoutEquipmentList = (LinearLayout) findViewById(R.id.layoutEquipmentList);
    	if(layoutEquipmentList != null){
    		layoutEquipmentList.removeAllViews();
    		// The placeholder is what the bitmap manager shows while a thumbnail is loading.
    		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.white_ic_download));
    		Drawable dDefaultIcon = getResources().getDrawable(R.drawable.white_ic_download);
    		Drawable dNotAvailableIcon = getResources().getDrawable(R.drawable.not_available);
    		m_DriverGroup = new ArrayList<RadioButton>();
    		m_ApproachGroup = new ArrayList<RadioButton>();
    		
    		// First Row is "None Selected"
    		UserEquipmentItem eqBlank = new UserEquipmentItem(ActivityHelper.DEFAULT_ENTITY_ID, getString(R.string.none_selected_string), "", "", "", false);
    		// EqIndex 0 lets a stored DriveClub or ApproachClub of 0 select the "none selected"
    		// row.
    		eqBlank.EqIndex = 0;
    		Draw_EquipmentChooseRow(layoutEquipmentList, eqBlank, m_currentScore, dNotAvailableIcon);
    		
    		// Draw remaining equipment
    		if(m_userInfo.UserEquipment != null && m_userInfo.UserEquipment.size() > 0){
    			for (int i = 0; i < m_userInfo.UserEquipment.size(); i++) {
    				Draw_EquipmentChooseRow(layoutEquipmentList, m_userInfo.UserEquipment.get(i), m_currentScore, dDefaultIcon);
    			}
    		}
    	}
    }
    
    /**
     * Inflates one equipment row, fills its icon and text, adds its driver and approach radios to
     * the shared lists and checks whichever matches the ScoreItem's stored club.
     */
    private void Draw_EquipmentChooseRow(LinearLayout parentControl, UserEquipmentItem equipItem, ScoreItem currentScore, Drawable dDefaultIcon){
    	if(equipItem != null){
    		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// Inflated with no parent; the row is attached later with addView.
        	View vwEquipItem = vi.inflate(R.layout.equipment_listitem, null);
        	if(vwEquipItem != null){
        		ImageView imgEquipmentIcon = (ImageView) vwEquipItem.findViewById(R.id.imgEquipmentIcon);
        		TextView txtEquipmentName = (TextView) vwEquipItem.findViewById(R.id.txtEquipmentName);
        		TextView txtEquipmentManufacturer = (TextView) vwEquipItem.findViewById(R.id.txtEquipmentManufacturer);
        		RadioButton rbSelectedDriveClub = (RadioButton) vwEquipItem.findViewById(R.id.rbSelectedDriveClub);
        		RadioButton rbSelectedApproachClub = (RadioButton) vwEquipItem.findViewById(R.id.rbSelectedApproachClub);
        		// Set icon
        		if(imgEquipmentIcon != null){
	        		if(equipItem.HasPortrait){
	    				// Items with a portrait load a thumbnail from the formatted download URL,
	    				// keyed by EquipmentID; others show the icon passed in.
	    				String imageUrl = String.format(getString(R.string.thumbnail_download_url), equipItem.EquipmentID);
	    				BitmapManager.INSTANCE.loadBitmap(imageUrl, imgEquipmentIcon, 0, 0);
	        		}else{
	        			imgEquipmentIcon.setImageDrawable(dDefaultIcon);
	        		}
        		}
        		if(txtEquipmentName != null){
	        		txtEquipmentName.setText(equipItem.EquipmentSubType + " " + equipItem.EquipmentName);
        		}
        		if(txtEquipmentManufacturer != null){
        			txtEquipmentManufacturer.setText(equipItem.BusinessName);
        		}
        		
        		if(rbSelectedDriveClub != null){
        			m_DriverGroup.add(rbSelectedDriveClub);
        			// On a par 3 the driver radio still joins m_DriverGroup but gets no tag, check
        			// state or listener; RecordScore does not read the drivers on a par 3.
        			if(currentScore.Par == 3){
        				rbSelectedDriveClub.setVisibility(View.INVISIBLE);
        			}else{
        				rbSelectedDriveClub.setTag(equipItem);
	        			if(currentScore.DriveClub == equipItem.EqIndex){
		        			rbSelectedDriveClub.setChecked(true);
		        		}else{
		        			rbSelectedDriveClub.setChecked(false);
		        		}
	        			// Rows are separate views, so the radios share no RadioGroup; this
	        			// listener keeps single selection by checking only the radio whose tag has
	        			// the same EqIndex.
	        			rbSelectedDriveClub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	        				@Override
	        				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
	        					// Unchecking another radio calls this listener again with false,
	        					// which ends here, and setting an already checked radio to checked
	        					// triggers no change, so the loop does not recurse.
	        					if(isChecked){
	        						// first find the tag for the selected radiobutton
	        						UserEquipmentItem eqItem = (UserEquipmentItem)buttonView.getTag();
	        						
	        						// next, check only the matching driver item
	        						RadioButton currentRB;
	        						UserEquipmentItem rbItem;
	        						for(int i=0; i<m_DriverGroup.size(); i++){
	        							currentRB = m_DriverGroup.get(i);
	        							rbItem = (UserEquipmentItem) currentRB.getTag();
	        							 
	        							if(rbItem.EqIndex == eqItem.EqIndex){
	        								currentRB.setChecked(true);
	        							}else{
	        								currentRB.setChecked(false);
	        							}
	        						 }
	        					}
	        				}
	        			});
        			}
        		}
        		// Approach radios are tagged and wired on every par, with the same
        		// single-selection rule as the driver radios.
        		if(rbSelectedApproachClub != null){
        			m_ApproachGroup.add(rbSelectedApproachClub);
        			rbSelectedApproachClub.setTag(equipItem);
        			if(currentScore.ApproachClub == equipItem.EqIndex){
	        			rbSelectedApproachClub.setChecked(true);
	        		}else{
	        			rbSelectedApproachClub.setChecked(false);
	        		}
	        		rbSelectedApproachClub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        				@Override
        				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        					if(isChecked){
        						// first find the tag for the selected radiobutton
        						UserEquipmentItem eqItem = (UserEquipmentItem)buttonView.getTag();
        						
        						// next, check only the matching approach item
        						RadioButton currentRB;
        						UserEquipmentItem rbItem;
        						for(int i=0; i<m_ApproachGroup.size(); i++){
        							currentRB = m_ApproachGroup.get(i);
        							rbItem = (UserEquipmentItem) currentRB.getTag();
        							 
        							if(rbItem.EqIndex == eqItem.EqIndex){
        								currentRB.setChecked(true);
        							}else{
        								currentRB.setChecked(false);
        							}
        						 }
        					}
        				}
        			});
        		}
        		// add completed row to layout control
        		parentControl.addView(vwEquipItem);
        	}
    	}
    	
    }
    
    /**
     * Sets the stats wheels from the ScoreItem; in "ST" play the chip and penalty wheels are
     * limited by the current score and putts.
     */
    private void BindStatControls(){
    	// The score wheel is read through the stroke-play list whatever the play type, and the
    	// limit below uses it only for "ST".
    	int CurrentScore = validStrokeplayScoreList[m_WheelScore.getCurrentItem()];
		int CurrentPutts = validPuttList[m_WheelPutts.getCurrentItem()];
				
		m_Wheel1stPutt.setViewAdapter(new NumericWheelAdapter(this, 0, 100));
		m_Wheel1stPutt.setCurrentItem(getArrayIndex(valid1stPuttList, m_currentScore.PuttDistance));
		m_Wheel1stPutt.setCyclic(true);
		m_Wheel1stPutt.setInterpolator(new AnticipateOvershootInterpolator());
		
		// Upper limit is score minus putts minus 1: score 6 with 2 putts allows 0 to 3.
		if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("ST")){
			m_WheelChipShots.setViewAdapter(new NumericWheelAdapter(this, 0, CurrentScore - (CurrentPutts + 1)));
		}else{
			m_WheelChipShots.setViewAdapter(new NumericWheelAdapter(this, 0, 10));
		}
		m_WheelChipShots.setCurrentItem(getArrayIndex(validChipList, m_currentScore.ChipPitchSand));
		m_WheelChipShots.setCyclic(true);
		m_WheelChipShots.setInterpolator(new AnticipateOvershootInterpolator());
		
		// Three states map to indexes 0, 1 and 2, stored unchanged as SandSave.
		m_WheelSandSave.setViewAdapter(new WheelThreeStateAdapter(this));
		m_WheelSandSave.setCurrentItem(m_currentScore.SandSave);
		
		if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("ST")){
			m_WheelNumPenalty.setViewAdapter(new NumericWheelAdapter(this, 0, CurrentScore - (CurrentPutts + 1)));
		}else{
			m_WheelNumPenalty.setViewAdapter(new NumericWheelAdapter(this, 0, 10));
		}
		m_WheelNumPenalty.setCurrentItem(getArrayIndex(validPenaltyList, m_currentScore.PenaltyStrokes));
		m_WheelNumPenalty.setCyclic(true);
		m_WheelNumPenalty.setInterpolator(new AnticipateOvershootInterpolator());
    }
    
    /**
     * Linear search for a value's position; a value not in the list gives 0, so an unexpected par
     * of 7 would select index 0, par 3.
     */
    public int getArrayIndex(int[] valueArray, int Value){
		final int ArraySize = Array.getLength(valueArray);
			for(int i=0;i< ArraySize;i++){
				if(valueArray[i] == Value){
					return i;
				}
			}
		return 0;
	}
    
    /**
     * Score wheel items whose label depends on play type; the item text itself is blank and
     * getItem fills the value and label views.
     */
    private class WheelScoreAdapter extends AbstractWheelTextAdapter {
		private int nHolePar = 0;
		
		protected WheelScoreAdapter(Context context, int holePar) {
			// The item layout has a value view and a label view; the adapter's own text goes to
			// the value view.
			super(context, R.layout.wheel_score_item, NO_RESOURCE);
			nHolePar = holePar;
			setItemTextResource(R.id.txtScoreValue);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView txtScoreValue = (TextView) view.findViewById(R.id.txtScoreValue);
			TextView txtScoreLabel = (TextView) view.findViewById(R.id.txtScoreLabel);
			
			if(txtScoreValue != null &&
				txtScoreLabel != null){
				 int scoreValue = 0;
				 // Stableford shows a signed label such as "+2" and hides the value view.
				 if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
					scoreValue = validStablefordScoreList[index];
 					txtScoreLabel.setText("");
 					if(scoreValue > 0){
 						txtScoreLabel.setText("+" + String.valueOf(scoreValue));
 					}else{
 						txtScoreLabel.setText(String.valueOf(scoreValue));
 					}
					txtScoreValue.setText(String.valueOf(scoreValue));
					txtScoreValue.setVisibility(View.INVISIBLE);
	        	 }else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
	        		 scoreValue = validMatchplayScoreList[index];
	        		 txtScoreValue.setText(String.valueOf(scoreValue));
	        		 txtScoreValue.setVisibility(View.INVISIBLE);
	        		 if(scoreValue == 1){
	        			 txtScoreLabel.setText(getString(R.string.matchplay_result_won));
	        		 }else if(scoreValue == 0){
	        			 txtScoreLabel.setText(getString(R.string.matchplay_result_half));
	        		 }else{
	        			 txtScoreLabel.setText(getString(R.string.matchplay_result_lost));
	        		 }
	        	}else{
	        		// Stroke play shows the score with a name from its difference to par: par 5
	        		// with score 2 is a double eagle, par 4 with 7 falls under other, and more
	        		// than 3 over is left blank.
	        		scoreValue = validStrokeplayScoreList[index];
		        	txtScoreValue.setText(String.valueOf(scoreValue));
		        	if(nHolePar != 0){
		        		if(scoreValue <= nHolePar - 4){
		        			txtScoreLabel.setText("");
		        		}
		        		
			        	if(scoreValue == nHolePar - 3){
			        		txtScoreLabel.setText(getString(R.string.double_eagle_string));
			        	}else if(scoreValue == nHolePar - 2){
			        		txtScoreLabel.setText(getString(R.string.eagle_string));
			        	}else if(scoreValue == nHolePar - 1){
			        		txtScoreLabel.setText(getString(R.string.birdie_string));
			        	}else if(scoreValue == nHolePar){
			        		txtScoreLabel.setText(getString(R.string.par_string));
			        	}else if(scoreValue == nHolePar + 1){
			        		txtScoreLabel.setText(getString(R.string.bogey_string));
			        	}else if(scoreValue == nHolePar + 2){
			        		txtScoreLabel.setText(getString(R.string.double_bogey_string));
			        	}else if(scoreValue == nHolePar + 3){
			        		txtScoreLabel.setText(getString(R.string.other_string));
			        	}else{
			        		txtScoreLabel.setText("");
			        	}
		        	}else{
		        		txtScoreLabel.setText("");
		        	}
	        	}
			 }
			 return view;
		}
		
		@Override
		public int getItemsCount() {
			int nItemCount = 0;
			if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("SB")){
				nItemCount = validStablefordScoreList.length;
			}else if(m_GolfRound.PlayTypeCode.equalsIgnoreCase("MP")){
				nItemCount = validMatchplayScoreList.length;
			}else{
				nItemCount = validStrokeplayScoreList.length;
			}
			return nItemCount;
		}

		@Override
		protected CharSequence getItemText(int index) {
				 return "";
		}
	}
    
    /**
     * Two-item wheel: index 0 shows the empty checkmark and index 1 the checked one; Fairway and
     * Green are stored as index equals 1.
     */
    private class WheelBooleanAdapter extends AbstractWheelTextAdapter {
    	// Boolean kinds
		private String values[] = new String[] {
			"0",
			"1"
		};
			
		// Values images
		private int images[] = new int[] {
			R.drawable.checkmark_none_large,
			R.drawable.checkmark_checked_large
		};
		
		
		protected WheelBooleanAdapter(Context context) {
			super(context, R.layout.wheel_image_item, NO_RESOURCE);
			
			setItemTextResource(R.id.txtItemValue);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.imgItemImage);
			img.setImageResource(images[index]);
			
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return values.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			 return values[index];
		}
	}
    
    /**
     * Three-item wheel with an empty, unchecked and checked image for indexes 0, 1 and 2.
     */
    private class WheelThreeStateAdapter extends AbstractWheelTextAdapter {
    	// Kinds
		private String values[] = new String[] {
			"0",
			"1",
			"2"
		};
			
		// Images
		private int images[] = new int[] {
			R.drawable.checkmark_none_large,
			R.drawable.checkmark_unchecked_large,
			R.drawable.checkmark_checked_large
		};
		
		
		protected WheelThreeStateAdapter(Context context) {
			super(context, R.layout.wheel_image_item, NO_RESOURCE);
			
			setItemTextResource(R.id.txtItemValue);
		}
		
		/**
		 * The item image is taken from the images table by position, so the table must stay as
		 * long as values.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.imgItemImage);
			img.setImageResource(images[index]);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return values.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			 return values[index];
		}
	}
}
