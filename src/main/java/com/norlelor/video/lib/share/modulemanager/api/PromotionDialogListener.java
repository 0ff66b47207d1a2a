package com.norlelor.video.lib.share.modulemanager.api;

/**
 * What the new-user gift dialogs (app.promotion.dialog) tell their owner: each dialog's dismissal,
 * and the actions of their buttons.
 */
public interface PromotionDialogListener {
    /** A gift take prompt (today's or tomorrow's) went away. */
    void onGiftDialogDismiss();

    void goToHomePage();

    void onVipGiftFetchSuccessDialogDismiss();

    /** A VIP dialog's button: the home page, at the tab the gift points to. */
    void onOpenHomePage();

    void onVipGiftRightsDialogDismiss();

    /** A take prompt's button for a signed-out user: sign in, then take the pending gift. */
    void loginAndFetch(String productId, String activityInfo, String activityInfoType);

    void onVoucherGiftFetchSuccessDialogDismiss();

    /** The voucher dialog's button: the page that lists the user's vouchers. */
    void openWebPage();

    void onBootUpDialogDismiss();

    void onWelcomeDialogDismiss();

    /** Where the gift icon is on screen ({x, y}), or null without one. */
    int[] getIconLocation();
}
