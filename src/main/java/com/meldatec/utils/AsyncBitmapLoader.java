/*
 * Loads images for ImageView callbacks through three tiers: a memory map of soft references, then
 * a file cache on external storage, then an HTTP download. loadBitmap returns at once when memory
 * still holds the bitmap. Otherwise it queues a task on a five-thread pool and returns null, and
 * the task posts the result through a Handler to ImageCallBack. Downloaded bytes are written back
 * to the file cache. The static helpers compress a bitmap to PNG bytes and shrink it when the
 * output is large.
 */
package com.meldatec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader {
	private final String TAG = "AsyncBitmapLoader";
	private static AsyncBitmapLoader _instance = null;
	/**
	 * Reassigned on every loadBitmap call and read by the worker tasks, so all of them use the
	 * most recent value.
	 */
	private static String ROOT_PATH = "";
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	/**
	 * Name of the cache subdirectory under .cache, taken from FileUtil.getLastDirCreateTime
	 * whenever a task finds it still 0.
	 */
	private long lastTime = 0;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Keyed by image URL. Soft references let the system reclaim bitmaps, so a key can still be
	 * present with a cleared reference.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = null;

	public AsyncBitmapLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	public AsyncBitmapLoader(HashMap<String, SoftReference<Bitmap>> imageCache) {
		this.imageCache = Collections.synchronizedMap(imageCache);
	}

	public static AsyncBitmapLoader instance() {
		if (_instance == null) {
			_instance = new AsyncBitmapLoader();
		}
		return _instance;
	}

	/**
	 * A key whose reference was cleared falls through to the asynchronous path, which reloads the
	 * bitmap and puts it back.
	 */
	@SuppressWarnings("unchecked")
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {

		if (imageCache.containsKey(imageURL)) {

			SoftReference<Bitmap> reference = imageCache.get(imageURL);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		ROOT_PATH = PreferenceSetting.getMediaFileDir();    //   下载文件根路径
		android.util.Log.v(TAG, "currDownloadDir = " + ROOT_PATH);
		// Falls back to the external storage root when the preference gives null or an empty path.
		if (ROOT_PATH==null||"".equals(ROOT_PATH)){
			File pathFile = Environment.getExternalStorageDirectory();
			ROOT_PATH = pathFile.getPath();
		}
		// The no-argument constructor binds the Handler to the calling thread's Looper, so
		// loadBitmap must be called from a thread that has one. The callback then runs on that
		// thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallBack.imageLoad(imageView, (Bitmap) message.obj);

			}
		};
		
		executorService.submit(new Runnable() {
			public void run() {
				
				Bitmap bitmap = null;
//######################查找SD 卡中是否有该图片##########################	
				if (CheckUtil.isSDCardAvailable()) {
					try {
						if (lastTime == 0) {
							File file = new File(ROOT_PATH + "/.cache/");
							File[] files = file.listFiles();
							lastTime = FileUtil.getLastDirCreateTime(files);
						}
						
						// The cache file name is the URL text after the last slash: a URL ending
						// in /a/b.jpg gives b.jpg.
						String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
						// The path layout ROOT_PATH/.cache/lastTime/imageCache/name matches the
						// one the writer below uses, so a file saved by one task is found by later
						// ones.
						File filetmp = new File(ROOT_PATH + "/.cache/" + lastTime+"/imageCache/" + bitmapName);
						
						if (filetmp.exists()) {
							
							BitmapFactory.Options option = new BitmapFactory.Options();
							option.inSampleSize = 1;
							bitmap = BitmapFactory.decodeFile(ROOT_PATH + "/.cache/" + lastTime+"/imageCache/" + bitmapName, option);
							
							if(bitmap!=null){
								imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
								Message message = handler.obtainMessage(0, bitmap);
								handler.sendMessage(message);
							}
						}
					}catch(Exception e){
						// Any failure here is only logged and leaves bitmap null, so the HTTP step
						// still runs.
						android.util.Log.v(TAG, ""+e.getMessage());
					}
				}
				
//#################################http 读取图片#####################################
				if(bitmap==null){
					InputStream in = null;
					byte[] data = null;
					try {
						in = new BufferedInputStream(new URL(imageURL).openStream(), IO_BUFFER_SIZE);
						
						final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
						final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
						// The whole response is buffered in memory because the same bytes are
						// decoded here and later written unchanged to the cache file.
						copy(in, out);
						out.flush();
						
						data = dataStream.toByteArray();
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (bitmap!=null) {
						imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
					}
					// Sent even when bitmap is null, so the callback also receives null after a
					// failed download or decode.
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					
					// 在SD卡缓存目录中创建该图片的文件
					if (bitmap != null) {
						if (CheckUtil.isSDCardAvailable()) {
							if (lastTime == 0) {
								File file = new File(ROOT_PATH + "/.cache/");
								File[] files = file.listFiles();
								lastTime = FileUtil.getLastDirCreateTime(files);
							}
							if (lastTime != 0) {
								File CacheFileDir = new File(ROOT_PATH + "/.cache/" + lastTime+"/imageCache/");
								if (!CacheFileDir.exists()) {
									CacheFileDir.mkdirs();
								}
								File file = new File(ROOT_PATH + "/.cache/" + lastTime+"/imageCache/" + imageURL.substring(imageURL.lastIndexOf("/") + 1));
								if (!file.exists()) {
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								try {
									// Stores the downloaded bytes rather than a re-encoded bitmap,
									// so the cached file keeps its source format.
									OutputStream fileOut = new FileOutputStream(file);
									fileOut.write(data);
									fileOut.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}else{
							android.util.Log.v(TAG, "");
						}
					}
					
				}
			}
		});
		// Null tells the caller that the image will arrive later through ImageCallBack.
		return null;
	}

	/**
	 * Copies in blocks of IO_BUFFER_SIZE until read returns -1, and closes neither stream.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Bitmap对象转化为byte[]数组
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// Target size of the PNG output, in kilobytes.
		double wantSize = 32;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		// result.length / 1024 is integer division, so the size is rounded down to whole
		// kilobytes: 33000 bytes gives 32, which is not shrunk.
		double mid = result.length / 1024;
		if (mid > wantSize) {
			// Dividing each side by sqrt(i) divides the pixel count by i. A 128 KB output gives i
			// = 4, so width and height are halved, aiming near 32 KB, though PNG size need not
			// follow pixel count exactly.
			double i = mid / wantSize;
			Bitmap bitmap =   zoomImage(bmp, bmp.getWidth() / Math.sqrt(i), bmp.getHeight() / Math.sqrt(i));
			output = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			result = output.toByteArray();
			bitmap.recycle();
		}
		
		if (needRecycle) {
			bmp.recycle();
		}

		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 对图片进行缩放
	 * @param bgimage   要缩放的图片
	 * @param newWidth  缩放的宽度
     * @param newHeight  缩放的高度
     * @return  缩放后的图片
     */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Scales the full source area through the matrix with filtering, which gives roughly
		// newWidth by newHeight pixels.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * Receives the view passed to loadBitmap together with the bitmap, or null when loading
	 * failed.
	 */
	public interface ImageCallBack {

		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
