package com.garraro.notes;

/**
 * Result type of ThumbnailLoadTask2; it carries no data.
 */
class ThumbnailResult
{
}
