/*
 * Wraps calls to the in-app billing service at API version 3: starting a purchase flow, handling
 * the flow's activity result, looking up an owned item and fetching an item's details. Purchase
 * data becomes a Purchase only after its signature verifies against the app's Base64-encoded RSA
 * public key, through Verify_Purchase, GeneratePublicKey and VerifyKey. Start_Purchase launches
 * the flow, and the activity then passes its result code and intent to Complete_Purchase. The
 * string constants are the bundle and intent keys that the service uses.
 */
package com.application.golffrontier.lite;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.application.golffrontier.base.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

public class BillingHelper {
	/**
	 * Billing response codes. Only 0 counts as success, and 6 is also returned when a response
	 * code has an unexpected type.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";

	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

	public static final String ITEM_TYPE_SUBS = "subs";
	public static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Requests a buy intent with a random UUID as the developer payload and, on an OK response,
	 * launches it, using resultCode as the request code of the launched flow. Errors, including a
	 * non-OK response, are only printed, and the method returns normally either way.
	 */
	public static void Start_Purchase(IInAppBillingService iInAppBillingService, Activity currentActivity, String packageName, String itemType, int resultCode,
			String productID) {
		try {
			Bundle buyIntentBundle = iInAppBillingService.getBuyIntent(3, packageName, productID, itemType, UUID.randomUUID().toString());
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);

			if (buyIntentBundle.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK) {
				currentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), resultCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));

			} else {
				throw new Exception("Pending Intent was not OK with error: " + buyIntentBundle.getInt(RESPONSE_CODE));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns null when the intent is missing, the activity result is not RESULT_OK, the billing
	 * response is not OK, or the signature check fails.
	 */
	public static Purchase Complete_Purchase(String base64EncodedPublicKey, int resultCode, Intent data) throws JSONException {
		Purchase result = null;
		String signature;
		String purchaseData;

		if (data != null) {
			int responseCode = GetResponseCodeFromIntent(data);
			purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

			if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
				boolean passedChecks = Verify_Purchase(base64EncodedPublicKey, purchaseData, signature);

				if (passedChecks) {
					result = new Purchase(purchaseData, signature);
				}
			}
		}

		return result;
	}

	/**
	 * Queries owned items of the given type. Returns the first one whose SKU matches productID
	 * ignoring case and whose signature verifies; a matching entry that fails verification is
	 * skipped and the search goes on. Returns null on a non-OK response or when no verified match
	 * exists.
	 */
	public static Purchase Get_Purchase(IInAppBillingService iInAppBillingService, String base64EncodedPublicKey, String packageName, String itemType, String productID)
			throws JSONException, RemoteException {
		Purchase purchase = null;
		Bundle ownedItems = iInAppBillingService.getPurchases(3, packageName, itemType, null);

		if (ownedItems.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK) {
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);

			// The three lists are read in parallel, with entry i in each describing the same
			// purchase.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String sku = ownedSkus.get(i);

				if (sku.equalsIgnoreCase(productID)) {
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);

					boolean passedChecks = Verify_Purchase(base64EncodedPublicKey, purchaseData, signature);

					if (passedChecks) {
						purchase = new Purchase(purchaseData, signature);
						break;
					}
				}
			}
		}

		return purchase;
	}

	/**
	 * Asks for the details of productID alone and returns the entry whose SKU matches ignoring
	 * case, or null when the response has no details list or no entry matches.
	 */
	public static SkuDetails Get_SkuDetails(IInAppBillingService iInAppBillingService, String packageName, String itemType, String productID) throws RemoteException,
			JSONException {
		SkuDetails skuDetails = null;

		ArrayList<String> productList = new ArrayList<String>();
		productList.add(productID);

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, productList);

		Bundle skuDetailsBundle = iInAppBillingService.getSkuDetails(3, packageName, itemType, querySkus);
		if (skuDetailsBundle.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
			ArrayList<String> skuDetailsJsonList = skuDetailsBundle.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);

			for (String thisResponse : skuDetailsJsonList) {
				SkuDetails thisSkuDetails = new SkuDetails(thisResponse);

				if (thisSkuDetails.getSku().equalsIgnoreCase(productID)) {
					skuDetails = thisSkuDetails;
					break;
				}
			}
		}
		return skuDetails;
	}

	private static boolean Verify_Purchase(String base64EncodedPublicKey, String signedData, String signature) {
		boolean result = false;
		PublicKey key = null;

		// Null or empty input fails verification without building a key.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64EncodedPublicKey) || TextUtils.isEmpty(signature)) {
			Log.v("Verify_Purchase", "Purchase verification failed: missing data.");

		} else {
			// If the key cannot be built it is null, and VerifyKey then fails inside its try block
			// and returns false.
			key = GeneratePublicKey(base64EncodedPublicKey);
			result = VerifyKey(key, signedData, signature);
		}

		return result;
	}

	/**
	 * Decodes the Base64 text into X.509 SubjectPublicKeyInfo bytes and builds an RSA key from
	 * them. Any decoding or key error is logged, and null is returned.
	 */
	private static PublicKey GeneratePublicKey(String encodedPublicKey) {
		PublicKey key = null;

		try {
			// decode the BASE64 encoded key
			byte[] decodedKey = Base64.decode(encodedPublicKey);

			// create the key object
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

		} catch (Exception e) {
			Log.v("GeneratePublicKey", "Public key creation failed.");
		}

		return key;
	}

	/**
	 * Checks an RSA signature over a SHA-1 digest of the signed data's bytes, after
	 * Base64-decoding the signature string. Any exception leaves the result false.
	 */
	private static boolean VerifyKey(PublicKey publicKey, String signedData, String signature) {
		boolean result = false;

		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());

			byte[] decodedSignature = Base64.decode(signature);
			result = sig.verify(decodedSignature);

		} catch (Exception e) {
			Log.v("VerifyKey", "Base64 decoding failed.");
		}

		return result;
	}

	/**
	 * Reads RESPONSE_CODE from the intent extras and accepts an Integer or a Long. A Long is
	 * narrowed by a cast, and any other type maps to BILLING_RESPONSE_RESULT_ERROR.
	 */
	private static int GetResponseCodeFromIntent(Intent i) {
		Object responseCode = i.getExtras().get(RESPONSE_CODE);

		if (responseCode == null) {
			return 0x0; // If no response code was found, assume result OK.

		} else if (responseCode instanceof Integer) {
			return ((Integer) responseCode).intValue();

		} else if (responseCode instanceof Long) {
			return (int) ((Long) responseCode).longValue();

		} else {
			return BILLING_RESPONSE_RESULT_ERROR;
		}
	}
}
