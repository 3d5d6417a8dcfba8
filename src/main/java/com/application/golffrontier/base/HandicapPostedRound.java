/*
 * Reads one posted round of a handicap record from its XML element into public fields: score,
 * gross score, course, date, differential, the IsRoundUsed flag and the handicap value. Each child
 * is converted by the matching XMLEntity getter, and children with other names are ignored.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One posted round of the handicap record. Children are matched by name ignoring case; empty ones
 * are skipped.
 */
public class HandicapPostedRound extends XMLEntity implements Serializable
{
  public int Score;
  public String CourseName;
  public String Date;
  public double RoundDifferential;
  public boolean IsRoundUsed;
  public int GrossScore;
  public double HandicapValue;

  private static final long serialVersionUID = 1L;

  public HandicapPostedRound(Node PostedRound)
  {
    NodeList properties = PostedRound.getChildNodes();

    for (int i = 0; i < properties.getLength(); i++)
    {
      Node property = properties.item(i);
      String name = property.getNodeName();
      // A child with no content is skipped, leaving its field at the Java default of 0, false or
      // null.
      if (property.getFirstChild() == null)
        continue;

      if (name.equalsIgnoreCase("Score"))
        Score = getIntValue(property);
      else if (name.equalsIgnoreCase("CourseName"))
        CourseName = getStringValue(property);
      else if (name.equalsIgnoreCase("Date"))
        Date = getStringValue(property);
      else if (name.equalsIgnoreCase("RoundDifferential"))
        RoundDifferential = getDoubleValue(property);
      else if (name.equalsIgnoreCase("IsRoundUsed"))
        IsRoundUsed = getBooleanValue(property);
      else if (name.equalsIgnoreCase("GrossScore"))
        GrossScore = getIntValue(property);
      else if (name.equalsIgnoreCase("HandicapValue"))
        HandicapValue = getDoubleValue(property);
    }
  }
}
