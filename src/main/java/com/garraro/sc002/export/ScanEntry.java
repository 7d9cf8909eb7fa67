/*
 * Pairs one exported file's path with its MIME type for the later media scan.
 */
package com.garraro.sc002.export;

class ScanEntry {
	final ExportTask owner;
	String path;
	String mimeType;

	public ScanEntry(ExportTask owner, String path, String mimetype) {
		this.owner = owner;
		this.path = path;
		this.mimeType = mimetype;
	}
}
