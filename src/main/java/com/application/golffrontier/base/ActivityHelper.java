/*
 * Static helpers shared by the app's activities, with no state of their own beyond constants. They
 * cover several areas: filling hole details into the current layout, reading launch arguments from
 * saved state or intent extras, and measuring and formatting distances between locations. They
 * also draw labels and color swatches, save user and round data as serialized objects in
 * app-private files, call a SOAP web service and show dialogs, notifications and store pages. The
 * network calls share one pattern. A SOAP body is serialized through WebService, signed with a
 * timestamp and an MD5 checksum from Retrieve_MD5Checksum, and the response XML is parsed with
 * DOM.
 */
package com.application.golffrontier.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

@SuppressLint("SimpleDateFormat")
public class ActivityHelper {
	/**
	 * Upper-cased and placed at the start of the checksum snippet in Get_MD5Snippet.
	 */
	public static final String API_KEY = "YOUR_API_KEY";
	/**
	 * Upper-cased and appended last to the checksum snippet, after the payload.
	 */
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/**
	 * App-private file holding the serialized UserInformation; shared by Load_UserInformation,
	 * Save_UserInformation and Remove_UserInformation.
	 */
	public static final String CURRENT_USER_FILENAME = "current_user_info.data";
	/**
	 * App-private file read by Load_GolfRound and deleted by Remove_GolfRound.
	 */
	public static final String CURRENT_ROUND_FILENAME = "current_round_info.data";

	public static final String DEFAULT_ENTITY_ID = "00000000-0000-0000-0000-000000000000";
	public static final String IMAGE_CACHE_DIRECTORY = "gfImages";
	
	/**
	 * Writes the unit label, hole button text and par into whichever of those views exist in the
	 * activity's layout; each view is null-checked, so layouts lacking some of them still work.
	 * Nothing is changed when currentHole is null.
	 */
	public static void RefreshHole(Activity activity, int nCurrIndex, GolfHole currentHole, int nMeasurementUnit) {
		if(currentHole != null) {
			TextView tvMeasurementUnit = (TextView) activity.findViewById(R.id.measurementUnit);
			if(tvMeasurementUnit != null) {
				if(nMeasurementUnit == 0) {
					tvMeasurementUnit.setText(activity.getString(R.string.distance_in_yards));						
				} else {
					tvMeasurementUnit.setText(activity.getString(R.string.distance_in_meters));
				}
			}
			
			Button cmdHoleNumber = (Button) activity.findViewById(R.id.cmdHoleNumber);
			if(cmdHoleNumber != null) {
				// nCurrIndex is zero-based, so index 2 for hole number 7 gives "3-" + hole_string
				// + " #7".
				cmdHoleNumber.setText(Integer.toString(nCurrIndex+1) + "-" + activity.getString(R.string.hole_string) + " #" + Integer.toString(currentHole.HoleNumber));
			}
			
			TextView txtHolePar = (TextView) activity.findViewById(R.id.txtHolePar);
			if(txtHolePar != null) {
				// A par of 0 or less is treated as unknown and clears the text.
				if(currentHole.Par > 0) {
					txtHolePar.setText(activity.getString(R.string.par_string) + " " + Integer.toString(currentHole.Par));
				} else {
					txtHolePar.setText("");
				}
			}
		}
	}
	/**
	 * Resolves a theme attribute, following references, and returns the resource it points to; if
	 * the attribute is not in the theme, resourceId stays 0.
	 */
	public static int getThemeAttributeValue(Activity activity, int resid) {

	    final Resources.Theme theme = activity.getTheme();
	    final TypedValue typedvalueattr = new TypedValue();
	    theme.resolveAttribute(resid, typedvalueattr, true);
	    return typedvalueattr.resourceId;
	}
	
	// Reads from the saved state first, then falls back to the intent extras
	public static String getBundleValueString(Activity activity, Bundle savedInstanceState, String BundleName) {
		String BundleValue = null;
		if(savedInstanceState != null) {
			BundleValue = savedInstanceState.getString(BundleName);
		}
		
		if(BundleValue == null) {
			Intent intent = activity.getIntent();
			if(intent != null) {
				Bundle extras = intent.getExtras();
				if(extras != null) {
					BundleValue = extras.getString(BundleName);
				}
			}
		}
		
		return BundleValue;
	}
	
	/**
	 * Same lookup order as getBundleValueString: a saved array wins, otherwise the intent extra is
	 * used, otherwise null.
	 */
	public static long[] getBundleValueLongArray(Activity activity, Bundle savedInstanceState, String BundleName) {
		long[] BundleValue = null;
		if(savedInstanceState != null) {
			BundleValue = savedInstanceState.getLongArray(BundleName);
		}
		
		if(BundleValue == null) {
			Intent intent = activity.getIntent();
			if(intent != null) {
				Bundle extras = intent.getExtras();
				if(extras != null) {
					BundleValue = extras.getLongArray(BundleName);
				}
			}
		}
		
		return BundleValue;
	}
	
	/**
	 * Same lookup order as the string version; the value under BundleName must be a Location, or
	 * the cast throws ClassCastException.
	 */
	public static Location getBundleValueLocation(Activity activity, Bundle savedInstanceState, String BundleName) {
		Location BundleValue = null;
		if(savedInstanceState != null) {
			BundleValue = (Location) savedInstanceState.get(BundleName);
		}
		
		if(BundleValue == null) {
			Intent intent = activity.getIntent();
			if(intent != null) {
				Bundle extras = intent.getExtras();
				if(extras != null) {
					BundleValue = (Location) extras.get(BundleName);
				}
			}
		}
		
		return BundleValue;
	}
	
	// A value of 0 in the saved state is treated as missing
	public static int getBundleValueInt(Activity activity, Bundle savedInstanceState, String BundleName) {
		int BundleValue = 0;
		if(savedInstanceState != null) {
			BundleValue = savedInstanceState.getInt(BundleName);
		}
		
		if(BundleValue == 0) {
			Intent intent = activity.getIntent();
			if(intent != null) {
				Bundle extras = intent.getExtras();
				if(extras != null) {
					BundleValue = extras.getInt(BundleName);
				}
			}
		}
		
		return BundleValue;
	}
	
	/**
	 * "#.##" drops trailing zeros, so 3.14159 gives "3.14" and 2.0 gives "2". The "0.00" fallback
	 * is returned only if formatting throws. The decimal separator follows the default locale.
	 */
	public static String roundTwoDecimals(double d) {
        String strVal = "0.00";
		try {
			DecimalFormat twoDForm = new DecimalFormat("#.##");
	    	strVal = twoDForm.format(d);
		} catch (NumberFormatException e) {
			// Ignore
		}
    	
    	return strVal;
    }
	
	/**
	 * Like roundTwoDecimals with one place, so 3.16 gives "3.2" and 4.0 gives "4".
	 */
	public static String roundOneDecimals(double d) {
        String strVal = "0.0";
		try {
			DecimalFormat twoDForm = new DecimalFormat("#.#");
	    	strVal = twoDForm.format(d);
		} catch (NumberFormatException e) {
			// Ignore
		}
    	
    	return strVal;
    }

	
	/**
	 * Wraps the LatLng in a Location so the capped distance rules of DistanceTo apply.
	 */
	public static String DistanceToLatLng(Location startLoc, LatLng endLoc, int nMeasurementUnit) {
		Location endLocation = new Location("endLocation");
		endLocation.setLatitude(endLoc.latitude);
		endLocation.setLongitude(endLoc.longitude);
		
		return DistanceTo(startLoc, endLocation, nMeasurementUnit);	
	}
	
	// Factor to convert meters into the chosen unit (0 = yards)
	public static double MeasurementUnit(int nMeasurementUnit) {
		double dDistance = 1.0;
		if(nMeasurementUnit == 0) {
			// Meters to yards, so 100 m becomes about 109.36 yd; any other unit keeps meters with
			// factor 1.0.
			dDistance = 1.0936133;						
		} 
			
		return dDistance;
	}

	public static String DistanceTo(Location startLoc, Location endLoc, int nMeasurementUnit) {
		
		// Location.distanceTo returns meters, which the next line converts to the chosen unit.
		double currentDistance =  startLoc.distanceTo(endLoc);
		currentDistance = currentDistance * MeasurementUnit(nMeasurementUnit);
		// Caps the distance at 9999 so that 9000 m in yards (about 9843) prints "9843", while
		// 10000 m (about 10936 yd) is capped and shown as "--". Values are rounded to whole units.
		currentDistance = Math.min(currentDistance, 9999);
		return currentDistance == 9999?"--":String.valueOf(Math.round(currentDistance));
	}

	/**
	 * Same conversion as DistanceTo, but uncapped and unrounded, for callers that need the numeric
	 * value.
	 */
	public static double DistanceToNoLimit(Location startLoc, Location endLoc, int nMeasurementUnit) {
		double currentDistance =  startLoc.distanceTo(endLoc);
		return currentDistance * MeasurementUnit(nMeasurementUnit);
	}

	/**
	 * Projects a point dDepth away from startLoc along a bearing in degrees using the great-circle
	 * destination formula.
	 */
	public static Location GetDestinationPoint(Location startLoc, float dLocBearing, float dDepth) {
		
		Location newLocation = new Location("newLocation");
				
		// Earth radius in kilometers, so dDepth is taken in kilometers and dDepth/R is the angular
		// distance in radians.
		double R = 6371;
		double lat2 = 0;
		double lng2 = 0;

		double lat1 = Math.toRadians(startLoc.getLatitude());
		double lng1 =Math.toRadians(startLoc.getLongitude());
		double brng = Math.toRadians(dLocBearing);

		lat2 = Math.asin(Math.sin(lat1)*Math.cos(dDepth/R) + Math.cos(lat1)*Math.sin(dDepth/R)*Math.cos(brng));
		lng2 = lng1 + Math.atan2(Math.sin (brng)*Math.sin(dDepth/R)*Math.cos(lat1), Math.cos(dDepth/R)-Math.sin(lat1)*Math.sin(lat2));
		// Normalises the longitude back into the range -PI to PI, so a point pushed past 180
		// degrees east wraps around to the western side.
		lng2 = (Math.PI + lng2) % (2 * Math.PI) - Math.PI;
		
		if (lat2 == 0 || lng2 == 0)
		{
			newLocation.setLatitude(0);
			newLocation.setLongitude(0);
		}
		else
		{
			newLocation.setLatitude(Math.toDegrees(lat2));
			newLocation.setLongitude(Math.toDegrees(lng2));
		}
		
		return newLocation;
	}
	
	/**
	 * Fetches a URL and decodes its content into a Drawable; any failure, including a bad URL or
	 * undecodable data, yields null. The stream is closed by try-with-resources.
	 */
	public static Drawable LoadImageFromWebOperations(String url)
	{
	       Drawable d = null;
			try (InputStream is = (InputStream) new URL(url).getContent())
			{
				d = Drawable.createFromStream(is, "src name");
			} 
			catch (Exception e) 
			{
			}
			
			return d;
	}
	
	/**
	 * Draws text inside a white rounded box, rotated by angle degrees about (posX, posY) and
	 * roughly centered on that point.
	 */
	public static void drawBorderText(Canvas canvas, Paint paint, String text,
			  int posX, int posY, float angle) { 
		
		Paint textBkg = new Paint();
		textBkg.setDither(true);    
		textBkg.setColor(Color.WHITE);
		textBkg.setStyle(Paint.Style.FILL);
		
		Rect rect = new Rect();
		RectF rectF = new RectF();
		// Bounds are relative to the text baseline at (0,0), so top is negative. Both the box and
		// the text are drawn at that same origin, which keeps them aligned.
		paint.getTextBounds(text, 0, text.length(), rect);
		// Pads the box by 3 px on each side; text 40 px wide and 10 px tall gives a 46 by 16 box.
		rectF.left = rect.left - 3;
		rectF.top = rect.top - 3;
		rectF.right = rect.right + 3;
		rectF.bottom = rect.bottom + 3;

		
		int nWidth = (int)(rectF.right-rectF.left);
		int nHeight = (int)(rectF.bottom-rectF.top);
		
		// save/restore keeps the translate and rotate local, so the caller's canvas transform is
		// unchanged afterwards.
		canvas.save();
		// Moves the origin to the anchor, rotates about it, and then shifts back by half the box
		// size, so the rotation pivots near the box center.
		canvas.translate(posX, posY);
		canvas.rotate(angle);
		canvas.translate(-(nWidth/2), -(nHeight/2));

		// The background is painted before the text so the text stays on top.
		canvas.drawRoundRect(rectF, 5, 5, textBkg);
		canvas.drawText(text, 0, 0, paint);
		canvas.restore();
	} 
	
	/**
	 * Parses the same pattern getCurrentDateTime writes, in the default time zone. A null input or
	 * a non-matching string returns null. Text after the seconds, such as a fraction or zone
	 * suffix, is ignored because parse(String) need not consume the whole string.
	 */
	public static Date ConvertToDate(String date) {
		Date newDate = null;
		try {
				Log.v("ActivityHelper", "ConvertToDate: " + date);
				SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				newDate = dt.parse(date);	
			    } catch (ParseException p) {
				
		} catch (NullPointerException n) {
			
		}
		
		return newDate;
	}
	
	public static void Show_MessageDialog(Context context, String Title, String Message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Title);
		builder.setMessage(Message);
		
		// The listener does nothing itself; a neutral button click already dismisses the dialog.
		builder.setNeutralButton(context.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int id) 
		       {
		    	   //Close the Dialog
		       }
		});
		
		builder.show();
	}
	
	/**
	 * Falls back to the secure ANDROID_ID setting when the telephony service reports no device ID.
	 * The result feeds both the checksum and the authentication details of web requests.
	 */
	public static String Get_DeviceID(Activity activity)
	{
		final TelephonyManager mgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = mgr.getDeviceId();
		if (deviceID == null){
			deviceID = android.provider.Settings.Secure.getString( activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		return deviceID;
	}

	public static String Get_DeviceName()
	{
		return Build.DEVICE;
	}

	public static Point Get_ScreenSize(Activity activity)
	{
	    Point size = new Point();
		Display display = activity.getWindowManager().getDefaultDisplay(); 
	    
		size.x = display.getWidth();
		size.y = display.getHeight();
		
		return size;
	}
	
	/**
	 * Produces the timestamp format that ConvertToDate reads back, in local time with no zone
	 * suffix.
	 */
	public static String getCurrentDateTime() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = new Date();
		
		return dateFormat.format(date);
	}
	
	/**
	 * Builds the text to hash: upper-cased API key, device ID, the timestamp in seconds, the
	 * upper-cased payload and the secret key, in that order. The server side must build the same
	 * string for the checksum to match.
	 */
	public static String Get_MD5Snippet(Activity activity, long nTimeStamp, String strPayload)
	{
		String strChecksum = API_KEY.toUpperCase() + Get_DeviceID(activity).toUpperCase() + String.valueOf(nTimeStamp) + strPayload.toUpperCase();
		strChecksum += SECRET_KEY.toUpperCase();
		return strChecksum;
	}
	
	/**
	 * Hashes the snippet's UTF-8 bytes with MD5 and Base64-encodes the 16-byte digest. It returns
	 * "" if MD5 or UTF-8 is unavailable, so callers send an empty checksum rather than failing.
	 */
	public static String Retrieve_MD5Checksum(Activity activity, long nTimeStamp, String strPayload)
	{
		String Response = "";
		try 
		{
			String Snippet = Get_MD5Snippet(activity, nTimeStamp, strPayload);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(Snippet.getBytes("UTF-8"));
		    byte messageDigest[] = digest.digest();
		    Response = Base64.encode(messageDigest);
			
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
	    
	    return Response;
	}
	
	/**
	 * Returns the decimal digit nIndex places from the right: for 1234, index 0 gives 4 and index
	 * 1 gives 3. An index at or past the digit count, such as index 4 for 1234, gives 0. Callers
	 * pass non-negative numbers, since a minus sign reaching the parse would throw
	 * NumberFormatException.
	 */
	public static int Get_NumberAtLocation(int nNumber, int nIndex)
	{
		int nPosition = 0;
		String Num = String.valueOf(nNumber);
		if (Num.length() <= nIndex){
			return 0;
		}
		
		char digit = Num.charAt(Num.length()-1-nIndex);
		nPosition = Integer.valueOf(String.valueOf(digit));
		
		return nPosition;
	}
	
	/**
	 * Pairs the two string-array resources by index into SpinnerItems; arrays of unequal length
	 * throw before any item is built.
	 */
	public static ArrayAdapter<SpinnerItem> Load_SpinnerItemArrayAdapter(Activity activity, int nLabelArrayResourceID, int nValueArrayResourceID) throws IndexOutOfBoundsException
	{
		String LabelArray[] = activity.getResources().getStringArray(nLabelArrayResourceID);
		String ValueArray[] = activity.getResources().getStringArray(nValueArrayResourceID);
		if (LabelArray.length != ValueArray.length) throw new IndexOutOfBoundsException();
		
		SpinnerItem SpinnerItemArray[] = new SpinnerItem[LabelArray.length];
		for (int i = 0; i < LabelArray.length; i++)
		{
			SpinnerItemArray[i] = new SpinnerItem(LabelArray[i], ValueArray[i]);
		}
		
		ArrayAdapter<SpinnerItem> AdapterObject = new ArrayAdapter<SpinnerItem>(activity, android.R.layout.simple_spinner_item, SpinnerItemArray);
		
		return AdapterObject;
	}
	
	/**
	 * Deserializes the stored UserInformation; returns null when the file is absent or when
	 * reading or casting fails, with the error only printed.
	 */
	public static UserInformation Load_UserInformation(Activity activity)
	{
		UserInformation userInfo = null;
		try {
				File file = activity.getFileStreamPath(CURRENT_USER_FILENAME);
				if (file.exists()) {
						try (FileInputStream fis = activity.openFileInput(CURRENT_USER_FILENAME);
								ObjectInputStream in = new ObjectInputStream(fis)) {
							userInfo = (UserInformation) in.readObject();
							Log.v("ActivityHelper - Load_UserInformation", "userInfo loaded");
						}
				} else {
						Log.v("ActivityHelper - Load_UserInformation", "File does not exist");
				}
		} catch(Exception ex) {
				ex.printStackTrace();
		}
	
			return userInfo;
	}
	
	/**
	 * Parses the service response, takes the first element named ElementToSeek, builds a
	 * UserInformation from it and saves it before returning. If no such element exists, it throws
	 * with the localized general error text. getBytes uses the platform default charset.
	 */
	public static UserInformation Load_MobileUserInfo(Activity activity, String Results, String ElementToSeek) throws Exception
	{
		ByteArrayInputStream ResultsStream = new ByteArrayInputStream(Results.getBytes());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document dom = db.parse(ResultsStream);
		Element docEle = dom.getDocumentElement();
		
		NodeList nl = docEle.getElementsByTagName(ElementToSeek);
		if (nl.getLength() > 0){
			Node UserLoginInfo = nl.item(0);
			UserInformation userInfo = new UserInformation(UserLoginInfo);
			// Persisting here means Load_UserInformation returns this user on later launches.
			Save_UserInformation(activity, userInfo);
			ResultsStream.close();
			return userInfo;
		}
		else{
			throw new Exception(activity.getString(R.string.user_info_general_error));
		}
	}
	
	/**
	 * Sorts the caller's equipment list in place and then overwrites the user file. Failures are
	 * printed and swallowed, so a failed save leaves the caller unaware.
	 */
	public static void Save_UserInformation(Activity activity, UserInformation UserInfo)
	{
		try{
			//sort the equipment by distance, longest first
			if (UserInfo.UserEquipment != null){
				Collections.sort(UserInfo.UserEquipment, new Comparator<Object>(){
					  public int compare(Object o1, Object o2) {
					    UserEquipmentItem p1 = (UserEquipmentItem) o1;
					    UserEquipmentItem p2 = (UserEquipmentItem) o2;
					    // Descending by Distance: distances 150, 250, 200 are stored as 250, 200,
					    // 150.
					    return p1.Distance < p2.Distance ? 1 : (p1.Distance > p2.Distance ? -1 : 0);
					  }
					});
			}
			
			FileOutputStream fos = activity.openFileOutput(CURRENT_USER_FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(UserInfo);
	        out.close();
	        fos.close();
	        Log.v("ActivityHelper - Save_UserInformation", "File was saved");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Deletes the stored user so that Load_UserInformation returns null afterwards; errors are
	 * only printed.
	 */
	public static void Remove_UserInformation(Activity activity)
	{
		try{
			File file = activity.getFileStreamPath(CURRENT_USER_FILENAME);
			if (file.exists()){
				file.delete();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * With no existence check, a missing file raises FileNotFoundException, which is caught, so
	 * the method returns null just as for a corrupt file.
	 */
	public static GolfRound Load_GolfRound(Activity activity)
	{
		GolfRound golfRound = null;

		try (FileInputStream fis = activity.openFileInput(CURRENT_ROUND_FILENAME);
				ObjectInputStream in = new ObjectInputStream(fis)) {
			golfRound = (GolfRound)in.readObject();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		return golfRound;
	}
	
	public static void Remove_GolfRound(Activity activity)
	{
		File file = activity.getFileStreamPath(CURRENT_ROUND_FILENAME);
		if (file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Maps a two-letter tee code, matched case-insensitively, to a "#RRGGBB" background. Unknown
	 * codes fall back to white. A null code throws NullPointerException.
	 */
	public static String Get_TeeBackgroundColor(String ColorCode)
	{
		String ColorString = "#FFFFFF";  /*white*/
		
		     if (ColorCode.equalsIgnoreCase("BK")){ ColorString = "#222222"; }  /*black*/
		else if (ColorCode.equalsIgnoreCase("BL")){ ColorString = "#0059A9"; }  /*blue*/
		else if (ColorCode.equalsIgnoreCase("BZ")){ ColorString = "#D6B5A5"; }  /*bronze*/
		else if (ColorCode.equalsIgnoreCase("BR")){ ColorString = "#A52A2A"; }  /*brown*/
		else if (ColorCode.equalsIgnoreCase("BU")){ ColorString = "#800020"; }  /*burgundy*/
		else if (ColorCode.equalsIgnoreCase("CU")){ ColorString = "#B87333"; }  /*copper*/
		else if (ColorCode.equalsIgnoreCase("CR")){ ColorString = "#FFFDD0"; }  /*cream*/
		else if (ColorCode.equalsIgnoreCase("GD")){ ColorString = "#D4AF37"; }  /*gold*/
		else if (ColorCode.equalsIgnoreCase("GR")){ ColorString = "#008000"; }  /*green*/
		else if (ColorCode.equalsIgnoreCase("GY")){ ColorString = "#C1C1C1"; }  /*gray*/
		else if (ColorCode.equalsIgnoreCase("JD")){ ColorString = "#ADFF2F"; }  /*JD Green*/
		else if (ColorCode.equalsIgnoreCase("MR")){ ColorString = "#800000"; }  /*maroon*/
		else if (ColorCode.equalsIgnoreCase("OR")){ ColorString = "#FFA500"; }  /*orange*/
		else if (ColorCode.equalsIgnoreCase("PL")){ ColorString = "#DDA0DD"; }  /*purple*/
		else if (ColorCode.equalsIgnoreCase("RD")){ ColorString = "#FF0000"; }  /*red*/
		else if (ColorCode.equalsIgnoreCase("SL")){ ColorString = "#ABBEC5"; }  /*silver*/
		else if (ColorCode.equalsIgnoreCase("TL")){ ColorString = "#008080"; }  /*teal*/
		else if (ColorCode.equalsIgnoreCase("WH")){ ColorString = "#FFFFFF"; }  /*white*/
		else if (ColorCode.equalsIgnoreCase("YE")){ ColorString = "#FFFF00"; }  /*yellow*/
		else if (ColorCode.equalsIgnoreCase("TR")){ ColorString = "#00000000"; }  /*transparent*/
		
		return ColorString;
	}
	
	/**
	 * Uses white text for the dark backgrounds listed here and black for every other code,
	 * including unknown ones, to keep contrast against Get_TeeBackgroundColor.
	 */
	public static String Get_TeeTextColor(String ColorCode)
	{
		String ColorString = "#000000";  /*black*/
		
		     if (ColorCode.equalsIgnoreCase("BK")){ ColorString = "#FFFFFF"; }  /*white*/
		else if (ColorCode.equalsIgnoreCase("BL")){ ColorString = "#FFFFFF"; }  /*white*/
		else if (ColorCode.equalsIgnoreCase("BU")){ ColorString = "#FFFFFF"; }  /*white*/
		else if (ColorCode.equalsIgnoreCase("GR")){ ColorString = "#FFFFFF"; }  /*white*/
		else if (ColorCode.equalsIgnoreCase("MR")){ ColorString = "#FFFFFF"; }  /*white*/
		else if (ColorCode.equalsIgnoreCase("RD")){ ColorString = "#FFFFFF"; }  /*white*/
		
		return ColorString;
	}
	
	/**
	 * ColorCode must be a color string that Color.parseColor accepts, such as the output of
	 * Get_TeeBackgroundColor; otherwise parseColor throws IllegalArgumentException.
	 */
	public static Bitmap Get_ColorSwatch(String ColorCode, int nWidth, int nHeight)
	{
		Bitmap bmSwatch = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmSwatch);
		
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(Color.parseColor(ColorCode));
		fill.setStyle(Paint.Style.FILL);
		// The radius is 45% of the width, so a 40 by 40 swatch gets a circle of radius 18 centered
		// at (20, 20), leaving a small margin for the outline.
		canvas.drawCircle(nWidth / 2, nHeight / 2, nWidth * 0.45f, fill);
		
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setColor(Color.BLACK);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(2);
		// The black 2 px outline is drawn after the fill over the same circle, so it stays visible
		// even for white or transparent tees.
		canvas.drawCircle(nWidth / 2, nHeight / 2, nWidth * 0.45f, stroke);
		return bmSwatch;
	} 
	
	/**
	 * Opens the app's store listing; if no app can handle the intent, the exception text is shown
	 * in a long toast instead of crashing.
	 */
	public static void launchAndroidMarketAppDetails(Context context) {
		try {
		  Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.application.golffrontier"));
		  context.startActivity(toMarket);
		} catch (Exception e) {
		  Toast msg = Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG);
		  msg.show();
		}
	}
	
	/**
	 * Same as launchAndroidMarketAppDetails, but for the listing of the lite package.
	 */
	public static void launchAndroidMarketLiteAppDetails(Context context) {
		try {
		  Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.application.golffrontier.lite"));
		  context.startActivity(toMarket);
		} catch (Exception e) {
		  Toast msg = Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG);
		  msg.show();
		}
	}
	
	/**
	 * Opens a web store page for the app with the same toast fallback on failure.
	 */
	public static void launchAmazonAppDetails(Context context) {
		try {
		  Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.application.golffrontier"));
		  context.startActivity(toMarket);
		} catch (Exception e) {
		  Toast msg = Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG);
		  msg.show();
		}
	}
	
	/**
	 * Returns a value from start to end inclusive. For start 1 and end 6, the range is 6, the
	 * fraction falls in 0..5, and the result falls in 1..6. Using long keeps the range correct
	 * even for Integer.MIN_VALUE to Integer.MAX_VALUE.
	 */
	public static int getRandomInteger(int start, int end, Random rng) {
	    if (start > end ) {
	      throw new IllegalArgumentException("Start cannot exceed End.");
	    }
	    //get the range, casting to long to avoid overflow problems
	    long range = (long)end - (long)start + 1;
	    // compute a fraction of the range, 0 <= frac < range
	    long fraction = (long)(range * rng.nextDouble());
	    int randomNumber =  (int)(fraction + start);    
	    return randomNumber;
	  }
	
	/**
	 * Builds and sends a signed RetrieveGolfCourseTeeData SOAP request for one course and returns
	 * the raw response text. An IOException is logged and yields "", while other exceptions
	 * propagate to the caller.
	 */
	protected static String Download_TeeData(Activity activity, String CourseID) throws Exception
	{
		String Response = "";
		try{
	    	//Create the variables for the security
	    	final long nTimeStamp = System.currentTimeMillis() / 1000L;
	    	// The checksum and the auth details must use this same seconds value, because the
	    	// timestamp is part of the hashed snippet.
	    	final String ChecksumString = Retrieve_MD5Checksum(activity, nTimeStamp, CourseID);
			
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
	        WebService ws = new WebService();
	
	        serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true);
	        // Order matters: the envelope is opened before the operation element and closed after
	        // it, followed by endDocument, to give well-formed XML.
	        ws.Write_SOAPStart(serializer);
	
	        serializer.startTag("", "RetrieveGolfCourseTeeData");
	        serializer.attribute("", "xmlns", "http://datasvc.example/DataServices/");
	        
	        //Output the authentication Details
	        ws.Write_AuthDetails(serializer, Get_DeviceID(activity), Get_DeviceName(), String.valueOf(nTimeStamp), ChecksumString);
	        ws.Write_Node(serializer, "CourseID", CourseID);
	        
	        serializer.endTag("", "RetrieveGolfCourseTeeData");
	        ws.Write_SOAPEnd(serializer);
	        serializer.endDocument();
	        
	        String Request = writer.toString();
	        
	        Log.v("Download_TeeData", "Attempting to download tee data: " + R.string.webservice_url);
	
	        Response = ws.Execute_Request(activity.getString(R.string.webservice_url), activity.getString(R.string.download_golf_course_tee_data), Request);
        
		} catch (IOException e) {
			Log.v("Download_TeeData", e.toString());
		}
		
        return Response;
	}
	/**
	 * Stores tee data for a course as an upsert: an existing row for CourseID is updated,
	 * otherwise a row is added. The adapter must be opened before the queries and closed after
	 * them.
	 */
	public static void Save_TeeData(Activity activity, String CourseID, String TeeData) throws Exception
	{
	    GPSDBAdapter DbHelper = new GPSDBAdapter(activity); // Custom sqlite db adapter
	    
	    DbHelper.open();
	    boolean IsExists = DbHelper.doesTeeDataExist(CourseID);
	    if (IsExists == true){
	    	DbHelper.updateCourseTeeData(CourseID, TeeData);
	    }else{
	    	DbHelper.addCourseTeeData(CourseID, TeeData);
	    }
	    DbHelper.close();
	}
	
	/**
	 * Treats a network that is still connecting as online, so a request may still fail right after
	 * this returns true.
	 */
	public static boolean IsOnline(Activity activity)
    {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
        	Log.v("IsOnline", "true");
        	return true;
        }
        
        Log.v("IsOnline", "false");
        return false;
    }
    
	/**
	 * Asks the service how many requests the device has made. Any failure, including being offline
	 * or a parse error, returns 0, which callers cannot tell apart from a genuine zero count.
	 */
	public static int Get_DeviceDownloadCount(Activity activity, String DeviceID)
	{
		int nRemaining = 0;
		try {
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
	        WebService ws = new WebService();
	        
	        serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true);
	        ws.Write_SOAPStart(serializer);
	
	        serializer.startTag("", "DeviceNumberOfRequests");
	        serializer.attribute("", "xmlns", "http://datasvc.example/DataServices/");
	        
	        //Output the device ID
	        ws.Write_Node(serializer, "DeviceID", DeviceID);
	        
	        serializer.endTag("", "DeviceNumberOfRequests");
	        ws.Write_SOAPEnd(serializer);
	        serializer.endDocument();
	        
	        String Request = writer.toString();
	        
	        Log.v("WebService device download", Request);
	
	        String Response = ws.Execute_Request(activity.getString(R.string.webservice_url), activity.getString(R.string.device_number_of_requests), Request);
	        nRemaining = Get_CountFromResponse(Response);

		} catch (Exception err) {
			
		}
		
		return nRemaining;
	}
	
	/**
	 * Parses the response XML and reads the integer from DeviceNumberOfRequestsResult via
	 * XMLHelper. Malformed XML throws to the caller.
	 */
	public static int Get_CountFromResponse(String Response) throws Exception
	{
		int nDownloadCount = 0;
		ByteArrayInputStream ResultsStream = new ByteArrayInputStream(Response.getBytes());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document dom = db.parse(ResultsStream);
		Element docEle = dom.getDocumentElement();
		nDownloadCount = XMLHelper.Get_XMLNodeInteger(docEle, "DeviceNumberOfRequestsResult");
		ResultsStream.close();

		return nDownloadCount;
	}
	
	/**
	 * Posts a notification under intentId; tapping it opens targetClass, and the notification then
	 * removes itself because of FLAG_AUTO_CANCEL.
	 */
	public static void Show_NotificationMessage(Activity activity, String message, int intentId, Class<?> targetClass)
	{
		  // Get a reference to the NotificationManager
		  String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager notificationManager = (NotificationManager) activity.getSystemService(ns);
	
		  // Set the icon, tickerText and when
		  int icon = R.drawable.notification_icon;
		  CharSequence tickerText = message;
		  long when = System.currentTimeMillis();
	
		  Notification noti = new Notification(icon, tickerText, when);
	
		  Intent intent = new Intent(activity, targetClass);
		  // CLEAR_TOP with SINGLE_TOP reuses an already running targetClass instance instead of
		  // stacking a new copy.
		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  CharSequence contentTitle = activity.getString(R.string.app_name);
		  CharSequence contentText = message;
		  PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, 0);
	
		  noti.setLatestEventInfo(activity, contentTitle, contentText, contentIntent);
	
		  noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		  // Auto-cancel removes the notification once it is tapped.
		  noti.flags |= Notification.FLAG_AUTO_CANCEL;
	
		  // Send the notification to the system.
		  notificationManager.notify(intentId, noti);
	} 
	
	/**
	 * Removes the notification posted by Show_NotificationMessage with the same intentId.
	 */
	public static void Cancel_NotificationMessage(Activity activity, int intentId)
	{
		  // Get a reference to the NotificationManager
		  String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager notificationManager = (NotificationManager) activity.getSystemService(ns);
		  notificationManager.cancel(intentId);	
	}

	/**
	 * Plays the user's default notification sound once. Any error, such as no ringtone being
	 * available, is printed and ignored.
	 */
	public static void Play_Notification(Context context)
	{
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
