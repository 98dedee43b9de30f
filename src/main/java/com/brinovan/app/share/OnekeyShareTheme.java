package com.brinovan.app.share;

/**
 * 经典风格和天空之蓝风格
 */
public enum OnekeyShareTheme {

	/**
	 * 经典风格
	 */
	CLASSIC,

	/**
	 * 天空之蓝风格
	 */
	SKYBLUE
}
