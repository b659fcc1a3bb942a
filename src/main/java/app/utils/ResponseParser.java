/*
 * Parses the server's JSON envelope of a code and a data field. Code 0 puts data into jsonData
 * when it parses as a JSON object, or into data as text; any other code puts it into errorMessage.
 * Both constructors share this logic.
 */
package app.utils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * Stays -1 when the body is not JSON or the code is not an integer, so callers test code == 0
	 * for success.
	 */
	public int code = -1;
	public JSONObject jsonData = new JSONObject();
	public String errorMessage = "";
	
	public String data = "";
	
	public int getCode() {
		return code;
	}
	
	public ResponseParser(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String codeString = jsonObject.optString("code", "");
			// optString returns a numeric code as text, so 0 gives "0". A missing code gives "",
			// parseInt throws, and code stays -1.
			code = Integer.parseInt(codeString);
			if (code == 0) {
				String data = jsonObject.optString("data", "");
				// data "{\"a\":1}" or an embedded object both fill jsonData; data "ok" goes to the
				// data field.
				if (isValidJson(data)) {
					jsonData = new JSONObject(data);
				} else {
					this.data = jsonObject.optString("data");
				}
			}
			else {
				errorMessage = jsonObject.optString("data");
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public String getData() {
		return data;
	}
	
    public static boolean isValidJson(String value) {
        try {
            new JSONObject(value);
            return true;
        } catch(Exception e) {
        	return false;
        }
    }
	
	public ResponseParser(Response response) {
		String jsonString = "";
		try {
			// Reading consumes the body, so the response cannot be read again. On IOException the
			// empty string fails to parse, and code stays -1.
			jsonString = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String codeString = jsonObject.optString("code", "");
			code = Integer.parseInt(codeString);
			if (code == 0) {
				String data = jsonObject.optString("data", "");
				if (isValidJson(data)) {
					jsonData = new JSONObject(data);
				} else {
					this.data = jsonObject.optString("data");
				}
			}
			else {
				errorMessage = jsonObject.optString("data");
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}

	}
}
