/*
 * Summary of one saved round, read from a search-result node: round and course identifiers, course
 * name, date, play type, and the total and adjusted scores.
 */
package com.application.golffrontier.base;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScoreListItem extends XMLEntity
{		
	public String RoundID;
	public String CourseName;
	public String CourseID;	
	public String RoundDate;	
	public String PlayTypeCode;	

	public long TotalScore;
	public long TotalAdjScore;
	
	/**
	 * Each recognised child is read only when it has a first child, so an empty element leaves the
	 * string null or the total 0. Names match case-insensitively, and any other child is ignored.
	 */
	public ScoreListItem(Node SearchResult)
	{		
		NodeList Properties = SearchResult.getChildNodes();
		
		for( int i = 0; i < Properties.getLength(); ++i )
		{
			Node property = Properties.item(i);
			
			String name = property.getNodeName();

			if(name.equalsIgnoreCase("RoundID")) 
			{		
				if(property.getFirstChild() != null)
					RoundID = getStringValue(property);	
			}
			
			else if(name.equalsIgnoreCase("CourseName")) 
			{
				if(property.getFirstChild() != null)
					CourseName = getStringValue(property);
			}
			else if(name.equalsIgnoreCase("CourseID")) 
			{
				if(property.getFirstChild() != null)	
					CourseID = getStringValue(property);
			}	
			else if(name.equalsIgnoreCase("RoundDate")) 
			{		
				if(property.getFirstChild() != null)	
					RoundDate = getStringValue(property);	
			}
			else if(name.equalsIgnoreCase("PlayTypeCode")) 
			{
				if(property.getFirstChild() != null)
					PlayTypeCode = getStringValue(property);
			}	
			else if(name.equalsIgnoreCase("TotalScore")) 
			{						
				if(property.getFirstChild() != null)
					TotalScore = getLongValue(property);		
			}	
			else if(name.equalsIgnoreCase("TotalAdjScore")) 
			{						
				if(property.getFirstChild() != null)
					TotalAdjScore = getLongValue(property);	
			}			
		}		
	}
}
