/*
 * Builds a golf course's hole list from the layout XML stored in a CourseSelectedItem. The
 * constructor copies the name and official flag, then parses the XML with external entities turned
 * off where the parser allows it. It reads Altitude and MeasurementUnit from the children of the
 * first RetrieveGolfCourseMapResult element. It then turns each MapHoleListItem into a GolfHole,
 * in the caller's hole order or in document order. IO and parse errors are printed and leave the
 * hole list empty, and the accessors then read that list.
 */
package com.application.golffrontier.base;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("serial")
public class GPSCourseMap extends XMLEntity
	{
	/**
	 * Holes in play order, filled only by the constructor; Get_Holes hands out this same list, so
	 * changes made by a caller show up here too.
	 */
	private List<GolfHole> m_CourseDetails = new ArrayList<GolfHole>();

	public String CourseName;
	public int Official;
	/**
	 * Stays false unless the XML has an Altitude element whose value reads as true.
	 */
	public boolean Altitude;
	public String MeasurementUnit;

	public GPSCourseMap (CourseSelectedItem CourseLayout, int[] HoleOrder, int StartingHoleIndex)
		{
		try
			{
			this.CourseName = CourseLayout.CourseName;
			this.Official = CourseLayout.Official;
			this.Altitude = false;

			// getBytes uses the platform default charset, so the bytes the parser sees depend on
			// the device's encoding.
			ByteArrayInputStream strXMLStream = new ByteArrayInputStream(CourseLayout.CourseLayout.getBytes());

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Parsers that lack these features throw, and the catch lets parsing go on with their
			// default entity handling.
			try
				{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
			catch (ParserConfigurationException e)
				{
				// Parser does not support these features
				}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(strXMLStream);
			Element dom_element = dom.getDocumentElement();

			// Only the first matching element is read for course-level properties.
			Node CourseDetails = dom_element.getElementsByTagName("RetrieveGolfCourseMapResult").item(0);

			NodeList CourseMapProperties = CourseDetails.getChildNodes();

			int i;
			// Only direct children are checked, names match case-insensitively, and a repeated
			// element overwrites the earlier value.
			for (i = 0; i < CourseMapProperties.getLength(); i++)
				{
				Node n = CourseMapProperties.item(i);
				String NodeName = n.getNodeName();

				if (NodeName.equalsIgnoreCase("Altitude"))
					{
					this.Altitude = getBooleanValue(n);
					}

				if (NodeName.equalsIgnoreCase("MeasurementUnit"))
					{
					this.MeasurementUnit = getStringValue(n);
					}
				}

			// Searches every descendant of the root, not just the children of the result element
			// read above.
			NodeList HoleList = dom_element.getElementsByTagName("MapHoleListItem");

			m_CourseDetails.clear();

			// Example: HoleOrder {10, 11, ..., 18, 1, ..., 9} gives a list that starts with hole
			// 10; numbers with no matching hole are skipped, so the list can be shorter than
			// HoleOrder, and a number listed twice adds two separate GolfHole objects.
			if (HoleOrder != null && HoleOrder.length > 0)
				{
				for (int j = 0; j < HoleOrder.length; j++)
					{
					for (i = 0; i < HoleList.getLength(); i++)
						{
						// A GolfHole is parsed for every node checked, so the work grows with
						// holes times entries in HoleOrder.
						GolfHole HoleDetails = new GolfHole (HoleList.item(i));

						if (HoleOrder[j] == HoleDetails.HoleNumber)
							{
							m_CourseDetails.add(HoleDetails);
							break;	// No point checking the remaining number of holes
							}
						}
					}
				}
			else
				{
				for (i = 0; i < HoleList.getLength(); i++)
					{
					GolfHole HoleDetails = new GolfHole (HoleList.item(i));
					m_CourseDetails.add(HoleDetails);
					}
				}

			strXMLStream.close();
			}
		catch (IOException e)
			{
			e.printStackTrace ();
			}
		catch (ParserConfigurationException e)
			{
			e.printStackTrace();
			}
		catch (SAXException e)
			{
			e.printStackTrace();
			}
		}

	public int Get_HoleCount ()
		{
		return m_CourseDetails.size();
		}

	public GolfHole Get_Hole (int Index)
		{
		GolfHole Hole = null;

		try
			{
			// An Index equal to the size passes the check, but get then throws and the catch
			// returns null; negative indexes are caught the same way. Example: with 18 holes,
			// Index 18 gives null.
			Hole = (m_CourseDetails != null && m_CourseDetails.size() >= Index ? m_CourseDetails.get(Index) : null);
			}
		catch (IndexOutOfBoundsException e)
			{
			Hole =  null;
			}

		return Hole;
		}

	public List<GolfHole> Get_Holes ()
		{
		return m_CourseDetails;
		}
	}
