package com.norlelor.video.lib.framework.core.network.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class OkHttpUtils {

	private final static String TAG = "OkHttpUtils";
	
	private static boolean DEBUG = false;
	
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String DEFAULT_CHARSET = "utf-8";
	
	public static final String TEXT_TYPE = "text";
	public static final String IMAGE_TYPE = "image";
	public static final String VIDEO_TYPE = "video";
	public static final String AUDIO_TYPE = "audio";
	public static final String APPLICATION_TYPE = "application";
	
	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}
	
	/**
	 * Build extra params with given params, handled with url encode.
	 * 
	 * @param params
	 * @return e.g. {a=1,b=2} => "a=1&b=2"
	 */
	public static String encodeParameters(Map<String, String> params, String paramsEncoding) {
	    StringBuilder encodedParams = new StringBuilder();
	    
		// A null map or a null encoding yields an empty string, not an exception.
		if (params == null || paramsEncoding == null) {
			return encodedParams.toString();
		}
			
	    boolean started = false;
	    try {
	        for (Map.Entry<String, String> entry : params.entrySet()) {
	        	if (started) {
	        		encodedParams.append('&');
	        	}
	            encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
	            encodedParams.append('=');
	            encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
	            started = true;
	        }
	        return encodedParams.toString();
	    } catch (UnsupportedEncodingException uee) {
	        // Should never happen for known encodings.
	    	uee.printStackTrace();
	    }

	    // Reached only when the encoding name is not supported.
	    return "";
	}
	
	/**
	 * Replace params in url.
	 * 
	 * @param url, given url
	 * @param params, given params
	 * @return
	 */
	public static String replaceParams(String url, Map<String, String> params) {
		if (url == null) {
			url = "";
		}
		
		// urlBuilder is never used; the result comes from url.
		StringBuilder urlBuilder = new StringBuilder(url);
		
		// params must not be null here, unlike url.
		Set<Entry<String, String>> entrySet = params.entrySet();
		
		for (Entry<String, String> entry: entrySet) {
			
			String key = entry.getKey();
			
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			
			String value = entry.getValue();
			
			// replace
			url = url.replaceAll("(?<![^?&])" + Pattern.quote(key) + "=[^&#]*",
					Matcher.quoteReplacement(key + "=" + value));
		}
		
		return url;
	}
	
	/**
	 * Insert extra params to url.
     * 
	 * @param url, given url
	 * @param params, given params
	 * @return
	 */
	public static String insertExtraParams(String url, Map<String, String> params) {
		
		if (url == null) {
			url = "";
		}
		
		String extraParams = buildQueryString(params);
		
		if (TextUtils.isEmpty(extraParams)) {
			return url;
		}
		
		StringBuilder urlBuilder = new StringBuilder(url);
		
	    int index = urlBuilder.indexOf("?");
	    if (index >= 0) {
			// Extra params go right after the first '?', ahead of the existing ones, e.g. "a?x=1"
			// with {y=2} gives "a?y=2&x=1".
			urlBuilder.insert(index + 1, extraParams + "&");
		} else {
			// With no '?' the params are added before any '#' fragment, or appended otherwise.
			int hashIndex = urlBuilder.indexOf("#");
			if (hashIndex >= 0) {
				urlBuilder.insert(hashIndex, "?" + extraParams);
			} else {
				urlBuilder.append("?");
				urlBuilder.append(extraParams);
			}
		}
		
	    return urlBuilder.toString();
	}
	
	/**
	 * Build http query string with given params.
	 * 
	 * @param params, given params
	 * @return e.g. {a=1,b=2} => a=1&b=2
	 */
	public static String buildQueryString(Map<String, String> params) {
		
		if (params == null) {
			return "";
		}
		
		StringBuilder paramBuilder = new StringBuilder();
		
		boolean started = false;
		// Keys and values are written as they stand, without URL encoding, and a null value
		// becomes "null".
		Set<Entry<String, String>> entrySet = params.entrySet();
		for (Entry<String, String> entry: entrySet) {
			
			if (started) {
				paramBuilder.append('&');
			}
			
			String key = entry.getKey();
			paramBuilder.append(key);
			paramBuilder.append('=');
			
			String value = entry.getValue();
			paramBuilder.append(value);
			
			started = true;
		}
		
		return paramBuilder.toString();
	}
	
	/**
	 * Get http method name by int type.
	 * 
	 * @param method, given type
	 * @return
	 */
	public static String getMethodName(int method) {
		// Numbers 0 and 2 to 7 map to named methods; 1 and any other value fall back to POST.
		switch (method) {
		case 0:
			return "GET";
		case 2:
			return "PUT";
		case 3:
			return "DELETE";
		case 4:
			return "HEAD";
		case 7:
			return "PATCH";
		case 5:
			return "OPTIONS";
		case 6:
			return "TRACE";
		default:
			return "POST";
		}
	}
	
	/**
	 * Check if timeout occurred.
	 * 
	 * @param t, given Throwable
	 * @return
	 */
	public static boolean isTimeout(Throwable t) {
		int depth = 0;
		// Walks at most six levels of the cause chain, so a cyclic or very deep chain cannot loop
		// forever.
		while (t != null && (depth < 6)) {
			if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
				return true;
			}
			t = t.getCause();
			depth++;
		}
		
		return false;
	}
	
	private static MediaType parseMediaType(List<String> contentTypeList) {
	    if (contentTypeList == null) {
	        return null;
	    }
	    
	    for (String contentType: contentTypeList) {
	    	
	    	// Returns the first header value that parses as a media type; unparsable values are
	    	// skipped.
	    	MediaType mediaType = MediaType.parse(contentType);
	    	if (mediaType != null) {
	    		return mediaType;
	    	}
	    }
	    
	    return null;
	}
	
    private static String parseCharset(List<String> contentTypeList, String defaultCharset) {
        if (contentTypeList == null) {
            return defaultCharset;
        }
        
        for (String contentType: contentTypeList) {
           // Only the parameters after the first ';' are checked, and the match on "charset" is
           // case-sensitive, e.g. "text/html; charset=gbk" gives "gbk".
           String[] params = contentType.split(";");
           for (int i = 1; i < params.length; i++) {
               String[] pair = params[i].trim().split("=");
               if (pair.length == 2 && pair[0].equals("charset")) {
                   return pair[1].trim().replace("\"", "");
               }
           }
           
        }
        
        return defaultCharset;
    }
    
	/**
	  * Try to parse the response to the specific type.
	  * 
	  * <p>NOTE: Bitmap is decoded only for image responses; String and Object get the response
	  * string; JSON object types and any other class are parsed from the response string.
	  * 
	 * @param response, the network response
	 * @param clazz, the required type
	 * @return
	 * @throws IOException 
	 */
	public static <T> T parseNetworkResponse(final Response response, final Class<T> clazz) throws IOException {
		T t = null;
		
		if (response == null || clazz == null) {
			return t;
		}
		
		if (DEBUG) {
			Log.d(TAG, "required clazz is: " + clazz);
		}
		
		if (Bitmap.class.equals(clazz)) {
			
		    MediaType mediaType = parseMediaType(response.headers(HEADER_CONTENT_TYPE));
		    String mediaSubtype = null;
		    if (mediaType != null) {
		    	// This holds the top-level type, e.g. "image" for "image/png", which is what is
		    	// compared with IMAGE_TYPE.
		    	mediaSubtype = mediaType.type();
		    }
		    
		    if (DEBUG) {
		    	Log.d(TAG, "response media type is: " + mediaSubtype);
		    }
		    
		    // A Bitmap is returned only for an image Content-Type; otherwise null comes back and
		    // the body is left unread.
		    if (IMAGE_TYPE.equals(mediaSubtype)) {
		    	t = (T) BitmapFactory.decodeStream(response.body().byteStream());
		    }

		} else {
	        byte[] responseBytes = response.body().bytes();
	        
	        // special treatment to char set
	        String responseCharset = parseCharset(response.headers(HEADER_CONTENT_TYPE), DEFAULT_CHARSET);
	        // An unknown charset name from the header makes this throw
	        // UnsupportedEncodingException, an IOException.
	        String responseStr = new String(responseBytes, responseCharset);
	        
	        if (DEBUG) {
	        	Log.d(TAG, "response charset is: " + responseCharset);
	        	Log.d(TAG, "response string is: " + responseStr);
	        }
	        
			try {
				// Object is given the raw string, not a parsed structure.
				if (String.class.equals(clazz) || Object.class.equals(clazz)) {
					t = (T) responseStr;
				} else if (JSONObject.class.equals(clazz)) {
					JSONObject jsonObj = JSON.parseObject(responseStr);
					t = (T) jsonObj;
				} else if (org.json.JSONObject.class.equals(clazz)) {
					org.json.JSONObject jsonObj = new org.json.JSONObject(responseStr);
					t = (T) jsonObj;
				} else {
					t = JSON.parseObject(responseStr, clazz);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return t;
	}

}
