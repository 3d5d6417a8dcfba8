/*
 * Builds a handicap summary from an XML result element by matching child element names
 * case-insensitively. Numeric children are converted only when they have content; PostedRounds
 * expands into a list of HandicapPostedRound objects. Unmatched children are ignored, and missing
 * values keep 0 or null.
 */
package com.application.golffrontier.base;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserHandicap extends XMLEntity implements Serializable 
{
  public double Handicap;
  public int SampleSize;
  public double HdcpDiff;
  public int UKAccumulatedGrossScore;
  public double UKInitialHandicapIndex;
  public ArrayList<HandicapPostedRound> PostedRounds;
  
	private static final long serialVersionUID = 1L;

 public UserHandicap(Node HandicapResult)
 { 
    Node property = null;
    NodeList HandicapProperties = HandicapResult.getChildNodes();
    
    for(int i = 0; i < HandicapProperties.getLength(); i++)
    {
      property = HandicapProperties.item(i);
      String name = property.getNodeName();
      
      // The first-child check skips empty elements such as <Handicap/>, so the field stays 0
      // instead of being converted from nothing.
      if (name.equalsIgnoreCase("Handicap") && property.getFirstChild() != null)
      {
    	  Handicap = getDoubleValue(property);
      }
      else if (name.equalsIgnoreCase("SampleSize") && property.getFirstChild() != null)
      {
    	  SampleSize = getIntValue(property);
      }
      else if (name.equalsIgnoreCase("HdcpDiff") && property.getFirstChild() != null)
      {
    	  HdcpDiff = getDoubleValue(property);
      }
      else if (name.equalsIgnoreCase("UKAccumulatedGrossScore") && property.getFirstChild() != null)
      {
    	  UKAccumulatedGrossScore = getIntValue(property);
      }
      else if (name.equalsIgnoreCase("UKInitialHandicapIndex") && property.getFirstChild() != null)
      {
    	  UKInitialHandicapIndex = getDoubleValue(property);
      }      
      else if (name.equalsIgnoreCase("PostedRounds"))
      {
    	  HandicapPostedRound postedRoundItem = null;
    	  PostedRounds = new ArrayList<HandicapPostedRound>();

          NodeList postedRoundItems = property.getChildNodes();
          for (int j=0; j<postedRoundItems.getLength(); j++)
          {
       	    // Only HandicapPostedRound children become entries; whitespace and other nodes are
       	    // skipped.
       	    if (postedRoundItems.item(j).getNodeName().equalsIgnoreCase("HandicapPostedRound"))
    	    {
       	    	postedRoundItem = new HandicapPostedRound(postedRoundItems.item(j));
       	    	PostedRounds.add(postedRoundItem);
    	    }
          }    	  
      }
    }
 }  
}
