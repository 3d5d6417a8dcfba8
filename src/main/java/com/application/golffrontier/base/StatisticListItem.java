/*
 * Holds a statistic's name, value and color code as public strings for list display.
 */
package com.application.golffrontier.base;

public class StatisticListItem {    
	public String StatisticName;
	public String StatisticValue;
	public String ColorCode;
	
	public StatisticListItem(String statisticName, String statisticValue, String colorCode) {
		StatisticName = statisticName;
		StatisticValue = statisticValue;
		ColorCode = colorCode;
	}
}
