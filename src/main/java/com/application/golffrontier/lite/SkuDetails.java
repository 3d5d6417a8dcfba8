/*
 * Parses a product's JSON once and keeps its productId and price. optString returns an empty
 * string for a missing key instead of throwing, so only malformed JSON throws.
 */
package com.application.golffrontier.lite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the billing service's details list, parsed from its JSON.
 */
public class SkuDetails {
	private final String m_sSku;
	private final String m_sPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		m_sSku = o.optString("productId");
		m_sPrice = o.optString("price");
	}

	public String getSku() {
		return m_sSku;
	}

	public String getPrice() {
		return m_sPrice;
	}
}
