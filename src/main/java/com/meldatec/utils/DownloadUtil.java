/*
 * Downloads one media file from a URL to a caller-given path on a background thread, recording the
 * reported size and whether the user agreed to proceed. startdownload resets filesize and calls
 * initDownload, first asking through a dialog if CheckUtil reports no connection. initDownload
 * runs downloadFile on a new thread. The public activity field must be set before that, because
 * downloadFile uses it to find the storage root. returnvalue and filesize are written from the
 * dialog and the worker thread and read through their getters.
 */
package com.meldatec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.meldatec.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {

	private Context _context = null;
	public Activity activity;
	/**
	 * True unless the user cancels the no-connection dialog; the dialog does not block, so the
	 * value is final only after the user answers.
	 */
	private Boolean returnvalue = true;// 返回值
	private long filesize = 0;// 下载文件大小

	/**
	 * 
	 * <p>
	 * 标题：startdownload
	 * </p>
	 * <p>
	 * 功能：下载多媒体
	 * </p>
	 * 
	 * @param context
	 * @param sUrl
	 * @param filename
	 */
	public void startdownload( Context context, final String sUrl, final String filename ) {

		_context = context;

		// Reset so getFilesize reads 0 until the worker thread has the new content length.
		filesize = 0;

		if ( !CheckUtil.isConnected( context ) ) {// 如果不能连接网络

			new AlertDialog.Builder( _context ).setTitle( "提示" ).setMessage( "当前wifi不可以用，是否要继续下载？" )
					.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							setReturnvalue( true );
							initDownload( sUrl, filename );
						}
					} ).setNegativeButton( "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick( DialogInterface dialog, int which ) {
							setReturnvalue( false );
						}
					} ).show();
		}
		else {
			setReturnvalue( true );
			initDownload( sUrl, filename );
		}
	}

	public void initDownload( final String sUrl, final String filename ) {// 取得资料
		Thread thread = new Thread() {// 新建线程
			public void run() {
				try {

					downloadFile( sUrl, filename );

				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	/**
	 * <p>
	 * 标题：getUrlFileSize
	 * </p>
	 * <p>
	 * 功能：获得url对应文件的大小
	 * </p>
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public int getUrlFileSize( String url ) throws IOException {

		URL myURL = new URL( url );
		URLConnection conn = myURL.openConnection();
		// Asks for an uncompressed body so that the reported length matches the bytes actually
		// read.
		conn.setRequestProperty( "Accept-Encoding", "identity" );
		conn.connect();
		InputStream is = conn.getInputStream();

		int fileSize = conn.getContentLength();// 根据响应获取文件大小

		if ( fileSize <= 0 ) throw new RuntimeException( "无法获知文件大小 " );

		if ( is == null ) throw new RuntimeException( "stream is null" );

		// Only the header value is needed, so the body stream is closed unread.
		is.close();
		return fileSize;
	}

	/**
	 * <p>
	 * 标题：downloadFile
	 * </p>
	 * <p>
	 * 功能：下载url对应的文件
	 * </p>
	 * 
	 * @param url
	 * @param filename
	 * @throws IOException
	 */
	public void downloadFile( String url, String filename ) throws IOException {
		URL myURL = new URL( url );
		URLConnection conn = myURL.openConnection();
		conn.setRequestProperty( "Accept-Encoding", "identity" );
		conn.connect();
		InputStream is = conn.getInputStream();
		filesize = conn.getContentLength();// 根据响应获取文件大小

		// An unknown length (0 or less) aborts; the exception reaches the catch in initDownload
		// and is only printed.
		if ( filesize <= 0 ) throw new RuntimeException( "无法获知文件大小 " );

		if ( is == null ) throw new RuntimeException( "stream is null" );

		// 建立路径
		FileUtil.createdir( SdCardUtils.getSdcardPath( activity ) + _context.getString( R.string.wrestle_photo_download ) );
		// The photo, audio and video folders are all created on every download, whatever the file.
		// Each is the storage root from SdCardUtils plus a resource-defined folder name.
		FileUtil.createdir( SdCardUtils.getSdcardPath( activity ) + _context.getString( R.string.wrestle_audio_download ) );
		FileUtil.createdir( SdCardUtils.getSdcardPath( activity ) + _context.getString( R.string.wrestle_video_download ) );

		// 把数据存入路径+文件名
		String filepath = filename;
		Log.d( "--------------", "downloadFile" + filepath );
		// filename is the complete destination path, not a name inside the folders created above.
		FileOutputStream fos = new FileOutputStream( filepath );
		Log.d( "--------------", "downloadFile" + filepath );
		byte buf[] = new byte[1024];
		int downLoadFileSize = 0;

		long tempprogress = 0;

		do {

			// 循环读取
			int numread = is.read( buf );

			if ( numread == -1 ) {
				Log.d( "--------------", "end！！！！！！！！" );
				fos.close();
				is.close();
				break;
			}

			fos.write( buf, 0, numread );
			downLoadFileSize += numread;// 累计下载大小
			Log.d( "--------------", "" + downLoadFileSize );

			// Same whole percentage as in DownloadApp, e.g. 512 of 2048 bytes gives 25; here it is
			// kept only in the local tempprogress.
			long result = downLoadFileSize * 100L / filesize;

			if ( result > tempprogress ) {
				tempprogress = result;

			}

		} while ( true );

	}

	public void setReturnvalue( Boolean returnvalue ) {
		this.returnvalue = returnvalue;
	}

	public Boolean getReturnvalue() {
		return returnvalue;
	}

	public void setFilesize( long filesize ) {
		this.filesize = filesize;
	}

	public long getFilesize() {
		return filesize;
	}

}
