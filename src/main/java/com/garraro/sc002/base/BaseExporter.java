/*
 * Declares an abstract class with no fields or methods of its own.
 */
package com.garraro.sc002.base;

public abstract class BaseExporter {
}
