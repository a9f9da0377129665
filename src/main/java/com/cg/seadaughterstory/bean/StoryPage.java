package com.cg.seadaughterstory.bean;

/**
 * 故事页 (a row of the story's pages)
 */
public class StoryPage {
}
