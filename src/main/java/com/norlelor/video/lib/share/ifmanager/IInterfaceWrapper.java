package com.norlelor.video.lib.share.ifmanager;

/**
 * What the interface registry stores: an object that hands out the interface it stands for.
 */
public interface IInterfaceWrapper {
    Object getInterface();
}
