/*
 * Decides whether the first entry of a JSON version list is newer than the running version, and
 * returns false on any parse or number failure.
 */
package com.ralrivik.drawpanel.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {
	public boolean isNewerVersion(String thisVer, String verJSON){
		Boolean isnew = false;
		String obtain_ver = "";
		try {
			JSONArray jsonArr = new JSONArray(verJSON);
			JSONObject jsonfirst = (JSONObject) jsonArr.getJSONObject(0);
			// these fields must be present, otherwise parsing fails
			jsonfirst.getString("id");
			jsonfirst.getString("ProductName");
			jsonfirst.getString("VersionCode");
			obtain_ver = jsonfirst.getString("VersionName");
			System.out.println("obtain_ver= " + obtain_ver);
			// Equal strings short-circuit to false. Otherwise both are compared as floats: "1.2"
			// against "1.3" gives 1.2 < 1.3, so true.
			if (!obtain_ver.equals(thisVer)){
				if (Float.parseFloat(thisVer) < Float.parseFloat(obtain_ver)){
					isnew = true;
				}
			}
		} catch (JSONException | NumberFormatException e) {
			System.out.println("Error parsing json");
			System.out.println("obtain_ver= " + obtain_ver);
			System.out.println("isnew= " + isnew);
		}
		return isnew;
	}
}
