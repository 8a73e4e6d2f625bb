/*
 * Holds one CookieManager that accepts every cookie and is installed as the process-wide default
 * CookieHandler. The first getInstance() call creates that manager. The static methods storeCookie
 * and getCookies read the static cookieManager field, so getInstance must run before them;
 * otherwise the field is still null.
 */
package com.tordalia.app.net;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class HttpCookieUtils {
	
	private static HttpCookieUtils utils;
	private static CookieManager cookieManager;
	/**
	 * The private constructor runs only once through getInstance, which sets both the static
	 * manager and the JVM default handler.
	 */
	private HttpCookieUtils(){
		cookieManager = new CookieManager();  
        //设置默认的CookieManager  
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);//接受所有的Cookie  
        CookieHandler.setDefault(cookieManager);  
	}
	
	/**
     * 使用单例模式获取HttpCookieUtils的对像<br>
     * @return HttpCookieUtils<br>
     */
	public static HttpCookieUtils getInstance(){
		if(utils==null){
			utils = new HttpCookieUtils();
		}
		return utils;
	}
	
	/**
	 * 
	* @Title: storeCookie 
	* @param uri
	* @param string
	* @return void
	 */
	public static void storeCookie(URI uri,String string){
		// The cookie is named "Cookie:" and takes the whole passed string as its value, and it is
		// stored under the given URI.
		HttpCookie cookie = new HttpCookie("Cookie:", string);
        //把cookie加入cookieManager  
        cookieManager.getCookieStore().add(uri, cookie);
	}
	
	 /**
	  * Walks every URI in the store and keeps overwriting coo, so the result is the last cookie
	  * visited across all URIs, or null when the store is empty.
	  */
	 public static HttpCookie getCookies() {  
	        CookieStore cookieStore = cookieManager.getCookieStore();  
	        List<URI> uris = cookieStore.getURIs();  
	        HttpCookie coo = null ;
	        for (URI ur : uris) {  
	            List<HttpCookie> cookies = cookieStore.get(ur);  
	            for (HttpCookie co : cookies) {  
	            	coo= co;
	            }  
	        }
			return coo;

	 } 
}
