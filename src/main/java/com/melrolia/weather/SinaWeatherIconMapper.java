/*
 * Maps provider condition codes 0 to 22 onto the six popup icon ids, with the same out-of-range
 * fallback to popup_sunny as the other mapper but a different code table.
 */
package com.melrolia.weather;

public class SinaWeatherIconMapper implements WeatherIconMapper {
    private String providerName = "Weather Sina";

    /**
     * Exclusive bound: codes 0 to 22 reach the switch, and 23 returns popup_sunny early.
     */
    private int codeCount = 23;

    @Override
    public int getPopupIcon(int code) {
        int iconId = -1;
        if (code < 0 || code >= codeCount) {
            iconId = WeatherIconRes.popup_sunny;
            return iconId;
        }

        switch (code) {
            case 0:
            case 14:
            case 15:
                iconId = WeatherIconRes.popup_rainy;
                break;
            case 1:
            case 8:
            case 13:
            case 16:
            case 18:
                iconId = WeatherIconRes.popup_snow;
                break;
            case 2:
            case 17:
            case 21:
                iconId = WeatherIconRes.popup_thunder;
                break;
            case 3:
            case 5:
            case 6:
            case 9:
            case 11:
            case 19:
                iconId = WeatherIconRes.popup_cloudy;
                break;
            case 4:
            case 7:
            case 12:
                iconId = WeatherIconRes.popup_partly_sunny;
                break;
            case 10:
            case 20:
                iconId = WeatherIconRes.popup_sunny;
                break;
            // Within range only code 22 lands here, since codes 0 to 21 are all listed.
            default:
                iconId = WeatherIconRes.popup_sunny;
                break;
        }
        return iconId;
    }

}
