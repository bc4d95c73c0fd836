/*
 * Starts a background app download described by a tagged string, shows its progress as a
 * status-bar notification, then hands the saved package file to the system installer.
 * startdownload stores the caller's context in the shared static field. If CheckUtil reports no
 * connection it first asks through a dialog, then calls initDownload. initDownload parses the
 * name, download address and icon address, builds one notification, loads the icon and starts a
 * worker thread running downloadFile. downloadFile streams the file to external storage while
 * refreshing that notification, then cancels it and calls installAPK; any exception on the worker
 * cancels the notification instead.
 */
package com.meldatec.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.meldatec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p>
 * 标题：DownloadApp.java
 * </p>
 * <p>
 * 功能：下载app工具类
 * </p>
 */
public class DownloadApp {
	/**
	 * Context shared by every static method here. It is set only in startdownload, so
	 * initDownload, downloadFile and installAPK need startdownload to have run first. A later call
	 * replaces it for any download still running.
	 */
	private static Context _context = null;

	/**
	 * <p>
	 * 标题：startdownload
	 * </p>
	 * <p>
	 * 功能：开始下载
	 * </p>
	 * 
	 * @param content
	 * @param context
	 */
	public static void startdownload( String content, Context context ) {

		_context = context;

		// When no connection is reported the user chooses: confirming starts the download and
		// cancelling does nothing.
		if ( !CheckUtil.isConnected( context ) ) {// 如果不能连接网络

			new AlertDialog.Builder( _context ).setTitle( "提示" ).setMessage( "当前wifi不可以用，是否要继续下载？" )
					.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							initDownload( content );
						}
					} ).setNegativeButton( "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
						}
					} ).show();

		}
		else {

			initDownload( content );

		}

	}

	/**
	 * 
	 * <p>
	 * 标题：initDownload
	 * </p>
	 * <p>
	 * 功能：初始化下载
	 * </p>
	 * 
	 * @param content
	 */
	public static void initDownload( String content ) {
		// 获取download资料
		String app_download = content.replace( "downloadapp@", "" );
		String appname;
		String appdownloadurl;
		String appimg;

		if ( app_download.contains( "|" ) ) {
			// split takes a regular expression, so the bar is escaped; input with anything other
			// than exactly three fields starts no download.
			String[] conStrings = app_download.split( "\\|" );

			if ( conStrings.length == 3 ) {
				// Each field keeps the text after its first "=", or the whole field when it has
				// none, because indexOf gives -1 and adding one gives 0. For example
				// "downloadapp@name=Foo|url=U|img=I" yields name Foo, address U and icon I. Only
				// the name is URL-decoded as UTF-8.
				appname = StringUtil.urlDecode( StringUtil.formatString( conStrings[0].substring( conStrings[0].indexOf( "=" ) + 1 ), "" ), "utf-8" );
				appdownloadurl = StringUtil.formatString( conStrings[1].substring( conStrings[1].indexOf( "=" ) + 1 ), "" );
				appimg = StringUtil.formatString( conStrings[2].substring( conStrings[2].indexOf( "=" ) + 1 ), "" );

				Toast.makeText( _context, "后台新建下载游戏任务：" + appname, Toast.LENGTH_SHORT ).show();

				// 获取通知管理器
				final NotificationManager nm = (NotificationManager) _context.getSystemService( Context.NOTIFICATION_SERVICE );

				// 1.设定图标
				int icon = R.drawable.ic_launcher;
				// 2.状态通知栏标题
				CharSequence tickerText = _context.getString( R.string.app_name );
				// 3.通知时间
				long when = System.currentTimeMillis();
				// The notification is built once, and the icon callback and the worker thread
				// reuse the same object, re-posting it under one id on each update.
				final Notification notification = new Notification( icon, tickerText, when );
				notification.contentView = new RemoteViews( _context.getPackageName(), R.layout.notification_appdownload );
				notification.contentView.setTextViewText( R.id.down_app_name, appname );
				notification.contentView.setTextViewText( R.id.down_app_size, "等待下载" );
				Intent notificationIntent = new Intent();
				PendingIntent contentIntent = PendingIntent.getActivity( _context, 0, notificationIntent, 0 );
				notification.contentIntent = contentIntent;

				// The cast applies before the remainder, so the id is the low 32 bits of the clock
				// taken modulo 10000, between -9999 and 9999. The same id also becomes part of the
				// saved file name.
				final int notification_id = (int) System.currentTimeMillis() % 10000;
				// The launcher icon is shown until the real icon arrives.
				Bitmap defaultbitmap = BitmapFactory.decodeResource( _context.getResources(), R.drawable.ic_launcher );
				notification.contentView.setImageViewBitmap( R.id.imgv001, defaultbitmap );
				notification.flags = Notification.FLAG_INSISTENT;

				// 加载图片
				final AsyncBitmapLoader asyncBitmapLoader = AsyncBitmapLoader.instance();// 实例化类

				// The icon may be returned directly or delivered later through the callback;
				// either way the image is swapped and the notification re-posted.
				Bitmap bitmap = asyncBitmapLoader.loadBitmap( null, appimg, new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad( ImageView imageView, Bitmap bitmap ) {

						if ( null != bitmap ) {
							notification.contentView.setImageViewBitmap( R.id.imgv001, bitmap );
							showNotification( nm, notification, notification_id );
						}
					}
				} );

				if ( null != bitmap ) {
					notification.contentView.setImageViewBitmap( R.id.imgv001, bitmap );
					showNotification( nm, notification, notification_id );
				}

				// Posted unconditionally so the "waiting" notification appears even when no icon
				// is available.
				showNotification( nm, notification, notification_id );

				Thread thread = new Thread() {// 新建线程
					public void run() {
						try {

							downloadFile( appdownloadurl, appname, notification_id, nm, notification );

						}
						catch ( Exception e ) {
							// Any failure, including an unknown content length, removes the
							// notification; a partly written file is left on storage.
							clearNotification( nm, notification, notification_id );
						}
					}
				};

				thread.start();

			}
		}
	}

	/**
	 * <p>
	 * 标题：downloadFile
	 * </p>
	 * <p>
	 * 功能：下载文件
	 * </p>
	 * 
	 * @param url
	 * @param filename
	 * @param notification_id
	 * @param nm
	 * @param notification
	 * @throws IOException
	 */
	public static void downloadFile( String url, String filename, int notification_id, NotificationManager nm, Notification notification ) throws IOException {
		URL myURL = new URL( url );
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();

		int fileSize = conn.getContentLength();// 根据响应获取文件大小

		// A positive content length is required because it is the divisor of the progress
		// calculation.
		if ( fileSize <= 0 ) throw new RuntimeException( "无法获知文件大小 " );

		if ( is == null ) throw new RuntimeException( "stream is null" );

		File pathFile = Environment.getExternalStorageDirectory();
		String downloadDirName = pathFile.getPath();// SD卡路径
		// The resource folder name is appended directly to the storage path, so it must carry its
		// own separators.
		downloadDirName += _context.getString( R.string.download_AppDir );

		File savepath = new File( downloadDirName );// 创建文件夹

		if ( !savepath.exists() ) {
			savepath.mkdirs();
		}

		// 把数据存入路径+文件名
		String filepath = downloadDirName + filename + "_" + notification_id + ".apk";
		// The saved name is appName_id.apk inside that folder; e.g. name Foo and id 4821 give
		// Foo_4821.apk.
		FileOutputStream fos = new FileOutputStream( filepath );
		byte buf[] = new byte[1024];
		int downLoadFileSize = 0;

		notification.contentView.setProgressBar( R.id.pb, fileSize, 0, false );
		String size = MemoryStatus.formatSize4MB( fileSize );
		notification.contentView.setTextViewText( R.id.down_app_size, size );
		showNotification( nm, notification, notification_id );
		long tempprogress = 0;

		do {
			// 循环读取
			int numread = is.read( buf );

			// At end of stream both streams are closed, the progress notification is removed and
			// the installer is opened on the saved file.
			if ( numread == -1 ) {
				Log.d( "--------------", "end！！！！！！！！" );
				fos.close();
				is.close();
				clearNotification( nm, notification, notification_id );// 清除通知
				installAPK( filepath, filename );
				break;
			}

			fos.write( buf, 0, numread );
			downLoadFileSize += numread;// 累计下载大小
			Log.d( "--------------", "" + downLoadFileSize );

			// Whole percentage received; the long multiplication keeps the product from
			// overflowing int. E.g. 30,000 of 2,500,000 bytes gives 3,000,000 / 2,500,000 = 1.
			long result = downLoadFileSize * 100L / fileSize;

			// Re-posting only when the whole percentage rises limits updates to about 100 per
			// download.
			if ( result > tempprogress ) {
				tempprogress = result;
				notification.contentView.setTextViewText( R.id.txtprogress, result + "%" );
				notification.contentView.setProgressBar( R.id.pb, fileSize, downLoadFileSize, false );
				showNotification( nm, notification, notification_id );

			}
		} while ( true );
	}

	/**
	 * 下载完成后安装apk文件
	 * 
	 * @param apkPath
	 */
	private static void installAPK( String apkPath, String appname ) {

		// 安装应用
		Intent intent = new Intent();
		// Needed because the stored context may not be an activity, and starting an activity from
		// such a context requires a new task.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setAction( android.content.Intent.ACTION_VIEW );
		// The package-archive MIME type makes this view intent open the system package installer.
		intent.setDataAndType( Uri.fromFile( new File( apkPath ) ), "application/vnd.android.package-archive" );

		_context.startActivity( intent );
	}

	/**
	 * <p>
	 * 标题：showNotification
	 * </p>
	 * <p>
	 * 功能：显示通知
	 * </p>
	 * 
	 * @param nm
	 * @param notification
	 * @param notification_id
	 */
	public static void showNotification( NotificationManager nm, Notification notification, int notification_id ) {
		// 发动通知
		nm.notify( notification_id, notification );
	}

	/**
	 * <p>
	 * 标题：clearNotification
	 * </p>
	 * <p>
	 * 功能：清除通知
	 * </p>
	 * 
	 * @param nm
	 * @param notification
	 * @param notification_id
	 */
	public static void clearNotification( NotificationManager nm, Notification notification, int notification_id ) {
		// Removal is by id alone; the notification argument plays no part.
		nm.cancel( notification_id );
	}
}
