package com.norlelor.video.lib.share.modulemanager.creator;

/**
 * The AI-watch module's creator under the name the home's tab bar calls it by.
 */
public class AIWatchProviderCreator extends AIWatchCreator {
}
