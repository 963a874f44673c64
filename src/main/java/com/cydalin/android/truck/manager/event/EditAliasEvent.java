package com.cydalin.android.truck.manager.event;

import com.cydalin.android.truck.manager.net.entity.EditAliasEntity;

/**
 * A web page asks to edit a truck alias.
 */
public class EditAliasEvent {
    private EditAliasEntity entity;

    public EditAliasEntity getEntity() {
        return entity;
    }

    public void setEntity(EditAliasEntity entity) {
        this.entity = entity;
    }
}
