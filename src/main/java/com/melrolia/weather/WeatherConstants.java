/*
 * A final class that declares no members.
 */
package com.melrolia.weather;

public final class WeatherConstants {
}
