package com.garraro.shape.view;

/**
 * Shape choices. NONE comes first, so its ordinal is 0.
 */
public enum ShapeType {
	NONE, RECTANGLE, // 长方形
	STAR, // 星星
	HEART, // 心
	RANDOM, // 随机
	CIRCLE, // 圆形
	DIAMOND, // 菱形
	ROUNDRECT // 圆角长方形
}
