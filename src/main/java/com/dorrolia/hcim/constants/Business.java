/*
 * A fixed set of constants with a lowercase domain string each, where paopao, fangying and pizza
 * override domain; nameOf resolves a name case-insensitively.
 */
package com.dorrolia.hcim.constants;

public enum Business {
    paopao {
        @Override
        public String domain() {
            return "";
        }
    },
    hotchat,
    toutiao,
    qixiu,
    cmd,
    fangying {
        @Override
        public String domain() {
            return "";
        }
    },
    cola,
    pizza {
        @Override
        public String domain() {
            return "";
        }
    },
    wow,
    lemon;

    /**
     * Lowercases before valueOf, so "HotChat" resolves to hotchat; any failure, including a null
     * or unknown name, falls back to paopao.
     */
    public static Business nameOf(String name) {
        try {
            return Business.valueOf(name.toLowerCase());
        } catch(Exception e) {
            return Business.paopao;
        }
    }

    /**
     * Uses the constant's declared name, lowercased, as the default domain.
     */
    public String domain() {
        return super.toString().toLowerCase();
    }

    @Deprecated
    public String realName() {
        return this.domain();
    }
}
