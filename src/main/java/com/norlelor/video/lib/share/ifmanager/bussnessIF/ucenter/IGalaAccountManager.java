/*
 * Merges the cloud and local account contracts, the interface wrapper and a customer interface
 * typed on itself into one account manager. Its Stub keeps an optional delegate manager that
 * callers can set and read. Its asInterface casts any object to the manager and returns null for
 * null or other types, calling EventHelper.onEvent before the check and reset on both exits.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.ICustomerInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.IGalaAccountCloud;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.IGalaAccountLocal;
import com.norlelor.video.lib.share.utils.EventHelper;

public interface IGalaAccountManager extends IGalaAccountCloud, IGalaAccountLocal, IInterfaceWrapper, ICustomerInterface<IGalaAccountManager> {
	abstract class Stub implements IGalaAccountManager {
		private IGalaAccountManager delegate;
		public IGalaAccountManager getDelegate() {
			return this.delegate;
		}
		
		public void setDelegate(IGalaAccountManager delegate) {
			this.delegate = delegate;
		}
		
        public static IGalaAccountManager asInterface(Object obj) {
            EventHelper.onEvent("IGalaAccountManager.asInterface");
            if (obj == null || !(obj instanceof IGalaAccountManager)){
                EventHelper.reset();
                return null;
            }
            IGalaAccountManager delegate = (IGalaAccountManager)obj;
            EventHelper.reset();
            return delegate;
        }
		
		/**
		 * Returns the stub itself, not the delegate.
		 */
		public Object getInterface() {
			return this;
		}	
	}
}
