package com.alsatia.mediaplayer;

/**
 * 视频清晰度，AliyunMediaPlayer 把它换成 SDK 的清晰度名 ("", FD, LD, SD, HD, 2K, 4K, OD)
 */
public enum QualityValue {
    /**
     * Ordinals follow declaration order; reordering changes each constant's ordinal().
     */
    QUALITY_INVALIDATE,
    QUALITY_FLUENT,
    QUALITY_LOW,
    QUALITY_STAND,
    QUALITY_HIGH,
    QUALITY_2K,
    QUALITY_4K,
    QUALITY_ORIGINAL
}
