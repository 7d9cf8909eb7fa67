/*
 * Fixed paths under external storage, computed once at class load: a hidden temp folder and
 * notes/export.
 */
package com.garraro.sc002.device;

import android.os.Environment;

import java.io.File;

public class StoragePaths 
{
	public static final String HIDDEN_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + ".notetempdata";
	public static final String EXPORT_DIR = Environment.getExternalStorageDirectory() + File.separator + "notes" + File.separator +"export";
}
