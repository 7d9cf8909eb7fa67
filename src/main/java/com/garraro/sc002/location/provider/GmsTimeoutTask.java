package com.garraro.sc002.location.provider;

class GmsTimeoutTask implements Runnable
{

    final GmsLocationProvider provider;

    GmsTimeoutTask(GmsLocationProvider provider)
    {
        super();
        this.provider = provider;
    }

    @Override
    public void run()
    {
        provider.stopRequest2();

        // Failure is reported only when a reverse geocode task exists; otherwise the request just
        // stops.
        if (provider.reverseGeocodeTask != null && provider.resultListener != null)
        {
            provider.reverseGeocodeTask.cancel(true);
            provider.resultListener.onFailure();
        }
    }

}
