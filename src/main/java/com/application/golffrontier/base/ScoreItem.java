/*
 * Holds one hole's entry in a round: the hole's layout data, the player's score and shot
 * statistics, and scores and putts for up to three other players. It is built either from hole
 * data, which leaves it incomplete with every result at zero, or from a score element of a service
 * response, which marks it complete. ScoreFinishRoundWindow reads IsComplete to find the holes
 * that still need scoring, and the class is Serializable with a fixed serialVersionUID.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScoreItem extends XMLEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * False after the hole-data constructor and true after the XML constructor.
	 */
	public boolean IsComplete = false;
	public int HoleNumber = 0;
	public int HoleOrder = 0;
	public int Yardage = 0;	
	public int Par = 0;
	public int Handicap = 0;		
	public int Score = 0;
	public int Putts = 0;
	public int DriveClub = 0;
	public int DriveDistance = 0;
	public int ApproachClub = 0;
	public int PenaltyStrokes = 0;
	public boolean Fairway = false;
	public boolean Green = false;
	public int SandSave = 0;
	public int PuttDistance = 0;
	public int ChipPitchSand = 0;
	
	/**
	 * Scores and putts of the other players, left at 0 when never set.
	 */
	public int Player2Score = 0;
	public int Player2Putts = 0;
	
	public int Player3Score = 0;
	public int Player3Putts = 0;
	
	public int Player4Score = 0;
	public int Player4Putts = 0;
	
	public int StablefordPoints = 0;
			
	public ScoreItem(int holeNumber, int holeOrder, int yardage, int par, int handicap)
	{
		IsComplete = false;
		HoleNumber = holeNumber;
		HoleOrder = holeOrder;
		Yardage = yardage;
		Par = par;
		Handicap = handicap;
	}

	/**
	 * A hole read from the service counts as complete before any child is read. Child element
	 * names match case-insensitively; any other child is skipped, including DOM text nodes named
	 * "#text". Missing elements keep their defaults, and a repeated name overwrites the earlier
	 * value.
	 */
	public ScoreItem(Node ScoreNode)
	{
		IsComplete = true;
		
		NodeList ScoreProperties = ScoreNode.getChildNodes();
		
		for( int i = 0; i < ScoreProperties.getLength(); ++i )
		{
			Node property= ScoreProperties.item(i);
			
			String name = property.getNodeName();
			
			if(name.equalsIgnoreCase("HoleNumber"))
			{
				HoleNumber = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("HoleOrder"))
			{
				HoleOrder = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Yardage"))
			{
				Yardage = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Par"))
			{
				Par = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Handicap"))
			{
				Handicap = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Score"))
			{
				Score = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Putts"))
			{
				Putts = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("DriveClub"))
			{
				DriveClub = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("DriveDistance"))
			{
				DriveDistance = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("ApproachClub"))
			{
				ApproachClub = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("PenaltyStrokes"))
			{
				PenaltyStrokes = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Fairway"))
			{
				Fairway = getBooleanValue(property);
			}
			else if(name.equalsIgnoreCase("Green"))
			{
				Green = getBooleanValue(property);
			}
			else if(name.equalsIgnoreCase("SandSave"))
			{
				SandSave = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("PuttDistance"))
			{
				PuttDistance = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("ChipPitchSand"))
			{
				ChipPitchSand = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Player2Score"))
			{
				Player2Score = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Player2Putts"))
			{
				Player2Putts = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Player3Score"))
			{
				Player3Score = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Player3Putts"))
			{
				Player3Putts = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Player4Score"))
			{
				Player4Score = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("Player4Putts"))
			{
				Player4Putts = getIntValue(property);
			}
			else if(name.equalsIgnoreCase("StablefordPoints"))
			{
				StablefordPoints = getIntValue(property);
			}
		}
	}
}
