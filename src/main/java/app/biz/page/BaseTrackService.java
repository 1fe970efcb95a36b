package app.biz.page;

import android.app.Service;

/**
 * Base of the two track services. They are used through bindService; each returns its own binder
 * from onBind.
 */
public abstract class BaseTrackService extends Service {
}
