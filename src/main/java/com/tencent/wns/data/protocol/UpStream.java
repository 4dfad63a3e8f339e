package com.tencent.wns.data.protocol;

import CYTARO.QmfClientInfo;
import CYTARO.QmfExtraInfo;
import CYTARO.QmfRequest;
import CYTARO.QmfTokenInfo;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UpStream extends Stream
{
	private static String TAG = "UpStream";
	
	private static final int HTTPS_MASK = 0x00000001;// wns接口是用http还是https 
	private int compLen = 0;
	
	byte[] toByteArray()
	{
		byte[] data = null;

		try
		{
			if (null == stream)
			{
				WnsLog.i(TAG, "null == upstream || null == crt");
			} else
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				os.write(WNS);
				os.write(new byte[] { 0, 0, 0, 0 });
				os.write(version);
				os.write(cryptor);				
				os.write(Convert.intToBytes(flag));
				os.write(Convert.intToBytes(AppID));
				os.write(Convert.longToBytes(uin));

				if (ticket != null)
				{
					os.write(Convert.shortToBytes((short) ticket.length));
					os.write(ticket);
				} else
					os.write(Convert.shortToBytes((short) 0));

				writeExtraData(version , os);

				if (stream != null)
					os.write(stream);

				data = os.toByteArray();
				byte[] len = Convert.intToBytes(data.length);
				data[4] = len[0];
				data[5] = len[1];
				data[6] = len[2];
				data[7] = len[3];
			}
		} catch (IOException e)
		{
			WnsLog.e(TAG, "pack : pack failed" , e);
		} 
		return data;
	}
	private void writeExtraData(char version , ByteArrayOutputStream os) throws IOException {
		switch (version) {
		case '\u0002':
			os.write(Convert.intToBytes(compLen));
			break;
		case '\u0003':
		case '\u0004':
			os.write(Convert.intToBytes(compLen));
			os.write(Convert.intToBytes(getSeqNo()));
			break;
		default:
			break;
		}
	}
	
	public byte[] createUpStream(byte busiData[],boolean compress ,UniAttribute attr ,String reqToken ,long tvSessionid,
    		boolean sessionIdChanged,QmfTokenInfo sessionInfo,String s2a,String imei ,boolean https)
    {
    	if(busiData == null)
    	{
    		WnsLog.e(TAG,"NO BUSI DATA BYE!");
    		return null;
    	}
    	
		attr.setEncodeName("UTF-8");
										 
		String guid = "";
		QmfClientInfo header = new QmfClientInfo();
		  
		String reqTokenStr = "";
		if (sessionIdChanged || tvSessionid == 0)// 通路关系发生变化 
		{
			WnsLog.w(TAG, "sessionIdChanged=" + sessionIdChanged + ", sessionId=" + tvSessionid);
			
			Client client = WnsGlobal.getClient();
			if (null != client) {
				header.channelId = client.getChannelId();
				header.version = client.getVersion();
				header.platform = 2;
				header.sdkVersion = "2.6.0.0";
			}
			  
			guid = Request.getQUA();
			  
			reqTokenStr = reqToken;  
			  
		}  
		else  
		{  
			guid = "";  
			reqTokenStr = "";  
			sessionInfo = new QmfTokenInfo(TokenType.EMPTY.value() , new byte[] {0 , 0} , new HashMap<String,String>(0));  
		}  
		  
		String cmd  = this.command;
		
		//进行短命令转换
		if (WnsCmdMap.instance().enableShortCommand()) {			
			cmd = WnsCmdMap.instance().getShortCommand(this.command);		
		}	
		
		byte[] compressbusiData = busiData;
    	//压缩
		if(compress)
		{
			ICompression compress_instance = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
			
			if (compress_instance == null) {
				WnsLog.e(TAG,"NO COMPRESS METHOD!");
				return null;
			}
			
	    	compressbusiData = compress_instance.compress(busiData);
	    	if (compressbusiData == null) {
	    		WnsLog.e(TAG,"I AM SO SORRY,MAY BE NO MEMORY!");
				return null;
	    	}
		}
		long pkgFlag = 0x0;
	    if(https){
	    	pkgFlag |= HTTPS_MASK;
	    }
	    
	    byte[] packet = null; 
	    QmfRequest wupReq = new QmfRequest(seqNo, Request.getAppID(), uin, guid, cmd, reqTokenStr, sessionInfo, new QmfExtraInfo((byte)0 , (short)0,0,null), compressbusiData, attr.encode(), pkgFlag,tvSessionid, s2a, header);
	    try
	    {
			packet = WupTool.encodeWup(wupReq);	
			compLen = packet == null ? 0 : packet.length;
	    }
	    catch (Exception e2)
	    {
	    	StringBuilder sb = new StringBuilder();
	    	wupReq.display(sb, 1);
			WnsLog.e(TAG, "encode wup fail = " + sb.toString(),e2);
	    	packet = null;
	    }
	    
	    return packet;
    }
}
