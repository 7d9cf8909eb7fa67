package com.garraro.notes;

class LocationRefreshRunnable implements Runnable
{
	final LocationSelectionActivity activity;
	LocationRefreshRunnable(LocationSelectionActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Only posts code 4097, so the refresh itself happens in locationHandler.
	 */
	public void run()
	{
		activity.locationHandler.sendMessage(4097);
	}
}
