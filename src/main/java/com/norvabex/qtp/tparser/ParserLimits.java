/*
 * Declares one package-visible integer constant, DEFAULT_LIMIT, set to 33.
 */
package com.norvabex.qtp.tparser;

class ParserLimits {

    static final int DEFAULT_LIMIT = 33;

}
