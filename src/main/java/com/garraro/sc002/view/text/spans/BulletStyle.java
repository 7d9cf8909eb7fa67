package com.garraro.sc002.view.text.spans;

/**
 * The bullet shapes a paragraph can carry. The constant's name is the value stored in the note
 * file (fo:fih-bullet-type).
 */
public enum BulletStyle {
	None,
	FilledCircle,
	FilledDiamond,
	FilledSquare,
	FilledTriangle,
	FilledPentacle,
	HollowCircle,
	HollowDiamond,
	HollowSquare,
	HollowTriangle,
	HollowPentacle
}
