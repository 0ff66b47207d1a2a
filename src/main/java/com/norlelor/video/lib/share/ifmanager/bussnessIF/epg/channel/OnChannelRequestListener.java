package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel;

/**
 * Whoever starts the channel list request (IChannelProviderApi.startChannelRequestTask) waits on it;
 * the request task that answers it (epg's ChannelRequestTask) is not in the tree, so no callback
 * member is called yet.
 */
public interface OnChannelRequestListener {
}
