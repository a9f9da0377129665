package com.cg.seadaughterstory.tools;

/**
 * 播放工具 (MainActivity only holds a reference to it)
 */
public class MediaPlayerUtil {
}
