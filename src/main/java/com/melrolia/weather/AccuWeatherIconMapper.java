/*
 * Maps provider condition codes 0 to 44 onto one of six popup icon ids; a code outside that range,
 * or one with no case, gets popup_sunny.
 */
package com.melrolia.weather;

public class AccuWeatherIconMapper implements WeatherIconMapper {

    private String providerName = "Weather Accu";

    /**
     * Exclusive upper bound: valid codes are 0 to 44, so 45 or -1 return popup_sunny before the
     * switch.
     */
    private int codeCount = 45;

    @Override
    public int getPopupIcon(int code) {
        int iconId = -1;
        if (code < 0 || code >= codeCount) {
            iconId = WeatherIconRes.popup_sunny;
            return iconId;
        }

        switch (code) {
            case 1:
            case 2:
            case 30:
            case 33:
            case 34:
                iconId = WeatherIconRes.popup_sunny;
                break;
            case 3:
            case 4:
            case 5:
            case 36:
            case 37:
                iconId = WeatherIconRes.popup_partly_sunny;
                break;
            case 6:
            case 7:
            case 8:
            case 11:
            case 19:
            case 20:
            case 21:
            case 31:
            case 32:
            case 38:
            case 43:
                iconId = WeatherIconRes.popup_cloudy;
                break;
            case 12:
            case 13:
            case 14:
            case 18:
            case 39:
            case 40:
                iconId = WeatherIconRes.popup_rainy;
                break;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                iconId = WeatherIconRes.popup_thunder;
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 44:
                iconId = WeatherIconRes.popup_snow;
                break;
            // Reached for codes 0, 9, 10, 27, 28 and 35, which no case lists; code 18, by
            // contrast, hits the rainy group.
            default:
                iconId = WeatherIconRes.popup_sunny;
                break;
        }
        return iconId;
    }
}
