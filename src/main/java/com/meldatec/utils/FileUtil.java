/*
 * File-system helpers for external storage. Static methods create and recursively delete folders,
 * read sizes and times, format byte counts and list a folder sorted by name. Instance methods
 * create folders and write a stream to a file, building every path as SDPATH plus the given name;
 * saveFile relies on createDir and createFile sharing that prefix. createFileCache and
 * getLastDirCreateTime share a layout in which the cache folder holds subfolders named by the
 * millisecond time they were made.
 */
package com.meldatec.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * <p>
 * 标题：FileUtil.java
 * </p>
 * <p>
 * 功能：文件工具类
 * </p>
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/** 文件读写缓存大小 */
	private int FILESIZE = 4 * 1024;

	/** SD卡路径 */
	private String SDPATH = "";

	/**
	 * @return SD卡路径
	 */
	public String getSDPAHT() {
		return SDPATH;
	}

	/**
	 * <p>
	 * 标题：getLastDirCreateTime
	 * </p>
	 * <p>
	 * 功能：得到最后一个文件夹的命名
	 * </p>
	 * 
	 * @param cacheFiles
	 * @return
	 */
	public static long getLastDirCreateTime( File[] cacheFiles ) {

		// Returns the name, parsed as a long, of the last folder in array order whose name is
		// numeric; non-numeric names are skipped. An array with no such folder gives 0, and a null
		// array gives the current time. With the layout from createFileCache, a folder named 12345
		// yields 12345.
		long lastDirCreateTime = 0;

		if ( cacheFiles != null ) {

			for ( int i = 0; i < cacheFiles.length; i++ ) {
				File file = cacheFiles[i];

				if ( file.isDirectory() ) {

					try {
						lastDirCreateTime = Long.parseLong( file.getName() );
					}
					catch ( Exception e ) {}

				}
			}
		}
		else {
			lastDirCreateTime = System.currentTimeMillis();

		}

		return lastDirCreateTime;
	}

	/**
	 * <p>
	 * 标题：createdir
	 * </p>
	 * <p>
	 * 功能：创建文件夹
	 * </p>
	 * 
	 * @param str
	 */
	public static void createdir( String str ) {
		File f = new File( str );// 创建文件夹

		if ( !f.exists() ) {
			f.mkdirs();
		}

	}

	/**
	 * <p>
	 * 标题：deleteFile
	 * </p>
	 * <p>
	 * 功能：删除文件
	 * </p>
	 * 
	 * @param cacheDir
	 */
	public static void deleteFile( File cacheDir ) {
		// Deletes depth-first, because a folder can be removed only once it is empty; a failed
		// delete is not reported and leaves that entry in place.
		if ( cacheDir.isDirectory() ) {

			File[] files = cacheDir.listFiles();

			if ( files != null && files.length > 0 ) {

				for ( int i = 0; i < files.length; i++ ) {
					File file = files[i];

					if ( file.isDirectory() ) {
						deleteFile( file );
					}
					else {
						file.delete();
					}

				}
			}
			else {
				cacheDir.delete();
			}

			// Removes the folder itself after its children.
			cacheDir.delete();

		}
		else {
			cacheDir.delete();
		}

	}

	/**
	 * <p>
	 * 标题：createFileCache
	 * </p>
	 * <p>
	 * 功能：创建缓存目录
	 * </p>
	 */
	public static void createFileCache( String ROOT_PATH ) {

		/**
		 * 先删除老的
		 * */
		File cacheDir1 = new File( ROOT_PATH + "/wwe/.cache/" );
		// The whole old cache tree is removed first, so every earlier timestamped folder and its
		// contents are lost.
		deleteFile( cacheDir1 );

		/**
		 * 后创建新的
		 * */
		long currTime = System.currentTimeMillis();
		// Both subfolders sit under one folder named by the current millis, which
		// getLastDirCreateTime can read back; mkdirs also creates missing parents.
		File cacheDir = new File( ROOT_PATH + "/wwe/.cache/" + currTime + "/imageCache/" );
		cacheDir.mkdirs();
		cacheDir = new File( ROOT_PATH + "/wwe/.cache/" + currTime + "/dataCache/" );
		cacheDir.mkdirs();
		Log.v( TAG, "\ufffd\ufffd\ufffd\ufffd\u013f\u00bc\ufffd\u0279\ufffd" );

	}

	/**
	 * Standalone check: times getFileSize on the cache folder and prints the result. It then
	 * formats 0.39111275482920893 with the "0.00" pattern to "0.39" and scales it back to 39.
	 */
	public static void main( String[] args ) {

		long startTime = System.currentTimeMillis();

		try {
			File pathFile = Environment.getExternalStorageDirectory();
			File cacheDir = new File( pathFile.getPath() + "/wwe/.cache/" );

			long l = getFileSize( cacheDir );

			System.out.println( cacheDir.getAbsolutePath() + l + "\ufffd\u05bd\ufffd..." );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}

		long endTime = System.currentTimeMillis();
		System.out.println( "\ufffd\u0739\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\u03aa\ufffd\ufffd" + ( endTime - startTime ) + "\ufffd\ufffd\ufffd\ufffd..." );

		DecimalFormat df = new DecimalFormat( "0.00" );

		double ss = 0.39111275482920893;

		String speedStr = df.format( ss );

		int i = (int) (Double.parseDouble( speedStr ) * 100);

		int temp = 39;

		System.out.println( speedStr + "\ufffd\ufffd" + temp );

	}

	/**
	 * <p>
	 * 标题：isExist
	 * </p>
	 * <p>
	 * 功能：文件是否存在
	 * </p>
	 * 
	 * @param sPath
	 * @return
	 */
	public static Boolean isExist( String sPath ) {
		File f2 = new File( sPath );

		return f2.exists();

	}

	/**
	 * <p>
	 * 标题：getFileSize
	 * </p>
	 * <p>
	 * 功能：得到文件的大小
	 * </p>
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFileSize( File f ) throws Exception {
		// A missing file gives 0, and for a folder the value is not the total of its contents.
		return f.length();
	}

	/**
	 * <p>
	 * 标题：getFileSize
	 * </p>
	 * <p>
	 * 功能：得到文件的大小
	 * </p>
	 * 
	 * @param sPath
	 * @return
	 * @throws Exception
	 */
	public static long getFileSize( String sPath ) throws Exception {
		File f = new File( sPath );

		return f.length();

	}

	/**
	 * <p>
	 * 标题：getFileModTime
	 * </p>
	 * <p>
	 * 功能：得到文件的最后修改时间
	 * </p>
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFileModTime( File f ) throws Exception {

		return f.lastModified();

	}

	/**
	 * <p>
	 * 标题：FormetFileSize
	 * </p>
	 * <p>
	 * 功能：将文件大小转换为字符串
	 * </p>
	 * 
	 * @param fileS
	 * @return
	 */
	public static String FormetFileSize( long fileS ) {
		DecimalFormat df = new DecimalFormat( "#.00" );

		String fileSizeString;

		// Zero is reported as "0MB" rather than "0B", and units step by powers of 1024. The "#.00"
		// pattern always shows two decimals but drops a leading zero: 1536 gives "1.50KB" and 512
		// gives "512.00B".
		if ( fileS == 0 ) {
			fileSizeString = "0MB";
		}
		else if ( fileS < 1024 ) {
			fileSizeString = df.format( (double) fileS ) + "B";
		}
		else if ( fileS < 1048576 ) {
			fileSizeString = df.format( (double) fileS / 1024 ) + "KB";
		}
		else if ( fileS < 1073741824 ) {

			fileSizeString = df.format( (double) fileS / 1048576 ) + "MB";
		}
		else {
			fileSizeString = df.format( (double) fileS / 1073741824 ) + "G";
		}
		return fileSizeString;
	}

	/**
	 * <p>
	 * 标题：FormetFileSize4MB
	 * </p>
	 * <p>
	 * 功能：将文件大小转化为MB的字符形式
	 * </p>
	 * 
	 * @param fileS
	 * @return
	 */
	public static String FormetFileSize4MB( long fileS ) {
		// Everything below 1 GiB is expressed in MB with a leading zero, e.g. 524288 bytes gives
		// "0.50MB"; 1 GiB and above switches to G.
		DecimalFormat df = new DecimalFormat( "0.00" );

		String fileSizeString;
		try {
			if ( fileS == 0 ) {
				fileSizeString = "0MB";
			}
			else if ( fileS < 1073741824 ) {
				fileSizeString = df.format( (double) fileS / 1048576 ) + "MB";
			}
			else {
				fileSizeString = df.format( (double) fileS / 1073741824 ) + "G";
			}
		}
		catch ( Exception e ) {
			fileSizeString = "\u03b4\u05aa";
		}

		return fileSizeString;
	}

	/**
	 * <p>
	 * 标题：listSortedFiles
	 * </p>
	 * <p>
	 * 功能：文件排序
	 * </p>
	 * 
	 * @param dirFile
	 * @return
	 */
	public static File[] listSortedFiles( File dirFile ) {
		assert dirFile.isDirectory();

		// listFiles gives null when the folder cannot be read; the resulting exception is caught
		// and null is returned. The assert is checked only when assertions are enabled. If the
		// sort fails, the unsorted listing is returned, because files is replaced only after
		// sorting.
		File[] files = dirFile.listFiles();
		try {
			FileWrapper[] fileWrappers = new FileWrapper[files.length];
			for ( int i = 0; i < files.length; i++ ) {
				fileWrappers[i] = new FileWrapper( files[i] );
			}
			Arrays.sort( fileWrappers );

			files = new File[files.length];
			for ( int i = 0; i < files.length; i++ ) {
				files[i] = fileWrappers[i].getFile();
			}

		}
		catch ( Exception e ) {}

		return files;
	}

	static class FileWrapper implements Comparable {
		private File file;

		public FileWrapper( File file ) {
			this.file = file;
		}

		/**
		 * Compares lower-cased names and reduces the result to -1, 0 or 1. Names equal apart from
		 * case compare equal and, since Arrays.sort on objects is stable, keep their listing
		 * order.
		 */
		public int compareTo( Object obj ) {
			assert ( obj instanceof FileWrapper );
			FileWrapper castObj = (FileWrapper) obj;
			return file.getName().toLowerCase().compareTo( castObj.getFile().getName().toLowerCase() ) > 0 ? 1 : ( ( file.getName().toLowerCase()
					.compareTo( castObj.getFile().getName().toLowerCase() ) < 0 ) ? -1 : 0 );
		}

		public File getFile() {
			return this.file;
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param fileName
	 * @return
	 */
	public File createFile( String fileName ) {
		// Only builds the File object; nothing is created on disk.
		File dir = new File( SDPATH + fileName );

		return dir;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirName
	 * @return
	 */
	public File createDir( String dirName ) {
		File dir = new File( SDPATH + dirName );
		// mkdir makes one level only, so the parent must already exist; a failure is not reported.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist( String fileName ) {
		File file = new File( SDPATH + fileName );
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File saveFile( String path, String fileName, InputStream input ) {
		// Copies in FILESIZE (4 KB) chunks until end of stream. Returns the file on success and
		// null on any open or write failure. Only the output stream is closed here; the input
		// stays open for the caller.
		File file = null;
		OutputStream output = null;

		createDir( path );
		// The file path is SDPATH + path + fileName, so path needs a trailing separator for the
		// file to land inside the created folder.
		file = createFile( path + fileName );
		try {

			output = new FileOutputStream( file );
			byte[] buffer = new byte[FILESIZE];
			int len;

			while ( (len = input.read( buffer )) != -1 ) {
				output.write( buffer, 0, len );

			}
			output.flush();

		}
		catch ( FileNotFoundException e ) {
			e.printStackTrace();
			file = null;
		}
		catch ( IOException e ) {
			e.printStackTrace();
			file = null;
		}
		finally {
			try {
				if ( output != null ) {
					output.close();
				}

			}
			catch ( IOException e ) {
				e.printStackTrace();
			}

		}

		return file;
	}

}
