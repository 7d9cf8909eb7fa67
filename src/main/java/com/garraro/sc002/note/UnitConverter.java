package com.garraro.sc002.note;

/**
 * Converts lengths between the note's storage unit (cm in the ODF parts) and view pixels of the
 * page layout: a page 10.80 cm wide laid out 1080 px wide gives 100 px per cm.
 */
public class UnitConverter {
	private final float pixelsPerUnit;

	public UnitConverter(float pixelsPerUnit) {
		this.pixelsPerUnit = pixelsPerUnit;
	}

	public float convert(float value) {
		return value * pixelsPerUnit;
	}

	public float fromStorage(float value) {
		return convert(value);
	}

	public float toStorage(float value) {
		return value / pixelsPerUnit;
	}
}
