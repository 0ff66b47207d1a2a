package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.view.ViewGroup;

import com.norlelor.video.player.feature.airecognize.data.AIRecognizeEmptyDataSource;
import com.norlelor.video.player.airecognize.AIRecognizeConfig;
import com.norlelor.video.player.airecognize.AppInfoProvider;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.RecognizeAdapter;
import com.norlelor.video.player.airecognize.RecognizeCallback;

/**
 * Drives AI recognition of on-screen content; the data passed to start, stop and resolve is an
 * encrypted string.
 */
public interface AINewsPresenter
{
	/**
	 * <p>
	 * Create a new AI news view.
	 * </p>
	 * 
	 * @param parent
	 *            the parent view
	 * @param adapter
	 *            provide the knowledge data models
	 * @param config
	 *            the para including recognition mode, timeout, etc.
	 * @param appInfoProvider
	 *            the app info, like VIP, Login status
	 * @param callback
	 *            handle the recognition result
	 * @param dataSource
	 *            the data source model for data loading
	 */
	KeyEventHandler createAdapter(ViewGroup parent, RecognizeAdapter adapter, AIRecognizeConfig config,
			AppInfoProvider appInfoProvider, RecognizeCallback callback, AIRecognizeEmptyDataSource dataSource);

	/**
	 * <p>
	 * Start a new Intelligence knowledge recognition.
	 * </p>
	 * 
	 * @param encryptedData
	 *            the Encryption data string
	 */
	void start(String encryptedData);

	/**
	 * <p>
	 * Stop the current active recognition.
	 * </p>
	 * 
	 * @param encryptedData
	 *            the Encryption data string
	 */
	void stop(String encryptedData);

	/**
	 * <p>
	 * Decode a knowledge content.
	 * </p>
	 * 
	 * @param encryptedData
	 *            the Encryption data string
	 */
	String resolve(String encryptedData);
	
	/**
	 * hide the UI
	 */
	boolean hide();

	/**
	 * Reset the state
	 */
	void reset();
}
