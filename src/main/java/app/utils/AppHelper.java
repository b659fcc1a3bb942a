/*
 * Static helpers shared across the app. They build OkHttp calls and fire asynchronous GET
 * requests, send analytics events tagged with device model, language and app version, hash text,
 * and keep small SharedPreferences flags for privacy consent and day-based intervals. Most helpers
 * reach the application singleton for context and preferences, so it must exist before they run.
 * Requests go either through createHttpClient's long timeouts or through getAsync's default
 * client.
 */
package app.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.galvofen.gaokao.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pay.PriceConfig;

public class AppHelper {

	/**
	 * Preferences key that setPrivacyAgreed writes and isPrivacyAgreed reads; changing it makes
	 * earlier consent read as missing.
	 */
	public  static final String PRIVACY_AGREE_KEY = "PricalyAgree";

	/**
	 * success is true only for a successful HTTP status; msg then holds the body text, and it is
	 * null on failure.
	 */
	public interface ResultCallback {
		void onResult(boolean success, String msg);
	}
	//http请求
	public static Call newCall(String url) {
		Request request = buildRequest(url);
		OkHttpClient client = createHttpClient();
        return client.newCall(request);
    }

	public static String randomCode() {
		// nextInt(8999) yields 0..8998, so the code ranges from 1000 to 9998 and always has four
		// digits.
		return ""+(new SecureRandom().nextInt(8999)+1000);
	}
	public static Request buildRequest(String url) {
		Request.Builder builder = new Request.Builder();
		return builder.url(url).build();
	}

	public static void trackEvent(String id) {
		Map<String,String> props = new HashMap<String,String>();
		props.put("SystemModel", AppInfo.getModel());
		props.put("SystemLanhuage", AppInfo.getLanguage());
		props.put("Version", AppInfo.getVersionName(MainApplication.getInstance()));
		MobclickAgent.onEvent(MainApplication.getInstance(), id, props);
	}
	public static void trackEventWithParam(String id, String param, String value) {
		Map<String,String> props = new HashMap<String,String>();
		// The custom pair goes in first, so a param named like a standard key is overwritten by
		// the standard value.
		props.put(param, value);
		props.put("SystemModel", AppInfo.getModel());
		props.put("SystemLanhuage", AppInfo.getLanguage());
		props.put("Version", AppInfo.getVersionName(MainApplication.getInstance()));
		MobclickAgent.onEvent(MainApplication.getInstance(), id, props);
	}
	public static void trackEventWithParams(String id, String[] parms, String[] values) {
		Map<String,String> props = new HashMap<String,String>();
		props.put("SystemModel", AppInfo.getModel());
		props.put("SystemLanhuage", AppInfo.getLanguage());
		props.put("Version", AppInfo.getVersionName(MainApplication.getInstance()));
		// The event is sent only when both arrays exist and have equal length; otherwise nothing
		// is sent. Custom pairs are added after the standard keys and replace them on a name
		// clash.
		if (parms != null && values != null && parms.length == values.length)
		{
			for (int i = 0; i < parms.length; i++) {
				String parm = parms[i];
				props.put(parm, values[i]);
			}
			MobclickAgent.onEvent(MainApplication.getInstance(), id, props);
		}
	}
	public static boolean matchesInt(String value, int refer) {
		// Accepts the number bare or in double quotes, ignoring case: refer 5 matches "5" and
		// "\"5\"". value must not be null.
		return (value.equalsIgnoreCase(""+refer) || value.equalsIgnoreCase("\""+ refer +"\""));
	}
	public static boolean matchesString(String value, String refer) {
		// A null refer turns into the text "null" here.
		return (value.equalsIgnoreCase("" + refer) || value.equalsIgnoreCase("\""+ refer +"\""));
	}
	public static String md5(String ms) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        byte[] byteArray = messageDigest.digest(ms.getBytes());
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            int number = byteArray[i] & 0xFF;
            String newMs = Integer.toHexString(number);
            // toHexString drops leading zeros, so byte 0x0A gives "a"; prepending 0 keeps two
            // digits per byte and 32 characters for the 16-byte digest.
            if (newMs.length() == 1) {
                md5StrBuff.append(0);
            }
            md5StrBuff.append(newMs);
        }
        return md5StrBuff.toString();
    }

	public static final String getSignKey() {
		// Relies on getPackagePrefix and fails the same way when the package name is too short.
		final String key = getPackagePrefix() + PriceConfig.SIGN_SUFFIX;
		return key;
	}

	/**
	 * 异步Get请求
	 */
	public static void getAsync(String url, final ResultCallback callback) {
		// Each call makes a new client with OkHttp's default timeouts, unlike createHttpClient.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();
		Callback httpCallback = new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				// Callbacks run on OkHttp's worker thread, not the main thread, so UI work inside
				// onResult must be posted.
				if (callback != null) {
					callback.onResult(false, null);
				}
			}
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// The body is read before the status check, and reading it closes it. If this read
				// throws, the exception leaves onResponse and the callback is not called.
				final String result = response.body().string();
				if (response.isSuccessful()) {
					if (callback != null) {
						callback.onResult(true, result);
					}
				} else {
					if (callback != null) {
						callback.onResult(false, null);
					}
				}
			}
		};
		client.newCall(request).enqueue(httpCallback);
	}

	public static final OkHttpClient createHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		return builder
				.connectTimeout(500, TimeUnit.SECONDS)
				.readTimeout(500, TimeUnit.SECONDS).build();
	}

	public static String getPackagePrefix() {
		// Strips dots and keeps the first eight characters, e.g. "com.example.app" becomes
		// "comexamp". Fewer than eight remaining characters throws
		// StringIndexOutOfBoundsException.
		String name = MainApplication.getInstance().getPackageName().replace(".", "").substring(0, 8);
		return name;
	}

	public static String getResString(int id) {
		return MainApplication.getInstance().getResources().getString(id);
	}

	public static boolean isPrivacyAgreed() {
		MainApplication app = MainApplication.getInstance(); 
		SharedPreferences pref = app.getPreferences();
		return pref.getBoolean(AppHelper.PRIVACY_AGREE_KEY, false);
	}
	public static boolean isDaysElapsed(int days) {
		boolean elapsed = false;
		// Each days value has its own timestamp key, so intervals of different lengths run
		// independently.
		String tag = "TimeCurrent" + days;
		MainApplication app = MainApplication.getInstance(); 
		SharedPreferences pref = app.getPreferences();
		long current = System.currentTimeMillis();
		// 24L keeps the product in long; in int arithmetic, days 25 would exceed
		// Integer.MAX_VALUE. A missing key reads 0, so the first call returns true. For days 7 the
		// window is 604,800,000 ms.
		elapsed = (current - pref.getLong(tag, 0)) > days*24L*3600*1000;
		// Only a true result restarts the window by storing now; false leaves the old timestamp in
		// place.
		if (elapsed == true) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(tag, current);
			editor.commit();
			editor.apply();
		}
		return elapsed;
	}
	public static void sendPhoneCode(final String phone, final String code) {
		// The thread only builds the URL and enqueues it; the request itself runs on OkHttp's
		// dispatcher.
		Thread thread = new Thread() {  
	        @Override  
	        public void run() { 
				String api = config.AppConfig.baseUrl + "GaoKaoServlet/sendPhoneCode";
	        	String url = api + "?phone=" + Uri.encode(phone) + "&code=" + Uri.encode(code);
	        	// The null callback means the outcome is never reported.
	        	AppHelper.getAsync(url, null);
	            super.run();  
	        }  
	    };  
		thread.start();  
	}

	public static void setPrivacyAgreed() {
		MainApplication app = MainApplication.getInstance(); 
		SharedPreferences pref = app.getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppHelper.PRIVACY_AGREE_KEY, true);
		editor.apply();
		editor.commit();
	}
	public static void showToast(String msg) {
		// Uses the application context. A Toast must be shown from a thread with a Looper, usually
		// the main thread.
		Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
	}
}
