/*
 * Packs folders into zip archives, records each entry's CRC in a text manifest of "name:crc"
 * lines, and checks archives or loose files against such manifests. It also extracts whole
 * archives, one subfolder or one entry, and copies Android assets and listed files. CreateZip
 * walks a file or folder through the recursive ZipFileOrDirectory, optionally prefixing every
 * entry with a root path. CreateZipCrcFile writes the manifest that CheckCRCZip and CheckCRCFiles
 * parse back into a name-to-CRC map. The APK and asset helpers chain these steps: unpack or copy
 * into a work folder, zip it, write the manifest, then often delete the temporary zip or folder.
 * Every method is static, and the only shared value is the log tag.
 */
package r2.labs.ziptools;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipTools {

	/**
	 * Log tag, used only when the zip CRC check reports a missing entry or a mismatch.
	 */
	private final static String TAG = "UnityPatch";
	
	//创建Zip
	public static void CreateZip(String srcPath, String zipPath) throws IOException {
		// Zips srcPath into zipPath. A single file becomes one top-level entry. For a folder, its
		// children become top-level entries, and the folder's own name does not appear. Files come
		// before subfolders, and each group is sorted by name, so srcPath "out" holding a.txt and
		// sub/b.txt yields "a.txt" and then "sub/b.txt". The stream is closed in finally, which
		// finishes the archive; a failure while closing is only printed.
		ZipOutputStream out = null;
        
		try {
			//创建ZIP
			File zip = new File(zipPath);
			String zipParentPath = zip.getParent();
			// Creates missing parent folders so FileOutputStream can open the target; a bare file
			// name has a null parent and skips this step.
			if(zipParentPath != null && zipParentPath != "") {
				File zipParentFile = new File(zipParentPath);
				if(!zipParentFile.exists()) {
					zipParentFile.mkdirs();
				}
			}
			File sourceFile = new File(srcPath);
			out = new ZipOutputStream(new FileOutputStream(zip));
			// Entry names are written as UTF-8, so non-ASCII file names keep their characters.
			out.setEncoding("UTF-8");

			if(sourceFile.isFile()) {
				ZipFileOrDirectory(out, sourceFile, "");
			}
			else {
				//对源文件/文件夹进行合并扫描，先添加文件，后添加目录
				File[] sourceFiles = sourceFile.listFiles();
				if (null != sourceFiles) {
					//排序
					Arrays.sort(sourceFiles, new Comparator<File>() {
						public int compare(File f1, File f2) {
							return f1.getName().compareTo(f2.getName());
						}
					});
					// Two passes over the sorted children: every file at this level goes into the
					// archive before any subfolder is entered.
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isFile()) {
							ZipFileOrDirectory(out, sourceFiles[i], "");
						}
					}
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isDirectory()) {
							ZipFileOrDirectory(out, sourceFiles[i], "");
						}
					}
				}
			}
        } 
        catch (IOException e) {
        	throw e;
        }
        finally {
        	if(out != null) {
        		try {
        			out.close();
        		}
        		catch(IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
	}
	
	/**
	 * Recursive worker. A file becomes the entry base + name; a folder recurses with base extended
	 * by "name/". No directory entries are ever written, so empty folders do not appear in the
	 * archive.
	 */
	private static void ZipFileOrDirectory(ZipOutputStream out, File sourceFile, String base) throws IOException {
        FileInputStream in = null;
        try {
			//判斷是否爲目錄，如果不是目錄，則說明是文件，則將其添加到zip中
			if (!sourceFile.isDirectory()) {
				byte[] buf = new byte[4096];
				in = new FileInputStream(sourceFile);
				ZipEntry entry = new ZipEntry(base + sourceFile.getName());
				entry.setMethod(ZipEntry.DEFLATED);
				entry.setCompressedSize(sourceFile.length());
				// Uses a fixed timestamp instead of the file's modification time, so rebuilding
				// unchanged files gives entries with the same time field.
				entry.setTime(0);
				out.putNextEntry(entry);
				int count=0;
				// Copies the file in 4 KB chunks. closeEntry then finishes the deflated data, and
				// the CRC and sizes are recorded for the entry.
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
				out.closeEntry();
			} 
			else {
				//對源文件/文件夾進行合併掃描，先添加文件，後添加目錄
				File[] sourceFiles = sourceFile.listFiles();
				if (null != sourceFiles) {
					//排序
					Arrays.sort(sourceFiles, new Comparator<File>() {
						public int compare(File f1, File f2) {
							return f1.getName().compareTo(f2.getName());
						}
					});
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isFile()) {
							// The child base nests one level per folder: "" becomes "sub/" and
							// then "sub/deep/", which gives names like "sub/deep/c.txt".
							ZipFileOrDirectory(out, sourceFiles[i], base + sourceFile.getName() + "/");
						}
					}
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isDirectory()) {
							ZipFileOrDirectory(out, sourceFiles[i], base + sourceFile.getName() + "/");
						}
					}
				}
			} 
        }
        catch (IOException e) {
        	throw e;
        } 
        finally {
        	// Only the file branch opens a stream; for a folder the variable stays null and
        	// nothing is closed here.
        	if(in != null) {
        		try {
        			in.close();
        		}
        		catch(IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
	}
	
	//根据传入的rootPath作为 zip文件中的根目录，只支持文件添加(修改)到rootPath下，不支持文件删除，目录添加
	public static void CreateZip(String srcPath, String zipPath, String rootPath) throws IOException {
		
		// Same walk as the two-argument CreateZip, except every entry name starts with rootPath +
		// "/". For example, rootPath "assets/bin" and a source folder holding Data/x gives the
		// entry "assets/bin/Data/x". A rootPath ending in a slash would produce a doubled slash in
		// every name.
		ZipOutputStream out = null;
        
		try {
			//创建zip文件
			File zip = new File(zipPath);
			String zipParentPath = zip.getParent();
			if(zipParentPath != null && zipParentPath != "") {
				File zipParentFile = new File(zipParentPath);
				if(!zipParentFile.exists()) {
					zipParentFile.mkdirs();
				}
			}
			File sourceFile = new File(srcPath);
			out = new ZipOutputStream(new FileOutputStream(zip));
			out.setEncoding("UTF-8");
			
			if(sourceFile.isFile()) {
				ZipFileOrDirectory(out, sourceFile, "", rootPath);
			}
			else {
				//对源文件/文件夹进行合并扫描，先添加文件，后添加目录
				File[] sourceFiles = sourceFile.listFiles();
				if (null != sourceFiles) {
					//排序
					Arrays.sort(sourceFiles, new Comparator<File>() {
						public int compare(File f1, File f2) {
							return f1.getName().compareTo(f2.getName());
						}
					});
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isFile()) {
							ZipFileOrDirectory(out, sourceFiles[i], "", rootPath);
						}
					}
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isDirectory()) {
							ZipFileOrDirectory(out, sourceFiles[i], "", rootPath);
						}
					}
				}
			}
        } 
        catch (IOException e) {
        	throw e;
        }
        finally {
        	if(out != null) {
        		try {
        			out.close();
        		}
        		catch(IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
	}
	/**
	 * Prefixing worker: identical to the other ZipFileOrDirectory except that rootPath is carried
	 * unchanged through the recursion and put in front of each file's name.
	 */
	private static void ZipFileOrDirectory(ZipOutputStream out, File sourceFile, String base, String rootPath) throws IOException {
        FileInputStream in = null;
        try {
			//判斷是否爲目錄，如果不是目錄，則說明是文件，則將其添加到zip中
			if (!sourceFile.isDirectory()) {
				byte[] buf = new byte[4096];
				in = new FileInputStream(sourceFile);
				// With rootPath "assets/bin", base "Data/" and file x, the entry is
				// "assets/bin/Data/x".
				ZipEntry entry = new ZipEntry(rootPath + "/" + base + sourceFile.getName());
				entry.setMethod(ZipEntry.DEFLATED);
				entry.setCompressedSize(sourceFile.length());
				entry.setTime(0);
				out.putNextEntry(entry);
				int count=0;
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
				out.closeEntry();
			} 
			else {
				//對源文件/文件夾進行合併掃描，先添加文件，後添加目錄
				File[] sourceFiles = sourceFile.listFiles();
				if (null != sourceFiles) {
					//排序
					Arrays.sort(sourceFiles, new Comparator<File>() {
						public int compare(File f1, File f2) {
							return f1.getName().compareTo(f2.getName());
						}
					});
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isFile()) {
							ZipFileOrDirectory(out, sourceFiles[i], base + sourceFile.getName() + "/", rootPath);
						}
					}
					for (int i = 0; i < sourceFiles.length; i++) {
						if (sourceFiles[i].isDirectory()) {
							ZipFileOrDirectory(out, sourceFiles[i], base + sourceFile.getName() + "/", rootPath);
						}
					}
				}
			} 
        }
        catch (IOException e) {
        	throw e;
        } 
        finally {
        	if(in != null) {
        		try {
        			in.close();
        		}
        		catch(IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
	}

	
	//根据CRC比较文件信息
	public static boolean CheckCRCZip(String zipPath, String crcPath) throws IOException {
		
		// Checks a zip against a manifest file. It returns false when either path is missing or
		// when the manifest cannot be read. If crcPath is a folder, the map stays empty, and the
		// check then only confirms that the zip opens.
		File crc = new File(crcPath); 
		File zip = new File(zipPath); 
		
		//判断zip与crc存在
		if(!zip.exists()) {
			return false;
		}
		if(!crc.exists()) {
			return false;
		}
		
		//读取CRC文件
		Map<String, Long> crcMap = new HashMap<String, Long>();
		if(!crc.isDirectory()) {
			try (InputStream is = new FileInputStream(crc)){
				//读取编译后的CRC信息
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String temp;
				while ((temp = br.readLine()) != null) {
					// Blank lines and lines without a colon are skipped. A line like
					// "assets/bin/a:305419896" maps the text before the first colon to the parsed
					// long. A value that is not a decimal long throws NumberFormatException, which
					// these catch blocks do not handle.
					if(temp.equals("")) {
						continue;
					}
					if(!temp.contains(":")) {
						continue;
					}
					String[] arrayTemp = temp.split(":");
					// If a name appears on two lines, the later line overwrites the earlier one in
					// the map.
					crcMap.put(arrayTemp[0], Long.parseLong(arrayTemp[1]));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return CheckCRCZip(zipPath, crcMap);
    }

	//根据CRC比较文件信息
    public static boolean CheckCRCFiles(String srcPath, String crcPath) {
    	
    	// Reads the same manifest format but compares it against files on disk. Each key is
    	// resolved as srcPath + "/" + key, and its CRC32 is computed by streaming the file. The
    	// method returns false at the first missing file, mismatch or read error. Files not named
    	// in the manifest are ignored, and an empty manifest returns true.
    	File crc = new File(crcPath); 
		File srcFolder = new File(srcPath);

		if(!srcFolder.exists()) {
			return false;
		}
		if(!crc.exists()) {
			return false;
		}
		
		//读取CRC文件
		Map<String, Long> crcMap = new HashMap<String, Long>();
		if(!crc.isDirectory()) {
			try (InputStream is = new FileInputStream(crc)){
				//读取编译后的CRC信息
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String temp;
				while ((temp = br.readLine()) != null) {
					if(temp.equals("")) {
						continue;
					}
					if(!temp.contains(":")) {
						continue;
					}
					String[] arrayTemp = temp.split(":");
					crcMap.put(arrayTemp[0], Long.parseLong(arrayTemp[1]));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		for(Map.Entry<String, Long> item: crcMap.entrySet()){
		    // A line that starts with a colon gives an empty key, which names no file and is
		    // skipped.
		    if(item.getKey().equals("")) {
		    	continue;
		    }
		    
		    File srcFile = new File(srcPath + "/" + item.getKey());
			if(!srcFile.exists()) {
				return false;
			}
			
			try {
				CRC32 crcObject = new CRC32();
				int bufSize = 1024 * 4;  
			    byte[] buf = new byte[bufSize];  
			    int length = 0;  
			    // The whole file is fed through CRC32 in 4 KB chunks before its value is compared.
			    FileInputStream is = new FileInputStream(srcFile); 
			    while ((length = is.read(buf)) != -1) {  
			        crcObject.update(buf, 0, length);  
			    }  
		        is.close();
		        //比较Value与Value
			    if(item.getValue() != crcObject.getValue()) { 
			    	return false;
			    }
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
    	
		return true;
    }
    
    //根据CRC比较文件信息
    public static boolean CheckCRCZip(String zipPath, InputStream crcInputStream) throws IOException {

		//判断zip与crc存在
		File zipFile = new File(zipPath); 
		
		// Stream variant for manifests that come from a stream, such as an asset. A null stream
		// leaves the map empty, so only the zip's existence and readability are checked. The
		// stream is not closed here. Read and parse errors propagate to the caller.
		if(!zipFile.exists()) {
			return false;
		}
		
		//读取CRC文件
		Map<String, Long> crcMap = new HashMap<String, Long>();
		if(crcInputStream != null){
			//读取编译后的CRC信息
			InputStreamReader isr = new InputStreamReader(crcInputStream, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String temp;
			while ((temp = br.readLine()) != null) {
				if(temp.equals("")) {
					continue;
				}
				if(!temp.contains(":")) {
					continue;
				}
				String[] arrayTemp = temp.split(":");
				crcMap.put(arrayTemp[0], Long.parseLong(arrayTemp[1]));
			}
		}
		
		return CheckCRCZip(zipPath, crcMap);
	}
    
    /**
     * Core zip check. It opens the archive, looks up each manifest key as an entry name, and
     * compares the CRC the archive records for that entry. It logs and returns false at the first
     * missing entry or mismatch, and archive entries not named in the manifest do not matter. The
     * archive is closed in finally on every path.
     */
    @SuppressWarnings("rawtypes")
    public static boolean CheckCRCZip(String zipPath, Map<String, Long> crcMap) throws IOException {

		ZipFile zip = null; 
		
		//判断zip与crc存在
		File zipFile = new File(zipPath); 
		
		if(!zipFile.exists()) {
			return false;
		}
		
		//判断符合条件
		try {
			zip = new ZipFile(zipPath);
			for(Map.Entry<String, Long> item: crcMap.entrySet()){
			    if(item.getKey().equals("")) {
			    	continue;
			    }
			    
			    ZipEntry ze = zip.getEntry(item.getKey());
			    if(ze == null) {
			    	Log.i(TAG, "zipEntry != null:" + item.getKey());
			    	return false;
			    }
			    // getCrc returns a long, so the Long from the map is unboxed for a numeric
			    // comparison.
			    if(item.getValue() != ze.getCrc()) { 
			    	Log.i(TAG, "Value != Crc:" + item.getKey());
			    	return false;
			    }
			}
		}
		catch (IOException e) {
			throw e;
		}
		finally {

			if(zip != null) {
				zip.close();
				zip = null;
			}
		}

		return true;
	}
    
    /**
     * Writes the manifest for zipPath: one "name:crc" line per entry, in archive order, which is
     * the format the check methods parse. It creates the file and its parent folders if needed,
     * then replaces any earlier content.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void CreateZipCrcFile(String zipPath, String crcPath) throws IOException {

		ZipFile zipFile = null; 
        
		try {
			//打开zip文件
			zipFile = new ZipFile(zipPath);

			String zipTempCrcStr = "";
			Enumeration enumEntry = zipFile.getEntries();
			while(enumEntry.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) enumEntry.nextElement(); 
				// The whole manifest is built as one string in memory before anything is written.
				zipTempCrcStr += ze.getName() + ":" + ze.getCrc() + "\n";
			}
			
			//创建CRC文件
			File zipCrc = new File(crcPath);
			if(!zipCrc.exists()) {    
				String zipCrcParentPath = zipCrc.getParent();
				if(zipCrcParentPath != null && zipCrcParentPath != "" ) {
					zipCrc.getParentFile().mkdirs();
				}
				zipCrc.createNewFile();
            }
            
			//写入Crc信息
            RandomAccessFile randomOutFile = new RandomAccessFile(zipCrc,"rwd"); 
            // Truncating first matters when the file already exists: without it, a shorter new
            // manifest would leave stale lines from the old one after its end.
            randomOutFile.setLength(0);
            randomOutFile.write(zipTempCrcStr.getBytes());
            randomOutFile.close();
            
        } 
        catch (IOException e) {
        	throw e;
        }
        finally {
        	if(zipFile != null) {
        		try {
        			zipFile.close();
	            }
	            catch(IOException e) {
	                    throw e;
	            }
        	}
        }
	}
    
    //创建APK项目支持OBB资源
  	public static void CreateApkOBB(String folderPath, String zipPath, String rootPath) {
    	// Zips a folder under rootPath into zipPath. Failures are only printed and never reach the
    	// caller.
    	File folderFile = new File(folderPath);
    	try {
			CreateZip(folderFile.getPath(), zipPath, rootPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
  	
  	//创建APK文件的模块压缩包
  	public static void CreateApkPatch(String apkPath, String unZipPath, String zipPath, String zipName) {
  		
		// Unpacks the APK into unZipPath and zips assets/bin into base.zip with the prefix
		// "assets/bin", plus base.zip.crc. Then, for each subfolder of lib, it deletes files not
		// named in zipName and zips the rest into <folder>.zip with a manifest. The lib zips use
		// the two-argument CreateZip, so their entries are bare file names such as "libmain.so".
		File apkFile = new File(apkPath);
    	File unZipFile = new File(unZipPath);
    	unZipFile.mkdirs();
    	
    	try {
			// If unpacking fails, the method returns at once and no archive is built.
			UnZip(apkFile.getPath(), unZipFile.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
    	
		// zipName is pipe-separated, for example "libmain.so|libfoo.so". The pipe is escaped
		// because split takes a regex, where an unescaped "|" means alternation.
		String[] zipNames = zipName.split("\\|");
		
    	//创建binZip
    	File binFolder;
    	File libFatherFolder = new File(unZipPath + File.separator + "lib");
    	binFolder = new File(unZipPath + File.separator + "assets" + File.separator + "bin");
    	
    	try {
			// A failure here is only printed, and the lib archives are still attempted.
			CreateZip(binFolder.getPath(), zipPath + File.separator + "base.zip", "assets/bin");
			CreateZipCrcFile(zipPath + File.separator + "base.zip", zipPath + File.separator + "base.zip.crc");
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	//创建libZip
    	if(libFatherFolder.exists()) {
    		File[] libFatherFolderList = libFatherFolder.listFiles();
        	for(int i = 0 ; i < libFatherFolderList.length ; i++ ) {  
        		
        		String libFolderName = libFatherFolderList[i].getName();
        		
    			File libFolder = new File(libFatherFolder.getPath() + File.separator + libFolderName);
        		File[] libFolderList = libFolder.listFiles();
        		
        		//删除不在命令中的文件
        		for(int ii = 0 ; ii < libFolderList.length ; ii++) {
    				String fileName = libFolderList[ii].getName();
    				boolean listed = false;
    				for(int z = 0 ; z < zipNames.length ; z++) {
        				if(zipNames[z].equals(fileName)) {
        					listed = true;
        					break;
        				}
        			}
        			if(!listed) {
        				libFolderList[ii].delete();
        			}
    			}
        		
        		//添加命令中的文件到Zip
    			try {
    				CreateZip(libFatherFolder.getPath() + File.separator + libFolderName, zipPath + File.separator + libFolderName + ".zip");
    				CreateZipCrcFile(zipPath + File.separator + libFolderName + ".zip", zipPath + File.separator + libFolderName + ".zip.crc");
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
    	}
    }
  	
  	//创建APK文件的CRC验证文件
  	public static void CreateApkCrc(String unZipPath, String zipPath) {
  		
    	// Builds the same base and per-lib-folder archives from an already unpacked APK at
    	// unZipPath, with no unpacking and no pruning. Each zip is deleted right after its
    	// manifest is written, leaving only the .crc files in zipPath.
    	File libFatherFolder = new File(unZipPath + File.separator + "lib");
    	File binFolder = new File(unZipPath + File.separator + "assets" + File.separator + "bin");
    	
    	try {
			CreateZip(binFolder.getPath(), zipPath + File.separator + "base.zip", "assets/bin");
			CreateZipCrcFile(zipPath + File.separator + "base.zip", zipPath + File.separator + "base.zip.crc");
			File tempZip = new File(zipPath + File.separator + "base.zip");
			// The temporary zip is deleted only when both calls succeeded, because an exception
			// jumps past this line.
			tempZip.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	
    	//创建libZip
    	if(libFatherFolder.exists()) {
    		File[] libFatherFolderList = libFatherFolder.listFiles();
        	for(int i = 0 ; i < libFatherFolderList.length ; i++ ) {  
        		
        		String libFolderName = libFatherFolderList[i].getName();

    			try {
    				CreateZip(libFatherFolder.getPath() + File.separator + libFolderName, zipPath + File.separator + libFolderName + ".zip");
    				CreateZipCrcFile(zipPath + File.separator + libFolderName + ".zip", zipPath + File.separator + libFolderName + ".zip.crc");
    				File tempZip = new File(zipPath + File.separator + libFolderName + ".zip");
    				tempZip.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
    	}

    }
	
    //UnZip
  	public static void UnZip(String zipPath, String targetPath) throws IOException{
		
		// Extracts every entry of zipPath under targetPath using java.util.zip. Directory entries
		// only create folders. File entries create their parent folders and overwrite any existing
		// file. The first I/O error stops extraction and propagates, and files already written
		// stay in place.
		java.util.zip.ZipFile zipFile = null; 
	    InputStream inStream = null; 
	    FileOutputStream writer = null; 
		
		try {
			zipFile = new java.util.zip.ZipFile(zipPath);
			
			//解压zipFile包中所有文件及目录
			Enumeration<?> emu = zipFile.entries();
			new File(targetPath).mkdirs();
			// The separator is appended so that a sibling such as "/data/out2/x" does not pass a
			// prefix test meant for "/data/out".
			String targetCanonicalPath = new File(targetPath).getCanonicalPath() + File.separator;
			while(emu.hasMoreElements()) {
				
				java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry)emu.nextElement();
				//条目路径落在目标目录之外（如含"../"）则不解压
				if(!new File(targetPath + File.separator + entry.getName()).getCanonicalPath().startsWith(targetCanonicalPath)) {
					continue;
				}
				//会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
				if(entry.isDirectory() == true)	{
					String entryName = entry.getName();
					// Drops the trailing "/" of a directory entry before mkdirs; for example,
					// "assets/bin/" becomes "assets/bin".
					entryName = entryName.substring(0, entryName.length() - 1);
					new File(targetPath + File.separator + entryName).mkdirs();
					continue;
				}
				
				String entryName = entry.getName();
				
	        	File unzipFile = null;
	        	unzipFile = new File(targetPath + File.separator + entryName);
	        	
	        	// Zip entry names use "/". On Unix-like systems, Android included, File.separator
	        	// is also "/", so both checks create the same parent folder.
	        	if(entryName.lastIndexOf(File.separator) != -1) {
	        		new File(targetPath + File.separator + entryName.substring(0, entryName.lastIndexOf(File.separator))).mkdirs();
	        	}
	        	if(entryName.lastIndexOf("/") != -1) {
	        		new File(targetPath + File.separator + entryName.substring(0, entryName.lastIndexOf("/"))).mkdirs();
	        	}
	            
	            // The stream fields are reused for every entry, and the finally below closes both
	            // after each entry, ignoring close errors.
	            try {
	            	 //读出文件数据,生成文件
	                inStream = zipFile.getInputStream(entry);
	                writer = new FileOutputStream(unzipFile);
	                byte[] buf = new byte[1024];
	                int len;
	                while((len = inStream.read(buf)) != -1) {
	                    writer.write(buf,0,len);
	                }
	                writer.flush();
	            } 
	            catch (IOException e) {
	            	throw e;
	            }
				finally {
					if(inStream != null){
						try {
							inStream.close();
						}
						catch (IOException e){
                        }
					}
					if(writer != null) {
						try{
							writer.close();
						}
						catch (IOException e){
                        }
					}
				}
			}
		}
		catch (IOException e) {
			throw e;
		} 
		finally {
			if(zipFile != null) {
				zipFile.close();
			}
		}
	}
  	/**
  	 * Extracts only entries whose name starts with targetDirectory, removing that prefix; for
  	 * example, targetDirectory "assets/bin/" turns entry "assets/bin/Data/a" into
  	 * unzipPath/Data/a. Files that already exist are left untouched, so a repeated call only fills
  	 * in missing files.
  	 */
  	public static void UnZipTargetDirectory(String zipPath, String targetDirectory, String unzipPath) throws IOException {
  		java.util.zip.ZipFile zipFile = null; 
	    InputStream inStream = null; 
	    FileOutputStream writer = null; 
	
		try {
			zipFile = new java.util.zip.ZipFile(zipPath);
	
			//解压zipFile包中所有文件及目录
			Enumeration<?> emu = zipFile.entries();
			new File(unzipPath).mkdirs();
			String unzipCanonicalPath = new File(unzipPath).getCanonicalPath() + File.separator;
				while(emu.hasMoreElements()) {
				
				java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry)emu.nextElement();
				
				String entryName = entry.getName();
				
				// This is a plain string-prefix test, so "assets/bin" without a trailing slash
				// would also match an entry such as "assets/binx/a".
				if(entryName.indexOf(targetDirectory) != 0) {
					continue;
				}

				entryName = entryName.substring(targetDirectory.length(), entryName.length());
				//条目路径落在目标目录之外（如含"../"）则不解压
				if(!new File(unzipPath + File.separator + entryName).getCanonicalPath().startsWith(unzipCanonicalPath)) {
					continue;
				}
				
				//判断是否是目录，会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
				if(entry.isDirectory() == true)	{
					new File(unzipPath + File.separator + entryName).mkdirs();
					continue;
				}
	        	
				if(entryName.lastIndexOf(File.separator) != -1) {
					new File(unzipPath + File.separator + entryName.substring(0, entryName.lastIndexOf(File.separator))).mkdirs();
				}
				if(entryName.lastIndexOf("/") != -1) {
					new File(unzipPath + File.separator + entryName.substring(0, entryName.lastIndexOf("/"))).mkdirs();
				}

				File unzipFile = null;
				unzipFile = new File(unzipPath + File.separator + entryName);
				
				//判断文件是否存在
				if(unzipFile.exists()) {
					continue;
				}
	        	
	            try {
	            	 //读出文件数据,生成文件
	                inStream = zipFile.getInputStream(entry);
	                writer = new FileOutputStream(unzipFile);
	                byte[] buf = new byte[1024];	//数组缓冲区
	                int len;
	                while((len = inStream.read(buf)) != -1) {
	                    writer.write(buf,0,len);
	                }
	                writer.flush();
	            } 
	            catch (IOException e) {
	            	// Errors are printed and then rethrown, so callers still see the failure.
	            	e.printStackTrace();
	            	throw e;
	            } 
				finally {
					if(inStream != null){
						try {
							inStream.close();
						}
						catch (IOException e){
							e.printStackTrace();
						}
					}
					if(writer != null) {
						try{
							writer.close();
						}
						catch (IOException e){
							e.printStackTrace();
						}
					}
				}
	        }

    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		throw e;
    	} 
    	finally {
    		if(zipFile != null) {
    			try{
    				zipFile.close();
    			}
    			catch (IOException e){
    				e.printStackTrace();
    				throw e;
    			}
    		}
    	}
	}
  	/**
  	 * Extracts the single entry named exactly targetFilePath to the file path unzipPath, which
  	 * names the output file, not a folder. It returns true when the file is written. It returns
  	 * false when no entry has that name or when unzipPath already exists.
  	 */
  	public static boolean UnZipTargetFile(String zipPath, String targetFilePath, String unzipPath) throws IOException {
		
		java.util.zip.ZipFile zipFile = null; 
	    InputStream inStream = null; 
	    FileOutputStream writer = null; 
	    
		try {
			zipFile = new java.util.zip.ZipFile(zipPath);
			
			Enumeration<?> emu = zipFile.entries();
			while(emu.hasMoreElements()) {
        	
				java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry)emu.nextElement();
				
				if(entry.getName().equals(targetFilePath)) {
					
					// Creates the output file's parent folder by cutting unzipPath at its last
					// separator.
					if(unzipPath.lastIndexOf(File.separator) != -1) {
						new File(unzipPath.substring(0, unzipPath.lastIndexOf(File.separator))).mkdirs();
					}
					if(unzipPath.lastIndexOf("/") != -1) {
						new File(unzipPath.substring(0, unzipPath.lastIndexOf(("/")))).mkdirs();
					}

					File unzipFile = null;
					unzipFile = new File(unzipPath);
					
					//判断文件是否存在，已存在则不解压
					if(unzipFile.exists()) {
						return false;
					}
				
					try {
						inStream = zipFile.getInputStream(entry);
						writer = new FileOutputStream(unzipFile);
						byte[] buf = new byte[1024];	//数组缓冲区
						int len;
						while((len = inStream.read(buf)) != -1) {
							writer.write(buf, 0, len);
						} 
						writer.flush();
					} 
					catch (IOException e) {
						throw e;
					} 
					finally {
						if(inStream != null){
							try {
								inStream.close();
							}
							catch (IOException e){
							}
						}
						if(writer != null) {
							try{
								writer.close();
							}
							catch (IOException e){
							}
						}
					}
					
					// The archive is closed before returning true. The second close in finally has
					// no effect under the Closeable contract.
					if(zipFile != null) {
						try {
							zipFile.close();
						}
						catch(IOException e){
							throw e;
						}
					}
					return true;
				}
        	}
		}
		catch (IOException e) {
			throw e;
		} 
		finally {
			if(zipFile != null) {
				try {
					zipFile.close();
				}
				catch(IOException e){
					throw e;
				}
			}
		}
		return false;
	}
    /**
     * Extracts the single entry named targetFilePath into the folder unzipPath. It strips
     * targetDirectory from the front when present and otherwise keeps the full entry name. For
     * example, "assets/bin/Data/a" with targetDirectory "assets/bin/" and unzipPath "/x" gives
     * /x/Data/a. It returns silently when the entry is missing or the target already exists.
     */
    public static void UnZipTargetFile(String zipPath, String targetFilePath, String unzipPath, String targetDirectory) throws IOException {
		
    	java.util.zip.ZipFile zipFile = null; 
	    InputStream inStream = null; 
	    FileOutputStream writer = null; 
    	
		try {
			zipFile = new java.util.zip.ZipFile(zipPath);
			
			
			Enumeration<?> emu = zipFile.entries();
			new File(unzipPath).mkdirs();
			while(emu.hasMoreElements()) {
        	
				java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry)emu.nextElement();
				if(entry.getName().equals(targetFilePath)) {
					String entryName = entry.getName();

					// Unlike UnZipTargetDirectory, a name without the prefix is still extracted,
					// under its full path.
					if(entryName.indexOf(targetDirectory) == 0) {
						entryName = entryName.substring(targetDirectory.length(), entryName.length());
					}
					
					if(entryName.lastIndexOf(File.separator) != -1) {
						new File(unzipPath + File.separator + entryName.substring(0, entryName.lastIndexOf(File.separator))).mkdirs();
					}
					if(entryName.lastIndexOf("/") != -1) {
						new File(unzipPath + File.separator + entryName.substring(0, entryName.lastIndexOf(("/")))).mkdirs();
					}

					File unzipFile = null;
					unzipFile = new File(unzipPath + File.separator + entryName);
					
					if(unzipFile.exists()) {
						return;
					}
				
					try {
						inStream = zipFile.getInputStream(entry);
						writer = new FileOutputStream(unzipFile);
						byte[] buf = new byte[1024];	//数组缓冲区
						int len;
						while((len = inStream.read(buf)) != -1) {
							writer.write(buf, 0, len);
						} 
						writer.flush();
					} 
					catch (IOException e) {
						throw e;
					} 
					finally {
						if(inStream != null){
							try {
								inStream.close();
							}
							catch (IOException e){
							}
						}
						if(writer != null) {
							try{
								writer.close();
							}
							catch (IOException e){
							}
						}
					}
					
					if(zipFile != null) {
						try {
							zipFile.close();
						}
						catch(IOException e){
							throw e;
						}
					}
					return;
				}
        	}
		}
		catch (IOException e) {
			throw e;
		} 
		finally {
			if(zipFile != null) {
				try {
					zipFile.close();
				}
				catch(IOException e){
					throw e;
				}
			}
		}
	}
	
	//读取Txt文件
	public static String LoadTextFile(String path) {
		// Returns null when the file does not exist, before any stream is opened.
		File file = new File(path);
		if(file.exists()) {
			return LoadTextFile(file);
		}
		return null;
	}
	/**
	 * Returns null if the file cannot be opened. Once opened, the stream is closed by the
	 * InputStream overload.
	 */
	public static String LoadTextFile(File file) {
	    try {
	        InputStream is = new FileInputStream(file);
	        return LoadTextFile(is);
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	/**
	 * Reads an asset as UTF-8 text, returning null if the asset cannot be opened.
	 */
	public static String LoadAssetsTextFile(AssetManager asset, String file) {
	    try {
	        InputStream is = asset.open(file);
	        return LoadTextFile(is);
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	/**
	 * Reads the whole stream into memory and decodes it as UTF-8. The input stream is closed in
	 * every case, so callers must not reuse it. A read error is printed and null is returned.
	 */
	public static String LoadTextFile(InputStream inputStream)
	{
	    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	    try {
	        byte[] buff = new byte[1024]; //buff用于存放循环读取的临时数据
	        int rc = 0;
	        while ((rc = inputStream.read(buff)) > 0) {
	        	byteStream.write(buff, 0, rc);
	        }
	        return new String(byteStream.toByteArray(), "UTF8");
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    finally {
	    	try {
	    		byteStream.close();
	    	} catch (IOException e) {
	            e.printStackTrace();
	        }
	        try {
	            inputStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}

	//生成资源Zip
    public static void CreateAssetsBinZip(AssetManager asset, String cachePath, String zipPath) {
    	// Copies the asset folder "bin" into cachePath/zip/assetsbin/assets/bin and zips the
    	// temporary root, so entries are named "assets/bin/...". It then removes the temporary
    	// folder. The first delete clears leftovers from an earlier run. CopyAssetsFiles handles
    	// its own errors, so a failed copy still produces a zip of whatever was copied.
    	try {
    		String zipTempPath = cachePath + "/zip/assetsbin";
    		DeleteFolder(zipTempPath);
    		CopyAssetsFiles(asset, "bin", zipTempPath + "/assets/bin");
    		CreateZip(zipTempPath, zipPath);
    		DeleteFolder(zipTempPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
  	//生成Lib Zip
    public static void CreateLibZip(AssetManager asset, String cachePath, String zipPath, String sourcePath, String libList) {
    	try {
    	    // Reads the asset libList in manifest format and keeps only the names before the
    	    // colon; the CRC values are ignored. It then builds the zip from those names. Any
    	    // exception, including a missing asset, is only printed.
    	    InputStream is = asset.open(libList);
    	    
        	InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        	BufferedReader br = new BufferedReader(isr);
        	String temp;
    		List<String> sourceFirstNameList = new ArrayList<String>();
        	while ((temp = br.readLine()) != null) {
        		if(temp.equals("")) {
        			continue;
        		}
        		if(!temp.contains(":")) {
        			continue;
        		} 

        		sourceFirstNameList.add(temp.split(":")[0]);
        	}
        	is.close();

        	CreateLibZip(cachePath, zipPath, sourcePath, sourceFirstNameList);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
	}
    
    //生成Lib Zip
    public static void CreateLibZip(String cachePath, String zipPath, String sourcePath, List<String> sourceFirstNameList) {
    		// Copies each listed name from sourcePath/name into cachePath/zip/lib/name, then zips
    		// that folder so each name becomes a top-level entry. The temporary folder is removed
    		// before and after. A sourcePath containing "!/", such as "/x/app.apk!/lib/abi", is
    		// read from inside that archive instead of from the file system.
    		try {
    			String zipTempPath = cachePath + "/zip/lib";
    			DeleteFolder(zipTempPath);
    			
	    		//创建文件夹
	    		File file = new File(zipTempPath);
	    		file.mkdirs();
	    		
	    		for(int i=0 ;i<sourceFirstNameList.size();i++) {
	    			String newFilePath = zipTempPath + "/" + sourceFirstNameList.get(i);
	    			String sourceFilePath = sourcePath + "/" + sourceFirstNameList.get(i);
	    			// The marker can appear only because sourcePath itself points into an archive;
	    			// the names are appended after it.
	    			if(sourceFilePath.contains("!/")) {
	    				CopyFileFromZip(sourceFilePath, newFilePath);
					}
	    			else {
						CopyFile(sourceFilePath, newFilePath);
					}
	    		}
	    		CreateZip(zipTempPath, zipPath);
	    		DeleteFolder(zipTempPath);
    		} catch (IOException e) {
                e.printStackTrace();
			}
	}
    
    // 复制zip文件到目标文件夹
    private static void CopyFileFromZip(String sourcePath, String newPath) throws IOException {
		// Splits sourcePath at the first "!/" into the archive path and the entry name; the limit
		// of 2 keeps any later "!/" inside the entry name. It scans for an exact name match and
		// writes that entry to newPath. If no entry matches, nothing is written and no error is
		// raised.
		java.util.zip.ZipFile zipFile = null; 
	    InputStream inStream = null; 
	    FileOutputStream writer = null;

		try {
			//拆分zip路径与zip内文件路径
			String[] sourceJoin = sourcePath.split("!/", 2);
			String fileZipPath = sourceJoin[0];
			String filePath = sourceJoin[1];
			
			zipFile = new java.util.zip.ZipFile(fileZipPath);
	        
			Enumeration<?> emu = zipFile.entries();
			while(emu.hasMoreElements()) {
	        	
				java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry)emu.nextElement();
				if(entry.getName().equals(filePath)) {
		        	File newFile = new File(newPath);
		        	// newPath must contain "/". The parent folder is cut at the last slash, and
		        	// without one substring receives -1 and throws.
		        	new File(newPath.substring(0, newPath.lastIndexOf("/"))).mkdirs();
		        	
		            try {
		            	 //读出文件数据,生成文件
		                inStream = zipFile.getInputStream(entry);
		                writer = new FileOutputStream(newFile);
		                byte[] buf = new byte[1024];
		                int len;
		                while((len = inStream.read(buf)) != -1) {
		                    writer.write(buf,0,len);
		                }
		                writer.flush();
		            } 
		            catch (IOException e) {
		                throw e;
		            } 
					finally {
						if(inStream != null){
							try {
								inStream.close();
							}
							catch (IOException e){
							}
						}
						if(writer != null) {
							try{
								writer.close();
							}
							catch (IOException e){
							}
						}
					}
					
					if(zipFile != null) {
						try {
							zipFile.close();
						}
						catch(IOException e){
							throw e;
						}
					}
					return;
				}
	        }
		} catch (IOException e) {
			throw e;
		}
		finally {
			if(zipFile != null) {
	            try {
	            		zipFile.close();
	            }
	            catch(IOException e){
	            	throw e;
	            }
	        }
		}
	}
	
    //复制单个文件
	public static void CopyFile(String srcPath, String newPath) throws IOException
    {
		// Copies srcPath to newPath through FileChannel.transferTo, creating the destination's
		// parent folders and overwriting any existing file. A missing source returns silently
		// without creating anything.
		File oldfile = new File(srcPath);
	    File newfile = new File(newPath);
	    
        FileInputStream fis = null;
        FileChannel inFc = null;
        FileOutputStream fos = null;
        FileChannel outFc = null;
        try
        {
            //Open the source file to be copied
            if (!oldfile.exists()) {
                return;
            }
            fis = new FileInputStream(oldfile);

            //Open the destination file to copy
            if (newPath.lastIndexOf(File.separator) != -1) {
                new File(newPath.substring(0, newPath.lastIndexOf(File.separator))).mkdirs();
            }
            if (newPath.lastIndexOf("/") != -1) {
                new File(newPath.substring(0, newPath.lastIndexOf("/"))).mkdirs();
            }
            
            fos = new FileOutputStream(newfile);
            inFc = fis.getChannel();
            outFc = fos.getChannel();

            //get the number of bytes in the file
            long size = inFc.size();

            //Use the transferTo() method to copy the whole file to the destination channel
            inFc.transferTo(0, size, outFc);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                // Each of the four handles is closed in its own try, so one failing close does not
                // leave the others open.
                if (fis != null) fis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (inFc != null) inFc.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (fos != null) fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
            		if (outFc != null) outFc.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }
	
	//复制Assets资源
    public static void CopyAssetsFiles(AssetManager asset, String oldPath, String newPath) {
    	// Copies recursively from the asset tree. A path whose list is empty is treated as a file
    	// and opened; otherwise a folder is created and each child is copied under a "/"-joined
    	// path. Every call catches its own exceptions, so a failing child stops only that child's
    	// copy while its siblings continue. The file branch does not create parent folders.
    	try {
            String fileNames[] = asset.list(oldPath);
            if (fileNames.length <= 0) {
            		
                InputStream is = asset.open(oldPath);
                
                //Open the destination file to copy
                FileOutputStream newfos = new FileOutputStream(new File(newPath));
                byte[] buff = new byte[1024];
                int rc;
                while ((rc = is.read(buff)) != -1) {
                	newfos.write(buff, 0, rc);
                }
                
                newfos.flush();
                is.close();
                newfos.close();
            	
                return;
            } else { 
            	
            	//创建文件夹
                new File(newPath).mkdirs();
                for (String fileName : fileNames) {
                	CopyAssetsFiles(asset , oldPath + "/" + fileName, newPath + "/" + fileName);
                }
                
            }   
        } catch (Exception e) {
            e.printStackTrace();
        } 

    }
	//删除文件
	private static boolean DeleteFile(String filePath) {  
		// Returns true only when a regular file existed and was deleted; for folders or missing
		// paths it returns false.
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {  
			return file.delete();  
		}  
		return false;  
	}  
	//删除文件夹
	public static boolean DeleteDirectory(String filePath) {  
        // Deletes a folder depth-first and then the folder itself. It stops at the first child
        // that fails and returns false, leaving the remaining content in place. It also returns
        // false when the path is missing or is not a folder.
        if (!filePath.endsWith(File.separator)) {  
            filePath = filePath + File.separator;  
        }  
        File rootFile = new File(filePath);
        if (!rootFile.exists() || !rootFile.isDirectory()) {  
            return false;  
        }  
        boolean flag = true;  
        File[] files = rootFile.listFiles();  
        for (int i = 0; i < files.length; i++) {   
        	if (files[i].isFile()) {  
        		flag = DeleteFile(files[i].getAbsolutePath());  
                if (!flag) {
                	break;
                }
            } else {  
            	flag = DeleteDirectory(files[i].getAbsolutePath());  
                if (!flag) {
                	break;
                }
            }  
        }  
        if (!flag) {
        		return false;
        }
        if (rootFile.delete()) {  
            return true;  
        } else { 
            return false;  
        }  
    } 
	//删除文件或文件夹
	private static boolean DeleteFolder(String filePath) {  
		// Routes to DeleteFile or DeleteDirectory, returning false when nothing exists at the
		// path.
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
        }
		else {
			if (file.isFile()) {  
				return DeleteFile(filePath);  
			} else {  
				return DeleteDirectory(filePath);  
			}  
        }  
	} 
	
}
