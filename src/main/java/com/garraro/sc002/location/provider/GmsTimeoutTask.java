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
        provider.stopRequest();

        // Failure is reported whenever a listener is waiting; a reverse geocode task, if any, is
        // cancelled first.
        if (provider.resultListener != null)
        {
            if (provider.reverseGeocodeTask != null)
            {
                provider.reverseGeocodeTask.cancel(true);
            }
            provider.resultListener.onFailure();
        }
    }

}
