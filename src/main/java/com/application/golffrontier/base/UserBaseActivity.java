/*
 * Base activity that makes sure a user is authenticated before a subclass does its work, and
 * signals this by calling the onUserAuthenticated hook. onStart loads stored UserInformation. If
 * the application already records that AuthKey as checked, the server is skipped; otherwise
 * Check_UserAuthKey sends a SOAP MobileUserAuthenticate request off the main thread. With no
 * stored user, the activity offers account creation or login, and those screens return their XML
 * through onActivityResult. Subclasses also get helpers for setting text views and for error and
 * re-login dialogs.
 */
package com.application.golffrontier.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlSerializer;

public class UserBaseActivity extends Activity {
	/**
	 * Set in onCreate and read in onStart and onPostExecute, which the activity lifecycle always
	 * runs afterwards.
	 */
	private GPSApplication m_app;
	
	// Keep track of the user information
    public UserInformation m_userInfo;
    
    public static final int ACTIVITY_USER_CREATE_ACCOUNT = 101;
    public static final int ACTIVITY_USER_LOGIN_ACCOUNT = 102;
    /**
     * Extras keys for the result of the create and login screens: the returned user XML and the
     * element name to read it under.
     */
    public static final String KEY_USER_INFO = "UserInfo";
    public static final String KEY_PARENT_ELEMENT = "ParentElement";

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.v("UserBaseActivity","onCreate");
        
        // Set Application
        m_app = ((GPSApplication)getApplication());
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	Log.v("UserBaseActivity","onStart");
    	
    	// Any exception here is only printed, which leaves the activity open without
    	// onUserAuthenticated being called.
    	try {
	    	// Verify User Authentication
	    	if (m_userInfo == null) {
	    		// Load stored User Information
	    		Log.v("UserBaseActivity - onStart","Retireving UserInformation from Activity Helper");
	    		// Loaded only while null, so a user already held in memory, for example one set by
	    		// onActivityResult, is kept when onStart runs again.
	    		m_userInfo = ActivityHelper.Load_UserInformation(UserBaseActivity.this);
	    	}
	    	
	    	if (m_userInfo != null) {
				// The application object outlives this activity, so a key recorded by Set_AuthKey
				// after one check lets later activities go straight to onUserAuthenticated.
				if (m_app.Is_AuthKeyChecked(m_userInfo.AuthKey) ) {
					// We have already validated this AuthKey, so proceed.
					onUserAuthenticated();
				} else {
					Log.v("UserBaseActivity - onStart","Retireving UserInformation from Server");
					// onStart returns at once; the outcome arrives later on the main thread in
					// onPostExecute.
					new Check_UserAuthKey().execute();
				}
				
		    } else {
		    	// Prompt user to either sign up for account or login to an existing account.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(UserBaseActivity.this);
		    	// Create and Existing start their screens for a result handled in
		    	// onActivityResult. Cancel closes the activity, since nothing here proceeds
		    	// without a user.
		    	builder.setTitle(getString(R.string.user_authenticate_option_title));
		    	builder.setMessage(getString(R.string.user_authenticate_option_message));
		    	builder.setPositiveButton(getString(R.string.create_label), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			Intent i = new Intent(UserBaseActivity.this, UserCreateAccountWindow.class);
					    startActivityForResult(i, ACTIVITY_USER_CREATE_ACCOUNT);
		    		}
		    	});
		    	builder.setNeutralButton(getString(R.string.existing_label), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			Intent i = new Intent(UserBaseActivity.this, UserLoginAccountWindow.class);
					    startActivityForResult(i, ACTIVITY_USER_LOGIN_ACCOUNT);
		    		}
		    	});
		    	builder.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			UserBaseActivity.this.finish();
		    		}
		    	});
		    	builder.show();
		    }
    	} catch (Exception ex) {
    	    	ex.printStackTrace();
    	}
    }
    
    @Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	Log.v("onActivityResult","onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);
        String UserInfoResult;
        String ParentElement;
        switch (requestCode) {
            // Both request codes fall through to the same handling.
            case ACTIVITY_USER_CREATE_ACCOUNT:
            case ACTIVITY_USER_LOGIN_ACCOUNT:
            	try {
            		if (resultCode == RESULT_OK) {
                		Bundle extras = intent.getExtras();
                		UserInfoResult = extras.getString(KEY_USER_INFO);
                		ParentElement = extras.getString(KEY_PARENT_ELEMENT);
                		Log.v("UserBaseActivity",UserInfoResult);
                		// The returned text and element name go to
                		// ActivityHelper.Load_MobileUserInfo, which supplies the new m_userInfo.
                		m_userInfo = ActivityHelper.Load_MobileUserInfo(UserBaseActivity.this, UserInfoResult, ParentElement);
                		onUserAuthenticated();
                    } else {
                    	// Any non-OK result, such as backing out of the screen, closes this
                    	// activity rather than leaving it without a user.
                    	UserBaseActivity.this.finish();
                    }
            	} catch (Exception e) {
            		e.printStackTrace();
            		// A failure while reading the extras also closes the activity.
            		finish();
            	}
                break;
        }
	}

    
    /**
     * The default only logs; subclasses override it to start their work. It is called on the main
     * thread from onStart, onActivityResult and onPostExecute, possibly more than once across
     * restarts.
     */
    public void onUserAuthenticated() {
    	Log.v("UserBaseActivity","onUserAuthenticated");
    	return;
    }
    
    public GPSApplication app() {
    	return m_app;
    }
    
    /**
     * Builds the SOAP request by hand and returns the raw response text from
     * WebService.Execute_Request. The element order is fixed: SOAP start, method element, auth
     * details, UserID, AuthKey, then the closing tags. Check_UserAuthKey treats a
     * FileNotFoundException thrown from here as a rejected key.
     */
    public String Service_MobileUserAuthenticate(String UserID, String AuthKey) throws FileNotFoundException, Exception {
    	// Whole seconds since the epoch, so 12,345,678 ms gives 12,345. The same value is sent as
    	// the timestamp and fed, together with the AuthKey, into the checksum.
    	long timeStamp = System.currentTimeMillis()/1000;
    	String Checksum = ActivityHelper.Retrieve_MD5Checksum(UserBaseActivity.this, timeStamp, AuthKey);
    	
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		WebService ws = new WebService();
			
		// Start Serializer
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		
		ws.Write_SOAPStart(serializer);
			
		// Method Elements
		serializer.startTag("", "MobileUserAuthenticate");
		serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");
			
		// AuthKey
		ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(UserBaseActivity.this), ActivityHelper.Get_DeviceName(), String.valueOf(timeStamp), Checksum);
			
		// Write/Serialize UserID
		ws.Write_Node(serializer, "UserID", UserID);
			
		// Write/Serialize AuthKey
		ws.Write_Node(serializer, "AuthKey", AuthKey);
			
		serializer.endTag("", "MobileUserAuthenticate");
			
		ws.Write_SOAPEnd(serializer);

		// endDocument flushes the serializer, so the writer holds the complete request only after
		// this call.
		serializer.endDocument();
		String Request = writer.toString();
		return ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_mobile_authenticate), Request);
    }
    
    public void Set_TextViewValue(int viewID, String value) {
    	// A view id absent from the current layout is simply skipped; the same applies in
    	// Set_TextViewVisibility.
    	TextView txtView = (TextView)findViewById(viewID);
		if (txtView != null) {
			txtView.setText(value);
		}
    }
    
    public void Set_TextViewVisibility(int viewID, int visibility) {
    	TextView txtView = (TextView)findViewById(viewID);
		if (txtView != null) {
			txtView.setVisibility(visibility);
		}
    }
    
	public void Show_ErrorDialog(String Title, String Message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(UserBaseActivity.this);
    	builder.setTitle(Title);
    	builder.setMessage(Message);
    	
    	// OK finishes the activity, so this dialog ends the screen.
    	builder.setNeutralButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// Close this activity.
    			UserBaseActivity.this.finish();
    		}
    	});
    	
    	builder.show();
    }
	
	public void Show_LoginDialog(String Title, String Message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(UserBaseActivity.this);
    	builder.setTitle(Title);
    	builder.setMessage(Message);
    	
    	builder.setNeutralButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// When closing this dialog, remove the stale stored user information.
    			ActivityHelper.Remove_UserInformation(UserBaseActivity.this);
    			
    			// Let's try again
				Intent i = new Intent(UserBaseActivity.this, UserLoginAccountWindow.class);
			    // The login result comes back through onActivityResult, which either replaces
			    // m_userInfo or closes the activity.
			    startActivityForResult(i, ACTIVITY_USER_LOGIN_ACCOUNT);
    		}
    	});
    	
    	builder.show();
    }
	
	/**
	 * Runs the key check off the main thread while a wait dialog holds the screen; the String
	 * arguments are never read.
	 */
	private class Check_UserAuthKey extends AsyncTask<String, Void, Long> {
	    
	    private CustomWaitDialog dialog;
	    
	   @Override
	   protected void onPreExecute() {
	         // Force the user to wait while the AuthKey is checked
	    	dialog = CustomWaitDialog.show(UserBaseActivity.this);

	   }  
	    
	   @Override
	   protected Long doInBackground(String... args) {
		   // Check the AuthKey with the server.
		   // 0 = authenticated, 1 = server not reached, 2 = authentication rejected.
		   long nResult = 1;
		   try {
			   String Results = Service_MobileUserAuthenticate(m_userInfo.UserID, m_userInfo.AuthKey);
			   // m_userInfo is replaced, from the background thread, with the server's copy read
			   // under MobileUserAuthenticateResult.
			   m_userInfo = ActivityHelper.Load_MobileUserInfo(UserBaseActivity.this, Results, "MobileUserAuthenticateResult");
			   nResult = 0;
		   } catch (SocketTimeoutException te) {
			   nResult = 1;
		   } catch (FileNotFoundException fe) {
			   // A FileNotFoundException is the only outcome treated as rejection; timeouts and
			   // every other failure count as not reached.
			   nResult = 2;
		   } catch (Exception ex) {
			   nResult = 1;
		   }
	       return nResult;  
	   }  

	   @Override
	   protected void onPostExecute(Long nResult) {
		   // Checked so that a dialog already closed is not dismissed again.
		   if (dialog.isShowing()) {
			   dialog.dismiss();
		   }
		   Log.v("Check_UserAuthKey","Result: " + nResult);
		   // Codes 0 and 1 take the same path: the key is recorded with Set_AuthKey and
		   // onUserAuthenticated runs. An unreachable server therefore does not stop a user who
		   // has stored information, and only code 2 sends the user back to login.
		   if (nResult == 0) {
			   // All is well. Return.
			   m_app.Set_AuthKey(m_userInfo.AuthKey);
			   onUserAuthenticated();
		   } else if (nResult == 1){
			   // Failed to reach server, but we have user information, so proceed.
			   m_app.Set_AuthKey(m_userInfo.AuthKey);
			   onUserAuthenticated();
		   } else if (nResult == 2){
			   // The login dialog clears the stored information and reopens the login screen, so
			   // onUserAuthenticated waits for that result.
			   Show_LoginDialog(getString(R.string.error_title), getString(R.string.user_invalid_authentication_error_message));
		   }
	   }
	  
	} 
}
