/*
 * Builds a fixed lookup table that maps overlay classes to OverlayProperty values, then answers
 * lookups by an object's exact runtime class. The static initializer fills the table once, when
 * the class is first initialized, and logs each entry as it goes. After that, getProperty is the
 * only reader. Nothing shown here adds or removes entries later, so the table stays as the
 * initializer left it. Each entry pairs a class with two int values and either a set of small
 * integers or null.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.video.app.player.interactad.InteractAdOverlay;
import com.norlelor.video.app.player.common.PurchaseOverlay;
import com.norlelor.video.app.player.interact.InteractBlockOverlay;
import com.norlelor.video.app.player.interact.InteractStoryLineOverlay;
import com.norlelor.video.app.player.recommend.AIRecommendOverlay;
import com.norlelor.video.app.player.recommend.AIRecommendRetainingOverlay;
import com.norlelor.video.app.player.recommend.AIRecommendTipsOverlay;
import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.ui.carousel.CarouselMediaControllerOverlay;
import com.norlelor.video.app.player.ui.carousel.CarouselWindowOverlay;
import com.norlelor.video.app.player.ui.overlay.BitstreamChangOverlay;
import com.norlelor.video.app.player.ui.overlay.DiamondRightOverlay;
import com.norlelor.video.app.player.ui.overlay.DolbyIconOverlay;
import com.norlelor.video.app.player.ui.overlay.ErrorPanelOverlay;
import com.norlelor.video.app.player.ui.overlay.FeatureTipOverlay;
import com.norlelor.video.app.player.ui.overlay.LoadingOverlay;
import com.norlelor.video.app.player.ui.overlay.ShortVideoLoadingOverlay;
import com.norlelor.video.app.player.ui.overlay.TitleAndSeekBarOverlay;
import com.norlelor.video.app.player.ui.overlay.panels.MenuPanelOverlay;
import com.norlelor.video.app.player.ui.overlay.PlayerKeyInterceptController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.annotation.OverlayProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 本类用于存储所有的Overlay的属性，以Overlay的类为键
 */
public class OverlayRepository2 {

    /**
     * Raw-typed HashMap keyed by Class objects, so every read needs a cast back to
     * OverlayProperty. Class objects compare by identity, so each key matches one exact class and
     * never a subclass or an interface. The map is private, and only the static block below writes
     * to it. Later reads are not synchronized, and they rely on the JVM's guarantee that class
     * initialization finishes before any static method runs.
     */
    private static final Map overlayProperties = new HashMap();


    static {
        // The start and end info logs bracket the whole fill. A missing end line in the log means
        // initialization threw partway through, leaving the class unusable.
        LogUtils.i("OverlayRepositoryImpl", "create overlay map start");

        // Each put is followed by a debug log whose text is a fixed literal, not built from the
        // object just created. If you change the arguments of a put, edit its log string by hand
        // to keep the two in step.
        overlayProperties.put(AIRecommendOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(27, 13, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(92), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        // The bracketed list in the log is typed out by hand. It does not print the HashSet, whose
        // iteration order can differ from the order written here.
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.recommend.AIRecommendOverlay Property{27, 13, [91,92,93,94,95,96,97,98,99]}");
        overlayProperties.put(AIRecommendTipsOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(28, 6, new HashSet(Arrays.asList(Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(97), Integer.valueOf(98)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.recommend.AIRecommendTipsOverlay Property{28, 6, [94,95,97,98]}");
        overlayProperties.put(AIRecommendRetainingOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(30, 11, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.recommend.AIRecommendRetainingOverlay Property{30, 11, [91,93,94,96,97,99]}");
        overlayProperties.put(CarouselMediaControllerOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(35, -10000, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.carousel.CarouselMediaControllerOverlay Property{35, -10000, []}");
        overlayProperties.put(CarouselWindowOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(34, 0, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.carousel.CarouselWindowOverlay Property{34, 0, []}");
        overlayProperties.put(TipOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(1, -10000, new HashSet(Arrays.asList(Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.Tip.TipOverlay Property{1, -10000, [97,98,99]}");
        overlayProperties.put(DolbyIconOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(39, 4, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.DolbyIconOverlay Property{39, 4, []}");
        overlayProperties.put(PlayerKeyInterceptController.class, new com.norlelor.video.player.annotation.OverlayProperty(0, Integer.MAX_VALUE, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(92), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.PlayerKeyInterceptController Property{0, 2147483647, [91,92,93,94,95,96,97,98,99]}");
        overlayProperties.put(ErrorPanelOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(32, 0, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.ErrorPanelOverlay Property{32, 0, []}");
        overlayProperties.put(FeatureTipOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(37, 6, new HashSet(Arrays.asList(Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(97), Integer.valueOf(98)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.FeatureTipOverlay Property{37, 6, [94,95,97,98]}");
        // This entry and the next hold identical arguments (31, Integer.MAX_VALUE, 91 through 99)
        // but sit under two distinct class keys. Changing one does not change the other.
        overlayProperties.put(LoadingOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(31, Integer.MAX_VALUE, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(92), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.LoadingOverlay Property{31, 2147483647, [91,92,93,94,95,96,97,98,99]}");
        overlayProperties.put(ShortVideoLoadingOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(31, Integer.MAX_VALUE, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(92), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.ShortVideoLoadingOverlay Property{31, 2147483647, [91,92,93,94,95,96,97,98,99]}");
        overlayProperties.put(TitleAndSeekBarOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(3, 7, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.TitleAndSeekBarOverlay Property{3, 7, []}");
        overlayProperties.put(MenuPanelOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(5, 9, new HashSet(Arrays.asList(Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.panels.MenuPanelOverlay Property{5, 9, [94,95,96,97,98,99]}");
        overlayProperties.put(BitstreamChangOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(38, 15, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.BitstreamChangOverlay Property{38, 15, []}");
        overlayProperties.put(DiamondRightOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(40, 6, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(92), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ui.overlay.DiamondRightOverlay Property{40, 6, [91,92,93,94,95,96,97,98,99]}");
        overlayProperties.put(InteractBlockOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(25, 12, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.interact.InteractBlockOverlay Property{25, 12, []}");
        // The elements are listed as 91, 94, 97, 93, 96, 99. HashSet stores no order, so listing
        // them out of sequence has no effect on the stored set, which equals {91, 93, 94, 96, 97,
        // 99}.
        overlayProperties.put(InteractStoryLineOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(24, 12, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(94), Integer.valueOf(97), Integer.valueOf(93), Integer.valueOf(96), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.interact.InteractStoryLineOverlay Property{24, 12, [91,94,97,93,96,99]}");
        overlayProperties.put(InteractAdOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(26, 12, null));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.ad.InteractAdOverlay Property{26, 12, []}");
        overlayProperties.put(PurchaseOverlay.class, new com.norlelor.video.player.annotation.OverlayProperty(8, 14, new HashSet(Arrays.asList(Integer.valueOf(91), Integer.valueOf(92), Integer.valueOf(93), Integer.valueOf(94), Integer.valueOf(95), Integer.valueOf(96), Integer.valueOf(97), Integer.valueOf(98), Integer.valueOf(99)))));
        LogUtils.d("OverlayRepositoryImpl", "found overlay com.norlelor.video.app.player.common.PurchaseOverlay Property{8, 14, [91,92,93,94,95,96,97,98,99]}");

        // With nineteen puts and distinct class keys, the map ends up holding nineteen entries.
        // Adding a second put for a class already present would silently replace the earlier
        // property.
        LogUtils.i("OverlayRepositoryImpl", "create overlay map end");
    }

    /**
     * 返回具体的{@link OverlayProperty}
     *
     * @param context 对应的overlay对象
     * @return 返回指定的OverlayProperty，没找到则返回null
     */
    public static OverlayProperty getProperty(Object context) {
        return (OverlayProperty) overlayProperties.get(context.getClass());
    }

}
