package com.norvabex.hcdntv;

/**
 * Provides the Hcd client interface, such as create、start and stop hcdn client
 */
public final class HCDNClient {

    /**
     * Returns the version of this HCDN.
     * 
     * @return version
     */
    public static String getVersion() {
        return HCDN.getVersion();
    }
    
    /**
     * Returns the interface version of this HCDN.
     * 
     * @return int
     */
    public static int getInterfaceVersion() {
        return HCDN.getInterfaceVersion();
    }

    /**
     * To start HCDN module
     */
    public static void start() {
        HCDN.startModule();
    }
    
    /**
     * To stop HCDN module
     */
    public static void stop() {
        HCDN.stopModule();
    }
    
    /**
     * Creates a class {@link P2PFile P2PFile} instance of P2P file.
     * 
     */
    public static P2PFile createP2PFile() {
        return P2PFile.newP2PFile(HCDN.createP2PFile());
    }

    /**
     * Deletes the P2P file instance.
     * 
     */
    public static int deleteP2PFile(P2PFile p2pFile) {
        // The native object is deleted first, then the Java handle is zeroed so later calls on
        // this file throw IllegalStateException.
        int nRet = HCDN.deleteP2PFile(p2pFile.getHandle());
        p2pFile.deleteP2PFile();
        return nRet;
    }

    /**
     * Creates a ABS module.
     * 
     */
    public static ABSClient createABSClient() {
        // The handle from native code is wrapped as is; if it is 0, every later call except start
        // throws.
        return ABSClient.newABSClient(HCDN.createABSClient());
    }

    /**
     * Deletes the ABS instance.
     * 
     */
    public static int deleteABSClient(ABSClient absClient) {
        // The native object is freed first, then the Java handle is zeroed so later calls throw
        // IllegalStateException.
        int nRet = HCDN.deleteABSClient(absClient.getHandle());
        absClient.deleteABSClient();
        return nRet;
    }

}
