package com.norvabex.localserver.lserver;

import android.util.Base64;

/**
 * The local HTTPS server's key store (PKCS12, password "password"): a self-signed EC key and
 * certificate for 127.0.0.1, made for this build with keytool.
 */
public final class EmbeddedCertificateData {
    private static final String KEY_STORE =
            "MIIEGgIBAzCCA8QGCSqGSIb3DQEHAaCCA7UEggOxMIIDrTCCATQGCSqGSIb3DQEHAaCCASUEggEhMIIBHTCCARkGCyqGSIb3" +
            "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTOz4MyoahHucWepy3+B2po31l00gICJxACASAw" +
            "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEK8fyjcdP4v0mIGvJaQGWmUEUJOyBMyGkQE7H/iRZNNbSFmFG567mSDi9ahk" +
            "BUYyUsUAWKQi4VpLa/Z5+fTN9eNUzGmU8j8KsTtoOoGCUxyNABFZF3A7kBc9yR3+ZGbn+lzrMUowJQYJKoZIhvcNAQkUMRge" +
            "FgBsAG8AYwBhAGwAcwBlAHIAdgBlAHIwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzExMTcxMTM1NTCCAnEGCSqGSIb3DQEH" +
            "BqCCAmIwggJeAgEAMIICVwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBS15C1ghafe3cuIkEki" +
            "I2YQ5jRSXwICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEJI9Vi4gxWwrXBE6kF7AwAuAggHgYdHmbbYshJ3I" +
            "DxOjRvW1R+cJV5ZCfIehJJG7Dgk3cFlWfF/NbkGtAckWcxuC+0wcErgfXWT1FtMt5aXRclnwW2CCexsbKfR4tiCwGaYOGYIg" +
            "miGLqgnpIQ/luQ2fl6eTahlrcaRix890OrdDz9UFbtdyUmw2sUc9/F4IuznrRL72Z0+GQeVWZLCrU46yEVba81m7VpUS5br0" +
            "FY69vvMRJ2/NM3d+9ua+5GVkYBvfKWVoAUGNSnPHGQ6KW13QBhzGHUK/RXe5TxUCxEIhoJOx9nWxQPTQNSZDRk5AbZ6Xj4jU" +
            "brnMORVcp8uxesTSy74XZ+giDT1w+aPmpJ3FoivJ4Noi0QnxhKXYKOzewlnG2Gt5bvdohWCe34G43Y3GJY3j/ueZTwL9XPTa" +
            "GfyxAIFyNgBSgg5GjMWeTQXETqKZ1/q5+233+9HEEfklScI0aQ6ShenWecIsxrwYYS8cPyQ597iwqeKYtRh4CJN3wz8TnRz8" +
            "UhbubVGF/w7WHeIiGZaKSAugh4S/NgHgtNN5AXGGZqbpjT9cdw4VUsvEgvYn6xSo81L8z/1faBlqXL1v/5c7z91nvQiLBtKy" +
            "p8IQ8Gsl6RzBT8RsZHiLxzF4xhYM6lfuLAJBcWZUnRMPOKMqkrkQME0wMTANBglghkgBZQMEAgEFAAQgCXhs0YB9m669hwDL" +
            "B7462vzW4e9HbohSWL7S9cbx1RYEFGZawADHr5OpsfJVJSd0LmxgeYHcAgInEA==";

    public static final byte[] certificateData = Base64.decode(KEY_STORE, Base64.DEFAULT);
}
