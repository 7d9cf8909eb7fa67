package com.garraro.sc002.location;

/**
 * One location backend: requestLocation2 starts a request and its timeout, and stopRequest2 ends
 * both.
 */
public interface LocationProvider {

    void requestLocation2(int requestType);

    void stopRequest2();

}
