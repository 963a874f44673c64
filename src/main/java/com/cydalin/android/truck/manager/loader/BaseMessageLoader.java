package com.cydalin.android.truck.manager.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Base of the loaders that read or write the stored messages and notifications of the signed-in
 * user. The database helper is taken for each load and released after it.
 */
public abstract class BaseMessageLoader<D> extends AsyncTaskLoader<D> {
    private D result;

    public BaseMessageLoader(Context context) {
        super(context);
    }

    /** Runs in the background with an open helper. */
    protected abstract D load(OrmDBHelper helper, String userId);

    @Override
    public D loadInBackground() {
        OrmDBHelper helper = OpenHelperManager.getHelper(getContext(), OrmDBHelper.class);
        try {
            return load(helper, AccountUtils.getUserId(getContext()));
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    public void deliverResult(D data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
