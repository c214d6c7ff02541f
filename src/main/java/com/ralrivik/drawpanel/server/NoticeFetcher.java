/*
 * Posts one URL-encoded form field to a fixed notice endpoint and returns the response body as
 * text. The request and the read sit in separate try blocks: the first only fills inputStream, and
 * the second reads it line by line. Failures are printed and swallowed, so callers get an empty
 * string rather than an exception. A non-empty result always ends with a newline.
 */
package com.ralrivik.drawpanel.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NoticeFetcher {
	public String fetchNotice(){
		// Stays empty unless the whole body is read. If the request failed, inputStream is still
		// null, the read throws, and this value is returned.
		String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        ArrayList<NameValuePair> postParametersToSend = new ArrayList<NameValuePair>();
        postParametersToSend.add(new BasicNameValuePair("year","1980"));//在这里添自己要post内容过去给网站 前是 input name后是值
        HttpPost httppost = new HttpPost("http://notice-server.example/app/tongzhi.php");
        InputStream inputStream = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(postParametersToSend));
			HttpResponse httpResponse = httpClient.execute(httppost);
	        HttpEntity httpEntity = httpResponse.getEntity();
	        inputStream = httpEntity.getContent();
		} catch (Exception e) {
			System.out.println("Connectiong Error");
		}
		try {
			// ISO-8859-1 maps every byte to exactly one char, so no byte is rejected, but
			// multi-byte text comes back as one char per byte.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");//每一行都添加
			}
			inputStream.close();//后关闭文件流
			result = sb.toString();
		} catch (Exception e) {
			System.out.println("Error converting to String");
		}
		return result;
	}
}
