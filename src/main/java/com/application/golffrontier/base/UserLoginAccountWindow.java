/*
 * Signs an existing user in. It sends a SOAP MobileUserLogin request built from the entered user
 * name and returns the raw reply to the calling activity. onSubmitButtonClick starts a
 * Get_UserLoginToken task. The task shows a wait dialog, reads the two fields in doInBackground,
 * calls Service_MobileUserLogin, then in onPostExecute finishes with RESULT_OK and the reply or
 * shows an error dialog. Success here means only that no exception was thrown; the caller
 * interprets the reply found under MobileUserLoginResult.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserLoginAccountWindow extends Activity
{
	private GPSApplication m_app;
		   
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// Must be called before any other calls
    	super.onCreate(savedInstanceState);
    	
    	// Must come before setContentView in setupViews, or Android throws
    	// AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	m_app = (GPSApplication)getApplication();
    	setTheme(m_app.Get_ThemeId());
    	
    	setupViews();
    }

    @Override
    protected void onResume() 
    {
    	// Must be called before any other calls
    	super.onResume();
    	Log.v("UserLoginAccountWindow","onResume");
    }
    
    private void setupViews() 
    {
    	setContentView(R.layout.user_login_account);      	
    }
    
    public void onSubmitButtonClick(View view) 
	{
    	Log.v("UserLoginDialog","okButton.onClick");
    	// A fresh task per click, since an AsyncTask can execute only once.
    	new Get_UserLoginToken().execute();	   
	}
    
    public void onCancelButtonClick(View view) 
	{
    	setResult(RESULT_CANCELED);
		this.finish();
	}
    
    public void onLostPasswordClick(View view)
    { 
    	String lostURL = "http://www.sample-host.example/LostAccount.aspx";
    	// Throws ActivityNotFoundException if no installed app handles ACTION_VIEW for this page.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lostURL)));
	}
    
    /**
     * Writes the SOAP envelope with XmlSerializer and posts it to webservice_url using the
     * user_mobile_login string. No exception is caught here, so every failure reaches
     * doInBackground's catch.
     */
    private String Service_MobileUserLogin(String userName, String password) throws Exception
	{  
		    long timeStamp = System.currentTimeMillis()/1000;
		    // The checksum is derived from the timestamp and the password. Only UserName is
		    // written as a node, so the password enters the request solely through this checksum
		    // in the auth block.
		    String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, timeStamp, password);

        	XmlSerializer serializer = Xml.newSerializer();
        	StringWriter writer = new StringWriter();

        	WebService ws = new WebService();
        	
			serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

    		ws.Write_SOAPStart(serializer);

    		serializer.startTag("", "MobileUserLogin");
            serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");

    		// The same timestamp used for the checksum is sent, so the two stay consistent.
    		ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(), String.valueOf(timeStamp), Checksum);

    		ws.Write_Node(serializer, "UserName", userName);

		    serializer.endTag("", "MobileUserLogin");
		    ws.Write_SOAPEnd(serializer);
		    
    		serializer.endDocument();
    		    		    				    		
    		String Request = writer.toString();
                        
            return ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_mobile_login), Request);
       }
	    
    private class Get_UserLoginToken extends AsyncTask<String, Void, Boolean>
	{
    	private CustomWaitDialog dialog; 
    	/**
    	 * Starts as the empty string and is replaced by the server reply after a request is sent;
    	 * onPostExecute passes it to the caller.
    	 */
    	private String _userLoginResult = "";
    	
    	@Override
		protected void onPreExecute() 
    	{
    		Log.v("Get_UserLoginToken","onPreExecute");
    		dialog = CustomWaitDialog.show(UserLoginAccountWindow.this);
			} 
	
		@Override
		protected Boolean doInBackground(String... args) 		
		{  
			Log.v("Get_UserLoginToken","doInBackground");
			try
			{
				String UserName = "";
				String Password = "";
				
		    	EditText txtUserName = (EditText)findViewById(R.id.txtUserName);
		    	if (txtUserName != null)
		    		UserName = txtUserName.getText().toString();

		    	EditText txtPassword = (EditText)findViewById(R.id.txtPassword);
		    	if (txtPassword != null)
		    		Password = txtPassword.getText().toString();
		    	
		    	// A request is sent only when both field views exist; the entered texts themselves
		    	// are not checked for length or emptiness.
		    	if (txtUserName != null && txtPassword != null)
		    	{
		    		_userLoginResult = Service_MobileUserLogin(UserName, Password);
		    	}
		    	else
		    	{
					Toast msg = Toast.makeText(UserLoginAccountWindow.this, getString(R.string.user_login_required_fields), Toast.LENGTH_LONG);	
					msg.show();
		    	}
				
	    		// The reply is not inspected, so a login the server rejects still returns true
	    		// here.
	    		return true;		    	
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    	// Any failure, whether network, serialization or resource lookup, becomes false,
		    	// which shows the generic login error dialog.
		    	return false;
		    }
		}
	
		@Override
		protected void onPostExecute(Boolean bResult) 
		{
			Log.v("Get_UserLoginToken","onPostExecute");
			
			// Close Spinner
			if (dialog.isShowing())
		    	dialog.dismiss();
	
			// On true, the raw reply and the element name MobileUserLoginResult are handed back,
			// so the receiver knows where the user data sits.
			if (bResult)
			{		
				Intent resultIntent = new Intent();
				resultIntent.putExtra(UserBaseActivity.KEY_USER_INFO, _userLoginResult);
				resultIntent.putExtra(UserBaseActivity.KEY_PARENT_ELEMENT, "MobileUserLoginResult");
				
				setResult(RESULT_OK, resultIntent);
				UserLoginAccountWindow.this.finish();
			}
			else
			{
				ActivityHelper.Show_MessageDialog(UserLoginAccountWindow.this, getString(R.string.error_title), getString(R.string.user_login_error_message));
			}
		}
	}

}
