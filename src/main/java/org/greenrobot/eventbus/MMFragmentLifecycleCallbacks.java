/*
 * Declares an abstract class with no members, so it adds no behaviour.
 */
package org.greenrobot.eventbus;

public abstract class MMFragmentLifecycleCallbacks {
}
