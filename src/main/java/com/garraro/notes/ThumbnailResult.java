package com.garraro.notes;

/**
 * Result type of SelectPageThumbnailTask; it carries no data.
 */
class ThumbnailResult
{
}
