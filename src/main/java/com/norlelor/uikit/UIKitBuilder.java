/*
 * Configures and produces a UIKitEngine. The constructor initialises ResourceUtil, creates a
 * registry and fills it with defaults through onInstallDefaultRegistry, at most once per process.
 * Subclasses add their own types in that hook or through the register methods. build then hands
 * the registry's resolvers and the context to a new engine.
 */
package com.norlelor.uikit;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.item.LoadingItem;
import com.norlelor.uikit.resolver.CardResolver;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.uikit.resolver.ItemResolver;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.uikit.view.LoadingView;

public class UIKitBuilder
{
    /**
     * Static, so the default install runs for the first builder constructed in the process and is
     * skipped for later ones.
     */
    private static boolean sIsCommonAlreadyRegistered;
    private boolean mCalled;
    private Context mContext;
    private ResolverRegistry mDefaultResolverRegistry;

    protected UIKitBuilder(Context context)
    {
        this.mContext = context;
        ResourceUtil.init(this.mContext);
        this.mDefaultResolverRegistry = new ResolverRegistry();
        // Runs the overridable hook from the constructor, before a subclass's own field
        // initialisers run.
        installDefaultRegistry(this.mDefaultResolverRegistry);
    }

    private synchronized void installDefaultRegistry(ResolverRegistry registry)
    {
        if (!sIsCommonAlreadyRegistered)
        {
            // Reset so the check below reflects only this call to the hook.
            this.mCalled = false;
            onInstallDefaultRegistry(registry);


            // An override that skips super.onInstallDefaultRegistry leaves mCalled false and fails
            // construction here.
            if (!this.mCalled)
            {
                throw new AndroidRuntimeException("UIKitBuilder did not call through to super.onInstallDefaultRegistry()");
            }
            // Set only after the hook succeeds, so a throwing hook leaves the flag false and the
            // next builder tries again.
            sIsCommonAlreadyRegistered = true;
        }
    }

    public final UIKitEngine build()
    {
        // Each call creates a new engine that shares this builder's resolver instances and
        // context.
        UIKitEngine engine = new UIKitEngine(this);
        engine.register(ItemResolver.class, this.mDefaultResolverRegistry.mDefaultItemResolver);
        engine.register(CardResolver.class, this.mDefaultResolverRegistry.mDefaultCardResolver);
        engine.register(ItemBinderResolver.class, this.mDefaultResolverRegistry.mDefaultItemBinderResolver);
        engine.register(Context.class, this.mContext);
        return engine;
    }

    protected void onInstallDefaultRegistry(ResolverRegistry registry)
    {
        this.mCalled = true;
        // Every builder whose install runs registers the loading item type with LoadingView as its
        // view.
        registry.registerCommonItem(2004, LoadingItem.class, LoadingView.class);
    }

    /**
     * The register methods delegate to the registry whose resolvers build passes to the engine.
     */
    public void registerCommonCard(int type, Class<? extends Card> cls)
    {
        this.mDefaultResolverRegistry.registerCommonCard(type, cls);
    }

    public <V extends View> void registerCommonItem(int type, Class<? extends Item> cls, Class<V> view)
    {
        this.mDefaultResolverRegistry.registerCommonItem(type, cls, view);
    }

    public void registerSpecialCard(int type, Class<? extends Card> cls)
    {
        this.mDefaultResolverRegistry.registerSpecialCard(type, cls);
    }

    public <V extends View> void registerSpecialItem(int type, Class<? extends Item> cls, Class<V> view)
    {
        this.mDefaultResolverRegistry.registerSpecialItem(type, cls, view);
    }

    public <V extends View> void registerSpecialItem(int type, Class<? extends Item> cls, V view)
    {
        this.mDefaultResolverRegistry.registerSpecialItem(type, cls, view);
    }
}
