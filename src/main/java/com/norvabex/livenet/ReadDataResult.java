package com.norvabex.livenet;

/**
* <h2>Encapsulates the LIVENET6 read data result</h2>
* 
*/
public class ReadDataResult {
	/**
	 * Filled by the native ReadData. m_i32ReadDataLength gives how many bytes of the caller's
	 * buffer were written.
	 */
	public boolean m_bReadResult;
	public long    m_i64ReadTimestamp;
	public int     m_i32ReadDataLength;
}
