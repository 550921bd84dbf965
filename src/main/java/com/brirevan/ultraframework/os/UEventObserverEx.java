/*
 * Lets subclasses receive kernel uevents without extending the platform observer. A private
 * platform observer wraps each event in UEventEx and passes it to the abstract onUEvent;
 * startObserving and stopObserving control that observer.
 */
package com.brirevan.ultraframework.os;

import android.os.UEventObserver;

public abstract class UEventObserverEx {
    private final UEventObserver observer = new UEventObserver() {
        @Override
        public void onUEvent(UEvent event) {
            UEventEx ev = new UEventEx(event);
            UEventObserverEx.this.onUEvent(ev);
        }
    };

    public final void startObserving(String match) {
        observer.startObserving(match);
    }

    public final void stopObserving() {
        observer.stopObserving();
    }

    protected abstract void onUEvent(UEventEx ev);

    public static class UEventEx {
        private final UEventObserver.UEvent event;

        private UEventEx(UEventObserver.UEvent event) {
            this.event = event;
        }

        /**
         * Returns def when the event has no value for key.
         */
        public String get(String key, String def) {
            return event.get(key, def);
        }
    }
}
