/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package com.norlelor.tv.voice.service;

public interface IUnVocal {
}
