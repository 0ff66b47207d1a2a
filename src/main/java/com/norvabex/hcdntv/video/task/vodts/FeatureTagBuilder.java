/*
 * Builds the query-string fragment "&k_tag=1&k_ft1=…&k_ft2=…&k_ft4=…" by summing fixed long
 * constants into three counters, each chosen by a check against the PlayerConfig singleton or the
 * given PlayerState. feature1 starts from a base value and collects constants for autoplay,
 * encoders, screen modes, the "1"-valued string fields, and decoder bids from both the native and
 * hardware bid lists. feature2 depends only on the native encoder, the maxPanoBid tiers and the
 * native list. feature4 covers the tvid check and colour bids from both lists. No state is kept
 * between calls.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.base.PlayerConfig;
import com.norvabex.hcdntv.PlayerState;

import java.util.ArrayList;

public class FeatureTagBuilder {

    /**
     * Values are combined by plain addition. The bAdd flags below keep any bid constant from being
     * added more than once to feature1 or feature4. The result starts with '&', so it is meant to
     * be appended to an existing query string.
     */
    public static String buildKTag(final PlayerState playerState) {
        // feature1's base when autoplay is off. feature2 and feature4 start at zero, so if no
        // condition matches the result is k_ft1=70883737613&k_ft2=0&k_ft4=0.
        long feature1 = 70883737613L;
        long feature2 = 0;
        long feature4 = 0;

        if (PlayerConfig.getInstance().autoPlay) {
            // autoplay
            if (PlayerConfig.getInstance().hasNativeEncoder) {
                // With autoplay and a native encoder, the base is replaced rather than increased.
                // The autoplay constant is then added on top of it.
                feature1 = 79473672205L;
            }
            feature1 += 1099511627776L;
            // This wideScreen test repeats the one further down, so under autoplay a matching
            // stream adds 65536 here and 512 later. An hdr_type of -1 satisfies both this test and
            // the vr test.
            if (PlayerConfig.getInstance().wideScreenEnabled && (playerState.videoStream.hdr_type == 2 || playerState.videoStream.hdr_type == -1)) {
                // wideScreen
                feature1 += 65536L;
            }
        }
        // muted and fullScreen count only when a native encoder is present, and this block adds
        // its own constant even when autoplay is off.
        if (PlayerConfig.getInstance().hasNativeEncoder) {
            feature1 += 536870912L;
            if (PlayerConfig.getInstance().muted) {
                feature1 += 524288L;
            }
            if (PlayerConfig.getInstance().fullScreen) {
                feature1 += 1048576L;
            }
        }
        // hdr_type 1 or -1 qualifies for vr; 2 or -1 qualifies for wideScreen below.
        if (PlayerConfig.getInstance().vrEnabled && (playerState.videoStream.hdr_type == 1 || playerState.videoStream.hdr_type == -1)) {
            // vr
            feature1 += 256L;
        }
        if (PlayerConfig.getInstance().wideScreenEnabled && (playerState.videoStream.hdr_type == 2 || playerState.videoStream.hdr_type == -1)) {
            // wideScreen
            feature1 += 512L;
        }

        if (PlayerConfig.getInstance().hasHwEncoder) {
            feature1 += 4096L;
        }
        if (PlayerConfig.getInstance().proxyEnabled) {
            feature1 += 8192L;
        }

        // These four checks compare a string field with "1"; any other value adds nothing.
        if (PlayerConfig.getInstance().videoId.equals("1")) {
            feature1 += 32768L;
        }

        if (PlayerConfig.getInstance().uid.equals("1")) {
            feature1 += 8388608L;
        }

        if (PlayerConfig.getInstance().pid.equals("1")) {
            feature1 += 268435456L;
        }

        if (PlayerConfig.getInstance().ticket.equals("1")) {
            feature1 += 562949953421312L;
        }

        // each decode capability bit is added only once across both bid lists
        boolean bAddF660 = false;
        boolean bAddF610 = false;
        boolean bAddF650 = false;
        boolean bAddF850 = false;

        // nativePanoBids is scanned first, then hwPanoBids with the same flags. A bid present in
        // both lists, or repeated within one, adds its constant once, and 660 and 670 share one
        // flag. Example: native [660, 670] and hw [610] add 1125899906842624 once and
        // 140737488355328 once.
        ArrayList<Integer> nativeBids = PlayerConfig.getInstance().nativePanoBids;
        // A null list is skipped and an empty one adds nothing.
        if (nativeBids != null) {
            ArrayList<Integer> bids = nativeBids;
            for (int i = 0; i < bids.size(); i++) {
                if (bids.get(i) == 660 || bids.get(i) == 670) {
                    if (!bAddF660) {
                        feature1 = feature1 + 1125899906842624L;
                        bAddF660 = true;
                    }
                }
                if (bids.get(i) == 610) {
                    if (!bAddF610) {
                        feature1 = feature1 + 140737488355328L;
                        bAddF610 = true;
                    }
                }
                if (bids.get(i) == 650) {
                    if (!bAddF650) {
                        feature1 = feature1 + 67108864L;
                        bAddF650 = true;
                    }
                }
                if (bids.get(i) == 850) {
                    if (!bAddF850) {
                        feature1 = feature1 + 274877906944L;
                        bAddF850 = true;
                    }
                }
            }
        }
        // Reuses the flags set by the native loop, so bids already counted there add nothing here.
        ArrayList<Integer> hwBids = PlayerConfig.getInstance().hwPanoBids;
        if (hwBids != null) {
            ArrayList<Integer> bids = hwBids;
            for (int i = 0; i < bids.size(); i++) {
                if (bids.get(i) == 660 || bids.get(i) == 670) {
                    if (!bAddF660) {
                        feature1 = feature1 + 1125899906842624L;
                        bAddF660 = true;
                    }
                }
                if (bids.get(i) == 610) {
                    if (!bAddF610) {
                        feature1 = feature1 + 140737488355328L;
                        bAddF610 = true;
                    }
                }
                if (bids.get(i) == 650) {
                    if (!bAddF650) {
                        feature1 = feature1 + 67108864L;
                        bAddF650 = true;
                    }
                }
                if (bids.get(i) == 850) {
                    if (!bAddF850) {
                        feature1 = feature1 + 274877906944L;
                        bAddF850 = true;
                    }
                }
            }
        }

        // feature2 is built only when a native encoder is present; otherwise it stays 0. The
        // maxPanoBid tiers are cumulative, and each reads nativePanoBids only. These loops keep no
        // flags, so a bid listed twice adds its constant twice. Example: maxPanoBid 850 with
        // native bids [610, 850] gives 62 + 4096 + 64 + 128 + 512 = 4862.
        if (PlayerConfig.getInstance().hasNativeEncoder) {
            if (PlayerConfig.getInstance().maxPanoBid >= 600) {
                feature2 = feature2 + 62L;
                ArrayList<Integer> bids = PlayerConfig.getInstance().nativePanoBids;
                if (bids != null) {
                    for (int i = 0; i < bids.size(); i++) {
                        if (bids.get(i) == 610) {
                            feature2 = feature2 + 4096L;
                        }
                        if (bids.get(i) == 620) {
                            feature2 = feature2 + 1024L;
                        }
                        if (bids.get(i) == 650) {
                            feature2 = feature2 + 256L;
                        }
                        if (bids.get(i) == 655) {
                            feature2 = feature2 + 131072L;
                        }
                    }
                }
            }
            if (PlayerConfig.getInstance().maxPanoBid >= 700) {
                feature2 = feature2 + 64L;
                ArrayList<Integer> bids = PlayerConfig.getInstance().nativePanoBids;
                if (bids != null) {
                    for (int i = 0; i < bids.size(); i++) {
                        if (bids.get(i) == 750) {
                            feature2 = feature2 + 2048L;
                        }
                    }
                }
            }
            if (PlayerConfig.getInstance().maxPanoBid >= 800) {
                feature2 = feature2 + 128L;
                ArrayList<Integer> bids = PlayerConfig.getInstance().nativePanoBids;
                if (bids != null) {
                    for (int i = 0; i < bids.size(); i++) {
                        if (bids.get(i) == 850) {
                            feature2 = feature2 + 512L;
                        }
                    }
                }
            }
            if (PlayerConfig.getInstance().maxPanoBid >= 900) {
                feature2 = feature2 + 8192L;
                ArrayList<Integer> bids = PlayerConfig.getInstance().nativePanoBids;
                if (bids != null) {
                    for (int i = 0; i < bids.size(); i++) {
                        if (bids.get(i) == 910) {
                            feature2 = feature2 + 16384L;
                        }
                    }
                }
            }
            if (PlayerConfig.getInstance().maxPanoBid >= 1000) {
                feature2 = feature2 + 262144L;
                ArrayList<Integer> bids = PlayerConfig.getInstance().nativePanoBids;
                if (bids != null) {
                    for (int i = 0; i < bids.size(); i++) {
                        if (bids.get(i) == 1000) {
                            feature2 = feature2 + 32768L;
                        }
                        if (bids.get(i) == 1100) {
                            feature2 = feature2 + 65536L;
                        }
                    }
                }
            }
        }

        // A separate flag set, since these bids add to feature4, not feature1.
        boolean bAddF790 = false;
        boolean bAddF590 = false;
        boolean bAddF690 = false;

        // tvid comes from PlayerState rather than PlayerConfig. The colour bids 790, 590 and 690
        // are then taken once each, native list first and then hardware list, as for feature1.
        if (playerState.tvid.equals("1")) {
            feature4 = feature4 + 8192L;
        }
        ArrayList<Integer> nativeColorBids = PlayerConfig.getInstance().nativePanoBids;
        if (nativeColorBids != null) {
            ArrayList<Integer> bids = nativeColorBids;
            for (int i = 0; i < bids.size(); i++) {
                if (bids.get(i) == 790) {
                    if (!bAddF790) {
                        feature4 = feature4 + 32L;
                        bAddF790 = true;
                    }
                }
                if (bids.get(i) == 590) {
                    if (!bAddF590) {
                        feature4 = feature4 + 64L;
                        bAddF590 = true;
                    }
                }
                if (bids.get(i) == 690) {
                    if (!bAddF690) {
                        feature4 = feature4 + 128L;
                        bAddF690 = true;
                    }
                }
            }
        }
        ArrayList<Integer> hwColorBids = PlayerConfig.getInstance().hwPanoBids;
        if (hwColorBids != null) {
            ArrayList<Integer> bids = hwColorBids;
            for (int i = 0; i < bids.size(); i++) {
                if (bids.get(i) == 790) {
                    if (!bAddF790) {
                        feature4 = feature4 + 32L;
                        bAddF790 = true;
                    }
                }
                if (bids.get(i) == 590) {
                    if (!bAddF590) {
                        feature4 = feature4 + 64L;
                        bAddF590 = true;
                    }
                }
                if (bids.get(i) == 690) {
                    if (!bAddF690) {
                        feature4 = feature4 + 128L;
                        bAddF690 = true;
                    }
                }
            }
        }

        // Each counter is appended as a decimal number by string concatenation, so only digits
        // follow each key.
        return "&k_tag=1"
                + "&k_ft1=" + feature1
                + "&k_ft2=" + feature2
                + "&k_ft4=" + feature4;
    }

}
