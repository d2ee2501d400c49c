/*
 * Extends PropertyChangeSupport so that listeners are matched and notified after unwrapping
 * PropertyChangeListenerProxy layers. Removal compares the innermost listener by object identity
 * and ignores property names. Firing walks a snapshot of the registered listeners and delivers to
 * a proxied listener only when the name of every proxy layer equals the event's name.
 */
package com.lanvofen.android.ued.lib.libued.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.EventListener;

public class ExPropertyChangeSupport extends PropertyChangeSupport {
	private static final long serialVersionUID = 7090142099425776224L;

	public ExPropertyChangeSupport(Object sourceBean) {
		super(sourceBean);
	}

	/**
	 * 移除一个监听
	 * 
	 * @param l
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		// Every registered entry that wraps the same object is removed, whether it was added for
		// all properties or under a name. Passing the entry itself to super lets the base class
		// remove it from the right list.
		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		for (PropertyChangeListener listener : listeners) {
			if (equals(l, listener))
				super.removePropertyChangeListener(listener);
		}

	}

	/**
	 * 解析EventListener到最底层是否相等
	 * @param eventListener1
	 * @param eventListener2
	 * @return
	 */
	private boolean equals(EventListener eventListener1,EventListener eventListener2){
		// While eventListener2 is a proxy, each step unwraps it and also unwraps eventListener1 by
		// one layer if that is a proxy. Example: l = A against the entry Proxy("x", A) gives A vs
		// A, so true; l = Proxy("x", A) against a plain A stops at once and compares the proxy
		// with A, so false.
		while(true){
			boolean isProxy2 = eventListener2 instanceof PropertyChangeListenerProxy;
			if(isProxy2){
				PropertyChangeListenerProxy proxy2 = (PropertyChangeListenerProxy)eventListener2;
				eventListener2 = proxy2.getListener();
				if(eventListener1 instanceof PropertyChangeListenerProxy){
					PropertyChangeListenerProxy proxy1 = (PropertyChangeListenerProxy)eventListener1;
					eventListener1 = proxy1.getListener();
				}
			}else {
				break;
			}
		}
		return objectEqual(eventListener1, eventListener2);
	}

	/**
	 * 触发监听
	 */
	@Override
	public void firePropertyChange(PropertyChangeEvent event) {
		// Old and new values are not compared here, so every event reaches its matching listeners.
		String propertyName = event.getPropertyName();
		// The array is a copy, so listeners can register or unregister during delivery without
		// changing this pass.
		PropertyChangeListener[] listenerArray = getPropertyChangeListeners();
		int listenerSize = listenerArray.length;
		for (int i = 0; i < listenerSize; i++) {
			PropertyChangeListener listener = listenerArray[i];
			boolean isLoop = true;
			while (isLoop) {
				boolean isProxy = listener instanceof PropertyChangeListenerProxy;
				if (isProxy) {
					PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) listener;
					// The property names must be equal text. An event with a null name reaches only
					// plain listeners.
					if (propertyName != null && propertyName.equals(proxy.getPropertyName())) {
						listener = proxy.getListener();
					} else {
						isLoop = false;
					}
				} else {
					listener.propertyChange(event);
					isLoop = false;
				}
			}
		}

	}

	/**
	 * 判断两个对象是否相等， 当两个对像全部不为空，且两个对像是同一个对像才返回true，否则为false
	 * 
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	private boolean objectEqual(Object obj1, Object obj2) {
		// Compares identity, not equals(): two distinct but equal listener objects never match,
		// and null never matches.
		if (obj1 != null && obj2 != null && obj1 == obj2){
			return true;
		}
		return false;
	}

}
