package com.norlelor.sdk.player.interact;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.IMedia;

/**
 * Creates the media of an inserted interactive video and hands it to the consumer.
 */
public interface InteractMediaCreator {
    void createInteractiveMedia(String fileName, int interactType, IMedia origin, DataConsumer<IMedia> consumer);
}
