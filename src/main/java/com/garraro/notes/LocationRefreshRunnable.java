package com.garraro.notes;

class LocationRefreshRunnable implements Runnable
{
	final LocationSelectionActivity activity;
	LocationRefreshRunnable(LocationSelectionActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Requests the location with code 4097; the result comes back through LocationCallback.
	 */
	public void run()
	{
		activity.locationHelper.requestLocation(4097);
	}
}
