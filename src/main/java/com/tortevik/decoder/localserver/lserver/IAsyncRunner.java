/*
 * Contract to execute CHandler jobs, report a closed one, and close all.
 */
package com.tortevik.decoder.localserver.lserver;

public interface IAsyncRunner {
	void closeAll();

	void closed(CHandler CHandler);

	void exec(CHandler code) throws Exception;
}
