/*
 * Scans one file or folder path through MediaScannerConnection and then notifies a listener. The
 * constructor connects, onMediaScannerConnected starts the scan, and onScanCompleted disconnects
 * and calls onScanFinish.
 */
package com.pelsaza.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 媒体扫描
 *
 */
public class MyMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient{
	
	private String scanPath;
	private ScanListener listener;
	private MediaScannerConnection connection;
	
	
	/**
	 * 创建一个扫描对象
	 * @param context     上下文对象
	 * @param scanPath    需要扫描的文件或文件夹路径
	 */
	public MyMediaScanner(Context context, String scanPath, ScanListener listener) {
		this.scanPath = scanPath;
		this.listener = listener;
		connection = new MediaScannerConnection(context, this);
		// connect() returns before the service is bound; the scan waits for
		// onMediaScannerConnected, which is why scanPath and listener are stored first.
		connection.connect();
	}
	
	/**
	 * 连接成功时调用
	 */
	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(scanPath, null);//第二个参数为null表示不限制mime type类型
	}

	/**
	 * 扫描完成时调用
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
		// Once disconnected the connection is dropped, so each instance performs a single scan.
		connection=null;
		listener.onScanFinish();
	}
	
	public	interface ScanListener{
		public void onScanFinish();
	}
}
