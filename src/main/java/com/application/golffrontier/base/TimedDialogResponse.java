/*
 * Callback receiving DIALOG_RESPONSE_OK (1) or DIALOG_RESPONSE_CANCEL (0).
 */
package com.application.golffrontier.base;

public interface TimedDialogResponse {  
    static final int DIALOG_RESPONSE_CANCEL = 0; 
    static final int DIALOG_RESPONSE_OK = 1; 
    
    void returnResponse(int response); 
}
