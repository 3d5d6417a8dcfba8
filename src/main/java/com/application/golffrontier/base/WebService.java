/*
 * Sends a SOAP request over HTTP and returns the raw response text, and provides helpers that
 * write the SOAP envelope and its child elements through an XmlSerializer. A caller builds the
 * body by calling Write_SOAPStart, then Write_AuthDetails and Write_Node for the payload, then
 * Write_SOAPEnd, so every opened tag is closed in reverse order. The serialized text is then
 * passed to Execute_Request as the request string. No state is kept between calls.
 */
package com.application.golffrontier.base;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlSerializer;

public class WebService {

	/**
	 * Posts the request bytes with SOAP headers and reads the whole response into a string. On any
	 * failure the connection is disconnected and the same exception is rethrown to the caller.
	 */
	public String Execute_Request(String serviceUrl, String soapAction, String request) throws Exception {
		final byte[] requestData = request.getBytes();

		URL url;
		HttpURLConnection rc = null;
		// Content-Length is the byte count of the encoded request, not its character count, so it
		// must come from requestData rather than from request.
		int contentLength = requestData.length;

		try {
			url = new URL(serviceUrl);
			Log.v("WebService", "Opening Connection");

			rc = (HttpURLConnection) url.openConnection();
			rc.setConnectTimeout(30000); // 30 second timeout Connect
			rc.setRequestMethod("POST");
			rc.setDoOutput(true);
			rc.setDoInput(true);
			rc.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			rc.setRequestProperty("Content-Length", Integer.toString(contentLength));
			rc.setRequestProperty("SOAPAction", soapAction);

			// Execute request
			rc.connect();
			Log.v("WebService", "Connect");
			rc.getOutputStream().write(requestData);
			Log.v("WebService", "Read");
			InputStreamReader read = new InputStreamReader(rc.getInputStream());

			StringBuilder sb = new StringBuilder();

			// Reads one character at a time until read returns -1 at end of stream, so the whole
			// body is buffered before the method returns.
			for (int i = read.read(); i != -1; i = read.read()) {
				sb.append((char) i);
			}

			final String final_response = sb.toString();
			read.close();

			Log.v("WebService", "Disconnect");
			rc.disconnect();

			return final_response;

		} catch (Exception e) {
			if (rc != null) {
				rc.disconnect();
			}

			e.printStackTrace();
			throw e;
		}
	}

	public void Write_SOAPStart(XmlSerializer xmlSerializer) throws IllegalArgumentException, IllegalStateException, IOException {
		final String xmlns_soap = "http://schemas.xmlsoap.org/soap/envelope/";
		xmlSerializer.setPrefix("soap", xmlns_soap);

		// Opens Envelope and then Body without closing either; Write_SOAPEnd must be called later
		// to close Body and then Envelope.
		xmlSerializer.startTag(xmlns_soap, "Envelope");
		xmlSerializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		xmlSerializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

		xmlSerializer.startTag(xmlns_soap, "Body");
	}

	public void Write_SOAPEnd(XmlSerializer xmlSerializer) throws IllegalArgumentException, IllegalStateException, IOException {
		final String xmlns_soap = "http://schemas.xmlsoap.org/soap/envelope/";

		xmlSerializer.endTag(xmlns_soap, "Body");
		xmlSerializer.endTag(xmlns_soap, "Envelope");
	}

	/**
	 * Writes a fixed authDetails block whose children always come in the order APIKey, DeviceID,
	 * DeviceName, TimeStamp, MD5Checksum. The API key comes from a shared constant rather than a
	 * parameter.
	 */
	public void Write_AuthDetails(XmlSerializer xmlSerializer, String deviceID, String deviceName, String timeStamp, String checkSum)
			throws IllegalArgumentException, IllegalStateException, IOException {
		xmlSerializer.startTag("", "authDetails");

		xmlSerializer.startTag("", "APIKey");
		xmlSerializer.text(ActivityHelper.API_KEY);
		xmlSerializer.endTag("", "APIKey");

		xmlSerializer.startTag("", "DeviceID");
		xmlSerializer.text(deviceID);
		xmlSerializer.endTag("", "DeviceID");

		xmlSerializer.startTag("", "DeviceName");
		xmlSerializer.text(deviceName);
		xmlSerializer.endTag("", "DeviceName");

		xmlSerializer.startTag("", "TimeStamp");
		xmlSerializer.text(timeStamp);
		xmlSerializer.endTag("", "TimeStamp");

		xmlSerializer.startTag("", "MD5Checksum");
		xmlSerializer.text(checkSum);
		xmlSerializer.endTag("", "MD5Checksum");

		xmlSerializer.endTag("", "authDetails");
	}

	/**
	 * Writes one element with no namespace that holds only text; for example, tag CourseID with
	 * text 42 gives a CourseID element whose content is 42.
	 */
	public void Write_Node(XmlSerializer xmlSerializer, String tag, String text) throws IllegalArgumentException, IllegalStateException, IOException {
		xmlSerializer.startTag("", tag);
		xmlSerializer.text(text);
		xmlSerializer.endTag("", tag);
	}
}
