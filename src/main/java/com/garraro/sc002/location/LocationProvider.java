package com.garraro.sc002.location;

/**
 * One location backend: requestLocation starts a request and its timeout, and stopRequest ends
 * both.
 */
public interface LocationProvider {

    void requestLocation(int requestType);

    void stopRequest();

}
