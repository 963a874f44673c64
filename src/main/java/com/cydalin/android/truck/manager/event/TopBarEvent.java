package com.cydalin.android.truck.manager.event;

import com.cydalin.android.truck.manager.entity.InitTopbarEntity;

/**
 * A page sets up the title bar. When updateBackKey is set, the back key is hidden only if
 * allowHideBackKey is set and the entity asks for it.
 */
public class TopBarEvent {
    private InitTopbarEntity entity;
    private boolean allowHideBackKey;
    // on unless a sender turns it off
    private boolean updateBackKey = true;
    // the bridge that posted the event
    private Object source;

    public InitTopbarEntity getEntity() {
        return entity;
    }

    public void setEntity(InitTopbarEntity entity) {
        this.entity = entity;
    }

    public boolean isAllowHideBackKey() {
        return allowHideBackKey;
    }

    public void setAllowHideBackKey(boolean allowHideBackKey) {
        this.allowHideBackKey = allowHideBackKey;
    }

    public boolean isUpdateBackKey() {
        return updateBackKey;
    }

    public void setUpdateBackKey(boolean updateBackKey) {
        this.updateBackKey = updateBackKey;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    /** True when the event came from the given bridge. */
    public boolean isFrom(Object bridge) {
        return source != null && source == bridge;
    }
}
