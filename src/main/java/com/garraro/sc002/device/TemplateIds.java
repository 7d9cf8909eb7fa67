/*
 * Name tables for templates, views and buttons, kept as parallel or index-numbered arrays.
 */
package com.garraro.sc002.device;

public class TemplateIds {
	
	public static final String TEMPLATE_BUTTON_NAMES[][] = {
		{"template_diary_01_btn",
		 "template_diary_02_btn",},
		{"template_todo_01_btn",},
		{"template_notebook_01_btn",
		 "template_notebook_02_btn",
		 "template_notebook_03_btn",
		 "template_notebook_04_btn",
		 "template_notebook_05_btn",
		 "template_notebook_06_btn",
		 "template_notebook_07_btn",
		 "template_notebook_08_btn",
		 "template_notebook_09_btn",},
		{"template_meeting_01_btn",
		 "template_meeting_02_btn",},		  		
		{"template_travel_01_btn",
		 "template_travel_02_btn",
		 "template_travel_03_btn",},
		{"template_drawing_01_btn",
		 "template_drawing_02_btn",},
   };
   
   /**
    * Indexed [row][column] exactly like TEMPLATE_BUTTON_NAMES, so a change to one table needs the
    * matching change in the other.
    */
   public static final int TEMPLATE_BUTTON_RES_IDS[][] = {
		{ 422,
		  423,},
		{ 424,},
	    { 425,
		  426,
		  427,
		  428,
		  429,
		  4210,
		  42108,
		  42109,
		  42110,},	
	    { 4211,
		  4212,},		  		
	    { 4213,
		  4214,
		  4215,},
	    { 4216,
		  4217,},
	   };
	
	/**
	 * Positions match the trailing index comments, 0 to 8; inserting an entry shifts every later
	 * index away from its comment.
	 */
	public static final String VIEW_NAMES[] = {
		"about_view", //0
		"note_list_view",//1
		"tutorial_view",//2
		"note_select_view",//3
		"note_search_view",//4
		"template_select_view",//5
		"note_edit_view",//6
		"note_preview_view",//7
		"evenwell_about_view"//8
		};
	
	/**
	 * Positions match the trailing index comments, 0 to 38; inserting mid-array shifts every later
	 * name away from its numbered position.
	 */
	public static final String BUTTON_NAMES[] = { 
	 	"list_view_btn", //0
		"grid_view_btn", //1
	 	"sorting_date_recent_btn",//2
	 	"sorting_date_oldest_btn",//3
	 	"sorting_title_a_z_btn",//4
	 	"sorting_title_z_a_btn",//5
	 	"pass",//6
	 	"add_note_button",//7
	 	"select_btn",//8
	 	"new_folder_btn",//9 
	 	"search_btn",//10 
	 	"copy_btn",//11 
	 	"move_btn",//12 
	 	"delete_btn",//13 
	 	"tutorial_btn",//14 
	 	"refresh_btn",//15 
	 	"about_btn",//16 
	 	"search_title_btn",//17 
	 	"search_all_btn",//18 
	 	"preview_mode_print_btn",//19 
	 	"preview_mode_share_btn",//20 
	 	"preview_mode_edit_btn",//21 
	 	"edit_mode_add_page_btn",//22 
	 	"edit_mode_add_voicenote_btn",//23 
	 	"voice_tage_btn",//24 
	 	"edit_mode_text_btn",//25 
	 	"edit_mode_drawing_btn",//26 
	 	"edit_mode_handwriting_btn",//27 
	 	"edit_mode_object_btn",//28 
	 	"object_image",//29 
		"edit_mode_undo_btn", //30
		"edit_mode_redo_btn", //31
		"edit_mode_save_btn", //32
		"edit_mode_rename_btn", //33
		"edit_mode_delete_page_btn", //34
		"edit_mode_share_btn", //35
		"edit_mode_export_btn", //36
		"edit_mode_background_btn", //37
		"edit_mode_encryption_btn", //38
	};

}
