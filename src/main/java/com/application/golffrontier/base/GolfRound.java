/*
 * Holds one round: the course and tee it was played on, the rating and par of the holes played,
 * one ScoreItem per hole, and the totals returned for a submitted round. The first constructor
 * builds a fresh round from a tee and a holes-played code, picks the rating that fits those holes,
 * and creates the ScoreItems in play order. The second constructor fills the fields from a
 * retrieved round's XML. Both constructors leave HoleOrder parallel to Scores, which the accessors
 * index and count.
 */
package com.application.golffrontier.base;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The round being scored, kept in current_round_info.data and passed between the score windows.
 * It holds no DOM node, so it stays serializable.
 */
public class GolfRound extends XMLEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String MapID;
	public String RoundID;
	public String PersonID;
	public String CourseID;
	public String TeeID;
	public String CourseName;
	public String RoundDate;
	public String HoleTypeCode;
	public String ScoreTypeCode;
	public String PlayTypeCode;
	public String RoundStatusCode;
	public String Notes;
	public String MeasurementUnit;
	public String GenderTypeCode;
	public String TeeName;
	public String ColorCode;
	/**
	 * Course rating of the holes played: the tee's total, a nine's rating, or a doubled total, as
	 * the first constructor chooses.
	 */
	public double RoundCR;
	public int RoundSlope;
	public int RoundSSS;
	public int RoundPar;

	/**
	 * The options default to recording equipment and extra stats with single-player scoring, and
	 * the player names start empty rather than null.
	 */
	public boolean RecordEquipmentUsed = true;
	public boolean RecordAdditionalStats = true;
	public boolean GroupScoring = false;
	public String Player2Name = "";
	public String Player3Name = "";
	public String Player4Name = "";

	// Totals computed by the server for a submitted round
	public int TotalScore;
	public int Eagles;
	public int Birdies;
	public int Pars;
	public int Bogeys;
	public int DoubleBogeys;
	public int Others;
	public int NotRecorded;
	public int TotalPutts;
	public int TotalChipPitchSand;
	public int TotalPoints;
	public int Greens;
	public int Fairways;
	public int SandSaves;
	public int SandSaveAttempts;
	public int UpAndDowns;
	public int PenaltyStrokes;
	public int ConguAdjGross;
	public double RoundDiff;

	// HoleOrder[i] is the hole number of Scores.get(i)
	public int[] HoleOrder = new int[0];
	/**
	 * Filled in play order by the first constructor and in document order by the XML constructor.
	 */
	public ArrayList<ScoreItem> Scores = new ArrayList<ScoreItem>();
	public ArrayList<CommentItem> Comments = new ArrayList<CommentItem>();
	public ArrayList<UserApproachStatistic> UserApproachStatistics = new ArrayList<UserApproachStatistic>();

	/**
	 * Builds the round for a new score. The ratings start from the tee's totals and are then
	 * narrowed by the holes-played code, RoundPar sums the pars of the holes actually played, and
	 * one ScoreItem is created per hole.
	 */
	public GolfRound(String mapID, String roundID, String personID, String courseID, String teeID, String courseName, String holesPlayedOrder,
			String scoreTypeCode, String playTypeCode, String roundStatusCode, String notes, String measurementUnit, TeeListItem tee)
	{
		MapID = mapID;
		RoundID = roundID;
		PersonID = personID;
		CourseID = courseID;
		TeeID = teeID;
		CourseName = courseName;
		HoleTypeCode = holesPlayedOrder;
		ScoreTypeCode = scoreTypeCode;
		PlayTypeCode = playTypeCode;
		RoundStatusCode = roundStatusCode;
		Notes = notes;
		MeasurementUnit = measurementUnit;
		// The round date is the time of construction, not a value passed in.
		RoundDate = ActivityHelper.getCurrentDateTime();
		GenderTypeCode = tee.GenderTypeCode;
		TeeName = tee.TeeName;
		ColorCode = tee.ColorCode;
		RoundCR = tee.TotalCR;
		RoundSlope = tee.TotalSlope;
		RoundSSS = tee.SSS;
		// The rating of the holes played: a user-made tee holds only totals, so its nines are unrated
		if ("F9".equalsIgnoreCase(holesPlayedOrder)) {
			RoundCR = tee.Front9CR;
			RoundSlope = tee.Front9Slope;
		} else if ("B9".equalsIgnoreCase(holesPlayedOrder)) {
			RoundCR = tee.Back9CR;
			RoundSlope = tee.Back9Slope;
		} else if ("9T".equalsIgnoreCase(holesPlayedOrder)) {
			// For nine holes played twice, the 18-hole figures are the nine-hole totals doubled,
			// so TotalCR 35.2 becomes 70.4 and SSS 36 becomes 72; the slope keeps TotalSlope.
			RoundCR = tee.TotalCR * 2;
			RoundSSS = tee.SSS * 2;
		}

		// The tee's hole count only bounds the 9O and 9T sequences; the other codes always number
		// 18 or nine holes from 1 or 10.
		int[] holes = Get_HolesPlayed(holesPlayedOrder, tee.Holes.size());
		HoleOrder = new int[holes.length];
		RoundPar = 0;
		for (int i = 0; i < holes.length; i++) {
			// If the tee has no hole with this number, a bare HoleListItem with just the number is
			// used, so every played hole still gets a ScoreItem.
			HoleListItem hole = new HoleListItem(holes[i]);
			for (HoleListItem teeHole : tee.Holes) {
				if (teeHole.HoleNumber == holes[i]) {
					hole = teeHole;
					break;
				}
			}
			HoleOrder[i] = holes[i];
			RoundPar += hole.Par;
			// The second argument is the 1-based play position, so in an 18B round hole 10 gets
			// position 1 and hole 1 gets position 10.
			Scores.add(new ScoreItem(hole.HoleNumber, i + 1, hole.Yardage, hole.Par, hole.Handicap));
		}
	}

	/**
	 * Reads a MobileRetrieveGolfRoundResult: the children that the summary and scorecard show,
	 * matched by name ignoring case. Empty children are skipped.
	 */
	public GolfRound(Node RoundNode)
	{
		NodeList properties = RoundNode.getChildNodes();

		for( int i = 0; i < properties.getLength(); ++i )
		{
			Node property = properties.item(i);

			String name = property.getNodeName();

			// An element without content is skipped, so its field keeps its Java default or its
			// initializer. Fields that are never read here, such as RoundID, TeeID and MapID, stay
			// null in a round built this way.
			if(property.getFirstChild() == null)
			{
				continue;
			}
			else if(name.equalsIgnoreCase("Scores") || name.equalsIgnoreCase("Comments"))
			{
				// Both list elements are scanned for both item kinds, so each item lands in Scores
				// or Comments by its own name whichever list holds it; whitespace text nodes and
				// other names are ignored.
				NodeList items = property.getChildNodes();
				for( int j = 0; j < items.getLength(); ++j )
				{
					if(items.item(j).getNodeName().equalsIgnoreCase("ScoreListItem"))
					{
						Scores.add(new ScoreItem(items.item(j)));
					}
					else if(items.item(j).getNodeName().equalsIgnoreCase("CommentItem"))
					{
						Comments.add(new CommentItem(items.item(j)));
					}
				}
			}
			else if(name.equalsIgnoreCase("CourseName"))
			{
				CourseName = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("RoundDate"))
			{
				RoundDate = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("HoleTypeCode"))
			{
				HoleTypeCode = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("PlayTypeCode"))
			{
				PlayTypeCode = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("Notes"))
			{
				Notes = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("TeeName"))
			{
				TeeName = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("ColorCode"))
			{
				ColorCode = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("Player2Name"))
			{
				Player2Name = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("Player3Name"))
			{
				Player3Name = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("Player4Name"))
			{
				Player4Name = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("GroupScoring"))
			{
				GroupScoring = getBooleanValue(property);
			}
			else if(name.equalsIgnoreCase("RoundCR"))
			{
				RoundCR = getDoubleValue(property);
			}
			else if(name.equalsIgnoreCase("RoundSlope"))
			{
				RoundSlope = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("TotalScore"))
			{
				TotalScore = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Eagles"))
			{
				Eagles = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Birdies"))
			{
				Birdies = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Pars"))
			{
				Pars = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Bogeys"))
			{
				Bogeys = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("DoubleBogeys"))
			{
				DoubleBogeys = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Others"))
			{
				Others = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("NotRecorded"))
			{
				NotRecorded = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("TotalPutts"))
			{
				TotalPutts = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("TotalChipPitchSand"))
			{
				TotalChipPitchSand = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("TotalPoints"))
			{
				TotalPoints = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Greens"))
			{
				Greens = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Fairways"))
			{
				Fairways = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("SandSaves"))
			{
				SandSaves = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("SandSaveAttempts"))
			{
				SandSaveAttempts = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("UpAndDowns"))
			{
				UpAndDowns = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("PenaltyStrokes"))
			{
				PenaltyStrokes = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("ConguAdjGross"))
			{
				ConguAdjGross = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("RoundDiff"))
			{
				RoundDiff = getDoubleValue(property);
			}
		}

		// HoleOrder is rebuilt from the scores' hole numbers after parsing, which keeps it
		// parallel to Scores.
		HoleOrder = new int[Scores.size()];
		for( int i = 0; i < Scores.size(); ++i )
		{
			HoleOrder[i] = Scores.get(i).HoleNumber;
		}
	}

	/**
	 * The hole numbers of a holes-played code, in play order.
	 */
	private static int[] Get_HolesPlayed(String holesPlayedOrder, int courseHoles)
	{
		// A null code is treated as "18", the plain 1 to 18 order of the final branch.
		String code = holesPlayedOrder == null ? "18" : holesPlayedOrder;
		// nine is the course's hole count clamped to 1..9: a 6-hole course gives 6, an 18-hole
		// course gives 9, and an empty hole list gives 1.
		int nine = Math.max(Math.min(courseHoles, 9), 1);
		int[] holes;
		if (code.equalsIgnoreCase("18B")) {
			holes = new int[18];
			// 18B starts on the back nine: i = 0 gives 10, i = 8 gives 18, and i = 9 wraps to 1.
			for (int i = 0; i < 18; i++)
				holes[i] = (i < 9) ? i + 10 : i - 8;
		} else if (code.equalsIgnoreCase("F9") || code.equalsIgnoreCase("B9")) {
			holes = new int[9];
			for (int i = 0; i < 9; i++)
				holes[i] = code.equalsIgnoreCase("F9") ? i + 1 : i + 10;
		} else if (code.equalsIgnoreCase("9O") || code.equalsIgnoreCase("9T")) {
			// 9T plays the nine twice and 9O plays it once; on a 6-hole course 9T gives 1..6
			// followed by 1..6, twelve entries in all.
			holes = new int[code.equalsIgnoreCase("9T") ? nine * 2 : nine];
			for (int i = 0; i < holes.length; i++)
				holes[i] = (i % nine) + 1;
		} else {
			// Any other code, including "18", gives holes 1 to 18 in order.
			holes = new int[18];
			for (int i = 0; i < 18; i++)
				holes[i] = i + 1;
		}
		return holes;
	}

	public ScoreItem Get_ScoreByIndex(int index)
	{
		// The index is the play position minus one, so index 0 in an 18B round is hole 10.
		return Scores.get(index);
	}

	public int HoleCount()
	{
		return Scores.size();
	}

	public boolean Is_NineHoleRound()
	{
		// This compares the number of entries, so a 9T round with 18 entries is not a nine-hole
		// round, while a 9O round on a 9-hole course is one.
		return Scores.size() == 9;
	}

	/**
	 * A tee the user created carries the all-zero GUID.
	 */
	public boolean AddNewTee()
	{
		// Returns false when TeeID is null, as in a round read from XML.
		return ActivityHelper.DEFAULT_ENTITY_ID.equalsIgnoreCase(TeeID);
	}

	/**
	 * Counts the ScoreItems not yet marked complete; a round with no scores gives 0.
	 */
	public int Get_IncompleteScoreCount()
	{
		int count = 0;
		for (ScoreItem score : Scores) {
			if (!score.IsComplete)
				count++;
		}
		return count;
	}
}
