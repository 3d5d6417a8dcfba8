/*
 * Registers a new account. The user's name, password, email and a combined handicap-system/gender
 * choice go to the server as a SOAP MobileUserRegister request, and the raw reply goes back to the
 * calling activity. onSubmitButtonClick starts a Get_UserLoginToken task. That task shows a wait
 * dialog, then in doInBackground reads and validates the fields, calls Service_MobileUserRegister
 * and Get_ReturnCode. In onPostExecute it either finishes with RESULT_OK or shows a message chosen
 * by the integer code. Local validation codes 1 to 3, server codes and 0 for any thrown exception
 * all share one integer result space, with 100 meaning success.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

public class UserCreateAccountWindow extends Activity
{
	/**
	 * Set in onCreate before the theme is applied. The cast throws ClassCastException if the
	 * process runs another Application class.
	 */
	private GPSApplication m_app;
		   
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// Must be called before any other calls
    	super.onCreate(savedInstanceState);
    	
    	// Window features must be requested before setContentView, which setupViews calls;
    	// requesting them later makes Android throw AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	m_app = (GPSApplication)getApplication();
    	// The theme is set before setupViews inflates the layout, so the inflated views pick it
    	// up.
    	setTheme(m_app.Get_ThemeId());
    	
    	setupViews();
    }

    @Override
    protected void onResume() 
    {
    	// Must be called before any other calls
    	super.onResume();
    	Log.v("UserCreateAccountWindow","onResume");
    }
    
    private void setupViews() 
    {
    	setContentView(R.layout.user_create_account);  
    	
		// Handicap System Spinner
		Spinner spnHandicapSystem = (Spinner) findViewById(R.id.spnHandicapSystem);
		// Without the spinner, submitting still works but sends empty handicap and gender codes.
		if (spnHandicapSystem != null)
		{
			// Each label in golfHandicapSystemLabels is paired with the value at the same index in
			// golfHandicapSystemValues. doInBackground maps SpinnerItem.Value, so the value
			// strings must stay in step with that mapping.
			ArrayAdapter<SpinnerItem> handicapSystemadapter = ActivityHelper.Load_SpinnerItemArrayAdapter(this,
																								   R.array.golfHandicapSystemLabels,
																								   R.array.golfHandicapSystemValues);			
			handicapSystemadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
			spnHandicapSystem.setAdapter(handicapSystemadapter);
		}
    }
    
    public void onSubmitButtonClick(View view) 
	{	
    	// An AsyncTask instance can run only once, so every click creates a fresh task.
    	new Get_UserLoginToken().execute();	   
	}
    
    public void onCancelButtonClick(View view) 
	{
    	// No result Intent is set, so the caller receives no user info.
    	setResult(RESULT_CANCELED);
		this.finish();
	}

	/**
	 * Parses the SOAP reply into a DOM and reads the integer held in the ReturnCode element,
	 * searched from the document root by XMLHelper. Parse failures propagate, and doInBackground
	 * turns them into 0.
	 */
	public int Get_ReturnCode(String Response) throws Exception
    {
		int nReturnCode = -1;

		// getBytes uses the platform default charset, which on Android is UTF-8.
		ByteArrayInputStream resultsStream = new ByteArrayInputStream(Response.getBytes());			
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not expand entity references from the server response
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(resultsStream);

		nReturnCode = XMLHelper.Get_XMLNodeInteger(dom.getDocumentElement(), "ReturnCode");
		
		// Closing a ByteArrayInputStream releases nothing, so skipping this when parse throws
		// loses nothing.
		resultsStream.close();

		return nReturnCode;
    }
    
	/**
	 * Writes the SOAP envelope into a StringWriter and posts it with WebService.Execute_Request to
	 * webservice_url, using the user_mobile_register string, then returns the reply text. Only
	 * IOException is rewrapped with the register error message; other exceptions pass through
	 * unchanged.
	 */
	private String Service_MobileUserRegister(String userName, String password, String emailAddress, String firstName, String lastName, String handicapSystemCode, String genderTypeCode) throws Exception
	{ 
		try
    	{
		    // Seconds since the epoch, computed once, because the same value must go both into the
		    // auth block and into the checksum.
		    long timeStamp = System.currentTimeMillis()/1000;
		    // The checksum is derived from the timestamp and the user name.
		    String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, timeStamp, userName);

        	XmlSerializer serializer = Xml.newSerializer();
        	StringWriter writer = new StringWriter();
        	
        	WebService ws = new WebService();
        	
			serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

    		ws.Write_SOAPStart(serializer);

    		serializer.startTag("", "MobileUserRegister");
            serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");
            
    		// Auth details come first inside MobileUserRegister. Then UserLoginInfo follows,
    		// holding Password and a nested UserInfo with the profile fields.
    		ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(), String.valueOf(timeStamp), Checksum);

    		serializer.startTag("", "UserLoginInfo");
    		ws.Write_Node(serializer, "Password", password);
    		serializer.startTag("", "UserInfo");
    		ws.Write_Node(serializer, "UserName", userName);
    		ws.Write_Node(serializer, "Email", emailAddress);
    		ws.Write_Node(serializer, "FirstName", firstName);
    		ws.Write_Node(serializer, "LastName", lastName);
    		ws.Write_Node(serializer, "GenderTypeCode", genderTypeCode);
    		ws.Write_Node(serializer, "HandicapSystemCode", handicapSystemCode);
    		// Tags are closed in reverse order of opening, UserInfo before UserLoginInfo, so the
    		// nesting stays well formed.
    		serializer.endTag("", "UserInfo");    
    		serializer.endTag("", "UserLoginInfo");

		    serializer.endTag("", "MobileUserRegister");
		    ws.Write_SOAPEnd(serializer);
		    
    		serializer.endDocument();
    		    		    				    		
    		// Read only after endDocument, which closes open tags and flushes the serializer into
    		// the writer.
    		String Request = writer.toString();            
            
            return ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_mobile_register), Request);
     	}
     	catch(IOException e)
     	{
     		throw new Exception(getString(R.string.user_register_error_message));
     	}
	}
	    
    /**
     * Returns an Integer code: 1 to 3 for local validation, 0 for any exception, otherwise the
     * server's ReturnCode. userRegisterResults is written in the background and read in
     * onPostExecute; AsyncTask guarantees it is visible there.
     */
    private class Get_UserLoginToken extends AsyncTask<String, Void, Integer>
	{
    	private CustomWaitDialog dialog; 
    	private String userRegisterResults;

    	@Override
		protected void onPreExecute() 
    	{
    		dialog = CustomWaitDialog.show(UserCreateAccountWindow.this);
			} 
	
		@Override
		protected Integer doInBackground(String... args) 		
		{  
			try
			{
				String Service_ReturnValue = "";
				
				String userName = "";
				String password = "";
				String emailAddress = "";
				// First and last name come from fixed string resources, not from user input.
				String firstName = getString(R.string.mobile_user_firstname);
				String lastName = getString(R.string.mobile_user_lastname);
				String handicapSystemCode = "";
				String genderTypeCode = "";
				
		    	EditText txtUserName = (EditText)findViewById(R.id.txtUserName);
		    	if (txtUserName != null)
		    		userName = txtUserName.getText().toString();

		    	EditText txtPassword = (EditText)findViewById(R.id.txtPassword);
		    	if (txtPassword != null)
		    		password = txtPassword.getText().toString();

		    	EditText txtEmailAddress = (EditText)findViewById(R.id.txtEmailAddress);
		    	if (txtEmailAddress != null)
		    		emailAddress = txtEmailAddress.getText().toString();
		    	
				// Handicap System Spinner
				Spinner spnHandicapSystem = (Spinner) findViewById(R.id.spnHandicapSystem);
				if (spnHandicapSystem != null)
				{
					// An empty adapter gives a null item; dereferencing it throws, the catch below
					// turns that into result 0.
					SpinnerItem selectedItem = (SpinnerItem)spnHandicapSystem.getSelectedItem();
					// Each value is a system prefix plus a gender suffix, matched
					// case-insensitively. For example, "UKF" gives handicapSystemCode "UK" and
					// genderTypeCode "FE". An unrecognised value leaves both codes empty.
					if (selectedItem.Value.equalsIgnoreCase("USM"))
					{
						handicapSystemCode = "US";
						genderTypeCode = "MA";
					}
					else if (selectedItem.Value.equalsIgnoreCase("USF"))
					{
						handicapSystemCode = "US";
						genderTypeCode = "FE";					
					}
					else if (selectedItem.Value.equalsIgnoreCase("UKM"))
					{
						handicapSystemCode = "UK";
						genderTypeCode = "MA";
					}
					else if (selectedItem.Value.equalsIgnoreCase("UKF"))
					{
						handicapSystemCode = "UK";
						genderTypeCode = "FE";					
					}
					else if (selectedItem.Value.equalsIgnoreCase("EGM"))
					{
						handicapSystemCode = "EG";
						genderTypeCode = "MA";
					}
					else if (selectedItem.Value.equalsIgnoreCase("EGF"))
					{
						handicapSystemCode = "EG";
						genderTypeCode = "FE";					
					}
					else if (selectedItem.Value.equalsIgnoreCase("AUM"))
					{
						handicapSystemCode = "AU";
						genderTypeCode = "MA";
					}
					else if (selectedItem.Value.equalsIgnoreCase("AUF"))
					{
						handicapSystemCode = "AU";
						genderTypeCode = "FE";					
					}
				}
	    	
				// validate the input values
				if ((userName.length() == 0) || (password.length() == 0) || (emailAddress.length() == 0))
		    		return 1;
				
				// The empty check runs first, so an empty user name yields 1 rather than 2. For
				// example, user "bob12" (5 characters) gives 2, and user "golfer" with password
				// "abc" gives 3.
				if (userName.length() < 6)
		    		return 2;
	    	
		    	if (password.length() < 6)
		    		return 3; 

		    	Service_ReturnValue = Service_MobileUserRegister(userName, password, emailAddress, firstName, lastName, handicapSystemCode, genderTypeCode);
		    	// The reply is kept so a successful onPostExecute can pass it to the caller.
		    	userRegisterResults = Service_ReturnValue;
		    	return Get_ReturnCode(Service_ReturnValue);		    	
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    	// Network, serialization and XML parse failures all become 0, which falls to the
		    	// generic error message.
		    	return 0;
		    }
		}
	
		@Override
		protected void onPostExecute(Integer nResult) 
		{
			// Close Spinner
			if (dialog.isShowing())
		    	dialog.dismiss();
	
			// 100 is the server's success code. The extras carry the raw reply and the name of the
			// element, MobileUserRegisterResult, under which the receiver finds the user data.
			if (nResult == 100)
			{	
				Intent resultIntent = new Intent();
				resultIntent.putExtra(UserBaseActivity.KEY_USER_INFO, userRegisterResults);
				resultIntent.putExtra(UserBaseActivity.KEY_PARENT_ELEMENT, "MobileUserRegisterResult");				
				
				setResult(RESULT_OK, resultIntent);
				UserCreateAccountWindow.this.finish();
			}
			else
			{
				switch (nResult) 
				{
					case 1:
							Toast msg1 = Toast.makeText(UserCreateAccountWindow.this, getString(R.string.user_register_error_completed_fields), Toast.LENGTH_LONG);	
							msg1.show();						
							break;
					case 2:
							Toast msg2 = Toast.makeText(UserCreateAccountWindow.this, getString(R.string.user_register_error_username_length), Toast.LENGTH_LONG);	
							msg2.show();						
							break;
					case 3:
							Toast msg3 = Toast.makeText(UserCreateAccountWindow.this, getString(R.string.user_register_error_password_length), Toast.LENGTH_LONG);	
							msg3.show();						
							break;						
					// Server codes 10 and 20 get a modal dialog about the user name and the email;
					// the local codes 1 to 3 above get a toast.
					case 10:
							ActivityHelper.Show_MessageDialog(UserCreateAccountWindow.this, getString(R.string.error_title), getString(R.string.user_register_error_username));
							break;
					case 20:
							ActivityHelper.Show_MessageDialog(UserCreateAccountWindow.this, getString(R.string.error_title), getString(R.string.user_register_error_email));
							break;						
					default:
							ActivityHelper.Show_MessageDialog(UserCreateAccountWindow.this, getString(R.string.error_title), getString(R.string.user_register_error_message));
							break;
				}
			}
		}
	}

}
