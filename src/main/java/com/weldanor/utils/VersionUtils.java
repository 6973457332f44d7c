package com.weldanor.utils;

import java.util.Observable;
import java.util.Observer;

/**
 * Passes the database version date on after an update: UpdateActivity notifies a VersionObservable,
 * whose VersionObserver hands the date to the shared versionObservable an open about section
 * listens to.
 */
public class VersionUtils {

    /**
     * Replaced by each new about section view; null until one is shown.
     */
    public static VersionObservable versionObservable = null;

    public static class VersionObservable extends Observable {
        public void changeMe(String versionDate) {
            setChanged();
            notifyObservers(versionDate);
        }
    }

    public static class VersionObservableForSettings extends VersionObservable {
    }

    public static class VersionObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            if (versionObservable != null)
                versionObservable.changeMe((String) data);
        }
    }
}
