/*
 * Blocking GET and POST over URLConnection. Each returns the whole response body as one String, or
 * null on any failure. Both block the calling thread, so on Android they must run off the main
 * thread. Lines of the body are joined without their line breaks.
 */
package app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpUtil {
	public static String doGet(String url,String param) {     
		String result = "";    //用来存放临时变量    
		BufferedReader in = null;

		try {        
			// param is appended as it is, so it must already be URL-encoded; an empty param leaves
			// a trailing "?".
			String urlNameString = url + "?" + param;        
			URL realUrl = new URL(urlNameString);          
			URLConnection connection = realUrl.openConnection();          //设置通用的请求属性          
			connection.setRequestProperty("accept", "*/*");          
			connection.setRequestProperty("connection", "Keep-Alive");  
			connection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");          
			connection.connect();          
			//获取所有响应头字段          
			Map<String, List<String>> map = connection.getHeaderFields();         
			//遍历所有的响应的头字段 
			for (String key : map.keySet()) {
				// Every response header is printed to standard output; for HttpURLConnection, the
				// status line appears under a null key.
				System.out.println(key+"--->"+map.get(key));
			}          
			//定义BufferReader 输入流读取URL响应             
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));          
			String line;         
			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, so a multi-line body comes back as one joined line;
				// an empty body gives "".
				result += line;
			}       
		} 
		catch (Exception e) {          
			e.printStackTrace();
			// null marks failure, as distinct from an empty body "".
			result = null;
		}
		//使用finally块来关闭输入流       
		finally {  
			if(in!=null)
			try {                
				in.close();      
			}             
			catch (Exception e2) {                
				e2.printStackTrace();   
			}     
		} 
		return result;
	}

	//发送POST请求
	public static String doPost(String url,String param) {    
		// param is written unencoded as the request body, so the caller formats it, e.g.
		// "a=1&b=2".
		PrintWriter out = null;  
		BufferedReader in = null;       
		String result = "";       
		try {  
			URL realUrl = new URL(url);     
			//打开和URL之间的连接     
			URLConnection conn = realUrl.openConnection();    
			//设置通用的请求属性    
			conn.setRequestProperty("accept", "*/*"); 
			conn.setRequestProperty("connection", "Keep-Alive");  
			conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");           
			//发送POST请求必须设置如下两行     
			conn.setDoOutput(true);        
			conn.setDoInput(true);       
			//获取URLConnection对象对应的输出流        
			out = new PrintWriter(conn.getOutputStream());          
			//发送请求参数      
			out.print(param); 
			//flush输出流的缓冲   
			out.flush();          
			//定义BufferedReader输入流来读取URL的响应  
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));        
			String line;       
			while ((line = in.readLine()) != null) { 
				result += line;
			}    
		} catch (Exception e) {     
			e.printStackTrace(); 
			// As in doGet, failure gives null; this includes a status of 400 or above, since
			// getInputStream throws then.
			result = null;
		}   
		//使用finally块来关闭输出流、输入流       
		finally {           
			try{                 
				if(out!=null){     
					out.close(); 
				}       
				if(in!=null){
					in.close();
				}       
			}       
			catch(IOException ex){   
				ex.printStackTrace(); 
			}    
		}     
		return result;
	}
}
