/*
 * Standalone check that the attribute service answers: it sends a fixed GET to a local address and
 * prints either the reply with line breaks removed or the failure.
 */
package com.melnorix.NetUserAttr;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TestConn {

    public static void main(String[] arg)
    {
    StringBuffer sb=new StringBuffer("");
    // Same JVM-wide 30000 ms connect and read timeouts as NetUserAttr.
    System.setProperty("sun.net.client.defaultConnectTimeout","30000");
    System.setProperty("sun.net.client.defaultReadTimeout","30000");
    String urlStr = "http://localhost:8081/TestGetProp/getprop.jsp?ToWebApp=www.sina.com.cn"  ;

    System.out.println("认证属性服务地址:"+urlStr);

    try {
        StringBuffer param = new StringBuffer();
        param.append("Terminal=").append("10.0.110.131");
        param.append("&ToWebApp=").append("www.sina.com.cn");
        // Keeps only the part of urlStr before '?' and appends the built query, so the ToWebApp in
        // urlStr is replaced rather than sent twice.
        URL url = new URL(urlStr.split("[?]")[0] + "?" + param);
        HttpURLConnection httpUrlCon = (HttpURLConnection)url.openConnection();
        httpUrlCon.setRequestMethod("GET");
        System.out.println("kkkkbbb");

        DataInputStream inStream = new DataInputStream(
                httpUrlCon.getInputStream());

        // Read the response byte by byte, dropping CR and LF
        int ch;
        while ((ch = inStream.read()) >= 0) {
            if((ch != 13)&&(ch!=10))
                sb.append( (char)ch);
        }

        inStream.close();
        System.out.println("响应消息: "+sb);
    } catch (Exception e) {
        //失败
        System.out.println( e);
        // Exceptions are printed here, not rethrown.
        System.out.println("连接认证属性服务"+urlStr+"失败!");
    }

    }
}
