/*
 * Shows the user's golf equipment bag as a list of rows. The user can add clubs through a search
 * window, change a club's subtype or distance, or mark it deleted, and then send the whole bag to
 * a SOAP web service. All edits act on m_userInfo.UserEquipment, the list inherited from the base
 * activity. Each row carries its item as the view tag, so the click listener, the distance watcher
 * and the edit dialog all write straight into that list. Saving runs in SaveUserEquipment:
 * Save_Equipment posts the request, Load_EquipmentResults replaces the list with the server's
 * reply and stores it, and on success the window closes.
 */
package com.application.golffrontier.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class EquipmentViewWindow extends UserBaseActivity {
	/**
	 * Extras keys under which onActivityResult reads the search window's result: the chosen item,
	 * and the list of subtypes with their checked flags.
	 */
	public static final String SELECTED_EQUIPMENT_ITEM = "SelectedEquipmentItem";
	public static final String SELECTED_EQUIPMENT_SUBTYPES = "SelectedEquipmentSubtypes";
	/**
	 * Request code passed to startActivityForResult so that onActivityResult can recognise the
	 * search result.
	 */
	public static final int ACTIVITY_SEARCH_EQUIPMENT = 1;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        // The title feature has to be requested before any content view is set; setContentView
        // only happens later, in setupViews after authentication.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Set before any layout is inflated so that the views take on the chosen theme.
    	setTheme(app().Get_ThemeId());
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.v("EquipmentViewWindow", "onResume");

    }

	@Override
	public void onUserAuthenticated() {
		super.onUserAuthenticated();

		Log.v("EquipmentViewWindow", "onUserAuthenticated");
		// The layout and rows are built only once the base activity reports the user
		// authenticated, because the rows come from the user's equipment list.
		setupViews();
        Bind_Controls();
	}
    
    private void setupViews()
    {
        setContentView(R.layout.equipment_view);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);

    	// See which child activity is calling us back
    	switch (requestCode) {
    	case ACTIVITY_SEARCH_EQUIPMENT: // Equipment search
    		if (resultCode == RESULT_OK) {	// successful operation
    			Log.v("EquipmentViewWindow", "onActivityResult - RESULT_OK");
    			Bundle extras = intent.getExtras(); 
    			// Only a RESULT_OK return is read; a cancelled search leaves the bag untouched.
    			EquipmentSearchResult selectedItem = (EquipmentSearchResult)extras.get(SELECTED_EQUIPMENT_ITEM);
    			@SuppressWarnings("unchecked")
				ArrayList<ChecklistItem> equipmentSubtypes = (ArrayList<ChecklistItem>)extras.get(SELECTED_EQUIPMENT_SUBTYPES);
    			// New clubs go into the in-memory bag only; they reach the server when the user
    			// presses save.
    			Add_UserEquipment(selectedItem, equipmentSubtypes);
                Bind_Controls();
    		}
    		break;
    	}
	}

	public void Bind_Controls()
	{
		LinearLayout layoutEquipmentList = (LinearLayout)findViewById(R.id.layoutEquipmentList);
		if(layoutEquipmentList != null) {
			// Rows are rebuilt from the bag, so a rebind after adding clubs shows each club once.
			layoutEquipmentList.removeAllViews();
			// The download icon is handed to BitmapManager as its placeholder for fetched
			// thumbnails, and is also the fixed icon for rows without a portrait.
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.white_ic_download));
			Drawable dDefaultIcon = this.getResources().getDrawable(R.drawable.white_ic_download);
	        for( int i=0; i < m_userInfo.UserEquipment.size(); i++) {
	        	Log.v("EquipmentViewWindow - Bind_Controls", m_userInfo.UserEquipment.get(i).EquipmentName);
	        	// A club removed since the last save stays in the bag, marked deleted, until then.
	        	if(!m_userInfo.UserEquipment.get(i).Deleted)
	        		Draw_EquipmentViewRow(layoutEquipmentList, m_userInfo.UserEquipment.get(i), dDefaultIcon);
        	}
		}
	}
	
	public void onBackButtonClick(View view) {
		// Leaving by back reports cancel, and unsaved adds, edits and deletions are not sent.
		setResult(RESULT_CANCELED);
		finish();		
	}

	public void onAddEquipmentButtonClick(View view) {
        Intent i = new Intent(this, EquipmentSearchWindow.class);
        startActivityForResult(i, ACTIVITY_SEARCH_EQUIPMENT);
	}

	public void onSaveEquipmentButtonClick(View view) {
        try {
	    	// Now make the async call to save the equipment
	    	new SaveUserEquipment().execute();
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
		Log.v("EquipmentViewWindow", "onSaveEquipmentButtonClick");
	}
	
	public void Add_UserEquipment(EquipmentSearchResult selectedItem, ArrayList<ChecklistItem> equipmentSubtypes)
	{
		// A user with no equipment yet may have a null list, so it is created before the first
		// add.
		if(m_userInfo.UserEquipment == null)
			m_userInfo.UserEquipment = new ArrayList<UserEquipmentItem>();
		// Adds one bag item per checked subtype, each sharing the searched item's ID, names and
		// portrait flag. For example, subtypes "7", "8" and "9" with only 7 and 9 checked add two
		// items. Unchecked and null entries are skipped, and a null subtype list throws.
		for(int i = 0 ; i < equipmentSubtypes.size(); i++) {
			ChecklistItem subType = equipmentSubtypes.get(i);
			if(subType != null && subType.IsChecked) {
				UserEquipmentItem equipmentItem = new UserEquipmentItem(selectedItem.EquipmentID, selectedItem.DisplayName, selectedItem.BusinessName, selectedItem.EquipmentTypeName, subType.Label, selectedItem.HasPortrait);
				Log.v("EquipmentViewWindow", "Add_UserEquipment - " + selectedItem.DisplayName);
				m_userInfo.UserEquipment.add(equipmentItem);
			}
		}
	}
	
	private String Save_Equipment() throws Exception {
    	String szResults = "";
    	
    	try {
			// The timestamp is in whole seconds. The same value is hashed into the checksum with
			// the auth key and also sent in the auth details, so both must come from this one
			// variable.
			long TimeStamp = System.currentTimeMillis()/1000;
			String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, TimeStamp, m_userInfo.AuthKey);
			
    		XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            WebService ws = new WebService();
            
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            
            // Soap Header
            ws.Write_SOAPStart(serializer);
            
            // Begin the "Update equipment" call
            serializer.startTag("", "MobileUserUpdateEquipmentInformation");
            serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");
            
            ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(), String.valueOf(TimeStamp), Checksum);
            
			serializer.startTag("", "UpdateInformation");
			
			ws.Write_Node(serializer, "UserID", m_userInfo.UserID);
			
			serializer.startTag("", "EquipmentItem");
			// Every item is sent, including those marked deleted (with Deleted true), so the
			// server learns of removals; the local list is only pruned after the reply.
			for(int i=0; i < m_userInfo.UserEquipment.size(); i++) {
				UserEquipmentItem currentEquipmentItem = m_userInfo.UserEquipment.get(i);
				serializer.startTag("", "UserEquipmentItem");
				ws.Write_Node(serializer, "EqIndex", String.valueOf(currentEquipmentItem.EqIndex));
				ws.Write_Node(serializer, "EquipmentID", currentEquipmentItem.EquipmentID);
				ws.Write_Node(serializer, "EquipmentSubType", currentEquipmentItem.EquipmentSubType);
				ws.Write_Node(serializer, "Distance", String.valueOf(currentEquipmentItem.Distance));
				ws.Write_Node(serializer, "Deleted", String.valueOf(currentEquipmentItem.Deleted));
				serializer.endTag("", "UserEquipmentItem");
			}
			serializer.endTag("", "EquipmentItem");
			
			serializer.endTag("", "UpdateInformation");
            
			serializer.endTag("", "MobileUserUpdateEquipmentInformation");
			
            // End the SOAP envelope
            ws.Write_SOAPEnd(serializer);
            
            serializer.endDocument();
            
            // Write the results of the request
            String Request = writer.toString();
        	
            // Just for logging
            Log.v("EquipmentViewWindow - Save_Equipment", Request);
            
            // Write the request and call th webservice
            szResults = ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_mobile_update_equipment), Request);
    	} catch(IOException e) {
    		// Only I/O errors become the generic save message; other exceptions pass up unchanged
    		// and make doInBackground return false.
    		Log.v("EquipmentViewWindow", "Error " + e.getLocalizedMessage());
    		throw new Exception(getString(R.string.generic_save_error_message));
    	}
    	return szResults;
	}

    public void Load_EquipmentResults(String Results) throws Exception{
    	// The reply is turned into bytes with the platform default charset.
    	ByteArrayInputStream resultsStream=new ByteArrayInputStream(Results.getBytes());
		
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DTDs so the response cannot pull in external entities
        try {
        	// Refusing any DOCTYPE stops the reply from declaring entities. A parser without this
        	// feature throws ParserConfigurationException, and the code falls back to not
        	// expanding entity references.
        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch(ParserConfigurationException e) {
        	factory.setExpandEntityReferences(false);
        }
        DocumentBuilder builder = factory.newDocumentBuilder();

        Document dom = builder.parse(resultsStream);
        Element root = dom.getDocumentElement(); 
        
        // Items are found by tag name anywhere under the root, so nesting inside the SOAP envelope
        // does not matter.
        NodeList items = root.getElementsByTagName("UserEquipmentItem");
        // The reply replaces the local bag: the list is cleared and refilled, and items the reply
        // marks deleted are dropped, so locally deleted clubs leave the list here.
        m_userInfo.UserEquipment.clear();
        for (int i = 0; i < items.getLength(); i++) {
        	UserEquipmentItem userEquipmentItem =  new UserEquipmentItem(items.item(i)); 
        	if(!userEquipmentItem.Deleted)
        		m_userInfo.UserEquipment.add(userEquipmentItem);
        }
        
        // Close our stream
        resultsStream.close();
        
        // Lastly update the user details
        ActivityHelper.Save_UserInformation(this, m_userInfo);
    }
    
	private void Draw_EquipmentViewRow(LinearLayout parentControl, UserEquipmentItem equipItem, Drawable dDefaultIcon) {
		if(equipItem != null){
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // Inflated without a parent; the row is attached to the list at the end, once all its
		    // fields are filled.
		    View vwEquipItem = vi.inflate(R.layout.equipment_view_listitem, null);
		    if(vwEquipItem != null) {
		    	ImageView imgEquipmentIcon = (ImageView) vwEquipItem.findViewById(R.id.imgEquipmentIcon);
		    	TextView txtEquipmentName = (TextView) vwEquipItem.findViewById(R.id.txtEquipmentName);
		    	TextView txtEquipmentManufacturer = (TextView) vwEquipItem.findViewById(R.id.txtEquipmentManufacturer);
		    	EditText txtDistance = (EditText) vwEquipItem.findViewById(R.id.txtDistance);

            	vwEquipItem.setOnClickListener(new EquipmentChooserItemClickListener());
	  		  	// The tag links the row back to its bag item; the click listener and the edit
	  		  	// dialog read the item from here.
	  		  	vwEquipItem.setTag(equipItem);

	  		  	if(imgEquipmentIcon != null){
		  		  	if(equipItem.HasPortrait){
		  		  		// The thumbnail URL is the string resource's format with the equipment ID
		  		  		// filled in.
		  		  		String imageUrl = String.format(getString(R.string.thumbnail_download_url), equipItem.EquipmentID);
		  		  		BitmapManager.INSTANCE.loadBitmap(imageUrl, imgEquipmentIcon, 0, 0);
		  		  	} else {
		  		  		imgEquipmentIcon.setImageDrawable(dDefaultIcon);
		  		  	}
	  		  	}
			  	if(txtEquipmentName != null){
		  		  	// Shown as subtype then name, the same form used by the chooser dialog title
		  		  	// and the edit dialog's refresh.
		  		  	txtEquipmentName.setText(equipItem.EquipmentSubType + " " + equipItem.EquipmentName);
			  	}
			  	if(txtEquipmentManufacturer != null){
		  		  	txtEquipmentManufacturer.setText(equipItem.BusinessName);
			  	}
			  	if(txtDistance != null){
			  		txtDistance.setText(String.valueOf(equipItem.Distance));
		  		  	// The watcher is attached after the initial text is set, so filling in the
		  		  	// field does not fire it.
		  		  	txtDistance.addTextChangedListener(new DistanceTextWatcher(txtDistance));
			  	}
				parentControl.addView(vwEquipItem);
		    }
		}
	}

    private class DistanceTextWatcher implements TextWatcher {
    	private EditText DistanceEditText;

    	public DistanceTextWatcher(EditText distanceEditText) {
    	    this.DistanceEditText = distanceEditText;
    	}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Ok. now get the user equipment object
				LinearLayout vwEquipItem = (LinearLayout)DistanceEditText.getParent();
				UserEquipmentItem eqItem = (UserEquipmentItem)vwEquipItem.getTag();
				// The field is parsed as a whole number. "250" stores 250 and an empty field
				// stores 0. Text such as "25a" throws NumberFormatException, which is caught, so
				// the old distance stays.
				if(eqItem != null) {
					// Now save the distance; a cleared field saves 0
					eqItem.Distance = (DistanceEditText.getText().length() > 0 ? Integer.parseInt(DistanceEditText.getText().toString()) : 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    };

	public class EquipmentChooserItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			final UserEquipmentItem selectedItem = (UserEquipmentItem)v.getTag();
			if(selectedItem != null) {
				// Positions in this resource array decide the action below: position 0 edits and
				// position 1 deletes, while any other position does nothing.
				CharSequence[] items = getResources().getTextArray(R.array.menuEquipmentChooserOptions);
	
				AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentViewWindow.this);
				builder.setTitle(selectedItem.EquipmentSubType + " " + selectedItem.EquipmentName);
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	try {
					        if(item == 0){	// Edit
					        	// The dialog is given the row view so it can read the item from
					        	// its tag and update the row's name text in place.
					        	EquipmentEditDialog equipmentEditDialog = new EquipmentEditDialog(EquipmentViewWindow.this, v); 
					        	equipmentEditDialog.setTitle(getString(R.string.menu_option_edit_equipment));        	
					        	equipmentEditDialog.show();
					        } else if(item == 1){	// Delete
					            AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentViewWindow.this);
					            builder.setTitle(getString(R.string.menu_option_remove_equipment));
					            builder.setMessage(getString(R.string.confirm_remove_equipment_message));
					            builder.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
							    		// First remove the item from the UI
							    		LinearLayout layoutEquipmentList = (LinearLayout)findViewById(R.id.layoutEquipmentList);
							    		// The single row is removed from the layout directly,
							    		// rather than rebinding the whole list.
							    		if(layoutEquipmentList != null)
							    			layoutEquipmentList.removeView(v);
							
							    		// Now mark the equipment as deleted so the next sync comes to the same result.
							    		selectedItem.Deleted = true;
							    		// This calls the activity's resume handler directly, which
							    		// in this class calls the base handler and logs.
							    		onResume();
				                    }
				                });
					            builder.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                    	onResume();
				                    }
				                });
					            builder.show();
					        }
				    	} catch(Exception e) {
				    		e.printStackTrace();
				    	}
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}	

	private class EquipmentEditDialog extends Dialog {
	    private EditText txtEditEquipment;
	    private TextView txtEquipmentName;
	    private UserEquipmentItem selectedItem;

	    public EquipmentEditDialog(Context context, View vwEquipItem) {
	        super(context);
	        // The item comes from the row's tag, and the name view from the row itself rather than
	        // from the dialog layout.
	        selectedItem = (UserEquipmentItem)vwEquipItem.getTag();
	        setContentView(R.layout.equipment_edit_dialog);
	        txtEditEquipment = (EditText)findViewById(R.id.txtEditEquipment);
	        txtEquipmentName = (TextView) vwEquipItem.findViewById(R.id.txtEquipmentName);
	        // If the edit field or the tagged item is missing, the buttons get no listeners.
	        if(txtEditEquipment != null && selectedItem != null){
	        	txtEditEquipment.setText(selectedItem.EquipmentSubType);
	        	
	        	Button btEditCancel = (Button)findViewById(R.id.btEditCancel);
	        	if(btEditCancel != null) {
	        		btEditCancel.setOnClickListener(new View.OnClickListener() {
	        			public void onClick(View v) { 
	        				cancel();
	        			}
	        		}); 
	        	}

	        	Button btEditOK = (Button)findViewById(R.id.btEditOK);
	        	if(btEditOK != null) {
	        		btEditOK.setOnClickListener(new View.OnClickListener() {
	        			public void onClick(View v) { 
				        	// The new subtype is written into the bag item at once and the row
				        	// label is refreshed; it is sent only on the next save. Cancel leaves
				        	// the item as it was.
				        	selectedItem.EquipmentSubType = txtEditEquipment.getText().toString();
				  		  	if(txtEquipmentName != null){
				  		  		txtEquipmentName.setText(selectedItem.EquipmentSubType + " " + selectedItem.EquipmentName);
				  			}
	        				dismiss();
	        			}
	        		}); 
	        	}
	        }
	    }
	}

	/**
	 * Saves the user equipment in the background
	 *
	 */
	private class SaveUserEquipment extends AsyncTask<String, Void, Boolean> {
		private CustomWaitDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, so the wait dialog is showing
			// while the request is in flight.
			dialog = CustomWaitDialog.show(EquipmentViewWindow.this);
		}
		
		@Override
		protected Boolean doInBackground(final String... args) {
			try {
				// Try and save the equipment
				String Response = Save_Equipment();
				
				// Next, parse the results 
				Load_EquipmentResults(Response);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean bReturn) {
			if (dialog.isShowing())
				dialog.dismiss();
			
			if (bReturn){
				EquipmentViewWindow.this.setResult(RESULT_OK);
				// Success reports RESULT_OK to the caller and closes. On failure the window stays
				// open with its edits, so the user can press save again.
				EquipmentViewWindow.this.finish();
			} else {
				ActivityHelper.Show_MessageDialog(EquipmentViewWindow.this, getString(R.string.error_title), getString(R.string.generic_save_error_message));
			}
		}
	}

}
