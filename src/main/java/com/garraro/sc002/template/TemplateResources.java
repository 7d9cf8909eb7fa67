/*
 * Holds the resource ids for the six note templates, with their style images and style names,
 * indexed by template position 0 to 5 in the order of templateNames. imagesForTemplate maps a
 * template's name string id to its image ids and, as a side effect, stores the matching style
 * names in currentStyleIds, which getCurrentStyleIds returns, so imagesForTemplate must be called
 * first. getImageId picks one image by template and style index, and indexOfTemplate turns a
 * template name into its position. For each template, the image and style arrays have equal
 * lengths and are paired by index.
 */
package com.garraro.sc002.template;

import com.garraro.notes.R;

public class TemplateResources {
	
	/**
	 * Kept in the same order as templateNames; imagesForTemplate compares its argument against
	 * these ids to find the template's position.
	 */
	public final static int[] templateNameIds = { 
		R.string.fih_notepad_template_diary,
		R.string.fih_notepad_template_todo,
		R.string.fih_notepad_template_notebook,
		R.string.fih_notepad_template_meeting,
		R.string.fih_notepad_template_travel,
		R.string.fih_notepad_template_painting
	};

	public final static String[] templateNames = { 
		"Diary", 
		"ToDo",
		"Notebook",
		"Meeting",
		"Travel",
		"Painting" 
	};

	public final static int[] diaryImageIds = { 
		R.drawable.template_diary_01,
		R.drawable.template_diary_02 
	};

	// index has to match the image ids
	public final static int[] diaryStyleIds = {
		R.string.fih_notepad_style_diary_01,
	    R.string.fih_notepad_style_diary_02
	};

	/**
	 * Nine notebook paper images, paired by index with notebookStyleIds; getImageId uses the last
	 * one as its fallback.
	 */
	public final static int[] paperImageIds = {
		R.drawable.edit_select_paper_00,
		R.drawable.edit_select_paper_01,
		R.drawable.edit_select_paper_02,
		R.drawable.edit_select_paper_03,
		R.drawable.edit_select_paper_04,
		R.drawable.edit_select_paper_05,
		R.drawable.edit_select_paper_06,
		R.drawable.edit_select_paper_07,
		R.drawable.edit_select_paper_08
	};
			
	public final static int[] notebookStyleIds = {
		R.string.fih_notepad_style_notebook_01,
	    R.string.fih_notepad_style_notebook_02,
	    R.string.fih_notepad_style_notebook_03,
	    R.string.fih_notepad_style_notebook_04,
	    R.string.fih_notepad_style_notebook_05,
	    R.string.fih_notepad_style_notebook_06,
	    R.string.fih_notepad_style_notebook_07,
	    R.string.fih_notepad_style_notebook_08,
	    R.string.fih_notepad_style_notebook_09
	};
	
	public final static int[] meetingImageIds = {
		R.drawable.template_meeting_01,
		R.drawable.template_meeting_02
	};
	
	public final static int[] meetingStyleIds = {
		R.string.fih_notepad_style_meeting_01,
	    R.string.fih_notepad_style_meeting_02
	};

	/**
	 * Index 0 holds template_travel_02, so travel style index 0 shows that drawable.
	 */
	public final static int[] travelImageIds = {
		R.drawable.template_travel_02,
		R.drawable.template_travel_01,
		R.drawable.template_travel_03
	};
	
	public final static int[] travelStyleIds = {
		R.string.fih_notepad_style_travel_01,
	    R.string.fih_notepad_style_travel_02,
	    R.string.fih_notepad_style_travel_03
	};

	public final static int[] paintingImageIds = {
		R.drawable.template_drawing_01,
		R.drawable.template_drawing_02
	};

	public final static int[] paintingStyleIds = {
		R.string.fih_notepad_style_painting_01,
	    R.string.fih_notepad_style_painting_02
	};
	
	public final static int[] waitImageIds = {
		R.drawable.template_wait
	};

	public final static int[] todoTemplateIds = {
		R.string.fih_notepad_template_todo
	};
	
	/**
	 * Shared static state that stays empty until imagesForTemplate first matches a template.
	 */
	private static int[] currentStyleIds = {};
	
	public static int[] imagesForTemplate(int templateName) {
		int[] imageIds = {};
		for (int i = 0; i < templateNameIds.length; i++) {
			if (templateNameIds[i] == templateName) {
				switch (i) {
					case 0 : {
						imageIds = diaryImageIds;
						currentStyleIds = diaryStyleIds;
					} break;
					case 1 : {
						imageIds = waitImageIds;
						currentStyleIds = todoTemplateIds;
					} break;
					case 2 : {
						imageIds = paperImageIds;
						currentStyleIds = notebookStyleIds;
					} break;
					case 3 : {
						imageIds = meetingImageIds;
						currentStyleIds = meetingStyleIds;
					} break;
					case 4 : {
						imageIds = travelImageIds;
						currentStyleIds = travelStyleIds;
					} break;
					case 5 : {
						imageIds = paintingImageIds;
						currentStyleIds = paintingStyleIds;
					} break;
				}
			}
		}
		
		return imageIds;
	}
	
	public static int[] getCurrentStyleIds() {
		return currentStyleIds;
	}
	
	/**
	 * An out-of-range style index is caught and logged, and an unknown template index skips the
	 * switch; both keep the edit_select_paper_08 default. For example, (4, 0) gives
	 * template_travel_02, while (3, 5) falls back because meetingImageIds has only two entries.
	 */
	public static int getImageId(int templateIndex, int styleIndex) {
		int imageId = R.drawable.edit_select_paper_08;
		switch (templateIndex) {
		case 0 : {
			try {
				imageId = diaryImageIds[styleIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		case 1 : {
			try {
				imageId = waitImageIds[styleIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		case 2 : {
			try {
				imageId = paperImageIds[styleIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		case 3 : {
			try {
				imageId = meetingImageIds[styleIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		case 4 : {
			try {
				imageId = travelImageIds[styleIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		case 5 : {
			try {
				imageId = paintingImageIds[styleIndex];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		}
		
		return imageId;
	}

	/**
	 * Exact, case-sensitive match; a null or unknown name returns -1.
	 */
	public static int indexOfTemplate(String templateName) {
		for (int i = 0; i < templateNames.length; i++) {
			if (templateNames[i].equals(templateName)) {
				return i;
			}
		}

		return -1;
	}

}
