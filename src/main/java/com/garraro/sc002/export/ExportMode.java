/*
 * Lists the four modes that ExportTask switches on: PDF, image, text export and PDF printing.
 */
package com.garraro.sc002.export;

public enum ExportMode {
	EXP_PDF,
	EXP_IMAGE,
	EXP_TEXT,
	PRINT_PDF,
}
