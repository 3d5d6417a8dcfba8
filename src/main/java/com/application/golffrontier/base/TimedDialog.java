/*
 * Shows a dialog with OK and Cancel buttons that reports the choice through a TimedDialogResponse.
 * Once shown with showDialog, it picks OK by itself after a delay. The timer runnable and both
 * button handlers take the same steps: close the dialog, tell the listener, drop the pending timer
 * and release the Handler. The calling order is: construct it, optionally set a title, then call
 * showDialog.
 */
package com.application.golffrontier.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TimedDialog extends Dialog implements DialogInterface {  
    Button okButton; 
    Button cancelButton;
    TimedDialogResponse mListener;
    TimedDialog dialog;
    private Handler mHandler;
    private Runnable mUpdateTimeTask;
    
    public TimedDialog(Context context, TimedDialogResponse listener) {  
          super(context);  
          setContentView(R.layout.timed_dialog);
          mListener = listener;
          
          // The no-argument Handler binds to the constructing thread's Looper, so the timeout runs
          // on that thread.
          mHandler = new Handler(); 
          mUpdateTimeTask = new Runnable() {
               @Override
               public void run() {
            	   Log.v("TimedDialog","Runnable.Run");
            	   // Letting the timer run out counts as OK.
            	   dialog.dismiss();
            	   mListener.returnResponse(TimedDialogResponse.DIALOG_RESPONSE_OK);
            	   mHandler.removeCallbacks(mUpdateTimeTask);
                   mHandler = null;
               }
           };
           
          okButton = (Button) findViewById(R.id.cmdOK); 
          if (okButton != null) {
	          okButton.setOnClickListener(new View.OnClickListener() {  
	        	 
	              @Override  
	              public void onClick(View v) {  
	            	  Log.v("TimedDialog","okButton.onClick");
	            	  dialog.dismiss();
	            	  mListener.returnResponse(TimedDialogResponse.DIALOG_RESPONSE_OK);
	            	  mHandler.removeCallbacks(mUpdateTimeTask);
	                  mHandler = null;
	              }  
	          });
          }
          
          cancelButton = (Button) findViewById(R.id.cmdCancel);
          if (cancelButton != null) {
	          cancelButton.setOnClickListener(new View.OnClickListener() {  
	        	 
	              @Override  
	              public void onClick(View v) {  
	            	  Log.v("TimedDialog","cancelButton.onClick");
	            	  // Uses cancel rather than dismiss, so any cancel listener registered on the
	            	  // dialog also fires.
	            	  dialog.cancel();
	            	  mListener.returnResponse(TimedDialogResponse.DIALOG_RESPONSE_CANCEL);  
	            	  mHandler.removeCallbacks(mUpdateTimeTask);
	                  mHandler = null;
	              }  
	          });
          }
          // Assigning this last is enough, because only the callbacks above read it and they run
          // after construction.
          dialog = this;
    }

    public void showDialog(int timeout) {
    	   // Clearing first means a repeat call restarts the timer instead of queuing a second
    	   // one. The timeout is in milliseconds, so 5000 gives five seconds.
    	   mHandler.removeCallbacks(mUpdateTimeTask);
    	   mHandler.postDelayed(mUpdateTimeTask, timeout); 
    	   this.show();
    }
    
    public void setDialogTitle(String title) {  
          setTitle(title);  
    } 
}
