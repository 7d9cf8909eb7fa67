package com.melrolia.weather;

/**
 * Turns a provider condition code into a drawable id. Both implementations here fall back to the
 * sunny icon.
 */
public interface WeatherIconMapper {
    /**
     * @return icon res id for popup
     */
    int getPopupIcon(int code);
}
