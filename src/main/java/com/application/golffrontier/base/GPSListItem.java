/*
 * Holds the text for one row of a GPS distance list: an item type, a description, front and back
 * distances and two extra front/back strings, all set and read through plain accessors.
 */
package com.application.golffrontier.base;

public class GPSListItem
	{
	private String ItemType;
	private String ItemDescription;
	private String FrontDistance;
	private String BackDistance;
	/**
	 * These two start as empty strings, while the other fields stay null until their setters run.
	 */
	private String FrontString = "";
	private String BackString = "";


	public GPSListItem()
		{

		}

	public String getFrontDistance()
		{
		return FrontDistance;
		}

	public void setFrontDistance(String frontDistance)
		{
		FrontDistance = frontDistance;
		}

	public String getBackDistance()
		{
		return BackDistance;
		}

	public void setBackDistance(String backDistance)
		{
		BackDistance = backDistance;
		}

	public String getDescription()
		{
		return ItemDescription;
		}

	public void setDescription(String itemDescription)
		{
		ItemDescription = itemDescription;
		}

	public String getItemType()
		{
		return ItemType;
		}

	public void setItemType(String itemType)
		{
		ItemType = itemType;
		}

	public void setFrontString(String frontString)
		{
		this.FrontString = frontString;

		}

	public String getFrontString()
		{
		return FrontString;
		}

	public void setBackString(String backString)
		{
		this.BackString = backString;
		}

	public String getBackString()
		{
		return BackString;
		}
}
