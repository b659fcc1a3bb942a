/*
 * Asks the server to deliver a PDF, either as an item download or by email. Both requests are
 * throttled per email and file name to once per 30 minutes, using timestamps kept in the app
 * preferences. Each request runs on a new thread as a POST with an empty body and its parameters
 * in the query string. The response is closed unread, so callers learn nothing of the outcome.
 */
package app.utils;

import android.content.SharedPreferences;
import android.net.Uri;

import com.galvofen.gaokao.MainApplication;

import java.net.URLEncoder;

import exam.UserSession;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PdfDownloader {
	public final static String urlEncode(String fileName) {
		// +, ( and ) become percent codes first, and URLEncoder then encodes the % itself, so
		// "a+b" ends as "a%252Bb". Spaces become "+".
		fileName = fileName.replaceAll("\\+", "%2B").replaceAll("\\(", "%28").replaceAll("\\)", "%29");

		try {
			fileName = URLEncoder.encode(fileName, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Stores the current time under tag; the request methods read it to throttle repeats.
	 */
	public static void recordTimestamp(String tag) {
		MainApplication app = MainApplication.getInstance();
		SharedPreferences pref = app.getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(tag, System.currentTimeMillis());
		editor.apply(); editor.commit();
	}
	//下载
	public static void requestItemPdf(final String examTag, final String email, final String fileName) {
		//检查30分钟内是否在同一项目上发出过请求
		String timeTag = email + fileName;
		// A missing key reads 0, so the first request for a pair always passes.
		long timeSpent = System.currentTimeMillis() - MainApplication.getInstance().getPreferences().getLong(timeTag, 0);
		// 30 * 60 * 1000 is 1,800,000 ms. True here means the last request was under 30 minutes
		// ago, so this one is dropped.
		boolean timeout = (timeSpent <  30 * 60 * 1000);
		if (timeout) { return; }
		// The time is stored before the request runs, so a failed request still blocks retries for
		// 30 minutes. sendPdfByEmail uses the same key, so one blocks the other for the same pair.
		recordTimestamp(timeTag);
		Thread thread = new Thread() {
			@Override
			public void run() {
				OkHttpClient httpClient = new OkHttpClient()
						.newBuilder()
						.build();

				RequestBody body = RequestBody.create(MediaType.parse("text/plain"),"");
				String username = Uri.encode(UserSession.getInstance().getPhone());
				// Same double encoding as urlEncode, done inline.
				final String escapedFileName = fileName.replaceAll("\\+", "%2B").replaceAll("\\(", "%28").replaceAll("\\)", "%29");
				String examTagUrl = examTag.replaceAll("\\+", "%2B").replaceAll("\\(", "%28").replaceAll("\\)", "%29");
				final String emailUrl = Uri.encode(email);
				String fileNameUrl = escapedFileName;
				try {
					fileNameUrl = URLEncoder.encode(escapedFileName, "UTF-8");
					examTagUrl = URLEncoder.encode(examTagUrl, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				String url = config.AppConfig.baseUrl + "GaoKaoServlet/downloadItemPdf?username=" +  username + "&filename=" + fileNameUrl + "&email=" + emailUrl + "&examTag=" + examTagUrl;
				Request request = new Request.Builder()
						.url(url)
						.method("POST", body)
						.build();

				try {
					Call call = httpClient.newCall(request);
					// execute blocks this worker thread. The response is closed to release the
					// connection, and its status is ignored.
					call.execute().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	//邮件发送
	public static void sendPdfByEmail(final String email, final String fileName) {
		//检查30分钟内是否在同一项目上发出过请求
		String timeTag = email + fileName;
		long timeSpent = System.currentTimeMillis() - MainApplication.getInstance().getPreferences().getLong(timeTag, 0);
		boolean timeout = (timeSpent <  30 * 60 * 1000);
		if (timeout) { return; }
		recordTimestamp(timeTag);
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				OkHttpClient httpClient = new OkHttpClient()
					.newBuilder()
					.build();

				RequestBody body = RequestBody.create(MediaType.parse("text/plain"),"");
				// The phone number of the current session is sent as the username.
				String username = Uri.encode(UserSession.getInstance().getPhone());
				final String escapedFileName = fileName.replaceAll("\\+", "%2B").replaceAll("\\(", "%28").replaceAll("\\)", "%29");
				final String emailUrl = Uri.encode(email);
				String fileNameUrl = escapedFileName;
				try {
					fileNameUrl = URLEncoder.encode(escapedFileName, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Unlike requestItemPdf, this URL carries no examTag.
				String url = config.AppConfig.baseUrl + "GaoKaoServlet/sendpdf?username=" +  username + "&filename=" + fileNameUrl + "&email=" + emailUrl;
				Request request = new Request.Builder()
						.url(url)
						.method("POST", body)
						.build();
				
				try {
					Call call = httpClient.newCall(request);
					call.execute().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
}
