/*
 * Enum with two constants that select between encryption and decryption.
 */
package com.dorrolia.hcim.utils.encode;

/** 加解密模式。 */
enum EncryptAES256Utils$EncryptMode {
    ENCRYPT,
    DECRYPT
}
