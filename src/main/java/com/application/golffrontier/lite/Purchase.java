/*
 * Parses the purchase JSON at construction, so malformed data throws JSONException there, and
 * keeps the signature as given.
 */
package com.application.golffrontier.lite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified in-app purchase: the billing service's purchase JSON and its signature.
 */
public class Purchase {
	private final JSONObject m_PurchaseData;
	private final String m_sSignature;

	public Purchase(String purchaseData, String signature) throws JSONException {
		m_PurchaseData = new JSONObject(purchaseData);
		m_sSignature = signature;
	}
}
