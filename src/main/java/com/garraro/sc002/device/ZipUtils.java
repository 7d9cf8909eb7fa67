/*
 * Password-protected folder archiving with zip4j, plus helpers around an encrypt.ml marker file.
 * zipFolderWithPassword writes a fresh deflated, standard-encrypted archive of a folder.
 * unzipFolderWithPassword restores such an archive, dropping a leading folder from entry names and
 * skipping entries that would land outside the destination, as judged by isInsideFolder.
 * clearFolderExceptMeta empties a folder while keeping meta.xml and the marker.
 */
package com.garraro.sc002.device;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipUtils {

	/**
	 * A null or empty password returns false before any file is touched.
	 */
	public static boolean zipFolderWithPassword(String sourceFolderPath,
			String destinationZipPath, String password) {
		if (!isValidPath(sourceFolderPath) || !isValidPath(destinationZipPath)
				|| password == null || password.isEmpty()) {
			return false;
		}

		try {
			File zipFile = new File(destinationZipPath);
			// Removing the old archive first means addFolder starts a new file instead of adding
			// to an existing one.
			if (zipFile.exists()) {
				zipFile.delete();
			}

			ZipFile zipFileObj = new ZipFile(destinationZipPath);
			// Running in the caller's thread makes addFolder block until it finishes, so the
			// monitor read below sees the completed run.
			zipFileObj.setRunInThread(false);

			ZipParameters zipParameters = new ZipParameters();
			zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			zipParameters
					.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			zipParameters.setEncryptFiles(true);
			zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			zipParameters.setPassword(password);


			zipFileObj.addFolder(sourceFolderPath, zipParameters);

			ProgressMonitor monitor = zipFileObj.getProgressMonitor();
			switch (monitor.getResult()) {
			case ProgressMonitor.RESULT_SUCCESS:

				break;
			case ProgressMonitor.RESULT_ERROR:

				break;
			case ProgressMonitor.RESULT_CANCELLED:

				break;
			case ProgressMonitor.RESULT_WORKING:

				break;
			}
			// Reached whenever addFolder throws no ZipException, whatever the monitor reported.
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
	}

	 /**
	  * The password is set before the headers are read, so encrypted entries can be extracted. Any
	  * ZipException returns false.
	  */
	 public static boolean unzipFolderWithPassword(String zipFilePath, String destinationPath, String password) {
	        if (!isValidPath(zipFilePath) || !isValidPath(destinationPath) || password == null || password.isEmpty()) {
	            return false;
	        }

	        try {
	            ZipFile zipFile = new ZipFile(zipFilePath);
	            zipFile.setPassword(password);

	            List<FileHeader> fileHeaders = zipFile.getFileHeaders();
	            // prefix is the leading folder stripped from later entry names. It stays null
	            // until a qualifying entry is seen, so entries before that keep their full names.
	            String prefix = null;

	            // Entries below a leading folder, such as "*.note/", are extracted without that folder
	            for (FileHeader fileHeader : fileHeaders) {
	                String fileName = fileHeader.getFileName();
	                int len = fileName.length();

	                // An entry ending in .note/ becomes the prefix and is not extracted itself;
	                // for example, abc.note/ followed by abc.note/p1.xml extracts the second as
	                // p1.xml. Otherwise, the first name longer than six characters with a slash
	                // past position 0 sets the prefix: data/x.png gives prefix data/ and extracts
	                // as x.png.
	                if (len > 6 &&
	                	(fileName.substring(fileName.length() - 6).equals(".note/"))) {
	                {
	                        prefix = fileName;
	                        continue;
	                    }
	                } else if (len > 6 && prefix == null && fileName.indexOf('/') > 0) {
	                    prefix = fileName.substring(0, fileName.indexOf('/') + 1);
	                }

	                String entryPath = prefix != null ? fileName.substring(prefix.length()) : fileName;
	                // Names that resolve outside destinationPath, such as ../x, are skipped rather
	                // than extracted.
	                if (!isInsideFolder(destinationPath, entryPath)) {
	                    continue;
	                }

	                if (prefix != null) {
	                    if (fileHeader.isDirectory()) {
	                        // Directory entries are created with mkdirs rather than extracted. A
	                        // separator is added only when destinationPath lacks a trailing one.
	                        String dirPath = destinationPath.endsWith(File.separator)
	                                ? destinationPath + fileName.substring(prefix.length())
	                                : destinationPath + File.separator + fileName.substring(prefix.length());
	                        File dir = new File(dirPath);
	                        if (!dir.exists()) {
	                            dir.mkdirs();
	                        }
	                    } else {
	                        String subPath = fileName.substring(prefix.length());
	                        zipFile.extractFile(fileHeader, destinationPath, null, subPath);
	                    }
	                } else {
	                    if (fileHeader.isDirectory()) {
	                        String dirPath = destinationPath.endsWith(File.separator)
	                                ? destinationPath + fileName
	                                : destinationPath + File.separator + fileName;
	                        File dir = new File(dirPath);
	                        if (!dir.exists()) {
	                            dir.mkdirs();
	                        }
	                    } else {
	                        zipFile.extractFile(fileHeader, destinationPath, null, fileName);
	                    }
	                }
	            }

	            ProgressMonitor monitor = zipFile.getProgressMonitor();
	            return monitor.getResult() == ProgressMonitor.RESULT_SUCCESS;

	        } catch (ZipException e) {
	            e.printStackTrace();
	            return false;
	        }
	    }
	 
	 public static boolean isValidPath(String path) {
		    return  true;
		}

	 /**
	  * Both paths are canonicalized so that .. segments and links resolve first. The base is then
	  * matched with a trailing separator, so base /d/notes accepts /d/notes/a but not /d/notes2/a.
	  * An IOException counts as outside.
	  */
	 private static boolean isInsideFolder(String basePath, String relativePath) {
		 try {
			 File base = new File(basePath).getCanonicalFile();
			 File target = new File(base, relativePath).getCanonicalFile();
			 String baseStr = base.getPath();
			 if (target.getPath().equals(baseStr)) {
				 return true;
			 }
			 if (!baseStr.endsWith(File.separator)) {
				 baseStr = baseStr + File.separator;
			 }
			 return target.getPath().startsWith(baseStr);
		 } catch (IOException e) {
			 return false;
		 }
	 }
	 
	 
	 /**
	  * Exact, case-sensitive match on encrypt.ml; null gives false.
	  */
	 public static boolean isEncryptMarkerFile(String filename) {
	        return filename != null && filename.equals("encrypt.ml");
	    }


	    /**
	     * Checks for encrypt.ml directly inside folderPath, joined with '/'; a null path gives
	     * false.
	     */
	    public static boolean hasEncryptMarker(String folderPath) {
	        if (folderPath != null) {
	            String fullPath = folderPath + "/encrypt.ml";
	            try {
	                File file = new File(fullPath);
	                return file.exists();
	            } catch (Exception e) {
	                return false;
	            }
	        }
	        return false;
	    }
	    
	    /**
	     * folderPath must name an existing directory. meta.xml is kept in any letter case, but
	     * encrypt.ml only in exact case. Subfolders are removed through DimenUtils.deleteFile with
	     * true, and other files through File.delete.
	     */
	    public static void clearFolderExceptMeta(String folderPath) {
		    if(folderPath != null){
			    File folder = new File(folderPath);
			    File[] files = folder.listFiles();
			    for (File file : files) {
			        if (!file.getName().equalsIgnoreCase("meta.xml") && !isEncryptMarkerFile(file.getName())) {
			            if (file.isDirectory()) {
			                DimenUtils.deleteFile(file, true);
			            } else {
			                file.delete();
			            }
			        }
			    }
		    }
		}
}
