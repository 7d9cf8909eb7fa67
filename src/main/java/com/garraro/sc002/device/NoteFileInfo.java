/*
 * Plain holder for a note's file path, title and cover path.
 */
package com.garraro.sc002.device;

class NoteFileInfo
{
	String filePath;
	String title;
	String coverPath;
}
