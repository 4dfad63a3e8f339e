/*
 * Turns a SAX-parsed XML config document into settings on the application's configuration object,
 * one element at a time. startElement records the current element's local name and clears the text
 * buffer. characters appends the element's text and routes it by tag name to the matching setter
 * on GameApplication.getApplication().getConfigs(). endElement clears both again, so text outside
 * an element is ignored. Unknown tag names are skipped, and any exception from a single value is
 * printed and swallowed so parsing carries on with the next element.
 */
package com.prirotor.hunter.util;

import com.tencent.tmgp.kof.GameApplication;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxXmlContentHandler extends DefaultHandler{
	
	/**
	 * Local name of the element whose text is being read; it is null between an end tag and the
	 * next start tag, which keeps whitespace between elements from reaching the setters.
	 */
	private String tagName;//标签名字
	/**
	 * Holds the text seen so far for the current element, since a SAX parser may split one
	 * element's text across several characters calls.
	 */
	private StringBuilder text = new StringBuilder();

	public void startDocument() throws SAXException {
		
	}
	
	/**
	 * Each call appends the new chunk and re-applies the setter with the whole text so far, so the
	 * last call for an element leaves the complete value; an earlier partial value may be set
	 * first, or fail to parse and be skipped. Numeric tags go through Integer.parseInt or
	 * Integer.valueOf, so a non-number value throws, is caught below, and leaves that setting
	 * unchanged.
	 */
	public void characters(char[] ch, int start, int length)throws SAXException {
		try {			
			if(tagName!=null){
				text.append(ch,start,length);
				String data = text.toString();
	            if(tagName.equals("noticeid")){
	            	GameApplication.getApplication().getConfigs().setNoticeId(data);	            	
	            }else if(tagName.equals("usecndpatch")){
	            	String cdnpatch = data;
	            	// Only the exact text "1" enables the patch flag; it is not trimmed, so " 1"
	            	// or "1\n" set it to false, as does any other value.
	            	if("1".equals(cdnpatch))
						GameApplication.getApplication().getConfigs().setUseCndPatch(true);
	            	else
	            		GameApplication.getApplication().getConfigs().setUseCndPatch(false);
	            }else if(tagName.equals("xgtag")){
	            	GameApplication.getApplication().getConfigs().setXgTag(data);
	            }else if(tagName.equals("channelid")){
	            	GameApplication.getApplication().getConfigs().setChannelid(data);
	            }else if(tagName.equals("gameid")){
	            	GameApplication.getApplication().getConfigs().setGameid(data);
	            }else if(tagName.equals("cpid")){
	            	GameApplication.getApplication().getConfigs().setCpid(data);
	            }else if(tagName.equals("sdkid")){
	            	int nSDKId = Integer.parseInt(data.trim());
	            	GameApplication.getApplication().getConfigs().setSdkid(nSDKId);
	            }else if(tagName.equals("releaseversion")){
	            	GameApplication.getApplication().getConfigs().setReleaseVersion(data.trim());	    	
	            }else if(tagName.equals("sdkcpid")){
	            	GameApplication.getApplication().getConfigs().setSdkCPid(data);	    	
	            }else if(tagName.equals("sdkgameid")){
	            	GameApplication.getApplication().getConfigs().setSdkGameid(data);	    	
	            }else if(tagName.equals("checkurl")){
	            	GameApplication.getApplication().getConfigs().setCheckUrl(data.trim());	    	
	            }else if(tagName.equals("checkurl2")){
	            	GameApplication.getApplication().getConfigs().setCheckUrl2(data.trim());	    	
	            }else if(tagName.equals("downloadpatchcdn")){
	            	GameApplication.getApplication().getConfigs().setDownloadPatchUrlCdn(data.trim());
	            }else if(tagName.equals("downloadpatchcdn2")){
	            	GameApplication.getApplication().getConfigs().setDownloadPatchUrlCdn2(data.trim());
	            }else if(tagName.equals("logurl")){
	            	GameApplication.getApplication().getConfigs().setLogURL(data);
	            }else if(tagName.equals("loginsvr")){
	            	GameApplication.getApplication().getConfigs().setLoginSvr(data);
	            }else if(tagName.equals("checkcmapn")){
	            	// Unlike sdkid, this value is parsed untrimmed, so surrounding whitespace such
	            	// as " 3" throws and the setting is left as it was.
	            	GameApplication.getApplication().getConfigs().setCheckcmapn(Integer.parseInt(data));
	            }else if(tagName.equals("luntanurl")){	            	
	            	// Every "%00" in the text is replaced with "&" before the URL is stored.
	            	data = data.replace("%00", "&");	            	
	            	GameApplication.getApplication().getConfigs().setLuntanURL(data);
	            }else if(tagName.equals("accountchannel")){
	            	GameApplication.getApplication().getConfigs().setAccountchannel(data);
	            }else if(tagName.equals("alipayurl")){
	            	GameApplication.getApplication().getConfigs().setAlipayUrl(data);
	            }else if(tagName.equals("alipayresulturl")){
	            	GameApplication.getApplication().getConfigs().setAlipayResultUrl(data);;
	            }else if(tagName.equals("cardpayurl")){
	            	GameApplication.getApplication().getConfigs().setCardPayUrl(data);;
	            }else if(tagName.equals("subchannel")){
	            	GameApplication.getApplication().getConfigs().setSubChannel(data);
	            }else if(tagName.equals("checkpatch")){
	            	GameApplication.getApplication().getConfigs().setCheckPatch(Integer.parseInt(data));
	            }else if(tagName.equals("sdk_subchannel")){
	            	GameApplication.getApplication().getConfigs().setSdk_subChannel(data);
	            }else if(tagName.equals("sdkchannelid")){
	            	GameApplication.getApplication().getConfigs().setSdkChannelId(data);
	            }else if(tagName.equals("brpayurl")){
	            	GameApplication.getApplication().getConfigs().setBrPayUrl(data);
	            }else if(tagName.equals("notifyurl")){
	            	GameApplication.getApplication().getConfigs().setNotifyurl(data);
	            }else if(tagName.equals("userActionUrl")){
	            	GameApplication.getApplication().getConfigs().setUserActionUrl(data);
	            }else if(tagName.equals("downloadassetsurl")){
	            	GameApplication.getApplication().getConfigs().setAssetsUrl(data.trim());
	            }else if(tagName.equals("downloadassetsurl2")){
	            	GameApplication.getApplication().getConfigs().setAssetsUrl2(data.trim());
	            }else if(tagName.equals("tlogurl")){
	            	GameApplication.getApplication().getConfigs().setTlogUrl(data.trim());
	            }else if(tagName.equals("tlogurl2")){
	            	GameApplication.getApplication().getConfigs().setTlogUrl2(data.trim());
	            }else if(tagName.equals("LoginSvrType")){
	            	GameApplication.getApplication().getConfigs().setLoginSvrType(data.trim());
	            }else if(tagName.equals("newver_switch")){
	            	GameApplication.getApplication().getConfigs().setNewver_switch(data.trim());
	            }else if(tagName.equals("uploadLogFileUrl")){
	            	GameApplication.getApplication().getConfigs().setUploadLogFileUrl(data.trim());
	            }else if(tagName.equals("socketupdatehost")){
	            	GameApplication.getApplication().getConfigs().setSocketupdatehost(data.trim());
	            }else if(tagName.equals("socketupdateport")){
	            	GameApplication.getApplication().getConfigs().setSocketupdateport(Integer.valueOf(data.trim()));
	            }else if(tagName.equals("socketupdatehost_backup")){
	            	GameApplication.getApplication().getConfigs().setSocketupdatehost_backup(data.trim());
	            }else if(tagName.equals("socketupdateport_backup")){
	            	GameApplication.getApplication().getConfigs().setSocketupdateport_backup(Integer.valueOf(data.trim()));
	            }else if(tagName.equals("socketupdate_retrycount")){
	            	GameApplication.getApplication().getConfigs().setSocketupdate_retrycount(Integer.valueOf(data.trim()));
	            }else if(tagName.equals("socketupdate_retrytimeout")){
	            	GameApplication.getApplication().getConfigs().setSocketupdate_retrytimeout(Integer.valueOf(data.trim()));
	            }else if(tagName.equals("dolphin_channel")){	            	
	            	GameApplication.getApplication().getConfigs().setDolphin_channel(Integer.valueOf(data.trim()));
	            }else if(tagName.equals("dolphin_server")){	  
	            	String serverurl = String.valueOf(data.trim());
	            	// An empty or whitespace-only value is not stored, so any server already set
	            	// stays in place.
	            	if (serverurl.length() > 0) {
	            		GameApplication.getApplication().getConfigs().setDolphin_server(serverurl);
	            	}
	            }
			}
		} catch (Exception e) {
			// Swallowing the exception here stops one bad value from aborting the whole parse.
			e.printStackTrace();
		}
	}
	
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("config")){
			
		}
		// Every start tag, including the root "config", resets the name and buffer so text from
		// the previous element does not leak into this one.
		this.tagName = localName;
		text.setLength(0);
	}
	
	public void endElement(String uri, String localName, String name)throws SAXException {
		if(localName.equals("config")){
			System.out.println("解析结尾。");
		}
		// Clearing here means text after a closing tag, such as indentation before the next
		// sibling, is not appended under a tag name and never reaches a setter.
		this.tagName = null;
		text.setLength(0);
	}

}
