/*
 * Drives an in-layout rating prompt. show stores the app name and URLs, inflates the prompt view
 * for a container found in the activity window and counts an app open. checkState then asks
 * ScoringPreferences for a mode, fills the texts and attaches the view. Mode 1 invites a store
 * rating, mode 2 a fan-page visit, and any other value shows nothing. The shared
 * RatingPrompt.enabled flag is cleared while the prompt is attached and set again when it is
 * dismissed.
 */
package com.melrolia.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingDialog 
implements View.OnClickListener
{
//***** Private Variable
    private Context context = null;
    private String appName = "";
	private String chinafanpageUrl = "";
	private String chinafallbackUrl = "";
    private String fanpageUrl = "";
    private String fallbackUrl = "";
    /**
     * Mode last applied by applyText; onClick uses it to choose which destination to open.
     */
    private int promptMode = 0;
    
    private LinearLayout container = null;
    private View promptView = null;
    private Button laterButton = null;
    private Button okButton = null;
    private TextView titleView = null;
    private TextView contentView = null;
    
//***** Public Function
    
    public RatingDialog()
    {
    	
    }
    
    @Override
	public void onClick(View v)
	{
		int clickId = v.getId();
        
		// Cancel and later only dismiss the prompt; ok also opens the destination for the current
		// mode.
		if(clickId == PromptIds.prompt_cancel_button)
		{
			detachView();
		}
		else if(clickId == PromptIds.prompt_later_button)
		{
			detachView();
		}
		else if(clickId == PromptIds.prompt_ok_button)
		{
			detachView();
            openStore(promptMode);
		}
	}
    
    public void show(
			Context context,
			int containerId,
			String appName,
			String chinafanpageUrl,
			String chinafallbackUrl,
			String fanpageUrl,
			String fallbackUrl)
    {
        this.context = context;
        this.appName = appName;
		this.chinafanpageUrl = chinafanpageUrl;
		this.chinafallbackUrl = chinafallbackUrl;
        this.fanpageUrl = fanpageUrl;
        this.fallbackUrl = fallbackUrl;
        inflateView(containerId);
        // RatingPrompt.show sets shown only after this call returns, so only the first show in a
        // process counts as an app open.
        ScoringPreferences.incrementOpenCount(context, RatingPrompt.shown);
    }
    
    public void checkState()
    {
    	// While enabled is false a prompt is already attached, so the earlier state is reused
    	// instead of consuming a new decision.
    	if(RatingPrompt.enabled == true)
    	{
	        RatingPrompt.state = ScoringPreferences.decideAction(context);
    	}
        // State 0 from decideAction leaves the container untouched.
        if(RatingPrompt.state == 1 || RatingPrompt.state == 2)
        {
            applyText(RatingPrompt.state);
        	attachView();
        }
    }
    
    public void recordTask(int taskIndex, int totalTask)
    {
    	ScoringPreferences.markTaskDone(context, taskIndex, totalTask);
    }
    
    private void inflateView(int containerId)
    {
        if(context != null  && containerId != 0)
        {
            // context must be an Activity, and the id must name a LinearLayout in its window. A
            // null context or id 0 skips inflation and leaves container null, so later attaches do
            // nothing.
            Activity thisActivity = (Activity)context;
            container = (LinearLayout)(thisActivity.getWindow().getDecorView()).findViewById(containerId);
            
            // Inflated with attachToRoot false; the view enters the container only through
            // attachView.
            promptView = LayoutInflater.from(context).inflate(PromptLayoutIds.prompt_dialog, container, false);
            promptView.findViewById(PromptIds.prompt_cancel_button).setOnClickListener(this);
            laterButton = (Button)promptView.findViewById(PromptIds.prompt_later_button);
            laterButton.setOnClickListener(this);
            okButton = (Button)promptView.findViewById(PromptIds.prompt_ok_button);
            okButton.setOnClickListener(this);
            titleView = (TextView)promptView.findViewById(PromptIds.prompt_title_textview);
            contentView = (TextView)promptView.findViewById(PromptIds.prompt_content_textview);
        }
    }
    
    private void attachView()
    {
        if(container != null  && context != null)
        {
            // Attaches only in portrait, replacing the container's children. In landscape nothing
            // is shown and enabled stays true, so the next checkState asks decideAction again.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                container.removeAllViews();
                container.addView(promptView);
                RatingPrompt.enabled = false;
            }
        }
    }
    
    private void detachView()
    {
        if(container != null)
        {
            container.removeAllViews();
            // Re-enables decisions so the next checkState computes a fresh state.
            RatingPrompt.enabled = true;
        }
    }
    
    private void applyText(int mode)
    {
        if(context != null && promptView != null)
        {
            if(mode == 2)
            {
				// Each fan-page text is chosen between the regular and the China-version resource
				// by StoreUtils.isChinaVersion.
				laterButton.setText((StoreUtils.isChinaVersion(context) ? PromptStringIds.prompt_later_fanpage_chinaver: PromptStringIds.prompt_later_fanpage));
                okButton.setText((StoreUtils.isChinaVersion(context) ? PromptStringIds.prompt_ok_fanpage_chinaver: PromptStringIds.prompt_ok_fanpage));
                titleView.setText((StoreUtils.isChinaVersion(context) ? PromptStringIds.prompt_title_fanpage_chinaver: PromptStringIds.prompt_title_fanpage));
                contentView.setText((StoreUtils.isChinaVersion(context) ? PromptStringIds.prompt_content_fanpage_chinaver: PromptStringIds.prompt_content_fanpage));
            }
            else if(mode == 1)
            {
                laterButton.setText(PromptStringIds.prompt_later_googleplay);
                okButton.setText(PromptStringIds.prompt_ok_googleplay);
                // The title resource is a format string, and appName is substituted into it.
                String strTitle = String.format(context.getResources().getString(PromptStringIds.prompt_title_googleplay), appName);
                titleView.setText(strTitle);
                contentView.setText(PromptStringIds.prompt_content_googleplay);
            }
            // Set only when the view exists, so without a prompt view promptMode keeps its old
            // value.
            promptMode = mode;
        }
    }
    
    private void openStore(int mode)
    {
        if(context != null)
        {
            if(mode == 1)
            {
                // The finished flag is set before launching, so it is recorded even if nothing can
                // be opened, and selectPrompt then stops offering this mode.
                ScoringPreferences.markFlag(context, ScoringPreferences.SCORINGMECH_ISGFINISHED);
                String myPackageName = context.getPackageName();
                Intent i;
                try
                {
                    // The market scheme is tried first. If no activity handles it, startActivity
                    // throws and the https store page is tried; a second failure is only printed.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName));
                }
                catch (Exception e)
                {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName));
                }
				
                try {
                    context.startActivity(i);
                } catch (Exception e) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName)));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            else if(mode == 2)
            {
                ScoringPreferences.markFlag(context, ScoringPreferences.SCORINGMECH_ISFFINISHED);
				// The fan-page URL is tried first, and the fallback URL only if startActivity
				// throws; each URL in the pair is chosen by isChinaVersion.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse( StoreUtils.isChinaVersion(context) ? chinafanpageUrl :fanpageUrl));
                try {
                    context.startActivity(i);
                } catch (Exception e) {
                    Intent backup = new Intent(Intent.ACTION_VIEW,Uri.parse( StoreUtils.isChinaVersion(context) ? chinafallbackUrl :fallbackUrl));
                    try {
                        context.startActivity(backup);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        }
    }
}
