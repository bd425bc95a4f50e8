/*
 * Fetches a user's attributes from a remote HTTP service into a string map. After the service IP,
 * port and path setters have been called, getAttrCollection sends a GET with the client address
 * and ToWebApp, strips line breaks from the reply and passes it to justfyResp. justfyResp parses
 * the reply into RespStru through AnalizeResp, checks its codes and, through setUsrAttr, fills
 * UserAttrs for getAttribute and getAttributesNames.
 */
package com.melnorix.NetUserAttr;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class NetUserAttr {

	/**
	 * Decoded user attributes. This map and RespStru keep their entries across calls, and a later
	 * value for the same key replaces the earlier one.
	 */
	private Map UserAttrs;
	private Map RespStru;
	private String terminalIP;
	private String ToWebApp;
	private String ServIP;
	private String ServPort;
	private String ServName;


	public NetUserAttr (HttpServletRequest request)throws Exception {
	//  Get access terminal IP address
		UserAttrs = new HashMap();
		RespStru = new HashMap();
		// The "host:port" the request came to, sent to the service as the ToWebApp parameter.
		this.ToWebApp=request.getServerName()+":"+request.getServerPort();     
		this.terminalIP = request.getRemoteAddr();
	}

	public NetUserAttr (String serverName , String serverPort , String remoteAddr) throws Exception {
	//  Get access terminal IP address
		UserAttrs = new HashMap();
		RespStru = new HashMap();
		this.ToWebApp=serverName+":"+serverPort;     
		this.terminalIP = remoteAddr;
	}
	

	public int getAttrCollection() throws Exception{
		StringBuffer sb=new StringBuffer("");
		HttpURLConnection httpUrlCon = null;
		// These JVM-wide properties set 30000 ms connect and read timeouts for this connection and
		// any later one.
		System.setProperty("sun.net.client.defaultConnectTimeout","30000");
		System.setProperty("sun.net.client.defaultReadTimeout","30000");
		String urlStr = "http://";
		urlStr += this.ServIP;
		urlStr += ":";
		urlStr += this.ServPort;
		// ServName follows the port directly, so it needs its own leading slash. Values are not
		// URL-encoded, and a setter that was never called leaves the text "null" in the URL.
		urlStr += this.ServName;
		urlStr += "?Terminal=";
		urlStr += terminalIP;
		urlStr += "&ToWebApp=";
		urlStr += ToWebApp;
        System.out.println("认证属性服务地址::"+urlStr);

		try {
			URL url = new URL(urlStr);
			httpUrlCon = (HttpURLConnection)url.openConnection();
			httpUrlCon.setDoOutput(true);
			httpUrlCon.setRequestMethod("GET");
			
			DataInputStream inStream = new DataInputStream(
					httpUrlCon.getInputStream());
			
			// Read the response byte by byte, dropping CR and LF
			int ch;
			// Each byte becomes one char, so only single-byte text comes through unchanged.
			while ((ch = inStream.read()) >= 0) {
				if((ch != 13)&&(ch!=10))
			  		sb.append( (char)ch);
			}

			inStream.close();
		} catch (Exception e) {
		//失败
		    System.out.println(e);
		    if (httpUrlCon != null)
		    	httpUrlCon.disconnect();
		    // The original exception is only printed; callers get a generic message naming the
		    // URL.
		    throw (new Exception("连接认证属性服务"+urlStr+"失败!"));
		}
		String Telegram=sb.toString();
		System.out.println("响应消息: "+Telegram);
		//检查响应码,并分析串中的属性
		return justfyResp(Telegram);
	}

	public int justfyResp (String Telegram) throws Exception {
		//Analize response message and save it into RespStru
		AnalizeResp(Telegram);
		//Check that a response code exists and is not 1

		if((RespStru.get("result")==null)&&(RespStru.get("Result")==null)){
			System.out.println("响应电文中无认证响应码，认证获取属性失败");
			return -1;
		}

		if((RespStru.get("result")!=null)&&(RespStru.get("result").equals("1"))){
			System.out.println("响应码提示认证获取属性失败!");
			return -1;
		}
		if((RespStru.get("Result")!=null)&&(RespStru.get("Result").equals("1"))){
			System.out.println("响应码提示认证获取属性失败!");
			return -1;
		}

		//Check if UserID exists
		
		if (RespStru.get("UserID")==null){
			System.out.println("响应电文中无UserID,认证获取属性失败!");
			return -2;
		}

		//Check if exist UserProperty
		if (RespStru.get("UserProperty")==null){
			System.out.println("响应电文中无UserProperty项!");
			return -3;
		}
		setUsrAttr((String)RespStru.get("UserProperty"));
		return 0;
	}

	public int AnalizeResp(String Telegram)throws Exception {
	    String pairs[] = Telegram.split("[&]");
	    for(int j=0;j<pairs.length;j++){
	    	String pairKey[] = pairs[j].split("[=]");
	    	// Pieces without '=' or with an empty value are skipped, and "a=b=c" keeps only "b".
	    	// For example, "result=0&UserID=u1" stores result as 0 and UserID as u1.
	    	if (pairKey.length > 1)
	    		RespStru.put(pairKey[0],pairKey[1]);
	    }
		System.out.println("分解响应信息完成!");
		return 0;
	}

	public int setUsrAttr(String UserProp) throws Exception{
		System.out.println("编码的用户属性: "+UserProp);
        
		//convert *  ==> =			
			UserProp = UserProp.replace('*','=');
			String value = new String(CLSBase64.decode(UserProp));
			System.out.println("解码得到的用户属性: "+value);
			// The decoded text is split like the reply, but on '|': "dept=x|role=y" gives dept x
			// and role y.
			String Props[] = value.split("[|]");
		    for(int j=0;j<Props.length;j++){
		    	String pairKey[] = Props[j].split("[=]");
		    	if (pairKey.length > 1)
		    		UserAttrs.put(pairKey[0],pairKey[1]);
		    }
			System.out.println("用户属性解析完成");
		return 0;
	}

	public String getAttribute (String PropName) throws Exception{
		if (UserAttrs!=null)
			return (String)UserAttrs.get(PropName);

		return null;


	}
	public String[] getAttributesNames() throws Exception{
		if (UserAttrs!=null){
			String[] attributesNames =new String[UserAttrs.size()];
			Set keySet = UserAttrs.keySet();
			Iterator keyIterator = keySet.iterator();
			int i=0;
			while (keyIterator.hasNext()) {
				// Names come in HashMap iteration order, which is unspecified.
				attributesNames[i++] = (String)keyIterator.next();
			}
			return attributesNames;
		}
		return null;


	}


	public int setPort(String ServPort) {
		this.ServPort=ServPort;

		return 0;
	}

	public int setIP(String ServIP) {
		this.ServIP=ServIP;

		return 0;
	}
	public int setServName(String ServName) {
		this.ServName=ServName;

		return 0;
	}
}
