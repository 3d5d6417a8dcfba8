/*
 * Lets a signed-in user search a remote equipment catalogue by name, manufacturer and type, page
 * through the results, and return one chosen item with its checked subtypes to the calling
 * activity. Once the base class reports authentication, setupViews fills the spinners and wires
 * the list. The search button resets paging and starts Search_Equipment, which reads the inputs,
 * sends the SOAP request built in Service_SearchEquipment, parses the reply into m_ResultsList and
 * the page counters, then binds them in Bind_SearchResults. A ViewFlipper switches between the
 * parameter page and the result page. Tapping a result opens EquipmentAddDialog, whose OK button
 * ends the activity with RESULT_OK.
 */
package com.application.golffrontier.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class EquipmentSearchWindow extends UserBaseActivity {
	/**
	 * Child indexes of m_ViewFlipper, so they must match the order of the flipper's children in
	 * the equipment_search layout.
	 */
	public static final int LAYOUT_VIEW_SEARCH_PARAMETERS = 0;
	public static final int LAYOUT_VIEW_SEARCH_RESULTS = 1;
	public ViewFlipper m_ViewFlipper;
	/**
	 * Holds only the page last loaded, in the order the adapter shows it; the item click handler
	 * indexes it by list position.
	 */
	private ArrayList<EquipmentSearchResult> m_ResultsList;	
	/**
	 * Taken from the reply's PageCount; Bind_SearchResults and onMoveNextButtonClick compare the
	 * page number against it.
	 */
	private int m_pageCount;
	/**
	 * One-based page sent as PageNumber in each request; it is reset to 1 by a new search and
	 * moved by the previous and next buttons.
	 */
	private int m_pageNumber;
	private int m_recordCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(this.app().Get_ThemeId());	
	}

	@Override
	public void onUserAuthenticated() {
		super.onUserAuthenticated();
		// The views are built here rather than in onCreate, and the search request reads
		// m_userInfo's AuthKey and UserID.
		setupViews();
	    Log.v("ScoreListWindow", "onUserAuthenticated");	
	}

	public void setupViews() {
		setContentView(R.layout.equipment_search);
		m_ViewFlipper = (ViewFlipper)findViewById(R.id.vwEquipmentSearchFlipper);
		Spinner spnEquipmentType = (Spinner)findViewById(R.id.spnEquipmentType);
		if(spnEquipmentType!=null){
			// The labels and values come from two parallel resource arrays, so each label is
			// paired with the value at the same index.
			ArrayAdapter<SpinnerItem> equipmentTypeAdapter = ActivityHelper.Load_SpinnerItemArrayAdapter(this, R.array.equipmentTypeLabels, R.array.equipmentTypeValues);
			equipmentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnEquipmentType.setAdapter(equipmentTypeAdapter);
		}
		Spinner spnManufacturer = (Spinner)findViewById(R.id.spnManufacturer);
		if(spnManufacturer!=null){
			ArrayList<SpinnerItem> manufacturers = this.Load_Manufacturers();
			ArrayAdapter<SpinnerItem> manufacturerAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, manufacturers);
			manufacturerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnManufacturer.setAdapter(manufacturerAdapter);
		}
		ListView lvSearchResults = (ListView)findViewById(R.id.lvSearchResults);
		if(lvSearchResults!=null){
			lvSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener(){			
				// The position maps straight into m_ResultsList because the result adapter is
				// built over that same list.
				public void onItemClick(AdapterView<?> l, View v, int position, long id) {
					EquipmentSearchResult selectedItem = m_ResultsList.get(position);
					EquipmentAddDialog equipmentAddDialog = new EquipmentAddDialog(EquipmentSearchWindow.this, selectedItem);
					equipmentAddDialog.setTitle(getString(R.string.equipment_choose_action));
					equipmentAddDialog.show();			
				}	      
		    });
		}
	    Log.v("EquipmentSearchWindow", "setupViews");			
	}
	
	public void onBackButtonClick(View view) {
		// The back button steps back one page of the flipper: from the results it returns to the
		// parameters, and only from the parameters does it close the activity.
		int currentChild = m_ViewFlipper.getDisplayedChild();
		if(currentChild==LAYOUT_VIEW_SEARCH_PARAMETERS){
			this.setResult(RESULT_CANCELED);
			this.finish();		
		} else {
			m_ViewFlipper.setDisplayedChild(LAYOUT_VIEW_SEARCH_PARAMETERS);
		}		
	}	
		
	public void onSearchButtonClick(View view) {
		// A new search always restarts at page 1 with no known page count, so the next button
		// stays hidden until a reply sets PageCount.
		m_ResultsList = new ArrayList<EquipmentSearchResult>();
		m_pageNumber = 1;
		m_recordCount = 0;
		m_pageCount = 0;		
		new Search_Equipment().execute();
	}

	public void onMovePreviousButtonClick(View view) {
		// The page number is changed before the task runs because Service_SearchEquipment reads
		// m_pageNumber when it builds the request; the other search fields are read again from the
		// views.
		if(m_pageNumber>1){
			m_pageNumber--;
			new Search_Equipment().execute();
		}
	}
	
	public void onMoveNextButtonClick(View view) {
		if(m_pageNumber<m_pageCount){
			m_pageNumber++;
			new Search_Equipment().execute();		
		}
	}
	
	public void onCancelButtonClick(View view) {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}
	
	public void Bind_SearchResults() {		
		TextView currentPageView = (TextView)findViewById(R.id.currentPageView);
		if(currentPageView!=null){
			// Shows the page as number over total, for example "2/5"; after a search with no input
			// it reads "1/0".
			currentPageView.setText(String.format("%d/%d", m_pageNumber, m_pageCount));
		}	
		ListView lvSearchResults = (ListView)findViewById(R.id.lvSearchResults);
		if(lvSearchResults!=null){
			lvSearchResults.setAdapter(new SearchResultItemAdapter(this, R.layout.equipment_search_listitem, m_ResultsList));			
			lvSearchResults.setTextFilterEnabled(true);
		}
		ImageButton btMovePrevious = (ImageButton)findViewById(R.id.btMovePrevious);
		// Previous is shown only past page 1 and next only before the last page, so on page 1 of 3
		// only next is visible. INVISIBLE keeps each button's layout space.
		if(btMovePrevious!=null){
			if(m_pageNumber>1){
				btMovePrevious.setVisibility(View.VISIBLE);
			} else {
				btMovePrevious.setVisibility(View.INVISIBLE);
			}
		}
		ImageButton btMoveNext = (ImageButton)findViewById(R.id.btMoveNext);
		if(btMoveNext!=null){
			if(m_pageNumber<m_pageCount){
				btMoveNext.setVisibility(View.VISIBLE);
			} else {
				btMoveNext.setVisibility(View.INVISIBLE);
			}
		}		
		m_ViewFlipper.setDisplayedChild(LAYOUT_VIEW_SEARCH_RESULTS);
	}
	
	/**
	 * The result Intent carries the chosen item and the whole subtype checklist, checked and
	 * unchecked entries alike, under the keys the equipment view window defines.
	 */
	public void Add_UserEquipment(EquipmentSearchResult selectedItem, ArrayList<ChecklistItem> equipmentSubtypes) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EquipmentViewWindow.SELECTED_EQUIPMENT_ITEM, selectedItem);
		resultIntent.putExtra(EquipmentViewWindow.SELECTED_EQUIPMENT_SUBTYPES, equipmentSubtypes);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
		
	public ArrayList<SpinnerItem> Load_Manufacturers() {
		ArrayList<SpinnerItem> manufacturers = new ArrayList<SpinnerItem>();
    	// The first entry has an empty value, so choosing it leaves the manufacturer unset for the
    	// search's all-empty check.
    	manufacturers.add(0, new SpinnerItem(getString(R.string.none_string),""));
		// Any failure while reading or parsing the raw manufacturers resource is only printed, and
		// the list then holds that first entry alone.
		try {
			InputStream is = getResources().openRawResource(R.raw.manufacturers);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("BusinessListItem");
			for(int i=0; i<items.getLength(); i++) {
				// Each BusinessListItem element is turned into a label and value pair by the
				// SpinnerItem node constructor.
				SpinnerItem businessListItem = new SpinnerItem(items.item(i));
				manufacturers.add(businessListItem);
			}
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return manufacturers;
	}
	
	/**
	 * Runs on the background thread of Search_Equipment. A parse failure is thrown on to
	 * doInBackground, which reports it as a failed search.
	 */
	public void Load_EquipmentSearchResults(String Results) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(Results.getBytes());
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    Document dom = builder.parse(is);
		Element root = dom.getDocumentElement();
		m_recordCount = XMLHelper.Get_XMLNodeInteger(root, "RecordCount");
		m_pageCount = XMLHelper.Get_XMLNodeInteger(root, "PageCount");      	    
	   	// The page is filled into a new list, because the adapter bound to the old one stays on
	   	// screen until Bind_SearchResults binds the new one. It holds only the current page.
	   	ArrayList<EquipmentSearchResult> resultsList = new ArrayList<EquipmentSearchResult>();
	    // With a RecordCount of zero no result elements are read, so an empty reply binds an empty
	    // list.
	    if(m_recordCount>0){
			NodeList items = root.getElementsByTagName("EquipmentSearchResult");
			// The loop walks the elements from last to first, so the list shows them in the
			// reverse of document order: elements A, B, C are listed C, B, A.
			for (int i = items.getLength()-1; i>=0; i--) {
				EquipmentSearchResult searchResult =  new EquipmentSearchResult(items.item(i));	    		
	    		resultsList.add(searchResult);
	    	}
	    }
	    m_ResultsList = resultsList;
		is.close();	    
	}
	
	private String Service_SearchEquipment(String equipmentName, String equipmentManufacturer, String equipmentTypeCode) throws FileNotFoundException, Exception {
		// The time is in seconds. The same reading is hashed with the user's AuthKey and also sent
		// as a string in the auth details, so both must come from this one value.
		long timeStamp = System.currentTimeMillis()/1000;
		String Checksum = ActivityHelper.Retrieve_MD5Checksum(this, timeStamp, m_userInfo.AuthKey);
		
		// Build the SOAP request for the equipment search web service call
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();		
		WebService ws = new WebService();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		ws.Write_SOAPStart(serializer);		
		serializer.startTag("", "MobileEquipmentSearch");
		serializer.attribute("", "xmlns", "http://Vertisee/DataServices/");		
		ws.Write_AuthDetails(serializer, ActivityHelper.Get_DeviceID(this), ActivityHelper.Get_DeviceName(), String.valueOf(timeStamp), Checksum);
		ws.Write_Node(serializer, "UserID", m_userInfo.UserID);
		ws.Write_Node(serializer, "PageNumber", String.valueOf(m_pageNumber));		
		serializer.startTag("", "SearchParameters");
			ws.Write_Node(serializer, "EquipmentName", equipmentName);
			ws.Write_Node(serializer, "BusinessID", equipmentManufacturer);
			ws.Write_Node(serializer, "EquipmentTypeCode", equipmentTypeCode);
			// Each request asks the service for at most 25 results per page.
			ws.Write_Node(serializer, "ResultCount", "25");			
		serializer.endTag("", "SearchParameters");
		serializer.endTag("", "MobileEquipmentSearch");
		ws.Write_SOAPEnd(serializer);
		serializer.endDocument();	
		String Request = writer.toString();
		// The service URL and the operation name come from string resources; the raw reply text is
		// returned for Load_EquipmentSearchResults to parse.
		return ws.Execute_Request(getString(R.string.webservice_url), getString(R.string.user_equipment_search), Request);
	}	
	
	private class Search_Equipment extends AsyncTask<String, Void, Boolean> {
		private CustomWaitDialog dialog;
		private String searchResults;
		@Override
		protected void onPreExecute() {
			// The wait dialog is shown on the UI thread before the background work starts and is
			// closed in onPostExecute.
			dialog = CustomWaitDialog.show(EquipmentSearchWindow.this);
		}		
		
		@Override
		protected Boolean doInBackground(String... args) {
			try { 
				// The three fields start empty so that a missing view or an unselected spinner
				// leaves that criterion empty rather than null.
				String equipmentName = "";
				String equipmentManufacturer = "";
				String equipmentTypeCode = "";
				EditText txtEquipmentName = (EditText)findViewById(R.id.txtEquipmentName);	 					
	    		if(txtEquipmentName!=null) {
	    			if(txtEquipmentName.getText().toString()!=null)
	    				equipmentName = txtEquipmentName.getText().toString();
	    		}
				Spinner spnManufacturer = (Spinner)findViewById(R.id.spnManufacturer);
				if(spnManufacturer!=null){
					SpinnerItem selectedItem = (SpinnerItem)spnManufacturer.getSelectedItem();
					if(selectedItem!=null)
						equipmentManufacturer = selectedItem.Value;
				}
				Spinner spnEquipmentType = (Spinner)findViewById(R.id.spnEquipmentType);
				if(spnEquipmentType!=null){
					SpinnerItem selectedItem = (SpinnerItem)spnEquipmentType.getSelectedItem();
					if(selectedItem!=null)
						equipmentTypeCode = selectedItem.Value;
				}
				// With all three criteria empty no request is sent and a toast is posted to the UI
				// thread. The task still returns true, so the result page is bound with the
				// current list and counters.
				if(equipmentName.equals("") && equipmentManufacturer.equals("") && equipmentTypeCode.equals("")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast msg = Toast.makeText(EquipmentSearchWindow.this, getString(R.string.user_login_required_fields), Toast.LENGTH_LONG);
							msg.show();
						}
					});
				} else{
					searchResults = Service_SearchEquipment(equipmentName, equipmentManufacturer, equipmentTypeCode);
					Load_EquipmentSearchResults(searchResults);
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean bResult) {
			// The dialog is dismissed only if it is still showing, so a dialog closed some other
			// way is not dismissed twice.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if(bResult) {
				Bind_SearchResults();				
			} else {
				ActivityHelper.Show_MessageDialog(EquipmentSearchWindow.this, getString(R.string.error_title), getString(R.string.generic_search_error_message));		        
			}				    		
		}   
	}	
	
	private class SearchResultItemAdapter extends ArrayAdapter<EquipmentSearchResult> {
		private ArrayList<EquipmentSearchResult> items;
		private Drawable dEquipmentIcon;
		
		public SearchResultItemAdapter(Context context, int textViewResourceId, ArrayList<EquipmentSearchResult> items) {
			super(context, textViewResourceId, items);
			// The placeholder is set on the shared BitmapManager instance each time an adapter is
			// built, so it affects every later loadBitmap call.
			BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.white_ic_download));
			dEquipmentIcon = getResources().getDrawable(R.drawable.white_ic_download);
	        this.items = items;
        } 

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            // Recycled row views are reused, and each field is set again below, so no row
	            // keeps data from an earlier item.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.equipment_search_listitem, null);
	            }
	            EquipmentSearchResult o = items.get(position);
	            if (o != null) {
	            	ImageView imgEquipmentIcon = (ImageView)v.findViewById(R.id.imgEquipmentIcon);
	            	TextView txtEquipmentName = (TextView)v.findViewById(R.id.txtEquipmentName);
	            	TextView txtEquipmentManufacturer = (TextView)v.findViewById(R.id.txtEquipmentManufacturer);
	            	TextView txtEquipmentType = (TextView)v.findViewById(R.id.txtEquipmentType);            	
	            	if(imgEquipmentIcon!=null){
	            		if(o.HasPortrait){
		            		// The thumbnail URL is built by putting the item's EquipmentID into a
		            		// URL format string from the string resources. Items without a
		            		// portrait get the fixed icon instead.
		            		String imageUrl = String.format(getString(R.string.thumbnail_download_url), o.EquipmentID);
		                    BitmapManager.INSTANCE.loadBitmap(imageUrl, imgEquipmentIcon, 0, 0);	            			
	            		} else {
		            		imgEquipmentIcon.setImageDrawable(dEquipmentIcon);	            	
	            		}
	            	}
	            	if(txtEquipmentName!=null)
	            		txtEquipmentName.setText(o.DisplayName);
	            	if(txtEquipmentManufacturer!=null)
	            		txtEquipmentManufacturer.setText(o.BusinessName);
	            	if(txtEquipmentType!=null)
	            		txtEquipmentType.setText(o.EquipmentTypeName);
	            }
	            return v;
	    }
	}   
	
	private class EquipmentAddDialog extends Dialog {
		private ArrayList<ChecklistItem> checklistItems;
		private Button btSubtypeOK;		
		private EquipmentSearchResult SelectedItem;
		
		public EquipmentAddDialog(Context context, EquipmentSearchResult selectedItem) {
			super(context);			
			SelectedItem = selectedItem;
			setContentView(R.layout.equipment_add_dialog);
			// With a null item the dialog keeps its layout but wires no buttons or list.
			if(selectedItem!=null){
				Button btSubtypeCancel = (Button)findViewById(R.id.btSubtypeCancel);
				if(btSubtypeCancel!=null){
					btSubtypeCancel.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							EquipmentAddDialog.this.cancel();
						}				
					});			
				}
		        btSubtypeOK = (Button)findViewById(R.id.btSubtypeOK);
		        if(btSubtypeOK!=null){
		        	// OK starts disabled and is enabled only while at least one subtype is
		        	// checked, as kept by the checkbox listener in EqSubtypeAdapter.
		        	btSubtypeOK.setEnabled(false);
		        	btSubtypeOK.setOnClickListener(new View.OnClickListener(){
		        		@Override
		        		public void onClick(View v) {
		        			// The dialog is dismissed before the activity finishes through
		        			// Add_UserEquipment, which hands back SelectedItem and the full
		        			// checklist.
		        			EquipmentAddDialog.this.dismiss();
		        			Add_UserEquipment(SelectedItem, checklistItems);		        			
		        		}		         		
		        	});
		        }		
				ListView lvEquipmentSubtype = (ListView)findViewById(R.id.lvEquipmentSubtype);
				if(lvEquipmentSubtype!=null){
					int ArrayID = 0;
					// The type code is matched without regard to case against six codes, each
					// choosing its own subtype string array.
					if(SelectedItem.EquipmentTypeCode.equalsIgnoreCase("DR"))
						ArrayID = R.array.driverEquipmentSubType;
					else if(SelectedItem.EquipmentTypeCode.equalsIgnoreCase("FW"))
						ArrayID = R.array.fairwayWoodEquipmentSubType;
					else if(SelectedItem.EquipmentTypeCode.equalsIgnoreCase("HB"))
						ArrayID = R.array.hybridEquipmentSubType;
					else if(SelectedItem.EquipmentTypeCode.equalsIgnoreCase("IR"))
						ArrayID = R.array.ironEquipmentSubType;
					else if(SelectedItem.EquipmentTypeCode.equalsIgnoreCase("WG"))
						ArrayID = R.array.wedgeEquipmentSubType;
					else if(SelectedItem.EquipmentTypeCode.equalsIgnoreCase("PT"))
						ArrayID = R.array.putterEquipmentSubType;
					checklistItems = new ArrayList<ChecklistItem>();
					// Any other code has no subtype list, so no subtype can be chosen.
					String[] subtypeArray = (ArrayID == 0 ? new String[0] : EquipmentSearchWindow.this.getResources().getStringArray(ArrayID));
					for(int i=0; i<subtypeArray.length;i++){
						// Every subtype starts unchecked, which is why OK begins disabled.
						ChecklistItem newItem = new ChecklistItem(subtypeArray[i], false);
						checklistItems.add(newItem);
					}				
					lvEquipmentSubtype.setAdapter(new EqSubtypeAdapter(EquipmentSearchWindow.this, R.layout.checkbox_listitem, checklistItems));	
					lvEquipmentSubtype.setTextFilterEnabled(true);
				}				
			}
		}
		
		private class EqSubtypeAdapter extends ArrayAdapter<ChecklistItem> {
			private ArrayList<ChecklistItem> items;

			public EqSubtypeAdapter(Context context, int textViewResourceId, ArrayList<ChecklistItem> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if(v==null){
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.checkbox_listitem, null);
				}
				ChecklistItem o = items.get(position);
				if(o!=null){
					CheckBox chkSelectedItem = (CheckBox)v.findViewById(R.id.chkSelectedItem);
					// The tag is set before setChecked because a recycled checkbox may still hold
					// the previous listener. That listener then reads this row's item from the tag
					// and writes back its own value, so no other item's state changes.
					chkSelectedItem.setTag(o);
					if(o.IsChecked){
						chkSelectedItem.setChecked(true); 					
					} else {
						chkSelectedItem.setChecked(false);
					}
					chkSelectedItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){					
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ChecklistItem chkItem = (ChecklistItem)buttonView.getTag();
							chkItem.IsChecked = isChecked;
							// After each toggle the list is refreshed and OK is enabled again only
							// while the count of checked subtypes is above zero.
							EqSubtypeAdapter.this.notifyDataSetChanged();
							if(Get_CheckCount()==0){
								btSubtypeOK.setEnabled(false);
							} else {
								btSubtypeOK.setEnabled(true);
							}
						}		         		
					});					
					TextView txtListItemName = (TextView)v.findViewById(R.id.txtListItemName);
					if(txtListItemName!=null){
						txtListItemName.setText(o.Label);
					}
				}
				return v;
			}			
		}
		
		/**
		 * Counts the checked entries in checklistItems and skips null entries. For example, with
		 * three subtypes of which two are checked, it returns 2.
		 */
		public int Get_CheckCount() {
			int nCount = 0;
			for(int i=0; i<this.checklistItems.size(); i++){
				ChecklistItem subType = this.checklistItems.get(i);
				if(subType!=null && subType.IsChecked){					
					nCount++;
				}
			}			
			return nCount;			
		}		
	}
}
