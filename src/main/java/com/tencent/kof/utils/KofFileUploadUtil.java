/*
 * Queues log uploads and sends them to a configured server from one background thread. Callers
 * pass a type, a local path or some text, and a destination path to uploadData. uploadData
 * throttles the calls, checks the input and puts a KofFileUploadData record on a shared static
 * queue. doUploadWork must run once to build the device-info JSON and start the worker. The worker
 * takes one record at a time, sends it as an HTTP PUT to the configured upload URL plus the
 * destination path, then PUTs the device-info JSON to that path with ".desc" appended; records
 * queued before doUploadWork runs wait in the queue.
 */
package com.tencent.kof.utils;

import com.tencent.kof.R;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.Md5Util;
import com.prirotor.hunter.util.NetworkUtil;
import com.prirotor.hunter.util.PhoneInfoUtil;
import com.prirotor.hunter.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class KofFileUploadUtil {
    /**
     * Type codes read by uploadData and handleOnce; any other value is handled as a string upload.
     */
    public final static int UPLOAD_TYPE_STRING 	= 2;
    public final static int UPLOAD_TYPE_FILE 	= 1;
    public final static int UPLOAD_TYPE_FOLDER 	= 3;
    
    /**
     * One queued job: content is a local path for file and folder jobs and the body text for
     * string jobs, and destPath is appended to the upload URL.
     */
    private static class KofFileUploadData {
    	int type;
    	String content;
    	String destPath;
    }

	private KofFileUploadUtil() {
	
	}
	/**
	 * Unbounded queue shared by the three enqueue methods and the worker, so put never waits for
	 * space, while take blocks the worker whenever it is empty.
	 */
	private static LinkedBlockingQueue<KofFileUploadData> uploadStringBlockingQueue = new LinkedBlockingQueue<KofFileUploadData>();

	private static final String TAG = "TwitterRestClient";

	/**
	 * Set by collectDeviceInfo and sent as the body of every .desc upload.
	 */
	public static String deviceInfoJson = "";

	public static boolean working = false;
	/**
	 * Times of accepted uploadData calls, oldest first, used as a sliding window of up to ten
	 * entries.
	 */
	static private List<Date> uploadDateList = new LinkedList<Date>();

	//throttling 
	public static boolean uploadData(int type, String content, String destPath) {
		// Until ten times are stored, each call is recorded; after that a call passes only if the
		// oldest time is at least 5000 ms old, and it then replaces that oldest entry. Example:
		// ten calls from 0 to 900 ms fill the list, a call at 3000 ms returns false because 3000 -
		// 0 < 5000, and a call at 5000 ms passes and drops the 0 ms entry. The time is recorded
		// before the type checks, so a call later rejected for an empty path still takes a slot.
		boolean bFlag = false;
		try {
			if (uploadDateList.size() > 50) { //too many recorded uploads
				bFlag = false;
			} else {
				Date now = new Date();
				// if queue is small, upload it
				if (uploadDateList.size() < 10) {
					uploadDateList.add(now);
				} else if (now.getTime() - uploadDateList.get(0).getTime() < 5000) {
					// else only upload if greater than 5 seconds
					bFlag = false;
					return false;
				} else {
					uploadDateList.remove(0);
					uploadDateList.add(now);
				}
				switch(type) {
				case UPLOAD_TYPE_FILE:
					bFlag = uploadFile(content, destPath);
					break;
				case UPLOAD_TYPE_FOLDER:
					bFlag = uploadFolder(content, destPath);
					break;
				case UPLOAD_TYPE_STRING:
					bFlag = uploadString(content, destPath);
					break;
				default:
					bFlag = uploadString(content, destPath);
					break;
				}
			}
		} catch(Exception e) {
			
		}
		// An exception in the checks, such as a null content or destPath, is swallowed, and the
		// call returns false.
		return bFlag;
	}
	
	/**
	 * Queues a folder job only if both strings are non-empty and content names an existing
	 * directory; the directory is read only later, by handleFolderUpload.
	 */
	private static boolean uploadFolder(String content, String destPath) throws InterruptedException {
		boolean bFlag = false;
		
		if (content.length() == 0 || destPath.length() == 0) {
			bFlag = false;
		} else {
			File f = new File(content);
			if (f.isDirectory() == false) {
				bFlag = false;
			} else {
				KofFileUploadData data = new KofFileUploadData();
				data.type = UPLOAD_TYPE_FOLDER;
				data.content = content;
				data.destPath = destPath;
				uploadStringBlockingQueue.put(data);
				bFlag = true;
			}
		}
		
		return bFlag;
	}
	
	/**
	 * Queues a file job if both strings are non-empty and the path exists; the file is read only
	 * later, when the worker sends it.
	 */
	private static boolean uploadFile(String content, String destPath) throws InterruptedException {
		boolean bFlag = false;
		
		if (content.length() == 0 || destPath.length() == 0) {
			bFlag = false;
		} else {
			File f = new File(content);
			if (f.exists()) {
				KofFileUploadData data = new KofFileUploadData();
				data.type = UPLOAD_TYPE_FILE;
				data.content = content;
				data.destPath = destPath;
				uploadStringBlockingQueue.put(data);
				bFlag = true;
			} else {
				bFlag = false;
			}
		}
		
		return bFlag;
	}

	/**
	 * Queues text to be sent as the request body; both strings must be non-empty, and no file
	 * check is made.
	 */
	private static boolean uploadString(String content, String destPath) throws InterruptedException {
		boolean bFlag = false;

		if (content.length() == 0 || destPath.length() == 0) {
			bFlag = false;
		} else {
			KofFileUploadData data = new KofFileUploadData();
			data.type = UPLOAD_TYPE_STRING;
			data.content = content;
			data.destPath = destPath;
			uploadStringBlockingQueue.put(data);
			bFlag = true;
		}

		return bFlag;
	}


	/**
	 * The working flag makes later calls return without a second worker, and device info is built
	 * before the thread starts, so the first .desc upload already carries it.
	 */
	public static void doUploadWork() {
		if (working == false) {
			working = true;
			collectDeviceInfo();
			new Thread(new Runnable() {
				public void run() {
					// The loop never ends: an exception from handleOnce is printed and its job is
					// lost, since it was already taken from the queue, and the 50 ms sleep spaces
					// out jobs.
					while (true) {
						try {
							handleOnce();
						} catch(Exception e) {
							e.printStackTrace();
						}
						try {
							Thread.sleep(50);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * The token hashes "kof_log_", the version name and the device ID joined by underscores. If
	 * any step throws, deviceInfoJson keeps its previous value.
	 */
	private static void collectDeviceInfo() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("platform","android");
			jo.put("AppBuildNum", GameApplication.getApplication().getString(R.string.BUILD_TIME));
			jo.put("versionName", GameApplication.getApplication().getVersionName());
			jo.put("phoneOS", PhoneInfoUtil.getCurrentOS());
			jo.put("token", Md5Util.getMD5s32("kof_log_" + GameApplication.getApplication().getVersionName() + "_" + PhoneInfoUtil.getDeviceId(GameApplication.getApplication().getApplicationContext())));
			if (GameApplication.getApplication() != null && GameApplication.getApplication().getApplicationContext() != null) {
			}
			jo.put("DeviceImei", PhoneInfoUtil.getDeviceId(GameApplication.getApplication().getApplicationContext()));
			jo.put("phoneModel", PhoneInfoUtil.getPhoneModel());
			deviceInfoJson = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks until a job arrives and dispatches it, then reuses the same record to PUT
	 * deviceInfoJson. Example: destPath "logs/a.txt" gets a second PUT to "logs/a.txt.desc". The
	 * .desc PUT is skipped only when the handler threw, not when the upload got an error status.
	 */
	private static void handleOnce() throws InterruptedException, IOException {
		KofFileUploadData data = uploadStringBlockingQueue.take();

		switch(data.type) {
		case UPLOAD_TYPE_FILE:
			handleFileUpload(data);
			break;
		case UPLOAD_TYPE_FOLDER:
			handleFolderUpload(data);
			break;
		case UPLOAD_TYPE_STRING:
			handleStringUpload(data);
			break;
		default:
			handleStringUpload(data);
			break;
		}

		data.type = UPLOAD_TYPE_STRING;
		data.destPath += ".desc";
		data.content = deviceInfoJson;
		handleStringUpload(data);
	}
	
	/**
	 * Runs only when the APN type is "wifi"; otherwise the whole job is dropped. Each entry is
	 * zipped to gameDir + "log/battleLog/<name>.zip" unless its name contains ".zip", and is then
	 * sent on its own. Example: destPath "battle" with entry "r1" is PUT to the upload URL +
	 * "battle/r1/<deviceId>_r1.zip".
	 */
	private static void handleFolderUpload(KofFileUploadData data) throws IOException {
		if (GameApplication.getApplication() != null) {

			String apnType = NetworkUtil.getAPNType(GameApplication.getApplication());
			// 如果不是wifi，不继续进行上传
			if (apnType == null || apnType.isEmpty() || !apnType.equals("wifi")) {
				return;
			}

			if (GameApplication.getApplication() == null) {
				return;
			}
			File folder = new File(data.content);
			if (folder != null) {
				File[] listFiles = folder.listFiles();
				if (listFiles != null) {
					for(File fileOrDir:listFiles) {
						KofFileUploadData uploadData = new KofFileUploadData();
						// deviceId starts empty, so the device ID is fetched again for each entry.
						String deviceId = "";
						if (deviceId == null || deviceId.isEmpty()) {
							deviceId = PhoneInfoUtil.getDeviceId(GameApplication.getApplication().getApplicationContext());
						}
						
						if (fileOrDir != null && fileOrDir.exists()) {
							String zipPath = GameApplication.getApplication().gameDir + "log/battleLog" + "/" + fileOrDir.getName() + ".zip";
							File zipFolder = (new File(zipPath)).getParentFile();
							if (!zipFolder.exists()) {
								zipFolder.mkdirs();
							}
							// lastIndexOf gives -1 only when ".zip" appears nowhere in the name,
							// so such an entry is sent as it is, without zipping.
							if (fileOrDir.getName().lastIndexOf(".zip") == -1) {
								ZipUtils zipUtils = new ZipUtils(null);
								zipUtils.zip(fileOrDir.getAbsolutePath(), zipPath);
							} else {
								zipPath = fileOrDir.getAbsolutePath();
							}
							File uploadFile = new File(zipPath);
							BasicHttpParams httpParams = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
							HttpConnectionParams.setSoTimeout(httpParams, 10000);
							DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
							URI uri = URI.create(GameApplication.getApplication().getConfigs().getUploadLogFileUrl() + data.destPath + "/" + fileOrDir.getName() + "/" + deviceId + "_" + fileOrDir.getName() + ".zip");
					        HttpPut request = new HttpPut(uri);
					        request.setEntity(new FileEntity(uploadFile, "application/octet-stream"));
					        try {
					        HttpResponse response = httpClient.execute(request);
					        // A null response skips this entry, and the finally block still shuts
					        // down its client.
					        if (response == null) {
					        	continue;
					        }
					        // Any status below 400 counts as success: the zip, the source entry
					        // and any directory contents are deleted, and then the entry's own
					        // .desc is sent. An entry that failed stays on disk for a later folder
					        // job.
					        if (response.getStatusLine().getStatusCode() < 400) {
					        	LogUtils.d(TAG, "handleFolderUpload = " + uploadFile.getAbsolutePath() + " 上传文件成功");
					        	LogUtils.d(TAG, "handleFolderUpload = " + "response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
					        	LogUtils.d(TAG, "handleFolderUpload data.destPath = " + data.destPath);	        	
					        	if (uploadFile != null && uploadFile.exists()) {					        		
					        		uploadFile.delete();
					        	}
					        	if (fileOrDir != null && fileOrDir.isDirectory()) {
					        		IoUtil.delFolder(fileOrDir.getAbsolutePath());
					        	}
					        	if (fileOrDir != null && fileOrDir.isFile()) {
					        		fileOrDir.delete();
					        	}					        	
								uploadData.type = UPLOAD_TYPE_STRING;
								uploadData.destPath = data.destPath + "/" + fileOrDir.getName() + "/" + deviceId + "_" + fileOrDir.getName() + ".zip.desc";
								uploadData.content = deviceInfoJson;
								handleStringUpload(uploadData);
					        } else {
					        	LogUtils.d(TAG, "handleFileUpload upload fail , error code = " + response.getStatusLine().getStatusCode());	        	
					        }
					        } finally {
					        	// Each entry has its own client, which is shut down here even when
					        	// execute throws.
					        	httpClient.getConnectionManager().shutdown();
					        }
						}				
					}
				}
			}
		}
	}

	/**
	 * Sends the whole file as application/octet-stream with 10 s connect and read timeouts. The
	 * local file is deleted only when the status is below 400.
	 */
	private static void handleFileUpload(KofFileUploadData data) throws IOException {
		File file = new File(data.content);		
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		URI uri = URI.create(GameApplication.getApplication().getConfigs().getUploadLogFileUrl() + data.destPath);
        HttpPut request = new HttpPut(uri);
        request.setEntity(new FileEntity(file, "application/octet-stream"));
        try {
        HttpResponse response = httpClient.execute(request);
        if (response == null) {
        	return;
        }
        if (response.getStatusLine().getStatusCode() < 400) {
        	LogUtils.d(TAG, "handleFileUpload " + file.getAbsolutePath() + " 上传文件成功");
        	LogUtils.d(TAG, "response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
        	LogUtils.d(TAG, "data.destPath" + data.destPath);	        	
        	if (file != null && file.exists()) {
        		file.delete();
        	}
        } else {
        	LogUtils.d(TAG, "handleFileUpload upload fail , error code = " + response.getStatusLine().getStatusCode());	        	
        }
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}

	/**
	 * The response is never read, so a failed status goes unnoticed; only an exception reaches
	 * handleOnce.
	 */
	private static void handleStringUpload(KofFileUploadData data) throws IOException {
		File file = new File(data.content);		
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		URI uri = URI.create(GameApplication.getApplication().getConfigs().getUploadLogFileUrl() + data.destPath);
        HttpPut request = new HttpPut(uri);
        StringEntity entity = new StringEntity(data.content, "UTF-8");
        entity.setContentType("text/plain;charset=UTF-8");
        request.setEntity(entity);
        try {
        	httpClient.execute(request);
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
		return;
	}


}
