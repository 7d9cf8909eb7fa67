/*
 * Builds asset directory paths of the form /assets/<TemplateName>_<style>/, either from template
 * and style indexes or from a thumbnail name; the two index-based builders fall back to
 * Notebook_8.
 */
package com.garraro.sc002.template;

public class FileNameGenerator {

	public static String TAG = "TemplateUtils";
	public static String SEPARATOR = "_";
	public static String AT_SIGN = "@";
	public static String TEMPLATE_FILE_NAME = "template.xml";

	/**
	 * The indexes are used only when both differ from -1: (4, 1) gives /assets/Travel_1/, while
	 * (-1, 1) gives /assets/Notebook_8/.
	 */
	public static String buildAssetPath(int templateIndex, int styleIndex) {
		String templateName = TemplateResources.templateNames[2]
				+ SEPARATOR + String.valueOf(8);
		if ((templateIndex != -1) && (styleIndex != -1)) {
			templateName = TemplateResources.templateNames[templateIndex]
					+ SEPARATOR + String.valueOf(styleIndex);
		}

		return "/assets/" + templateName + "/";
	}

	
	/**
	 * The indexes are used only for templates other than 0, 1, 3 and 4: (5, 1) gives
	 * /assets/Painting_1/, while (0, 1) gives /assets/Notebook_8/.
	 */
	public static String buildAssetPathOrDefault(int templateIndex, int styleIndex) {
		String templateName = TemplateResources.templateNames[2]
				+ SEPARATOR + String.valueOf(8);
		if ((templateIndex != 0) && (templateIndex != 3) && (templateIndex != 4) && (templateIndex != 1)) {
			templateName = TemplateResources.templateNames[templateIndex]
					+ SEPARATOR + String.valueOf(styleIndex);
		}

		return "/assets/" + templateName + "/";
	}
	
	/**
	 * @return computed path of asset directory with absolute path
	 */
	public static String resolveAssetPath(String thumbnailAssetPath) {
		// Shifts the three Meeting thumbnails: Meeting_0 maps to Travel_2, Meeting_1 to Meeting_0
		// and Meeting_2 to Meeting_1. Any other name is used as is, e.g. Diary_1 becomes
		// /assets/Diary_1/.
		String assetPath = "/assets/";
		if ((TemplateResources.templateNames[3] + FileNameGenerator.SEPARATOR
				+ "0").equals(thumbnailAssetPath)) {
			assetPath += TemplateResources.templateNames[4]
					+ FileNameGenerator.SEPARATOR + "2/";
		} else if ((TemplateResources.templateNames[3]
				+ FileNameGenerator.SEPARATOR + "1")
				.equals(thumbnailAssetPath)) {
			assetPath += TemplateResources.templateNames[3]
					+ FileNameGenerator.SEPARATOR + "0/";
		} else if ((TemplateResources.templateNames[3]
				+ FileNameGenerator.SEPARATOR + "2")
				.equals(thumbnailAssetPath)) {
			assetPath += TemplateResources.templateNames[3]
					+ FileNameGenerator.SEPARATOR + "1/";
		} else {
			assetPath += thumbnailAssetPath + "/";
		}
		return assetPath;
	}

}
