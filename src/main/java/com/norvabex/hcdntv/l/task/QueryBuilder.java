/*
 * Computes three bit-mask flag values from the shared PlayerConfig singleton and the given
 * PlayerState, then formats them as a query-string fragment. k_ft1 starts from a fixed base and
 * gains bits from boolean switches, from the hdr_type of the current video stream, from string
 * settings equal to "1", and from the bid numbers in the native and hardware pano lists. k_ft2 is
 * filled only when a native encoder is present, with tiers chosen by maxPanoBid. k_ft4 comes from
 * the state's tvid and from a second pass over both bid lists.
 */
package com.norvabex.hcdntv.l.task;

import com.norvabex.base.PlayerConfig;
import com.norvabex.hcdntv.PlayerState;

import java.util.List;

// Builds the k_ft1/k_ft2/k_ft4 capability flags appended to the request query
public class QueryBuilder {
    /**
     * Needs a non-null playInfo, and its tvid must be non-null. videoStream is read only when the
     * autoPlay, vrEnabled or wideScreenEnabled checks reach it. videoId, uid, pid and ticket must
     * be non-null, or equals throws. Every flag is added with +=, so the result depends only on
     * the input, not on call order.
     */
    public static String buildQueryString(PlayerState playInfo) {
        // Fixed starting bits for k_ft1. Every later step adds to this value and none clears a
        // bit.
        long ft1 = 68736253957L;

        // With autoPlay and hasNativeEncoder both set, two bits are added: 1L << 33 here and 1L <<
        // 29 further down.
        if (PlayerConfig.getInstance().autoPlay) {
            if (PlayerConfig.getInstance().hasNativeEncoder) {
                ft1 += 8589934592L; // 1L << 33;
            }
            ft1 += 1099511627776L; // 1L << 40;
            if (PlayerConfig.getInstance().wideScreenEnabled) {
                // An hdr_type of -1 passes both the 2-or--1 test and the 1-or--1 test below. With
                // autoPlay, vrEnabled and wideScreenEnabled all on, it sets bits 16, 8 and 9.
                int hdr = playInfo.videoStream.hdr_type;
                if (hdr == 2 || hdr == -1) {
                    ft1 += 65536L; // 1L << 16;
                }
            }
        }

        if (PlayerConfig.getInstance().hasNativeEncoder) {
            ft1 += 536870912L; // 1L << 29;
        }

        if (PlayerConfig.getInstance().vrEnabled) {
            int hdr = playInfo.videoStream.hdr_type;
            if (hdr == 1 || hdr == -1) {
                ft1 += 256L; // 1L << 8;
            }
        }

        if (PlayerConfig.getInstance().wideScreenEnabled) {
            int hdr = playInfo.videoStream.hdr_type;
            if (hdr == 2 || hdr == -1) {
                ft1 += 512L; // 1L << 9;
            }
        }

        if (PlayerConfig.getInstance().hasHwEncoder) {
            ft1 += 4096L; // 1L << 12;
        }

        if (PlayerConfig.getInstance().proxyEnabled) {
            ft1 += 8192L; // 1L << 13;
        }
        // These settings count only when the string is exactly "1". Any other text leaves the bit
        // clear.
        if (PlayerConfig.getInstance().videoId.equals("1")) {
            ft1 += 32768L; // 1L << 15;
        }
        if (PlayerConfig.getInstance().uid.equals("1")) {
            ft1 += 8388608L; // 1L << 23;
        }

        if (PlayerConfig.getInstance().pid.equals("1")) {
            ft1 += 268435456L; // 1L << 28;
        }

        if (PlayerConfig.getInstance().ticket.equals("1")) {
            ft1 += 562949953421312L; // 1L << 49;
        }

        // The four flags are shared by the native and hardware loops, so each bit is added at most
        // once, however often its bid appears. Bids 660 and 670 set the same bit. Example: native
        // [660, 670, 610] and hw [610] add 1L << 50 and 1L << 47 once each.
        boolean is360_660 = false;
        boolean is360_610 = false;
        boolean is360_650 = false;
        boolean is360_850 = false;
        List<Integer> panoRateList = PlayerConfig.getInstance().nativePanoBids;
        if (panoRateList != null) {
            for (int i = 0; i < panoRateList.size(); i++) {
                if (panoRateList.get(i) == 660 || panoRateList.get(i) == 670) {
                    if (!is360_660) {
                        ft1 += 1125899906842624L; // 1L << 50;
                        is360_660 = true;
                    }
                }
                if (panoRateList.get(i) == 610) {
                    if (!is360_610) {
                        ft1 += 140737488355328L; //1L << 47;
                        is360_610 = true;
                    }
                }
                if (panoRateList.get(i) == 650) {
                    if (!is360_650) {
                        ft1 += 67108864L; //1L << 26;
                        is360_650 = true;
                    }
                }
                if (panoRateList.get(i) == 850) {
                    if (!is360_850) {
                        ft1 += 274877906944L; //1L << 38;
                        is360_850 = true;
                    }
                }
            }
        }
        // Reuses the flags set by the native loop, so a bid already seen there adds nothing here.
        // A null list is skipped.
        List<Integer> panoRateHwList = PlayerConfig.getInstance().hwPanoBids;
        if (panoRateHwList != null) {
            for (int i = 0; i < panoRateHwList.size(); i++) {
                if (panoRateHwList.get(i) == 660 || panoRateHwList.get(i) == 670) {
                    if (!is360_660) {
                        ft1 += 1125899906842624L; // 1L << 50;
                        is360_660 = true;
                    }
                }
                if (panoRateHwList.get(i) == 610) {
                    if (!is360_610) {
                        ft1 += 140737488355328L; //1L << 47;
                        is360_610 = true;
                    }
                }
                if (panoRateHwList.get(i) == 650) {
                    if (!is360_650) {
                        ft1 += 67108864L; //1L << 26;
                        is360_650 = true;
                    }
                }
                if (panoRateHwList.get(i) == 850) {
                    if (!is360_850) {
                        ft1 += 274877906944L; //1L << 38;
                        is360_850 = true;
                    }
                }
            }
        }

        // Stays 0 unless hasNativeEncoder is set. Only nativePanoBids is consulted for k_ft2, and
        // hwPanoBids is ignored.
        long ft2 = 0L;

        if (PlayerConfig.getInstance().hasNativeEncoder) {
            // The tiers are cumulative because each higher threshold also passes the lower ones.
            // Example: maxPanoBid 850 and native [610, 850] give 62 + 4096 + 64 + 128 + 512 =
            // 4862. Below 600 every tier is skipped and ft2 stays 0.
            if (PlayerConfig.getInstance().maxPanoBid >= 600) {
                ft2 = 62L;
                panoRateList = PlayerConfig.getInstance().nativePanoBids;
                if (panoRateList != null) {
                    for (int i = 0; i < panoRateList.size(); i++) {
                        if (panoRateList.get(i) == 610) {
                            ft2 += 4096L; // 1L << 12;
                        }
                        if (panoRateList.get(i) == 620) {
                            ft2 += 1024L; //1L << 10;
                        }
                        if (panoRateList.get(i) == 650) {
                            ft2 += 256L; //1L << 8;
                        }
                        if (panoRateList.get(i) == 655) {
                            ft2 += 131072L; //1L << 17;
                        }
                    }
                }
            }

            // Uses += on the 62 set above. Any maxPanoBid of 700 or more has already entered the
            // 600 tier.
            if (PlayerConfig.getInstance().maxPanoBid >= 700) {
                ft2 += 64L; //1L << 6;
                panoRateList = PlayerConfig.getInstance().nativePanoBids;

                if (panoRateList != null) {
                    for (int i = 0; i < panoRateList.size(); i++) {
                        if (panoRateList.get(i) == 750) {
                            ft2 += 2048L; //1L << 11;
                        }
                    }
                }
            }

            if (PlayerConfig.getInstance().maxPanoBid >= 800) {
                ft2 += 128L; //1L << 7;
                panoRateList = PlayerConfig.getInstance().nativePanoBids;

                if (panoRateList != null) {
                    for (int i = 0; i < panoRateList.size(); i++) {
                        if (panoRateList.get(i) == 850) {
                            ft2 += 512L; //1L << 9;
                        }
                    }
                }
            }

            if (PlayerConfig.getInstance().maxPanoBid >= 900) {
                ft2 += 8192L; //1L << 13;
                panoRateList = PlayerConfig.getInstance().nativePanoBids;

                if (panoRateList != null) {
                    for (int i = 0; i < panoRateList.size(); i++){
                        if (panoRateList.get(i) == 910) {
                            ft2 += 16384L; //1L << 14;
                        }
                    }
                }
            }

            if (PlayerConfig.getInstance().maxPanoBid >= 1000) {
                ft2 += 262144L; //1L << 18;
                panoRateList = PlayerConfig.getInstance().nativePanoBids;

                if (panoRateList != null) {
                    for (int i = 0; i < panoRateList.size(); i++) {
                        if (panoRateList.get(i) == 1000) {
                            // 32768 is 1L << 15.
                            ft2 += 32768L;
                        }

                        if (panoRateList.get(i) == 1100) {
                            ft2 += 65536L; //1L << 16;
                        }
                    }
                }
            }
        }

        // Bit 13 of k_ft4 depends on the tvid of the PlayerState passed in, not on PlayerConfig.
        long ft4 = 0;
        if (playInfo.tvid.equals("1")) {
            ft4 += 8192L; //1L << 13;
        }

        // Separate once-only flags for k_ft4, shared by the native and hardware loops in the same
        // way as the ft1 flags.
        boolean is3D_790 = false;
        boolean is3D_590 = false;
        boolean is3D_690 = false;

        panoRateList = PlayerConfig.getInstance().nativePanoBids;
        if (panoRateList != null) {
            for (int i = 0; i < panoRateList.size(); i++) {
                if (panoRateList.get(i) == 790) {
                    if (!is3D_790) {
                        ft4 += 32L; //1L << 5;
                        is3D_790 = true;
                    }
                }

                if (panoRateList.get(i) == 590) {
                    if (!is3D_590) {
                        ft4 += 64L; //1L << 6;
                        is3D_590 = true;
                    }
                }

                if (panoRateList.get(i) == 690) {
                    if (!is3D_690) {
                        ft4 += 128L; //1L << 7;
                        is3D_690 = true;
                    }
                }
            }
        }

        panoRateHwList = PlayerConfig.getInstance().hwPanoBids;
        if (panoRateHwList != null) {
            for (int i = 0; i < panoRateHwList.size(); i++) {
                if (panoRateHwList.get(i) == 790) {
                    if (!is3D_790) {
                        ft4 += 32L; //1L << 5;
                        is3D_790 = true;
                    }
                }

                if (panoRateHwList.get(i) == 590) {
                    if (!is3D_590) {
                        ft4 += 64L; //1L << 6;
                        is3D_590 = true;
                    }
                }

                if (panoRateHwList.get(i) == 690) {
                    if (!is3D_690) {
                        ft4 += 128L; //1L << 7;
                        is3D_690 = true;
                    }
                }
            }
        }

        // The fragment starts with "&" so it can be appended to a query that already has
        // parameters. Example: with every switch off, both lists null, no native encoder and tvid
        // not "1", the result is "&k_tag=1&k_ft1=68736253957&k_ft2=0&k_ft4=0".
        String query = "&k_tag=1&k_ft1=" + ft1 + "&k_ft2=" + ft2 + "&k_ft4=" + ft4;

        return query;
    }
}
