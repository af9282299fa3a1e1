/*
 * Resolves app directories on external storage, checks free space and deletes files and directory
 * trees. The directory paths and storageState are fixed once, when the class loads. So
 * getCacheFile sees the mount state from that moment, while isSdCardMounted and hasFreeSpace query
 * it on every call. getDirPath creates its directory on demand and returns a path ending in a
 * slash.
 */
package com.melberix.payclient.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	private static final String TAG = "FileUtils";
    public static File tempDir = null;
    public static File tempFile = null;
    
    /**
     * These are single-bit values, but getDirPath matches one exact value. A combination such as
     * FLAG_CACHE | FLAG_LOG selects no directory.
     */
    public static final int FLAG_CACHE = 0x01;
    public static final int FLAG_IMAGE = 0x02;
    public static final int FLAG_LOG = 0x04;
    public static final int FLAG_DOWNLOAD = 0x08;
    
    /**
     * 10 MiB, that is 10 485 760 bytes, the threshold used by hasEnoughSpace.
     */
    public static final long MIN_FREE_BYTES = 10 * 1024 * 1024L;
    
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().toString();
    public static final String storageState = Environment.getExternalStorageState();
    //应用路径
    private static String appRootDir = externalStorageRoot + "/droid";
    private static String imageDir = appRootDir + "/image";
    private static String cacheDir = appRootDir + "/cache";
    private static String logDir = appRootDir + "/log";
    private static String downloadDir = appRootDir + "/download";


    /**
     * Maps a URL to a file named after its last path segment inside PAY_IMG under the storage
     * root, creating the folder if needed. Returns null when storage was not mounted at class load
     * or getCanonicalPath throws.
     */
    public static File getCacheFile(String urlString){
    	File cacheFile = null;
    	try {
    		if(storageState.equals(Environment.MEDIA_MOUNTED)){
    			File sdCardDir = Environment.getExternalStorageDirectory();
    			String uri=getFileName(urlString);
    			File cacheFileDir = new File(sdCardDir.getCanonicalPath() +File.separator + "PAY_IMG");
    			if(!cacheFileDir.exists()){
    				cacheFileDir.mkdirs();
    			}
    			cacheFile = new File(cacheFileDir,uri);
    		}
			
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.error(TAG,"getCacheFileError:"+e.getMessage());
		}
    	return cacheFile;
    }

    /**
     * Returns the text after the last '/', so "a/b/c.png" gives "c.png". With no slash,
     * lastIndexOf is -1 and the whole string comes back.
     */
    public static String  getFileName(String path) {  
        int start=path.lastIndexOf("/");  
        return path.substring(start+1,path.length());  
     }  

    public static String getDirPath(int flag) {
		String sysDir = "";
		switch (flag) {
		case FileUtils.FLAG_CACHE:
			sysDir = cacheDir;
			break;
		case FileUtils.FLAG_IMAGE:
			sysDir = imageDir;
			break;
		case FileUtils.FLAG_LOG:
			sysDir = logDir;
			break;
		case FileUtils.FLAG_DOWNLOAD:
		    sysDir = downloadDir;
			break;
		}
		// An unknown flag leaves sysDir empty; new File("") does not exist, so "/" is returned. If
		// the path exists as a regular file, "//" is returned. If mkdirs fails, the configured
		// path plus "/" is returned anyway.
		File dirF = new File(sysDir);
		if (!dirF.exists() || !dirF.isDirectory()) {
			dirF.mkdirs();
		}
		String path = sysDir;
		if (dirF.exists()) {
			if (dirF.isDirectory()) {
				path = dirF.getPath();
			} else {
				path = "/";
			}
		}
		return path + "/";
	}
    
    /**
     * SD卡是否可用
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    }

    /**
     * 是否有足够的空间
     */
    public static boolean hasEnoughSpace() {
        return hasFreeSpace(MIN_FREE_BYTES);
    }

    /**
     * 是否有自由空间
     */
    @SuppressLint("NewApi")
	public static boolean hasFreeSpace(float minBytes) {
        boolean match = false;
        if (isSdCardMounted()) {
        	long blockSize =0;
            long availableBlocks =0;
        	File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = stat.getBlockSizeLong();
	            availableBlocks = stat.getAvailableBlocksLong();
			} else {
				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
			}
            // The comparison is strict, so exactly minBytes free counts as not enough. Unmounted
            // storage gives false.
            if ((availableBlocks * blockSize) > minBytes) {
                match = true;
            }
        }
        return match;
    }

    /**
     * 删除文件
     */
    public static boolean deleteRecursive(String path) {
        // Deletes depth-first, removing children before their directory. Only the top-level delete
        // result is returned, so a directory whose children could not all be removed yields false.
        // A null or empty path gives false.
        boolean flag = false;
        if (!TextUtils.isEmpty(path)) {
            File delFile = new File(path);
            if (delFile.isDirectory()) {
                File[] files = delFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                    	deleteRecursive(f.getAbsolutePath());
                    }
                    flag = delFile.delete();
                } else {
                    flag = delFile.delete();
                }
            } else {
                flag = delFile.delete();
            }
        }
        return flag;
    }

    public static boolean deleteFile(File file){
    	boolean flag = false;
    	if(file!=null){
    		// A missing file counts as already deleted.
    		if(!file.exists()){
				return true;
			}
    		if(file.isDirectory()){
    			File[] files = file.listFiles();
    			if(files != null){
    				for(File f:files){
						deleteRecursive(f.getAbsolutePath());
					}
    			}
    		}
			if(!file.isDirectory()){
    			flag = file.delete();
    		}else{
				File[] files = file.listFiles();
				// The directory is removed only if re-listing shows no entries left. A failed
				// listing returns false.
				if(files != null && files.length == 0){
					flag = file.delete();
				}
			}
    	}
    	return flag;
    }
}
